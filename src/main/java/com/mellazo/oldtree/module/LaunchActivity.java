/*
 * Shows the launch layout, then after 3000 ms opens GuidePageActivity on the first launch or
 * ANewMain afterwards, and finishes itself so Back cannot return here.
 */
package com.mellazo.oldtree.module;

import android.content.Intent;
import android.view.View;

import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.aas.activity.GuidePageActivity;
import com.mellazo.oldtree_gd.R;

/**
 * 启动页
 */
public class LaunchActivity extends BaseActivity {

    /**
     * Kept in a field so onDestroy can remove the exact runnable that initData posted.
     */
    private Runnable launchRunnable;

    @Override
    public void setContentView() {
        setContentView(R.layout.ac_launch);

    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {
        OldTreeController.MainHandler.postDelayed(launchRunnable = new Runnable() {
            @Override
            public void run() {
                // 首次启动进入引导页
                if (controller.getCacheManager().getSharedPre().read("isFirst", true)) {
                    controller.getCacheManager().getSharedPre().save("isFirst", false);
                    startActivity(new Intent(LaunchActivity.this, GuidePageActivity.class));
                } else {
                    Intent mainIntent = new Intent(LaunchActivity.this, ANewMain.class);
                    startActivity(mainIntent);
                }
                finish();
            }
        }, 3000);
    }


    @Override
    protected void onDestroy() {
        // Cancels the pending jump if the activity is destroyed within the 3000 ms, so no next
        // screen is started afterwards.
        OldTreeController.MainHandler.removeCallbacks(launchRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }
}
