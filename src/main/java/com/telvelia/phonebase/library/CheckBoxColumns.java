/*
 * Arranges a changeable list of CheckBoxes into a grid: a TableLayout holds TableRows, and each
 * row holds up to mMaxInRow boxes, or all of them when mMaxInRow is 0. mRadioButtons is the
 * ordered list that defines the grid. Every add, remove or setMaxInRow call first changes that
 * list or the row width, then arrangeButtons moves boxes into their row and column and trims
 * leftover rows and columns. Several boxes can be checked at once, and each toggle is forwarded to
 * one optional listener along with the whole list. Layout attributes can set the row width, the
 * initial button texts and the initially checked buttons.
 */
package com.telvelia.phonebase.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.telvelia.phonebase.R;

import java.util.ArrayList;
import java.util.List;

public class CheckBoxColumns extends RelativeLayout {
    /**
     * 0 is the default and means a single row holding every box.
     */
    private static final int DEF_VAL_MAX_IN_ROW = 0;
    /**
     * Prefixes for the default-button attribute: "index:2" selects the box at position 2,
     * "text:Yes" the box labelled Yes, and any other string is taken as the label itself.
     */
    private static final String XML_DEFAULT_BUTTON_PREFIX_INDEX = "index:";
    private static final String XML_DEFAULT_BUTTON_PREFIX_TEXT = "text:";

    private TableLayout mTableLayout;

    /**
     * Ordered list of every box managed here; its order is the reading order of the grid, left to
     * right and then row by row.
     */
    private List<CheckBox> mRadioButtons;

    private int mMaxInRow;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * ************************************************************************************
     *                                     Constructors                                    *
     ***************************************************************************************/

    public CheckBoxColumns(Context context) {
        super(context);
        init(null);
    }

    public CheckBoxColumns(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        mRadioButtons = new ArrayList<>();

        // The list and the table must exist before initAttrs runs, because setMaxInRow and
        // addButtons there call arrangeButtons, which reads both.
        mTableLayout = getTableLayout();
        // Goes through the overridden addView; since the table is not a CheckBox it becomes an
        // ordinary child of this layout.
        addView(mTableLayout);

        if (attrs != null){
            initAttrs(attrs);
        }
    }

    // if attrs != null
    private void initAttrs(AttributeSet attrs){
        TypedArray ta;

        ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.multi_line_radio_group, 0, 0);

        try {
            // Order matters: the row width is set before the buttons are added, and the default
            // button is applied last because an "index:" value can only resolve against buttons
            // that already exist.
            setMaxInRow(ta.getInt(1, DEF_VAL_MAX_IN_ROW));

            CharSequence[] textArr = ta.getTextArray(2);
            addButtons(textArr);

            String defaultButton = ta.getString(0);
            if (defaultButton != null){
                setDefaultButton(defaultButton);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even when an attribute value makes
            // one of the calls above throw.
            ta.recycle();
        }
    }

    private void setDefaultButton(String... strings){
        for (String textOrIndex : strings){
            String text;

            if (textOrIndex.startsWith(XML_DEFAULT_BUTTON_PREFIX_INDEX)){
                // For "index:1" the substring after the six-character prefix is "1"; a non-numeric
                // remainder makes parseInt throw NumberFormatException.
                int index = Integer.parseInt(textOrIndex.substring(XML_DEFAULT_BUTTON_PREFIX_INDEX.length(), textOrIndex.length()));
                if (index < 0 || index >= mRadioButtons.size()){
                    throw new IllegalArgumentException("index must be between 0 to getRadioButtonCount() - 1 [" + (getRadioButtonCount() - 1) + "]");
                }

                // The index is turned back into a label and checked through check, which picks the
                // first box with that label, so with labels A, B, A the value "index:2" checks the
                // box at index 0.
                text = mRadioButtons.get(index).getText().toString();
            } else if (textOrIndex.startsWith(XML_DEFAULT_BUTTON_PREFIX_TEXT)){
                text = textOrIndex.substring(XML_DEFAULT_BUTTON_PREFIX_TEXT.length(), textOrIndex.length());
            } else {
                text = textOrIndex;
            }

            check(text);
        }
    }

    /*###############################################################################*\
    #                                 TableLayout                                   #
    \*###############################################################################*/

    protected TableLayout getTableLayout(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against this view for its layout params but not attached; init adds it
        // explicitly.
        return (TableLayout) inflater.inflate(R.layout.table_layout, this, false);
    }

