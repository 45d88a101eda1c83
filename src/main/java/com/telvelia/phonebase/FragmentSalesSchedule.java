/*
 * Shows a full-screen dialog form for creating a new sales visit schedule, or for viewing and
 * editing an existing one. newInstance puts the schedule to show in a static field. onCreateView
 * copies that field to ownItem, inflates the form, wires the date picker and submit button, and
 * asks Sales for the customer list. initiateUI fills the fields and decides which are editable
 * from the schedule's state, its age and its creator. submitForm gathers the field text and
 * resolves the customer, then saveSchedule sends either a create or an update request, and the
 * result returns through the Sales listener callbacks.
 */
package com.telvelia.phonebase;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSalesSchedule extends DialogFragment implements Sales.onGetCustomersListener,Sales.onSaveScheduleListener,Sales.onUpdateScheduleListener{
    public final String TAG = "FragmentSalesSchedule";

    View root;
    InputMethodManager imm;
    private Calendar calendar;

    TextInputEditText mDate;
    TextInputEditText mPic;
    TextInputEditText mNumber;
    TextInputEditText mAgenda;
    TextInputEditText mResult;
    TextView mRefNo;
    TextView mCrtby;
    TextView mDocNo;
    Button mSubmit;
    AutoCompleteTextView mCustomer;

    ArrayAdapter<String> adapter;
    /**
     * listCustomer and listString are filled together in onGetCustomers, so the name at index i of
     * listString belongs to the customer at index i of listCustomer; submitForm relies on that
     * pairing to map a typed name back to its code.
     */
    List<Sales.Customers> listCustomer = new ArrayList<>();
    List<String> listString = new ArrayList<>();
    /**
     * Page number sent with the customer request; the shown code never changes it from 1.
     */
    int page = 1;

    /**
     * Static, so it is shared by every instance of this fragment and outlives any one of them;
     * null selects create mode in initiateUI, submitForm and saveSchedule, and a successful create
     * replaces it with the saved schedule.
     */
    private static Sales.Schedule itemSingle;

    /**
     * The schedule this instance took over from itemSingle, compared in onDestroy so that one
     * instance does not clear an item that a newer instance has set.
     */
    private Sales.Schedule ownItem;

    public FragmentSalesSchedule(){
    }

    /**
     * The item goes into the static field rather than the arguments bundle, which stays empty;
     * passing null opens the form in create mode.
     */
    public static FragmentSalesSchedule newInstance(Sales.Schedule item) {
        FragmentSalesSchedule fragment = new FragmentSalesSchedule();
        itemSingle = item;
        fragment.setArguments(new Bundle());
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Captures the item this instance was opened with before anything can replace the static
        // field.
        ownItem = itemSingle;
        root = inflater.inflate(R.layout.fragment_sales_schedule, container,false);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Starts at the current date and keeps the last picked date, so each new picker opens
        // where the previous choice left off.
        calendar = Calendar.getInstance();
        // Writes the picked date back into calendar and shows it as yyyy-MM-dd; monthOfYear is
        // zero-based, as Calendar.MONTH expects, so a picked month index of 2 is displayed as 03.
        dt = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "yyyy-MM-dd";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                mDate.setText(sdf.format(calendar.getTime()));
            }
        };
        mCustomer = (AutoCompleteTextView)root.findViewById(R.id.customer);
        mPic = (TextInputEditText) root.findViewById(R.id.pic);
        mNumber = (TextInputEditText) root.findViewById(R.id.number_phone);
        mDate = (TextInputEditText) root.findViewById(R.id.date_plan);
        mAgenda = (TextInputEditText) root.findViewById(R.id.agenda);
        mResult = (TextInputEditText) root.findViewById(R.id.result);
        mRefNo = (TextView) root.findViewById(R.id.ref_number);
        mCrtby = (TextView) root.findViewById(R.id.crtby);
        mDocNo = (TextView) root.findViewById(R.id.nomor);

        mSubmit = (Button) root.findViewById(R.id.submit);

        // The click listener and the focus listener open the same picker; the soft keyboard is
        // hidden first so the date is entered only through the picker.
        mDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), dt, calendar
                        .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                if (Build.VERSION.SDK_INT >= 18) {
                    datePickerDialog.getDatePicker().setLayoutMode(1);
                }
                datePickerDialog.show();
            }
        });

        // Only gaining focus opens the picker; losing focus just hides the keyboard.
        mDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (hasFocus) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), dt, calendar
                            .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    if (Build.VERSION.SDK_INT >= 18) {
                        datePickerDialog.getDatePicker().setLayoutMode(1);
                    }
                    datePickerDialog.show();
                }
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        // initiateUI must run after all views are looked up, since it sets their text and enabled
        // state.
        initiateUI();
        // Starts the asynchronous customer load for the autocomplete list; until onGetCustomers
        // runs, listString is empty and every typed customer counts as unknown in submitForm.
        Sales.getCustomers(getContext(),page,"",true,this);

        imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
        return root;
    }

    /**
     * Form values are kept in fields because the confirmation dialog in submitForm calls
     * saveSchedule later and still needs them.
     */
    String KdLang;
    String NmLang;
    String PIC;
    String PhoneNumber;
    String Agenda;
    String DatePlan;
    String Result;

    /**
     * In create mode the typed customer name is looked up in listString; a match swaps KdLang for
     * that customer's code and saves, otherwise the user chooses between picking a listed customer
     * and saving with an empty code. In edit mode the customer code and name come from the stored
     * item, so the customer field text is ignored.
     */
    private void submitForm(){
        Log.d(TAG,"submitForm");
        // Both start as the typed name; KdLang becomes a customer code only when the name is found
        // in the list.
        KdLang = mCustomer.getText().toString();
        NmLang = mCustomer.getText().toString();
        PIC = mPic.getText().toString();
        PhoneNumber = mNumber.getText().toString();
        Agenda = mAgenda.getText().toString();
        DatePlan = mDate.getText().toString();
        Result = mResult.getText().toString();

        if (itemSingle == null){
            Log.d(TAG,"submitForm itemSingle is null");
            Log.d(TAG,"submitForm " +listString.contains(KdLang));
            if(listString.contains(KdLang)){
                // indexOf returns the first match, so of two customers with the same name the
                // earlier one's code is used. Example: listString [A, B] with B typed gives index
                // 1, so KdLang becomes listCustomer.get(1).KdLang.
                KdLang = listCustomer.get(listString.indexOf(KdLang)).KdLang;
                Log.d(TAG,"submitForm  "+KdLang);
                saveSchedule();
            } else {
                String message = "Data customer tidak ditemukan\nTap 'Ok' untuk memilih customer yang terdaftar, \nAtau Tap 'Lanjutkan' untuk menambahkan calon customer baru";
                Dialog.showMessage(getContext(), message, "Ok", "Lanjutkan", new Dialog.IShowMessage() {
                    @Override
                    public void onShowMessage(DialogInterface dialogInterface, String s) {
                        if (s.equals("Ok")) {
                            dialogInterface.dismiss();
                        } else {
                            // Any button other than Ok saves with an empty customer code while
                            // keeping the typed name in NmLang.
                            dialogInterface.dismiss();
                            KdLang = "";
                            saveSchedule();
                        }
                    }
                });

            }
        } else {
            KdLang = itemSingle.KdLang;
            NmLang = itemSingle.NmLang;
            saveSchedule();
        }
    }

    /**
     * Create mode refuses with a toast when customer name, PIC, phone, agenda or planned date is
     * empty; the result field is optional, and edit mode makes no such check. A JSONException is
     * only printed, so no request is sent and the user sees nothing.
     */
    private void saveSchedule() {
        if (itemSingle ==null) {
            if (NmLang.equals("") || PIC.equals("") || PhoneNumber.equals("") || Agenda.equals("") || DatePlan.equals("")) {
                Toast.makeText(getContext(), "Please input fields", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject param = new JSONObject();
                param.put("KdLang", KdLang);
                param.put("NmLang", NmLang);
                param.put("PIC", PIC);
                param.put("PhoneNumber", PhoneNumber);
                param.put("Agenda", Agenda);
                param.put("DatePlan", DatePlan);
                param.put("Result", Result);
                // New schedules start with status 0, state 1 and an empty reference number.
                param.put("status", 0);
                param.put("state", 1);
                param.put("RefNumber", "");

                Sales.saveSchedule(getContext(), param, this);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else{
            try {
                JSONObject param = new JSONObject();
                param.put("KdLang", KdLang);
                param.put("NmLang", NmLang);
                param.put("PIC", PIC);
                param.put("PhoneNumber", PhoneNumber);
                param.put("Agenda", Agenda);
                param.put("DatePlan", DatePlan);
                param.put("Result", Result);
                // The update carries over the stored item's status, state, reference number and
                // ID; only the form values change.
                param.put("status", itemSingle.status);
                param.put("state", itemSingle.state);
                param.put("RefNumber", itemSingle.RefNumber);
                param.put("ScheduleID",  itemSingle.ScheduleID);
                Sales.updateSchedule(getContext(), param, this);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Edit mode fills every field from the item, applies the state and age rules, then applies the
     * creator rule, which overrides them. Create mode enables every input except the result and
     * shows the submit button.
     */
    private void initiateUI() {

        if (itemSingle != null) {
            mCustomer.setText(itemSingle.NmLang);
            mPic.setText(itemSingle.PIC);
            mNumber.setText(itemSingle.PhoneNumber);
            mDate.setText(itemSingle.DatePlan);
            mAgenda.setText(itemSingle.Agenda);
            mResult.setText(itemSingle.Result);
            mCrtby.setText("Created by : " + itemSingle.CrtBy);
            mDocNo.setText("Doc. Number : " + itemSingle.ScheduleID);
            if (itemSingle.RefNumber != null && !itemSingle.RefNumber.trim().equals("")) {
                mRefNo.setText("Revisit from : " + itemSingle.RefNumber);
                mRefNo.setVisibility(View.VISIBLE);
            } else {
                mRefNo.setVisibility(View.GONE);
            }

            // State 1 unlocks PIC, phone, date and agenda only within 24 hours of creation.
            // getDateDiff(now, created) is created minus now in whole days, truncated toward zero.
            // Created 5 hours ago gives -5 hours, which converts to 0 days and unlocks; created 30
            // hours ago gives -1 and locks the whole form.
            if (itemSingle.state == 1) {
                try {
                    Log.d("Difference", itemSingle.CrtDt);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    Date d1 = sdf1.parse(itemSingle.CrtDt);
                    Date d2 = new Date();

                    long diff = getDateDiff(d2, d1, TimeUnit.DAYS);
                    if (diff == 0) {
                        falseAllInput();
                        mPic.setEnabled(true);
                        mNumber.setEnabled(true);
                        mDate.setEnabled(true);
                        mAgenda.setEnabled(true);
                        mSubmit.setVisibility(View.VISIBLE);
                    } else {
                        falseAllInput();
                        mSubmit.setVisibility(View.GONE);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (itemSingle.state == 2) {
                try {
                    Log.d("Difference", itemSingle.UpdDt);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    Date d1 = sdf1.parse(itemSingle.UpdDt);
                    Date d2 = new Date();

                    long diff = getDateDiff(d2, d1, TimeUnit.DAYS);
                    if (diff == 0) {
                        falseAllInput();
                        mResult.setEnabled(true);
                        mSubmit.setVisibility(View.VISIBLE);
                    } else {
                        falseAllInput();
                        mSubmit.setVisibility(View.GONE);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Runs after the state rules, so a schedule created by another user is read-only with
            // no submit button, even inside the edit window.
            if (!itemSingle.CrtBy.trim().equals(Global.UserId.trim())){
                mCustomer.setEnabled(false);
                mPic.setEnabled(false);
                mNumber.setEnabled(false);
                mDate.setEnabled(false);
                mAgenda.setEnabled(false);
                mResult.setEnabled(false);
                mSubmit.setVisibility(View.GONE);
            }

        } else {
            mCustomer.setEnabled(true);
            mPic.setEnabled(true);
            mNumber.setEnabled(true);
            mDate.setEnabled(true);
            mAgenda.setEnabled(true);
            mResult.setEnabled(false);
            mSubmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Disables all six inputs; callers then re-enable the ones their rule allows and set the
     * submit button themselves.
     */
    private void falseAllInput(){
        mCustomer.setEnabled(false);
        mPic.setEnabled(false);
        mNumber.setEnabled(false);
        mDate.setEnabled(false);
        mAgenda.setEnabled(false);
        mResult.setEnabled(false);
    }

    /**
     * Returns date2 minus date1 in the given unit; TimeUnit.convert truncates toward zero, so any
     * gap shorter than one whole unit, in either direction, gives 0.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
    }

    /**
     * On success both lists are rebuilt in the same order, keeping their indexes paired, and a
     * threshold of 1 shows suggestions after the first typed character. On failure the lists keep
     * their previous contents.
     */
    @Override
    public void onGetCustomers(List<Sales.Customers> items, Exception e) {
        if (e == null){
            listCustomer.clear();
            listString.clear();
            for (Sales.Customers p : items){
                listString.add(p.NmLang);
                listCustomer.add(p);
            }

            adapter = new ArrayAdapter<>(getContext(), R.layout.list_spin2, listString);
            mCustomer.setAdapter(adapter);
            mCustomer.setDropDownBackgroundResource(R.drawable.spinner_background);
            mCustomer.setThreshold(1);
        }else{
            Helper.alert(getActivity(), "Get Customers", e.toString());
        }
    }

    /**
     * A successful create stores the returned schedule as both the static item and ownItem, then
     * reruns initiateUI, which switches the form to edit mode so the next submit sends an update.
     */
    @Override
    public void onSavedSchedule(Sales.Schedule item, Exception e) {
        if (e==null){
            itemSingle = item;
            ownItem = item;
            initiateUI();
        }else{
            Helper.alert(getActivity(),"Submit Schedule", e.toString());
        }
    }

    /**
     * A successful update only shows the returned message; the stored item and the form are not
     * changed here.
     */
    @Override
    public void onUpdateSchedule(String message, Exception e) {
        if (e==null){
            Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
        }else{
            Helper.alert(getActivity(),"Submit Schedule", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared item when this instance still owns it and is not being recreated.
        if (itemSingle == ownItem && !(getActivity() != null && getActivity().isChangingConfigurations())) {
            itemSingle = null;
        }
    }



    /**
     * Created in onCreateView and shared by both date field listeners.
     */
    private DatePickerDialog.OnDateSetListener dt;

    /**
     * Builds a full-screen dialog with no title, as wide as the display and as tall as the display
     * minus the action bar and status bar, anchored to the bottom. Example: a 1920-pixel display
     * height with a 168-pixel action bar and a 72-pixel status bar gives a 1680-pixel window.
     */
    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        final android.app.Dialog dialog = new android.app.Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int actionBarHeight = 0;
        TypedValue typedValue = new TypedValue();
        // When the theme defines no action bar size, its height stays 0 and only the status bar is
        // subtracted.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = size.x;
        lp.height = size.y-actionBarHeight-getStatusBarHeight();
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Looks up the platform status bar dimension by name; a missing resource yields identifier 0,
     * and the method then returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
