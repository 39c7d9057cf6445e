/*
 * Shows Bluetooth devices in a list with two sections. The devices passed to init form the first
 * section, and devices appended later with addDevice form the second. bond_device_num holds the
 * size of the init list and is the index where the second section starts, so getView shows a
 * header row at position 0 and at that index. Each row reuses a ViewHolder kept in the view tag
 * and shows the device name, labelled for some name prefixes, and the MAC address.
 */
package com.zenronix.gx.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenronix.gx.ui.R;

import java.util.ArrayList;
import java.util.List;

//蓝牙连接设备adapter
public class BluetoothListAdapter extends BaseAdapter{
	
	private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private Context context;
	private ViewHolder holder;
	/**
	 * Count of devices from the last init call. addDevice leaves it unchanged, so every device
	 * added later falls into the second section.
	 */
	private int bond_device_num;
	
	public BluetoothListAdapter(Context context,List<BluetoothDevice> deviceList){
		this.context = context;
		init(deviceList);
	}
	
	/**
	 * Replaces the whole list and resets the section boundary. deviceList must not be null, since
	 * addAll and size are called on it.
	 */
	public void init(List<BluetoothDevice> deviceList){
		this.devices.clear();
		this.devices.addAll(deviceList);
		bond_device_num = deviceList.size();
		notifyDataSetChanged();
	}
	
	public void addDevice(BluetoothDevice device){
		this.devices.add(device);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
			holder = new ViewHolder();
			holder.titleLl = (LinearLayout) convertView.findViewById(R.id.title_layout);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title);
			holder.NameTv = (TextView) convertView.findViewById(R.id.name);
			holder.macTv = (TextView) convertView.findViewById(R.id.mac);
			holder.delIb = (ImageButton) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		final BluetoothDevice device = devices.get(position);
		// Example: init with 2 devices, then addDevice once. Position 0 gets the first header,
		// position 1 gets none and position 2 gets the second header. With an empty init list,
		// bond_device_num is 0, so the first branch fails and position 0 takes the second header
		// instead.
		if(position == 0 && bond_device_num > 0){
			holder.titleLl.setVisibility(View.VISIBLE);
			holder.titleTv.setText("阅读器列表");
		}else if(position == bond_device_num){
			holder.titleLl.setVisibility(View.VISIBLE);
			holder.titleTv.setText("搜索到的设备");
		}else{
			holder.titleLl.setVisibility(View.GONE);
		}
		// 设备名称可能为空
		holder.NameTv.setText("");
		if(device.getName() != null){
			// indexOf(...) == 0 means the name starts with that prefix, and the first matching
			// branch wins.
			if(device.getName().indexOf("KT800")==0){
				holder.NameTv.setText("卡尔"+":"+device.getName());
			}else if(device.getName().indexOf("SR")==0){
				holder.NameTv.setText("森锐"+":"+device.getName());
			}else if(device.getName().indexOf("HOD-U53")==0){
				holder.NameTv.setText("三元达"+":"+device.getName());
			}else if(device.getName().indexOf("ST710")==0){
				holder.NameTv.setText("信通"+":"+device.getName());
			}else if(device.getName().indexOf("SS")==0){
				holder.NameTv.setText("神思"+":"+device.getName());
			}
		}
		
		holder.macTv.setText(device.getAddress());

		return convertView;
	}
	
	class ViewHolder{
		private LinearLayout titleLl;
		private TextView titleTv;
		private TextView NameTv;
		private TextView macTv;
		private ImageButton delIb;
	}
	
	
}
