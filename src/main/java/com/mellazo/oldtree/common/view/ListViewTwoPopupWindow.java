/*
 * Popup holding two ListViews from the pop_listview_two layout, with an alpha animation. The first
 * list takes its adapter and item listener through setAdapter1 and setOnItemClickListener1. The
 * second list is shown or hidden with setShowListView2, and setAdapter2 makes it visible. A touch
 * on otherView dismisses the popup.
 */
package com.mellazo.oldtree.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.framework.common.view.WLBasePopupWindow;
import com.mellazo.oldtree_gd.R;

public class ListViewTwoPopupWindow extends WLBasePopupWindow {

    private ListView listview1;
    private ListView listview2;
    /**
     * Last adapter given to listview1, compared by reference so that repeated calls with the same
     * instance skip rebinding.
     */
    private BaseAdapter adapter;

    public ListViewTwoPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_listview_two, null),width, height);
        setAnimationStyle(R.style.Popup_Animation_Alpha);
    }

    @Override
    public void initViews() {
        listview1 = (ListView) findViewById(R.id.listview1);
        listview2 = (ListView) findViewById(R.id.listview2);
        View otherView = findViewById(R.id.otherView);
        otherView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on otherView dismisses the popup; returning false leaves the event
                // unconsumed.
                dismiss();
                return false;
            }
        });
    }

    @Override
    public void init() {

    }

    @Override
    public void initEvents() {

    }

    public void setAdapter1(BaseAdapter adapter) {
        // FilterViewMenu passes the same adapter on every click, so after the first click this
        // branch is skipped.
        if(this.adapter !=adapter){
            listview1.setAdapter(adapter);
        }
        this.adapter = adapter;
    }

    public void setAdapter2(BaseAdapter adapter) {
        listview2.setAdapter(adapter);
        // Supplying a second adapter always makes listview2 visible.
        setShowListView2(true);
    }

    public void setShowListView2(boolean show){
        if(show) {
            listview2.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so the hidden list takes no space.
            listview2.setVisibility(View.GONE);
        }
    }

    public ListView getListview1() {
        return listview1;
    }

    public ListView getListview2() {
        return listview2;
    }

    public void setOnItemClickListener1(AdapterView.OnItemClickListener onItemClickListener) {
        listview1.setOnItemClickListener(onItemClickListener);
    }

    public void setOnItemClickListener2(AdapterView.OnItemClickListener onItemClickListener) {
        listview2.setOnItemClickListener(onItemClickListener);
    }
}
