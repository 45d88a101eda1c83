/*
 * Shows one work order, or a blank form for a new one, and moves it through its status steps using
 * the WorkOrder, BPB and BPBTemp server calls. The static starters store NoClass and the chosen
 * item in static fields before launching, and onCreate reads them back. With no item the form
 * saves a new order; with one it loads the detail, the tindakan list and, for ENG, the machine
 * list, while the department list is always loaded. Each of those callbacks calls initiateUI,
 * which reapplies spinner selections and field enablement from itemSingle, so results may arrive
 * in any order. Each successful save, update, approve, status change or close reloads the detail,
 * which replaces itemSingle, redraws the screen and rebuilds the status-driven options menu.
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
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BPB;
import com.telvelia.phonebase.model.BPBTemp;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.WorkOrder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the detail listener: getDetail passes this activity to WorkOrder, and the answer
 * comes back through onGetWorkOrderDetail.
 */
public class ScreenWorkOrderDetail extends AppCompatActivity implements WorkOrder.onGetWorkOrderDetailListener {

    private static final String TAG = "ScreenWorkOrderDetail";
    /**
     * Static, so it outlives the activity instance and is shared by every instance; the starters
     * set it before launching, and the save and detail callbacks replace it. A null value means
     * the screen is in new-order mode.
     */
    private static WorkOrder.Item itemSingle;
    /**
     * Static class code set by every starter and sent as "NoClass" in each request; onCreate
     * closes the screen when it is null.
     */
    private static String NoClass;
    private Spinner mSpinnerStatus, mSpinnerMesin, mSpinnerTindakan, mSpinnerDept;
    private EditText mKeluhan, mPenanganan;
    private Button btnTindakan,mSparePart, mUpdateTindakan;

    private TextView mTindakanCat, mNomor;
    private RelativeLayout mLayerTindakanCat;

    /**
     * Each department and machine entry is kept in its raw "code~~name" form so the code part can
     * be split off by spinner position. The status list is fixed in onCreate; the tindakan list
     * holds plain strings from the server.
     */
    List<String> listStatus = new ArrayList<>();
    List<String> listDept = new ArrayList<>();
    List<String> listMesin = new ArrayList<>();
    List<String> listTindakan = new ArrayList<>();

    private LinearLayout mLayarMesinEng;
    private CardView mLayarPemohon;
    private CardView mLayarPekerja;
    private ImageButton mOpenKeluhan;

    private InputMethodManager imm;

    /**
     * tindakanSelected is the category path chosen so far in the drill-down picker, in order from
     * the root. tindakanList holds the options offered at the level most recently shown, indexed
     * like the dialog items.
     */
    private List<WorkOrder.Tindakan> tindakanSelected, tindakanList;


    /**
     * Opens the screen in new-order mode: clearing itemSingle makes onCreate skip the detail load
     * and makes the menu offer "Save".
     */
    public static void startActivityNew(Context layarBPB, String NoClass) {
        ScreenWorkOrderDetail.NoClass = NoClass;
        itemSingle = null;
        Intent intent = new Intent(layarBPB, ScreenWorkOrderDetail.class);
        layarBPB.startActivity(intent);
    }

    /**
     * Opens an existing work order; onCreate loads its full detail by itemSingle.docno, so the
     * passed item only has to carry the fields read before that load returns.
     */
    public static void startActivity(Context layarBPB, String NoClass, WorkOrder.Item itemSingle) {
        ScreenWorkOrderDetail.NoClass = NoClass;
        ScreenWorkOrderDetail.itemSingle = itemSingle;
        Intent intent = new Intent(layarBPB, ScreenWorkOrderDetail.class);
        layarBPB.startActivity(intent);
    }

