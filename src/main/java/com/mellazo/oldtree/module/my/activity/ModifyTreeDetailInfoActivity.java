/*
 * Shows a form for editing one old-tree record, fills it from a Tree passed in the intent, checks
 * the input, and then saves the record to the local database or sends it to the server. The record
 * comes in as the "Tree" intent extra. For a record that is not local, initData asks the tree
 * service for it. For a local record, its media paths are split into TreeMedia files. forbidTree,
 * the live watchers for age and crown, and loadTreeInfoData then run in that order. Most choice
 * fields keep their display text in the TextView and their code in the view's tag, and saveTree
 * reads those tags back. The family, genus and species pickers narrow each other through the codes
 * in their tags. Location updates start only when the user asks for them, and stop at the first
 * good fix.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.mellazo.oldtree.common.view.date.DateTimePickerDialog;
import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IKeyboardUtils;
import com.framework.common.utils.IStringUtil;
import com.framework.common.view.MediaChooseDialog;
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
import com.mellazo.oldtree.common.bean.TreeCode;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.DownloadFile;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.Utils;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.common.view.KeShuZhongView;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.video.VideoPlayActivity;
import com.mellazo.oldtree_gd.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 修改古树详细信息
 */
public class ModifyTreeDetailInfoActivity extends BaseActivity implements AMapLocationListener,ServiceListener{
	
	/**
	 * Values stored under tag_second of each media row. 1 marks a row for an existing local file
	 * and 2 a row for a remote item. saveTree compares only against ADD_MEDIA_URL. Rows for newly
	 * chosen media store the picker type (5001, 5002, 5004) instead, so they go down the file
	 * branch.
	 */
	private static final int ADD_MEDIA_PATH = 1;
	private static final int ADD_MEDIA_URL = 2;
	
