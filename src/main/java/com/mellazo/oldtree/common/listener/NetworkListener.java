package com.mellazo.oldtree.common.listener;

/**
 * <p>Title: NetworkListener.java</>
 * 
 * <p>Description: 网络状态监听</p>
 * 
 */
public interface NetworkListener {
	
	/**
	 * 处理网络发生变化
	 * @param status true=连接网络；false=没有网络、或请在打开手机“设置”-“蜂窝网络”或“无线和网络设置”中设置网络。
	 */
	public void changeNetwork(boolean status);

}
