/*
 * newInstance stores the url in the arguments and onCreate reads it back, so the dialog must be
 * made through newInstance. onCreateView starts the download through BaseModel each time the view
 * is made. The callback then loads the file into PDFView or shows the error. onCreateDialog builds
 * the window in the display's full size, with its own animation style.
 */
package com.telvelia.phonebase;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.telvelia.phonebase.model.BaseModel;

import java.io.File;

/**
 * Full-screen dialog that downloads the PDF at url and shows it from the first page. Download or
 * render failures are reported as a toast.
 */
public class FragmentPDF extends DialogFragment {
    /**
     * Tag for the debug log line that records the requested url.
     */
    public final String TAG = "FragmentPDF";
    String url;
    View root;
    PDFView pdfView;

    public static FragmentPDF newInstance(String url) {
        FragmentPDF fragment = new FragmentPDF();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentPDF() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.url = getArguments().getString("url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_pdf, container, false);
        pdfView = (PDFView) root.findViewById(R.id.pdfView);

        Log.d(TAG, url);
        BaseModel model = new BaseModel(getContext());
        // The download starts in onCreateView, so each time the view is made anew (for example
        // after a rotation) the file is downloaded again.
        model.downLoadFileGET(getContext(), url, new BaseModel.onFileDowloadedListener() {
            @Override
            public void onFileDownloaded(File file, Exception e) {
                // The dialog may have been closed while the file was downloading.
                if (!isAdded()) return;
                // A null exception means the download gave a file that can be opened.
                if (e == null) {
                    // Vertical swiping, double-tap zoom, antialiasing, no annotations, no
                    // password, no scroll handle and no gap between pages. defaultPage(0) is the
                    // first page, since page indexes start at zero.
                    pdfView.fromFile(file)
                            .enableSwipe(true)
                            .swipeHorizontal(false)
                            .enableDoubletap(true)
                            .defaultPage(0)
                            .onError(new OnErrorListener() {
                                @Override
                                public void onError(Throwable t) {
                                    // Reports a failure to open the whole document, which can
                                    // happen after a download that succeeded.
                                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            })
                            .onPageError(new OnPageErrorListener() {
                                @Override
                                public void onPageError(int page, Throwable t) {
                                    // Reports a failure to render a single page; the other pages
                                    // can still be shown.
                                    Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            })
                            .enableAnnotationRendering(false)
                            .password(null)
                            .scrollHandle(null)
                            .enableAntialiasing(true)
                            .spacing(0)
                            .load();
                } else {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        return root;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A full-screen theme with no title bar, so the PDF gets the whole screen.
        final Dialog alertDialogBuilder = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        alertDialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(alertDialogBuilder.getWindow().getAttributes());
        // The window is sized to the display's pixel size from getSize and anchored at the bottom.
        // DialogAnimation is used when it opens and closes.
        layoutParams.width = size.x;
        layoutParams.height = size.y;
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.DialogAnimation;
        alertDialogBuilder.getWindow().setAttributes(layoutParams);
        // The back key closes the dialog; any download still running then finds isAdded() false
        // and does nothing.
        alertDialogBuilder.setCancelable(true);
        return alertDialogBuilder;
    }
}
