package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.PutawayListAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPK;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the SPKs of one type (0 putaway, 1 picking) of one class. The fab opens a new SPK;
 * a tap opens an unconfirmed SPK for editing and a confirmed one read-only; a long press deletes
 * an unconfirmed one. SPKPutawayList and SPKPickingList give the rest.
 */
public abstract class BaseSPKList extends BasePagedList<SPK.Item> implements
        PutawayListAdapter.onClickListener, SPK.OnGetSPKListener, SPK.OnDeleteSPKListener {
    private final int type, layout, title;
    ProgressDialog pd;

    BaseSPKList(int type, int layout, int title) {
        this.type = type;
        this.layout = layout;
        this.title = title;
    }

    /** The class letter the screen was started with. */
    protected abstract String noClass();

    /** Opens the SPK screen for a new SPK. */
    protected abstract void openNew();

    /** Opens the SPK screen on item, for editing or read-only. */
    protected abstract void open(SPK.Item item, boolean edit);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pd = Helper.progressDialog(this);
        setUp(layout, getString(title) + " List", new PutawayListAdapter(this, itemList, this), "Unconfirmed", "Confirmed");

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNew();
            }
        });
    }

    /**
     * Coming back from the SPK screen reloads page 1, so a saved or changed SPK shows at once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        resetPage();
    }

    @Override
    protected void loadPage() {
        SPK.getSPKList(type, spinner.getSelectedItemPosition() == 0 ? 0 : 1, noClass(), dropPage, searchString, this, this);
    }

    @Override
    public void onItemClicked(SPK.Item item) {
        if (spinner.getSelectedItemPosition() == 0 && item.status != 1) {
            open(item, true);
        } else {
            Toast.makeText(this, "Tidak bisa mengedit SPK " + item.id, Toast.LENGTH_SHORT).show();
            open(item, false);
        }
    }

    /**
     * Only an unconfirmed SPK can be deleted, after a confirmation.
     */
    @Override
    public void onItemLongClicked(final SPK.Item item) {
        if (spinner.getSelectedItemPosition() != 0 || item.status == 1) return;
        Dialog.showMessage(this, "Anda yakin ingin menghapus SPK " + item.id + "?", getString(R.string.ya), getString(R.string.tidak), new Dialog.IShowMessage() {
            @Override
            public void onShowMessage(DialogInterface dialog, String label) {
                dialog.dismiss();
                if (label.equals(getString(R.string.ya))) {
                    pd.show();
                    SPK.deleteSPK(item.id, BaseSPKList.this, BaseSPKList.this);
                }
            }
        });
    }

    @Override
    public void OnGetSPKData(List<SPK.Item> mData, Exception e) {
        if (!onPage(e == null ? distinct(mData) : null, e)) Helper.alert(this, "SPK", e.getMessage());
    }

    /**
     * The page's rows without consecutive duplicates of the same SPK id.
     */
    static List<SPK.Item> distinct(List<SPK.Item> mData) {
        List<SPK.Item> rows = new ArrayList<>();
        SPK.Item previous = new SPK.Item();
        for (SPK.Item item : mData) {
            if (!item.id.equals(previous.id)) rows.add(item);
            previous = item;
        }
        return rows;
    }

    @Override
    public void OnDeletedSPK(String response, Exception e) {
        pd.dismiss();
        if (e == null) {
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
            resetPage();
        } else {
            Helper.alert(this, "SPK", e.getMessage());
        }
    }
}
