/*
 * Tracks open pages in the order they were registered so they can be closed together. BaseActivity
 * and BaseFragmentActivity add themselves in onCreate and remove themselves in onDestroy, and
 * every method locks the manager.
 */
package com.framework.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面管理：记下打开着的界面（Activity、Fragment），退出登录时统一关闭。
 */
public class IPageManager {

	private final List<Object> pages = new ArrayList<Object>();

	/**
	 * 登记一个界面；同一个界面只记一次
	 */
	public synchronized void addPage(Object page) {
		if (page != null && !pages.contains(page)) {
			pages.add(page);
		}
	}

	public synchronized void removePage(Object page) {
		pages.remove(page);
	}

	/**
	 * 关闭并移除所有登记的界面。isSaveLastPage 为 true 时保留最后登记的一个 Activity
	 * （连同之后登记的 Fragment）。
	 */
	public synchronized void clearPage(boolean isSaveLastPage) {
		// Example: for pages [A1, F1, A2, F2] with isSaveLastPage true, keepFrom is 2, so A1 and
		// F1 are closed and A2 and F2 stay. With false, or with no Activity registered, keepFrom
		// equals the size and everything is closed.
		int keepFrom = pages.size();
		if (isSaveLastPage) {
			for (int i = pages.size() - 1; i >= 0; i--) {
				if (pages.get(i) instanceof Activity) {
					keepFrom = i;
					break;
				}
			}
		}
		// Copies are taken and pages is rebuilt before anything is finished, so the loop never
		// iterates the list that removePage changes.
		List<Object> closing = new ArrayList<Object>(pages.subList(0, keepFrom));
		List<Object> kept = new ArrayList<Object>(pages.subList(keepFrom, pages.size()));
		pages.clear();
		pages.addAll(kept);
		for (Object page : closing) {
			// Only activities are finished; fragments in the closed part are just dropped from the
			// list.
			if (page instanceof Activity && !((Activity) page).isFinishing()) {
				((Activity) page).finish();
			}
		}
	}
}
