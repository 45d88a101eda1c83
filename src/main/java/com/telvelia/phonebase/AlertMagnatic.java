/*
 * Callback pair for the two buttons of a confirm dialog.
 */
package com.telvelia.phonebase;

import android.content.DialogInterface;

public interface AlertMagnatic {
    void PositiveMethod(DialogInterface dialog, int id);
    void NegativeMethod(DialogInterface dialog, int id);
}
