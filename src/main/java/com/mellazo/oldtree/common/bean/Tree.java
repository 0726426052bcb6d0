/*
 * Holds one tree record that is stored as a row of the local "tree" table through ORMLite, filled
 * from a server JSON object by parse, and turned back into a JSON string by getAddTreeJson for
 * upload. parse reads every field, falls back to a second key for a few renamed fields, defaults
 * the tree type, prefixes relative image paths, builds the media list from nested objects, and
 * last of all runs parseAddTime, so that step always sees the freshly read add_time. Alongside the
 * instance data, the class exposes static code tables that pair each integer code stored in a
 * field with its Chinese label. Each table comes twice: an ordered list for building choices and a
 * map for looking up the label of a stored code. Some fields (isOpen, tree_determine,
 * tree_species, distance, mediaList) carry no column annotation, so they live only in memory and
 * come back at their defaults when a row is loaded from the table.
 */
package com.mellazo.oldtree.common.bean;

import android.annotation.SuppressLint;

import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 古树bean类
 */
@DatabaseTable(tableName = "tree")
@SuppressLint("UseSparseArrays")
public class Tree extends BaseParseBean {

	/**
	 * Integer values used in the treeType field. parse falls back to OLD_TREE (1) when no type
	 * arrives under either key. OLD_TREE_MING_MU_GROUP (4) has no entry in treeTypeList or
	 * treeTypeMap, so a lookup of 4 in that map returns null.
	 */
	public static class TreeType {
		public static final int OLD_TREE = 1;// 古树
		public static final int MING_MU = 2;// 名木
		public static final int OLD_TREE_MING_MU = 3;// 古树名木
		public static final int OLD_TREE_MING_MU_GROUP = 4;// 古树群
	}

	private static final long serialVersionUID = 24999474448825813L;

	/**
	 * Pairs a code, held as text, with its display label. The key is the decimal form of the
	 * integer used in the matching map, so "2" in a list corresponds to key 2 in the map.
	 */
	public static class KeyValue {
		public String key;
		public String value;

