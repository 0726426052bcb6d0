package com.mellazo.oldtree.common.view.rollviewpager;

/**
 * 自定义滚动指示器的操作接口
 */

public interface HintView {
    /**
     * 初始化indicator
     *
     * @param count   indicator个数
     * @param current 当前选中的indicator
     */
    public void initView(int count, int current);

    /**
     * 设置当前选中的Indicator
     *
     * @param position 选中的位置
     */
    public void setCurrent(int position);
}
