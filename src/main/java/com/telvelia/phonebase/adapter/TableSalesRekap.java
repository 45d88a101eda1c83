/*
 * Builds a table with a fixed header row and a fixed number column for a list of Sales.rekapOpt5
 * records, using four TableLayouts placed in a RelativeLayout: A holds the corner header, B the
 * other headers, C the row numbers and D the record fields. B scrolls sideways, C up and down and
 * D both ways, and the scroll view subclasses copy each scroll onto their partner so headers and
 * numbers stay aligned with the body. The constructor builds the headers, measures their widths
 * into headerCellsWidth, then creates body rows with those widths and evens out row heights
 * between C and D. Tapping a body row passes its record to the listener.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.library.Helper;
import com.telvelia.phonebase.model.Sales;

import java.util.ArrayList;
import java.util.List;

public class TableSalesRekap extends RelativeLayout {
    public final String TAG = "TableSalesRekap";
    TableLayout tableA;
    TableLayout tableB;
    TableLayout tableC;
    TableLayout tableD;
    HorizontalScrollView horizontalScrollViewB;
    HorizontalScrollView horizontalScrollViewD;

    ScrollView scrollViewC;
    ScrollView scrollViewD;

    String[] headers = null;
    /**
     * Replaced by the constructor's data list; each element becomes one row in C and one in D.
     */
    List<Sales.rekapOpt5> sampleObjects = new ArrayList<>();
    int[] headerCellsWidth = null;

    Context context;
    onClickListener listener;

    public TableSalesRekap(Context context, List<Sales.rekapOpt5> data, onClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        // The trailing spaces widen each header's measured width, and that width later sizes the
        // body column below it. headers[0] goes to table A and the other 14 to table B.
        headers = new String[]{"No  ", "Periode ", "Surat Jalan           ", "No OK                ",
                "No PO                          ", "Sales", "Customer                               ",
                "Deskripsi Barang                                        ", "Qty                 ", "Qty Kg         ",
                "Qty Meter     ", "Unit Price        ", "Total Price                  ",
                "Total MM                     ", "Total MM (%) "};

        // One entry per header (15 in all); getTableRowHeaderCellWidth overwrites every entry with
        // a measured width before any body row reads them.
        headerCellsWidth =  new int[]{10, 15, 20, 30, 40, 50, 50, 60, 70, 80, 80, 80, 80, 80, 80};

        this.sampleObjects = data;

        // The order matters: views must exist before ids, tags and nesting; the header rows must
        // exist before their heights are matched and widths measured; widths must be measured
        // before body rows are built; and body heights can only be matched once both C and D rows
        // exist.
        initComponents();
        setComponentsId();
        // onScrollChanged in the scroll view subclasses compares these tags to choose which
        // partner to scroll, so they must be set before any scrolling.
        setScrollViewAndHorizontalScrollViewTag();
        horizontalScrollViewB.addView(tableB);
        scrollViewC.addView(tableC);
        // D is a vertical ScrollView wrapping a HorizontalScrollView wrapping the table, which
        // lets the body scroll both ways.
        scrollViewD.addView(horizontalScrollViewD);
        horizontalScrollViewD.addView(tableD);
        addComponentToMainLayout();
        setBackgroundColor(Color.LTGRAY);

        addTableRowToTableA();
        addTableRowToTableB();

        resizeHeaderHeight();
        getTableRowHeaderCellWidth();
        generateTableC_AndTable_B();

        resizeBodyTableRowHeight();
    }

    private void initComponents(){
        tableA = new TableLayout(context);
        tableB = new TableLayout(context);
        tableC = new TableLayout(context);
        tableD = new TableLayout(context);

        horizontalScrollViewB = new MyHorizontalScrollView(context);
        horizontalScrollViewD = new MyHorizontalScrollView(context);
        horizontalScrollViewB.setHorizontalScrollBarEnabled(false);
        horizontalScrollViewD.setHorizontalScrollBarEnabled(false);

        scrollViewC = new MyScrollView(context);
        scrollViewD = new MyScrollView(context);
        scrollViewC.setVerticalScrollBarEnabled(false);
        scrollViewD.setVerticalScrollBarEnabled(false);

        tableA.setBackgroundColor(Color.LTGRAY);
        horizontalScrollViewB.setBackgroundColor(Color.LTGRAY);

    }

    /**
     * The layout rules in addComponentToMainLayout refer to these ids, so they must be set before
     * those rules are built.
     */
    private void setComponentsId(){
        tableA.setId(R.id.satu);
        horizontalScrollViewB.setId(R.id.dua);
        scrollViewC.setId(R.id.tiga);
        scrollViewD.setId(R.id.empat);
    }

    private void setScrollViewAndHorizontalScrollViewTag(){
        horizontalScrollViewB.setTag("horizontal scroll view b");
        horizontalScrollViewD.setTag("horizontal scroll view d");

        scrollViewC.setTag("scroll view c");
        scrollViewD.setTag("scroll view d");
    }

    private void addComponentToMainLayout(){
        // Component B.
        LayoutParams componentB = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        componentB.addRule(RelativeLayout.RIGHT_OF, tableA.getId());


        // Component C.
        LayoutParams componentC = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        componentC.addRule(RelativeLayout.BELOW, tableA.getId());

        // Component D
        LayoutParams componentD = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Placing D right of the number column and below the header strip aligns its columns with
        // B and its rows with C.
        componentD.addRule(RelativeLayout.RIGHT_OF, scrollViewC.getId());
        componentD.addRule(RelativeLayout.BELOW, horizontalScrollViewB.getId());

        this.addView(tableA);
        this.addView(horizontalScrollViewB, componentB);
        this.addView(scrollViewC, componentC);
        this.addView(scrollViewD, componentD);
    }


    private void addTableRowToTableA(){
        TableRow tableRow = componentATableRow();
        tableA.addView(tableRow);
    }

    private void addTableRowToTableB(){
        TableRow tableRow = componentBTableRow();
        tableB.addView(tableRow);
    }
    TableRow componentATableRow(){
        TableRow.LayoutParams layoutParams = null;
        TableRow tableRow = new TableRow(context);
        layoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(2, 0, 0, 0);

        TextView textView = headerTextView(headers[0]);
        textView.setLayoutParams(layoutParams);
        tableRow.addView(textView);
        return tableRow;
    }
    TableRow componentBTableRow(){
        TableRow.LayoutParams layoutParams = null;
        TableRow tableRow = new TableRow(context);
        int len = headers.length;
        layoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
        // This one LayoutParams instance is shared by every header cell in the row.
        layoutParams.setMargins(2, 0, 0, 0);

        // Index 0 is skipped because that header lives in table A, so B gets headers 1 to 14.
        for(int i = 0; i < len; i++){
            if(i > 0){
                TextView textView = headerTextView(headers[i]);
                textView.setLayoutParams(layoutParams);
                tableRow.addView(textView);
            }
        }
        return tableRow;
    }

    private void generateTableC_AndTable_B(){
        TableRow tableRowForTableC = null;
        TableRow tableRowForTableD = null;

        for(int j = 0; j < headerCellsWidth.length; j++){
            Log.v("TableMainLayout.java", headerCellsWidth[j]+ "");
        }

        for(int i = 0; i < sampleObjects.size(); i++){
            Sales.rekapOpt5 sampleObject = sampleObjects.get(i);
            // Numbers shown are 1-based: the third record (i = 2) is labelled 3.
            int number = i + 1;

            // Create integer number column to table C
            tableRowForTableC = tableRowForTableC(number);

            // Create record columns for table D
            tableRowForTableD = taleRowForTableD(sampleObject, i % 2);

            // C and D receive rows in the same order, so row x of C pairs with row x of D when
            // heights are matched.
            tableC.addView(tableRowForTableC);
            tableD.addView(tableRowForTableD);
        }
    }

    TableRow tableRowForTableC(int number){
        // Uses the measured width of the corner header so the number column lines up with it.
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(headerCellsWidth[0], TableRow.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(2, 2, 0, 0);

        TableRow tableRow = new TableRow(context);
        TextView textView = bodyTextView(number + "");
        tableRow.addView(textView, layoutParams);
        return tableRow;
    }

    TableRow taleRowForTableD(final Sales.rekapOpt5 sampleObject, int rowPos){
        TableRow.LayoutParams layoutParams = null;
        TableRow tableRow = new TableRow(context);

        // The field count is read from B's header cells (14), so a record shows one field per
        // header; studentFeatures must have at least that many entries.
        int studentFeaturesCount = ((TableRow) tableB.getChildAt(0)).getChildCount();


        // The delivery note with its date, and the description with size and thickness, are joined
        // with newlines, making such cells taller than the number cell; this is why row heights
        // are matched afterwards. Quantities pass 0 or 2 as the decimal count and money values
        // pass 0.
        String[] studentFeatures =
                new String[]{sampleObject.Period, sampleObject.NoSJ+"\n"+sampleObject.Tgl_SJ, sampleObject.No_SC, sampleObject.No_PO,
                        sampleObject.KdSales, sampleObject.NmLang, sampleObject.NmBar.trim()+"\nSize :"+sampleObject.Size+"\nThickness :"+sampleObject.Thickness,
                        Helper.FormatDecimal(sampleObject.TotalQty,0)+" "+sampleObject.Satuan,
                        Helper.FormatDecimal(sampleObject.TotalKg,2), Helper.FormatDecimal(sampleObject.QtyMeter,0), Helper.FormatCurrency("indonesia", sampleObject.UnitPrice, 0),
                        Helper.FormatCurrency("indonesia", sampleObject.TotalValue, 0), Helper.FormatCurrency("indonesia", sampleObject.TotalMMValue, 0), sampleObject.MMPercent+""};


        for(int i = 0; i < studentFeaturesCount; i++){
            String studentFeature = studentFeatures[i];
            // Field i uses entry i+1 because entry 0 belongs to the number column; e.g. Period (i
            // = 0) takes the width measured for the Periode header.
            layoutParams = new TableRow.LayoutParams(headerCellsWidth[i+1], TableRow.LayoutParams.MATCH_PARENT);

            layoutParams.setMargins(2, 2, 0, 0);
            TextView textView = bodyTextView(studentFeature);
            tableRow.addView(textView, layoutParams);
        }


        // The whole row reports its record on tap; the listener is called without a null check.
        tableRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClicked(sampleObject);
            }
        });
        return tableRow;
    }

    TextView bodyTextView(String text){
        TextView textView = new TextView(context);
        textView.setBackground(context.getResources().getDrawable(R.drawable.cell_color));
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
        textView.setGravity(Gravity.LEFT);
        textView.setPadding(5, 5, 5, 5);
        return textView;
    }

    TextView headerTextView(String text){
        TextView textView = new TextView(context);
        textView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        textView.setText(text);
        textView.setTextColor(context.getResources().getColor(R.color.colorPrimaryText));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        textView.setPadding(10, 10, 10, 10);
        return textView;
    }


    /**
     * A and B are separate tables, so their header rows do not share a height; the shorter is
     * stretched to the taller, e.g. A at 40 and B at 60 sets A's cell to 60.
     */
    void resizeHeaderHeight(){
        TableRow tableRowA = (TableRow) tableA.getChildAt(0);
        TableRow tableRowB = (TableRow) tableB.getChildAt(0);

        int rowAHeight = viewHeight(tableRowA);
        int rowBHeight = viewHeight(tableRowB);

        TableRow tableRow = rowAHeight < rowBHeight ? tableRowA : tableRowB; //choose the small height
        int finalHeight = rowAHeight > rowBHeight ? rowAHeight : rowBHeight; //choose the big height

        matchLayoutHeight(tableRow, finalHeight);
    }

    /**
     * Fills headerCellsWidth from the header cells measured without constraints: entry 0 from A's
     * single cell and entry i from B's cell i-1, so all 15 entries are replaced.
     */
    void getTableRowHeaderCellWidth(){
        int rowAHeaderCount = ((TableRow) tableA.getChildAt(0)).getChildCount();
        int headerCount = ((TableRow) tableB.getChildAt(0)).getChildCount();

        int columnCount = rowAHeaderCount + headerCount;

        int cellWidth = 0;
        for(int i = 0; i < columnCount; i++){
            if(i == 0){
                cellWidth = viewWidth(((TableRow) tableA.getChildAt(0)).getChildAt(i));
                headerCellsWidth[i] = cellWidth;
            }else{
                cellWidth = viewWidth(((TableRow) tableB.getChildAt(0)).getChildAt(i -1));
                headerCellsWidth[i] =  cellWidth;
            }
        }
    }

    /**
     * For each pair, the shorter row is raised to the taller one's height, e.g. C measuring 30 and
     * D measuring 75 sets C's number cell to 75 minus its top and bottom margins.
     */
    void resizeBodyTableRowHeight(){
        int tableAChildCount = tableC.getChildCount();

        for(int x = 0; x < tableAChildCount; x++){
            TableRow tableRowA = (TableRow) tableC.getChildAt(x);
            TableRow tableRowB = (TableRow) tableD.getChildAt(x);

            int rowAHeight = viewHeight(tableRowA);
            int rowBHeight = viewHeight(tableRowB);

            TableRow tableRow = rowAHeight < rowBHeight ? tableRowA : tableRowB;
            int finalHeight = rowAHeight > rowBHeight ? rowAHeight : rowBHeight;

            matchLayoutHeight(tableRow, finalHeight);
        }
    }

    /**
     * Only the height in one cell's LayoutParams is changed, with margins subtracted so cell plus
     * margins equals the target; a body cell with top margin 2 and bottom 0 given 75 becomes 73.
     */
    private void matchLayoutHeight(TableRow tableRow, int height) {
        int tableRowChildCount = tableRow.getChildCount();
        // if a TableRow has only 1 cell
        if (tableRow.getChildCount() == 1) {
            View view = tableRow.getChildAt(0);
            TableRow.LayoutParams params = (TableRow.LayoutParams) view.getLayoutParams();
            params.height = height - (params.bottomMargin + params.topMargin);
            return;
        }

        // Set the height of the first cell that is not the tallest one
        for (int i = 0; i < tableRowChildCount; i++) {
            View view = tableRow.getChildAt(i);
            TableRow.LayoutParams params = (TableRow.LayoutParams) view
                    .getLayoutParams();

            if (!isTheHeighestLayout(tableRow, i)) {
                // the current cell is not the heighest layout
                int newHeight = height - (params.bottomMargin + params.topMargin);
                params.height = newHeight;

                break;
            }
        }
    }

    /**
     * Re-measures every cell on each call; if all cells measure 0 the index stays -1, so no
     * position counts as tallest and cell 0 is the one resized.
     */
    private boolean isTheHeighestLayout(TableRow tableRow, int layoutPosition) {
        int heighestChildIndex = -1;
        int tableRowChildCount = tableRow.getChildCount();
        int heighestChildHeight = 0;

        for (int i = 0; i < tableRowChildCount; i++) {
            View view = tableRow.getChildAt(i);
            int height = viewHeight(view);

            if (heighestChildHeight < height) {
                heighestChildIndex = i;
                heighestChildHeight = height;
            }
        }
        return heighestChildIndex == layoutPosition;
    }

    private int viewHeight(View view) {
        // An UNSPECIFIED spec lets the view report its natural size without a parent limit, which
        // works before the table has been laid out.
        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecifiedSpec, unspecifiedSpec);
        return view.getMeasuredHeight();
    }

    private int viewWidth(View view){
        int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecifiedSpec, unspecifiedSpec);
        return view.getMeasuredWidth();
    }


    class MyHorizontalScrollView extends HorizontalScrollView {
        public MyHorizontalScrollView(Context context){
            super(context);
        }
        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Tag "horizontal scroll view b" drives D and any other tag drives B, copying only the
            // horizontal offset. The partner's own callback then scrolls this view to the offset
            // it already has, which fires no further change.
            String tag = (String)this.getTag();

            if(tag.equalsIgnoreCase("horizontal scroll view b")){
                horizontalScrollViewD.scrollTo(l,  0);
            }else{
                horizontalScrollViewB.scrollTo(l, 0);
            }
        }
    }

    class MyScrollView extends ScrollView {
        public MyScrollView(Context context){
            super(context);
        }
        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Tag "scroll view c" drives D and any other tag drives C, copying only the vertical
            // offset so row numbers stay beside their records.
            String tag = (String)this.getTag();
            if(tag.equalsIgnoreCase("scroll view c")){
                scrollViewD.scrollTo(0, t);
            }else{
                scrollViewC.scrollTo(0, t);
            }
        }
    }

    /**
     * Called with the record of the tapped body row.
     */
    public interface onClickListener {
        void onClicked(Sales.rekapOpt5 data);
    }

}
