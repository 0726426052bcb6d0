/*
 * Declares the operations for editing and adding trees and tree groups, login and registration,
 * notices, favorites, comments, management logs, pest and protection records, base database info
 * and download, app version info, user photo, image upload and the tree and tree group cloud
 * lists. Every method is void and takes a ServiceListener, which is how callers such as
 * DiscoverServiceImpl receive results.
 */
package com.mellazo.oldtree.logic.service;

import com.mellazo.oldtree.common.bean.BaseDbInfo;
import com.mellazo.oldtree.common.bean.ManageLog;
import com.mellazo.oldtree.common.bean.Pest;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.listener.ServiceListener;

import java.io.File;

public interface MyService {

	void editTree(Tree tree, ServiceListener serviceListener);

	void addTree(Tree tree, ServiceListener serviceListener);

	void editTreeGroup(TreeGroup treeGroup,ServiceListener serviceListener);

	void addTreeGroup(TreeGroup treeGroup, ServiceListener serviceListener);

	void login(String username, String password, ServiceListener serviceListener);
	
	void register(String username, String password, ServiceListener serviceListener);

	void getListNotice(int pageIndex, int pageSize, ServiceListener serviceListener);

	void getListFavorites(int favoriteType, int pageIndex, ServiceListener serviceListener);

	void getBaseDbInfo(ServiceListener serviceListener);

	void downloadBaseDb(String tableName,BaseDbInfo baseDbInfo, ServiceListener serviceListener);

	void addFavorites(int targetId, int favoriteType, ServiceListener serviceListener);

	void deleteFavorites(int targetId, int favoriteType, ServiceListener serviceListener);

	void addComment(int targetId, int commentType, String content,ServiceListener serviceListener);

	void addManageLog(ManageLog manageLog, ServiceListener serviceListener);

	void GetTreeProtect(int treeId, ServiceListener serviceListener);

	void getAndroidAppVersionInfo(ServiceListener serviceListener);

	void GetTreePest(int treeId,ServiceListener serviceListener);

	void addTreePest(Pest pest,ServiceListener serviceListener);

	void getTreePestList(int treeId,int groupType,ServiceListener serviceListener);
	
	void getTreeProtectList(int groupType,int pageSize,ServiceListener serviceListener);

	void modifyUserPhoto(String imagePath,ServiceListener serviceListener);

	/**
	 * DiscoverServiceImpl casts the returnObj of serviceSuccess to BaseService.Media and copies
	 * its path and thumb, so an implementation must report a Media there.
	 */
	void uploadImage(File file, ServiceListener callbackListener);

	/**
	 * The tree list takes a sortField where the tree group list below takes a nameIndex; the other
	 * arguments line up.
	 */
	void getMyTreeCloudList(int pageIndex,int pageSize,String keyword,String provinceId,String cityId,String countyId,String sortField,ServiceListener serviceListener);
			
	void getMyTreeGroupCloudList(int pageIndex,int pageSize,String keyword ,String provinceId,String cityId,String countyId,String nameIndex,ServiceListener serviceListener);
}
