/*
 * Part of the stand-in for the app's .NET SOAP web service (see StubServer): the service methods
 * the app calls, one dispatch table, all answers computed from this in-memory store. Every
 * answer is the JSON text the app reads from <Method>Result; "status" 1 is success, otherwise
 * "error_code" and "error_info" say why. Stored paths are relative ("upload/..."), as the app's
 * beans prefix the server address themselves; times go out in .NET's "/Date(millis)/" form.
 */
package oldtree.server;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class WebService {

	/** Object types as the app sends them in object_type / type. */
	static final int TREE = 1, GROUP = 2, ARTICLE = 3, PEST = 4, PROTECT = 5;
	/** Notice types as MessageAdapter shows them. */
	static final int NOTICE_SYSTEM = 1, NOTICE_PRAISE = 2, NOTICE_COMMENT = 3;

	static final int E_LOGIN = 10001, E_NOT_FOUND = 10002, E_PASSWORD = 10003, E_EXISTS = 10004,
			E_ALREADY_PRAISED = 10005, E_ARGUMENT = 10006, E_FORBIDDEN = 10007;

	interface Method {
		JSONObject call(Call c) throws Exception;
	}

	/** The parameters of one SOAP call, by the names the app sends. */
	static final class Call {
		final Map<String, String> params;
		/** http://host:port as the client reached this server. */
		final String baseUrl;

		Call(Map<String, String> params, String baseUrl) {
			this.params = params;
			this.baseUrl = baseUrl;
		}

		String s(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		int i(String name, int def) {
			try {
				return (int) Double.parseDouble(s(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		JSONObject json(String name) throws JSONException {
			String v = s(name).trim();
			return v.isEmpty() ? new JSONObject() : new JSONObject(v);
		}
	}

	static final class Failure extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Failure(int code, String info) {
			super(info);
			this.code = code;
		}
	}

	static final class User {
		int id, roleType;
		String userName, password, realName, areaCode, photo = "";
	}

	/** A tree, tree group, article, pest report or protection log with its server-kept state. */
	static final class Item {
		int type, id, userId, status = 1, click;
		long addTime;
		JSONObject data;
		final Set<Integer> praisedBy = new HashSet<>();
		final List<JSONObject> comments = new ArrayList<>();
	}

	static final class Notice {
		int id, userId, noticeType, objectType, objectId;
		String content;
		long addTime;
	}

	final ReferenceData ref;
	final Map<String, Method> methods = new LinkedHashMap<>();
	final Map<String, byte[]> files = new ConcurrentHashMap<>();

	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final Map<String, Integer> keys = new HashMap<>();
	private final Map<Integer, Map<Integer, Item>> items = new HashMap<>();
	/** {userId, objectType, objectId} in the order they were added. */
	private final List<int[]> favorites = new ArrayList<>();
	private final List<Notice> notices = new ArrayList<>();
	private final Map<String, Integer> ids = new HashMap<>();

	int appVersionCode;
	String appVersionName, appUpdateLog, appPackageName;
	byte[] appPackage;
	int baseDbVersion;

	WebService(ReferenceData ref) {
		this.ref = ref;
		appVersionCode = Integer.parseInt(ref.app[0]);
		appVersionName = ref.app[1];
		appPackageName = ref.app[2];
		appUpdateLog = ref.app[3];
		baseDbVersion = ref.baseDbVersion;
		for (int t = TREE; t <= PROTECT; t++) {
			items.put(t, new LinkedHashMap<>());
		}
		// users and keys
		methods.put("Register", this::register);
		methods.put("Login", this::login);
		methods.put("ModifyUserPhoto", this::modifyUserPhoto);
		methods.put("UploadImage", this::uploadImage);
		// trees and groups
		methods.put("GetListHomeRecommend", this::getListHomeRecommend);
		methods.put("GetListTree", c -> list(c, TREE, "trees"));
		methods.put("GetListTreeGroup", c -> list(c, GROUP, "tree_groups"));
		methods.put("GetTreeModel", c -> model(c, TREE, "tree"));
		methods.put("GetTreeGroupModel", c -> model(c, GROUP, "tree_group"));
		methods.put("AddTree", c -> save(c, TREE, false));
		methods.put("EditTree", c -> save(c, TREE, true));
		methods.put("AddTreeGroup", c -> save(c, GROUP, false));
		methods.put("EditTreeGroup", c -> save(c, GROUP, true));
		methods.put("GetListNear", this::getListNear);
		methods.put("AddClick", this::addClick);
		methods.put("Praise", this::praise);
		methods.put("GetListComment", this::getListComment);
		methods.put("AddComment", this::addComment);
		methods.put("AddFavorites", c -> favorite(c, true));
		methods.put("DeleteFavorites", c -> favorite(c, false));
		methods.put("GetListFavorites", this::getListFavorites);
		// articles
		methods.put("GetListArticleRecommend", this::getListArticleRecommend);
		methods.put("GetListArticle", this::getListArticle);
		methods.put("GetArticleModel", c -> model(c, ARTICLE, "article"));
		methods.put("AddArticle", this::addArticle);
		methods.put("AddArticlePraise", c -> articlePraise(c, true));
		methods.put("CancelArticlePraise", c -> articlePraise(c, false));
		methods.put("GetArticleCommentPage", this::getArticleCommentPage);
		methods.put("AddArticleComment", this::addArticleComment);
		// pests and protection logs
		methods.put("AddTreePest", c -> addLog(c, PEST));
		methods.put("AddTreeProtect", c -> addLog(c, PROTECT));
		methods.put("GetTreePestList", c -> logList(c, PEST, "tree_pests"));
		methods.put("GetTreeProtectList", c -> logList(c, PROTECT, "tree_protects"));
		methods.put("GetTreePest", c -> logModel(c, PEST, "tree_pest"));
		methods.put("GetTreeProtect", c -> logModel(c, PROTECT, "tree_protect"));
		// messages, versions
		methods.put("GetListNotice", this::getListNotice);
		methods.put("GetAndroidAppVersionInfo", this::getAndroidAppVersionInfo);
		methods.put("GetBaseDbInfo", this::getBaseDbInfo);
	}

	synchronized JSONObject dispatch(String method, Call c) throws Exception {
		try {
			return methods.get(method).call(c);
		} catch (Failure f) {
			// a failure's status is its error code (the app takes 10005, already praised, as done)
			return new JSONObject().put("status", f.code).put("error_code", f.code).put("error_info", f.getMessage());
		}
	}

	// ---------------------------------------------------------------- users

	private JSONObject register(Call c) throws Exception {
		String name = c.s("user_name").trim(), pwd = c.s("password");
		if (name.isEmpty() || pwd.isEmpty()) {
			throw new Failure(E_ARGUMENT, "用户名和密码不能为空");
		}
		if (userByName(name) != null) {
			throw new Failure(E_EXISTS, "用户名已存在");
		}
		addUser(name, pwd, name, ref.registerArea, ref.registerRole);
		return ok();
	}

	private JSONObject login(Call c) throws Exception {
		User u = userByName(c.s("name").trim());
		if (u == null || !u.password.equals(c.s("pwd"))) {
			throw new Failure(E_PASSWORD, "用户名或密码错误");
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		keys.put(key, u.id);
		return ok().put("key", key).put("user", userJson(u));
	}

	private JSONObject modifyUserPhoto(Call c) throws Exception {
		User u = need(c);
		String path = storeUpload(c)[0];
		u.photo = path;
		return ok().put("path", path);
	}

	private JSONObject uploadImage(Call c) throws Exception {
		need(c);
		String[] stored = storeUpload(c);
		return ok().put("path", stored[0]).put("thumb", stored[1]);
	}

	/** Stores the base64 "media" with "file_ext"; returns {path, thumb}, relative. */
	private String[] storeUpload(Call c) throws Failure {
		String ext = c.s("file_ext").toLowerCase();
		if (!ext.matches("[a-z0-9]{1,5}")) {
			throw new Failure(E_ARGUMENT, "文件类型不正确");
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(c.s("media"));
		} catch (IllegalArgumentException e) {
			throw new Failure(E_ARGUMENT, "文件内容不是base64");
		}
		if (bytes.length == 0) {
			throw new Failure(E_ARGUMENT, "文件为空");
		}
		String name = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "/"
				+ UUID.randomUUID().toString().replace("-", "");
		String path = name + "." + ext;
		files.put(path, bytes);
		String thumb = path;
		byte[] small = thumbnail(bytes);
		if (small != null) {
			thumb = name + "_s.jpg";
			files.put(thumb, small);
		}
		return new String[] { path, thumb };
	}

	/** A JPEG at most 200 px wide, or null when the bytes are no image ImageIO reads (videos). */
	private static byte[] thumbnail(byte[] bytes) {
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
			if (img == null) {
				return null;
			}
			int w = Math.min(200, img.getWidth()), h = Math.max(1, img.getHeight() * w / img.getWidth());
			BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			out.getGraphics().drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			ImageIO.write(out, "jpg", buf);
			return buf.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- trees and groups

	private JSONObject getListHomeRecommend(Call c) throws Exception {
		JSONArray arr = new JSONArray();
		for (int i = 0; i < ref.banners.size(); i++) {
			arr.put(new JSONObject().put("id", i + 1).put("title", ref.banners.get(i)[0])
					.put("img_url", bannerPath(i)));
		}
		return ok().put("HomeRecommend", arr);
	}

	static String bannerPath(int index) {
		return "banner/" + (index + 1) + ".png";
	}

	/** GetListTree / GetListTreeGroup: with a key the caller's own, otherwise the approved ones. */
	private JSONObject list(Call c, int type, String arrayName) throws Exception {
		User u = user(c);
		Predicate<Item> scope = u != null ? it -> it.userId == u.id : it -> it.status == 1;
		List<JSONObject> rows = query(items.get(type).values(), c, u, scope);
		return page(ok(), arrayName, rows, c);
	}

	private JSONObject model(Call c, int type, String name) throws Exception {
		Item it = item(type, c.i("id", 0));
		return ok().put(name, view(it, user(c)));
	}

	/** AddTree / EditTree / AddTreeGroup / EditTreeGroup from "jsonStr". */
	private JSONObject save(Call c, int type, boolean edit) throws Exception {
		User u = need(c);
		JSONObject data = c.json("jsonStr");
		Item it = edit ? item(type, data.optInt("id")) : null;
		if (edit && it.userId != u.id) {
			throw new Failure(E_FORBIDDEN, "只能修改自己提交的数据");
		}
		// a tree's tree_code is its species code (the add and modify screens send the chosen
		// name's code), so many trees share it: no uniqueness check on it
		it = edit ? it : newItem(type, u.id);
		it.addTime = parseTime(data.optString("add_time"), edit ? it.addTime : System.currentTimeMillis());
		// the server keeps these itself; a new or changed record waits for review
		for (String k : new String[] { "id", "user_id", "status", "add_time", "praise", "comments", "click",
				"is_praise", "is_favorite", "img_url", "distance" }) {
			data.remove(k);
		}
		normalizeMedia(data);
		// an edit changes the fields sent and keeps the rest (such as the recommendation flags)
		for (Iterator<String> k = data.keys(); edit && k.hasNext();) {
			String f = k.next();
			it.data.put(f, data.get(f));
		}
		it.data = edit ? it.data : data;
		it.status = 0;
		items.get(type).put(it.id, it);
		return ok().put("id", it.id);
	}

	private JSONObject getListNear(Call c) throws Exception {
		JSONObject search = c.json("jsonSearch");
		double lng = search.optDouble("longitude", 0), lat = search.optDouble("latitude", 0);
		double max = search.optDouble("distanceMax", Double.MAX_VALUE);
		String keyword = search.optString("keyword");
		String treeType = search.optString("tree_type"), grade = search.optString("grade"),
				plantType = search.optString("plant_type");
		User u = user(c);
		// everything approved within reach that the keyword matches: the counts
		List<JSONObject> near = new ArrayList<>();
		for (Item it : items.get(TREE).values()) {
			JSONObject v = view(it, u);
			int d = distance(lat, lng, v);
			if (it.status == 1 && d <= max && matches(v, keyword)) {
				near.add(v.put("distance", d));
			}
		}
		int groups = 0;
		for (Item it : items.get(GROUP).values()) {
			if (it.status == 1 && distance(lat, lng, it.data) <= max && matches(it.data, keyword)) {
				groups++;
			}
		}
		JSONObject out = ok();
		String[] ordinal = { "One", "Two", "Three" };
		out.put("oldTreeCount", count(near, 1, 0, 0)).put("oldTreePCount", count(near, 2, 0, 0))
				.put("oldTreeOPCount", count(near, 3, 0, 0)).put("oldTreeGroupCount", groups)
				.put("memorialTreeCount", count(near, 0, 0, 1)).put("friendshipTreeCount", count(near, 0, 0, 2))
				.put("rarePreciousTreeCount", count(near, 0, 0, 3));
		for (int g = 1; g <= 3; g++) {
			out.put("oldTree" + ordinal[g - 1] + "Count", count(near, 1, g, 0));
			out.put("oldTree" + ordinal[g - 1] + "OPCount", count(near, 3, g, 0));
		}
		// the city, county and town areas that hold near trees (a tree's "cun" is its area code);
		// the map tab shows the first city (six digits ending in 00), so no province goes out
		JSONArray areas = new JSONArray();
		for (String[] a : ref.areas) {
			String key = a[0].length() == 6 ? a[0].replaceAll("0000$|00$", "") : a[0];
			if ((a[0].length() == 6 && !a[0].endsWith("0000")) || a[0].length() == 9) {
				int n = 0;
				for (JSONObject v : near) {
					n += v.optString("cun").startsWith(key) ? 1 : 0;
				}
				if (n > 0) {
					areas.put(new JSONObject().put("code", a[0]).put("name", a[1]).put("tree_count", n));
				}
			}
		}
		out.put("areaList", areas);
		// the list: the filters on top, nearest first
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject v : near) {
			// tree_type may list several kinds ("1,2,3": every single tree); "4", the groups, matches no tree
			if ((treeType.isEmpty() || java.util.Arrays.asList(treeType.split(",")).contains(v.optString("tree_type")))
					&& (grade.isEmpty() || grade.equals(v.optString("grade")))
					&& (plantType.isEmpty() || plantType.equals(v.optString("plant_type")))) {
				rows.add(v);
			}
		}
		rows.sort(Comparator.comparingInt(v -> v.optInt("distance")));
		return page(out, "treeList", rows, c);
	}

	private static int count(List<JSONObject> rows, int treeType, int grade, int plantType) {
		int n = 0;
		for (JSONObject v : rows) {
			if ((treeType == 0 || v.optInt("tree_type") == treeType) && (grade == 0 || v.optInt("grade") == grade)
					&& (plantType == 0 || v.optInt("plant_type") == plantType)) {
				n++;
			}
		}
		return n;
	}

	/** Metres between the position and the record's longitude/latitude (haversine). */
	private static int distance(double lat, double lng, JSONObject v) {
		double lat2 = v.optDouble("latitude", Double.NaN), lng2 = v.optDouble("longitude", Double.NaN);
		if (Double.isNaN(lat2) || Double.isNaN(lng2)) {
			return Integer.MAX_VALUE;
		}
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng) / 2), 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	private JSONObject addClick(Call c) throws Exception {
		item(c.i("object_type", 0), c.i("object_id", 0)).click++;
		return ok();
	}

	/** Praise: "action" Add praises, empty takes the praise back. */
	private JSONObject praise(Call c) throws Exception {
		User u = need(c);
		Item it = item(c.i("object_type", 0), c.i("object_id", 0));
		if (it.type != TREE && it.type != GROUP) {
			throw new Failure(E_ARGUMENT, "对象类型不正确");
		}
		return setPraise(u, it, "Add".equalsIgnoreCase(c.s("action")));
	}

	private JSONObject setPraise(User u, Item it, boolean add) throws Exception {
		if (add) {
			if (!it.praisedBy.add(u.id)) {
				throw new Failure(E_ALREADY_PRAISED, "已经点过赞");
			}
			notify(it, u, NOTICE_PRAISE, "赞了你的");
		} else if (!it.praisedBy.remove(u.id)) {
			throw new Failure(E_NOT_FOUND, "还没有点赞");
		}
		return ok().put("praise", it.praisedBy.size());
	}

	private JSONObject getListComment(Call c) throws Exception {
		Item it = item(c.i("object_type", 0), c.i("object_id", 0));
		return page(ok(), "comments", newestFirst(it.comments), c);
	}

	private JSONObject addComment(Call c) throws Exception {
		User u = need(c);
		Item it = item(c.i("type", 0), c.i("fid", 0));
		String text = c.s("contents").trim();
		if (text.isEmpty()) {
			throw new Failure(E_ARGUMENT, "评论内容不能为空");
		}
		it.comments.add(comment(u, text).put("user_photo", u.photo));
		notify(it, u, NOTICE_COMMENT, "评论了你的");
		return ok();
	}

	private JSONObject comment(User u, String text) throws JSONException {
		return new JSONObject().put("id", nextId("comment")).put("content", text).put("user_id", u.id)
				.put("user_name", u.userName).put("real_name", u.realName)
				.put("add_time", date(System.currentTimeMillis()));
	}

	private JSONObject favorite(Call c, boolean add) throws Exception {
		User u = need(c);
		Item it = item(c.i("object_type", 0), c.i("object_id", 0));
		int[] found = null;
		for (int[] f : favorites) {
			if (f[0] == u.id && f[1] == it.type && f[2] == it.id) {
				found = f;
			}
		}
		if (add && found == null) {
			favorites.add(new int[] { u.id, it.type, it.id });
		} else if (!add && found != null) {
			favorites.remove(found);
		} else {
			throw new Failure(add ? E_EXISTS : E_NOT_FOUND, add ? "已经收藏" : "没有收藏");
		}
		return ok();
	}

	private JSONObject getListFavorites(Call c) throws Exception {
		User u = need(c);
		List<JSONObject> rows = new ArrayList<>();
		for (int i = favorites.size() - 1; i >= 0; i--) {
			int[] f = favorites.get(i);
			Item it = items.get(f[1]).get(f[2]);
			if (f[0] == u.id && it != null) {
				JSONObject v = view(it, u);
				if (it.type == GROUP) {
					// a favourites row is read by Tree.parse: a group's age goes under its guess_age
					v.put("tree_type", 4).put("guess_age", v.optInt("old"));
				}
				rows.add(v);
			}
		}
		return page(ok(), "Favorites", rows, c);
	}

	// ---------------------------------------------------------------- articles

	private JSONObject getListArticleRecommend(Call c) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (Item it : items.get(ARTICLE).values()) {
			if (it.data.optInt("is_tj") == 1) {
				JSONObject v = view(it, null);
				rows.add(new JSONObject().put("id", it.id).put("article_id", it.id)
						.put("article_title", v.optString("title")).put("img_url", v.optString("img_url")));
			}
		}
		JSONArray arr = new JSONArray();
		for (int i = rows.size() - 1; i >= 0; i--) {
			arr.put(rows.get(i));
		}
		return ok().put("ArticleRecommend", arr);
	}

	private JSONObject getListArticle(Call c) throws Exception {
		User u = user(c);
		String keyword = c.s("keyword").trim();
		List<JSONObject> rows = new ArrayList<>();
		for (Item it : items.get(ARTICLE).values()) {
			JSONObject v = view(it, u);
			if (keyword.isEmpty() || v.optString("title").contains(keyword) || v.optString("content").contains(keyword)) {
				rows.add(0, v);
			}
		}
		return page(ok(), "articles", rows, c);
	}

	private JSONObject addArticle(Call c) throws Exception {
		User u = need(c);
		JSONObject in = c.json("jsonStr");
		String title = in.optString("title").trim();
		if (title.isEmpty()) {
			throw new Failure(E_ARGUMENT, "标题不能为空");
		}
		Item it = newItem(ARTICLE, u.id);
		it.data = new JSONObject().put("title", title).put("content", in.optString("content"))
				.put("img_url", relative(in.optString("img_url")));
		items.get(ARTICLE).put(it.id, it);
		return ok().put("id", it.id);
	}

	private JSONObject articlePraise(Call c, boolean add) throws Exception {
		return setPraise(need(c), item(ARTICLE, c.i("article_id", 0)), add);
	}

	private JSONObject getArticleCommentPage(Call c) throws Exception {
		return page(ok(), "article_comments", newestFirst(item(ARTICLE, c.i("article_id", 0)).comments), c);
	}

	private JSONObject addArticleComment(Call c) throws Exception {
		User u = need(c);
		JSONObject in = c.json("jsonStr");
		Item it = item(ARTICLE, in.optInt("article_id"));
		String text = in.optString("content").trim();
		if (text.isEmpty()) {
			throw new Failure(E_ARGUMENT, "评论内容不能为空");
		}
		it.comments.add(comment(u, text).put("photo", u.photo).put("parent_id", in.optInt("parent_id")));
		notify(it, u, NOTICE_COMMENT, "评论了你的");
		return ok();
	}

	// ---------------------------------------------------------------- pests and protection logs

	private JSONObject addLog(Call c, int type) throws Exception {
		User u = need(c);
		JSONObject data = c.json("jsonStr");
		String code = data.optString("tree_code");
		boolean known = false;
		for (Item t : items.get(TREE).values()) {
			known |= code.equals(t.data.optString("tree_code"));
		}
		if (code.isEmpty() || !known) {
			throw new Failure(E_NOT_FOUND, "古树编号不存在");
		}
		Item it = newItem(type, u.id);
		it.addTime = parseTime(data.optString("add_time"), System.currentTimeMillis());
		data.remove("id");
		data.remove("user_id");
		data.remove("add_time");
		normalizeMedia(data);
		it.data = data;
		items.get(type).put(it.id, it);
		return ok().put("id", it.id);
	}

	private JSONObject logList(Call c, int type, String arrayName) throws Exception {
		User u = need(c);
		List<JSONObject> rows = new ArrayList<>();
		for (Item it : items.get(type).values()) {
			if (it.userId == u.id) {
				rows.add(0, view(it, u));
			}
		}
		return page(ok(), arrayName, rows, c);
	}

	private JSONObject logModel(Call c, int type, String name) throws Exception {
		User u = need(c);
		Item it = item(type, c.i("id", 0));
		if (it.userId != u.id) {
			throw new Failure(E_FORBIDDEN, "无权查看");
		}
		return ok().put(name, view(it, u));
	}

	// ---------------------------------------------------------------- notices, versions

	private JSONObject getListNotice(Call c) throws Exception {
		User u = need(c);
		List<JSONObject> rows = new ArrayList<>();
		for (Notice n : notices) {
			if (n.userId == u.id) {
				rows.add(0, new JSONObject().put("id", n.id).put("notice_type", n.noticeType)
						.put("object_type", n.objectType).put("object_id", n.objectId)
						.put("notice_content", n.content).put("add_time", date(n.addTime)));
			}
		}
		return page(ok(), "notices", rows, c);
	}

	private JSONObject getAndroidAppVersionInfo(Call c) throws Exception {
		return ok().put("version_code", appVersionCode).put("version_name", appVersionName)
				.put("update_log", appUpdateLog).put("path", c.baseUrl + "/app/" + appPackageName);
	}

	private JSONObject getBaseDbInfo(Call c) throws Exception {
		need(c);
		return ok().put("basedb", new JSONObject().put("version_code", baseDbVersion)
				.put("path", c.baseUrl + "/basedb/oldtreeDB.db"));
	}

	// ---------------------------------------------------------------- store

	User addUser(String userName, String password, String realName, String areaCode, int roleType) {
		User u = new User();
		u.id = nextId("user");
		u.userName = userName;
		u.password = password;
		u.realName = realName;
		u.areaCode = areaCode;
		u.roleType = roleType;
		users.put(u.id, u);
		return u;
	}

	/** Seeds a record as it would be after review: status from the JSON, approved (1) by default. */
	int seed(int type, JSONObject data) throws Exception {
		Item it = newItem(type, data.optInt("user_id"));
		it.status = data.has("status") && type <= GROUP ? data.optInt("status") : 1;
		it.addTime = parseTime(data.optString("add_time"), System.currentTimeMillis());
		for (String k : new String[] { "id", "user_id", "add_time" }) {
			data.remove(k);
		}
		if (type <= GROUP) {
			data.remove("status");
		}
		normalizeMedia(data);
		it.data = data;
		items.get(type).put(it.id, it);
		return it.id;
	}

	/** The review of a tree or group: sets its status and tells its owner. */
	void review(int type, int id, int status) throws Exception {
		Item it = item(type, id);
		it.status = status;
		Notice n = notice(it.userId, NOTICE_SYSTEM, it);
		n.content = "你提交的" + kind(type) + "「" + title(it) + "」" + (status == 1 ? "已审核通过" : status == -1 ? "未通过审核" : "待审核");
	}

	private Item newItem(int type, int userId) {
		Item it = new Item();
		it.type = type;
		it.id = nextId("item" + type);
		it.userId = userId;
		it.addTime = System.currentTimeMillis();
		it.data = new JSONObject();
		return it;
	}

	private int nextId(String sequence) {
		return ids.merge(sequence, 1, Integer::sum);
	}

	private Item item(int type, int id) throws Failure {
		Map<Integer, Item> m = items.get(type);
		Item it = m == null ? null : m.get(id);
		if (it == null) {
			throw new Failure(E_NOT_FOUND, "数据不存在");
		}
		return it;
	}

	private User userByName(String name) {
		for (User u : users.values()) {
			if (u.userName.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private User user(Call c) {
		Integer id = keys.get(c.s("key"));
		return id == null ? null : users.get(id);
	}

	private User need(Call c) throws Failure {
		User u = user(c);
		if (u == null) {
			throw new Failure(E_LOGIN, "请先登录");
		}
		return u;
	}

	private JSONObject userJson(User u) throws JSONException {
		return new JSONObject().put("id", u.id).put("user_id", u.id).put("user_name", u.userName)
				.put("real_name", u.realName).put("photo", u.photo).put("area_code", u.areaCode)
				.put("role_type", u.roleType);
	}

	private void notify(Item it, User actor, int noticeType, String verb) {
		if (it.userId != actor.id && users.containsKey(it.userId)) {
			Notice n = notice(it.userId, noticeType, it);
			n.content = actor.realName + verb + kind(it.type) + "「" + title(it) + "」";
		}
	}

	private Notice notice(int userId, int noticeType, Item it) {
		Notice n = new Notice();
		n.id = nextId("notice");
		n.userId = userId;
		n.noticeType = noticeType;
		n.objectType = it.type;
		n.objectId = it.id;
		n.addTime = System.currentTimeMillis();
		notices.add(n);
		return n;
	}

	private static String kind(int type) {
		return type == TREE ? "古树" : type == GROUP ? "古树群" : "文章";
	}

	private static String title(Item it) {
		// a group has no name: the app sends its place name as "address"
		String t = it.data.optString(it.type == ARTICLE ? "title" : it.type == GROUP ? "address" : "chinese_name");
		return t.isEmpty() ? String.valueOf(it.id) : t;
	}

	/** The record as the app reads it: its data plus what the server keeps for it. */
	private JSONObject view(Item it, User viewer) throws JSONException {
		JSONObject v = new JSONObject(it.data.toString());
		v.put("id", it.id).put("user_id", it.userId).put("add_time", date(it.addTime));
		if (it.type == PEST || it.type == PROTECT) {
			JSONObject first = firstMedia(v);
			return v.put("pic", first == null ? "" : first.optString("thumb_path"));
		}
		boolean favorite = false;
		for (int[] f : favorites) {
			favorite |= viewer != null && f[0] == viewer.id && f[1] == it.type && f[2] == it.id;
		}
		v.put("praise", it.praisedBy.size()).put("comments", it.comments.size()).put("click", it.click)
				.put("is_praise", viewer != null && it.praisedBy.contains(viewer.id) ? 1 : 0)
				.put("is_favorite", favorite ? 1 : 0);
		if (it.type == ARTICLE) {
			User author = users.get(it.userId);
			// articles carry .NET's ISO time ("2017-05-01T10:20:30"), which DiscoverAdapter shows through disposeTune
			v.put("add_time", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date(it.addTime)));
			v.put("is_comment", 0);
			for (JSONObject cm : it.comments) {
				if (viewer != null && cm.optInt("user_id") == viewer.id) {
					v.put("is_comment", 1);
				}
			}
			if (author != null) {
				v.put("user_name", author.userName).put("real_name", author.realName).put("photo", author.photo);
			}
			return v;
		}
		JSONObject first = firstMedia(v);
		return v.put("status", it.status).put("img_url", first == null ? ""
				: first.optString("thumb_path").isEmpty() ? first.optString("original_path") : first.optString("thumb_path"));
	}

	/** The first picture (type 1, or untyped) among the record's media arrays. */
	private static JSONObject firstMedia(JSONObject v) {
		for (Iterator<String> k = v.keys(); k.hasNext();) {
			JSONArray arr = v.optJSONArray(k.next());
			for (int i = 0; arr != null && i < arr.length(); i++) {
				JSONObject m = arr.optJSONObject(i);
				if (m != null && m.has("original_path") && m.optInt("type", 1) != 2) {
					return m;
				}
			}
		}
		return null;
	}

	/** Gives new media entries an id and keeps their paths relative to this server. */
	private void normalizeMedia(JSONObject data) throws JSONException {
		for (Iterator<String> k = data.keys(); k.hasNext();) {
			JSONArray arr = data.optJSONArray(k.next());
			for (int i = 0; arr != null && i < arr.length(); i++) {
				JSONObject m = arr.optJSONObject(i);
				if (m != null && m.has("original_path")) {
					if (m.optInt("id") == 0) {
						m.put("id", nextId("media"));
					}
					m.put("original_path", relative(m.optString("original_path")));
					m.put("thumb_path", relative(m.optString("thumb_path")));
				}
			}
		}
	}

	/** "http://any-host:port/upload/x.jpg" -> "upload/x.jpg". */
	private static String relative(String path) {
		return path == null ? "" : path.replaceFirst("^https?://[^/]+/", "");
	}

	// ---------------------------------------------------------------- lists

	/**
	 * The filters the app sends with GetListTree / GetListTreeGroup: jsonEntityEqual (field =
	 * value), jsonEntityLike (field contains value), jsonEntityBetweenStart / End (field within,
	 * dates compared on the bound's precision), keyword (any text field contains it) and orderBy
	 * ("field [asc|desc]").
	 */
	private List<JSONObject> query(Collection<Item> src, Call c, User viewer, Predicate<Item> scope)
			throws JSONException {
		JSONObject equal = c.json("jsonEntityEqual"), like = c.json("jsonEntityLike");
		JSONObject from = c.json("jsonEntityBetweenStart"), to = c.json("jsonEntityBetweenEnd");
		String keyword = c.s("keyword").trim();
		List<JSONObject> rows = new ArrayList<>();
		Map<JSONObject, Item> of = new java.util.IdentityHashMap<>();
		for (Item it : src) {
			if (!scope.test(it)) {
				continue;
			}
			JSONObject v = view(it, viewer);
			boolean ok = matches(v, keyword);
			for (Iterator<String> k = equal.keys(); ok && k.hasNext();) {
				String f = k.next();
				ok = compare(field(it, v, f), equal.optString(f)) == 0;
			}
			for (Iterator<String> k = like.keys(); ok && k.hasNext();) {
				String f = k.next();
				ok = field(it, v, f).contains(like.optString(f));
			}
			for (Iterator<String> k = from.keys(); ok && k.hasNext();) {
				String f = k.next();
				ok = compare(field(it, v, f), from.optString(f)) >= 0;
			}
			for (Iterator<String> k = to.keys(); ok && k.hasNext();) {
				String f = k.next();
				ok = compare(field(it, v, f), to.optString(f)) <= 0;
			}
			if (ok) {
				rows.add(v);
				of.put(v, it);
			}
		}
		String[] order = c.s("orderBy").trim().split("\\s+");
		if (!order[0].isEmpty()) {
			Comparator<JSONObject> cmp = (a, b) -> compare(field(of.get(a), a, order[0]), field(of.get(b), b, order[0]));
			rows.sort(order.length > 1 && order[1].equalsIgnoreCase("desc") ? cmp.reversed() : cmp);
		}
		return rows;
	}

	/** A field as text; add_time as "yyyy-MM-dd HH:mm:ss" so that it sorts and compares by date. */
	private static String field(Item it, JSONObject v, String name) {
		if (name.equals("add_time")) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(it.addTime));
		}
		return v.optString(name);
	}

	/** Numbers by value; other text by its first characters up to the bound's length. */
	private static int compare(String value, String bound) {
		try {
			return Double.compare(Double.parseDouble(value), Double.parseDouble(bound));
		} catch (NumberFormatException e) {
			String v = value.length() > bound.length() && !bound.isEmpty() ? value.substring(0, bound.length()) : value;
			return v.compareTo(bound);
		}
	}

	private static boolean matches(JSONObject v, String keyword) {
		if (keyword.isEmpty()) {
			return true;
		}
		for (Iterator<String> k = v.keys(); k.hasNext();) {
			Object o = v.opt(k.next());
			if (o instanceof String && ((String) o).contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<>(rows);
		java.util.Collections.reverse(out);
		return out;
	}

	/** One page (pageIndex from 1, pageSize rows) under arrayName, with totalCount. */
	private static JSONObject page(JSONObject out, String arrayName, List<JSONObject> rows, Call c)
			throws JSONException {
		int size = c.i("pageSize", 0), index = Math.max(1, c.i("pageIndex", 1));
		int from = size > 0 ? Math.min(rows.size(), (index - 1) * size) : 0;
		int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
		JSONArray arr = new JSONArray();
		for (JSONObject v : rows.subList(from, to)) {
			arr.put(v);
		}
		return out.put(arrayName, arr).put("totalCount", rows.size());
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", 1);
	}

	static String date(long millis) {
		return "/Date(" + millis + ")/";
	}

	/** "/Date(ms)/", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; else def. */
	static long parseTime(String text, long def) {
		if (text == null || text.isEmpty()) {
			return def;
		}
		if (text.contains("Date(")) {
			try {
				return Long.parseLong(text.replaceAll("[^0-9-]", ""));
			} catch (NumberFormatException e) {
				return def;
			}
		}
		for (String f : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" }) {
			try {
				SimpleDateFormat fmt = new SimpleDateFormat(f);
				fmt.setLenient(false);
				if (text.length() == f.length()) {
					return fmt.parse(text).getTime();
				}
			} catch (ParseException e) {
				// next form
			}
		}
		return def;
	}
}
