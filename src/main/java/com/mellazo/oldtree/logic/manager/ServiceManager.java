/*
 * Creates one instance each of HandpickServiceImpl, DiscoverServiceImpl, MyServiceImpl,
 * TreeServiceImpl and NearServiceImpl, and its getters hand out those same instances. Every caller
 * holding this manager therefore shares the same service objects.
 */
package com.mellazo.oldtree.logic.manager;

import com.mellazo.oldtree.logic.service.DiscoverService;
import com.mellazo.oldtree.logic.service.HandpickService;
import com.mellazo.oldtree.logic.service.MyService;
import com.mellazo.oldtree.logic.service.NearService;
import com.mellazo.oldtree.logic.service.TreeService;
import com.mellazo.oldtree.logic.service.impl.DiscoverServiceImpl;
import com.mellazo.oldtree.logic.service.impl.HandpickServiceImpl;
import com.mellazo.oldtree.logic.service.impl.MyServiceImpl;
import com.mellazo.oldtree.logic.service.impl.NearServiceImpl;
import com.mellazo.oldtree.logic.service.impl.TreeServiceImpl;

public class ServiceManager {
	
	private HandpickService handpickService;
	
	private DiscoverService discoverService;
	
	private MyService myService;
	
	private TreeService treeService;
	
	private NearService nearService;
	
	/**
	 * All five services are created up front rather than lazily, so the getters never return null
	 * and the whole construction cost is paid here.
	 */
	public ServiceManager(){
		
		handpickService = new HandpickServiceImpl();
		
		discoverService = new DiscoverServiceImpl();
		
		myService = new MyServiceImpl();
		
		treeService = new TreeServiceImpl();
		
		nearService = new NearServiceImpl();
	}

	/**
	 * @return the handpickService
	 */
	public HandpickService getHandpickService() {
		return handpickService;
	}

	/**
	 * @return the discoverService
	 */
	public DiscoverService getDiscoverService() {
		return discoverService;
	}
	
	public MyService getMyService(){
		return myService;
	}
	
	public TreeService getTreeService(){
		return this.treeService;
	}
	
	public NearService getNearService(){
		return this.nearService;
	}

}
