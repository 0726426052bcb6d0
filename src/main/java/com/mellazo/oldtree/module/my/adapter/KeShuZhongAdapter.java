/*
 * Lists TreeCode entries by name and narrows them with a case-insensitive substring filter. The
 * first filtering pass copies the current data into mUnfilteredData, and every later pass filters
 * that copy. publishResults then swaps the adapter's mDatas for the matching list, so after
 * filtering the visible rows are the snapshot or a subset of it.
 */
package com.mellazo.oldtree.module.my.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.framework.common.base.WLBaseObjectListAdapter;
import com.mellazo.oldtree.common.bean.TreeCode;
import com.mellazo.oldtree_gd.R;

import java.util.ArrayList;
import java.util.List;

public class KeShuZhongAdapter extends WLBaseObjectListAdapter implements Filterable {

	/**
	 * Snapshot of the data, taken on the first filter call and not refreshed afterwards, so
	 * entries put into mDatas later are not seen by the filter.
	 */
	private ArrayList<Object> mUnfilteredData;
	KeShuZhongFilter filter;

	public KeShuZhongAdapter(Context context, List<Object> datas) {
		super(context, datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflateView(R.layout.item_ke_shu_zhong);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.titleView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every row is expected to be a TreeCode; any other object makes the cast fail.
		if (!mDatas.isEmpty()) {
			TreeCode pc = (TreeCode) mDatas.get(position);
			String name = pc.getName();
			viewHolder.titleView.setText(name);

		}
		return convertView;
	}

	public class ViewHolder {
		TextView titleView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new KeShuZhongFilter();
		}
		return filter;
	}

	private class KeShuZhongFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			if (mUnfilteredData == null) {   //create a data copy
				mUnfilteredData = new ArrayList<Object>(mDatas);
			}
			// A null or empty constraint hands back the whole snapshot, which undoes any earlier
			// narrowing.
			if (prefix == null || prefix.length() == 0) {  //make sure no filtering required
				ArrayList<Object> list = mUnfilteredData;
				results.values = list;
				results.count = list.size();
			} else {
				// Both sides are lowercased, so "aB" matches a name "xAbc". Null entries and
				// entries with a null name are skipped.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<Object> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();  //filter the data with condition

				ArrayList<Object> newValues = new ArrayList<Object>(count);

				for (int i = 0; i < count; i++) {
					TreeCode pc = (TreeCode) unfilteredValues.get(i);
					if (pc != null) {

						if (pc.getName() != null) {

							if (pc.getName().toLowerCase().contains(prefixString)) {
								newValues.add(pc);
								continue;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;  //return the filtering result
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {  //update UI with filtering data

			// The result list becomes the adapter's data. An empty result invalidates the list
			// view rather than just refreshing it.
			mDatas = (List<Object>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
