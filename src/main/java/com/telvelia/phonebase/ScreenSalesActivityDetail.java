/*
 * Shows a form for creating or editing one sales visit schedule, then sends it through the Sales
 * save or update calls. The static startActivity stores the schedule to edit, or null for a new
 * one, before launching; onCreate reads it in initiateUI to fill fields and decide which inputs
 * stay editable. A customer picker fragment, a contact picker, a date picker and a category list
 * dialog (filled by an asynchronous category fetch) feed the fields. Submitting copies the field
 * text into string fields, checks them, and builds a JSON object. A successful first save stores
 * the returned schedule, so later submits take the update path.
 */
package com.telvelia.phonebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.library.Dialog;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;
import com.telvelia.phonebase.setting.Global;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSalesActivityDetail extends AppCompatActivity implements Sales.onSaveScheduleListener, Sales.onUpdateScheduleListener, FragmentSeacrhCustomer.onCustomerClickedListener, Sales.onGetCategoryVisitListener {
    private static final String TAG = "ScreenSalesActivityD";

    /**
     * Holds the date last picked and seeds the next date picker; it starts at the current date,
     * not at any loaded DatePlan.
     */
    private Calendar calendar;
    TextInputEditText mCustomer, mPic, mNumber, mDate, mAgenda, mResult, mCategory;
    Button mSubmit;
    TextView mDocNo, mCrtby, mRefNo;
    /**
     * Set either by the customer picker callback or by initiateUI from the loaded schedule;
     * submitForm refuses to proceed while it is null.
     */
    private Sales.Customers customers = null;
    InputMethodManager imm;
    /**
     * Static so startActivity can hand the schedule to the new instance before onCreate runs. Null
     * means a new schedule; it is replaced after a successful save and cleared in onDestroy.
     */
    private static Sales.Schedule itemSingle = null;
    /**
     * Snapshot of the form taken by submitForm and read by saveSchedule, including from the later
     * dialog callback.
     */
    String KdLang, NmLang, PIC, PhoneNumber, Agenda, DatePlan, Result, Category;

    /**
     * Call this rather than starting the activity directly, so the static schedule is set before
     * onCreate reads it.
     */
    public static void startActivity(Context context, Sales.Schedule schedule) {
        itemSingle = schedule;
        context.startActivity(new Intent(context, ScreenSalesActivityDetail.class));
    }

    DatePickerDialog.OnDateSetListener dt;
    List<String> itemCategory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sales_schedule3);


        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Sales Activity Detail");
        actionBar.setElevation(0.0f);
        Helper.setStatusBar(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        calendar = Calendar.getInstance();


        dt = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Stores the picked date so that reopening the picker starts at it; month is
                // zero-based as the picker gives it.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Writes the date as, for example, 2024-03-05 for year 2024, monthOfYear 2, day 5,
                // which is the DatePlan text sent to the server.
                mDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
            }
        };

        mCustomer = (TextInputEditText) findViewById(R.id.customer);
        mCategory = (TextInputEditText) findViewById(R.id.category);
        mPic = (TextInputEditText) findViewById(R.id.pic);
        mNumber = (TextInputEditText) findViewById(R.id.number_phone);
        mDate = (TextInputEditText) findViewById(R.id.date_plan);
        mAgenda = (TextInputEditText) findViewById(R.id.agenda);
        mResult = (TextInputEditText) findViewById(R.id.result);
        mRefNo = (TextView) findViewById(R.id.ref_number);
        mCrtby = (TextView) findViewById(R.id.crtby);
        mDocNo = (TextView) findViewById(R.id.nomor);
        mSubmit = (Button) findViewById(R.id.submit);

        mCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(mCustomer.getWindowToken(), 3);
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The chosen customer comes back through onCustomerClicked, which sets both the
                // customers field and the displayed name.
                FragmentSeacrhCustomer.newInstance("Select Customer", true).show(fragmentManager, "");

            }
        });
        mCustomer.setTextIsSelectable(true);


        mCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(mCustomer.getWindowToken(), 3);

                // The category list is filled asynchronously by onGetCategoryVisit; until it
                // arrives, or if it arrives empty, tapping does nothing.
                if (itemCategory.size() > 0)
                    openDialogCategory();
            }
        });
        mCategory.setTextIsSelectable(true);

        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                DatePickerDialog dop = new DatePickerDialog(ScreenSalesActivityDetail.this, dt,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));

                if (Build.VERSION.SDK_INT >= 18) {
                    dop.getDatePicker().setLayoutMode(1);
                }

                dop.show();
            }
        });
        mDate.setTextIsSelectable(true);


        findViewById(R.id.contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // Request code 1 is the value onActivityResult checks to handle the picked
                // contact.
                startActivityForResult(intent, 1);
            }
        });


        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForm();
            }
        });

        // Starts the category fetch; its result arrives in onGetCategoryVisit, possibly after the
        // user has begun filling the form.
        Sales.getListCategory(ScreenSalesActivityDetail.this, this);

        // Runs after every view is bound, since it both fills and enables or disables them.
        initiateUI();
        imm.hideSoftInputFromWindow(mCustomer.getWindowToken(), 3);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        super.onActivityResult(reqCode, resultCode, data);
        // Only results for request code 1, the contact picker, are handled; a cancelled pick
        // leaves all fields unchanged.
        if (reqCode == 1) {

            if (resultCode == Activity.RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                if (c.getCount() > 0) {

                    // Each returned row shows its own PIC prompt, and later rows overwrite the
                    // phone field set by earlier ones.
                    while (c.moveToNext()) {

                        String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                        final String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.i("Names", name + " " + contactId);


                        // The name is copied into the PIC field only if the user chooses the "Ya"
                        // button; any other choice just closes the dialog.
                        Dialog.showMessage(this, "Jadikan Contact Name sebagai PIC?", "Ya", "Tidak", new Dialog.IShowMessage() {
                            @Override
                            public void onShowMessage(DialogInterface dialog, String which) {
                                dialog.dismiss();
                                if (which.equals("Ya")) {
                                    mPic.setText(name);
                                }

                            }
                        });

                        // The phone field is touched only when the contact reports at least one
                        // number; otherwise the old number stays.
                        if (Integer.parseInt(c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
                            String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            Log.i("Number", phoneNumber);
                            // Normalises the number, for example "+62 812-345" becomes "0
                            // 812-345", then "0812-345", then "0812345". replaceFirst treats the
                            // pattern as a regex and replaces its first match wherever it occurs.
                            String toDo = phoneNumber.replaceFirst("\\+62", "0");
                            toDo = toDo.replaceAll(" ", "");
                            toDo = toDo.replace("-", "");
                            mNumber.setText(toDo);
                        }

                    }
                }
                c.close();
            }
        }
    }

    /**
     * Shows the fetched categories as a tappable list; the tapped index maps straight back into
     * itemCategory for the text shown.
     */
    private void openDialogCategory() {
        String[] ssd = new String[itemCategory.size()];
        AlertDialog.Builder builder;


        builder = new AlertDialog.Builder(ScreenSalesActivityDetail.this);


        builder.setItems(itemCategory.toArray(ssd), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mCategory.setText(itemCategory.get(which));
            }
        });
        builder.show();
    }

    @Override
    public void onGetCategoryVisit(List<String> items, Exception e) {
        if (e == null) {

            itemCategory.clear();
            itemCategory.addAll(items);
        } else {
            Helper.alert(this, "Category Visit", e.toString());
        }
    }

    /**
     * Needs both non-empty customer text and a non-null customers object, so typed text alone is
     * not enough. A new schedule takes its codes from the picked customer and an existing one from
     * the stored schedule, so the customer cannot change on update.
     */
    private void submitForm() {

        Log.d(TAG, "submitForm");
        if (!mCustomer.getText().toString().equals("") && customers != null) {

            KdLang = customers.KdLang;
            NmLang = customers.NmLang;
            PIC = mPic.getText().toString();
            PhoneNumber = mNumber.getText().toString();
            Agenda = mAgenda.getText().toString();
            DatePlan = mDate.getText().toString();
            Result = mResult.getText().toString();
            Category = mCategory.getText().toString();

            if (itemSingle == null) {
                Log.d(TAG, "submitForm itemSingle is null");
                // An empty customer code gets a dialog: "Ok" only closes it so another customer
                // can be picked, while "Lanjutkan" continues and saves with an empty code.
                if (KdLang.equals("")){
                    Dialog.showMessage(ScreenSalesActivityDetail.this, "Data customer tidak ditemukan\nTap 'Ok' untuk memilih customer yang terdaftar, \nAtau Tap 'Lanjutkan' untuk menambahkan calon customer baru", "Ok", "Lanjutkan", new Dialog.IShowMessage() {
                        @Override
                        public void onShowMessage(DialogInterface dialog, String which) {
                            if (which.equals("Ok")) {
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                KdLang = "";
                                saveSchedule();
                            }

                        }
                    });

                }else{
                    Log.d(TAG, "submitForm  "+KdLang);
                    saveSchedule();
                }


            } else {
                // An existing schedule keeps its own customer code and name even if customers was
                // changed through the picker.
                KdLang = itemSingle.KdLang;
                NmLang = itemSingle.NmLang;
                saveSchedule();

            }
        } else {
            Toast.makeText(ScreenSalesActivityDetail.this, "Please Select customer", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * New schedules require customer name, PIC, phone, date and category, while agenda and result
     * may be empty. Updates skip these checks and send whatever the fields hold.
     */
    private void saveSchedule() {
        if (itemSingle == null) {
            if (NmLang.equals("") || PIC.equals("") || PhoneNumber.equals("") || DatePlan.equals("") || Category.equals("")) {
                Toast.makeText(ScreenSalesActivityDetail.this, "Please input all fields", Toast.LENGTH_SHORT).show();
            } else {

                try {

                    JSONObject object = new JSONObject();
                    object.put("KdLang", KdLang);
                    object.put("NmLang", NmLang);
                    object.put("PIC", PIC);
                    object.put("PhoneNumber", PhoneNumber);
                    object.put("Agenda", Agenda);
                    object.put("DatePlan", DatePlan);
                    object.put("Result", Result);
                    object.put("Category", Category);
                    // A new schedule always starts with status 0, state 1 and an empty reference
                    // number; the state value drives the edit rules in initiateUI.
                    object.put("status", 0);
                    object.put("state", 1);
                    object.put("RefNumber", "");

                    Sales.saveSchedule(this, object, this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {

                JSONObject object = new JSONObject();
                object.put("KdLang", KdLang);
                object.put("NmLang", NmLang);
                object.put("PIC", PIC);
                object.put("PhoneNumber", PhoneNumber);
                object.put("Agenda", Agenda);
                object.put("DatePlan", DatePlan);
                object.put("Result", Result);
                object.put("Category", Category);
                // Status, state, reference number and ScheduleID come from the stored schedule, so
                // the update keeps them rather than taking them from the form.
                object.put("status", itemSingle.status);
                object.put("state", itemSingle.state);
                object.put("RefNumber", itemSingle.RefNumber);
                object.put("ScheduleID", itemSingle.ScheduleID);

                // Completion arrives in onUpdateSchedule, which only shows a message and leaves
                // the stored schedule and form as they are.
                Sales.updateSchedule(this, object, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With a stored schedule it fills the fields and applies edit rules by state, edit age and
     * creator; without one it enables every input except result.
     */
    private void initiateUI() {

        if (itemSingle != null) {

            // Rebuilt from the stored schedule so the customers null check in submitForm passes
            // without the picker being used.
            customers = new Sales.Customers();
            customers.KdLang = itemSingle.KdLang;
            customers.NmLang = itemSingle.NmLang;

            mCustomer.setText(itemSingle.NmLang);
            mPic.setText(itemSingle.PIC);
            mNumber.setText(itemSingle.PhoneNumber);
            mDate.setText(itemSingle.DatePlan);
            mAgenda.setText(itemSingle.Agenda);
            mResult.setText(itemSingle.Result);
            mCategory.setText(itemSingle.Category);
            mCrtby.setText("Created by : "+itemSingle.CrtBy);
            mDocNo.setText("Doc. Number : " + itemSingle.ScheduleID);

            // The revisit line is hidden when the reference number is null or blank, including one
            // made only of spaces.
            if (itemSingle.RefNumber==null ||itemSingle.RefNumber.trim().equals("")) {
                mRefNo.setVisibility(View.GONE);
            } else {
                mRefNo.setText("Revisit from : " + itemSingle.RefNumber);
                mRefNo.setVisibility(View.VISIBLE);
            }

            // Editing is only allowed within a day after creation or last update
            if(itemSingle.state == 1){
                try {
                    Log.d("Difference",itemSingle.CrtDt);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    // The difference is truncated to whole days, so 47 hours gives 1 and editing
                    // stays open while 48 hours gives 2 and closes it; a creation time in the
                    // future gives a negative value, which also passes.
                    long diff = getDateDiff(dateFormat.parse(itemSingle.CrtDt),new java.util.Date(),TimeUnit.DAYS);
                    if(diff<=1){
                        falseAllInput();
                        mPic.setEnabled(true);
                        mNumber.setEnabled(true);
                        mDate.setEnabled(true);
                        mAgenda.setEnabled(true);
                        mSubmit.setVisibility(View.VISIBLE);
                    }else{
                        falseAllInput();
                        mSubmit.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else if(itemSingle.state == 2){
                try {
                    Log.d("Difference",itemSingle.UpdDt);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    long diff = getDateDiff(dateFormat.parse(itemSingle.UpdDt),new java.util.Date(),TimeUnit.DAYS);
                    if(diff<=1) {
                        falseAllInput();
                        mResult.setEnabled(true);
                        mSubmit.setVisibility(View.VISIBLE);
                    }else{
                        falseAllInput();
                        mSubmit.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Runs after the state checks and overrides them: a schedule created by another user
            // is always read-only, with no submit button.
            if(!itemSingle.CrtBy.trim().equals(Global.UserId.trim())){
                mCustomer.setEnabled(false);
                mPic.setEnabled(false);
                mNumber.setEnabled(false);
                mDate.setEnabled(false);
                mAgenda.setEnabled(false);
                mResult.setEnabled(false);
                mCategory.setEnabled(false);
                mSubmit.setVisibility(View.GONE);
            }

        }else{
            mCustomer.setEnabled(true);
            mPic.setEnabled(true);
            mNumber.setEnabled(true);
            mDate.setEnabled(true);
            mAgenda.setEnabled(true);
            mResult.setEnabled(false);
            mCategory.setEnabled(true);
            mSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables every input but leaves the submit button alone; callers set its visibility
     * themselves.
     */
    private void falseAllInput(){
        mCustomer.setEnabled(false);
        mPic.setEnabled(false);
        mNumber.setEnabled(false);
        mDate.setEnabled(false);
        mAgenda.setEnabled(false);
        mResult.setEnabled(false);
        mCategory.setEnabled(false);
    }

    /**
     * Returns date2 minus date1 in the given unit, truncated toward zero by TimeUnit.convert, for
     * example 90 minutes gives 1 in HOURS and 0 in DAYS.
     */
    public static long getDateDiff(java.util.Date date1, java.util.Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
    }

    @Override
    public void onSavedSchedule(Sales.Schedule schedule, Exception e) {
        if (e == null) {
            // Storing the returned schedule switches later submits to the update path, and
            // initiateUI then applies its edit rules and shows its document number.
            itemSingle = schedule;
            initiateUI();
        } else {
            Helper.alert(this, "Submit Schedule", e.toString());
        }
    }

    @Override
    public void onUpdateSchedule(String message, Exception e) {
        if (e == null) {

            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

        } else {
            Helper.alert(this, "Submit Schedule", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static so a later launch not made through startActivity does not reuse this
        // schedule.
        itemSingle = null;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

        }
        // Returns true for every item, so unhandled items are reported as consumed instead of
        // going to the superclass.
        return true;
    }

    @Override
    public void onCustomerClicked(Sales.Customers item) {
        // Selecting a customer here does not change KdLang or NmLang on an existing schedule,
        // since submitForm takes those from the stored schedule.
        customers = item;
        mCustomer.setText(item.NmLang);
    }
}
