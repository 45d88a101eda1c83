package com.telvelia.phonebase.library;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerViewScrollListenerTest {

    /** A list of `count` rows whose last visible row is `last`. */
    static class ShownRows extends LinearLayoutManager {
        int count;
        int last;

        ShownRows() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int findLastVisibleItemPosition() {
            return last;
        }
    }

    @Test
    public void asksOncePerPageWhenFiveRowsOrFewerAreLeft() {
        ShownRows rows = new ShownRows();
        final List<Integer> pages = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(rows) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };

        rows.count = 20;
        rows.last = 13; // 6 rows left below
        listener.onScrolled(null, 0, 10);
        rows.last = 14; // 5 left: page 2
        listener.onScrolled(null, 0, 10);
        rows.last = 19; // page 2 has not arrived: no second call
        listener.onScrolled(null, 0, 10);
        rows.count = 40; // page 2 arrived
        rows.last = 34;
        listener.onScrolled(null, 0, 10);
        rows.count = 10; // the screen cleared its list for another filter
        rows.last = 9;
        listener.onScrolled(null, 0, 10);

        assertEquals(Arrays.asList(2, 3, 2), pages);
    }
}
