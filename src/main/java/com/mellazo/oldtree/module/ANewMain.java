/*
 * Hosts the main screen as a four-menu shell built from initMenus, adds a scan button that opens
 * CaptureActivity, and turns a scanned code containing "id=" into a TreeActivity launch. On
 * creation it registers itself with the controller's page manager, which onDestroy undoes. 3000 ms
 * later it asks the service for app version info, and the reply comes back through serviceSuccess,
 * which hands a newer version to the controller. Back sends the user to the home screen instead of
 * closing this activity.
 */
package com.mellazo.oldtree.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.framework.common.utils.IAppUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.common.utils.IToastUtil;
import com.google.zxing.activity.CaptureActivity;
import com.mellazo.oldtree.common.base.WLActivityTradition;
import com.mellazo.oldtree.common.bean.TraditionMenu;
import com.mellazo.oldtree.common.bean.Version;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.discover.fragment.DiscoverFragment;
import com.mellazo.oldtree.module.handpick.fragment.HandpickFragment;
import com.mellazo.oldtree.module.my.fragment.MyFragment;
import com.mellazo.oldtree.module.nearby.fragment.NearbyFragment;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新 首页
 */
public class ANewMain extends WLActivityTradition implements ServiceListener {

    /**
     * Shared singleton controller, kept so that onDestroy and serviceSuccess reach the same page
     * manager and checkVersion that onCreate used.
     */
    public OldTreeController controller;
    private ImageButton middleBut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so that the view holding middleBut is in place before
        // findViewById looks it up.
        super.onCreate(savedInstanceState);
        // 点击识别的按钮
        middleBut = (ImageButton) findViewById(R.id.middleBut);
        middleBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 comes back in onActivityResult, but the scan result there is
                // chosen by the result code, not by this request code.
                startActivityForResult(new Intent(ANewMain.this, CaptureActivity.class), 1);
            }
        });

        controller = OldTreeController.getInstance();
        // Paired with removePage in onDestroy so the page manager does not keep a destroyed
        // activity.
        controller.getPageManager().addPage(this);
        // The request is delayed 3000 ms and passes this activity as the listener, so the reply
        // lands in serviceSuccess or serviceFailure below.
        OldTreeController.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                OldTreeController.getInstance().getServiceManager().getMyService().getAndroidAppVersionInfo(ANewMain.this);
            }
        }, 3000);
    }

    @Override
    protected List<TraditionMenu> initMenus() {
        // The order of this list sets the order of the menus; each entry pairs a title string, an
        // icon drawable, a color and a fresh fragment instance.
        List<TraditionMenu> menuList = new ArrayList<>();
        menuList.add(new TraditionMenu(getString(R.string.handpick), R.drawable.btn_main_menu_1, R.color.btn_main_menu, new HandpickFragment()));
        menuList.add(new TraditionMenu(getString(R.string.nearby), R.drawable.btn_main_menu_2, R.color.btn_main_menu, new NearbyFragment()));
        menuList.add(new TraditionMenu(getString(R.string.discover), R.drawable.btn_main_menu_3, R.color.btn_main_menu, new DiscoverFragment()));
        menuList.add(new TraditionMenu(getString(R.string.my), R.drawable.btn_main_menu_4, R.color.btn_main_menu, new MyFragment()));
        return menuList;
    }

    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object sendObj) {

    }

    @Override
    public void serviceSuccess(int actionType, Object sendObj, Object returnObj) {
        switch (actionType) {
            // 获取应用版本信息
            case 3018: {
                if (returnObj != null) {
                    int versionCode = IAppUtil.getVersionCode(this);
                    Version version = (Version) returnObj;
                    // Only a strictly newer server code prompts: with 5 installed and 6 returned,
                    // checkVersion runs, while 6 returned against 6 installed does nothing.
                    if (versionCode < version.getVersionCode()) {
                        controller.checkVersion(version, ANewMain.this, false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void serviceFailure(int actionType, int errorType, Object sendObj) {

    }

    @Override
    protected void onDestroy() {
        controller.getPageManager().removePage(this);
        super.onDestroy();
    }


    /**
     * 二维码扫描结果处理
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // fragment comes from the base class; forwarding lets the menu fragment held there see
        // results of activities it started.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, intent);
        }
        // Scan data is read for result code 161 only; any other result code ends after the
        // forwarding above.
        if (resultCode == 161) {
            Bundle bundle = intent.getExtras();
            //显示扫描到的内容
            String scanResult = bundle.getString("qr_scan_result");
            if (!IStringUtil.isNullOrEmpty(scanResult)) {
                if (scanResult.contains("id=")) {
                    // Takes everything after the first "id=": "...?id=42" yields "42" and opens
                    // tree 42, while "...?id=42&x=1" yields "42&x=1", which fails parseInt and
                    // shows the invalid-code toast.
                    String result = scanResult.substring(scanResult.indexOf("id=") + 3, scanResult.length());
                    try {
                        int r = Integer.parseInt(result);
                        Intent i = new Intent(this, TreeActivity.class);
                        i.putExtra("TreeID", r);
                        startActivity(i);
                    } catch (Exception e) {
                        IToastUtil.show(this, "无效的二维码");
                    }
                } else {
                    IToastUtil.show(this, "无效的二维码");
                }
            } else {
                IToastUtil.show(this, "二维码中无数据数据");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back, so the default handling that would finish this activity
        // never runs; the home intent only moves the task to the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK，回到桌面
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
