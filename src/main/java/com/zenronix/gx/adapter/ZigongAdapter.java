/*
 * Adapts sub-operator entries for a list view. setDatas replaces the list and refreshes the view.
 * Each row inflates zigonghao and shows the entry's oper_no and dept_name in two text views.
 */
package com.zenronix.gx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronix.gx.ui.R;
import com.zenronix.gx.uss.response.OperZiGInfoResponse;

import java.util.List;

/** The sub-operator list: each row shows the operator number and the hall (dept_name). */
public class ZigongAdapter extends BaseAdapter {

	private final Context context;
	private List<OperZiGInfoResponse> datas;

	public ZigongAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<OperZiGInfoResponse> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A list never set, or set to null, shows no rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a value from the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row view is inflated only when no recycled one is passed in, and both texts are
			// rewritten on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.zigonghao, parent, false);
		}
		OperZiGInfoResponse item = datas.get(position);
		((TextView) convertView.findViewById(R.id.tv_zgh)).setText(item.getOper_no());
		((TextView) convertView.findViewById(R.id.tv_yyt)).setText(item.getDept_name());
		return convertView;
	}
}
