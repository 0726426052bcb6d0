/*
 * Shows the guide screens full screen as a ViewPager whose pages come from GuideViewPagerAdapter.
 */
package com.mellazo.oldtree.module.aas.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.module.aas.adapter.GuideViewPagerAdapter;
import com.mellazo.oldtree_gd.R;

/**
 * 引导页
 */
public class GuidePageActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    public void setContentView() {
        // The fullscreen flag is added before setContentView so the layout starts out without the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide_page_layout);
    }

    @Override
    public void findView() {
        viewPager = (ViewPager) findViewById(R.id.guidePages);
        viewPager.setAdapter(new GuideViewPagerAdapter(this));

    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

    }
}
