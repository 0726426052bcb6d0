/*
 * Shows one tree record as a read-only form and opens the editing screen when the user's role and
 * the record allow it. initData takes the Tree from the intent, and loadTreeInfoData fills every
 * field from it right away. For a remote record with a working network, initData also asks the
 * tree service for the record. The reply, handled in serviceSuccess, replaces the tree and fills
 * the form again. loadTreeInfoData and addMedia share dialogMediaList, which holds the non-video
 * media given to the photo viewer; a tree with identification records sets showDialog, so the edit
 * button shows a notice instead.
 */
package com.mellazo.oldtree.module.my.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.common.utils.NetworkCheck;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.framework.library.photoview.PhotoViewDialog;
import com.framework.manager.ICacheManager;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Media;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.DownloadFile;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.Utils;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.video.VideoPlayActivity;
import com.mellazo.oldtree_gd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 古树详情页
 */
public class TreeDetailInfoActivity extends BaseActivity implements ServiceListener{
	
	/**
	 * Request code used when the Tree is passed to ModifyTreeDetailInfoActivity, after the edit
	 * button passes its role and record checks.
	 */
	private static final int REQUEST_CODE_MODIFY_TREE = 1000;
	public static final int REQUEST_CODE_TREE_INFO = 1001;
	
	/**
	 * 媒体列表
	 */
	private LinearLayout mMediaLayout;
	/**
	 * The record on show. The server reply replaces the whole object, so views and click handlers
	 * read this field when they run rather than keeping a copy.
	 */
	private Tree tree;
	
	/**
	 * Media given to PhotoViewDialog: one entry per non-video item, in the tree's media order,
	 * rebuilt on every loadTreeInfoData call.
	 */
	private List<Media> dialogMediaList = new ArrayList<Media>();
	
