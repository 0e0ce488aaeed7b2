/*
 * Checks the library's list and view widgets inside a plain AppCompatActivity built fresh before
 * each test. BaseListAdapter is subclassed inline to bind a row, showing that a passed-in row is
 * reused with its BaseViewHolder in the tag. ButtomMenu is filled from strings or an array
 * resource, tapped and dismissed; DialogListAdapter rows are checked with and without icons.
 * RJRatingBar is built from an attribute set, measured, drawn into a recording Canvas and touched.
 * The main looper is idled after anything that posts layout or show work, so child views exist
 * before they are read.
 */
package com.android.library.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.library.R;
import com.android.library.base.BaseListAdapter;
import com.android.library.base.BaseViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mirelio.business.manager2.JobTestSupport.text;
import static com.mirelio.business.manager2.JobTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseListAdapter with BaseViewHolder, ButtomMenu, DialogListAdapter and RJRatingBar. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    /**
     * Rebuilt by screen() before each test, so a content view set in one test does not carry over.
     */
    private AppCompatActivity activity;

    @Before
    public void screen() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listAdapterRowsRecycleTheirHolder() {
        ListView list = new ListView(activity);
        activity.setContentView(list);
        // The adapter inflates dialog_list_item for each row and hands the subclass a holder; the
        // subclass only copies the item into the row's text view.
        BaseListAdapter<String> names = new BaseListAdapter<String>(activity, new ArrayList<>(Arrays.asList("A01", "A02", "A03")), R.layout.dialog_list_item) {
            @Override
            public void getView(BaseViewHolder helper, String item) {
                helper.setText(R.id.dialog_item_text, item);
            }
        };
        list.setAdapter(names);
        // Idling lets the ListView lay out, giving one child per item: three.
        idle();
        assertEquals(3, list.getChildCount());
        assertEquals("A02", text(list.getChildAt(1), R.id.dialog_item_text));

        View row = list.getChildAt(0);
        // Passing an existing row as convertView returns that same view rebound: text A03 and the
        // holder's position now 2.
        assertSame(row, names.getView(2, row, list));
        assertEquals("A03", text(row, R.id.dialog_item_text));
        assertEquals(2, ((BaseViewHolder) row.getTag()).getPosition());

        // This overload replaces the data; after layout a single row remains.
        names.notifyDataSetChanged(Arrays.asList("B01"));
        idle();
        assertEquals(1, list.getChildCount());
        assertEquals("B01", text(list.getChildAt(0), R.id.dialog_item_text));
    }

    @Test
    public void buttomMenuFromStringsOrArrayReportsTheTapAndCloses() {
        // An array so the lambda can write to it; -1 means no tap yet.
        int[] picked = {-1};
        ButtomMenu menu = new ButtomMenu(activity);
        menu.setMenu(new String[]{"拍照", "从相册选择"});
        menu.setMenu(new String[0]);   // ignored, the menu stays
        menu.setOnItemClickListener(position -> picked[0] = position);
        menu.show();
        idle();
        ListView rows = menu.findViewById(R.id.menu_content);
        assertEquals(2, rows.getChildCount());
        assertEquals("从相册选择", ((TextView) rows.getChildAt(1)).getText().toString());
        // An item click at position 1 reports 1 to the listener and dismisses the menu.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(1, picked[0]);
        assertFalse(menu.isShowing());
        // Shown again after a shorter menu is set, it keeps the rows it was built with.
        menu.setMenu(new String[]{"取消"});
        menu.show();
        idle();
        // rows is still the ListView from the first show.
        assertEquals("拍照 从相册选择", ((TextView) rows.getChildAt(0)).getText() + " " + ((TextView) rows.getChildAt(1)).getText());
        menu.dismiss();

        // The platform's phoneTypes array gives a resource-backed list whose length the test does
        // not hard-code.
        String[] types = activity.getResources().getStringArray(android.R.array.phoneTypes);
        ButtomMenu fromArray = new ButtomMenu(activity);
        fromArray.setMenu(android.R.array.phoneTypes);
        fromArray.show();
        idle();
        rows = fromArray.findViewById(R.id.menu_content);
        // Compared through the adapter's count, since not every row need be laid out as a child.
        assertEquals(types.length, rows.getAdapter().getCount());
        assertEquals(types[0], ((TextView) rows.getChildAt(0)).getText().toString());
        // The cancel view also dismisses the menu, without an item tap.
        fromArray.findViewById(R.id.cancel).performClick();
        assertFalse(fromArray.isShowing());
    }

    @Test
    public void dialogListRowsWithAndWithoutImages() {
        ViewGroup parent = new FrameLayout(activity);
        // Texts and images pair by index, and a null second argument still builds working rows.
        DialogListAdapter withImages = new DialogListAdapter(activity, null, new String[]{"微信", "支付宝"},
                new int[]{R.mipmap.pos_1, R.mipmap.pos_2});
        assertEquals(2, withImages.getCount());
        View row = withImages.getView(1, null, parent);
        ImageView image = row.findViewById(R.id.dialog_item_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(R.mipmap.pos_2, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("支付宝", text(row, R.id.dialog_item_text));

        // With an empty image array the row hides its image with GONE, not INVISIBLE, so it takes
        // no space.
        View plain = new DialogListAdapter(activity, null, new String[]{"现金"}, new int[0]).getView(0, null, parent);
        assertEquals(View.GONE, plain.findViewById(R.id.dialog_item_image).getVisibility());
        assertEquals("现金", text(plain, R.id.dialog_item_text));
    }

    @Test
    public void ratingBarFromAttributesAndTouch() {
        // px units keep sizes exact at any density: 5 stars of 20 plus 4 gaps of 10 give width
        // 140, height 20.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starEmptyRes, "@mipmap/pos_uncheck")
                .addAttribute(R.attr.starSelectedRes, "@mipmap/pos_check")
                .addAttribute(R.attr.starHalfRes, "@mipmap/pos_1")
                .addAttribute(R.attr.startTotalNumber, "5")
                .addAttribute(R.attr.selectedNumber, "2")
                .addAttribute(R.attr.starWidth, "20px")
                .addAttribute(R.attr.starDistance, "10px")
                .addAttribute(R.attr.starIsFull, "false")
                .build();
        RJRatingBar bar = new RJRatingBar(activity, attrs);
        // reported[0] gets the rating, reported[1] the index the listener is passed.
        float[] reported = {-1, -1};
        bar.setmOnStarChangeListener((number, index) -> {
            reported[0] = number;
            reported[1] = index;
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        idle();
        // The selectedNumber attribute sets the starting rating of 2.
        assertEquals(2f, bar.getmSelectedNumber(), 0);
        assertEquals(5 * 20 + 4 * 10, bar.getWidth());
        assertEquals(20, bar.getHeight());
        // A whole rating of 2 in half-star mode draws two full stars, the same bitmap twice.
        List<Bitmap> drawn = new ArrayList<>();
        // The Canvas subclass records each bitmap instead of drawing it, so no backing bitmap is
        // needed.
        bar.draw(new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap);
            }
        });
        assertSame(drawn.get(0), drawn.get(1));

        // 140 px over 5 stars: 28 px a star; the left half of the third star is 2.5, its right half 3
        touch(bar, 60, 5);
        // x 60 falls in 56 to 70, the left half of the third 28 px slot from 56 to 84, giving
        // rating 2.5 and index 2.
        assertEquals(2.5f, reported[0], 0);
        assertEquals(2f, reported[1], 0);
        // x 80 falls in 70 to 84, the third slot's right half, giving a whole 3.
        touch(bar, 80, 5);
        assertEquals(3f, reported[0], 0);
        // The touch also sets the bar's own rating, not only the value sent to the listener.
        assertEquals(3f, bar.getmSelectedNumber(), 0);

        AttributeSet noEmptyStar = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.starSelectedRes, "@mipmap/pos_check").build();
        // Without starEmptyRes the constructor throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new RJRatingBar(activity, noEmptyStar));
    }
}
