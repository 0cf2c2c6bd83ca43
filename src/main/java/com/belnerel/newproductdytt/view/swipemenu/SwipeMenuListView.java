package com.belnerel.newproductdytt.view.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left under the finger to show the menu that the SwipeMenuCreator made
 * for them. A row stays open when dragged past half its menu; a tap elsewhere closes it, and a tap
 * on a menu button closes it and reports the row and the button.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private final int touchSlop;
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private MenuRow touchRow, openRow;
    private float downX, downY;
    private int downOffset;
    /**
     * swiping means this gesture is moving touchRow. closing means this gesture was taken to close
     * the open row and is swallowed until it ends.
     */
    private boolean swiping, closing;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter is wrapped so its rows become MenuRows, and getAdapter returns the
        // wrapper.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // A swipe needs horizontal travel beyond the slop and more than the vertical travel.
        // Dragging right counts too, and it pushes an open row closed.
        return touchRow != null && dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            swiping = false;
            // Off the rows, pointToPosition gives -1, getChildAt then gives null, and touchRow
            // stays null. Headers and footers are not MenuRows either.
            View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
            touchRow = child instanceof MenuRow ? (MenuRow) child : null;
            downOffset = touchRow == null ? 0 : touchRow.offset;
            // The open row's menu spans from x = width - offset to the right edge. A down anywhere
            // else closes the row and takes the whole gesture, so no row or item click gets the
            // tap.
            if (openRow != null && (touchRow != openRow || downX < openRow.getWidth() - openRow.offset)) {
                openRow.setOffset(0);
                openRow = null;
                closing = true;
                return true;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            // Intercepting makes the list send its child a cancel and routes the rest of the
            // gesture to onTouchEvent.
            swiping = true;
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (closing) {
            // Swallow events until the closing gesture ends.
            closing = !end;
            return true;
        }
        if (!swiping && action == MotionEvent.ACTION_MOVE && isSwipe(ev)) {
            swiping = true;
            // the list drops its press and its pending item click
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        // The offset follows the drag from where the row was at the down, kept within 0..menu
        // width. For example, with menu 200 and the row open at 200, a 50 px drag right gives 150.
        int menuWidth = touchRow.menuView.getMeasuredWidth();
        int offset = Math.max(0, Math.min(menuWidth, downOffset + (int) (downX - ev.getX())));
        if (end) {
            swiping = false;
            // On release the row snaps: past half the menu it opens fully, otherwise it closes.
            // With menu 200, offset 120 opens to 200 and 90 closes to 0.
            offset = offset * 2 > menuWidth ? menuWidth : 0;
            openRow = offset > 0 ? touchRow : null;
        }
        touchRow.setOffset(offset);
        return true;
    }

    /** Wraps each row of the given adapter in a MenuRow. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Forwarding the inner adapter's changes keeps the list in step with its data.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            // The old row's content goes back to the inner adapter for reuse. A new MenuRow, and a
            // new menu, is made only when the adapter returns a different view, for the view type
            // of that position.
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(getContext(), content, menu);
            }
            // A reused row is always shown closed. If it was the open row, nothing is open any
            // more.
            if (row == openRow) {
                openRow = null;
            }
            // Updated on every bind, so menu clicks report the row's current position.
            row.position = position;
            row.setOffset(0);
            return row;
        }
    }

    /** A row: the adapter's view, with the menu laid out to its right, both shifted left by offset. */
    private class MenuRow extends ViewGroup {
        final View content;
        final LinearLayout menuView;
        int position;
        int offset;

        MenuRow(Context context, View content, final SwipeMenu menu) {
            super(context);
            this.content = content;
            menuView = new LinearLayout(context);
            for (int i = 0; i < menu.items.size(); i++) {
                final int index = i;
                View item = menu.items.get(i).createView();
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A menu tap closes the row before the listener runs.
                        setOffset(0);
                        openRow = null;
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuView.addView(item, new LinearLayout.LayoutParams(menu.items.get(i).width,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuView);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The content takes the full width and sets the row's height. The menu takes its
            // natural width, the sum of its item widths, at that height.
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Children are placed only by setOffset, so a relayout keeps the current offset.
            setOffset(offset);
        }

        void setOffset(int offset) {
            this.offset = offset;
            // The content shifts left by offset and the menu follows its right edge, so an offset
            // equal to the menu width shows the whole menu. For example, with width 480 and a 200
            // px menu at offset 200, content spans -200..280 and the menu 280..480.
            content.layout(-offset, 0, getWidth() - offset, getHeight());
            menuView.layout(getWidth() - offset, 0, getWidth() - offset + menuView.getMeasuredWidth(), getHeight());
        }
    }
}
