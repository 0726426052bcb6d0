/*
 * Keeps two listener registries, one for network-state changes and one for user-info updates, and
 * passes each posted event to every registered listener. Events are posted through
 * OldTreeController.MainHandler, so listeners run later on that handler's thread and see the list
 * as it stands at that moment.
 */
package com.mellazo.oldtree.logic.manager;

import com.mellazo.oldtree.common.bean.User;
import com.mellazo.oldtree.common.listener.NetworkListener;
import com.mellazo.oldtree.common.listener.UserInfoListener;
import com.mellazo.oldtree.logic.OldTreeController;

import java.util.Vector;

public class ListenerManager {
	
	private Vector<NetworkListener> networkListener;
	private Vector<UserInfoListener> userInfoListeners;
	
	public ListenerManager(){
		networkListener = new Vector<NetworkListener>();
		userInfoListeners = new Vector<UserInfoListener>();
	}
	
	/**
	 * A listener that is already present is ignored, so each network listener gets one callback
	 * per event.
	 */
	public void registNetworkListener(NetworkListener listerner){
		if(!networkListener.contains(listerner)){
			networkListener.add(listerner);
		}
	}

	public void unRegistNetworkListener(NetworkListener listerner){
		if(networkListener.contains(listerner)){
			networkListener.remove(listerner);
		}
	}
	
	public void postNetworkListener(final boolean hasNetwork){
		OldTreeController.MainHandler.post(new Runnable() {
			@Override
			public void run() {
				for(NetworkListener listerner : networkListener){
					listerner.changeNetwork(hasNetwork);
				}
			}
		});
	}
	
	/**
	 * Nothing checks for duplicates here, so registering the same user-info listener twice
	 * delivers each update to it twice, and one unregister call removes only one copy.
	 */
	public void registUserInfoListener(final UserInfoListener listerner){
		userInfoListeners.add(listerner);
	}

	public void unRegistUserInfoListener(UserInfoListener listerner){
		userInfoListeners.remove(listerner);
	}
	
	public void postUserInfoListener(final User user){
		OldTreeController.MainHandler.post(new Runnable() {
			@Override
			public void run() {
				for(UserInfoListener listerner : userInfoListeners){
					listerner.updateUserInfo(user);
				}
			}
		});
	}
}
