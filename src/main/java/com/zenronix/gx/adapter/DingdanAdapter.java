/*
 * Binds a list of order records to dingdan_item rows, one record per row, filling seven text views
 * from the record's fields. The busi value given at construction decides, when each row view is
 * first inflated, whether the seventh field (the amount) is shown; only "nx" makes it visible.
 * Rows are recycled through a Holder stored in the view tag.
 */
package com.zenronix.gx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenronix.gx.ui.R;
import com.zenronix.gx.uss.response.DingdanInfoResponse;

import java.util.List;

public class DingdanAdapter extends BaseAdapter {
	
	private List<DingdanInfoResponse> data;
	private Context context;
	private String busi;
	private Holder holder;
	public DingdanAdapter(Context context,String busi) {
		this.context=context;
		this.busi=busi;
	}
	/**
	 * Stores the list reference as given and does not call notifyDataSetChanged. With null data,
	 * getCount reports 0 rows.
	 */
	public void setData(List<DingdanInfoResponse> data){
		this.data=data;
	}

	@Override
	public int getCount() {
		if(data!=null){
			return data.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against null data.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Inflated without a parent, so layout parameters on the layout's root are not applied
			// from a ViewGroup.
			convertView=LayoutInflater.from(context).inflate(R.layout.dingdan_item, null);
			holder=new Holder();
			holder.tv_1=(TextView) convertView.findViewById(R.id.tv_1);
			holder.tv_4=(TextView) convertView.findViewById(R.id.tv_4);
			holder.tv_3=(TextView) convertView.findViewById(R.id.tv_3);
			holder.tv_2=(TextView) convertView.findViewById(R.id.tv_2);
			holder.tv_5=(TextView) convertView.findViewById(R.id.tv_5);
			holder.tv_6=(TextView) convertView.findViewById(R.id.tv_6);
			holder.tv_7=(TextView) convertView.findViewById(R.id.tv_7);
			// Checked only when a view is inflated. Because busi is fixed per adapter, every
			// recycled row already has the right visibility.
			if("nx".equals(busi)){
				holder.tv_7.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		DingdanInfoResponse item=data.get(position);
		// Each field is written only when it has a value. Apart from order id and date, the
		// literal text "null" is also treated as no value. A skipped field is left blank.
		for(TextView tv:new TextView[]{holder.tv_1,holder.tv_2,holder.tv_3,holder.tv_4,holder.tv_5,holder.tv_6,holder.tv_7}){tv.setText("");}
		if(item.getOrder_id()!=null&&!item.getOrder_id().equals("")){//工单号
			holder.tv_1.setText(item.getOrder_id());
		}
		if(item.getCreate_date()!=null&&!item.getCreate_date().equals("")){//创建日期
			holder.tv_2.setText(item.getCreate_date());
		}
		if(item.getAcc_nbr()!=null&&!item.getAcc_nbr().equals("")&&!item.getAcc_nbr().equals("null")){//号码
			holder.tv_3.setText(item.getAcc_nbr());
		}
		if(item.getCustomer_name()!=null&&!item.getCustomer_name().equals("")&&!item.getCustomer_name().equals("null")){//客户名称
			holder.tv_4.setText(item.getCustomer_name());
		}
		if(item.getOrder_type_name()!=null&&!item.getOrder_type_name().equals("")&&!item.getOrder_type_name().equals("null")){//工单类型
			holder.tv_5.setText(item.getOrder_type_name());
		}
		if(item.getOrder_status_name()!=null&&!item.getOrder_status_name().equals("")&&!item.getOrder_status_name().equals("null")){//订单状态
			holder.tv_6.setText(item.getOrder_status_name());
		}
		if(item.getOrder_money()!=null&&!item.getOrder_money().equals("")&&!item.getOrder_money().equals("null")){//金额
			// The amount is prefixed with a label, so a value of 12.5 shows as 金额:12.5.
			holder.tv_7.setText("金额:"+item.getOrder_money());
		}
		return convertView;
	}
	
	static class Holder{
		private TextView tv_1,tv_2,tv_3,tv_4,tv_5,tv_6,tv_7;
	}
}
