/*
 * Adapts a list of codes for a list or spinner view. setDatas replaces the list and refreshes the
 * view, and each row inflates caidanliebiao_item and shows the entry's code_name.
 */
package com.zenronix.gx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronix.gx.ui.R;
import com.zenronix.gx.uss.response.CodeListResponse;

import java.util.List;

/** A menu of codes (order kinds, pay types): each row shows code_name. */
public class CaidanliebiaoAdapter extends BaseAdapter {

	private final Context context;
	private List<CodeListResponse> datas;

	public CaidanliebiaoAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<CodeListResponse> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before setDatas, or after it is given null, the adapter reports no rows.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused and only its text is reset.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.caidanliebiao_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_code_name)).setText(datas.get(position).getCode_name());
		return convertView;
	}
}
