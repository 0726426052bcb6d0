/*
 * Process-wide hub that creates and hands out the app's managers, DAO registry and database
 * helper. getInstance lazily builds one shared instance under a class lock, and the constructor
 * builds every manager eagerly, so they all exist from first access. It also holds two main-thread
 * handlers and a map of per-page handlers keyed by name. checkVersion shows an update dialog or a
 * toast, and logout schedules a cleanup of notifications, cache, pages and page handlers on the
 * main thread.
 */
package com.mellazo.oldtree.logic;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.framework.common.utils.IStringUtil;
import com.framework.manager.IMediaPlayerManager;
import com.framework.manager.IPageManager;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Version;
import com.mellazo.oldtree.common.service.VersionUpdateService;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.logic.dao.DaoManager;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.logic.manager.CacheManager;
import com.mellazo.oldtree.logic.manager.ListenerManager;
import com.mellazo.oldtree.logic.manager.ServiceManager;
import com.mellazo.oldtree.logic.manager.VideoPlayManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 主逻辑控制器
 */
public class OldTreeController {
    private static OldTreeController instance;
    private OldTreeDbHelper oldTreeDbHelper;
    private ServiceManager serviceManager;
    private CacheManager cacheManager;
    private IPageManager pageManager;
    private ListenerManager listenerManager;
    private IMediaPlayerManager mediaPlayerManager;
    private VideoPlayManager videoPlayManager;
    private DaoManager daoManager;
    //主线程的handler
    public static Handler MainHandler = new Handler(Looper.getMainLooper());
    /**
     * Like MainHandler, this posts to the main looper; logout uses MainHandler, not this one.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    //保存每一个界面的Hanler
    public Map<String, Handler> handlerMap = new HashMap<>();

    public static OldTreeController getInstance() {
        // The lock covers the null check and the creation, so concurrent first calls create only
        // one instance; the return reads the field outside the lock.
        synchronized (OldTreeController.class) {
            if (instance == null) {
                instance = new OldTreeController();
            }
        }
        return instance;
    }

    public OldTreeController() {
        serviceManager = new ServiceManager();
        cacheManager = new CacheManager();
        pageManager = new IPageManager();
        mediaPlayerManager = new IMediaPlayerManager();
        videoPlayManager = new VideoPlayManager();
        listenerManager = new ListenerManager();
        // DaoManager reads OldTreeApliction's application context in its constructor, so the
        // application instance must be available before the first getInstance call.
        daoManager = new DaoManager();
        oldTreeDbHelper = new OldTreeDbHelper();
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    public DaoManager getDaoManager() {
        return daoManager;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    public IPageManager getPageManager() {
        return pageManager;
    }

    /**
     * Returns null when no handler was stored under name, including after logout has cleared
     * handlerMap.
     */
    public Handler getPageHandler(String name) {
        return handlerMap.get(name);
    }

    public IMediaPlayerManager getMediaPlayerManager() {
        return mediaPlayerManager;
    }

    public VideoPlayManager getVideoPlayManager() {
        return videoPlayManager;
    }

    public OldTreeDbHelper getOldTreeDbHelper() {
        return oldTreeDbHelper;
    }

    /**
     * Does nothing; callers get no side effect.
     */
    public void loginSuccess() {
    }

    /**
     * 检查版本更新
     *
     * @param version   版本信息
     * @param activity  用于显示对话框和启动服务的上下文
     * @param showToast 是否显示版本最新时的Toast。true为显示
     */
    public void checkVersion(final Version version, final Context activity, boolean showToast) {
        // A null version means no update: nothing is shown unless showToast asks for the
        // up-to-date toast. Otherwise the dialog shows the update log, Cancel does nothing, and
        // Update starts VersionUpdateService only when the download path is non-empty.
        if (version != null) {
            AppDialog appDialog = new AppDialog(activity);
            String title = "版本更新";
            String content = version.getUpdateLog();
            appDialog.createConfirmDialog(activity, title, content, "取消", "立即更新", new AppDialog.OnConfirmButtonDialogListener() {
                @Override
                public void onRightButtonClick() {
                    //去下载Apk
                    if (!IStringUtil.isNullOrEmpty(version.getPath())) {
                        //开启更新服务
                        VersionUpdateService.startService(activity, version.getPath());
                    }
                }

                @Override
                public void onLeftButtonClick() {
                }
            });
            appDialog.show();
        } else {
            if (showToast)
                Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出，会清除该用户下的所有缓存
     */
    public void logout() {
        logout(false);
    }

    public void logout(final boolean isSavaLastPage) {
        // The cleanup runs 300 ms later on the main thread, not at once; isSavaLastPage goes to
        // clearPage to decide whether the last page is kept. Notifications are cancelled through
        // the application context, so no activity context is needed.
        MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //清除通知栏消息
                NotificationManager mNotificationManager = (NotificationManager) OldTreeApliction.getInstance().getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                //清除所有通知栏消息
                mNotificationManager.cancelAll();
                //清除缓存
                cacheManager.clear();
                //清除页面控制器中的所有页面
                pageManager.clearPage(isSavaLastPage);
                //清除所有的界面Handler
                handlerMap.clear();
            }
        }, 300);
    }

    public LoginUser getLoginUser() {
        return cacheManager.getLoginUser();
    }
}
