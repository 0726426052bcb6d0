/*
 * Collects a survey record for a group of old trees through one form, then either stores it
 * locally or uploads it. The administrative fields are pre-filled from the logged-in user's area
 * code, and the remaining lower levels are picked through cascading dialogs that keep each chosen
 * area code in the view's tag. The location buttons set getLngLatType and restart the AMap client,
 * and onLocationChanged writes the next successful fix into the matching fields and stops the
 * client. Picked photos and videos become child views of mMediaLayout that carry their type and
 * path in view tags, which saveTreeGroup reads back. saveTreeGroup validates the fields in a fixed
 * order, builds a TreeGroup and offers local save or upload, and the upload result comes back
 * through the ServiceListener callbacks.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol;
import com.amap.api.location.AMapLocationListener;
import com.mellazo.oldtree.common.view.date.DateTimePickerDialog;
import com.mellazo.oldtree.common.view.date.DateTimePickerDialog.DateTimePickerListener;
import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.IKeyboardUtils;
import com.framework.common.utils.IStringUtil;
import com.framework.common.utils.IToastUtil;
import com.framework.common.view.MediaChooseDialog;
import com.framework.common.view.MediaChooseDialog.MediaChooseListener;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Media;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.Tree.KeyValue;
import com.mellazo.oldtree.common.bean.TreeCode;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.Utils;
import com.mellazo.oldtree.common.view.AppDialog;
import com.mellazo.oldtree.common.view.AppDialog.OnConfirmButtonDialogListener;
import com.mellazo.oldtree.common.view.AppDialog.OnSelectButtonDialogListener;
import com.mellazo.oldtree.common.view.AppDialog.OnSelectMoreButtonDialogListener;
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

/**
 * 古树群普查上传
 *
 */
public class AddTreeGroupActivity extends BaseActivity implements AMapLocationListener, ServiceListener {
	/**
	 * Values for getLngLatType. Each one names the edit fields that the next successful fix fills
	 * in onLocationChanged, and the field is set back to 0 once that fix is used.
	 */
	private static final int GET_BORDER_EAST_LNG_LAT=1;
	private static final int GET_BORDER_SOUTH_LNG_LAT=2;
	private static final int GET_BORDER_WEST_LNG_LAT=3;
	private static final int GET_BORDER_NORTH_LNG_LAT=4;
	private static final int GET_ALTITUDE_MIN_LNG_LAT=5;
	private static final int GET_ALTITUDE_MAX_LNG_LAT=6;
	
