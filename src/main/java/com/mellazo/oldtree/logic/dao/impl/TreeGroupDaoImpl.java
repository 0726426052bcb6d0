/*
 * Persists tree groups in a local ORMLite table, following the same two paths used for trees.
 * insertTreeGroup merges groups by the id column, reusing the stored _id to update an existing
 * row. The ...ToLocal methods flag rows as local, stamp the add time and pack media paths before
 * writing. queryLocalTreeGroupList returns only local rows, newest first, filtered either by
 * keyword or by city and a counts range. Errors are printed and come back as null, false or no
 * change.
 */
package com.mellazo.oldtree.logic.dao.impl;

import android.content.Context;

import com.framework.common.utils.IStringUtil;
import com.j256.ormlite.stmt.SelectArg;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.bean.TreeMedia;
import com.mellazo.oldtree.common.utils.MapBuilder;
import com.mellazo.oldtree.logic.dao.BaseDao;
import com.mellazo.oldtree.logic.dao.DaoManager;
import com.mellazo.oldtree.logic.dao.TreeGroupDao;

import java.sql.SQLException;
import java.util.List;

public class TreeGroupDaoImpl extends BaseDao<TreeGroup, Long> implements TreeGroupDao {
	private DaoManager daoManager;

	public TreeGroupDaoImpl(Context context, DaoManager daoManager) {
		super(context);
		this.daoManager = daoManager;
	}

	@Override
	public void insertTreeGroup(TreeGroup treeGroup) {
		if (treeGroup != null) {
			try {
				// A non-null result means a group with this id is stored; its _id is copied so
				// that update() rewrites that row instead of creating another.
				TreeGroup t = queryById(treeGroup.getId());
				if (t == null) {
					getDao().create(treeGroup);
				} else {
					treeGroup.set_id(t.get_id());
					update(treeGroup);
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
	public void update(TreeGroup treeGroup) {
		try {
			getDao().update(treeGroup);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public TreeGroup queryById(int id) {
		try {
			return getDao().queryBuilder().where().eq("id", id).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean isExist(int id) {
		try {
			if (getDao().queryBuilder().where().eq("id", id).countOf() > 0) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void insertTreeGroupToLocal(TreeGroup treeGroup) {
		try {
			if (treeGroup != null) {
				treeGroup.setLocal(true);
				treeGroup.setAddLocalTime(System.currentTimeMillis());
				List<TreeMedia> mediaList = treeGroup.getMediaList();
				if (mediaList != null && !mediaList.isEmpty()) {
					// The first media path becomes the image, and all paths are joined with ';'
					// without a trailing separator, so two files give "p1;p2".
					treeGroup.setImgUrl(mediaList.get(0).getFile().getPath());
					StringBuffer buf = new StringBuffer();
					for (int i = 0; i < mediaList.size(); i++) {
						buf.append(mediaList.get(i).getFile().getPath());
						if (i != mediaList.size() - 1) {
							buf.append(";");
						}
					}
					treeGroup.setLocalMediaPath(buf.toString());
				}
				// Creates a new row directly, with no lookup by id first.
				getDao().create(treeGroup);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateTreeGroupToLocal(TreeGroup treeGroup) {
		try {
			if (treeGroup != null) {
				// Groups not already flagged local are left alone; the refreshed add time moves an
				// edited group to the top of the list.
				if (treeGroup.isLocal()) {
					treeGroup.setLocal(true);
					treeGroup.setAddLocalTime(System.currentTimeMillis());
					List<TreeMedia> mediaList = treeGroup.getMediaList();
					if (mediaList != null && !mediaList.isEmpty()) {
						treeGroup.setImgUrl(mediaList.get(0).getFile().getPath());
						StringBuffer buf = new StringBuffer();
						for (int i = 0; i < mediaList.size(); i++) {
							buf.append(mediaList.get(i).getFile().getPath());
							if (i != mediaList.size() - 1) {
								buf.append(";");
							}
						}
						treeGroup.setLocalMediaPath(buf.toString());
					}
					getDao().update(treeGroup);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deleteLocalTreeGroup(int _id) {
		try {
			// Deletes by the Long primary key, widened from the int argument.
			getDao().deleteById((long) _id);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public List<TreeGroup> queryLocalTreeGroupList(String keyword, int min, int max, String city) {
		try {
			// A non-empty keyword takes precedence over city and range. It matches a substring of
			// guard, or exactly matches old or survey_number.
			if (!IStringUtil.isNullOrEmpty(keyword)) {
				return getDao().queryBuilder()
						.orderBy("add_local_time", false).where()
						.like("guard", new SelectArg("%" + keyword + "%"))
						.or()
						.eq("old", new SelectArg(keyword))
						.or()
						.eq("survey_number", new SelectArg(keyword)).and()
						.eq("is_local", true).query();
			} else {
				if (!IStringUtil.isNullOrEmpty(city)) {
					// max > 0 turns on the counts range. SQL BETWEEN is inclusive, so min 5 and
					// max 10 keep groups with counts 5 through 10. A max of 0 or less turns the
					// range off whatever min is.
					if (max > 0) {
						return getDao().queryBuilder()
								.orderBy("add_local_time", false)
								.where()
								.like("xian", city + "%").and()
								.between("counts", min, max).and()
								.eq("is_local", true).query();
					}
					return getDao().queryBuilder()
							.orderBy("add_local_time", false)
							.where()
							.like("xian", city + "%").and()
							.eq("is_local", true).query();
				} else {
					if (max > 0) {
						return getDao().queryBuilder()
								.orderBy("add_local_time", false)
								.where()
								.between("counts", min, max).and()
								.eq("is_local", true).query();
					}
					return getDao().queryBuilder()
							.orderBy("add_local_time", false).where()
							.eq("is_local", true).query();
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
