package com.telvelia.phonebase.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical layout manager for a list nested in a row of another list. With wrap_content the inner
 * list is as tall as all its rows (LinearLayoutManager measures them); it does not scroll by
 * itself, so a drag on it scrolls the outer list.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
