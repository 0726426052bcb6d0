/*
 * Holds the built-in default host and port and builds service URLs from them. On each call, values
 * stored in SharedPreferencesManager under its IP and PORT keys override those defaults.
 */
package com.mellazo.oldtree.logic.manager;

import com.mellazo.oldtree.logic.OldTreeController;

public class SettingManager {

	public static final String IP="203.0.113.10";
	
	public static final String PORT="8070";

	public static final String OMIT_URL = "http://" + IP + ":" + PORT + "/";
	
	public static final String webUrl = "http://" + IP + ":" + PORT;

	public static final String WEB_SERVICE = OMIT_URL + "webservice.asmx";
	
	public static final String OMIT_URL1 = "http://" + IP + ":" + PORT + "/";

	public static final String WEB_SERVICE1 = OMIT_URL1 + "webservice.asmx";

	public static String getIP(){
		return IP;
	}
	
	public static String getPort(){
		return PORT;
	}
	
	public static String getServiceAddress(){
		SharedPreferencesManager sharedPre = OldTreeController.getInstance().getCacheManager().getSharedPre();
		String ip = sharedPre.read(SharedPreferencesManager.IP,IP);
		String port = sharedPre.read(SharedPreferencesManager.PORT,PORT);
		String serviceAdressString = "http://" + ip + ":" + port + "/webservice.asmx";
		return serviceAdressString;
	}

	public static String getDisclaimerUrl(){
		String serviceAddress = getServiceAddress();
		// Keeps everything up to the last '/' and replaces the final segment, so an address ending
		// in /webservice.asmx becomes the same host and port ending in /disclaimer.html.
		String url = serviceAddress.substring(0, serviceAddress.lastIndexOf('/')) + "/disclaimer.html";
		return url;
	}
}
