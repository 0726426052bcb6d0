/*
 * Contract for tree records, with general writes kept apart from the local insert, update and
 * delete variants; list queries page through local trees filtered by parent pid, tree id and type,
 * sorted by orderField.
 */
package com.mellazo.oldtree.logic.dao;

import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.utils.MapBuilder;

import java.util.List;

public interface TreeDao {

    boolean isExist(int treeId);

    void insertTree(Tree tree);

    void insertTreeToLocal(Tree tree);

    void updateTreeToLocal(Tree tree);

    void deleteLocalTree(int treeId);

    void update(Tree tree);

    void update(MapBuilder mapBuilder);

    Tree queryById(int treeId);

    List<Tree> queryLocalTreeList(String treeGroupPid, int treeId, int type, int page, String orderField);
}
