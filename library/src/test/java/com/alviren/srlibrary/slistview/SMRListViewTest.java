/*
 * Lays out an SMRListView at a fixed size and checks canPullDown and canPullUp for three states:
 * empty, scrolled to the top, and scrolled to the bottom.
 */
package com.alviren.srlibrary.slistview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * SMRListView allows pulling down at the top (or when empty) and pulling up at the very bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class SMRListViewTest {

    /**
     * Fixed 200 by 300 pixels, so three rows of 100 pixels fill the view exactly.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 300);
    }

    @Test
    public void pullChecksFollowTheScrollPosition() {
        SMRListView list = new SMRListView(RuntimeEnvironment.getApplication());
        // No divider, so content height is exactly 100 pixels per row.
        list.setDividerHeight(0);
        List<String> rows = new ArrayList<String>();
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(), 0, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(parent.getContext());
                row.setText(getItem(position));
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return row;
            }
        });
        layout(list);
        // Empty list: pulling down is allowed, pulling up is not.
        assertTrue(list.canPullDown());
        assertFalse(list.canPullUp());

        // Ten rows make 1000 pixels of content in a 300 pixel view, so the top shows and the
        // bottom does not.
        for (int i = 0; i < 10; i++) {
            rows.add("第" + i + "章");
        }
        ((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
        layout(list);
        assertTrue(list.canPullDown());
        assertFalse(list.canPullUp());

        // Selecting the last row and laying out again brings the bottom into view. Now only
        // pulling up is allowed.
        list.setSelection(9);
        layout(list);
        assertFalse(list.canPullDown());
        assertTrue(list.canPullUp());
    }
}
