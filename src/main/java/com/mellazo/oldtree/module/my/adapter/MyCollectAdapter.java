/*
 * Binds collected Tree entries to rows showing image, name, age or category, address, a tree-type
 * label, and praise and comment counts. Tapping a row opens TreeActivity with the whole Tree. The
 * age line is written first and may then be replaced by the tree-type step, so those two steps
 * must keep their order.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

/**
 * 我的收藏页面
 */
public class MyCollectAdapter extends IBaseAdapter<Tree> {

	public MyCollectAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Tree tree = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_my_collect_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mAgeTxt = (TextView) convertView.findViewById(R.id.age_txt);
			viewHolder.mPraiseCountTxt = (TextView) convertView.findViewById(R.id.praise_count_txt);
			viewHolder.mCommentCountTxt = (TextView) convertView.findViewById(R.id.comment_count_txt);
			viewHolder.mAddressTxt = (TextView) convertView.findViewById(R.id.address_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(tree.getImgUrl(), viewHolder.mImg, ImageLoaderUtil.createTreeGroupOption());
		viewHolder.mNameTxt.setText(tree.getChineseName());
		// A true age of 0 falls back to the guessed age. For example, trueAge 0 with guessAge 300
		// shows 树龄：300年.
		if (tree.getTrueAge()!=0) {
			viewHolder.mAgeTxt.setText("树龄："+tree.getTrueAge()+"年");
		} else {
			viewHolder.mAgeTxt.setText("树龄："+tree.getGuessAge()+"年");
		}
		viewHolder.mAddressTxt.setText(tree.getAddress());
		
		//判断是否古名老树
		int planType = tree.getPlantType();
		// Types 0 and 1 share one label. Types 2 and 3 also overwrite the age line with the
		// plant-type category from Tree.plantTypeMap, so those rows show a category instead of an
		// age. Type 4 keeps the age line, and any other type leaves the type label as it was on a
		// recycled row.
		if (tree.getTreeType()==0||tree.getTreeType()==1) {
			viewHolder.mTypeTxt.setText("古树");
		} else if (tree.getTreeType()==2) {
			viewHolder.mTypeTxt.setText("名木");
			String planTypeTxt = Tree.plantTypeMap.get(planType);
			viewHolder.mAgeTxt.setText("名木类别："+planTypeTxt);
		} else if (tree.getTreeType()==3) {
			viewHolder.mTypeTxt.setText("古树名木");
			String planTypeTxt = Tree.plantTypeMap.get(planType);
			viewHolder.mAgeTxt.setText("名木类别："+planTypeTxt);
		} else if (tree.getTreeType()==4) {
			viewHolder.mTypeTxt.setText("古树群");
		}
		// Counts are joined to the suffix as numbers, so 5 praises show 5个赞.
		viewHolder.mPraiseCountTxt.setText(tree.getPraise()+"个赞");
		viewHolder.mCommentCountTxt.setText(tree.getComments()+"份评论");
		//跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TreeActivity.class);
				intent.putExtra("Tree", tree);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		ImageView mImg;
		TextView mTypeTxt;
		TextView mNameTxt;
		TextView mAgeTxt;
		TextView mPraiseCountTxt;
		TextView mCommentCountTxt;
		TextView mAddressTxt;
	}
	
}
