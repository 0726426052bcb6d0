/*
 * Binds tree-group rows for a ListView. Each row shows the group's image, tree type, age, tree
 * count, address, praise and comment counts. Tapping a row opens TreeGroupActivity with that
 * group. The address is assembled from area names looked up in the local database by prefixes of
 * the group's area code, followed by the stored free-text address.
 */
package com.mellazo.oldtree.module.handpick.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.bean.TreeGroup;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.treegroup.activity.TreeGroupActivity;
import com.mellazo.oldtree_gd.R;

public class TreeGroupMoreAdapter extends IBaseAdapter<TreeGroup> {

	public TreeGroupMoreAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// mList, mInflater and mContext belong to IBaseAdapter; position indexes mList directly.
		final TreeGroup treeGroup = mList.get(position);
		ViewHolder viewHolder;
		// Rows are inflated once and then recycled. The holder stored on the tag keeps the child
		// lookups from repeating on each bind.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_treegroup_more_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mAgeTxt = (TextView) convertView.findViewById(R.id.age_txt);
			viewHolder.mCountsTxt = (TextView) convertView.findViewById(R.id.counts_txt);
			viewHolder.mPraiseCountTxt = (TextView) convertView.findViewById(R.id.praise_count_txt);
			viewHolder.mCommentCountTxt = (TextView)convertView.findViewById(R.id.comment_count_txt);
			viewHolder.mAddressTxt = (TextView)convertView.findViewById(R.id.address_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind so that a recycled row's ImageView is pointed at this row's image.
		ImageLoader.getInstance().displayImage(treeGroup.getImgUrl(), viewHolder.mImg, ImageLoaderUtil.createSimpleOption());
		
		viewHolder.mNameTxt.setText(treeGroup.getTreeType());
		viewHolder.mAgeTxt.setText("树龄: "+treeGroup.getOld()+"年");
		viewHolder.mCountsTxt.setText("古树株数："+treeGroup.getCounts()+"株");
		String cun = treeGroup.getXian();
		if (!IStringUtil.isNullOrEmpty(cun)) {
			// 行政区划代码：前6位为县，前9位为乡
			String xian = cun.substring(0, 6);
			String xiang = cun.substring(0, 9);
			OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
			String address = dbHelper.queryAreaName(xian);
			address += " "+ dbHelper.queryAreaName(xiang);
			address += " "+ dbHelper.queryAreaName(cun);
			address += " "+ treeGroup.getAddress();
			viewHolder.mAddressTxt.setText(address);
		}else {
			String address = treeGroup.getAddress();
			viewHolder.mAddressTxt.setText(address);
		}
		viewHolder.mPraiseCountTxt.setText(treeGroup.getPraise()+"个赞");
		viewHolder.mCommentCountTxt.setText(treeGroup.getComments()+"份评论");
		
		// Registered again on every bind, because a recycled view would otherwise open the item it
		// showed before. The anonymous listener captures this row's final treeGroup.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TreeGroupActivity.class);
				// TreeGroup has to be Serializable or Parcelable for this putExtra overload to
				// compile.
				intent.putExtra("TreeGroup", treeGroup);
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
		TextView mCountsTxt;
		TextView mPraiseCountTxt;
		TextView mCommentCountTxt;
		TextView mAddressTxt;
	}
}
