/*
 * Compound filter view with a text label; tapping the label opens a ListViewTwoPopupWindow that
 * lists datas through a FilterPopAdapter, created lazily on the first click. If a custom item
 * listener was set, selection goes to it; otherwise defaultItemClickListener handles String items
 * by writing the text into the label, dismissing the popup and reporting menuType, position and
 * text to OnMenuClickListener. Call initData before the first click, because the adapter is built
 * only once, from the list held at that moment.
 */
package com.mellazo.oldtree.common.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellazo.oldtree.module.my.adapter.FilterPopAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class FilterViewMenu extends LinearLayout implements View.OnClickListener {

    private View typeFilterTypeLayout;
    private TextView typeFilterType;
    /**
     * Shared by the adapter made in onClick and by the default item listener, which indexes it by
     * row position.
     */
    private List<Object> datas = new ArrayList<>();
    private ListViewTwoPopupWindow listViewTwoPopupWindow;
    private FilterPopAdapter adapter;
    /**
     * Reapplied to the popup on every click, so a value set before the popup exists still takes
     * effect.
     */
    private boolean showListView2 = false;
    /**
     * Passed back in itemClick, so one listener can tell several menus apart.
     */
    private int menuType;
    private AdapterView.OnItemClickListener onItemClickListener;

    public FilterViewMenu(Context context) {
        super(context);
        init(context, null);
    }

    public FilterViewMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FilterViewMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.view_filter_menu, this);

        typeFilterTypeLayout = findViewById(R.id.typeFilterTypeLayout);
        typeFilterType = (TextView) findViewById(R.id.typeFilterType);

        typeFilterTypeLayout.setOnClickListener(this);

        // One popup per view, full width and wrap-content height, reused on every click.
        listViewTwoPopupWindow = new ListViewTwoPopupWindow(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int getMenuType() {
        return menuType;
    }

    public void setMenuType(int menuType) {
        this.menuType = menuType;
    }

    public ListViewTwoPopupWindow getListViewTwoPopupWindow() {
        return listViewTwoPopupWindow;
    }

    /**
     * Kept so setAdapter can push the counts into an adapter that does not exist yet; while
     * adapter is null the list is only stored.
     */
    List<String> list ;
    public void setItemListCount(List<String> list) {
        this.list = list;
        if (adapter != null)
            adapter.setCountList(list);
    }

    public void initData(List<Object> datas) {
        this.datas = datas;
    }

    public List<Object> getDatas() {
        return datas;
    }

    public void setShowListView2(boolean showListView2) {
        this.showListView2 = showListView2;
        listViewTwoPopupWindow.setShowListView2(showListView2);
    }

    public void setTypeFilterType(String st) {
        typeFilterType.setText(st);
    }

    public TextView getTypeFilterType() {
        return typeFilterType;
    }

    public void setTxtMaxLength(int size) {
        typeFilterType.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
    }

    @Override
    public void onClick(View v) {

        // The menu listener is told about the tap before the popup opens.
        if(menuClickListener!=null){
            menuClickListener.onMenuClick(v);
        }

        if (adapter == null)
            adapter = new FilterPopAdapter(getContext(), datas);


            // The label layout stays selected while the popup is open; the dismiss listener
            // changes this.
            typeFilterTypeLayout.setSelected(true);
            listViewTwoPopupWindow.setShowListView2(showListView2);
            setAdapter(v, adapter);

    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void setAdapter(final View v, final BaseAdapter popAdapter) {
        // setAdapter1 skips rebinding when the same adapter instance is passed again.
        listViewTwoPopupWindow.setAdapter1(popAdapter);
        listViewTwoPopupWindow.showAsDropDown(v);
        listViewTwoPopupWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL, 0, 0);
        // Reapplies the stored counts now that the adapter exists.
        setItemListCount(list);

        // A custom listener replaces the default completely, so the label is then not updated and
        // itemClick is not called.
        if (onItemClickListener != null)
            listViewTwoPopupWindow.setOnItemClickListener1(onItemClickListener);
        else
            listViewTwoPopupWindow.setOnItemClickListener1(new defaultItemClickListener());
        // 窗口关闭时恢复菜单的选中状态
        listViewTwoPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // v is typeFilterTypeLayout, the only view using this click listener, so the cast
                // needs that layout to be a LinearLayout with at least one child.
                v.setSelected(false);
                ((LinearLayout) v).getChildAt(0).setSelected(true);
            }
        });
    }

    public void setListViwSelect(ListView listView, int select) {
        // Marks pop_text as selected in the child row whose index equals select and clears it in
        // every other child row that currently exists.
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = listView.getChildAt(i);
            view.findViewById(R.id.pop_text).setSelected(i == select);
        }
    }

    private class defaultItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            setListViwSelect(listViewTwoPopupWindow.getListview1(), position);
            // Non-String items are ignored: the popup stays open and no callback runs.
            if (datas.get(position) instanceof String) {
                String st = datas.get(position).toString();
                typeFilterType.setText(st);
                listViewTwoPopupWindow.dismiss();
                if(menuClickListener!=null){
                    menuClickListener.itemClick(menuType, position, st);
                }
            }
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(View v);
        void itemClick(int menuType, int position, String name);
    }

    OnMenuClickListener menuClickListener;

    public void setOnMenuClickListener(OnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }
}
