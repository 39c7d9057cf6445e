/*
 * Shows message records in message_item rows: the content plus three labelled lines for the
 * message id, type and operator id. setDatas swaps in the list and refreshes the view at once. A
 * null list shows no rows.
 */
package com.zenronix.gx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenronix.gx.ui.R;
import com.zenronix.gx.uss.response.MessageResponse;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MessageResponse> data;
	private Context context;
	private Holder holder;
	boolean flag = true;

	public MessageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the reference and notifies the list, so the next layout pass calls getCount and
	 * getView again.
	 */
	public void setDatas(List<MessageResponse> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (data != null) {
			return data.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Not null-guarded like getCount.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);

			holder = new Holder();
			holder.tv = (TextView) convertView.findViewById(R.id.message_tv);
			holder.mes_xxid = (TextView) convertView.findViewById(R.id.mes_xxid);
			holder.mes_xxlx = (TextView) convertView.findViewById(R.id.mes_xxlx);
			holder.mes_czy = (TextView) convertView.findViewById(R.id.mes_czy);
			holder.ll_ycmore1 = (LinearLayout) convertView.findViewById(R.id.ll_ycmore1);
			holder.dianjimore=(LinearLayout)convertView.findViewById(R.id.dianjimore);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();

		}

		final MessageResponse item = data.get(pos);
		holder.tv.setText(item.getMessage_content());
		// Each label is joined to its value by string concatenation, so an id of 7 shows as
		// 消息id：7.
		holder.mes_xxid.setText("消息id：" +item.getMessage_id());
		holder.mes_xxlx.setText("类型：" + item.getMessage_type());
		holder.mes_czy.setText("操作员：" + item.getWriter_oper_id());

		return convertView;
	}

	static class Holder {
		private TextView tv;
		public TextView mes_xxid;
		public TextView mes_xxlx;
		public TextView mes_czy;
		private LinearLayout ll_ycmore1;
		public LinearLayout dianjimore;
	}

}
