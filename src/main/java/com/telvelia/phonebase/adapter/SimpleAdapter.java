/*
 * Lets a caller supply a list adapter's data and views through callbacks instead of subclassing:
 * count, item and row view come from ISimpleAdapterCallback, and spinner drop-down rows come from
 * the optional ISpinnnerDropDown.
 */
package com.telvelia.phonebase.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SimpleAdapter extends BaseAdapter {

    private ISimpleAdapterCallback callback;
    private ISpinnnerDropDown callback2;

    public SimpleAdapter(ISimpleAdapterCallback callback) {
        this.callback = callback;
    }

    public SimpleAdapter(ISimpleAdapterCallback callback, ISpinnnerDropDown callback2) {
        this.callback = callback;
        this.callback2 = callback2;
    }

    /**
     * Replaces only the main callback; the drop-down callback can be given only through the
     * two-argument constructor.
     */
    public void setCallback(ISimpleAdapterCallback callback) {

        this.callback = callback;
    }

    public interface ISpinnnerDropDown {
        View onGetDropDownView(SimpleAdapter simpleAdapter, int position, View view, ViewGroup viewGroup);
    }

    public interface ISimpleAdapterCallback {
        int onGetCount(SimpleAdapter simpleAdapter);

        Object onGetItem(SimpleAdapter simpleAdapter, int position);

        View onGetView(SimpleAdapter simpleAdapter, int position, View view, ViewGroup viewGroup);
    }

    @Override
    public int getCount() {
        // With no callback the adapter reports zero rows, and getItem and getView return null.
        if (callback != null) {
            return callback.onGetCount(this);
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (callback != null) {
            return callback.onGetItem(this, position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (callback != null) {
            return callback.onGetView(this, position, convertView, parent);
        }
        return null;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Without a drop-down callback this returns null rather than falling back to getView.
        if (callback2 != null) {
            return callback2.onGetDropDownView(this, position, convertView, parent);
        }
        return null;
    }
}
