/*
 * Runs its own window over other apps, holding a button and, below it, a panel that stays hidden
 * until the button is tapped. Each screen of the panel is rebuilt in one container, mContent:
 * showMessage for loading and errors, showList for the tools received in onGetMenuToolsList,
 * showForm for one tool, and closePanel to empty and hide it. Requests go through Ist with this
 * service as the listener, and both callbacks return early once onDestroy has cleared mRoot. The
 * window's focusability follows the panel content through setFocusable, and DragListener moves the
 * whole window by rewriting mParams.
 */
package com.telvelia.phonebase.services;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Ist;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tools of the IST department, floating over every screen while the main menu is open
 * (ScreenMain2 starts and stops this service). It needs the "display over other apps" grant that
 * ScreenMain2 asks for; without it the service stops at once.
 * <p>
 * A draggable "IST" button opens a panel with the tools of GET {urlApi}tools. A tool opens its
 * form: its msg, then one text field per row of its fields ([name, label]); "Submit" POSTs
 * {"id": tool id, name: value, ...} to {urlApi}tools/{id} and shows the reply's msg.
 */
public class FloatingTools extends Service implements Ist.onGetMenuToolsListener, Ist.onSubmitTaskListener {
    private static final String TAG = "FloatingTools";

    /**
     * Stays null when onCreate stops early for lack of the overlay grant, which onDestroy checks
     * before removing the window.
     */
    private WindowManager mWindowManager;
    /**
     * Shared by setFocusable and DragListener; each change to it only takes effect through
     * updateViewLayout.
     */
    private WindowManager.LayoutParams mParams;
    /**
     * Set to null in onDestroy, and the request callbacks treat null as "service gone".
     */
    private LinearLayout mRoot;
    private ScrollView mPanel;
    private LinearLayout mContent;
    /**
     * Set by a successful load; showList reads it, and showList runs only after such a load (from
     * the callback or the form's Back).
     */
    private List<BaseEntity.ToolsMenu> mTools;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // canDrawOverlays exists from Android M on; before M the check is skipped. The return
        // keeps the window from being built, so mWindowManager and mRoot stay null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "IST tools need the permission to display over other apps", Toast.LENGTH_LONG).show();
            stopSelf();
            return;
        }

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);

        Button bubble = new Button(this);
        bubble.setText("IST");
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xE0303F9F);
        bubble.setBackground(round);
        bubble.setTextColor(0xFFFFFFFF);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bubble toggles the panel; every opening shows "Loading..." and fetches the
                // list again.
                if (mPanel.getVisibility() == View.VISIBLE) {
                    closePanel();
                } else {
                    mPanel.setVisibility(View.VISIBLE);
                    loadTools();
                }
            }
        });
        // Only the bubble drags the window; touches on the panel are not handled by DragListener.
        bubble.setOnTouchListener(new DragListener());
        mRoot.addView(bubble, new LinearLayout.LayoutParams(dp(56), dp(56)));

        mContent = new LinearLayout(this);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setPadding(dp(12), dp(12), dp(12), dp(12));
        // A ScrollView lets a long tool list or form scroll inside the fixed 280dp-wide card.
        mPanel = new ScrollView(this);
        GradientDrawable card = new GradientDrawable();
        card.setColor(0xFFFFFFFF);
        card.setCornerRadius(dp(6));
        card.setStroke(dp(1), 0xFFBDBDBD);
        mPanel.setBackground(card);
        mPanel.addView(mContent);
        mPanel.setVisibility(View.GONE);
        mRoot.addView(mPanel, new LinearLayout.LayoutParams(dp(280), LinearLayout.LayoutParams.WRAP_CONTENT));

        // From Android O on, an overlay window must use TYPE_APPLICATION_OVERLAY; older versions
        // use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Not focusable while only the button shows, so the screen below keeps its keyboard and
        // back key.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, x and y are offsets from the top-left corner of the screen,
        // which DragListener adds to.
        mParams.gravity = Gravity.TOP | Gravity.START;
        mParams.x = 0;
        mParams.y = dp(120);
        mWindowManager.addView(mRoot, mParams);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // ScreenMain2 starts it again when it is opened again; nothing to bring back after a kill.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeView runs only if the window was actually added, since onCreate may have stopped
        // before addView.
        if (mWindowManager != null && mRoot != null && mRoot.getParent() != null) {
            mWindowManager.removeView(mRoot);
        }
        // Later Ist callbacks see null and return instead of touching the window.
        mRoot = null;
    }

    private void loadTools() {
        showMessage("Tools", "Loading...");
        // This service is both arguments: the Context and the listener for onGetMenuToolsList.
        Ist.getList(Global.urlApi + "tools", this, this);
    }

    @Override
    public void onGetMenuToolsList(List<BaseEntity.ToolsMenu> list, Exception e) {
        // A reply that arrives after onDestroy is dropped.
        if (mRoot == null) {
            return;
        }
        if (e != null) {
            Log.e(TAG, "tools", e);
            // On failure the panel shows the exception's message with a Close button.
            showMessage("Tools", e.getMessage());
            return;
        }
        mTools = list;
        showList();
    }

    private void showList() {
        mContent.removeAllViews();
        // The list has no text fields, so the window goes back to not focusable.
        setFocusable(false);
        mContent.addView(title("Tools"));
        // One button per tool; the final variable lets each listener open its own tool's form.
        for (final BaseEntity.ToolsMenu tool : mTools) {
            Button item = new Button(this);
            item.setText(tool.name);
            item.setAllCaps(false);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForm(tool);
                }
            });
            mContent.addView(item);
        }
        mContent.addView(button("Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        }));
    }

    private void showForm(final BaseEntity.ToolsMenu tool) {
        mContent.removeAllViews();
        mContent.addView(title(tool.name));
        // The tool's msg appears only when it is non-empty.
        if (tool.msg != null && !tool.msg.equals("")) {
            TextView msg = new TextView(this);
            msg.setText(tool.msg);
            mContent.addView(msg);
        }

        // One field per row: [name sent, label shown]; a row without a label shows its name.
        final List<String> names = new ArrayList<>();
        final List<EditText> inputs = new ArrayList<>();
        // Each row gives the key sent (index 0) and the hint shown (index 1); rows whose name is
        // empty or missing are skipped.
        for (JSONArray row : tool.fields) {
            String name = row.optString(0, "");
            if (name.equals("")) {
                continue;
            }
            EditText input = new EditText(this);
            input.setHint(row.optString(1, name));
            input.setSingleLine(true);
            // names and inputs grow together, so index i of both belongs to the same field when
            // the body is built.
            names.add(name);
            inputs.add(input);
            mContent.addView(input);
        }
        // Typing needs the window focusable while the form shows.
        setFocusable(!inputs.isEmpty());

        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button("Back", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        }));
        buttons.addView(button("Submit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the body in field order after "id"; put replaces an existing key, so a
                // repeated name, or a field named id, keeps the later value. For example, tool 7
                // with a field ["phone","Phone"] and input 123 posts {"id":7,"phone":"123"} to
                // {urlApi}tools/7.
                JSONObject body = new JSONObject();
                try {
                    body.put("id", tool.id);
                    for (int i = 0; i < names.size(); i++) {
                        body.put(names.get(i), inputs.get(i).getText().toString());
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "submit", e);
                    // When building the body fails, nothing is sent and the form stays as it is.
                    return;
                }
                // This service is the listener for the reply, which arrives in onTaskSubmitted.
                Ist.submit(Global.urlApi + "tools/" + tool.id, FloatingTools.this, body, FloatingTools.this);
            }
        }));
        mContent.addView(buttons);
    }

    @Override
    public void onTaskSubmitted(String msg, Exception e) {
        // A reply after onDestroy is dropped, since the service is gone.
        if (mRoot == null) {
            return;
        }
        // The form stays open, so a failed submit can be corrected and sent again.
        Toast.makeText(this, e != null ? e.getMessage() : msg, Toast.LENGTH_LONG).show();
    }

    private void closePanel() {
        // Emptying the content and dropping focus returns the keyboard and back key to the screen
        // below.
        mContent.removeAllViews();
        mPanel.setVisibility(View.GONE);
        setFocusable(false);
    }

    private void showMessage(String title, String message) {
        mContent.removeAllViews();
        setFocusable(false);
        mContent.addView(title(title));
        TextView text = new TextView(this);
        text.setText(message);
        mContent.addView(text);
        mContent.addView(button("Close", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePanel();
            }
        }));
    }

    /**
     * Clearing FLAG_NOT_FOCUSABLE lets the form's fields take the keyboard. FLAG_NOT_TOUCH_MODAL
     * then keeps touches outside the window going to the windows behind it.
     */
    private void setFocusable(boolean focusable) {
        if (focusable) {
            mParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        // Updates the window only while it is attached; it is removed in onDestroy.
        if (mRoot.getParent() != null) {
            mWindowManager.updateViewLayout(mRoot, mParams);
        }
    }

    private TextView title(String text) {
        TextView title = new TextView(this);
        title.setText(text);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(16);
        return title;
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setAllCaps(false);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Rounds to whole pixels; for example, 56dp at density 2.0 is 112 px.
     */
    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * Moves the floating window with the finger. A touch that moves less than the touch slop stays
     * a tap on the button.
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * Window position and raw finger position at ACTION_DOWN; each move is measured from
         * these.
         */
        private int startX, startY;
        private float downX, downY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                // Returns false so the button's own touch handling still sees the down and can
                // become pressed and later click.
                case MotionEvent.ACTION_DOWN:
                    startX = mParams.x;
                    startY = mParams.y;
                    // Raw screen coordinates are used because the view moves with the window,
                    // which would shift view-relative coordinates during the drag.
                    downX = event.getRawX();
                    downY = event.getRawY();
                    dragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // A drag starts only once the finger is farther than the touch slop from the
                    // down point; for example, moving 30 px right and 40 px down is 50 px, a drag
                    // if the slop is below that.
                    if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                        dragging = true;
                        // Clears the press state and any pending long press, so the drag does not
                        // show the button pressed or trigger a long press.
                        v.setPressed(false);
                        v.cancelLongPress();
                    }
                    if (dragging) {
                        // For example, a window at (0,240) moved by dx 30, dy 40 goes to (30,280).
                        mParams.x = startX + Math.round(dx);
                        mParams.y = startY + Math.round(dy);
                        mWindowManager.updateViewLayout(mRoot, mParams);
                        // Consuming the move keeps the button's own touch handling from seeing it
                        // during a drag.
                        return true;
                    }
                    return false;
                // Returning false after a plain tap lets the button's touch handling perform the
                // click.
                case MotionEvent.ACTION_UP:
                    // A drag ends without a click.
                    return dragging;
                default:
                    return false;
            }
        }
    }
}
