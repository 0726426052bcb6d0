/*
 * Collects one new old-tree survey record on a form, fills parts of it automatically, validates
 * it, and then either stores it locally or sends it to a remote service. findView wires every
 * selector to onClick and presets the administrative levels that the user's area code allows. It
 * also links the family, genus and Chinese-name pickers, so choosing one level resets or backfills
 * the others. initData stamps today's date, attaches the age-to-grade and crown-average watchers,
 * and starts a location client whose first good fix fills the coordinates, altitude and address. A
 * selected option lives as display text plus a code in its view's tag, and saveTree reads those
 * tags, checks required fields in a fixed order, builds a Tree with its media files and asks for
 * confirmation. Upload results return through the ServiceListener callbacks, which close the
 * progress dialog and, on success, the screen.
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
import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IKeyboardUtils;
import com.framework.common.utils.IStringUtil;
import com.framework.common.view.MediaChooseDialog;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Media;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeCode;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.listener.ServiceListener;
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
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click handler, the location listener for the map client and the listener
 * for the add-tree service call, so all three kinds of events arrive here.
 */
public class AddTreeActivity extends BaseActivity implements AMapLocationListener, ServiceListener{
	/**
	 * Created on the first tap of the survey date field and reused afterwards, so its listener is
	 * attached only once.
	 */
	private DateTimePickerDialog addTimeDialog;//调查日期
	/**
	 * Follows the same lazy, reused pattern for the planting date picker, whose listener writes to
	 * the planting time field.
	 */
	private DateTimePickerDialog plantTimeDialog;
	/**
	 * Replaced by a new dialog on each media button tap, so onActivityResult forwards results only
	 * to the latest instance.
	 */
	private MediaChooseDialog mediaChooseDialog;
	/**
	 * Each child is one attached media tile carrying its type in tag_second and its file path in
	 * tag_first; saveTree turns every child into a TreeMedia.
	 */
	private LinearLayout mMediaLayout;//媒体Layout
	/**
	 * Created in initLocation and released in onDestroy, so it is null before initData runs and
	 * after destruction.
	 */
	private AMapLocationClient locationClient;
	/**
	 * Current option lists for the three pickers. The dialog callbacks look items up in these
	 * fields by index, so each list is reassigned before its dialog opens to keep the index and
	 * the shown list in step.
	 */
	private List<TreeCode> listKe,listShu,listZhong;
	private EditText latinName;
	/**
	 * Combined input-and-picker views for family, genus and Chinese name; the code of the chosen
	 * item is read back through each view's tag.
	 */
	private KeShuZhongView mKeShuZhongView_ke,mKeShuZhongView_shu,mKeShuZhongView_zhong;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_tree_layout);
	}

	/**
	 * Wires the form: the title bar, the area presets, every selectable field, the default
	 * surveyor and ownership, and the linked taxonomy pickers.
	 */
	@Override
	public void findView() {
		((TextView)findViewById(R.id.title_txt)).setText("添加古树名木");
		findViewById(R.id.left_img).setOnClickListener(this);
		TextView mRightBtn=(TextView) findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("保存");
		mRightBtn.setOnClickListener(this);
		
		// Decides which of the city, county, town and village fields respond to taps; the other
		// selectors below are wired unconditionally.
		loadAreaCode();
		latinName=(EditText) findViewById(R.id.latin_name_edit);
		findViewById(R.id.changsuo_txt).setOnClickListener(this);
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
		mMediaLayout=(LinearLayout) findViewById(R.id.media_layout);
		// The surveyor field starts with the logged-in user's real name and stays editable.
		setEditTxt(R.id.dc_users_edit, OldTreeController.getInstance().getLoginUser().getRealName());
		// Ownership starts on the first entry of attributeList, so its tag already holds a key
		// that saveTree can parse without a user selection.
		setText(R.id.attribute_txt, Tree.attributeList.get(0));
		
		mKeShuZhongView_ke = (KeShuZhongView)findViewById(R.id.mKeShuZhongView_ke);
		mKeShuZhongView_shu=(KeShuZhongView)findViewById(R.id.mKeShuZhongView_shu);
		mKeShuZhongView_zhong=(KeShuZhongView)findViewById(R.id.mKeShuZhongView_zhong);
		mKeShuZhongView_ke.setTitle("科");
		mKeShuZhongView_shu.setTitle("属");
		mKeShuZhongView_zhong.setTitle("中  文  名");
		// All three lists start unfiltered, so each picker can offer the full tables before a
		// parent level is chosen.
		listKe=queryDataKe();
		listShu=queryAllShuList();
		listZhong=queryDataZhongAll();

		mKeShuZhongView_ke.setAdapter(listKe);
    	mKeShuZhongView_shu.setAdapter(listShu);
    	mKeShuZhongView_zhong.setOnTxtChangeListener(new KeShuZhongView.OnTxtChangeListener() {
			@Override
			public void onTxtChange(CharSequence s, int start, int before, int count) {
				// Fires on every text change of the Chinese-name view. When a deletion (before >
				// 0) leaves the name empty, all three levels and the Latin name are cleared, so a
				// deleted name never leaves an old family or genus behind.
				String content=mKeShuZhongView_zhong.getContent();
				if(before>0&&IStringUtil.isNullOrEmpty(content)){
					mKeShuZhongView_ke.setContent(null);
					mKeShuZhongView_shu.setContent(null);
					mKeShuZhongView_zhong.setContent(null);
					latinName.setText("");
				}
			}
		});
    	mKeShuZhongView_zhong.setAdapter(listZhong);

    	// Both paths, a pick in the dialog and an item picked from the view's own list, end in
    	// keItemSelect, so the reset of the lower levels is identical.
    	mKeShuZhongView_ke.setOnSelectClickListener(new KeShuZhongView.OnSelectClickListener() {
			@Override
			public void onSelectClick() {
				AppDialog dialog=new AppDialog(AddTreeActivity.this);
				// The returned index refers to listKe, the same list passed to the dialog here.
				dialog.createSelectItemDialog(AddTreeActivity.this, "选择科", listKe, true, new AppDialog.OnSelectButtonDialogListener() {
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
				// The family view's tag holds the chosen family code; without one, the genus
				// dialog offers every genus.
				Object code = mKeShuZhongView_ke.getTag();
				if(code!=null){
					listShu=queryDataShu(code.toString());
				}else{
					listShu=queryAllShuList();//查询全部的属
				}
				AppDialog dialog=new AppDialog(AddTreeActivity.this);
				dialog.createSelectItemDialog(AddTreeActivity.this, "选择属", listShu, true, new AppDialog.OnSelectButtonDialogListener() {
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
				AppDialog dialog=new AppDialog(AddTreeActivity.this);
				// Filters Chinese names by the chosen genus code, or shows all names when no genus
				// is set.
				Object code=mKeShuZhongView_shu.getTag();
				if(code!=null){
					listZhong=queryDataZhong(code.toString());
				}else{
					listZhong=queryDataZhongAll();//查询全部的中文名
				}
				dialog.createSelectItemDialog(AddTreeActivity.this, "选择中文名", listZhong, true, new AppDialog.OnSelectButtonDialogListener() {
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
	 * 查询科
	 */
	private List<TreeCode> queryDataKe(){
		// Each query helper below fetches the database helper from the controller singleton on
		// every call and returns that helper's list unchanged.
		OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryKeList();
		return list;
	}
	/**
	 * 查询属
	 * @param code 科编码
	 */
	private List<TreeCode> queryDataShu(String code){
		OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryShuList(code);
		return list;
	}
	/**
	 * 查询中文名
	 * @param code 属编码
	 */
	private List<TreeCode> queryDataZhong(String code){
		OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryChineseNameList(code);
		return list;
	}
	/**
	 * 查询全部中文名
	 */
	private List<TreeCode> queryDataZhongAll(){
		OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryAllNameList();
		return list;
	}
	/**
	 * 根据名称查询科
	 */
	private List<TreeCode> queryKeByName(String name){
		OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryKeByName(name);
		return list;
	}
	/**
	 * 根据名称查询属
	 */
	private List<TreeCode> queryShuByName(String name){
		OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryShuByName(name);
		return list;
	}
	/**
	 * 查询全部的属
	 */
	private List<TreeCode> queryAllShuList(){
		OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
		List<TreeCode> list = dbHelper.queryAllShuList();
		return list;
	}
	
	/**
	 * Choosing a family clears the genus, the Chinese name and the Latin name, then narrows the
	 * genus list to that family; a null code changes nothing.
	 */
	private void keItemSelect(TreeCode code){
		if(code!=null){
			//选中科，刷新属列表
			mKeShuZhongView_ke.setContent(code);
			mKeShuZhongView_shu.setContent(null);//清空属
			mKeShuZhongView_zhong.setContent(null);//清空中文名
			setEditTxt(R.id.latin_name_edit, "");//清空拉丁名
			// The family code is read back from the view's tag after setContent, and the genus
			// view's adapter is swapped to the filtered list.
			listShu=queryDataShu(mKeShuZhongView_ke.getTag().toString());
			mKeShuZhongView_shu.setAdapter(listShu);
		}
	}
	/**
	 * Choosing a genus clears the Chinese and Latin names and narrows the name list to that genus.
	 * If no family is set yet, the first family that queryKeByName returns for the genus code is
	 * filled in.
	 */
	private void shuItemSelect(TreeCode code){
		if(code!=null){
			mKeShuZhongView_shu.setContent(code);
			mKeShuZhongView_zhong.setContent(null);
			setEditTxt(R.id.latin_name_edit, "");
			listZhong=queryDataZhong(mKeShuZhongView_shu.getTag().toString());
			mKeShuZhongView_zhong.setAdapter(listZhong);
		}
		//选择属刷新科
		if(IStringUtil.isNullOrEmpty(mKeShuZhongView_ke.getContent())){
			List<TreeCode> treeCodes = queryKeByName(code.getCode());
			if(treeCodes!=null&&!treeCodes.isEmpty()){
				TreeCode treeCode = treeCodes.get(0);
				mKeShuZhongView_ke.setContent(treeCode);
			}
		}
	}
	/**
	 * Choosing a Chinese name sets it and its Latin name. Then it fills a missing genus and a
	 * missing family from the first result of the by-name queries on the chosen item's code,
	 * keeping any level that is already set.
	 */
	private void zhongItemSelect(TreeCode code){
		if(code!=null){
			mKeShuZhongView_zhong.setContent(code);
			setEditTxt(R.id.latin_name_edit, code.getLatinName());
		}
		// The genus is filled before the family, each from its own query, and neither fill depends
		// on the other.
		if(IStringUtil.isNullOrEmpty(mKeShuZhongView_shu.getContent())){
			List<TreeCode> treeCodes=queryShuByName(code.getCode());
			if(treeCodes!=null&&!treeCodes.isEmpty()){
				TreeCode treeCode = treeCodes.get(0);
				mKeShuZhongView_shu.setContent(treeCode);
			}
		}
		
		if(IStringUtil.isNullOrEmpty(mKeShuZhongView_ke.getContent())){
			List<TreeCode> treeCodes=queryKeByName(code.getCode());
			if(treeCodes!=null&&!treeCodes.isEmpty()){
				TreeCode treeCode = treeCodes.get(0);
				mKeShuZhongView_ke.setContent(treeCode);
			}
		}
	}
	/**
	 * 加载区域权限
	 */
	private void loadAreaCode(){
		// Presets the location levels from the user's area code and attaches tap listeners only to
		// the levels below it, so prefilled levels cannot be changed from this screen.
		OldTreeDbHelper oldTreeDbHelper=controller.getOldTreeDbHelper();
		String areaCode = controller.getLoginUser().getAreaCode();
		// For six-character codes, a code ending in 0000 leaves all four levels open and one
		// ending in 00 fixes the city. Any other code fixes the city and county, where the city
		// code is the first four characters plus 00; for example, 123456 gives city 123400.
		if(areaCode.length()==6){
			if(areaCode.endsWith("0000")){//省
				findViewById(R.id.shi_txt).setOnClickListener(this);
				findViewById(R.id.xian_txt).setOnClickListener(this);
				findViewById(R.id.xiang_txt).setOnClickListener(this);
				findViewById(R.id.cun_txt).setOnClickListener(this);
			}else if(areaCode.endsWith("00")){//市
				String shi=oldTreeDbHelper.queryAreaName(areaCode);
				setText(R.id.shi_txt, new Area(areaCode, shi));
				
				findViewById(R.id.xian_txt).setOnClickListener(this);
				findViewById(R.id.xiang_txt).setOnClickListener(this);
				findViewById(R.id.cun_txt).setOnClickListener(this);
			}else{//县
				String shi=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 4)+"00");
				String xian=oldTreeDbHelper.queryAreaName(areaCode);
				setText(R.id.shi_txt, new Area(areaCode.substring(0, 4)+"00", shi));
				setText(R.id.xian_txt, new Area(areaCode, xian));
				
				findViewById(R.id.xiang_txt).setOnClickListener(this);
				findViewById(R.id.cun_txt).setOnClickListener(this);
			}
		}else if(areaCode.length()==9){//乡镇
			String shi=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 4)+"00");
			String xian=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 6));
			String xiang=oldTreeDbHelper.queryAreaName(areaCode);
			setText(R.id.shi_txt, new Area(areaCode.substring(0, 4)+"00", shi));
			setText(R.id.xian_txt, new Area(areaCode.substring(0, 6), xian));
			setText(R.id.xiang_txt, new Area(areaCode, xiang));
			
			findViewById(R.id.cun_txt).setOnClickListener(this);
		}else if(areaCode.length()==12){//村
			String shi=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 4)+"00");
			String xian=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 6));
			String xiang=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 9));
			String cun=oldTreeDbHelper.queryAreaName(areaCode);
			setText(R.id.shi_txt, new Area(areaCode.substring(0, 4)+"00", shi));
			setText(R.id.xian_txt, new Area(areaCode.substring(0, 6), xian));
			setText(R.id.xiang_txt, new Area(areaCode.substring(0, 9), xiang));
			setText(R.id.cun_txt, new Area(areaCode, cun));
		}
		//不设县的市，清空县
		if(areaCode.startsWith("4420")||areaCode.startsWith("4419")){
			setTxtContent(R.id.xian_txt, "");
		}
	}
	/**
	 * Unlike setText, this writes any raw string as the text and leaves the tag alone.
	 */
	private void setTxtContent(int id,String txt){
		TextView textView = (TextView)findViewById(id);
		textView.setText(txt);
	}
	
	/**
	 * Stamps the survey date with today in yMdFormat, attaches the age and crown watchers, and
	 * starts location.
	 */
	@Override
	public void initData() {
		TextView mAddTime=(TextView)findViewById(R.id.add_time_txt);
		mAddTime.setText(IDateFormatUtil.parse(IDateFormatUtil.yMdFormat, new Date()));
		
		addAgeEditListener();
		addGrownEditListener();
		
		initLocation();
	}
	/**
	 * 东西、南北冠幅变化时计算平均冠幅
	 */
	private void addGrownEditListener(){
		// Both crown edits share the same watcher logic: once both hold text, the average is
		// (east-west + north-south) / 2, so 8 and 6 give 7.0. If either field is empty, the
		// average field keeps its previous value.
		final EditText grownDxEdit=(EditText)findViewById(R.id.grown_dx_edit);
		final EditText grownNbEdit=(EditText)findViewById(R.id.grown_nb_edit);
		final EditText grownPjEdit=(EditText)findViewById(R.id.grown_pj_edit);
		grownDxEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String grownDxStr=grownDxEdit.getText().toString();
				String grownNbStr=grownNbEdit.getText().toString();
				if(IStringUtil.isNullOrEmpty(grownDxStr)||IStringUtil.isNullOrEmpty(grownNbStr)){
					return ;
				}
				double grownDx=Double.parseDouble(grownDxStr);
				double grownNb=Double.parseDouble(grownNbStr);
				double grownPj=(grownDx+grownNb)/2;
				// The result is written with default double-to-string formatting, so whole values
				// show a trailing .0.
				grownPjEdit.setText(grownPj+"");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Attaches the same calculation to the north-south field, so editing either side refreshes
		// the average.
		grownNbEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String grownDxStr=grownDxEdit.getText().toString();
				String grownNbStr=grownNbEdit.getText().toString();
				if(IStringUtil.isNullOrEmpty(grownDxStr)||IStringUtil.isNullOrEmpty(grownNbStr)){
					return ;
				}
				double grownDx=Double.parseDouble(grownDxStr);
				double grownNb=Double.parseDouble(grownNbStr);
				double grownPj=(grownDx+grownNb)/2;
				grownPjEdit.setText(grownPj+"");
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
	 * 监听年龄输入框
	 */
	private void addAgeEditListener(){
		// Maps an age to a grade entry: 100 to 299 gives gradeList index 2, 300 to 499 gives index
		// 1, and 500 and up gives index 0. Below 100 the grade is left unchanged; for example, 350
		// selects index 1.
		final EditText trueAgeEdit=(EditText)findViewById(R.id.true_age_edit);
		final EditText guessAgeEdit=(EditText)findViewById(R.id.guess_age_edit);
		// The true age takes priority, and when it is empty the estimated age decides the grade
		// instead.
		trueAgeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String trueAge=trueAgeEdit.getText().toString();
				if(!IStringUtil.isNullOrEmpty(trueAge)){
					int age=Integer.parseInt(trueAge);
					if(age>=100&&age<=299){
						setText(R.id.grade_txt, Tree.gradeList.get(2));
					}else if(age>=300&&age<=499){
						setText(R.id.grade_txt, Tree.gradeList.get(1));
					}else if(age>=500){
						setText(R.id.grade_txt, Tree.gradeList.get(0));
					}
				}else{
					String guessAge=guessAgeEdit.getText().toString();
					if(!IStringUtil.isNullOrEmpty(guessAge)){
						int age=Integer.parseInt(guessAge);
						if(age>=100&&age<=299){
							setText(R.id.grade_txt, Tree.gradeList.get(2));
						}else if(age>=300&&age<=499){
							setText(R.id.grade_txt, Tree.gradeList.get(1));
						}else if(age>=500){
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
		// The estimated age drives the grade only while the true age is empty, keeping the true
		// age as the primary source.
		guessAgeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String trueAge=trueAgeEdit.getText().toString();
				String guessAge=guessAgeEdit.getText().toString();
				if(IStringUtil.isNullOrEmpty(trueAge)){
					if(!IStringUtil.isNullOrEmpty(guessAge)){
						int age=Integer.parseInt(guessAge);
						if(age>=100&&age<=299){
							setText(R.id.grade_txt, Tree.gradeList.get(2));
						}else if(age>=300&&age<=499){
							setText(R.id.grade_txt, Tree.gradeList.get(1));
						}else if(age>=500){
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
	}
	
	/**
     * 初始化定位
     */
    private void initLocation(){
        //初始化client
    	locationClient = new AMapLocationClient(getApplicationContext());
    	//设置定位参数
    	locationClient.setLocationOption(getDefaultOption());
    	// 设置定位监听
    	locationClient.setLocationListener(this);
    	// The listener and options are in place before starting, so the first result already
    	// reaches onLocationChanged.
    	startLocation();//开始定位
    }
    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption(){
        // The client runs in continuous mode with a 5 second interval. However, onLocationChanged
        // stops it after the first successful fix, so one fix fills the form.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位模式
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setInterval(5000);//定位间隔5秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(false);//持续定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用HTTP协议
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }
    /**
	 * 开始定位
	 */
	private void startLocation(){
		locationClient.startLocation();
	}
	/**
	 * 停止定位
	 */
	private void stopLocation(){
		locationClient.stopLocation();
	}
	
	/**
	 * One switch handles every tappable view. Most cases open a single-choice dialog whose pick
	 * setText writes as display text plus a code in the view's tag, which saveTree later reads.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_media:
			// A fresh dialog is built on each tap, and an empty path from the chooser is ignored.
			mediaChooseDialog=new MediaChooseDialog(this, new MediaChooseDialog.MediaChooseListener() {
				@Override
				public void chooseMedia(String path, int type) {
					if(!IStringUtil.isNullOrEmpty(path)){
						addMedia(path, type);
					}
				}
			});
			mediaChooseDialog.show();
			break;
			
		case R.id.add_time_txt:
			IKeyboardUtils.closeKeybord(this);
			// Rejects dates after today. The picker month is compared against Calendar.MONTH + 1,
			// so both sides are treated as 1-based, and an accepted date is written as year, month
			// and day joined with hyphens.
			if(addTimeDialog==null){
				addTimeDialog=new DateTimePickerDialog(this, new DateTimePickerDialog.DateTimePickerListener() {
					@Override
					public void dateTimePicker(int year, int month, int day, int hour, int min) {
						Calendar calendar = Calendar.getInstance();
						int nowYear = calendar.get(Calendar.YEAR);
						int nowMonth = calendar.get(Calendar.MONTH)+1;
						int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
						
						// Earlier years are accepted outright, earlier months of the current year
						// are accepted, and in the current month only days up to today pass. Each
						// rejection shows the same toast and keeps the previous value.
						if(year<=nowYear){
							if(year==nowYear){//年
								if(month<=nowMonth){
									if(month==nowMonth){//月
										if(day<=nowDay){
											String time=IStringUtil.intToDoubleStr(year)+"-"+IStringUtil.intToDoubleStr(month)+"-"+IStringUtil.intToDoubleStr(day);
											((TextView)findViewById(R.id.add_time_txt)).setText(time);
										}else{
											showToast("调查时间不能大于当前时间！");
										}
									}else{
										String time=IStringUtil.intToDoubleStr(year)+"-"+IStringUtil.intToDoubleStr(month)+"-"+IStringUtil.intToDoubleStr(day);
										((TextView)findViewById(R.id.add_time_txt)).setText(time);
									}
								}else{
									showToast("调查时间不能大于当前时间！");
								}
							}else{
								String time=IStringUtil.intToDoubleStr(year)+"-"+IStringUtil.intToDoubleStr(month)+"-"+IStringUtil.intToDoubleStr(day);
								((TextView)findViewById(R.id.add_time_txt)).setText(time);
							}
						}else{
							showToast("调查时间不能大于当前时间！");
						}
					}
				});
			}
			addTimeDialog.show();
			break;
			
		case R.id.shi_txt:
			// The city list is queried with the user's area code, and picking a city blanks the
			// text of the lower levels.
			LoginUser loginUser = OldTreeController.getInstance().getLoginUser();//当前用户的区域权限判断
			AppDialog dialog=new AppDialog(this);
			OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
			final List<Area> list = dbHelper.queryCityList(loginUser.getAreaCode());
			dialog.createSelectItemDialog(this, "选择市", list, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.shi_txt, list.get(selectIndex));
					
					// setText with a String clears only the text and leaves the old code in the
					// tag, which is why saveTree checks the village text as well as its tag.
					setText(R.id.xian_txt, "");
					setText(R.id.xiang_txt, "");
					setText(R.id.cun_txt, "");
				}
			});
			dialog.show();
			break;
			
		case R.id.xian_txt:
			// Opens only after a city is shown, and the county list is filtered by the city code
			// held in the city view's tag.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.shi_txt))){
				showToast("请选择市！");
				return ;
			}
			OldTreeDbHelper dbHelper2=OldTreeController.getInstance().getOldTreeDbHelper();
			final String code = (String) findViewById(R.id.shi_txt).getTag();
			final List<Area> list2 = dbHelper2.getCountyList(code);
			// For this city prefix the county list is emptied, so the dialog offers nothing.
			if(code.startsWith("4419")){
				list2.clear();
			}
			AppDialog dialog2=new AppDialog(this);
			dialog2.createSelectItemDialog(this, "选择县", list2, new AppDialog.OnSelectButtonDialogListener() {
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
			// For the two cities matched below, the town step may skip the county: the city code
			// is copied into the county tag, so getTownList is queried with it.
			boolean next=false;
			if(!IStringUtil.isNullOrEmpty(getTextContent(R.id.shi_txt))){
				String x = (String) findViewById(R.id.shi_txt).getTag();
				if(!IStringUtil.isNullOrEmpty(x)){
					if(x.contains("442000")){
						next=true;
						findViewById(R.id.xian_txt).setTag(x);
					}else if(x.contains("441900")){
						next=true;
						findViewById(R.id.xian_txt).setTag(x);
					}
				}
			}
			// For any other city, a county must be shown before towns can be listed.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.xian_txt))&&!next){
				showToast("请选择县！");
				return ;
			}
			AppDialog dialog3=new AppDialog(this);
			OldTreeDbHelper dbHelper3=OldTreeController.getInstance().getOldTreeDbHelper();
			// The town list is keyed by whatever code the county tag holds, either a picked county
			// or the copied city code.
			final List<Area> list3 = dbHelper3.getTownList((String) findViewById(R.id.xian_txt).getTag());
			dialog3.createSelectItemDialog(this, "选择乡镇", list3, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.xiang_txt, list3.get(selectIndex));
					
					setText(R.id.cun_txt, "");
				}
			});
			dialog3.show();
			break;
			
		case R.id.cun_txt:
			// Villages require a shown town and are listed by the town code in its tag; picking
			// one sets the village code that saveTree requires.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.xiang_txt))){
				showToast("请选择乡镇！");
				return ;
			}
			AppDialog dialog4=new AppDialog(this);
			OldTreeDbHelper dbHelper4=OldTreeController.getInstance().getOldTreeDbHelper();
			final List<Area> list4 = dbHelper4.getVillageList((String) findViewById(R.id.xiang_txt).getTag());
			dialog4.createSelectItemDialog(this, "选择村", list4, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.cun_txt, list4.get(selectIndex));
				}
			});
			dialog4.show();
			break;

		case R.id.changsuo_txt://生长场所
			AppDialog dialog5=new AppDialog(this);
			// The pick stores the option's key as the tag, which saveTree reads as the growth
			// site.
			dialog5.createSelectItemDialog(this, "选择生长场所", Tree.changSuoList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.changsuo_txt, Tree.changSuoList.get(selectIndex));
				}
			});
			dialog5.show();
			break;
		
		// This path writes to ke_edit and clears the lower name fields, whereas saveTree takes
		// family, genus and name from the KeShuZhongView pickers.
		case R.id.ke_select:
			AppDialog dialog6=new AppDialog(this);
			OldTreeDbHelper dbHelper6=OldTreeController.getInstance().getOldTreeDbHelper();
			final List<TreeCode> list6 = dbHelper6.queryKeList();
			dialog6.createSelectItemDialog(this, "选择科", list6, true, new AppDialog.OnSelectButtonDialogListener() {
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
			// A genus can be listed only after ke_edit shows a family, whose tag supplies the
			// family code.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.ke_edit))){
				showToast("请选择科！");
				return ;
			}
			AppDialog dialog7=new AppDialog(this);
			OldTreeDbHelper dbHelper7=OldTreeController.getInstance().getOldTreeDbHelper();
			String keCode = (String) findViewById(R.id.ke_edit).getTag();
			final List<TreeCode> list7 = dbHelper7.queryShuList(keCode);
			dialog7.createSelectItemDialog(this, "选择属", list7, true, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					TreeCode treeCode = list7.get(selectIndex);
					setText(R.id.shu_edit, treeCode);
					
					setText(R.id.chinese_name_edit, "");
					setEditTxt(R.id.latin_name_edit, "");
				}
			});
			dialog7.show();
			break;
			
		case R.id.chinese_name_select:
			// Names are listed by the genus code in shu_edit's tag, and the pick also fills the
			// Latin name.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.shu_edit))){
				showToast("请选择属！");
				return ;
			}
			AppDialog dialog8=new AppDialog(this);
			OldTreeDbHelper dbHelper8=OldTreeController.getInstance().getOldTreeDbHelper();
			String upCode = (String) findViewById(R.id.shu_edit).getTag();
			final List<TreeCode> list8 = dbHelper8.queryChineseNameList(upCode);
			dialog8.createSelectItemDialog(this, "选择中文名", list8, true, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					TreeCode treeCode = list8.get(selectIndex);
					setText(R.id.chinese_name_edit, treeCode);
					setEditTxt(R.id.latin_name_edit, treeCode.getLatinName());
				}
			});
			dialog8.show();
			break;
			
		case R.id.feature_txt:
			AppDialog dialog9=new AppDialog(this);
			dialog9.createSelectItemDialog(this, "选择特点", Tree.featureList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.feature_txt, Tree.featureList.get(selectIndex));
					Tree.KeyValue value = Tree.featureList.get(selectIndex);
					// Only the feature whose key is 2 shows the group-number row; saveTree then
					// requires that number because it checks whether the row is shown.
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
			AppDialog dialog10=new AppDialog(this);
			dialog10.createSelectItemDialog(this, "选择权属", Tree.attributeList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.attribute_txt, Tree.attributeList.get(selectIndex));
				}
			});
			dialog10.show();
			break;
			
		case R.id.tree_type_txt://每木类型
			AppDialog dialog11=new AppDialog(this);
			dialog11.createSelectItemDialog(this, "选择每木类型", Tree.treeTypeList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.tree_type_txt, Tree.treeTypeList.get(selectIndex));
					
					TextView mTrueAgeTxt=(TextView)findViewById(R.id.true_age_txt);
					TextView mGuessAgeTxt=(TextView)findViewById(R.id.guess_age_txt);
					//按类型切换树龄、等级及名木类别、栽培人、栽培时间的显示
					if(selectIndex==0){
						findViewById(R.id.true_age_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.guess_age_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.grade_layout).setVisibility(View.VISIBLE);
						mTrueAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
						mGuessAgeTxt.setTextColor(getResources().getColor(R.color.must_txt));
						
						findViewById(R.id.plant_type_layout).setVisibility(View.GONE);
						findViewById(R.id.planter_layout).setVisibility(View.GONE);
						findViewById(R.id.plant_time_layout).setVisibility(View.GONE);
					}else if(selectIndex==1){
						findViewById(R.id.true_age_layout).setVisibility(View.GONE);
						findViewById(R.id.guess_age_layout).setVisibility(View.GONE);
						findViewById(R.id.grade_layout).setVisibility(View.GONE);
						mTrueAgeTxt.setTextColor(getResources().getColor(R.color.black_80));
						mGuessAgeTxt.setTextColor(getResources().getColor(R.color.black_80));
						
						findViewById(R.id.plant_type_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.planter_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.plant_time_layout).setVisibility(View.VISIBLE);
					}else if(selectIndex==2){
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
			});
			dialog11.show();
			break;
		case R.id.plant_type_txt://名木类别
			AppDialog dialog12=new AppDialog(this);
			dialog12.createSelectItemDialog(this, "选择名木类别", Tree.plantTypeList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.plant_type_txt, Tree.plantTypeList.get(selectIndex));
				}
			});
			dialog12.show();
			break;
		case R.id.plant_time_txt://栽植时间
			IKeyboardUtils.closeKeybord(this);
			// Runs the same not-after-today check and toast text as the survey date, but the
			// result goes to the planting time field.
			if(plantTimeDialog==null){
				plantTimeDialog=new DateTimePickerDialog(this, new DateTimePickerDialog.DateTimePickerListener() {
					@Override
					public void dateTimePicker(int year, int month, int day, int hour, int min) {
						Calendar calendar = Calendar.getInstance();
						int nowYear = calendar.get(Calendar.YEAR);
						int nowMonth = calendar.get(Calendar.MONTH)+1;
						int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
						
						if(year<=nowYear){
							if(year==nowYear){//年
								if(month<=nowMonth){
									if(month==nowMonth){//月
										if(day<=nowDay){
											String time=IStringUtil.intToDoubleStr(year)+"-"+IStringUtil.intToDoubleStr(month)+"-"+IStringUtil.intToDoubleStr(day);
											((TextView)findViewById(R.id.plant_time_txt)).setText(time);
										}else{
											showToast("调查时间不能大于当前时间！");
										}
									}else{
										String time=IStringUtil.intToDoubleStr(year)+"-"+IStringUtil.intToDoubleStr(month)+"-"+IStringUtil.intToDoubleStr(day);
										((TextView)findViewById(R.id.plant_time_txt)).setText(time);
									}
								}else{
									showToast("调查时间不能大于当前时间！");
								}
							}else{
								String time=IStringUtil.intToDoubleStr(year)+"-"+IStringUtil.intToDoubleStr(month)+"-"+IStringUtil.intToDoubleStr(day);
								((TextView)findViewById(R.id.plant_time_txt)).setText(time);
							}
						}else{
							showToast("调查时间不能大于当前时间！");
						}
					}
				});
			}
			plantTimeDialog.show();
			break;
		case R.id.girth_select:
			AppDialog dialog13=new AppDialog(this);
			dialog13.createSelectItemDialog(this, "选择胸径、胸围", Tree.girthList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					// The girth tag picked here tells saveTree whether the measured value is a
					// girth or a diameter.
					setText(R.id.girth_txt, Tree.girthList.get(selectIndex));
				}
			});
			dialog13.show();
			break;
			
		case R.id.slope_aspect_txt:
			AppDialog dialog14=new AppDialog(this);
			dialog14.createSelectItemDialog(this, "选择坡向", Tree.slopeAspectList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.slope_aspect_txt, Tree.slopeAspectList.get(selectIndex));
				}
			});
			dialog14.show();
			break;
			
		case R.id.slope_degree_txt:
			AppDialog dialog15=new AppDialog(this);
			dialog15.createSelectItemDialog(this, "选择坡度", Tree.slopeDegreeList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.slope_degree_txt, Tree.slopeDegreeList.get(selectIndex));
				}
			});
			dialog15.show();
			break;
			
		case R.id.slope_position_txt:
			AppDialog dialog16=new AppDialog(this);
			dialog16.createSelectItemDialog(this, "选择坡位", Tree.slopePositionList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.slope_position_txt, Tree.slopePositionList.get(selectIndex));
				}
			});
			dialog16.show();
			break;
			
		case R.id.soil_degree_txt:
			AppDialog dialog17=new AppDialog(this);
			dialog17.createSelectItemDialog(this, "选择土壤紧密度", Tree.soilDegreeList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.soil_degree_txt, Tree.soilDegreeList.get(selectIndex));
				}
			});
			dialog17.show();
			break;
			
		case R.id.grow_state_txt:
			AppDialog dialog18=new AppDialog(this);
			dialog18.createSelectItemDialog(this, "选择生长势", Tree.growStateList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.grow_state_txt, Tree.growStateList.get(selectIndex));
				}
			});
			dialog18.show();
			break;
			
		case R.id.grow_env_txt:
			AppDialog dialog19=new AppDialog(this);
			dialog19.createSelectItemDialog(this, "选择生长环境", Tree.growEnvList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.grow_env_txt, Tree.growEnvList.get(selectIndex));
				}
			});
			dialog19.show();
			break;
			
		case R.id.now_state_txt://新增原因
			AppDialog dialog20=new AppDialog(this);
			dialog20.createSelectItemDialog(this, "选择新增原因", Tree.nowStateList, new AppDialog.OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.now_state_txt, Tree.nowStateList.get(selectIndex));
				}
			});
			dialog20.show();
			break;
		
		case R.id.now_state_land_select:
			AppDialog dialog21=new AppDialog(this);
			final TextView textView=(TextView)findViewById(R.id.now_state_land_txt);
			String nowStateLand=textView.getText().toString();
			// Turns the current text back into 0-based indices, so the multi-select dialog opens
			// with the earlier choices ticked.
			List<Integer> selectIndex=getMoreSelectIndex(nowStateLand, Tree.nowStateLandMap);
			dialog21.createSelectMoreItemDialog(this, "选择地上保护现状", selectIndex, Tree.nowStateLandList, new AppDialog.OnSelectMoreButtonDialogListener() {
				@Override
				public void onItemSelectMoreClick(List<Integer> indexList) {
					// Selected values are joined with | into the text and their keys with | into
					// the tag, so picks 0 and 2 give text v0|v2 and tag k0|k2. An empty pick
					// leaves both empty, and saveTree stores the tag.
					StringBuffer valueBuf=new StringBuffer();
					StringBuffer keyBuf=new StringBuffer();
					for (int i = 0; i < indexList.size(); i++) {
						valueBuf.append(Tree.nowStateLandList.get(indexList.get(i)).value);
						keyBuf.append(Tree.nowStateLandList.get(indexList.get(i)).key);
						if(i!=indexList.size()-1){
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
			AppDialog dialog22=new AppDialog(this);
			final TextView textView2=(TextView)findViewById(R.id.now_state_guard_txt);
			String nowStateGuard=textView2.getText().toString();
			// Repeats the same round trip for the maintenance list: the text becomes ticked
			// indices, and the picks become |-joined text and keys.
			List<Integer> selectIndex2=getMoreSelectIndex(nowStateGuard, Tree.nowStateGuardMap);
			dialog22.createSelectMoreItemDialog(this, "选择养护复壮现状", selectIndex2, Tree.nowStateGuardList, new AppDialog.OnSelectMoreButtonDialogListener() {
				@Override
				public void onItemSelectMoreClick(List<Integer> indexList) {
					StringBuffer valueBuf=new StringBuffer();
					StringBuffer keyBuf=new StringBuffer();
					for (int i = 0; i < indexList.size(); i++) {
						valueBuf.append(Tree.nowStateGuardList.get(indexList.get(i)).value);
						keyBuf.append(Tree.nowStateGuardList.get(indexList.get(i)).key);
						if(i!=indexList.size()-1){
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
			
		case R.id.left_img:
			finish();
			break;
			
		case R.id.right_btn:
			// Saving starts with validation, and nothing is written until the confirmation dialogs
			// are accepted.
			saveTree();
			break;

		default:
			break;
		}
	}
	/**
	 * 根据已选文本（以|分隔）获取多选的下标
	 */
	private List<Integer> getMoreSelectIndex(String txt,Map<Integer, String> map){
		// Each |-separated value is matched against the map's values and its key minus one is
		// added, so the map's keys are 1-based while dialog indices are 0-based. For text A|C and
		// map {1:A, 2:B, 3:C}, the result is [0, 2]; unmatched values are skipped, and an empty
		// text gives an empty list.
		List<Integer> selectIndex=new ArrayList<Integer>();
		if(!IStringUtil.isNullOrEmpty(txt)){
			String[] txtAry=txt.split("\\|");
			for (int i = 0; i < txtAry.length; i++) {
				String value=txtAry[i];
				for(Map.Entry<Integer, String> entry:map.entrySet()){
					if(entry.getValue().equals(value)){
						selectIndex.add(entry.getKey()-1);
						// Stops at the first matching entry, so at most one index is added per
						// value.
						break;
					}
				}
			}
			return selectIndex;
		}
		return selectIndex;
	}
	
	/**
	 * Adds one media tile, storing its type in tag_second and its path in tag_first; both the
	 * photo viewer and saveTree read these tags back.
	 */
	private void addMedia(final String path,int type){
		final View view=mInflater.inflate(R.layout.adapter_media_item, mMediaLayout, false);
		view.setTag(R.id.tag_second, type);
		ImageView imageView=(ImageView)view.findViewById(R.id.photo_iv);
		// For types 5001 and 5002, the tile shows the image and stores the path returned by
		// checkImgSize rather than the raw path.
		if(type==5001||type==5002){
			imageView.setVisibility(View.VISIBLE);
			String imgPath = IImageUtil.checkImgSize(path, imageView);
			view.setTag(R.id.tag_first, imgPath);
		}else if(type==5004){
			String[] pathAry=path.split(";");
			imageView.setVisibility(View.VISIBLE);
			IImageUtil.checkImgSize(pathAry[0], imageView);
			view.setTag(R.id.tag_first, pathAry[1]);
			view.findViewById(R.id.video_start_img).setVisibility(View.VISIBLE);
		}
		Button button_delete=(Button)view.findViewById(R.id.btn_delete);
		button_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the view also drops it from the saved media, since saveTree walks the
				// layout's children.
				mMediaLayout.removeView(view);
			}
		});
		mMediaLayout.addView(view);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is read from the tile's tag at click time.
				int type=(Integer) view.getTag(R.id.tag_second);
				if(type==5004){//视频播放
					String[] pathAry=path.split(";");
					// Both parts of the combined path are passed to the player.
					VideoPlayActivity.startActivity(AddTreeActivity.this, pathAry[0], pathAry[1]);
				}else{
					List<Media> dialogMediaList=new ArrayList<Media>();
					int size = mMediaLayout.getChildCount();
					if(size>0){
						int index=0;
						// Collects every image tile in layout order and finds the clicked one by
						// comparing stored paths, so index is the clicked tile's position among
						// images only. For tiles image, video, image with the last one clicked,
						// index is 1.
						for (int i = 0; i < size; i++) {  
				            View vi = mMediaLayout.getChildAt(i);
				            int t = (Integer) vi.getTag(R.id.tag_second);
				            if(t==5001||t==5002){
				            	String p = vi.getTag(R.id.tag_first).toString();
				            	// If two image tiles share a path, the later match sets the index.
				            	if(p.equals(view.getTag(R.id.tag_first).toString())){
				            		index=dialogMediaList.size();
				            	}
				            	Media m=new Media();
				            	m.setLocalPath(p);
				            	dialogMediaList.add(m);
				            }
				        }
						// The viewer opens at the clicked image with its bottom bar hidden.
						PhotoViewDialog dialog=new PhotoViewDialog(AddTreeActivity.this, dialogMediaList, index);
						dialog.setShowBottomLayout(false);
						dialog.show();
					}
				}
			}
		});
	}
	
	
	/**
	 * 保存
	 */
	private void saveTree(){
		// Checks required fields in a fixed order and stops at the first failure with a toast.
		// When the Utils range checks for longitude and latitude fail, this method returns without
		// a toast of its own.
		String longitude=getTextContent(R.id.longitude_edit);
		if(IStringUtil.isNullOrEmpty(longitude)){
			showToast("请输入经度！");
			return ;
		}else{
			boolean checkLon=Utils.checkLong(Double.parseDouble(longitude));
			if(!checkLon){
				return ;
			}
		}
		String latitude=getTextContent(R.id.latitude_edit);
		if(IStringUtil.isNullOrEmpty(latitude)){
			showToast("请输入纬度！");
			return ;
		}else{
			boolean checkLat=Utils.checkLat(Double.parseDouble(latitude));
			if(!checkLat){
				return ;
			}
		}
		
		// The Chinese name is taken from the picker's content, and its tag later becomes the tree
		// code.
		String chineseName=mKeShuZhongView_zhong.getContent();
		if(IStringUtil.isNullOrEmpty(chineseName)){
			showToast("请输入中文名！");
			return ;
		}
		// An empty feature tag and the key 0 both count as no selection.
		String feature=getTag(R.id.feature_txt);
		if(IStringUtil.isNullOrEmpty(feature)||feature.equals("0")){
			showToast("请选择特点！");
			return;
		}
		// isShown is true only when the row and all its parents are visible, so the group number
		// is demanded only when feature key 2 made the row visible.
		boolean show = findViewById(R.id.gsq_codeLayout).isShown();
		String gsq_code=getTextContent(R.id.gsq_code);
		if(show){
			if(IStringUtil.isNullOrEmpty(gsq_code)){
				showToast("请输入群号！");
				return ;
			}
		}
		// Family and genus are checked against the picker views' content, not their tags.
		String ke=mKeShuZhongView_ke.getContent();
		if(IStringUtil.isNullOrEmpty(ke)){
			showToast("请输入科！");
			return ;
		}
		String shu=mKeShuZhongView_shu.getContent();
		if(IStringUtil.isNullOrEmpty(shu)){
			showToast("请输入属！");
			return ;
		}
		
		// Both the village code in the tag and its shown text must be present. A field blanked by
		// a higher-level change can still hold an old tag, so the text check catches that case.
		String cun=(String) findViewById(R.id.cun_txt).getTag();
		if(IStringUtil.isNullOrEmpty(cun) || IStringUtil.isNullOrEmpty(getTextContent(R.id.cun_txt))){
			showToast("请选择行政村！");
			return ;
		}
		
		String address=getTextContent(R.id.address_edit);
		if(IStringUtil.isNullOrEmpty(address)){
			showToast("请输入小地名！");
			return ;
		}
		// Single-choice fields are checked by their tag, which holds the option's key set by
		// setText.
		String changsuo=(String)findViewById(R.id.changsuo_txt).getTag();
		if(IStringUtil.isNullOrEmpty(changsuo)){
			showToast("请选择生长场所！");
			return ;
		}
		String height=getTextContent(R.id.height_edit);
		if(IStringUtil.isNullOrEmpty(height)){
			showToast("请输入树高！");
			return ;
		}
		String girth=getTextContent(R.id.girth_edit);
		if(IStringUtil.isNullOrEmpty(girth)){
			showToast("请输入胸径或胸围！");
			return ;
		}
		
		String grownDx=getTextContent(R.id.grown_dx_edit);
		if(IStringUtil.isNullOrEmpty(grownDx)){
			showToast("请输入东西冠幅！");
			return ;
		}
		String grownNb=getTextContent(R.id.grown_nb_edit);
		if(IStringUtil.isNullOrEmpty(grownNb)){
			showToast("请输入南北冠幅！");
			return ;
		}
		
		// Soil degree is optional and is stored later only when present.
		String soilDegree=(String) findViewById(R.id.soil_degree_txt).getTag();
		String growState=(String) findViewById(R.id.grow_state_txt).getTag();
		if(IStringUtil.isNullOrEmpty(growState)){
			showToast("请选择生长势！");
			return ;
		}
		String growEnv=(String) findViewById(R.id.grow_env_txt).getTag();
		if(IStringUtil.isNullOrEmpty(growEnv)){
			showToast("请选择生长环境！");
			return ;
		}
		String nowState=(String) findViewById(R.id.now_state_txt).getTag();
		if(IStringUtil.isNullOrEmpty(nowState)){
			showToast("请选择新增原因！");
			return ;
		}
		
		// Both multi-select keys are optional and default to empty strings further down.
		String nowStateLand=(String) findViewById(R.id.now_state_land_txt).getTag();
		String nowStateGuard=(String) findViewById(R.id.now_state_guard_txt).getTag();

		// The tree type key comes from the tag, not the dialog index that drove the row
		// visibility.
		String treeType=getTag(R.id.tree_type_txt);
		if(IStringUtil.isNullOrEmpty(treeType)){
			showToast("请选择每木类型！");
			return ;
		}
		String plantType=getTag(R.id.plant_type_txt);
		//每木
		if("1".equals(treeType)||"3".equals(treeType)){
			String age1=getTextContent(R.id.true_age_edit);
			String age2=getTextContent(R.id.guess_age_edit);
			if(IStringUtil.isNullOrEmpty(age1)&&IStringUtil.isNullOrEmpty(age2)){
				showToast("请输入真实树龄或估测树龄");
				return ;
			}else{
				if(!IStringUtil.isNullOrEmpty(getTextContent(R.id.true_age_edit))&&IStringUtil.isNullOrEmpty(getTextContent(R.id.guess_age_edit))){//真实树龄不为空，估测树龄为空
					int trueAge=Integer.parseInt(getTextContent(R.id.true_age_edit));
    				if(trueAge<100){
    					showToast("年龄不能小于100！");
    					return;
    				}
				}else if(IStringUtil.isNullOrEmpty(getTextContent(R.id.true_age_edit))&&!IStringUtil.isNullOrEmpty(getTextContent(R.id.guess_age_edit))){//估测树龄不为空，真实树龄为空
					int guessAge=Integer.parseInt(getTextContent(R.id.guess_age_edit));
    				if(guessAge<100){
    					showToast("年龄不能小于100！");
    					return;
    				}
				}else if(!IStringUtil.isNullOrEmpty(getTextContent(R.id.true_age_edit))&&!IStringUtil.isNullOrEmpty(getTextContent(R.id.guess_age_edit))){//真实树龄与估测树龄都不为空
					int trueAge=Integer.parseInt(getTextContent(R.id.true_age_edit));
    				if(trueAge<100){
    					showToast("年龄不能小于100！");
    					return;
    				}
				}
				// Type 3 also needs a planting category, as does type 2 below.
				if("3".equals(treeType)&&IStringUtil.isNullOrEmpty(plantType)){
					showToast("每木类型为名木时，名木类别不能为空！");
					return ;
				}
			}
			
		}else if("2".equals(treeType)){
			if(IStringUtil.isNullOrEmpty(plantType)){
				showToast("每木类型为名木时，名木类别不能为空！");
				return ;
			}
		}
		
		String surveyNumber=getTextContent(R.id.survey_number_edit);//调查样地编号 或者 调查顺序号
		if(IStringUtil.isNullOrEmpty(surveyNumber)){
			showToast("请输入调查顺序号！");
			return ;
		}else{
			// The survey number must be exactly five characters, and both longer and shorter
			// inputs hit this first message.
			if(surveyNumber.length()!=5){
				showToast("调查顺序号只能是5位数字！");
				return;
			}else if(!IStringUtil.isNullOrEmpty(surveyNumber)&&surveyNumber.length()<5){
				showToast("调查顺序号不能少于5位！");
				return;
			}
		}
		
		String manageCompany=getTextContent(R.id.manage_company_edit);
		if(IStringUtil.isNullOrEmpty(manageCompany)){
			showToast("管护单位！");
			return ;
		}
		String manager=getTextContent(R.id.manager_edit);
		if(IStringUtil.isNullOrEmpty(manager)){
			showToast("管护人！");
			return ;
		}
		String users=getTextContent(R.id.dc_users_edit);
		if(IStringUtil.isNullOrEmpty(users)){
			showToast("请输入调查人！");
			return ;
		}
		String depict=getTextContent(R.id.depict_edit);
		if(IStringUtil.isNullOrEmpty(depict)){
			showToast("请输入古树历史/名木介绍！");
			return ;
		}
		// The user id comes from the cache manager's login user, while the surveyor name comes
		// from the editable field.
		LoginUser loginUser=OldTreeController.getInstance().getCacheManager().getLoginUser();
		final Tree tree=new Tree();
		tree.setGsq_code(gsq_code);
		
		tree.setChineseName(chineseName);
		tree.setBieName(getTextContent(R.id.bie_name_edit));
		tree.setLatinName(getTextContent(R.id.latin_name_edit));
		tree.setKe(ke);
		tree.setShu(shu);
		tree.setCun(cun);
		// New records start with status 0.
		tree.setStatus(0);
		tree.setAddress(address);
		tree.setChangsuo(Integer.parseInt(changsuo));
		tree.setLatitude(Double.parseDouble(latitude));
		tree.setLongitude(Double.parseDouble(longitude));
		if(!IStringUtil.isNullOrEmpty(feature)){
			tree.setFeature(Integer.parseInt(feature));
		}
		
		String attribute=getTag(R.id.attribute_txt);
		if(!IStringUtil.isNullOrEmpty(attribute)){
			tree.setAttribute(Integer.parseInt(attribute));
		}
		tree.setSurveyNumber(surveyNumber);
		
		// The girth is rounded to three decimals through this pattern and then parsed back to a
		// double.
		DecimalFormat df = new DecimalFormat("#.000");

		String girthTag=getTag(R.id.girth_txt);
		// A missing girth tag or tag 1 keeps the value as a girth. Any other tag treats it as a
		// diameter and multiplies it by 3.1415f, so 1.2 gives about 3.7698, which is formatted as
		// 3.770 and stored as 3.77.
		if(IStringUtil.isNullOrEmpty(girthTag)){//默认胸围
			double g = Double.parseDouble(df.format(Double.parseDouble(girth)));
			tree.setGirth(g);
		}else if(Integer.parseInt(girthTag)==1){//勾选胸围
			double g = Double.parseDouble(df.format(Double.parseDouble(girth)));
			tree.setGirth(g);
		}else{//勾选胸径，换算为胸围
			double g = Double.parseDouble(df.format(Double.parseDouble(girth)*3.1415f));
			tree.setGirth(g);
		}
		
		String trueAge=getTextContent(R.id.true_age_edit);
		if(!IStringUtil.isNullOrEmpty(trueAge)){
			tree.setTrueAge(Integer.parseInt(trueAge));
		}
		String guessAge=getTextContent(R.id.guess_age_edit);
		if(!IStringUtil.isNullOrEmpty(guessAge)){
			tree.setGuessAge(Integer.parseInt(guessAge));
		}
		// The grade tag may come from the age watchers or from a manual pick, and it is stored
		// only when set.
		String grade=getTag(R.id.grade_txt);
		if(!IStringUtil.isNullOrEmpty(grade)){
			tree.setGrade(Integer.parseInt(grade));
		}
		tree.setPlantTime(getTextContent(R.id.plant_time_txt));
		tree.setPlanter(getTextContent(R.id.planter_edit));
		if(!IStringUtil.isNullOrEmpty(plantType)){
			tree.setPlantType(Integer.parseInt(plantType));
		}
		// Height and both crown widths were checked as non-empty above and are parsed here as
		// doubles.
		tree.setHeight(Double.parseDouble(height));
		// The average crown field is parsed without an empty check. It relies on the crown
		// listeners having filled it; altitude is stored only when present.
		tree.setGrownPj(Double.parseDouble(getTextContent(R.id.grown_pj_edit)));
		tree.setGrownDx(Double.parseDouble(grownDx));
		tree.setGrownNb(Double.parseDouble(grownNb));
		String altitude=getTextContent(R.id.altitude_edit);
		if(!IStringUtil.isNullOrEmpty(altitude)){
			tree.setAltitude(Double.parseDouble(altitude));
		}
		
		
		String slopeAspect=getTag(R.id.slope_aspect_txt);
		if(!IStringUtil.isNullOrEmpty(slopeAspect)){
			tree.setSlopeAspect(Integer.parseInt(slopeAspect));
		}
		String slopeDegree=getTag(R.id.slope_degree_txt);
		if(!IStringUtil.isNullOrEmpty(slopeDegree)){
			tree.setSlopeDegree(Integer.parseInt(slopeDegree));
		}
		String slopePosition=getTag(R.id.slope_position_txt);
		if(!IStringUtil.isNullOrEmpty(slopePosition)){
			tree.setSlopePosition(Integer.parseInt(slopePosition));
		}
		// A blank soil name is stored as an empty string rather than left unset.
		String soilName=getTextContent(R.id.soil_name_edit);
		if(!IStringUtil.isNullOrEmpty(soilName)){
			tree.setSoilName(soilName);
		}else{
			tree.setSoilName("");
		}
		if(!IStringUtil.isNullOrEmpty(soilDegree)){
			tree.setSoilDegree(Integer.parseInt(soilDegree));
		}
		// These three tags were checked as non-empty above, so they are parsed here without a
		// guard.
		tree.setGrowState(Integer.parseInt(growState));
		tree.setGrowEnv(Integer.parseInt(growEnv));
		tree.setGrowEnvDepict(getTextContent(R.id.grow_env_depict_edit));
		tree.setNowState(Integer.parseInt(nowState));
		tree.setDepict(depict);
		tree.setManageCompany(manageCompany);
		tree.setManager(manager);
		tree.setFeatureDepict(getTextContent(R.id.feature_depict_edit));
		tree.setAppraisalDepict(getTextContent(R.id.appraisal_depict_edit));
		
		if(IStringUtil.isNullOrEmpty(nowStateLand)){
			nowStateLand="";
		}
		tree.setNowStateLand(nowStateLand);
		if(IStringUtil.isNullOrEmpty(nowStateGuard)){
			nowStateGuard="";
		}
		tree.setNowStateGuard(nowStateGuard);
		// The tree code is the Chinese-name picker's tag, the code of the chosen name.
		tree.setTreeCode(mKeShuZhongView_zhong.getTag().toString());
		tree.setDcUsers(users);
		tree.setUserId(loginUser.getUserId());
		tree.setTreeType(Integer.parseInt(treeType));
		tree.setOldSn(getTextContent(R.id.old_card_no_edit));
		tree.setAddTime(getTextContent(R.id.add_time_txt));
		
		
		// Every tile's tag_first path becomes a TreeMedia file in layout order; with no tiles, the
		// media list is left unset.
		int mediaSize= mMediaLayout.getChildCount();
		if(mediaSize>0){
			List<TreeMedia> mediaList=new ArrayList<TreeMedia>();
			for (int i = 0; i < mediaSize; i++) {
				String path=mMediaLayout.getChildAt(i).getTag(R.id.tag_first).toString();
				TreeMedia media=new TreeMedia();
				media.setFile(new File(path));
				mediaList.add(media);
			}
			tree.setMediaList(mediaList);
		}
		
		AppDialog d=new AppDialog(this);
		// The confirmation dialog returns two flags that are stored on the tree before the
		// save-or-upload choice, so both paths carry them.
		d.createConfirmAddOldTreeDialog(this, "古树鉴定", chineseName, new AppDialog.OnAdOldTreeListener() {
			
			@Override
			public void onAddAffirm(int is_need_determine,int is_need_species) {
				tree.setIs_need_determine(is_need_determine);
                tree.setIs_need_species(is_need_species);

                uploadOrSave(tree);
			}
			
		});
		d.show();
		
	}
	
	/**
	 * 本地保存或上传至云端
	 *
	 * @param tree
	 */
    private void uploadOrSave(final Tree tree) {
        // The left button inserts the tree through the local tree DAO, raises the app-wide refresh
        // flag and closes the screen. The right button shows progress and calls the service with
        // this activity as listener, and the progress dialog is later closed in serviceSuccess or
        // serviceFailure.
        AppDialog appDialog = new AppDialog(this);
        appDialog.createConfirmDialog(AddTreeActivity.this
                , "选择操作", "选择保存本地或上传云端", "保存本地", "上传云端", new AppDialog.OnConfirmButtonDialogListener() {
                    @Override
                    public void onLeftButtonClick() {
                        //保存本地
                        OldTreeController.getInstance().getDaoManager().getTreeDao().insertTreeToLocal(tree);
                        showToast("保存本地成功！");
                        // The static refresh flag is raised only on the local path; upload
                        // completion does not set it.
                        OldTreeApliction.refresh=true;
                        finish();
                    }

                    @Override
                    public void onRightButtonClick() {
                        if (tree != null) {
                            showProgressDialog("正在上传云端...");
                            OldTreeController.getInstance().getServiceManager().getMyService().addTree(tree, AddTreeActivity.this);
                        }
                    }

                });
        appDialog.show();
    }
	
	/**
	 * 获取TextView内容
	 * 
	 * @param id
	 * @return
	 */
	private String getTextContent(int id) {
		// Reads the displayed text, so a field blanked by setText's String branch reads back as
		// empty.
		return ((TextView) findViewById(id)).getText().toString();
	}
	
	/**
	 * 获取View的Tag
	 * 
	 * @param id
	 * @return
	 */
	private String getTag(int id) {
		// Returns the tag cast to String, which is null for any view no picker has set.
		return (String)findViewById(id).getTag();
	}
	
	/**
	 * Writes the display text and the code tag together for Area, KeyValue and TreeCode. For any
	 * String it only blanks the text and keeps the previous tag, and any other type changes
	 * nothing.
	 */
	private <T> void setText(int id,T t) {
		TextView txtView=(TextView)findViewById(id);
		if(t instanceof Area){
			Area area=(Area)t;
			txtView.setText(area.getName());
			txtView.setTag(area.getCode());
		}else if(t instanceof Tree.KeyValue){
			Tree.KeyValue keyValue=(Tree.KeyValue)t;
			txtView.setText(keyValue.value);
			txtView.setTag(keyValue.key);
		}else if(t instanceof TreeCode){
			TreeCode treeCode=(TreeCode)t;
			txtView.setText(treeCode.getName());
			txtView.setTag(treeCode.getCode());
		}else if(t instanceof String){
			txtView.setText("");
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes with a non-zero error code are ignored, so the client keeps trying at its
		// interval.
		if(location!=null&&location.getErrorCode()==0){
			double latitude=location.getLatitude();//纬度
			double longitude=location.getLongitude();//经度
			double altitude=location.getAltitude();//高度
			
			String province = location.getProvince();//省名
			String city=location.getCity();//城市名
			String country=location.getCountry();//国家
			String address=location.getAddress();//地址
			// Removes the province, city and country names from the reverse-geocoded address,
			// leaving the shorter local part for the address field.
			if(!IStringUtil.isNullOrEmpty(province)){
				if(address.contains(province)){
					address=address.replace(province, "");
				}
			}
			if(!IStringUtil.isNullOrEmpty(city)){
				if(address.contains(city)){
					address=address.replace(city, "");
				}
			}
			if(!IStringUtil.isNullOrEmpty(country)){
				if(address.contains(country)){
					address=address.replace(country, "");
				}
			}
			
			// Location stops before the fields are written, and this fix overwrites whatever the
			// fields held.
			stopLocation();
			
			setEditTxt(R.id.address_edit, address);
			setEditTxt(R.id.longitude_edit, longitude+"");
			setEditTxt(R.id.latitude_edit, latitude+"");
			// Coordinates and altitude are written as plain double strings, which saveTree later
			// parses back.
			setEditTxt(R.id.altitude_edit, altitude+"");
		}
	}
	
	private void setEditTxt(int id,String txt){
		EditText edit=(EditText)findViewById(id);
		edit.setText(txt);
	}
	
	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
		
	}
	
	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		// Only action 3006 is handled: the progress dialog opened by the upload path is closed and
		// the screen finishes, while other action types are ignored.
		switch (actionType) {
		case 3006://添加古树
			dismissProgressDialog();
			showToast("添加古树成功！");
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		// On failure of the same action, the progress dialog closes and the form stays open with
		// all entered data, so the user can try again or save locally.
		switch (actionType) {
		case 3006://添加古树
			dismissProgressDialog();
			showToast("添加古树失败！");
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results are forwarded to the latest media dialog when one exists.
		super.onActivityResult(requestCode, resultCode, data);
		if(mediaChooseDialog!=null){
			mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops and destroys the location client and clears the field, so a client that never got
		// a fix does not keep running after the screen closes.
		if(locationClient!=null){
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient=null;
		}
	}
}
