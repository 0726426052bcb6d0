package com.mellazo.oldtree.logic.service;

import com.mellazo.oldtree.common.listener.ServiceListener;

public interface HandpickService {
	
	void getListHomeRecommend(ServiceListener serviceListener);
	/**
	 * 获取古树列表
	 * @param needLoad
	 * @param pageIndex
	 * @param pageSize
	 * @param listener
	 */
	void GetListTree(boolean needLoad,int pageIndex,int pageSize,ServiceListener listener);
	/**
	 * 获取古树群列表
	 * @param needLoad
	 * @param pageIndex
	 * @param pageSize
	 * @param listener
	 */
	void GetListTreeGroup(boolean needLoad,int pageIndex,int pageSize,ServiceListener listener);
}
