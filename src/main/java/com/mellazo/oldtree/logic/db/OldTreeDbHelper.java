/*
 * Serves area and tree-code lookups from a SQLite file. imporDatabase first copies the file from
 * the SD-card database directory into the app's private databases folder. openDatabase then opens
 * that copy once and caches the handle in db, which every query shares. The query methods build
 * LIKE patterns over positional codes, where trailing zeros mark area levels and tree codes split
 * into three-character groups. Each query goes to one of three cursor readers that turn rows into
 * Area or TreeCode lists, and the name lookups take the first row of such a list or a fallback
 * string.
 */
package com.mellazo.oldtree.logic.db;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.framework.common.utils.IStringUtil;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.TreeCode;
import com.mellazo.oldtree.logic.manager.CacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OldTreeDbHelper {

	public static final String DB_NAME = "oldtreeDB.db"; // 保存的数据库文件名

	/**
	 * Target folder for the imported copy; openDatabase checks for the file here, not on the SD
	 * card.
	 */
	public static final String DB_PATH = "/data/data/com.mellazo.oldtree_gd/databases";

	/**
	 * Opened lazily and cached; every query reuses it and nothing in this class closes it.
	 */
	private SQLiteDatabase db;

	/**
	 * Checks the SD-card source, not the imported copy, so each query method returns an empty list
	 * while this is false, even if a private copy already exists.
	 */
	private boolean existDb(){
		File dbfile = new File(CacheManager.SD_DATABASE_DIR + File.separator + DB_NAME);
		return dbfile.exists();
	}

	/**
	 * 导入数据库
	 */
	public void imporDatabase() {
		// Without the SD source nothing is copied, which makes openDatabase return null.
		if (existDb()) {
			File dir = new File(DB_PATH);
			// 判断文件夹是否存在，如果不存在就创建
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 要创建数据库的文件名，创建一个空的文件
			File dbfile = new File(dir, DB_NAME); // 本地要导入的数据库文件
			try {
				if (!dbfile.exists()) {
					// An existing target is truncated when FileOutputStream opens it below, so a
					// rerun replaces the old copy.
					dbfile.createNewFile();
				}
				OldTreeApliction.getInstance()
						.getApplicationContext().getResources().getAssets();
				// 读出SD卡上的数据库文件数据,写进之前创建的空文件里面。
				File file = new File(CacheManager.SD_DATABASE_DIR + File.separator + DB_NAME);
				try (InputStream ips = new FileInputStream(file);
						FileOutputStream fos = new FileOutputStream(dbfile)) {
					// Reads the source into one buffer sized by available() and writes it out in a
					// single call; try-with-resources closes both streams.
					byte[] buf = new byte[ips.available()];
					ips.read(buf);
					fos.write(buf);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Removes the partly written target so a later openDatabase call does not open it.
				dbfile.delete();
			} catch (IOException e) {
				e.printStackTrace();
				dbfile.delete();
			}

		}
	}

	// 数据库打开方式
	public SQLiteDatabase openDatabase() {
		// Only the first call touches the file system; later calls return the cached handle.
		if (db == null) {
			String databaseFilename = DB_PATH + File.separator + DB_NAME;
			File dbFile = new File(databaseFilename);
			// 判断数据库文件是否存在，不存在则先导入
			if (!dbFile.exists()) {
				// Imports, then recurses once: the second call finds the file and takes the else
				// branch. If the import did not produce the file, null is returned instead of
				// recursing again.
				imporDatabase();
				if (!dbFile.exists()) {
					return null;
				}
				return openDatabase();
			} else {
				db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
			}
		}
		return db;
	}

	/**
	 * Maps columns 0 and 1 of each row to an Area, so callers must select code first and name
	 * second. Returns an empty list when the SD source is missing, the database cannot be opened,
	 * no rows match or the query throws.
	 */
	public List<Area> queryAreaListData(String sql) {
		List<Area> datas = new ArrayList<>();
		if(existDb()) {
			if (db == null) {
				db = openDatabase();
			}
			if (db != null) {
				Cursor cur;
				// Exceptions from rawQuery itself are caught by the outer block and ignored, so
				// SQL that fails yields an empty list.
				try {
					cur = db.rawQuery(sql, null);
					if (cur != null) {
						try {
							if (cur.moveToFirst()) {
								datas = new ArrayList<Area>();
								while (!cur.isAfterLast()) {
									Area data = new Area(cur.getString(0), cur.getString(1));
									datas.add(data);
									cur.moveToNext();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cur != null) {
								cur.close();
							}
						}
					}
				} catch (Exception e) {
				}
			}

		}

		return datas;
	}



	/**
	 * 查询所有的省信息
	 *
	 * @return
	 */
	public List<Area> queryProvinceAreaList() {
		// Provinces are six-character codes ending in 0000, e.g. 440000.
		String sql = "select code, name from area where code like '__0000' order by code asc;";
		return queryAreaListData(sql);
	}

	/**
	 * 查询该省下的所有城市信息（传递参数省的code）
	 *
	 * @param codeProvince
	 * @return
	 */
	public List<Area> queryCityList(String codeProvince) {
		List<Area> cities = new ArrayList<Area>();
		// Needs at least two characters; null, empty or one-character input returns an empty list
		// without querying.
		if (!IStringUtil.isNullOrEmpty(codeProvince) && codeProvince.length() > 1) {
			String code = codeProvince.substring(0, 2);
			String city = "and code != " + DatabaseUtils.sqlEscapeString(code + "0000");
			// For province 440000 the pattern is 44__00, which also matches 440000 itself, so both
			// the rebuilt province code and the given code are excluded, leaving 440100, 440200
			// and so on.
			String sql = "select code , name from area where code like " + DatabaseUtils.sqlEscapeString(code + "__00") + " " + city + "and code != "
					+ DatabaseUtils.sqlEscapeString(codeProvince) + " order by code asc;";
			cities = queryAreaListData(sql);
		}
		return cities;
	}
	/**
	 * 查询该省下的所有城市信息（传递参数省的code）
	 *
	 * @param codeProvince
	 * @return
	 */
	public List<Area> queryCityList1(String codeProvince) {
		List<Area> cities = new ArrayList<Area>();
		if (!IStringUtil.isNullOrEmpty(codeProvince) && codeProvince.length() > 1) {
			String code = codeProvince.substring(0, 2);
			// Same pattern as queryCityList without the exclusions, so the province row such as
			// 440000 is included and sorts first.
			String sql = "select code , name from area where code like " + DatabaseUtils.sqlEscapeString(code + "__00") + "  order by code asc;";
			cities = queryAreaListData(sql);
		}
		return cities;
	}

	/**
	 * 查询该市下的所有县区信息（传递参数城市的code）
	 *
	 * @param codeCity
	 * @return
	 */
	public List<Area> getCountyList(String codeCity) {
		List<Area> cities = new ArrayList<Area>();
		// Keeps the first four characters: city 440100 gives 4401__, matching 440101 and its
		// siblings, minus the city's own row.
		if (!IStringUtil.isNullOrEmpty(codeCity) && codeCity.length() > 3) {
			String code = codeCity.substring(0, 4);
			String sql = "select code , name from area where code like " + DatabaseUtils.sqlEscapeString(code + "__") + " and code != " + DatabaseUtils.sqlEscapeString(codeCity) + " order by code asc;";
			cities = queryAreaListData(sql);
		}
		return cities;
	}

	/**
	 * 查询该县下的所有镇信息（传递参数县的code）
	 *
	 * @param codeCounty
	 * @return
	 */
	public List<Area> getTownList(String codeCounty) {
		List<Area> cities = new ArrayList<Area>();
		if (!IStringUtil.isNullOrEmpty(codeCounty) && codeCounty.length() > 5) {
			// Keeps six characters and adds three wildcards, so only nine-character codes under
			// the county match, e.g. 440101 gives 440101___.
			String code = codeCounty.substring(0, 6);
			String sql = "select code , name from area where code like " + DatabaseUtils.sqlEscapeString(code + "___") + " and code != " + DatabaseUtils.sqlEscapeString(codeCounty) + " order by code asc;";
			cities = queryAreaListData(sql);
		}
		return cities;

	}
	public List<Area> getTownList1(String codeCounty) {
		List<Area> cities = new ArrayList<Area>();
		if (!IStringUtil.isNullOrEmpty(codeCounty) && codeCounty.length() > 6) {
			// Uses a seven-character prefix plus two wildcards, so matches are nine characters
			// long and share the first seven with the input; the input needs at least seven
			// characters.
			String code = codeCounty.substring(0, 7);
			String sql = "select code , name from area where code like " + DatabaseUtils.sqlEscapeString(code + "__") + " and code != " + DatabaseUtils.sqlEscapeString(codeCounty) + " order by code asc;";
			cities = queryAreaListData(sql);
		}
		return cities;
	}
	/**
	 * 查询该镇下的所有村信息（传递参数镇的code）
	 *
	 * @param codeTown
	 * @return
	 */
	public List<Area> getVillageList(String codeTown) {
		List<Area> cities = new ArrayList<Area>();
		if (!IStringUtil.isNullOrEmpty(codeTown) && codeTown.length() > 8) {
			// A nine-character prefix plus three wildcards, so the matching codes are twelve
			// characters long, e.g. 440101001 gives 440101001___.
			String code = codeTown.substring(0, 9);
			String sql = "select code , name from area where code like " + DatabaseUtils.sqlEscapeString(code + "___") + " and code != " + DatabaseUtils.sqlEscapeString(codeTown) + " order by code asc;";
			cities = queryAreaListData(sql);
		}
		return cities;
	}

	/**
	 * Maps columns 0, 1 and 3 of each row to a TreeCode, skipping column 2, so callers select *
	 * from tree_code. Unlike queryAreaListData, an exception from rawQuery reaches the caller;
	 * only errors while reading the cursor are printed and swallowed.
	 */
	public List<TreeCode> queryTreeListData(String sql) {
		List<TreeCode> datas = new ArrayList<>();
		if(existDb()) {
			if (db == null) {
				db = openDatabase();
			}
			if (db != null) {
				Cursor cur;
				cur = db.rawQuery(sql, null);
				if (cur != null) {
					try {
						if (cur.moveToFirst()) {
							datas = new ArrayList<TreeCode>();
							while (!cur.isAfterLast()) {
								TreeCode data = new TreeCode(
										cur.getString(0),
										cur.getString(1),
										cur.getString(3));
								datas.add(data);
								cur.moveToNext();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cur != null) {
							cur.close();
						}
					}
				}
			}

		}

		return datas;
	}

	/**
	 *
	 * 获取科的列表
	 *
	 * @return
	 */
	public List<TreeCode> queryKeList() {
		StringBuilder sb = new StringBuilder();
		// Tree codes are nine characters in three groups of three; a ke row has zeros in the last
		// six, e.g. 012000000.
		sb.append("select * from tree_code where code like '___000000'");
		List<TreeCode> queryList = queryTreeListData(sb.toString());
		return queryList;
	}




	/**
	 *
	 * 获取该科下的所有属的信息（传递参数科的code）
	 *
	 * @param ke
	 * @return
	 */
	public List<TreeCode> queryShuList(String ke) {
		List<TreeCode> cities = new ArrayList<TreeCode>();
		if (!IStringUtil.isNullOrEmpty(ke)) {
			// ke must have at least three characters, or substring throws. For 012000000 the
			// pattern 012___000 matches the shu rows under it and the ke row itself, which the !=
			// removes.
			String oldCode = ke.substring(0, 3);
			String sql = "select * from tree_code where code like " + DatabaseUtils.sqlEscapeString(oldCode + "___000")
					+ " and code != " + DatabaseUtils.sqlEscapeString(ke);
			sql = sql + "";
			cities = queryTreeListData(sql);
		}
		return cities;
	}

	/**
	 *
	 * 获取该属下的所有中文名称的信息（传递参数属的code）
	 *
	 * @param shu
	 * @return
	 */
	public List<TreeCode> queryChineseNameList(String shu) {
		List<TreeCode> cities = new ArrayList<TreeCode>();
		if (!IStringUtil.isNullOrEmpty(shu)) {
			// shu needs six characters; 012034000 gives 012034___, listing the rows under it
			// without the shu row itself.
			String oldTreeCode = shu.substring(0, 6);
			String sql = "select * from tree_code where code like " + DatabaseUtils.sqlEscapeString(oldTreeCode + "___")
					+ " and code != " + DatabaseUtils.sqlEscapeString(shu);
			sql = sql + "";
			cities = queryTreeListData(sql);
		}
		return cities;
	}

	/**
	 *
	 * 获取所有喬木的中文名
	 *
	 * @return
	 */
	public List<TreeCode> queryAllNameList() {
		List<TreeCode> cities = new ArrayList<TreeCode>();
		StringBuilder sb = new StringBuilder();
		// Any code not ending in 000, i.e. rows of the third group only.
		sb.append("select * from tree_code where code not like '%000' ");
		cities = queryTreeListData(sb.toString());
		return cities;
	}
	/**
	 * 获取所有属的名称
	 *
	 * @return
	 */
	public List<TreeCode> queryAllShuList() {
		List<TreeCode> shuBeanList = new ArrayList<TreeCode>();
		StringBuilder sb = new StringBuilder();
		// Ends in 000 but not 000000: the middle, shu level.
		sb.append("select * from tree_code where code not like '%000000' and code like '%000'");
		shuBeanList = queryTreeListData(sb.toString());
		return shuBeanList;
	}

	/**
	 *
	 * 根据科的名称，获取该科下的所有属的名称（传递参数科的code）
	 *
	 * @param name
	 * @return
	 */
	public List<TreeCode> queryKeByName(String name) {
		List<TreeCode> cities = new ArrayList<TreeCode>();

		if (!IStringUtil.isNullOrEmpty(name)) {
			String oldCode = name.substring(0, 3);
			// Same pattern as queryShuList without the exclusion, so the ke row itself is
			// included.
			String sql = "select * from tree_code where code like " + DatabaseUtils.sqlEscapeString(oldCode + "___000");
			sql = sql + "";
			cities = queryTreeListData(sql);
		}

		return cities;
	}

	/**
	 *
	 * 根据属的id，获取该科下的所有中文名的名称（传递参数属的code）
	 *
	 * @param name
	 * @return
	 */
	public List<TreeCode> queryShuByName(String name) {
		List<TreeCode> cities = new ArrayList<TreeCode>();

		if (!IStringUtil.isNullOrEmpty(name)) {
			// Like queryChineseNameList but keeps the shu row itself in the result.
			String oldCode = name.substring(0, 6);
			String sql = "select * from tree_code where code like " + DatabaseUtils.sqlEscapeString(oldCode + "___");
			sql = sql + "";
			cities = queryTreeListData(sql);
		}
		return cities;
	}

	/**
	 *
	 * 获取所有中文名的集合
	 *
	 * @return
	 */
	public List<TreeCode> getTreeTypeList() {
		StringBuilder sb = new StringBuilder();
		// Nine underscores match only nine-character codes. The other conditions drop codes ending
		// in 000, codes whose middle group is 000 and codes starting with 000000. SQLite matches
		// TREE_CODE and CODE to tree_code and code without regard to case.
		sb.append("SELECT * FROM TREE_CODE WHERE CODE LIKE '_________' and code not like '______000' and CODE not like '___000___' and code not like '000000___' ");
		List<TreeCode> queryList = queryTreeListData(sb.toString());
		return queryList;
	}

	/**
	 * Reads rows the same way as queryTreeListData, columns 0, 1 and 3 into a TreeCode; the
	 * single-row lookups below use it.
	 */
	public List<TreeCode> queryTreeData(String sql) {
		List<TreeCode> datas = new ArrayList<>();
		if(existDb()) {
			if (db == null) {
				db = openDatabase();
			}
			if (db != null) {
				Cursor cur;
				cur = db.rawQuery(sql, null);
				if (cur != null) {
					try {
						if (cur.moveToFirst()) {
							datas = new ArrayList<TreeCode>();
							while (!cur.isAfterLast()) {
								TreeCode data = new TreeCode(
										cur.getString(0),
										cur.getString(1),
										cur.getString(3));
								datas.add(data);
								cur.moveToNext();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cur != null) {
							cur.close();
						}
					}
				}
			}

		}

		return datas;
	}

	/**
	 * 通过名称ID，查询其名称
	 * 
	 * @param ids
	 * @return
	 */
	public String queryTreeName(String ids) {
		StringBuilder sb = new StringBuilder();
		// String.valueOf turns a null ids into the text null before escaping, so a null input
		// searches for that text and falls back to the placeholder.
		sb.append("SELECT * FROM TREE_CODE WHERE CODE = " + DatabaseUtils.sqlEscapeString(String.valueOf(ids)));
		List<TreeCode> queryList = queryTreeData(sb.toString());
		// Placeholder returned when no row matches; the ke and shu lookups below return an empty
		// string instead.
		String name = "\u65e0";
		if (queryList != null && !queryList.isEmpty()) {
			name = queryList.get(0).getName();
		}
		return name;
	}

	/**
	 * 通过地区Code查询
	 *
	 * @param code
	 * @return
	 */
	public String queryAreaName(String code) {
		StringBuilder sb = new StringBuilder();
		// select * relies on code and name being the first two columns of area, since
		// queryAreaListData reads columns 0 and 1.
		sb.append("select * from area where code = " + DatabaseUtils.sqlEscapeString(String.valueOf(code)));
		List<Area> queryList = queryAreaListData(sb.toString());
		String name = "\u65e0";
		if (queryList != null && !queryList.isEmpty()) {
			name = queryList.get(0).getName();
		}
		return name;
	}

	/**
	 * 根据名称唯一标识码
	 * 
	 * @param numName
	 * @return
	 */
	public String queryTreeCodeByChineseName(String numName) {
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT * FROM TREE_CODE");
		// Filters out ke and shu level codes so only a third-group row's code is returned for the
		// name; if names repeat, the first row returned wins.
		String where = " WHERE CODE NOT LIKE '______000' AND CODE NOT LIKE '___000___' AND CODE NOT LIKE '______000' AND"
				+ "  NAME = " + DatabaseUtils.sqlEscapeString(String.valueOf(numName));
		sb.append(where);
		List<TreeCode> queryList = queryTreeData(sb.toString());
		String code = "\u65e0";
		if (queryList != null && !queryList.isEmpty()) {
			code = queryList.get(0).getCode();
		}
		return code;
	}

	public String queryKeByShuCode(String value) {
		StringBuilder sb = new StringBuilder();
		// value needs at least three characters; the ke code is its first three followed by six
		// zeros, e.g. 012034005 gives 012000000.
		String temp = value.substring(0,3);
		sb.append("SELECT * FROM TREE_CODE WHERE ");
		sb.append(" CODE = " + DatabaseUtils.sqlEscapeString(temp + "000000"));
		List<TreeCode> queryList = queryTreeData(sb.toString());
		String sbName = "";
		if (queryList != null && !queryList.isEmpty()) {
			sbName = queryList.get(0).getName();
		}
		return sbName;
	}

	public String queryShuName(String value) {
		StringBuilder sb = new StringBuilder();
		// Keeps the first six characters and appends 000, e.g. 012034005 gives 012034000; value
		// needs at least six characters.
		String temp = value.substring(0,6);
		sb.append("SELECT * FROM TREE_CODE WHERE ");
		sb.append(" CODE = " + DatabaseUtils.sqlEscapeString(temp + "000"));
		List<TreeCode> queryList = queryTreeData(sb.toString());
		String sbName = "";
		if (queryList != null && !queryList.isEmpty()) {
			sbName = queryList.get(0).getName();
		}
		return sbName;
	}

	public String queryKeName(String value) {
		StringBuilder sb = new StringBuilder();
		// Same lookup as queryKeByShuCode: the first three characters plus 000000, with an empty
		// string when no row matches.
		String temp = value.substring(0,3);
		sb.append("SELECT * FROM TREE_CODE WHERE ");
		sb.append(" CODE = " + DatabaseUtils.sqlEscapeString(temp + "000000"));
		List<TreeCode> queryList = queryTreeData(sb.toString());
		String sbName = "";
		if (queryList != null && !queryList.isEmpty()) {
			sbName = queryList.get(0).getName();
		}
		return sbName;
	}

}
