/*
 * Binds one comment to each list row, showing the commenter's photo, user name, a formatted add
 * time and the comment text. getView reuses the recycled row when the list passes one in and reads
 * its views from the ViewHolder kept in the row's tag. It inflates the layout and caches the four
 * views only for new rows. Row data come from the list held by the IBaseAdapter base class,
 * indexed by position.
 */
package com.mellazo.oldtree.module.tree.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.bean.TreeComment;
import com.mellazo.oldtree.common.bean.User;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.Utils;
import com.mellazo.oldtree_gd.R;

/**
 * @ClassName: TreeCommentAdapter
 * @Description: 树木评论列表适配器
 */
public class TreeCommentAdapter extends IBaseAdapter<TreeComment> {

	public TreeCommentAdapter(Context pContext) {
		super(pContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeComment treeComment = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_tree_comment_item, parent, false);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mTimeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			viewHolder.mContentTxt= (TextView) convertView.findViewById(R.id.content_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		User user = treeComment.getUser();
		// Every branch sets both the image and the name because a recycled row still shows the
		// last comment bound to it. Without the default head icon and the empty name, a comment
		// with no user would show another commenter's details.
		if(user != null){
			if(!IStringUtil.isNullOrEmpty(user.getPhoto())){
				ImageLoader.getInstance().displayImage(user.getPhoto(), viewHolder.img, ImageLoaderUtil.createHeadOption(mContext));
			}else{
				viewHolder.img.setImageResource(R.mipmap.icon_head);
			}
			viewHolder.mNameTxt.setText(user.getUserName());
		}else{
			viewHolder.img.setImageResource(R.mipmap.icon_head);
			viewHolder.mNameTxt.setText("");
		}
		String time = treeComment.getAddTime();
		time = Utils.disposeTune(time);
		viewHolder.mTimeTxt.setText(time);
		viewHolder.mContentTxt.setText(treeComment.getContent());
		return convertView;
	}

	/**
	 * Holds a row's four views, so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	public class ViewHolder {
		ImageView img;
		TextView mNameTxt;
		TextView mTimeTxt;
		TextView mContentTxt;
	}
}
