/*
 * Callback receiving the position of a clicked item.
 */
package com.mellazo.oldtree.common.view.rollviewpager;

/**
 * item点击事件
 */
public interface OnItemClickListener {
    public void onItemClick(int position);
}
