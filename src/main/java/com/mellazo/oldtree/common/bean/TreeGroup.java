/*
 * Carries one survey record of an old-tree group along three paths: server JSON into fields
 * (parse), fields to and from the tree_group table (ORMLite), and fields out as upload JSON
 * (getAddTreeGroupJson). parse copies each key, makes img_url absolute, rebuilds mediaList from
 * tree_media, and ends with parseAddTime, which reformats the server's add_time.
 * getAddTreeGroupJson writes most of the same keys back. The local-only fields (_id, is_local,
 * add_local_time and local_media_path) are neither read by parse nor sent, so parsing server JSON
 * into a draft keeps them.
 */
package com.mellazo.oldtree.common.bean;

import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.IStringUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 古树群bean类。Parsed from the server (GetListTreeGroup "tree_groups", GetTreeGroupModel
 * "tree_group") and stored by ORMLite in "tree_group" for the local drafts; as in Tree, the
 * server id is "id" and the local key "_id", and JSON keys equal column names.
 */
@DatabaseTable(tableName = "tree_group")
public class TreeGroup extends BaseParseBean {

	private static final long serialVersionUID = -6620383125574711029L;

	/** 坡向、坡度、坡位的代码与古树相同 */
	public static final List<Tree.KeyValue> slopeAspectList = Tree.slopeAspectList;
	/**
	 * These fields refer to the very same list and map objects as Tree's, so a change made through
	 * one class is seen through the other.
	 */
	public static final Map<Integer, String> slopeAspectMap = Tree.slopeAspectMap;
	public static final List<Tree.KeyValue> slopeDegreeList = Tree.slopeDegreeList;
	public static final Map<Integer, String> slopeDegreeMap = Tree.slopeDegreeMap;
	public static final List<Tree.KeyValue> slopePositionList = Tree.slopePositionList;
	public static final Map<Integer, String> slopePositionMap = Tree.slopePositionMap;

	/** 地被种类；选中项的文字以 "|" 连接后存入 groundType */
	public static final List<Tree.KeyValue> groundTypeList = new ArrayList<Tree.KeyValue>();
	static {
		// The keys "1" to "6" are strings, but groundType stores the texts, not the keys. For
		// example, picking 草本 and 苔藓 stores "草本|苔藓".
		groundTypeList.add(new Tree.KeyValue("1", "草本"));
		groundTypeList.add(new Tree.KeyValue("2", "灌木"));
		groundTypeList.add(new Tree.KeyValue("3", "藤本"));
		groundTypeList.add(new Tree.KeyValue("4", "蕨类"));
		groundTypeList.add(new Tree.KeyValue("5", "苔藓"));
		groundTypeList.add(new Tree.KeyValue("6", "其他"));
	}

	/** 本地主键，由数据库生成，与服务器的 id 无关 */
	@DatabaseField(columnName = "_id", generatedId = true, useGetSet = false)
	private int _id;

	/**
	 * This is the server id, which stays 0 until parse or setId sets it. It is separate from _id,
	 * so a saved draft can have a nonzero _id while id is still 0.
	 */
	@DatabaseField(columnName = "id", useGetSet = false)
	private int id;

	/** 所在行政区域代码（村 12 位 / 镇 9 位 / 县 6 位） */
	@DatabaseField(columnName = "xian", useGetSet = false)
	private String xian;

	@DatabaseField(columnName = "address", useGetSet = false)
	private String address;

	/** 东界，"经度|纬度" */
	@DatabaseField(columnName = "border_east", useGetSet = false)
	private String borderEast;

	/** 南界 */
	@DatabaseField(columnName = "border_south", useGetSet = false)
	private String borderSouth;

	/** 西界 */
	@DatabaseField(columnName = "border_west", useGetSet = false)
	private String borderWest;

	/** 北界 */
	@DatabaseField(columnName = "border_north", useGetSet = false)
	private String borderNorth;

	/** 调查顺序号 */
	@DatabaseField(columnName = "survey_number", useGetSet = false)
	private String surveyNumber;

