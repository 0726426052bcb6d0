/*
 * Asks the web service's GetListNear method for a page of results near the device's cached
 * location, narrowed by optional filters. The coordinates, a fixed distance cap and any non-empty
 * filter fields are packed into one JSON string sent as "jsonSearch", next to the paging values.
 * The callback parses a successful reply into a Near object through JsonArrayParser. Unlike the
 * fixed -1 used elsewhere, a failure forwards the server's "error_code". Both outcomes are tagged
 * with code 5000.
 */
package com.mellazo.oldtree.logic.service.impl;

import com.framework.common.utils.IJsonUtil;
import com.framework.common.utils.ILog;
import com.framework.common.utils.IStringUtil;
import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;
import com.mellazo.oldtree.common.bean.Lbs;
import com.mellazo.oldtree.common.bean.Near;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.parser.JsonArrayParser;
import com.mellazo.oldtree.logic.service.NearService;
import com.mellazo.oldtree.module.nearby.activity.NearbyListActivity;

import org.json.JSONObject;

public class NearServiceImpl extends BaseService implements NearService {
	private static final String TAG = NearServiceImpl.class.getSimpleName();
	
	@Override
	public void getListNear(NearbyListActivity.NearFiltData nearFiltData,int pageIndex,int pageSize, ServiceListener sl) {
		final HttpRequest request = new HttpRequest(sl);
		String serviceUrl = "http://203.0.113.10:8070/webservice.asmx";
		request.setServiceUrl(serviceUrl);
		request.setMethod("GetListNear");
		
		
		// The location is read from the cache manager each time the call is made, so results
		// follow the position stored most recently.
		Lbs lbs = OldTreeController.getInstance().getCacheManager().getMyLbs();
		JSONObject jsonStr = IJsonUtil.newJSONObject();
		IJsonUtil.put(jsonStr, "longitude", lbs.getLongitude());
		IJsonUtil.put(jsonStr, "latitude", lbs.getLatitude());
		// The distance cap is fixed at 10000 whatever filters are chosen.
		IJsonUtil.put(jsonStr, "distanceMax", 10000);
		// Each filter is added only when it is neither null nor empty, so blank fields are left
		// out of the search JSON altogether; for example, keyword "oak" with an empty grade gives
		// longitude, latitude, distanceMax and keyword only.
		if(!IStringUtil.isNullOrEmpty(nearFiltData.keyword)){
			IJsonUtil.put(jsonStr, "keyword", nearFiltData.keyword);
		}
		if(!IStringUtil.isNullOrEmpty(nearFiltData.treeType)){
			IJsonUtil.put(jsonStr, "tree_type", nearFiltData.treeType);
		}
		if(!IStringUtil.isNullOrEmpty(nearFiltData.grade)){
			IJsonUtil.put(jsonStr, "grade", nearFiltData.grade);
		}
		if(!IStringUtil.isNullOrEmpty(nearFiltData.plantType)){
			IJsonUtil.put(jsonStr, "plant_type", nearFiltData.plantType);
		}
		// The search object goes over as a single serialized string, not as separate request
		// parameters.
		request.addRequestParam("jsonSearch", jsonStr.toString());
		request.addRequestParam("pageIndex", pageIndex);
		request.addRequestParam("pageSize", pageSize);
		request.setCallbackListener(new HttpRequestCallback() {
			@Override
			public void requestBefore() {
			}

			@Override
			public void requestAfter(HttpResponse response) {
				String result = response.getStringData("GetListNearResult");
				ILog.e(TAG, "GetListNear:"+result);
				JSONObject json = IJsonUtil.newJSONObject(result);
				int status = IJsonUtil.getInt("status", json);
				if(status==1){
					Near near = JsonArrayParser.parseNearTreeList(json);
					handleServiceSuccess(request, 5000, null, near);
				}else{
					// The server's error code is passed to the listener so it can react to the
					// specific cause.
					int errCode = IJsonUtil.getInt("error_code", json);
					handleServiceFailure(request, 5000, errCode, null);
				}
			}
		});
		submitRequest(request);
	}
}
