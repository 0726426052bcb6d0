/*
 * Application subclass that, when created, records itself as the static instance, creates a
 * main-thread Handler, initializes image loading, starts listening for network changes and
 * installs the crash handler. Its helper methods post work to the controller's main handler.
 */
package com.mellazo.oldtree.common;

import android.os.Handler;

import com.framework.IApplication;
import com.framework.common.utils.INetworkUtils;
import com.framework.common.utils.IToastUtil;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.receiver.NetworkChangedReceive;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.logic.OldTreeController;

public class OldTreeApliction extends IApplication {
    //用于handler里传递
    private static Handler mHandler;
    //用于Activity和application之间传递值
    public static boolean refresh = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() returns null until this line runs, so nothing may rely on it before the
        // application is created.
        instance = this;
        //提供一个handler，用于向主线程传递东西
        mHandler = new Handler();
        //初始化ImageLoader
        ImageLoaderUtil.initImageLoader(this.getApplicationContext());
        //开始监听网络状态的改变
        NetworkChangedReceive.beginListenNetworkChange();
        //注册崩溃日志
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
    }

    /**
     * 用户获取当前的application
     */
    protected static OldTreeApliction instance;

    public static OldTreeApliction getInstance() {
        return instance;
    }

    /**
     * 弹出网络不可用时的提示
     */
    public void showNotNetworkToast() {
        // The network check runs inside the posted task, so it reflects the state when the task
        // executes, not when this method was called.
        OldTreeController.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!INetworkUtils.getInstance().isNetworkAvailable()) {
                    IToastUtil.showToast(getApplicationContext(), "当前网络不可用，请检查你的网络设置。");
                }
            }
        });
    }

    /**
     * 获取handler
     *
     * @return
     */
    public static Handler getmHandler() {
        // The handler is created with no Looper argument in onCreate, which runs on the main
        // thread, so posts to it run there. It is null before onCreate.
        return mHandler;
    }


    /**
     * 显示离线dialog
     */
    public void showOffLineDialog() {
        OldTreeController.MainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
                    if (loginUser != null && loginUser.isLogin()) {
                        getApplicationContext();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
