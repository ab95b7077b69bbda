/*
 * Loads one customer's detail from the server and shows it. From here the user can edit or delete
 * the customer, make a public customer private (collect), call the phone number, and open the
 * follow-up, take-look and operation-log screens. onCreate reads the intent extras first, because
 * they choose the endpoint and which sections are visible; it then binds the views and sends the
 * detail request. All three requests report to the same success and failure callbacks, and the
 * shared requestType field tells those callbacks which request has finished. A follow-up
 * broadcast, or an OK result from a child screen, triggers a reload.
 */
package net.welterex.app.extranet.cmls.ui.activity.customer;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talretia.lib.config.ErrorConfig;
import cn.talretia.lib.utils.ErrorUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.manager.config.ArgsConfig;
import net.welterex.app.extranet.cmls.model.customer.CustomerDetailModel;
import net.welterex.app.extranet.cmls.model.customer.CustomerListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.customer.followup.CustomerFollowupAddActivity;
import net.welterex.app.extranet.cmls.ui.activity.customer.followup.CustomerFollowupSwitchActivity;
import net.welterex.app.extranet.cmls.ui.activity.customer.operation.CustomerOperationListActivity;
import net.welterex.app.extranet.cmls.ui.activity.customer.takelook.CustomerTakeLookActivity;
import net.welterex.app.extranet.cmls.ui.activity.takelook.TakelookCreateActivity;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.utils.DateUtils;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class CustomerDetailActivity extends
		CmlsRequestActivity<CustomerDetailModel> {
	/**
	 * Action bar title passed to setActionBarTitle in initViews.
	 */
	private final String TITLE = "客户管理";

	/**
	 * Request codes for startActivityForResult. onActivityResult reloads after an edit, and after
	 * an add only while the customer is not private.
	 */
	public static final int REQUEST_ADD_CODE = 1;
	public static final int REQUEST_CREATE_CODE = 2;
	public static final int REQUEST_EDIT_CODE = 3;

	/**
	 * Marks which request is in flight. The activity is the listener for every request, so the
	 * success and failure callbacks branch on this value.
	 */
	private enum REQUESTTYPE {
		DELETE, GETINFO, COLLECT
	};

	/**
	 * Defaults to the public detail endpoint. parserIntent switches it to the private endpoint
	 * when the type extra is present and is not public.
	 */
	private String URL = UrlConfig.Customer.DETAIL_PUB_URL;

	private ToastUtils toast;

	/**
	 * Raw customer type from the intent. It stays 0 when the extra is absent. It drives section
	 * visibility, and only the value 1 shows the edit/delete menu.
	 */
	private int status;
	private ScrollView llCustomerDetailsRoot;

	private LinearLayout llFollowupCreate, llFollowup, llCustomerTakelook,
			llCustomerTakelookAdd, llCustomerPhone, llPub, llCustomerPubMiddle,
			llPrv, llCustomerPrvMiddle, llOpertaions, llBottom;

	private TextView tvFollowupCreate, tvCustomerTakelookAdd;
	private TextView tvName, tvCustomerType, tvCustomerState, tvDirstrict,
			tvFloorSpace, tvPrice, tvCustomerFixment, tvCustomerUse,
			tvCustomerDoorModel, tvCustomerRemark, tvFollowup, tvTakelook,
			tvCollect, tvOpNums;

	private ImageView ivCustomerSex;

	private CustomerDetailReceiver detailReceiver;

	private CustomerDetailModel oDetailModel;

	/**
	 * Identity handed to child screens and to delete. setData can later replace the id and name
	 * with the private-customer id and name.
	 */
	private String customerId = "", customerName = "", phoneNum = "";

	/**
	 * Copied from the latest detail's privateStatus. While it is true, follow-up broadcasts and
	 * take-look results do not trigger a reload.
	 */
	private boolean statusPrv = false;

	/**
	 * Must be set before each request is queued. getData and the collect click set it, and
	 * delCustomer sets it itself.
	 */
	private REQUESTTYPE requestType = REQUESTTYPE.GETINFO;

	/**
	 * parserIntent must run before initViews and initData: initViews reads status to pick
	 * sections, and getData reads URL and customerId.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = new ToastUtils(this);
		parserIntent();
		setContentView(R.layout.activity_customer_detail);
		initViews();
		initData();

		// Registered here and unregistered in onDestroy, so the receiver lives for exactly this
		// activity's lifetime.
		detailReceiver = new CustomerDetailReceiver();
		IntentFilter action = new IntentFilter();
		action.addAction(ArgsConfig.Customer.Action.ACTION_CUSTOMER_ADD_FOLLOW);
		registerReceiver(detailReceiver, action);
	}

	/**
	 * Also called again after a successful collect, with a synthetic intent that carries the
	 * private customer id and type 1.
	 */
	@Override
	public void parserIntent() {
		super.parserIntent();

		if (getIntent().hasExtra("key_customert_type")) {

			status = getIntent().getIntExtra("key_customert_type", 1);
			if (CustomerListModel.isPub(status)) {
				URL = UrlConfig.Customer.DETAIL_PUB_URL;
			} else {
				URL = UrlConfig.Customer.DETAIL_PRV_URL;
			}

		}
		if (getIntent().hasExtra("key_customer_id")) {
			customerId = getIntent().getStringExtra("key_customer_id");
		}
	}

	/**
	 * Starting the detail fetch is the only extra work beyond the base class.
	 */
	public void initData() {
		super.initData();
		getData();
	}

	/**
	 * Runs again after a collect succeeds, so it must be safe to repeat. It re-finds the views,
	 * re-applies visibility for the new status and attaches fresh listeners.
	 */
	public void initViews() {
		super.initViews();

		setActionBarTitle(true, TITLE);

		llCustomerDetailsRoot = (ScrollView) findViewById(R.id.llCustomerDetailsRoot);

		llFollowupCreate = (LinearLayout) findViewById(R.id.llFollowupCreate);
		llFollowup = (LinearLayout) findViewById(R.id.llFollowup);
		tvFollowupCreate = (TextView) findViewById(R.id.tvFollowupCreate);
		tvCustomerTakelookAdd = (TextView) findViewById(R.id.tvCustomerTakelookAdd);
		llCustomerTakelook = (LinearLayout) findViewById(R.id.llCustomerTakelook);
		llCustomerTakelookAdd = (LinearLayout) findViewById(R.id.llCustomerTakelookAdd);
		llCustomerPhone = (LinearLayout) findViewById(R.id.llCustomerPhone);

		tvName = (TextView) findViewById(R.id.tvName);
		ivCustomerSex = (ImageView) findViewById(R.id.ivCustomerSex);
		tvCustomerType = (TextView) findViewById(R.id.tvCustomerType);
		tvCustomerState = (TextView) findViewById(R.id.tvCustomerState);
		tvDirstrict = (TextView) findViewById(R.id.tvDirstrict);
		tvFloorSpace = (TextView) findViewById(R.id.tvFloorSpace);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvCustomerFixment = (TextView) findViewById(R.id.tvCustomerFixment);
		tvCustomerUse = (TextView) findViewById(R.id.tvCustomerUse);
		tvCustomerDoorModel = (TextView) findViewById(R.id.tvCustomerDoorModel);
		tvCustomerRemark = (TextView) findViewById(R.id.tvCustomerRemark);
		tvFollowup = (TextView) findViewById(R.id.tvFollowup);
		tvTakelook = (TextView) findViewById(R.id.tvTakelook);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		llPrv = (LinearLayout) findViewById(R.id.llPrv);
		llCustomerPrvMiddle = (LinearLayout) findViewById(R.id.llCustomerPrvMiddle);
		tvCollect = (TextView) findViewById(R.id.tvCollect);

		llPub = (LinearLayout) findViewById(R.id.llPub);
		llCustomerPubMiddle = (LinearLayout) findViewById(R.id.llCustomerPubMiddle);
		tvOpNums = (TextView) findViewById(R.id.tvOpNums);
		llOpertaions = (LinearLayout) findViewById(R.id.llOpertaions);

		/**
		 * 如果是公客，显示收藏和查看跟进记录
		 */
		if (CustomerListModel.isPub(status)) {
			llPrv.setVisibility(View.GONE);
			llCustomerPrvMiddle.setVisibility(View.GONE);
			llPub.setVisibility(View.VISIBLE);
			llCustomerPubMiddle.setVisibility(View.VISIBLE);
		} else {
			llPrv.setVisibility(View.VISIBLE);
			llCustomerPrvMiddle.setVisibility(View.VISIBLE);
			llPub.setVisibility(View.GONE);
			llCustomerPubMiddle.setVisibility(View.GONE);
		}

		// Each view gets its own listener instance. A single handler switches on the view id.
		llCustomerPhone.setOnClickListener(new onClick());
		llCustomerTakelookAdd.setOnClickListener(new onClick());
		llCustomerTakelook.setOnClickListener(new onClick());
		tvCustomerTakelookAdd.setOnClickListener(new onClick());
		tvFollowupCreate.setOnClickListener(new onClick());
		llFollowup.setOnClickListener(new onClick());
		llFollowupCreate.setOnClickListener(new onClick());
		tvCollect.setOnClickListener(new onClick());
		tvOpNums.setOnClickListener(new onClick());
	}

	/**
	 * Sets GETINFO first, so the shared callbacks treat the response as a detail load. memberId
	 * comes from the logged-in account's preferences.
	 */
	private void getData() {
		requestType = REQUESTTYPE.GETINFO;
		ReqParams params = new ReqParams();
		params.put("customerId", customerId);
		params.put("memberId", AccountPreferences.getCustomerId(this));
		GsonRequest<CustomerDetailModel> gsonRequest = new GsonRequest<CustomerDetailModel>(
				URL, params, CustomerDetailModel.class, this, this);
		gsonRequest.getDebugUrl();
		addRequest(gsonRequest);
	}

	/**
	 * Sends the id to the delete endpoint. The reply is parsed as a detail model, and datas.flag
	 * reports whether the deletion happened.
	 */
	private void delCustomer() {
		requestType = REQUESTTYPE.DELETE;
		ReqParams params = new ReqParams();
		params.put("id", customerId);
		GsonRequest<CustomerDetailModel> gsonRequest = new GsonRequest<CustomerDetailModel>(
				UrlConfig.Customer.DEL_URL, params,
				CustomerDetailModel.class, this, this);
		gsonRequest.getDebugUrl();
		addRequest(gsonRequest);
	}

	/**
	 * Needs oDetailModel to be loaded, and the caller sets requestType to COLLECT. The customerId
	 * parameter is datas.id passed through Integer.valueOf, or an empty string when datas is null.
	 */
	private void collect() {
		ReqParams params = new ReqParams();
		params.put("memberId", AccountPreferences.getCustomerId(this));
		params.put("customerId", oDetailModel.datas == null ? ""
				: Integer.valueOf(oDetailModel.datas.id));
		GsonRequest<CustomerDetailModel> gsonRequest = new GsonRequest<CustomerDetailModel>(
				UrlConfig.Customer.COLLECT_URL, params,
				CustomerDetailModel.class, this, this);
		gsonRequest.getDebugUrl();
		addRequest(gsonRequest);
	}

	@Override
	public void onRequestStart(Request<CustomerDetailModel> resquest) {
		super.onRequestStart(resquest);
	}

	/**
	 * Branches on requestType. GETINFO shows or hides the content, DELETE finishes the screen on
	 * success, and COLLECT reloads the screen as a private customer.
	 */
	@Override
	public void onRequestSuccess(CustomerDetailModel result) {

		if (requestType == REQUESTTYPE.GETINFO) {
			super.onRequestSuccess(result);
			// On failure the content and bottom bar are hidden and the server's msg is shown in
			// the placeholder error view.
			if (result.isDone()) {
				llCustomerDetailsRoot.setVisibility(View.VISIBLE);
				llBottom.setVisibility(View.VISIBLE);
				oDetailModel = result;
				setData(result.datas);
			} else {
				llCustomerDetailsRoot.setVisibility(View.GONE);
				llBottom.setVisibility(View.GONE);
				mPlaceViewHolder.setErrorTips(result.msg);
				mPlaceViewHolder.setErrorViewVisibility(true);
			}
		} else if (requestType == REQUESTTYPE.DELETE) {
			mPlaceViewHolder.setLoadingViewVisibility(false);
			if (result.isDone()) {
				// Success depends on both isDone and datas.flag. On success RESULT_OK is set
				// before finish so the caller can refresh its list.
				boolean flag = result.datas.flag;
				if (flag) {
					toast.show("客户删除成功");
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					toast.show("客户删除失败");
				}
			} else {
				toast.show("客户删除失败," + result.msg);
			}
		} else if (requestType == REQUESTTYPE.COLLECT) {
			mPlaceViewHolder.setLoadingViewVisibility(false);
			super.onRequestSuccess(result);
			// When ret is one of the VIP error codes, nothing more happens here beyond the base
			// class handling.
			if (!StringUtils.isContains(ErrorConfig.VIPError, result.ret)) {
				mPlaceViewHolder.setErrorViewVisibility(false);
				if (result.isDone()) {
					boolean flag = result.datas.flag;
					if (flag) {
						toast.show("客户设为私客成功");

						// Rebuilds the screen around the new private record: replace the intent,
						// reparse it, rebind and refetch. initData calls getData, which resets
						// requestType to GETINFO. This local customerId shadows the field.
						String customerId = result.datas.customerPrivateId;
						Intent resultInt = new Intent();
						resultInt.putExtra("key_customer_id", customerId);
						resultInt.putExtra("key_customert_type", 1);
						setIntent(resultInt);
						parserIntent();
						initViews();
						initData();

						// Makes onCreateOptionsMenu run again, now with status 1, so the
						// edit/delete menu appears. The broadcast tells other screens that a
						// collect happened.
						invalidateOptionsMenu();
						Intent action = new Intent(
								ArgsConfig.Customer.Action.ACTION_CUSTOMER_COLLECT_SUCCESS);
						sendBroadcast(action);
					} else {
						toast.show("客户设为私客失败");
					}
				} else {
					toast.show("客户设为私客失败，" + result.msg);
				}
			}
		}
	}

	/**
	 * Fills every field and shows a placeholder when a value is missing. A sex value other than
	 * "m" or "f" leaves the image unchanged.
	 */
	private void setData(CustomerDetailModel result) {
		customerName = (TextUtils.isEmpty(result.name) ? "暂无" : result.name);
		tvName.setText(customerName);
		String sex = result.sex;
		if (!TextUtils.isEmpty(sex)) {
			if (sex.equals("m")) {
				ivCustomerSex.setImageResource(R.drawable.customer_male);
			} else if (sex.equals("f")) {
				ivCustomerSex.setImageResource(R.drawable.customer_female);
			}
		}

		String type = result.type;
		// The buy unit is the default. Only type "1" switches to the rent unit, and any other type
		// leaves the type label unchanged.
		String priceUnit = getResources().getString(R.string.price_unit_buy);
		if (!TextUtils.isEmpty(type)) {
			if (type.equals("0")) {
				tvCustomerType.setText("购房客户");
				priceUnit = getResources().getString(R.string.price_unit_buy);
			} else if (type.equals("1")) {
				tvCustomerType.setText("租房客户");
				priceUnit = getResources().getString(R.string.price_unit_rent);
			}
		}
		// Chooses one of three badge styles from the status name: one for each of two specific
		// names, and grey for anything else. When the name is empty the style is left alone.
		if (!TextUtils.isEmpty(result.statusName)) {
			if (result.statusName.equals("有效")) {
				tvCustomerState.setBackground(getResources().getDrawable(
						R.drawable.customer_prv_list_state_shape));
				tvCustomerState.setTextColor(getResources().getColor(
						R.color.button_text_color));
			} else if (result.statusName.equals("已验真")) {
				tvCustomerState.setBackground(getResources().getDrawable(
						R.drawable.customer_pub_list_state_shape));
				tvCustomerState.setTextColor(getResources().getColor(
						R.color.customer_tag_green));
			} else {
				tvCustomerState.setBackground(getResources().getDrawable(
						R.drawable.customer_grey_list_state_shape));
				tvCustomerState.setTextColor(getResources().getColor(
						R.color.text_color_list_row));
			}
		}
		tvCustomerState
				.setText(TextUtils.isEmpty(result.statusName) ? "暂无"
						: result.statusName);

		// Joins area names with a separator placed only between items, so [A, B, C] becomes
		// "A、B、C". An empty or null list shows the placeholder.
		if (result.areaList != null && result.areaList.size() > 0) {
			String areaNames = "";
			for (int i = 0; i < result.areaList.size(); i++) {
				if (i == result.areaList.size() - 1) {
					areaNames += result.areaList.get(i).areaName;
				} else {
					areaNames += result.areaList.get(i).areaName + "、";
				}

			}
			tvDirstrict.setText(areaNames);
		} else {
			tvDirstrict.setText("暂无");
		}

		// Range strings are parsed as doubles and truncated to int, and an empty value counts as
		// 0. The value must parse as a number. A 0 bound means that side is open.
		int areaStart = Double.valueOf(
				TextUtils.isEmpty(result.areaStart) ? "0" : result.areaStart)
				.intValue();
		int areaEnd = Double.valueOf(
				TextUtils.isEmpty(result.areaEnd) ? "0" : result.areaEnd)
				.intValue();

		String areaTmp = "";
		// Examples: 0/0 gives the placeholder, 50/50 gives "50㎡", 0/90 gives "90㎡以下", 60/0 gives
		// "60㎡以上", and 60/90 gives "60-90㎡".
		if (areaStart == areaEnd) {
			areaTmp = String.valueOf(areaStart) + "㎡";
			if (areaStart == 0) {
				areaTmp = "暂无";
			}
		} else if (areaStart == 0) {
			areaTmp = String.valueOf(areaEnd) + "㎡以下";
		} else if (areaEnd == 0) {
			areaTmp = String.valueOf(areaStart) + "㎡以上";
		} else {
			areaTmp = String.valueOf(areaStart) + "-" + String.valueOf(areaEnd)
					+ "㎡";
		}
		tvFloorSpace.setText(areaTmp);

		// The same open-ended range rule as area, with the unit chosen above. For example, 100 and
		// 0 give "100" plus the unit plus "以上".
		int priceStart = Double.valueOf(
				TextUtils.isEmpty(result.priceStart) ? "0" : result.priceStart)
				.intValue();
		int priceEnd = Double.valueOf(
				TextUtils.isEmpty(result.priceEnd) ? "0" : result.priceEnd)
				.intValue();

		String priceTmp = "";
		if (priceStart == priceEnd) {
			priceTmp = String.valueOf(priceStart) + priceUnit;
			if (priceStart == 0) {
				priceTmp = "暂无";
			}
		} else if (priceStart == 0) {
			priceTmp = String.valueOf(priceEnd) + priceUnit + "以下";
		} else if (priceEnd == 0) {
			priceTmp = String.valueOf(priceStart) + priceUnit + "以上";
		} else {
			priceTmp = String.valueOf(priceStart) + "-"
					+ String.valueOf(priceEnd) + priceUnit;
		}
		tvPrice.setText(priceTmp);

		tvCustomerFixment
				.setText(TextUtils.isEmpty(result.decorationName) ? "暂无"
						: result.decorationName);
		tvCustomerUse
				.setText(TextUtils.isEmpty(result.houseTypeName) ? "暂无"
						: result.houseTypeName);
		// Room count follows the same range rule, with "室" as the unit.
		int houseNumStart = Double.valueOf(
				TextUtils.isEmpty(result.houseNumStart) ? "0"
						: result.houseNumStart).intValue();
		int houseNumEnd = Double.valueOf(
				TextUtils.isEmpty(result.houseNumEnd) ? "0"
						: result.houseNumEnd).intValue();

		String houseNumTmp = "";
		if (houseNumStart == houseNumEnd) {
			houseNumTmp = String.valueOf(houseNumStart) + "室";
			if (houseNumStart == 0) {
				houseNumTmp = "暂无";
			}
		} else if (houseNumStart == 0) {
			houseNumTmp = String.valueOf(houseNumEnd) + "室以下";
		} else if (houseNumEnd == 0) {
			houseNumTmp = String.valueOf(houseNumStart) + "室以上";
		} else {
			houseNumTmp = String.valueOf(houseNumStart) + "-"
					+ String.valueOf(houseNumEnd) + "室";
		}
		tvCustomerDoorModel.setText(houseNumTmp);
		tvCustomerRemark.setText(result.memo);
		// Counts default to "0" when empty. logCount is concatenated as is.
		tvFollowup
				.setText((TextUtils.isEmpty(result.followCount) ? "0"
						: result.followCount) + "条记录(点击查看)");
		tvTakelook
				.setText((TextUtils.isEmpty(result.bringLookCount) ? "0"
						: result.bringLookCount) + "条记录(点击查看)");
		tvOpNums.setText(result.logCount + "条信息");
		phoneNum = result.phone;

		setOperations(result);

		// For a private customer, the pub/prv bottom sections are swapped and the id and name
		// switch to the private record. Later child screens and delete then use the private id.
		// The middle sections are not changed.
		statusPrv = result.privateStatus;
		if (statusPrv) {
			llPub.setVisibility(View.GONE);
			llPrv.setVisibility(View.VISIBLE);
			customerId = result.customerPrivateId;
			customerName = result.customerPrivateName;
		}

	}

	/**
	 * Builds one row per log entry. A divider goes between rows but not after the last, so three
	 * entries give row, line, row, line, row.
	 */
	private void setOperations(CustomerDetailModel result) {
		// Drop rows from an earlier load before rebuilding the list
		llOpertaions.removeAllViews();
		if (result.logList != null) {
			for (int i = 0; i < result.logList.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.listitem_customer_operations, null);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
				tvTitle.setText("经纪人" + result.logList.get(i).memberCode
						+ "  " + result.logList.get(i).content);
				// Converts the timestamp from dateFormat4 to dateFormat3 through DateUtils.
				tvDate.setText(DateUtils.getDateString(
						result.logList.get(i).gmtModified,
						DateUtils.dateFormat4, DateUtils.dateFormat3));

				// A divider is inflated on every pass but is added only when more rows follow.
				View line = LayoutInflater.from(this).inflate(
						R.layout.line_view, null);
				llOpertaions.addView(view);
				if (i < result.logList.size() - 1) {
					llOpertaions.addView(line);
				}

			}
		}
	}

	/**
	 * A failed detail load goes to the base class and hides the content. Delete and collect
	 * failures only stop the loading view and show the Volley error text as a toast.
	 */
	@Override
	public void onRequestFailure(VolleyError error) {
		if (requestType == REQUESTTYPE.GETINFO) {
			super.onRequestFailure(error);
			llCustomerDetailsRoot.setVisibility(View.GONE);
			llBottom.setVisibility(View.GONE);
		} else {
			mPlaceViewHolder.setLoadingViewVisibility(false);
			toast.show(ErrorUtils.VolleyError(error));
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Edit and delete are offered only when status equals 1, the value set after a successful
		// collect.
		if (status == 1) {
			getMenuInflater().inflate(R.menu.menu_more_customer_details, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_edit:
			// Nothing to edit until the detail has loaded
			if (oDetailModel == null) {
				break;
			}
			// Sends the loaded detail and METHOD_EDIT to the create screen. Its OK result, under
			// REQUEST_EDIT_CODE, triggers a reload.
			Intent intent = new Intent();
			intent.setClass(this, CustomerCreateActivity.class);
			intent.putExtra("key_customer_info", oDetailModel.datas);
			intent.putExtra("key_method_type", CustomerCreateActivity.METHOD_EDIT);
			startActivityForResult(intent, REQUEST_EDIT_CODE);
			break;
		case R.id.action_del:

			// Delete runs only from the positive button of this confirmation dialog. The negative
			// button just dismisses it.
			new DialogFragment.Builder(getSupportFragmentManager())
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									delCustomer();
								}
							})
					.setNegativeButton("取消", null).setTitle("")
					.setMessage("确定删除客户？").show();

			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_EDIT_CODE) {
				getData();
			}
			if (requestCode == REQUEST_ADD_CODE) {
				if (!statusPrv) {
					getData();
				}
			}
		}
	}

	/**
	 * Builds a fresh bundle on each click, so child screens get the customerId and customerName
	 * current at that moment, which may be the private values after setData.
	 */
	private class onClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("key_customer_id", customerId);
			bundle.putString("key_customer_name", customerName);
			switch (v.getId()) {
			// 跟进
			case R.id.tvFollowupCreate:
			case R.id.llFollowupCreate:
				intent.setClass(CustomerDetailActivity.this,
						CustomerFollowupAddActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			// 带看
			case R.id.tvCustomerTakelookAdd:
			case R.id.llCustomerTakelookAdd:
				intent.setClass(CustomerDetailActivity.this,
						TakelookCreateActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_ADD_CODE);
				break;
			// 跟进列表
			case R.id.llFollowup:
				intent.setClass(CustomerDetailActivity.this,
						CustomerFollowupSwitchActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			// 带看列表
			case R.id.llCustomerTakelook:
				intent.setClass(CustomerDetailActivity.this,
						CustomerTakeLookActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			// ACTION_CALL dials immediately and needs the CALL_PHONE permission. phoneNum stays
			// empty until the first detail load.
			case R.id.llCustomerPhone:
				Intent phoneIn = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phoneNum));
				startActivity(phoneIn);
				break;
			// 设为私客
			case R.id.tvCollect:
				// Reads the loaded detail, so the detail must have finished loading before this
				// click. An already-private customer gets a toast and no request.
				boolean statusTmp = oDetailModel.datas.privateStatus;
				if (statusTmp) {
					toast.show("该公客已经被你设置为私人客源！");
					return;
				}
				requestType = REQUESTTYPE.COLLECT;
				collect();
				break;
			case R.id.tvOpNums:
				intent.setClass(CustomerDetailActivity.this,
						CustomerOperationListActivity.class);
				// Forwards this activity's own extras unchanged rather than the bundle built
				// above.
				intent.putExtras(getIntent().getExtras());
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 跟进添加的广播:
	 * 
	 * action:ArgsConfig.Customer.Action.ACTION_CUSTOMER_ADD_FOLLOW
	 * 
	 * 
	 */
	private class CustomerDetailReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Reloads when a follow-up is added, but only for a customer that is not private, the
			// same rule onActivityResult uses for take-look results.
			if (intent
					.getAction()
					.equals(ArgsConfig.Customer.Action.ACTION_CUSTOMER_ADD_FOLLOW)) {
				if (!statusPrv) {
					getData();
				}
			}
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(detailReceiver);
	}
}
