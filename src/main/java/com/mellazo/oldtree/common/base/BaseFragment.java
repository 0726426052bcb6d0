/*
 * Fragment base that fetches the controller and registers itself with the page manager on create,
 * unregisters on destroy, and offers refreshData as an empty hook for subclasses.
 */
package com.mellazo.oldtree.common.base;

import android.os.Bundle;

import com.framework.common.base.IBaseFragment;
import com.mellazo.oldtree.logic.OldTreeController;

public abstract class BaseFragment extends IBaseFragment {
    public OldTreeController controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        controller = OldTreeController.getInstance();
        controller.getPageManager().addPage(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        controller.getPageManager().removePage(this);
        super.onDestroy();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {

    }
}
