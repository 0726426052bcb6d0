/*
 * Declares one paged nearby lookup, filtered by NearbyListActivity.NearFiltData, reporting to a
 * ServiceListener.
 */
package com.mellazo.oldtree.logic.service;

import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.module.nearby.activity.NearbyListActivity;

public interface NearService {
	
	void getListNear(NearbyListActivity.NearFiltData nearFiltData,int pageIndex, int pageSize, ServiceListener serviceListener);
}
