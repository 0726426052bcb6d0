/*
 * Binds a list of strings to item_pop rows and reuses recycled rows through a ViewHolder kept in
 * the view tag; an optional parallel list of counts, set later through setCountList, fills a
 * second text view in each row.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.common.base.WLBaseArrayListAdapter;
import com.mellazo.oldtree_gd.R;

import java.util.List;

/**
 * 简单弹出列表适配器
 */
public class SimplePopAdapter extends WLBaseArrayListAdapter {

	public SimplePopAdapter(Context context, List<String> datas){
		super(context, datas);
	}

	public SimplePopAdapter(Context context, String ... strs) {
		super(context, strs);
	}

	public class ViewHolder {
		TextView pop_text, count_txt;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is offered, and its two TextViews are
		// looked up once and cached in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_pop, parent, false);
			viewHolder.pop_text = ((TextView) convertView.findViewById(R.id.pop_text));
			viewHolder.count_txt = ((TextView) convertView.findViewById(R.id.count_txt));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String str = getItem(position).toString();
		viewHolder.pop_text.setText(str);

		// Counts are read at the same position as the items, so countList needs at least as many
		// entries as the adapter holds.
		if (countList != null && !countList.isEmpty()) {
			String count = countList.get(position);
			viewHolder.count_txt.setVisibility(View.VISIBLE);
			viewHolder.count_txt.setText(count);
		}
		return convertView;
	}

	private List<String> countList;

	public void setCountList(List<String> countList) {
		this.countList = countList;
		notifyDataSetChanged();
	}
}