	/** 主要树种，"科|属|种"，多个以 ";" 分隔 */
	@DatabaseField(columnName = "tree_type", useGetSet = false)
	private String treeType;

	/** 面积（公顷） */
	@DatabaseField(columnName = "area", useGetSet = false)
	private double area;

	/** 古树株数 */
	@DatabaseField(columnName = "counts", useGetSet = false)
	private int counts;

	/** 平均树高（米） */
	@DatabaseField(columnName = "height", useGetSet = false)
	private double height;

	/** 平均胸径（厘米） */
	@DatabaseField(columnName = "girth", useGetSet = false)
	private double girth;

	/** 平均树龄（年） */
	@DatabaseField(columnName = "old", useGetSet = false)
	private int old;

	/** 郁闭度 */
	@DatabaseField(columnName = "closing", useGetSet = false)
	private double closing;

	/** 最低海拔 */
	@DatabaseField(columnName = "altitude_min", useGetSet = false)
	private double altitudeMin;

	/** 最高海拔 */
	@DatabaseField(columnName = "altitude_max", useGetSet = false)
	private double altitudeMax;

	/**
	 * Slope values are int codes, and the text for each is looked up in slopeAspectMap,
	 * slopeDegreeMap or slopePositionMap by that integer key.
	 */
	@DatabaseField(columnName = "slope_aspect", useGetSet = false)
	private int slopeAspect;

	@DatabaseField(columnName = "slope_degree", useGetSet = false)
	private int slopeDegree;

	@DatabaseField(columnName = "slope_position", useGetSet = false)
	private int slopePosition;

	/** 土壤名称 */
	@DatabaseField(columnName = "soil_name", useGetSet = false)
	private String soilName;

	/** 土壤厚度 */
	@DatabaseField(columnName = "soil_deep", useGetSet = false)
	private double soilDeep;

	/** 下木种类 */
	@DatabaseField(columnName = "wood_type", useGetSet = false)
	private String woodType;

	/** 下木密度 */
	@DatabaseField(columnName = "wood_density", useGetSet = false)
	private double woodDensity;

	/** 地被种类，多个以 "|" 分隔 */
	@DatabaseField(columnName = "ground_type", useGetSet = false)
	private String groundType;

	/** 地被物盖度（0-100） */
	@DatabaseField(columnName = "ground_density", useGetSet = false)
	private double groundDensity;

	/** 管护现状 */
	@DatabaseField(columnName = "manage_state", useGetSet = false)
	private String manageState;

	/** 人为经营活动 */
	@DatabaseField(columnName = "operate", useGetSet = false)
	private String operate;

	/** 保护树种，格式同 treeType */
	@DatabaseField(columnName = "guard", useGetSet = false)
	private String guard;

	/** 管护单位 */
	@DatabaseField(columnName = "manage_company", useGetSet = false)
	private String manageCompany;

	/** 保护建议 */
	@DatabaseField(columnName = "suggest", useGetSet = false)
	private String suggest;

	/** 备注 */
	@DatabaseField(columnName = "remark", useGetSet = false)
	private String remark;

	/** 调查人 */
	@DatabaseField(columnName = "dc_users", useGetSet = false)
	private String dcUsers;

	/**
	 * userId and status have setters but no getters. Their values leave the bean only through
	 * getAddTreeGroupJson.
	 */
	@DatabaseField(columnName = "user_id", useGetSet = false)
	private int userId;

	/** 状态 */
	@DatabaseField(columnName = "status", useGetSet = false)
	private int status;

	/**
	 * This holds the raw server text only until parseAddTime runs. After parse it is a yMdFormat
	 * date if the server sent a "/Date(...)/" value.
	 */
	@DatabaseField(columnName = "add_time", useGetSet = false)
	private String addTime;

	/**
	 * After parse this is an absolute URL whenever the JSON had a non-empty img_url. The upload
	 * JSON never carries it back.
	 */
	@DatabaseField(columnName = "img_url", useGetSet = false)
	private String imgUrl;

