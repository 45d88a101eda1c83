/*
 * Builds and at once shows an AlertDialog with a message and up to two buttons, routing each
 * button press to one shared callback that is told the pressed button's label.
 */
package com.telvelia.phonebase.library;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

public final class Dialog {
    public interface IShowMessage {
        void onShowMessage(DialogInterface dialogInterface, String buttonName);
    }

    public static AlertDialog showMessage(final Context context, String message,
                                          @Nullable final String positiveButton,
                                          @Nullable final String negativeButton,
                                          final IShowMessage callback){
        AlertDialog alertDialog = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // A null label leaves that button out; with both null the dialog has no buttons.
        if (positiveButton != null){
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a callback the press just dismisses the dialog.
                    if (callback == null){
                        dialog.dismiss();
                    }else {
                        // The label itself is passed back, so two buttons with the same label
                        // cannot be told apart by the callback.
                        callback.onShowMessage(dialog, positiveButton);
                    }
                }
            });
        }

        if (negativeButton != null){
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback == null){
                        dialog.dismiss();
                    }else {
                        callback.onShowMessage(dialog, negativeButton);
                    }
                }
            });
        }

        alertDialog = builder.create();
        // Shown before returning, so the caller gets a visible dialog it can dismiss later.
        alertDialog.show();

        return alertDialog;
    }

}
