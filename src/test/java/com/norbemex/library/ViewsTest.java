/*
 * Checks FlowLayout placement and LinearListView adapter binding inside a real Robolectric
 * activity. FlowLayout places children left to right and wraps to a new row when the next child
 * and its margins would pass the width. It also centres each child vertically within its row. The
 * test measures with an exact width and unbounded height, then reads positions after layout.
 * LinearListView keeps one child view per adapter item, follows adapter changes and passes a
 * clicked child's position to its listener.
 */
package com.norbemex.library;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norbemex.library.view.FlowLayout;
import com.norbemex.library.view.LinearListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The tag rows of the service-project search and the card list of the car page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibraryTestApplication.class)
public class ViewsTest {

    /**
     * With the 10 right and bottom margins, each box takes 110 across and its height plus 10 down;
     * Gravity.CENTER asks for vertical centring within its row.
     */
    private static View addBox(FlowLayout layout, int width, int height) {
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(width, height);
        params.rightMargin = params.bottomMargin = 10;
        params.gravity = Gravity.CENTER;
        View view = new View(layout.getContext());
        layout.addView(view, params);
        return view;
    }

    @Test
    public void flowLayoutWrapsTagsIntoRows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowLayout layout = new FlowLayout(activity);
        View a = addBox(layout, 100, 40);
        View b = addBox(layout, 100, 20);
        View c = addBox(layout, 100, 40);

        // The width is exactly 250 and the height unspecified, so the measured height is what the
        // rows need.
        layout.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // two of 110 fit in 250, the third starts the second row
        assertEquals(100, layout.getMeasuredHeight());
        // Row one holds a (40 high) and b (20 high), so it is 40 plus the 10 margin, 50 high. Row
        // two starts at 50, and c's 50 brings the total to 100; b starts after a's 100 width and
        // 10 margin.
        assertEquals(0, a.getLeft());
        assertEquals(110, b.getLeft());
        assertEquals(10, b.getTop()); // centred in the 40 high row
        assertEquals(0, c.getLeft());
        assertEquals(50, c.getTop());
    }

    @Test
    public void linearListViewFollowsItsAdapterAndReportsClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearListView list = new LinearListView(activity);
        List<String> cards = new ArrayList<String>();
        cards.add("违章");
        cards.add("保险");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, cards);
        // Setting the adapter builds the children at once, so two items give two child views
        // before any layout pass.
        list.setAdapter(adapter);
        final int[] clicked = {-1};
        list.setOnItemClickListener(new LinearListView.OnItemClickListener() {
            @Override
            public void onItemClick(LinearListView parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        assertEquals(2, list.getChildCount());

        // ArrayAdapter.add notifies its observers, and the list responds by showing a third child,
        // a TextView from simple_list_item_1 holding the new text.
        adapter.add("年检");
        assertEquals(3, list.getChildCount());
        assertEquals("年检", ((TextView) list.getChildAt(2)).getText().toString());

        // A click on a child must reach the OnItemClickListener with that child's adapter
        // position.
        list.getChildAt(1).performClick();
        assertEquals(1, clicked[0]);
    }
}
