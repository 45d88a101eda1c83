/*
 * Lists the sales schedule entries for one day and moves each entry through its visit steps. The
 * day comes from today's date at start-up and from the collapsible calendar afterwards; mockData
 * requests the list from Sales, and onGetListSchedule draws it as a table. Tapping a row makes
 * openOptions build the labels allowed by the entry's status, state and timestamps. The chosen
 * label marks the entry visited, opens a result form, plans a revisit, calls the contact or opens
 * the detail screen. Updates and revisits report back through onUpdateSchedule and
 * onRevisitSchedule, which reload the calendar's selected day.
 */
package com.telvelia.phonebase;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.TableSalesScLayout;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.library.HelperPermission;
import com.telvelia.phonebase.library.collapsiblecalendarview.data.Day;
import com.telvelia.phonebase.library.collapsiblecalendarview.widget.CollapsibleCalendar;
import com.telvelia.phonebase.model.Sales;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenSalesActivity extends AppCompatActivity implements Sales.onGetListScheduleListener, Sales.onUpdateScheduleListener, Sales.onRevisitScheduleListener {

    private TextView mTitle;
    private RelativeLayout layoutReport;
    CollapsibleCalendar collapsibleCalendar;
    /**
     * Labels shown by the last option dialog. openOptions replaces the list, and its click handler
     * looks labels up by the tapped index, so this list and the dialog items must stay in the same
     * order.
     */
    List<String> opt    = new ArrayList<>();
    /**
     * Captured when the activity is constructed and only read afterwards, so the revisit picker
     * opens on that day rather than on the calendar's selection.
     */
    private Calendar calendar       = Calendar.getInstance();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ScreenSalesActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_sales_schedule2);

        Helper.detectAndLockOrentation(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Sales Activity");
        actionBar.setElevation(0);
        Helper.setStatusBar(this);

        layoutReport    = (RelativeLayout  ) findViewById(R.id.layar);
        mTitle          = (TextView ) findViewById(R.id.title);
        collapsibleCalendar = (CollapsibleCalendar)findViewById(R.id.calendarView);
        // Only day selection acts: it formats the chosen day and reloads the list, while the other
        // callbacks are empty.
        collapsibleCalendar.setCalendarListener(new CollapsibleCalendar.CalendarListener() {
            @Override
            public void onDaySelect() {
                Day day = collapsibleCalendar.getSelectedDay();
                Log.i(getClass().getName(), "Selected Day: "
                        + day.getYear() + "/" + (day.getMonth() + 1) + "/" + day.getDay());

                // getMonth is zero-based, so a month index of 2 becomes "03"; each part is
                // zero-padded to the yyyy-MM-dd shape also used at start-up.
                String date = String.format("%04d", day.getYear())+"-"+String.format("%02d", day.getMonth() + 1)+"-"+String.format("%02d", day.getDay());


                Log.i(getClass().getName(), "Selected Day: "+date);
                mockData(date);
            }

            @Override
            public void onItemClick(View v) {
            }

            @Override
            public void onDataUpdate() {
            }

            @Override
            public void onMonthChange() {
            }

            @Override
            public void onWeekChange(int position) {
            }
        });

        findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with no schedule item.
                ScreenSalesActivityDetail.startActivity(ScreenSalesActivity.this, null);
            }
        });

        // Today's date in the device's time zone, in the same yyyy-MM-dd form the calendar
        // callback builds.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        mockData(date);

        Helper.showInfoPage(this, getClass().getSimpleName());
    }

    /**
     * Sets the heading and asks Sales for that day's entries; the list arrives later in
     * onGetListSchedule.
     */
    private void mockData(String date){
        mTitle.setText("Review Schedule Activity on "+date);
        Sales.getListSchedule(this, date, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_spk_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.spk_refresh:

                break;
            case android.R.id.home:
                finish();
                break;

        }

        return true;
    }

    @Override
    public void onGetListSchedule(int isError, final List<Sales.Schedule> contentList, final Exception error) {
        if (error == null){
            // A non-empty list replaces whatever table was drawn before and hides the no-data
            // notice; an empty list clears the table and shows the notice.
            if (contentList.size() > 0) {
                findViewById(R.id.NoDataAlert).setVisibility(View.GONE);
                layoutReport.removeAllViews();

                TableSalesScLayout tbl  = new TableSalesScLayout(this, contentList, new TableSalesScLayout.onClickListener() {
                    @Override
                    public void onClicked(Sales.Schedule item) {
                        // A timestamp that fails to parse in openOptions ends up here, so no
                        // option dialog opens for that row.
                        try {
                            openOptions(item);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Log.d("Error Clicked", e.toString());
                        }
                    }
                });

                layoutReport.addView(tbl);
            }else{
                layoutReport.removeAllViews();
                findViewById(R.id.NoDataAlert).setVisibility(View.VISIBLE);
            }
        }else Helper.alert(this, "Report", error.toString());
    }

    private void openOptions(final Sales.Schedule item) throws ParseException {
        opt = new ArrayList<>();
        // The quoted Z is matched as literal text, so each stamp is read in the device's time
        // zone.
        SimpleDateFormat crtdt      = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        if (item.status == 0) {
            Date crtDt = crtdt.parse(item.CrtDt);
            // getDateDiff gives the stamp minus now, truncated to whole days, so 0 means the entry
            // was created less than 24 hours from now in either direction.
            int days    = (int) getDateDiff(new Date(), crtDt, TimeUnit.DAYS);

            if (days == 0) {
                opt.clear();
                opt.add("Edit Activity");
                opt.add("Visited");
            } else {
                opt.clear();
                opt.add("Visited");
            }
        }else if (item.status == 1){
            // With status 1 and a blank update stamp, the result can be entered. With a stamp a
            // day or more away, this branch adds no label.
            if (item.UpdDt.trim().equals("")) {
                opt.clear();
                opt.add("Input Result");
                opt.add("Edit Result");
            }
            else{
                Date crtDt = crtdt.parse(item.UpdDt);
                int days    = (int) getDateDiff(new Date(), crtDt, TimeUnit.DAYS);
                if (days == 0) {
                    opt.clear();
                    opt.add("Edit Result");
                    opt.add("Visit Ulang");
                }
            }
        }else if (item.state > 1){
            // This branch tests state rather than status and uses the update stamp: within a day
            // the result can still be edited, and later only a revisit is offered.
            Date crtDt = crtdt.parse(item.UpdDt);
            int days    = (int) getDateDiff(new Date(), crtDt, TimeUnit.DAYS);
            if (days == 0) {
                opt.clear();
                opt.add("Edit Result");
                opt.add("Visit Ulang");
            } else { 
                opt.clear();
                opt.add("Visit Ulang");
            }
        }
        // The call label, and View just below, are appended for every entry, so the dialog always
        // holds at least these two.
        opt.add("Hubungi kontak PIC");

        if (opt.size() > 0){
            opt.add("View");
            String[] options = new String[opt.size()];
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(opt.toArray(options), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Labels are matched by exact text, so a label renamed in the branches above
                    // must be renamed here too; Input Result and Edit Result open the same form.
                    if (opt.get(which).equals("Edit Activity")) {
                        ScreenSalesActivityDetail.startActivity(ScreenSalesActivity.this, item);
                    } else if (opt.get(which).equals("Visited")) {
                        visit(item);
                    } else if (opt.get(which).equals("Input Result")) {
                        inputResult(item);
                    } else if (opt.get(which).equals("Edit Result")) {
                        inputResult(item);
                    } else if (opt.get(which).equals("Visit Ulang")) {
                        revisit(item);
                    } else if (opt.get(which).equals("View")){
                        ScreenSalesActivityDetail.startActivity(ScreenSalesActivity.this, item);
                    } else if (opt.get(which).equals("Hubungi kontak PIC")){

                        // The call is placed only when validatePermission returns true.
                        if (!validatePermission()) return;

                        startCall(item);
                    } else {
                        Toast.makeText(ScreenSalesActivity.this, "Option not declaration", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            builder.setTitle("Select option");
            builder.show();
        }else{
            ScreenSalesActivityDetail.startActivity(ScreenSalesActivity.this, item);
        }
    }

    /**
     * Passes the CALL_PHONE permission to HelperPermission with request code 1000 and returns its
     * answer.
     */
    boolean validatePermission(){
        String[] permisions = {
                Manifest.permission.CALL_PHONE
        };

        return HelperPermission.requests(this, permisions, 1000);
    }

    private void startCall(Sales.Schedule item){
        Intent intent   = new Intent(Intent.ACTION_CALL);
        // Everything but digits is stripped, so spaces, dashes, brackets and a leading plus sign
        // are dropped from the dialled number.
        intent.setData(Uri.parse("tel:" + item.PhoneNumber.replaceAll("[^0-9]","")));

        // Starting ACTION_CALL without CALL_PHONE throws a SecurityException, so the permission is
        // checked again and the call is skipped silently when it is missing.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) return;

        startActivity(intent);
    }

    private void revisit(final Sales.Schedule item) {
        // The date listener is empty; the OK button set below reads the picker directly instead.
        final DatePickerDialog pickerDialog   = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) pickerDialog.getDatePicker().setLayoutMode(1);

        pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) dialog.cancel();
            }
        });

        pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {

                    dialog.cancel();
                    try {
                        // DatePicker months are zero-based, hence the +1; each part is zero-padded
                        // to build DatePlan as yyyy-MM-dd.
                        String sy   = String.format("%04d",pickerDialog.getDatePicker().getYear());
                        String sm   = String.format("%02d",pickerDialog.getDatePicker().getMonth()+1);
                        String sd   = String.format("%02d",pickerDialog.getDatePicker().getDayOfMonth());

                        JSONObject jsonObject   = new JSONObject();
                        jsonObject.put("ScheduleID", item.ScheduleID);
                        jsonObject.put("DatePlan", sy+"-"+sm+"-"+sd);
                        // The trimmed id goes as a separate argument, while the JSON keeps the id
                        // untrimmed; the outcome arrives in onRevisitSchedule.
                        Sales.revisitSchedule(ScreenSalesActivity.this, item.ScheduleID.trim(), jsonObject, ScreenSalesActivity.this);

                    }catch (Exception e){Helper.alert(ScreenSalesActivity.this, "Update error", e.getMessage());}
                }
            }
        });
        pickerDialog.show();
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns 0 when that resource is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void inputResult(final Sales.Schedule item){
        final Dialog dialog     = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Display mDisplay                = getWindowManager().getDefaultDisplay();
        final Point mDeviceSize         = new Point();
        mDisplay.getSize(mDeviceSize);

        // Height of the action bar, subtracted from the dialog height
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width        = WindowManager.LayoutParams.MATCH_PARENT;
        // Sized so the sheet, anchored at the bottom, stops below the action bar and the status
        // bar. For example, a 1920 px display with a 168 px action bar and a 72 px status bar
        // gives 1680 px.
        lp.height       = mDeviceSize.y - actionBarHeight - getStatusBarHeight();
        lp.gravity      = Gravity.BOTTOM;
        lp.windowAnimations = R.style.DialogAnimation;

        dialog.getWindow().setAttributes(lp);
        View view   = getLayoutInflater().inflate(R.layout.pop_result_sales, null);

        final TextInputEditText mResult = (TextInputEditText ) view.findViewById(R.id.result);
        // The submit handler below sends status 2 together with the Result, so an entry in that
        // status opens with its stored text for editing.
        if (item.status == 2) {
            mResult.setText(item.Result);
        }

        view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field keeps the form open and shows a toast. Otherwise the form closes
                // after the request, even when building the request threw.
                if (mResult.getText().toString().equals("")){
                    Toast.makeText(ScreenSalesActivity.this, "Please input field", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    JSONObject jsonObject   = new JSONObject();
                    jsonObject.put("ScheduleID", item.ScheduleID);
                    // A submitted result sets both status and state to 2, which openOptions later
                    // reads through its state branch to offer editing or a revisit.
                    jsonObject.put("status", 2);
                    jsonObject.put("state", 2);
                    jsonObject.put("Result", mResult.getText().toString());
                    Sales.updateSchedule(ScreenSalesActivity.this, jsonObject, ScreenSalesActivity.this);

                }catch (Exception e){Helper.alert(ScreenSalesActivity.this, "Update error", e.getMessage());}

                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void visit(Sales.Schedule item){
        try {
            JSONObject jsonObject   = new JSONObject();
            jsonObject.put("ScheduleID", item.ScheduleID);
            // Marks the entry visited by sending status 1; a JSONException is only printed, and
            // nothing is sent.
            jsonObject.put("status", 1);
            Sales.updateSchedule(this, jsonObject, this);

        }catch (JSONException e){e.printStackTrace();}
    }

    /**
     * Returns date2 minus date1. TimeUnit.convert truncates toward zero, so a gap of 25 hours
     * gives 1 day, 23 hours gives 0, and a date2 before date1 gives a negative count.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        long diffInMillies = date2.getTime() - date1.getTime();
        return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS);
    }

    @Override
    public void onUpdateSchedule(String isAvailbale, final Exception error) {
        if (error == null) {

            // Shows the response string, then reloads the list for the day currently selected on
            // the calendar so the new status is drawn.
            Toast.makeText(this, isAvailbale, Toast.LENGTH_SHORT).show();

            Day day = collapsibleCalendar.getSelectedDay();
            Log.i(getClass().getName(), "Selected Day: "
                    + day.getYear() + "/" + (day.getMonth() + 1) + "/" + day.getDay());

            String date = String.format("%04d", day.getYear())+"-"+String.format("%02d", day.getMonth() + 1)+"-"+String.format("%02d", day.getDay());
            mockData(date);
        } else Helper.alert(this, "Update Schedule", error.getMessage());
    }

    @Override
    public void onRevisitSchedule(final Sales.Schedule item, Exception error) {
        if (error == null){
            // Close reloads the selected day; the other button opens the detail screen for the
            // item returned with the revisit. The dialog is dismissed either way.
            com.telvelia.phonebase.library.Dialog.showMessage(this, "Schedule berhasil di revisit : \n\n No. Schecule : "+item.ScheduleID.trim()+"\n\nSilahkan update data jika diperlukan", "Update", "Close", new com.telvelia.phonebase.library.Dialog.IShowMessage() {
                @Override
                public void onShowMessage(android.content.DialogInterface dialog, String index) {
                    if (index.equals("Close")){
                        Day day = collapsibleCalendar.getSelectedDay();
                        String date = String.format("%04d", day.getYear())+"-"+String.format("%02d", day.getMonth() + 1)+"-"+String.format("%02d", day.getDay());

                        mockData(date);
                    }else ScreenSalesActivityDetail.startActivity(ScreenSalesActivity.this, item);

                    dialog.dismiss();
                }
            });
        }else{
            Helper.alert(this, "Revisit Schedule", error.getMessage());
        }
    }
}
