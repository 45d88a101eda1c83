/*
 * Feeds a RecyclerView with document photo entries. Each row shows an image loaded by Picasso from
 * the entry's URL, plus a date, a note and a creator name. Taps and long presses go to the
 * listener given at construction. The adapter keeps the caller's list by reference, so changes to
 * that list appear only after the caller notifies the adapter.
 */
package com.telvelia.phonebase.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;
import com.telvelia.phonebase.model.EDocument;

import java.util.List;

public class EDocumentDetailAdapter extends RecyclerView.Adapter<EDocumentDetailAdapter.MyViewHolder> {

    private List<EDocument.ItemDetail> mList;
    private Activity mContext;
    private onClickListener listener;

    /**
     * The context must be an Activity because bind reads its window manager to measure the screen.
     */
    public EDocumentDetailAdapter(Activity mContext, List<EDocument.ItemDetail> mList, onClickListener listener){
        this.mList = mList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public EDocumentDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_list_item,parent,false);
        return new EDocumentDetailAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EDocumentDetailAdapter.MyViewHolder holder, int position) {
        holder.bind(mList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView date;
        public TextView by;
        public TextView note;
        public RelativeLayout layout;

        public MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imageView);
            date = (TextView) view.findViewById(R.id.photo_date);
            note = (TextView) view.findViewById(R.id.note);
            by = (TextView) view.findViewById(R.id.photo_by);

            layout = (RelativeLayout) view.findViewById(R.id.frame);
        }

        public void bind(final EDocument.ItemDetail item,final int position){

            // Reads the screen width in pixels from the default display. It is read again on every
            // bind, so rows bound after a rotation take the new width.
            Display display = mContext.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            final int width = size.x;

            ViewGroup.LayoutParams param = layout.getLayoutParams();
            // The frame height is three quarters of the screen width, using integer division. For
            // example, 1080 * 3 / 4 = 810 pixels, which gives every photo frame a 4:3 landscape
            // box.
            param.height = width*3/4;
            layout.setLayoutParams(param);

            // Picasso loads the image asynchronously into the holder's ImageView, which may be a
            // recycled view from another row.
            Picasso.with(mContext).load(item.url).into(image);
            date.setText(item.ImageDate);
            note.setText(item.Notes);
            by.setText(item.CrtBy);

            // Both listeners are set again on every bind so that a recycled holder reports the
            // item it now shows, not an earlier one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClicked(item);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    listener.onItemLongClicked(item);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for the same gesture.
                    return true;
                }
            });
        }
    }

    /**
     * Callbacks receive the bound item itself rather than its adapter position.
     */
    public interface onClickListener {
        void onItemClicked(EDocument.ItemDetail item);
        void onItemLongClicked(EDocument.ItemDetail item);
    }
}