	/**
	 * Set by loadTreeInfoData when the tree has a determine or species record. Nothing in this
	 * class clears it, so once it is true the edit button only shows the notice.
	 */
	boolean showDialog; // 标识弹出提示修改的Dialog
	private NetworkCheck check;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_tree_detail_info_layout);
		// The check is kept in a field because initData uses it again to choose between the
		// service request and local media.
		check = new NetworkCheck(this);
		// With no connection the screen shows a toast and finishes.
		if(!check.getNetworkState()){
			showToast("网络异常");
			finish();
		}
	}

	@Override
	public void findView() {
		TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
		mTitleTxt.setText("古树名木详情");
		findViewById(R.id.left_img).setOnClickListener(this);
		TextView mRightBtn = (TextView) findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("修改");
		mRightBtn.setOnClickListener(this);
		
		mMediaLayout = (LinearLayout) findViewById(R.id.media_layout);
	}

	@Override
	public void initData() {
		
		// The caller must put the record in the extras under the key "Tree".
		tree = (Tree) getIntent().getExtras().get("Tree");

		// A remote record is fetched again through the tree service, with this activity as
		// listener, and the reply comes to serviceSuccess under action 4000. The form is still
		// filled below from the intent's copy, so it shows data while the request runs.
		if (!tree.isLocal() && check.getNetworkState()) { // 如果是网络数据 则去网络上请求
			OldTreeController.getInstance().getServiceManager().getTreeService().getTreeModel(tree.getId(), this);
		} else {
			
			String localMediaPath = tree.getLocalMediaPath();
			if (!IStringUtil.isNullOrEmpty(localMediaPath)) {
				
				// Local media are stored as one semicolon-separated string, so "a.jpg;b.mp4"
				// becomes two TreeMedia wrapping those files. Their type is set later, in
				// addMedia, from the file itself.
				String[] mediaPathAry = localMediaPath.split(";");
				List<TreeMedia> mediaList = new ArrayList<TreeMedia>();
				for(String path : mediaPathAry) {
					
					TreeMedia treeMedia = new TreeMedia();
					treeMedia.setFile(new File(path));
					mediaList.add(treeMedia);
					
				}
				tree.setMediaList(mediaList);
				
			}
			
		}
		
		loadTreeInfoData();
		
	}
	
	/**
	 * Shows a one-button notice that this record must be changed on the web side. The button
	 * listener is empty.
	 */
	private void hint() {
		AppDialog appDialog = new AppDialog(this);
		appDialog.createSignBtnDialog(this, "温馨提示", "因该树的树种信息或基本信息存在鉴定记录，请到网页端(http://203.0.113.10:8070)进行修改！", 
				"知道了", new AppDialog.OnSignBtnListener() {
			
			@Override
			public void onClick() {
				
			}
		});
		appDialog.show();
	}
	
	private void loadTreeInfoData() {
		if (tree != null) {
			// Either flag alone is enough to block editing from this screen.
			boolean isDetermined = tree.getTree_determine();
			boolean isSpecies = tree.getTree_species();
			// 存在鉴定记录时不允许在此修改
			if (isDetermined || isSpecies){
				showDialog = true;
			}
		}
		
		// 根据代码取相关信息
		OldTreeDbHelper oldTreeDbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		
			// The village code is cut into its parent levels by prefix length. For "440105001002"
			// the city lookup uses "440100", the county "440105" and the township "440105001", so
			// a non-empty code must be at least 9 characters long.
			String code = tree.getCun();
			if (!IStringUtil.isNullOrEmpty(code)) {
				setTxtContent(R.id.shi_txt, oldTreeDbHelper.queryAreaName(code.substring(0, 4) + "00"));
				setTxtContent(R.id.xian_txt, oldTreeDbHelper.queryAreaName(code.substring(0, 6)));
				setTxtContent(R.id.xiang_txt, oldTreeDbHelper.queryAreaName(code.substring(0, 9)));
				setTxtContent(R.id.cun_txt, oldTreeDbHelper.queryAreaName(code));
				
				// For codes under these two prefixes, the county name is overwritten with an empty
				// string after the lookup.
				if (code.startsWith("4420") || code.startsWith("4419")) {
					setTxtContent(R.id.xian_txt, "");
				}
				
			}
		
		setEditTxt(R.id.address_edit,tree.getAddress());
		setTxtContent(R.id.changsuo_txt, getSelectItemTxt(tree.getChangsuo(), Tree.changSuoMap));
		setEditTxt(R.id.longitude_edit,tree.getLongitude() + "");
		setEditTxt(R.id.latitude_edit,tree.getLatitude() + "");
		setEditTxt(R.id.survey_number_edit,tree.getSurveyNumber());
		setEditTxt(R.id.ke_edit,tree.getKe());
		setEditTxt(R.id.shu_edit,tree.getShu());
		setEditTxt(R.id.chinese_name_edit,tree.getChineseName());
		setEditTxt(R.id.bie_name_edit,tree.getBieName());
		setEditTxt(R.id.latin_name_edit,tree.getLatinName());
		setTxtContent(R.id.feature_txt, getSelectItemTxt(tree.getFeature(), Tree.featureMap));
		setTxtContent(R.id.attribute_txt, getSelectItemTxt(tree.getAttribute(), Tree.attributeMap));
		setEditTxt(R.id.old_card_no_edit,tree.getOldSn());
		setTxtContent(R.id.tree_type_txt, getSelectItemTxt(tree.getTreeType(), Tree.treeTypeMap));
		TextView mTrueAgeTxt = (TextView) findViewById(R.id.true_age_txt);
		TextView mGuessAgeTxt = (TextView) findViewById(R.id.guess_age_txt);
		// A stored age of 0 is shown as an empty field rather than as 0.
		setEditTxt(R.id.true_age_edit, tree.getTrueAge() == 0 ? "" : tree.getTrueAge() + "");
		setEditTxt(R.id.guess_age_edit, tree.getGuessAge() == 0 ? "" : tree.getGuessAge() + "");
		
		// 当选择特征为“群”的时候，显示“群编号”一栏
		String gsq_code = tree.getGsq_code();
		// The group-number row is shown by reading back the feature label just written: a label
		// containing 群 reveals the row, and otherwise the row keeps its layout visibility.
		TextView textView = (TextView) findViewById(R.id.feature_txt);
		String st = textView.getText().toString();
		if (!IStringUtil.isNullOrEmpty(st) && st.contains("群")) {
			findViewById(R.id.gsq_codeLayout).setVisibility(View.VISIBLE);
			setEditTxt(R.id.gsq_code, gsq_code + "");
		}
		
		// Tree types 1, 2 and 3 map to indexes 0 to 2. Type 1 shows the age and grade rows and
		// hides the planting rows, type 2 does the reverse, and type 3 shows both groups. Any
		// other type leaves each row as the layout set it.
		int selectIndex = tree.getTreeType() - 1;
		if (selectIndex == 0) {
			findViewById(R.id.true_age_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.guess_age_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.grade_layout).setVisibility(View.VISIBLE);
			mTrueAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
			mGuessAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
			findViewById(R.id.plant_type_layout).setVisibility(View.GONE);
			findViewById(R.id.planter_layout).setVisibility(View.GONE);
			findViewById(R.id.plant_time_layout).setVisibility(View.GONE);
		} else if (selectIndex == 1) {
			findViewById(R.id.true_age_layout).setVisibility(View.GONE);
			findViewById(R.id.guess_age_layout).setVisibility(View.GONE);
			findViewById(R.id.grade_layout).setVisibility(View.GONE);
			mTrueAgeTxt.setTextColor(getResources().getColor(R.color.black_80));
			mGuessAgeTxt.setTextColor(getResources().getColor(R.color.black_80));
			findViewById(R.id.plant_type_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.planter_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.plant_time_layout).setVisibility(View.VISIBLE);
		} else if (selectIndex == 2) {
			findViewById(R.id.true_age_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.guess_age_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.grade_layout).setVisibility(View.VISIBLE);
			mTrueAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
			mGuessAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
			findViewById(R.id.plant_type_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.planter_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.plant_time_layout).setVisibility(View.VISIBLE);
		}
		
		setTxtContent(R.id.grade_txt, getSelectItemTxt(tree.getGrade(), Tree.gradeMap));
		setTxtContent(R.id.plant_type_txt, getSelectItemTxt(tree.getPlantType(), Tree.plantTypeMap));
		setEditTxt(R.id.planter_edit, tree.getPlanter());
		setTxtContent(R.id.plant_time_txt, tree.getPlantTime());
		setEditTxt(R.id.height_edit,tree.getHeight() + ""); 
		setEditTxt(R.id.girth_edit,tree.getGirth() + "");
		setEditTxt(R.id.grown_pj_edit,tree.getGrownPj() + "");
		setEditTxt(R.id.grown_dx_edit,tree.getGrownDx() + "");
		setEditTxt(R.id.grown_nb_edit,tree.getGrownNb() + "");
		setEditTxt(R.id.altitude_edit,tree.getAltitude() + "");
		setTxtContent(R.id.slope_aspect_txt, getSelectItemTxt(tree.getSlopeAspect(), Tree.slopeAspectMap));
		setTxtContent(R.id.slope_degree_txt, getSelectItemTxt(tree.getSlopeDegree(), Tree.slopeDegreeMap));
		setTxtContent(R.id.slope_position_txt, getSelectItemTxt(tree.getSlopePosition(), Tree.slopePositionMap));
		setEditTxt(R.id.soil_name_edit,tree.getSoilName());
		setTxtContent(R.id.soil_degree_txt, getSelectItemTxt(tree.getSoilDegree(), Tree.soilDegreeMap));
		setTxtContent(R.id.grow_state_txt, getSelectItemTxt(tree.getGrowState(), Tree.growStateMap));
		setTxtContent(R.id.grow_env_txt, getSelectItemTxt(tree.getGrowEnv(), Tree.growEnvMap));
		setEditTxt(R.id.grow_env_depict_edit, tree.getGrowEnvDepict());
		setTxtContent(R.id.now_state_txt, getSelectItemTxt(tree.getNowState(), Tree.nowStateMap));
		setEditTxt(R.id.manage_company_edit, tree.getManageCompany());
		setEditTxt(R.id.manager_edit, tree.getManager());
		String time = tree.getAddTime();
		time = Utils.disposeTune1(time);
		setTxtContent(R.id.add_time_txt, time);
		
		// Multi-select values are stored pipe-separated and mapped one by one, keeping the
		// separators, so "1|3" becomes the labels for 1 and 3 joined by "|". A part that is not a
		// number parses as 0, and a code missing from the map gives an empty label.
		if (!IStringUtil.isNullOrEmpty(tree.getNowStateLand())) {
			String[] valueAry = tree.getNowStateLand().split("\\|");
			int length = valueAry.length;
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < length; i++) {
				buf.append(getSelectItemTxt(parseInt(valueAry[i]), Tree.nowStateLandMap));
				if (i < (length - 1)) {
					buf.append("|"); 
				}
			}
			setTxtContent(R.id.now_state_land_txt, buf.toString());
		}
		
		// Same pipe-separated mapping as the land field, but using the guard map.
		if (!IStringUtil.isNullOrEmpty(tree.getNowStateGuard())) {
			String[] valueAry = tree.getNowStateGuard().split("\\|");
			int length = valueAry.length;
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < length; i++) {
				buf.append(getSelectItemTxt(parseInt(valueAry[i]), Tree.nowStateGuardMap));
				if (i < (length - 1)) {
					buf.append("|"); 
				}
			}
			setTxtContent(R.id.now_state_guard_txt, buf.toString());
		}
		
		setEditTxt(R.id.feature_depict_edit,tree.getFeatureDepict());
		setEditTxt(R.id.appraisal_depict_edit, tree.getAppraisalDepict());
		setEditTxt(R.id.dc_users_edit,tree.getDcUsers());
		setEditTxt(R.id.depict_edit,tree.getDepict());
		
		List<TreeMedia> mediaList = tree.getMediaList();
		// Cleared here because this method runs again when the server reply arrives; the
		// thumbnails shown from the intent's tree go too, or each picture would show twice.
		dialogMediaList.clear();
		mMediaLayout.removeAllViews();
		if (mediaList != null && !mediaList.isEmpty()) {
			// addMedia must run before the type check, because for local trees addMedia sets the
			// type from the file, so a video (type 2) is only known after it returns. Non-video
			// items then go into dialogMediaList: local ones by file path, remote ones by original
			// URL.
			for (TreeMedia media : mediaList) {
				addMedia(media);
				Media m = new Media();
				if (tree.isLocal()) {
					m.setLocalPath(media.getFile().getPath());
				} else {
					m.setUrl(media.getOriginalPath());
				}
				if (media.getType() != 2) {
					dialogMediaList.add(m);
				}
			}
		}
	}
	
	/**
	 * Lenient parse: any failure is logged and gives 0, so a bad code falls through to whatever
	 * label 0 has in the map, or to none.
	 */
	private int parseInt(String str) {
		int parseInt = 0;
		try {
			parseInt = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parseInt;
	}
	
	/**
	 * Returns the label for a code, or an empty string when the map has no entry for it, so
	 * unknown codes show as blank.
	 */
	private String getSelectItemTxt(int item, Map<Integer, String> map) {
		return map.containsKey(item) ? map.get(item) : "";
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		// Editing is refused, in this order, for a city-level user, then for the province
		// administrator, then for a record with identification records. Only when all three checks
		// pass does the modify screen open.
		case R.id.right_btn:
			// 如果是市级管理员 不可添加/修改数据
			LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
			OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
			String uCode = loginUser.getAreaCode(); // 当前登录人的区域码
			int roleType = loginUser.getRoleType(); // 当前登录人的角色类型
			// The user counts as city-level when their own area code is in the list queryCityList1
			// returns for it and the code does not end in "0000".
			List<Area> list = dbHelper.queryCityList1(uCode);
			if (list != null && !list.isEmpty()) {
				for (Area a : list) {
					String c = a.getCode();
					if (uCode.equals(c) && !uCode.endsWith("0000")) {
						showToast("市级管理员不可添加/修改数据");
						return;
					}
				}
			}
			// Role type 2 at area code 440000 is treated as the province administrator.
			if (uCode.equals("440000") && roleType == 2) {
				showToast("省级管理员不可添加/修改数据");
				return;
			}
			
			if (showDialog) {
				hint();
				return;
			}
			
			Intent intent = new Intent(TreeDetailInfoActivity.this, ModifyTreeDetailInfoActivity.class);
			intent.putExtra("Tree", tree);
			startActivityForResult(intent, REQUEST_CODE_MODIFY_TREE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 修改操作成功，则关闭
		if (OldTreeApliction.refresh) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	
	/**
	 * 添加媒体文件
	 * 
	 */
	private void addMedia(final TreeMedia media) {

		// Each media item gets its own row, inflated into mMediaLayout. The delete button from the
		// item layout is hidden further down, since this screen only displays.
		View view = mInflater.inflate(R.layout.adapter_media_item, mMediaLayout,
				false);

		ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);
		imageView.setVisibility(View.VISIBLE);
		
		// A local file is shown directly and typed by a content check: an image becomes type 1,
		// and a video becomes type 2 with the play overlay. A file that is neither keeps its
		// earlier type.
		if (tree.isLocal()) {
			ImageLoader.getInstance().displayImage(
					ImageDownloader.Scheme.FILE.wrap(media.getFile().getPath()),
					imageView, ImageLoaderUtil.createSimpleOption());

			if (IFileUtil.isImage(media.getFile())) {
				media.setType(1);
			} else if (IFileUtil.isVideo(media.getFile())) {
				media.setType(2);
				view.findViewById(R.id.video_start_img).setVisibility(
						View.VISIBLE);
			}
		} else {
			String path = media.getThumbPath();
			int type = media.getType();
			if (type == 2) {
				view.findViewById(R.id.video_start_img).setVisibility(View.VISIBLE);
				// 判断是否在本地有缓存
				String fileName = IFileUtil.getFileName1(media.getOriginalPath());
				File file = new File(ICacheManager.SD_SAVE_DIR + "/" + fileName + ".mp4");
				if (file.exists()) {
					ImageLoader.getInstance().displayImage(
							ImageDownloader.Scheme.FILE.wrap(file.getPath()),
							imageView, ImageLoaderUtil.createSimpleOption());
				}
			} else {
				ImageLoader.getInstance().displayImage(path, imageView, ImageLoaderUtil.createSimpleOption());
			}
		}
		
		Button mDeleteBtn = (Button)view.findViewById(R.id.btn_delete);
		mDeleteBtn.setVisibility(View.GONE);

		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Media m = new Media();
				// Type and locality are read when the click happens. For a local video, the file
				// path fills any empty thumbnail or original path before playback.
				if (media.getType() == 2) {
					String ThumbPath = media.getThumbPath();
					String OriginalPath = media.getOriginalPath();
					if (tree.isLocal()) {
						if (IStringUtil.isNullOrEmpty(ThumbPath)) {
							ThumbPath = media.getFile().getPath();
						}
						if (IStringUtil.isNullOrEmpty(OriginalPath)) {
							OriginalPath = media.getFile().getPath();
						}
						if (!IStringUtil.isNullOrEmpty(ThumbPath) && !IStringUtil.isNullOrEmpty(OriginalPath)) {
							VideoPlayActivity.startActivity(TreeDetailInfoActivity.this, ThumbPath, OriginalPath);
						}
					} else {
						if (IStringUtil.isNullOrEmpty(ThumbPath)) {
							ThumbPath = media.getThumbPath();
						}
						if (IStringUtil.isNullOrEmpty(OriginalPath)) {
							OriginalPath = media.getOriginalPath();
						}
						// For a remote video, a cache file named after the original path plays at
						// once if it exists. Otherwise DownloadFile fetches it into that file, and
						// playback starts from the download callback, with the file used as both
						// thumbnail and video.
						String fileName = IFileUtil.getFileName1(OriginalPath);
						if (!IStringUtil.isNullOrEmpty(fileName)) {
							File file = new File(ICacheManager.SD_SAVE_DIR + "/" + fileName + ".mp4");
							if (!file.exists()) {
								DownloadFile downloadFile = new DownloadFile(TreeDetailInfoActivity.this);
								downloadFile.downloadImg(file, OriginalPath);
								downloadFile.setOnFileLoadOverListener(new DownloadFile.OnFileLoadOver() {
									@Override
									public void onLoadOver(File file) {
										VideoPlayActivity.startActivity(TreeDetailInfoActivity.this, file.getPath() ,file.getPath());
									}
								});
							} else {
								VideoPlayActivity.startActivity(TreeDetailInfoActivity.this, file.getPath(), file.getPath());
							}
						}
					}
				} else {
					if (tree.isLocal()) {
						m.setLocalPath(media.getFile().getPath());
					} else {
						m.setUrl(media.getOriginalPath());
					}
					
					// The dialog receives the image-only list. The start index is the position
					// among the images only.
					PhotoViewDialog dialog = new PhotoViewDialog(TreeDetailInfoActivity.this,
							dialogMediaList, TreeMedia.imageIndexOf(tree.getMediaList(), media));
					dialog.setShowBottomLayout(false);
					dialog.show();
				}
			}
		});

		mMediaLayout.addView(view);
	}
	
	/**
	 * Fills an EditText and disables it, so every edit field on this screen is display-only.
	 */
	private void setEditTxt(int id, String txt) {
		EditText edit = (EditText) findViewById(id);
		edit.setText(txt);
		edit.setEnabled(false);
	}
	
	private void setTxtContent(int id, String txt) {
		TextView textView = (TextView) findViewById(id);
		textView.setText(txt);
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
		
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		// Action 4000 is the tree-model request started in initData. A non-null reply replaces
		// tree and fills the whole form again, including the media rows and the showDialog check.
		switch (actionType) {
		case 4000:
			if (returnObj != null) {
				
				tree = (Tree) returnObj;
				loadTreeInfoData();
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		// Only a failure of action 4000 is reported, and the form keeps the data taken from the
		// intent.
		switch (actionType) {
		case 4000:
			showToast("获取古树详细信息失败！");
			break;
		default:
			break;
		}
	}
	
}
