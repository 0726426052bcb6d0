/*
 * Binds tree-group records into list rows that show a remote image, the tree type, tree count,
 * survey number and a composed address. getView reuses recycled rows through a ViewHolder kept as
 * the view tag and fills them from the group at that position. Area names are resolved through the
 * database helper shared by OldTreeController. Tapping a row opens the detail screen for that
 * group and expects a result back.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.app.Activity;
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
import com.mellazo.oldtree.module.my.activity.TreeGroupDetailInfoActivity;
import com.mellazo.oldtree_gd.R;

public class MyTreeGroupCloudAdapter extends IBaseAdapter<TreeGroup>{
	public MyTreeGroupCloudAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final TreeGroup treeGroup = mList.get(position);
		
		ViewHolder viewHolder;
		// A new row is inflated once and its child views are cached in a ViewHolder stored as the
		// tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.adapter_my_treegroup_cloud_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mCountsTxt = (TextView) convertView.findViewById(R.id.counts_txt);
			viewHolder.mDcSnTxt = (TextView) convertView.findViewById(R.id.dc_sn_txt);
			viewHolder.mAddressTxt = (TextView) convertView.findViewById(R.id.address_txt);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The image URL is handed to the loader as it is, unlike the local adapters, which wrap a
		// file path first.
		ImageLoader.getInstance().displayImage(treeGroup.getImgUrl(), viewHolder.mImg, ImageLoaderUtil.createTreeGroupOption());
		viewHolder.mNameTxt.setText(treeGroup.getTreeType());
		viewHolder.mCountsTxt.setText("古树株数："+treeGroup.getCounts()+"株");
		viewHolder.mDcSnTxt.setText("调查顺序号："+treeGroup.getSurveyNumber());
		
		String cun = treeGroup.getXian();
		// With a code present, its first six characters, its first nine characters and the full
		// code are each looked up as area names and joined by spaces before the street address;
		// for a code "ABCDEFGHIJKL" the lookups are "ABCDEF", "ABCDEFGHI" and "ABCDEFGHIJKL". The
		// code must be at least nine characters long for the second substring.
		if(!IStringUtil.isNullOrEmpty(cun)){
			String xian = cun.substring(0, 6);
			String xiang = cun.substring(0, 9);
			
			OldTreeDbHelper onb = OldTreeController.getInstance().getOldTreeDbHelper();
			String address = onb.queryAreaName(xian);
			address += " "+onb.queryAreaName(xiang);
			address += " "+onb.queryAreaName(cun);
			address += " "+treeGroup.getAddress();
			viewHolder.mAddressTxt.setText(address);
		}else{
			String address = treeGroup.getAddress();
			viewHolder.mAddressTxt.setText(address);
		}
		
		convertView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// mContext must be an Activity for the cast below, and the detail result returns
				// to it under request code 200.
				Intent intent = new Intent(mContext, TreeGroupDetailInfoActivity.class);
				intent.putExtra("TreeGroup", treeGroup);
				((Activity)mContext).startActivityForResult(intent, 200);
			}
		});
		
		return convertView;
	}
	
	public class ViewHolder{
		ImageView mImg;
		TextView mTypeTxt;
		TextView mNameTxt;
		TextView mCountsTxt;
		TextView mDcSnTxt;
		TextView mAddressTxt;
	}
}
