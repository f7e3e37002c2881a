// Stand-in for the swipe menu list's creator: fills the menu shown for a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
