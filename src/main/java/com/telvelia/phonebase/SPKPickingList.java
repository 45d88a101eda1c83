/*
 * Fills in BaseSPKList for picking. The constructor passes type 1, the layout and the title, and
 * noClass returns the static class code. openNew starts a new SPKPicking, and open starts it for
 * update or read-only depending on edit.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;

import com.telvelia.phonebase.model.SPK;

/**
 * Paged list of the picking SPKs (type 1) of one class, opened in SPKPicking (see BaseSPKList).
 */
public class SPKPickingList extends BaseSPKList {
    /**
     * Set by startActivity just before launch and shared by every instance; the last call wins.
     */
    public static String NoClass;

    public static void startActivity(Context context, String NoClass) {
        SPKPickingList.NoClass = NoClass;
        context.startActivity(new Intent(context, SPKPickingList.class));
    }

    public SPKPickingList() {
        super(1, R.layout.activity_screen_spk_picking_list, R.string.spk_picking);
    }

    @Override
    protected String noClass() {
        return NoClass;
    }

    @Override
    protected void openNew() {
        SPKPicking.startActivity(this, NoClass);
    }

    @Override
    protected void open(SPK.Item item, boolean edit) {
        if (edit) {
            SPKPicking.startActivityUpdate(this, item, NoClass);
        } else {
            SPKPicking.startActivityView(this, item, NoClass);
        }
    }
}
