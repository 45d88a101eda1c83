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

    /**
     * A list of `count` rows whose last visible row is `last`, paged by a listener that notes the
     * pages it asks for.
     */
    static class ShownRows extends LinearLayoutManager {
        int count;
        int last;
        final List<Integer> pages = new ArrayList<>();
        final EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(this) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                pages.add(page);
            }
        };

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

        /** A scroll toward the end that leaves `count` rows with the last visible at `last`. */
        void scroll(int count, int last) {
            this.count = count;
            this.last = last;
            listener.onScrolled(null, 0, 10);
        }
    }

    @Test
    public void asksOncePerPageWhenFiveRowsOrFewerAreLeft() {
        ShownRows rows = new ShownRows();
        rows.scroll(20, 13); // 6 rows left below
        rows.scroll(20, 14); // 5 left: page 2
        rows.scroll(20, 19); // page 2 has not arrived: no second call
        rows.scroll(40, 34); // page 2 arrived
        rows.scroll(10, 9); // the screen cleared its list for another filter

        assertEquals(Arrays.asList(2, 3, 2), rows.pages);
    }

    @Test
    public void startsOverWhenAReloadBringsAsManyRowsAsTheFirstPage() {
        ShownRows rows = new ShownRows();
        rows.scroll(20, 14); // page 2
        rows.scroll(40, 20); // page 2 arrived, far from its end
        rows.scroll(20, 14); // the screen reloaded its first page for another filter

        assertEquals(Arrays.asList(2, 2), rows.pages);
    }
}