	/**
	 * The record received through the intent. It supplies the prefill values, the ids, the local
	 * flag and the permission flags. saveTree builds a new Tree from the form and leaves this one
	 * unchanged.
	 */
	private Tree tree;
	/**
	 * Both date dialogs are created lazily on the first tap and reused after that, so the listener
	 * built the first time stays in use.
	 */
	private DateTimePickerDialog addTimeDialog;
	private DateTimePickerDialog plantTimeDialog;
	/**
	 * Kept as a field so that onActivityResult can pass camera and gallery results back to the
	 * dialog that started them.
	 */
	private MediaChooseDialog mediaChooseDialog;
	private LinearLayout mMediaLayout;
	/**
	 * Three linked pickers for family, genus and species name. The code held in one picker's tag
	 * drives the query that fills the next one.
	 */
	private KeShuZhongView mKeShuZhongView_ke;
	private KeShuZhongView mKeShuZhongView_shu;
	private KeShuZhongView mKeShuZhongView_zhong;
	/**
	 * The option lists behind the three pickers. The selection dialogs index into these fields, so
	 * each field is reassigned before its dialog is built and the index matches the list shown.
	 */
	private List<TreeCode> listKe;
	private List<TreeCode> listShu;
	private List<TreeCode> listZhong;
	private EditText latinName;
	/**
	 * Created in initData but not started there. It starts only after the user confirms on the
	 * location button, stops at the first successful fix, and is released in onDestroy.
	 */
	private AMapLocationClient locationClient;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_modify_tree_detail_info_layout);
	}

	/**
	 * Attaches the shared click listener to the title bar and each choice field, and fills the
	 * three pickers with unfiltered lists. It also wires the rules that clear or fill dependent
	 * pickers when one of them changes. The area fields get their click listeners inside
	 * loadAreaCode, and only for levels below the user's own area.
	 */
	@Override
	public void findView() {
		((TextView)findViewById(R.id.title_txt)).setText("修改古树名木");
		latinName = (EditText)findViewById(R.id.latin_name_edit);
		findViewById(R.id.left_img).setOnClickListener(this);
		TextView mRightBtn = (TextView) findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("保存");
		mRightBtn.setOnClickListener(this);
		// Called before the other listeners are attached. It decides which area levels are fixed
		// by the user's own area code and which ones stay selectable.
		loadAreaCode();
		findViewById(R.id.changsuo_txt).setOnClickListener(this);
		findViewById(R.id.longitude_btn).setOnClickListener(this);
		findViewById(R.id.ke_select).setOnClickListener(this);
		findViewById(R.id.shu_select).setOnClickListener(this);
		findViewById(R.id.chinese_name_select).setOnClickListener(this);
		findViewById(R.id.feature_txt).setOnClickListener(this);
		findViewById(R.id.attribute_txt).setOnClickListener(this);
		findViewById(R.id.tree_type_txt).setOnClickListener(this);
		findViewById(R.id.plant_type_txt).setOnClickListener(this);
		findViewById(R.id.grade_txt).setOnClickListener(this);
		findViewById(R.id.plant_time_txt).setOnClickListener(this);
		findViewById(R.id.slope_aspect_txt).setOnClickListener(this);
		findViewById(R.id.slope_degree_txt).setOnClickListener(this);
		findViewById(R.id.slope_position_txt).setOnClickListener(this);
		findViewById(R.id.soil_degree_txt).setOnClickListener(this);
		findViewById(R.id.grow_state_txt).setOnClickListener(this);
		findViewById(R.id.grow_env_txt).setOnClickListener(this);
		findViewById(R.id.girth_select).setOnClickListener(this);
		findViewById(R.id.now_state_txt).setOnClickListener(this);
		findViewById(R.id.now_state_land_select).setOnClickListener(this);
		findViewById(R.id.now_state_guard_select).setOnClickListener(this);
		findViewById(R.id.add_time_txt).setOnClickListener(this);
		findViewById(R.id.btn_media).setOnClickListener(this);
		mMediaLayout = (LinearLayout)findViewById(R.id.media_layout);
		mKeShuZhongView_ke = (KeShuZhongView)findViewById(R.id.mKeShuZhongView_ke);
		mKeShuZhongView_shu = (KeShuZhongView)findViewById(R.id.mKeShuZhongView_shu);
		mKeShuZhongView_zhong = (KeShuZhongView)findViewById(R.id.mKeShuZhongView_zhong);
		mKeShuZhongView_ke.setTitle("科");
		mKeShuZhongView_shu.setTitle("属");
		mKeShuZhongView_zhong.setTitle("中  文  名");
				
		// The pickers start with every family, every genus and every species. The user can pick at
		// any level first, and the selection handlers then narrow or back-fill the other levels.
		listKe = queryDataKe();
		listShu = queryAllShuList();
		listZhong = queryDataZhongAll();
		mKeShuZhongView_ke.setAdapter(listKe);
		mKeShuZhongView_shu.setAdapter(listShu);
		mKeShuZhongView_zhong.setAdapter(listZhong);
		
		mKeShuZhongView_zhong.setOnTxtChangeListener(new KeShuZhongView.OnTxtChangeListener() {
			
			@Override
			public void onTxtChange(CharSequence s, int start, int before, int count) {
				String content = mKeShuZhongView_zhong.getContent();
				// A positive before means characters were deleted. Only when a deletion leaves the
				// species name empty are all three pickers and the Latin name reset. Typing or a
				// partial deletion leaves them alone.
				if(before > 0 && IStringUtil.isNullOrEmpty(content)){
					mKeShuZhongView_ke.setContent(null);
					mKeShuZhongView_shu.setContent(null);
					mKeShuZhongView_zhong.setContent(null);
					latinName.setText("");
				}
			}
		});
		
		// The dialog path and the picker's own onItemSelect both end in keItemSelect, so genus and
		// species are cleared the same way whichever way the family was chosen.
		mKeShuZhongView_ke.setOnSelectClickListener(new KeShuZhongView.OnSelectClickListener() {

			@Override
			public void onSelectClick() {
				AppDialog dialog = new AppDialog(ModifyTreeDetailInfoActivity.this);
				dialog.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
						"选择科", listKe, true, new AppDialog.OnSelectButtonDialogListener() {
					
					@Override
					public void onItemSelectClick(int selectIndex) {
						TreeCode code = listKe.get(selectIndex);
						keItemSelect(code);
					}
				});
				dialog.show();
			}

			@Override
			public void onItemSelect(TreeCode code) {
				keItemSelect(code);
			}
		});
		
		mKeShuZhongView_shu.setOnSelectClickListener(new KeShuZhongView.OnSelectClickListener() {

			@Override
			public void onSelectClick() {
				// Each time the dialog opens, the genus list is narrowed to the chosen family's
				// code, or covers all genera when no family tag is set. The field is reassigned so
				// the dialog index below matches this list.
				Object code = mKeShuZhongView_ke.getTag();
				if(code != null){
					listShu = queryDataShu(code.toString());
				}else{
					listShu = queryAllShuList();
				}
				AppDialog dialog = new AppDialog(ModifyTreeDetailInfoActivity.this);
				dialog.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
						"选择属", listShu, true, new AppDialog.OnSelectButtonDialogListener() {
					
					@Override
					public void onItemSelectClick(int selectIndex) {
						TreeCode code = listShu.get(selectIndex);
						shuItemSelect(code);
					}
				});
				dialog.show();
			}

			@Override
			public void onItemSelect(TreeCode code) {
				shuItemSelect(code);
			}
		});
		
		mKeShuZhongView_zhong.setOnSelectClickListener(new KeShuZhongView.OnSelectClickListener() {

			@Override
			public void onSelectClick() {
				AppDialog dialog = new AppDialog(ModifyTreeDetailInfoActivity.this);
				// Same narrowing as for genus: species are limited to the chosen genus code if
				// there is one, and are all species otherwise.
				Object code = mKeShuZhongView_shu.getTag();
				if(code != null){
					listZhong = queryDataZhong(code.toString());
				}else{
					listZhong = queryDataZhongAll();
				}
				dialog.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
						"选择中文名", listZhong, true, new AppDialog.OnSelectButtonDialogListener() {
					
					@Override
					public void onItemSelectClick(int selectIndex) {
						TreeCode treeCode = listZhong.get(selectIndex);
						zhongItemSelect(treeCode);
					}
				});
				dialog.show();
			}

			@Override
			public void onItemSelect(TreeCode code) {
				zhongItemSelect(code);
			}
		});
	}
	
	/**
	 * 查询科数据
	 * @return List Object
	 */
	private List<TreeCode> queryDataKe(){
		// Each query helper fetches the database helper from the controller singleton and calls it
		// directly, without caching. Every picker open or selection therefore queries the database
		// again.
		OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryKeList();
		return list;
	}
	
	/**
	 * 查询属数据
	 * @param code : 科编码
	 * @return List Object
	 */
	private List<TreeCode> queryDataShu(String code){
		OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryShuList(code);
		return list;
	}
	
	/**
	 * 查询中文名数据
	 * @param code : 属编码
	 * @return List Object
	 */
	private List<TreeCode> queryDataZhong(String code){
		OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryChineseNameList(code);
		return list;
	}
	
	/**
	 * 查询所有中文名数据
	 * @return List Object
	 */
	private List<TreeCode> queryDataZhongAll(){
		OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryAllNameList();
		return list;
	}
	
	/**
	 * 根据名称查询科列表
	 * @param name 名称
	 * @return List
	 */
	private List<TreeCode> queryKeByName(String name){
		OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryKeByName(name);
		return list;
	}
	
	/**
	 * 根据名称查询属列表
	 * @param name 名称
	 * @return List
	 */
	private List<TreeCode> queryShuByName(String name){
		OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryShuByName(name);
		return list;
	}

	/**
	 * 查询所有属
	 * @return List
	 */
	private List<TreeCode> queryAllShuList(){
		OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryAllShuList();
		return list;
	}
	
	/**
	 * A family choice makes any earlier genus, species and Latin name invalid, so they are
	 * cleared. The genus options are then reloaded using the code in the family picker's tag. A
	 * null code does nothing.
	 */
	private void keItemSelect(TreeCode code){
		if(code != null){
			mKeShuZhongView_ke.setContent(code);
			mKeShuZhongView_shu.setContent(null);
			mKeShuZhongView_zhong.setContent(null);
			setEditTxt(R.id.latin_name_edit, "");
			// The genus adapter is swapped so that later typing or dropdown choices in the genus
			// picker only offer genera of this family.
			listShu = queryDataShu(mKeShuZhongView_ke.getTag().toString());
			mKeShuZhongView_shu.setAdapter(listShu);
		}
	}
	
	/**
	 * Sets the genus, clears the species and Latin name, and reloads the species options for this
	 * genus. If no family was chosen yet, it fills the family from the first match of a family
	 * lookup.
	 */
	private void shuItemSelect(TreeCode code){
		if(code != null){
			mKeShuZhongView_shu.setContent(code);
			mKeShuZhongView_zhong.setContent(null);
			setEditTxt(R.id.latin_name_edit, "");
			listZhong = queryDataZhong(mKeShuZhongView_shu.getTag().toString());
			mKeShuZhongView_zhong.setAdapter(listZhong);
		}
		// Family back-fill: only the first row of the lookup is used. If the lookup returns null
		// or empty, the family picker stays blank.
		if(IStringUtil.isNullOrEmpty(mKeShuZhongView_ke.getContent())){
			List<TreeCode> treeCodes = queryKeByName(code.getCode());
			if(treeCodes != null && !treeCodes.isEmpty()){
				TreeCode treeCode = treeCodes.get(0);
				mKeShuZhongView_ke.setContent(treeCode);
			}
		}
	}
	
	/**
	 * Sets the species and copies its Latin name into the Latin field. It then fills the genus and
	 * family pickers from the first lookup match, but only where they are still empty. A choice
	 * the user made earlier is never overwritten.
	 */
	private void zhongItemSelect(TreeCode code){
		if(code != null){
			mKeShuZhongView_zhong.setContent(code);
			setEditTxt(R.id.latin_name_edit, code.getLatinName());
		}
		
		if(IStringUtil.isNullOrEmpty(mKeShuZhongView_shu.getContent())){
			List<TreeCode> treeCodes = queryShuByName(code.getCode());
			if(treeCodes != null && !treeCodes.isEmpty()){
				TreeCode treeCode = treeCodes.get(0);
				mKeShuZhongView_shu.setContent(treeCode);
			}
		}
		
		if(IStringUtil.isNullOrEmpty(mKeShuZhongView_ke.getContent())){
			List<TreeCode> treeCodes = queryKeByName(code.getCode());
			if(treeCodes != null && !treeCodes.isEmpty()){
				TreeCode treeCode = treeCodes.get(0);
				mKeShuZhongView_ke.setContent(treeCode);
			}
		}
	}
	
	/**
	 * 加载区域地点
	 */
	private void loadAreaCode(){
		// Locks the levels covered by the login user's area code and leaves the finer levels
		// clickable. With a 6-character code ABCDEF, the city code is ABCD00 and the county code
		// is the full code. A 9-character code adds the town, and a 12-character code fixes all
		// four levels. Codes of any other length lock nothing and add no listeners.
		OldTreeDbHelper oldTreeDbHelper = controller.getOldTreeDbHelper();
		String areaCode = controller.getLoginUser().getAreaCode();
		// Six characters ending in "0000" is treated as above city level: nothing is locked and
		// all four selectors open.
		if(areaCode.length() == 6){
			if(areaCode.endsWith("0000")){
				findViewById(R.id.shi_txt).setOnClickListener(this);
				findViewById(R.id.xian_txt).setOnClickListener(this);
				findViewById(R.id.xiang_txt).setOnClickListener(this);
				findViewById(R.id.cun_txt).setOnClickListener(this);
			}else if(areaCode.endsWith("00")){
				String shi = oldTreeDbHelper.queryAreaName(areaCode);
				setText(R.id.shi_txt, new Area(areaCode, shi));
				findViewById(R.id.xian_txt).setOnClickListener(this);
				findViewById(R.id.xiang_txt).setOnClickListener(this);
				findViewById(R.id.cun_txt).setOnClickListener(this);
			}else{
				String shi = oldTreeDbHelper.queryAreaName(areaCode.substring(0, 4)+"00");
				String xian = oldTreeDbHelper.queryAreaName(areaCode);
				setText(R.id.shi_txt, new Area(areaCode.substring(0, 4)+"00", shi));
				setText(R.id.xian_txt, new Area(areaCode, xian));
				findViewById(R.id.xiang_txt).setOnClickListener(this);
				findViewById(R.id.cun_txt).setOnClickListener(this);
			}
		}else if(areaCode.length() == 9){
			// A 9-character code fixes city (first four characters plus "00"), county (first six)
			// and town (the whole code). Only the village remains selectable.
			String shi = oldTreeDbHelper.queryAreaName(areaCode.substring(0, 4)+"00");
			String xian = oldTreeDbHelper.queryAreaName(areaCode.substring(0, 6));
			String xiang = oldTreeDbHelper.queryAreaName(areaCode);
			setText(R.id.shi_txt, new Area(areaCode.substring(0, 4)+"00", shi));
			setText(R.id.xian_txt, new Area(areaCode.substring(0, 6), xian));
			setText(R.id.xiang_txt, new Area(areaCode, xiang));
			findViewById(R.id.cun_txt).setOnClickListener(this);
		}else if(areaCode.length() == 12){
			// A 12-character code fixes all four levels and adds no click listeners, so none of
			// the area fields can be changed.
			String shi = oldTreeDbHelper.queryAreaName(areaCode.substring(0, 4)+"00");
			String xian = oldTreeDbHelper.queryAreaName(areaCode.substring(0, 6));
			String xiang = oldTreeDbHelper.queryAreaName(areaCode.substring(0, 9));
			String cun = oldTreeDbHelper.queryAreaName(areaCode);
			setText(R.id.shi_txt, new Area(areaCode.substring(0, 4)+"00", shi));
			setText(R.id.xian_txt, new Area(areaCode.substring(0, 6), xian));
			setText(R.id.xiang_txt, new Area(areaCode.substring(0, 9), xiang));
			setText(R.id.cun_txt, new Area(areaCode, cun));
		}
	}
	
	/**
	 * The order matters. The permission flags are applied first, then the watchers are attached,
	 * and only then is the form filled. Because of this, filling the age and crown fields fires
	 * the watchers at least once.
	 */
	@Override
	public void initData() {
		// The intent must carry a Tree under the key "Tree". Without any extras, getExtras()
		// returns null and this line throws.
		tree = (Tree)getIntent().getExtras().get("Tree");
		initLocation();
		if(!tree.isLocal()){
			OldTreeController controller = OldTreeController.getInstance();
			// For a record that is not local, the full record is requested from the tree service
			// with this activity as the listener. The form below is still filled right away from
			// the copy passed in the intent.
			controller.getServiceManager().getTreeService().getTreeModel(tree.getId(), this);
		}else{
			String localMediaPath = tree.getLocalMediaPath();
			if(!IStringUtil.isNullOrEmpty(localMediaPath)){
				// Local media is stored as one string of file paths joined by ";". Each path
				// becomes a TreeMedia holding only a File, and those are later shown as local
				// thumbnails.
				String[] mediaPathAry = localMediaPath.split(";");
				List<TreeMedia> mediaList = new ArrayList<TreeMedia>();
				for(String path : mediaPathAry){
					TreeMedia treeMedia = new TreeMedia();
					treeMedia.setFile(new File(path));
					mediaList.add(treeMedia);
				}
				tree.setMediaList(mediaList);
			}
		}
		forbidTree();
		addAgeEditListener();
		addGrownEditListener();
		loadTreeInfoData();
	}
	
	
	/**
	 *是否禁止录入 
	 */
	
	
	private void forbidTree(){
		
		// Two independent flags. Either one hides the save button, so a record with either flag
		// set cannot be saved from this screen. The method only disables views and never enables
		// them, so calling it twice has the same effect as calling it once.
		if(tree!=null){
			boolean treeDetermine = tree.getTree_determine();
			boolean treeSpecies = tree.getTree_species();
			if(treeDetermine){//权限判别,是否能录入树种
				
				LinearLayout layout = (LinearLayout)findViewById(R.id.keLayout);
				LinearLayout shuLayout = (LinearLayout)findViewById(R.id.shuLayout);
				LinearLayout zhongLayout = (LinearLayout)findViewById(R.id.zhongLayout);
				// Disables every child of the family, genus and species rows, both the pickers and
				// any buttons inside those rows.
				for(int i =0;i<layout.getChildCount();i++){
					layout.getChildAt(i).setEnabled(false);
				}
				for(int i =0;i<shuLayout.getChildCount();i++){
					shuLayout.getChildAt(i).setEnabled(false);
				}
				for(int i =0;i<zhongLayout.getChildCount();i++){
					zhongLayout.getChildAt(i).setEnabled(false);
				}
				findViewById(R.id.right_btn).setVisibility(View.GONE);
			}
			 if(treeSpecies){//是否禁止录入树种地理信息和树龄
				 
				findViewById(R.id.altitude_edit).setEnabled(false);
				findViewById(R.id.slope_aspect_txt).setEnabled(false);
				findViewById(R.id.slope_degree_txt).setEnabled(false);
				findViewById(R.id.slope_position_txt).setEnabled(false);
				findViewById(R.id.soil_name_edit).setEnabled(false);
				findViewById(R.id.height_edit).setEnabled(false);
				findViewById(R.id.girth_txt).setEnabled(false);
				findViewById(R.id.girth_select).setEnabled(false);
				findViewById(R.id.grown_dx_edit).setEnabled(false);
				findViewById(R.id.grown_nb_edit).setEnabled(false);
				findViewById(R.id.grown_pj_edit).setEnabled(false);
				findViewById(R.id.true_age_edit).setEnabled(false);
				findViewById(R.id.guess_age_edit).setEnabled(false);
				findViewById(R.id.tree_type_txt).setEnabled(false);
				findViewById(R.id.right_btn).setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * Only builds and configures the client. No request runs until startLocation is called from
	 * the confirm dialog on the location button.
	 */
	private void initLocation(){
		locationClient = new AMapLocationClient(getApplicationContext());
		AMapLocationClientOption option = getDefaultOption();
		locationClient.setLocationOption(option);
		locationClient.setLocationListener(this);
	}
	
	/**
	 * High-accuracy mode without waiting for GPS first, an update every 5000 ms, a 30000 ms
	 * network timeout, address lookup, and continuous updates. Because updates repeat,
	 * onLocationChanged has to stop the client itself.
	 */
	private AMapLocationClientOption getDefaultOption(){
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mOption.setGpsFirst(false);
		mOption.setHttpTimeOut(30000);
		mOption.setInterval(5000);
		mOption.setNeedAddress(true);
		mOption.setOnceLocation(false);
		mOption.setOnceLocationLatest(false);
		// This is a static call on the option class rather than on mOption, so the HTTP protocol
		// choice applies to every location client in the process.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		mOption.setSensorEnable(false);
		mOption.setWifiScan(true);
		mOption.setLocationCacheEnable(true);
		return mOption;
	}
	
	private void startLocation(){
		locationClient.startLocation();
	}
	
	private void stopLocation(){
		locationClient.stopLocation();
	}
	
	/**
	 * 添加东西与南北的监听处理
	 */
	private void addGrownEditListener(){
		// Keeps the average crown width equal to the mean of the east-west and north-south widths.
		// For example, 6 and 4 give "5.0". Either watcher recomputes it, and nothing happens until
		// both fields are non-empty.
		final EditText grownDxEdit = (EditText)findViewById(R.id.grown_dx_edit);
		final EditText grownNbEdit = (EditText)findViewById(R.id.grown_nb_edit);
		final EditText grownPjEdit = (EditText)findViewById(R.id.grown_pj_edit);
		grownDxEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String grownDxStr = grownDxEdit.getText().toString();
				String grownNbStr = grownNbEdit.getText().toString();
				if(!IStringUtil.isNullOrEmpty(grownDxStr) && !IStringUtil.isNullOrEmpty(grownNbStr)){
					// Both values are parsed as doubles. A value that is not a number, such as a
					// lone ".", throws inside the watcher.
					double dx = Double.parseDouble(grownDxStr);
					double nb = Double.parseDouble(grownNbStr);
					grownPjEdit.setText(""+((dx+nb))/2);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Mirror of the east-west watcher, so editing either width updates the average.
		grownNbEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String grownDxStr = grownDxEdit.getText().toString();
				String grownNbStr = grownNbEdit.getText().toString();
				if(!IStringUtil.isNullOrEmpty(grownDxStr) && !IStringUtil.isNullOrEmpty(grownNbStr)){
					double dx = Double.parseDouble(grownDxStr);
					double nb = Double.parseDouble(grownNbStr);
					grownPjEdit.setText(""+((dx+nb))/2);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * Sets the grade from the age as it is typed. The true age wins when it is present, and the
	 * estimated age is used only when the true age is empty. Ages under 100 leave the grade as it
	 * was.
	 */
	private void addAgeEditListener(){
		final EditText trueAgeEdit = (EditText)findViewById(R.id.true_age_edit);
		final EditText guessAgeEdit = (EditText)findViewById(R.id.guess_age_edit);
		trueAgeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String trueAgeStr = trueAgeEdit.getText().toString();
				if(!IStringUtil.isNullOrEmpty(trueAgeStr)){
					int age = Integer.parseInt(trueAgeStr);
					// Higher age gives a lower list index: 100–299 uses gradeList index 2, 300–499
					// uses index 1, and 500 or more uses index 0. For example, an age of 350 picks
					// index 1.
					if(age >= 100 && age <= 299){
						setText(R.id.grade_txt, Tree.gradeList.get(2));
					}else if(age >= 300 && age <= 499){
						setText(R.id.grade_txt, Tree.gradeList.get(1));
					}else if(age >= 500){
						setText(R.id.grade_txt, Tree.gradeList.get(0));
					}
				}else{
					// With the true age cleared, the grade falls back to the estimated age. For
					// example, clearing a true age of 600 with an estimated 250 switches the grade
					// to index 2.
					String guessAgeStr = guessAgeEdit.getText().toString();
					if(!IStringUtil.isNullOrEmpty(guessAgeStr)){
						int age = Integer.parseInt(guessAgeStr);
						if(age >= 100 && age <= 299){
							setText(R.id.grade_txt, Tree.gradeList.get(2));
						}else if(age >= 300 && age <= 499){
							setText(R.id.grade_txt, Tree.gradeList.get(1));
						}else if(age >= 500){
							setText(R.id.grade_txt, Tree.gradeList.get(0));
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		guessAgeEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String trueAgeStr = trueAgeEdit.getText().toString();
				String guessAgeStr = guessAgeEdit.getText().toString();
				// A change to the estimated age only matters while the true age is empty.
				// Otherwise the true age keeps deciding the grade.
				if(IStringUtil.isNullOrEmpty(trueAgeStr) && !IStringUtil.isNullOrEmpty(guessAgeStr)){
					int age = Integer.parseInt(guessAgeStr);
					if(age >= 100 && age <= 299){
						setText(R.id.grade_txt, Tree.gradeList.get(2));
					}else if(age >= 300 && age <= 499){
						setText(R.id.grade_txt, Tree.gradeList.get(1));
					}else if(age >= 500){
						setText(R.id.grade_txt, Tree.gradeList.get(0));
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 加载古树数据
	 */
	private void loadTreeInfoData(){
		// Copies every field of the record into the form and into the view tags that saveTree
		// reads back. Setting the age and crown fields fires the watchers, so a stored grade is
		// written after the ages on purpose. The stored average crown is overwritten once both
		// widths are set.
		OldTreeController controller = OldTreeController.getInstance();
		OldTreeDbHelper oldTreeDbHelper = controller.getOldTreeDbHelper();
		
		// The permission flags are applied again here. The calls are idempotent because they only
		// disable views.
		forbidTree();
		
		String cun = null;
		
		// The village code is sliced into its parent levels: the city is the first four characters
		// plus "00", the county the first six and the town the first nine. A non-empty code
		// shorter than nine characters makes substring throw.
		if(!IStringUtil.isNullOrEmpty(tree.getCun())){
			String shi = tree.getCun().substring(0, 4)+"00";
			String xian = tree.getCun().substring(0, 6);
			String xiang = tree.getCun().substring(0, 9);
			cun = tree.getCun();
			setTxtContent(R.id.shi_txt, shi, oldTreeDbHelper.queryAreaName(shi));
			setTxtContent(R.id.xian_txt, xian, oldTreeDbHelper.queryAreaName(xian));
			setTxtContent(R.id.xiang_txt, xiang, oldTreeDbHelper.queryAreaName(xiang));
			setTxtContent(R.id.cun_txt, cun, oldTreeDbHelper.queryAreaName(cun));
			
			// 这两个市不设县级，清空县名
			if(tree.getCun().startsWith("4420")||tree.getCun().startsWith("4419")){
				setTxtContent(R.id.xian_txt, "");
			}
		}
		
		setEditTxt(R.id.address_edit, tree.getAddress());
		// The tag holds the stored code as text and the label is looked up in the map. A code with
		// no map entry gives an empty label but keeps its tag.
		setTxtContent(R.id.changsuo_txt, tree.getChangsuo() + "", getSelectItemTxt(tree.getChangsuo(), Tree.changSuoMap));
		
		// The first ownership option is shown as a default and then replaced a few lines below by
		// the record's own ownership value.
		setText(R.id.attribute_txt, Tree.attributeList.get(0));
		
		// The doubles are written with string concatenation, so a coordinate of 0 shows as "0.0"
		// and passes the empty check in saveTree.
		setEditTxt(R.id.longitude_edit, tree.getLongitude()+"");
		setEditTxt(R.id.latitude_edit, tree.getLatitude()+"");
		
		setEditTxt(R.id.survey_number_edit, tree.getSurveyNumber());
		
		String code = tree.getTreeCode();
		
		// Ke is the first 3 characters of the tree code, shu the first 6 (or all, if shorter), and the chinese name
		// uses the whole code. Without a code, only the stored names are shown.
		if(!IStringUtil.isNullOrEmpty(code) && code.length() >= 3){
			
			setTxtContent(R.id.ke_edit, code.substring(0, 3), tree.getKe());
			setTxtContent(R.id.shu_edit, code.substring(0, Math.min(6, code.length())), tree.getShu());
			setTxtContent(R.id.chinese_name_edit, code, tree.getChineseName());
			
			TreeCode treeCode1 = new TreeCode(code.substring(0, 3), tree.getKe(), tree.getLatinName());
			TreeCode treeCode2 = new TreeCode(code.substring(0, Math.min(6, code.length())), tree.getShu(), tree.getLatinName());
			TreeCode treeCode3 = new TreeCode(code, tree.getChineseName(), tree.getLatinName());
			mKeShuZhongView_ke.setContent(treeCode1);
			mKeShuZhongView_shu.setContent(treeCode2);
			mKeShuZhongView_zhong.setContent(treeCode3);
			
		}else{
			setEditTxt(R.id.ke_edit, tree.getKe());
			setEditTxt(R.id.shu_edit, tree.getShu());
			setEditTxt(R.id.chinese_name_edit, tree.getChineseName());
			
			mKeShuZhongView_ke.setContentString(tree.getKe());
			mKeShuZhongView_shu.setContentString(tree.getShu());
			mKeShuZhongView_zhong.setContentString(tree.getChineseName());
		}
		
		setEditTxt(R.id.bie_name_edit, tree.getBieName());
		setEditTxt(R.id.latin_name_edit, tree.getLatinName());
		
		setTxtContent(R.id.feature_txt, tree.getFeature() + "", getSelectItemTxt(tree.getFeature(), Tree.featureMap));
		setTxtContent(R.id.attribute_txt, tree.getAttribute() + "", getSelectItemTxt(tree.getAttribute(), Tree.attributeMap));
		setEditTxt(R.id.old_card_no_edit, tree.getOldSn());
		setTxtContent(R.id.tree_type_txt, tree.getTreeType() + "", getSelectItemTxt(tree.getTreeType(), Tree.treeTypeMap));
		// An age of 0 is shown as an empty field, so that the either-age check in saveTree treats
		// it as missing.
		setEditTxt(R.id.true_age_edit, tree.getTrueAge() == 0 ? "" : tree.getTrueAge()+"");
		setEditTxt(R.id.guess_age_edit, tree.getGuessAge() == 0 ? "" : tree.getGuessAge()+"");
		
		String gsq_code = tree.getGsq_code();
		// The group-number row is shown when the feature label contains "群". The feature dialog
		// below uses key "2" for the same purpose. The row is never hidden here, only shown.
		String st = ((TextView)findViewById(R.id.feature_txt)).getText().toString();
		if(!IStringUtil.isNullOrEmpty(st) && st.contains("群")){
			findViewById(R.id.gsq_codeLayout).setVisibility(View.VISIBLE);
			setEditTxt(R.id.gsq_code, gsq_code+"");
		}
		
		
		// Tree types are stored counting from 1 and initTreeType takes a 0-based index, so type 1
		// becomes index 0. A type outside 1–3 leaves the age and planting rows as the layout has
		// them.
		initTreeType(tree.getTreeType()-1);
		setTxtContent(R.id.grade_txt, tree.getGrade() + "", getSelectItemTxt(tree.getGrade(), Tree.gradeMap));
		setTxtContent(R.id.plant_type_txt, tree.getPlantType()+"", getSelectItemTxt(tree.getPlantType(), Tree.plantTypeMap));
		setEditTxt(R.id.planter_edit, tree.getPlanter());
		setTxtContent(R.id.plant_time_txt, tree.getPlantTime());
		
		setEditTxt(R.id.height_edit, tree.getHeight()+"");
		setEditTxt(R.id.girth_edit, tree.getGirth()+"");
		// The average is written before the two widths. Setting the north-south width last fires
		// the watcher, which replaces the stored average with the mean of the stored widths.
		setEditTxt(R.id.grown_pj_edit, tree.getGrownPj()+"");
		setEditTxt(R.id.grown_dx_edit, tree.getGrownDx()+"");
		setEditTxt(R.id.grown_nb_edit, tree.getGrownNb()+"");
		setEditTxt(R.id.altitude_edit, tree.getAltitude()+"");
		
		setTxtContent(R.id.slope_aspect_txt, tree.getSlopeAspect() + "", getSelectItemTxt(tree.getSlopeAspect(), Tree.slopeAspectMap));
		setTxtContent(R.id.slope_degree_txt, tree.getSlopeDegree() + "", getSelectItemTxt(tree.getSlopeDegree(),Tree.slopeDegreeMap));
		setTxtContent(R.id.slope_position_txt, tree.getSlopePosition() + "", getSelectItemTxt(tree.getSlopePosition(), Tree.slopePositionMap));
		setEditTxt(R.id.soil_name_edit, tree.getSoilName());
		
		setTxtContent(R.id.soil_degree_txt, tree.getSoilDegree() + "", getSelectItemTxt(tree.getSoilDegree(), Tree.soilDegreeMap));
		setTxtContent(R.id.grow_state_txt, tree.getGrowState() + "", getSelectItemTxt(tree.getGrowState(), Tree.growStateMap));
		setTxtContent(R.id.grow_env_txt, tree.getGrowEnv() + "", getSelectItemTxt(tree.getGrowEnv(), Tree.growEnvMap));
		setEditTxt(R.id.grow_env_depict_edit, tree.getGrowEnvDepict());
		
		setTxtContent(R.id.now_state_txt, tree.getNowState() + "", getSelectItemTxt(tree.getNowState(), Tree.nowStateMap));
		setEditTxt(R.id.manage_company_edit, tree.getManageCompany());
		setEditTxt(R.id.manager_edit, tree.getManager());
		String time = Utils.disposeTune1(tree.getAddTime());
		setTxtContent(R.id.add_time_txt, time);
		
		String[] valueAry = null;
		int length = 0;
		StringBuffer buf = null;
		
		// Multi-choice codes are stored joined by "|". Each code is turned into its label, and the
		// labels are joined with "|" in the same order. For example, "1|3" becomes
		// "label1|label3".
		if(!IStringUtil.isNullOrEmpty(tree.getNowStateLand())){
			String now = tree.getNowStateLand();
			valueAry = now.split("\\|");
			length = valueAry.length;
			buf = new StringBuffer();
			for(int i=0;i<length;i++){
				// parseInt turns unparseable parts into 0. A 0 with no map entry adds an empty
				// label, but the "|" separators are still written.
				buf.append(getSelectItemTxt(parseInt(valueAry[i]), Tree.nowStateLandMap));
				if(i < length-1){
					buf.append("|");
				}
			}
			TextView t = (TextView)findViewById(R.id.now_state_land_txt);
			t.setText(buf.toString());
			// The tag keeps the raw "|"-joined codes. saveTree sends that tag, while the dialog
			// reads the label text.
			t.setTag(now);
		}
		
		if(!IStringUtil.isNullOrEmpty(tree.getNowStateGuard())){
			String now = tree.getNowStateGuard();
			valueAry = tree.getNowStateGuard().split("\\|");
			length = valueAry.length;
			buf = new StringBuffer();
			for(int i=0;i<length;i++){
				buf.append(getSelectItemTxt(parseInt(valueAry[i]), Tree.nowStateGuardMap));
				if(i < length-1){
					buf.append("|");
				}
			}
			TextView t = (TextView)findViewById(R.id.now_state_guard_txt);
			t.setText(buf.toString());
			t.setTag(now);
		}
		
		setEditTxt(R.id.feature_depict_edit, tree.getFeatureDepict());
		setEditTxt(R.id.appraisal_depict_edit, tree.getAppraisalDepict());
		
		setEditTxt(R.id.dc_users_edit, tree.getDcUsers());
		setEditTxt(R.id.depict_edit, tree.getDepict());
		
		// The image preview list is rebuilt from scratch, so reloading the form does not duplicate
		// entries. Each media item adds a thumbnail row. Only items whose type is not 2 go into
		// the preview list, so videos stay out of the image pager.
		dialogMediaList.clear();
		List<TreeMedia> mediaList = tree.getMediaList();
		if(mediaList != null && !mediaList.isEmpty()){
			for(TreeMedia media : mediaList){
				addMedia(media);
				Media m = new Media();
				if(tree.isLocal()){
					m.setLocalPath(media.getFile().getPath());
				}else{
					m.setUrl(media.getOriginalPath());
				}
				if(media.getType() != 2){
					dialogMediaList.add(m);
				}
			}
		}
		
	}
	
	/**
	 * Returns 0 instead of throwing for null or non-numeric input, and prints the stack trace.
	 * Callers then get an empty label for 0 when the map has no 0 key.
	 */
	private int parseInt(String str){
		int parseInt;
		try {
			parseInt = Integer.parseInt(str);
		} catch (Exception e) {
			e.printStackTrace();
			parseInt = 0;
		}
		return parseInt;
	}
	
	/**
	 * Sets the code as the tag and the label as the text. saveTree reads choice fields only
	 * through their tags.
	 */
	private void setTxtContent(int id, String tag, String txt){
		TextView textView = (TextView) findViewById(id);
		textView.setTag(tag);
		textView.setText(txt);
	}
	
	private void setTxtContent(int id, String txt){
		TextView textView = (TextView) findViewById(id);
		textView.setText(txt);
	}
	
	/**
	 * Returns the label for a code, or "" when the code has no entry. For example, a feature of 0
	 * with no 0 key shows an empty label, and saveTree then rejects the tag "0".
	 */
	private String getSelectItemTxt(int item, Map<Integer, String> map){
		return map.containsKey(item) ? map.get(item) : "";
	}
	
	/**
	 * One dispatcher for every clickable field. Single-choice dialogs write a KeyValue, Area or
	 * TreeCode through setText so that text and tag change together. Area and taxonomy choices
	 * clear the levels below them. The save and back buttons end in saveTree and finish.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_media:
			
			// A new chooser is built on each tap and stored in the field, so onActivityResult
			// forwards results to the chooser that is currently open. Empty paths are ignored.
			mediaChooseDialog = new MediaChooseDialog(
					ModifyTreeDetailInfoActivity.this,
					new MediaChooseDialog.MediaChooseListener() {

						@Override
						public void chooseMedia(String path, int type) {
							if (!IStringUtil.isNullOrEmpty(path)) {
								addMedia(path, type);
							}
						}
					});

			mediaChooseDialog.show();

			break;
		
		
		case R.id.add_time_txt:
			IKeyboardUtils.closeKeybord(ModifyTreeDetailInfoActivity.this);
			// The dialog and its listener are built once. Later taps only show the same dialog
			// again.
			if(addTimeDialog == null){
				addTimeDialog = new DateTimePickerDialog(ModifyTreeDetailInfoActivity.this, new DateTimePickerDialog.DateTimePickerListener() {
					
					@Override
					public void dateTimePicker(int year, int month, int day, int hour,int min) {
						Calendar calendar = Calendar.getInstance();
						int nowYear = calendar.get(Calendar.YEAR);
						int nowMonth = calendar.get(Calendar.MONTH) + 1;
						int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
						// Accepts any date that is not after today, checked by year, then month
						// within the same year, then day within the same month. A later day in the
						// current month is rejected with a toast. Months are compared counting
						// from 1, which is why the Calendar month has 1 added.
						if(year <= nowYear && (year != nowYear || month <= nowMonth) && 
								(year != nowYear || month != nowMonth || day <= nowDay)){
							String time = IStringUtil.intToDoubleStr(year)+"-"+IStringUtil.intToDoubleStr(month)+"-"+IStringUtil.intToDoubleStr(day);
							TextView tv = (TextView) findViewById(R.id.add_time_txt);
							tv.setText(time);
						}else{
							showToast("调查时间不能大于当前时间！");
						}
					}
				});
			}
			addTimeDialog.show();
			break;
			
		case R.id.shi_txt:
			LoginUser loginUser = OldTreeController.getInstance().getLoginUser();
			AppDialog dialog = new AppDialog(ModifyTreeDetailInfoActivity.this);
			OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
			// The cities offered are those returned for the user's own area code. Choosing one
			// clears county, town and village, text and tags alike, because their codes would no
			// longer fit.
			final List<Area> list = dbHelper.queryCityList(loginUser.getAreaCode());
			dialog.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择市", list, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.shi_txt, list.get(selectIndex));
					setText(R.id.xian_txt, "");
					setText(R.id.xiang_txt, "");
					setText(R.id.cun_txt, "");
				}
			});
			dialog.show();
			
			
			break;
		case R.id.xian_txt:
			
			// A county list needs a city code from the city tag. Without a city label, the user
			// gets a toast and no dialog opens.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.shi_txt))){
				showToast("请选择市！");
				return;
			}
			AppDialog dialog2 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			OldTreeDbHelper dbHelper2 = OldTreeController.getInstance().getOldTreeDbHelper();
			String code2 =(String) findViewById(R.id.shi_txt).getTag();
			final List<Area> list2 = dbHelper2.getCountyList(code2);
			// Under city prefix "4419" the list is emptied, so the county dialog opens with
			// nothing to choose. This matches the clearing of the county name in loadTreeInfoData.
			if(code2.startsWith("4419")){
				list2.clear();
			}
			dialog2.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择县", list2, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.xian_txt, list2.get(selectIndex));
					setText(R.id.xiang_txt, "");
					setText(R.id.cun_txt, "");
				}
			});
			dialog2.show();
			break;
		case R.id.xiang_txt:
			// For the two cities without a county level, a fixed county code is written into the
			// county tag and next skips the county check, so the town list can load straight from
			// the city. For other cities, a county label must exist first.
			boolean next = false;
			if(!IStringUtil.isNullOrEmpty(getTextContent(R.id.shi_txt))){
				String x = (String)findViewById(R.id.shi_txt).getTag();
				if(!IStringUtil.isNullOrEmpty(x)){
					if(x.contains("442000")){
						next = true;
						findViewById(R.id.xian_txt).setTag("4420001");
					}else if(x.contains("441900")){
						next = true;
						findViewById(R.id.xian_txt).setTag("4419001");
					}
				}
			}
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.xian_txt)) && !next){
				showToast("请选择县！");
				return;
			}
			AppDialog dialog3 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			OldTreeDbHelper dbHelper3 = OldTreeController.getInstance().getOldTreeDbHelper();
			// Towns are looked up by the county tag, which is either the chosen county code or the
			// fixed code set just above.
			final List<Area> list3 = dbHelper3.getTownList((String)findViewById(R.id.xian_txt).getTag());
			dialog3.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择乡镇", list3, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.xiang_txt, list3.get(selectIndex));
					setText(R.id.cun_txt, "");
				}
			});
			dialog3.show();
			break;
		case R.id.cun_txt:
			// Villages need a chosen town, and they are looked up by the town tag. The village tag
			// is what saveTree stores as the area code.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.xiang_txt))){
				showToast("请选择乡镇！");
				return;
			}
			AppDialog dialog4 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			OldTreeDbHelper dbHelper4 = OldTreeController.getInstance().getOldTreeDbHelper();
			final List<Area> list4 = dbHelper4.getVillageList((String)findViewById(R.id.xiang_txt).getTag());
			dialog4.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择村", list4, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.cun_txt, list4.get(selectIndex));
				}
			});
			dialog4.show();
			break;
		case R.id.changsuo_txt:
			AppDialog dialog5 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog5.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择生长场所", Tree.changSuoList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.changsuo_txt, Tree.changSuoList.get(selectIndex));
				}
			});
			dialog5.show();
			break;
		// These handlers fill the separate family, genus and species text views rather than the
		// picker views. Each choice clears the levels below it, in the same way the pickers do.
		case R.id.ke_select:
			AppDialog dialog6 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			OldTreeDbHelper dbHelper6 = OldTreeController.getInstance().getOldTreeDbHelper();
			final List<TreeCode> list6 = dbHelper6.queryKeList();
			dialog6.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					 "选择科", list6, true, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.ke_edit, list6.get(selectIndex));
					setText(R.id.shu_edit, "");
					setText(R.id.chinese_name_edit, "");
					setEditTxt(R.id.latin_name_edit, "");
				}
			});
			dialog6.show();
			break;
		case R.id.shu_select:
			// A genus list needs a family label, and it is filtered by the family tag code.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.ke_edit))){
				showToast("请选择科！");
				return;
			}
			AppDialog dialog7 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			OldTreeDbHelper dbHelper7 = OldTreeController.getInstance().getOldTreeDbHelper();
			final List<TreeCode> list7 = dbHelper7.queryShuList((String)findViewById(R.id.ke_edit).getTag());
			dialog7.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择属", list7, true, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.shu_edit, list7.get(selectIndex));
					setText(R.id.chinese_name_edit, "");
					setEditTxt(R.id.latin_name_edit, "");
				}
			});
			dialog7.show();
			break;
		case R.id.chinese_name_select:
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.shu_edit))){
				showToast("请选择属！");
				return;
			}
			AppDialog dialog8 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			OldTreeDbHelper dbHelper8 = OldTreeController.getInstance().getOldTreeDbHelper();
			// Species are filtered by the genus tag. Choosing one also copies its Latin name.
			final List<TreeCode> list8 = dbHelper8.queryChineseNameList((String)findViewById(R.id.shu_edit).getTag());
			dialog8.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择中文名", list8, true, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.chinese_name_edit, list8.get(selectIndex));
					setEditTxt(R.id.latin_name_edit, list8.get(selectIndex).getLatinName());
				}
			});
			dialog8.show();
			break;
		case R.id.feature_txt:
			AppDialog dialog9 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog9.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择特点", Tree.featureList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.feature_txt, Tree.featureList.get(selectIndex));
					Tree.KeyValue value = Tree.featureList.get(selectIndex);
					// Feature key "2" is the one that shows the group-number row. Any other choice
					// hides it, and saveTree then skips the group-number check.
					if(value.key.equals("2")){
						findViewById(R.id.gsq_codeLayout).setVisibility(View.VISIBLE);
					}else{
						findViewById(R.id.gsq_codeLayout).setVisibility(View.GONE);
					}
					
				}
			});
			dialog9.show();
			break;
		case R.id.attribute_txt:
			AppDialog dialog10 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog10.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择权属", Tree.attributeList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.attribute_txt, Tree.attributeList.get(selectIndex));
				}
			});
			dialog10.show();
			break;
		case R.id.tree_type_txt:
			AppDialog dialog11 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog11.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择每木类型", Tree.treeTypeList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.tree_type_txt, Tree.treeTypeList.get(selectIndex));
					// The dialog index is 0-based, the same as the stored type minus one, so the
					// age and planting rows switch at once to fit the chosen type.
					initTreeType(selectIndex);
				}
			});
			dialog11.show();
			break;
		case R.id.plant_type_txt:
			AppDialog dialog12 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog12.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择名木类别", Tree.plantTypeList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.plant_type_txt, Tree.plantTypeList.get(selectIndex));
				}
			});
			dialog12.show();
			break;
		case R.id.plant_time_txt:
			IKeyboardUtils.closeKeybord(ModifyTreeDetailInfoActivity.this);
			if(plantTimeDialog == null){
				plantTimeDialog = new DateTimePickerDialog(ModifyTreeDetailInfoActivity.this, new DateTimePickerDialog.DateTimePickerListener() {
					
					@Override
					public void dateTimePicker(int year, int month, int day, int hour,int min) {
						Calendar calendar = Calendar.getInstance();
						int nowYear = calendar.get(Calendar.YEAR);
						int nowMonth = calendar.get(Calendar.MONTH) + 1;
						int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
						// Same not-after-today rule as the survey date, applied to the planting
						// date field.
						if(year <= nowYear && (year != nowYear || month <= nowMonth) && 
								(year != nowYear || month != nowMonth || day <= nowDay)){
							String time = IStringUtil.intToDoubleStr(year)+"-"+IStringUtil.intToDoubleStr(month)+"-"+IStringUtil.intToDoubleStr(day);
							TextView tv = (TextView) findViewById(R.id.plant_time_txt);
							tv.setText(time);
						}else{
							showToast("调查时间不能大于当前时间！");
						}
					}
				});
			}
			plantTimeDialog.show();
			break;
		case R.id.girth_select:
			AppDialog dialog13 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog13.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择胸地、胸围", Tree.girthList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					// The chosen entry's key becomes the girth tag. saveTree uses it to decide
					// whether the typed value is stored as it is or converted.
					setText(R.id.girth_txt, Tree.girthList.get(selectIndex));
				}
			});
			dialog13.show();
			break;
		case R.id.slope_aspect_txt:
			AppDialog dialog14 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog14.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择坡向", Tree.slopeAspectList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.slope_aspect_txt, Tree.slopeAspectList.get(selectIndex));
				}
			});
			dialog14.show();
			break;
		case R.id.slope_degree_txt:
			AppDialog dialog15 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog15.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择坡度", Tree.slopeDegreeList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.slope_degree_txt, Tree.slopeDegreeList.get(selectIndex));
				}
			});
			dialog15.show();
			break;
		case R.id.slope_position_txt:
			AppDialog dialog16 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog16.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择坡位", Tree.slopePositionList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.slope_position_txt, Tree.slopePositionList.get(selectIndex));
				}
			});
			dialog16.show();
			break;
		case R.id.soil_degree_txt:
			AppDialog dialog17 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog17.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择土壤紧密度", Tree.soilDegreeList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.soil_degree_txt, Tree.soilDegreeList.get(selectIndex));
				}
			});
			dialog17.show();
			break;
		case R.id.grow_state_txt:
			AppDialog dialog18 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog18.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择生长势", Tree.growStateList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.grow_state_txt, Tree.growStateList.get(selectIndex));
				}
			});
			dialog18.show();
			break;
		case R.id.grow_env_txt:
			AppDialog dialog19 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog19.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择生长环境", Tree.growEnvList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.grow_env_txt, Tree.growEnvList.get(selectIndex));
				}
			});
			dialog19.show();
			break;
		case R.id.now_state_txt:
			AppDialog dialog20 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			dialog20.createSelectItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择现存状态", Tree.nowStateList, new AppDialog.OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.now_state_txt, Tree.nowStateList.get(selectIndex));
				}
			});
			dialog20.show();
			break;
		case R.id.now_state_land_select:
			AppDialog dialog21 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			// The current choices are recovered from the label text, not from the tag, by matching
			// each "|"-separated label against the map values. Those indices are then pre-checked
			// in the dialog.
			final TextView textView = (TextView)findViewById(R.id.now_state_land_txt);
			String nowStateLand = textView.getText().toString();
			List<Integer> selectIndex1 = getMoreSelectIndex(nowStateLand, Tree.nowStateLandMap);
			dialog21.createSelectMoreItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择地上保护现状", selectIndex1, Tree.nowStateLandList, new AppDialog.OnSelectMoreButtonDialogListener() {
				
				@Override
				public void onItemSelectMoreClick(List<Integer> indexList) {
					// Labels and codes are built in parallel and in the order the dialog returns
					// them. The text shows the labels and the tag keeps the codes. An empty
					// selection leaves both as "".
					StringBuffer valueBuf = new StringBuffer();
					StringBuffer keyBuf = new StringBuffer();
					for (int i = 0;i< indexList.size();i++) {
						valueBuf.append(Tree.nowStateLandList.get(indexList.get(i)).value);
						keyBuf.append(Tree.nowStateLandList.get(indexList.get(i)).key);
						if(i != indexList.size()-1){
							valueBuf.append("|");
							keyBuf.append("|");
						}
					}
					textView.setText(valueBuf.toString());
					textView.setTag(keyBuf.toString());
				}
			});
			dialog21.show();
			break;
		case R.id.now_state_guard_select:
			AppDialog dialog22 = new AppDialog(ModifyTreeDetailInfoActivity.this);
			final TextView textView2 = (TextView)findViewById(R.id.now_state_guard_txt);
			String nowStateGuard = textView2.getText().toString();
			List<Integer> selectIndex2 = getMoreSelectIndex(nowStateGuard, Tree.nowStateGuardMap);
			dialog22.createSelectMoreItemDialog(ModifyTreeDetailInfoActivity.this, 
					"选择养护复壮现状", selectIndex2, Tree.nowStateGuardList, new AppDialog.OnSelectMoreButtonDialogListener() {
				
				@Override
				public void onItemSelectMoreClick(List<Integer> indexList) {
					StringBuffer valueBuf = new StringBuffer();
					StringBuffer keyBuf = new StringBuffer();
					for (int i = 0;i< indexList.size();i++) {
						valueBuf.append(Tree.nowStateGuardList.get(indexList.get(i)).value);
						keyBuf.append(Tree.nowStateGuardList.get(indexList.get(i)).key);
						if(i != indexList.size()-1){
							valueBuf.append("|");
							keyBuf.append("|");
						}
					}
					textView2.setText(valueBuf.toString());
					textView2.setTag(keyBuf.toString());
				}
			});
			dialog22.show();
			break;
		case R.id.longitude_btn:
			final AppDialog appDialog = new AppDialog(this);
			// Asks for confirmation first because a fix overwrites the coordinates already
			// entered. Only the right-hand confirm button starts location.
			appDialog.createConfirmDialog(this, "选择操作", "重新获取，将覆盖原经纬度！", "取消", "确定", new AppDialog.OnConfirmButtonDialogListener() {
				
				@Override
				public void onRightButtonClick() {
					startLocation();
				}
				
				@Override
				public void onLeftButtonClick() {
					
				}
			});
			appDialog.show();
			break;
		case R.id.left_img:
			finish();
			break;
		case R.id.right_btn:
			saveTree();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Index 0 shows the age and grade rows, marks the age labels as required and hides the
	 * planting rows. Index 1 does the opposite. Index 2 shows both groups. Any other index changes
	 * nothing.
	 */
	private void initTreeType(int selectIndex){
		TextView mTrueAgeTxt = (TextView)findViewById(R.id.true_age_txt);
		TextView mGuessAgeTxt = (TextView)findViewById(R.id.guess_age_txt);
		if(selectIndex == 0){
			findViewById(R.id.true_age_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.guess_age_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.grade_layout).setVisibility(View.VISIBLE);
			mTrueAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
			mGuessAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
			findViewById(R.id.plant_type_layout).setVisibility(View.GONE);
			findViewById(R.id.planter_layout).setVisibility(View.GONE);
			findViewById(R.id.plant_time_layout).setVisibility(View.GONE);
		}else if(selectIndex == 1){
			findViewById(R.id.true_age_layout).setVisibility(View.GONE);
			findViewById(R.id.guess_age_layout).setVisibility(View.GONE);
			findViewById(R.id.grade_layout).setVisibility(View.GONE);
			mTrueAgeTxt.setTextColor(getResources().getColor(R.color.black_80));
			mGuessAgeTxt.setTextColor(getResources().getColor(R.color.black_80));
			findViewById(R.id.plant_type_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.planter_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.plant_time_layout).setVisibility(View.VISIBLE);
		}else if(selectIndex == 2){
			findViewById(R.id.true_age_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.guess_age_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.grade_layout).setVisibility(View.VISIBLE);
			mTrueAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
			mGuessAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
			findViewById(R.id.plant_type_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.planter_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.plant_time_layout).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Turns a "|"-joined label string into 0-based list positions by reverse lookup in the map,
	 * subtracting 1 from each matching key. This relies on map keys being one more than their list
	 * positions. For example, labels mapped to keys 1 and 3 give [0, 2]. Labels with no match are
	 * skipped, and empty text gives an empty list.
	 */
	private List<Integer> getMoreSelectIndex(String txt, Map<Integer, String> map){
		List<Integer> selectIndex = new ArrayList<Integer>();
		if(!IStringUtil.isNullOrEmpty(txt)){
			String[] txtAry = txt.split("\\|");
			for(int i=0;i<txtAry.length;i++){
				String value = txtAry[i];
				for (Map.Entry<Integer, String> entry : map.entrySet()) {
					if(entry.getValue().equals(value)){
						selectIndex.add(entry.getKey()-1);
						break;
					}
				}
			}
			
			return selectIndex;
		}else{
			return selectIndex;
		}
	}

	/**
	 * Image entries of the existing media, in tree order. The preview for an existing image is
	 * opened at the position TreeMedia.imageIndexOf finds in the tree's media list.
	 */
	private List<Media> dialogMediaList = new ArrayList<Media>();
	
	/**
	 * Adds a thumbnail row for media already on the record. Tags hold the path, kind and, for
	 * remote items, the thumbnail, type and media id, so saveTree can rebuild a TreeMedia from the
	 * row alone. Clicking plays a video or opens the image pager, and the delete button removes
	 * only the row.
	 */
	private void addMedia(final TreeMedia media){
		final View view = mInflater.inflate(R.layout.adapter_media_item, mMediaLayout, false);
		ImageView imageView = (ImageView)view.findViewById(R.id.photo_iv);
		imageView.setVisibility(View.VISIBLE);
		// Local rows are tagged 1 with the file path. Their type is worked out from the file
		// itself as image (1) or video (2), because local TreeMedia carries only a File.
		if(tree.isLocal()){
			view.setTag(R.id.tag_second, 1);
			view.setTag(R.id.tag_first, media.getFile().getPath());
			ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(media.getFile().getPath()), imageView, ImageLoaderUtil.createSimpleOption());
			
			if(IFileUtil.isImage(media.getFile())){
				media.setType(1);
			}else if(IFileUtil.isVideo(media.getFile())){
				media.setType(2);
				view.findViewById(R.id.video_start_img).setVisibility(View.VISIBLE);
			}
			
		}else{
			// Remote rows are tagged 2 and keep the original path, thumbnail, type and media id.
			// saveTree copies these tags back into the media entries it sends.
			view.setTag(R.id.tag_second, 2);
			view.setTag(R.id.tag_first, media.getOriginalPath());
			view.setTag(R.id.tag_third, media.getThumbPath());
			view.setTag(R.id.tag_four, media.getType());
			view.setTag(R.id.tag_five, media.getMediaId());
			final String path = media.getThumbPath();
			if(media.getType() == 2){
				view.findViewById(R.id.video_start_img).setVisibility(View.VISIBLE);
				String fileName = IFileUtil.getFileName1(media.getOriginalPath());
				// A remote video shows a thumbnail only when a copy already exists under the cache
				// directory as the file name plus ".mp4". Otherwise the image view stays empty.
				File file = new File(ICacheManager.SD_SAVE_DIR + "/" + fileName + ".mp4");
				if(file.exists()){
					ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(file.getPath()), imageView, ImageLoaderUtil.createSimpleOption());
				}
			}else{
				ImageLoader.getInstance().displayImage(path, imageView, ImageLoaderUtil.createSimpleOption());
			}
		}
		Button button = (Button)view.findViewById(R.id.btn_delete);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMediaLayout.removeView(view);
			}
		});
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Videos open the player. Images open the shared preview at this item's image
				// index. The Media built here is filled in but not used by the preview, which
				// takes dialogMediaList.
				Media m = new Media();
				if(media.getType() == 2){
					String ThumbPath = media.getThumbPath();
					String OriginalPath = media.getOriginalPath();
					if(tree.isLocal()){
						// For a local video with no stored paths, the file path serves as both the
						// thumbnail and the source for the player.
						if(IStringUtil.isNullOrEmpty(ThumbPath)){
							ThumbPath = media.getFile().getPath();
						}
						if(IStringUtil.isNullOrEmpty(OriginalPath)){
							OriginalPath = media.getFile().getPath();
						}
						if(!IStringUtil.isNullOrEmpty(ThumbPath) && !IStringUtil.isNullOrEmpty(OriginalPath)){
							VideoPlayActivity.startActivity(ModifyTreeDetailInfoActivity.this, ThumbPath, OriginalPath);
						}
					}else{
						if(IStringUtil.isNullOrEmpty(ThumbPath)){
							ThumbPath = media.getThumbPath();
						}
						if(IStringUtil.isNullOrEmpty(OriginalPath)){
							OriginalPath = media.getOriginalPath();
						}
						// A remote video is played from the cache file named after the original
						// path. It is downloaded first if missing, and the player starts in the
						// download-finished callback. With an empty file name, nothing happens.
						String fileName = IFileUtil.getFileName1(OriginalPath);
						if(!IStringUtil.isNullOrEmpty(fileName)){
							File file = new File(ICacheManager.SD_SAVE_DIR + "/" + fileName + ".mp4");
							if(!file.exists()){
								DownloadFile downloadFile = new DownloadFile(ModifyTreeDetailInfoActivity.this);
								downloadFile.downloadImg(file, OriginalPath);
								downloadFile.setOnFileLoadOverListener(new DownloadFile.OnFileLoadOver() {
									
									@Override
									public void onLoadOver(File file) {
										VideoPlayActivity.startActivity(ModifyTreeDetailInfoActivity.this, file.getPath(), file.getPath());
									}
								});
							}else{
								VideoPlayActivity.startActivity(ModifyTreeDetailInfoActivity.this, file.getPath(), file.getPath());
							}
						}
					}
				}else{
					if(tree.isLocal()){
						m.setLocalPath(media.getFile().getPath());
					}else{
						m.setUrl(media.getOriginalPath());
					}
					PhotoViewDialog dialog = new PhotoViewDialog(ModifyTreeDetailInfoActivity.this, dialogMediaList, TreeMedia.imageIndexOf(tree.getMediaList(), media));
					dialog.setShowBottomLayout(false);
					dialog.show();
				}
			}
		});
		mMediaLayout.addView(view);
	}
	
	/**
	 * Adds a row for media the user has just chosen. The picker type is stored as the row kind.
	 * Types 5001 and 5002 keep the path returned by the size check, and 5004 keeps the video path,
	 * which is the second part of "thumbnail;video". Any other type adds a row with no image.
	 */
	private void addMedia(final String path, int type){
		final String imgPath;
		final View view = mInflater.inflate(R.layout.adapter_media_item, mMediaLayout, false);
		view.setTag(R.id.tag_second, type);
		ImageView imageView = (ImageView)view.findViewById(R.id.photo_iv);
		// 5001、5002 为图片，5004 为视频（"缩略图;视频" 路径）
		if(type == 5001 || type == 5002){
			imageView.setVisibility(View.VISIBLE);
			imgPath = IImageUtil.checkImgSize(path, imageView);
			view.setTag(R.id.tag_first, imgPath);
		}else if(type == 5004){
			String[] pathAry = path.split(";");
			imageView.setVisibility(View.VISIBLE);
			IImageUtil.checkImgSize(pathAry[0], imageView);
			view.setTag(R.id.tag_first, pathAry[1]);
			view.findViewById(R.id.video_start_img).setVisibility(View.VISIBLE);
		}
		Button button = (Button)view.findViewById(R.id.btn_delete);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMediaLayout.removeView(view);
			}
		});
		mMediaLayout.addView(view);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The kind is read back from the row tag. Videos go to the player with the
				// thumbnail and video parts of the original path.
				int type = (Integer)view.getTag(R.id.tag_second);
				if(type == 5004){
					String[] pathAry = path.split(";");
					VideoPlayActivity.startActivity(ModifyTreeDetailInfoActivity.this, 
							pathAry[0], pathAry[1]);
				}else{
					// A fresh image list is built from every newly added image row still in the
					// layout. Existing-media rows, whose kinds are 1 and 2, are left out. Removed
					// rows are gone from the list as well.
					List<Media> dialogMediaList = new ArrayList<Media>();
					int mediaSize = mMediaLayout.getChildCount();
					if(mediaSize > 0){
						int index = 0;
						for(int i=0;i<mediaSize;i++){
							View vi = mMediaLayout.getChildAt(i);
							int t = (Integer)vi.getTag(R.id.tag_second);
							if(t == 5001 || t == 5002){
								String path = vi.getTag(R.id.tag_first).toString();
								// The start index is the position of the clicked row's path within
								// this list. For example, the third new image after one new video
								// gets index 1.
								if(path.equals(view.getTag(R.id.tag_first).toString())){
									index = dialogMediaList.size();
								}
								Media m = new Media();
								m.setLocalPath(path);
								dialogMediaList.add(m);
							}
						}
						PhotoViewDialog dialog = new PhotoViewDialog(ModifyTreeDetailInfoActivity.this, dialogMediaList, index);
						dialog.setShowBottomLayout(false);
						dialog.show();
					}
				}
			}
		});
	}

	/**
	 * 保存古树
	 */
	private void saveTree(){
		// Checks the fields in a fixed order, stopping with a toast at the first problem, then
		// builds a new Tree from text fields and tags. Media rows are rebuilt from their view
		// tags. A local record asks whether to save locally or upload, and a remote record is sent
		// as an edit at once.
		String longitude = getTextContent(R.id.longitude_edit);
		if(IStringUtil.isNullOrEmpty(longitude)){
			showToast("请输入经度！");
			return;
		}
		// The coordinate checks return without a toast of their own here. The text is parsed as a
		// double before the range check, so text that is not a number throws instead.
		boolean checkLon = Utils.checkLong(Double.parseDouble(longitude));
		if(!checkLon)return;
		
		String latitude = getTextContent(R.id.latitude_edit);
		if(IStringUtil.isNullOrEmpty(latitude)){
			showToast("请输入纬度！");
			return;
		}
		boolean checkLat = Utils.checkLat(Double.parseDouble(latitude));
		if(!checkLat)return;
		
		String chineseName = mKeShuZhongView_zhong.getContent();
		if(IStringUtil.isNullOrEmpty(chineseName)){
			showToast("请输入中文名！");
			return;
		}
		String feature = getTag(R.id.feature_txt);
		// The tag "0" counts as no feature as well. A record loaded with feature 0 shows an empty
		// label and is blocked here until a feature is picked.
		if(IStringUtil.isNullOrEmpty(feature) || feature.equals("0")){
			showToast("请选择特点！");
			return;
		}
		
		// isShown is true only when the row and all its ancestors are visible. The group number is
		// therefore required exactly when the row is on screen.
		boolean show = findViewById(R.id.gsq_codeLayout).isShown();//群号所在的父类是否显示
		final String gsq_code = getTextContent(R.id.gsq_code);
		if(show && IStringUtil.isNullOrEmpty(gsq_code)){
			showToast("请输入群号！");
			return;
		}
		
		String ke = mKeShuZhongView_ke.getContent();
		if(IStringUtil.isNullOrEmpty(ke)){
			showToast("请输入科！");
			return;
		}
		String shu = mKeShuZhongView_shu.getContent();
		if(IStringUtil.isNullOrEmpty(shu)){
			showToast("请输入属！");
			return;
		}
		
		// The village needs both a tag code and a visible label. Clearing a parent level sets both
		// to empty, which forces the user to pick the village again.
		String cun = (String)findViewById(R.id.cun_txt).getTag();
		if(IStringUtil.isNullOrEmpty(cun) || IStringUtil.isNullOrEmpty(getTextContent(R.id.cun_txt))){
			showToast("请选择行政村！");
			return;
		}
		String address = getTextContent(R.id.address_edit);
		if(IStringUtil.isNullOrEmpty(address)){
			showToast("请输入小地名！");
			return;
		}
		String changsuo = (String)findViewById(R.id.changsuo_txt).getTag();
		if(IStringUtil.isNullOrEmpty(changsuo)){
			showToast("请选择生长场所！");
			return;
		}
		
		String height = getTextContent(R.id.height_edit);
		if(IStringUtil.isNullOrEmpty(height)){
			showToast("请输入树高！");
			return;
		}
		String girth = getTextContent(R.id.girth_edit);
		if(IStringUtil.isNullOrEmpty(girth)){
			showToast("请输入胸地或胸围！");
			return;
		}
		String grownDx = getTextContent(R.id.grown_dx_edit);
		if(IStringUtil.isNullOrEmpty(grownDx)){
			showToast("请输入东西冠幅！");
			return;
		}
		String grownNb = getTextContent(R.id.grown_nb_edit);
		if(IStringUtil.isNullOrEmpty(grownNb)){
			showToast("请输入南北冠幅！");
			return;
		}
		// The soil density tag is not checked here but is parsed to an int further down.
		String soilDegree = (String)findViewById(R.id.soil_degree_txt).getTag();
		String growState = (String)findViewById(R.id.grow_state_txt).getTag();
		if(IStringUtil.isNullOrEmpty(growState)){
			showToast("请选择生长势！");
			return;
		}
		String growEnv = (String)findViewById(R.id.grow_env_txt).getTag();
		if(IStringUtil.isNullOrEmpty(growEnv)){
			showToast("请选择生长环境！");
			return;
		}
		String nowState = (String)findViewById(R.id.now_state_txt).getTag();
		if(IStringUtil.isNullOrEmpty(nowState)){
			showToast("请选择新增原因！");
			return;
		}
		String nowStateLand = (String)findViewById(R.id.now_state_land_txt).getTag();
		String nowStateGuard = (String)findViewById(R.id.now_state_guard_txt).getTag();
		
		String treeType = getTag(R.id.tree_type_txt);
		if(IStringUtil.isNullOrEmpty(treeType)){
			showToast("请选择每木类型！");
			return;
		}
		
		String plantType = getTag(R.id.plant_type_txt);
		// Types 1 and 3 need at least one age. When only one age is given, it must be at least
		// 100. When both are given, only the true age is compared with 100.
		if("1".equals(treeType) || "3".equals(treeType)){
			
			String age1 = getTextContent(R.id.true_age_edit);
			String age2 = getTextContent(R.id.guess_age_edit);
			if(IStringUtil.isNullOrEmpty(age1) && IStringUtil.isNullOrEmpty(age2)){
				showToast("请输入真实树龄或估测树龄");
				return;
			}
			if(!IStringUtil.isNullOrEmpty(getTextContent(R.id.true_age_edit)) &&
					IStringUtil.isNullOrEmpty(getTextContent(R.id.guess_age_edit))){
				if(Integer.parseInt(getTextContent(R.id.true_age_edit)) < 100){
					showToast("年龄不能小于100！");
					return;
				}
			}else if(IStringUtil.isNullOrEmpty(getTextContent(R.id.true_age_edit)) && 
					!IStringUtil.isNullOrEmpty(getTextContent(R.id.guess_age_edit))){
				if(Integer.parseInt(getTextContent(R.id.guess_age_edit)) < 100){
					showToast("年龄不能小于100！");
					return;
				}
			}else if(!IStringUtil.isNullOrEmpty(getTextContent(R.id.true_age_edit)) && 
					!IStringUtil.isNullOrEmpty(getTextContent(R.id.guess_age_edit))){
					if(Integer.parseInt(getTextContent(R.id.true_age_edit)) < 100){
						showToast("年龄不能小于100！");
						return;
					}
			}
			// Types 3 and 2 need a planting category from the plant-type tag.
			if("3".equals(treeType) && IStringUtil.isNullOrEmpty(plantType)){
				showToast("每木类型为名木时，名木类别不能为空！");
				return;
			}
		}else if("2".equals(treeType)){
			if(IStringUtil.isNullOrEmpty(plantType)){
				showToast("每木类型为名木时，名木类别不能为空！");
				return;
			}
		}
		
		String surveyNumber = getTextContent(R.id.survey_number_edit);
		if(IStringUtil.isNullOrEmpty(surveyNumber)){
			showToast("调查顺序号！");
			return;
		}else if(!IStringUtil.isNullOrEmpty(surveyNumber) && surveyNumber.length() < 5){
			showToast("调查顺序号不能少于5位！");
			return;
		}
		
		String manageCompany = getTextContent(R.id.manage_company_edit);
		if(IStringUtil.isNullOrEmpty(manageCompany)){
			showToast("管护单位！");
			return;
		}
		
		String manager = getTextContent(R.id.manager_edit);
		if(IStringUtil.isNullOrEmpty(manager)){
			showToast("管护人！");
			return;
		}
		
		String users = getTextContent(R.id.dc_users_edit);
		if(IStringUtil.isNullOrEmpty(users)){
			showToast("请输入调查人！");
			return;
		}
		String depict = getTextContent(R.id.depict_edit);
		if(IStringUtil.isNullOrEmpty(depict)){
			showToast("请输入古树历史/名木介绍！");
			return;
		}
		LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
		// The new record keeps the original id and local flag. Those decide the add, edit or
		// local-update branch at the end.
		final Tree t = new Tree();
		t.setId(tree.getId());
		t.setGsq_code(gsq_code);
		t.setLocal(tree.isLocal());

		t.setChineseName(chineseName);
		t.setBieName(getTextContent(R.id.bie_name_edit));
		t.setLatinName(getTextContent(R.id.latin_name_edit));
		t.setKe(ke);
		t.setShu(shu);
		t.setCun(cun);
		t.setAddress(address);
		t.setChangsuo(Integer.parseInt(changsuo));
		t.setLatitude(Double.parseDouble(latitude));
		t.setLongitude(Double.parseDouble(longitude));
		if(!IStringUtil.isNullOrEmpty(feature)){
			t.setFeature(Integer.parseInt(feature));
		}
		String attribute = getTag(R.id.attribute_txt);
		if(!IStringUtil.isNullOrEmpty(attribute)){
			t.setAttribute(Integer.parseInt(attribute));
		}
		t.setSurveyNumber(getTextContent(R.id.survey_number_edit));
		
		// Girth is rounded to three decimals through DecimalFormat "#.000" and parsed back. For
		// example, 1.23456 becomes 1.235. A value below 1 formats as ".500", which still parses.
		DecimalFormat df = new DecimalFormat("#.000");
		
		String girthTag = getTag(R.id.girth_txt);
		// No girth tag or tag 1 keeps the value as typed. Any other tag multiplies by 3.1415f, so
		// 10 becomes 31.415 after rounding.
		if(IStringUtil.isNullOrEmpty(girthTag)){
			double g = Double.parseDouble(df.format(Double.parseDouble(girth)));
			t.setGirth(g);
		}else if(Integer.parseInt(girthTag) == 1){
			double g = Double.parseDouble(df.format(Double.parseDouble(girth)));
			t.setGirth(g);
		}else{
			// 胸径换算为胸围
			double g = Double.parseDouble(df.format(Double.parseDouble(girth) * 3.1415f));
			t.setGirth(g);
		}
		
		String trueAge = getTextContent(R.id.true_age_edit);
		if(!IStringUtil.isNullOrEmpty(trueAge)){
			t.setTrueAge(Integer.parseInt(trueAge));
		}
		String guessAge = getTextContent(R.id.guess_age_edit);
		if(!IStringUtil.isNullOrEmpty(guessAge)){
			t.setGuessAge(Integer.parseInt(guessAge));
		}
		String grade = getTag(R.id.grade_txt);
		if(!IStringUtil.isNullOrEmpty(grade)){
			t.setGrade(Integer.parseInt(grade));
		}
		t.setPlantTime(getTextContent(R.id.plant_time_txt));
		t.setPlanter(getTextContent(R.id.planter_edit));
		if(!IStringUtil.isNullOrEmpty(plantType)){
			t.setPlantType(Integer.parseInt(plantType));
		}
		t.setHeight(Double.parseDouble(height));
		// The average crown and altitude are parsed with no empty check. They rely on the watcher
		// and the stored values having filled them in.
		t.setGrownPj(Double.parseDouble(getTextContent(R.id.grown_pj_edit)));
		t.setGrownDx(Double.parseDouble(grownDx));
		t.setGrownNb(Double.parseDouble(grownNb));
		t.setAltitude(Double.parseDouble(getTextContent(R.id.altitude_edit)));
		String slopeAspect = getTag(R.id.slope_aspect_txt);
		if(!IStringUtil.isNullOrEmpty(slopeAspect)){
			t.setSlopeAspect(Integer.parseInt(slopeAspect));
		}
		String slopeDegree = getTag(R.id.slope_degree_txt);
		if(!IStringUtil.isNullOrEmpty(slopeDegree)){
			t.setSlopeDegree(Integer.parseInt(slopeDegree));
		}
		String slopePosition = getTag(R.id.slope_position_txt);
		if(!IStringUtil.isNullOrEmpty(slopePosition)){
			t.setSlopePosition(Integer.parseInt(slopePosition));
		}
		String soilName = getTextContent(R.id.soil_name_edit);
		if(!IStringUtil.isNullOrEmpty(soilName)){
			t.setSoilName(soilName);
		}else{
			t.setSoilName("");
		}
		
		// Soil density, growth state, environment and current state are parsed from their tags.
		// Only the last three were checked above.
		t.setSoilDegree(Integer.parseInt(soilDegree));
		t.setGrowState(Integer.parseInt(growState));
		t.setGrowEnv(Integer.parseInt(growEnv));
		t.setGrowEnvDepict(getTextContent(R.id.grow_env_depict_edit));
		t.setNowState(Integer.parseInt(nowState));
		t.setDepict(getTextContent(R.id.depict_edit));
		t.setManageCompany(getTextContent(R.id.manage_company_edit));
		t.setManager(getTextContent(R.id.manager_edit));
		t.setFeatureDepict(getTextContent(R.id.feature_depict_edit));
		t.setAppraisalDepict(getTextContent(R.id.appraisal_depict_edit));
		
		// A missing multi-choice tag is sent as "" instead of null, matching the "|"-joined format
		// with no entries.
		if(IStringUtil.isNullOrEmpty(nowStateLand)){
			nowStateLand = "";
		}
		t.setNowStateLand(nowStateLand);
		
		if(IStringUtil.isNullOrEmpty(nowStateGuard)){
			nowStateGuard = "";
		}
		t.setNowStateGuard(nowStateGuard);
		// The tree code comes from the species picker's tag, the same tag that drives the family
		// and genus narrowing.
		t.setTreeCode(mKeShuZhongView_zhong.getTag().toString());
		t.setDcUsers(users);
		t.setUserId(loginUser.getUserId());
		t.setTreeType(Integer.parseInt(treeType));
		t.setOldSn(getTextContent(R.id.old_card_no_edit));
		t.setAddTime(getTextContent(R.id.add_time_txt));
		
		// Media is rebuilt from the rows left in the layout, so rows deleted by the user are
		// dropped. With no rows, the media list on the new Tree stays unset.
		int mediaSize = mMediaLayout.getChildCount();
		if(mediaSize > 0){
			List<TreeMedia> mediaList = new ArrayList<TreeMedia>();
			for(int i=0;i<mediaSize;i++){
				View view = mMediaLayout.getChildAt(i);
				TreeMedia media = new TreeMedia();
				// Remote rows keep their paths and metadata. Every other row, whether an existing
				// local file or newly chosen media, becomes a File-backed entry.
				if(ADD_MEDIA_URL == ((Integer)view.getTag(R.id.tag_second)).intValue()){
					// Any exception while reading the tags is swallowed. The partly filled media
					// entry is still added to the list.
					try {
						
						media.setTid(t.getId());
						String path1 = view.getTag(R.id.tag_first).toString();
						Object thumbTag = view.getTag(R.id.tag_third);
						String path2 = thumbTag == null ? null : thumbTag.toString();
						// A fixed server prefix is removed from both paths, so remote media is
						// sent as relative paths.
						if(!IStringUtil.isNullOrEmpty(path1) && path1.contains("http://203.0.113.10:8070/")){
							path1 = path1.replace("http://203.0.113.10:8070/", "");
						}
						if(!IStringUtil.isNullOrEmpty(path2) && path2.contains("http://203.0.113.10:8070/")){
							path2 = path2.replace("http://203.0.113.10:8070/", "");
						}
						media.setOriginalPath(path1);
						media.setThumbPath(path2);
						Object type = view.getTag(R.id.tag_four);
						if(type != null){
							media.setType((Integer)type);
						}
						Object mId = view.getTag(R.id.tag_five);
						if(mId != null){
							media.setMediaId((Integer)mId);
						}
					} catch (Exception e) {
					}
				}else{
					media.setTid(t.getId());
					media.setFile(new File(view.getTag(R.id.tag_first).toString()));
				}
				mediaList.add(media);
			}
			t.setMediaList(mediaList);
		}
		// Local records ask the user where to save. Remote records skip the prompt and go straight
		// to an edit request.
		if(t.isLocal()){
			
			AppDialog appDialog = new AppDialog(ModifyTreeDetailInfoActivity.this);
			appDialog.createConfirmDialog(ModifyTreeDetailInfoActivity.this, "选择操作", "选择保存本地或上传云端", "保存本地", "上传云端", new AppDialog.OnConfirmButtonDialogListener() {
				
				@Override
				public void onRightButtonClick() {
					
					showProgressDialog("正在上传云端...");
					
					// A local record with id 0 has no server copy yet, so it is uploaded as new. A
					// non-zero id means it is uploaded as an edit.
					if(t.isLocal() && t.getId() == 0){
						OldTreeController.getInstance().getServiceManager().getMyService().addTree(t, ModifyTreeDetailInfoActivity.this);
					}else{
						OldTreeController.getInstance().getServiceManager().getMyService().editTree(t, ModifyTreeDetailInfoActivity.this);
					}
				}
				
				@Override
				public void onLeftButtonClick() {
					// Saving locally updates the existing local row, keyed by the original
					// record's _id. It also sets the refresh flag and returns RESULT_OK to the
					// caller.
					if(t.isLocal()){
						t.set_id(tree.get_id());
						OldTreeController.getInstance().getDaoManager().getTreeDao().updateTreeToLocal(t);
					}else{
						OldTreeController.getInstance().getDaoManager().getTreeDao().insertTreeToLocal(t);
					}
					OldTreeApliction.refresh = true;
					showToast("保存本地成功！");
					setResult(RESULT_OK);
					ModifyTreeDetailInfoActivity.this.finish();
				}
			});
			appDialog.show();
		}else{
			showProgressDialog("正在修改...");
			OldTreeController.getInstance().getServiceManager().getMyService().editTree(t, this);
		}
	}
	
	/**
	 * Returns the view's text. It throws if the id is not a TextView.
	 */
	private String getTextContent(int id){
		return ((TextView)findViewById(id)).getText().toString();
	}
	/**
	 * Casts the tag to String. It returns null when no tag is set and throws if the tag is another
	 * type.
	 */
	private String getTag(int id){
		return (String)findViewById(id).getTag();
	}
	
	/**
	 * Writes display text and code tag together, so every choice field keeps its code in step with
	 * its label. Any String argument clears both text and tag, whatever its content. Null or other
	 * types leave the view unchanged.
	 */
	private <T> void setText(int id, T t){
		TextView txtView = (TextView)findViewById(id);
		if(t instanceof Area){
			Area area = (Area)t;
			txtView.setText(area.getName());
			txtView.setTag(area.getCode());
		}else if(t instanceof Tree.KeyValue){
			Tree.KeyValue keyValue = (Tree.KeyValue)t;
			txtView.setText(keyValue.value);
			txtView.setTag(keyValue.key);
		}else if(t instanceof TreeCode){
			TreeCode treeCode = (TreeCode)t;
			txtView.setText(treeCode.getName());
			txtView.setTag(treeCode.getCode());
		}else if(t instanceof String){
			txtView.setText("");
			txtView.setTag("");
		}
	}
	
	private void setEditTxt(int id, String txt){
		EditText edit = (EditText)findViewById(id);
		edit.setText(txt);
	}

	/**
	 * No action is needed before a call. Progress dialogs are opened in saveTree.
	 */
	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
		
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		// Both handled success results, the add result (3006) and the edit result (3011), close
		// the progress dialog, set the refresh flag and return RESULT_OK. Any other action type,
		// including the record fetch from initData, is ignored here.
		switch (actionType) {
		case 3006:
			dismissProgressDialog();
			showToast("添加古树成功！");
			OldTreeApliction.refresh = true;
			// After an upload succeeds, the local draft is deleted by its _id, so the record
			// exists only on the server from then on.
			if(tree.isLocal()){
				OldTreeController.getInstance().getDaoManager().getTreeDao().deleteLocalTree(tree.get_id());
			}
			setResult(RESULT_OK);
			finish();
			break;
		case 3011:
			dismissProgressDialog();
			showToast("修改古树成功！");
			OldTreeApliction.refresh = true;
			if(tree.isLocal()){
				OldTreeController.getInstance().getDaoManager().getTreeDao().deleteLocalTree(tree.get_id());
			}
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		// On failure, the progress dialog closes and the form stays open with all input kept, so
		// the user can try again.
		switch (actionType) {
		case 3006:
			dismissProgressDialog();
			showToast("添加古树失败！");
			break;
		case 3011:
			dismissProgressDialog();
			showToast("修改古树失败！");
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the camera or gallery are passed to the chooser only when one has been
		// opened on this screen.
		if(mediaChooseDialog != null){
			mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(locationClient != null){
			// Releases the location client's resources. The null check covers an activity
			// destroyed before initData ran.
			locationClient.onDestroy();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes with a non-zero error code are ignored, and the client keeps running until a good
		// fix arrives.
		if(location != null && location.getErrorCode() == 0){
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			double altitude = location.getAltitude();
			// Location runs continuously (every 5 s, not once-only), so the client is stopped at
			// the first successful fix. Each confirmation therefore fills longitude, latitude and
			// altitude exactly once.
			stopLocation();
			setEditTxt(R.id.longitude_edit, longitude+"");
			setEditTxt(R.id.latitude_edit, latitude+"");
			setEditTxt(R.id.altitude_edit, altitude+"");
		}
	}
}
