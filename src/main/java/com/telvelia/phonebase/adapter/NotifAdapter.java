/*
 * Shows notification rows in a RecyclerView in two modes switched by openChecking. In normal mode
 * taps, long presses and swipes go to the listener. In checking mode each row shows a checkbox,
 * and the first row also carries select-all and the cancel, mark and delete buttons. Selection
 * lives in each item's selected field and the adapter-wide selectAll flag. The adapter only reads
 * these and reports changes through onClickListener, so the caller updates items and calls
 * setCheckAll or a notify method to redraw. SwipeToDeleteCallback shares the adapter's context,
 * list, listener and mode, and takes effect once attached to the RecyclerView through an
 * ItemTouchHelper.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.Notif;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotifAdapter extends RecyclerView.Adapter<NotifAdapter.MyViewHolder> {

    private List<Notif.Item> mList;
    private Context mContext;
    private onClickListener listener;
    /**
     * True while checking mode is on. Read on every bind and by the swipe callback.
     */
    private boolean canCheck;
    private boolean selectAll;
    /**
     * Raised around the adapter's own setChecked calls so the checkbox listeners, which test it,
     * do not report those changes as user taps.
     */
    private boolean onBind;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mGroup, mMessage, mDate;
        public CheckBox mCheck, mCheckAll;
        public Button mCancel, mDelete, mMark;
        public View mBadge;

        public MyViewHolder(View view) {
            super(view);
            mGroup = (TextView) view.findViewById(R.id.group);
            mMessage = (TextView) view.findViewById(R.id.message);
            mDate = (TextView) view.findViewById(R.id.date);
            mBadge = view.findViewById(R.id.tanda_baru);
            mCheck = (CheckBox) view.findViewById(R.id.check);
            mCheckAll = (CheckBox) view.findViewById(R.id.checkAll);
            mCancel = (Button) view.findViewById(R.id.cancel);
            mDelete = (Button) view.findViewById(R.id.delete);
            mMark = (Button) view.findViewById(R.id.mark);
        }

        public void bind(final Notif.Item item, final int position) {
            mGroup.setText(item.group.toUpperCase());
            mMessage.setText(item.docno + "\n" + item.message);
            // datetime must hold epoch milliseconds as decimal digits, or parseLong throws
            // NumberFormatException. The pattern prints day, short month name, year and the time
            // down to milliseconds.
            long dateVal = Long.parseLong(item.datetime);
            Date date = new Date(dateVal);
            DateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss:SSS");
            mDate.setText(format.format(date));
            // The badge shows only when status is stt_new, and status must be non-null for this
            // check.
            mBadge.setVisibility(item.status.equals("stt_new") ? View.VISIBLE : View.GONE);
            mCheck.setVisibility(canCheck ? View.VISIBLE : View.GONE);
            // Select-all appears only on the first row, and only in checking mode.
            mCheckAll.setVisibility(canCheck && position == 0 ? View.VISIBLE : View.GONE);

            // On a recycled row the listener from its previous bind is still attached when
            // setChecked runs, since the new one is set further down. Without the flag, rebinding
            // would report a check change for the wrong item.
            onBind = true;
            mCheck.setChecked(item.selected);
            onBind = false;

            onBind = true;
            mCheckAll.setChecked(selectAll);
            onBind = false;

            // Every row gets these listeners, but the buttons are visible only on row 0 in
            // checking mode.
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCancelSelected();
                }
            });

            mMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMarkSelected();
                }
            });

            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDeleteSeledted();
                }
            });

            if (position == 0 && canCheck) {
                mCancel.setVisibility(View.VISIBLE);
                mMark.setVisibility(View.VISIBLE);
                mDelete.setVisibility(View.VISIBLE);
            }
            else {
                mCancel.setVisibility(View.GONE);
                mMark.setVisibility(View.GONE);
                mDelete.setVisibility(View.GONE);
            }
            mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!onBind) listener.onItemChecked(item, position, isChecked);
                }
            });

            mCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!onBind) listener.onItemCheckedAll(isChecked);
                }
            });

            // Taps reach the listener in both modes, carrying the item and position from this
            // bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(item, position);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses do nothing in checking mode. Returning true consumes the press,
                    // so no click follows it.
                    if (!canCheck) listener.onItemLongClicked(item, position);
                    return true;
                }
            });
        }
    }

    /**
     * Starts in normal mode with select-all off.
     */
    public NotifAdapter(Context c, List<Notif.Item> list, onClickListener listener) {
        this.mList = list;
        this.mContext = c;
        this.listener = listener;

        canCheck = false;
        selectAll = false;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_notif, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    public interface onClickListener {
        void onItemCheckedAll(boolean isChecked);
        void onItemChecked(Notif.Item item, int position, boolean isChecked);
        void onItemClicked(Notif.Item item, int position);
        void onItemLongClicked(Notif.Item item, int position);
        void onItemDeleted(Notif.Item item, int position);
        void onCancelSelected();
        void onMarkSelected();
        void onDeleteSeledted();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Both setters rebind every row, because canCheck and selectAll are read in bind.
     */
    public void setCheckAll(boolean value) {
        selectAll = value;
        notifyDataSetChanged();
    }

    public void openChecking(boolean value) {
        canCheck = value;
        notifyDataSetChanged();
    }

    public boolean getCheckStatus() {
        return canCheck;
    }

    /**
     * Allows left and right swipes and no drag moves. The icon and background are created once per
     * callback from the adapter's context.
     */
    public class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
        private Drawable icon;
        private final ColorDrawable background;

        public SwipeToDeleteCallback() {
            super(0, ItemTouchHelper.RIGHT | ItemTouchHelper.LEFT);
            icon = ContextCompat.getDrawable(mContext, R.drawable.ic_delete_white);
            background = new ColorDrawable(mContext.getResources().getColor(R.color.colorPrimaryLight));
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onChildDraw (Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The default drawing shifts the row by dX first, and the background and icon are then
            // painted on the same canvas.
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            View itemView = viewHolder.itemView;
            int backgroundCornerOffset = 20;

            // iconMargin centres the icon vertically and is reused as its inset from the row's
            // edge. For example, a 200 px row with a 48 px icon gives a margin of 76, so the icon
            // spans top+76 to top+124.
            int iconMargin = (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconTop = itemView.getTop() + (itemView.getHeight() - icon.getIntrinsicHeight()) / 2;
            int iconBottom = iconTop + icon.getIntrinsicHeight();

            if (dX > 0) { // Swiping to the right
                int iconLeft = itemView.getLeft() + iconMargin;
                int iconRight = itemView.getLeft() + iconMargin + icon.getIntrinsicWidth();
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                // The background runs from the row's left edge to 20 px past the swipe distance,
                // so with dX of 300 it covers left to left+320.
                background.setBounds(itemView.getLeft(), itemView.getTop(),
                        itemView.getLeft() + ((int) dX) + backgroundCornerOffset, itemView.getBottom());
            } else if (dX < 0) { // Swiping to the left
                int iconLeft = itemView.getRight() - iconMargin - icon.getIntrinsicWidth();
                int iconRight = itemView.getRight() - iconMargin;
                icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                background.setBounds(itemView.getRight() + ((int) dX) - backgroundCornerOffset,
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            } else { // view is unSwiped
                // With no offset the background gets empty bounds and paints nothing.
                background.setBounds(0, 0, 0, 0);
            }

            background.draw(c);
            icon.draw(c);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            int position = viewHolder.getAdapterPosition();
            // Swipes are ignored while checking mode is on, and the row slides back.
            if (canCheck) {
                notifyItemChanged(position);
                return;
            }
            // The listener receives the item and its position. The adapter does not remove the
            // item from mList here.
            listener.onItemDeleted(mList.get(position), position);
        }
    }
}
