/*
 * Edits one existing viewing appointment, fetched by the "id" extra, and posts the changed version
 * back to the server. Its fields are customer, time, meeting place, memo and the set of houses.
 * initViews builds a list with the editable header and the save/delete footer, then getDetail
 * fills the form and the house rows through onRequestSuccess and initHouseList. Three structures
 * share house state: the adapter holds every row shown, houseDetailList holds the rows still
 * selected, and houseIdList holds the ids that save() sends. Rows are toggled out by tapping,
 * added through TakelookHouseListActivity, and dropped from the screen by the delete button.
 */
package net.welterex.app.extranet.cmls.ui.activity.takelook;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.talretia.lib.module.net.volley.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.model.basic.JsonResponse;
import net.welterex.app.extranet.cmls.model.house.HouseDetailModel;
import net.welterex.app.extranet.cmls.model.takelook.DateTakeLookDetailModel;
import net.welterex.app.extranet.cmls.model.takelook.PrivateCustomerModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.takelook.customer.TakeLookCurstomerSearchActivity;
import net.welterex.app.extranet.cmls.ui.activity.takelook.house.TakelookHouseListActivity;
import net.welterex.app.extranet.cmls.ui.fragment.takelook.TakelookListFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.datetimepicker.SlideDateTimeListener;
import net.welterex.app.extranet.cmls.ui.widget.dialog.datetimepicker.SlideDateTimePicker;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class TakelookEditActivity extends CmlsRequestActivity<DateTakeLookDetailModel>
		implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener {

	/**
	 * The customer view's tag, not its text, carries the customer id that save() sends as
	 * "customerId". It is set from the detail response, the customer search result or the customer
	 * dialog.
	 */
	protected TextView customer,time;
	protected EditText place,remark;
	private TextView tvAddHouse;
	
	private ListView house_lv;
	
	/**
	 * Holds every house row on screen, including rows the user has deselected, so it can hold more
	 * items than houseDetailList.
	 */
	protected QuickAdapter<HouseDetailModel> adapter;
	/**
	 * Comma-joined by dealToString as the "houseIds" sent on save. Ids from the house picker are
	 * added here before their details arrive.
	 */
	protected ArrayList<Integer> houseIdList = new ArrayList<Integer>();
	/**
	 * Selected house models. A row whose model is absent here shows its reserve mark.
	 */
	protected ArrayList<HouseDetailModel> houseDetailList = new ArrayList<HouseDetailModel>();
	
	protected ToastUtils toast;
	private Button btn_save,btn_del;
	private LinearLayout llcustomer;
	private LinearLayout lltime;
	/**
	 * Reservation id from the intent. It is sent as "id" when loading and as "reserveId" when
	 * saving.
	 */
	private int id;
	/**
	 * Rebuilt on each getCustomerList call and indexed by the dialog's selected position.
	 */
	private ArrayList<BasicData> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews, because initViews ends with getDetail, which reads id.
		parserIntent();
		setContentView(R.layout.activity_take_look_edit);
		initViews();
	}
	
	@Override
	public void parserIntent() {
		super.parserIntent();
		// With no "id" extra the detail request is sent with id 0.
		id = this.getIntent().getIntExtra("id", 0);
	}
	
	@Override
	public void initViews() {
		super.initViews();
		toast = new ToastUtils(this);
		setActionBarTitle(true, "详情编辑");
		// Stays visible until a successful detail response or an error response hides it.
		mPlaceViewHolder.setLoadingViewVisibility(true);
		house_lv = (ListView) findViewById(R.id.house_lv);
		View headView = getLayoutInflater().inflate(R.layout.takelook_detail_head, null);
		// The header occupies list position 0, which shifts every house position by one in
		// onItemClick.
		house_lv.addHeaderView(headView);
		customer = (TextView) headView.findViewById(R.id.customer);
		time = (TextView) headView.findViewById(R.id.time);
		tvAddHouse = (TextView) headView.findViewById(R.id.tvAddHouse);
		place = (EditText) findViewById(R.id.place);
		remark = (EditText) findViewById(R.id.remark);
		llcustomer = (LinearLayout) headView.findViewById(R.id.llcustomer);
		lltime = (LinearLayout) headView.findViewById(R.id.lltime);
		llcustomer.setOnTouchListener(this);
		lltime.setOnTouchListener(this);
		tvAddHouse.setOnClickListener(this);
		
		View footView = getLayoutInflater().inflate(R.layout.takelook_detail_foot, null);
		house_lv.addFooterView(footView);
		btn_save = (Button) footView.findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		btn_del = (Button) footView.findViewById(R.id.btn_del);
		btn_del.setOnClickListener(this);
		// Maps each HouseDetailModel to a row. Through initHouseList, getCost carries the house
		// status and getPoints the amount.
		adapter = new QuickAdapter<HouseDetailModel>(this,R.layout.listitem_takelook_house) {
			@Override
			protected void convert(BaseAdapterHelper helper, HouseDetailModel item) {
				// The mark shows for rows the user has deselected, so tapping a row and calling
				// notify-free redraws both rely on houseDetailList membership.
				helper.setVisible(R.id.reserve_task_mark, !houseDetailList.contains(item));
				helper.setText(R.id.txt_house_address, item.getEstateName());
				helper.setText(R.id.txt_house_door, item.getHouseHold()+"室"
						+item.getParlour()+"厅"+item.getToilet()+"卫");
				helper.setText(R.id.txt_house_area, item.getUsableArea()+"平米");
				helper.setText(R.id.txt_house_floor, item.getCurrentFloor()+"/"+item.getTotalFloor()+"层");
				// Status "1" renders as completed and "0" as not completed, each with the amount
				// in tv_remember. Any other value is itself shown as the price, with the unit in
				// its own view.
				if("1".equals(item.getCost())){
		    		 helper.setVisible(R.id.ll_point, false);
		    		 helper.setVisible(R.id.tv_remember, true);
		    		 helper.setVisible(R.id.unit, false);
		    		 helper.setText(R.id.txt_house_list_cost, "  已完成  ");
		    		 helper.setBackgroundRes(R.id.txt_house_list_cost, R.drawable.finish_shape);
		    		 helper.setTextColorRes(R.id.txt_house_list_cost, R.color.black);
		    		 helper.setTextSize(R.id.txt_house_list_cost, 14);
		    		 helper.setVisible(R.id.txt_house_xx, true);
		    		 helper.setTextSize(R.id.tv_remember, 14);
		    		 // Type "0" shows the amount in 万 and type "1" in 元/每月; any other type leaves
		    		 // the previous text of the recycled view.
		    		 if("0".equals(item.getType())){
		    			 helper.setText(R.id.tv_remember, item.getPoints()+"万");
		    		 }else if("1".equals(item.getType())){
		    			 helper.setText(R.id.tv_remember, item.getPoints()+"元/每月");
		    		 }
		    	 }else if("0".equals(item.getCost())){
		    		 helper.setVisible(R.id.ll_point, false);
		    		 helper.setVisible(R.id.unit, false);
		    		 helper.setVisible(R.id.tv_remember, true);
		    		 helper.setText(R.id.txt_house_list_cost, "  未完成  ");
		    		 helper.setBackgroundRes(R.id.txt_house_list_cost, R.drawable.customer_detail_followup_selector);
		    		 helper.setTextColorRes(R.id.txt_house_list_cost, R.color.price_text_color);
		    		 helper.setTextSize(R.id.txt_house_list_cost, 14);
		    		 helper.setTextSize(R.id.tv_remember, 14);
		    		 helper.setVisible(R.id.txt_house_xx, true);
		    		 if("0".equals(item.getType())){
		    			 helper.setText(R.id.tv_remember, item.getPoints()+"万");
		    		 }else if("1".equals(item.getType())){
		    			 helper.setText(R.id.tv_remember, item.getPoints()+"元/每月");
		    		 }
		    	 }else{
		    		 helper.setVisible(R.id.ll_point, false);
		    		 helper.setVisible(R.id.tv_remember, false);
		    		 helper.setVisible(R.id.unit, true);
		    		 helper.setText(R.id.txt_house_list_cost, item.getCost());
		    		 if("0".equals(item.getType())){
		    			 helper.setText(R.id.unit, "万");
		    		 }else if("1".equals(item.getType())){
		    			 helper.setText(R.id.unit, "元/每月");
		    		 }
		    		 helper.setVisible(R.id.txt_house_xx, false);
		    	 }
			}
		};
		house_lv.setOnItemClickListener(this);
		house_lv.setAdapter(adapter);
		
		// Starts loading once all views exist, since onRequestSuccess writes into them.
		getDetail();
	}

	/**
	 * Registers this activity as both listener and error listener, so the result arrives in
	 * onRequestSuccess or onErrorResponse.
	 */
	protected void getDetail() {
		String url = UrlConfig.DATE_TAKE_LOOK_DETAIL;
		ReqParams params = new ReqParams();
		params.put("id", id);
		GsonRequest<DateTakeLookDetailModel> req = new GsonRequest<DateTakeLookDetailModel>(url, params, DateTakeLookDetailModel.class, this, this);
		RequestManager.addRequest(req);
	}
	
	@Override
	public void onRequestSuccess(DateTakeLookDetailModel result) {
		super.onRequestSuccess(result);
		// If the response is not done, the form stays empty and the loading view stays up.
		if(result.isDone()){
			String customerName = result.datas.getCustomerNamePrivate();
			String customerIdPrivate = result.datas.getCustomerIdPrivate();
			// Dashes become slashes so a loaded time matches the "yyyy/MM/dd HH:mm:ss" picker
			// output and is saved in one format.
			final String gmtReserve = result.datas.getGmtReserve().replace("-", "/");
			String address = result.datas.getAddress();
			String memo = result.datas.getMemo();
			customer.setText(customerName);
			customer.setTag(customerIdPrivate);
			time.setText(gmtReserve);
			place.setText(address);
			remark.setText(memo);
			initHouseList(result.datas.getHouseList());
			mPlaceViewHolder.setLoadingViewVisibility(false);
		}
	}
	
	/**
	 * Converts each appointment house entry into a HouseDetailModel. Every entry starts selected,
	 * since it goes into houseIdList, houseDetailList and the adapter together.
	 */
	private void initHouseList(List<DateTakeLookDetailModel.HouseListEntity> list) {
		for(int i= 0;i<list.size();i++){
			HouseDetailModel houseDetailModel = new HouseDetailModel();
			houseDetailModel.setAddress(list.get(i).getAddress());
			houseDetailModel.setEstateName(list.get(i).getEstate());
			houseDetailModel.setHouseHold(list.get(i).getHouseHold());
			houseDetailModel.setParlour(list.get(i).getParlour());
			houseDetailModel.setToilet(list.get(i).getToilet());
			houseDetailModel.setUsableArea(list.get(i).getFloorArea());
			houseDetailModel.setCurrentFloor(list.get(i).getCurrentFloor());
			houseDetailModel.setTotalFloor(list.get(i).getTotalFloor());
			// The appointment's status is stored as cost and its cost as points, which is the
			// mapping the adapter's convert branches expect.
			houseDetailModel.setCost(list.get(i).getStatus());
			houseDetailModel.setPoints(list.get(i).getCost());
			houseDetailModel.setId(list.get(i).getHouseId());
			houseDetailModel.setType(list.get(i).getType());
			// Integer.valueOf keeps this list holding Integer objects, matching the remove(Object)
			// calls in onItemClick.
			this.houseIdList.add(Integer.valueOf(list.get(i).getHouseId()));
			this.houseDetailList.add(houseDetailModel);
			adapter.add(houseDetailModel);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
		// Hides the loading view for a failed detail request; the form stays as it is.
		mPlaceViewHolder.setLoadingViewVisibility(false);
	}
	
	/**
	 * Same pattern as the slash-converted server time, so text from either source passes save()
	 * unchanged.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			// A cancelled picker leaves the previous time text untouched.
			time.setText(mFormatter.format(date));

		}

		@Override
		public void onDateTimeCancel() {
			
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN, so one tap opens a screen or picker once rather than again on
		// ACTION_UP.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			switch (v.getId()) {
			case R.id.llcustomer:
				// Request code 1 routes the chosen customer to the second case of
				// onActivityResult.
				startActivityForResult(new Intent(this,TakeLookCurstomerSearchActivity.class), 1);
				
				break;
			case R.id.lltime:
				dateSelector();
				break;
			default:
				break;
			}
		}
		// Returning true consumes every touch on both rows, including the moves and ups ignored
		// above.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			save();
			break;
		case R.id.btn_del:
			// Rebuilds the adapter from houseDetailList only, which removes from the screen the
			// deselected rows, those showing the mark.
			if(adapter != null){
				adapter.clear();
				adapter.addAll(houseDetailList);
			}
			break;
		case R.id.tvAddHouse:
			Intent intent = new Intent(this,TakelookHouseListActivity.class);
			// Passes the current ids, for example "12,40", to the house picker; request code 0
			// routes its result to onActivityResult.
			intent.putExtra("key_house_ids", dealToString(houseIdList));
			this.startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Joins ids with commas and no trailing comma. [3, 7, 9] gives "3,7,9" and an empty list gives
	 * "", which save() rejects as no house chosen.
	 */
	protected String dealToString(ArrayList<Integer> list){
		StringBuilder sb = new StringBuilder();
		for(int i =0; i < list.size() ; i++){
			if(i == list.size()-1){
				sb.append(list.get(i));
			}else{
				sb.append(list.get(i)).append(",");
			}
		}
		return sb.toString();
	}

	protected void save() {
		String houserIds = dealToString(houseIdList);
		String gmeReserver = time.getText().toString();
		String address = place.getText().toString();
		String memo = remark.getText().toString();
		// Checks run in order time, place, houses, so only the first missing field is reported per
		// tap.
		if(TextUtils.isEmpty(gmeReserver)){
			toast.show("请选择预约时间");
		} else if(TextUtils.isEmpty(address)) {
			toast.show("请输入碰面地点");
		} else if(TextUtils.isEmpty(houserIds)){
			toast.show("请选择房源");
		}else{
			String url = UrlConfig.DATE_TAKE_LOOK_UPDATE;
			ReqParams params = new ReqParams();
			params.put("reserveId", id);
			// Sends the customer view's tag, so a customer never set from any source is sent as a
			// null tag.
			params.put("customerId", customer.getTag());
			params.put("memberId", AccountPreferences.getCustomerId(this));
			params.put("houseIds", houserIds);
			params.put("gmtReserve", gmeReserver);
			params.put("address", address);
			params.put("memo", remark.getText());
			GsonRequest<JsonResponse> req = new GsonRequest<JsonResponse>(url, params, JsonResponse.class, new Response.Listener<JsonResponse>() {

				@Override
				public void onResponse(JsonResponse data) {
					// On success the screen closes and two broadcasts ask the detail screen and
					// the list fragment to reload.
					if(data.isDone()){
						toast.show("保存成功");
						TakelookEditActivity.this.finish();
						Intent intent = new Intent();
						intent.setAction(TakelookDetailActivity.TAKELOOKDETAILREFRESH);
						sendBroadcast(intent);
						sendBroadcast(new Intent(TakelookListFragment.TAKELOOKLISTREFRESH));
					}else{
						// Hides the loading view and shows the server message, keeping the screen
						// open for another try.
						mPlaceViewHolder.setLoadingViewVisibility(false);
						toast.show(data.msg);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError err) {
					mPlaceViewHolder.setLoadingViewVisibility(false);
					toast.show(err.toString());
					
				}
			});
			req.getDebugUrl();
			addRequest(req);
		}
	}

	/**
	 * Loads the member's private customers without paging and shows them in a choice dialog. A
	 * pick sets the customer view's tag to the customer id and its text to the name.
	 */
	private void getCustomerList() {
		list = new ArrayList<BasicData>();
		ReqParams params = new ReqParams();
		params.put("memberId", AccountPreferences.getCustomerId(this));
		String url = UrlConfig.Customer.LIST_PRV_URL_NO_PAGING;
		GsonRequest<PrivateCustomerModel> req = new GsonRequest<PrivateCustomerModel>(url, params, PrivateCustomerModel.class, new Response.Listener<PrivateCustomerModel>() {

			@Override
			public void onResponse(PrivateCustomerModel data) {
				if(data.isDone()){
					for(PrivateCustomerModel.DataEntity model : data.getData()){
						BasicData basicData = new BasicData();
						basicData.setId(String.valueOf(model.getCustomerId()));
						basicData.setValue(model
								.getName());
						list.add(basicData);
					}
					new DialogFragment.Builder(getSupportFragmentManager())
							.setTitle("选择客户").setListItems(list,new DialogInterface.OnClickListener() {
				                        public void onClick(DialogInterface dialog, int which) {
				                        	// The dialog's position indexes list, built in the
				                        	// same order as data.getData().
				                        	customer.setTag(list.get(which).getId());
				                        	customer.setText(list.get(which).getValue().toString());
				                            dialog.dismiss();
				                        }
				                    }).show();
				}else{
					toast.show(data.msg);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				toast.show(error.toString());
			}
		});
		addRequest(req);
	}
	

	
	/**
	 * The picker opens at the current time in 24-hour mode, whatever time is already shown, and
	 * reports through listener.
	 */
	private void dateSelector(){
		new SlideDateTimePicker.Builder(getSupportFragmentManager())
        .setListener(listener)
        .setInitialDate(new Date())
        .setIs24HourTime(true)
        .setTheme(R.style.dialog)
        .build()
        .show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed screens change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Each returned id already present is skipped with a toast, so picking two
				// duplicates shows the toast twice.
				for (int i : data.getIntegerArrayListExtra("houseIds")) {
					if(houseIdList.contains(i)){
						toast.show("不能添加重复的房源");
						continue;
					}
					// The id is recorded before its detail loads. If that load fails,
					// onHouseDetailFailed is called and does nothing here, so the id stays in
					// houseIdList.
					houseIdList.add(i);
					addHouseList(i);
				}
				break;
			case 1:
				// A missing customer id becomes the string "-1", which then becomes the customer
				// tag.
				String customerId = String.valueOf(data.getIntExtra("key_customer_id", -1));
				String name = data.getStringExtra("key_customer_name");
				customer.setText(name);
				customer.setTag(customerId);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Fetches one house's detail and appends it as a selected row, so a picker result of three new
	 * ids yields three independent requests whose rows appear in response order.
	 */
	private void addHouseList(final int houseId){
		ReqParams params = new ReqParams();
		params.put("type", "");
		params.put("id", houseId); 
		GsonRequest<HouseDetailModel> gsonRequest = new GsonRequest<HouseDetailModel>(UrlConfig.HOUSE_PRIVATE_DETAIL, params, HouseDetailModel.class, new Response.Listener<HouseDetailModel>() {
			@Override
			public void onResponse(HouseDetailModel data) {
				if (data.isDone()) {
					// The new model goes into both the adapter and houseDetailList, so its row
					// shows without the reserve mark.
					adapter.add(data.datas);
					houseDetailList.add(data.datas);
				} else {
					// Lets subclasses undo the earlier houseIdList addition for a house whose
					// detail could not be loaded.
					onHouseDetailFailed(houseId);
					toast.show(data.msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				onHouseDetailFailed(houseId);
				toast.show(error.toString());
			}
		});
		RequestManager.addRequest(gsonRequest);
	}

	/** 取不到所添房源的详情时调用; 编辑时不做处理 */
	protected void onHouseDetailFailed(int houseId) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// positions are offset by the header view; header and footer are not houses
		if(position < 1 || position > adapter.getCount()){
			// With three houses, header is 0, houses are 1 to 3 and the footer is 4, so 0 and 4
			// return here.
			return;
		}
		// The mark's visibility is the row's selected state: gone means selected.
		ImageView mark = (ImageView) view.findViewById(R.id.reserve_task_mark);
		// Houses with status "1", completed, cannot be toggled.
		if(!"1".equals(adapter.getItem(position-1).getCost())){
			// A selected row becomes deselected: the mark shows and the house leaves both lists
			// but stays in the adapter until the delete button runs.
			if(mark.getVisibility()== View.GONE){
				mark.setVisibility(View.VISIBLE);
				// Integer.valueOf forces remove(Object) rather than remove(int index), so the id
				// itself is removed and not the element at that position.
				houseIdList.remove(Integer.valueOf(adapter.getItem(position-1).getId()));
				houseDetailList.remove(adapter.getItem(position-1));
			}else{
				mark.setVisibility(View.GONE);
				// Re-selecting appends to the end, so the saved "houseIds" order follows the order
				// of toggles.
				houseIdList.add(Integer.valueOf(adapter.getItem(position-1).getId()));
				houseDetailList.add(adapter.getItem(position-1));
			}
		}
	}
}
