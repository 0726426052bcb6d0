/*
 * Shows one article with its praise count and a pull-to-refresh list of comments, and lets a
 * logged-in user praise, remove a praise or post a comment. initData takes the Article extra,
 * calls showRefresh on the list and requests the full article model. The model reply, key 2003,
 * fills the header through loadArticleData. Comment pages, key 2004, go to setAdapter, and
 * isOnPullDownToRefresh, set by whichever pull started the request, decides whether a page
 * replaces the list or is appended. Replies to praise, unpraise and comment update the local
 * article and header, set the shared OldTreeApliction.refresh flag, and after a new comment the
 * list is refreshed again.
 */
package com.mellazo.oldtree.module.discover.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.framework.common.utils.IDisplayUtil;
import com.framework.common.utils.IStringUtil;
import com.framework.common.view.pulltorefresh.PullToRefreshBase;
import com.framework.common.view.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.framework.library.photoview.PhotoViewDialog;
import com.mellazo.oldtree.common.OldTreeApliction;
import com.mellazo.oldtree.common.base.BaseActivity;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.ArticleComment;
import com.mellazo.oldtree.common.bean.EList;
import com.mellazo.oldtree.common.bean.LoginUser;
import com.mellazo.oldtree.common.bean.Media;
import com.mellazo.oldtree.common.listener.ServiceListener;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.Constants;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.module.aas.activity.LoginActivity;
import com.mellazo.oldtree.module.discover.adapter.ArticleCommentAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.List;

/**
 * 文章详情页面
 *
 */
public class ArticleActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ServiceListener{

	private PullToRefreshListView mListView; 
	
	private TextView mArticleTitleTxt;
	private TextView mArticleContentTxt;
	private TextView mCommentCountTxt;
	private ImageView mArticleImg;
	private ProgressBar mProgressBar;
	private ArticleCommentAdapter mAdapter;
	
	private ImageView mPraiseImg;//点赞图片
	private TextView mPraiseCountTxt;
	
	/**
	 * Starts as the object passed in the intent and is replaced by the server's model on key 2003;
	 * the praise handlers change its flag and count in place.
	 */
	private Article article;
	
	
	
