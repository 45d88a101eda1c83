/*
 * Shows radio buttons in a grid: each button sits in a table row, at most a set number per row,
 * and one button is checked at a time. The buttons live in an ordered list, and the table is the
 * group's only layout child. Every add, remove or change to the row size updates the list first
 * and then calls arrangeButtons, which moves each button to its cell and drops leftover rows and
 * cells. Checking is done by the group's own code rather than by the base radio group, and only
 * clicks reach the listener.
 */
package com.telvelia.phonebase.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.telvelia.phonebase.R;

import java.util.ArrayList;
import java.util.List;

public class RadioGroupColumns extends RadioGroup {

	/* Main data members */
	private OnCheckedChangeListener mOnCheckedChangeListener;
	/**
	 * Source of truth for button order; the table rows only mirror it after arrangeButtons runs.
	 */
	private List<RadioButton> mRadioButtons;
	private TableLayout mTableLayout;
	/**
	 * The single checked button, or null; it is cleared when that button is removed.
	 */
	private RadioButton checkedButton;
	/**
	 * Buttons per row; 0 means no limit, so every button goes in row 0.
	 */
	private int mMaxInRow;

	/* Constants */
	private static final String XML_DEFAULT_BUTTON_PREFIX_INDEX = "index:";
	private static final String XML_DEFAULT_BUTTON_PREFIX_TEXT = "text:";
	private static final int DEF_VAL_MAX_IN_ROW = 0;

	/* Constructors */
	public RadioGroupColumns(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The table must exist before the attributes are read, because setting the row size and
		// adding captions both arrange buttons into it.
		init(attrs);
	}

	public RadioGroupColumns(Context context) {
		super(context);
		init(null);
	}

	/* LifeCycle */
	private void init(AttributeSet attrs) {

		mRadioButtons = new ArrayList<RadioButton>();
		mTableLayout = getTableLayout();
		addView(mTableLayout);

		if (attrs != null) {
			initAttrs(attrs);
		}

	}

	private void initAttrs(AttributeSet attrs) {

		TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.multi_line_radio_group, 0, 0);

