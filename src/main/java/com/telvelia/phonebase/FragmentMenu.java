/*
 * The group's entries travel as three parallel string lists in the argument bundle, where index i
 * of names, icons and ids belongs to one entry. onCreateView rebuilds the grid labels from those
 * lists and hands them to GridAdapter. The host activity is held as the click target only between
 * onAttach and onDetach, so the grid's clicks reach it only while the page is attached.
 */
package com.telvelia.phonebase;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvelia.phonebase.adapter.GridAdapter;
import com.telvelia.phonebase.adapter.MenuAdapter;
import com.telvelia.phonebase.model.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One tab of ScreenMain2: the entries of one menu group as a grid of icons and names. A tap hands
 * the entry's programId to the activity's onAdsClick.
 */
public class FragmentMenu extends Fragment implements MenuAdapter.OnClickListener {
    /**
     * Argument keys. Entry i of the names, icons and ids lists describes the same menu entry, so
     * the lists must stay the same length and order.
     */
    private static final String ARG_NAMES = "names";
    private static final String ARG_ICONS = "icons";
    private static final String ARG_IDS = "ids";
    private static final String ARG_SHOW_ID = "showMenuId";

    /**
     * Set only while attached to a host that implements IFragmentAds; otherwise it is null and
     * clicks are dropped.
     */
    private IFragmentAds listener;

    public interface IFragmentAds {
        void onAdsClick(String menuCode);
    }

    public FragmentMenu() {
    }

    /**
     * Copies the entries of the group at position into the arguments, so a page restored by the
     * pager keeps them.
     */
    public static Fragment newInstance(List<Users.ItemMenuHead> listHeader, HashMap<String, List<Users.ItemMenuDet>> listDetail, int position, boolean showMenuId) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> icons = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        // The group is found by the header's GroupName. position must be a valid index into
        // listHeader, and a group missing from listDetail gives three empty lists and an empty
        // grid.
        List<Users.ItemMenuDet> items = listDetail.get(listHeader.get(position).GroupName);
        if (items != null) {
            for (Users.ItemMenuDet item : items) {
                names.add(item.programNm);
                icons.add(item.IconUrl);
                ids.add(item.programId);
            }
        }
        FragmentMenu fragment = new FragmentMenu();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_NAMES, names);
        args.putStringArrayList(ARG_ICONS, icons);
        args.putStringArrayList(ARG_IDS, ids);
        args.putBoolean(ARG_SHOW_ID, showMenuId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IFragmentAds) {
            listener = (IFragmentAds) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached page keeps no reference to the activity and ignores any later
        // click.
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_menu, container, false);
        // getArguments() is read without a null check, so the page must be made through
        // newInstance.
        List<String> names = getArguments().getStringArrayList(ARG_NAMES);
        List<String> ids = getArguments().getStringArrayList(ARG_IDS);
        // With showMenuId each name carries its menu id on a second line.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            // For example, name "Putaway" with id "P01" is shown as "Putaway\nP01" when the flag
            // is set, and as "Putaway" otherwise.
            shown.add(getArguments().getBoolean(ARG_SHOW_ID) ? names.get(i) + "\n" + ids.get(i) : names.get(i));
        }
        GridView gridView = (GridView) root.findViewById(R.id.gridview);
        // ids go to the adapter apart from the shown labels, so a click reports the programId and
        // not the label text.
        gridView.setAdapter(new GridAdapter(getContext(), shown, getArguments().getStringArrayList(ARG_ICONS), ids, this));
        return root;
    }

    @Override
    public void onMenuClicked(String programId) {
        if (listener != null) {
            listener.onAdsClick(programId);
        }
    }
}
