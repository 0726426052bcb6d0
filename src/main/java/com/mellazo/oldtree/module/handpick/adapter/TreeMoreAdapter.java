/*
 * Binds tree rows for a ListView: image, Chinese name, an age or category line, a type label, an
 * address, and praise and comment counts. The address is built from area-name lookups plus the
 * free-text address. Tapping a row opens TreeActivity with that tree. The type code decides both
 * the label and whether the age line is kept or replaced by the plant category.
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
import com.mellazo.oldtree.common.bean.Tree;
import com.mellazo.oldtree.common.utils.ImageLoaderUtil;
import com.mellazo.oldtree.logic.OldTreeController;
import com.mellazo.oldtree.logic.db.OldTreeDbHelper;
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

public class TreeMoreAdapter extends IBaseAdapter<Tree> {

	public TreeMoreAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder pattern below inflates a row once and reuses its child views when ListView
		// passes back a recycled convertView.
		final Tree tree = mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_tree_more_item, parent, false);
			viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.mTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
			viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.mAgeTxt = (TextView) convertView.findViewById(R.id.age_txt);
			viewHolder.mPraiseCountTxt = (TextView) convertView.findViewById(R.id.praise_count_txt);
			viewHolder.mCommentCountTxt = (TextView)convertView.findViewById(R.id.comment_count_txt);
			viewHolder.mAddressTxt = (TextView)convertView.findViewById(R.id.address_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Called on every bind, so a recycled row's ImageView switches to this tree's image.
		ImageLoader.getInstance().displayImage(tree.getImgUrl(), viewHolder.mImg, ImageLoaderUtil.createTreeOption());
		
		viewHolder.mNameTxt.setText(tree.getChineseName());
		// A recorded true age wins, and zero falls back to the guessed age. For example, trueAge 0
		// with guessAge 300 shows 300.
		if (tree.getTrueAge()!=0) {
			viewHolder.mAgeTxt.setText("树龄："+tree.getTrueAge()+"年");
		}else {
			viewHolder.mAgeTxt.setText("树龄："+tree.getGuessAge()+"年");
		}
		String cun = tree.getCun();
		if (!IStringUtil.isNullOrEmpty(cun)) {
			// 行政区划代码：前6位为县，前9位为乡
			String xian = cun.substring(0, 6);
			String xiang = cun.substring(0, 9);
			OldTreeDbHelper dbHelper = OldTreeController.getInstance().getOldTreeDbHelper();
			String address = dbHelper.queryAreaName(xian);
			address += " "+ dbHelper.queryAreaName(xiang);
			address += " "+ dbHelper.queryAreaName(cun);
			address += " "+ tree.getAddress();
			viewHolder.mAddressTxt.setText(address);
		}else {
			String address = tree.getAddress();
			viewHolder.mAddressTxt.setText(address);
		}
		viewHolder.mPraiseCountTxt.setText(tree.getPraise()+"个赞");
		viewHolder.mCommentCountTxt.setText(tree.getComments()+"份评论");
		int treeType = tree.getTreeType();
		int planType = tree.getPlantType();
		// Types 2 and 3 overwrite the age text set above with the plant category, so a type 3 tree
		// with trueAge 500 shows its category, not 500. A plantType with no entry in plantTypeMap
		// gives null, which is concatenated as the text null. Every other type keeps the age and
		// is labelled 古树.
		if (treeType==2) {
			viewHolder.mTypeTxt.setText("名木");
			String planTypeTxt = Tree.plantTypeMap.get(planType);
			viewHolder.mAgeTxt.setText("名木类别："+planTypeTxt);
		}
		else if (treeType==3) {
			viewHolder.mTypeTxt.setText("古树名木");
			String planTypeTxt = Tree.plantTypeMap.get(planType);
			viewHolder.mAgeTxt.setText("名木类别："+planTypeTxt);
		}else {
			viewHolder.mTypeTxt.setText("古树");
		}
		
		// Set again on each bind so that a recycled row opens the tree it now shows, not an
		// earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, TreeActivity.class);
				// Tree has to be Serializable or Parcelable for this putExtra overload to compile.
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
