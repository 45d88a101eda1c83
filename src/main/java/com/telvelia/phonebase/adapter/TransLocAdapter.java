package com.telvelia.phonebase.adapter;

import android.content.Context;

import com.telvelia.phonebase.model.SPK;

import java.util.List;

/**
 * Transfer-location SPK entries, shown and reported like the putaway and picking lists: number,
 * date, note and a status icon. Its onClickListener is PutawayListAdapter's.
 */
public class TransLocAdapter extends PutawayListAdapter {

    public TransLocAdapter(Context mContext, List<SPK.Item> mList, onClickListener listener) {
        super(mContext, mList, listener);
    }
}
