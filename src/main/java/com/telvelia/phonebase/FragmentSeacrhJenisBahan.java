/*
 * Material-type search built on FragmentSearchDialog. This class gives the base its adapter, the
 * server query for the current search text, and the handling of a picked row. Results come back
 * through onGetListJenisBahan and go to the base's show.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.telvelia.phonebase.adapter.JenisBahanAdapter;
import com.telvelia.phonebase.model.BaseEntity;
import com.telvelia.phonebase.model.Sampel;

import java.util.List;

/**
 * Dialog for picking a material type (jenis bahan) through a server-side search. The host
 * activity receives the chosen entry through onJenisBahanClickedListener.
 */
public class FragmentSeacrhJenisBahan extends FragmentSearchDialog<BaseEntity.JenisBahan> implements JenisBahanAdapter.onClickListener, Sampel.onGetJenisBahanListener {

    public interface onJenisBahanClickedListener {
        void onJenisBahanClicked(BaseEntity.JenisBahan item);
    }

    private onJenisBahanClickedListener listener;

    public static FragmentSeacrhJenisBahan newInstance(String title) {
        FragmentSeacrhJenisBahan fragment = new FragmentSeacrhJenisBahan();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host activity must implement onJenisBahanClickedListener.
        this.listener = (onJenisBahanClickedListener) getActivity();
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter() {
        // The adapter shares itemList with the base, so the rows the base puts there are the rows
        // shown.
        return new JenisBahanAdapter(getContext(), itemList, this);
    }

    @Override
    protected void load() {
        // Only page 1 is asked for on each search.
        Sampel.getJenisBahan(getContext(), 1, search, false, this);
    }

    @Override
    public void onGetListJenisBahan(List<BaseEntity.JenisBahan> items, Exception e) {
        // Both the rows and any error go to show, which decides what the dialog displays.
        show(items, e);
    }

    @Override
    public void onItemClicked(BaseEntity.JenisBahan item) {
        // The host is told first, then the dialog closes, so each opening gives at most one pick.
        listener.onJenisBahanClicked(item);
        dismiss();
    }
}
