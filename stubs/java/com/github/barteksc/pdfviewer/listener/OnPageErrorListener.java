// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnPageErrorListener (see
// PDFView beside it).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {

    /** One page could not be shown. */
    void onPageError(int page, Throwable t);
}
