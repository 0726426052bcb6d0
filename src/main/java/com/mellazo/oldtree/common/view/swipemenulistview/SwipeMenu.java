package com.mellazo.oldtree.common.view.swipemenulistview;

/**
 * The menu a SwipeMenuCreator fills for one row type.
 */
public class SwipeMenu {
}
