/*
 * Pages through the putaway SPKs of the class held in the static NoClass. loadPage calls
 * SPK.getSPKList with the spinner's status and the base class's page and search text. OnGetSPKData
 * removes duplicate entries with BaseSPKList.distinct before passing the page to onPage. The
 * spinner position also decides whether a tapped SPK opens for execution or read-only.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.PutawayListAdapter;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPK;

import java.util.List;

/**
 * Forklift list of the putaway SPKs (type 0) of one class, paged. A tap opens the SPK for
 * execution, or read-only when it is confirmed.
 */
public class PutawayList extends BasePagedList<SPK.Item> implements PutawayListAdapter.onClickListener, SPK.OnGetSPKListener {
    /**
     * Static, so startActivity sets it just before launch and every instance shares it; starting
     * the activity another way keeps the value set last.
     */
    public static String NoClass;

    public static void startActivity(Context context, String NoClass) {
        PutawayList.NoClass = NoClass;
        context.startActivity(new Intent(context, PutawayList.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshItem = false;
        setUp(R.layout.activity_screen_putaway_list, "Putaway List", new PutawayListAdapter(this, itemList, this), "Unconfirmed", "Confirmed");
    }

    /**
     * Coming back from an execution reloads page 1, so a finished SPK leaves the unconfirmed list.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        resetPage();
    }

    @Override
    protected void loadPage() {
        // Spinner position 0 sends status 0 and any other position sends status 1, matching the
        // two labels given to setUp.
        SPK.getSPKList(0, spinner.getSelectedItemPosition() == 0 ? 0 : 1, NoClass, dropPage, searchString, this, this);
    }

    @Override
    public void onItemClicked(SPK.Item item) {
        if (spinner.getSelectedItemPosition() == 0) {
            PutawayPickingListDetail.startActivity(this, item, NoClass);
        } else {
            Toast.makeText(this, "Tidak bisa mengedit SPK " + item.id, Toast.LENGTH_SHORT).show();
            PutawayPickingListDetail.startActivityView(this, item, NoClass);
        }
    }

    @Override
    public void onItemLongClicked(SPK.Item item) {
    }

    @Override
    public void OnGetSPKData(List<SPK.Item> mData, Exception e) {
        // On error a null list is passed on, and the alert shows e's message only when onPage
        // returns false.
        if (!onPage(e == null ? BaseSPKList.distinct(mData) : null, e)) Helper.alert(this, "SPK", e.getMessage());
    }
}
