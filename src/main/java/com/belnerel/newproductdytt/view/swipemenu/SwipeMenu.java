package com.belnerel.newproductdytt.view.swipemenu;

import java.util.ArrayList;
import java.util.List;

/** The buttons that a row of a SwipeMenuListView shows when swiped open, made for the row's view type. */
public class SwipeMenu {
    private final int viewType;
    /**
     * Item order is the buttons' left-to-right order, and it is the index reported on a click.
     */
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    SwipeMenu(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
