/*
 * Lets a caller supply the pages of a FragmentPagerAdapter through a callback: both the page count
 * and each page's Fragment come from ISimplePagerAdapter.
 */
package com.telvelia.phonebase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SimplePagerAdapter extends  FragmentPagerAdapter {

    /**
     * Must be non-null, because getItem and getCount call it without a check.
     */
    ISimplePagerAdapter callback;

    public SimplePagerAdapter(FragmentManager fragmentManager, ISimplePagerAdapter callback) {
        super(fragmentManager);
        this.callback = callback;
    }

    public interface ISimplePagerAdapter {
        Fragment onGetItem(SimplePagerAdapter simplePagerAdapter, int position);
        int onGetCount(SimplePagerAdapter simplePagerAdapter);
    }

    @Override
    public Fragment getItem(int position) {
        return callback.onGetItem(this, position);
    }

    @Override
    public int getCount() {
        return callback.onGetCount(this);
    }
}
