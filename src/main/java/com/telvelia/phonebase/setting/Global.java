/*
 * Keeps process-wide session values in static fields that any class can read or overwrite. It also
 * offers a helper that builds and shows a two-button confirmation dialog at once. The dialog hands
 * each button press to the supplied AlertMagnatic target, so the caller decides what confirming
 * and declining do.
 */
package com.telvelia.phonebase.setting;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;

import com.telvelia.phonebase.AlertMagnatic;

/**
 * Global variable
 */

public class Global {
    public static String tokenApp,urlApi,urlApiDev, UserId,FullName,Dept, whConfig,urlImg;
    public static int Level;

    public static void getConfirmDialog(Context context,
                                        String messageTitle,
                                        String messageBody,
                                        String messageConfirmPositive,
                                        String messageConfirmNegative,
                                        boolean isCancelable,
                                        final AlertMagnatic target){

        // 1. Instantiate an AlertDialog.Builder with its constructor
        final AlertDialog.Builder AlertConfirmBuilder = new AlertDialog.Builder(context);
        // Uses the platform's standard alert icon, loaded through the passed context's resources.
        Drawable drawabler = context.getResources().getDrawable(android.R.drawable.ic_dialog_alert);

        // 2. Chain together various setter methods to set the dialog characteristics
        AlertConfirmBuilder.setTitle(messageTitle)
                .setMessage(messageBody)
                .setIcon(drawabler)
                .setCancelable(false)
                .setPositiveButton(messageConfirmPositive, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        target.PositiveMethod(dialog, id);
                    }
                })
                .setNegativeButton(messageConfirmNegative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        target.NegativeMethod(dialog, id);
                    }
                });

        AlertDialog alert11 = AlertConfirmBuilder.create();
        // This overrides the builder's setCancelable(false), so isCancelable alone decides whether
        // the dialog can be cancelled, for example by the back key.
        alert11.setCancelable(isCancelable);
        alert11.show();
        if (isCancelable){
            // The listener does nothing, so a cancelled dialog closes without calling either
            // PositiveMethod or NegativeMethod. Callers must not rely on one of them always
            // running.
            alert11.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                }
            });
        }
    }
}
