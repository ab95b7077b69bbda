package net.welterex.app.extranet.cmls.ui.activity.takelook;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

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

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.basic.JsonResponse;
import net.welterex.app.extranet.cmls.model.house.HouseDetailModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseDetailActivity;
import net.welterex.app.extranet.cmls.ui.activity.takelook.customer.TakeLookCurstomerSearchActivity;
import net.welterex.app.extranet.cmls.ui.activity.takelook.house.TakelookHouseListActivity;
import net.welterex.app.extranet.cmls.ui.fragment.takelook.TakelookListFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.datetimepicker.SlideDateTimeListener;
import net.welterex.app.extranet.cmls.ui.widget.dialog.datetimepicker.SlideDateTimePicker;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

/**
 * 添加预约带看: 选客户、预约时间、碰面地点、备注和房源后提交。
 * 从带看页"添加"打开时为空表; 客户详情传入key_customer_id/key_customer_name预填客户;
 * 房源/出租详情传入house_detail_model预填该房源。
 */
public class TakelookCreateActivity extends CmlsRequestActivity<JsonResponse>
		implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

	private TextView customer, time;
	private EditText place, remark;
	private TextView tvAddHouse;

	private ListView house_lv;

	private QuickAdapter<HouseDetailModel> adapter;
	private ArrayList<Integer> houseIdList = new ArrayList<Integer>();
	private ArrayList<HouseDetailModel> houseDetailList = new ArrayList<HouseDetailModel>();

	private ToastUtils toast;
	private Button btn_save, btn_del;
	private LinearLayout llcustomer;
	private LinearLayout lltime;

	private String customerId;
	private String customerName;
	private HouseDetailModel houseModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parserIntent();
		setContentView(R.layout.activity_take_look_edit);
		initViews();
	}

	@Override
	public void parserIntent() {
		super.parserIntent();
		customerId = getIntent().getStringExtra("key_customer_id");
		customerName = getIntent().getStringExtra("key_customer_name");
		houseModel = (HouseDetailModel) getIntent().getSerializableExtra(HouseDetailActivity.BUNDLE_HOUSE_DETAIL_MODEL);
	}

	@Override
	public void initViews() {
		super.initViews();
		toast = new ToastUtils(this);
		setActionBarTitle(true, "添加预约");
		house_lv = (ListView) findViewById(R.id.house_lv);
		View headView = getLayoutInflater().inflate(R.layout.takelook_detail_head, null);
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
		adapter = new QuickAdapter<HouseDetailModel>(this, R.layout.listitem_takelook_house) {
			@Override
			protected void convert(BaseAdapterHelper helper, HouseDetailModel item) {
				helper.setVisible(R.id.reserve_task_mark, !houseDetailList.contains(item));
				helper.setText(R.id.txt_house_address, item.getEstateName());
				helper.setText(R.id.txt_house_door, item.getHouseHold() + "室"
						+ item.getParlour() + "厅" + item.getToilet() + "卫");
				helper.setText(R.id.txt_house_area, item.getUsableArea() + "平米");
				helper.setText(R.id.txt_house_floor, item.getCurrentFloor() + "/" + item.getTotalFloor() + "层");
				helper.setVisible(R.id.ll_point, false);
				helper.setVisible(R.id.tv_remember, false);
				helper.setVisible(R.id.unit, true);
				helper.setText(R.id.txt_house_list_cost, item.getCost());
				if ("0".equals(item.getType())) {
					helper.setText(R.id.unit, "万");
				} else if ("1".equals(item.getType())) {
					helper.setText(R.id.unit, "元/每月");
				}
				helper.setVisible(R.id.txt_house_xx, false);
			}
		};
		house_lv.setOnItemClickListener(this);
		house_lv.setAdapter(adapter);

		if (!TextUtils.isEmpty(customerId)) {
			customer.setText(customerName);
			customer.setTag(customerId);
		}
		if (houseModel != null && !TextUtils.isEmpty(houseModel.getId())) {
			houseIdList.add(Integer.valueOf(houseModel.getId()));
			houseDetailList.add(houseModel);
			adapter.add(houseModel);
		}
	}

	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

	private SlideDateTimeListener listener = new SlideDateTimeListener() {

		@Override
		public void onDateTimeSet(Date date) {
			time.setText(mFormatter.format(date));
		}

		@Override
		public void onDateTimeCancel() {

		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (v.getId()) {
			case R.id.llcustomer:
				startActivityForResult(new Intent(this, TakeLookCurstomerSearchActivity.class), 1);
				break;
			case R.id.lltime:
				dateSelector();
				break;
			default:
				break;
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			save();
			break;
		case R.id.btn_del:
			if (adapter != null) {
				adapter.clear();
				adapter.addAll(houseDetailList);
			}
			break;
		case R.id.tvAddHouse:
			Intent intent = new Intent(this, TakelookHouseListActivity.class);
			intent.putExtra("key_house_ids", dealToString(houseIdList));
			this.startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}

	private String dealToString(ArrayList<Integer> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	private void save() {
		String houserIds = dealToString(houseIdList);
		String gmeReserver = time.getText().toString();
		String address = place.getText().toString();
		String memo = remark.getText().toString();
		if (customer.getTag() == null) {
			toast.show("请选择客户");
		} else if (TextUtils.isEmpty(gmeReserver)) {
			toast.show("请选择预约时间");
		} else if (TextUtils.isEmpty(address)) {
			toast.show("请输入碰面地点");
		} else if (TextUtils.isEmpty(houserIds)) {
			toast.show("请选择房源");
		} else {
			String url = UrlConfig.DATE_TAKE_LOOK_INSERT;
			ReqParams params = new ReqParams();
			params.put("customerId", Integer.valueOf((String) customer.getTag()));
			params.put("memberId", AccountPreferences.getCustomerId(this));
			params.put("houseIds", houserIds);
			params.put("gmtReserve", gmeReserver);
			params.put("address", address);
			params.put("memo", memo);
			GsonRequest<JsonResponse> req = new GsonRequest<JsonResponse>(url, params, JsonResponse.class, new Response.Listener<JsonResponse>() {

				@Override
				public void onResponse(JsonResponse data) {
					if (data.isDone()) {
						toast.show("添加成功");
						Intent intent = new Intent();
						intent.setAction(TakelookListFragment.TAKELOOKLISTREFRESH);
						sendBroadcast(intent);
						setResult(RESULT_OK);
						TakelookCreateActivity.this.finish();
					} else {
						toast.show(data.msg);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError err) {
					toast.show(err.toString());
				}
			});
			req.getDebugUrl();
			RequestManager.addRequest(req);
		}
	}

	private void dateSelector() {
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
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				for (int i : data.getIntegerArrayListExtra("houseIds")) {
					if (houseIdList.contains(i)) {
						toast.show("不能添加重复的房源");
						continue;
					}
					houseIdList.add(i);
					addHouseList(i);
				}
				break;
			case 1:
				customer.setText(data.getStringExtra("key_customer_name"));
				customer.setTag(String.valueOf(data.getIntExtra("key_customer_id", -1)));
				break;
			default:
				break;
			}
		}
	}

	private void addHouseList(final int houseId) {
		ReqParams params = new ReqParams();
		params.put("type", "");
		params.put("id", houseId);
		GsonRequest<HouseDetailModel> gsonRequest = new GsonRequest<HouseDetailModel>(UrlConfig.HOUSE_PRIVATE_DETAIL, params, HouseDetailModel.class, new Response.Listener<HouseDetailModel>() {
			@Override
			public void onResponse(HouseDetailModel data) {
				if (data.isDone()) {
					adapter.add(data.datas);
					houseDetailList.add(data.datas);
				} else {
					houseIdList.remove(Integer.valueOf(houseId));
					toast.show(data.msg);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				houseIdList.remove(Integer.valueOf(houseId));
				toast.show(error.toString());
			}
		});
		RequestManager.addRequest(gsonRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// positions are offset by the header view; header and footer are not houses
		if (position < 1 || position > adapter.getCount()) {
			return;
		}
		ImageView mark = (ImageView) view.findViewById(R.id.reserve_task_mark);
		HouseDetailModel item = adapter.getItem(position - 1);
		if (mark.getVisibility() == View.GONE) {
			mark.setVisibility(View.VISIBLE);
			houseIdList.remove(Integer.valueOf(item.getId()));
			houseDetailList.remove(item);
		} else {
			mark.setVisibility(View.GONE);
			houseIdList.add(Integer.valueOf(item.getId()));
			houseDetailList.add(item);
		}
	}
}
