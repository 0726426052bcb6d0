/*
 * Renders each entry of a mixed object list as one popup row. FilterEntity and Area entries show
 * their name, and any other object shows its toString() text. An optional list of count strings,
 * set through setCountList, fills a second text view for the row at the same index.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.common.base.WLBaseObjectListAdapter;
import com.mellazo.oldtree.common.bean.Area;
import com.mellazo.oldtree.common.bean.FilterEntity;
import com.mellazo.oldtree_gd.R;

import java.util.List;

public class FilterPopAdapter extends WLBaseObjectListAdapter {

	/**
	 * Count labels are matched to rows by index. When non-empty, this list must hold at least as
	 * many entries as the data list, since getView reads it at each row's position.
	 */
	private List<String> countList;

	public FilterPopAdapter(Context context, List<Object> datas) {
		super(context, datas);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pop, parent, false);
			viewHolder.pop_text = (TextView) convertView.findViewById(R.id.pop_text);
			viewHolder.count_txt = (TextView) convertView.findViewById(R.id.count_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String name = null;
		Object object = mDatas.get(position);
		if(object instanceof FilterEntity){
			FilterEntity regionEntity = (FilterEntity) mDatas.get(position);
			name = regionEntity.getName();
		}else if(object instanceof Area){
			Area region = (Area) mDatas.get(position);
			name = region.getName();
		}else{
			name = object.toString();
		}
		viewHolder.pop_text.setText(name);
		
		// A null or empty count list hides the count view. The text is also cleared, so a recycled
		// row shows no stale number.
		if(countList != null && !countList.isEmpty()) {
			String count = countList.get(position);
			viewHolder.count_txt.setVisibility(View.VISIBLE);
			viewHolder.count_txt.setText(count);
		} else {
			viewHolder.count_txt.setText("");
			viewHolder.count_txt.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView pop_text;
		TextView count_txt;
	}
	
	public void setCountList(List<String> countList) {
		this.countList = countList;
		notifyDataSetChanged();
	}

}