	/**
	 * 0代表不获取，其他获取
	 */
	private int getLngLatType;
 	/**
 	 * Created in initLocation and released in onDestroy. Every location button calls startLocation
 	 * on this same client.
 	 */
 	private AMapLocationClient locationClient;
	/**
	 * Built lazily and reused, so earlier selections stay ticked until the clear button sets the
	 * field back to null.
	 */
	AppDialog treeTypeDialog;
	AppDialog guardTreeTypeDialog;
	private DateTimePickerDialog addTimeDialog;
	private AppDialog groundTypeDialog;
	private MediaChooseDialog mediaChooseDialog;
	/**
	 * Holds one child view per attached photo or video. The children's tags are the only record of
	 * the attachments, and saveTreeGroup and the image viewer both read them from here.
	 */
	private LinearLayout mMediaLayout;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_add_treegroup_layout);
	}

	@Override
	public void findView() {
		((TextView) findViewById(R.id.title_txt)).setText("添加古树群");
		// The back image and the save button share onClick with every other control. Their cases
		// call finish and saveTreeGroup.
		findViewById(R.id.left_img).setOnClickListener(this);
		TextView mRightBtn=(TextView) findViewById(R.id.right_btn);
		mRightBtn.setVisibility(View.VISIBLE);
		mRightBtn.setText("保存");
		mRightBtn.setOnClickListener(this);
		
		//行政归属
		loadAreaCode();

		findViewById(R.id.border_east_lng_btn).setOnClickListener(this);
		findViewById(R.id.border_south_lng_btn).setOnClickListener(this);
		findViewById(R.id.border_west_lng_btn).setOnClickListener(this);
		findViewById(R.id.border_north_lng_btn).setOnClickListener(this);
		findViewById(R.id.altitude_min_btn).setOnClickListener(this);
		findViewById(R.id.altitude_max_btn).setOnClickListener(this);
		findViewById(R.id.tree_type_select).setOnClickListener(this);
		findViewById(R.id.slope_aspect_txt).setOnClickListener(this);
		findViewById(R.id.slope_degree_txt).setOnClickListener(this);
		findViewById(R.id.slope_position_txt).setOnClickListener(this);
		findViewById(R.id.guard_select).setOnClickListener(this);
		findViewById(R.id.add_time_txt).setOnClickListener(this);
		findViewById(R.id.ground_type_txt).setOnClickListener(this);
		findViewById(R.id.tree_type_txt).setOnClickListener(this);
		findViewById(R.id.girth_select).setOnClickListener(this);
		findViewById(R.id.btn_media).setOnClickListener(this);
		mMediaLayout=(LinearLayout)findViewById(R.id.media_layout);
		
		//默认调查人
		setEditTxt(R.id.dc_users_edit, OldTreeController.getInstance().getLoginUser().getRealName());
	}
	
	/**
	 * Builds the multi-select dialog for protected species and writes the result to guard_edit.
	 * The dialog is kept in the field, so reopening it shows the earlier ticks.
	 */
	private void createDialog1(){
		final List<TreeCode> treeTypeList=controller.getCacheManager().getTreeTypeList();
		guardTreeTypeDialog=new AppDialog(this);
		guardTreeTypeDialog.createSelectMoreItemDialog(this, "选择保护树种", new ArrayList<>(), treeTypeList,true, new OnSelectMoreButtonDialogListener(){
			@Override
			public void onItemSelectMoreClick(List<Integer> indexList) {
				StringBuffer buf=new StringBuffer();
				OldTreeDbHelper oldTreeDbHelper=controller.getOldTreeDbHelper();
				for(int i=0;i<indexList.size();i++){
					TreeCode treeCode=treeTypeList.get(indexList.get(i));
					// For each picked code, the values from queryKeName and queryShuName are
					// joined with the name as "ke|shu|name". Entries are separated by ';', so two
					// picks give "K1|S1|N1;K2|S2|N2".
					String ke=oldTreeDbHelper.queryKeName(treeCode.getCode());
					String shu=oldTreeDbHelper.queryShuName(treeCode.getCode());
					buf.append(ke).append("|");
					buf.append(shu).append("|");
					buf.append(treeCode.getName());
					if(i!=indexList.size()-1){
						buf.append(";");
					}
				}
				setEditTxt(R.id.guard_edit, buf.toString());
			}
		},new OnClickListener(){
			@Override
			public void onClick(View v) {
				guardTreeTypeDialog.dismiss();
				guardTreeTypeDialog=null;
				setEditTxt(R.id.guard_edit, "");
			}
		});
	}
	
	/**
	 * Same flow as createDialog1, but the joined text goes to the tree_type_txt TextView through
	 * setText's String branch and no tag is set.
	 */
	private void createDialog2(){
		final List<TreeCode> treeTypeList1=controller.getCacheManager().getTreeTypeList();
		treeTypeDialog=new AppDialog(this);
		treeTypeDialog.createSelectMoreItemDialog(this, "选择主要树种", new ArrayList<>(), treeTypeList1,true, new OnSelectMoreButtonDialogListener(){
			@Override
			public void onItemSelectMoreClick(List<Integer> indexList) {
				StringBuffer buf=new StringBuffer();
				OldTreeDbHelper oldTreeDbHelper=controller.getOldTreeDbHelper();
				for(int i=0;i<indexList.size();i++){
					TreeCode treeCode=treeTypeList1.get(indexList.get(i));
					String ke=oldTreeDbHelper.queryKeName(treeCode.getCode());
					String shu=oldTreeDbHelper.queryShuName(treeCode.getCode());
					buf.append(ke).append("|");
					buf.append(shu).append("|");
					buf.append(treeCode.getName());
					if(i!=indexList.size()-1){
						buf.append(";");
					}
				}
				setText(R.id.tree_type_txt, buf.toString());
			}
		},new OnClickListener(){
			@Override
			public void onClick(View v) {
				treeTypeDialog.dismiss();
				setText(R.id.tree_type_txt, "");
				treeTypeDialog=null;
			}
		});
	}
	
	/**
	 * 加载行政归属
	 */
	private void loadAreaCode(){
		// The code's length and trailing zeros decide its level. Levels at or above the user's own
		// are filled and left without click listeners, so the user can only pick areas below their
		// own.
		OldTreeDbHelper oldTreeDbHelper=controller.getOldTreeDbHelper();
		String areaCode=controller.getLoginUser().getAreaCode();
		
		// A 6-digit code ending in "0000" fills nothing and opens all four pickers. One ending in
		// "00" fills the city. Any other 6-digit code fills both city and county.
		if(areaCode.length() == 6) {
			// 是省
			if(areaCode.endsWith("0000")) {
				findViewById(R.id.shi_txt).setOnClickListener(this);
				findViewById(R.id.xian_txt).setOnClickListener(this);
				findViewById(R.id.xiang_txt).setOnClickListener(this);
				findViewById(R.id.cun_txt).setOnClickListener(this);
				
			}
			// 是市
			else if(areaCode.endsWith("00")) {
				String shi=oldTreeDbHelper.queryAreaName(areaCode);
				setText(R.id.shi_txt, new Area(areaCode, shi));
				
				findViewById(R.id.xian_txt).setOnClickListener(this);
				findViewById(R.id.xiang_txt).setOnClickListener(this);
				findViewById(R.id.cun_txt).setOnClickListener(this);
			}
			// 是县
			else {
				// The city code is derived as the first four digits plus "00", so the county
				// 123456 gives the city 123400.
				String shi=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 4)+"00");
				String xian=oldTreeDbHelper.queryAreaName(areaCode);
				
				setText(R.id.shi_txt, new Area(areaCode.substring(0, 4)+"00", shi));
				setText(R.id.xian_txt, new Area(areaCode, xian));
				findViewById(R.id.xiang_txt).setOnClickListener(this);
				findViewById(R.id.cun_txt).setOnClickListener(this);
			}
			
		}
		else if(areaCode.length() == 9) {
			// 是乡镇
			String shi=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 4)+"00");
			String xian=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 6));
			String xiang=oldTreeDbHelper.queryAreaName(areaCode);
			
			// For a 9-digit code such as 123456789, the city is 123400, the county 123456 and the
			// town the full code. Only the village stays selectable.
			setText(R.id.shi_txt, new Area(areaCode.substring(0, 4)+"00", shi));
			setText(R.id.xian_txt, new Area(areaCode.substring(0, 6), xian));
			setText(R.id.xiang_txt, new Area(areaCode, xiang));
			findViewById(R.id.cun_txt).setOnClickListener(this);
		}
		else if(areaCode.length()==12) {
			// A 12-digit code fills all four levels, so no area field gets a listener. Any other
			// length fills nothing and registers no area listeners at all.
			String shi=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 4)+"00");
			String xian=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 6));
			String xiang=oldTreeDbHelper.queryAreaName(areaCode.substring(0, 9));
			String cun=oldTreeDbHelper.queryAreaName(areaCode);
			
			setText(R.id.shi_txt, new Area(areaCode.substring(0, 4)+"00", shi));
			setText(R.id.xian_txt, new Area(areaCode.substring(0, 6), xian));
			setText(R.id.xiang_txt, new Area(areaCode.substring(0, 9), xiang));
			setText(R.id.cun_txt, new Area(areaCode, cun));
		}
		
		//4419、4420开头的市下没有县，不显示县
		if(areaCode.startsWith("4420") || areaCode.startsWith("4419")) {
			// Only the text is cleared here. A code already stored in the view's tag stays there.
			setTxtContent(R.id.xian_txt, "");
		}
		
	}
	
	/**
	 * Plain text setter for any TextView. It leaves the view's tag untouched.
	 */
	private void setTxtContent(int id,String txt){
		TextView textView=(TextView)findViewById(id);
		textView.setText(txt);
	}

	@Override
	public void initData() {
		TextView mAddTime=(TextView) findViewById(R.id.add_time_txt);
		// Defaults the survey date to today. The date picker replaces it later with a zero-padded
		// "year-month-day" string.
		mAddTime.setText(IDateFormatUtil.parse(IDateFormatUtil.yMdFormat, new Date()));
		// Starts continuous location at once with getLngLatType at 0, so this first fix can fill
		// only the address field.
		initLocation();
	}
	
	private void initLocation(){
		locationClient=new AMapLocationClient(getApplicationContext());
		locationClient.setLocationOption(getDefaultOption());
		locationClient.setLocationListener(this);
		startLocation();
	}
	
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
		mOption.setGpsFirst(false);// 不设置gps优先
		mOption.setHttpTimeOut(30000);// 网络请求超时时间30秒
		mOption.setInterval(5000);// 定位间隔5秒
		mOption.setNeedAddress(true);// 返回逆地理地址信息
		mOption.setOnceLocation(false);// 持续定位
		mOption.setOnceLocationLatest(false);// 不等待wifi刷新
		// This setter is static and is called on the class, so it applies to the client class as a
		// whole rather than to mOption.
		AMapLocationClientOption.setLocationProtocol(AMapLocationProtocol.HTTP);// 网络请求协议为HTTP
		mOption.setSensorEnable(false);// 不使用传感器
		mOption.setWifiScan(true); // 开启wifi扫描
		mOption.setLocationCacheEnable(true); // 使用缓存定位
		return mOption;
	}

	private void startLocation() {
		// 启动定位
		locationClient.startLocation();
	}
	
	private void stopLocation() {
		// 停止定位
		locationClient.stopLocation();
	}

	@Override
	public void onClick(View v) {
		// Each case stands alone. Cases that return early leave the form unchanged after showing a
		// toast.
		switch (v.getId()) {
		case R.id.btn_media:
			// A new media dialog is made on every tap and kept in the field so that
			// onActivityResult can pass results to the most recent one.
			mediaChooseDialog=new MediaChooseDialog(this,new MediaChooseListener() {
				@Override
				public void chooseMedia(String path, int type) {
					// An empty or null path means nothing was chosen, so no view is added.
					if(IStringUtil.isNullOrEmpty(path)) return;
					addMedia(path, type);
				}
			});
			mediaChooseDialog.show();
			break;
		case R.id.add_time_txt:
			IKeyboardUtils.closeKeybord(this);
			// The date dialog is made once and reused. Its listener checks the picked day against
			// today before writing it.
			if(addTimeDialog==null){
				addTimeDialog=new DateTimePickerDialog(this, new DateTimePickerListener(){
					@Override
					public void dateTimePicker(int year, int month, int day,
							int hour, int min) {
						Calendar calendar=Calendar.getInstance();
						int nowYear=calendar.get(Calendar.YEAR);
						// Calendar.MONTH counts from 0, so adding 1 puts it on the same scale as
						// the picker's month before the comparison.
						int nowMonth=calendar.get(Calendar.MONTH)+1;
						int nowDay=calendar.get(Calendar.DAY_OF_MONTH);
						
						// The fields are compared as year, then month, then day. If today is the
						// 10th, picking the 11th of the same month is refused, while the 9th is
						// accepted. The hour and minute are ignored.
						if(year>nowYear || (year == nowYear && month > nowMonth) || (year == nowYear && month == nowMonth && day > nowDay)){
							//时间选择大于当前时间给予提示
							showToast("调查时间不能大于当前时间！");
						}
						else{
							String time=IStringUtil.intToDoubleStr(year)+"-"
									+IStringUtil.intToDoubleStr(month)+"-"
									+IStringUtil.intToDoubleStr(day);
							
							((TextView)findViewById(R.id.add_time_txt)).setText(time);
						}
					}
				});
			}
			addTimeDialog.show();
			break;
		case R.id.shi_txt:// 点击了 市
		{
			LoginUser loginUser=OldTreeController.getInstance().getLoginUser();
			AppDialog dialog=new AppDialog(this);
			final OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
			//当前市
			final List<Area> list=dbHelper.queryCityList(loginUser.getAreaCode());
			dialog.createSelectItemDialog(this, "选择市", list, new OnSelectButtonDialogListener(){
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.shi_txt,list.get(selectIndex));
					setText(R.id.xian_txt, "");
					setText(R.id.xiang_txt, "");
					setText(R.id.cun_txt, "");
				}
			});
			dialog.show();
		}	
			break;
		case R.id.xian_txt:// 点击了 县
		{
			// The county list needs a city code, so an empty city text stops here.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.shi_txt))){
				showToast("请选择市！");
				return;
			}
			
			AppDialog dialog=new AppDialog(this);
			
			final OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
			// 选择的市
			String code=(String)findViewById(R.id.shi_txt).getTag();
			//根据当前的市查找下面的县
			final List<Area> list=dbHelper.getCountyList(code);
			
			// For a city code starting with "4419", the list is emptied, so the dialog offers no
			// counties.
			if(code.startsWith("4419")) {
				list.clear();
			}
			
			dialog.createSelectItemDialog(this, "选择县", list, new OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.xian_txt, list.get(selectIndex));
					setText(R.id.xiang_txt, "");
					setText(R.id.cun_txt, "");
				}
			});
			dialog.show();
		}
			break;
		case R.id.xiang_txt:// 点击了 乡镇
			{
			
			boolean next = false;
			
			// When the city tag contains "442000" or "441900", it is copied into the county tag.
			// The town lookup below then runs on the city code and skips the county check.
			if(!IStringUtil.isNullOrEmpty(getTextContent(R.id.shi_txt))) {
				String x = getTag(R.id.shi_txt);
				if(!IStringUtil.isNullOrEmpty(x)) {
					if(x.contains("442000")) {
						next = true;
						findViewById(R.id.xian_txt).setTag(x);
					}
					else if(x.contains("441900")) {
						next = true;
						findViewById(R.id.xian_txt).setTag(x);
					}
				}
			}
			
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.xian_txt)) && !next){
				showToast("请选择县！");
				return;
			}
			
			AppDialog dialog=new AppDialog(this);
			final OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
			
			// Towns are looked up by the county tag, which may be the city code copied in above.
			final List<Area> list=dbHelper.getTownList(getTag(R.id.xian_txt));
			dialog.createSelectItemDialog(this, "选择乡镇", list, new OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.xiang_txt, list.get(selectIndex));
					setText(R.id.cun_txt, "");
				}
			});
			dialog.show();
			}
			break;
		case R.id.cun_txt:// 点击了 村
			{

			// Villages need a chosen town. The village's tag later becomes the area code saved
			// with the record.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.xiang_txt))){
				showToast("请选择乡镇！");
				return;
			}
			
			AppDialog dialog=new AppDialog(this);
			final OldTreeDbHelper dbHelper=OldTreeController.getInstance().getOldTreeDbHelper();
			final List<Area> list=dbHelper.getVillageList(getTag(R.id.xiang_txt));
			dialog.createSelectItemDialog(this, "选择村", list, new OnSelectButtonDialogListener() {
				
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.cun_txt, list.get(selectIndex));
				}
			});
			dialog.show();
		}
			break;
		case R.id.girth_select:
			AppDialog dialog=new AppDialog(this);
			// The chosen item's tag stays on girth_txt. saveTreeGroup reads it to decide whether
			// girth_edit holds a diameter or a circumference.
			dialog.createSelectItemDialog(this, "选择胸径、胸围", Tree.girthPjList, new OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.girth_txt, Tree.girthPjList.get(selectIndex));
				}
			});
			dialog.show();
			break;
		case R.id.slope_aspect_txt:
			dialog=new AppDialog(this);
			// saveTreeGroup reads the tag that setText stores for the chosen item, not its text,
			// and parses it as an integer. The same holds for slope degree and slope position.
			dialog.createSelectItemDialog(this, "选择坡向", TreeGroup.slopeAspectList, new OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.slope_aspect_txt, TreeGroup.slopeAspectList.get(selectIndex));
				}
			});
			dialog.show();
			break;
		case R.id.slope_degree_txt:
			dialog=new AppDialog(this);
			dialog.createSelectItemDialog(this, "选择坡度", TreeGroup.slopeDegreeList, new OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.slope_degree_txt, TreeGroup.slopeDegreeList.get(selectIndex));
				}
			});
			dialog.show();
			break;
		case R.id.slope_position_txt:
			dialog=new AppDialog(this);
			dialog.createSelectItemDialog(this, "选择坡位", TreeGroup.slopePositionList, new OnSelectButtonDialogListener() {
				@Override
				public void onItemSelectClick(int selectIndex) {
					setText(R.id.slope_position_txt, TreeGroup.slopePositionList.get(selectIndex));
				}
			});
			dialog.show();
			break;
		case R.id.border_east_lng_btn://获取最东经度位置经纬度
			// Sets the pending target before starting location, so the next successful fix fills
			// the east longitude and latitude. The other border and altitude buttons work the same
			// way.
			getLngLatType=GET_BORDER_EAST_LNG_LAT;
			startLocation();
			break;
		case R.id.border_south_lng_btn://获取最南经度位置经纬度
			getLngLatType=GET_BORDER_SOUTH_LNG_LAT;
			startLocation();
			break;
		case R.id.border_west_lng_btn://获取最西经度位置经纬度
			getLngLatType=GET_BORDER_WEST_LNG_LAT;
			startLocation();
			break;
		case R.id.border_north_lng_btn://获取最北经度位置经纬度
			getLngLatType=GET_BORDER_NORTH_LNG_LAT;
			startLocation();
			break;
		case R.id.tree_type_select://主要选择树种
			// The main species dialog is built on first use or after its clear button dropped it.
			if(treeTypeDialog==null){
				createDialog2();
			}
			treeTypeDialog.show();
			break;
		case R.id.altitude_min_btn:
			getLngLatType=GET_ALTITUDE_MIN_LNG_LAT;
			startLocation();
			break;
		case R.id.altitude_max_btn:
			getLngLatType=GET_ALTITUDE_MAX_LNG_LAT;
			startLocation();
			break;
		case R.id.ground_type_txt://选择地被种类
			// Made only once and has no clear button, so its ticks persist for the life of the
			// screen.
			if(groundTypeDialog==null){
				groundTypeDialog=new AppDialog(this);
				groundTypeDialog.createSelectMoreItemDialog(this, "选择地被种类", new ArrayList<>(), TreeGroup.groundTypeList,new OnSelectMoreButtonDialogListener() {
					@Override
					public void onItemSelectMoreClick(List<Integer> indexList) {
						StringBuffer buf=new StringBuffer();
						for(int i=0;i<indexList.size();i++){
							// The selected items' value fields are joined with '|', so ticking the
							// first and third items gives "v1|v3".
							buf.append(TreeGroup.groundTypeList.get(indexList.get(i)).value);
							if(i!=indexList.size()-1){
								buf.append("|");
							}
						}
						setText(R.id.ground_type_txt, buf.toString());
					}
				});
			}
			groundTypeDialog.show();
			break;
		case R.id.guard_select:
			if(guardTreeTypeDialog==null){
				createDialog1();
			}
			guardTreeTypeDialog.show();
			break;
		case R.id.left_img:
			finish();
			break;
		case R.id.right_btn:
			saveTreeGroup();
			break;
		default:
			break;
		}
	}
	/**
	 * 添加到界面中
	 * @param path
	 * @param type
	 */
	private void addMedia(final String path,int type){
		// Inflated without attaching, so that the tags and listeners are set before addView puts
		// it into the layout.
		final View view=mInflater.inflate(R.layout.adapter_media_item, mMediaLayout, false);
		// tag_second holds the media type. Both the click handler below and the image viewer list
		// filter on it.
		view.setTag(R.id.tag_second, type);
		ImageView imageView=(ImageView)view.findViewById(R.id.photo_iv);
		// For types 5001 and 5002, the path returned by checkImgSize is kept in tag_first. That
		// stored path is what saveTreeGroup uploads and what the viewer shows.
		if(type==5001 || type==5002){
			imageView.setVisibility(View.VISIBLE);
			String imgPath=IImageUtil.checkImgSize(path, imageView);
			view.setTag(R.id.tag_first, imgPath);
		}else if(type==5004){
			// 视频路径格式：缩略图路径;视频路径
			String[] pathAry=path.split(";");
			// For type 5004, the part before ';' is loaded as the thumbnail, and the part after it
			// is kept in tag_first as the file to save.
			imageView.setVisibility(View.VISIBLE);
			IImageUtil.checkImgSize(pathAry[0], imageView);
			view.setTag(R.id.tag_first, pathAry[1]);
			view.findViewById(R.id.video_start_img).setVisibility(View.VISIBLE);
		}
		// Removing the child view is enough to drop the attachment, because saveTreeGroup reads
		// only the layout's current children.
		Button button=(Button)view.findViewById(R.id.btn_delete);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMediaLayout.removeView(view);
			}
		});
		mMediaLayout.addView(view);
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is read from the tag at click time. Type 5004 opens the player with
				// both parts of the original path.
				int type=(Integer)view.getTag(R.id.tag_second);
				if(type==5004){
					String[] pathAry=path.split(";");
					VideoPlayActivity.startActivity(AddTreeGroupActivity.this,pathAry[0], pathAry[1]);
				}else{
					List<Media> dialogMediaList=new ArrayList<Media>();
					// Builds the viewer list from image children only, and locates the clicked one
					// by matching tag_first. With children [image A, video, image B], clicking B
					// gives the list [A, B] and index 1. If two images share a path, the last
					// match wins.
					int mediaSize=mMediaLayout.getChildCount();
					if(mediaSize>0){
						int index=0;
						for(int i=0;i<mediaSize;i++){
							View vi=mMediaLayout.getChildAt(i);
							int t=(Integer)vi.getTag(R.id.tag_second);
							if(t!=5001 && t!=5002){
								continue;
							}
							String path=vi.getTag(R.id.tag_first).toString();
							if(path.equals(view.getTag(R.id.tag_first).toString())){
								index=dialogMediaList.size();
							}
							Media m=new Media();
							m.setLocalPath(path);
							dialogMediaList.add(m);
						}
						PhotoViewDialog dialog=new PhotoViewDialog(AddTreeGroupActivity.this, dialogMediaList, index);
						dialog.setShowBottomLayout(false);
						dialog.show();
					}
				}
			}
		});
	}
	
	/**
	 * Dispatches on the runtime type of t. Area, KeyValue and TreeCode set both the text and the
	 * tag to their code. Any other type changes nothing.
	 */
	private <T> void setText(int id,T t){
		TextView txtView=(TextView)findViewById(id);
		if(t instanceof Area){
			Area area=(Area)t;
			txtView.setText(area.getName());
			txtView.setTag(area.getCode());
		}
		else if(t instanceof KeyValue) {
			KeyValue keyValue=(KeyValue)t;
			txtView.setText(keyValue.value);
			txtView.setTag(keyValue.key);
		}
		else if(t instanceof TreeCode){
			TreeCode treeCode=(TreeCode)t;
			txtView.setText(treeCode.getName());
			txtView.setTag(treeCode.getCode());
		}
		else if(t instanceof String){
			txtView.setText((String)t);
		}
	}
	
	private String getTextContent(int id){
		return ((TextView)findViewById(id)).getText().toString();
	}
	
	/**
	 * Returns null when no tag was ever set, for example a slope field that was never chosen.
	 */
	private String getTag(int id) {
		return (String) findViewById(id).getTag();
	}
	
	/**
	 * 保存古树群普查资料
	 */
	private void saveTreeGroup(){
		// The village tag becomes the record's area code. Both the tag and the text are checked,
		// because clearing a level with "" leaves its old tag behind.
		String xian=(String)findViewById(R.id.cun_txt).getTag();
		if(IStringUtil.isNullOrEmpty(xian) || IStringUtil.isNullOrEmpty(getTextContent(R.id.cun_txt))){
			showToast("请选择行政村！");
			return;
		}
		//树种地址
		String address = getTextContent(R.id.address_edit);
		// Checks run in a fixed order and stop at the first failure, so the user sees one toast at
		// a time.
		if(IStringUtil.isNullOrEmpty(address)){
			showToast("请输入小地名！");
			return;
		}
		
		String treeType=getTextContent(R.id.tree_type_txt);
		if(IStringUtil.isNullOrEmpty(treeType)){
			showToast("请输入树种类型！");
			return;
		}
		
		//面积
		String area=getTextContent(R.id.area_edit);
		if(IStringUtil.isNullOrEmpty(area)){
			showToast("请输入面积！");
			return;
		}
		
		//古树株数
		String counts=getTextContent(R.id.counts_edit);
		if(IStringUtil.isNullOrEmpty(counts)){
			showToast("请输入古树株数！");
			return;
		}
		
		//平均高度
		String height=getTextContent(R.id.height_edit);
		if(IStringUtil.isNullOrEmpty(height)){
			showToast("请输入平均高度！");
			return;
		}
		
		//平均胸径
		String girth=getTextContent(R.id.girth_edit);
		if(IStringUtil.isNullOrEmpty(girth)){
			showToast("请输入平均胸径！");
			return;
		}
		
		//平均树龄
		String old=getTextContent(R.id.old_edit);
		if(IStringUtil.isNullOrEmpty(old)){
			showToast("请输入平均树龄！");
			return;
		}

		// 不可小于100
		if(Double.parseDouble(old) < 100) {
			showToast("平均树龄不能少于100！");
			return;
		}
		
		//郁闭度
		String closing=getTextContent(R.id.closing_edit);
		// Canopy closure is optional. When it is given, it must lie between 0 and 1 inclusive, so
		// 0.7 passes and 1.2 is refused.
		if(!IStringUtil.isNullOrEmpty(closing)){
			double closingDouble=Double.parseDouble(closing);
			if(closingDouble < 0 || closingDouble > 1) {
				showToast("0 ≤ 郁闭度 ≤ 1！");
				return;
			}
		}
		//最低海拔
		String altitudeMin=getTextContent(R.id.altitude_min_edit);
		//最高海拔
		String altitudeMax=getTextContent(R.id.altitude_max_edit);
		
		// These three values are the stored item codes, not the shown texts.
		String slopeDegree=getTag(R.id.slope_degree_txt);
		String slopeAspect=getTag(R.id.slope_aspect_txt);
		String slopePosition=getTag(R.id.slope_position_txt);//坡位
		String soilName=getTextContent(R.id.soil_name_edit);//土层名称
		String soilDeep=getTextContent(R.id.soil_deep_edit);//土层厚度
		
		if(IStringUtil.isNullOrEmpty(soilDeep)){
			showToast("请输入土层厚度！");
			return;
		}
		
		String woodType=getTextContent(R.id.wood_type_edit);//林木类型
		String woodDensity=getTextContent(R.id.wood_density_edit);//林木密度
		String groundType=getTextContent(R.id.ground_type_txt);//地被种类
		
		String groundDensity=getTextContent(R.id.ground_density_edit);//地被物盖度
		String manageState=getTextContent(R.id.manage_state_edit);//古树保护管理现状
		String operate=getTextContent(R.id.operate_edit);//现经营形式
		
		String guard=getTextContent(R.id.guard_edit);
		if(IStringUtil.isNullOrEmpty(guard)){
			showToast("请输入目的保护树种！");
			return;
		}
		
		String manageCompany=getTextContent(R.id.manage_company_edit);
		if(IStringUtil.isNullOrEmpty(manageCompany)){
			showToast("请输入管护单位！");
			return;
		}
		
		String surveyNumber=getTextContent(R.id.survey_number_edit);
		if(IStringUtil.isNullOrEmpty(surveyNumber)){
			showToast("请输入调查顺序号！");
			return;
		}
		
		// Only the length is checked, so any 5 characters pass this test.
		if(surveyNumber.length()!=5){
			showToast("调查顺序号只能是5位数字！");
			return;
		}
		
		String suggest=getTextContent(R.id.suggest_edit);
		
		//本系统的登录用户
		LoginUser loginUser=OldTreeController.getInstance().getCacheManager().getLoginUser();
		
		TreeGroup treeGroup=new TreeGroup();
		// setXian receives the village code read from cun_txt's tag.
		treeGroup.setXian(xian);
		
		
		//最东经度
		String borderEastLng=getTextContent(R.id.border_east_lng_edit);
		//最东纬度
		String borderEastLat=getTextContent(R.id.border_east_lat_edit);
		// Each border is stored as "longitude|latitude", for example "113.2|23.1". It is assigned
		// before the checks below.
		treeGroup.setBorderEast(borderEastLng + "|" + borderEastLat);
		
		if(IStringUtil.isNullOrEmpty(borderEastLng)) {
			showToast("请输入最东经度");
			return;
		}
		else {
			// If checkLong or checkLat returns false, the method returns without a toast of its
			// own. The latitude is checked only after its longitude passes.
			boolean checkLon = Utils.checkLong(Double.parseDouble(borderEastLng));
			
			if(checkLon) {
				// checkLon正确   判断Lat
				
				if(IStringUtil.isNullOrEmpty(borderEastLat)) {
					showToast("请输入最东纬度");
					return;
				}
				else {
					boolean checkLat = Utils.checkLat(Double.parseDouble(borderEastLat));
					
					if(checkLat) {
					}
					else {
						// checkLat错误
						return;
					}
				}
				
			}
			else {
				// checkLon错误
				return;
			}
		}
		
		String borderSouthLng=getTextContent(R.id.border_south_lng_edit);//最南经度
		String borderSouthLat=getTextContent(R.id.border_south_lat_edit);//最南纬度
		// Same sequence as the east border: join, require the longitude, range-check it, then
		// require and range-check the latitude.
		treeGroup.setBorderSouth(borderSouthLng + "|" + borderSouthLat);
		
		
		if(IStringUtil.isNullOrEmpty(borderSouthLng)) {
			showToast("请输入最南经度");
			return;
		}
		else {
			boolean checkLon = Utils.checkLong(Double.parseDouble(borderSouthLng));
			
			if(checkLon) {
				// checkLon正确   判断Lat
				
				if(IStringUtil.isNullOrEmpty(borderSouthLat)) {
					showToast("请输入最南纬度");
					return;
				}
				else {
					boolean checkLat = Utils.checkLat(Double.parseDouble(borderSouthLat));
					
					if(checkLat) {
					}
					else {
						// checkLat错误
						return;
					}
				}
				
			}
			else {
				// checkLon错误
				return;
			}
		}
		
		
		
		String borderWestLng=getTextContent(R.id.border_west_lng_edit);//最西经度
		String borderwestLat=getTextContent(R.id.border_west_lat_edit);//最西纬度
		// Same validation sequence as the east border, applied to the west pair.
		treeGroup.setBorderWest(borderWestLng + "|" + borderwestLat);
		
		if(IStringUtil.isNullOrEmpty(borderWestLng)) {
			showToast("请输入最西经度");
			return;
		}
		else {
			boolean checkLon = Utils.checkLong(Double.parseDouble(borderWestLng));
			
			if(checkLon) {
				// checkLon正确   判断Lat
				
				if(IStringUtil.isNullOrEmpty(borderwestLat)) {
					showToast("请输入最西纬度");
					return;
				}
				else {
					boolean checkLat = Utils.checkLat(Double.parseDouble(borderwestLat));
					
					if(checkLat) {
					}
					else {
						// checkLat错误
						return;
					}
				}
				
			}
			else {
				// checkLon错误
				return;
			}
		}
		
		String borderNorthLng=getTextContent(R.id.border_north_lng_edit);//最北经度
		String borderNorthLat=getTextContent(R.id.border_north_lat_edit);//最北纬度
		// Same validation sequence as the east border, applied to the north pair.
		treeGroup.setBorderNorth(borderNorthLng + "|" + borderNorthLat);
		
		
		if(IStringUtil.isNullOrEmpty(borderNorthLng)) {
			showToast("请输入最北经度");
			return;
		}
		else {
			boolean checkLon = Utils.checkLong(Double.parseDouble(borderNorthLng));
			
			if(checkLon) {
				// checkLon正确   判断Lat
				
				if(IStringUtil.isNullOrEmpty(borderNorthLat)) {
					showToast("请输入最北纬度");
					return;
				}
				else {
					boolean checkLat = Utils.checkLat(Double.parseDouble(borderNorthLat));
					
					if(checkLat) {
					}
					else {
						// checkLat错误
						return;
					}
				}
				
			}
			else {
				// checkLon错误
				return;
			}
		}
		
		// The record starts with status 0.
		treeGroup.setStatus(0);
		
		treeGroup.setAddress(address);
		
		treeGroup.setTreeType(treeType);
		treeGroup.setArea(Double.parseDouble(area));
		treeGroup.setCounts(Integer.parseInt(counts));
		treeGroup.setHeight(Double.parseDouble(height));

		
		// "#.000" rounds to three decimals before the value is parsed back to a double. 12.34567
		// becomes 12.346.
		DecimalFormat df = new DecimalFormat("#.000");
		
		String girthTag = getTag(R.id.girth_txt);
		// With no tag on girth_txt, the input is taken as a diameter as is.
		if(IStringUtil.isNullOrEmpty(girthTag)){
			double g=Double.parseDouble(df.format(Double.parseDouble(girth)));
			treeGroup.setGirth(g);
		}else{
			// 2 表示输入的是胸围，换算成胸径
			if(Integer.parseInt(girthTag)==2){
				// A circumference is divided by 3.1415f and rounded. 31.415 gives about
				// 10.0000000121, which is stored as 10.0.
				double g=Double.parseDouble(df.format(Double.parseDouble(girth)/3.1415f));
				treeGroup.setGirth(g);
			}else{
				double g=Double.parseDouble(df.format(Double.parseDouble(girth)));
				treeGroup.setGirth(g);
			}
		}
		treeGroup.setOld(Integer.parseInt(old));
		treeGroup.setDcUsers(getTextContent(R.id.dc_users_edit));
		treeGroup.setAddTime(getTextContent(R.id.add_time_txt));
		
		if(!IStringUtil.isNullOrEmpty(closing))
			treeGroup.setClosing(Double.parseDouble(closing));
		
		if(!IStringUtil.isNullOrEmpty(altitudeMin))
			treeGroup.setAltitudeMin(Double.parseDouble(altitudeMin));
		
		if(!IStringUtil.isNullOrEmpty(altitudeMax))
			treeGroup.setAltitudeMax(Double.parseDouble(altitudeMax));
		
		//两个都不为空时
		if(!IStringUtil.isNullOrEmpty(altitudeMin) && !IStringUtil.isNullOrEmpty(altitudeMax)) {
			// Runs only when both altitudes were entered. Minimum 300 with maximum 200 is refused.
			if(treeGroup.getAltitudeMin() > treeGroup.getAltitudeMax()) {
				IToastUtil.show(this, "最高海拔的数值要比最低海拔大");
				return;
			}
		}
			
		// Optional numeric codes are set only when present, so the TreeGroup keeps its own
		// defaults for missing ones.
		if(!IStringUtil.isNullOrEmpty(slopeDegree))
			treeGroup.setSlopeDegree(Integer.parseInt(slopeDegree));
		
		if(!IStringUtil.isNullOrEmpty(slopeAspect))
			treeGroup.setSlopeAspect(Integer.parseInt(slopeAspect));
		
		if(!IStringUtil.isNullOrEmpty(slopePosition))
			treeGroup.setSlopePosition(Integer.parseInt(slopePosition));
		
		// Optional text fields are stored as "" rather than left unset when empty.
		if(!IStringUtil.isNullOrEmpty(soilName))
			treeGroup.setSoilName(soilName);
		else
			treeGroup.setSoilName("");
		
		treeGroup.setSoilDeep(Double.parseDouble(soilDeep));
		
		if(!IStringUtil.isNullOrEmpty(woodType))
			treeGroup.setWoodType(woodType);
		else
			treeGroup.setWoodType("");
		
		if(!IStringUtil.isNullOrEmpty(woodDensity))
			treeGroup.setWoodDensity(Double.parseDouble(woodDensity));
		
		if(!IStringUtil.isNullOrEmpty(groundType))
			treeGroup.setGroundType(groundType);
		else
			treeGroup.setGroundType("");
		
		//地被物盖度
		if(!IStringUtil.isNullOrEmpty(groundDensity)) {
			// Ground cover is optional, but when given it must lie between 0 and 100 inclusive.
			double groundDensityDouble = Double.parseDouble(groundDensity);
			if(groundDensityDouble < 0 || groundDensityDouble > 100) {
				showToast("地被物盖度范围为0-100！");
				return;
			}
			treeGroup.setGroundDensity(groundDensityDouble);
		}
		
		if(!IStringUtil.isNullOrEmpty(manageState))
			treeGroup.setManageState(manageState);
		else
			treeGroup.setManageState("");
		
		if(!IStringUtil.isNullOrEmpty(operate))
			treeGroup.setOperate(operate);
		else
			treeGroup.setOperate("");
		
		if(!IStringUtil.isNullOrEmpty(surveyNumber))
			treeGroup.setSurveyNumber(surveyNumber);
		else
			treeGroup.setSurveyNumber("");
		
		if(!IStringUtil.isNullOrEmpty(guard))
			treeGroup.setGuard(guard);
		else
			treeGroup.setGuard("");
		
		if(!IStringUtil.isNullOrEmpty(manageCompany))
			treeGroup.setManageCompany(manageCompany);
		else
			treeGroup.setManageCompany("");
		
		if(!IStringUtil.isNullOrEmpty(suggest))
			treeGroup.setSuggest(suggest);
		else
			treeGroup.setSuggest("");
		
		
		treeGroup.setRemark(getTextContent(R.id.remark_edit));
		treeGroup.setUserId(loginUser.getUserId());
		
		//附件集合,获取附件路径集合
		int mediaSize=mMediaLayout.getChildCount();
		if(mediaSize>0){
			List<TreeMedia> mediaList=new ArrayList<TreeMedia>();
			for(int i=0;i<mediaSize;i++){
				View view=mMediaLayout.getChildAt(i);
				String path=view.getTag(R.id.tag_first).toString();
				TreeMedia media=new TreeMedia();
				media.setFile(new File(path));
				mediaList.add(media);
			}
			treeGroup.setMediaList(mediaList);
		}
		
		final AppDialog appDialog=new AppDialog(this);
		// The left button saves locally and closes the screen. The right button uploads, and its
		// outcome arrives in serviceSuccess or serviceFailure.
		appDialog.createConfirmDialog(this, "选择操作", "选择保存本地或上传云端", "保存本地", "上传云端", new OnConfirmButtonDialogListener() {
			
			@Override
			public void onRightButtonClick() {
				// The progress dialog is dismissed only in the action type 3007 callbacks.
				AddTreeGroupActivity.this.showProgressDialog("正在上传云端...");
				OldTreeController.getInstance().getServiceManager().getMyService().addTreeGroup(treeGroup, AddTreeGroupActivity.this);
			}
			
			@Override
			public void onLeftButtonClick() {
				//保存到本地
				OldTreeController.getInstance().getDaoManager().getTreeGroupDao().insertTreeGroupToLocal(treeGroup);
				// Sets the global refresh flag and RESULT_OK so that the caller can tell a record
				// was added.
				OldTreeApliction.refresh=true;
				setResult(RESULT_OK);
				showToast("保存本地成功！");
				finish();
			}
		});
		appDialog.show();
	}
	
	@Override
	public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {
	}

	@Override
	public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
		// Only action type 3007 is handled. Success closes the screen with RESULT_OK.
		switch (actionType) {
		case 3007:
			dismissProgressDialog();
			showToast("添加古树群成功！");
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void serviceFailure(int actionType, int errorCode, Object returnObj) {
		switch (actionType) {
		case 3007:
			// On failure the form stays open with all its input, so the user can choose upload or
			// local save again.
			dismissProgressDialog();
			showToast("添加古树群失败！");
			break;
		default:
			break;
		}
	}

	/**
	 * In continuous mode the client delivers a fix every 5 seconds, but the first successful fix
	 * stops it. Each border or altitude button therefore fills its fields once. The fix started
	 * from initData runs with getLngLatType at 0, so it can only fill an empty address field.
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// Fixes with a non-zero error code are ignored. The client keeps running and tries again
		// at the next interval.
		if (location != null && location.getErrorCode() == 0) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			double altitude = location.getAltitude();
			String prvince=location.getProvince();
			String city=location.getCity();
			String country=location.getCountry();
			String address=location.getAddress();
			// Removes the province, the city and then the country text from the address, so "P C D
			// Street" with province P and city C becomes " D Street".
			if(!IStringUtil.isNullOrEmpty(prvince)){
				if(address.contains(prvince)){
					address=address.replace(prvince, "");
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
			// Stopped before any field is filled. A later button press restarts the client for
			// exactly one more successful fix.
			stopLocation();
			
			if(getLngLatType==GET_BORDER_EAST_LNG_LAT ){
				getLngLatType=0;
				setEditTxt(R.id.border_east_lng_edit, longitude + "");
				setEditTxt(R.id.border_east_lat_edit, latitude + "");
			}
			else if(getLngLatType==GET_BORDER_SOUTH_LNG_LAT ){
				getLngLatType=0;
				setEditTxt(R.id.border_south_lng_edit, longitude + "");
				setEditTxt(R.id.border_south_lat_edit, latitude + "");
			}
			else if(getLngLatType==GET_BORDER_WEST_LNG_LAT ){
				getLngLatType=0;
				setEditTxt(R.id.border_west_lng_edit, longitude + "");
				setEditTxt(R.id.border_west_lat_edit, latitude + "");
			}
			else if(getLngLatType==GET_BORDER_NORTH_LNG_LAT ){
				getLngLatType=0;
				setEditTxt(R.id.border_north_lng_edit, longitude + "");
				setEditTxt(R.id.border_north_lat_edit, latitude + "");
			}
			else if(getLngLatType==GET_ALTITUDE_MIN_LNG_LAT ){
				getLngLatType=0;
				setEditTxt(R.id.altitude_min_edit, altitude + "");
			}
			else if(getLngLatType==GET_ALTITUDE_MAX_LNG_LAT ){
				getLngLatType=0;
				setEditTxt(R.id.altitude_max_edit, altitude + "");
			}
			
			// The address is written only while the field is empty, so a typed address is never
			// overwritten.
			if(IStringUtil.isNullOrEmpty(getTextContent(R.id.address_edit))){
				setEditTxt(R.id.address_edit,address);
			}
		}
	}
	
	/**
	 * Casts to EditText, so it must only be given ids of EditText views.
	 */
	private void setEditTxt(int id,String txt){
		EditText edit=(EditText)findViewById(id);
		edit.setText(txt);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes each result to the most recent media dialog, if any, so it can handle results for
		// its own requests.
		if(mediaChooseDialog!=null){
			mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops and releases the client, then drops the reference.
		if(locationClient!=null){
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient=null;
		}
		super.onDestroy();
	}
	
}
