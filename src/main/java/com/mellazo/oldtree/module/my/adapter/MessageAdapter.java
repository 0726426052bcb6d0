/*
 * Shows message notices as rows whose icon and title depend on the notice type, with the notice
 * content underneath. Tapping a row maps the notice's object type to a detail screen: 1 opens
 * TreeActivity, 2 TreeGroupActivity and 3 ArticleActivity. Each screen is given a new bean that
 * carries only the object id. Rows reuse their views through a ViewHolder kept in the view tag.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.mellazo.oldtree.common.bean.Article;
import com.mellazo.oldtree.common.bean.MessageNotice;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.module.discover.activity.ArticleActivity;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree.module.treegroup.activity.TreeGroupActivity;
import com.mellazo.oldtree_gd.R;

/**
 * 消息管理页面
 */
public class MessageAdapter extends IBaseAdapter<MessageNotice> {

	public MessageAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageNotice messageNotice = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_message_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mTitleTxt = (TextView) convertView.findViewById(R.id.title_txt);
			viewHolder.mContextTxt = (TextView) convertView.findViewById(R.id.context_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		int noticeType = messageNotice.getNoticeType();
		// Only types 1, 2 and 3 set the icon and title. For any other value both are left as they
		// were, which on a recycled row means the previous item's.
		if (noticeType==1) {
			viewHolder.mImg.setImageResource(R.mipmap.icon_message_sys);
			viewHolder.mTitleTxt.setText("系统消息");
		} else if (noticeType==2) {
			viewHolder.mImg.setImageResource(R.mipmap.icon_message_praise);
			viewHolder.mTitleTxt.setText("收到点赞");
		} else if (noticeType==3) {
			viewHolder.mImg.setImageResource(R.mipmap.icon_message_comment);
			viewHolder.mTitleTxt.setText("收到评论");
		}
		viewHolder.mContextTxt.setText(messageNotice.getNoticeContent());
		//跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type and id are read at tap time from the notice captured for this row. An
				// object type outside 1 to 3 makes the tap do nothing.
				int objectType = messageNotice.getObjectType();
				int objectId = messageNotice.getObjectId();
				if (objectType==1) {//古树
					Intent intent = new Intent(mContext, TreeActivity.class);
					// Only the id is set on the new Tree, which the receiving screen gets under
					// the "Tree" key. The other two branches follow the same pattern with their
					// own bean and key.
					Tree tree = new Tree();
					tree.setId(objectId);
					intent.putExtra("Tree", tree);
					mContext.startActivity(intent);
				} else if (objectType==2){//古树群
					Intent intent = new Intent(mContext, TreeGroupActivity.class);
					TreeGroup treeGroup = new TreeGroup();
					treeGroup.setId(objectId);
					intent.putExtra("TreeGroup", treeGroup);
					mContext.startActivity(intent);
				} else if (objectType==3) {
					Intent intent = new Intent(mContext, ArticleActivity.class);
					Article article = new Article();
					article.setId(objectId);
					intent.putExtra("Article", article);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		ImageView mImg;
		TextView mTitleTxt;
		TextView mContextTxt;
	}
}
