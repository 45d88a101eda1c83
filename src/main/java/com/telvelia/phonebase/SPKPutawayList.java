/*
 * Fills in BaseSPKList for putaway. The constructor passes type 0, the layout and the title, and
 * noClass returns the static class code. openNew starts a new SPKPutaway, and open starts it for
 * update or read-only depending on edit.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;

import com.telvelia.phonebase.model.SPK;

/**
 * Paged list of the putaway SPKs (type 0) of one class, opened in SPKPutaway (see BaseSPKList).
 */
public class SPKPutawayList extends BaseSPKList {
    /**
     * Set by startActivity just before launch and shared by every instance; the last call wins.
     */
    public static String NoClass;

    public static void startActivity(Context context, String NoClass) {
        SPKPutawayList.NoClass = NoClass;
        context.startActivity(new Intent(context, SPKPutawayList.class));
    }

    public SPKPutawayList() {
        super(0, R.layout.activity_screen_spk_putaway_list, R.string.spk_putaway);
    }

    @Override
    protected String noClass() {
        return NoClass;
    }

    @Override
    protected void openNew() {
        SPKPutaway.startActivity(this, NoClass);
    }

    @Override
    protected void open(SPK.Item item, boolean edit) {
        if (edit) {
            SPKPutaway.startActivityUpdate(this, item, NoClass);
        } else {
            SPKPutaway.startActivityView(this, item, NoClass);
        }
    }
}
