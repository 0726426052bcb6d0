/*
 * Lets the user edit an existing tree-group record, then save it on the device or send it to the
 * server. initData reads the TreeGroup from the intent extras and, for local records, rebuilds its
 * media list from stored file paths; it then fills every form field from the record. All clicks go
 * through one onClick switch. It opens cascading area pickers, single- and multi-choice dialogs, a
 * date picker, a media chooser and location capture; getMapLocationType records which field the
 * next successful fix fills. Each media item view keeps its data in view tags, which saveTreeGroup
 * reads back after validating the form in order and stopping at the first failure. The service
 * callbacks for actions 3007 and 3012 close the progress dialog, set the refresh flag and finish.
 */
package com.mellazo.oldtree.module.my.activity;

import android.content.Intent;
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
import com.framework.common.utils.IToastUtil;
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
import com.mellazo.oldtree.common.bean.TreeGroup;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ModifyTreeGroupDetailInfoActivity extends BaseActivity implements AMapLocationListener, ServiceListener {

    /**
     * Built by createDialog1 on the first guard_select click and reused afterwards. Its clear
     * button dismisses it and sets it back to null, so the next click builds a fresh dialog whose
     * preselection again comes from treeGroup's stored guard value.
     */
    AppDialog guardTreeTypeDialog;

    /**
     * Built by createDialog2 on the first tree_type_select click and reused afterwards. The clear
     * button sets it to null, so the next click rebuilds it with the preselection taken from
     * treeGroup's stored tree type.
     */
    AppDialog treeTypeDialog;

    /**
     * 定位结果的用途：最东边界经纬度
     */
    private static final int GET_BORDER_EAST_LNG_LAT = 1;

    /**
     * Together with the east constant, values 2 to 6 match the south, west and north border
     * buttons and the two altitude buttons. onLocationChanged compares getMapLocationType against
     * them, and 0 means no capture is pending.
     */
    private static final int GET_BORDER_SOUTH_LNG_LAT = 2;

    private static final int GET_BORDER_WEST_LNG_LAT = 3;

    private static final int GET_BORDER_NORTH_LNG_LAT = 4;

    private static final int GET_ALTITUDE_MIN_LNG_LAT = 5;

    private static final int GET_ALTITUDE_MAX_LNG_LAT = 6;

    /**
     * Created in initLocation and started by each capture button. onLocationChanged stops it on
     * the first successful fix, and onDestroy releases it.
     */
    private AMapLocationClient locationClient;

    /**
     * Holds which form field the next successful location fix fills. It starts at 0, is set by a
     * capture button and is reset to 0 once a fix is applied. If the user presses a second capture
     * button before a fix arrives, only the last requested field is filled.
     */
    private int getMapLocationType;

    /**
     * Created on the first add_time_txt click and reused, so the picker keeps its state between
     * openings.
     */
    private DateTimePickerDialog addTimeDialog;

    /**
     * 地被类型
     */
    private AppDialog groundTypeDialog;

    /**
     * Holds one child view per media item, both existing ones and newly chosen ones. saveTreeGroup
     * builds the saved media list only from the children present at save time, so removing a child
     * removes that media from the saved record.
     */
    private LinearLayout mMediaLayout;

    private static final int ADD_MEDIA_PATH = 1;

    private static final int ADD_MEDIA_URL = 2;

    /**
     * Kept in a field so that onActivityResult can pass camera and gallery results to the most
     * recently opened chooser.
     */
    private MediaChooseDialog mediaChooseDialog;

    /**
     * The record being edited, as passed in. saveTreeGroup does not change it; it copies id, local
     * flag and _id from it into a new TreeGroup. The preselection in the species dialogs also
     * reads from this record rather than from the current form text.
     */
    private TreeGroup treeGroup;

    /**
     * Image list shown by PhotoViewDialog when an existing media item is tapped.
     * loadTreeGroupInfoData rebuilds it and leaves out videos (type 2). Newly added media never
     * enter it; their viewer builds its own list.
     */
    private List<Media> dialogMediaList = new ArrayList<Media>();

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_modify_treegroup_detail_info_layout);
    }

    /**
     * Needs setContentView to have run first, because every step here looks views up by id.
     * loadAreaCode is called here because it decides which area pickers get click listeners,
     * depending on the login user's level.
     */
    @Override
    public void findView() {
        // 标题栏
        TextView titleTxt = (TextView) findViewById(R.id.title_txt);
        titleTxt.setText("修改古树群");
        findViewById(R.id.left_img).setOnClickListener(this);
        TextView mRightBtn = (TextView) findViewById(R.id.right_btn);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setText("保存");
        mRightBtn.setOnClickListener(this);

        loadAreaCode();

        // 定位获取边界经纬度及海拔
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
        findViewById(R.id.girth_select).setOnClickListener(this);

        findViewById(R.id.btn_media).setOnClickListener(this);
        mMediaLayout = (LinearLayout) findViewById(R.id.media_layout);
    }

    /**
     * Builds the protected-species multi-select and writes the result into guard_edit. Its
     * preselection reads treeGroup's guard value, parsed in the same way as createDialog2.
     */
    private void createDialog1() {
        // Both the preselected indices and the indices returned by the dialog are positions in
        // this cached list, so it is kept final and shared with the callback.
        final List<TreeCode> treeTypeList = controller.getCacheManager().getTreeTypeList();
        final List<Integer> selectList = new ArrayList<Integer>();
        if (treeGroup != null) {
            String treeType = treeGroup.getGuard();
            if (!IStringUtil.isNullOrEmpty(treeType)) {
                // Stored values are entries separated by ';', each written as ke|shu|name by the
                // callback below. A value with no ';' becomes a one-element array. Example:
                // "k1|s1|n1;k2|s2|n2" gives the two entries "k1|s1|n1" and "k2|s2|n2".
                String[] treeArray = new String[1];
                if (treeType.contains(";")) {
                    treeArray = treeType.split(";");
                } else {
                    treeArray[0] = treeType;
                }

                for (int i = 0; i < treeTypeList.size(); i++) {
                    TreeCode tree = treeTypeList.get(i);
                    String name = tree.getName();
                    for (String st : treeArray) {
                        if (!IStringUtil.isNullOrEmpty(st)) {
                            // Only the text after the last '|' is compared with species names;
                            // "k1|s1|n1" gives "n1". If an entry has no '|', lastIndexOf returns
                            // -1, so the +1 makes the start index 0 and the whole entry is used as
                            // the name.
                            String s = st.substring(st.lastIndexOf("|") + 1, st.length());
                            if (name.equals(s)) {
                                // An index is added once for each matching entry, so a name that
                                // appears in two stored entries is added twice.
                                selectList.add(i);
                            }
                        }
                    }
                }

            }
        }

        guardTreeTypeDialog = new AppDialog(this);
        guardTreeTypeDialog.createSelectMoreItemDialog(this, "选择保护树种", selectList,
                treeTypeList, true,
                new AppDialog.OnSelectMoreButtonDialogListener() {

                    @Override
                    public void onItemSelectMoreClick(List<Integer> indexList) {
                        // Builds the value in the same format that the preselection code parses.
                        // For each picked index, the family (ke) and genus (shu) names are looked
                        // up in the database by species code. The entries are joined with ';' and
                        // no ';' follows the last one. Two picks give "k1|s1|n1;k2|s2|n2"; no
                        // picks give an empty string.
                        StringBuffer buf = new StringBuffer();

                        OldTreeDbHelper oldTreeDbHelper = controller.getOldTreeDbHelper();
                        for (int i = 0; i < indexList.size(); i++) {
                            TreeCode treeCode = treeTypeList.get(indexList.get(i));
                            String ke = oldTreeDbHelper.queryKeName(treeCode.getCode());
                            String shu = oldTreeDbHelper.queryShuName(treeCode.getCode());
                            buf.append(ke).append("|");
                            buf.append(shu).append("|");
                            buf.append(treeCode.getName());
                            if (i != indexList.size() - 1) {
                                buf.append(";");
                            }

                        }

                        setEditTxt(R.id.guard_edit, buf.toString());
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The clear button closes the dialog, drops it so the next click rebuilds
                        // it, and empties guard_edit. saveTreeGroup then refuses to save until a
                        // guard value is entered again.
                        guardTreeTypeDialog.dismiss();
                        guardTreeTypeDialog = null;
                        setEditTxt(R.id.guard_edit, "");
                    }
                });
    }

    /**
     * Works like createDialog1, but reads treeGroup's tree type for the preselection and writes
     * the joined ke|shu|name list into tree_type_txt instead of guard_edit.
     */
    private void createDialog2() {
        final List<TreeCode> treeTypeList = controller.getCacheManager().getTreeTypeList();
        final List<Integer> selectList = new ArrayList<Integer>();
        if (treeGroup != null) {
            String treeType = treeGroup.getTreeType();
            if (!IStringUtil.isNullOrEmpty(treeType)) {
                String[] treeArray = new String[1];
                if (treeType.contains(";")) {
                    treeArray = treeType.split(";");
                } else {
                    treeArray[0] = treeType;
                }

                for (int i = 0; i < treeTypeList.size(); i++) {
                    TreeCode tree = treeTypeList.get(i);
                    String name = tree.getName();
                    for (String st : treeArray) {
                        if (!IStringUtil.isNullOrEmpty(st)) {
                            String s = st.substring(st.lastIndexOf("|") + 1, st.length());
                            if (name.equals(s)) {
                                selectList.add(i);
                            }
                        }
                    }
                }

            }
        }

        treeTypeDialog = new AppDialog(this);
        treeTypeDialog.createSelectMoreItemDialog(this, "选择主要树种", selectList,
                treeTypeList, true,
                new AppDialog.OnSelectMoreButtonDialogListener() {

                    @Override
                    public void onItemSelectMoreClick(List<Integer> indexList) {
                        StringBuffer buf = new StringBuffer();

                        OldTreeDbHelper oldTreeDbHelper = controller.getOldTreeDbHelper();
                        for (int i = 0; i < indexList.size(); i++) {
                            TreeCode treeCode = treeTypeList.get(indexList.get(i));
                            String ke = oldTreeDbHelper.queryKeName(treeCode.getCode());
                            String shu = oldTreeDbHelper.queryShuName(treeCode.getCode());
                            buf.append(ke).append("|");
                            buf.append(shu).append("|");
                            buf.append(treeCode.getName());
                            if (i != indexList.size() - 1) {
                                buf.append(";");
                            }

                        }

                        // The String branch of setText sets only the text and leaves the tag
                        // alone. saveTreeGroup reads this field's text, not its tag.
                        setText(R.id.tree_type_txt, buf.toString());
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        treeTypeDialog.dismiss();
                        // Emptying tree_type_txt makes saveTreeGroup stop with a toast until a
                        // species is chosen again. Setting the dialog to null makes the next click
                        // rebuild it.
                        setText(R.id.tree_type_txt, "");
                        treeTypeDialog = null;
                    }
                });
    }

    /**
     * 加载行政区划代码
     */
    private void loadAreaCode() {
        // The length of the login user's area code sets the user's level, and parent codes are
        // derived from fixed prefixes. Example: for the 12-digit code "123456789012", the city is
        // "123400", the county "123456" and the town "123456789". Only the levels below the user's
        // own get click listeners, so levels that are filled in here cannot be changed. A code of
        // any other length wires no picker at all.
        OldTreeDbHelper oldTreeDbHelper = controller.getOldTreeDbHelper();
        String areaCode = controller.getLoginUser().getAreaCode();
        if (areaCode.length() == 6) {
            // A six-digit code ending in "0000" leaves every level open, so all four pickers
            // become clickable and nothing is prefilled.
            if (areaCode.endsWith("0000")) {// 省用户
                findViewById(R.id.shi_txt).setOnClickListener(this);
                findViewById(R.id.xian_txt).setOnClickListener(this);
                findViewById(R.id.xiang_txt).setOnClickListener(this);
                findViewById(R.id.cun_txt).setOnClickListener(this);
            } else if (areaCode.endsWith("00")) {// 市用户
                String shi = oldTreeDbHelper.queryAreaName(areaCode);

                setText(R.id.shi_txt, new Area(areaCode, shi));
                findViewById(R.id.xian_txt).setOnClickListener(this);
                findViewById(R.id.xiang_txt).setOnClickListener(this);
                findViewById(R.id.cun_txt).setOnClickListener(this);
            } else {// 县用户
                // Any other six-digit code is a county. Its city code is the first four digits
                // plus "00"; for "123456" that is "123400".
                String shiCode = areaCode.substring(0, 4) + "00";
                String shi = oldTreeDbHelper.queryAreaName(shiCode);
                String xianCode = areaCode;
                String xian = oldTreeDbHelper.queryAreaName(xianCode);
                setText(R.id.shi_txt, new Area(shiCode, shi));
                setText(R.id.xian_txt, new Area(xianCode, xian));
                findViewById(R.id.xiang_txt).setOnClickListener(this);
                findViewById(R.id.cun_txt).setOnClickListener(this);
            }
        } else if (areaCode.length() == 9) {// 乡镇用户
            String shiCode = areaCode.substring(0, 4) + "00";
            String shi = oldTreeDbHelper.queryAreaName(shiCode);
            String xianCode = areaCode.substring(0, 6);
            String xian = oldTreeDbHelper.queryAreaName(xianCode);
            String xiangCode = areaCode;
            String xiang = oldTreeDbHelper.queryAreaName(xiangCode);
            setText(R.id.shi_txt, new Area(shiCode, shi));
            setText(R.id.xian_txt, new Area(xianCode, xian));
            setText(R.id.xiang_txt, new Area(xiangCode, xiang));
            findViewById(R.id.cun_txt).setOnClickListener(this);
        } else if (areaCode.length() == 12) {// 村委会用户
            String shiCode = areaCode.substring(0, 4) + "00";
            String shi = oldTreeDbHelper.queryAreaName(shiCode);
            String xianCode = areaCode.substring(0, 6);
            String xian = oldTreeDbHelper.queryAreaName(xianCode);
            String xiangCode = areaCode.substring(0, 9);
            String xiang = oldTreeDbHelper.queryAreaName(xiangCode);
            String cunCode = areaCode;
            String cun = oldTreeDbHelper.queryAreaName(cunCode);
            setText(R.id.shi_txt, new Area(shiCode, shi));
            setText(R.id.xian_txt, new Area(xianCode, xian));
            setText(R.id.xiang_txt, new Area(xiangCode, xiang));
            setText(R.id.cun_txt, new Area(cunCode, cun));
        }
    }

    @Override
    public void initData() {
        // The extra must be present and hold a TreeGroup. For local records, the ';'-separated
        // localMediaPath becomes a fresh media list that replaces whatever the record held. Files
        // that IFileUtil sees as images get type 1 and videos get type 2; any other file keeps
        // TreeMedia's default type. This must run before loadTreeGroupInfoData, which reads
        // getMediaList.
        treeGroup = (TreeGroup) getIntent().getExtras().get("TreeGroup");

        if (treeGroup.isLocal()) {
            String localMediaPath = treeGroup.getLocalMediaPath();
            if (!IStringUtil.isNullOrEmpty(localMediaPath)) {
                String[] mediaPathAry = localMediaPath.split(";");
                List<TreeMedia> mediaList = new ArrayList<TreeMedia>();
                for (String path : mediaPathAry) {
                    TreeMedia treeMedia = new TreeMedia();
                    treeMedia.setFile(new File(path));
                    if (IFileUtil.isImage(treeMedia.getFile())) {
                        treeMedia.setType(1);
                    } else if (IFileUtil.isVideo(treeMedia.getFile())) {
                        treeMedia.setType(2);
                    }

                    mediaList.add(treeMedia);
                }
                treeGroup.setMediaList(mediaList);
            }

        }

        // initLocation only creates and configures the client; no location is requested until a
        // capture button is pressed.
        initLocation();
        loadTreeGroupInfoData();
    }

    private void loadTreeGroupInfoData() {
        OldTreeDbHelper oldTreeDbHelper = OldTreeController.getInstance()
                .getOldTreeDbHelper();

        // The xian field holds the full village code (saveTreeGroup stores cun there), and each
        // level is a prefix of it. Example: "123456789012" gives the city "123400", the county
        // "123456", the town "123456789" and the village "123456789012". Each label's tag gets the
        // code and its text gets the name, which is what the pickers and saveTreeGroup read.
        if (!IStringUtil.isNullOrEmpty(treeGroup.getXian())) {
            String shi = treeGroup.getXian().substring(0, 4) + "00";
            String xian = treeGroup.getXian().substring(0, 6);
            String xiang = treeGroup.getXian().substring(0, 9);
            String cun = treeGroup.getXian();
            setTxtContent(R.id.shi_txt, shi, oldTreeDbHelper.queryAreaName(shi));
            setTxtContent(R.id.xian_txt, xian,
                    oldTreeDbHelper.queryAreaName(xian));
            setTxtContent(R.id.xiang_txt, xiang,
                    oldTreeDbHelper.queryAreaName(xiang));
            setTxtContent(R.id.cun_txt, cun, oldTreeDbHelper.queryAreaName(cun));

            // For village codes starting with 4420 or 4419, the county text is cleared but its tag
            // keeps the county code. This matches the xiang_txt handler, which lets a town be
            // picked with no county text for the matching city codes.
            if (cun.startsWith("4420") || cun.startsWith("4419")) {
                setTxtContent(R.id.xian_txt, "");
            }

        }

        // Each border is stored as "lng|lat". split takes a regular expression, so the pipe is
        // escaped. Example: "12.5|34.5" puts 12.5 in the longitude edit and 34.5 in the latitude
        // edit. A value without '|' leaves both edits as the layout set them.
        setEditTxt(R.id.address_edit, treeGroup.getAddress());
        String borderEast = treeGroup.getBorderEast();
        if (!IStringUtil.isNullOrEmpty(borderEast) && borderEast.contains("|")) {
            String[] eastAry = borderEast.split("\\|");
            setEditTxt(R.id.border_east_lng_edit, eastAry[0]);
            setEditTxt(R.id.border_east_lat_edit, eastAry[1]);
        }

        String borderSouth = treeGroup.getBorderSouth();
        if (!IStringUtil.isNullOrEmpty(borderSouth)
                && borderSouth.contains("|")) {
            String[] southAry = borderSouth.split("\\|");
            setEditTxt(R.id.border_south_lng_edit, southAry[0]);
            setEditTxt(R.id.border_south_lat_edit, southAry[1]);
        }

        String borderWest = treeGroup.getBorderWest();
        if (!IStringUtil.isNullOrEmpty(borderWest) && borderWest.contains("|")) {
            String[] westAry = borderWest.split("\\|");
            setEditTxt(R.id.border_west_lng_edit, westAry[0]);
            setEditTxt(R.id.border_west_lat_edit, westAry[1]);
        }

        String borderNorth = treeGroup.getBorderNorth();
        if (!IStringUtil.isNullOrEmpty(borderNorth)
                && borderNorth.contains("|")) {
            String[] northAry = borderNorth.split("\\|");
            setEditTxt(R.id.border_north_lng_edit, northAry[0]);
            setEditTxt(R.id.border_north_lat_edit, northAry[1]);
        }

        setEditTxt(R.id.survey_number_edit, treeGroup.getSurveyNumber());// 调查顺序号

        setTxtContent(R.id.tree_type_txt, treeGroup.getTreeType());

        // These numeric fields are always written, so a zero value shows as "0". The optional
        // fields below are written only when non-zero, so they stay empty instead of showing 0.
        setEditTxt(R.id.area_edit, treeGroup.getArea() + "");
        setEditTxt(R.id.counts_edit, treeGroup.getCounts() + "");
        setEditTxt(R.id.height_edit, treeGroup.getHeight() + "");
        setEditTxt(R.id.girth_edit, treeGroup.getGirth() + "");
        setEditTxt(R.id.old_edit, treeGroup.getOld() + "");

        if (treeGroup.getClosing() != 0) {
            setEditTxt(R.id.closing_edit, treeGroup.getClosing() + "");
        }
        if (treeGroup.getAltitudeMin() != 0) {
            setEditTxt(R.id.altitude_min_edit, treeGroup.getAltitudeMin() + "");
        }
        if (treeGroup.getAltitudeMax() != 0) {
            setEditTxt(R.id.altitude_max_edit, treeGroup.getAltitudeMax() + "");
        }

        // Each slope label gets the numeric code as its tag and the display text from the matching
        // map. saveTreeGroup parses the tag back to an int. A code with no map entry shows empty
        // text but keeps the code in the tag.
        setTxtContent(R.id.slope_aspect_txt, treeGroup.getSlopeAspect() + "",
                getSelectItemTxt(treeGroup.getSlopeAspect(),
                        TreeGroup.slopeAspectMap));

        setTxtContent(R.id.slope_degree_txt, treeGroup.getSlopeDegree() + "",
                getSelectItemTxt(treeGroup.getSlopeDegree(),
                        TreeGroup.slopeDegreeMap));
        setTxtContent(R.id.slope_position_txt,
                treeGroup.getSlopePosition() + "",
                getSelectItemTxt(treeGroup.getSlopePosition(),
                        TreeGroup.slopePositionMap));

        setEditTxt(R.id.soil_name_edit, treeGroup.getSoilName());
        setEditTxt(R.id.soil_deep_edit, treeGroup.getSoilDeep() + "");
        setEditTxt(R.id.wood_type_edit, treeGroup.getWoodType());
        if (treeGroup.getWoodDensity() != 0) {
            setEditTxt(R.id.wood_density_edit, treeGroup.getWoodDensity() + "");
        }

        // The ground type is shown as stored. New choices from the ground-type dialog are written
        // as values joined with '|'.
        setTxtContent(R.id.ground_type_txt, treeGroup.getGroundType());
        if (treeGroup.getGroundDensity() != 0) {
            setEditTxt(R.id.ground_density_edit, treeGroup.getGroundDensity() + "");
        }

        setEditTxt(R.id.manage_state_edit, treeGroup.getManageState());
        setEditTxt(R.id.operate_edit, treeGroup.getOperate());
        setEditTxt(R.id.guard_edit, treeGroup.getGuard());

        setEditTxt(R.id.manage_company_edit, treeGroup.getManageCompany());
        setEditTxt(R.id.suggest_edit, treeGroup.getSuggest());
        setEditTxt(R.id.remark_edit, treeGroup.getRemark());

        String time = treeGroup.getAddTime();
        time = Utils.disposeTune1(time);
        setTxtContent(R.id.add_time_txt, time);

        setEditTxt(R.id.dc_users_edit, treeGroup.getDcUsers());

        // dialogMediaList is cleared before the early return, so an empty media list also leaves
        // the viewer list empty. Every item gets a view through addMedia. Only non-video items go
        // into the viewer list: local records use the file path and cloud records use the original
        // URL.
        dialogMediaList.clear();
        List<TreeMedia> mediaList = treeGroup.getMediaList();
        if (mediaList == null || mediaList.isEmpty()) {
            return;
        }
        for (final TreeMedia media : mediaList) {
            addMedia(media);
            Media m = new Media();
            if (treeGroup.isLocal()) {
                m.setLocalPath(media.getFile().getPath());
            } else {
                m.setUrl(media.getOriginalPath());
            }

            if (media.getType() != 2) {
                dialogMediaList.add(m);
            }
        }
    }

    /**
     * 已经添加的多媒体
     *
     * @param media
     */
    private void addMedia(final TreeMedia media) {
        // Builds one view for an existing media item. A local record tags it with tag_second 1 and
        // the file path in tag_first. A cloud record tags it with tag_second 2 and also stores the
        // original path, the thumbnail path, the type and the media id. saveTreeGroup treats only
        // tag_second 2 as cloud media and turns every other view into a file entry.
        final View view = mInflater.inflate(R.layout.adapter_media_item,
                mMediaLayout, false);
        final ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);

        imageView.setVisibility(View.VISIBLE);
        if (treeGroup.isLocal()) {// 本地古树群多媒体
            view.setTag(R.id.tag_second, 1);// 本地媒体
            view.setTag(R.id.tag_first, media.getFile().getPath());

            if (media.getType() == 2) {
                view.findViewById(R.id.video_start_img)
                        .setVisibility(View.VISIBLE);
            }

            ImageLoader.getInstance().displayImage(
                    ImageDownloader.Scheme.FILE.wrap(media.getFile().getPath()), imageView,
                    ImageLoaderUtil.createSimpleOption());
        } else {

            view.setTag(R.id.tag_second, 2);// 云端媒体的线上地址
            view.setTag(R.id.tag_first, media.getOriginalPath());
            view.setTag(R.id.tag_third, media.getThumbPath());
            view.setTag(R.id.tag_four, media.getType());
            view.setTag(R.id.tag_five, media.getMediaId());

            String path = media.getThumbPath();
            if (media.getType() == 2) {
                view.findViewById(R.id.video_start_img)
                        .setVisibility(View.VISIBLE);
                String fileName = IFileUtil.getFileName1(media.getOriginalPath());
                File file = new File(ICacheManager.SD_SAVE_DIR + "/"
                        + fileName + ".mp4");
                if (file.exists()) {
                    ImageLoader.getInstance().displayImage(
                            ImageDownloader.Scheme.FILE.wrap(file.getPath()), imageView,
                            ImageLoaderUtil.createSimpleOption());
                }
            } else {
                ImageLoader.getInstance().displayImage(path,
                        imageView, ImageLoaderUtil.createSimpleOption());
            }

        }
        Button button = (Button) view.findViewById(R.id.btn_delete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the view is the whole delete: saveTreeGroup rebuilds the media list
                // from the remaining children, and nothing is removed from storage until a save
                // happens.
                mMediaLayout.removeView(view);
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping a video plays it. For a local record, an empty thumbnail or original
                // path falls back to the file path, so the same file serves as both. For a cloud
                // record, the video is played from the .mp4 cache; if it is not cached it is
                // downloaded first and played from onLoadOver. An empty file name does nothing.
                Media m = new Media();
                if (media.getType() == 2) {
                    String ThumbPath = media.getThumbPath();
                    String OriginalPath = media.getOriginalPath();

                    if (treeGroup.isLocal()) {
                        if (IStringUtil.isNullOrEmpty(ThumbPath)) {
                            ThumbPath = media.getFile().getPath();
                        }
                        if (IStringUtil.isNullOrEmpty(OriginalPath)) {
                            OriginalPath = media.getFile().getPath();
                        }

                        if (!IStringUtil.isNullOrEmpty(ThumbPath)
                                && !IStringUtil.isNullOrEmpty(OriginalPath)) {
                            VideoPlayActivity.startActivity(
                                    ModifyTreeGroupDetailInfoActivity.this,
                                    ThumbPath, OriginalPath);
                        }
                    } else {
                        if (IStringUtil.isNullOrEmpty(ThumbPath)) {
                            ThumbPath = media.getThumbPath();
                        }
                        if (IStringUtil.isNullOrEmpty(OriginalPath)) {
                            OriginalPath = media.getOriginalPath();
                        }

                        // The cache file name comes from the original path, the same way addMedia
                        // finds the cached preview, so a download here also makes that preview
                        // available next time the screen opens.
                        String fileName = IFileUtil
                                .getFileName1(OriginalPath);

                        if (!IStringUtil.isNullOrEmpty(fileName)) {
                            File file = new File(ICacheManager.SD_SAVE_DIR
                                    + "/" + fileName + ".mp4");
                            if (!file.exists()) {
                                DownloadFile downloadFile = new DownloadFile(
                                        ModifyTreeGroupDetailInfoActivity.this);
                                downloadFile.downloadImg(file, OriginalPath);

                                downloadFile
                                        .setOnFileLoadOverListener(new DownloadFile.OnFileLoadOver() {

                                            @Override
                                            public void onLoadOver(File file) {
                                                VideoPlayActivity
                                                        .startActivity(
                                                                ModifyTreeGroupDetailInfoActivity.this,
                                                                file.getPath(),
                                                                file.getPath());
                                            }
                                        });
                            } else {
                                VideoPlayActivity.startActivity(
                                        ModifyTreeGroupDetailInfoActivity.this,
                                        file.getPath(), file.getPath());
                            }

                        }
                    }
                } else {
                    if (treeGroup.isLocal()) {
                        m.setLocalPath(media.getFile().getPath());
                    } else {
                        m.setUrl(media.getOriginalPath());
                    }

                    // Existing images open in the viewer over dialogMediaList at the position
                    // TreeMedia.imageIndexOf gives for this media within the record's media list.
                    // Newly added images are not part of this list.
                    PhotoViewDialog dialog = new PhotoViewDialog(
                            ModifyTreeGroupDetailInfoActivity.this,
                            dialogMediaList, TreeMedia.imageIndexOf(treeGroup.getMediaList(), media));
                    dialog.setShowBottomLayout(false);
                    dialog.show();
                }

            }
        });

        mMediaLayout.addView(view);
    }

    /**
     * Sets only the text. Use the three-argument form when pickers or saveTreeGroup need to read a
     * code from the tag.
     */
    private void setTxtContent(int id, String txt) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(txt);
    }

    /**
     * Stores a code in the tag next to the visible name. The area pickers read parent codes from
     * these tags, and saveTreeGroup reads the village and slope codes from them.
     */
    private void setTxtContent(int id, String tag, String txt) {
        TextView textView = (TextView) findViewById(id);
        textView.setTag(tag);
        textView.setText(txt);
    }

    /**
     * Returns "" when the code has no map entry, so an unknown or default code shows an empty
     * label instead of "null".
     */
    private String getSelectItemTxt(int item, Map<Integer, String> map) {
        return map.containsKey(item) ? map.get(item) : "";
    }

    /**
     * 初始化定位
     */
    private void initLocation() {

        // Only configures the client and registers this activity as the listener. Updates begin
        // when startLocation is called from a capture button.
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(this);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Uses high-accuracy mode without putting GPS first, a 30 s network timeout and continuous
        // updates every 5 s; onLocationChanged stops these after the first good fix. It also asks
        // for an address so that an empty address_edit can be filled. setLocationProtocol is
        // static, so it applies to every client, not just this option object.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30 * 1000);
        mOption.setInterval(5 * 1000);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * 开始定位
     */
    private void startLocation() {
        // Each call starts continuous updates. A failed fix (non-zero error code) is ignored by
        // onLocationChanged, so the client keeps running until a fix succeeds or the activity is
        // destroyed.
        locationClient.startLocation();
    }

    /**
     * 停止定位
     *
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_media: {// 添加多媒体
                // A new chooser is created on every click and replaces the field, so
                // onActivityResult passes results only to the latest one. An empty path from the
                // chooser is ignored.
                mediaChooseDialog = new MediaChooseDialog(this,
                        new MediaChooseDialog.MediaChooseListener() {

                            @Override
                            public void chooseMedia(String path, int type) {
                                if (!IStringUtil.isNullOrEmpty(path)) {
                                    addMedia(path, type);
                                }
                            }
                        });
                mediaChooseDialog.show();
            }
            break;
            case R.id.add_time_txt: {
                // The keyboard is closed first so it does not cover the picker, which is created
                // once and then reused.
                IKeyboardUtils.closeKeybord(this);
                if (addTimeDialog == null) {
                    addTimeDialog = new DateTimePickerDialog(this,
                            new DateTimePickerDialog.DateTimePickerListener() {

                                @Override
                                public void dateTimePicker(int year,
                                                           int month, int day, int hour, int min) {
                                    Calendar calendar = Calendar.getInstance();
                                    int nowYear = calendar.get(Calendar.YEAR);
                                    int nowMonth = calendar.get(Calendar.MONTH) + 1;
                                    int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

                                    // Rejects dates after today, comparing year, then month, then
                                    // day; the picked hour and minute are ignored. Calendar.MONTH
                                    // counts from zero, so +1 puts it on the 1 to 12 scale of the
                                    // picked month. A later day in the current month is rejected,
                                    // and today is accepted.
                                    if (year > nowYear
                                            || (year == nowYear && month > nowMonth)
                                            || (year == nowYear && month == nowMonth && day > nowDay)) {
                                        showToast("调查时间不能大于当前时间！");
                                    } else {
                                        // Only the date part is written, joined with '-', and it
                                        // goes into the label's text, which saveTreeGroup reads as
                                        // the add time.
                                        String time = IStringUtil
                                                .intToDoubleStr(year)
                                                + "-"
                                                + IStringUtil
                                                .intToDoubleStr(month)
                                                + "-"
                                                + IStringUtil
                                                .intToDoubleStr(day);

                                        ((TextView) findViewById(R.id.add_time_txt))
                                                .setText(time);
                                    }
                                }
                            });
                }
                addTimeDialog.show();
            }
            break;
            case R.id.shi_txt: {// 选择市
                // Cities are listed for the login user's area code. Picking one sets its name and
                // code, then clears the text of county, town and village. Clearing the village
                // text is enough to block saveTreeGroup, which needs both a village tag and
                // village text.
                LoginUser loginUser = OldTreeController.getInstance()
                        .getLoginUser();
                AppDialog dialog = new AppDialog(this);
                OldTreeDbHelper dbHelper = OldTreeController.getInstance()
                        .getOldTreeDbHelper();
                final List<Area> list = dbHelper.queryCityList(loginUser
                        .getAreaCode());
                dialog.createSelectItemDialog(this, "选择市", list,
                        new AppDialog.OnSelectButtonDialogListener() {

                            @Override
                            public void onItemSelectClick(int selectIndex) {
                                setText(R.id.shi_txt, list.get(selectIndex));
                                setText(R.id.xian_txt, "");
                                setText(R.id.xiang_txt, "");
                                setText(R.id.cun_txt, "");
                            }
                        });
                dialog.show();
            }
            break;
            case R.id.xian_txt: {
                // A county needs a city first; counties are listed by the city's tag. For a city
                // code starting with 4419 the list is emptied, so the dialog offers nothing and
                // the town is reached through the xiang_txt special case instead.
                if (IStringUtil.isNullOrEmpty(getTextContent(R.id.shi_txt))) {
                    showToast("请选择市！");
                    return;
                }

                AppDialog dialog = new AppDialog(this);
                OldTreeDbHelper dbHelper = OldTreeController.getInstance()
                        .getOldTreeDbHelper();
                final String code = (String) findViewById(R.id.shi_txt)
                        .getTag();
                final List<Area> list = dbHelper.getCountyList(code);
                if (code.startsWith("4419")) {
                    list.clear();
                }
                dialog.createSelectItemDialog(this, "选择县", list,
                        new AppDialog.OnSelectButtonDialogListener() {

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
            case R.id.xiang_txt: {
                // When the city tag contains 442000 or 441900, the city code is copied into the
                // county tag and the county requirement is skipped, so towns are listed directly
                // under the city. For any other city, county text must be present, and towns are
                // listed by the county tag.
                boolean next = false;
                if (!IStringUtil.isNullOrEmpty(getTextContent(R.id.shi_txt))) {
                    String x = (String) findViewById(R.id.shi_txt).getTag();
                    if (!IStringUtil.isNullOrEmpty(x)) {
                        if (x.contains("442000")) {
                            next = true;
                            findViewById(R.id.xian_txt).setTag(x);
                        } else if (x.contains("441900")) {
                            next = true;
                            findViewById(R.id.xian_txt).setTag(x);
                        }
                    }
                }

                if (IStringUtil.isNullOrEmpty(getTextContent(R.id.xian_txt))
                        && !next) {
                    showToast("请选择县！");
                    return;
                }

                AppDialog dialog = new AppDialog(this);
                OldTreeDbHelper dbHelper = OldTreeController.getInstance()
                        .getOldTreeDbHelper();
                final List<Area> list = dbHelper.getTownList((String) findViewById(R.id.xian_txt).getTag());
                dialog.createSelectItemDialog(this, "选择乡镇", list,
                        new AppDialog.OnSelectButtonDialogListener() {

                            @Override
                            public void onItemSelectClick(int selectIndex) {
                                setText(R.id.xiang_txt, list.get(selectIndex));
                                setText(R.id.cun_txt, "");
                            }
                        });
                dialog.show();
            }
            break;
            case R.id.cun_txt: {
                // A village needs town text. Villages are listed by the town's tag, and choosing
                // one sets the code that saveTreeGroup stores as xian.
                if (IStringUtil.isNullOrEmpty(getTextContent(R.id.xiang_txt))) {
                    showToast("请选择乡镇！");
                    return;
                }

                AppDialog dialog = new AppDialog(this);
                OldTreeDbHelper dbHelper = OldTreeController.getInstance()
                        .getOldTreeDbHelper();
                final List<Area> list = dbHelper
                        .getVillageList((String) findViewById(R.id.xiang_txt).getTag());
                dialog.createSelectItemDialog(this, "选择村", list,
                        new AppDialog.OnSelectButtonDialogListener() {

                            @Override
                            public void onItemSelectClick(int selectIndex) {
                                setText(R.id.cun_txt, list.get(selectIndex));
                            }
                        });
                dialog.show();
            }
            break;
            // setText stores the chosen item in girth_txt. For Tree.KeyValue or TreeCode items,
            // the key or code goes into the tag. saveTreeGroup reads that tag: 2 means the entered
            // value is a circumference to convert to a diameter.
            case R.id.girth_select: {// 选择胸径、胸围
                AppDialog dialog = new AppDialog(this);
                dialog.createSelectItemDialog(this, "选择胸径、胸围",
                        Tree.girthPjList,
                        new AppDialog.OnSelectButtonDialogListener() {

                            @Override
                            public void onItemSelectClick(int selectIndex) {
                                setText(R.id.girth_txt, Tree.girthPjList
                                        .get(selectIndex));
                            }
                        });
                dialog.show();
            }
            break;
            // The three slope pickers store the chosen item's key in the label's tag, and
            // saveTreeGroup parses it with Integer.parseInt. If no choice is made, the tag loaded
            // from the record stays.
            case R.id.slope_aspect_txt: {
                AppDialog dialog = new AppDialog(this);
                dialog.createSelectItemDialog(this, "选择坡向",
                        TreeGroup.slopeAspectList,
                        new AppDialog.OnSelectButtonDialogListener() {

                            @Override
                            public void onItemSelectClick(int selectIndex) {
                                setText(R.id.slope_aspect_txt,
                                        TreeGroup.slopeAspectList.get(selectIndex));
                            }
                        });
                dialog.show();
            }
            break;
            case R.id.slope_degree_txt: {
                AppDialog dialog = new AppDialog(this);
                dialog.createSelectItemDialog(this, "选择坡度",
                        TreeGroup.slopeDegreeList,
                        new AppDialog.OnSelectButtonDialogListener() {

                            @Override
                            public void onItemSelectClick(int selectIndex) {
                                setText(R.id.slope_degree_txt,
                                        TreeGroup.slopeDegreeList
                                                .get(selectIndex));
                            }
                        });
                dialog.show();
            }
            break;
            case R.id.slope_position_txt: {
                AppDialog dialog = new AppDialog(this);
                dialog.createSelectItemDialog(this, "选择坡位",
                        TreeGroup.slopePositionList,
                        new AppDialog.OnSelectButtonDialogListener() {

                            @Override
                            public void onItemSelectClick(int selectIndex) {
                                setText(R.id.slope_position_txt,
                                        TreeGroup.slopePositionList
                                                .get(selectIndex));
                            }
                        });
                dialog.show();
            }
            break;
            // Each capture button only records which field to fill and starts the client.
            // onLocationChanged writes the next successful fix into that field.
            case R.id.border_east_lng_btn: {// 最东经纬度
                getMapLocationType = GET_BORDER_EAST_LNG_LAT;
                startLocation();
            }
            break;
            case R.id.border_south_lng_btn: {// 最南经纬度
                getMapLocationType = GET_BORDER_SOUTH_LNG_LAT;
                startLocation();
            }
            break;
            case R.id.border_west_lng_btn: {// 最西经纬度
                getMapLocationType = GET_BORDER_WEST_LNG_LAT;
                startLocation();
            }
            break;
            case R.id.border_north_lng_btn: {// 最北经纬度
                getMapLocationType = GET_BORDER_NORTH_LNG_LAT;
                startLocation();
            }
            break;
            case R.id.tree_type_select: {
                if (treeTypeDialog == null) {
                    createDialog2();
                }
                treeTypeDialog.show();
            }
            break;
            case R.id.altitude_min_btn: {
                getMapLocationType = GET_ALTITUDE_MIN_LNG_LAT;
                startLocation();
            }
            break;
            case R.id.altitude_max_btn: {
                getMapLocationType = GET_ALTITUDE_MAX_LNG_LAT;
                startLocation();
            }
            break;
            case R.id.ground_type_txt: {
                // Built once with no preselection, so it does not reflect the stored ground type.
                // Unlike the species dialogs, choices are joined with '|'; picking two items gives
                // "v1|v2".
                if (groundTypeDialog == null) {
                    groundTypeDialog = new AppDialog(this);
                    groundTypeDialog.createSelectMoreItemDialog(this, "选择地被种类",
                            new ArrayList<Integer>(), TreeGroup.groundTypeList,
                            new AppDialog.OnSelectMoreButtonDialogListener() {

                                @Override
                                public void onItemSelectMoreClick(List<Integer> indexList) {
                                    StringBuffer buf = new StringBuffer();
                                    for (int i = 0; i < indexList.size(); i++) {
                                        buf.append(TreeGroup.groundTypeList.get(indexList.get(i)).value);
                                        if (i != indexList.size() - 1) {
                                            buf.append("|");
                                        }
                                    }

                                    setText(R.id.ground_type_txt,
                                            buf.toString());
                                }
                            });
                }
                groundTypeDialog.show();
            }
            break;
            case R.id.guard_select: {
                if (guardTreeTypeDialog == null) {
                    createDialog1();
                }
                guardTreeTypeDialog.show();
            }
            break;
            case R.id.left_img: {
                finish();
            }
            break;
            case R.id.right_btn: {
                saveTreeGroup();
            }
            break;
        }
    }

    /**
     * Builds a view for newly chosen media. tag_second holds the chooser type: 5001 and 5002 are
     * images, 5004 is a video whose path is "thumbnail;video". tag_first holds the image path
     * returned by IImageUtil.checkImgSize, or the video part of the path. None of these types
     * equals 2, so saveTreeGroup stores them as files.
     */
    private void addMedia(final String path, int type) {
        final View view = mInflater.inflate(R.layout.adapter_media_item,
                mMediaLayout, false);
        view.setTag(R.id.tag_second, type);

        final ImageView imageView = (ImageView) view.findViewById(R.id.photo_iv);

        // 5001、5002 为图片，5004 为视频（路径格式：缩略图;视频）
        if (type == 5001) {
            imageView.setVisibility(View.VISIBLE);
            String imgPath = IImageUtil.checkImgSize(path, imageView);
            view.setTag(R.id.tag_first, imgPath);
        } else if (type == 5002) {
            imageView.setVisibility(View.VISIBLE);
            String imgPath = IImageUtil.checkImgSize(path,
                    imageView);
            view.setTag(R.id.tag_first, imgPath);
        } else if (type == 5004) {
            String[] pathAry = path.split(";");
            imageView.setVisibility(View.VISIBLE);
            // For a video, only the thumbnail (the part before ';') is loaded into the image, and
            // the video path (the part after ';') becomes tag_first for saving.
            IImageUtil.checkImgSize(pathAry[0], imageView);
            view.setTag(R.id.tag_first, pathAry[1]);
            view.findViewById(R.id.video_start_img).setVisibility(
                    View.VISIBLE);
        }

        Button button = (Button) view.findViewById(R.id.btn_delete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMediaLayout.removeView(view);
            }
        });

        mMediaLayout.addView(view);

        // Unlike existing items, only the image itself responds to taps here. A video plays with
        // its two path parts. An image builds a viewer list from every child tagged 5001 or 5002,
        // in layout order, and opens at the position whose tag_first matches this view. Example:
        // children [existing, image A, video, image B]; tapping B gives the list [A, B] and index
        // 1.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object obj = view.getTag(R.id.tag_second);
                int t = (Integer) obj;
                if (t == 5004) {// 视频
                    String[] pathAry = path.split(";");
                    VideoPlayActivity.startActivity(
                            ModifyTreeGroupDetailInfoActivity.this, pathAry[0],
                            pathAry[1]);
                } else {// 图片
                    List<Media> dialogMediaList = new ArrayList<Media>();
                    int mediaSize = mMediaLayout.getChildCount();
                    if (mediaSize > 0) {
                        int index = 0;
                        for (int i = 0; i < mediaSize; i++) {
                            View vi = mMediaLayout.getChildAt(i);
                            t = (Integer) vi.getTag(R.id.tag_second);
                            if (t == 5001
                                    || t == 5002) {
                                String path = vi.getTag(R.id.tag_first)
                                        .toString();
                                if (path.equals(view.getTag(R.id.tag_first)
                                        .toString())) {
                                    index = dialogMediaList.size();
                                }
                                Media m = new Media();
                                m.setLocalPath(path);
                                dialogMediaList.add(m);
                            }
                        }

                        PhotoViewDialog dialog = new PhotoViewDialog(
                                ModifyTreeGroupDetailInfoActivity.this,
                                dialogMediaList, index);
                        dialog.setShowBottomLayout(false);
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * Area, Tree.KeyValue and TreeCode values set both the visible text and a code tag. A String
     * sets only the text. Any other type, and null, changes nothing.
     */
    private <T> void setText(int id, T t) {
        TextView txtView = (TextView) findViewById(id);
        if (t instanceof Area) {
            Area area = (Area) t;
            txtView.setText(area.getName());
            txtView.setTag(area.getCode());
        } else if (t instanceof Tree.KeyValue) {
            Tree.KeyValue keyValue = (Tree.KeyValue) t;
            txtView.setText(keyValue.value);
            txtView.setTag(keyValue.key);
        } else if (t instanceof TreeCode) {
            TreeCode treeCode = (TreeCode) t;
            txtView.setText(treeCode.getName());
            txtView.setTag(treeCode.getCode());
        } else if (t instanceof String) {
            txtView.setText((String) t);
        }
    }

    private String getTextContent(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    /**
     * Returns null when the view has no tag. Callers check with isNullOrEmpty before parsing.
     */
    private String getTag(int id) {
        return (String) findViewById(id).getTag();
    }

    /**
     * 保存古树群
     */
    private void saveTreeGroup() {
        // The village is checked first and needs both its tag and its text. After a higher-level
        // picker clears the village text, the old tag alone does not pass.
        String cun = (String) findViewById(R.id.cun_txt).getTag();
        if (IStringUtil.isNullOrEmpty(cun) || IStringUtil.isNullOrEmpty(getTextContent(R.id.cun_txt))) {
            showToast("请选择行政村！");
            return;
        }

        String address = getTextContent(R.id.address_edit);
        if (IStringUtil.isNullOrEmpty(address)) {
            showToast("请输入小地名！");
            return;
        }

        String treeType = getTextContent(R.id.tree_type_txt);
        if (IStringUtil.isNullOrEmpty(treeType)) {
            showToast("请输入树种类型！");
            return;
        }

        String area = getTextContent(R.id.area_edit);
        if (IStringUtil.isNullOrEmpty(area)) {
            showToast("请输入面积！");
            return;
        }

        String counts = getTextContent(R.id.counts_edit);
        if (IStringUtil.isNullOrEmpty(counts)) {
            showToast("请输入古树株数！");
            return;
        }

        String height = getTextContent(R.id.height_edit);
        if (IStringUtil.isNullOrEmpty(height)) {
            showToast("请输入平均高度！");
            return;
        }

        String girth = getTextContent(R.id.girth_edit);
        if (IStringUtil.isNullOrEmpty(girth)) {
            showToast("请输入平均胸径！");
            return;
        }

        String old = getTextContent(R.id.old_edit);
        if (IStringUtil.isNullOrEmpty(old)) {
            showToast("请输入平均树龄！");
            return;
        } else {
            // The age is parsed as a double for this minimum check (values below 100 fail) and
            // later parsed again with Integer.parseInt when stored.
            if (Double.parseDouble(old) < 100) {
                showToast("平均树龄不能少于100！");
                return;
            }
        }

        String closing = getTextContent(R.id.closing_edit);
        if (!IStringUtil.isNullOrEmpty(closing)) {
            double closingDouble = Double.parseDouble(closing);
            // Closure is optional, but when entered it must lie between 0 and 1, both ends
            // included.
            if (closingDouble < 0
                    || closingDouble > 1) {
                showToast("0 ≤ 郁闭度 ≤ 1！");
                return;
            }
        }

        String altitudeMin = getTextContent(R.id.altitude_min_edit);
        String altitudeMax = getTextContent(R.id.altitude_max_edit);

        String slopeDegree = getTag(R.id.slope_degree_txt);
        String slopeAspect = getTag(R.id.slope_aspect_txt);
        String slopePosition = getTag(R.id.slope_position_txt);

        String soilName = getTextContent(R.id.soil_name_edit);
        String soilDeep = getTextContent(R.id.soil_deep_edit);
        if (IStringUtil.isNullOrEmpty(soilDeep)) {
            showToast("请输入土层厚度！");
            return;
        }
        String woodType = getTextContent(R.id.wood_type_edit);
        String woodDensity = getTextContent(R.id.wood_density_edit);

        String groundType = getTextContent(R.id.ground_type_txt);
        String groundDensity = getTextContent(R.id.ground_density_edit);

        String manageState = getTextContent(R.id.manage_state_edit);
        String operate = getTextContent(R.id.operate_edit);

        String guard = getTextContent(R.id.guard_edit);
        if (IStringUtil.isNullOrEmpty(guard)) {
            showToast("请输入目的保护树种！");
            return;
        }
        String manageCompany = getTextContent(R.id.manage_company_edit);
        if (IStringUtil.isNullOrEmpty(manageCompany)) {
            showToast("请输入管护单位！");
            return;
        }
        String surveyNumber = getTextContent(R.id.survey_number_edit);
        if (IStringUtil.isNullOrEmpty(surveyNumber)) {
            showToast("请输入调查顺序号！");
            return;
        } else {
            // Only the length is checked: the survey number must be exactly five characters.
            if (surveyNumber.length() != 5) {
                showToast("调查顺序号只能是5位数字！");
                return;
            }

        }

        String suggest = getTextContent(R.id.suggest_edit);

        LoginUser loginUser = OldTreeController.getInstance()
                .getCacheManager().getLoginUser();

        // A new record is built instead of changing treeGroup, keeping only the server id and the
        // local flag. The village code goes into xian, which loadTreeGroupInfoData later splits
        // into prefixes.
        final TreeGroup tGroup = new TreeGroup();
        tGroup.setId(treeGroup.getId());
        tGroup.setLocal(treeGroup.isLocal());
        tGroup.setXian(cun);
        String borderEastLng = getTextContent(R.id.border_east_lng_edit);
        String borderEastLat = getTextContent(R.id.border_east_lat_edit);
        // Each border is stored as "lng|lat" before its parts are checked. Example: "12.5" and
        // "34.5" give "12.5|34.5". When Utils.checkLong or Utils.checkLat returns false, the
        // method returns with no toast of its own.
        tGroup.setBorderEast(borderEastLng + "|" + borderEastLat);
        if (IStringUtil.isNullOrEmpty(borderEastLng)) {
            showToast("请输入最东经度");
            return;
        }

        boolean checkLon = Utils.checkLong(Double.parseDouble(borderEastLng));
        if (!checkLon) {
            return;
        }

        if (IStringUtil.isNullOrEmpty(borderEastLat)) {
            showToast("请输入最东纬度");
            return;
        }

        boolean checkLat = Utils.checkLat(Double.parseDouble(borderEastLat));
        if (!checkLat) {
            return;
        }

        String borderSouthLng = getTextContent(R.id.border_south_lng_edit);
        String borderSouthLat = getTextContent(R.id.border_south_lat_edit);
        tGroup.setBorderSouth(borderSouthLng + "|" + borderSouthLat);
        if (IStringUtil.isNullOrEmpty(borderSouthLng)) {
            showToast("请输入最南经度");
            return;
        }

        if (!Utils.checkLong(Double.parseDouble(borderSouthLng))) {
            return;
        }

        if (IStringUtil.isNullOrEmpty(borderSouthLat)) {
            showToast("请输入最南纬度");
            return;
        }

        if (!Utils.checkLat(Double.parseDouble(borderSouthLat))) {
            return;
        }

        String borderWestLng = getTextContent(R.id.border_west_lng_edit);
        String borderwestLat = getTextContent(R.id.border_west_lat_edit);
        tGroup.setBorderWest(borderWestLng + "|" + borderwestLat);
        if (IStringUtil.isNullOrEmpty(borderWestLng)) {
            showToast("请输入最西经度");
            return;
        }

        if (!Utils.checkLong(Double.parseDouble(borderWestLng))) {
            return;
        }

        if (IStringUtil.isNullOrEmpty(borderwestLat)) {
            showToast("请输入最西纬度");
            return;
        }

        if (!Utils.checkLat(Double.parseDouble(borderwestLat))) {
            return;
        }

        String borderNorthLng = getTextContent(R.id.border_north_lng_edit);
        String borderNorthLat = getTextContent(R.id.border_north_lat_edit);
        tGroup.setBorderNorth(borderNorthLng + "|" + borderNorthLat);
        if (IStringUtil.isNullOrEmpty(borderNorthLng)) {
            showToast("请输入最北经度");
            return;
        }

        if (!Utils.checkLong(Double.parseDouble(borderNorthLng))) {
            return;
        }

        if (IStringUtil.isNullOrEmpty(borderNorthLat)) {
            showToast("请输入最北纬度");
            return;
        }

        if (!Utils.checkLat(Double.parseDouble(borderNorthLat))) {
            return;
        }

        tGroup.setAddress(address);
        tGroup.setTreeType(treeType);
        tGroup.setArea(Double.parseDouble(area));
        tGroup.setCounts(Integer.parseInt(counts));
        tGroup.setHeight(Double.parseDouble(height));
        // "#.000" keeps three decimal places. With girth tag 2, the value is divided by 3.1415, so
        // 100 becomes 31.832. With no tag or any other tag, the value is only rounded, so 25.12345
        // becomes 25.123.
        DecimalFormat df = new DecimalFormat("#.000");
        String girthTag = getTag(R.id.girth_txt);
        if (IStringUtil.isNullOrEmpty(girthTag)) {
            double g = Double.parseDouble(df.format(Double.parseDouble(girth)));
            tGroup.setGirth(g);
        } else {
            // 输入的是胸围时换算为胸径
            if (Integer.parseInt(girthTag) == 2) {
                double g = Double.parseDouble(df.format(Double.parseDouble(girth) / 3.1415f));
                tGroup.setGirth(g);
            } else {
                double g = Double.parseDouble(df.format(Double.parseDouble(girth)));
                tGroup.setGirth(g);
            }
        }

        tGroup.setOld(Integer.parseInt(old));
        tGroup.setAddTime(getTextContent(R.id.add_time_txt));

        if (!IStringUtil.isNullOrEmpty(closing)) {
            tGroup.setClosing(Double.parseDouble(closing));
        }

        if (!IStringUtil.isNullOrEmpty(altitudeMin)) {
            tGroup.setAltitudeMin(Double.parseDouble(altitudeMin));
        }

        if (!IStringUtil.isNullOrEmpty(altitudeMax)) {
            tGroup.setAltitudeMax(Double.parseDouble(altitudeMax));
        }

        // The order check runs only when both altitudes were entered. Equal values pass; only a
        // minimum above the maximum is rejected.
        if (!IStringUtil.isNullOrEmpty(altitudeMin)
                && !IStringUtil.isNullOrEmpty(altitudeMax)) {
            if (tGroup.getAltitudeMin() > tGroup.getAltitudeMax()) {
                IToastUtil.show(this, "最高海拔的数值要比最低海拔大");
                return;
            }
        }

        // An empty slope tag leaves the new record's default value, so no parse is attempted on
        // it.
        if (!IStringUtil.isNullOrEmpty(slopeDegree)) {
            tGroup.setSlopeDegree(Integer.parseInt(slopeDegree));
        }

        if (!IStringUtil.isNullOrEmpty(slopeAspect)) {
            tGroup.setSlopeAspect(Integer.parseInt(slopeAspect));
        }

        if (!IStringUtil.isNullOrEmpty(slopePosition)) {
            tGroup.setSlopePosition(Integer.parseInt(slopePosition));
        }

        // Optional text fields are written as "" when empty, so the saved record never carries
        // null for them.
        if (!IStringUtil.isNullOrEmpty(soilName)) {
            tGroup.setSoilName(soilName);
        } else {
            tGroup.setSoilName("");
        }

        tGroup.setSoilDeep(Double.parseDouble(soilDeep));

        if (!IStringUtil.isNullOrEmpty(woodType)) {
            tGroup.setWoodType(woodType);
        } else {
            tGroup.setWoodType("");
        }
        if (!IStringUtil.isNullOrEmpty(woodDensity)) {
            tGroup.setWoodDensity(Double.parseDouble(woodDensity));
        }

        if (!IStringUtil.isNullOrEmpty(groundType)) {
            tGroup.setGroundType(groundType);
        } else {
            tGroup.setGroundType("");
        }
        if (!IStringUtil.isNullOrEmpty(groundDensity)) {
            double groundDensityDouble = Double.parseDouble(groundDensity);
            // Ground cover, when entered, must lie between 0 and 100, both ends included. A value
            // outside that range stops the save after all the earlier fields have been filled in.
            if (groundDensityDouble < 0
                    || groundDensityDouble > 100) {
                showToast("地被物盖度范围为0-100！");
                return;
            }

            tGroup.setGroundDensity(groundDensityDouble);
        }

        if (!IStringUtil.isNullOrEmpty(manageState)) {
            tGroup.setManageState(manageState);
        } else {
            tGroup.setManageState("");
        }

        if (!IStringUtil.isNullOrEmpty(operate)) {
            tGroup.setOperate(operate);
        } else {
            tGroup.setOperate("");
        }
        if (!IStringUtil.isNullOrEmpty(surveyNumber)) {
            tGroup.setSurveyNumber(surveyNumber);
        } else {
            tGroup.setSurveyNumber("");
        }

        if (!IStringUtil.isNullOrEmpty(guard)) {
            tGroup.setGuard(guard);
        } else {
            tGroup.setGuard("");
        }
        if (!IStringUtil.isNullOrEmpty(manageCompany)) {
            tGroup.setManageCompany(manageCompany);
        } else {
            tGroup.setManageCompany("");
        }

        if (!IStringUtil.isNullOrEmpty(suggest)) {
            tGroup.setSuggest(suggest);
        } else {
            tGroup.setSuggest("");
        }

        tGroup.setRemark(getTextContent(R.id.remark_edit));
        tGroup.setUserId(loginUser.getUserId());
        tGroup.setDcUsers(getTextContent(R.id.dc_users_edit));

        // One TreeMedia is built per remaining child, linked to the record id. Cloud items
        // (tag_second 2) keep their original and thumbnail paths with a fixed server address
        // prefix removed, plus their type and media id when those tags exist. Every other child
        // becomes a file entry from tag_first.
        int mediaSize = mMediaLayout.getChildCount();
        if (mediaSize > 0) {
            List<TreeMedia> mediaList = new ArrayList<TreeMedia>();
            for (int i = 0; i < mediaSize; i++) {
                View view = mMediaLayout.getChildAt(i);

                TreeMedia media = new TreeMedia();
                media.setTid(tGroup.getId());
                if (2 == (int) view.getTag(R.id.tag_second)) {
                    String path1 = view.getTag(R.id.tag_first).toString();
                    Object thumbTag = view.getTag(R.id.tag_third);
                    String path2 = thumbTag == null ? null : thumbTag.toString();
                    String urlPre = "http://203.0.113.10:8070/";
                    if (!IStringUtil.isNullOrEmpty(path1)
                            && path1.contains(urlPre)) {
                        path1 = path1.replace(urlPre, "");
                    }
                    if (!IStringUtil.isNullOrEmpty(path2)
                            && path2.contains(urlPre)) {
                        path2 = path2.replace(urlPre, "");
                    }

                    media.setOriginalPath(path1);
                    media.setThumbPath(path2);

                    Object type = view.getTag(R.id.tag_four);
                    if (type != null) {
                        media.setType((Integer) type);
                    }

                    Object mId = view.getTag(R.id.tag_five);
                    if (mId != null) {
                        media.setMediaId((Integer) mId);
                    }

                } else {
                    media.setFile(new File(view.getTag(R.id.tag_first)
                            .toString()));
                }

                mediaList.add(media);
            }
            tGroup.setMediaList(mediaList);
        }

        // Local records let the user choose between saving on the device and uploading. Cloud
        // records go straight to the edit service.
        if (tGroup.isLocal()) {
            AppDialog appDialog = new AppDialog(this);
            appDialog.createConfirmDialog(this,
                    "选择操作", "选择保存本地或上传云端", "保存本地", "上传云端",
                    new AppDialog.OnConfirmButtonDialogListener() {

                        @Override
                        public void onLeftButtonClick() {// 保存本地
                            if (tGroup.isLocal()) {
                                // The update keys on the local row's _id, which comes from the
                                // loaded treeGroup because the new record does not copy it.
                                tGroup.set_id(treeGroup.get_id());
                                OldTreeController.getInstance().getDaoManager().getTreeGroupDao()
                                        .updateTreeGroupToLocal(tGroup);
                            } else {
                                OldTreeController.getInstance().getDaoManager().getTreeGroupDao()
                                        .insertTreeGroupToLocal(tGroup);
                            }
                            // Sets the application-wide refresh flag before finishing.
                            OldTreeApliction.refresh = true;
                            showToast("保存本地成功！");
                            finish();
                        }

                        @Override
                        public void onRightButtonClick() {// 上传云端
                            showProgressDialog("正在上传云端...");
                            // An id of 0 means the record has no server id yet, so it is added
                            // (action 3007); otherwise it is edited (action 3012). The result
                            // comes back through serviceSuccess or serviceFailure on this
                            // activity.
                            if (tGroup.isLocal() && tGroup.getId() == 0) {
                                OldTreeController.getInstance().getServiceManager().getMyService()
                                        .addTreeGroup(tGroup,
                                                ModifyTreeGroupDetailInfoActivity.this);
                            } else {
                                OldTreeController.getInstance().getServiceManager().getMyService()
                                        .editTreeGroup(tGroup,
                                                ModifyTreeGroupDetailInfoActivity.this);
                            }
                        }

                    });
            appDialog.show();
        } else {
            showProgressDialog("正在修改...");
            OldTreeController.getInstance().getServiceManager().getMyService()
                    .editTreeGroup(tGroup, this);
        }
    }

    @Override
    public void serviceBefore(boolean needLoad, int actionType, Object returnObj) {

    }

    @Override
    public void serviceSuccess(int actionType, Object bandObj, Object returnObj) {
        switch (actionType) {
            case 3007: {// 添加古树群
                dismissProgressDialog();
                showToast("添加古树群成功！");
                OldTreeApliction.refresh = true;
                // After a local record has been uploaded, its local row is deleted by _id, so the
                // record is not kept both locally and on the server.
                if (treeGroup.isLocal()) {
                    OldTreeController.getInstance().getDaoManager()
                            .getTreeGroupDao()
                            .deleteLocalTreeGroup(treeGroup.get_id());
                }

                setResult(RESULT_OK);
                OldTreeApliction.refresh = true;
                finish();
            }
            break;
            case 3012: {// 修改古树群
                dismissProgressDialog();
                showToast("修改古树群成功！");
                OldTreeApliction.refresh = true;

                setResult(RESULT_OK);
                finish();
            }
            break;
        }
    }

    @Override
    public void serviceFailure(int actionType, int errorCode, Object returnObj) {
        // On failure only the progress dialog closes and a toast is shown; the activity stays open
        // with the form intact, so the user can try again.
        switch (actionType) {
            case 3007: {// 添加古树群
                dismissProgressDialog();
                showToast("添加古树群失败！");
            }
            break;
            case 3012: {// 修改古树群
                dismissProgressDialog();
                showToast("修改古树群失败！");
            }
            break;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes with a non-zero error code, and null locations, are ignored, and the client keeps
        // reporting.
        if (null != location && location.getErrorCode() == 0) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            double altitude = location.getAltitude();

            // The client reports continuously every 5 s, so it is stopped on the first successful
            // fix. The type is also reset to 0, so later callbacks fill nothing.
            stopLocation();

            if (getMapLocationType == GET_BORDER_EAST_LNG_LAT) {
                getMapLocationType = 0;
                setEditTxt(R.id.border_east_lng_edit, longitude + "");
                setEditTxt(R.id.border_east_lat_edit, latitude + "");
            } else if (getMapLocationType == GET_BORDER_SOUTH_LNG_LAT) {
                getMapLocationType = 0;
                setEditTxt(R.id.border_south_lng_edit, longitude + "");
                setEditTxt(R.id.border_south_lat_edit, latitude + "");
            } else if (getMapLocationType == GET_BORDER_WEST_LNG_LAT) {
                getMapLocationType = 0;
                setEditTxt(R.id.border_west_lng_edit, longitude + "");
                setEditTxt(R.id.border_west_lat_edit, latitude + "");
            } else if (getMapLocationType == GET_BORDER_NORTH_LNG_LAT) {
                getMapLocationType = 0;
                setEditTxt(R.id.border_north_lng_edit, longitude + "");
                setEditTxt(R.id.border_north_lat_edit, latitude + "");
            } else if (getMapLocationType == GET_ALTITUDE_MIN_LNG_LAT) {
                getMapLocationType = 0;
                setEditTxt(R.id.altitude_min_edit, altitude + "");
            } else if (getMapLocationType == GET_ALTITUDE_MAX_LNG_LAT) {
                getMapLocationType = 0;
                setEditTxt(R.id.altitude_max_edit, altitude + "");
            }

            // The address is filled on any successful fix, even when no field type is pending, but
            // only while address_edit is empty, so typed text is never overwritten.
            if (IStringUtil.isNullOrEmpty(getTextContent(R.id.address_edit))) {
                setEditTxt(R.id.address_edit, location.getAddress());
            }
        }
    }

    private void setEditTxt(int id, String txt) {
        // The id must refer to an EditText; this method is used only for editable fields.
        EditText edit = (EditText) findViewById(id);
        edit.setText(txt);
    }

    @Override
    protected void onDestroy() {
        // Stops updates and releases the client before the activity goes away. The null check
        // covers an activity destroyed before initData created the client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results come back to the activity, so they are passed on to the last
        // chooser, if one was ever opened.
        if (mediaChooseDialog != null) {
            mediaChooseDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

}
