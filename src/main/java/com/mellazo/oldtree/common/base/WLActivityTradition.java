/*
 * Activity base for a tab bar: the subclass returns its menus from initMenus(), and each menu
 * becomes an equal-weight TextView whose id is its list index. Selecting a tab hides every menu's
 * fragment, adds the chosen one to R.id.content if it is not already added, and shows it. onClick
 * maps a tapped view's id back to the menu index. The first tab is selected on creation, and a
 * blank spacer view sits among the tabs.
 */
package com.mellazo.oldtree.common.base;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellazo.oldtree.common.bean.TraditionMenu;
import com.mellazo.oldtree.common.utils.WLException;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public abstract class WLActivityTradition extends FragmentActivity implements
        View.OnClickListener {
    private FragmentManager fragmentManager;
    private LinearLayout menusLayout;
    private List<TraditionMenu> menuList = new ArrayList<TraditionMenu>();
    public Fragment fragment;
    private View line;
    private RelativeLayout rootLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_tradition);
        fragmentManager = getSupportFragmentManager();
        menusLayout = (LinearLayout) findViewById(R.id.menusLayout);
        rootLayout=(RelativeLayout) findViewById(R.id.rootLayout);
        line = findViewById(R.id.line);
        // A null, empty or over-long list makes initMenus(list) throw. The error is only printed,
        // so the activity opens with no tabs.
        List<TraditionMenu> list = initMenus();
        try {
            initMenus(list);
        } catch (WLException e) {
            e.printStackTrace();
        }
    }
    
    public void setFitsSystemWindowsFalse(){
    	rootLayout.setFitsSystemWindows(false);
    }

    protected void setMenusLayoutBackground(int rId) {
        menusLayout.setBackgroundColor(getResources().getColor(rId));
    }

    protected void setLineBackground(int rId) {
        line.setBackgroundColor(getResources().getColor(rId));
    }

    protected void setLineVisibility(int visibility) {
        line.setVisibility(visibility);
    }

    abstract protected List<TraditionMenu> initMenus();

    protected void initMenus(List<TraditionMenu> list) throws WLException {

        // Accepts one to six menus.
        if (list == null || list.isEmpty()) {
            throw new WLException("请设置菜单参数");

        } else if (list.size() > 6) {
            throw new WLException("菜单过多");

        }

        menuList.clear();
        menuList.addAll(list);

        // Weight 1 on each child splits the bar's width equally among the tabs and the spacer.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        menusLayout.setGravity(Gravity.CENTER);

        for (int i = 0; i < menuList.size(); i++) {
            TraditionMenu traditionMenu = menuList.get(i);
            String name = traditionMenu.getName();
            int resId = traditionMenu.getIconResource();
            int txtColor = traditionMenu.getTxtColorResource();
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setText(name);
            tv.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
            Resources resouce = getBaseContext().getResources();
            ColorStateList csl = resouce.getColorStateList(txtColor);
            if (csl != null)
                tv.setTextColor(csl);
            tv.setOnClickListener(this);
            // The id equals the index into menuList, and onClick relies on this, so the spacer
            // inserted later does not shift which menu a tab selects.
            tv.setId(i);
            menusLayout.addView(tv, layoutParams);
        }

        // For example, with four menus the children become tab0, tab1, spacer, tab2, tab3, and
        // tapping tab2 still selects menuList index 2 through its id. With one menu the spacer
        // goes after it.
        TextView etv = new TextView(this);
        // This blank spacer goes in at child position 2, or at the end when fewer children exist.
        // It has no click listener.
        menusLayout.addView(etv, Math.min(2, menusLayout.getChildCount()), layoutParams);

        if (!menuList.isEmpty()) {
            setTabSelection(0);
            // Child 0 is always the first tab, because when any tab exists the spacer's position
            // is at least 1.
            menusLayout.getChildAt(0).setSelected(true);
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     * 
     * @param index
     *            每个tab页对应的下标。
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        TraditionMenu traditionMenu = menuList.get(index);
        fragment = traditionMenu.getFragment();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);

        // The selected menu's fragment must be non-null. It is added only once, and later
        // selections just show it again.
        if (!fragment.isAdded()) {
            transaction.add(R.id.content, fragment);
        }

        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     * 
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {

        for (int i = 0; i < menuList.size(); i++) {
            TraditionMenu traditionMenu = menuList.get(i);
            Fragment fragment = traditionMenu.getFragment();

            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
    }


    /**
     * Clears the selected state of every child, the spacer included, before onClick marks the
     * tapped view.
     */
    private void setSelectFalse() {
        int count = menusLayout.getChildCount();

        for (int i = 0; i < count; i++) {
            View v = menusLayout.getChildAt(i);
            v.setSelected(false);
        }

    }

    @Override
    public void onClick(View v) {
        setSelectFalse();

        // The spacer has no listener, so only tab views reach here from the bar, each carrying its
        // menu index as its id.
        int index = v.getId();
        setTabSelection(index);
        v.setSelected(true);
    }
}
