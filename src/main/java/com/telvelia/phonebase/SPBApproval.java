/*
 * Loads SPB approval requests page by page through SPB.GetApproval, with the spinner position as
 * the status and the base class's page and search text, and hands each result to onPage. A tap on
 * a waiting request opens a confirmation dialog. Its positive button calls approve, which builds a
 * JSON body and sends it with SPB.approveSPB while pd is shown. A successful reply reloads from
 * page 1, so the approved line moves out of the waiting list.
 */
package com.telvelia.phonebase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.SPBApprovalAdapter;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.SPB;
import com.telvelia.phonebase.setting.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Paged list of the SPB line change requests sent for approval (ScreenSPBDetail's "Request
 * Approval"). The spinner picks waiting (0) or approved (1) requests; a tap on a waiting one
 * approves it after a confirmation.
 */
public class SPBApproval extends BasePagedList<SPB.ApprovalItem> implements
        SPBApprovalAdapter.onClickListener, SPB.onGetApprovalListener {
    /**
     * Created in onCreate before setUp, so it exists before any tap; approve shows it and the
     * reply dismisses it on success or failure alike.
     */
    ProgressDialog pd;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, SPBApproval.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pd = Helper.progressDialog(this);
        setUp(R.layout.activity_spbapproval, "SPB Approval", new SPBApprovalAdapter(this, itemList, this), "Waiting Approval", "Approved");
    }

    @Override
    protected void loadPage() {
        // The position is sent as text, so Waiting Approval goes as "0" and Approved as "1".
        SPB.GetApproval("" + spinner.getSelectedItemPosition(), dropPage, searchString, this, this);
    }

    @Override
    public void onItemClicked(final SPB.ApprovalItem item, String param) {
        // Any non-zero Approve counts as already approved and only shows a toast; only 0 reaches
        // the dialog.
        if (item.Approve != 0) {
            Toast.makeText(this, "SPB " + item.DocNo + " sudah di-approve", Toast.LENGTH_SHORT).show();
            return;
        }
        Global.getConfirmDialog(this, "SPB Approval", "Approve SPB " + item.DocNo + " line " + item.DocSeqNo + "?", "Approve", getString(R.string.cancel), true, new AlertMagnatic() {
            @Override
            public void PositiveMethod(DialogInterface dialog, int id) {
                approve(item);
            }

            @Override
            public void NegativeMethod(DialogInterface dialog, int id) {
            }
        });
    }

    @Override
    public void onItemLongClicked(SPB.ApprovalItem item, String param) {
    }

    /**
     * Same body as ScreenSPBDetail's approval: the SPB, its line and status 1.
     */
    private void approve(SPB.ApprovalItem item) {
        JSONObject body = new JSONObject();
        try {
            body.put("DocNo", item.DocNo);
            body.put("docSeqNo", item.DocSeqNo);
            body.put("status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        pd.show();
        SPB.approveSPB(item.DocNo, body, this, new SPB.OnApproveSPBListener() {
            @Override
            public void OnApproveSPB(JSONObject request, Exception e) {
                pd.dismiss();
                if (e == null) {
                    Toast.makeText(SPBApproval.this, "SPB approved", Toast.LENGTH_SHORT).show();
                    // Page 1 is reloaded only after a successful approval; a failure leaves the
                    // list as it is.
                    resetPage();
                } else {
                    Helper.alert(SPBApproval.this, "SPB Approval", e.getMessage());
                }
            }
        });
    }

    @Override
    public void onGetApproval(List<SPB.ApprovalItem> items, Exception e) {
        if (!onPage(items, e)) Helper.alert(this, "SPB Approval", e.getMessage());
    }
}
