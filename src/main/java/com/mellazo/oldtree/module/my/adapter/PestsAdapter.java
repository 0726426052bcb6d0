/*
 * Binds pest records into list rows that show a remote image, the tree code, the handling status
 * and the date. Recycled rows are reused through a ViewHolder stored as the view tag. Tapping a
 * row opens the pest detail screen with that record.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.common.base.IBaseAdapter;
import com.framework.common.utils.IStringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mellazo.oldtree.common.bean.Pest;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.module.my.activity.PestInfoActivity;
import com.mellazo.oldtree_gd.R;

public class PestsAdapter extends IBaseAdapter<Pest>{
	public PestsAdapter(Context mContext) {
		super(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final  Pest pest = mList.get(position);
		
		ViewHolder viewHolder;
		// A row is inflated once and its child views cached in the holder stored as the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.adapter_pests_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mStateTxt = (TextView) convertView.findViewById(R.id.state_txt);
			viewHolder.mTimeTxt = (TextView) convertView.findViewById(R.id.time_txt);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The picture URL goes to the loader as it is, with the pest-specific display options.
		ImageLoader.getInstance().displayImage(pest.getPic(), viewHolder.mImg, ImageLoaderUtil.createPestOption());
		
		String content = pest.getContents();
		if(!IStringUtil.isNullOrEmpty(content)&&content.length()>6){
			content = content.substring(0, 6)+"..";
		}
		viewHolder.mNameTxt.setText("古树编号:"+pest.getTreeCode());
		
		// Status 0 gets one label in opaque red and status 1 another in opaque green; each colour
		// is an ARGB value with alpha 0xFF.
		int status = pest.getStatus();
		if(status==0){
			viewHolder.mStateTxt.setText("未处理");
			viewHolder.mStateTxt.setTextColor(0xFFFF454E);
		}else if(status==1){
			viewHolder.mStateTxt.setText("已处理");
			viewHolder.mStateTxt.setTextColor(0xFF00B050);
		}
		
		// The date line shows the record's handle time.
		viewHolder.mTimeTxt.setText("调查日期："+pest.getHandleTime());
		
		convertView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent(mContext, PestInfoActivity.class);
				// The whole Pest travels as an intent extra, so the detail screen gets a copy
				// without another lookup.
				intent.putExtra("Pest", pest);
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}
	
	public class ViewHolder{
		ImageView mImg;
		TextView mNameTxt;
		TextView mStateTxt;
		TextView mTimeTxt;
	}
}