    /**
     * Builds the Intent without starting it; FLAG_ACTIVITY_NEW_TASK allows it to be started from a
     * Context that is not an Activity.
     */
    public static Intent startActivityNewTaskFlag(Context layarBPB, String NoClass, WorkOrder.Item itemSingle) {
        ScreenWorkOrderDetail.NoClass = NoClass;
        ScreenWorkOrderDetail.itemSingle = itemSingle;
        return new Intent(layarBPB, ScreenWorkOrderDetail.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NoClass is only ever set by the static starters, so it is null when the activity is
        // created without passing through one of them, for example after the process has been
        // restarted. The screen then closes instead of sending requests with no class code.
        if (NoClass == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_screen_work_order_detail);
        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Work Order");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        mSpinnerStatus = (Spinner) this.findViewById(R.id.status);
        mSpinnerMesin = (Spinner) this.findViewById(R.id.mesin);
        mKeluhan = (EditText) this.findViewById(R.id.keluhan);
        mSparePart = (Button) this.findViewById(R.id.sparepart);
        mSpinnerTindakan = (Spinner) this.findViewById(R.id.tindakan);
        mPenanganan = (EditText) this.findViewById(R.id.penanganan);
        mUpdateTindakan = (Button) this.findViewById(R.id.submit);
        mSpinnerDept = (Spinner) this.findViewById(R.id.wo_dept);

        mLayarPekerja = (CardView) this.findViewById(R.id.layar_pekerja);
        mLayarPemohon = (CardView) this.findViewById(R.id.layar_pemohon);
        mLayarMesinEng = (LinearLayout) this.findViewById(R.id.mesin_eng);
        mLayerTindakanCat = (RelativeLayout) this.findViewById(R.id.layer_tindakan);
        mTindakanCat = (TextView) this.findViewById(R.id.tindakan_cat);
        btnTindakan = (Button) this.findViewById(R.id.show_tindakan);
        mNomor = (TextView) this.findViewById(R.id.nomor_wo);
        mOpenKeluhan = (ImageButton) this.findViewById(R.id.open_keluhan);
        // Hidden until initiateUI finds a department user working on a status-3 order; the button
        // toggles whether the keluhan field can be edited.
        mOpenKeluhan.setVisibility(View.GONE);

        // Fixed status choices; initiateUI selects one by comparing status_mesin to these strings,
        // and updateWO and saveWO send the selected string itself.
        listStatus.add("Stop");
        listStatus.add("Running");
        listStatus.add("Ganti Order");
        listStatus.add("Lainnya");
        ArrayAdapter<String> aa = new ArrayAdapter<>(this, R.layout.list_spin2, listStatus);
        mSpinnerStatus.setAdapter(aa);

        // Loaded in both modes, because the department spinner chooses DeptWO for a new order and
        // shows the stored department for an existing one.
        getDeptWO();
        // Fires for the first selection as well as for user changes, so choosing or restoring ENG
        // reveals the machine section and triggers the machine load.
        mSpinnerDept.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                deptSelected(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mSparePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBPB();
            }
        });
        btnTindakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts a fresh path; the picker then starts at the root categories,
                // with parent id 0.
                tindakanSelected = new ArrayList<>();
                getTindakanCat(0);
            }
        });

        mUpdateTindakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateWO();
            }
        });
        findViewById(R.id.logs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLogsApproval();
            }
        });
        mOpenKeluhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mKeluhan.setEnabled(!mKeluhan.isEnabled());
            }
        });

        // Only an existing order loads its detail and the tindakan list here; a new order gets its
        // machine list only when ENG is picked in the department spinner.
        if (itemSingle != null) {
            getDetail(itemSingle.docno);
            getTindakan();
            // Loads the machines at once for ENG orders; deptSelected may ask again if the list is
            // still empty when the spinner selection arrives.
            if (itemSingle.dept_wo.equals("ENG")) {
                getMesin();
            }
        }

        Helper.showInfoPage(this, this.getClass().getSimpleName());
    }

    /**
     * Fetches the approval history for the current order and shows it in a FragmentLogApproval
     * dialog; it does nothing in new-order mode.
     */
    private void getLogsApproval() {
        if (itemSingle == null)
            return;
        WorkOrder.getLogs(itemSingle.docno.trim(), this, new WorkOrder.onGetLogsApprovalListener() {
            @Override
            public void onGetLogsApprovalList(List<BaseEntity.LogApproval> logApprovalList, Exception e) {
                if (e == null) {
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentLogApproval fa = FragmentLogApproval.newInstance("Approval Information", logApprovalList);
                    fa.show(fm, "");
                } else {
                    Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Walks the category tree one level per call. It first shows the path chosen so far, one name
     * per line, then asks the server for the children of parentCat. Picking an entry appends it to
     * tindakanSelected and recurses with its id. When a level comes back empty no dialog opens, so
     * the path ends at a leaf. For example, choosing "A" at the root and then "B" leaves
     * tindakanSelected as [A, B], and updateWO later sends them as wocat1 and wocat2.
     */
    private void getTindakanCat(final int parentCat) {
        String text = "";
        for (int i = 0; i < tindakanSelected.size(); i++) {
            if (text.equals(""))
                text = tindakanSelected.get(i).nama;
            else
                text += "\n" + tindakanSelected.get(i).nama;
        }
        mTindakanCat.setText(text);

        WorkOrder.getTindakan(parentCat, this, new WorkOrder.onGetTindakanCategoryListener() {
                    @Override
                    public void onGetTindakan(final List<WorkOrder.Tindakan> tindakanList, Exception e) {
                        if (e == null) {
                            // An empty result means the last chosen category has no children; the
                            // label has already been refreshed above, so nothing more is shown.
                            if (tindakanList.size() > 0) {
                                String[] strings = new String [tindakanList.size()];
                                // Rebuilt each time so the dialog index "which" maps straight onto
                                // the entries of this level.
                                ScreenWorkOrderDetail.this.tindakanList = new ArrayList<>();
                                for (int i = 0; i < tindakanList.size(); i++) {
                                    WorkOrder.Tindakan tindakan = tindakanList.get(i);
                                    strings[i] = tindakan.nama;
                                    ScreenWorkOrderDetail.this.tindakanList.add(tindakan);
                                }
                                String current_cat = "";
                                for (int x = 0; x < tindakanSelected.size(); x++)
                                    if (current_cat.equals(""))
                                        current_cat = tindakanSelected.get(x).nama;
                                    else
                                        current_cat += " > " + tindakanSelected.get(x).nama;

                                AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWorkOrderDetail.this);
                                builder.setTitle("Select List")
                                        .setItems(strings, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // The choice is recorded before recursing so that
                                                // the next call's label includes it.
                                                tindakanSelected.add(ScreenWorkOrderDetail.this.tindakanList.get(which));
                                                getTindakanCat(tindakanList.get(which).id);
                                            }
                                        });
                                builder.show();
                            }
                        } else {
                            Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                }
        );

    }

    /**
     * Loads the machine list. Each entry is stored raw in listMesin and shown as "code - name";
     * for example "M01~~Press" is displayed as "M01 - Press". Both lists share one order, so a
     * spinner position indexes listMesin directly. initiateUI then reselects the order's machine.
     */
    private void getMesin() {
        Log.d(TAG, "getMesin");
        WorkOrder.getMesin(this, new WorkOrder.onGetMesinListener() {
            @Override
            public void onGetMesin(List<String> listString, Exception e) {
                if (e == null) {
                    List<String> listString2 = new ArrayList<>();
                    listMesin = new ArrayList<>();
                    for (String s : listString) {
                        listMesin.add(s);
                        // Each entry must contain "~~" with a part on each side, since indexes 0
                        // and 1 are both read.
                        listString2.add(s.split("~~")[0] + " - " + s.split("~~")[1]);
                    }
                    ArrayAdapter<String> aa = new ArrayAdapter<>(ScreenWorkOrderDetail.this, R.layout.list_spin2, listString2);
                    mSpinnerMesin.setAdapter(aa);
                    initiateUI();
                } else {
                    Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the tindakan options for the order's department. They are shown and compared as plain
     * strings, and initiateUI then selects the one equal to itemSingle.tindakan.
     */
    private void getTindakan() {
        WorkOrder.getTindakanWO(this, itemSingle.dept_wo, new WorkOrder.onGetTindakanWOListener() {
            @Override
            public void onGetTindakanWO(List<String> listString, Exception e) {
                if (e == null) {
                    listTindakan = new ArrayList<>();
                    listTindakan.addAll(listString);
                    ArrayAdapter<String> aa = new ArrayAdapter<>(ScreenWorkOrderDetail.this, R.layout.list_spin2, listTindakan);
                    mSpinnerTindakan.setAdapter(aa);
                    initiateUI();
                } else {
                    Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The index comes from the department spinner, so it lines up with listDept. Only the ENG code
     * shows the machine section, and the list is fetched only while it is still empty, which
     * avoids refetching on every reselection.
     */
    private void deptSelected(int i) {
        if (listDept.get(i).split("~~")[0].equals("ENG")) {
            mLayarMesinEng.setVisibility(View.VISIBLE);
            if (listMesin == null || listMesin.size() <= 0)
                getMesin();
        } else {
            mLayarMesinEng.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the departments. The spinner shows only the name after "~~", while listDept keeps the
     * whole entry so saveWO and deptSelected can read the code before it. The callback then
     * reapplies the order's department through initiateUI.
     */
    private void getDeptWO() {
        WorkOrder.getDeptWO(this, new WorkOrder.onGetDetpWOListener() {
            @Override
            public void onGetDeptWO(List<String> listString, Exception e) {
                if (e == null) {
                    List<String> listString2 = new ArrayList<>();
                    listDept = new ArrayList<>();
                    for (String s : listString) {
                        listDept.add(s);
                        listString2.add(s.split("~~")[1]);
                    }
                    ArrayAdapter<String> aa = new ArrayAdapter<>(ScreenWorkOrderDetail.this, R.layout.list_spin2, listString2);
                    mSpinnerDept.setAdapter(aa);
                    initiateUI();
                } else {
                    Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Handles the spare-part button according to status and department. When status is above 3, it
     * can only list the existing documents, and only if use_material is non-empty. Otherwise a
     * user of the order's own department is asked to confirm. The order is then marked
     * use_material='Y' and the flow goes on to checkBPBTempId. Users of other departments get a
     * refusal toast.
     */
    private void openBPB() {
        final String userDept = Helper.readString("SHARED_USER_DEPT", "");
        // Statuses 4 and above are the ones the menu labels "Close" or beyond, where no new
        // request is started directly.
        if (itemSingle.status > 3) {
            if (itemSingle.use_material.equals("")) {
                Toast.makeText(this, "Can't create BPB Temp, status is finished", Toast.LENGTH_SHORT).show();
            } else {
                WorkOrder.getBPBByWOID(this, itemSingle.docno, new WorkOrder.onGetBPBListener() {
                    @Override
                    public void onGetBPBList(final List<String[]> listBpb, Exception e) {
                        if (e == null) {
                            if (listBpb.size() > 0) {
                                String text[] = new String[listBpb.size()];
                                for (int i = 0; i < listBpb.size(); i++) {
                                    // Each entry is a pair: [0] is the document number and [1] its
                                    // type, shown in brackets under the number.
                                    text[i] = listBpb.get(i)[0] + "\n(" + listBpb.get(i)[1] + ")";
                                }

                                AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWorkOrderDetail.this);
                                builder.setTitle("Select BPB")
                                        .setItems(text, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                String no_bpb = listBpb.get(which)[0];
                                                // The type label picks the screen: "BPB" opens the
                                                // confirmed document, and any other label opens the
                                                // document as a BPB Temp.
                                                if (listBpb.get(which)[1].equals("BPB"))
                                                    getBPB(no_bpb);
                                                else {
                                                    getBPBTemp(no_bpb);
                                                }
                                            }
                                        });
                                // The create button is added only for users whose stored
                                // department equals the order's department; others can only
                                // browse.
                                if (itemSingle.dept_wo.equals(userDept)) {
                                    builder.setPositiveButton("Create BPB Temp", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            createBPBTemp(itemSingle);
                                        }
                                    });
                                }
                                builder.show();
                            } else {
                                Toast.makeText(ScreenWorkOrderDetail.this, "Belum ada BPB untuk WO ini", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Helper.alert(ScreenWorkOrderDetail.this, "BPB Temp", e.toString());
                        }
                    }
                });
            }
        } else {
            if (itemSingle.dept_wo.equals(userDept)) {
                Dialog.showMessage(this, "Anda yakin akan membuat BPB Temp", "Ya", "Batal", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialog, String which) {
                        dialog.dismiss();
                        if (which.equals("Ya")) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("NoClass", NoClass);
                                jsonObject.put("DocNo", itemSingle.docno);
                                // The "set" value is an assignment clause applied to this DocNo,
                                // the same form updateWO builds.
                                jsonObject.put("set", "use_material='Y'");
                                WorkOrder.update(jsonObject, ScreenWorkOrderDetail.this, new WorkOrder.onUpdateListener() {
                                    @Override
                                    public void onUpdated(String result, Exception e) {
                                        if (e == null) {
                                            invalidateOptionsMenu();
                                            getDetail(itemSingle.docno);
                                            // Reloading the detail and checking for existing
                                            // documents run one after the other; the check opens
                                            // the picker, or creates a BPB Temp straight away when
                                            // none exists yet.
                                            checkBPBTempId(itemSingle);
                                        } else {
                                            Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                Toast.makeText(this, "You not allowed create bpb temp", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Looks up a BPB Temp by number, asking for up to "100" rows from page 1, and opens the detail
     * screen for each header whose DocNo matches after trimming both sides.
     */
    private void getBPBTemp(final String no_bpb) {
        BPBTemp.getListBPBTemp(this, "100", NoClass, 1, no_bpb, new BPBTemp.onGetListBPBTempListener() {
            @Override
            public void onGetListBPBTemp(List<BPBTemp.BPBTempHeader> listBPBTempHeader, Exception e) {
                if (e == null) {
                    for (int i = 0; i < listBPBTempHeader.size(); i++) {
                        if (listBPBTempHeader.get(i).DocNo.trim().equals(no_bpb.trim())) {
                            ScreenBPBTempListDetail.startActivityView(ScreenWorkOrderDetail.this, NoClass, listBPBTempHeader.get(i), true, 1, 0);
                        }
                    }
                } else {
                    Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Looks up a confirmed BPB in the same way and opens its spare-part screen. Here only the
     * header's DocNo is trimmed, so no_bpb must already carry no padding to match.
     */
    private void getBPB(final String no_bpb) {
        BPB.getListBPB(this, "100", "all", NoClass, 1, no_bpb, new BPB.OnGetListBPBListener() {
            @Override
            public void onGetListBPB(List<BPB.BpbHeader> listBpbHeaders, Exception e) {
                if (e == null) {
                    for (int i = 0; i < listBpbHeaders.size(); i++) {
                        if (listBpbHeaders.get(i).DocNo.trim().equals(no_bpb)) {
                            ScreenBPBConfSparepartDet.startActivity(ScreenWorkOrderDetail.this, listBpbHeaders.get(i));
                        }
                    }
                } else {
                    Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same picker as in openBPB, used right after use_material has been set. When the order has no
     * documents yet, it skips the dialog and creates a BPB Temp directly.
     */
    private void checkBPBTempId(final WorkOrder.Item item) {
        final String userDept = Helper.readString("SHARED_USER_DEPT", "");
        WorkOrder.getBPBByWOID(this, item.docno, new WorkOrder.onGetBPBListener() {
            @Override
            public void onGetBPBList(final List<String[]> listBpb, Exception e) {
                if (e == null) {
                    if (listBpb.size() > 0) {
                        String text[] = new String[listBpb.size()];
                        for (int i = 0; i < listBpb.size(); i++) {
                            text[i] = listBpb.get(i)[0] + "\n(" + listBpb.get(i)[1] + ")";
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenWorkOrderDetail.this);
                        builder.setTitle("Select BPB")
                                .setItems(text, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        String no_bpb = listBpb.get(which)[0];
                                        if (listBpb.get(which)[1].equals("BPB"))
                                            getBPB(no_bpb);
                                        else {
                                            getBPBTemp(no_bpb);
                                        }
                                    }
                                });
                        if (itemSingle.dept_wo.equals(userDept)) {
                            builder.setPositiveButton("Create BPB Temp", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    createBPBTemp(itemSingle);
                                }
                            });
                        }
                        builder.show();
                    } else {
                        // An empty list means nothing to choose from, so the first BPB Temp is
                        // created without asking.
                        createBPBTemp(item);
                    }
                } else {
                    Helper.alert(ScreenWorkOrderDetail.this, "BPB Temp", e.toString());
                }
            }
        });
    }

    /**
     * Creates a BPB Temp header referencing the order through RefNo, with the order's penanganan
     * as its notes and today's date. The save callback returns a header list, and the first entry
     * is opened for editing.
     */
    private void createBPBTemp(final WorkOrder.Item item) {
        String notes = item.penanganan;
        try {
            // Formats today's local date as, for example, 2024-03-07; the two-digit patterns keep
            // leading zeros.
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("NoClass", NoClass);
            jsonObject.put("Tanggal", ft.format(new Date()));
            jsonObject.put("No_SC", "");
            jsonObject.put("SCSeqNo", "");
            jsonObject.put("Notes", notes);
            jsonObject.put("KdProc", "");
            jsonObject.put("RefNo", item.docno);

            BPBTemp.saveHeader(this, jsonObject, new BPBTemp.onGetListBPBTempListener() {
                @Override
                public void onGetListBPBTemp(List<BPBTemp.BPBTempHeader> listBPBTempHeader, Exception e) {
                    if (e == null) {
                        // Relies on saveHeader returning the new header as the first list entry.
                        ScreenBPBTempListDetail.startActivityView(ScreenWorkOrderDetail.this, NoClass, listBPBTempHeader.get(0), true, 1, 0);
                    } else {
                        Helper.alert(ScreenWorkOrderDetail.this, "BPB Temp", e.toString());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes back through onGetWorkOrderDetail, which this activity implements.
     */
    private void getDetail(String docno) {
        WorkOrder.getWorkOrderDetai(docno, this, this);
    }

    /**
     * Rebuilds the form from itemSingle and the lists loaded so far. Each list callback and the
     * detail callback call it, and a list that is still empty is simply skipped, so the last
     * result to arrive sees everything. It also decides what the user may edit from the creator,
     * the department and the status, and ends by rebuilding the menu. In new-order mode it returns
     * at once, leaving the form blank.
     */
    private void initiateUI() {
        if (itemSingle == null)
            return;

        String sessionUserId = Helper.readString("SHARED_USER_ID", "");
        String userDept = Helper.readString("SHARED_USER_DEPT", "");

        // Matches on the code before "~~", trimmed on both sides, and sets the spinner to that
        // position. Without a match the spinner keeps its current selection.
        if (listDept != null && listDept.size() > 0) {
            for (int i = 0; i < listDept.size(); i++) {
                String kddep = listDept.get(i).split("~~")[0];
                if (itemSingle.dept_wo.trim().equals(kddep.trim())) {
                    mSpinnerDept.setSelection(i);
                }
            }
        }

        // Same matching for machines; kdmesin is trimmed before comparing, so padded codes from
        // the detail still match.
        if (listMesin != null && listMesin.size() > 0) {
            Log.d(TAG, "Input Mesin");
            Log.d(TAG, "Input Mesin : " + itemSingle.kdmesin);
            for (int i = 0; i < listMesin.size(); i++) {
                String kdmesin = listMesin.get(i).split("~~")[0];
                Log.d(TAG, "Input Mesin : " + itemSingle.kdmesin + " : " + kdmesin);
                if (itemSingle.kdmesin.trim().equals(kdmesin.trim())) {
                    mSpinnerMesin.setSelection(i);
                }
            }
        }

        // Statuses are compared as whole trimmed strings, so a status_mesin outside the four fixed
        // values leaves the first entry selected.
        if (listStatus != null && listStatus.size() > 0) {
            for (int i = 0; i < listStatus.size(); i++) {
                String status = listStatus.get(i);
                if (itemSingle.status_mesin.trim().equals(status.trim())) {
                    mSpinnerStatus.setSelection(i);
                }
            }
        }


        // Compared without trimming, unlike the other lists.
        if (listTindakan != null && listTindakan.size() > 0) {
            for (int i = 0; i < listTindakan.size(); i++) {
                String tindakan = listTindakan.get(i);
                if (itemSingle.tindakan.equals(tindakan)) {
                    mSpinnerTindakan.setSelection(i);
                }
            }
        }

        mNomor.setText(itemSingle.docno);
        mKeluhan.setText(itemSingle.keluhan);

        // Joins the non-empty wocat1 to wocat5 values with newlines in order, so the label shows
        // the saved category path the way getTindakanCat shows a new one.
        String text = "";
        if (!itemSingle.wocat1.equals("")) {
            if (text.equals(""))
                text = itemSingle.wocat1;
            else
                text = "\n" + itemSingle.wocat1;
        }
        if (!itemSingle.wocat2.equals("")) {
            if (text.equals(""))
                text = itemSingle.wocat2;
            else
                text += "\n" + itemSingle.wocat2;
        }
        if (!itemSingle.wocat3.equals("")) {
            if (text.equals(""))
                text = itemSingle.wocat3;
            else
                text += "\n" + itemSingle.wocat3;
        }
        if (!itemSingle.wocat4.equals("")) {
            if (text.equals(""))
                text = itemSingle.wocat4;
            else
                text += "\n" + itemSingle.wocat4;
        }
        if (!itemSingle.wocat5.equals("")) {
            if (text.equals(""))
                text = itemSingle.wocat5;
            else
                text += "\n" + itemSingle.wocat5;
        }
        mTindakanCat.setText(text);
        mPenanganan.setText(itemSingle.penanganan);

        // Both cards start hidden and the spare-part button visible. The branches below then
        // decide, so a repeated call never keeps state from an earlier status.
        mLayarPemohon.setVisibility(View.GONE);
        mLayarPekerja.setVisibility(View.GONE);
        mSparePart.setVisibility(View.VISIBLE);
        // use_material "Y" means the order already has spare-part documents to view, so the label
        // changes while the button stays visible.
        if (itemSingle.use_material.equals("Y")){
            mSparePart.setText("View Sparepart");
            mSparePart.setVisibility(View.VISIBLE);
        }

        // The creator of an order at status 0 may still change the machine, the status and
        // keluhan. The worker fields stay locked until the order has moved past status 2.
        if (sessionUserId.equals(itemSingle.crtby) && itemSingle.status == 0) {
            mSpinnerMesin.setEnabled(true);
            mSpinnerStatus.setEnabled(true);
            mKeluhan.setEnabled(true);
            mSpinnerTindakan.setEnabled(false);
            mPenanganan.setEnabled(false);
            mUpdateTindakan.setEnabled(false);
            mLayarPemohon.setVisibility(View.VISIBLE);
            mLayarPekerja.setVisibility(View.GONE);
        } else {
            mSpinnerMesin.setEnabled(false);
            mSpinnerStatus.setEnabled(false);
            mKeluhan.setEnabled(false);
            mSpinnerTindakan.setEnabled(false);
            mPenanganan.setEnabled(false);
            mUpdateTindakan.setEnabled(false);
            // Only users of the order's department see the worker controls. At status 3 the
            // tindakan, penanganan, category picker, submit button and keluhan toggle are enabled.
            // Above 3 they stay locked and the spare-part button is hidden.
            if (!userDept.equals("")) {
                if (userDept.trim().equals(itemSingle.dept_wo) && itemSingle.status > 2) {
                    mSparePart.setVisibility(itemSingle.status == 3 ? View.VISIBLE : View.GONE);
                    mSpinnerTindakan.setEnabled(itemSingle.status == 3);
                    mPenanganan.setEnabled(itemSingle.status == 3);
                    btnTindakan.setEnabled(itemSingle.status == 3);
                    mUpdateTindakan.setEnabled(itemSingle.status == 3);
                    mOpenKeluhan.setEnabled(itemSingle.status == 3);
                    mOpenKeluhan.setVisibility(itemSingle.status == 3 ? View.VISIBLE : View.GONE);
                }
            }

            // The worker card appears only from status 3 on.
            mLayarPemohon.setVisibility(View.VISIBLE);
            mLayarPekerja.setVisibility(itemSingle.status <= 2 ? View.GONE : View.VISIBLE);
            mLayerTindakanCat.setVisibility(
                    itemSingle.status > 2     // SETELAH APPROVE BARU BISA DI PILIH
                            && itemSingle.dept_wo.equals("ENG")
                            ? View.VISIBLE : View.GONE);             // UTK DEPT ENG
        }
        // Rebuilds the menu so its action matches the status just loaded.
        invalidateOptionsMenu();
    }

    /**
     * Offers one status-driven action, or two for status 0. "Save" is for a new order; at status 0
     * there is "Update" for the creator and "Approve" for anyone; 1, 2 and 3 show Confirm, Process
     * and Finish under id 103; 4 shows Close. Status 5 or above adds no action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String sessionUserId = Helper.readString("SHARED_USER_ID", "");
        if (itemSingle == null) {
            menu.add(Menu.NONE, 101, Menu.NONE, "Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (itemSingle.status == 0) {
            if (sessionUserId.equals(itemSingle.crtby)) {
                menu.add(Menu.NONE, 101, Menu.NONE, "Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            menu.add(Menu.NONE, 102, Menu.NONE, "Approve").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (itemSingle.status == 1) {
            menu.add(Menu.NONE, 103, Menu.NONE, "Confirm").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (itemSingle.status == 2) {
            menu.add(Menu.NONE, 103, Menu.NONE, "Process").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (itemSingle.status == 3) {
            menu.add(Menu.NONE, 103, Menu.NONE, "Finish").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else if (itemSingle.status == 4) {
            menu.add(Menu.NONE, 104, Menu.NONE, "Close").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every case returns true, marking the item as handled. Id 101 means save in new-order mode
     * and update otherwise.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case 101:
                if (itemSingle == null) saveWO();
                else updateWO();
                break;
            case 102:
                if (itemSingle != null)
                    approveWO();
                break;
            case 103:
                if (itemSingle != null) {

                    // Finishing, the step from status 3, needs penanganan filled in; the earlier
                    // steps advance without it.
                    if (itemSingle.status == 3 && mPenanganan.getText().toString().equals(""))
                        Toast.makeText(this, "Penanganan harus di isi!", Toast.LENGTH_LONG).show();
                    else
                        changeStatus();
                }
                break;
            case 104:
                if (itemSingle != null)
                    closeWO();
                break;
        }
        return true;
    }

    /**
     * Sends Status 5 together with the creator id; on success it reloads the detail, which
     * rebuilds the menu.
     */
    private void closeWO() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("NoClass", NoClass);
            jsonObject.put("DocNo", itemSingle.docno);
            jsonObject.put("crtBy", itemSingle.crtby);
            jsonObject.put("Status", 5);
            WorkOrder.close(jsonObject, this, new WorkOrder.onCLoseListener() {
                @Override
                public void onClosed(String result, Exception e) {
                    if (e == null) {
                        invalidateOptionsMenu();
                        getDetail(itemSingle.docno);
                    } else {
                        Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Advances the order one step by sending the current status plus one, so Confirm at 1 sends 2,
     * Process at 2 sends 3 and Finish at 3 sends 4.
     */
    private void changeStatus() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("NoClass", NoClass);
            jsonObject.put("DocNo", itemSingle.docno);
            jsonObject.put("Status", itemSingle.status + 1);
            WorkOrder.confirm(jsonObject, this, new WorkOrder.onConfirmListener() {
                @Override
                public void onConfirmed(String result, Exception e) {
                    if (e == null) {
                        invalidateOptionsMenu();
                        getDetail(itemSingle.docno);
                    } else {
                        Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves a status-0 order to status 1; unlike the other requests, the keys here are the
     * lowercase "crtby" and "status".
     */
    private void approveWO() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("NoClass", NoClass);
            jsonObject.put("DocNo", itemSingle.docno);
            jsonObject.put("crtby", itemSingle.crtby);
            jsonObject.put("status", 1);
            WorkOrder.approve(jsonObject, this, new WorkOrder.onApproveListener() {
                @Override
                public void onApproved(String result, Exception e) {
                    if (e == null) {
                        invalidateOptionsMenu();
                        getDetail(itemSingle.docno);
                    } else {
                        Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a comma-separated assignment clause holding only the fields that differ from
     * itemSingle, and sends it as "set". For example, with an ENG order whose only change is the
     * status from "Stop" to "Running", the result is " status_mesin='Running'". If nothing
     * differs, no request is sent and a toast says so.
     */
    private void updateWO() {
        if (itemSingle == null)
            return;

        try {
            String updateValue = "";
            if (mKeluhan.getText().toString().equals("")) {
                Toast.makeText(this, "Input Keluhanmu", Toast.LENGTH_SHORT).show();
                return;
            }

            // Machine, machine status and categories are sent only for ENG orders. Reading by
            // spinner position expects listMesin to hold the entries getMesin put in that spinner.
            if (itemSingle.dept_wo.equals("ENG")) {
                String mesin = listMesin.get(mSpinnerMesin.getSelectedItemPosition()).split("~~")[0];
                String statusMesin = listStatus.get(mSpinnerStatus.getSelectedItemPosition());
                // The selected code is trimmed but itemSingle.kdmesin is not, so a padded stored
                // code counts as a change.
                if (!mesin.trim().equals(itemSingle.kdmesin)) {
                    updateValue += (updateValue.equals("") ? "" : ",") + "KdMesin='" + mesin + "'";
                }
                if (!statusMesin.equals(itemSingle.status_mesin)) {
                    updateValue += (updateValue.equals("") ? "" : ",") + " status_mesin='" + statusMesin + "'";
                }

                // Categories are written as ids in path order, wocat1 for the root choice onwards.
                // The list is set only when the picker button was used, so otherwise the stored
                // categories stay unchanged.
                if (tindakanSelected != null && tindakanSelected.size() > 0) {
                    for (int i = 0; i < tindakanSelected.size(); i++)
                        updateValue += (updateValue.equals("") ? "" : ",") + " wocat" + (i + 1) + "=" + tindakanSelected.get(i).id;
                }
            }
            String keluhan = mKeluhan.getText().toString();
            int posTindakan = mSpinnerTindakan.getSelectedItemPosition();
            // A position outside the list, such as -1 when the spinner has no items, falls back to
            // the stored value, which then counts as unchanged.
            String tindakan = posTindakan >= 0 && posTindakan < listTindakan.size() ? listTindakan.get(posTindakan) : itemSingle.tindakan;
            String penanganan = mPenanganan.getText().toString();
            // free text goes into a quoted SQL value, so single quotes are doubled
            if (!keluhan.equals(itemSingle.keluhan)) {
                updateValue += (updateValue.equals("") ? "" : ",") + " keluhan='" + keluhan.replace("'", "''") + "'";
            }

            // Tindakan and penanganan are written only by users of the order's department once the
            // status is above 2, matching the fields initiateUI enables.
            String userDept = Helper.readString("SHARED_USER_DEPT", "");
            if (!userDept.equals("")) {
                if (userDept.trim().equals(itemSingle.dept_wo) && itemSingle.status > 2) {
                    if (!tindakan.equals(itemSingle.tindakan)) {
                        updateValue += (updateValue.equals("") ? "" : ",") + " tindakan='" + tindakan + "'";
                    }
                    if (!penanganan.equals(itemSingle.penanganan)) {
                        updateValue += (updateValue.equals("") ? "" : ",") + " penanganan='" + penanganan.replace("'", "''") + "'";
                    }
                }
            }

            if (updateValue.equals("")) {
                Toast.makeText(this, "Tidak ada data yang dirubah, update di batalkan", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("NoClass", NoClass);
            jsonObject.put("DocNo", itemSingle.docno);
            jsonObject.put("set", updateValue);

            WorkOrder.update(jsonObject, this, new WorkOrder.onUpdateListener() {
                @Override
                public void onUpdated(String result, Exception e) {
                    if (e == null) {
                        invalidateOptionsMenu();
                        getDetail(itemSingle.docno);
                    } else {
                        Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new order from the form. DeptWO is the code before "~~" of the selected
     * department. ENG orders also carry the machine code and the status string. Keluhan must be
     * non-empty before anything is sent.
     */
    private void saveWO() {
        try {
            if (mKeluhan.getText().toString().equals("")) {
                Toast.makeText(this, "Input Keluhanmu", Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("NoClass", NoClass);
            String depWO = listDept.get(mSpinnerDept.getSelectedItemPosition()).split("~~")[0];

            jsonObject.put("DeptWO", depWO);
            if (depWO.equals("ENG")) {
                String mesin = listMesin.get(mSpinnerMesin.getSelectedItemPosition()).split("~~")[0];
                jsonObject.put("KdMesin", mesin);
                jsonObject.put("StatusMesin", mSpinnerStatus.getSelectedItem().toString());
            }
            jsonObject.put("Keluhan", mKeluhan.getText().toString());

            WorkOrder.save(jsonObject, this, new WorkOrder.onSaveListener() {
                @Override
                public void onSaved(WorkOrder.Item item, Exception e) {
                    if (e == null) {
                        // The saved item becomes the current order, which switches the screen into
                        // detail mode; the reload then fills in the full record.
                        itemSingle = item;
                        invalidateOptionsMenu();
                        getDetail(itemSingle.docno);
                    } else {
                        Toast.makeText(ScreenWorkOrderDetail.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives every detail reload. On success it replaces the static itemSingle and redraws the
     * form and menu; on failure the previous item stays.
     */
    @Override
    public void onGetWorkOrderDetail(WorkOrder.Item item, Exception e) {
        if (e == null) {
            itemSingle = item;
            initiateUI();
        } else {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
