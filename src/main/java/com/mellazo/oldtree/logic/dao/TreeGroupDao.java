/*
 * Same shape as the tree contract but for tree groups: existence checks and reads by id, updates
 * by object or MapBuilder, separate local insert, update and delete, and paged local listing by
 * parent pid, id and order field.
 */
package com.mellazo.oldtree.logic.dao;

import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.utils.MapBuilder;

import java.util.List;

public interface TreeGroupDao {
    boolean isExist(int treeGroupId);

    void insertTreeGroup(TreeGroup treeGroup);

    void insertTreeGroupToLocal(TreeGroup treeGroup);

    void updateTreeGroupToLocal(TreeGroup treeGroup);

    void deleteLocalTreeGroup(int treeGroupId);

    void update(TreeGroup treeGroup);

    void update(MapBuilder mapBuilder);

    TreeGroup queryById(int treeGroupId);

    List<TreeGroup> queryLocalTreeGroupList(String treeGroupPid, int treeGroupId, int page, String orderField);
}
