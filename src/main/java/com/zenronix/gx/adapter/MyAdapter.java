/*
 * Shows the entries of a JSONArray in zigonghao rows, putting "bh" into one text view and "dizhi"
 * into the other. The array is held as given, so its length at each getCount call sets the row
 * count.
 */
package com.zenronix.gx.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronix.gx.ui.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAdapter extends BaseAdapter {

	private JSONArray jsonArray;
	private Context context;

	public MyAdapter(Context context, JSONArray jsonArray) {
		this.context = context;
		this.jsonArray = jsonArray;
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		try {
			return jsonArray.get(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned when the index has no element, after the exception is printed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated on every call and convertView is not reused. The holder is set on
		// this view and read straight back.
		View view = View.inflate(context, R.layout.zigonghao, null);
		ViewHolder holder = new ViewHolder();
		holder.tv_id = (TextView) view.findViewById(R.id.tv_zgh);
		holder.tv_yyt = (TextView) view.findViewById(R.id.tv_yyt);
		view.setTag(holder);
		ViewHolder tag = (ViewHolder) view.getTag();
		try {
			JSONObject json = jsonArray.getJSONObject(position);
			// Both keys are read before either text is set. If dizhi is missing, the exception
			// skips both setText calls and the row keeps the layout's default text.
			String bh = json.getString("bh");
			String dizhi = json.getString("dizhi");
			tag.tv_id.setText(bh);
			tag.tv_yyt.setText(dizhi);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	class ViewHolder {
		TextView tv_id;
		TextView tv_yyt;
	}

}
