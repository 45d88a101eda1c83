/*
 * Collects static utilities used across the app: preference reads and writes against one
 * SharedPreferences file reached through AppMain.getContext(), dialogs and keyboard control for an
 * Activity, storage and file helpers, JSON field readers with defaults, and hashing and XOR-based
 * signature builders. Most methods stand alone, but several share state. The preference helpers
 * back checkDept, checkSales and showInfoPage. muteStream saves volumes into static fields that
 * restoreStream later writes back, and getDeviceId and getApplicationName cache their first result
 * for the life of the process. FormatDecimal delegates to FormatCurrency, getRemovableStorage
 * falls back to getExtSdCardPaths, and detectAndLockOrentation combines getOrientation with
 * lockOrientation, while the two nested interfaces carry callbacks from the search menu item and
 * the barcode receiver back to the caller.
 */
package com.telvelia.phonebase.library;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.google.android.gms.internal.zzahn;
import com.telvelia.phonebase.AppMain;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.setting.Const;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static except getImageString, so apart from that method the class is used
 * without creating instances.
 */
public class Helper {
    /**
     * Format a double as decimal string
     *
     * @param value     : double
     * @param precision : int
     * @return String
     */
    public static String FormatDecimal(double value, int precision) {
        // An empty country makes FormatCurrency add no currency symbol; e.g. value 1234.5678 with
        // precision 2 gives "1,234.57", since fraction digits are capped at 2 and grouping uses a
        // comma.
        return FormatCurrency("", value, precision);
    }
    /**TAG**/
    static final String TAG = "Helper";
    /*Alarm Component*/
    private static int volRing, volSystem, volAlarm;
    /*Animation Component*/
    public final static Animation mEnterAnimation = new AlphaAnimation(0F, 1F);
    /**
     * Shared fade-out instance, configured and returned by getmExitAnimation in the same way.
     */
    public final static Animation mExitAnimation = new AlphaAnimation(1F, 0F);
    /**
     * This method to convert bitmap image to String
     *
     * @param b : bitmap image
     * @return String image
     */
    public static String getStringImage(Bitmap b) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps JPEG loss lowest; any alpha channel is dropped because JPEG has none.
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        // Base64.DEFAULT wraps lines, so the result contains newline characters, which the DEFAULT
        // decoder in getImageString accepts.
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    /**
     * Method internal getting input Method Manager
     *
     * @param yourparentactivity : Activity
     * @return InputMethodManager
     */
    public static InputMethodManager Imm(Activity yourparentactivity) {
        // Returns the input method service for the given activity; the caller must pass a live
        // Activity.
        return (InputMethodManager) yourparentactivity.getSystemService(yourparentactivity.INPUT_METHOD_SERVICE);
    }

    /**
     * Method internal checking user role access by role ID
     *
     * @param id_dept : int
     * @return boolean
     */
    public static boolean checkDept(String id_dept) {
        // Compares against the department stored under SHARED_USER_DEPT; with nothing stored, the
        // empty default only matches an empty id_dept, and a null argument gives false.
        String txt_dept = readString("SHARED_USER_DEPT", "");
        if (txt_dept.equals(id_dept))
            return true;
        else
            return false;
    }

    /**
     * Method internal checking sales access by role ID
     *
     * @return boolean
     */
    public static boolean checkSales() {
        // True when SHARES_IS_SALES is missing or stored as an empty string, false for any other
        // stored value.
        String id_sales = readString("SHARES_IS_SALES", "");
        if (id_sales.equals(""))
            return true;
        else
            return false;
    }

