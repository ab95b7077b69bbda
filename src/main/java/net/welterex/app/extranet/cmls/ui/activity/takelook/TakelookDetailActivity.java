/*
 * Shows the details of one viewing appointment and lets the agent act on it, using the appointment
 * id and a type flag read from the launching intent. onCreate reads the intent, builds the views,
 * and starts the detail request; the response fills the customer fields and inflates one row per
 * listed house. When the flag is 0, the screen offers four actions: calling the customer, marking
 * the appointment invalid, completing the whole viewing, and completing each house. Completing a
 * house or the whole viewing opens a follow-up screen and closes this one. A broadcast receiver
 * registered for the screen's lifetime lets other screens force a reload.
 */
package net.welterex.app.extranet.cmls.ui.activity.takelook;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.talretia.lib.module.net.volley.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.basic.JsonResponse;
import net.welterex.app.extranet.cmls.model.takelook.DateTakeLookDetailModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.customer.followup.CustomerFollowupAddActivity;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseDetailAddFollowActivity;
import net.welterex.app.extranet.cmls.ui.fragment.takelook.TakelookListFragment;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class TakelookDetailActivity extends CmlsRequestActivity<DateTakeLookDetailModel> {

	protected static final String HouseName = null;
	/**
	 * Appointment id; it stays 0 when the intent carries no "id" extra, and it is sent as "id" or
	 * "reserveId" in every request.
	 */
	private int id = 0;
	/**
	 * Only the value 0 enables the action views, per-house completion and the edit menu; any other
	 * value, including the -1 default, leaves the screen read-only.
	 */
	private int status;
	private Button btnSave;
	private LinearLayout llHouseSource;
	private TextView customer,time,place,remark;
	/**
	 * Stays null until a successful detail response sets it, and the call handler checks for that.
	 */
	private String phone=null;
	private LinearLayout llCustomerPhone,llCustomerTakelookAdd;
	private LinearLayout llBottom;
	private ToastUtils toast;
	
	/**
	 * Action registered in onCreate; any broadcast with it re-runs getDetail.
	 */
	public static String TAKELOOKDETAILREFRESH = "takelookdetailrefresh";
	private RefreshReceiver refreshReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = new ToastUtils(TakelookDetailActivity.this);
		// Must run before initViews, which reads status to wire or hide the actions and calls
		// getDetail with id.
		parserIntent();
		initData();
		setContentView(R.layout.activity_takelook_detail);
		
		initViews();
		
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
		// long as the activity.
		refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(TAKELOOKDETAILREFRESH);
		// 注册广播接收器
		registerReceiver(refreshReceiver, filter);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
	}
	@Override
	public void parserIntent() {
		super.parserIntent();
		
		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		status = intent.getIntExtra("key_takelook_type", -1);
		
	}
	
	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initViews() {
		super.initViews();
		
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		setActionBarTitle(true, "预约详情");
		
		// Only a successful response (isDone true) hides this loading view again in
		// onRequestSuccess.
		mPlaceViewHolder.setLoadingViewVisibility(true);
		
		llHouseSource = (LinearLayout) findViewById(R.id.llHouseSource);
		btnSave = (Button) findViewById(R.id.btnSave);
		customer = (TextView) findViewById(R.id.customer);
		time = (TextView) findViewById(R.id.time);
		place = (TextView) findViewById(R.id.place);
		remark = (TextView) findViewById(R.id.remark);
		llCustomerTakelookAdd = (LinearLayout) findViewById(R.id.llCustomerTakelookAdd);
		llCustomerPhone = (LinearLayout) findViewById(R.id.llCustomerPhone);
		
		// The same shared listener class handles all three views and tells them apart by view id.
		if (status==0) {
			llCustomerTakelookAdd.setOnClickListener(new onClick());
			llCustomerPhone.setOnClickListener(new onClick());
			btnSave.setOnClickListener(new onClick());
		}else {
			// INVISIBLE keeps the space these views occupy, while the bottom bar is removed from
			// layout with GONE.
			llCustomerTakelookAdd.setVisibility(View.INVISIBLE);
			llCustomerPhone.setVisibility(View.INVISIBLE);
			btnSave.setVisibility(View.INVISIBLE);
			llBottom.setVisibility(View.GONE);
		}
		// First fetch; later fetches come only from the refresh receiver.
		getDetail();
	}

	/**
	 * 广播接收者  
	 */
	class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh re-fetches the appointment, and initHouseList clears the old rows first,
			// so repeated refreshes do not stack duplicate house rows.
			getDetail();
		}
		
	}
	/**
	 * 获取数据
	 */
	private void getDetail() {
		String url = UrlConfig.DATE_TAKE_LOOK_DETAIL;
		ReqParams params = new ReqParams();
		params.put("id", id);
		// The activity itself is passed as both listeners, so results come back to
		// onRequestSuccess and failures to onErrorResponse.
		GsonRequest<DateTakeLookDetailModel> req = new GsonRequest<DateTakeLookDetailModel>(url, params, DateTakeLookDetailModel.class, this, this);
		req.getDebugUrl();
		RequestManager.addRequest(req);
	}
	
	/**
	 * 解析数据
	 */
	@Override
	public void onRequestSuccess(DateTakeLookDetailModel result) {
		super.onRequestSuccess(result);
		
		// When isDone is false, nothing on screen changes and the loading view stays visible.
		if (result.isDone()) {//请求成功
			String customerName = result.datas.getCustomerNamePrivate();//客户名称
			String customerIdPrivate = result.datas.getCustomerIdPrivate();//客户ID
			String gmtReserve = result.datas.getGmtReserve();//预约时间
			String address = result.datas.getAddress();//地址
			String memo = result.datas.getMemo();//备注
			phone = result.datas.getPhone();//客户手机号
			
			customer.setText(customerName);
			// The tag holds the customer id so that appointmentComplete can pass it to the
			// follow-up screen.
			customer.setTag(customerIdPrivate);//给客户名称绑定一个客户ID
			time.setText(gmtReserve);
			place.setText(address);
			remark.setText(memo);
			
			initHouseList(result.datas.getHouseList());
			mPlaceViewHolder.setLoadingViewVisibility(false);
		}
	}
	
	/**
	 * 添加房源
	 * @param houseList
	 */
	private void initHouseList(List<DateTakeLookDetailModel.HouseListEntity> houseList) {
		// Clearing first makes each reload replace the rows instead of appending to them.
		llHouseSource.removeAllViews();
		for (int i=0;i<houseList.size();i++) {
			
			View view = LayoutInflater.from(this).inflate(R.layout.activity_takelook_detail_item2, null);
			
			TextView unit = (TextView) view.findViewById(R.id.unit);//万/元
			TextView houseName = (TextView) view.findViewById(R.id.houseName);//房源名称
			TextView houseType = (TextView) view.findViewById(R.id.houseType);//户型
			TextView floorArea = (TextView) view.findViewById(R.id.floorArea);//面积
			TextView floor = (TextView) view.findViewById(R.id.floor);//楼层
			TextView detail = (TextView) view.findViewById(R.id.detail);//楼号单元室
			final TextView price = (TextView) view.findViewById(R.id.price);//价格，附带房源地址
			final TextView tvTakelookComplete = (TextView) view.findViewById(R.id.tvTakelookComplete);//带看完成按钮
			
			final DateTakeLookDetailModel.HouseListEntity houseListEntity = houseList.get(i);
			// Type "0" shows 万 and "1" shows 元/每月; any other type leaves the unit text as the
			// layout defines it.
			if ("0".equals(houseListEntity.getType())) {
				unit.setText("万");
			} else if ("1".equals(houseListEntity.getType())) {
				unit.setText("元/每月");
			}
			price.setText(houseListEntity.getCost());
			// The tag carries the house address alongside the displayed price.
			price.setTag(houseListEntity.getAddress());
			houseName.setText(houseListEntity.getEstate());
			// The count fields are joined with unit words; for example, 3, 2 and 1 give "3室2厅1卫".
			houseType.setText(houseListEntity.getHouseHold()+"室"+houseListEntity.getParlour()+"厅"+houseListEntity.getToilet()+"卫");
			floorArea.setText(houseListEntity.getFloorArea()+"平米");
			// For example, current floor 5 of 18 gives "5/18层".
			floor.setText(houseListEntity.getCurrentFloor()+"/"+houseListEntity.getTotalFloor()+"层");
			detail.setText(houseListEntity.getRidgepole()+"幢"+houseListEntity.getUnit()+"单元"+houseListEntity.getRoom()+"室");
			
			// This local shadows the status field, which is why the check below uses this.status
			// for the screen flag.
			String status = houseListEntity.getStatus();
			// A status of "1" marks the house as completed; the label is padded with spaces here.
			if ("1".equals(status)) {//1完成
				tvTakelookComplete.setText("  已完成  ");
				tvTakelookComplete.setBackgroundResource(R.drawable.finish_shape);//背景
				tvTakelookComplete.setTextColor(getResources().getColor(R.color.black));
			}
			
			if (this.status==0) {
				// trim() strips the padding so that "  已完成  " matches, so only unfinished houses
				// get a click listener.
				if (!"已完成".equals(tvTakelookComplete.getText().toString().trim())) {
					tvTakelookComplete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							houseComplete(houseListEntity,tvTakelookComplete,price);
						}
					});
				}
			}
			
			llHouseSource.addView(view);//添加View
		}
	}
	
	@Override
	public void onRequestStart(Request<DateTakeLookDetailModel> resquest) {
		super.onRequestStart(resquest);
	}
	
	/**
	 * 房源完成
	 */
	private void houseComplete(final DateTakeLookDetailModel.HouseListEntity houseListEntity,final TextView tvTakelookComplete,final TextView price) {
		
		String url = UrlConfig.DATE_TAKE_LOOK_HOUSE_COMPLETE;
		ReqParams params = new ReqParams();
		// The request sends the appointment id, the agent id from AccountPreferences and the id of
		// the clicked house.
		params.put("reserveId", id);//预约单ID
		params.put("memberId", AccountPreferences.getCustomerId(TakelookDetailActivity.this));//经纪人ID
		params.put("houseId", houseListEntity.getHouseId());//房源ID
		GsonRequest<JsonResponse> req = new GsonRequest<JsonResponse>(url, params, JsonResponse.class, 
				new Response.Listener<JsonResponse>() {

					@Override
					public void onResponse(JsonResponse result) {
						// On success, the row is restyled as done, the house follow-up screen
						// opens with the house id, code and estate name, and this screen finishes.
						if (result.isDone()) {
							tvTakelookComplete.setText("已完成");//按钮置为已完成
							tvTakelookComplete.setBackgroundResource(R.drawable.finish_shape);//背景
							tvTakelookComplete.setTextColor(getResources().getColor(R.color.black));
							
							Intent intent = new Intent(TakelookDetailActivity.this, HouseDetailAddFollowActivity.class);
							intent.putExtra("house_id", houseListEntity.getHouseId());
							intent.putExtra("house_code", houseListEntity.getHouseCode());
							intent.putExtra("house_address", houseListEntity.getEstate());
							startActivity(intent);
							finish();
							
						}else {
							// A response that isDone rejects shows the server's msg; a transport
							// failure shows the VolleyError text below.
							toast.show(result.msg, Toast.LENGTH_SHORT);
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						toast.show(error.toString(), Toast.LENGTH_SHORT);
					}
				});
		RequestManager.addRequest(req);
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
	}
	
	/**
	 * 预约标记失效
	 */
	private void disuse() {
		
		// Sends the appointment id and the agent id to the delete endpoint to mark the appointment
		// invalid.
		String url = UrlConfig.DATE_TAKE_LOOK_DELETE;
		ReqParams params = new ReqParams();
		params.put("reserveId", id);//预约单ID
		params.put("memberId", AccountPreferences.getCustomerId(TakelookDetailActivity.this));//经纪人ID
		GsonRequest<JsonResponse> req = new GsonRequest<JsonResponse>(url, params, JsonResponse.class, 
				new Response.Listener<JsonResponse>() {

					@Override
					public void onResponse(JsonResponse result) {
						if (result.isDone()) {
							toast.show("成功");
							// finish() does not end this method, so the broadcast below is still
							// sent and the list screen still reloads.
							finish();
							
							Intent intent = new Intent();
							intent.setAction(TakelookListFragment.TAKELOOKLISTREFRESH);
							sendBroadcast(intent);
						}else {
							toast.show(result.msg, Toast.LENGTH_SHORT);
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						toast.show(error.toString(), Toast.LENGTH_SHORT);
					}
				});
		RequestManager.addRequest(req);
	}
	
	/**
	 * 带看完成
	 */
	private void appointmentComplete() {
		
		String url = UrlConfig.DATE_TAKE_LOOK_COMPLETE;
		ReqParams params = new ReqParams();
		params.put("reserveId", id);//预约单ID
		params.put("memberId", AccountPreferences.getCustomerId(TakelookDetailActivity.this));//经纪人ID
		GsonRequest<JsonResponse> req = new GsonRequest<JsonResponse>(url, params, JsonResponse.class, 
				new Response.Listener<JsonResponse>() {

					@Override
					public void onResponse(JsonResponse result) {
						if (result.isDone()) {
							
							// The list refresh is broadcast before the customer follow-up screen
							// is launched.
							Intent refIntent = new Intent();
							refIntent.setAction(TakelookListFragment.TAKELOOKLISTREFRESH);
							sendBroadcast(refIntent);
							
							Intent intent = new Intent(TakelookDetailActivity.this, CustomerFollowupAddActivity.class);
							// The id and name come from the views filled by onRequestSuccess;
							// before any successful load, the null tag concatenates to the text
							// "null".
							intent.putExtra("key_customer_id", customer.getTag()+"");
							intent.putExtra("key_customer_name", customer.getText()+"");
							startActivity(intent);
							
							finish();
						}else {
							toast.show(result.msg, Toast.LENGTH_SHORT);
						}
					}
				}, 
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						toast.show(error.toString(), Toast.LENGTH_SHORT);
					}
				});
		RequestManager.addRequest(req);
	}
	
	/**
	 * One instance is created per view in initViews, and the view id selects the action.
	 */
	private class onClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.btnSave://带看完成
				appointmentComplete();
				break;
			case R.id.llCustomerTakelookAdd://失效标记
				disuse();
				break;
			case R.id.llCustomerPhone://拨打客户电话
				// ACTION_CALL places the call directly instead of only opening the dialer, which
				// Android allows only with the call-phone permission.
				if (phone!=null) {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
					startActivity(intent);
				}else {
					toast.show("电话为空！");
				}
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 添加菜单项
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit item is added only in editable mode, with item id 0.
		if (status==0) {
			MenuItem item = menu.add(0, 0, 0, "编辑").setIcon(R.drawable.icon_add_selector);
			MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Id 0 matches the edit item added above and opens the editor for the same appointment;
		// every item is still passed on to super.
		if (item.getItemId()==0) {
			Intent intent = new Intent(TakelookDetailActivity.this,TakelookEditActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
