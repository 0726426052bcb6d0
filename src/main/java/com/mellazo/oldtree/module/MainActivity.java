/*
 * Builds a four-tab main screen on a FragmentTabHost, with one fragment class, two icons and a
 * label per tab held in parallel arrays indexed by tab position. findView creates the tabs and
 * records each tab's icon and label views. initData then highlights tab 0, and onTabChanged
 * re-highlights whenever the user switches. 3000 ms after initData, the starting background layout
 * is hidden and the app version is requested, with the reply handled in serviceSuccess. Back sends
 * the user to the home screen rather than closing the activity.
 */
package com.mellazo.oldtree.module;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.framework.common.utils.IAppUtil;
import com.mellazo.oldtree.common.base.BaseFragmentActivity;
import com.mellazo.oldtree.common.base.FragmentTabHost;
import com.mellazo.oldtree.common.bean.Version;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.discover.fragment.DiscoverFragment;
import com.mellazo.oldtree.module.handpick.fragment.HandpickFragment;
import com.mellazo.oldtree.module.my.fragment.MyFragment;
import com.mellazo.oldtree.module.nearby.fragment.NearbyFragment;
import com.mellazo.oldtree_gd.R;

public class MainActivity
        extends BaseFragmentActivity
        implements TabHost.OnTabChangeListener, ServiceListener {
    private static final String TAG = MainActivity.class.getCanonicalName();
    /**
     * ARGB colors set on the label of the selected tab and of every other tab in refreshMenuTab.
     */
    private static final int SELECTED_COLOR = 0xff00b050;
    private static final int NOT_SELECTED_COLOR = 0xff96969e;

    // 定义数组来存放Fragment界面
    @SuppressWarnings("rawtypes")
    private Class[] fragmentArray = {
            HandpickFragment.class,
            NearbyFragment.class,
            DiscoverFragment.class,
            MyFragment.class};

    // 定义数组来存放按钮图片
    private int[] mTabBgArray = {
            R.mipmap.icon_handpick,
            R.mipmap.icon_nearby,
            R.mipmap.icon_discover,
            R.mipmap.icon_my};

    private int[] mTabSelectBgArray = {
            R.mipmap.icon_handpick_select,
            R.mipmap.icon_nearby_select,
            R.mipmap.icon_discover_select,
            R.mipmap.icon_my_select};

    // Tab选项卡的文字
    private String mTextViewArray[] = {"精选", "附近", "发现", "我的"};

    /**
     * Fixed at four slots to match the four tabs; getTabItemView fills slot index so
     * refreshMenuTab can later swap icons and colors without searching the views.
     */
    private ImageView[] tabImageViewArray = new ImageView[4];
    private TextView[] tabTextViewArray = new TextView[4];

    private LayoutInflater layoutInflater;

    // FragmentTabHost
    private FragmentTabHost mTabHost;

    public void setContentView() {
        setContentView(R.layout.activity_main_layout);
        showToast("05-04 17:17 [" + getString(R.string.app_name) + "]正式版本");
    }

    @SuppressWarnings("deprecation")
    public void findView() {
        layoutInflater = LayoutInflater.from(this);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup runs before any addTab, binding the host to this activity's support fragment
        // manager and to realtabcontent as the container for tab fragments.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // The loop follows fragmentArray's length, and position i must match position i in
        // mTabBgArray, mTabSelectBgArray and mTextViewArray, since one index is used for all of
        // them.
        int count = fragmentArray.length;
        for (int i = 0; i < count; i++) {
            // The label text also serves as the tab's tag.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextViewArray[i])
                    .setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
        mTabHost.setOnTabChangedListener(this);

    }

    public void initData() {
        // Works only after findView has filled tabImageViewArray and tabTextViewArray; before that
        // the slots are empty.
        refreshMenuTab(0);

        OldTreeController.MainHandler.postDelayed(new Runnable() {

            public void run() {
                // Hides starting_bg_layout at the same moment the version request goes out, so
                // that layout stays visible for the first 3000 ms.
                findViewById(R.id.starting_bg_layout).setVisibility(View.GONE);
                OldTreeController.getInstance().getServiceManager().getMyService().getAndroidAppVersionInfo(MainActivity.this);
            }
        }, 3000);
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private View getTabItemView(int index) {
        // Inflated with no parent; the view becomes the tab's indicator through setIndicator in
        // findView.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);

        ImageView imageview = (ImageView) view.findViewById(R.id.tabimage);
        imageview.setImageResource(mTabBgArray[index]);

        TextView textview = (TextView) view.findViewById(R.id.textview);
        textview.setText(mTextViewArray[index]);

        tabImageViewArray[index] = imageview;
        tabTextViewArray[index] = textview;

        return view;
    }

    @Override
    public void onTabChanged(String tabId) {
        // Reads the position from the host rather than from tabId, since tabId is the label text.
        int index = mTabHost.getCurrentTab();
        refreshMenuTab(index);
    }

    protected void refreshMenuTab(int showTabIndex) {
        // For showTabIndex 2, slot 2 gets its selected icon and SELECTED_COLOR while slots 0, 1
        // and 3 get the plain icon and NOT_SELECTED_COLOR; an index outside 0 to 3 leaves every
        // tab plain.
        for (int i = 0; i < mTabBgArray.length; i++) {
            if (i == showTabIndex) {
                tabImageViewArray[i].setImageResource(mTabSelectBgArray[i]);
                tabTextViewArray[i].setTextColor(SELECTED_COLOR);
            } else {
                tabImageViewArray[i].setImageResource(mTabBgArray[i]);
                tabTextViewArray[i].setTextColor(NOT_SELECTED_COLOR);
            }
        }
    }

    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the tab host, whose handling of them is defined in FragmentTabHost.
        mTabHost.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back keeps the default finish from running; the home intent only moves the
        // task behind the launcher.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下的如果是BACK，回到桌面
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object sendObj) {
    }

    @Override
    public void serviceSuccess(int actionType, Object sendObj, Object returnObj) {
        switch (actionType) {
            // 获取应用版本信息
            case 3018: {
                // Dismisses any progress dialog before the version check, whether or not a newer
                // version was returned.
                dismissProgressDialog();
                if (returnObj != null) {
                    int versionCode = IAppUtil.getVersionCode(this);
                    Version version = (Version) returnObj;
                    // Only a server version code strictly above the installed one leads to
                    // checkVersion.
                    if (versionCode < version.getVersionCode()) {
                        controller.checkVersion(version, MainActivity.this, false);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void serviceFailure(int actionType, int errorType, Object sendObj) {
    }
}
