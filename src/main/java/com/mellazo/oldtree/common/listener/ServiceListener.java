package com.mellazo.oldtree.common.listener;

/**
 * <p>Title: ServiceListener.java</>
 * 
 * <p>Description: 接口调用监听</p>
 * 
 */
public interface ServiceListener {
	
	/**
	 * 显示加载数据对话框
	 * @param isClear true=清除存入的数据
	 * @param actionType 接口请求类型
	 * @param obj 传递的参数
	 */
	public void serviceBefore(boolean isClear, final int actionType, Object obj);
	
	/**
	 * 调用服务成功后的处理
	 * @param actionType 接口请求类型
	 * @param data 返回的数据
	 * @param obj 传递的参数
	 */
	public void serviceSuccess(final int actionType, Object data, Object obj);
	
	/**
	 * 调用服务失败后的处理
	 * @param actionType 接口请求类型
	 * @param errorCode 错误码
	 * @param errorMsg 错误信息
	 */
	public void serviceFailure(final int actionType, int errorCode, Object errorMsg);
	
	/**
	 * 
	 * <p>Title: ActionType.java</>
	 * 
	 * <p>Description: 接口请求类型 </p>
     * 
	 */
	public abstract class ActionType {
		
	   /**
	    * Each group owns its own thousands block (home 1000s, discover 2000s, my 3000s, tree
	    * 4000s, near 5000s). Callbacks receive only the int actionType, so a code reused in
	    * another group would be indistinguishable.
	    */
	   public static class HandpickType {

		    //推荐数据接口【首页】
	    	public static final int GetListHomeRecommend = 1000;
	    	
	    	//树列表接口【首页】
	    	public static final int GetListTree = 1001;
	    	
	        //护树列表接口【首页】
	    	public static final int GetListTreeGroup = 1002;
	   }
	   
	   /**
	    * Discover codes run 2000–2007, so the next free one is 2008.
	    */
	   public static class DiscoverType {
		   
		    //获取推荐文章列表
	    	public static final int GetListArticleRecommend = 2000;
	    	
	    	//获取文章列表
	    	public static final int GetListArticle = 2001;
	    	
	    	//文章点赞
	    	public static final int AddArticlePraise = 2002;
	    	
	    	//获取文章详情
	    	public static final int GetArticleModel = 2003;
	    	
	    	//获取文章评论分页列表
	    	public static final int GetArticleCommentPage = 2004;
	    	
	    	//添加文章
	    	public static final int AddArticle = 2005;
	    	
	    	//文章取消点赞
	    	public static final int CancelArticlePraise = 2006;
	    	
	    	//文章评论
	    	public static final int AddArticleComment = 2007;
	    	
	   }
	   
		/**
		 * Tree codes run 4000–4005. They are numbered after MyType's 3000 block even though they
		 * are declared before it.
		 */
		public static class TreeType {

			//获取「树」基本信息
			public static final int GetTreeModel = 4000;
			
			//获取「护树」基本信息
			public static final int GetTreeGroupModel = 4001;
			
			//添加点击
			public static final int AddClick = 4002;
			
			//点赞
			public static final int AddPraise = 4003;
			
			//取消点赞
			public static final int DeletePraise = 4004;
			
			//获取树下和护树下的评论
			public static final int GetListComment = 4005;
		}
		
		/**
		 * Near codes start at 5000, and only one is assigned so far.
		 */
		public static class NearType {

			//获取附近列表
			public static final int GetListNear = 5000;
			
		}
		
		/**
		 * These are not declared in numeric order. Every code from 3000 through 3022 is taken, so
		 * a new one must start at 3023 to avoid a silent clash.
		 */
		public static class MyType {

			//登录
			public static final int Login = 3000;
			
			//注册
			public static final int Register = 3002;
			
			//收藏接口
			public static final int GetListFavorites = 3001;
			
			//添加收藏
			public static final int AddFavorites = 3003;
			
			//取消收藏
			public static final int DeleteFavorites = 3013;
			
			//树保护分页列表
			public static final int GetTreeProtectList = 3005;
			
			//获取树保护记录
			public static final int GetTreeProtect = 3022;
			
			//获取树虫害分页列表接口
			public static final int GetTreePestList = 3004;
			
			//获取树虫害记录
			public static final int GetTreePest = 3021;
			
			//修改树
			public static final int EditTree = 3011;
			
			//修改护树
			public static final int EditTreeGroup = 3012;
			
			//上传图片
			public static final int UploadImage = 3008;
			
			//本地树上传接口
			public static final int AddTree = 3006;
			
			//本地护树上传接口
			public static final int AddTreeGroup = 3007;
			
			//获取我的树接口
			public static final int GetMyTreeCloudList = 3009;
			
			//获取我的护树接口
			public static final int GetMyTreeGroupCloudList = 3010;
			
			//修改用户头像
			public static final int ModifyUserPhoto = 3015;
			
			//添加树评论
			public static final int AddComment = 3014;
			
			//添加虫害记录
			public static final int AddTreePest = 3016;
			
			//添加养护记录
			public static final int AddManageLog = 3017;
			
			//获取软件版本号
			public static final int GetAndroidAppVersionInfo = 3018;
			
			//获取通知列表
			public static final int GetListNotice = 3019;
			
			//获取基础数据版本号
			public static final int GetBaseDbInfo = 3020;
		}
	}

}
