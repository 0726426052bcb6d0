/*
 * Binds each Tree in the adapter's list to a reused row view that shows an image, a type label,
 * the name, the age or category, the distance in kilometres and the address. Views are looked up
 * once per inflated row and kept in a ViewHolder stored as the row's tag. A tap on any row opens
 * TreeActivity with that row's Tree.
 */
package com.mellazo.oldtree.module.nearby.adapter;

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
import com.mellazo.oldtree.module.tree.activity.TreeActivity;
import com.mellazo.oldtree_gd.R;

import java.text.DecimalFormat;

public class NearbyListAdapter extends IBaseAdapter<Tree> {

    /**
     * Two fixed decimals with an optional integer part, so 0.5 is shown as ".50" and 12.3456 as
     * "12.35".
     */
    DecimalFormat df = new DecimalFormat("#.00");

    public NearbyListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Tree tree = mList.get(position);
        ViewHolder viewHolder;
        // Rows are recycled, so every field below is set again on each call to avoid showing the
        // previous tree's data.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_nearby_list_item, parent, false);
            viewHolder.mImg = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.mTypeTxt = (TextView) convertView.findViewById(R.id.type_txt);
            viewHolder.mNameTxt = (TextView) convertView.findViewById(R.id.name_txt);
            viewHolder.mAgeTxt = (TextView) convertView.findViewById(R.id.age_txt);
            viewHolder.mDistanceTxt = (TextView) convertView.findViewById(R.id.distance_txt);
            viewHolder.mAddressTxt = (TextView) convertView.findViewById(R.id.address_txt);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Loading is skipped when the URL is null, empty or ends in "null". The recycled image
        // view is then cleared so it does not show the previous tree's image.
        if (!IStringUtil.isNullOrEmpty(tree.getImgUrl()) && !tree.getImgUrl().endsWith("null")) {
            ImageLoader.getInstance().displayImage(tree.getImgUrl(), viewHolder.mImg, ImageLoaderUtil.createTreeOption1());
        } else {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.mImg);
            viewHolder.mImg.setImageDrawable(null);
        }
        viewHolder.mNameTxt.setText(tree.getChineseName());
        viewHolder.mAgeTxt.setText("树龄：" + tree.getTrueAge() + "年");
        // Dividing by 1000.0 keeps the fraction, so for example 1234 gives 1.234, shown as "1.23".
        double disctance = tree.getDistance() / 1000.0;
        // The server's distance is in metres: show the kilometres worked out above.
        viewHolder.mDistanceTxt.setText("距离：" + df.format(disctance) + "千米");
        viewHolder.mAddressTxt.setText(tree.getAddress());

        int planType = tree.getPlantType();
        // Types 0 and 1 keep the age line, while types 2 and 3 overwrite it with the category
        // looked up in Tree.plantTypeMap.
        if (tree.getTreeType() == 0
                || tree.getTreeType() == 1) {
            viewHolder.mTypeTxt.setText("古树");
        } else if (tree.getTreeType() == 2) {
            viewHolder.mTypeTxt.setText("名木");
            String planTypeTxt = Tree.plantTypeMap.get(planType);
            viewHolder.mAgeTxt.setText("名木类别：" + planTypeTxt);
        } else if (tree.getTreeType() == 3) {
            viewHolder.mTypeTxt.setText("古树名木");
            String planTypeTxt = Tree.plantTypeMap.get(planType);
            viewHolder.mAgeTxt.setText("名木类别：" + planTypeTxt);
        }

        // The listener is replaced on every bind so it captures this position's Tree and not the
        // one from the recycled row.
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

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        ImageView mImg;

        TextView mTypeTxt;
        TextView mNameTxt;
        TextView mAgeTxt;
        TextView mDistanceTxt;
        TextView mAddressTxt;
    }
}
