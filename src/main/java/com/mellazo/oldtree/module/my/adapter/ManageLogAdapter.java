/*
 * Binds each ManageLog entry to a row showing its picture, tree code, contents and formatted add
 * time. Tapping the row opens ManageLogInfoActivity for that entry. Views are looked up once per
 * inflated row and kept in a ViewHolder stored as the view's tag, so recycled rows reuse them
 * instead of searching the layout again.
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
import com.mellazo.oldtree.common.bean.ManageLog;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.common.utils.Utils;
import com.mellazo.oldtree.module.my.activity.ManageLogInfoActivity;
import com.mellazo.oldtree_gd.R;

/**
 * 管护记录
 */
public class ManageLogAdapter extends IBaseAdapter<ManageLog> {

	public ManageLogAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ManageLog manageLog = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_manage_log_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mTimeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			viewHolder.mContentTxt = (TextView) convertView.findViewById(R.id.content_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image loader fetches the picture in the background and places it into the row's
		// ImageView, using the display options from ImageLoaderUtil.createTreeGroupOption.
		ImageLoader.getInstance().displayImage(manageLog.getPic(), viewHolder.mImg, ImageLoaderUtil.createTreeGroupOption());
		viewHolder.mNameTxt.setText("古树编号:"+manageLog.getTreeCode());
		viewHolder.mContentTxt.setText(manageLog.getContents());
		String time = manageLog.getAddTime();
		time = Utils.disposeTune1(time);
		viewHolder.mTimeTxt.setText("调查日期："+time);
		//跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// manageLog is the entry captured when this row was last bound. A new listener is
				// attached on every getView call, so a recycled row opens its current item, passed
				// whole under the "ManageLog" key.
				Intent intent = new Intent(mContext, ManageLogInfoActivity.class);
				intent.putExtra("ManageLog", manageLog);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		ImageView mImg;
		TextView mNameTxt;
		TextView mTimeTxt;
		TextView mContentTxt;
	}

}