	/** 点赞数 */
	@DatabaseField(columnName = "praise", useGetSet = false)
	private int praise;

	/** 评论数 */
	@DatabaseField(columnName = "comments", useGetSet = false)
	private int comments;

	/** 浏览数 */
	@DatabaseField(columnName = "click", useGetSet = false)
	private int click;

	/** 当前用户是否已点赞（服务器 is_praise 为 1） */
	@DatabaseField(columnName = "is_praise", useGetSet = false)
	private boolean isPraise;

	/** 当前用户是否已收藏（服务器 is_favorite 为 1） */
	@DatabaseField(columnName = "is_favorite", useGetSet = false)
	private boolean isFavorite;

	/**
	 * This defaults to false, and only setLocal changes it, because parse does not read this key.
	 */
	@DatabaseField(columnName = "is_local", useGetSet = false)
	private boolean isLocal;// 是否本地

	/**
	 * Only a setter exists. The value is stored in the table but not put into the upload JSON.
	 */
	@DatabaseField(columnName = "add_local_time", useGetSet = false)
	private long addLocalTime;// 本地添加时间

	/**
	 * For example, two pictures are stored as "a.jpg;b.jpg". Uploads carry pictures as tree_media
	 * from mediaList instead, so this column is not sent.
	 */
	@DatabaseField(columnName = "local_media_path", useGetSet = false)
	private String localMediaPath;// 本地多媒体存放路径，以 ";" 分隔

	/** 不属于数据库：只在 parse 与 getAddTreeGroupJson 之间传递 */
	private List<TreeMedia> mediaList;

	/**
	 * ORMLite fills this generated key when the row is created, so a bean that has never been
	 * saved reads 0.
	 */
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

	public String getXian() {
		return xian;
	}

