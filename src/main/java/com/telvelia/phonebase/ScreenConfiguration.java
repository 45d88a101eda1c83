/*
 * Lets the user pick the API endpoint and a warehouse position, and set two switches. Each choice
 * is saved through Helper's store as soon as it is made. onCreate restores the stored values into
 * the widgets before it attaches the radio group listener, so restoring the saved endpoint writes
 * nothing. Each URL write is mirrored into Global.urlApi and Global.urlImg, and each position
 * write into Global.whConfig. The position list reaches onGetGudang from Document.getListGudang;
 * selectGudang reads that list when the row is tapped and offers a reload while it is still empty.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Document;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

public class ScreenConfiguration extends AppCompatActivity
        implements View.OnClickListener, Document.onGetGudangListener {

    private final String TAG = ScreenConfiguration.class.getSimpleName();
    private TextView mWHConfig;
    private ProgressDialog pd;
    /**
     * Filled by onGetGudang or by a successful reload in selectGudang. It stays empty until a load
     * succeeds, and while it is empty selectGudang shows a reload message instead of the picker.
     */
    private List<Document.GudangItem> itemList = new ArrayList<>();
    private Switch mTogle, mTogleNotif;
    private Button mSetupNotif;
    private InputMethodManager imm;

    RadioGroup radioGroup;
    RadioButton radioLocal;
    RadioButton radioPublic;
    RadioButton radioDev1;
    RadioButton radioDev2;
    RadioButton radioManual;

    /**
     * These presets are matched against the stored URL_API_ADDRESS by exact string comparison. A
     * stored value that differs in any character, even a missing trailing slash, is treated as a
     * manual entry.
     */
    private final String local = "http://192.168.7.2:8070/api/";
    private final String publik = "http://203.0.113.10:8070/api/";
    private final String dev1 = "http://203.0.113.10:8090/api/";
    private final String dev2 = "http://10.10.0.7:8090/api/";


    public static final void startActivity(Context context) {
        context.startActivity(new Intent(context, ScreenConfiguration.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_configuration);
        Helper.lockOrientation(this,ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        /* toolbar*/
        ActionBar mToolbar = getSupportActionBar();
        mToolbar.setDisplayHomeAsUpEnabled(true);
        mToolbar.setTitle(getString(R.string.config));
        pd = Helper.progressDialog(this);

        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        mWHConfig = (TextView) findViewById(R.id.twhconfig);
        radioGroup = (RadioGroup) findViewById(R.id.radioIP);
        radioLocal = (RadioButton) findViewById(R.id.local);
        radioPublic = (RadioButton) findViewById(R.id.publik);
        radioDev1 = (RadioButton) findViewById(R.id.dev1);
        radioDev2 = (RadioButton) findViewById(R.id.dev2);
        radioManual = (RadioButton) findViewById(R.id.manual);

        mTogle = (Switch)findViewById(R.id.toggle);
        mTogleNotif = (Switch)findViewById(R.id.toggle_notif);
        mSetupNotif = (Button)findViewById(R.id.setup);

        // The listener is attached before setChecked, so restoring the stored state may fire it.
        // When it does, it only writes that same value back.
        mTogle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Helper.writeBoolean("show_page_info",isChecked);
            }
        });
        mTogle.setChecked(Helper.readBoolean("show_page_info",false));

        // handle toggle notif
        mTogleNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Helper.writeBoolean("show_notification",isChecked);
            }
        });
        mTogleNotif.setChecked(Helper.readBoolean("show_notification",false));

        // button setup notif;
        mSetupNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // open activity to setup notif
                ScreenConfigurationNotif.startActivity(ScreenConfiguration.this);
            }
        });

        // Both are read with an empty default. On first run the position label is blank, and the
        // empty URL matches no preset, so the manual option is selected.
        String urlApi = Helper.readString("URL_API_ADDRESS","");
        String whConfig = Helper.readString("WH_POSITION","");

        // Shows only the stored position code, whereas a pick in selectGudang shows the code and
        // the name on two lines.
        mWHConfig.setText(whConfig);

        // Runs before the group listener is set, so checking the saved option here neither
        // rewrites the setting nor opens the input dialog. For example, a stored value equal to
        // publik checks radioPublic. Any other value, empty included, checks radioManual and
        // appends that value to its label.
        switch (urlApi){
            case local:
                radioLocal.setChecked(true);
                break;
            case publik:
                radioPublic.setChecked(true);
                break;
            case dev1:
                radioDev1.setChecked(true);
                break;
            case dev2:
                radioDev2.setChecked(true);
                break;
            default:
                radioManual.setChecked(true);
                radioManual.setText("Set IP Manually\n"+urlApi);
                break;
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each preset writes its own constant. Any other checked id, which here is the
                // manual option, opens popUpInput instead of writing anything, so the typed URL is
                // saved only when that dialog is confirmed.
                switch (checkedId){
                    case R.id.local:
                        Helper.writeString("URL_API_ADDRESS",local);
                        break;
                    case R.id.publik:
                        Helper.writeString("URL_API_ADDRESS",publik);
                        break;
                    case R.id.dev1:
                        Helper.writeString("URL_API_ADDRESS",dev1);
                        break;
                    case R.id.dev2:
                        Helper.writeString("URL_API_ADDRESS",dev2);
                        break;
                    default:
                        popUpInput(getString(R.string.masukan_alamat_ip));
                        break;
                }
                // Runs after every branch. Choosing manual therefore refreshes the globals from
                // the previously stored URL until the dialog's OK writes the new one. urlImg is
                // the same text with the "/api/" segment removed, so a URL ending in /api/ loses
                // that ending.
                Global.urlApi = Helper.readString("URL_API_ADDRESS","");
                Global.urlImg = Global.urlApi.replace("/api/","");
            }
        });

        // This activity is the listener, so results land in onGetGudang. A tap on the row before
        // they arrive finds an empty list and gets the reload message.
        Document.getListGudang(this,this);

        findViewById(R.id.row2).setOnClickListener(this);

        Helper.showInfoPage(this,getClass().getSimpleName());

        /// sembunyikan setting IP Address
        radioDev1.setVisibility(View.GONE);
        radioDev2.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.row2:
                // The label is passed so the picker can write the chosen entry into it.
                selectGudang(mWHConfig);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        // Returns true for every item, so the event is consumed even when it is not the home
        // button.
        return true;
    }

    /**
     * Each picker entry is the code and the name joined by a newline. Choosing one stores only
     * kdGudang under WH_POSITION and shows the stored code in a toast.
     */
    private void selectGudang(TextView textView){

        if(itemList.size() > 0) {
            final TextView tt = textView;

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final String[] opt = new String[itemList.size()];

            for (int i = 0; i < itemList.size(); i++) {
                opt[i] = itemList.get(i).kdGudang + "\n" + itemList.get(i).nmGudang;
            }

            builder.setTitle("Please choose your warehouse position");
            builder.setItems(opt, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // which indexes both opt and itemList, because opt was built from itemList in
                    // the same order.
                    String idGudang = itemList.get(which).kdGudang;
                    tt.setText(opt[which]);
                    Helper.writeString("WH_POSITION", idGudang);
                    // Global.whConfig is read back from the store rather than copied from
                    // idGudang, so it matches exactly what was saved.
                    Global.whConfig = Helper.readString("WH_POSITION", "");
                    Toast.makeText(ScreenConfiguration.this,Global.whConfig,Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        }else{
            Dialog.showMessage(this, "Gagal memuat data gudang", "Close", "Muat Ulang", new Dialog.IShowMessage() {
                @Override
                public void onShowMessage(DialogInterface dialog, String action) {
                    dialog.dismiss();
                    // Only the reload action fetches again; the other action just closes the
                    // message.
                    if(action.equals("Muat Ulang")){
                        Document.getListGudang(ScreenConfiguration.this, new Document.onGetGudangListener() {
                            @Override
                            public void onGetGudang(List<Document.GudangItem> list, Exception e) {
                                if(e == null){
                                    // The list is replaced, so each successful reload leaves
                                    // itemList holding only the returned rows.
                                    itemList.clear();
                                    itemList.addAll(list);
                                    // Reopens the picker after a reload. If the reload returned no
                                    // rows, the list is still empty, so the same reload message
                                    // appears again.
                                    selectGudang(mWHConfig);
                                }else{
                                    Helper.alert(ScreenConfiguration.this,"Gudang",e.toString());
                                }
                            }
                        });
                    }
                }
            });
        }
    }



    /**
     * Callback for the load started in onCreate. Success replaces the whole list. Failure keeps
     * the previous contents and shows the exception text.
     */
    @Override
    public void onGetGudang(List<Document.GudangItem> list, Exception e) {
        if(e == null){
            itemList.clear();
            itemList.addAll(list);
        }else{
            Helper.alert(this,"Gudang",e.toString());
        }

    }

    /**
     * Opens a text dialog prefilled with the stored URL. OK saves the text, updates both globals
     * and relabels the manual option. Cancel re-checks the preset that matches the stored URL.
     */
    private void popUpInput(String msg){

        final View view = ViewGroup.inflate(this, R.layout.pop_up_text, null);

        final EditText isi = (EditText)view.findViewById(R.id.field_message);
        TextView judul = (TextView)view.findViewById(R.id.message);

        judul.setText(msg);
        isi.setText(Helper.readString("URL_API_ADDRESS",""));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                        // The text is saved exactly as typed, so an empty or malformed entry
                        // becomes the stored URL and Global.urlApi.
                        Helper.writeString("URL_API_ADDRESS",isi.getText().toString());
                        Global.urlApi = Helper.readString("URL_API_ADDRESS","");
                        Global.urlImg = Global.urlApi.replace("/api/","");
                        radioManual.setText("Set IP Manually\n"+isi.getText().toString());
                        Toast.makeText(ScreenConfiguration.this, Global.urlApi, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imm.hideSoftInputFromWindow(isi.getWindowToken(),0);
                        // Re-checking a preset fires the group listener, which writes that same
                        // preset again and refreshes the globals. If the stored URL matches no
                        // preset, nothing is re-checked, and the manual option stays selected with
                        // its earlier label.
                        String stored = Helper.readString("URL_API_ADDRESS","");
                        if (stored.equals(local)) radioLocal.setChecked(true);
                        else if (stored.equals(publik)) radioPublic.setChecked(true);
                        else if (stored.equals(dev1)) radioDev1.setChecked(true);
                        else if (stored.equals(dev2)) radioDev2.setChecked(true);
                        dialog.dismiss();
                    }
                });
        builder.show();

        isi.requestFocus();
        // Called after show so the field has focus. Both buttons hide the keyboard again before
        // they dismiss the dialog.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);

    }
}
