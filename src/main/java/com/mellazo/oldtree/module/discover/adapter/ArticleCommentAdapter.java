/*
 * Binds each ArticleComment in the inherited mList to a row showing the commenter's avatar, real
 * name, formatted time and comment text. getView inflates the row layout only when no view is
 * offered for reuse, and caches its four child views in a ViewHolder stored as the view's tag.
 * Every field is rewritten on each bind, with a default avatar and an empty name when the comment
 * has no user, because a recycled row still holds the previous item's values.
 */
package com.mellazo.oldtree.module.discover.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.bean.ArticleComment;
import com.mellazo.oldtree.common.bean.User;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.Utils;
import com.mellazo.oldtree_gd.R;

public class ArticleCommentAdapter extends IBaseAdapter<ArticleComment>{

	public ArticleCommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ArticleComment articleComment = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_article_comment_item, parent, false);

			viewHolder.mHeadImg = (ImageView) convertView.findViewById(R.id.head_img);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mTimeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			viewHolder.mContentTxt = (TextView) convertView.findViewById(R.id.content_txt);
			// The tag is how the else branch gets the holder back; without it getTag would return
			// null and the setters below would throw.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		

		final User user=articleComment.getUser();
		if (user != null) {
			// A user whose photo is null or empty gets the bundled head icon instead of a network
			// load.
			if (!IStringUtil.isNullOrEmpty(user.getPhoto())) {
				ImageLoader.getInstance().displayImage(user.getPhoto(), viewHolder.mHeadImg, 
						ImageLoaderUtil.createHeadOption(mContext));
			} else {
				viewHolder.mHeadImg.setImageResource(R.mipmap.icon_head);
			}
			viewHolder.mNameTxt.setText(user.getRealName());
		}else{
			// Both fields are reset here so a recycled row does not keep the last commenter's
			// picture and name.
			viewHolder.mHeadImg.setImageResource(R.mipmap.icon_head);
			viewHolder.mNameTxt.setText("");
		}
		String time=articleComment.getAddTime();
		time=Utils.disposeTune(time);
		viewHolder.mTimeTxt.setText(time);
		viewHolder.mContentTxt.setText(articleComment.getContent());

		return convertView;
	}

	public class ViewHolder {
		private ImageView mHeadImg;
		private TextView mNameTxt;
		private TextView mTimeTxt;
		private TextView mContentTxt;
	}
}
