package com.belnerel.newproductdytt.view;

import static com.belnerel.newproductdytt.TestScreens.idle;
import static com.belnerel.newproductdytt.TestScreens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.belnerel.newproductdytt.view.lock.LockPatternView;
import com.belnerel.newproductdytt.view.radiogroup.WechatRadioButton;
import com.belnerel.newproductdytt.view.radiogroup.WechatRadioGroup;
import com.belnerel.newproductdytt.view.swipemenu.SwipeMenuItem;
import com.belnerel.newproductdytt.view.swipemenu.SwipeMenuListView;
import com.belnerel.newproductdytt.view.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    /**
     * One activity per test instance. Each show() replaces its content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * idle() runs the pending layout so width and height are set before any touch or drawing.
     */
    private <T extends View> T show(T view) {
        activity.setContentView(view);
        idle();
        return view;
    }

    @Test
    public void dragOverLockGridReportsCellsInOrder() {
        LockPatternView lock = show(new LockPatternView(activity, null));
        final List<Object> events = new ArrayList<Object>();
        lock.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
                events.add("start");
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                for (LockPatternView.Cell cell : pattern) {
                    events.add(cell.getIndex());
                }
            }
        });
        // A 3x3 grid of square cells sized by the shorter side and centred. left and top give the
        // centre of cell 0. For a 300x300 view, size is 100 and the first centre is (50, 50).
        float size = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - 3 * size) / 2 + size / 2, top = (lock.getHeight() - 3 * size) / 2 + size / 2;
        // from the top left straight over the top middle to the top right, then down and back left
        touch(lock, MotionEvent.ACTION_DOWN, left, top);
        touch(lock, MotionEvent.ACTION_MOVE, left + 2 * size, top);
        touch(lock, MotionEvent.ACTION_MOVE, left + 2 * size, top + size);
        touch(lock, MotionEvent.ACTION_MOVE, left + size, top + size);
        touch(lock, MotionEvent.ACTION_UP, left + size, top + size);
        // The index is row * 3 + column: 0, 1 and 2 along the top, then 5 and 4 in the middle row.
        // Cell 1 is crossed by a straight move, never touched, and still reported.
        assertEquals(Arrays.<Object>asList("start", 0, 1, 2, 5, 4), events);
    }

    @Test
    public void swipeAndTapOnMenuItemReportsRowAndItem() {
        SwipeMenuListView list = new SwipeMenuListView(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setMenuCreator(menu -> {
            for (String title : new String[]{"置顶", "删除"}) {
                SwipeMenuItem item = new SwipeMenuItem(activity);
                // Two items of 60 pixels make a 120-pixel menu.
                item.setWidth(60);
                item.setTitle(title);
                menu.addMenuItem(item);
            }
        });
        final List<Object> clicks = new ArrayList<Object>();
        list.setOnMenuItemClickListener((position, menu, index) -> clicks.add(position + ":" + index + ":" + menu.getViewType()));
        list.setOnItemClickListener((parent, view, position, id) -> clicks.add("row " + position));
        show(list);
        View row = list.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth();
        // A 140-pixel drag to the left, from right - 10 to right - 150, is wider than the menu and
        // leaves it open.
        touch(list, MotionEvent.ACTION_DOWN, right - 10, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 50, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 150, y);
        touch(list, MotionEvent.ACTION_UP, right - 150, y);
        // the menu is open: its second button is the rightmost 60 pixels
        touch(list, MotionEvent.ACTION_DOWN, right - 30, y);
        touch(list, MotionEvent.ACTION_UP, right - 30, y);
        // Row 1, item 1, view type 0 from the single-type ArrayAdapter. No "row 1" entry appears,
        // so neither the swipe nor the menu tap counts as a row click.
        assertEquals(Arrays.<Object>asList("1:1:0"), clicks);
    }

    @Test
    public void tapOnSwitchFlipsItAfterTheClickListenerRan() {
        final SwitchButton switchButton = show(new SwitchButton(activity, null));
        final List<Boolean> seen = new ArrayList<Boolean>();
        // as RecognizeCaptureActivity does, the listener also turns the switch over itself
        switchButton.setOnClickListener(v -> {
            seen.add(switchButton.isSwitchOpen());
            if (switchButton.isSwitchOpen()) {
                switchButton.closeSwitch();
            } else {
                switchButton.openSwitch();
            }
        });
        // After each tap, the state is the one the listener set: open after the first tap, closed
        // after the second.
        for (int i = 0; i < 2; i++) {
            touch(switchButton, MotionEvent.ACTION_DOWN, 5, 5);
            touch(switchButton, MotionEvent.ACTION_UP, 5, 5);
            assertEquals(i == 0, switchButton.isSwitchOpen());
        }
        assertEquals(Arrays.asList(false, true), seen);
    }

    @Test
    public void setClickedViewCheckedChecksTheTabAndTellsTheListener() {
        WechatRadioGroup group = new WechatRadioGroup(activity, null);
        WechatRadioButton[] tabs = new WechatRadioButton[4];
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = new WechatRadioButton(activity, null);
            // The listener reports ids. Without distinct ids the tabs could not be told apart.
            tabs[i].setId(View.generateViewId());
            group.addView(tabs[i]);
        }
        final List<Integer> checked = new ArrayList<Integer>();
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> checked.add(checkedId));
        // setClickedViewChecked takes a child index, while the listener receives the tab's id.
        // Checking index 2 unchecks index 1.
        group.setClickedViewChecked(1);
        group.setClickedViewChecked(2);
        assertEquals(Arrays.asList(tabs[1].getId(), tabs[2].getId()), checked);
        assertFalse(tabs[1].isChecked());
        assertTrue(tabs[2].isChecked());
    }

    @Test
    public void circlePageIndicatorFollowsThePager() {
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        CirclePageIndicator indicator = new CirclePageIndicator(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(indicator);
        // A fixed height of 300 gives the pager room below the indicator.
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
        show(root);
        indicator.setViewPager(pager);
        final List<Integer> selected = new ArrayList<Integer>();
        // The listener is set on the indicator, so page changes reach it through the indicator.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // A jump from page 0 to page 2 is reported once, as 2.
        pager.setCurrentItem(2);
        idle();
        assertEquals(Arrays.asList(2), selected);

        // createBitmap rejects a zero width or height, so the indicator must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas dots = shadowOf(canvas);
        // One circle per page: three pages give three dots.
        assertEquals(3, dots.getCirclePaintHistoryCount());
        for (int i = 0; i < 3; i++) {
            // only the last, rightmost dot is filled
            assertEquals(i == 2, dots.getDrawnCircle(i).paint.getStyle() == Paint.Style.FILL);
            // The dots are drawn left to right.
            assertTrue(i == 0 || dots.getDrawnCircle(i).centerX > dots.getDrawnCircle(i - 1).centerX);
        }
    }
}
