/*
 * Builds a home tab with a rolling banner, seven featured tree slots, five featured tree-group
 * slots and one recommended article line, and opens detail screens from them. findView binds the
 * fixed slot views and registers this fragment as their click listener. initData sends four
 * service requests with this fragment as the callback, and serviceSuccess routes each result by
 * its action code to fill the banner, the slots or the article line. The three lists keep the last
 * received data in slot order, and onClick reads them by fixed index. onResume repeats all four
 * requests while either the tree list or the group list is still empty.
 */
package com.mellazo.oldtree.module.handpick.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.base.BaseTabFragment;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.DiscoverPager;
import com.mellazo.oldtree.common.bean.HandpickPager;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.view.rollviewpager.OnItemClickListener;
import com.mellazo.oldtree.common.view.rollviewpager.RollPagerView;
import com.mellazo.oldtree.common.view.rollviewpager.hintview.ColorPointHintView;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.discover.activity.ArticleActivity;
import com.mellazo.oldtree.module.handpick.activity.FindTreespiritActivity;
import com.mellazo.oldtree.module.handpick.activity.KnowOldTreeActivity;
import com.mellazo.oldtree.module.handpick.activity.OldTreeGeneralSituationActivity;
import com.mellazo.oldtree.module.handpick.activity.TreeGroupMoreActivity;
import com.mellazo.oldtree.module.handpick.activity.TreeMoreActivity;
import com.mellazo.oldtree.module.handpick.adapter.HandpickPagerAdapter;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree.module.treegroup.activity.TreeGroupActivity;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class HandpickFragment extends BaseTabFragment implements ServiceListener {

    /**
     * Banner view; it gets a fresh adapter and item listener on every successful banner response.
     */
    private RollPagerView mViewPager;

    /**
     * Seven image slots, filled in order by loadHandpickTree, so slot N shows treeList entry N-1.
     */
    private ImageView treeImg01, treeImg02, treeImg03, treeImg04, treeImg05, treeImg06,
            treeImg07;

    private TextView treeName01, treeName02, treeName03, treeName04, treeName05, treeName06,
            treeName07;

    /**
     * Five image slots for tree groups, filled by loadHandpickTreeGroup in the same index-to-slot
     * order as treeList.
     */
    private ImageView treeGroupImg01, treeGroupImg02, treeGroupImg03, treeGroupImg04,
            treeGroupImg05;

    private TextView treeGroupName01, treeGroupName02, treeGroupName03, treeGroupName04,
            treeGroupName05;

    /**
     * Holds the trees currently bound to the slots. onClick reads it by index, so its order must
     * match the order the slots were filled in.
     */
    private List<Tree> treeList = new ArrayList<Tree>();
    /**
     * Holds the groups bound to the five group slots. It also acts as a reload flag in onResume
     * while it is empty.
     */
    private List<TreeGroup> treeGroupList = new ArrayList<TreeGroup>();
    /**
     * Holds the recommended articles. Only entry 0 is ever read, both for the article text and for
     * the click target.
     */
    private List<DiscoverPager> discoverPagerList = new ArrayList<DiscoverPager>();

    @Override
    protected void setContentView(LayoutInflater inflater) {
        // With a null parent, the layout root is inflated without a container, so its own layout_
        // attributes are not resolved against one.
        rootView = inflater.inflate(R.layout.fragment_handpick_layout, null);
    }

    @Override
    protected void findView() {
        mViewPager = (RollPagerView) findViewById(R.id.view_pager);
        // The hint view takes white and a translucent white, whose alpha byte is 0x88.
        mViewPager.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, Color.parseColor("#88ffffff")));

        //精选古树名木
        findViewById(R.id.tree_more_layout).setOnClickListener(this);
        // Each featured tree slot shares this one listener, and onClick tells them apart by view
        // id.
        findViewById(R.id.treespirit_01).setOnClickListener(this);
        findViewById(R.id.treespirit_02).setOnClickListener(this);
        findViewById(R.id.treespirit_03).setOnClickListener(this);
        findViewById(R.id.treespirit_04).setOnClickListener(this);
        findViewById(R.id.treespirit_05).setOnClickListener(this);
        findViewById(R.id.treespirit_06).setOnClickListener(this);
        findViewById(R.id.treespirit_07).setOnClickListener(this);

        treeImg01 = (ImageView) findViewById(R.id.tree_img_01);
        treeImg02 = (ImageView) findViewById(R.id.tree_img_02);
        treeImg03 = (ImageView) findViewById(R.id.tree_img_03);
        treeImg04 = (ImageView) findViewById(R.id.tree_img_04);
        treeImg05 = (ImageView) findViewById(R.id.tree_img_05);
        treeImg06 = (ImageView) findViewById(R.id.tree_img_06);
        treeImg07 = (ImageView) findViewById(R.id.tree_img_07);

        treeName01 = (TextView) findViewById(R.id.tree_name_01);
        treeName02 = (TextView) findViewById(R.id.tree_name_02);
        treeName03 = (TextView) findViewById(R.id.tree_name_03);
        treeName04 = (TextView) findViewById(R.id.tree_name_04);
        treeName05 = (TextView) findViewById(R.id.tree_name_05);
        treeName06 = (TextView) findViewById(R.id.tree_name_06);
        treeName07 = (TextView) findViewById(R.id.tree_name_07);


        //精选古树群
        findViewById(R.id.treegroup_more_layout).setOnClickListener(this);
        // The group slots use the same shared listener. Their index checks in onClick rely on the
        // same slot order.
        findViewById(R.id.treegroup_01).setOnClickListener(this);
        findViewById(R.id.treegroup_02).setOnClickListener(this);
        findViewById(R.id.treegroup_03).setOnClickListener(this);
        findViewById(R.id.treegroup_04).setOnClickListener(this);
        findViewById(R.id.treegroup_05).setOnClickListener(this);

        treeGroupImg01 = (ImageView) findViewById(R.id.treegroup_img_01);
        treeGroupImg02 = (ImageView) findViewById(R.id.treegroup_img_02);
        treeGroupImg03 = (ImageView) findViewById(R.id.treegroup_img_03);
        treeGroupImg04 = (ImageView) findViewById(R.id.treegroup_img_04);
        treeGroupImg05 = (ImageView) findViewById(R.id.treegroup_img_05);

        treeGroupName01 = (TextView) findViewById(R.id.treegroup_name_01);
        treeGroupName02 = (TextView) findViewById(R.id.treegroup_name_02);
        treeGroupName03 = (TextView) findViewById(R.id.treegroup_name_03);
        treeGroupName04 = (TextView) findViewById(R.id.treegroup_name_04);
        treeGroupName05 = (TextView) findViewById(R.id.treegroup_name_05);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both lists start empty and are filled only by successful responses. An empty reply or a
        // failure leaves them empty, so every later resume sends all four requests again,
        // including the banner and article requests.
        if(treeList.isEmpty() || treeGroupList.isEmpty()) {
            initData();
        }
    }

    @Override
    protected void initData() {
        //首页首荐
        OldTreeController.getInstance().getServiceManager().getHandpickService().getListHomeRecommend(this);
        //精选古树名木
        OldTreeController.getInstance().getServiceManager().getHandpickService().GetListTree(true, 1, 7, this);
        //精选古树群
        OldTreeController.getInstance().getServiceManager().getHandpickService().GetListTreeGroup(true, 1, 5, this);
        //精彩推荐
        OldTreeController.getInstance().getServiceManager().getDiscoverService().getListArticleRecommend(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // get(0) is reached only after the 2000 branch has filled discoverPagerList, because
            // that branch is the only place that registers this view's click listener.
            case R.id.read_center_txt: {
                // 点击阅读中心进入文章
                DiscoverPager articleInfo = discoverPagerList.get(0);
                // ArticleActivity receives a new Article built from the pager entry's id, title
                // and image URL under the "Article" extra, not the pager entry itself.
                Article article = new Article();
                article.setId(articleInfo.getArticleId());
                article.setTitle(articleInfo.getArticleTitle());
                article.setImgUrl(articleInfo.getImgUrl());
                Intent intent = new Intent(getActivity(), ArticleActivity.class);
                intent.putExtra("Article", article);
                startActivity(intent);
            }
            break;
            case R.id.tree_more_layout: //更多古树
                startActivity(new Intent(getActivity(), TreeMoreActivity.class));
                break;
            case R.id.treespirit_01:
                // Taps that come before the data arrives, or on slots past the returned count, do
                // nothing. For example, with 4 trees returned, treespirit_05 to treespirit_07 fail
                // their size checks.
                if (treeList.size() > 0) {
                    Intent intent = new Intent(getActivity(), TreeActivity.class);
                    intent.putExtra("Tree", treeList.get(0));
                    startActivity(intent);
                }
                break;
            case R.id.treespirit_02:
                if (treeList.size() > 1) {
                    Intent intent = new Intent(getActivity(), TreeActivity.class);
                    intent.putExtra("Tree", treeList.get(1));
                    startActivity(intent);
                }
                break;
            case R.id.treespirit_03:
                if (treeList.size() > 2) {
                    Intent intent = new Intent(getActivity(), TreeActivity.class);
                    intent.putExtra("Tree", treeList.get(2));
                    startActivity(intent);
                }
                break;
            case R.id.treespirit_04:
                if (treeList.size() > 3) {
                    Intent intent = new Intent(getActivity(), TreeActivity.class);
                    intent.putExtra("Tree", treeList.get(3));
                    startActivity(intent);
                }
                break;
            case R.id.treespirit_05:
                if (treeList.size() > 4) {
                    Intent intent = new Intent(getActivity(), TreeActivity.class);
                    intent.putExtra("Tree", treeList.get(4));
                    startActivity(intent);
                }
                break;
            case R.id.treespirit_06:
                if (treeList.size() > 5) {
                    Intent intent = new Intent(getActivity(), TreeActivity.class);
                    intent.putExtra("Tree", treeList.get(5));
                    startActivity(intent);
                }
                break;
            case R.id.treespirit_07:
                if (treeList.size() > 6) {
                    Intent intent = new Intent(getActivity(), TreeActivity.class);
                    intent.putExtra("Tree", treeList.get(6));
                    startActivity(intent);
                }
                break;
            case R.id.treegroup_more_layout: //更多古树群
                startActivity(new Intent(getActivity(), TreeGroupMoreActivity.class));
                break;
            case R.id.treegroup_01:
                // The same guard applies here. With 3 groups returned, treegroup_04 and
                // treegroup_05 open nothing.
                if (treeGroupList.size() > 0) {
                    Intent intent = new Intent(getActivity(), TreeGroupActivity.class);
                    intent.putExtra("TreeGroup", treeGroupList.get(0));
                    startActivity(intent);
                }
                break;
            case R.id.treegroup_02:
                if (treeGroupList.size() > 1) {
                    Intent intent = new Intent(getActivity(), TreeGroupActivity.class);
                    intent.putExtra("TreeGroup", treeGroupList.get(1));
                    startActivity(intent);
                }
                break;
            case R.id.treegroup_03:
                if (treeGroupList.size() > 2) {
                    Intent intent = new Intent(getActivity(), TreeGroupActivity.class);
                    intent.putExtra("TreeGroup", treeGroupList.get(2));
                    startActivity(intent);
                }
                break;
            case R.id.treegroup_04:
                if (treeGroupList.size() > 3) {
                    Intent intent = new Intent(getActivity(), TreeGroupActivity.class);
                    intent.putExtra("TreeGroup", treeGroupList.get(3));
                    startActivity(intent);
                }
                break;
            case R.id.treegroup_05:
                if (treeGroupList.size() > 4) {
                    Intent intent = new Intent(getActivity(), TreeGroupActivity.class);
                    intent.putExtra("TreeGroup", treeGroupList.get(4));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Nothing is shown before a request starts, so there is no loading state to clear on success
     * or failure.
     */
    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
        // Each case carries the same label as the matching request in initData. A null returnObj
        // is skipped in every case, which leaves the earlier view state and lists as they were.
        switch (actionType) {
            case 1000: //首页首荐
                if (returnObj != null) {
                    List<HandpickPager> handpickPagerList = (List<HandpickPager>) returnObj;
                    // A new adapter is set on every banner success, so the banner always shows the
                    // most recent response in full.
                    mViewPager.setAdapter(new HandpickPagerAdapter(handpickPagerList));
                    mViewPager.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Banner taps depend only on position, not on the list contents.
                            // Position 0 opens the tree-spirit search, 1 the general situation and
                            // 2 the know-old-tree screen, and any later position opens nothing.
                            if (position == 0) {
                                startActivity(new Intent(getActivity(), FindTreespiritActivity.class));
                            } else if (position == 1) {
                                startActivity(new Intent(getActivity(), OldTreeGeneralSituationActivity.class));
                            } else if (position == 2) {
                                startActivity(new Intent(getActivity(), KnowOldTreeActivity.class));
                            }
                        }
                    });
                }
                break;
            case 1001: //精选古树名木
                if (returnObj != null) {
                    List<Tree> trees = (List<Tree>) returnObj;
                    loadHandpickTree(trees);
                }
                break;
            case 1002: //精选古树群
                if (returnObj != null) {
                    List<TreeGroup> treeGroups = (List<TreeGroup>) returnObj;
                    loadHandpickTreeGroup(treeGroups);
                }
                break;
            case 2000: //精彩推荐
                if (returnObj != null) {
                    List<DiscoverPager> discoverPagers = (List<DiscoverPager>) returnObj;
                    // An empty reply keeps the earlier list and title. Replacing the list only
                    // when it has entries is what keeps get(0) in onClick within range.
                    if (!discoverPagers.isEmpty()) {
                        discoverPagerList.clear();
                        discoverPagerList.addAll(discoverPagers);
                        TextView readCenterTxt = (TextView) findViewById(R.id.read_center_txt);
                        readCenterTxt.setText(discoverPagerList.get(0).getArticleTitle());
                        // Registering the listener here, and not in findView, is what ties the
                        // read_center_txt case in onClick to data being present.
                        readCenterTxt.setOnClickListener(this);
                    }
                }
                break;
        }
    }

    /**
     * 精选古树名木
     */
    private void loadHandpickTree(List<Tree> trees) {
        // treeList is replaced before any slot is bound, so onClick always indexes the same list
        // that the slots were filled from.
        treeList.clear();
        treeList.addAll(trees);
        // Each slot N is filled only when length exceeds N-1. For example, length 3 fills slots 01
        // to 03, and slots 04 to 07 keep whatever text and image they already had.
        int length = trees.size();
        if (length > 0) {
            Tree tree = trees.get(0);
            treeName01.setText(tree.getChineseName());
            // The image loads asynchronously into the slot and uses the tree display options from
            // ImageLoaderUtil.
            ImageLoader.getInstance().displayImage(tree.getImgUrl(), treeImg01, ImageLoaderUtil.createTreeOption());
        }
        if (length > 1) {
            Tree tree = trees.get(1);
            treeName02.setText(tree.getChineseName());
            ImageLoader.getInstance().displayImage(tree.getImgUrl(), treeImg02, ImageLoaderUtil.createTreeOption());
        }
        if (length > 2) {
            Tree tree = trees.get(2);
            treeName03.setText(tree.getChineseName());
            ImageLoader.getInstance().displayImage(tree.getImgUrl(), treeImg03, ImageLoaderUtil.createTreeOption());
        }
        if (length > 3) {
            Tree tree = trees.get(3);
            treeName04.setText(tree.getChineseName());
            ImageLoader.getInstance().displayImage(tree.getImgUrl(), treeImg04, ImageLoaderUtil.createTreeOption());
        }
        if (length > 4) {
            Tree tree = trees.get(4);
            treeName05.setText(tree.getChineseName());
            ImageLoader.getInstance().displayImage(tree.getImgUrl(), treeImg05, ImageLoaderUtil.createTreeOption());
        }
        if (length > 5) {
            Tree tree = trees.get(5);
            treeName06.setText(tree.getChineseName());
            ImageLoader.getInstance().displayImage(tree.getImgUrl(), treeImg06, ImageLoaderUtil.createTreeOption());
        }
        if (length > 6) {
            Tree tree = trees.get(6);
            treeName07.setText(tree.getChineseName());
            ImageLoader.getInstance().displayImage(tree.getImgUrl(), treeImg07, ImageLoaderUtil.createTreeOption());
        }
    }

    /**
     * 精选古树群
     */
    private void loadHandpickTreeGroup(List<TreeGroup> treeGroups) {
        // treeGroupList is replaced before binding, which keeps the group indexes in onClick in
        // line with the bound slots.
        treeGroupList.clear();
        treeGroupList.addAll(treeGroups);
        // Slots 01 to 05 are bound from the list, matching the 5 the request asks for.
        int length = treeGroups.size();
        if (length > 0) {
            TreeGroup treeGroup = treeGroups.get(0);
            // The slot label shows the group's tree type, while the tree slots show a Chinese
            // name.
            treeGroupName01.setText(treeGroup.getTreeType());
            // Group images use a separate option set from the one used for tree images.
            ImageLoader.getInstance().displayImage(treeGroup.getImgUrl(), treeGroupImg01, ImageLoaderUtil.createTreeGroupOption());
        }
        if (length > 1) {
            TreeGroup treeGroup = treeGroups.get(1);
            treeGroupName02.setText(treeGroup.getTreeType());
            ImageLoader.getInstance().displayImage(treeGroup.getImgUrl(), treeGroupImg02, ImageLoaderUtil.createTreeGroupOption());
        }
        if (length > 2) {
            TreeGroup treeGroup = treeGroups.get(2);
            treeGroupName03.setText(treeGroup.getTreeType());
            ImageLoader.getInstance().displayImage(treeGroup.getImgUrl(), treeGroupImg03, ImageLoaderUtil.createTreeGroupOption());
        }
        if (length > 3) {
            TreeGroup treeGroup = treeGroups.get(3);
            treeGroupName04.setText(treeGroup.getTreeType());
            ImageLoader.getInstance().displayImage(treeGroup.getImgUrl(), treeGroupImg04, ImageLoaderUtil.createTreeGroupOption());
        }
        if (length > 4) {
            TreeGroup treeGroup = treeGroups.get(4);
            treeGroupName05.setText(treeGroup.getTreeType());
            ImageLoader.getInstance().displayImage(treeGroup.getImgUrl(), treeGroupImg05, ImageLoaderUtil.createTreeGroupOption());
        }
    }

    /**
     * A failure leaves the lists unchanged. An empty tree or group list therefore causes another
     * full reload on the next onResume.
     */
    @Override
    public void serviceFailure(int actionType, int errorCode, Object returnObj) {

    }

}
