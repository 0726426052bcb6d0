/*
 * Binds collected trees to rows showing image, name, age or plant-type category, tree-type label,
 * survey number, praise and comment counts, and an address. When the tree has a cun value, the
 * address is built from OldTreeDbHelper area-name lookups for its first six characters, its first
 * nine characters and the whole value, followed by the tree's own address. Tapping a row starts
 * TreeDetailInfoActivity for a result with request code 1001, so the hosting Activity gets the
 * outcome in onActivityResult.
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
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.my.activity.TreeDetailInfoActivity;
import com.mellazo.oldtree_gd.R;

/**
* 采集古树列表
*/
public class MyTreeCloudAdapter extends IBaseAdapter<Tree> {
	
	public MyTreeCloudAdapter(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Tree tree = mList.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_my_tree_cloud_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mAgeTxt = (TextView) convertView.findViewById(R.id.age_txt);
			viewHolder.mDcSnTxt = (TextView) convertView.findViewById(R.id.dc_sn_txt);
			viewHolder.mAddressTxt = (TextView) convertView.findViewById(R.id.address_txt);
			viewHolder.praiseTxt = (TextView) convertView.findViewById(R.id.praiseTxt);
			viewHolder.commentsTxt = (TextView) convertView.findViewById(R.id.commentsTxt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String img = tree.getImgUrl();
		ImageLoader.getInstance().displayImage(img, viewHolder.mImg, ImageLoaderUtil.createTreeOption());
		viewHolder.mNameTxt.setText(tree.getChineseName());
		if (tree.getTrueAge()!=0) {
			viewHolder.mAgeTxt.setText("树龄："+tree.getTrueAge()+"年");
		} else {
			viewHolder.mAgeTxt.setText("树龄："+tree.getGuessAge()+"年");
		}
		//判断是否古名老树
		if (tree.getTreeType()==0||tree.getTreeType()==1) {
			viewHolder.mTypeTxt.setText("古树");
		} else if (tree.getTreeType()==2) {
			viewHolder.mTypeTxt.setText("名木");
			// For types 2 and 3, the age line written above is replaced with the plant-type
			// category. Types outside 0 to 3 leave the type label as it was on a recycled row.
			int PlantType = tree.getPlantType();
			String value = Tree.plantTypeMap.get(PlantType);
			viewHolder.mAgeTxt.setText("名木类别："+value);
		} else if (tree.getTreeType()==3) {
			viewHolder.mTypeTxt.setText("古树名木");
			int PlantType = tree.getPlantType();
			String value = Tree.plantTypeMap.get(PlantType);
			viewHolder.mAgeTxt.setText("名木类别："+value);
		}
		//调查顺序号
		viewHolder.mDcSnTxt.setText("调查顺序号："+tree.getSurveyNumber());
		//点赞评论
		int Praise = tree.getPraise();
		int Comments = tree.getComments();
		
		// Prefixing an empty string turns the int counts into text. Passing a bare int to setText
		// would be read as a string resource id.
		viewHolder.praiseTxt.setText(""+Praise);
		viewHolder.commentsTxt.setText(""+Comments);
		
		
		//地址
		String cun = tree.getCun();
		// Any non-empty cun must be at least nine characters long, or substring throws. A
		// 12-character cun gives three lookups, for characters 0-5, 0-8 and all twelve, joined by
		// spaces and followed by tree.getAddress().
		if (!IStringUtil.isNullOrEmpty(cun)) {
			String xian = cun.substring(0, 6);
			String xiang = cun.substring(0, 9);
			OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
			String address = dbHelper.queryAreaName(xian);
			address+=" "+dbHelper.queryAreaName(xiang);
			address+=" "+dbHelper.queryAreaName(cun);
			address+=" "+tree.getAddress();
			viewHolder.mAddressTxt.setText(address);
		} else {
			String address = tree.getAddress();
			viewHolder.mAddressTxt.setText(address);
		}
		//跳转
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext must be an Activity here, because it is cast to call
				// startActivityForResult. The Tree is passed under the "Tree" key.
				Intent intent = new Intent(mContext, TreeDetailInfoActivity.class);
				intent.putExtra("Tree", tree);
				((Activity) mContext).startActivityForResult(intent, 1001);
			}
		});
		return convertView;
	}
	public class ViewHolder {
		TextView praiseTxt,commentsTxt;
		ImageView mImg;
		TextView mTypeTxt;
		TextView mNameTxt;
		TextView mAgeTxt;
		TextView mDcSnTxt;
		TextView mAddressTxt;
	}
}
