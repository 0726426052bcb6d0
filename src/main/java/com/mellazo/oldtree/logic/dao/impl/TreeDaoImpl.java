/*
 * Stores trees in a local ORMLite table that holds two kinds of records. insertTree merges records
 * by the id column: it looks the id up and either creates a row or reuses the stored _id to
 * overwrite the existing one. The ...ToLocal methods flag records as local, stamp the add time and
 * pack media paths into one string before writing. queryLocalTreeList reads only local rows,
 * newest add time first. Database errors are printed and turn into null, false or no change.
 */
package com.mellazo.oldtree.logic.dao.impl;

import android.content.Context;

import com.framework.common.utils.IStringUtil;
import com.j256.ormlite.stmt.SelectArg;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.utils.MapBuilder;
import com.mellazo.oldtree.logic.dao.BaseDao;
import com.mellazo.oldtree.logic.dao.DaoManager;
import com.mellazo.oldtree.logic.dao.TreeDao;

import java.sql.SQLException;
import java.util.List;

public class TreeDaoImpl extends BaseDao<Tree, Long> implements TreeDao {
	private DaoManager daoManager;

	public TreeDaoImpl(Context context, DaoManager daoManager) {
		super(context);
		this.daoManager = daoManager;
	}

	@Override
	public void insertTree(Tree tree) {
		if (tree != null) {
			try {
				// The lookup uses the id column, not the primary key; a hit means this tree is
				// already stored.
				Tree t = queryById(tree.getId());
				if (t == null) {
					getDao().create(tree);
				} else {
					// Copying the stored _id makes update() rewrite the existing row instead of
					// adding a second one for the same id.
					tree.set_id(t.get_id());
					update(tree);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void update(MapBuilder map) {

	}

	@Override
	public void update(Tree tree) {
		try {
			// Rows are matched by their ORMLite id field; on failure the error is printed and the
			// row stays unchanged.
			getDao().update(tree);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Tree queryById(int id) {
		try {
			// Returns the first row whose id equals the argument, or null when none matches or the
			// query fails.
			return getDao().queryBuilder().where().eq("id", id).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean isExist(int id) {
		try {
			// Counts matching rows instead of loading them; a query error reports false, the same
			// as absence.
			if (getDao().queryBuilder().where().eq("id", id).countOf() > 0) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void insertTreeToLocal(Tree tree) {
		try {
			if (tree != null) {
				// The local flag and the add time set here are what the list queries filter and
				// sort on.
				tree.setLocal(true);
				tree.setAddLocalTime(System.currentTimeMillis());
				List<TreeMedia> mediaList = tree.getMediaList();
				if (mediaList != null && !mediaList.isEmpty()) {
					// The first media file's path becomes the image, and all paths are joined with
					// ';' with no trailing separator, so files a.jpg and b.jpg give "a.jpg;b.jpg".
					// A tree without media keeps its current image and path fields.
					tree.setImgUrl(mediaList.get(0).getFile().getPath());
					StringBuffer buf = new StringBuffer();
					for (int i = 0; i < mediaList.size(); i++) {
						buf.append(mediaList.get(i).getFile().getPath());
						if (i != mediaList.size() - 1) {
							buf.append(";");
						}
					}
					tree.setLocalMediaPath(buf.toString());
				}
				// Creates a new row directly, with no lookup by id first.
				getDao().create(tree);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateTreeToLocal(Tree tree) {
		try {
			if (tree != null) {
				// Only trees already flagged local are rewritten; others are ignored. Refreshing
				// the add time moves an edited tree to the top of the newest-first lists.
				if (tree.isLocal()) {
					tree.setLocal(true);
					tree.setAddLocalTime(System.currentTimeMillis());
					List<TreeMedia> mediaList = tree.getMediaList();
					// Same media packing as insertTreeToLocal.
					if (mediaList != null && !mediaList.isEmpty()) {
						tree.setImgUrl(mediaList.get(0).getFile().getPath());
						StringBuffer buf = new StringBuffer();
						for (int i = 0; i < mediaList.size(); i++) {
							buf.append(mediaList.get(i).getFile().getPath());
							if (i != mediaList.size() - 1) {
								buf.append(";");
							}
						}
						tree.setLocalMediaPath(buf.toString());
					}
					getDao().update(tree);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteLocalTree(int _id) {
		try {
			// The int argument is widened to the table's Long primary key type.
			getDao().deleteById((long) _id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Chooses one of several fixed queries based on which filters are set: a non-empty keyword,
	 * tree_type > 0, a non-empty town, then grade > 0 or palnttype > 0, with grade checked first.
	 * Every query keeps only is_local rows ordered by add_local_time descending, and a SQL error
	 * returns null.
	 */
	@Override
	public List<Tree> queryLocalTreeList(String keyword, int tree_type,
			int grade, int palnttype, String town) {
		// A numeric keyword is additionally matched against the tree age
		try {
			// In the keyword branch, the keyword is matched as a substring of chinese_name or
			// survey_number and bound through SelectArg.
			if (!IStringUtil.isNullOrEmpty(keyword)) {
				// When both a type and a town are given, the town is a prefix match on cun, and
				// grade and palnttype are not applied.
				if (tree_type > 0 && !IStringUtil.isNullOrEmpty(town)) {
					try {
						// For text such as "oak", parseInt throws and the empty catch falls
						// through to the name-only query. "-5" parses but fails the age check and
						// also falls through. "120" adds an exact match on true_age.
						int age = Integer.parseInt(keyword);
						if (age >= 0) {
							return getDao().queryBuilder()
									.orderBy("add_local_time", false)
									.where()
									.like("chinese_name", new SelectArg("%" + keyword + "%"))
									.or()
									.like("survey_number",
											new SelectArg("%" + keyword + "%")).or()
									.eq("true_age", new SelectArg(keyword)).and()
									.eq("is_local", true).and()
									.like("cun", town + "%").query();
						}
					} catch (Exception e) {

					}
					// Fallback query without the age condition.
					return getDao().queryBuilder()
							.orderBy("add_local_time", false).where()
							.like("chinese_name", new SelectArg("%" + keyword + "%")).or()
							.like("survey_number", new SelectArg("%" + keyword + "%")).and()
							.eq("is_local", true).and()
							.like("cun", town + "%").query();
				} else if (tree_type > 0) {
					// The town is empty on this path; grade takes priority over palnttype when
					// both are positive.
					if (grade > 0) {
						try {
							int age = Integer.parseInt(keyword);
							if (age >= 0) {
								return getDao()
										.queryBuilder()
										.orderBy("add_local_time", false)
										.where()
										.like("chinese_name",
												new SelectArg("%" + keyword + "%")).or()
										.like("survey_number",
												new SelectArg("%" + keyword + "%")).or()
										.eq("true_age", new SelectArg(keyword)).and()
										.eq("grade", grade).and()
										.eq("tree_type", tree_type).and()
										.eq("is_local", true).query();
							}
						} catch (Exception e) {

						}
						return getDao()
								.queryBuilder()
								.orderBy("add_local_time", false)
								.where()
								.like("chinese_name", new SelectArg("%" + keyword + "%"))
								.or()
								.like("survey_number", new SelectArg("%" + keyword + "%"))
								.and()
								.eq("grade", grade)
								.and()
								.eq("tree_type", tree_type)
								.and().eq("is_local", true).query();
					} else if (palnttype > 0) {
						try {
							int age = Integer.parseInt(keyword);
							if (age >= 0) {
								return getDao()
										.queryBuilder()
										.orderBy("add_local_time", false)
										.where()
										.like("chinese_name",
												new SelectArg("%" + keyword + "%")).or()
										.like("survey_number",
												new SelectArg("%" + keyword + "%")).or()
										.eq("true_age", new SelectArg(keyword)).and()
										.eq("plant_type", palnttype).and()
										.eq("tree_type", tree_type).and()
										.eq("is_local", true).query();
							}
						} catch (Exception e) {

						}
						return getDao()
								.queryBuilder()
								.orderBy("add_local_time", false)
								.where()
								.like("chinese_name", new SelectArg("%" + keyword + "%"))
								.or()
								.like("survey_number", new SelectArg("%" + keyword + "%"))
								.and().eq("plant_type", palnttype).and()
								.eq("tree_type", tree_type).and()
								.eq("is_local", true).query();
					}
					// Neither grade nor plant type is given, so only the tree type narrows the
					// keyword search.
					try {
						int age = Integer.parseInt(keyword);
						if (age >= 0) {
							return getDao().queryBuilder()
									.orderBy("add_local_time", false)
									.where()
									.like("chinese_name", new SelectArg("%" + keyword + "%"))
									.or()
									.like("survey_number",
											new SelectArg("%" + keyword + "%")).or()
									.eq("true_age", new SelectArg(keyword)).and()
									.eq("tree_type", tree_type).and()
									.eq("is_local", true).query();
						}
					} catch (Exception e) {

					}
					return getDao()
							.queryBuilder()
							.orderBy("add_local_time", false)
							.where()
							.like("chinese_name", new SelectArg("%" + keyword + "%"))
							.or()
							.like("survey_number", new SelectArg("%" + keyword + "%"))
							.and()
							.eq("tree_type", tree_type)
							.and().eq("is_local", true).query();
				} else {
					// With no type, only the town can narrow the keyword search; grade and
					// palnttype are ignored.
					if (!IStringUtil.isNullOrEmpty(town)) {

						try {
							int age = Integer.parseInt(keyword);
							if (age >= 0) {
								return getDao().queryBuilder()
										.orderBy("add_local_time", false)
										.where()
										.like("chinese_name", new SelectArg("%" + keyword + "%"))
										.or()
										.like("survey_number",
												new SelectArg("%" + keyword + "%")).or()
										.eq("true_age", new SelectArg(keyword)).and()
										.eq("is_local", true).and()
										.like("cun", town + "%").query();
							}
						} catch (Exception e) {

						}
						return getDao().queryBuilder()
								.orderBy("add_local_time", false).where()
								.like("chinese_name", new SelectArg("%" + keyword + "%"))
								.or()
								.like("survey_number", new SelectArg("%" + keyword + "%"))
								.and().eq("is_local", true).and()
								.like("cun", town + "%").query();

					} else {
						try {
							int age = Integer.parseInt(keyword);
							if (age >= 0) {
								return getDao().queryBuilder()
										.orderBy("add_local_time", false)
										.where()
										.like("chinese_name", new SelectArg("%" + keyword + "%"))
										.or()
										.like("survey_number",
												new SelectArg("%" + keyword + "%")).or()
										.eq("true_age", new SelectArg(keyword)).and()
										.eq("is_local", true).query();
							}
						} catch (Exception e) {

						}
						return getDao().queryBuilder()
								.orderBy("add_local_time", false).where()
								.like("chinese_name", new SelectArg("%" + keyword + "%"))
								.or()
								.like("survey_number", new SelectArg("%" + keyword + "%"))
								.and().eq("is_local", true).query();
					}
				}
			} else {
				// This branch has no keyword. plant_type and grade are compared here even when
				// they are zero, because they are chained with or() instead of being guarded by >
				// 0.
				if (tree_type > 0 && !IStringUtil.isNullOrEmpty(town)) {
					return getDao()
							.queryBuilder()
							.orderBy("add_local_time", false)
							.where()
							.eq("tree_type", tree_type).or()
							.eq("plant_type", palnttype).or()
							.eq("grade", grade).and()
							.like("cun", town + "%").and()
							.eq("is_local", true).query();
				}
				// The town is empty here; grade is checked before plant type, as in the keyword
				// branch.
				if (tree_type > 0) {
					if (grade > 0) {
						return getDao().queryBuilder()
								.orderBy("add_local_time", false).where()
								.eq("grade", grade).and()
								.eq("tree_type", tree_type).and()
								.eq("is_local", true).query();
					} else if (palnttype > 0) {
						return getDao().queryBuilder()
								.orderBy("add_local_time", false).where()
								.eq("plant_type", palnttype).and()
								.eq("tree_type", tree_type).and()
								.eq("is_local", true).query();
					}
					return getDao().queryBuilder()
							.orderBy("add_local_time", false).where()
							.eq("tree_type", tree_type).and()
							.eq("is_local", true).query();

				}
				// With no type, the town prefix on cun is the only filter besides is_local; grade
				// and palnttype are ignored.
				if (!IStringUtil.isNullOrEmpty(town)) {
					return getDao().queryBuilder()
							.orderBy("add_local_time", false).where()
							.like("cun", town + "%").and()
							.eq("is_local", true).query();
				}
				// With no filters set, it returns every local tree, newest first.
				return getDao().queryBuilder()
						.orderBy("add_local_time", false).where()
						.eq("is_local", true).query();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