	public void setXian(String xian) {
		this.xian = xian;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBorderEast() {
		return borderEast;
	}

	public void setBorderEast(String borderEast) {
		this.borderEast = borderEast;
	}

	public String getBorderSouth() {
		return borderSouth;
	}

	public void setBorderSouth(String borderSouth) {
		this.borderSouth = borderSouth;
	}

	public String getBorderWest() {
		return borderWest;
	}

	public void setBorderWest(String borderWest) {
		this.borderWest = borderWest;
	}

	public String getBorderNorth() {
		return borderNorth;
	}

	public void setBorderNorth(String borderNorth) {
		this.borderNorth = borderNorth;
	}

	public String getSurveyNumber() {
		return surveyNumber;
	}

	public void setSurveyNumber(String surveyNumber) {
		this.surveyNumber = surveyNumber;
	}

	public String getTreeType() {
		return treeType;
	}

	public void setTreeType(String treeType) {
		this.treeType = treeType;
	}

	public double getArea() {
		return area;
	}

	public void setArea(double area) {
		this.area = area;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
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

	public int getOld() {
		return old;
	}

	public void setOld(int old) {
		this.old = old;
	}

	public double getClosing() {
		return closing;
	}

	public void setClosing(double closing) {
		this.closing = closing;
	}

	public double getAltitudeMin() {
		return altitudeMin;
	}

	public void setAltitudeMin(double altitudeMin) {
		this.altitudeMin = altitudeMin;
	}

	public double getAltitudeMax() {
		return altitudeMax;
	}

	public void setAltitudeMax(double altitudeMax) {
		this.altitudeMax = altitudeMax;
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

	public double getSoilDeep() {
		return soilDeep;
	}

	public void setSoilDeep(double soilDeep) {
		this.soilDeep = soilDeep;
	}

	public String getWoodType() {
		return woodType;
	}

	public void setWoodType(String woodType) {
		this.woodType = woodType;
	}

	public double getWoodDensity() {
		return woodDensity;
	}

	public void setWoodDensity(double woodDensity) {
		this.woodDensity = woodDensity;
	}

	public String getGroundType() {
		return groundType;
	}

	public void setGroundType(String groundType) {
		this.groundType = groundType;
	}

	public double getGroundDensity() {
		return groundDensity;
	}

	public void setGroundDensity(double groundDensity) {
		this.groundDensity = groundDensity;
	}

	public String getManageState() {
		return manageState;
	}

	public void setManageState(String manageState) {
		this.manageState = manageState;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}

	public String getGuard() {
		return guard;
	}

	public void setGuard(String guard) {
		this.guard = guard;
	}

	public String getManageCompany() {
		return manageCompany;
	}

	public void setManageCompany(String manageCompany) {
		this.manageCompany = manageCompany;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDcUsers() {
		return dcUsers;
	}

	public void setDcUsers(String dcUsers) {
		this.dcUsers = dcUsers;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getComments() {
		return comments;
	}

	public int getClick() {
		return click;
	}

	public boolean isPraise() {
		return isPraise;
	}

	/**
	 * Overloads setPraise(int): this one sets the isPraise flag, the int one the count.
	 */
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

	public void setAddLocalTime(long addLocalTime) {
		this.addLocalTime = addLocalTime;
	}

	public String getLocalMediaPath() {
		return localMediaPath;
	}

	public void setLocalMediaPath(String localMediaPath) {
		this.localMediaPath = localMediaPath;
	}

	/**
	 * This is null until parse finds a non-empty tree_media array or setMediaList is called.
	 */
	public List<TreeMedia> getMediaList() {
		return mediaList;
	}

	/**
	 * getAddTreeGroupJson writes one tree_media element for each entry here, in list order.
	 */
	public void setMediaList(List<TreeMedia> mediaList) {
		this.mediaList = mediaList;
	}

	/**
	 * Fills the fields from a server JSON object; a null object leaves the bean unchanged.
	 * imgUrl and mediaList change only when the JSON carries a non-empty value for them.
	 */
	@Override
	public void parse(JSONObject jsonObj) {
		if (jsonObj != null) {
			// Every scalar below is overwritten from the JSON, so values set earlier on this bean
			// are replaced by whatever IJsonUtil returns for each key.
			id = IJsonUtil.getInt("id", jsonObj);
			xian = IJsonUtil.getString("xian", jsonObj);
			address = IJsonUtil.getString("address", jsonObj);
			borderEast = IJsonUtil.getString("border_east", jsonObj);
			borderSouth = IJsonUtil.getString("border_south", jsonObj);
			borderWest = IJsonUtil.getString("border_west", jsonObj);
			borderNorth = IJsonUtil.getString("border_north", jsonObj);
			surveyNumber = IJsonUtil.getString("survey_number", jsonObj);
			treeType = IJsonUtil.getString("tree_type", jsonObj);
			area = IJsonUtil.getDouble("area", jsonObj);
			counts = IJsonUtil.getInt("counts", jsonObj);
			height = IJsonUtil.getDouble("height", jsonObj);
			girth = IJsonUtil.getDouble("girth", jsonObj);
			old = IJsonUtil.getInt("old", jsonObj);
			closing = IJsonUtil.getDouble("closing", jsonObj);
			altitudeMin = IJsonUtil.getDouble("altitude_min", jsonObj);
			altitudeMax = IJsonUtil.getDouble("altitude_max", jsonObj);
			slopeAspect = IJsonUtil.getInt("slope_aspect", jsonObj);
			slopeDegree = IJsonUtil.getInt("slope_degree", jsonObj);
			slopePosition = IJsonUtil.getInt("slope_position", jsonObj);
			soilName = IJsonUtil.getString("soil_name", jsonObj);
			soilDeep = IJsonUtil.getDouble("soil_deep", jsonObj);
			woodType = IJsonUtil.getString("wood_type", jsonObj);
			woodDensity = IJsonUtil.getDouble("wood_density", jsonObj);
			groundType = IJsonUtil.getString("ground_type", jsonObj);
			groundDensity = IJsonUtil.getDouble("ground_density", jsonObj);
			manageState = IJsonUtil.getString("manage_state", jsonObj);
			operate = IJsonUtil.getString("operate", jsonObj);
			guard = IJsonUtil.getString("guard", jsonObj);
			manageCompany = IJsonUtil.getString("manage_company", jsonObj);
			suggest = IJsonUtil.getString("suggest", jsonObj);
			remark = IJsonUtil.getString("remark", jsonObj);
			dcUsers = IJsonUtil.getString("dc_users", jsonObj);
			userId = IJsonUtil.getInt("user_id", jsonObj);
			status = IJsonUtil.getInt("status", jsonObj);
			// add_time is read here as raw text. The parseAddTime call at the end of parse
			// rewrites it, so that call must stay after this assignment.
			addTime = IJsonUtil.getString("add_time", jsonObj);
			praise = IJsonUtil.getInt("praise", jsonObj);
			comments = IJsonUtil.getInt("comments", jsonObj);
			click = IJsonUtil.getInt("click", jsonObj);
			// Only an integer 1 gives true; 0 or any other value clears the flag.
			isPraise = IJsonUtil.getInt("is_praise", jsonObj) == 1;
			isFavorite = IJsonUtil.getInt("is_favorite", jsonObj) == 1;

			// 相对路径补全服务器地址
			String url = IJsonUtil.getString("img_url", jsonObj);
			// An empty img_url leaves the previous imgUrl. A value without the base address, such
			// as "upload/g.jpg", becomes the base address plus "upload/g.jpg". A value already
			// containing the base address is kept as it is.
			if (!IStringUtil.isNullOrEmpty(url)) {
				if (!url.contains("http://203.0.113.10:8070/"))
					url = "http://203.0.113.10:8070/" + url;
				imgUrl = url;
			}

			// 多媒体资源
			JSONArray mediaJsonAry = IJsonUtil.getJSONArray("tree_media", jsonObj);
			if (mediaJsonAry != null && mediaJsonAry.length() > 0) {
				// A fresh list replaces any earlier one, so pictures from a previous parse are not
				// mixed with the new ones.
				mediaList = new ArrayList<TreeMedia>();
				for (int i = 0; i < mediaJsonAry.length(); i++) {
					TreeMedia media = new TreeMedia();
					// Each element is parsed by TreeMedia itself and added in array order.
					media.parse(IJsonUtil.getJSONObject(i, mediaJsonAry));
					mediaList.add(media);
				}
			}

			// 后台传回来的时间是“毫秒”数据，需要进行格式化进行显示
			parseAddTime();
		}
	}

	/**
	 * 获得添加/修改古树群提交的json串。img_url is sent empty (the server takes the pictures from
	 * tree_media); an empty addTime goes out as today's date.
	 */
	public String getAddTreeGroupJson() {
		// Builds the upload JSON with the keys parse reads. praise, comments, click, is_praise,
		// is_favorite and the local-only fields are not written.
		JSONObject jsonObj = IJsonUtil.newJSONObject();
		// id is sent as stored, so a draft that never received a server id sends 0.
		IJsonUtil.put(jsonObj, "id", id);
		IJsonUtil.put(jsonObj, "xian", xian);
		IJsonUtil.put(jsonObj, "address", address);
		IJsonUtil.put(jsonObj, "border_east", borderEast);
		IJsonUtil.put(jsonObj, "border_south", borderSouth);
		IJsonUtil.put(jsonObj, "border_west", borderWest);
		IJsonUtil.put(jsonObj, "border_north", borderNorth);
		IJsonUtil.put(jsonObj, "survey_number", surveyNumber);
		IJsonUtil.put(jsonObj, "tree_type", treeType);
		IJsonUtil.put(jsonObj, "area", area);
		IJsonUtil.put(jsonObj, "counts", counts);
		IJsonUtil.put(jsonObj, "height", height);
		IJsonUtil.put(jsonObj, "girth", girth);
		IJsonUtil.put(jsonObj, "old", old);
		IJsonUtil.put(jsonObj, "closing", closing);
		IJsonUtil.put(jsonObj, "altitude_min", altitudeMin);
		IJsonUtil.put(jsonObj, "altitude_max", altitudeMax);
		IJsonUtil.put(jsonObj, "slope_aspect", slopeAspect);
		IJsonUtil.put(jsonObj, "slope_degree", slopeDegree);
		IJsonUtil.put(jsonObj, "slope_position", slopePosition);
		IJsonUtil.put(jsonObj, "soil_name", soilName);
		IJsonUtil.put(jsonObj, "soil_deep", soilDeep);
		IJsonUtil.put(jsonObj, "wood_type", woodType);
		IJsonUtil.put(jsonObj, "wood_density", woodDensity);
		IJsonUtil.put(jsonObj, "ground_type", groundType);
		IJsonUtil.put(jsonObj, "ground_density", groundDensity);
		IJsonUtil.put(jsonObj, "manage_state", manageState);
		IJsonUtil.put(jsonObj, "operate", operate);
		IJsonUtil.put(jsonObj, "guard", guard);
		IJsonUtil.put(jsonObj, "manage_company", manageCompany);
		IJsonUtil.put(jsonObj, "suggest", suggest);
		IJsonUtil.put(jsonObj, "remark", remark);
		IJsonUtil.put(jsonObj, "dc_users", dcUsers);
		IJsonUtil.put(jsonObj, "user_id", userId);
		IJsonUtil.put(jsonObj, "status", status);
		IJsonUtil.put(jsonObj, "img_url", "");
		// addTime is sent as it is. After parse it normally holds the reformatted date rather than
		// the server's "/Date(...)/" text, unless that reformatting failed.
		if (!IStringUtil.isNullOrEmpty(addTime)) {
			IJsonUtil.put(jsonObj, "add_time", addTime);
		} else {
			// This is the fallback for a bean without addTime, such as a new draft: the current
			// date from the device clock in yyyy-MM-dd form.
			IJsonUtil.put(jsonObj, "add_time", IDateFormatUtil.getFormatTime(new Date(), "yyyy-MM-dd"));
		}

		// 多媒体资源
		if (mediaList != null && !mediaList.isEmpty()) {
			JSONArray mediaJsonAry = IJsonUtil.newJSONArray();
			for (TreeMedia m : mediaList) {
				// Each entry contributes the JSON from its own getAddTreeMediaJson, so TreeMedia
				// decides the keys inside tree_media.
				mediaJsonAry.put(m.getAddTreeMediaJson());
			}
			IJsonUtil.put(jsonObj, "tree_media", mediaJsonAry);
		}
		// Returns the text form of the object, so callers get a finished string rather than a
		// JSONObject.
		return jsonObj.toString();
	}

	/**
	 * Turns a server time such as "/Date(1234)/" into a date in yMdFormat; other text is kept.
	 */
	private void parseAddTime() {
		try {
			// Only text containing "Date(" is converted; any other addTime value is left
			// untouched.
			if (!IStringUtil.isNullOrEmpty(addTime) && addTime.contains("Date(")) {
				// Trace of "/Date(1234+0800)/": removing "Date(" gives "/1234+0800)/". Removing
				// ")" gives "/1234+0800/". Removing every "/" and trimming gives "1234+0800". The
				// final regex then drops the trailing sign and four digits, leaving "1234".
				String value = addTime.replace("Date(", "").replace(")", "").replaceAll("\\/", "").trim()
						.replaceAll("(?<=\\d)[+-]\\d{4}$", "");
				// The offset removed above is not applied, so the milliseconds are used as they
				// are. Text that is still not a number throws here.
				long times = Long.parseLong(value);
				// addTime is replaced only after both parsing and formatting succeed, so after any
				// exception it keeps the raw server text.
				addTime = IDateFormatUtil.formatDate(IDateFormatUtil.yMdFormat, new Date(times));
			}
		} catch (Exception e) {
			// The error is printed and swallowed, so parse still returns normally and no exception
			// reaches its caller.
			e.printStackTrace();
		}
	}
}
