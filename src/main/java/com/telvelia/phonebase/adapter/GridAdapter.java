/*
 * Fills a grid of menu tiles from three parallel lists holding the label, icon URL and menu id for
 * each index. Each tile loads its icon with Picasso and, when tapped, hands its menu id to a
 * MenuAdapter.OnClickListener. getCount uses only the size of menu, so url and menuId must be at
 * least as long as menu.
 */
package com.telvelia.phonebase.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.telvelia.phonebase.R;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter{

    Context mContext;
    /**
     * These initial empty lists are always replaced by the constructor's arguments.
     */
    List<String> menu = new ArrayList<String>();
    List<String> url = new ArrayList<String>();
    List<String> menuId = new ArrayList<String>();
    MenuAdapter.OnClickListener listener;

    public GridAdapter(Context mContext,List<String> menu,List<String> url,List<String> menuId,MenuAdapter.OnClickListener listener){
        this.mContext = mContext;
        this.menu = menu;
        this.url = url;
        this.menuId = menuId;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return this.menu.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than any data at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        // A recycled tile view is reused, and only a missing one is inflated.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.menu_item, null);
        }

        ImageView image = (ImageView)view.findViewById(R.id.image);
        Log.d("GridAdapter",menuId.get(position)+" "+url.get(position));
        Picasso.with(mContext).load(url.get(position)).into(image);

        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(menu.get(position));

        // The click listener is replaced on every call so a reused tile reports the id for its
        // current position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onMenuClicked(menuId.get(position));
            }
        });

        return  view;
    }
}
