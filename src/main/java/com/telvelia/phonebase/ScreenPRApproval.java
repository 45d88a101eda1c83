/*
 * Shows the PR approval list for one class number, taken from the launching intent, filtered by
 * the status chosen in the spinner. getData maps the spinner position to a status code and asks
 * ModelPR for the list, and onGetPRListApproval refills the shared itemList behind mAdapter.
 * Tapping a row opens a full-screen detail dialog; approve and disapprove buttons appear there
 * only on the first tab. A disapproval first collects a reason, then ModelPO.approveDisapprovePR
 * sends the decision, and success reloads the current tab. The info action fetches the approval
 * log and shows it in the same dialog layout with the buttons hidden.
 */
package com.telvelia.phonebase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.telvelia.phonebase.adapter.POApprovalLogAdapter;
import com.telvelia.phonebase.adapter.PRApprovalAdapter;
import com.telvelia.phonebase.adapter.PRApprovalDetAdapter;
import com.telvelia.phonebase.library.DividerItemDecoration;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.ModelPO;
import com.telvelia.phonebase.model.ModelPR;
import com.telvelia.phonebase.setting.Global;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenPRApproval extends AppCompatActivity implements
		ModelPR.onGetListPRApprovalListener, PRApprovalAdapter.onClickListener,
		AdapterView.OnItemSelectedListener, ModelPO.onGetLogApprovalListener {

	private static final String TAG = "ScreenPRApproval";
	private RecyclerView recyclerView;
	private LinearLayout NoDataAlert;
	/**
	 * Backing list handed to mAdapter; it is cleared and refilled in place, so the adapter only
	 * needs notifyDataSetChanged after each change.
	 */
	private List<ModelPR.itemPR> itemList = new ArrayList<>();
	private PRApprovalAdapter mAdapter;

	Spinner spinner;
	private InputMethodManager imm;
	List<String> listSpinner = new ArrayList<>();
	/**
	 * Read from the "ClassNo" extra in onCreate and sent as "NoClass" in every list request.
	 */
	private String NoClass;

	/**
	 * The extra key "ClassNo" must match the one onCreate reads back.
	 */
	public static void startActivity(Context context, String NoClass) {
		context.startActivity(new Intent(context, ScreenPRApproval.class)
				.putExtra("ClassNo", NoClass));
	}

	/**
	 * Only builds the intent; FLAG_ACTIVITY_NEW_TASK lets a caller holding a non-Activity context
	 * start it.
	 */
	public static Intent startActivityNewTaskFlag(Context context, String NoClass) {
		return new Intent(context, ScreenPRApproval.class)
				.putExtra("ClassNo", NoClass)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_prapproval);
		Helper.detectAndLockOrentation(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


		ActionBar a = getSupportActionBar();
		a.setDisplayHomeAsUpEnabled(true);
		a.setTitle(R.string.pr_approval);
		a.setElevation(0.0f);

		Helper.setStatusBar(this);

		NoClass = getIntent().getStringExtra("ClassNo");

		spinner = (Spinner) findViewById(R.id.spinner);

		// The order of these entries matters: getData maps positions 0 to 4 to API status codes,
		// and onItemClicked offers approve and disapprove only at position 0.
		listSpinner.add("New Request");
		listSpinner.add("Approved");
		listSpinner.add("Confirmed");
		listSpinner.add("Disapproved");
		listSpinner.add("Closed");

		// Initializing an ArrayAdapter
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				this,R.layout.list_spin, listSpinner);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		NoDataAlert = (LinearLayout) findViewById(R.id.NoDataAlert);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// The activity is also the adapter's click listener, so row taps arrive in onItemClicked,
		// onInfoClicked and onItemLongClicked.
		mAdapter = new PRApprovalAdapter(this, itemList, this);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mAdapter);

		Helper.showInfoPage(this, getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(Integer.MAX_VALUE);
		// Reloads the currently selected tab each time the screen returns to the foreground, so
		// decisions made elsewhere show up.
		getData(spinner.getSelectedItemPosition());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Empties the list at once, then sends an asynchronous request whose reply lands in
	 * onGetPRListApproval. For example, position 2 ("Confirmed") is sent as status 3 and position
	 * 4 ("Closed") as 9. A JSONException is only logged, which leaves the list empty.
	 */
	private void getData(int status) {
		try {
			itemList.clear();
			mAdapter.notifyDataSetChanged();

			// spinner position -> status code expected by the API
			switch (status) {
				// default shares case 0, so any position outside 0 to 4 is sent as status 0.
				default:
				case 0:
					status = 0;
					break;
				case 1:
					status = 1;
					break;
				case 2:
					status = 3;
					break;
				case 3:
					status = 5;
					break;
				case 4:
					status = 9;
					break;
			}
			JSONObject object = new JSONObject();
			object.put("status", status);
			object.put("NoClass", NoClass);
			ModelPR.getListPRApproval(object, this, this);
		} catch (JSONException exc) {
			exc.printStackTrace();
		}
	}

	@Override
	public void onGetPRListApproval(List<ModelPR.itemPR> items, Exception ex) {
		if (ex == null) {
			// Clearing again means a reply replaces whatever an earlier overlapping reply already
			// added, instead of appending to it.
			itemList.clear();
			// The no-data notice is shown by default and hidden only when the reply has at least
			// one row.
			NoDataAlert.setVisibility(View.VISIBLE);

			if (items.size() > 0) {
				for (int i = 0; i < items.size(); i++)
					itemList.add(items.get(i));
				NoDataAlert.setVisibility(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// On failure the list stays empty, because getData already cleared it.
			Helper.alert(this, "PR", ex.getMessage());
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Reuses the menu_po_eta menu; only its refresh item and the home arrow are handled below.
		getMenuInflater().inflate(R.menu.menu_po_eta, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(TAG, "onOptionsItemSelected");
		switch (item.getItemId()) {
			case R.id.eta_refresh:
				getData(spinner.getSelectedItemPosition());
				break;
			case android.R.id.home:
				finish();
				break;
		}
		// Returns true for every item, including ones not matched above.
		return true;
	}


	/**
	 * Looks up the platform "status_bar_height" dimension; returns 0 if the resource is not found.
	 * Both dialogs subtract it from their height.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0)
			result = getResources().getDimensionPixelSize(resourceId);

		return result;
	}

	@Override
	public void onInfoClicked(ModelPR.itemPR item, int position) {
		// The log URL ends with the row's NoPR; the reply arrives in onGetLogApproval.
		ModelPO.getLogApproval(Global.urlApi + "pr/logapproval/" + item.NoPR, this, this);
	}

	/**
	 * On success, shows the log in a full-screen dialog sized to the display width. Its height is
	 * the display height minus the action bar and status bar, and it is anchored at the bottom, so
	 * it fills the area below the action bar. For example, 1920 − 168 − 72 gives 1680 px.
	 */
	@Override
	public void onGetLogApproval(List<BaseEntity.LogApproval> items, Exception ex) {
		if (ex == null) {
			final Dialog warn = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			warn.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);

			TypedValue tv = new TypedValue();
			int actionBarHeight = 0;
			// If the theme has no actionBarSize, actionBarHeight stays 0 and only the status bar
			// is subtracted.
			if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			// Starts from the dialog's own window attributes so that only width, height, gravity
			// and animation are changed.
			lp.copyFrom(warn.getWindow().getAttributes());

			lp.width = size.x;
			lp.height = size.y - actionBarHeight - getStatusBarHeight();
			lp.gravity = Gravity.BOTTOM;
			lp.windowAnimations = R.style.DialogAnimation;
			warn.getWindow().setAttributes(lp);

			View content = getLayoutInflater().inflate(R.layout.pop_po_detail, null);
			TextView title = (TextView) content.findViewById(R.id.title);
			title.setText("Approval Information");
			title.setTextSize(14);

			POApprovalLogAdapter mlogAdapter;
			mlogAdapter = new POApprovalLogAdapter(this, items);

			RecyclerView recyclerLog = (RecyclerView) content.findViewById(R.id.list);
			recyclerLog.setLayoutManager(new LinearLayoutManager(this));
			recyclerLog.setItemAnimator(new DefaultItemAnimator());
			recyclerLog.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
			recyclerLog.setAdapter(mlogAdapter);

			mlogAdapter.notifyDataSetChanged();

			// The log view is read-only, so both decision buttons are hidden.
			content.findViewById(R.id.disapprove).setVisibility(View.GONE);
			content.findViewById(R.id.approve).setVisibility(View.GONE);

			warn.setContentView(content);
			warn.setCanceledOnTouchOutside(true);
			warn.setCancelable(true);
			warn.show();
		} else
			Helper.alert(this, "Log Approval", ex.toString());
	}

	/**
	 * Builds the same bottom-anchored dialog as onGetLogApproval, listing item.details. Each
	 * button asks for confirmation first, and only the "Ya" answer closes the detail dialog and
	 * passes on the decision: 2 for disapprove, 1 for approve.
	 */
	@Override
	public void onItemClicked(final ModelPR.itemPR item, int position) {
		final Dialog warn = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		warn.requestWindowFeature(Window.FEATURE_NO_TITLE);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(warn.getWindow().getAttributes());

		lp.width = size.x;
		lp.height = size.y - actionBarHeight - getStatusBarHeight();
		lp.gravity = Gravity.BOTTOM;
		lp.windowAnimations = R.style.DialogAnimation;
		warn.getWindow().setAttributes(lp);

		View content = getLayoutInflater().inflate(R.layout.pop_po_detail, null);
		TextView title = (TextView) content.findViewById(R.id.title);
		title.setText("PR Detail");
		title.setTextSize(14);

		PRApprovalDetAdapter mDetAdapter = new PRApprovalDetAdapter(this, item.details);

		RecyclerView recyclerDet = (RecyclerView) content.findViewById(R.id.list);
		recyclerDet.setLayoutManager(new LinearLayoutManager(this));
		recyclerDet.setItemAnimator(new DefaultItemAnimator());
		recyclerDet.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		recyclerDet.setAdapter(mDetAdapter);
		mDetAdapter.notifyDataSetChanged();

		content.findViewById(R.id.disapprove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				com.telvelia.phonebase.library.Dialog.showMessage(ScreenPRApproval.this, "Anda yakin ingin men-disapprove PR ini?", "Ya", "Tidak", new com.telvelia.phonebase.library.Dialog.IShowMessage() {
					@Override
					public void onShowMessage(DialogInterface xdialog, String answer) {
						xdialog.dismiss();
						if (answer.equals("Ya")) {
							warn.dismiss();
							changeStatusPO(item, 2);
						}
					}
				});
			}
		});
		content.findViewById(R.id.approve).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				com.telvelia.phonebase.library.Dialog.showMessage(ScreenPRApproval.this, "Anda yakin ingin menyetujui PR ini?", "Ya", "Tidak", new com.telvelia.phonebase.library.Dialog.IShowMessage() {
					@Override
					public void onShowMessage(DialogInterface xdialog, String answer) {
						xdialog.dismiss();
						if (answer.equals("Ya")) {
							warn.dismiss();
							changeStatusPO(item, 1);
						}
					}
				});
			}
		});
		// Decisions are offered only on the "New Request" tab; every other tab opens the detail
		// read-only.
		if (spinner.getSelectedItemPosition() == 0) {
			content.findViewById(R.id.disapprove).setVisibility(View.VISIBLE);
			content.findViewById(R.id.approve).setVisibility(View.VISIBLE);
		} else {
			content.findViewById(R.id.disapprove).setVisibility(View.GONE);
			content.findViewById(R.id.approve).setVisibility(View.GONE);
		}

		warn.setContentView(content);
		warn.setCanceledOnTouchOutside(true);
		warn.setCancelable(true);
		warn.show();
	}

	@Override
	public void onItemLongClicked(ModelPR.itemPR item, int position) {

	}

	/**
	 * Status above 1 (disapprove, 2) goes through the reason prompt first; approve (1) is sent at
	 * once with an empty reason.
	 */
	private void changeStatusPO(final ModelPR.itemPR pr, final int status) {
		if (status > 1)
			inputReaseon(pr, status);
		else
			changeStatusPO(pr, status, "");
	}

	/**
	 * A disapproval with an empty reason only shows a message; nothing is sent, and the user must
	 * open the row again. A reason made only of spaces is not empty and is sent.
	 */
	private void changeStatusPO(final ModelPR.itemPR pr, final int status, final String desc) {
		if ((status > 1) && (desc.equals(""))) {
			com.telvelia.phonebase.library.Dialog.showMessage(ScreenPRApproval.this, "Masukkan keterangan disapprove", "OK", null, new com.telvelia.phonebase.library.Dialog.IShowMessage() {
				@Override
				public void onShowMessage(DialogInterface xdialog, String answer) {
					xdialog.dismiss();
				}
			});
		} else
			try {
				JSONObject object = new JSONObject();
				object.put("NoPR", pr.NoPR);
				object.put("status", status);
				// Both approve (1) and disapprove (2) are above 0, so "msg" is included either
				// way; for approve it is "".
				if (status > 0)
					object.put("msg", desc);

				ModelPO.approveDisapprovePR(object, ScreenPRApproval.this, new ModelPO.onPRApprovedListener() {
					@Override
					public void onPRApproved(String message, Exception ex) {
						if (ex == null) {
							Toast.makeText(ScreenPRApproval.this, message, Toast.LENGTH_SHORT).show();
							int NoTypeReq = spinner.getSelectedItemPosition();
							// After a successful decision, the current tab is reloaded, so the
							// decided row leaves the "New Request" list.
							getData(NoTypeReq);
						} else
							Helper.alert(ScreenPRApproval.this, "Approval PR", ex.getMessage());
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * OK hides the keyboard and passes the typed text on, even if it is empty; changeStatusPO
	 * rejects that case. Cancel hides the keyboard and sends nothing.
	 */
	private void inputReaseon(final ModelPR.itemPR item, final int status) {
		View layoutView = ViewGroup.inflate(this, R.layout.pop_up_text, null);
		final EditText isi = (EditText) layoutView.findViewById(R.id.field_message);
		TextView titel = (TextView) layoutView.findViewById(R.id.message);
		titel.setText("Disapprove reason");
		isi.setText("");
		isi.setHint("Keterangan disapprove");

		AlertDialog.Builder alerte = new AlertDialog.Builder(this);
		alerte.setView(layoutView)
				.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
						String desc = isi.getText().toString();
						changeStatusPO(item, status, desc);
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						imm.hideSoftInputFromWindow(isi.getWindowToken(), 0);
						dialogInterface.dismiss();
					}
				});
		alerte.show();

		// Focus and a forced keyboard are requested after show() so typing can start at once. A
		// keyboard shown with SHOW_FORCED stays up until it is hidden explicitly, which is why
		// both buttons hide it.
		isi.requestFocus();
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Reads the position from the spinner rather than the i argument; with one spinner bound
		// to this listener, both give the same value.
		int NoTypeReq = spinner.getSelectedItemPosition();
		getData(NoTypeReq);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}
}
