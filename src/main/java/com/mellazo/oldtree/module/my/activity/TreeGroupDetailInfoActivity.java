/*
 * Shows one tree group's details as a read-only form and lets the user open its photos and videos
 * or go to the edit screen. The group comes from the intent under the key "TreeGroup". A remote
 * group is drawn at once and then drawn again when the service returns the full model through
 * serviceSuccess. A local group gets its media list from its stored path list first. Each drawing
 * rebuilds the media rows through addMedia and rebuilds the image list that the photo viewer pages
 * through.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.framework.library.photoview.PhotoViewDialog;
import com.framework.manager.ICacheManager;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Media;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.DownloadFile;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.Utils;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.video.VideoPlayActivity;
import com.mellazo.oldtree_gd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TreeGroupDetailInfoActivity extends BaseActivity implements ServiceListener{
	/**
	 * Starts as the intent copy and is replaced by the service result; the media click handlers
	 * read this field when clicked, so they always see the latest group.
	 */
	private TreeGroup treeGroup;
	private LinearLayout mMediaLayout;
	
	/**
	 * Holds the non-video items in media-list order and is handed to PhotoViewDialog by reference,
	 * so clearing and refilling it on redraw also changes what a later dialog shows.
	 */
	private List<Media> dialogMediaList = new ArrayList<Media>();
	

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_treegroup_detail_info_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("古树群详情");
		findViewById(R.id.left_img).setOnClickListener(this);
		
		TextView mRightBtn = (TextView) findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("修改");
		mRightBtn.setOnClickListener(this);
		
		mMediaLayout = (LinearLayout)findViewById(R.id.media_layout);
	}

	@Override
	public void initData() {
		// The caller must put a TreeGroup under this key; nothing is drawn before it is read.
		treeGroup = (TreeGroup)getIntent().getExtras().get("TreeGroup");
		
		if(!treeGroup.isLocal()){
			// The request is asynchronous, so loadTreeGroupInfoData below first draws the intent
			// data and serviceSuccess draws again.
			OldTreeController.getInstance().getServiceManager().getTreeService().getTreeGroupModel(treeGroup.getId(), this);
		}else{
			String localMediaPath = treeGroup.getLocalMediaPath();
			if(!IStringUtil.isNullOrEmpty(localMediaPath)){
				// Paths are joined with ";", e.g. "a.jpg;b.mp4" gives two TreeMedia that carry
				// only a File; their type is set later in addMedia.
				String[] mediaPathAry = localMediaPath.split(";");
				List<TreeMedia> mediaList = new ArrayList<TreeMedia>();
				for(String path : mediaPathAry){
					TreeMedia treeMedia = new TreeMedia();
					treeMedia.setFile(new File(path));
					mediaList.add(treeMedia);
				}
				treeGroup.setMediaList(mediaList);
			}
		}
		loadTreeGroupInfoData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The refresh flag is static application state, so when any screen has set it, this one
		// reports RESULT_OK and closes on return instead of showing stale data.
		if(OldTreeApliction.refresh){
			setResult(RESULT_OK);
			finish();
		}
	}
	
	
	/**
	 * 加载树相信息数据
	 */
	private void loadTreeGroupInfoData(){
		
		OldTreeDbHelper oldTreeDbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		
		String areaCode = treeGroup.getXian();
		if(!IStringUtil.isNullOrEmpty(areaCode)){
			// Prefixes of the area code give each level, e.g. "440305001001" gives city "440300",
			// county "440305", township "440305001" and village the full code; the code must be at
			// least nine characters for subSequence.
			setTxtContent(R.id.shi_txt, oldTreeDbHelper.queryAreaName(treeGroup.getXian().subSequence(0, 4)+"00"));
			setTxtContent(R.id.xian_txt, oldTreeDbHelper.queryAreaName(treeGroup.getXian().subSequence(0, 6)+""));
			setTxtContent(R.id.xiang_txt, oldTreeDbHelper.queryAreaName(treeGroup.getXian().subSequence(0, 9)+""));
			setTxtContent(R.id.cun_txt, oldTreeDbHelper.queryAreaName(treeGroup.getXian()));
			
			// For codes starting with these two prefixes, the county label looked up above is
			// blanked afterwards.
			if(areaCode.startsWith("4420")||areaCode.startsWith("4419")){
				setTxtContent(R.id.xian_txt, "");
			}
		}
		
		setEditTxt(R.id.address_edit, treeGroup.getAddress());
		
		String borderEast = treeGroup.getBorderEast();
		if(!IStringUtil.isNullOrEmpty(borderEast)){
			if(borderEast.contains("|")){
				// The "|" is escaped because split takes a regex, e.g. "113.2|23.1" gives
				// longitude "113.2" and latitude "23.1"; a value without "|" leaves both fields as
				// they were.
				String[] eastAry = borderEast.split("\\|");
				setEditTxt(R.id.border_east_lng_edit,eastAry[0]);
				setEditTxt(R.id.border_east_lat_edit,eastAry[1]);
			}
		}
		
		
		String borderSouth = treeGroup.getBorderSouth();
		if(!IStringUtil.isNullOrEmpty(borderSouth)){
			if(borderSouth.contains("|")){
				String[] southAry = borderSouth.split("\\|");
				setEditTxt(R.id.border_south_lng_edit,southAry[0]);
				setEditTxt(R.id.border_south_lat_edit,southAry[1]);
			}
		}
		
		String borderWest = treeGroup.getBorderWest();
		if(!IStringUtil.isNullOrEmpty(borderWest)){
			if(borderWest.contains("|")){
				String[] westAry = borderWest.split("\\|");
				setEditTxt(R.id.border_west_lng_edit,westAry[0]);
				setEditTxt(R.id.border_west_lat_edit,westAry[1]);
			}
		}
		
		String borderNorth = treeGroup.getBorderNorth();
		if(!IStringUtil.isNullOrEmpty(borderNorth)){
			if(borderNorth.contains("|")){
				String[] northAry = borderNorth.split("\\|");
				setEditTxt(R.id.border_north_lng_edit,northAry[0]);
				setEditTxt(R.id.border_north_lat_edit,northAry[1]);
			}
		}

		setEditTxt(R.id.survey_number_edit, treeGroup.getSurveyNumber());
		setTxtContent(R.id.tree_type_txt, treeGroup.getTreeType());
		// These numbers are shown even when zero, unlike closing, altitudes and densities below,
		// where zero is treated as unset and the field stays blank.
		setEditTxt(R.id.area_edit,treeGroup.getArea()+"");
		setEditTxt(R.id.counts_edit,treeGroup.getCounts()+"");
		setEditTxt(R.id.height_edit,treeGroup.getHeight()+"");
		setEditTxt(R.id.girth_edit,treeGroup.getGirth()+"");
		setEditTxt(R.id.old_edit,treeGroup.getOld()+"");
		if(treeGroup.getClosing()!=0){
			setEditTxt(R.id.closing_edit,treeGroup.getClosing()+"");
		}
		if(treeGroup.getAltitudeMin()!=0){
			setEditTxt(R.id.altitude_min_edit,treeGroup.getAltitudeMin()+"");
		}
		if(treeGroup.getAltitudeMax()!=0){
			setEditTxt(R.id.altitude_max_edit,treeGroup.getAltitudeMax()+"");
		}
		
		// Stored codes are turned into labels through the TreeGroup maps; a code not in a map
		// shows as an empty label.
		setTxtContent(R.id.slope_aspect_txt, getSelectItemTxt(treeGroup.getSlopeAspect(), TreeGroup.slopeAspectMap));
		setTxtContent(R.id.slope_degree_txt, getSelectItemTxt(treeGroup.getSlopeDegree(), TreeGroup.slopeDegreeMap));
		setTxtContent(R.id.slope_position_txt, getSelectItemTxt(treeGroup.getSlopePosition(), TreeGroup.slopePositionMap));
		
		setEditTxt(R.id.soil_name_edit,treeGroup.getSoilName());
		setEditTxt(R.id.soil_deep_edit, treeGroup.getSoilDeep()+"");
		setEditTxt(R.id.wood_type_edit,treeGroup.getWoodType());
		if(treeGroup.getWoodDensity()!=0){
			setEditTxt(R.id.wood_density_edit,treeGroup.getWoodDensity()+"");
		}
		setEditTxt(R.id.ground_type_edit,treeGroup.getGroundType());
		if(treeGroup.getGroundDensity()!=0){
			setEditTxt(R.id.ground_density_edit,treeGroup.getGroundDensity()+"");
		}
		setEditTxt(R.id.manage_state_edit,treeGroup.getManageState());
		setEditTxt(R.id.operate_edit,treeGroup.getOperate());
		setEditTxt(R.id.guard_edit,treeGroup.getGuard());
		setEditTxt(R.id.manage_company_edit,treeGroup.getManageCompany());
		setEditTxt(R.id.suggest_edit,treeGroup.getSuggest());
		setEditTxt(R.id.remark_edit,treeGroup.getRemark());
		String time = treeGroup.getAddTime();
		//对时间做处理
		time = Utils.disposeTune1(time);
		setTxtContent(R.id.add_time_txt, time);
		//调查用户名称
		setEditTxt(R.id.dc_users_edit, treeGroup.getDcUsers());
		
		// A remote group is drawn twice (intent data, then the model): the media rows start anew.
		mMediaLayout.removeAllViews();
		dialogMediaList.clear();
		List<TreeMedia> mediaList = treeGroup.getMediaList();
		if(mediaList==null||mediaList.isEmpty()){
			return;
		}
		for(final TreeMedia media : mediaList){
			// addMedia must run before the type check below, because for local files it is what
			// sets type 1 or 2.
			addMedia(media);
			Media m = new Media();
			if(treeGroup.isLocal()){
				m.setLocalPath(media.getFile().getPath());
			}else{
				m.setUrl(media.getOriginalPath());
			}
			// 类型 2 为视频，不加入图片预览列表
			if(media.getType()!=2){
				// The viewer's start index comes from TreeMedia.imageIndexOf over the group's
				// media list, so this list keeps that order with videos left out.
				dialogMediaList.add(m);
			}
		}
	}
	
	private String getSelectItemTxt(int item,Map<Integer,String> map){
		
		// Returns "" rather than null for an unknown key, so the label is cleared instead of being
		// given null.
		return map.containsKey(item) ? map.get(item) :  "";
	}
	
	private void setTxtContent(int id,String txt){
		TextView textView = (TextView) findViewById(id);
		textView.setText(txt);
	}

	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object bandObj) {}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		// Only action 4001 is handled: its result replaces the group and the whole screen is drawn
		// again; other actions are ignored.
		switch (actionType) {
		
		case 4001:
			treeGroup = (TreeGroup)returnObj;
			loadTreeGroupInfoData();
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int error, Object returnObj) {
		// Failures are ignored, so a remote group keeps showing the intent data.
		switch (actionType) {
		}
	}
	
	private void setEditTxt(int id,String txt){
		EditText edit = (EditText) findViewById(id);
		// Every field is disabled, which keeps the form display-only; editing happens on the
		// modify screen.
		edit.setEnabled(false);
		edit.setText(txt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.right_btn:
			// The user's area code is checked against the areas returned by queryCityList1; a
			// match on a code not ending in "0000" blocks editing. For example, "440300" found in
			// the list is blocked, while "440000" is allowed.
			LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
			OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
			// 判断用户行政区划是否为市
			String uCode = loginUser.getAreaCode();
			List<Area> list = dbHelper.queryCityList1(uCode);
			boolean flag = false;
			if (list != null && !list.isEmpty()) {
				 for (Area a : list) {
					 String c = a.getCode();
					 // 市级管理员禁止添加/修改数据
					 if (uCode.equals(c) && !uCode.endsWith("0000")) {
						 showToast("市级管理员不可添加/修改数据");
						 flag = true;
						 break;
					 }
				 }
			}
			if (!flag) {
				//修改东南西北四至
				Intent intent = new Intent(this,ModifyTreeGroupDetailInfoActivity.class);
				intent.putExtra("TreeGroup", treeGroup);
				// The current group, which may be the service-loaded one, is passed on under the
				// same key this screen reads.
				startActivityForResult(intent, 200);
			}
			
			break;
		}
	}
	
	/**
	 * 添加图片
	 * @param media
	 */
	private void addMedia(final TreeMedia media){
		// Inflated without attaching so the layout params come from mMediaLayout; the row is
		// appended at the end of the method.
		View view = mInflater.inflate(R.layout.adapter_media_item, mMediaLayout, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);
		imageView.setVisibility(View.VISIBLE);
		
		if(treeGroup.isLocal()){
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(media.getFile().getPath()), imageView, ImageLoaderUtil.createSimpleOption());
			if(IFileUtil.isImage(media.getFile())){
				media.setType(1);
			}else if (IFileUtil.isVideo(media.getFile())) {
				media.setType(2);
				view.findViewById(R.id.video_start_img).setVisibility(View.VISIBLE);
			}
		}else{
			String path = media.getThumbPath();
			int type = media.getType();
			// For a remote video, a thumbnail is shown only if the mp4 is already cached as
			// SD_SAVE_DIR/<name>.mp4; otherwise the row shows just the play icon.
			if(type == 2){
				view.findViewById(R.id.video_start_img).setVisibility(View.VISIBLE);
				String fileName = IFileUtil.getFileName1(media.getOriginalPath());
				File file = new File(ICacheManager.SD_SAVE_DIR +"/"+fileName+".mp4");
				if(file.exists()){
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(file.getPath()), imageView, ImageLoaderUtil.createSimpleOption());
				}
			}else{
				ImageLoader.getInstance().displayImage(path, imageView, ImageLoaderUtil.createSimpleOption());
			}
		}
		
		((Button)view.findViewById(R.id.btn_delete)).setVisibility(View.GONE);
		
		// The handler captures this media item and decides what to open at click time from its
		// type and the group's current local flag.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Media m = new Media();
				if(media.getType()== 2){
					String ThumbPath = media.getThumbPath();
					String OriginalPath = media.getOriginalPath();
					
					if(treeGroup.isLocal()){//本地
						// A local video falls back to its own file path for both thumbnail and
						// source; it is played only if both are non-empty.
						if(IStringUtil.isNullOrEmpty(ThumbPath)) ThumbPath = media.getFile().getPath();
						if(IStringUtil.isNullOrEmpty(OriginalPath)) OriginalPath = media.getFile().getPath();
						
						if(!IStringUtil.isNullOrEmpty(ThumbPath)&&!IStringUtil.isNullOrEmpty(OriginalPath)){
							VideoPlayActivity.startActivity(TreeGroupDetailInfoActivity.this, ThumbPath, OriginalPath);
						}
						
					}else{//网络
						if(IStringUtil.isNullOrEmpty(ThumbPath)) ThumbPath = media.getThumbPath();
						if(IStringUtil.isNullOrEmpty(OriginalPath)) OriginalPath = media.getOriginalPath();
						// The cache name is derived from the original URL; with no name, the click
						// does nothing.
						String fileName = IFileUtil.getFileName1(OriginalPath);
						if(!IStringUtil.isNullOrEmpty(fileName)){
							File file = new File(ICacheManager.SD_SAVE_DIR +"/"+fileName+".mp4");
							if(!file.exists()){
								DownloadFile downloadFile = new DownloadFile(TreeGroupDetailInfoActivity.this);
								// The download runs asynchronously and the video is played from
								// the saved file once the listener reports it is done.
								downloadFile.downloadImg(file, OriginalPath);
								downloadFile.setOnFileLoadOverListener(new DownloadFile.OnFileLoadOver() {
									@Override
									public void onLoadOver(File file) {
										VideoPlayActivity.startActivity(TreeGroupDetailInfoActivity.this, file.getPath(), file.getPath());
									}
								});
							}else{
								// A cached file is played directly, and its path serves as both
								// thumbnail and source.
								VideoPlayActivity.startActivity(TreeGroupDetailInfoActivity.this, file.getPath(), file.getPath());
							}
						}
					}
				}else{
					
					if(treeGroup.isLocal()){
						m.setLocalPath(media.getFile().getPath());
					}else{
						m.setUrl(media.getOriginalPath());
					}
					
					// The dialog pages through the shared image list, starting at this item's
					// position among the images, with its bottom bar hidden.
					PhotoViewDialog dialog = new PhotoViewDialog(TreeGroupDetailInfoActivity.this, dialogMediaList,TreeMedia.imageIndexOf(treeGroup.getMediaList(), media));
					dialog.setShowBottomLayout(false);
					dialog.show();
				}
			}
		});
		mMediaLayout.addView(view);
	}
}
