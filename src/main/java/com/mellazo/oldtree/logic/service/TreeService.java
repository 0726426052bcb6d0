/*
 * Declares single tree and tree group lookups, paged comments, adding or removing praise and
 * recording clicks, each keyed by a type code plus target id, reporting to a ServiceListener.
 */
package com.mellazo.oldtree.logic.service;

import com.mellazo.oldtree.common.listener.ServiceListener;

public interface TreeService {
	void getTreeModel(int treeId,ServiceListener serviceListener);

	void getListComment(int targetId, int commentType,int pageIndex,int pageSize, ServiceListener serviceListener);

	void addPraise(int praiseType, int targetId,ServiceListener serviceListener);

	void deletePraise(int praiseType, int targetId,ServiceListener serviceListener);

	void addClick(int clickType, int targetId, ServiceListener serviceListener);

	void getTreeGroupModel(int treeGroupId, ServiceListener serviceListener);
}
