package com.belnerel.newproductdytt.view.swipemenu;

/** Fills the menu of each row that a SwipeMenuListView makes. */
public interface SwipeMenuCreator {
    /**
     * Called once for each new row, with an empty menu carrying that row's view type.
     */
    void create(SwipeMenu menu);
}
