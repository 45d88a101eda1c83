// Stand-in for AndroidPdfViewer's com.github.barteksc.pdfviewer.listener.OnErrorListener (see
// PDFView beside it).
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {

    /** The document could not be opened. */
    void onError(Throwable t);
}
