package com.mellazo.oldtree.logic.service;

import com.mellazo.oldtree.common.listener.ServiceListener;

public interface DiscoverService {
	
	void getListArticleRecommend(ServiceListener serviceListener);
	
	/** 
	 * 获取文章列表
	 * @param pageIndex 页码
	 * @param pageSize 页记录数
	 * @param keyword 关键字
	 * @param serviceListener
	 */
	void getListArticle(int pageIndex, int pageSize, String keyword, ServiceListener serviceListener);
	/**
	 * 文章点赞
	 */
	void addArticlePraise(int article_id, ServiceListener serviceListener);
	/**
	 * 获取文章
	 * @param id
	 * @param serviceListener
	 */
	void getArticleModel(int id,ServiceListener serviceListener);
	
	/**
	 * 获取文章评论列表
	 * @param article_id 文章id
	 * @param pageIndex 页码
	 * @param pageSize 页记录数
	 * @param serviceListener
	 */
	void getArticleCommentPage(int article_id, int pageIndex, int pageSize, ServiceListener serviceListener);
	
	/**
	 * 发布文章
	 * @param title 标题
	 * @param content 内容
	 * @param imagePath 图片路径
	 * @param serviceListener
	 */
	void addArticle(String title, String content, String imagePath, ServiceListener serviceListener);
	/**
	 * 取消文章点赞
	 * @param article_id 文章id
	 * @param serviceListener
	 */
	void cancelArticlePraise(int article_id, ServiceListener serviceListener);
	/**
	 * 添加文章评论
	 * @param article_id 文章id
	 * @param parent_id 所回复id
	 * @param content 内容
	 * @param serviceListener
	 */
	void addArticleComment(int article_id, int parent_id, String content, ServiceListener serviceListener);
}
