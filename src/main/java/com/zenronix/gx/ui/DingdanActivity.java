/*
 * Shows a searchable list of orders fetched from a REST endpoint, and lets the user narrow it by
 * order number, business type, order status or creation day. Each of these paths, and the "all"
 * tab, ends in chaxunDD. chaxunDD builds a DingDanInfoRequest inside a DataTask and passes it to
 * loadData. loadData posts a Runnable to the Handler that fills the ListView, and a tap on a row
 * opens DDxiangqingActivity. The two dropdown menus share their current choices through the
 * appCache keys order_sub_type_sss and order_step_sss, and all three popups share the single
 * popupWindow field.
 */
package com.zenronix.gx.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.gx.adapter.CaidanliebiaoAdapter;
import com.zenronix.gx.adapter.DingdanAdapter;
import com.zenronix.gx.base.BasicActivity;
import com.zenronix.gx.uss.ApiUrls;
import com.zenronix.gx.uss.JsonToBeanUtils;
import com.zenronix.gx.uss.ObjectToRestParamUtils;
import com.zenronix.gx.uss.request.DingDanInfoRequest;
import com.zenronix.gx.uss.response.CodeListResponse;
import com.zenronix.gx.uss.response.DingdanInfoResponse;
import com.zenronix.gx.utils.CalendarView;
import com.zenronix.gx.utils.CalendarView.OnItemClickListener1;
import com.zenronix.gx.utils.StringUtils;
import com.zenronix.rest.RestParameters;
import com.zenronix.rest.api.ApiError;
import com.zenronix.rest.api.RestApiListener;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DingdanActivity extends BasicActivity {

	private static String TAG = "android-client-GonghaoActivity";
	/**
	 * Message shown by the Runnable that the exception callback builds.
	 */
	protected String DingDanErrorInfo = "网络繁忙，获取数据失败";
	private List<DingdanInfoResponse> list;
	private RadioButton tab_icon_quanbu;
	private RadioButton tab_icon_jinxingzhong;
	private RadioButton tab_icon_fenlei;
	private LinearLayout xuanshijian;
	private PopupWindow popupWindow;
	private TextView calendarCenter;
	private ImageButton calendarLeft;
	private ImageButton calendarRight;
	private CalendarView calendar;
	private SimpleDateFormat format;
	private ListView listview;
	private Handler handler;
	private ImageView loadtupian22;
	private DingdanInfoResponse ddinfo;
	private ImageView iv_back;
	private List<CodeListResponse> list1;
	private CaidanliebiaoAdapter adapter;
	private RadioGroup main_radio1;
	private List<CodeListResponse> list2;
	private Button xuanze_shijian;
	private EditText dingdan_cxk;
	private LinearLayout dingdan_fdj;
	private LinearLayout ll_jiazaizhong1;
	private boolean TAG_POST_FLAG;
	private String uni_oper_id;
	private String jsessionid;
	/**
	 * Business variant code copied from ApiUrls.busi. "nx" and "sh" change which fields are sent,
	 * and "nx" also shows the total-charge row.
	 */
	private String busi="";
	private LinearLayout ll_total_charge;
	private String total_charge;
	private TextView tv_total_charge;
	/**
	 * Holds the latest UI update built by a RestApiListener callback; loadData posts whatever it
	 * holds once apiPost returns, while onError posts its own.
	 */
	private Runnable runnableUi;

	@Override
	protected void setlayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingdan);
		try {
			// busi is assigned before the cache read, so it is set even when reading uni_oper_id
			// throws.
			busi = ApiUrls.busi;
			uni_oper_id = StringUtils.inputStream2String(appCache.get("uni_oper_id"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Handler bound to the thread running setlayout; list, overlay and toast updates are
		// posted through it.
		handler = new Handler();
		// These cache entries are reset to empty each time the screen is set up.
		appCache.put("kaihu_ddid", "");
		appCache.put("kaihu_type", "");
		appCache.put("dd_type", "");
		appCache.put("NumberList", "");
	}

	@Override
	protected void findView() {
		listview = (ListView) findViewById(R.id.lv_dingdan);
		iv_back = (ImageView) findViewById(R.id.back);
		ll_jiazaizhong1 = (LinearLayout) findViewById(R.id.ll_jiazaizhong1);
		loadtupian22 = (ImageView) findViewById(R.id.loadtupian22);
		dingdan_fdj = (LinearLayout) findViewById(R.id.dingdan_fdj);
		dingdan_cxk = (EditText) findViewById(R.id.dingdan_cxk);
		main_radio1 = (RadioGroup) findViewById(R.id.main_radio1);
		tab_icon_quanbu = (RadioButton) findViewById(R.id.tab_icon_quanbu);
		tab_icon_jinxingzhong = (RadioButton) findViewById(R.id.tab_icon_jinxingzhong);
		tab_icon_fenlei = (RadioButton) findViewById(R.id.tab_icon_fenlei);
		xuanshijian = (LinearLayout) findViewById(R.id.xuanshijian);
		ll_total_charge = (LinearLayout) findViewById(R.id.ll_total_charge);
		tv_total_charge = (TextView) findViewById(R.id.tv_total_charge);
		xuanze_shijian = (Button) findViewById(R.id.xuanze_shijian);
		// 清空筛选条件
		appCache.put("order_step_sss", "");
		appCache.put("order_sub_type_sss", "");
		// 查询订单
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		// The branch reads busi, assigned in setlayout. For "nx" the first query is limited to
		// orders created today, as an eight-digit yyyyMMdd string; other variants load with no
		// filter.
		if("nx".equals(busi)){
			chaxunDD(null, null, null, null, sdf.format(new Date()).toString().trim(), null, null);
		}else{
			chaxunDD(null, null, null, null, null, null, null);
		}
		tab_icon_quanbu.setTextColor(Color.WHITE);
	}

	@Override
	protected void setListener() {
		// 点击图标 结束页面
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 点击 选择日期按钮
		xuanze_shijian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping again while a popup is open closes it instead of opening another;
				// nulling the field makes the next tap build a fresh calendar.
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				} else {
					tanchurili();
				}

			}
		});
		// 点击全部 查询所有订单
		tab_icon_quanbu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Restores the default labels that a menu pick overwrites on the two menu tabs.
				tab_icon_jinxingzhong.setText("业务类型");
				tab_icon_fenlei.setText("订单状态");
				tab_icon_quanbu.setBackgroundResource(R.color.hongse_1);
				tab_icon_jinxingzhong
						.setBackgroundResource(R.color.touming_1);
				tab_icon_fenlei.setBackgroundResource(R.color.touming_1);
				tab_icon_quanbu.setTextColor(Color.WHITE);
				tab_icon_jinxingzhong.setTextColor(Color.BLACK);
				tab_icon_fenlei.setTextColor(Color.BLACK);
				// Clearing both keys drops any business-type and status choice, so the next menu
				// pick is not combined with an older one.
				appCache.put("order_step_sss", "");
				appCache.put("order_sub_type_sss", "");
				// Unlike the first load, this query never sends a date, even for "nx".
				chaxunDD(null, null, null, null, null, null, null);
			}
		});
		// 点击进行中 弹出业务类型菜单
		tab_icon_jinxingzhong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 颜色
				tab_icon_jinxingzhong.setBackgroundResource(R.color.hongse_1);
				tab_icon_quanbu.setBackgroundResource(R.color.touming_1);
				tab_icon_fenlei.setBackgroundResource(R.color.touming_1);
				tab_icon_quanbu.setTextColor(Color.BLACK);
				tab_icon_jinxingzhong.setTextColor(Color.WHITE);
				tab_icon_fenlei.setTextColor(Color.BLACK);
				// 弹出菜单
				try {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					} else {
						// Business-type codes come from JSON cached under YWLX. A missing or
						// malformed entry throws and is only logged, so no menu appears.
						caidanliebiao(v,new JSONObject(StringUtils.inputStream2String(appCache.get("YWLX"))));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 点击分类 弹出订单状态
		tab_icon_fenlei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tab_icon_fenlei.setBackgroundResource(R.color.hongse_1);
				tab_icon_jinxingzhong.setBackgroundResource(R.color.touming_1);
				tab_icon_quanbu.setBackgroundResource(R.color.touming_1);
				tab_icon_quanbu.setTextColor(Color.BLACK);
				tab_icon_jinxingzhong.setTextColor(Color.BLACK);
				tab_icon_fenlei.setTextColor(Color.WHITE);
				// 弹出菜单
				try {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					} else {
						// Same flow with the order-status codes cached under DDZT.
						caidanliebiao2(v,new JSONObject(StringUtils.inputStream2String(appCache.get("DDZT"))));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 搜索
		dingdan_fdj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends only the typed order number, without any menu or date filter; empty text
				// sends no order_id, giving an unfiltered query.
				chaxunDD(dingdan_cxk.getText().toString().trim(), null, null, null, null, null, null);
			}
		});
	}
	@Override
	protected void prepareData() {
	}

	/**
	 * 查询订单
	 */
	public void chaxunDD(String order_id, String order_type,String order_sub_type, String order_step, String create_date,String tele_type, String num) {
		// Shows the loading overlay and spinner first; only the Runnable that loadData posts hides
		// the overlay again.
		ll_jiazaizhong1.setVisibility(View.VISIBLE);
		stratAnim();

		// All work happens in doInBackground; the other callbacks stay empty because loadData's
		// Runnable does every UI update.
		DataTask dataTask = new DataTask() {
			@Override
			public void onPreExecute() {
			}

			@Override
			public boolean doInBackground() {
				DingDanInfoRequest request = new DingDanInfoRequest();
				try {
					// The session id is re-read from the cache on every query. If that read
					// throws, the filters below are skipped, but loadData still sends the request.
					String jessionid = StringUtils.inputStream2String(appCache.get("jsessionid"));
					request.setJsessionid(jessionid);
					if("nx".equals(busi) || "sh".equals(busi)){
						request.setUni_oper_id(uni_oper_id);
					}
					// Each filter is copied only when non-null and non-empty. For example, a
					// status pick while order_sub_type_sss is still "" sends only order_step.
					if (order_id != null && !order_id.equals("")) {
						request.setOrder_id(order_id);
					}
					if (order_type != null && !order_type.equals("")) {
						request.setOrder_type(order_type);
					}
					if (order_sub_type != null && !order_sub_type.equals("")) {
						request.setOrder_sub_type(order_sub_type);
					}
					if (order_step != null && !order_step.equals("")) {
						request.setOrder_step(order_step);
					}
					if (create_date != null && !create_date.equals("")) {
						request.setCreate_date(create_date);
					}
					if (tele_type != null && !tele_type.equals("")) {
						request.setTele_type(tele_type);
					}
					if (num != null && !num.equals("")) {
						request.setNum(num);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				loadData(request);
				return false;
			}

			@Override
			public void showData() {
			}

			@Override
			public void showErr() {
			}
		};
		prepareData(true, dataTask);
	}
	
	protected void loadData(DingDanInfoRequest request) {
		// A fresh empty list, so onError displays an empty result rather than rows from an earlier
		// query.
		list = new ArrayList<DingdanInfoResponse>();
		RestParameters parms = ObjectToRestParamUtils.transOperDingdanInfoRestParameters(request);
		client.apiPost(ApiUrls.DINGDANCHAXUN, parms, new RestApiListener() {
			// One DingdanAdapter per request, shared by whichever callback builds the Runnable.
			private DingdanAdapter adapter = new DingdanAdapter(DingdanActivity.this,busi);

			@Override
			public void onException(Exception e) {
				Log.e(TAG, "order query failed", e);
				// Only stores the Runnable; it runs when loadData posts runnableUi after apiPost
				// returns.
				runnableUi = new Runnable() {
					@Override
					public void run() {
						ll_jiazaizhong1.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), DingDanErrorInfo, Toast.LENGTH_LONG).show();
					}
				};
			}

			@Override
			public void onError(ApiError e) {
				runnableUi = new Runnable() {
					@Override
					public void run() {
						ll_jiazaizhong1.setVisibility(View.GONE);
						adapter.setData(list);
						listview.setAdapter(adapter);
						Toast.makeText(getApplicationContext(), "查询不到符合条件的订单", Toast.LENGTH_LONG).show();
						tv_total_charge.setText("费用合计:");
					}
				};
				// Unlike the other two callbacks, onError posts its Runnable itself.
				handler.post(runnableUi); 
			}
			@Override
			public void onComplete(JSONObject jsonObject, JSONObject header) {
				// optString yields an empty string when total_charge is absent, so the label then
				// shows only its prefix.
				total_charge = jsonObject.optString("total_charge");
				JSONArray jsonArray = jsonObject.optJSONArray("order_info");
				// A missing or empty order_info array leaves list null, which sends the Runnable
				// into the no-results branch.
				if(jsonArray != null && jsonArray.length() > 0){
					list = JsonToBeanUtils.parseToOperDingDanInfoResponse(jsonObject);
				}else{
					list = null;
				}
				
				runnableUi = new Runnable() {
					@Override
					public void run() {
						// Only "nx" reveals the total row; other variants leave its visibility
						// unchanged.
						if("nx".equals(busi)){
							ll_total_charge.setVisibility(View.VISIBLE);
							tv_total_charge.setText("费用合计:"+total_charge);
						}
						if (list != null && !list.isEmpty()) {
							final List<DingdanInfoResponse> shown = list;
							adapter.setData(shown);// 把当前集合传入适配器
							listview.setAdapter(adapter);// 给Listview对象指定适配器
							ll_jiazaizhong1.setVisibility(View.GONE);
							listview.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Reads the list given to the adapter when the listener was
									// set, so positions match the rows shown.
									ddinfo = shown.get(position);
									Intent intent = new Intent();
									// These extras identify the tapped order for
									// DDxiangqingActivity.
									intent.putExtra("dd_order_id", ddinfo.getOrder_id());
									intent.putExtra("order_status_name", ddinfo.getOrder_status_name());
									intent.putExtra("order_status",ddinfo.getOrder_status());
									intent.putExtra("tele_type",ddinfo.getTele_type());
									intent.putExtra("acc_nbr",ddinfo.getAcc_nbr());
									intent.putExtra("bill_flag",ddinfo.getBill_flag());
									intent.putExtra("order_sub_type",ddinfo.getOrder_sub_type());
									intent.putExtra("order_type_name", ddinfo.getOrder_type_name());
									intent.setClass(DingdanActivity.this, DDxiangqingActivity.class);
									startActivity(intent);
								}
							});
						} else {
							// Passes list, which may be null here, to the adapter so the rows from
							// an earlier query are replaced.
							ll_jiazaizhong1.setVisibility(View.GONE);
							adapter.setData(list);// 把当前集合传入适配器
							listview.setAdapter(adapter);// 给Listview对象指定适配器
							Toast.makeText(getApplicationContext(), "查询不到符合条件的订单", Toast.LENGTH_LONG).show();
						}
					}
				};
			}
		}, false);
		// Posts whatever runnableUi holds at this moment to the Handler.
		handler.post(runnableUi);
	}

	// 加载动画
	public void stratAnim() {
		// One turn around the image centre every 200 ms, repeated 500 times after the first: 501 ×
		// 200 = 100,200 ms, about 100 seconds of spinning unless the animation is restarted.
		AnimationSet animationSet = new AnimationSet(false);
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, (float) 0.5,
				Animation.RELATIVE_TO_SELF, (float) 0.5);
		rotateAnimation.setDuration(200);
		rotateAnimation.setRepeatCount(500); // 重复次数
		rotateAnimation.setFillAfter(true); // 结束后的状态是否为动画的最后状态
		animationSet.addAnimation(rotateAnimation);
		loadtupian22.startAnimation(animationSet); // 开始动画
	}

	// 业务类型菜单
	public void caidanliebiao(View v,JSONObject json) {
		// list1 is kept in a field so the click listener can map a row position to the code shown
		// in that row.
		list1 = JsonToBeanUtils.parsetocodelistResponse(json);
		View contentView = getLayoutInflater().inflate(
				R.layout.dingdan_fenlei, null, false);
		ListView lv = (ListView) contentView.findViewById(R.id.listView98);
		adapter = new CaidanliebiaoAdapter(getApplicationContext());
		adapter.setDatas(list1);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tab_icon_jinxingzhong.setText(list1.get(position)
						.getCode_name());
				appCache.put("order_sub_type_sss", list1.get(position)
						.getCode_id());
				try {
					// Combines the chosen business type with the status last picked from the other
					// menu, read back from the cache.
					chaxunDD(null, null, list1.get(position).getCode_id(),
							StringUtils.inputStream2String(appCache
									.get("order_step_sss")), null, null, null);

					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Focusable popup as wide as the status tab, dropped below the tapped tab.
		popupWindow = new PopupWindow(contentView,
				tab_icon_fenlei.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(v);
		// Any touch reaching the popup's root view dismisses it; returning false leaves the event
		// unconsumed.
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	// 订单状态菜单
	public void caidanliebiao2(View v,JSONObject json) {
		// Mirrors caidanliebiao for order statuses, writing order_step_sss instead of
		// order_sub_type_sss and reusing the same adapter field.
		list2 = JsonToBeanUtils.parsetocodelistResponse(json);
		View contentView = getLayoutInflater().inflate(
				R.layout.dingdan_fenlei, null, false);
		ListView lv = (ListView) contentView.findViewById(R.id.listView98);
		adapter = new CaidanliebiaoAdapter(getApplicationContext());
		adapter.setDatas(list2);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tab_icon_fenlei.setText(list2.get(position).getCode_name());
				appCache.put("order_step_sss", list2.get(position).getCode_id());
				try {
					// A status pick keeps the business type stored in the cache; if a type was
					// chosen first, both are sent together.
					chaxunDD(
							null,
							null,
							StringUtils.inputStream2String(appCache
									.get("order_sub_type_sss")), list2
									.get(position).getCode_id(), null, null,
							null);
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		popupWindow = new PopupWindow(contentView,
				tab_icon_fenlei.getWidth(),
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.showAsDropDown(v);
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/*
	 * 日历弹出窗口
	 */
	public void tanchurili() {
		View contentView = getLayoutInflater().inflate(
				R.layout.rili_popupwindow, null, false);
		// 使用日期格式
		format = new SimpleDateFormat("yyyy-MM-dd");
		// 获取日期
		calendar = (CalendarView) contentView.findViewById(R.id.calendar);
		calendar.setSelectMore(false);
		// 获取年月日按钮
		calendarLeft = (ImageButton) contentView.findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) contentView.findViewById(R.id.calendarCenter);
		calendarRight = (ImageButton) contentView.findViewById(R.id.calendarRight);

		try {
			// 返回的日期封装到Date里
			Date date = format.parse("2015-01-01");
			// 将Date数据设置给日期
			calendar.setCalendarData(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 得到返回值的格式
		// 把获得的返回值通过split填充到数组里
		String[] split = calendar.getYearAndmonth().split("-");
		// 数组的第一个值是年 第二个是月
		calendarCenter.setText(split[0] + "年" + split[1] + "月");

		// 点击向左按钮跟新数据
		calendarLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each arrow moves the calendar by one month and returns the new year-month
				// string, which is split again for the header.
				String leftYearAndmonth = calendar.clickLeftMonth();
				String[] split = leftYearAndmonth.split("-");
				calendarCenter.setText(split[0] + "年" + split[1] + "月");
			}
		});

		// 点击向右按钮跟新数据
		calendarRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String rightYearAndmonth = calendar.clickRightMonth();
				String[] split = rightYearAndmonth.split("-");
				calendarCenter.setText(split[0] + "年" + split[1] + "月");
			}
		});
		// 只能查询今天之前的订单日期
		calendar.setOnItemClickListener1(new OnItemClickListener1() {

			@Override
			public void OnItemClick(Date startDate, Date endDate, Date date) {
				// Single selection was switched off above, so taps normally reach the branches
				// below.
				if (calendar.isSelectMore()) {
					Toast.makeText(
							getApplicationContext(),
							format.format(startDate) + "到"
									+ format.format(endDate), Toast.LENGTH_SHORT)
							.show();
				} else if (date.before(new Date())) {
					Toast.makeText(getApplicationContext(),format.format(date) , Toast.LENGTH_SHORT).show();
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					// Removing the dashes turns yyyy-MM-dd into yyyyMMdd, the same eight-digit
					// shape the first "nx" query uses.
					chaxunDD(null, null, null, null, format.format(date).replaceAll("-", ""), null, null);
				} else {
					Toast.makeText(getApplicationContext(), "订单日期不能大于当天日期", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// new了一个popupWindow传入需要嵌入的布局

		popupWindow = new PopupWindow(contentView, -1,
				LayoutParams.WRAP_CONTENT, false);
		popupWindow.showAsDropDown(xuanshijian);
		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}



}