		try {
			// Row size is set before the captions are added, and the default is chosen last,
			// because an "index:" default looks up a button that must already exist.
			int maxInRow = a.getInt(1, DEF_VAL_MAX_IN_ROW);
			setMaxInRow(maxInRow);
			CharSequence[] captions = a.getTextArray(2);
			addButtons(captions);

			String defaultButton = a.getString(0);
			if (defaultButton != null) {
				setDefaultButton(defaultButton);
			}
		} finally {
			a.recycle();
		}
	}

	/**
	 * Picks the button to check from its form: "index:1" checks the text of button 1, "text:Yes"
	 * checks "Yes", and any other string is used as the caption itself. A non-numeric index makes
	 * parseInt throw NumberFormatException.
	 */
	private void setDefaultButton(String defaultButton) {

		String suffix;
		if (defaultButton.startsWith(XML_DEFAULT_BUTTON_PREFIX_INDEX)) {
			
			int index = Integer.parseInt(defaultButton.substring(XML_DEFAULT_BUTTON_PREFIX_INDEX.length(), defaultButton.length()));
			
			if (index < 0 || index >= mRadioButtons.size()) {
				throw new IllegalArgumentException("index must be between 0 to getRadioButtonCount() - 1 ["+ (getRadioButtonCount() - 1) + "]");
			}
			
			suffix = mRadioButtons.get(index).getText().toString();
		} else if (defaultButton.startsWith(XML_DEFAULT_BUTTON_PREFIX_TEXT)) {
			suffix = defaultButton.substring(XML_DEFAULT_BUTTON_PREFIX_TEXT.length(), defaultButton.length());
		} else {
			suffix = defaultButton;
		}

		check(suffix);
	}

	/* Layouts */
	protected TableLayout getTableLayout() {
		return (TableLayout) LayoutInflater.from(getContext()).inflate(R.layout.table_layout, this, false);
	}

	protected TableRow getTableRow() {
		return (TableRow) LayoutInflater.from(getContext()).inflate(R.layout.table_row, mTableLayout, false);
	}

	protected RadioButton getRadioButton() {
		// Inflated without a parent; the button gets its parent later, when arrangeButtons adds it
		// to a row.
		return (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radio_button, null);
	}

	/* Listener */
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.mOnCheckedChangeListener = listener;
	}

	/* Manipulate */
	public void setMaxInRow(int maxInRow) {
		if (maxInRow < 0) {
			throw new IllegalArgumentException("maxInRow must not be negative");
		}

		mMaxInRow = maxInRow;
		arrangeButtons();
	}

	/** Manipulate: add */

	@Override
	public void addView(View child) {
		addView(child, -1, child.getLayoutParams());
	}

	@Override
	public void addView(View child, int index) {
		addView(child, index, child.getLayoutParams());
	}

	@Override
	public void addView(View child, int width, int height) {
		addView(child, -1, new LinearLayout.LayoutParams(width, height));
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		addView(child, -1, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// With no params, the child fills both width and height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		// A RadioButton child is not added as it is: only its text is copied into a new button
		// from this group's own layout. So its id and other settings are dropped. Any other view
		// is added directly to this group.
		if (child instanceof RadioButton) {
			addButtons(index,new CharSequence[] { ((RadioButton) child).getText() });
		} else {
			super.addView(child, index, params);
		}
	}

	public void addButtons(CharSequence... captions) {
		addButtons(-1, captions);
	}

	public void addButtons(int index, CharSequence... captions) {
		// -1 means append; any other value must be from 0 up to the current count, both included.
		if (index < -1 || index > mRadioButtons.size()) {
			throw new IllegalArgumentException("index must be between -1 to getRadioButtonCount() ["+ getRadioButtonCount() + "]");
		}

		if (captions == null) {
			return;
		}

		// Captions are inserted one after another starting at index. With buttons [A, B] and index
		// 1, adding X and Y gives [A, X, Y, B].
		index = index == -1 ? mRadioButtons.size() : index;

		for (CharSequence caption : captions) {
			mRadioButtons.add(index, createRadioButton(caption));
			index++;
		}

		arrangeButtons();
	}

	private RadioButton createRadioButton(CharSequence caption) {

		RadioButton button = getRadioButton();
		button.setText(caption);

		// Clicks are the only path that notifies the listener, and it is notified on every click,
		// even on the button that is already checked; check and checkAt change the state without
		// notifying.
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checkButton((RadioButton) v);
				if (mOnCheckedChangeListener != null) {
					mOnCheckedChangeListener.onCheckedChanged(RadioGroupColumns.this, checkedButton);
				}
			}
		});

		return button;
	}

	/** Manipulate: remove */
	@Override
	public void removeView(View view) {
		super.removeView(view);
	}

	@Override
	public void removeViewAt(int index) {
		super.removeViewAt(index);
	}

	@Override
	public void removeViews(int start, int count) {
		super.removeViews(start, count);
	}

	@Override
	public void removeAllViews() {
		super.removeAllViews();
	}

	public void removeButton(RadioButton button) {
		if (button == null) {
			return;
		}

		removeButton(button.getText());
	}

	public void removeButton(CharSequence caption) {
		if (caption == null) {
			return;
		}

		// Only the first button whose text equals the caption is removed; if none matches, nothing
		// changes.
		int indexToRemove = -1, radioButtonsSize = mRadioButtons.size();
		RadioButton button;
		for (int index = 0; index < radioButtonsSize; index++) {
			button = mRadioButtons.get(index);
			if (button.getText().equals(caption)) {
				indexToRemove = index;
				break;
			}
		}

		if (indexToRemove != -1) {
			removeButton(indexToRemove);
		}
	}

	public void removeButton(int index) {
		removeButtons(index, 1);
	}

	public void removeButtons(int index, int count) {
		if (index < 0 || index >= mRadioButtons.size()) {
			throw new IllegalArgumentException("remove index must be between 0 to getRadioButtonCount() - 1 [" + (getRadioButtonCount() - 1) + "]");
		}

		if (count < 0) {
			throw new IllegalArgumentException("count must not be negative");
		}

		if (count == 0) {
			return;
		}

		// The range is clipped to the end of the list. With 5 buttons, index 2 and count 10, the
		// last index becomes 4, so buttons 4, 3 and 2 are removed.
		int lastIndexToRemove = count + index - 1;
		if (lastIndexToRemove >= mRadioButtons.size()) {
			lastIndexToRemove = mRadioButtons.size() - 1;
		}

		// Removing from the back keeps the indexes of the buttons not yet visited unchanged.
		for (int i = lastIndexToRemove; i >= index; i--) {
			// The removed button is forgotten as the checked one but is not set unchecked.
			if (mRadioButtons.get(i) == checkedButton) {
				checkedButton = null;
			}

			mRadioButtons.remove(i);
		}

		arrangeButtons();
	}

	public void removeAllButtons() {
		if (mRadioButtons.isEmpty()) {
			return;
		}

		removeButtons(0, mRadioButtons.size());
	}

	/* Operations */

	private void arrangeButtons() {

		int radioButtonSize = mRadioButtons.size();
		RadioButton currentRadioButton, placeHolderRadioButton;
		int rowToPlace, columnToPlace;
		TableRow row;
		for (int i = 0; i < radioButtonSize; i++) {

			currentRadioButton = mRadioButtons.get(i);
			// Button i goes to row i / max and column i % max. With max 3, button 5 goes to row 1,
			// column 2.
			rowToPlace = mMaxInRow == 0 ? 0 : i / mMaxInRow;
			columnToPlace = mMaxInRow == 0 ? i : i % mMaxInRow;

			// Rows fill in order, so a missing row is always the next one and appending it gives
			// the right index.
			row = mTableLayout.getChildCount() <= rowToPlace ? addTableRow() : (TableRow) mTableLayout.getChildAt(rowToPlace);
			if (row.getChildCount() > columnToPlace) {

				placeHolderRadioButton = (RadioButton) row.getChildAt(columnToPlace);
				// A different button in the cell is taken out, and the current button is detached
				// from wherever it was, before it is inserted here; a view cannot be added while
				// it still has a parent.
				if (placeHolderRadioButton != currentRadioButton) {
					removeButtonFromParent(placeHolderRadioButton, row);
					removeButtonFromParent(currentRadioButton, (ViewGroup) currentRadioButton.getParent());
					row.addView(currentRadioButton, columnToPlace);
				}

			} else {
				removeButtonFromParent(currentRadioButton, (ViewGroup) currentRadioButton.getParent());
				row.addView(currentRadioButton, columnToPlace);
			}
		}

		// Buttons that were removed, or moved to earlier cells, can still occupy trailing rows and
		// cells until this trims them.
		removeRedundancies();
	}

	private void removeRedundancies() {

		int lastVisibleRadioButtonIndex = mRadioButtons.size() - 1;
		// With 7 buttons and max 3, the last index is 6, so 3 rows are needed; with no buttons
		// none are needed, every row is removed, and the column loop below never divides.
		int numberOfVisibleTableRows = lastVisibleRadioButtonIndex == -1 ? 0: (mMaxInRow == 0 ? 1 : (lastVisibleRadioButtonIndex / mMaxInRow) + 1);

		int tableRowSize = mTableLayout.getChildCount();
		int numberOfRedundancieTotableRows = tableRowSize - numberOfVisibleTableRows;
		if (numberOfRedundancieTotableRows > 0) {
			mTableLayout.removeViews(numberOfVisibleTableRows,numberOfRedundancieTotableRows);
		}

		tableRowSize = mTableLayout.getChildCount();
		int actualNumberOfColumnsInRow, numberOfVisibleColumnsInRow, numberOfRedundanciesToColumnsInRow;
		TableRow row;
		// With no limit, the one row is as wide as the button count.
		int maxInRow = mMaxInRow == 0 ? mRadioButtons.size() : mMaxInRow;

		for (int i = 0; i < tableRowSize; i++) {
			row = (TableRow) mTableLayout.getChildAt(i);
			actualNumberOfColumnsInRow = row.getChildCount();

			if (i == tableRowSize - 1) {
				// Only the last row may be partly filled. With 7 buttons and max 3, it keeps 6 % 3
				// + 1 = 1 cell.
				numberOfVisibleColumnsInRow = lastVisibleRadioButtonIndex % maxInRow + 1;
			} else {
				numberOfVisibleColumnsInRow = maxInRow;
			}

			numberOfRedundanciesToColumnsInRow = actualNumberOfColumnsInRow - numberOfVisibleColumnsInRow;
			if (numberOfRedundanciesToColumnsInRow > 0) {
				row.removeViews(numberOfVisibleColumnsInRow,numberOfRedundanciesToColumnsInRow);
			}

		}
	}

	private TableRow addTableRow() {
		TableRow row = getTableRow();
		mTableLayout.addView(row);
		return row;
	}

	private void removeButtonFromParent(RadioButton place_holder_radio_button,ViewGroup parent) {
		if (place_holder_radio_button == null || parent == null) {
			return;
		}

		parent.removeView(place_holder_radio_button);
	}

	public int getRadioButtonCount() {
		return mRadioButtons.size();
	}

	public RadioButton getRadioButtonAt(int index) {
		if (index < 0 || index >= mRadioButtons.size()) {
			return null;
		}

		return mRadioButtons.get(index);
	}

	/** Manipulate: check */
	@SuppressLint("ResourceType")
	@Override
	public void check(int id) {
		// Ids of 0 or below, such as the -1 used for "no id", are ignored.
		if (id <= 0) {
			return;
		}

		for (RadioButton radioButton : mRadioButtons) {
			if (radioButton.getId() == id) {
				checkButton(radioButton);
				break;
			}
		}
	}

	public void check(CharSequence caption) {
		if (caption == null) {
			return;
		}

		for (RadioButton radioButton : mRadioButtons) {
			if (radioButton.getText().equals(caption)) {
				checkButton(radioButton);
				break;
			}
		}
	}

	public void checkAt(int index) {
		if (index < 0 || index >= mRadioButtons.size()) {
			return;
		}

		RadioButton radioButton = mRadioButtons.get(index);
		checkButton(radioButton);
	}

	private void checkButton(RadioButton radioButton) {
		if (radioButton == null) {
			return;
		}

		// Clearing the old button and setting the new one is how the group keeps one checked
		// button, since the buttons sit inside table rows. Checking the button that is already
		// checked does nothing.
		if (radioButton != checkedButton) {
			// uncheck
			if (checkedButton != null) {
				checkedButton.setChecked(false);
			}

			radioButton.setChecked(true);
			checkedButton = radioButton;
		}
	}

	@Override
	public void clearCheck() {
		if (checkedButton != null) {
			checkedButton.setChecked(false);
		}
		checkedButton = null;
	}

	@Override
	public int getCheckedRadioButtonId() {
		if (checkedButton == null) {
			return -1;
		}

		return checkedButton.getId();
	}

	/**
	 * Gives the button's position in the list, or -1 when none is checked.
	 */
	public int getCheckedRadioButtonIndex() {
		if (checkedButton == null) {
			return -1;
		}

		return mRadioButtons.indexOf(checkedButton);
	}

	public CharSequence getCheckedRadioButtonText() {
		if (checkedButton == null) {
			return null;
		}

		return checkedButton.getText();
	}

	/* Interfaces */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroupColumns group, RadioButton checkedButton);
	}
}
