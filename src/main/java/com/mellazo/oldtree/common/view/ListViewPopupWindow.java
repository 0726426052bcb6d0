/*
 * Popup showing one ListView from the pop_list layout, with an alpha animation. initViews binds
 * the list and makes a touch on otherView dismiss the popup. Callers then supply the adapter and
 * the item listener.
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

public class ListViewPopupWindow extends WLBasePopupWindow {

    private ListView mListView;

    public ListViewPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_list, null),width, height);
        setAnimationStyle(R.style.Popup_Animation_Alpha);
    }

    @Override
    public void initViews() {
        mListView = (ListView) findViewById(R.id.mListView);
        View otherView = findViewById(R.id.otherView);
        // Any touch on otherView dismisses the popup; returning false leaves the event unconsumed.
        otherView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });
    }

    /**
     * Left empty; all setup happens in initViews.
     */
    @Override
    public void init() {

    }

    @Override
    public void initEvents() {

    }

    /**
     * Needs mListView, which is bound only in initViews.
     */
    public void setAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mListView.setOnItemClickListener(onItemClickListener);
    }
}