	/**
	 * True when page 1 is being reloaded, so the reply replaces the list; false when the next page
	 * is loading, so the reply is appended.
	 */
	private boolean isOnPullDownToRefresh;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_article_layout);
	}

	@Override
	public void findView() {
		((TextView)findViewById(R.id.title_txt)).setText("文章详情");
		findViewById(R.id.left_img).setOnClickListener(this);
		
		mListView = (PullToRefreshListView)findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// Image loading pauses while the list scrolls and while it flings, so scrolling stays
		// smooth.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		addListHeadView();
		
		findViewById(R.id.praise_layout).setOnClickListener(this);
		mPraiseCountTxt = (TextView)findViewById(R.id.praise_count_txt);
		mPraiseImg = (ImageView)findViewById(R.id.praise_img);
		findViewById(R.id.send_btn).setOnClickListener(this);

	}
	
	/**
	 * 添加listview头视图（顶图、标题、内容、评论数）
	 */
	private void addListHeadView() {
		View headView = LayoutInflater.from(this).inflate(R.layout.list_head_article_layout, null);
		mArticleTitleTxt = (TextView)headView.findViewById(R.id.article_title_txt);
		mArticleContentTxt = (TextView)headView.findViewById(R.id.article_content_txt);
		mCommentCountTxt = (TextView)headView.findViewById(R.id.comment_count_txt);
		mArticleImg = (ImageView)headView.findViewById(R.id.article_img);
		mProgressBar = (ProgressBar)headView.findViewById(R.id.progressBar);

		
		// As a header, the image, title and text scroll with the comments instead of staying fixed
		// above them.
		mListView.getRefreshableView().addHeaderView(headView);
	}
	
	/** 
	 * 加载图片
	 */
	private void loadImage(){
		if(article!=null){
			String imgUrl = article.getImgUrl();
			// A URL that ends in the text null is treated like a missing one, and the image view
			// is hidden entirely.
			if(IStringUtil.isNullOrEmpty(imgUrl)||imgUrl.endsWith("null")){
				mArticleImg.setVisibility(View.GONE);
				return;
			}
			ImageLoader.getInstance().displayImage(article.getImgUrl(), mArticleImg, ImageLoaderUtil.createSimpleOption(), 
					new SimpleImageLoadingListener(){
					   
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// For example, a 1080 px screen at density 3 gives contentWidth 1080 -
							// 120 = 960; a 480x320 bitmap gives rate 0.5, so the height is
							// round(320 / 0.5) = 640, while the width passed to the params is the
							// full 1080.
							int dispayWidth = IDisplayUtil.getScreenWidth(getBaseContext());
							if(loadedImage!=null&&dispayWidth>0){
								int width = loadedImage.getWidth();//原始图片宽度
								int height = loadedImage.getHeight();//原始图片高度
								int contentWidth = dispayWidth - IDisplayUtil.dpToPx(40); //外边距20dp
								float rate = (float)width/contentWidth;
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dispayWidth, Math.round(height/rate));
								mArticleImg.setLayoutParams(params);
							}
						}
					});
			
		}
	}
	
	@Override
	public void initData() {
		// The caller must put an Article under the key Article; its id is used at once, so a
		// missing extra fails here.
		article = (Article)getIntent().getExtras().get("Article");
		mListView.showRefresh();
		OldTreeController.getInstance().getServiceManager().getDiscoverService()
		.getArticleModel(article.getId(), this);
	}
	
	/**
	 * 
	 * @param paramse 评论列表
	 * @param append 是否追加到末尾
	 */
	private void setAdapter(List<ArticleComment> paramse,boolean append){
		// The first call creates the adapter and sets the list whatever append says; later calls
		// append or replace, then notify the list.
		if(mAdapter==null){
			mAdapter = new ArticleCommentAdapter(this);
			mAdapter.setList(paramse);
			mListView.setAdapter(mAdapter);
		}else{
			if(append){
				mAdapter.addList(paramse);
			}else{
				mAdapter.setList(paramse);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 加载数据
	 */
	private void loadArticleData(){
		if(article!=null){ 
			mArticleTitleTxt.setText(article.getTitle());
			mArticleContentTxt.setText(article.getContent());
			mCommentCountTxt.setText("评论("+article.getComments()+")");
			
			mPraiseCountTxt.setText(article.getPraise()+"");
			if(article.isPraise()){//已点赞
				mPraiseCountTxt.setTextColor(0xFF00B050);
				mPraiseImg.setImageResource(R.mipmap.icon_praise_press);
			}else{
				mPraiseCountTxt.setTextColor(getResources().getColor(R.color.black_60));
				mPraiseImg.setImageResource(R.mipmap.icon_praise);
			}
			
			// The URL is captured here, so a tap opens the image of the model loaded at this
			// point.
			final String imgUrl = article.getImgUrl();
			loadImage();
			mArticleImg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Media media = new Media();
					media.setUrl(imgUrl);
					PhotoViewDialog dialog = new PhotoViewDialog(ArticleActivity.this, media);
					dialog.setShowBottomLayout(false);
					dialog.show();
					
				}
			});

			// This creates the adapter on first load, so later page counts have an adapter to
			// read. The first comment page is requested alongside and may have arrived already,
			// so an existing adapter keeps its comments.
			if(mAdapter==null){
				setAdapter(null, false);
			}
			// The body text is shown and the header's progress bar hidden only once the model has
			// arrived; if that load fails, serviceFailure hides the bar instead.
			mArticleContentTxt.setText(article.getContent());
			mArticleContentTxt.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			
			mPraiseCountTxt.setText(article.getPraise()+"");
			mCommentCountTxt.setText("评论("+article.getComments()+")");
			
			if(article.isPraise()){//已点赞
				mPraiseCountTxt.setTextColor(0xFF00B050);
				mPraiseImg.setImageResource(R.mipmap.icon_praise_press);
			}else{
				mPraiseCountTxt.setTextColor(getResources().getColor(R.color.black_60));
				mPraiseImg.setImageResource(R.mipmap.icon_praise);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.left_img:
			finish();
			break;
		case R.id.praise_layout://点赞（取消点赞）
			// Praising needs a logged-in user; otherwise the user is sent to LoginActivity and no
			// request is made.
			LoginUser loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
			if(!loginUser.isLogin()){
				showToast("请先登录！");
				 intent = new Intent(this,LoginActivity.class);
				 startActivity(intent);
				 return;
			}
			// The current praise flag decides which request is sent; the 2002 or 2006 callback
			// closes the progress dialog.
			if(article.isPraise()){//取消点赞
				showProgressDialog();
				OldTreeController.getInstance().getServiceManager().getDiscoverService()
				.cancelArticlePraise(article.getId(), this);
			}else{//点赞
				showProgressDialog();
				OldTreeController.getInstance().getServiceManager().getDiscoverService()
				.addArticlePraise(article.getId(), this);
			}
			break;
		case R.id.send_btn://发送评论
			loginUser = OldTreeController.getInstance().getCacheManager().getLoginUser();
			if(!loginUser.isLogin()){
				showToast("请先登录！");
				 intent = new Intent(this,LoginActivity.class);
				 startActivity(intent);
				 return;
			}
			// The text field is cleared only after the comment is accepted, key 2007, so a failed
			// send keeps what was typed.
			EditText editText = (EditText)findViewById(R.id.comment_edit);
			String comment = editText.getText().toString();
			if(IStringUtil.isNullOrEmpty(comment)){
				showToast("请输入评论内容");
				return;
			}
			showProgressDialog("正在发送评论...");
			OldTreeController.getInstance().getServiceManager().getDiscoverService()
			.addArticleComment(article.getId(), 0, comment, this);
			break;
		}
	}

	@Override
	public void serviceBefore(boolean isLoadFromCache, int key,
			Object otherData) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void serviceSuccess(int key, Object requestModel, Object returnModel) {
		switch(key){
		case 2003:
			// A null model is ignored, which leaves the header's progress bar visible.
			if(returnModel!=null){
				article = (Article)returnModel;
				loadArticleData();
			}
			break;
		case 2004:
			if(returnModel!=null){
				mListView.onLoadeComplete();
				if(returnModel!=null){
					EList<ArticleComment> eList = (EList<ArticleComment>)returnModel;
					// The header count is taken from the page's total, which overrides the count
					// from the article model.
					mCommentCountTxt.setText("评论("+eList.getTotalCount()+")");
					// A pull down passes append false and replaces the list; a pull up passes true
					// and appends.
					setAdapter(eList.getList(), !isOnPullDownToRefresh);
					// Pull-up stays enabled only while the page just returned is full, 15 comments.
					// A short or empty page means the last page has arrived.
					mListView.setMode(eList.getList().size()==Constants.PAGE_SIZE);
				}
			}
			break;
		case 2002://点赞
			dismissProgressDialog();
			showToast("点赞成功！");
			OldTreeApliction.refresh = true;
			// setPraise is overloaded: the boolean call sets the flag and the int call sets the
			// count, so for example 7 becomes 8.
			article.setPraise(true);
			article.setPraise(article.getPraise()+1);
			mPraiseCountTxt.setText(article.getPraise()+"");
			mPraiseCountTxt.setTextColor(0xFF00B050);
			mPraiseImg.setImageResource(R.mipmap.icon_praise_press);
			break;
		case 2006://取消点赞
			dismissProgressDialog();
			showToast("取消点赞成功！");
			OldTreeApliction.refresh = true;
			// The count drops by one here, for example from 8 to 7, mirroring the increment in the
			// praise case.
			article.setPraise(false);
			article.setPraise(article.getPraise()-1);
			mPraiseCountTxt.setText(article.getPraise()+"");
			mPraiseCountTxt.setTextColor(getResources().getColor(R.color.black_60));
			mPraiseImg.setImageResource(R.mipmap.icon_praise);
			break;
		case 2007://添加评论 
			dismissProgressDialog();
			showToast("发表评论成功！");
			EditText editText = (EditText)findViewById(R.id.comment_edit);
			editText.setText("");
			OldTreeApliction.refresh = true;
			// The list reloads so the new comment appears, and the header total is updated from
			// the 2004 reply.
			mListView.showRefresh();
			break;
		}
	}

	@Override
	public void serviceFailure(int key, int errorCode, Object returnModel) {
		switch(key){
		case 2003:
			// Only the progress bar changes; the header keeps whatever the intent's article gave
			// it.
			mProgressBar.setVisibility(View.GONE);
			break;
		case 2004:
			// The list's loading state ends the same way as on success, but the comments already
			// shown are kept.
			mListView.onLoadeComplete();
			break;
		case 2002://点赞
			dismissProgressDialog();
			showToast("点赞失败！");
			break;
		case 2006://取消点赞
			dismissProgressDialog();
			showToast("取消点赞失败！");
			break;
		case 2007://添加评论 
			dismissProgressDialog();
			showToast("发表评论失败！");
			break;
		}
	}
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = true;
		OldTreeController.getInstance().getServiceManager().getDiscoverService()
		.getArticleCommentPage(article.getId(), 1, Constants.PAGE_SIZE, this);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isOnPullDownToRefresh = false;
		OldTreeController.getInstance().getServiceManager().getDiscoverService()
		.getArticleCommentPage(article.getId(), mAdapter.getCount()/Constants.PAGE_SIZE+1, Constants.PAGE_SIZE, this);
	}


}
