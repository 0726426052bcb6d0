package com.mellazo.oldtree.common.view.swipemenulistview;

/**
 * a creator interface for creating menu when available
 */
public interface SwipeMenuCreator {

	/**
	 * Create menu
	 */
	public void create(SwipeMenu menu);

}
