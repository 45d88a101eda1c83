// Part of the start (stubs/host): stands in for the phone the app runs on. Under Robolectric it
// launches the app's activities as the system would (a stack, with results and the task flags the
// code uses), takes the start's commands (tap, type, pick, menu, back, scan, push, notif, open,
// answer, draw, shot) and prints the screen as text. Used by the start and by the tests.
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Phone {
    /** One activity of the app's task, bottom first. */
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;
        final int requestCode;
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Activity caller, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** A request that left the app for a result (camera, gallery, file picker, scanner app). */
    static final class Pending {
        final Activity caller;
        final Intent intent;

        Pending(Activity caller, Intent intent) {
            this.caller = caller;
            this.intent = intent;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();
    private final List<Entry> stack = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private Pending pending;
    private int toastsSeen;
    private int broadcastsSeen;
    private final Net net = new Net();

    public Phone() {
        CookieHandler.setDefault(net);
        // what the app leaves unclosed goes to the phone's log, not here
        dalvik.system.CloseGuard.setEnabled(false);
        // as if the user had allowed every permission the app asks for
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
            if (pi.requestedPermissions != null) shadowOf(app).grantPermissions(pi.requestedPermissions);
            // "display over other apps" too, when the manifest asks for it
            if (pi.requestedPermissions != null && java.util.Arrays.asList(pi.requestedPermissions).contains(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    // ------------------------------------------------------------------ the task

    /** A tap on the app's icon: its launcher activity is started in a new task. */
    public Phone launch() {
        Intent i = app.getPackageManager().getLaunchIntentForPackage(pkg);
        if (i == null) {
            i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
            i.setClassName(pkg, ri.activityInfo.name);
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(i, null, -1);
        settle();
        return this;
    }

    /** The activity in front, or null when the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        Activity a = top();
        if (a == null || !cls.isInstance(a)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " in front, but:\n" + screen());
        }
        return (T) a;
    }

    private void start(Intent intent, Activity caller, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri != null && ri.activityInfo != null && pkg.equals(ri.activityInfo.packageName)) {
                cn = new ComponentName(pkg, ri.activityInfo.name);
            }
        }
        Class<? extends Activity> cls = null;
        if (cn != null && pkg.equals(cn.getPackageName())) {
            try {
                cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                events.add("no such activity: " + cn.getClassName());
                return;
            }
        }
        // No dialog is shown: a request for permissions is answered at once from what the
        // constructor granted, whereas a phone shows the system dialog and waits for the user.
        if (cls == null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && caller != null) {
            answerPermissions(intent, caller);
            return;
        }
        if (cls == null) {
            // An intent for another app is only recorded as an event and goes nowhere; when a
            // result was asked for, it waits in pending until answer() supplies one.
            events.add("sent out: " + describe(intent) + (requestCode >= 0 ? " (waits for an answer)" : ""));
            if (requestCode >= 0) pending = new Pending(caller, intent);
            return;
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(cn, 0);
            singleTop |= info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int k = stack.size() - 1; k >= 0; k--) {
                // Only an exact class match counts, and the search starts at the top, so the
                // topmost instance is the one kept. Everything above it is closed without results.
                // Without single-top it is closed too and started again.
                if (stack.get(k).activity().getClass() == cls) {
                    while (stack.size() > k + 1) remove(stack.size() - 1, false);
                    if (singleTop) {
                        Entry e = stack.get(k);
                        resumeTop();
                        e.controller.newIntent(intent);
                        return;
                    }
                    remove(k, false);
                    break;
                }
            }
        }
        Entry prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (singleTop && prev != null && prev.activity().getClass() == cls) {
            prev.controller.newIntent(intent);
            return;
        }
        // The order follows the phone's lifecycle: the previous screen is paused, the new one is
        // created, started and resumed by setup(), and only then is the previous one stopped.
        if (prev != null && !prev.stopped) prev.controller.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        try {
            c.setup();
        } catch (RuntimeException e) {
            // A crash while the new screen starts leaves it off the stack and brings the previous
            // screen back, instead of ending the process.
            crash(e);
            resumeTop();
            return;
        }
        Entry entry = new Entry(c, intent, caller, requestCode);
        if (prev != null && !prev.stopped) {
            prev.controller.stop();
            prev.stopped = true;
        }
        stack.add(entry);
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (stack.size() > 1) remove(0, false);
        }
    }

    /** The system's permission dialog: what the manifest declares is allowed (granted at start), the rest refused. */
    private void answerPermissions(Intent intent, Activity caller) {
        String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (names == null) names = new String[0];
        int[] results = new int[names.length];
        StringBuilder b = new StringBuilder("permissions asked:");
        for (int k = 0; k < names.length; k++) {
            results[k] = app.checkSelfPermission(names[k]);
            b.append(' ').append(names[k].replace("android.permission.", "")).append(results[k] == PackageManager.PERMISSION_GRANTED ? "" : " (refused)");
        }
        events.add(b.toString());
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(caller).receiveResult(intent, Activity.RESULT_OK, data);
    }

    /** Takes entry k out of the task; a result goes back to its caller. */
    private void remove(int k, boolean deliverResult) {
        Entry e = stack.remove(k);
        // The entry is already removed at this point, so k equal to the new size means it was the
        // one in front.
        boolean wasTop = k == stack.size();
        try {
            if (!e.stopped) e.controller.pause();
            if (deliverResult && e.requestCode >= 0 && e.caller != null) {
                ShadowActivity s = shadowOf(e.activity());
                shadowOf(e.caller).receiveResult(e.intent, s.getResultCode(), s.getResultIntent());
            }
            // The caller receives its result before it is restarted and resumed, as a phone calls
            // onActivityResult before onResume.
            if (wasTop && deliverResult) resumeTop();
            if (!e.stopped) e.controller.stop();
            // the system takes away the windows a closed screen leaves open
            for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (owner(d) == e.activity() && d.isShowing()) d.dismiss();
            }
            e.controller.destroy();
        } catch (RuntimeException ex) {
            crash(ex);
        }
    }

    private void resumeTop() {
        if (stack.isEmpty()) return;
        Entry t = stack.get(stack.size() - 1);
        if (t.stopped) {
            t.stopped = false;
            t.controller.restart();
            t.controller.resume();
            t.controller.visible();
        }
    }

    /** Starts what the app asked for, closes what it finished; true when something changed. */
    private boolean pump() {
        boolean changed = false;
        org.robolectric.shadows.ShadowApplication si = shadowOf(app);
        Intent i;
        while ((i = si.getNextStartedActivity()) != null) {
            changed = true;
            int requestCode = -1;
            ShadowActivity.IntentForResult r = si.peekNextStartedActivityForResult();
            // The started intent is matched by identity with the next for-result record; only then
            // does it carry that record's request code. Otherwise the code stays -1 and no result
            // goes back.
            if (r != null && r.intent == i) {
                si.getNextStartedActivityForResult();
                requestCode = r.requestCode;
            }
            start(i, top(), requestCode);
        }
        for (int k = stack.size() - 1; k >= 0; k--) {
            if (k < stack.size() && stack.get(k).activity().isFinishing()) {
                changed = true;
                remove(k, true);
            }
        }
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            startService(i);
        }
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            changed = true;
            ServiceController<? extends Service> sc = i.getComponent() == null ? null : services.remove(i.getComponent().getClassName());
            if (sc != null) sc.destroy();
            events.add("service stopped: " + describe(i));
        }
        List<Intent> b = shadowOf(app).getBroadcastIntents();
        // broadcastsSeen marks how far the list of sent broadcasts has been reported, so each
        // broadcast appears once as an event.
        for (; broadcastsSeen < b.size(); broadcastsSeen++) {
            events.add("broadcast: " + describe(b.get(broadcastsSeen)));
        }
        return changed;
    }

    private void startService(Intent i) {
        ComponentName cn = i.getComponent();
        if (cn == null || !pkg.equals(cn.getPackageName())) {
            events.add("service sent out: " + describe(i));
            return;
        }
        try {
            ServiceController<? extends Service> sc = services.get(cn.getClassName());
            if (sc == null) {
                sc = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), i).create();
                services.put(cn.getClassName(), sc);
            }
            // Every start passes flags 0 and start id 1, whereas a phone gives each start of a
            // service a new, increasing id.
            sc.withIntent(i).startCommand(0, 1);
            events.add("service started: " + cn.getShortClassName());
        } catch (Exception e) {
            crash(e);
        }
    }

    /** The app's own service, created on first use (for push). */
    @SuppressWarnings("unchecked")
    private <T extends Service> T service(Class<T> cls) {
        ServiceController<? extends Service> sc = services.get(cls.getName());
        if (sc == null) {
            sc = Robolectric.buildService(cls).create();
            services.put(cls.getName(), sc);
        }
        return (T) sc.get();
    }

    /**
     * Lets the app run as a phone would between two user actions: the main looper runs with the
     * clock following real time, until no request is on the wire, nothing was started or finished
     * and a short quiet time has passed (at most 20 s).
     */
    public void settle() {
        Looper main = Looper.getMainLooper();
        long start = System.currentTimeMillis();
        long quietFrom = start;
        long last = start;
        while (true) {
            long now = System.currentTimeMillis();
            // The looper's clock follows the wall clock, but each step is held between 1 and 100
            // ms, so a 300 ms stall of the machine advances the app's clock by only 100 ms.
            long dt = Math.max(1, Math.min(100, now - last));
            last = now;
            boolean changed;
            try {
                shadowOf(main).idleFor(Duration.ofMillis(dt));
                changed = pump() | scroll();
            } catch (RuntimeException e) {
                crash(e);
                changed = true;
            }
            if (changed || net.busy() || volleyBusy()) quietFrom = now;
            // Any change, open connection or busy Volley queue resets quietFrom, so settling ends
            // only after more than 250 ms with none of them.
            if (now - quietFrom > 250) break;
            if (now - start > 20000) {
                events.add("still busy after 20 s");
                break;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /** Runs the views' scroll animations (a pager turning a page), which a phone runs while drawing; true while one moves. */
    private boolean scroll() {
        boolean moved = false;
        List<View> views = new ArrayList<>();
        for (Dialog d : dialogs()) collect(d.getWindow().getDecorView(), View.class, views);
        if (top() != null) collect(top().getWindow().getDecorView(), View.class, views);
        for (View v : views) {
            int x = v.getScrollX(), y = v.getScrollY();
            v.computeScroll();
            moved |= x != v.getScrollX() || y != v.getScrollY();
        }
        return moved;
    }

    private void crash(Throwable e) {
        StringWriter w = new StringWriter();
        e.printStackTrace(new PrintWriter(w));
        String[] lines = w.toString().split("\n");
        StringBuilder b = new StringBuilder("CRASH: ");
        for (int k = 0, shown = 0; k < lines.length && shown < 12; k++) {
            if (k == 0 || lines[k].contains("com.telvelia") || lines[k].startsWith("Caused by")) {
                b.append(k == 0 ? "" : "\n    ").append(lines[k].trim());
                shown++;
            }
        }
        events.add(b.toString());
        // as on a phone, the app's own handler of uncaught errors gets it (a crash screen), if it set one
        Thread.UncaughtExceptionHandler h = Thread.getDefaultUncaughtExceptionHandler();
        if (h != null) h.uncaughtException(Thread.currentThread(), e);
    }

    /**
     * A request the app gave to Volley and not yet answered on the main thread: still queued, or
     * in a dispatcher's hands before it reaches the wire (a busy machine can take longer than the
     * quiet time for that) or after.
     */
    private static boolean volleyBusy() {
        ThreadGroup g = Thread.currentThread().getThreadGroup();
        while (g.getParent() != null) g = g.getParent();
        // The extra 16 slots leave room for threads started between activeCount and enumerate.
        Thread[] all = new Thread[g.activeCount() + 16];
        int n = g.enumerate(all, true);
        for (int k = 0; k < n; k++) {
            Field[] queues = VOLLEY_QUEUES.get(all[k].getClass());
            if (queues == null) continue;
            // A dispatcher that is not blocked waiting is taken to be carrying a request. A
            // waiting one counts as busy only while one of its queues still holds something.
            if (all[k].getState() != Thread.State.WAITING) return true;
            try {
                for (Field q : queues) if (!((java.util.Collection<?>) q.get(all[k])).isEmpty()) return true;
            } catch (IllegalAccessException ignored) {
            }
        }
        return false;
    }

    /** Volley's dispatcher threads and the queues each takes its requests from. */
    private static final Map<Class<?>, Field[]> VOLLEY_QUEUES = new HashMap<>();

    static {
        String[][] d = {{"com.android.volley.NetworkDispatcher", "mQueue"}, {"com.android.volley.CacheDispatcher", "mCacheQueue", "mNetworkQueue"}};
        for (String[] c : d) {
            try {
                Field[] f = new Field[c.length - 1];
                for (int k = 1; k < c.length; k++) f[k - 1] = field(Class.forName(c[0]), c[k]);
                VOLLEY_QUEUES.put(Class.forName(c[0]), f);
            } catch (ReflectiveOperationException ignored) {
                // an app without Volley
            }
        }
    }

    /** Counts the app's HTTP requests on the wire: the JDK asks the cookie handler before sending and after the reply's head. */
    static final class Net extends CookieHandler {
        private int open;
        private long lastSent;

        @Override
        public synchronized Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
            open++;
            lastSent = System.currentTimeMillis();
            return Collections.emptyMap();
        }

        @Override
        public synchronized void put(URI uri, Map<String, List<String>> headers) {
            // put() never lowers the count below zero, even when a reply arrives after busy() has
            // reset it.
            if (open > 0) open--;
        }

        /** A request that failed never reaches put: after 15 s it no longer counts. */
        synchronized boolean busy() {
            if (open > 0 && System.currentTimeMillis() - lastSent > 15000) open = 0;
            return open > 0;
        }
    }

    // ------------------------------------------------------------------ commands

    /** Runs one command line of the start and returns the screen after it. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String cmd = w[0];
        String arg = w.length > 1 ? w[1].trim() : "";
        try {
            switch (cmd) {
                case "show": break;
                case "tap": tap(arg); break;
                case "longtap": longtap(arg); break;
                case "type": {
                    String[] a = arg.split("\\s+", 2);
                    type(a[0], a.length > 1 ? a[1] : "");
                    break;
                }
                case "pick": {
                    int sp = arg.lastIndexOf(' ');
                    // The row number is the last word and the target is everything before it, so
                    // "pick country list 2" picks row 2 of "country list".
                    pick(arg.substring(0, sp).trim(), Integer.parseInt(arg.substring(sp + 1).trim()));
                    break;
                }
                case "menu": menu(arg); break;
                case "back": back(); break;
                case "scan": scan(arg); break;
                case "push": push(pairs(arg)); break;
                case "notif": notif(Integer.parseInt(arg)); break;
                case "open": {
                    String[] a = arg.split("\\s+", 2);
                    open(a[0], a.length > 1 ? pairs(a[1]) : new HashMap<String, String>());
                    break;
                }
                case "answer": answer(new File(arg)); break;
                case "draw": draw(arg); break;
                case "shot": shot(new File(arg)); break;
                default:
                    return "unknown command: " + cmd + "\n(commands: show, tap, longtap, type, pick, menu, back, scan, push, notif, open, answer, draw, shot)\n";
            }
        } catch (NoSuchElementException e) {
            settle();
            return "not found: " + e.getMessage() + "\n" + screen();
        } catch (RuntimeException e) {
            crash(e);
            settle();
        }
        return screen();
    }

    /** "not found" for a view, row, item or notification the command names. */
    public static final class NoSuchElementException extends RuntimeException {
        NoSuchElementException(String what) {
            super(what);
        }
    }

    private static Map<String, String> pairs(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        // A value runs up to the next "name=" or to the end, so "id=7 text=two words" gives id → 7
        // and text → "two words".
        Matcher x = Pattern.compile("([\\w.]+)=(.*?)(?=\\s+[\\w.]+=|$)").matcher(s.trim());
        while (x.find()) m.put(x.group(1), x.group(2));
        return m;
    }

    public Phone tap(String target) {
        PopupMenu pm = popupMenu();
        if (pm != null) {
            for (int k = 0; k < pm.getMenu().size(); k++) {
                MenuItem it = pm.getMenu().getItem(k);
                if (it.isVisible() && target.equalsIgnoreCase(String.valueOf(it.getTitle()).trim())) {
                    PopupMenu.OnMenuItemClickListener l = ((ShadowPopupMenu) org.robolectric.shadow.api.Shadow.extract(pm)).getOnMenuItemClickListener();
                    pm.dismiss();
                    if (l != null) l.onMenuItemClick(it);
                    settle();
                    return this;
                }
            }
        }
        View v = find(target);
        if (v instanceof AbsSpinner) {
            events.add("a spinner: choose with pick " + target + " N");
        } else if (!clickRow(v, false)) {
            // as on a phone, a touch on a view that takes focus in touch mode (a text field) and
            // hasn't it only focuses it; the next touch clicks
            if (!(v.isFocusable() && v.isFocusableInTouchMode() && !v.isFocused() && v.requestFocus())) {
                View c = v;
                while (c != null && !c.hasOnClickListeners() && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
                (c == null ? v : c).performClick();
            }
        }
        settle();
        return this;
    }

    public Phone longtap(String target) {
        View v = find(target);
        if (!clickRow(v, true)) {
            View c = v;
            while (c != null && !c.isLongClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            (c == null ? v : c).performLongClick();
        }
        settle();
        return this;
    }

    /** A view inside a list row: its own listener, or the list's item listener. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private boolean clickRow(View v, boolean longClick) {
        View c = v;
        while (c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
            if (longClick ? c.isLongClickable() : c.hasOnClickListeners() || c instanceof CompoundButton) return false;
            c = (View) c.getParent();
        }
        if (!(c.getParent() instanceof AdapterView) || c.getParent() instanceof AbsSpinner) return false;
        if (longClick ? c.isLongClickable() : c.hasOnClickListeners()) return false;
        AdapterView av = (AdapterView) c.getParent();
        int pos = av.getPositionForView(c);
        if (pos < 0) return false;
        if (longClick) {
            AdapterView.OnItemLongClickListener l = av.getOnItemLongClickListener();
            if (l != null) l.onItemLongClick(av, c, pos, av.getItemIdAtPosition(pos));
        } else {
            av.performItemClick(c, pos, av.getItemIdAtPosition(pos));
        }
        return true;
    }

    public Phone type(String target, String text) {
        View v = find(target);
        if (!(v instanceof TextView)) {
            Object sv = searchView(target);
            if (sv == null) throw new NoSuchElementException(target + " is no text field");
            try {
                sv.getClass().getMethod("setIconified", boolean.class).invoke(sv, false);
                sv.getClass().getMethod("setQuery", CharSequence.class, boolean.class).invoke(sv, text, true);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } else {
            v.requestFocus();
            ((TextView) v).setText(text);
            if (v instanceof EditText) ((EditText) v).setSelection(text.length());
        }
        settle();
        return this;
    }

    /** Row or entry n (from 0) of a list, spinner, recycler or radio group. */
    @SuppressWarnings("rawtypes")
    public Phone pick(String target, int n) {
        View v = find(target);
        if (v instanceof AbsSpinner) {
            ((AbsSpinner) v).setSelection(n);
        } else if (v instanceof AdapterView) {
            AdapterView av = (AdapterView) v;
            if (n >= av.getCount()) throw new NoSuchElementException(target + " row " + n);
            av.setSelection(n);
            layout(av);
            View row = av.getChildAt(n - av.getFirstVisiblePosition());
            if (row != null && row.hasOnClickListeners()) row.performClick();
            else av.performItemClick(row, n, av.getItemIdAtPosition(n));
        } else if (v instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) v;
            if (rv.getAdapter() == null || n >= rv.getAdapter().getItemCount()) throw new NoSuchElementException(target + " row " + n);
            rv.scrollToPosition(n);
            layout(rv);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(n);
            if (h == null) throw new NoSuchElementException(target + " row " + n + " not laid out");
            clickable(h.itemView).performClick();
        } else if (v instanceof RadioGroup) {
            List<RadioButton> rb = new ArrayList<>();
            collect(v, RadioButton.class, rb);
            rb.get(n).performClick();
        } else {
            throw new NoSuchElementException(target + " is no list");
        }
        settle();
        return this;
    }

    /** The row when it listens for taps, else its first part that does (an icon in a grid cell). */
    private static View clickable(View row) {
        List<View> all = new ArrayList<>();
        collect(row, View.class, all);
        for (View c : all) if (c.hasOnClickListeners()) return c;
        return row;
    }

    private void layout(View v) {
        settle();
        View root = v.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** An options-menu item by title or id name; "home" is the up button. */
    public Phone menu(String title) {
        Activity a = top();
        if (a == null) throw new NoSuchElementException("no screen");
        MenuItem item = null;
        if (title.equalsIgnoreCase("home") || title.equalsIgnoreCase("up")) {
            item = new RoboMenuItem(android.R.id.home);
        } else {
            Menu m = optionsMenu(a);
            for (int k = 0; k < m.size() && item == null; k++) {
                MenuItem it = m.getItem(k);
                if (it.isVisible() && (title.equalsIgnoreCase(String.valueOf(it.getTitle()).trim()) || title.equals(idName(a, it.getItemId())))) item = it;
            }
            if (item == null) throw new NoSuchElementException("menu " + title);
        }
        a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        settle();
        return this;
    }

    private Menu optionsMenu(Activity a) {
        Menu held = actionBarMenu(a);
        if (held != null) return held;
        RoboMenu m = new RoboMenu(a);
        try {
            if (a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m)) a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m);
        } catch (RuntimeException e) {
            crash(e);
        }
        return m;
    }

    /**
     * The options menu the support action bar holds: built once and built again only when the app
     * invalidates it, as on a phone. Null where the bar has none yet.
     */
    private static Menu actionBarMenu(Activity a) {
        if (!(a instanceof AppCompatActivity)) return null;
        try {
            Object d = ((AppCompatActivity) a).getDelegate();
            java.lang.reflect.Method panel = d.getClass().getDeclaredMethod("getPanelState", int.class, boolean.class);
            panel.setAccessible(true);
            Object st = panel.invoke(d, Window.FEATURE_OPTIONS_PANEL, false);
            if (st == null) return null;
            Field menu = st.getClass().getDeclaredField("menu");
            menu.setAccessible(true);
            return (Menu) menu.get(st);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public Phone back() {
        Dialog d = topDialog();
        if (popupMenu() != null) {
            popupMenu().dismiss();
        } else if (d != null) {
            d.onBackPressed();
        } else if (top() != null) {
            top().onBackPressed();
        }
        settle();
        return this;
    }

    /**
     * A scan as the handheld does it: into the camera scanner view of the screen when one is
     * decoding, else the scanner service's broadcast.
     */
    public Phone scan(String code) {
        View bv = null;
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            collectByClass(root, "com.journeyapps.barcodescanner.BarcodeView", found);
            for (View f : found) if (f.isShown()) bv = f;
        }
        if (bv != null && decoding(bv)) {
            try {
                Field f = field(bv.getClass(), "resultCallback");
                android.os.Handler.Callback cb = (android.os.Handler.Callback) f.get(bv);
                Message msg = Message.obtain();
                // The message id is looked up by resource name in the app's package, so the
                // scanner view's callback handles it as a successful decode.
                msg.what = app.getResources().getIdentifier("zxing_decode_succeeded", "id", pkg);
                // the camera frame the code was read from: a plain grey picture
                byte[] frame = new byte[64 * 48 * 3 / 2];
                java.util.Arrays.fill(frame, (byte) 128);
                com.journeyapps.barcodescanner.SourceData sd = new com.journeyapps.barcodescanner.SourceData(frame, 64, 48, android.graphics.ImageFormat.NV21, 0);
                sd.setCropRect(new android.graphics.Rect(0, 0, 64, 48));
                msg.obj = new com.journeyapps.barcodescanner.BarcodeResult(
                        new com.google.zxing.Result(code, null, new com.google.zxing.ResultPoint[0], com.google.zxing.BarcodeFormat.QR_CODE), sd);
                cb.handleMessage(msg);
                events.add("camera scanned " + code);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        } else {
            app.sendBroadcast(new Intent("com.android.server.scannerservice.broadcast").putExtra("scannerdata", code));
            // The scan's own broadcast is counted as already seen, so it is not printed again as a
            // broadcast event.
            broadcastsSeen++;
        }
        settle();
        return this;
    }

    private static boolean decoding(View bv) {
        try {
            return !"NONE".equals(String.valueOf(field(bv.getClass(), "decodeMode").get(bv)));
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** A Firebase data message, as the phone hands it to the app's messaging service. */
    public Phone push(Map<String, String> data) {
        try {
            Class<? extends Service> cls = Class.forName(pkg + ".services.MyFirebaseMessagingService").asSubclass(Service.class);
            Service s = service(cls);
            Class<?> rm = Class.forName("com.google.firebase.messaging.RemoteMessage");
            Object msg = rm.getConstructor(Map.class).newInstance(data);
            cls.getMethod("onMessageReceived", rm).invoke(s, msg);
        } catch (java.lang.reflect.InvocationTargetException e) {
            crash(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        settle();
        return this;
    }

    /** Opens the n-th posted notification (from 0), as a tap on it in the shade. */
    public Phone notif(int n) {
        StatusBarNotification[] all = notifications();
        if (n >= all.length) throw new NoSuchElementException("notification " + n);
        StatusBarNotification sbn = all[n];
        try {
            if (sbn.getNotification().contentIntent == null) throw new NoSuchElementException("notification " + n + " opens nothing");
            sbn.getNotification().contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new RuntimeException(e);
        }
        // A phone removes an auto-cancel notification when it is tapped; here Phone cancels it
        // itself, after sending the content intent.
        if ((sbn.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) {
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(sbn.getTag(), sbn.getId());
        }
        settle();
        return this;
    }

    /** Starts an activity of the app by class name as am start does, or shows a dialog fragment over the screen. */
    public Phone open(String name, Map<String, String> extras) {
        Class<?> c;
        try {
            c = Class.forName(name.contains(".") ? name : pkg + "." + name);
        } catch (ClassNotFoundException e) {
            throw new NoSuchElementException("class " + name);
        }
        if (Activity.class.isAssignableFrom(c)) {
            Intent i = new Intent().setClassName(pkg, c.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            for (Map.Entry<String, String> e : extras.entrySet()) i.putExtra(e.getKey(), e.getValue());
            start(i, null, -1);
        } else {
            try {
                Object f;
                try {
                    f = c.getMethod("newInstance").invoke(null);
                } catch (NoSuchMethodException e) {
                    f = c.getConstructor().newInstance();
                }
                if (f instanceof android.support.v4.app.DialogFragment) {
                    ((android.support.v4.app.DialogFragment) f).show(((android.support.v4.app.FragmentActivity) top()).getSupportFragmentManager(), c.getSimpleName());
                } else if (f instanceof android.app.DialogFragment) {
                    ((android.app.DialogFragment) f).show(top().getFragmentManager(), c.getSimpleName());
                } else {
                    throw new NoSuchElementException(name + " is neither an activity nor a dialog fragment");
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        settle();
        return this;
    }

    /** Answers the request that left the app (camera, gallery, file picker) with file, as the other app would. */
    public Phone answer(File file) {
        if (pending == null) throw new NoSuchElementException("request waiting for an answer");
        if (!file.isFile()) throw new NoSuchElementException("file " + file);
        Pending p = pending;
        pending = null;
        Intent data = new Intent();
        try {
            Uri out = p.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            if (out != null) {
                File to = new File(out.getPath());
                if (!"file".equals(out.getScheme())) {
                    // the app's FileProvider: the file its content address stands for
                    java.lang.reflect.Method m = android.support.v4.content.FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                    m.setAccessible(true);
                    Object strategy = m.invoke(null, app, out.getAuthority());
                    java.lang.reflect.Method g = strategy.getClass().getMethod("getFileForUri", Uri.class);
                    g.setAccessible(true);
                    to = (File) g.invoke(strategy, out);
                }
                to.getParentFile().mkdirs();
                Files.copy(file.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                // When the picture was written to EXTRA_OUTPUT, the result carries no intent at
                // all.
                data = null;
            } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(p.intent.getAction())) {
                data.putExtra("data", BitmapFactory.decodeFile(file.getAbsolutePath()));
            } else {
                data.setData(Uri.fromFile(file.getAbsoluteFile()));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        shadowOf(p.caller).receiveResult(p.intent, Activity.RESULT_OK, data);
        settle();
        return this;
    }

    /** One stroke across a view, as a finger draws it (a signature pad). */
    public Phone draw(String target) {
        View v = find(target);
        long t0 = SystemClock.uptimeMillis();
        float w = v.getWidth(), h = v.getHeight();
        // The stroke starts at 15% of the width and 60% of the height. It moves in 20 steps 16 ms
        // apart to 85% of the width along a sine arc, reaching 35% of the height at step 5 and 85%
        // at step 15. It lifts at 340 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, w * 0.15f, h * 0.6f, 0));
        for (int k = 1; k <= 20; k++) {
            float x = w * (0.15f + 0.7f * k / 20f);
            float y = (float) (h * (0.6f - 0.25f * Math.sin(Math.PI * k / 10.0)));
            v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 16L * k, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 340, MotionEvent.ACTION_UP, w * 0.85f, h * 0.6f, 0));
        settle();
        return this;
    }

    /** A PNG of the screen and the dialogs over it (drawn for real under GraphicsMode NATIVE). */
    public Phone shot(File png) {
        Activity a = top();
        if (a == null) throw new NoSuchElementException("screen");
        View decor = a.getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        decor.draw(c);
        for (Dialog d : dialogs()) {
            View dv = d.getWindow().getDecorView();
            // Each dialog dims everything drawn before it and is then drawn centred; for example,
            // an 800×400 dialog on a 1080×1920 screen is drawn at (140, 760).
            c.drawColor(0x99000000);
            c.save();
            c.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(c);
            c.restore();
        }
        try {
            if (png.getAbsoluteFile().getParentFile() != null) png.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        events.add("saved " + png + " (" + w + "x" + h + ")");
        return this;
    }

    // ------------------------------------------------------------------ finding views

    /** Showing dialogs of the screen in front, oldest first. */
    public List<Dialog> dialogs() {
        List<Dialog> l = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Activity owner = owner(d);
            if (d.isShowing() && !l.contains(d) && (owner == null || owner == top())) l.add(d);
        }
        return l;
    }

    private static Activity owner(Dialog d) {
        if (d.getOwnerActivity() != null) return d.getOwnerActivity();
        for (Context c = d.getContext(); c instanceof android.content.ContextWrapper; c = ((android.content.ContextWrapper) c).getBaseContext()) {
            if (c instanceof Activity) return (Activity) c;
        }
        return null;
    }

    public Dialog topDialog() {
        List<Dialog> l = dialogs();
        for (int k = l.size() - 1; k >= 0; k--) {
            if (!(l.get(k) instanceof ProgressDialog)) return l.get(k);
        }
        return null;
    }

    /** The popup menu showing over the screen in front, or null. */
    private PopupMenu popupMenu() {
        PopupMenu pm = ShadowPopupMenu.getLatestPopupMenu();
        if (pm == null || !((ShadowPopupMenu) org.robolectric.shadow.api.Shadow.extract(pm)).isShowing()) return null;
        return top() == null ? null : pm;
    }

    /** Where a command looks: the top dialog first, then the screen. */
    private List<View> roots() {
        List<View> r = overlays();
        Dialog d = topDialog();
        if (d != null) r.add(d.getWindow().getDecorView());
        if (top() != null) r.add(top().getWindow().getDecorView());
        return r;
    }

    /** Windows the app's services show over every screen ("display over other apps") and popup windows, topmost first. */
    private List<View> overlays() {
        List<View> r = new ArrayList<>();
        org.robolectric.shadows.ShadowWindowManagerImpl wm = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (!(v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams)) continue;
            int type = ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type;
            // Inserting at index 0 reverses the window manager's order, so the window added last
            // comes first.
            if (type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY || type == android.view.WindowManager.LayoutParams.TYPE_PHONE) r.add(0, v);
            // a popup window over the screen (the support library's PopupMenu, a drop-down list)
            else if (type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW && v.isShown()) r.add(0, v);
        }
        return r;
    }

    /** A shown view by id name, else by its text (whole, first line, then part; an empty unnamed field by its hint). */
    public View find(String target) {
        // a reply still on its way (a slow machine) may bring the view: wait for it, as a user does
        for (int round = 0; round < 10; round++) {
            for (View root : roots()) {
                // a field or button further down a scrolling form is scrolled into sight, as a user
                // does: one by id name before any by text
                View v = scrolledTo(root, target, true);
                if (v == null) v = findIn(root, target);
                if (v == null) v = scrolledTo(root, target, false);
                if (v != null) return v;
            }
            settle();
        }
        throw new NoSuchElementException(target);
    }

    /** A shown view of root by id name (or by whole text): one on the screen, else one scrolled into sight; null if none. */
    private View scrolledTo(View root, String target, boolean byId) {
        List<View> all = new ArrayList<>(), found = new ArrayList<>();
        collect(root, View.class, all);
        for (View v : all) {
            if (v.isShown() && (byId ? target.equals(idName(v.getContext(), v.getId()))
                    : v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(target.trim()))) found.add(v);
        }
        for (View v : found) if (visible(v)) return v;
        for (View v : found) {
            // The scroll request may animate, so settle() lets it run before visibility is checked
            // again.
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            settle();
            if (visible(v)) return v;
        }
        return null;
    }

    /** The text of a shown view (a label, a field, a dialog's message). */
    public String text(String target) {
        View v = find(target);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private View findIn(View root, String target) {
        List<View> all = new ArrayList<>();
        collect(root, View.class, all);
        for (View v : all) if (visible(v) && target.equals(idName(v.getContext(), v.getId()))) return v;
        String t = target.toLowerCase().trim();
        for (int pass = 0; pass < 3; pass++) {
            for (View v : all) {
                if (!visible(v)) continue;
                String s = v instanceof TextView ? ((TextView) v).getText().toString().toLowerCase().trim()
                        : v.getContentDescription() != null ? v.getContentDescription().toString().toLowerCase().trim() : null;
                // an empty field without an id name: by its hint
                if (v instanceof EditText && s.isEmpty() && ((EditText) v).getHint() != null && idName(v.getContext(), v.getId()) == null) s = ((EditText) v).getHint().toString().toLowerCase().trim();
                if (s == null || s.isEmpty()) continue;
                // Pass 0 needs the whole text, pass 1 only its first line, and pass 2 any part. So
                // the target "save" matches "Save" followed by a new line and "changes" in the
                // second pass.
                if (pass == 0 ? s.equals(t) : pass == 1 ? s.split("\n")[0].trim().equals(t) : s.contains(t)) return v;
            }
        }
        return null;
    }

    private Object searchView(String target) {
        Activity a = top();
        if (a == null) return null;
        Menu m = optionsMenu(a);
        for (int k = 0; k < m.size(); k++) {
            MenuItem it = m.getItem(k);
            View av = it.getActionView();
            if (av != null && av.getClass().getSimpleName().contains("SearchView")
                    && (target.equals(idName(a, it.getItemId())) || target.equalsIgnoreCase(String.valueOf(it.getTitle())) || target.equals("search"))) {
                return av;
            }
        }
        return null;
    }

    private static <T> void collect(View v, Class<T> cls, List<? super T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) collect(g.getChildAt(k), cls, out);
        }
    }

    private static void collectByClass(View v, String className, List<View> out) {
        for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals(className)) {
                out.add(v);
                break;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) collectByClass(g.getChildAt(k), className, out);
        }
    }

    /** Shown and on the screen (not a page of a pager scrolled away, nor a row scrolled out). */
    private static boolean visible(View v) {
        if (!v.isShown()) return false;
        // A view with no size at all counts as visible, as it has not been laid out yet.
        if (v.getWidth() == 0 && v.getHeight() == 0 || v.getGlobalVisibleRect(new android.graphics.Rect())) return true;
        // a label in a list row that is partly on the screen
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            // Only a view inside a list row is kept, and only when the row holding it is at least
            // partly on the screen.
            if (c.getParent() instanceof AdapterView || c.getParent() instanceof RecyclerView) return c != v && c.getGlobalVisibleRect(new android.graphics.Rect());
        }
        return false;
    }

    static String idName(Context c, int id) {
        // Ids with a zero top byte carry no package and so have no resource name, like those from
        // View.generateViewId; they give null here.
        if (id == View.NO_ID || (id >>> 24) == 0) return null;
        try {
            String pk = c.getResources().getResourcePackageName(id);
            String n = c.getResources().getResourceEntryName(id);
            return pk.equals("android") ? "android:" + n : n;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ the screen as text

    public StatusBarNotification[] notifications() {
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    /** The latest toast's text, or null. */
    public String toast() {
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** Texts of the lines printed since the last screen (intents sent out, broadcasts, crashes). */
    public List<String> events() {
        return events;
    }

    public String screen() {
        StringBuilder b = new StringBuilder();
        Activity a = top();
        if (a == null) {
            b.append("(no screen: the app is closed)\n");
        } else {
            b.append("screen ").append(a.getClass().getSimpleName());
            CharSequence title = title(a);
            if (title != null && title.length() > 0) b.append("  \"").append(title).append('"');
            b.append('\n');
            View content = a.findViewById(android.R.id.content);
            dump(content == null ? a.getWindow().getDecorView() : content, b, "  ");
            StringBuilder m = new StringBuilder();
            if (a instanceof AppCompatActivity) {
                ActionBar ab = ((AppCompatActivity) a).getSupportActionBar();
                if (ab != null && ab.isShowing() && (ab.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) m.append("home");
            }
            Menu menu = optionsMenu(a);
            for (int k = 0; k < menu.size(); k++) {
                MenuItem it = menu.getItem(k);
                if (!it.isVisible()) continue;
                m.append(m.length() > 0 ? " | " : "").append(it.getTitle() != null ? it.getTitle() : idName(a, it.getItemId()));
            }
            if (m.length() > 0) b.append("  menu: ").append(m).append('\n');
        }
        for (Dialog d : dialogs()) {
            if (d instanceof ProgressDialog) {
                b.append("progress dialog showing\n");
                continue;
            }
            b.append("dialog ").append(d.getClass().getSimpleName()).append('\n');
            dump(d.getWindow().getDecorView(), b, "  ");
        }
        for (View o : overlays()) {
            b.append("window over the screen\n");
            dump(o, b, "  ");
        }
        PopupMenu pm = popupMenu();
        if (pm != null) {
            b.append("popup menu:");
            for (int k = 0; k < pm.getMenu().size(); k++) {
                if (pm.getMenu().getItem(k).isVisible()) b.append(k == 0 ? " " : " | ").append(pm.getMenu().getItem(k).getTitle());
            }
            b.append('\n');
        }
        // A toast is printed only once, on the first screen after the count of shown toasts grows.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            b.append("toast \"").append(toast()).append("\"\n");
        }
        StatusBarNotification[] ns = notifications();
        for (int k = 0; k < ns.length; k++) {
            android.os.Bundle x = ns[k].getNotification().extras;
            b.append("notification ").append(k).append(": \"").append(x.getCharSequence(android.app.Notification.EXTRA_TITLE))
                    .append("\" ").append(x.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
        }
        for (String e : events) b.append(e).append('\n');
        // Events are printed once: each screen() empties the list after printing it.
        events.clear();
        return b.toString();
    }

    private static CharSequence title(Activity a) {
        if (a instanceof AppCompatActivity) {
            ActionBar ab = ((AppCompatActivity) a).getSupportActionBar();
            if (ab != null) return ab.isShowing() ? ab.getTitle() : null;
        }
        return a.getTitle();
    }

    @SuppressWarnings("rawtypes")
    private void dump(View v, StringBuilder b, String ind) {
        if (v == null || !visible(v)) return;
        String id = idName(v.getContext(), v.getId());
        String name = (id == null ? "" : id + " ") + cls(v);
        if (v instanceof TabLayout) {
            TabLayout t = (TabLayout) v;
            b.append(ind).append(name).append(':');
            for (int k = 0; k < t.getTabCount(); k++) {
                TabLayout.Tab tab = t.getTabAt(k);
                b.append(k == 0 ? " " : " | ").append(tab.getText()).append(tab.isSelected() ? "*" : "");
            }
            b.append('\n');
            return;
        }
        if (v instanceof AbsSpinner) {
            AbsSpinner s = (AbsSpinner) v;
            Object sel = s.getSelectedItem();
            b.append(ind).append(name).append(" \"").append(sel == null ? "" : rowText(s.getSelectedView(), sel))
                    .append("\" (").append(s.getCount()).append(" entries").append(v.isEnabled() ? "" : ", disabled").append(")\n");
            return;
        }
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            int count = v instanceof AdapterView ? ((AdapterView) v).getCount()
                    : ((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount();
            b.append(ind).append(name).append(" (").append(count).append(count == 1 ? " row)\n" : " rows)\n");
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) {
                View row = g.getChildAt(k);
                if (!visible(row)) continue;
                int pos = v instanceof AdapterView ? ((AdapterView) v).getPositionForView(row)
                        : ((RecyclerView) v).getChildAdapterPosition(row);
                String t = rowText(row, null);
                b.append(ind).append("  [").append(pos).append("] ").append(t).append('\n');
            }
            return;
        }
        String line = describe(v, id, name);
        if (line != null) b.append(ind).append(line).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int k = 0; k < g.getChildCount(); k++) dump(g.getChildAt(k), b, ind);
        }
    }

    private static String describe(View v, String id, String name) {
        String state = (v.isEnabled() ? "" : " (disabled)");
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().toString();
            if (v instanceof CompoundButton) {
                return name + " [" + (((CompoundButton) v).isChecked() ? "x" : " ") + "] \"" + oneLine(text) + "\"" + state;
            }
            if (v instanceof EditText) {
                String hint = t.getHint() == null ? "" : t.getHint().toString();
                boolean secret = (t.getInputType() & 0xfff) == 0x81 || (t.getInputType() & 0xfff) == 0x12;
                return name + " \"" + oneLine(text) + "\"" + (text.isEmpty() && !hint.isEmpty() ? " hint \"" + oneLine(hint) + "\"" : "")
                        + (secret ? " (password)" : "") + state;
            }
            if (text.isEmpty() && id == null) return null;
            return name + " \"" + oneLine(text) + "\"" + (v.hasOnClickListeners() ? " (tap)" : "") + state;
        }
        if (v instanceof ProgressBar) return id == null ? null : name;
        if (v instanceof android.widget.Space || v.getClass().getSimpleName().equals("Space")) return null;
        if (v instanceof ImageView) {
            return id != null && !id.startsWith("android:") || v.hasOnClickListeners() ? name + (v.hasOnClickListeners() ? " (tap)" : "") + state : null;
        }
        if (v instanceof ViewGroup) {
            return v.hasOnClickListeners() && id != null ? name + " (tap)" + state : null;
        }
        return id != null || v.hasOnClickListeners() ? name + (v.hasOnClickListeners() ? " (tap)" : "") + state : null;
    }

    private static String cls(View v) {
        Class<?> c = v.getClass();
        while (c.isAnonymousClass()) c = c.getSuperclass();
        String s = c.getSimpleName();
        // The AppCompat prefix is dropped from the class name, so AppCompatButton is printed as
        // Button.
        return s.startsWith("AppCompat") && s.length() > 9 ? s.substring(9) : s;
    }

    /** The texts in a row, in order, " | " between them; a check box as [x] or [ ]. */
    private static String rowText(View row, Object item) {
        if (row == null) return String.valueOf(item);
        List<View> all = new ArrayList<>();
        collect(row, View.class, all);
        StringBuilder b = new StringBuilder();
        for (View v : all) {
            if (!v.isShown() || !(v instanceof TextView)) continue;
            String t = oneLine(((TextView) v).getText().toString());
            if (v instanceof CompoundButton) t = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + t;
            if (t.trim().isEmpty()) continue;
            b.append(b.length() > 0 ? " | " : "").append(t.trim());
        }
        String s = b.toString();
        // Row text longer than 240 characters is cut to 240 and ends with "...".
        return s.length() > 240 ? s.substring(0, 240) + "..." : s;
    }

    private static String oneLine(String s) {
        return s.replace("\n", " / ");
    }

    private static String describe(Intent i) {
        StringBuilder b = new StringBuilder();
        b.append(i.getAction() == null ? "(no action)" : i.getAction());
        if (i.getComponent() != null) b.append(" ").append(i.getComponent().flattenToShortString());
        if (i.getData() != null) b.append(" ").append(i.getData());
        if (i.getType() != null) b.append(" type ").append(i.getType());
        if (i.getExtras() != null) {
            for (String k : i.getExtras().keySet()) {
                Object x = i.getExtras().get(k);
                b.append(" ").append(k).append('=').append(x instanceof Object[] ? java.util.Arrays.toString((Object[]) x) : x);
            }
        }
        return b.toString();
    }
}