		public KeyValue(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * Ordered code table for the changsuo field. The list keeps insertion order for display, while
	 * the companion map gives label lookups by the stored int. Both are filled separately, so
	 * adding or renaming a code means editing both blocks. The codes here start at 2, and there is
	 * no code 1.
	 */
	public static final List<KeyValue> changSuoList = new ArrayList<Tree.KeyValue>();
	static {
		changSuoList.add(new KeyValue("2", "乡村"));
		changSuoList.add(new KeyValue("3", "城区"));
	}
	/**
	 * HashMap lookup by the int stored in changsuo. An unknown code such as 0, which is a field's
	 * default before anything is set, returns null rather than a label.
	 */
	public static final Map<Integer, String> changSuoMap = new HashMap<Integer, String>();
	static {
		changSuoMap.put(2, "乡村");
		changSuoMap.put(3, "城区");
	}

	/**
	 * Codes for the feature field. The list fixes the order in which choices appear, and the map
	 * returns null for any code outside 1–2.
	 */
	public static final List<KeyValue> featureList = new ArrayList<Tree.KeyValue>();
	static {
		featureList.add(new KeyValue("1", "散生"));
		featureList.add(new KeyValue("2", "群状"));
	}
	public static final Map<Integer, String> featureMap = new HashMap<Integer, String>();
	static {
		featureMap.put(1, "散生");
		featureMap.put(2, "群状");
	}

	/**
	 * Codes for the attribute field, 1–4. Any list/map pair in this class must keep the same keys,
	 * or a code chosen from the list may have no label in the map.
	 */
	public static final List<KeyValue> attributeList = new ArrayList<Tree.KeyValue>();
	static {
		attributeList.add(new KeyValue("1", "国有"));
		attributeList.add(new KeyValue("2", "集体"));
		attributeList.add(new KeyValue("3", "个人"));
		attributeList.add(new KeyValue("4", "其他"));
	}
	public static final Map<Integer, String> attributeMap = new HashMap<Integer, String>();
	static {
		attributeMap.put(1, "国有");
		attributeMap.put(2, "集体");
		attributeMap.put(3, "个人");
		attributeMap.put(4, "其他");
	}

	/**
	 * Codes for the treeType field, matching TreeType values 1–3.
	 */
	public static final List<KeyValue> treeTypeList = new ArrayList<Tree.KeyValue>();
	static {
		treeTypeList.add(new KeyValue("1", "古树"));
		treeTypeList.add(new KeyValue("2", "名木"));
		treeTypeList.add(new KeyValue("3", "古树名木"));
	}
	public static final Map<Integer, String> treeTypeMap = new HashMap<Integer, String>();
	static {
		treeTypeMap.put(1, "古树");
		treeTypeMap.put(2, "名木");
		treeTypeMap.put(3, "古树名木");
	}

	/**
	 * Codes for the grade field, 1 to 3.
	 */
	public static final List<KeyValue> gradeList = new ArrayList<Tree.KeyValue>();
	static {
		gradeList.add(new KeyValue("1", "一级"));
		gradeList.add(new KeyValue("2", "二级"));
		gradeList.add(new KeyValue("3", "三级"));
	}
	public static final Map<Integer, String> gradeMap = new HashMap<Integer, String>();
	static {
		gradeMap.put(1, "一级");
		gradeMap.put(2, "二级");
		gradeMap.put(3, "三级");
	}

	/**
	 * Codes for the plantType field. parse reads this value from plant_type, or from plantType
	 * when the first key gives 0.
	 */
	public static final List<KeyValue> plantTypeList = new ArrayList<Tree.KeyValue>();
	static {
		plantTypeList.add(new KeyValue("1", "纪念树"));
		plantTypeList.add(new KeyValue("2", "友谊树"));
		plantTypeList.add(new KeyValue("3", "珍贵稀有树"));
	}
	public static final Map<Integer, String> plantTypeMap = new HashMap<Integer, String>();
	static {
		plantTypeMap.put(1, "纪念树");
		plantTypeMap.put(2, "友谊树");
		plantTypeMap.put(3, "珍贵稀有树");
	}

	/**
	 * Nine slope aspect codes. Codes 1–8 are compass directions, and 9 marks the case with no
	 * aspect.
	 */
	public static final List<KeyValue> slopeAspectList = new ArrayList<Tree.KeyValue>();
	static {
		slopeAspectList.add(new KeyValue("1", "北坡"));
		slopeAspectList.add(new KeyValue("2", "东坡"));
		slopeAspectList.add(new KeyValue("3", "南坡"));
		slopeAspectList.add(new KeyValue("4", "西坡"));
		slopeAspectList.add(new KeyValue("5", "东北坡"));
		slopeAspectList.add(new KeyValue("6", "东南坡"));
		slopeAspectList.add(new KeyValue("7", "西南坡"));
		slopeAspectList.add(new KeyValue("8", "西北坡"));
		slopeAspectList.add(new KeyValue("9", "无坡向"));
	}
	public static final Map<Integer, String> slopeAspectMap = new HashMap<Integer, String>();
	static {
		slopeAspectMap.put(1, "北坡");
		slopeAspectMap.put(2, "东坡");
		slopeAspectMap.put(3, "南坡");
		slopeAspectMap.put(4, "西坡");
		slopeAspectMap.put(5, "东北坡");
		slopeAspectMap.put(6, "东南坡");
		slopeAspectMap.put(7, "西南坡");
		slopeAspectMap.put(8, "西北坡");
		slopeAspectMap.put(9, "无坡向");
	}

	public static final List<KeyValue> slopeDegreeList = new ArrayList<Tree.KeyValue>();
	static {
		slopeDegreeList.add(new KeyValue("1", "I级"));
		slopeDegreeList.add(new KeyValue("2", "II级"));
		slopeDegreeList.add(new KeyValue("3", "III级"));
		slopeDegreeList.add(new KeyValue("4", "IV级"));
		slopeDegreeList.add(new KeyValue("5", "V级"));
		slopeDegreeList.add(new KeyValue("6", "VI级"));
	}
	public static final Map<Integer, String> slopeDegreeMap = new HashMap<Integer, String>();
	static {
		slopeDegreeMap.put(1, "I级");
		slopeDegreeMap.put(2, "II级");
		slopeDegreeMap.put(3, "III级");
		slopeDegreeMap.put(4, "IV级");
		slopeDegreeMap.put(5, "V级");
		slopeDegreeMap.put(6, "VI级");
	}

	/**
	 * Slope position codes 1–6.
	 */
	public static final List<KeyValue> slopePositionList = new ArrayList<Tree.KeyValue>();
	static {
		slopePositionList.add(new KeyValue("1", "脊部"));
		slopePositionList.add(new KeyValue("2", "上部"));
		slopePositionList.add(new KeyValue("3", "中部"));
		slopePositionList.add(new KeyValue("4", "下部"));
		slopePositionList.add(new KeyValue("5", "山谷"));
		slopePositionList.add(new KeyValue("6", "平地"));
	}
	public static final Map<Integer, String> slopePositionMap = new HashMap<Integer, String>();
	static {
		slopePositionMap.put(1, "脊部");
		slopePositionMap.put(2, "上部");
		slopePositionMap.put(3, "中部");
		slopePositionMap.put(4, "下部");
		slopePositionMap.put(5, "山谷");
		slopePositionMap.put(6, "平地");
	}

	/**
	 * Soil compaction codes 1–5, listed from the most compact label to the loosest.
	 */
	public static final List<KeyValue> soilDegreeList = new ArrayList<Tree.KeyValue>();
	static {
		soilDegreeList.add(new KeyValue("1", "极紧密"));
		soilDegreeList.add(new KeyValue("2", "紧密"));
		soilDegreeList.add(new KeyValue("3", "中等"));
		soilDegreeList.add(new KeyValue("4", "较疏松"));
		soilDegreeList.add(new KeyValue("5", "疏松"));
	}
	public static final Map<Integer, String> soilDegreeMap = new HashMap<Integer, String>();
	static {
		soilDegreeMap.put(1, "极紧密");
		soilDegreeMap.put(2, "紧密");
		soilDegreeMap.put(3, "中等");
		soilDegreeMap.put(4, "较疏松");
		soilDegreeMap.put(5, "疏松");
	}

	/**
	 * Growth state codes 1–4.
	 */
	public static final List<KeyValue> growStateList = new ArrayList<Tree.KeyValue>();
	static {
		growStateList.add(new KeyValue("1", "正常株"));
		growStateList.add(new KeyValue("2", "衰弱株"));
		growStateList.add(new KeyValue("3", "濒危株"));
		growStateList.add(new KeyValue("4", "死亡株"));
	}
	public static final Map<Integer, String> growStateMap = new HashMap<Integer, String>();
	static {
		growStateMap.put(1, "正常株");
		growStateMap.put(2, "衰弱株");
		growStateMap.put(3, "濒危株");
		growStateMap.put(4, "死亡株");
	}

	/**
	 * Growth environment codes 1–3.
	 */
	public static final List<KeyValue> growEnvList = new ArrayList<Tree.KeyValue>();
	static {
		growEnvList.add(new KeyValue("1", "好"));
		growEnvList.add(new KeyValue("2", "中"));
		growEnvList.add(new KeyValue("3", "差"));
	}
	public static final Map<Integer, String> growEnvMap = new HashMap<Integer, String>();
	static {
		growEnvMap.put(1, "好");
		growEnvMap.put(2, "中");
		growEnvMap.put(3, "差");
	}

	/**
	 * Codes for the nowState field. parse fills that field from the JSON key add_tree_reason, not
	 * from a key named after the field, and getAddTreeJson writes it back under the same key.
	 */
	public static final List<KeyValue> nowStateList = new ArrayList<Tree.KeyValue>();
	static {
		nowStateList.add(new KeyValue("1", "树龄增长"));
		nowStateList.add(new KeyValue("2", "遗漏树木"));
		nowStateList.add(new KeyValue("3", "异地移植"));
	}
	public static final Map<Integer, String> nowStateMap = new HashMap<Integer, String>();
	static {
		nowStateMap.put(1, "树龄增长");
		nowStateMap.put(2, "遗漏树木");
		nowStateMap.put(3, "异地移植");
	}

	/**
	 * Codes for the nowStateLand field. That field is a String rather than an int, so these codes
	 * reach it as text, and this class sets no format for that text.
	 */
	public static final List<KeyValue> nowStateLandList = new ArrayList<Tree.KeyValue>();
	static {
		nowStateLandList.add(new KeyValue("1", "护栏"));
		nowStateLandList.add(new KeyValue("2", "支撑"));
		nowStateLandList.add(new KeyValue("3", "封堵树洞"));
		nowStateLandList.add(new KeyValue("4", "砌树池"));
		nowStateLandList.add(new KeyValue("5", "包树箍"));
		nowStateLandList.add(new KeyValue("6", "树池透气铺装"));
		// Code 8 is added before code 7, so walking the list yields 8 and then 7, leaving the
		// label 其它 last. The map has no order of its own.
		nowStateLandList.add(new KeyValue("8", "避雷针"));
		nowStateLandList.add(new KeyValue("7", "其它"));
	}
	public static final Map<Integer, String> nowStateLandMap = new HashMap<Integer, String>();
	static {
		nowStateLandMap.put(1, "护栏");
		nowStateLandMap.put(2, "支撑");
		nowStateLandMap.put(3, "封堵树洞");
		nowStateLandMap.put(4, "砌树池");
		nowStateLandMap.put(5, "包树箍");
		nowStateLandMap.put(6, "树池透气铺装");
		nowStateLandMap.put(8, "避雷针");
		nowStateLandMap.put(7, "其它");
	}

	/**
	 * Codes for the nowStateGuard field, which like nowStateLand is stored as a String.
	 */
	public static final List<KeyValue> nowStateGuardList = new ArrayList<Tree.KeyValue>();
	static {
		nowStateGuardList.add(new KeyValue("1", "复壮沟"));
		nowStateGuardList.add(new KeyValue("2", "渗井"));
		nowStateGuardList.add(new KeyValue("3", "通气管"));
		nowStateGuardList.add(new KeyValue("4", "幼树靠接"));
		nowStateGuardList.add(new KeyValue("5", "土壤改良"));
		nowStateGuardList.add(new KeyValue("6", "叶面施肥"));
		nowStateGuardList.add(new KeyValue("7", "其它"));
	}
	public static final Map<Integer, String> nowStateGuardMap = new HashMap<Integer, String>();
	static {
		nowStateGuardMap.put(1, "复壮沟");
		nowStateGuardMap.put(2, "渗井");
		nowStateGuardMap.put(3, "通气管");
		nowStateGuardMap.put(4, "幼树靠接");
		nowStateGuardMap.put(5, "土壤改良");
		nowStateGuardMap.put(6, "叶面施肥");
		nowStateGuardMap.put(7, "其它");
	}

	/**
	 * Codes that choose which of two measurements, girth or diameter, a value stands for. The
	 * girth field itself only holds the number.
	 */
	public static final List<KeyValue> girthList = new ArrayList<Tree.KeyValue>();
	static {
		girthList.add(new KeyValue("1", "胸（地）围"));
		girthList.add(new KeyValue("2", "胸（地）径"));
	}
	public static final Map<Integer, String> girthMap = new HashMap<Integer, String>();
	static {
		girthMap.put(1, "胸（地）围");
		girthMap.put(2, "胸（地）径");
	}

	/**
	 * Here code 1 labels the average diameter and code 2 the average girth, the reverse of the
	 * order in girthList, so the two code sets are not interchangeable.
	 */
	public static final List<KeyValue> girthPjList = new ArrayList<Tree.KeyValue>();
	static {
		girthPjList.add(new KeyValue("1", "平均胸径"));
		girthPjList.add(new KeyValue("2", "平均胸围"));
	}
	public static final Map<Integer, String> girthPjMap = new HashMap<Integer, String>();
	static {
		girthPjMap.put(1, "平均胸径");
		girthPjMap.put(2, "平均胸围");
	}

	/**
	 * Server-side id, separate from the locally generated _id. With useGetSet = false, ORMLite
	 * reads and writes each annotated field directly instead of calling its getter or setter.
	 */
	@DatabaseField(columnName = "id", useGetSet = false)
	private int id;

	@DatabaseField(columnName = "dc_sn", useGetSet = false)
	private String dcSn;

	@DatabaseField(columnName = "chinese_name", useGetSet = false)
	private String chineseName;

	@DatabaseField(columnName = "bie_name", useGetSet = false)
	private String bieName;

	@DatabaseField(columnName = "latin_name", useGetSet = false)
	private String latinName;

	@DatabaseField(columnName = "ke", useGetSet = false)
	private String ke;

	@DatabaseField(columnName = "shu", useGetSet = false)
	private String shu;

	@DatabaseField(columnName = "cun", useGetSet = false)
	private String cun;

	@DatabaseField(columnName = "address", useGetSet = false)
	private String address;

	/**
	 * Holds a code from changSuoMap. The same pattern applies to the other int fields that have a
	 * code table.
	 */
	@DatabaseField(columnName = "changsuo", useGetSet = false)
	private int changsuo;

	@DatabaseField(columnName = "longitude", useGetSet = false)
	private double longitude;

	@DatabaseField(columnName = "latitude", useGetSet = false)
	private double latitude;

	@DatabaseField(columnName = "feature", useGetSet = false)
	private int feature;

	@DatabaseField(columnName = "attribute", useGetSet = false)
	private int attribute;

	@DatabaseField(columnName = "feature_code", useGetSet = false)
	private String featureCode;

	/**
	 * parse fills this from true_age when that key exists, otherwise from age. getAddTreeJson
	 * always sends it as true_age.
	 */
	@DatabaseField(columnName = "true_age", useGetSet = false)
	private int trueAge;

	@DatabaseField(columnName = "guess_age", useGetSet = false)
	private int guessAge;

	@DatabaseField(columnName = "grade", useGetSet = false)
	private int grade;

	@DatabaseField(columnName = "plant_time", useGetSet = false)
	private String plantTime;

	@DatabaseField(columnName = "planter", useGetSet = false)
	private String planter;

	@DatabaseField(columnName = "plant_type", useGetSet = false)
	private int plantType;

	@DatabaseField(columnName = "height", useGetSet = false)
	private double height;

	@DatabaseField(columnName = "girth", useGetSet = false)
	private double girth;

	@DatabaseField(columnName = "grown_pj", useGetSet = false)
	private double grownPj;

	@DatabaseField(columnName = "grown_dx", useGetSet = false)
	private double grownDx;

	@DatabaseField(columnName = "grown_nb", useGetSet = false)
	private double grownNb;

	@DatabaseField(columnName = "altitude", useGetSet = false)
	private double altitude;

	@DatabaseField(columnName = "slope_aspect", useGetSet = false)
	private int slopeAspect;

	@DatabaseField(columnName = "slope_degree", useGetSet = false)
	private int slopeDegree;

	@DatabaseField(columnName = "slope_position", useGetSet = false)
	private int slopePosition;

	@DatabaseField(columnName = "soil_name", useGetSet = false)
	private String soilName;

	@DatabaseField(columnName = "soil_degree", useGetSet = false)
	private int soilDegree;

	@DatabaseField(columnName = "grow_state", useGetSet = false)
	private int growState;

	@DatabaseField(columnName = "grow_env", useGetSet = false)
	private int growEnv;

	@DatabaseField(columnName = "grow_env_depict", useGetSet = false)
	private String growEnvDepict;

	@DatabaseField(columnName = "now_state", useGetSet = false)
	private int nowState;

	@DatabaseField(columnName = "depict", useGetSet = false)
	private String depict;

	@DatabaseField(columnName = "old_sn", useGetSet = false)
	private String oldSn;

	@DatabaseField(columnName = "manage_company", useGetSet = false)
	private String manageCompany;

	@DatabaseField(columnName = "manager", useGetSet = false)
	private String manager;

	@DatabaseField(columnName = "feature_depict", useGetSet = false)
	private String featureDepict;

	@DatabaseField(columnName = "appraisal_depict", useGetSet = false)
	private String appraisalDepict;

	/**
	 * Free text for the land measures. Its code set is nowStateLandList.
	 */
	@DatabaseField(columnName = "now_state_land", useGetSet = false)
	private String nowStateLand;

	@DatabaseField(columnName = "now_state_guard", useGetSet = false)
	private String nowStateGuard;

	@DatabaseField(columnName = "tree_code", useGetSet = false)
	private String treeCode;

	@DatabaseField(columnName = "dc_users", useGetSet = false)
	private String dcUsers;

	@DatabaseField(columnName = "user_id", useGetSet = false)
	private int userId;

	/**
	 * Defaults to TreeType.OLD_TREE after parse when neither JSON key gives a non-zero value.
	 */
	@DatabaseField(columnName = "tree_type", useGetSet = false)
	private int treeType;// 树木类型

	/**
	 * After parse this holds the server-prefixed URL. getAddTreeJson never sends it and puts an
	 * empty img_url instead.
	 */
	@DatabaseField(columnName = "img_url", useGetSet = false)
	private String imgUrl;

	@DatabaseField(columnName = "status", useGetSet = false)
	private int status;

	@DatabaseField(columnName = "next_process", useGetSet = false)
	private String nextProcess;

	/**
	 * After parse this is either the formatted date produced by parseAddTime or the raw text when
	 * no conversion applied.
	 */
	@DatabaseField(columnName = "add_time", useGetSet = false)
	private String addTime;

	@DatabaseField(columnName = "praise", useGetSet = false)
	private int praise;

	@DatabaseField(columnName = "comments", useGetSet = false)
	private int comments;

	@DatabaseField(columnName = "click", useGetSet = false)
	private int click;

	@DatabaseField(columnName = "survey_number", useGetSet = false)
	private String surveyNumber;

	/**
	 * No column annotation, so this flag is not stored locally. Rows read back from the table
	 * carry false.
	 */
	private boolean isOpen;// 是否公开 0：否；1：是

	/**
	 * parse sets this to true only when is_praise equals exactly 1.
	 */
	@DatabaseField(columnName = "is_praise", useGetSet = false)
	private boolean isPraise;// 是否有赞 0：否；1：是

	@DatabaseField(columnName = "is_favorite", useGetSet = false)
	private boolean isFavorite;// 是否有收藏

	/**
	 * parse never touches isLocal, addLocalTime or localMediaPath. They are set only through their
	 * setters and kept in the local table.
	 */
	@DatabaseField(columnName = "is_local", useGetSet = false)
	private boolean isLocal;// 是否本地

	@DatabaseField(columnName = "add_local_time", useGetSet = false)
	private long addLocalTime;// 本地添加时间

	@DatabaseField(columnName = "local_media_path", useGetSet = false)
	private String localMediaPath;// 本地多媒体存放路径

	/**
	 * Stored as 0 or 1 and sent back unchanged by getAddTreeJson.
	 */
	@DatabaseField(columnName = "is_need_determine", useGetSet = false)
	private int is_need_determine;// 是否需要反馈定株消息用于区分 0否 1是

	@DatabaseField(columnName = "is_need_species", useGetSet = false)
	private int is_need_species;// 是否需要反馈定种消息用于区别 0否 1是

	/**
	 * Set by parse from whether the JSON holds a tree_determine object. It is not stored locally,
	 * and the same applies to tree_species.
	 */
	private boolean tree_determine;// 是否有定株消息 true 有 false

	private boolean tree_species;// 是否有定种消息 true 有 false

	/**
	 * ORMLite assigns this key when a row is created, so it stays 0 on objects built only by
	 * parse.
	 */
	@DatabaseField(columnName = "_id", generatedId = true, useGetSet = false)
	private int _id;

	/**
	 * Read from the JSON by parse, but neither stored locally nor sent in getAddTreeJson.
	 */
	private int distance;// 距离

	@DatabaseField(columnName = "gsq_code", useGetSet = false)
	private String gsq_code;// 古树群代码

	public boolean getTree_determine() {
		return tree_determine;
	}

	public void setTree_determine(boolean tree_determine) {
		this.tree_determine = tree_determine;
	}

	public boolean getTree_species() {
		return tree_species;
	}

	public void setTree_species(boolean tree_species) {
		this.tree_species = tree_species;
	}

	public String getGsq_code() {
		return gsq_code;
	}

	public void setGsq_code(String gsq_code) {
		this.gsq_code = gsq_code;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDcSn() {
		return dcSn;
	}

	public void setDcSn(String dcSn) {
		this.dcSn = dcSn;
	}

	public String getChineseName() {
		return chineseName;
	}

	public void setChineseName(String chineseName) {
		this.chineseName = chineseName;
	}

	public String getBieName() {
		return bieName;
	}

	public void setBieName(String bieName) {
		this.bieName = bieName;
	}

	public String getLatinName() {
		return latinName;
	}

	public void setLatinName(String latinName) {
		this.latinName = latinName;
	}

	public String getKe() {
		return ke;
	}

	public void setKe(String ke) {
		this.ke = ke;
	}

	public String getShu() {
		return shu;
	}

	public void setShu(String shu) {
		this.shu = shu;
	}

	public String getCun() {
		return cun;
	}

	public void setCun(String cun) {
		this.cun = cun;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getChangsuo() {
		return changsuo;
	}

	public void setChangsuo(int changsuo) {
		this.changsuo = changsuo;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getFeature() {
		return feature;
	}

	public void setFeature(int feature) {
		this.feature = feature;
	}

	public int getAttribute() {
		return attribute;
	}

	public void setAttribute(int attribute) {
		this.attribute = attribute;
	}

	public String getFeatureCode() {
		return featureCode;
	}

	public void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}

	public int getTrueAge() {
		return trueAge;
	}

	public void setTrueAge(int trueAge) {
		this.trueAge = trueAge;
	}

	public int getGuessAge() {
		return guessAge;
	}

	public void setGuessAge(int guessAge) {
		this.guessAge = guessAge;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getPlantTime() {
		return plantTime;
	}

	public void setPlantTime(String plantTime) {
		this.plantTime = plantTime;
	}

	public String getPlanter() {
		return planter;
	}

	public void setPlanter(String planter) {
		this.planter = planter;
	}

	public int getPlantType() {
		return plantType;
	}

	public void setPlantType(int plantType) {
		this.plantType = plantType;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getGirth() {
		return girth;
	}

	public void setGirth(double girth) {
		this.girth = girth;
	}

	public double getGrownPj() {
		return grownPj;
	}

	public void setGrownPj(double grownPj) {
		this.grownPj = grownPj;
	}

	public double getGrownDx() {
		return grownDx;
	}

	public void setGrownDx(double grownDx) {
		this.grownDx = grownDx;
	}

	public double getGrownNb() {
		return grownNb;
	}

	public void setGrownNb(double grownNb) {
		this.grownNb = grownNb;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public int getSlopeAspect() {
		return slopeAspect;
	}

	public void setSlopeAspect(int slopeAspect) {
		this.slopeAspect = slopeAspect;
	}

	public int getSlopeDegree() {
		return slopeDegree;
	}

	public void setSlopeDegree(int slopeDegree) {
		this.slopeDegree = slopeDegree;
	}

	public int getSlopePosition() {
		return slopePosition;
	}

	public void setSlopePosition(int slopePosition) {
		this.slopePosition = slopePosition;
	}

	public String getSoilName() {
		return soilName;
	}

	public void setSoilName(String soilName) {
		this.soilName = soilName;
	}

	public int getSoilDegree() {
		return soilDegree;
	}

	public void setSoilDegree(int soilDegree) {
		this.soilDegree = soilDegree;
	}

	public int getGrowState() {
		return growState;
	}

	public void setGrowState(int growState) {
		this.growState = growState;
	}

	public int getGrowEnv() {
		return growEnv;
	}

	public void setGrowEnv(int growEnv) {
		this.growEnv = growEnv;
	}

	public String getGrowEnvDepict() {
		return growEnvDepict;
	}

	public void setGrowEnvDepict(String growEnvDepict) {
		this.growEnvDepict = growEnvDepict;
	}

	public int getNowState() {
		return nowState;
	}

	public void setNowState(int nowState) {
		this.nowState = nowState;
	}

	public String getDepict() {
		return depict;
	}

	public void setDepict(String depict) {
		this.depict = depict;
	}

	public String getManageCompany() {
		return manageCompany;
	}

	public void setManageCompany(String manageCompany) {
		this.manageCompany = manageCompany;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getFeatureDepict() {
		return featureDepict;
	}

	public void setFeatureDepict(String featureDepict) {
		this.featureDepict = featureDepict;
	}

	public String getAppraisalDepict() {
		return appraisalDepict;
	}

	public void setAppraisalDepict(String appraisalDepict) {
		this.appraisalDepict = appraisalDepict;
	}

	public String getNowStateLand() {
		return nowStateLand;
	}

	public void setNowStateLand(String nowStateLand) {
		this.nowStateLand = nowStateLand;
	}

	public String getNowStateGuard() {
		return nowStateGuard;
	}

	public void setNowStateGuard(String nowStateGuard) {
		this.nowStateGuard = nowStateGuard;
	}

	public String getTreeCode() {
		return treeCode;
	}

	public void setTreeCode(String treeCode) {
		this.treeCode = treeCode;
	}

	public String getDcUsers() {
		return dcUsers;
	}

	public void setDcUsers(String dcUsers) {
		this.dcUsers = dcUsers;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTreeType() {
		return treeType;
	}

	public void setTreeType(int treeType) {
		this.treeType = treeType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getOldSn() {
		return oldSn;
	}

	public void setOldSn(String oldSn) {
		this.oldSn = oldSn;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getNextProcess() {
		return nextProcess;
	}

	public void setNextProcess(String nextProcess) {
		this.nextProcess = nextProcess;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getPraise() {
		return praise;
	}

	/**
	 * Sets the int praise count. The overload setPraise(boolean) below sets the isPraise flag
	 * instead, and Java picks between them by the argument type.
	 */
	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public int getClick() {
		return click;
	}

	public void setClick(int click) {
		this.click = click;
	}

	public String getSurveyNumber() {
		return surveyNumber;
	}

	public void setSurveyNumber(String surveyNumber) {
		this.surveyNumber = surveyNumber;
	}

	/**
	 * isOpen is exposed as getIsOpen/setIsOpen, while the other boolean flags use isX/setX names.
	 */
	public boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public long getAddLocalTime() {
		return addLocalTime;
	}

	public void setAddLocalTime(long addLocalTime) {
		this.addLocalTime = addLocalTime;
	}

	public String getLocalMediaPath() {
		return localMediaPath;
	}

	public int getIs_need_determine() {
		return is_need_determine;
	}

	public void setIs_need_determine(int is_need_determine) {
		this.is_need_determine = is_need_determine;
	}

	public int getIs_need_species() {
		return is_need_species;
	}

	public void setIs_need_species(int is_need_species) {
		this.is_need_species = is_need_species;
	}

	public void setLocalMediaPath(String localMediaPath) {
		this.localMediaPath = localMediaPath;
	}

	/**
	 * Returns null when no media has been parsed or set, because the field starts null and parse
	 * creates a list only for a non-empty array.
	 */
	public List<TreeMedia> getMediaList() {
		return mediaList;
	}

	public void setMediaList(List<TreeMedia> mediaList) {
		this.mediaList = mediaList;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Not a column, so media must be saved or reloaded separately from the tree row.
	 */
	private List<TreeMedia> mediaList;// 这个属性不属于数据库

	/**
	 * Overwrites almost every field from the JSON object. isLocal, addLocalTime, localMediaPath
	 * and _id keep their current values.
	 */
	@Override
	public void parse(JSONObject jsonObj) {
		// A null object leaves the instance untouched, and addTime is not reformatted.
		if (jsonObj != null) {
			id = IJsonUtil.getInt("id", jsonObj);
			dcSn = IJsonUtil.getString("dc_sn", jsonObj);
			chineseName = IJsonUtil.getString("chinese_name", jsonObj);
			bieName = IJsonUtil.getString("bie_name", jsonObj);
			latinName = IJsonUtil.getString("latin_name", jsonObj);
			ke = IJsonUtil.getString("ke", jsonObj);
			shu = IJsonUtil.getString("shu", jsonObj);
			cun = IJsonUtil.getString("cun", jsonObj);
			address = IJsonUtil.getString("address", jsonObj);
			changsuo = IJsonUtil.getInt("changsuo", jsonObj);
			longitude = IJsonUtil.getDouble("longitude", jsonObj);
			latitude = IJsonUtil.getDouble("latitude", jsonObj);
			feature = IJsonUtil.getInt("feature", jsonObj);
			attribute = IJsonUtil.getInt("attribute", jsonObj);
			featureCode = IJsonUtil.getString("feature_code", jsonObj);
			guessAge = IJsonUtil.getInt("guess_age", jsonObj);
			grade = IJsonUtil.getInt("grade", jsonObj);
			plantTime = IJsonUtil.getString("plant_time", jsonObj);
			planter = IJsonUtil.getString("planter", jsonObj);
			plantType = IJsonUtil.getInt("plant_type", jsonObj);
			if (plantType == 0) { // 兼容下增加的两个字段 plantType treeType
				// Because the fallback runs on any zero from plant_type, a real plant_type of 0
				// also causes plantType to be read.
				plantType = IJsonUtil.getInt("plantType", jsonObj);
			}
			height = IJsonUtil.getDouble("height", jsonObj);
			girth = IJsonUtil.getDouble("girth", jsonObj);
			gsq_code = IJsonUtil.getString("gsq_code", jsonObj);// 古树群代码
			grownPj = IJsonUtil.getDouble("grown_pj", jsonObj);
			grownDx = IJsonUtil.getDouble("grown_dx", jsonObj);
			grownNb = IJsonUtil.getDouble("grown_nb", jsonObj);
			altitude = IJsonUtil.getDouble("altitude", jsonObj);
			is_need_determine = IJsonUtil.getInt("is_need_determine", jsonObj);
			is_need_species = IJsonUtil.getInt("is_need_species", jsonObj);
			slopeAspect = IJsonUtil.getInt("slope_aspect", jsonObj);
			slopeDegree = IJsonUtil.getInt("slope_degree", jsonObj);
			slopePosition = IJsonUtil.getInt("slope_position", jsonObj);
			soilName = IJsonUtil.getString("soil_name", jsonObj);
			soilDegree = IJsonUtil.getInt("soil_degree", jsonObj);
			growState = IJsonUtil.getInt("grow_state", jsonObj);
			growEnv = IJsonUtil.getInt("grow_env", jsonObj);
			growEnvDepict = IJsonUtil.getString("grow_env_depict", jsonObj);
			// The nowState field comes from the key add_tree_reason.
			nowState = IJsonUtil.getInt("add_tree_reason", jsonObj);
			depict = IJsonUtil.getString("depict", jsonObj);
			manageCompany = IJsonUtil.getString("manage_company", jsonObj);
			manager = IJsonUtil.getString("manager", jsonObj);
			featureDepict = IJsonUtil.getString("feature_depict", jsonObj);
			appraisalDepict = IJsonUtil.getString("appraisal_depict", jsonObj);
			nowStateLand = IJsonUtil.getString("now_state_land", jsonObj);
			nowStateGuard = IJsonUtil.getString("now_state_guard", jsonObj);
			treeCode = IJsonUtil.getString("tree_code", jsonObj);
			dcUsers = IJsonUtil.getString("dc_users", jsonObj);
			userId = IJsonUtil.getInt("user_id", jsonObj);
			treeType = IJsonUtil.getInt("tree_type", jsonObj);
			// Only the presence of the nested object is kept, as true or false; its contents are
			// dropped.
			tree_determine = IJsonUtil.getJSONObject("tree_determine",
					jsonObj) != null;
			tree_species = IJsonUtil.getJSONObject("tree_species",
					jsonObj) != null;
			if (treeType == 0) {// 兼容下增加的两个字段 plantType treeType
				// Same fallback as for plantType: a zero from tree_type leads to reading treeType.
				// If that also gives 0, the block further down sets 1.
				treeType = IJsonUtil.getInt("treeType", jsonObj);
			}
			String url = IJsonUtil.getString("img_url", jsonObj);
			// An empty or missing img_url skips the block, so imgUrl keeps whatever value it
			// already had.
			if (!IStringUtil.isNullOrEmpty(url)) {
				// 相对路径补全服务器地址
				if (!url.contains("http://203.0.113.10:8070/"))
					url = "http://203.0.113.10:8070/" + url;
				// A relative path gets the server prefix. A value already containing the prefix is
				// kept as is, so parsing an already prefixed URL again does not double it.
				imgUrl = url;
			}
			oldSn = IJsonUtil.getString("old_sn", jsonObj);
			status = IJsonUtil.getInt("status", jsonObj);
			nextProcess = IJsonUtil.getString("next_process", jsonObj);
			addTime = IJsonUtil.getString("add_time", jsonObj);
			praise = IJsonUtil.getInt("praise", jsonObj);
			comments = IJsonUtil.getInt("comments", jsonObj);
			click = IJsonUtil.getInt("click", jsonObj);
			surveyNumber = IJsonUtil.getString("survey_number", jsonObj);

			// The int flags map to booleans by comparison with 1, so 0, 2 or a missing key all
			// give false.
			isOpen = IJsonUtil.getInt("is_open", jsonObj) == 1;
			isPraise = IJsonUtil.getInt("is_praise", jsonObj) == 1;
			isFavorite = IJsonUtil.getInt("is_favorite", jsonObj) == 1;
			distance = IJsonUtil.getInt("distance", jsonObj);

			// 树龄两种特殊统一处理
			if (jsonObj.has("true_age"))
				trueAge = IJsonUtil.getInt("true_age", jsonObj);
			else if (jsonObj.has("age"))
				trueAge = IJsonUtil.getInt("age", jsonObj);

			
			// Runs after both type keys have been tried, so the default applies only when neither
			// produced a non-zero type.
			if(treeType == 0){// 树木类型容错，默认为古树
				treeType = 1;
			}

			// 多媒体资源
			if (jsonObj.has("tree_media")) {
				// Read only when the key exists. A present key whose array has length 0 leaves
				// mediaList as it was, which is null on a new instance.
				JSONArray mediaJsonAry = IJsonUtil.getJSONArray("tree_media",
						jsonObj);
				int size = mediaJsonAry.length();
				if (size > 0) {
					// A fresh list replaces any earlier one, so parsing the same object twice does
					// not duplicate media.
					mediaList = new ArrayList<TreeMedia>();
					for (int i = 0; i < size; i++) {
						TreeMedia media = new TreeMedia();
						// Each element is parsed by TreeMedia.parse in array order, and the list
						// keeps that order.
						media.parse(IJsonUtil.getJSONObject(i, mediaJsonAry));
						mediaList.add(media);
					}
				}
			}

			// 后台传回来的时间是“毫秒”数据，需要进行格式化进行显示
			parseAddTime();

		}
	}

	/**
	 * 获得添加数据的json对象
	 */
	public String getAddTreeJson() {
		// Builds the upload payload from the current fields. next_process, praise, comments,
		// click, distance and the is_open, is_praise and is_favorite flags are not included.
		JSONObject jsonObj = IJsonUtil.newJSONObject();
		IJsonUtil.put(jsonObj, "id", id);
		// dc_sn is always sent empty, whatever the dcSn field holds.
		IJsonUtil.put(jsonObj, "dc_sn", "");
		IJsonUtil.put(jsonObj, "chinese_name", chineseName);
		IJsonUtil.put(jsonObj, "bie_name", bieName);
		IJsonUtil.put(jsonObj, "latin_name", latinName);
		IJsonUtil.put(jsonObj, "ke", ke);
		IJsonUtil.put(jsonObj, "shu", shu);
		IJsonUtil.put(jsonObj, "cun", cun);
		IJsonUtil.put(jsonObj, "address", address);
		IJsonUtil.put(jsonObj, "changsuo", changsuo);
		IJsonUtil.put(jsonObj, "longitude", longitude);
		IJsonUtil.put(jsonObj, "latitude", latitude);
		IJsonUtil.put(jsonObj, "feature", feature);
		IJsonUtil.put(jsonObj, "attribute", attribute);
		IJsonUtil.put(jsonObj, "feature_code", featureCode);
		IJsonUtil.put(jsonObj, "true_age", trueAge);
		IJsonUtil.put(jsonObj, "guess_age", guessAge);
		IJsonUtil.put(jsonObj, "grade", grade);
		IJsonUtil.put(jsonObj, "plant_time", plantTime);
		IJsonUtil.put(jsonObj, "planter", planter);
		IJsonUtil.put(jsonObj, "plant_type", plantType);
		IJsonUtil.put(jsonObj, "height", height);
		IJsonUtil.put(jsonObj, "girth", girth);
		IJsonUtil.put(jsonObj, "grown_pj", grownPj);
		IJsonUtil.put(jsonObj, "grown_dx", grownDx);
		IJsonUtil.put(jsonObj, "grown_nb", grownNb);
		IJsonUtil.put(jsonObj, "altitude", altitude);
		IJsonUtil.put(jsonObj, "slope_aspect", slopeAspect);
		IJsonUtil.put(jsonObj, "slope_degree", slopeDegree);
		IJsonUtil.put(jsonObj, "slope_position", slopePosition);
		IJsonUtil.put(jsonObj, "soil_name", soilName);
		IJsonUtil.put(jsonObj, "soil_degree", soilDegree);
		IJsonUtil.put(jsonObj, "grow_state", growState);
		IJsonUtil.put(jsonObj, "grow_env", growEnv);
		IJsonUtil.put(jsonObj, "grow_env_depict", growEnvDepict);
		// nowState goes out under add_tree_reason, the same key parse reads it from.
		IJsonUtil.put(jsonObj, "add_tree_reason", nowState);
		IJsonUtil.put(jsonObj, "depict", depict);
		IJsonUtil.put(jsonObj, "old_sn", oldSn);
		IJsonUtil.put(jsonObj, "manage_company", manageCompany);
		IJsonUtil.put(jsonObj, "manager", manager);
		IJsonUtil.put(jsonObj, "survey_number", surveyNumber);
		IJsonUtil.put(jsonObj, "feature_depict", featureDepict);
		IJsonUtil.put(jsonObj, "appraisal_depict", appraisalDepict);
		IJsonUtil.put(jsonObj, "now_state_land", nowStateLand);
		IJsonUtil.put(jsonObj, "now_state_guard", nowStateGuard);
		IJsonUtil.put(jsonObj, "tree_code", treeCode);
		IJsonUtil.put(jsonObj, "dc_users", dcUsers);
		IJsonUtil.put(jsonObj, "user_id", userId);
		IJsonUtil.put(jsonObj, "tree_type", treeType);
		// img_url is always sent empty. Images travel through the tree_media array instead.
		IJsonUtil.put(jsonObj, "img_url", "");
		IJsonUtil.put(jsonObj, "status", status);
		IJsonUtil.put(jsonObj, "gsq_code", gsq_code);
		IJsonUtil.put(jsonObj, "is_need_species", is_need_species);
		IJsonUtil.put(jsonObj, "is_need_determine", is_need_determine);

		// A present addTime is sent unchanged, whether parseAddTime formatted it or left the raw
		// text.
		if (!IStringUtil.isNullOrEmpty(addTime))
			IJsonUtil.put(jsonObj, "add_time", addTime);
		else {
			// With no addTime, today's date is sent as four-digit year, month and day joined by
			// hyphens, from the device clock.
			String dateStr = IDateFormatUtil.getFormatTime(new Date(),
					"yyyy-MM-dd");
			IJsonUtil.put(jsonObj, "add_time", dateStr);
		}

		// 多媒体资源
		if (mediaList != null && !mediaList.isEmpty()) {
			JSONArray mediaJsonAry = IJsonUtil.newJSONArray();
			for (TreeMedia m : mediaList) {
				// Each item contributes the object returned by its own getAddTreeMediaJson, in
				// list order.
				mediaJsonAry.put(m.getAddTreeMediaJson());
			}
			IJsonUtil.put(jsonObj, "tree_media", mediaJsonAry);
		}

		return jsonObj.toString();
	}

	/**
	 * Turns a server date of the form /Date(ms)/ into formatted text in place. parse calls it
	 * last, after addTime has been read.
	 */
	private void parseAddTime() {
		try {

			// Text without "Date(", such as an already formatted date, is left unchanged. As an
			// example of the offset case, "/Date(1500000000000+0800)/" becomes "1500000000000"
			// after the steps below. The "+0800" offset is discarded rather than applied, so the
			// millisecond value is used as is.
			if (!IStringUtil.isNullOrEmpty(addTime)
					&& addTime.contains("Date(")) {
				// Removes "Date(", ")", every "/" and a trailing offset such as "+0800", so
				// "/Date(1234)/" becomes "1234", which is then read as milliseconds since the epoch.
				String stripped = addTime.replace("Date(", "").replace(")", "")
						.replaceAll("\\/", "").trim()
						.replaceAll("(?<=\\d)[+-]\\d{4}$", "");
				// If the remainder is not a number, the exception is caught and printed, and
				// addTime keeps the original text.
				long times = Long.parseLong(stripped);

				// The instant is formatted with IDateFormatUtil.yMdFormat, so the result follows
				// that pattern.
				addTime = IDateFormatUtil.formatDate(IDateFormatUtil.yMdFormat,
						new Date(times));
			}

		} catch (Exception e) {
			// Any exception, including a failed number parse, is printed and swallowed, so parse
			// still completes and addTime keeps its previous text.
			e.printStackTrace();
		}
	}

}