    /*###############################################################################*\
    #                                    TableRow                                   #
    \*###############################################################################*/

    protected TableRow getTableRow(){
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with the table as parent for row layout params, but unattached; addTableRow
        // appends it.
        return (TableRow) inflater.inflate(R.layout.table_row, mTableLayout, false);
    }

    /*###############################################################################*\
    #                                    CheckBox                                   #
    \*###############################################################################*/

    protected CheckBox getCheckBox(){
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // No parent is given, so the box gets its layout params only when a TableRow adds it.
        CheckBox checkBox = (CheckBox) inflater.inflate(R.layout.check_box, null);

        return checkBox;
    }

    /*###############################################################################*\
    #                                   Listeners                                   #
    \*###############################################################################*/

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Only one listener is kept; a new one replaces the old, and null stops notifications.
        this.mOnCheckedChangeListener = listener;
    }

    public interface OnCheckedChangeListener{
        /**
         * checkBoxList is the group's own internal list, so the receiver sees every box, checked
         * or not, in grid order.
         */
        void onCheckedChanged(CheckBoxColumns group, List<CheckBox> checkBoxList);
    }

    /*###############################################################################*\
    #                                  Public Methods                               #
    \*###############################################################################*/

    /**
     * Set how many radio buttons to display in 1 row. Use 0 to display all radio
     * buttons in one row.
     *
     * @param maxInRow
     */
    public void setMaxInRow(int maxInRow){
        if (maxInRow < 0){
            throw new IllegalArgumentException("maxInRow must not be negative");
        }

        // The new width takes effect at once: with 5 boxes and a width of 2, the grid becomes rows
        // of 2, 2 and 1.
        this.mMaxInRow = maxInRow;
        arrangeButtons();
    }

    @Override
    public void addView(View child){
        // Every addView overload funnels into the three-argument version, with -1 meaning append.
        addView(child, -1, child.getLayoutParams());
    }

    @Override
    public void addView(View child, int index){
        addView(child, index, child.getLayoutParams());
    }

    @Override
    public void addView(View child, int width, int height){
        // A bare width and height are wrapped in LinearLayout params before taking the common
        // path.
        addView(child, -1, new LinearLayout.LayoutParams(width, height));
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params){
        addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params){
        if (params == null){
            // Views added without params fill this layout.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // check boxes are added as buttons of the table, other views as normal children
        if (child instanceof CheckBox){
            CheckBox tmp = (CheckBox) child;
            // Only the text is taken over: a new box is inflated for it and the passed CheckBox
            // itself is never attached, so its listeners and checked state are not kept.
            addButtons(index, tmp.getText());
        } else {
            super.addView(child, index, params);
        }
    }

    /**
     * Convenience method
     */
    public void addButtons(CharSequence... checkedBoxText){
        addButtons(-1, checkedBoxText);
    }

    public void addButtons(int index, CharSequence... checkedBoxText){
        // Valid positions run from -1, meaning append, up to the current count, which also
        // appends; this check runs before the null check, so a bad index throws even with no
        // texts.
        if (index < -1 || index > mRadioButtons.size()){
            throw new IllegalArgumentException("index must be between -1 to getRadioButtonCount() [" + getRadioButtonCount() + "]");
        }

        if (checkedBoxText == null){
            return;
        }


        if (index == -1){
            index = mRadioButtons.size();
        }

        // Texts are inserted at consecutive positions, so adding X and Y at index 1 of [A, B]
        // gives [A, X, Y, B]; the grid is rearranged once after all inserts.
        for (CharSequence text : checkedBoxText){
            CheckBox checkBox = createRadioButton(text);
            mRadioButtons.add(index, checkBox);

            index++;
        }

        arrangeButtons();
    }

    private CheckBox createRadioButton(CharSequence text){
        CheckBox checkBox = getCheckBox();
        checkBox.setText(text);
        // Each box forwards its toggles so the group can report them, passing the full list after
        // every change.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // checkButton sets the box to the state it already has, which does not fire
                    // the CompoundButton listener again, so this does not recurse.
                    checkButton((CheckBox) buttonView);
                } else {
                    unCheckButton((CheckBox) buttonView);
                }

                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(CheckBoxColumns.this, mRadioButtons);
                }
            }
        });

        return checkBox;
    }

    @Override
    public void removeView(View view){
        // These removal overrides only pass through to RelativeLayout and never touch
        // mRadioButtons; boxes are removed through removeButton and removeButtons.
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index){
        super.removeViewAt(index);
    }

    @Override
    public void removeViews(int start, int count){
        super.removeViews(start, count);
    }

    @Override
    public void removeAllViews(){
        super.removeAllViews();
    }

    /**
     * Convenience method
     */
    public void removeButton(CheckBox checkBox){
        if (checkBox == null){
            return;
        }

        // Removal is by text, so the first box with an equal label is removed, which need not be
        // this instance.
        removeButton(checkBox.getText());
    }

    /**
     * Remove first occurrence of button with the specified text. Does nothing
     * when text is null.
     *
     * @param text
     */
    public void removeButton(CharSequence text){
        if (text == null){
            return;
        }

        int index = -1;
        for (int _i=0, count = mRadioButtons.size(); _i < count; _i++){
            // A label that is not found leaves the list unchanged.
            if (mRadioButtons.get(_i).getText().equals(text)){
                index = _i;
                break;
            }
        }

        if (index != -1) {
            removeButton(index);
        }
    }

    public void removeButton(int index){
        removeButtons(index, 1);
    }

    public void removeButtons(int start, int count){
        // Any start throws on an empty list, which is why removeAllButtons returns early in that
        // case.
        if (start < 0 || start >= mRadioButtons.size()){
            throw new IllegalArgumentException("remove index must be between 0 to getRadioButtonCount() - 1 [" + (getRadioButtonCount() - 1) + "]");
        }

        if (count < 0){
            throw new IllegalArgumentException("count must not be negative");
        } else if (count == 0){
            return;
        }

        // count may run past the end and is clamped: with 4 boxes, start 2 and count 10 give last
        // index 11, cut down to 3.
        int lastToRemove = start + count - 1;
        if (lastToRemove >= mRadioButtons.size()){
            lastToRemove = mRadioButtons.size() - 1;
        }

        // Removing from the highest index down keeps the lower indices still to be removed in
        // place.
        for (int _i = lastToRemove; _i >= start; _i--){
            mRadioButtons.remove(_i);
        }

        arrangeButtons();
    }

    public void removeAllButtons(){
        if (mRadioButtons.isEmpty()){
            return;
        }

        removeButtons(0, mRadioButtons.size());
    }

    private void arrangeButtons(){
        for (int _i = 0, count = mRadioButtons.size(); _i < count; _i++){
            int row, child;

            CheckBox checkBox = mRadioButtons.get(_i);

            // With mMaxInRow 3, box 4 goes to row 4 / 3 = 1 and column 4 % 3 = 1.
            row = ( mMaxInRow == 0 ? 0 : _i / mMaxInRow);
            child = ( mMaxInRow == 0 ? _i : _i % mMaxInRow);

            TableRow tableRow;
            // Boxes are visited in order, so a needed row is at most one past the existing rows,
            // and appending creates exactly that row.
            if (mTableLayout.getChildCount() <= row){
                tableRow = addTableRow();
            } else {
                tableRow = (TableRow) mTableLayout.getChildAt(row);
            }

			/*
			 * Exact child as desired already present - continue, nothing to do
			 */
            if (tableRow.getChildCount() > child){
                CheckBox tmp = (CheckBox) tableRow.getChildAt(child);
                if (tmp == checkBox){
                    continue;
                } else {
                    // Another box occupies this slot; it is detached now and placed again when its
                    // own index is reached, or dropped if it was removed from the list.
                    removeButtonFromParent(tmp, tableRow);
                }
            }

			/*
			 * Move the check box from its current parent to the desired position;
			 * removeRedundancies trims surplus rows and children afterwards.
			 */
            removeButtonFromParent(checkBox, (ViewGroup) checkBox.getParent());
            // Earlier columns of this row were filled by previous iterations, so child never
            // exceeds the row's current child count here.
            tableRow.addView(checkBox, child);
        }

        // Rows and columns left over from a longer list or a wider setting are trimmed only here,
        // after every box has its place.
        removeRedundancies();
    }

    private void removeRedundancies(){
        int rows = 0;

        if (mRadioButtons.size() == 0){
            rows = 0;
        } else if (mMaxInRow == 0){
            rows = 1;
        } else {
            // Ceiling division: 5 boxes with a width of 2 give (4 / 2) + 1 = 3 rows; an empty list
            // needs 0 rows, which also keeps the modulo below from running.
            rows = ((mRadioButtons.size() - 1) / mMaxInRow) + 1;	// implicit integer division
        }

        // remove redundant rows - more in table than needed
        if (mTableLayout.getChildCount() > rows){
            mTableLayout.removeViews(rows, mTableLayout.getChildCount() - rows);
        }

        for (int _i = 0, count = mTableLayout.getChildCount(); _i < count; _i++){
            TableRow tableRow = (TableRow) mTableLayout.getChildAt(_i);

            int length = mMaxInRow == 0 ? mRadioButtons.size() : mMaxInRow;
            int redundantChildrenIndexStart = length;

            // adjust length for last row
            if (_i == count - 1){
                // Size of the last row: with 5 boxes and width 2, (4 % 2) + 1 = 1, so only one
                // column is kept there.
                length = ((mRadioButtons.size() - 1) % length) + 1;
                redundantChildrenIndexStart = length;
            }


            // remove redundant children (columns) - more in current row than desired
            if (tableRow.getChildCount() - length > 0){
                // Columns from redundantChildrenIndexStart to the end are removed; they hold boxes
                // that now belong elsewhere or were removed from the list.
                tableRow.removeViews(redundantChildrenIndexStart, tableRow.getChildCount() - length);
            }
        }
    }

    private TableRow addTableRow(){
        TableRow tableRow = getTableRow();
        mTableLayout.addView(tableRow);
        return tableRow;
    }

    private void removeButtonFromParent(CheckBox checkBox, ViewGroup parent){
        // Boxes not yet in any row have a null parent and are simply skipped.
        if (checkBox == null || parent == null){
            return;
        }

        parent.removeView(checkBox);
    }

    public int getRadioButtonCount(){
        return mRadioButtons.size();
    }

    public CheckBox getCheckBoxAt(int index){
        // Out-of-range indices yield null rather than throwing.
        if (index >= 0 && index < mRadioButtons.size())
            return mRadioButtons.get(index);
        else
            return null;
    }

    /**
     * Find the first button with the specified text (the text of the button, not
     * button id) and check it.
     *
     * @param text
     */
    public void check(CharSequence text){
        if (text == null){
            return;
        }

        // Only the first box with a matching label is checked; null or unknown text does nothing,
        // and boxes already checked stay checked.
        for (CheckBox checkBox : mRadioButtons){
            if (checkBox.getText().equals(text)){
                checkButton(checkBox);

                break;
            }
        }
    }

    public void checkAt(int index){
        if (index >= 0 && index < mRadioButtons.size()){
            // Out-of-range indices are ignored.
            checkButton(mRadioButtons.get(index));
        }
    }

    private void unCheckButton(CheckBox checkBox){
        if (checkBox == null){
            return;
        }

        // Matches by identity, so a box that is not in this group is left unchanged; each
        // comparison is logged.
        for (int _i = 0, count = mRadioButtons.size(); _i < count; _i++){
            CheckBox otherCheckBox = mRadioButtons.get(_i);

            Log.d("CheckBoxColumns " + _i, checkBox.getText().toString() + " <--> " + otherCheckBox.getText().toString());
            if (otherCheckBox == checkBox){
                Log.d("CheckBoxColumns " + _i, "MASUK");
                mRadioButtons.get(_i).setChecked(false);
            }
        }
    }

    private void checkButton(CheckBox checkBox){
        if (checkBox == null){
            return;
        }

        // Checking one box leaves the others as they are, so any number of boxes can be checked at
        // once.
        for (int _i = 0, count = mRadioButtons.size(); _i < count; _i++){
            CheckBox otherCheckBox = mRadioButtons.get(_i);
            Log.d("CheckBoxColumns " + _i, checkBox.getText().toString() + " <--> " + otherCheckBox.getText().toString());
            if (otherCheckBox == checkBox){
                Log.d("CheckBoxColumns " + _i, "MASUK");
                mRadioButtons.get(_i).setChecked(true);
            }
        }
    }

    public List<Integer> getCheckedRadioButtonIndex(){
        List<Integer> result = new ArrayList<>();

        // Indices come back in list order, which is also grid reading order; with no checked box
        // the list is empty.
        for (int _i = 0; _i < mRadioButtons.size(); _i++){
            if (mRadioButtons.get(_i).isChecked()){
                result.add(_i);
            }
        }

        return result;
    }

    public List<CharSequence> getCheckedRadioButtonText(){
        List<CharSequence> result = new ArrayList<>();

        for (int _i = 0; _i < mRadioButtons.size(); _i++){
            if (mRadioButtons.get(_i).isChecked()){
                result.add(mRadioButtons.get(_i).getText());
            }
        }

        return result;
    }
}
