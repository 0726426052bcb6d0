/*
 * Fills each row of the article feed from an Article in the inherited mList: author avatar and
 * user name, formatted time, an optional picture, the title, praise and comment counts, and
 * highlighted icons when the article is praised or commented. Rows are recycled through a
 * ViewHolder kept in the view tag, so each branch below sets every view it touches, including
 * visibility, text colours and backgrounds, to undo the previous item's state. Tapping a row opens
 * ArticleActivity with the whole Article under the extra key "Article".
 */
package com.mellazo.oldtree.module.discover.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.User;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.Utils;
import com.mellazo.oldtree.module.discover.activity.ArticleActivity;
import com.mellazo.oldtree_gd.R;

public class DiscoverAdapter extends IBaseAdapter<Article>{

	public DiscoverAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Article article = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_discover_item, parent, false);

			viewHolder.mHeadImg = (ImageView) convertView.findViewById(R.id.head_img);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mTimeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mContentTxt = (TextView) convertView.findViewById(R.id.content_txt);
			viewHolder.mPraiseTxt = (TextView) convertView.findViewById(R.id.praise_txt);
			viewHolder.mCommentsTxt = (TextView) convertView.findViewById(R.id.comments_txt);
			viewHolder.mPraiseImg = (ImageView) convertView.findViewById(R.id.praise_img);
			viewHolder.mCommentsImg = (ImageView) convertView.findViewById(R.id.comments_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		

		final User user=article.getUser();
		// The author line shows the user name, not the real name. With no user, a default icon and
		// empty text replace whatever the recycled row showed.
		if (user != null) {
			if (!IStringUtil.isNullOrEmpty(user.getPhoto())) {
				ImageLoader.getInstance().displayImage(user.getPhoto(), viewHolder.mHeadImg, 
						ImageLoaderUtil.createHeadOption(mContext));
			} else {
				viewHolder.mHeadImg.setImageResource(R.mipmap.icon_head);
			}
			viewHolder.mNameTxt.setText(user.getUserName());
		}else{
			viewHolder.mHeadImg.setImageResource(R.mipmap.icon_head);
			viewHolder.mNameTxt.setText("");
		}
		String time=article.getAddTime();
		time=Utils.disposeTune(time);
		viewHolder.mTimeTxt.setText(time);
		// The picture is hidden with GONE rather than left empty, so rows without an image
		// collapse and take no space.
		if(!IStringUtil.isNullOrEmpty(article.getImgUrl())){
			viewHolder.mImg.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(article.getImgUrl(), viewHolder.mImg, ImageLoaderUtil.createSimpleOption());
		}else{
			viewHolder.mImg.setVisibility(View.GONE);
		}
		viewHolder.mContentTxt.setText(article.getTitle());
		// Appending an empty string makes the count a String. If the count were passed as a bare
		// int, TextView would treat it as a string resource id.
		viewHolder.mPraiseTxt.setText(article.getPraise()+"");
		viewHolder.mCommentsTxt.setText(article.getComments()+"");
		// The praised and not-praised branches each set both the text colour and the icon, so a
		// reused row never mixes one article's colour with another's icon.
		if(article.isPraise()){
			viewHolder.mPraiseTxt.setTextColor(0xFF00B050);
			viewHolder.mPraiseImg.setBackgroundResource(R.mipmap.icon_praise_press);
		}else{
			viewHolder.mPraiseTxt.setTextColor(0xFF83838D);
			viewHolder.mPraiseImg.setBackgroundResource(R.mipmap.icon_praise);
		}
		if(article.isComment()){
			viewHolder.mCommentsTxt.setTextColor(0xFF00B050);
			viewHolder.mCommentsImg.setBackgroundResource(R.mipmap.icon_comment_press);
		}else{
			viewHolder.mCommentsTxt.setTextColor(0xFF83838D);
			viewHolder.mCommentsImg.setBackgroundResource(R.mipmap.icon_comment);
		}
		// A new listener is attached on each bind so that it captures this position's final
		// article; a recycled view would otherwise open the article it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ArticleActivity.class);
				// putExtra with an Article compiles only if Article is Serializable or Parcelable;
				// ArticleActivity reads it back under the same "Article" key.
				intent.putExtra("Article", article);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		private ImageView mHeadImg;
		private TextView mNameTxt;
		private TextView mTimeTxt;
		private ImageView mImg;
		private TextView mContentTxt;
		private TextView mPraiseTxt;
		private TextView mCommentsTxt;
		private ImageView mPraiseImg;
		private ImageView mCommentsImg;
		
	}
}
