/*
 * Shows one purchase order, loaded by its number, and lets the user approve it, disapprove it,
 * view its approval log or open its attachments. The PO number from the intent goes to
 * ModelPO.getPOByNomor, whose callback fills the header views and only then requests the line
 * items, so every later step can rely on poHeader being set. The item callback decides whether the
 * approve and disapprove buttons appear. Approval results, price history and attachment lists all
 * come back through listener callbacks on this activity, which then update shared lists or open
 * dialogs.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.adapter.POApprovalDetAdapter;
import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.ModelPO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for every ModelPO request it makes, so the results arrive in the callback
 * methods below rather than in separate listener objects.
 */
public class ScreenPODetail extends AppCompatActivity implements
        ModelPO.OnPODetailListener, POApprovalDetAdapter.onClickedListener, ModelPO.onGetPOByNomorListener,
        ModelPO.onGetAttachmentListener {
    private static final String TAG = "ScreenPODetail";
    Button mDisapprove, mApprove, mLog, mAtch;

    ImageButton status;
    TextView poNo, local, poDate, supp, subTotal, tax, pph, total, note;

    /**
     * Built once in onCreate over the items, itemPO and detPO lists, which are later cleared and
     * refilled in place rather than reassigned, so the adapter keeps the same list objects it was
     * given.
     */
    POApprovalDetAdapter adapters;
    List<ModelPO.Item> items = new ArrayList<>();
    /**
     * Price-history rows for the one item whose history is expanded; filled only by onShowHistory.
     */
    List<ModelPO.itemPO> itemPO = new ArrayList<>();
    List<ModelPO.detPO> detPO = new ArrayList<>();
    /**
     * Index of the item row whose price history is expanded, kept as text; the empty string means
     * no row is expanded. Reassigning it here does not change the value the adapter already holds,
     * so each change is also passed through adapters.updatePosition.
     */
    String posisi = "";
    RecyclerView rv;

    /**
     * Null until onGetPOByNomor succeeds; the log and attachment buttons check for that, and the
     * detail request is only made after it is set.
     */
    ModelPO.itemPO poHeader;

    private InputMethodManager imm;

    public static void startActivity(Context context, String s) {
        context.startActivity(
                new Intent(context, ScreenPODetail.class)
                        .putExtra("NoPO", s)
        );
    }

    /**
     * Returns the intent instead of starting it; FLAG_ACTIVITY_NEW_TASK lets the caller start it
     * from a context that is not an activity.
     */
    public static Intent startActivityNewTaskFlag(Context context, String s) {
        return new Intent(context, ScreenPODetail.class)
                .putExtra("NoPO", s)
                .setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                );
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_podetail);

        Helper.detectAndLockOrentation(this);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        final ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.po_approval);
        actionBar.setElevation(0);

        Helper.setStatusBar(this);

        mDisapprove = (Button) findViewById(R.id.disapprove);
        mApprove = (Button) findViewById(R.id.approve);
        mLog = (Button) findViewById(R.id.log);
        mAtch = (Button) findViewById(R.id.attch);

        status = (ImageButton) findViewById(R.id.status);
        poNo = (TextView) findViewById(R.id.po_no);
        local = (TextView) findViewById(R.id.local);
        poDate = (TextView) findViewById(R.id.po_date);
        supp = (TextView) findViewById(R.id.supplier);
        subTotal = (TextView) findViewById(R.id.sub_total);
        tax = (TextView) findViewById(R.id.tax);
        pph = (TextView) findViewById(R.id.pph);
        total = (TextView) findViewById(R.id.total);
        note = (TextView) findViewById(R.id.note);

        // The adapter receives posisi while it is still empty, so no history row starts expanded.
        adapters = new POApprovalDetAdapter(this, items, itemPO, detPO, this, posisi);
        rv = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rv.setAdapter(adapters);

        mDisapprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback gets the label of the pressed button, so only the "Ya" label
                // continues; any other answer just closes the dialog.
                Dialog.showMessage(ScreenPODetail.this, "Anda yakin ingin men-disapprove PO ini?",
                        "Ya", "Tidak", new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String s) {
                                dialog.dismiss();
                                if (s.equals("Ya")) {
                                    // Status 5 is above 1, so changeStatusPO sends it through the
                                    // reason dialog first.
                                    changeStatusPO(5);
                                }
                            }
                        });

            }
        });
        mApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog.showMessage(ScreenPODetail.this, "Anda yakin ingin menyetujui PO ini?",
                        "Ya", "Tidak", new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String s) {
                                dialog.dismiss();
                                if (s.equals("Ya")) {
                                    // Status 1 goes straight to the request with an empty message.
                                    changeStatusPO(1);
                                }
                            }
                        });

            }
        });
        mLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poHeader == null) return;
                FragmentManager fm = getSupportFragmentManager();
                FragmentLogApproval
                        .newInstance("Approval Information", poHeader.NoPO.trim(), "PO")
                        .show(fm, "");
            }
        });
        mAtch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poHeader == null) return;
                String nomer = poHeader.NoPO.trim();
                ModelPO.getAttachmentPO(nomer, ScreenPODetail.this, ScreenPODetail.this);
            }
        });

        // Without the extra, no request is made and the screen keeps its layout contents.
        if (getIntent().hasExtra("NoPO"))
            getHeaderPO(getIntent().getStringExtra("NoPO"), 0);
        else
            Toast.makeText(this, "Nomor PO tidak terlampir", Toast.LENGTH_SHORT).show();
    }


    /**
     * Any status above 1 needs a typed reason, so it opens the reason dialog, which later calls
     * the three-argument overload with the entered text. Status 1 calls that overload at once with
     * "".
     */
    private void changeStatusPO(int status) {
        if (status > 1)
            inputReaseon(poHeader, status);
        else
            changeStatusPO(poHeader, status, "");
    }

    /**
     * Builds the approve or disapprove request and sends it. An empty reason for a status above 1,
     * for example a disapproval where the field was left blank, only shows a prompt and sends
     * nothing. The user then has to press the button again.
     */
    private void changeStatusPO(ModelPO.itemPO header, int status, String msg) {
        if (status > 1 && msg.equals("")) {
            Dialog.showMessage(this, "Masukkan keterangan disapprove", "OK", null,
                    new Dialog.IShowMessage() {
                        @Override
                        public void onShowMessage(DialogInterface dialog, String s) {
                            dialog.dismiss();
                        }
                    });
        } else
            try {
                // NoClass is read from the first line item, so the request cannot be built until
                // the detail list has loaded at least one item.
                if (items.size() == 0) {
                    Toast.makeText(this, "Tidak ada detail PO", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONObject o = new JSONObject();
                o.put("NoPO", header.NoPO);
                o.put("NoClass", items.get(0).NoClass);
                o.put("status", status);
                // For approval, status 1 is also above 0, so "msg" is sent as "". A trace gives
                // {NoPO, NoClass, status: 1, msg: ""}.
                if (status > 0) o.put("msg", msg);

                ModelPO.approveDisapprovePO(o, this, new ModelPO.onPOApprovedListener() {
                    @Override
                    public void onPOApproved(String message, Exception e) {
                        // Success only shows the server message; the header and buttons are not
                        // reloaded here.
                        if (e == null) {
                            Toast.makeText(ScreenPODetail.this, message, Toast.LENGTH_SHORT).show();
                        } else
                            Helper.alert(ScreenPODetail.this, "Approval PO", e.getMessage());
                    }
                });
            } catch (JSONException j) {
                j.printStackTrace();
            }
    }

    /**
     * Asks for the disapproval reason in a custom dialog and passes the text, possibly empty, to
     * changeStatusPO with the header and status it was given.
     */
    private void inputReaseon(final ModelPO.itemPO header, final int status) {
        View content = ViewGroup.inflate(this, R.layout.pop_up_text, null);

        final EditText isi = (EditText) content.findViewById(R.id.field_message);
        TextView judul = (TextView) content.findViewById(R.id.message);

        judul.setText("Disapprove reason");
        isi.setText("");
        isi.setHint("Keterangan disapprove");

        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog
                .setView(content)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        // The keyboard is hidden in both buttons because toggleSoftInput opened it
                        // when the dialog appeared.
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        String msg = isi.getText().toString();
                        changeStatusPO(header, status, msg);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
                        arg0.dismiss();
                    }
                });
        dialog.show();
        // Focus goes to the field after show(), so the keyboard toggled on the next line types
        // into it.
        isi.requestFocus();
        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
    }

    private void getHeaderPO(String nomor, int mode) {
        ModelPO.getPOByNomor(nomor, this, this);
    }

    /**
     * Depends on poHeader being non-null; it is only called from onGetPOByNomor after the header
     * is stored.
     */
    private void getPODetail() {
        getPODetail(poHeader.NoPO.trim());
    }

    private void getPODetail(String NoPO) {
        ModelPO.getPoDetail(NoPO, "", this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected");

        // The up arrow in the action bar closes the screen. Every item, handled or not, returns
        // true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onGetDetailPO(List<ModelPO.Item> item, Exception e) {
        if (e == null) {
            posisi = "";
            items.clear();
            items.addAll(item);
            adapters.notifyDataSetChanged();

            // Approve and disapprove are shown only for a "New" PO and only to a stored user id
            // that differs from last_user_approve. The comparison trims and ignores case, so "
            // Budi " matches "budi". A missing id hides both buttons.
            if (poHeader.POStatus.equals("New")) {
                String user = Helper.readString("SHARED_USER_ID", "");
                if (!user.equals("")) {
                    mDisapprove.setVisibility(
                            poHeader.last_user_approve.trim().toLowerCase().equals(user.trim().toLowerCase())
                                    ? View.GONE : View.VISIBLE
                    );
                    mApprove.setVisibility(
                            poHeader.last_user_approve.trim().toLowerCase().equals(user.trim().toLowerCase())
                                    ? View.GONE : View.VISIBLE
                    );
                } else {
                    mDisapprove.setVisibility(View.GONE);
                    mApprove.setVisibility(View.GONE);
                }
                // The label names the next approval level. For example, next_status 1 gives
                // "Approval 2".
                int stat = poHeader.next_status + 1;
                mApprove.setText("Approval " + stat);
            } else {
                mDisapprove.setVisibility(View.GONE);
                mApprove.setVisibility(View.GONE);
            }
            // Log and attachments become available once the details load, whatever the status, and
            // both use poHeader.
            mLog.setVisibility(View.VISIBLE);
            mAtch.setVisibility(View.VISIBLE);
        } else
            Helper.alert(this, "PO Detail", e.getMessage());
    }

    @Override
    public void onHideHistory(ModelPO.Item item, int position) {
        posisi = "";
        adapters.updatePosition(posisi);
    }

    @Override
    public void onShowHistory(ModelPO.Item item, final int positions) {
        try {
            JSONObject o = new JSONObject();
            o.put("NoBar", item.NoBar);
            ModelPO.getPOPriceHistory(this, o, new ModelPO.onGetPODetailPriceHistoryListener() {
                @Override
                public void onGetPOHistory(List<ModelPO.itemPO> item, List<ModelPO.detPO> det, Exception e) {
                    if (e == null) {
                        itemPO.clear();
                        itemPO.addAll(item);

                        detPO.clear();
                        detPO.addAll(det);

                        // The position is stored as its decimal text, so row 3 becomes "3".
                        posisi = positions + "";
                        adapters.updatePosition(posisi);
                    } else
                        Helper.alert(ScreenPODetail.this, "Log Approval", e.toString());
                }
            });
        } catch (JSONException j) {
            j.printStackTrace();
        }
    }

    @Override
    public void onDetailClicked(ModelPO.Item item, int position) {

    }

    @Override
    public void onGetPOByNomor(ModelPO.itemPO item, Exception e) {
        if (e == null) {
            if (item == null) {
                Toast.makeText(this, "No PO tidak ditemukan", Toast.LENGTH_SHORT).show();
            } else {
                poHeader = item;
                poNo.setText(poHeader.NoPO);
                local.setText(poHeader.Import + "         ||        " + poHeader.TotalItem + " item");
                poDate.setText(poHeader.TglPO);
                supp.setText(poHeader.NmSupplier);
                // Amounts are formatted with the PO's own currency code.
                subTotal.setText(Helper.FormatCurrency(item.CurrCd, poHeader.FTotalAmt, 0));
                tax.setText(Helper.FormatCurrency(item.CurrCd, poHeader.FTotalTax, 0));
                pph.setText(Helper.FormatCurrency(item.CurrCd, poHeader.FPPHAmt, 0));
                // Total is the amount less the discount, plus tax and PPh. For example, 1000 - 100
                // + 90 + 20 = 1010. The sub total shown above is the amount before the discount.
                total.setText(Helper.FormatCurrency(
                        item.CurrCd,
                        poHeader.FTotalAmt - poHeader.FDiscAmt + poHeader.FTotalTax + poHeader.FPPHAmt,
                        0));
                note.setText(poHeader.Notes);

                // "New" and "Disapproved" both show the warning icon, while "Approved" and
                // "Confirmed" both show the check. Any other status gets the checklist icon, and a
                // null status leaves the icon as it was.
                if (null != poHeader.POStatus) {
                    if (poHeader.POStatus.equals("New"))
                        Picasso.with(this).load(R.drawable.ic_warning).into(status);
                    else if (poHeader.POStatus.equals("Approved"))
                        Picasso.with(this).load(R.drawable.ic_check).into(status);
                    else if (poHeader.POStatus.equals("Confirmed"))
                        Picasso.with(this).load(R.drawable.ic_check).into(status);
                    else if (poHeader.POStatus.equals("Disapproved"))
                        Picasso.with(this).load(R.drawable.ic_warning).into(status);
                    else
                        Picasso.with(this).load(R.drawable.ic_checklist_checked_box).into(status);
                }
                // The detail request is made only here, after poHeader is set, because
                // onGetDetailPO reads poHeader's status.
                getPODetail();
            }
        } else
            Helper.alert(this, "PO", e.getMessage());
    }

    @Override
    public void onGetAttachmentList(final List<BaseEntity.Attachment> item, Exception e) {
            if (e == null) {
                // An empty list shows an alert instead of an empty picker.
                if (item.size() > 0) {
                    // The names array has the same order as the list, so the picked index selects
                    // the matching attachment in the click handler.
                    String[] files = new String[item.size()];
                    for (int i = 0; i < item.size(); i++)
                        files[i] = item.get(i).file_name;

                    final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                    builder.setTitle("Select File");

                    builder.setItems(files, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentPDF
                                    .newInstance(item.get(which).attachment)
                                    .show(fm, "");
                        }
                    });
                    builder.show();
                } else
                    Helper.alert(this, "PO", "Attachment belum dilampirkan");
            } else
                Helper.alert(this, "PO", e.getMessage());
    }

    /**
     * Left empty: ETA approval results do nothing on this screen.
     */
    @Override
    public void onETAApprovalList(List<ModelPO.Item> item, Exception e) {

    }

    @Override
    public void onETAApprove(Exception e) {

    }

    @Override
    public void onRequestETAApproval(Exception e) {

    }


}
