/*
 * Shows a paged, pull-to-refresh list of customers. An integer read from the fragment arguments
 * chooses between the public pool and the member's own private customers, and that choice sets the
 * endpoint, the item layout and some extra query fields. The type, area and floor-space drop-down
 * windows, along with the filter and search broadcasts, all write into the shared oldParams map.
 * Each then calls getListData with a LoadMode that decides whether the result replaces modelList
 * or is appended to it. onRequestSuccess fills the adapter and tells the list view when a refresh,
 * a load-more or the last page has finished.
 */
package net.welterex.app.extranet.cmls.ui.fragment.customer;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talretia.lib.app.PlaceViewHolder.LoadMode;
import cn.talretia.lib.debug.SimpleLogger;
import cn.talretia.lib.widget.P2RListView;
import cn.talretia.lib.widget.P2RListView.OnLoadMoreListener;
import cn.talretia.lib.widget.P2RListView.OnRefreshListener;

import com.android.volley.VolleyError;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.customer.DistrictDB;
import net.welterex.app.extranet.cmls.db.resource.BasicResourceDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.manager.config.ArgsConfig;
import net.welterex.app.extranet.cmls.manager.preference.TimeStampPreferences;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.model.area.AreaModel;
import net.welterex.app.extranet.cmls.model.customer.CustomerDetailModel;
import net.welterex.app.extranet.cmls.model.customer.CustomerListModel;
import net.welterex.app.extranet.cmls.model.customer.filter.CustomerFilterHistoryModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.customer.CustomerCreateActivity;
import net.welterex.app.extranet.cmls.ui.activity.customer.CustomerDetailActivity;
import net.welterex.app.extranet.cmls.ui.activity.customer.filter.CustomerFilterActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.ui.widget.popupWindow.ArealPopupWindow;
import net.welterex.app.extranet.cmls.ui.widget.popupWindow.LocalDataListWindow;
import net.welterex.app.extranet.cmls.ui.widget.popupWindow.LocalDataListWindow.SelfDefineSearchListener;
import net.welterex.app.extranet.cmls.utils.DateUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class CustomerListFragment extends CmlsRequestFragment<CustomerListModel>
		implements OnRefreshListener, OnLoadMoreListener {
	private final String TAG = "CustomerList";
	private List<CustomerListModel> modelList;
	/**
	 * List kind from the "key_customert_type" argument; every isPub check in this class reads it.
	 * It stays 0 when the argument is absent.
	 */
	private int status;
	/**
	 * 1-based page number sent as "page". Refresh, filter and first loads reset it to 1, and
	 * onLoadMore advances it.
	 */
	private int pageIndex = 1;
	private QuickAdapter<CustomerListModel> adapter;
	private CustomerListReceiver receiver;
	private ToastUtils toast;
	/**
	 * Query fields carried between requests. getListData swaps in the map it builds, so later
	 * filters extend the last request's fields.
	 */
	private ReqParams oldParams;

	private P2RListView lvCustomer;
	private RelativeLayout rlType;
	private RelativeLayout rlArea;
	private RelativeLayout rlFloorSpace;
	private RelativeLayout rlFilter;
	private TextView tvType;
	private TextView tvArea;
	private TextView tvFloorSpace;
	private TextView tvFilter;
	private TextView tvCustomerCount;

	private ImageView ivTypeArrow;
	private ImageView ivAreaArrow;
	private ImageView ivFloorSpaceArrow;
	private ImageView ivFilterArrow;
	private LocalDataListWindow windowType;
	private LocalDataListWindow windowFloorSpace;
	private ArealPopupWindow windowArea;

	/**
	 * Index into modelList of the last tapped row, saved so the collect-success broadcast can
	 * update that row.
	 */
	private int clickPostion;

	private static final int MENU_CREATE = 1;

	private ArrayList<BasicData> statusList;

	/**
	 * Defaults to the private endpoint; parserIntent switches it to the public one for public
	 * lists.
	 */
	private String URL = UrlConfig.Customer.LIST_PRV_URL;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		toast = new ToastUtils(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered on the host activity here and unregistered in onDestroy, so filter, search
		// and collect broadcasts arrive for the fragment's whole lifetime, even while its view is
		// gone.
		receiver = new CustomerListReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ArgsConfig.Customer.Action.ACTION_CUSTOMER_FILTER);
		filter.addAction(ArgsConfig.Customer.Action.ACTION_CUSTOMER_SEARCH);
		filter.addAction(ArgsConfig.Customer.Action.ACTION_CUSTOMER_COLLECT_SUCCESS);
		// From Android 13 the register call needs an export flag; RECEIVER_NOT_EXPORTED keeps
		// these actions from being delivered by other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
		setHasOptionsMenu(true);
	}

	/**
	 * 私客列表: 菜单"新增"进入新增客户, 成功后(RESULT_OK, 请求码1)刷新列表
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (!CustomerListModel.isPub(status)) {
			MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, MENU_CREATE, Menu.NONE, "新增"),
					MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Request code 1 is shared with the detail screen; onActivityResult refreshes the list
		// when either returns RESULT_OK.
		if (item.getItemId() == MENU_CREATE) {
			Intent intent = new Intent(getActivity(), CustomerCreateActivity.class);
			intent.putExtra("key_method_type", CustomerCreateActivity.METHOD_CREATE);
			startActivityForResult(intent, 1);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must run before initView, because initView picks the row layout by status and hands
		// modelList, created in parserIntent, to the adapter.
		parserIntent();
		View view = inflater.inflate(R.layout.fragment_customer_list, null);
		initView(view);
		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		tvType = (TextView) view.findViewById(R.id.tvType);
		tvArea = (TextView) view.findViewById(R.id.tvArea);
		tvFloorSpace = (TextView) view.findViewById(R.id.tvFloorSpace);
		tvFilter = (TextView) view.findViewById(R.id.tvFilter);
		ivTypeArrow = (ImageView) view.findViewById(R.id.ivTypeArrow);
		ivAreaArrow = (ImageView) view.findViewById(R.id.ivAreaArrow);
		ivFloorSpaceArrow = (ImageView) view.findViewById(R.id.ivFloorSpaceArrow);
		ivFilterArrow = (ImageView) view.findViewById(R.id.ivFilterArrow);
		rlType = (RelativeLayout) view.findViewById(R.id.rlType);
		rlArea = (RelativeLayout) view.findViewById(R.id.rlArea);
		rlFloorSpace = (RelativeLayout) view.findViewById(R.id.rlFloorSpace);
		rlFilter = (RelativeLayout) view.findViewById(R.id.rlFilter);
		lvCustomer = (P2RListView) view.findViewById(R.id.lvCustomer);
		tvCustomerCount = (TextView) view.findViewById(R.id.tvCustomerCount);

		rlType.setOnClickListener(new onClick());
		rlArea.setOnClickListener(new onClick());
		rlFloorSpace.setOnClickListener(new onClick());
		rlFilter.setOnClickListener(new onClick());
		// Public and private rows use different layouts but the same binder. setItemData branches
		// on status again to fill the fields that only one layout has.
		if (CustomerListModel.isPub(status)) {
			adapter = new QuickAdapter<CustomerListModel>(getActivity(),
					R.layout.listitem_customerinfo_pub, modelList) {
						@Override
						protected void convert(BaseAdapterHelper helper,
								CustomerListModel item) {
							setItemData(helper, item);
						}

					};
		} else {
			adapter = new QuickAdapter<CustomerListModel>(getActivity(),
					R.layout.listitem_customerinfo_prv, modelList) {
						@Override
						protected void convert(BaseAdapterHelper helper,
								CustomerListModel item) {
							setItemData(helper, item);
						}

					};
		}
		lvCustomer.setOnItemClickListener(new onItemClick());
		lvCustomer.setAdapter(adapter);
		lvCustomer.setOnRefreshListener(this);
		lvCustomer.setOnLoadListener(this);
		// Both steps build oldParams before the first request, and FirstLoad makes getListData
		// hide the list until a successful response shows it.
		initParams();
		mLoadMode = LoadMode.FirstLoad;
		getListData(oldParams);
	}

	private void initParams() {
		tvArea.setText(getResources().getString(R.string.customer_area));
		tvFloorSpace.setText(getResources().getString(R.string.customer_floorsapce));
		tvType.setText(getResources().getString(R.string.customer_buy));
		oldParams = new ReqParams();
		// The starting type filter comes from the header text: text containing 购 sends "0", text
		// containing 租 sends "1", and anything else sends an empty type with no tag.
		if(tvType.getText().toString().contains("购")){
			oldParams.put("type", "0");
			tvType.setTag("0");
		}else if (tvType.getText().toString().contains("租")){
			oldParams.put("type", "1");
			tvType.setTag("1");
		}else{
			oldParams.put("type", "");
		}
		// 客户区域
		SparseArray<String> array  = new DistrictDB(getActivity()).queryDistrictInfo();
		// Joins every district key with commas, for example keys 3 and 7 give "3,7". Only public
		// lists send it as areaIds; clickArea reuses it when the area filter is reset.
		ids = "";
		for(int i=0;i<array.size();i++){
			if(i==array.size()-1){
				ids+=array.keyAt(i);
			}else{
				ids+=array.keyAt(i)+",";
			}
		}
		if(CustomerListModel.isPub(status)){
			oldParams.put("areaIds", ids);
		}
	}

	/**
	 * getArguments() must be non-null here, since containsKey is called on it directly.
	 */
	private void parserIntent() {
		modelList = new ArrayList<CustomerListModel>();
		if (getArguments().containsKey("key_customert_type")) {
			status = getArguments().getInt("key_customert_type");
			if (CustomerListModel.isPub(status)) {
				URL = UrlConfig.Customer.LIST_PUB_URL;
			} else {
				URL = UrlConfig.Customer.LIST_PRV_URL;
			}
		}
	}

	/**
	 * Binds one row. Each numeric range arrives as a string, is parsed as a double and truncated,
	 * and an empty value counts as 0.
	 */
	private void setItemData(BaseAdapterHelper helper, CustomerListModel item) {
		int position = helper.getPosition();
		int size = modelList.size();
		String type = null;
		String priceUnit = getResources().getString(R.string.price_unit_buy);
		// 求购求租图标
		type=item.type;
		// The type also picks the price unit. When type is empty or not "0"/"1", the buy unit set
		// above stays and the icon is left unchanged.
		if(!TextUtils.isEmpty(type)){
			ImageView ivTypeTemp = (ImageView) helper
					.getView(R.id.ivCustomerType);
			if (type.equals("0")) {
				ivTypeTemp.setImageResource(R.drawable.customer_buy);
				priceUnit = getResources().getString(R.string.price_unit_buy);
			} else if (type.equals("1")) {
				priceUnit = getResources().getString(R.string.price_unit_rent);
				ivTypeTemp.setImageResource(R.drawable.customer_rent);
			}
		}
		helper.setText(R.id.tvCustomerName, TextUtils.isEmpty(item.name) ? "暂无"
				: item.name);
		// 性别图标
		String sex = item.sex;
		ImageView ivSexTemp = (ImageView) helper.getView(R.id.ivCustomerSex);
		if(!TextUtils.isEmpty(sex)){
			if (sex.equals("m")) {
				ivSexTemp.setImageResource(R.drawable.customer_male);
			} else if (sex.equals("f")) {
				ivSexTemp.setImageResource(R.drawable.customer_female);
			}
		}
		// Status tag colours: "有效" and "已验真" each get their own shape and colour, and any other
		// non-empty status is grey. An empty status keeps the row's current styling.
		if(!TextUtils.isEmpty(item.statusName)){
			if(item.statusName.equals("有效")){
				helper.setBackgroundRes(R.id.tvCustomerEffective, R.drawable.customer_prv_list_state_shape);
				helper.setTextColor(R.id.tvCustomerEffective, getResources().getColor(R.color.button_text_color));
			}else if (item.statusName.equals("已验真")) {
				helper.setBackgroundRes(R.id.tvCustomerEffective, R.drawable.customer_pub_list_state_shape);
				helper.setTextColor(R.id.tvCustomerEffective, getResources().getColor(R.color.customer_tag_green));
			}else{
				helper.setBackgroundRes(R.id.tvCustomerEffective, R.drawable.customer_grey_list_state_shape);
				helper.setTextColor(R.id.tvCustomerEffective, getResources().getColor(R.color.text_color_list_row));
			}
		}
		// 有效状态
		helper.setText(R.id.tvCustomerEffective,
				TextUtils.isEmpty(item.statusName) ? "暂无" : item.statusName);

		// 楼盘面积
		int areaStart = Double.valueOf(TextUtils.isEmpty(item.areaStart) ? "0"
				: item.areaStart).intValue();
		int areaEnd = Double.valueOf(TextUtils.isEmpty(item.areaEnd) ? "0"
				: item.areaEnd).intValue();
		String areaTmp = "";
		// A zero bound means open-ended. For example, "80.5" and "" give 80 and 0, so the cell
		// reads "80㎡以上". Both empty gives "0㎡".
		if (areaStart == areaEnd) {
			areaTmp = String.valueOf(areaStart) + "㎡";
		} else {
			if (areaStart == 0) {
				areaTmp = String.valueOf(areaEnd) + "㎡以下";
			} else if (areaEnd == 0) {
				areaTmp = String.valueOf(areaStart) + "㎡以上";
			} else {
				areaTmp = String.valueOf(areaStart) + "-"
						+ String.valueOf(areaEnd) + "㎡";
			}
		}
		helper.setText(R.id.tvCustomerFloorSpace, areaTmp);
		// 户型
		int houseNumStart = Double.valueOf(
				TextUtils.isEmpty(item.houseNumStart) ? "0" : item.houseNumStart)
				.intValue();
		int houseNumEnd = Double.valueOf(
				TextUtils.isEmpty(item.houseNumEnd) ? "0" : item.houseNumEnd)
				.intValue();

		String houseNumTmp = "";
		if (houseNumStart == houseNumEnd) {
			houseNumTmp = String.valueOf(houseNumStart) + "室";
		} else {
			if (houseNumStart == 0) {
				houseNumTmp = String.valueOf(houseNumEnd) + "室以下";
			} else if (houseNumEnd == 0) {
				houseNumTmp = String.valueOf(houseNumStart) + "室以上";
			} else {
				houseNumTmp = String.valueOf(houseNumStart) + "-"
						+ String.valueOf(houseNumEnd) + "室";
			}
		}
		helper.setText(R.id.tvCustomerDoorModel, houseNumTmp);
		// 价格
		int priceStart = Double.valueOf(
				TextUtils.isEmpty(item.priceStart) ? "0" : item.priceStart)
				.intValue();
		int priceEnd = Double.valueOf(
				TextUtils.isEmpty(item.priceEnd) ? "0" : item.priceEnd)
				.intValue();
		String priceTmp = "";
		// Same open-range rule, but the suffix goes on the unit. priceStart 0 and priceEnd 200
		// show "200" with the unit plus "以下".
		if (priceStart == priceEnd) {
			priceTmp = String.valueOf(priceStart);
		} else {
			if (priceStart == 0) {
				priceTmp = String.valueOf(priceEnd);
				priceUnit = priceUnit + "以下";

			} else if (priceEnd == 0) {
				priceTmp = String.valueOf(priceStart);
				priceUnit = priceUnit + "以上";
			} else {
				priceTmp = String.valueOf(priceStart) + "-"
						+ String.valueOf(priceEnd);
			}
		}
		helper.setText(R.id.tvPrice, priceTmp);
		helper.setText(R.id.tvPriceUnit, priceUnit);
		// 区域

		if (item.areaList != null && item.areaList.size() > 0) {
			String areaNames = "";
			for (int i = 0; i < item.areaList.size(); i++) {
				if (i == item.areaList.size() - 1) {
					areaNames = areaNames
							+ item.areaList.get(i).areaName;
				} else {
					areaNames = areaNames
							+ item.areaList.get(i).areaName + "  ";
				}
			}
			helper.setText(R.id.tvCustomerDistrict, areaNames);
		} else {
			helper.setText(R.id.tvCustomerDistrict, "暂无");
		}
		// 私盘跟公盘底部属性不一样
		if (CustomerListModel.isPub(status)) {
			helper.setText(R.id.tvScore,
					TextUtils.isEmpty(item.point) ? "0" : item.point);
			helper.setText(R.id.tvNumbers,
					TextUtils.isEmpty(item.beAddedFriendCount) ? "0" : item.beAddedFriendCount);
			// The mark follows isPrivated through CustomerListModel.isPub; the collect-success
			// broadcast sets isPrivated to 1 and redraws, which updates this icon.
			helper.setVisible(R.id.ivCustomerMark,
					!CustomerListModel.isPub(item.isPrivated));
			helper.setVisible(R.id.ivCustomerNewMark, item.isNew);
		} else {
			helper.setText(R.id.tvCustomerFollowupNums,
					TextUtils.isEmpty(item.lookCount) ? "0" : item.lookCount);
		}
	}

	/**
	 * Appends "㎡" to each stored value, changing the queried objects themselves. Returns null when
	 * the database returns null.
	 */
	private ArrayList<BasicData> getFloorSpaceList() {
		ArrayList<BasicData> list = BasicResourceDB.queryDataByKey(
				getActivity(),
				"houseAcreage");
		ArrayList<BasicData> listTmp = null;
		if (list == null) {
			return listTmp;
		}
		listTmp = new ArrayList<BasicData>();
		for (BasicData data : list) {
			data.setValue(data.getValue() + "㎡");
			listTmp.add(data);
		}
		return listTmp;
	}

	private void clickFloorSpaceSort() {
		ArrayList<BasicData> list = getFloorSpaceList();
		if (list == null) {
			toast.show("基础数据加载中，请稍后再试");
		}
		// The window is built once and reused, so its list and listeners are fixed by the first
		// tap.
		if (windowFloorSpace == null) {
			windowFloorSpace = new LocalDataListWindow(getActivity(),
					list, ivFloorSpaceArrow);
			windowFloorSpace.initInputPanel("自定义面积：", "开始面积", "结束面积");
			// 自定义面积搜索
			windowFloorSpace
					.setListener(new SelfDefineSearchListener() {

						@Override
						public void search(String startValue, String endValue) {
							// params is the same object as oldParams, so the custom range stays in
							// effect for later requests.
							ReqParams params = oldParams;

							params.put("minFloorArea", startValue);
							params.put("maxFloorArea", endValue);
							mLoadMode = LoadMode.FilterRefreshLoad;
							getListData(params);
							tvFloorSpace.setText(startValue + "~" + endValue);
							windowFloorSpace.dismiss();
						}
					});
			windowFloorSpace.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Position 0 clears both bounds and restores the header text. Other rows strip
					// "㎡" and split on "~": "50~90㎡" gives 50 and 90.
					if (position == 0) {
						oldParams.put("minFloorArea", "");
						oldParams.put("maxFloorArea", "");
						tvFloorSpace.setText(getResources().getString(
								R.string.customer_floorsapce));
					} else {
						BasicData data = (BasicData) view.getTag();
						String[] values = data.getValue().replace("㎡", "")
								.split("~");
						String startValue = values[0];
						String endValue = values[1];
						oldParams.put("minFloorArea", startValue);
						oldParams.put("maxFloorArea", endValue);
						tvFloorSpace.setText(data.getValue());
					}
					mLoadMode = LoadMode.FilterRefreshLoad;
					getListData(oldParams);
					windowFloorSpace.dismiss();
				}
			});
		}
		windowFloorSpace.showAsDrop(rlFloorSpace);
	}

	/**
	 * 
	 * 类型排序方式
	 */
	private void clickTypeSort() {
		// 排序选项直接写死
		ArrayList<BasicData> list = new ArrayList<BasicData>();
		BasicData model = new BasicData();
		model.setId("1");
		model.setValue("求购");
		list.add(model);

		BasicData model1 = new BasicData();
		model1.setId("0");
		model1.setValue("求租");
		list.add(model1);

		if (windowType == null) {
			windowType = new LocalDataListWindow(getActivity(),
					list, ivTypeArrow);
			windowType.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// Position 0 sends an empty type and shows the default text. Other rows use
					// the row id minus one as both the type value and the tag that the filter
					// button forwards.
					if (position == (0)) {
						tvType.setText(getResources().getString(
								R.string.customer_buy));
						oldParams.put("type","");
						mLoadMode = LoadMode.FilterRefreshLoad;
					} else {
						BasicData data = (BasicData) view.getTag();
						tvType.setText(data.getValue());
						tvType.setTag(String.valueOf(id - 1));
						oldParams.put("type", String.valueOf(id - 1));
						mLoadMode = LoadMode.FilterRefreshLoad;
					}
					getListData(oldParams);
					windowType.notifySelected(position);
					windowType.dismiss();
				}
			});
		}
		windowType.showAsDrop(rlType);
	}
	
	/**
	 * 
	 * 区域
	 */
	private void clickArea() {
		// Unlike the other windows, the area window is rebuilt on each tap.
		windowArea = new ArealPopupWindow(getActivity(), ivAreaArrow);
		windowArea.setListener(new ArealPopupWindow.OnItemClick() {

			@Override
			public void itemClick(View view, int position) {
				// Position 0 clears the single areaId. A public list goes back to all district
				// ids, and a private list drops areaIds. Any other row sets areaId and removes
				// areaIds, so only one area key is sent.
				if(position==0){
					if(CustomerListModel.isPub(status)){
						oldParams.put("areaIds", ids);
					}else{
						oldParams.remove("areaIds");
					}
					oldParams.remove("areaId");
					tvArea.setText(getResources().getString(
							R.string.customer_area));
				}else{
					AreaModel model = (AreaModel) view.getTag();
					tvArea.setText(model.getAreaName());
					oldParams.put("areaId", model.getId());
					oldParams.remove("areaIds");
				}
				mLoadMode = LoadMode.FilterRefreshLoad;
				getListData(oldParams);
			}
		});
		windowArea.showAsDrop(rlArea);
	}
	
	private void getListData(ReqParams reqParams) {
		// Builds a new map each time, copies reqParams into it and then makes it the new
		// oldParams. The ts, memberId, page and pageSize added afterwards are therefore in
		// oldParams as well.
		ReqParams params = new ReqParams();
		if (mLoadMode == LoadMode.PullRefreshLoad
				|| mLoadMode == LoadMode.FilterRefreshLoad
				|| mLoadMode == LoadMode.FirstLoad) {
			pageIndex = 1;
			lvCustomer.setCanLoadMore(true);
		}
		if (mLoadMode == LoadMode.FirstLoad) {
			lvCustomer.setVisibility(View.GONE);
		}
		// Private lists add the member id before the copied fields; memberId is then set again
		// below for both list kinds.
		if (!CustomerListModel.isPub(status)) {
			params.put("memberId", AccountPreferences.getCustomerId(getActivity()));
		}
		if (reqParams != null) {
			params.addAll(reqParams);
		}
		oldParams = params;
		
		// 增量下发参数
		params.put("ts", TimeStampPreferences.getCustomerTS(getActivity()));
		params.put("memberId", AccountPreferences.getCustomerId(getActivity()));
		params.put("page", pageIndex);
		// Page size 8 must match the divisor in onRequestSuccess, or the last-page check goes
		// wrong.
		params.put("pageSize", 8);
		GsonRequest<CustomerListModel> gsonRequest = new GsonRequest<CustomerListModel>(
				URL, params, CustomerListModel.class, this, this);
		gsonRequest.getDebugUrl();
		addRequest(gsonRequest);
	}

	@Override
	public void onLoadMore(int loadIndex) {
		// The list view supplies the number of loaded pages; for example, loadIndex 1 requests
		// page 2.
		pageIndex = loadIndex + 1;
		mLoadMode = LoadMode.LoadMoreLoad;
		getListData(oldParams);
	}

	@Override
	public void onRefresh() {
		mLoadMode = LoadMode.PullRefreshLoad;
		// Drops every filter and search field, including name and phone. initParams then rebuilds
		// oldParams and resets the header texts.
		oldParams = new ReqParams();
		initParams();
		getListData(oldParams);
	}

	@Override
	public void onRequestSuccess(CustomerListModel result) {
		super.onRequestSuccess(result);
		if (result.isDone()) {
			lvCustomer.setVisibility(View.VISIBLE);
			// 保存时间戳
			TimeStampPreferences.saveCustomerTS(getActivity(), String.valueOf(DateUtils.getCurrentTimeMillis()));
			String temp = "";
			// temp is empty, so the count reads "共N位客户".
			tvCustomerCount.setText(temp+"共"+result.datas.total+"位客户");
			
			// 设置是否全部加载完毕
			double total = Double.valueOf(result.datas.total);
			double size = Double.valueOf(8.0);
			// For example, total 17 with 8 per page gives ceil(2.125) = 3. Page 3 or later stops
			// further load-more.
			int totalPage = (int) Math.ceil(total / size);
			if (pageIndex >= totalPage) {
				lvCustomer.onLoadAllComplete();
			}
			if (result.getListData() != null) {
				// Pull and filter refreshes replace the rows. First loads and load-more append,
				// but skip the append when containsAll finds every received item already in
				// modelList.
				if (mLoadMode == LoadMode.PullRefreshLoad
						|| mLoadMode == LoadMode.FilterRefreshLoad) {
					modelList.clear();
					modelList.addAll(result.getListData());
					adapter.replaceAll(result.getListData());
				} else {
					if (!modelList.containsAll(result.getListData())) {
						modelList.addAll(result.getListData());
						adapter.addAll(result.getListData());
					}
				}
			} else {
				// A null list clears the rows whatever the load mode.
				modelList.clear();
				adapter.clear();
				SimpleLogger.log_e(TAG, "List为空");
			}
			// The empty placeholder is only switched on here; it is never hidden on this path.
			if (adapter.isEmpty()) {
				mPlaceViewHolder.setEmptyViewVisibility(true);
			}
			adapter.notifyDataSetChanged();
			notifyListViewState();
		} else {
			// A response that is not done hides the list and shows its msg as the error tip.
			lvCustomer.setVisibility(View.GONE);
			mPlaceViewHolder.setErrorTips(result.msg);
		}
	}

	@Override
	public void onRequestFailure(VolleyError error) {
		super.onRequestFailure(error);
		lvCustomer.setVisibility(View.GONE);
	}

	/**
	 * Stops the spinner that matches the load mode. First and filter loads have no spinner to
	 * stop, so they are only logged.
	 */
	private void notifyListViewState() {
		if (mLoadMode == LoadMode.PullRefreshLoad) {
			lvCustomer.onRefreshComplete();
		} else if (mLoadMode == LoadMode.LoadMoreLoad) {
			lvCustomer.onLoadMoreComplete();
		} else {
			SimpleLogger.log_i(TAG, mLoadMode.name());
		}
	}

	private class CustomerListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 筛选
			if (intent.getAction().equals(
					ArgsConfig.Customer.Action.ACTION_CUSTOMER_FILTER)) {
				if (intent.hasExtra("key_customer_filter")) {
					CustomerFilterHistoryModel model = (CustomerFilterHistoryModel) intent
							.getSerializableExtra("key_customer_filter");
					// The filter is shared by both list kinds; it applies only when the
					// broadcast's list kind matches this fragment's status.
					int statusTmp = intent.getIntExtra("key_customert_type", 0);
					if(status==statusTmp){
						// 保留列表当前的类型(求购/求租/不限)
						Object typeParam = oldParams.getValue("type");
						CharSequence typeText = tvType.getText();
						Object typeTag = tvType.getTag();
						initParams();
						oldParams.put("type", typeParam);
						tvType.setText(typeText);
						tvType.setTag(typeTag);
						// Empty filter fields are skipped, so those keys keep the reset values
						// from initParams.
						if (!TextUtils.isEmpty(model.getDistrictId())) {
							oldParams.put("areaIds", model.getDistrictId());
						}
						if (!TextUtils.isEmpty(model.getFloorSpaceMin())) {
							oldParams.put("minFloorArea", model.getFloorSpaceMin());
						}
						if (!TextUtils.isEmpty(model.getFloorSpaceMax())) {
							oldParams.put("maxFloorArea", model.getFloorSpaceMax());
						}
						if (!TextUtils.isEmpty(model.getDoorModelMin())) {
							oldParams.put("minHouseNum", model.getDoorModelMin());
						}
						if (!TextUtils.isEmpty(model.getDoorModelMax())) {
							oldParams.put("maxHouseNum", model.getDoorModelMax());
						}
						if (!TextUtils.isEmpty(model.getPriceMin())) {
							oldParams.put("minPrice", model.getPriceMin());
						}
						if (!TextUtils.isEmpty(model.getPriceMax())) {
							oldParams.put("maxPrice", model.getPriceMax());
						}
						if (!TextUtils.isEmpty(model.getGmtPublish())) {
							oldParams.put("gmtPublish", model.getGmtPublish());
						}
						mLoadMode = LoadMode.FilterRefreshLoad;
						getListData(oldParams);
					}
				}
			}else if(intent.getAction().equals(
					ArgsConfig.Customer.Action.ACTION_CUSTOMER_SEARCH)) {
					// Search adds name and phone to the current fields rather than replacing them;
					// empty values leave earlier ones in place.
					CustomerDetailModel detailModel = (CustomerDetailModel) intent.getSerializableExtra("key_customer_info");
					if(!TextUtils.isEmpty(detailModel.name)){
						oldParams.put("name", detailModel.name);
					}
					if(!TextUtils.isEmpty(detailModel.phone)){
						oldParams.put("phone", detailModel.phone);
					}
					mLoadMode = LoadMode.FilterRefreshLoad;
					getListData(oldParams);
			}else if(intent.getAction().equals(
					ArgsConfig.Customer.Action.ACTION_CUSTOMER_COLLECT_SUCCESS)) {
				if(CustomerListModel.isPub(status)){
					// Adds one to the tapped row's friend count, treating empty as 0, so ""
					// becomes "1". It relies on clickPostion from the last row tap.
					String count = String.valueOf(Integer.valueOf(TextUtils.isEmpty(modelList.get(clickPostion).beAddedFriendCount) ? "0" : modelList.get(clickPostion).beAddedFriendCount)+1);
					modelList.get(clickPostion).beAddedFriendCount = count;
					modelList.get(clickPostion).isPrivated = 1;
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate on the same activity.
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK==resultCode){
			// Request code 1 covers both the create screen and the detail screen.
			if(1==requestCode){
				onRefresh();
			}
		}
	}

	private class onClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rlType:
				clickTypeSort();
				break;
			case R.id.rlArea:
				clickArea();
				break;
			case R.id.rlFloorSpace:
				clickFloorSpaceSort();
				break;
			case R.id.rlFilter:
				String type = "";
				// The header's tag is forwarded only when the type text names buy or rent;
				// otherwise an empty type is sent.
				if(tvType.getText().toString().contains("租")|| tvType.getText().toString().contains("购")){
					type=tvType.getTag().toString();
				}
				Bundle bundle = new Bundle();
				bundle.putString("key_rent_buy", type);
				bundle.putInt("key_customert_type", status);
				Intent intent = new Intent(getActivity(), CustomerFilterActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			}
		}
	}

	private class onItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// List positions are offset by one against modelList, so position 1 maps to index 0.
			clickPostion = position - 1;
			Intent intent = new Intent(getActivity(),
					CustomerDetailActivity.class);
			intent.putExtra(
					"key_customert_type", status);
			intent.putExtra("key_customer_id",
					modelList.get(position - 1).customerId);
			startActivityForResult(intent,
					1);
		}
	}

	/**
	 * Comma-joined district keys built by initParams and reused by the area reset.
	 */
	private String ids = "";

	/**
	 * True only when the fragment is attached, not hidden, and its root view exists and is
	 * VISIBLE.
	 */
	public boolean isVisible(Context context) {
		return isAdded() && !isHidden() && getView() != null
				&& getView().getVisibility() == View.VISIBLE;
	}
}