    /**
     * This method to convert String to Bitmap or image
     *
     * @param imageString : String image
     * @return Bitmap image
     */
    public Bitmap getImageString(String imageString) {
        // Flag 0 is Base64.DEFAULT; a malformed string throws and yields null, and bytes that are
        // not a decodable image also give null from decodeByteArray.
        try {
            byte[] decodedByte = Base64.decode(imageString, 0);
            return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Get instance front camera
     *
     * @return Camera
     */
    public static Camera getFrontFacingCamera() {
        Camera cam = null;
        Camera.CameraInfo ci = new Camera.CameraInfo();

        // Checks every camera index and tries to open any that faces front; the result is null
        // when no front camera exists or opening throws, for example while another app holds it.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, ci);
            if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cam = Camera.open(i);
                    Log.i(TAG, "Camera open ");
                } catch (RuntimeException e) {
                    Log.e(TAG, "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }

        return cam;
    }

    /**
     * Check service is running or not by class
     *
     * @param serviceClass : Class
     * @return boolean
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services; a match is by the fully qualified class
        // name of the service component.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Method to get error message
     *
     * @param context
     * @param msg
     */
    public static void showError(Context context, final String msg) {
        // Shows a modal dialog whose negative button only dismisses it; the context must be able
        // to host a dialog, such as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Error").setMessage(msg).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Method to get error Exception message
     *
     * @param context
     * @param exception
     * @param throwable
     */
    public static void showError(Context context, Exception exception, Throwable throwable) {
        String msg;
        final String title;
        // The exception wins when both are given; at least one must be non-null, since the
        // throwable branch calls toString on it.
        if (exception != null) {
            msg = exception.toString();
            title = "Error Exception";
        } else {
            title = "Error Throwable";
            msg = throwable.toString();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(msg).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Method to review application is active or not
     *
     * @param context : Context of Activity, ie. MainActivity.this
     * @return boolean
     */
    public static boolean isActivityRunning(Activity context) {
        // True only while the window's root view is attached and visible, which alert uses to
        // avoid building dialogs over a hidden activity.
        return context.getWindow().getDecorView().getRootView().isShown();
    }

    /**
     * Method to hide soft keyboard
     *
     * @param activity : Context of Activity, ie. MainActivity.this;
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = activity.getCurrentFocus();
        // With no focused view a fresh unattached View stands in; its window token is null, but
        // the call still runs without a NullPointerException.
        if (v == null) v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Method alert dialog information
     *
     * @param context
     * @param title
     * @param message
     */
    public static void alert(Activity context, String title, String message) {
        // Strips the prefix that Exception.toString() adds, leaving a space; e.g.
        // "java.lang.Exception: Timeout" becomes " Timeout". Status 0 selects the info icon.
        alert(context, title, message.replace("java.lang.Exception: ", " "), 0);
    }

    /**
     * Method to show alert almost same with toast in android.
     *
     * @param context
     * @param title
     * @param message
     * @param status-this is icon to show alert. Failure=1,OtherInformation=other
     */
    public static void alert(Activity context, String title, String message, int status) {

        int ico;
        // Returns silently when the activity's window is not shown, so no dialog is built for it.
        if (!isActivityRunning(context))
            return;
        else
            ico = (status == 1 ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info);

        final Drawable icon = context.getResources().getDrawable(ico);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(message).setIcon(icon).setNegativeButton("", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Set default time
     *
     * @param time : String
     * @return Date
     */
    public static Date convertTime(String time) {
        TimeZone tz = Calendar.getInstance().getTimeZone();

        // The trailing Z requires a numeric offset such as +0700 right after the seconds, and that
        // offset fixes the instant; input without it fails to parse and the method returns null.
        final String OLD_FORMAT = "yyyy-MM-dd HH:mm:ssZ";
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        sdf.setTimeZone(tz);
        Date d = null;
        try {
            d = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Set display size factor to get convert dp unit
     *
     * @param dp      : float to convert
     * @param context : Context
     * @return : float result
     */
    public static float dp2Px(float dp, Context context) {
        Resources r = context.getResources();
        // densityDpi divided by DENSITY_DEFAULT (160) is the scale factor; e.g. 10 dp on a 480 dpi
        // screen gives 10 * 3 = 30 px. The result is not rounded.
        return dp * ((float) r.getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Get application path internal
     *
     * @return String
     */
    public static String getPathInternal() {
        // Private data directory of the app package, taken from the application context that
        // AppMain holds.
        return AppMain.getContext().getApplicationInfo().dataDir;
    }

    /**
     * Get application path external
     *
     * @return String
     */
    public static String getPathExternal() {
        // Root of the primary external storage as an absolute path.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Function to copy file streaming from asset
     *
     * @param filename    : String
     * @param destination : String
     * @return boolean
     */
    public static boolean copyFileFromAsset(String filename, String destination) {
        int count;
        AssetManager assetManager = AppMain.getContext().getAssets();
        try {
            File out = new File(destination);
            // FileOutputStream truncates an existing destination and throws FileNotFoundException
            // when its parent directory is missing, which ends in the false return.
            FileOutputStream myOutput = new FileOutputStream(out);

            InputStream myInput = assetManager.open(filename);
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1; any I/O error is printed and
            // reported as false.
            while ((count = myInput.read(buffer)) != -1)
                myOutput.write(buffer, 0, count);

            myInput.close();
            myOutput.flush();
            myOutput.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parameter urlPath and thumbPath
     *
     * @param urlPath   : String
     * @param thumbPath : String
     */
    public static void genThumbnail(String urlPath, String thumbPath) {
        // MINI_KIND asks for a reduced-size frame; when no frame can be extracted
        // createVideoThumbnail returns null, and the exception from compress lands in the catch
        // below.
        Bitmap bMap = ThumbnailUtils.createVideoThumbnail(urlPath, android.provider.MediaStore.Video.Thumbnails.MINI_KIND);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(thumbPath);
            bMap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes again in finally so the stream is released even when compress or flush
            // throws; closing an already closed FileOutputStream has no effect.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Method to check network available
     *
     * @param context
     * @return boolean
     */
    public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // && binds tighter than ||, so the result is true when either the mobile or the Wi-Fi
        // network reports CONNECTED.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;

    }

    /**
     * Method intent iterate
     *
     * @param intent
     */
    public static void dumpIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Logs nothing when the intent has no extras; otherwise one key=value line per extra,
        // using each value's string form.
        if (!(bundle == null)) {
            Set<String> keys = bundle.keySet();
            Iterator<String> it = keys.iterator();
            StringBuilder s = new StringBuilder();
            s.append("IntentDump \n\r").append("");
            while (it.hasNext()) {
                String key = it.next();
                s.append(key).append("=").append(bundle.get(key)).append( "\n\r");
            }
            s.append("");

            Log.i(TAG, s.toString());

        }
    }

    /**
     * Method Progress Dialog
     *
     * @param context
     * @return ProgressDialog
     */
    public static ProgressDialog progressDialog(Context context) {
        // The caller shows and dismisses the returned dialog; being cancelable, it closes on back
        // press, and the custom drawable replaces the default spinner.
        ProgressDialog dialog = new ProgressDialog(context,R.style.ThemeAlert);
        dialog.setCancelable(true);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Large);
        dialog.setIndeterminate(true);
        dialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.custom_progress));
        return dialog;
    }

    /**
     * Method to set socket timeout
     *
     * @param i
     * @return RetryPolicy
     */
    public static RetryPolicy setSocketTimeOut(int i) {
        // Volley's DefaultRetryPolicy takes timeout, retries and multiplier: i ms, one retry,
        // multiplier 1.0, so the retry waits twice as long; e.g. i = 5000 gives 5000 ms then 10000
        // ms.
        return new DefaultRetryPolicy(i, 1, 1.0F);
    }

    /**
     * Method internet connection checking
     *
     * @return String
     */
    public static String checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) AppMain.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnected();
        // Null means the active network is connected and a user-facing message means it is not, so
        // callers test for null rather than a boolean.
        return (isConnected ? null : "You don't have connection.");

    }

    /**
     * Method internal add menu search text
     *
     * @param context  : Context
     * @param menu     : Menu
     * @param listener : onQueryTextListener
     * @return MenuItem
     */
    public static MenuItem AddMenuSearch(Context context, Menu menu, final onQueryTextListener listener) {

        Drawable iconDraw = context.getResources().getDrawable(R.drawable.ic_search);
        // setTint exists from API 21; on older versions the icon keeps its own colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconDraw.setTint(context.getResources().getColor(R.color.colorIcons));
        }

        // Group, id and order are all 0, so the item arrives with id 0 in the activity's menu
        // callbacks.
        MenuItem menuItem = menu.add(0, 0, 0, "Search");
        menuItem
                .setIcon(iconDraw)
                .setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);

        final SearchView searchView = new SearchView(context);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // One timer per listener, replaced on each text change, so at most one pending
            // callback exists at a time.
            private Timer timer = new Timer();
            private final long DELAY = 1500; // milliseconds

            @Override
            public boolean onQueryTextSubmit(String query) {
                listener.onSubmit(query);
                // Returning false lets SearchView run its default submit handling after the
                // callback.
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Cancelling the previous timer drops its pending task, so only the last change in
                // a burst reaches onKetik; e.g. typing "a", "ab", "abc" less than 1500 ms apart
                // delivers only "abc", 1500 ms after the last keystroke.
                timer.cancel();
                timer = new Timer();
                // current lets the task cancel its own timer after its single run, ending that
                // timer's background thread even if the field has since been replaced.
                final Timer current = timer;
                timer.schedule(new TimerTask() {
                                   @Override
                                   public void run() {
                                       current.cancel();
                                       // The task runs on the Timer thread; the listener call is
                                       // handed to zzahn.runOnUiThread instead of being made
                                       // directly from that thread.
                                       zzahn.runOnUiThread(new Runnable() {
                                           public void run() {
                                               listener.onKetik(newText);

                                           }
                                       });

                                   }
                               },
                        DELAY
                );
                return false;
            }
        });


        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search view reports an empty query through onSubmit.
                listener.onSubmit("");
                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the search view reports whatever query it currently holds.
                listener.onSubmit(searchView.getQuery().toString());
            }
        });
        // The SearchView becomes the item's action view, shown when the search icon is tapped.
        menuItem.setActionView(searchView);
        return menuItem;
    }

    /**
     * Method to read preferences save in phone device
     *
     * @param key    : Tag of class
     * @param defstr : default string
     * @return String
     */
    public static String readString(String key, String defstr) {
        // Every preference helper here uses the single file named by Const.SHARED_PREFERENCES
        // through the application context, so values written by one are read by the others.
        return AppMain.getContext().getSharedPreferences(Const.SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getString(key, defstr);
    }
    public static List<String> readStringArray(String key) {
        Set<String> list = AppMain.getContext()
                .getSharedPreferences(Const.SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getStringSet(key, null);
        // Returns null, not an empty list, when the key is absent; the list is a copy in the set's
        // iteration order, which need not match the order written.
        return list != null ? new ArrayList<>(list) : null;
    }

    /**
     * Method to read preferences save in phone device
     *
     * @param key : Tag of class
     * @param def : default integer
     * @return int
     */
    public static int readInt(String key, int def) {
        return AppMain.getContext().getSharedPreferences(Const.SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getInt(key, def);
    }

    /**
     * Method to read preferences save in phone device
     *
     * @param key : Tag of class
     * @param def : default boolean
     * @return boolean
     */
    public static boolean readBoolean(String key, boolean def) {
        return AppMain.getContext().getSharedPreferences(Const.SHARED_PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(key, def);
    }

    /**
     * Method to save string preferences
     *
     * @param key : Tag of class
     * @param str : String
     */
    public static void writeString(String key, String str) {
        SharedPreferences.Editor edit = AppMain.getContext().getSharedPreferences(Const.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
        // apply updates the in-memory values at once and writes to disk asynchronously, so a
        // readString right after already sees the new value.
        edit.putString(key, str).apply();
    }

    public static void writeStringArray(String key, List<String> stringList) {
        SharedPreferences.Editor edit = AppMain.getContext().getSharedPreferences(Const.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
        // Stored as a set, so duplicates collapse and order is lost; e.g. [b, a, b] reads back as
        // two items in unspecified order. A null list throws from the HashSet constructor.
        edit.putStringSet(key, new HashSet<>(stringList)).apply();
    }

    /**
     * Method to save boolean preferences
     *
     * @param key : Tag of class
     * @param var : var boolean
     */
    public static void writeBoolean(String key, boolean var) {
        SharedPreferences.Editor edit = AppMain.getContext().getSharedPreferences(Const.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, var).apply();
    }

    /**
     * Method to save integer preferences
     *
     * @param key : Tag of class
     * @param var : var integer
     */
    public static void writeInt(String key, int var) {
        SharedPreferences.Editor edit = AppMain.getContext().getSharedPreferences(Const.SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
        edit.putInt(key, var).apply();
    }

    /**
     * Method to clear all phone shared preferences
     */
    public static void clearPref() {
        Log.i(TAG, "Clear data preferences");
        SharedPreferences settings = AppMain.getContext().getSharedPreferences(Const.SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in the file, including the user id and department read elsewhere in
        // this class.
        editor.clear();
        // commit writes synchronously, unlike apply in the write helpers, so the file is cleared
        // before this method returns.
        editor.commit();
    }

    /**
     * Method external Storage
     *
     * @param context : Context
     * @return String[]
     */
    public static String[] getRemovableStorage(Context context) {
        Log.d(TAG, "getStorageDirectories");
        ArrayList<String> dirs = new ArrayList<String>();
        BufferedReader bufReader = null;
        try {
            // Each /proc/mounts line is space-separated, with the device first and the mount point
            // second.
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = bufReader.readLine()) != null) {
                Log.d(TAG, "lineRead: " + line);

                String[] tokens = line.split(" ");
                // The primary external storage mount point is kept whenever its path appears as a
                // mount point.
                if (tokens[1].equals(Environment.getExternalStorageDirectory().getPath())) {
                    dirs.add(tokens[1]);
                    Log.d(TAG, "gesd split 1: " + tokens[1]);
                } else if (tokens[0].contains("/dev/block/")
                        && !tokens[0].contains("/dev/block/mtdblock")
                        && tokens[1].contains("")
                        && !tokens[1].contains("/secure")
                        && !tokens[1].contains("")) {
                    File f = new File(tokens[1]);
                    if (f.exists() && f.isDirectory() && f.canRead() && f.canWrite())
                        dirs.add(tokens[1]);
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // Read errors are swallowed; entries collected before the error are still used.
            if (bufReader != null)
                try {
                    bufReader.close();
                } catch (IOException e) {
                }
        }
        // Falls back to the app-directory scan when /proc/mounts yields nothing.
        if (dirs.size() == 0) {
            return getExtSdCardPaths(context);
        } else {
            String[] str = new String[dirs.size()];
            for (int i = 0; i < dirs.size(); i++) {
                str[i] = dirs.get(i);
            }
            return str;
        }
    }

    /**
     * Method to get external SdCard path
     *
     * @param context : Context
     * @return String
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getExtSdCardPaths(Context context) {
        Log.i(TAG, "getExtSdCardPaths");
        List<String> paths = new ArrayList<>();
        // getExternalFilesDirs gives one app directory per storage volume; null entries are
        // unavailable volumes, and the entry equal to getExternalFilesDir is the primary one, so
        // it is skipped.
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null && !file.equals(context.getExternalFilesDir("external"))) {
                // Cutting at "/Android/data" turns the app directory into the volume root, e.g.
                // <root>/Android/data/<package>/files/external becomes <root>.
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("AmazeFileUtils", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                    File f = new File(path);
                    File[] fs = f.listFiles();
                    Log.i(TAG, "\tpath " + path);
                    //Skip listing when the path can't be read
                    if (fs != null) {
                        for (File ff : fs) {
                            Log.i(TAG, "\t\t" + ff.getName());
                        }
                    }

                }
            }
        }
        // With no secondary volume found, a fixed path is returned so callers always get at least
        // one entry, whether or not it exists.
        if (paths.isEmpty()) paths.add("/storage/sdcard1");
        return paths.toArray(new String[0]);
    }

    /**
     * Method Alarm Helper
     *
     * @param context : Context
     */
    public static void muteStream(Context context) {

        AudioManager audiomanage = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // Saves current levels before zeroing them; calling muteStream twice in a row overwrites
        // the saved levels with 0, so restoreStream would then leave the streams silent.
        volRing = audiomanage.getStreamVolume(AudioManager.STREAM_RING);
        volSystem = audiomanage.getStreamVolume(AudioManager.STREAM_SYSTEM);
        volAlarm = audiomanage.getStreamVolume(AudioManager.STREAM_ALARM);

        // Flags 0 means no volume UI is shown and no sound is played for the change.
        audiomanage.setStreamVolume(AudioManager.STREAM_RING, 0,
                0);
        audiomanage.setStreamVolume(AudioManager.STREAM_SYSTEM, 0,
                0);
        audiomanage
                .setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);

    }

    /**
     * Method Alarm Helper
     *
     * @param context : Context
     */
    public static void restoreStream(Context context) {

        AudioManager audiomanage = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        // Writes back the levels captured by the last muteStream in this process; the static
        // fields do not survive the process ending.
        audiomanage.setStreamVolume(AudioManager.STREAM_RING, volRing, 0);
        audiomanage.setStreamVolume(AudioManager.STREAM_SYSTEM, volSystem,
                0);
        audiomanage.setStreamVolume(AudioManager.STREAM_ALARM, volAlarm,
                0);

    }

    /**
     * Cached application name
     */
    private static String appName;

    /**
     * This method is to get application Name
     *
     * @param context : Context
     * @return String appName
     */
    public static String getApplicationName(Context context) {
        // Computed once per process and later calls ignore the context, so a locale change after
        // the first call keeps the old name. labelRes 0 means the label is literal text, read from
        // nonLocalizedLabel.
        if (appName == null) {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
        }
        return appName;
    }

    /**
     * Method to set Locale String
     *
     * @param context : Context
     * @param lang    : String language
     */
    public static void setLocale(Context context, String lang) {
        // A locale built from a language code alone, e.g. "en" with no country, is written into
        // the shared Configuration of the context's resources; views already drawn keep their text
        // until reloaded.
        Locale myLocale = new Locale(lang);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Get mEnterAnimation instance
     */
    public static Animation getmEnterAnimation() {
        // Sets duration and fill on the shared instance on every call; fillAfter keeps the final
        // alpha of 1 after the 600 ms run instead of snapping back.
        mEnterAnimation.setDuration(600);
        mEnterAnimation.setFillAfter(true);
        return mEnterAnimation;
    }

    /**
     * Get mExitAnimation instance
     */
    public static Animation getmExitAnimation() {
        // Same as the enter getter but fading 1 to 0, so a view faded out this way stays
        // transparent while keeping its layout space.
        mExitAnimation.setDuration(600);
        mExitAnimation.setFillAfter(true);
        return mExitAnimation;
    }

    /**
     * Cached device ID
     */
    private static String _deviceId = null;

    /**
     * Method UUID is identification generated from device ID, SIM serial & Android ID
     *
     * @return device ID
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId() {
        // Cached after the first successful encode; if encoding failed the field stays null and
        // the IDs are read again on the next call.
        if (_deviceId != null) return _deviceId;
        final TelephonyManager tm = (TelephonyManager) AppMain.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // String concatenation turns a null result into the text "null", which still hashes; these
        // telephony calls need READ_PHONE_STATE, which the lint suppression hides.
        final String tmDevice = "" + tm.getDeviceId();
        final String tmSerial = "" + tm.getSimSerialNumber();
        final String androidId = "" + Settings.Secure.getString(
                AppMain.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The high 64 bits come from the Android ID hash; the low 64 combine the device ID hash
        // shifted into the top 32 bits with the SIM serial hash, so equal inputs always give the
        // same UUID.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice
                .hashCode() << 32) | tmSerial.hashCode());
        try {
            // URL-encoding leaves a UUID string unchanged because it holds only hex digits and
            // hyphens.
            _deviceId = URLEncoder.encode(deviceUuid.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return _deviceId;

    }


    /**
     * Method to format currency
     *
     * @param country  : country name
     * @param value    : float to convert currency
     * @param fraction : int to convert length integer
     * @return String
     */
    public static String FormatCurrency(final String country, final double value, int fraction) {

        // Currency pattern for Locale.ENGLISH whose symbols are replaced below, so only the
        // country argument decides the prefix; a null country throws in the switch.
        DecimalFormat format = (DecimalFormat) DecimalFormat.getCurrencyInstance(Locale.ENGLISH);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        format.setMaximumFractionDigits(fraction);
        switch (country) {
            // Empty and "indonesia" behave alike: no symbol, '.' decimal and ',' grouping; e.g.
            // 1500000.4 with fraction 0 gives "1,500,000".
            case "":
                symbols.setCurrencySymbol("");
                symbols.setMonetaryDecimalSeparator('.');
                symbols.setGroupingSeparator(',');
                format.setDecimalFormatSymbols(symbols);
                return format.format(value);
            case "indonesia":
                symbols.setCurrencySymbol("");
                symbols.setMonetaryDecimalSeparator('.');
                symbols.setGroupingSeparator(',');
                format.setDecimalFormatSymbols(symbols);
                return format.format(value);
            default:
                // Any other country string becomes the prefix followed by a space, e.g. "USD" with
                // 1234.25 and fraction 2 gives "USD 1,234.25".
                symbols.setCurrencySymbol(country + " ");
                symbols.setMonetaryDecimalSeparator('.');
                symbols.setGroupingSeparator(',');
                format.setDecimalFormatSymbols(symbols);
                return format.format(value);
        }
    }


    /**
     * Method internal getting orientation configuration
     *
     * @param activity : Activity
     * @return int orientation
     */
    @SuppressWarnings("deprecation")
    public static int getOrientation(Activity activity) {
        activity.getRequestedOrientation();
        int orientation;
        // Map the current display rotation to a screen orientation
        switch (((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation()) {
            // Rotation is mapped as if the natural orientation were portrait; ROTATION_270 and any
            // other value fall through to reverse landscape.
            case Surface.ROTATION_0:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
        }
        return orientation;
    }

    public static void lockOrientation(Activity activity, int orientation) {
        // Fixes the activity to the given ActivityInfo orientation until another request replaces
        // it.
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Method to set StatusBar color
     *
     * @param activity : Activity
     */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the translucent flag cleared for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(activity.getResources().getColor(R.color.colorStatusBar));
        }
    }

    public static void detectAndLockOrentation(Activity activity) {
        // getOrientation only returns these four values, so the activity is always locked to the
        // orientation it is currently shown in.
        switch (getOrientation(activity)) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                lockOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                lockOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                lockOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                lockOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
        }
    }

    /**
     * Method to inject that will notifier barcode event listening.
     *
     * @param context  : Context
     * @param listener : BarcodeListener
     * @return the receiver, for the caller to unregister when it stops
     */
    public static BroadcastReceiver registerBroadcastReceiver_Barcode(Context context, final BarcodeListener listener) {
        IntentFilter scanFilter = new IntentFilter();
        // Only intents with this action reach the receiver; the action check in onReceive repeats
        // the filter.
        scanFilter.addAction("com.android.server.scannerservice.broadcast");
        //Give this receiver the highest priority.
        scanFilter.setPriority(Integer.MAX_VALUE);

        BroadcastReceiver scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.android.server.scannerservice.broadcast")) {
                    // The scanned text comes from the scannerdata extra and is null if the sender
                    // omits it.
                    String rawScanData = intent.getStringExtra("scannerdata");


                    Log.d(TAG, "barcode received : " + rawScanData);
                    listener.onBarcodeReceived(rawScanData);
                }

            }
        };

        // Registered on the given context, so the caller must unregister the returned receiver on
        // that same context, or the listener stays reachable.
        context.registerReceiver(scanReceiver, scanFilter);
        return scanReceiver;
    }

    /**
     * Method to generate hash password
     *
     * @param str - String
     * @return String
     */
    public static String Sha256(String str) {
        byte data[] = null;
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            // getBytes uses the platform default charset, UTF-8 on Android. The 32-byte digest
            // gives 44 Base64 characters with one '=' pad, and trim removes the newline that
            // Base64.DEFAULT appends.
            messageDigest.update(str.getBytes());
            data = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return Base64.encodeToString(data, Base64.DEFAULT).trim();
    }

    /**
     * Method to generete hash password
     *
     * @param pass - String
     * @return String
     */
    public static String genHash(String pass, String key) {
        // pass fills data_key and key fills data_src.
        byte[] data_key = pass.getBytes();
        byte[] data_src = key.getBytes();
        byte[] result_array;
        boolean ver = false;
        // The longer input sets the result length and the shorter repeats; e.g. pass "abcd" and
        // key "xy" give four bytes a^x, b^y, c^x, d^y. The shorter input must be non-empty, since
        // j % 0 throws ArithmeticException.
        if (data_key.length >= data_src.length) {
            ver = true;
            result_array = new byte[data_key.length];
        } else {
            result_array = new byte[data_src.length];
        }

        for (int j = 0; (j) < result_array.length; j++) {
            byte data_butest1 = 0, data_butest2 = 0;
            if (ver) {
                data_butest1 = data_key[j];
                data_butest2 = data_src[j % data_src.length];
            } else {
                data_butest1 = data_key[j % data_key.length];
                data_butest2 = data_src[j];
            }
            result_array[j] = (byte) (data_butest1 ^ data_butest2);
        }
        String str = null;
        try {
            // The XOR result is hashed, so the output is always 44 Base64 characters whatever the
            // input lengths.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(result_array);
            str = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT).trim();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }
    public static String genSignature(String Uid, String timestamp) {
        // Besides returning null here, timestamp must be Base64 text; its decoded bytes are XORed
        // with the Uid bytes exactly as genHash does, but without hashing.
        if (timestamp == null) return null;
        byte[] data_key = Uid.getBytes();
        byte[] data_src = Base64.decode(timestamp, Base64.DEFAULT);
        byte[] result_array;
        boolean ver = false;
        if (data_key.length >= data_src.length) {
            ver = true;
            result_array = new byte[data_key.length];
        } else {
            result_array = new byte[data_src.length];
        }

        for (int j = 0; (j) < result_array.length; j++) {
            byte data_butest1, data_butest2;
            if (ver) {
                data_butest1 = data_key[j];
                data_butest2 = data_src[j % data_src.length];
            } else {
                data_butest1 = data_key[j % data_key.length];
                data_butest2 = data_src[j];
            }
            result_array[j] = (byte) (data_butest1 ^ data_butest2);
        }
        // Output length follows the longer input: an 8-byte Uid with a 4-byte decoded timestamp
        // gives 8 bytes, which is 12 Base64 characters.
        return Base64.encodeToString(result_array, Base64.DEFAULT).trim();
    }

    public static void showInfoPage(Activity activity, String title) {
        // The overlay is added only when the show_page_info preference is true, and each call adds
        // another view.
        boolean shw_page = Helper.readBoolean("show_page_info", false);
        if (shw_page) {
            int padding = 5;
            RelativeLayout.LayoutParams rlparam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            final String USER_ID = readString("userId", "");
            //Add title and UserId after
            TextView page = new TextView(activity);
            page.setText(title + "     " + USER_ID);
            // setTextSize reads the value as sp, so the size scales with density: 4 becomes 12 sp
            // on a 480 dpi screen.
            page.setTextSize(Helper.dp2Px(4, activity));
            page.setTypeface(page.getTypeface(), Typeface.ITALIC);
            page.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryLight));
            page.setLayoutParams(rlparam);
            //Adding RelativelayLout
            RelativeLayout rl = new RelativeLayout(activity);
            rl.setPadding(padding, padding, padding, padding);
            rl.addView(page);
            // addRule with 0 removes the left and top rules, leaving the bar pinned right and
            // bottom; the same params object serves the text view, the layout and addContentView.
            rlparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            rlparam.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            rlparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rl.setLayoutParams(rlparam);
            activity.addContentView(rl, rlparam);
        }
    }
    public static void senBroadCast(final Context context, String REFRESH_DATA, String string){

    }
    /**
     * Method internal to deleting file or directory
     *
     * @param context : Context
     * @param file    : File
     */
    public static void deleteFile(Context context, File file) {
        try {
            // Any exception is printed and the result of deleteDir is dropped, so callers cannot
            // tell whether deletion succeeded.
            Helper.deleteDir(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method internal to deleting directory
     *
     * @param path : File
     * @return boolean
     */
    public static boolean deleteDir(File path) {
        if (path != null && path.isDirectory()) {
            String[] children = path.list();
            // Depth-first: each child is deleted before its parent, and the first failure stops
            // the walk with false, leaving the remaining entries in place.
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(path, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory is now empty so delete it
            return path.delete();
        } else if (path != null && path.isFile()) {
            return path.delete();
        } else {
            // A null or nonexistent path gives false.
            return false;
        }
    }



    /**
     * Method internal - Check url exists or not
     *
     * @param URLName - String
     * @return boolean
     */
    public static boolean exists(String URLName) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(URLName).openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(3000);
            // Network I/O; on the main thread Android throws NetworkOnMainThreadException, which
            // the catch turns into false. Only the 3000 ms connect timeout is set, and only HTTP
            // 200 counts, so a 204 or 404 gives false.
            con.connect();
            return con.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Method JSON String
     *
     * @param name => String
     * @param json => Json object
     * @return String
     */
    public static String jsonString(String name, JSONObject json) throws JSONException {
        String _str = "";
        // An absent key and JSON null both give the empty string; other values come back as text,
        // e.g. 12 gives "12".
        if (json.has(name) && !json.isNull(name))
            _str = json.getString(name);
        return _str;
    }

    /**
     * Method JSON boolean
     *
     * @param name => String
     * @param json => Json object
     * @return boolean
     */
    public static boolean jsonBoolean(String name, JSONObject json) throws JSONException {
        boolean b = false;
        if (json.has(name) && !json.isNull(name)) {
            // getBoolean accepts boolean values and the strings "true" and "false" in any case;
            // anything else throws JSONException.
            b = json.getBoolean(name);
        }
        return b;
    }

    /**
     * Method JSON Double
     *
     * @param name => String
     * @param json => Json object
     * @return Double
     */
    public static double jsonDouble(String name, JSONObject json) throws JSONException {
        double b = 0;
        if (json.has(name) && !json.isNull(name)) {
            // getDouble also parses numeric strings; a non-numeric value throws JSONException
            // rather than returning 0.
            b = json.getDouble(name);
        }
        return b;
    }

    /**
     * Method JSON integer
     *
     * @param name => String
     * @param json => Json object
     * @return integer
     */
    public static int jsonInt(String name, JSONObject json) throws JSONException {
        int i = 0;
        if (json.has(name) && !json.isNull(name)) {
            // getInt truncates doubles, e.g. 3.9 gives 3, and parses numeric strings.
            i = json.getInt(name);
        }
        return i;
    }

    /**
     * Method JSONArray
     *
     * @param key  => String
     * @param json => Json object
     * @return JSONArray
     */
    public static JSONArray jsonArray(String key, JSONObject json) throws JSONException {
        // A missing or null key gives a new empty array rather than null, so callers can iterate
        // without a check; a non-array value throws.
        JSONArray j = new JSONArray();
        if (json.has(key) && !json.isNull(key))
            j = json.getJSONArray(key);
        return j;
    }

    /**
     * Interface search query text
     */
    public interface onQueryTextListener {
        /**
         * Called on submit, on close with "", and when the search view opens with its current
         * query.
         */
        void onSubmit(String txt);

        /**
         * Receives the search text 1500 ms after the last change in a burst.
         */
        void onKetik(String txt);
    }

    /**
     * Interface Barcode
     */
    public interface BarcodeListener {
        /**
         * Receives the scannerdata extra as sent, possibly null.
         */
        void onBarcodeReceived(String barcode);
    }

}
