/*
 * Shows a paged, pull-to-refresh list of houses, either the user's own listings or the shared
 * public pool depending on the bundle_house_type argument, which picks the request URL. Every load
 * goes through loadData, which merges fixed account and paging values with oldParams, the shared
 * filter set. The area, price and order pop-ups and the local broadcasts each edit oldParams and
 * reload from page one, while pull refresh and load-more resend it unchanged. onRequestSuccess
 * appends or replaces rows according to mLoadMode, which each caller must set before calling
 * loadData.
 */
package net.welterex.app.extranet.cmls.ui.fragment.house;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talretia.lib.app.PlaceViewHolder.LoadMode;
import cn.talretia.lib.debug.SimpleLogger;
import cn.talretia.lib.widget.P2RListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.adapter.house.HouseListAdapter;
import net.welterex.app.extranet.cmls.db.customer.DistrictDB;
import net.welterex.app.extranet.cmls.db.resource.BasicResourceDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.manager.preference.TimeStampPreferences;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.model.area.AreaModel;
import net.welterex.app.extranet.cmls.model.house.HouseListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseDetailActivity;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseFiltrateActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.ui.widget.popupWindow.ArealPopupWindow;
import net.welterex.app.extranet.cmls.ui.widget.popupWindow.LocalDataListWindow;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.DateUtils;
import net.welterex.app.extranet.cmls.utils.SerializableMap;
import net.welterex.app.extranet.cmls.utils.ToastUtils;
import net.welterex.app.extranet.cmls.utils.ValuesUtils;

/**
 * 房源列表fragment
 */
public class HouseListFragment extends CmlsRequestFragment<HouseListModel> implements View.OnClickListener, P2RListView.OnRefreshListener,
		P2RListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	/**
	 * Extra keys passed to HouseDetailActivity from onItemClick; ACTION_DEL_HOUSE is a broadcast
	 * action that makes this list reload page one.
	 */
	public static final String BUNDEL_PUB_ISSET_PRV = "is_set";
	public static final String BUNDLE_HOUSE_ID = "house_id";
	public static final String BUNDLE_PUB_HOUSE_ID = "pub_house_id";
	public static final String ACTION_DEL_HOUSE = "del_house";

	/** 排序的view */
	private RelativeLayout areaSortRel, priceSortRel, orderSortRel, filtrateSortRel;
	private TextView areaSortTxt, priceSortTxt, orderSortTxt, filtrateSortTxt;
	private ImageView areaArrowImg, priceArrowImg, orderArrowImg, filtrateArrowImg;
	private ArealPopupWindow areaWindow;
	private LocalDataListWindow areaLocalWindow, priceWindow, orderWindow;
	/** 房源总数 */
	private TextView totalTxt;
	/**
	 * Mirrors the adapter's rows; loadData clears both together and onRequestSuccess fills both
	 * together.
	 */
	private List<HouseListModel> houseList;
	private HouseListAdapter adapter;
	private P2RListView lvHouse;
	/** 分页请求参数 */
	private final int pageSize = 8, type = 0;
	/**
	 * One-based page number; only onLoadMore moves it past 1, and every reset returns it to 1.
	 */
	private int pageIndex = 1;
	/** 筛选后的参数，也可能没有筛选 */
	private ReqParams oldParams = new ReqParams();
	/** 根据tag来请求不同的数据 */
	private int houseType;
	private String reqUrl;
	/** 广播监听 */
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager mLocalBroadcastManager;
	/** 选择房源之后，点击的当前model */
	private HouseListModel clickModel;
	private DistrictDB db;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initBundle must run before initData because it sets reqUrl and houseType. initView must
		// also run first, since loadData uses lvHouse, houseList and adapter.
		View view = inflater.inflate(R.layout.fragment_house_list, container, false);
		/** type: 0 自有房源，1 公盘房源 */
		initBundle();
		initView(view);
		initEvent();
		initData();
		registerReceiver();
		return view;
	}

	private void initData() { // 如果是公盘房源，默认区域为派驻城市
		// FirstLoad makes loadData reset paging to page one. db is kept for the area pop-up, whose
		// first entry restores these default district ids.
		mLoadMode = LoadMode.FirstLoad;
		db = new DistrictDB(getActivity());
		if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) {
			if (db.getIds() != null) {
				oldParams.put("districtIds", db.getIds());
				loadData(oldParams);
			} else {
				loadData(null);
			}
		} else {
			loadData(null);
		}
	}

	/**
	 * 注册广播监听
	 */
	private void registerReceiver() {
		// Receivers go through LocalBroadcastManager, so only broadcasts sent inside this app
		// process arrive. The receiver is removed in onDestroyView, so each view has one.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DEL_HOUSE);
		filter.addAction("house_set_takes");
		filter.addAction("house_search");
		filter.addAction("house_set_prv");
		filter.addAction("house_filtrate");
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					// Reloads page one with oldParams, the filters the next pull refresh or
					// load-more sends too.
					if (action.equals(ACTION_DEL_HOUSE)) {
						mLoadMode = LoadMode.FirstLoad;
						loadData(oldParams);
					} else if (action.equals("house_set_takes")) {
						// Only districtIds changes here; any price, order or keyword values
						// already in oldParams are still sent.
						if (intent.hasExtra("house_distirctids")) {
							mLoadMode = LoadMode.FirstLoad;
							oldParams.put("districtIds", intent.getStringExtra("house_distirctids"));
							loadData(oldParams);
							restoreWhereValue();
						}
					} else if (action.equals("house_search")) {
						if (intent.hasExtra("bundle_search_address")) {
							mLoadMode = LoadMode.FirstLoad;
							// The keyword replaces the filters in oldParams, so paging and pull
							// refresh after a search keep it.
							ReqParams reqParams = oldParams;
							reqParams.clear();
							reqParams.put("keywords", intent.getStringExtra("bundle_search_address"));
							loadData(reqParams);
							restoreWhereValue();
						}
					} else if (action.equals("house_set_prv")) {
						// clickModel is the item last opened in onItemClick; a list none of whose
						// rows was opened has nothing to mark. Only that item's flag changes, with
						// no reload.
						if (clickModel != null) {
							clickModel.setIsSet("y");
							adapter.notifyDataSetChanged();
						}
					} else if (action.equals("house_filtrate")) {
						if (intent.hasExtra("search_data")) {
							SerializableMap serMap = (SerializableMap) intent.getSerializableExtra("search_data");
							Map<String, Object> map = serMap.getMap();
							Iterator<String> it = map.keySet().iterator();
							// Clearing first drops keys the new filter map lacks, such as an
							// earlier search keyword, so the map fully replaces the filters.
							oldParams.clear();
							while (it.hasNext()) {
								String key = it.next();
								Object value = map.get(key);
								oldParams.put(key, value);
							}
							mLoadMode = LoadMode.FirstLoad;
							loadData(oldParams);
							restoreWhereValue();
						}
					}
				}
			}
		};
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);
	}

	/**
	 * 读取bundle 集合
	 */

	private void initBundle() {
		// With no arguments or no type key, only a toast is shown: houseType keeps 0 and reqUrl
		// stays null. A type matching neither constant also leaves reqUrl null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("bundle_house_type")) {
				houseType = bundle.getInt("bundle_house_type");
				if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) { // 自有房源
					reqUrl = UrlConfig.HOUSE_PRIVATE_LIST;
				} else if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) { // 公盘
					reqUrl = UrlConfig.HOUSE_PUBLIC_LIST;
				}
			} else {
				ToastUtils.showToast("未包含该参数");
			}
		} else {
			ToastUtils.showToast("未获取到参数");
		}
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView(View view) {
		super.initView(view);
		areaSortTxt = (TextView) view.findViewById(R.id.area_sort_txt);
		priceSortTxt = (TextView) view.findViewById(R.id.price_sort_txt);
		orderSortTxt = (TextView) view.findViewById(R.id.order_sort_txt);
		filtrateSortTxt = (TextView) view.findViewById(R.id.filtrate_sort_txt);
		areaSortRel = (RelativeLayout) view.findViewById(R.id.area_sort_rel);
		priceSortRel = (RelativeLayout) view.findViewById(R.id.price_sort_rel);
		orderSortRel = (RelativeLayout) view.findViewById(R.id.order_sort_rel);
		filtrateSortRel = (RelativeLayout) view.findViewById(R.id.filtrate_sort_rel);
		areaArrowImg = (ImageView) view.findViewById(R.id.area_arrow_img);
		priceArrowImg = (ImageView) view.findViewById(R.id.price_arrow_img);
		orderArrowImg = (ImageView) view.findViewById(R.id.order_arrow_img);
		filtrateArrowImg = (ImageView) view.findViewById(R.id.filtrate_arrow_img);
		totalTxt = (TextView) view.findViewById(R.id.txt_house_list_total);
		houseList = new ArrayList<>();
		adapter = new HouseListAdapter(getActivity(), R.layout.list_item_house);
		lvHouse = (P2RListView) view.findViewById(R.id.house_list);
		lvHouse.setAdapter(adapter);
		lvHouse.setEmptyView(mPlaceViewHolder.emptyView);
	}

	/** 初始化事件 */
	private void initEvent() {
		lvHouse.setOnRefreshListener(this);
		lvHouse.setOnLoadListener(this);
		lvHouse.setOnItemClickListener(this);

		areaSortRel.setOnClickListener(this);
		priceSortRel.setOnClickListener(this);
		orderSortRel.setOnClickListener(this);
		filtrateSortRel.setOnClickListener(this);
	}

	/** 设置为第一次加载模式 */
	public void setFistLoad() {
		// Lets a caller make the next loadData start again from page one with empty rows.
		mLoadMode = LoadMode.FirstLoad;
	}

	/** 加载房源数据 */
	public void loadData(ReqParams params) {
		// First, pull-refresh and filter-refresh loads start from page one. LoadMoreLoad keeps the
		// pageIndex that onLoadMore set and appends.
		if (mLoadMode == LoadMode.FirstLoad || mLoadMode == LoadMode.PullRefreshLoad || mLoadMode == LoadMode.FilterRefreshLoad
				|| mLoadMode == LoadMode.FirstLoad) {
			pageIndex = 1;
			// The list stays hidden until a successful response makes it visible again in
			// onRequestSuccess.
			lvHouse.setVisibility(View.GONE);
			// Load-more is turned back on because the previous pages may have hit the end and
			// disabled it.
			lvHouse.setCanLoadMore(true);
			if (houseList.size() > 0) {
				houseList.clear();
				adapter.clear();
				adapter.notifyDataSetChanged();
			}
		}
		// Fixed values come first and the caller's filters are added after them. With params null,
		// only account, city, paging and timestamp values are sent.
		ReqParams rq = new ReqParams();
		rq.put("type", type);
		rq.put("memberId", AccountPreferences.getCustomerId(getActivity()));
		rq.put("page", pageIndex);
		rq.put("pageSize", pageSize);
		rq.put("cityId", AccountPreferences.getCityId(getActivity()));
		// The stored timestamp is sent as a long. onRequestSuccess replaces it with the current
		// time after each successful response.
		rq.put("ts", Long.valueOf(TimeStampPreferences.getHouseTS(getActivity())));
		if (params != null) {
			rq.addAll(params);
		}
		// This fragment is passed as both listeners, so a parsed HouseListModel comes back through
		// onRequestSuccess.
		GsonRequest<HouseListModel> req = new GsonRequest<HouseListModel>(reqUrl, rq, HouseListModel.class, this, this);
		addRequest(req);
		String debugUrl = req.getDebugUrl();
		SimpleLogger.log_d("111111111", debugUrl);
	}

	/** 加载成功 */
	@Override
	public void onRequestSuccess(HouseListModel house) {
		super.onRequestSuccess(house);
		// When the response is not done, nothing here changes, so a first load's list stays
		// hidden.
		if (house.isDone()) {
			TimeStampPreferences.saveHouseTS(getActivity(), String.valueOf(DateUtils.getCurrentTimeMillis()));
			lvHouse.setVisibility(View.VISIBLE);
			// When BasicUtils.isNextPage reports true for this page, page size and total, the list
			// is told everything has loaded and stops offering more.
			if (BasicUtils.isNextPage(pageIndex, pageSize, house.datas.total)) {
				lvHouse.onLoadAllComplete();
			}
			if (house.getListData() != null) {
				// A pull refresh replaces the rows. Other modes append; for first and filter
				// loads, loadData already emptied the rows, so the page simply fills them.
				if (mLoadMode == LoadMode.PullRefreshLoad) {
					houseList.clear();
					houseList.addAll(house.getListData());
					adapter.replaceAll(house.getListData());
				} else {
					houseList.addAll(house.getListData());
					adapter.addAll(house.getListData());
				}
			} else {
				ToastUtils.showToast("没有数据");
			}
			if (adapter.isEmpty()) {
				mPlaceViewHolder.setEmptyViewVisibility(true);
				// notifyListViewState ends a pending refresh or load-more indicator in both
				// branches; otherwise the spinner would stay.
				notifyListViewState();
			} else {
				adapter.notifyDataSetChanged();
				notifyListViewState();
			}
			// For example, a total of 25 shows "共25套房源".
			totalTxt.setText("共" + house.datas.total + "套房源");
		}
	}

	/** 选择房源详情 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped row's tag is read as its model and kept so a later house_set_prv broadcast
		// can mark this same item.
		clickModel = (HouseListModel) view.getTag();
		Intent intent = new Intent(getActivity(), HouseDetailActivity.class);
		intent.putExtra("bundle_house_type", houseType);
		intent.putExtra(BUNDLE_HOUSE_ID, clickModel.getId());
		// An own listing also passes its public house id. A public listing instead passes its
		// isSet flag, which the house_set_prv broadcast later changes to "y".
		if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) { // 自有房源
			intent.putExtra(BUNDLE_PUB_HOUSE_ID, clickModel.getHouseId());
		} else if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) { // 公盘房源
			intent.putExtra(BUNDEL_PUB_ISSET_PRV, clickModel.getIsSet());
		}
		startActivity(intent);
	}

	/** 上拉加载 */
	@Override
	public void onLoadMore(int loadIndex) {
		// The next page is one past the index the list reports. For example, loadIndex 1 requests
		// page 2 with the same filters.
		pageIndex = loadIndex + 1;
		mLoadMode = LoadMode.LoadMoreLoad;
		loadData(oldParams);
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		mLoadMode = LoadMode.PullRefreshLoad;
		loadData(oldParams);
	}

	/** 判断显示上拉加载或者下拉刷新 */
	private void notifyListViewState() {
		// First and filter loads have no indicator to close, so only these two modes act.
		if (mLoadMode == LoadMode.PullRefreshLoad) {
			lvHouse.onRefreshComplete();
		} else if (mLoadMode == LoadMode.LoadMoreLoad) {
			lvHouse.onLoadMoreComplete();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.area_sort_rel: // 区域排序
			clickArea();
			break;
		case R.id.price_sort_rel: // 价格排序
			clickPriceSort();
			break;
		case R.id.order_sort_rel: // 排序规则
			clickOrderSort();
			break;
		case R.id.filtrate_sort_rel: // 筛选
			// The filter screen is opened with house_type 1 and request code 3. This list applies
			// new filters when a house_filtrate broadcast arrives.
			Intent intent = new Intent(getActivity(), HouseFiltrateActivity.class);
			intent.putExtra("house_type", 1);
			startActivityForResult(intent, 3);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver is registered in onCreateView, which may not have run before the view
		// is destroyed.
		if (mLocalBroadcastManager != null)
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
	}

	/** 恢复到原始状态，意思就是为了区分原始筛选状态和已经筛选 */
	public void restoreWhereValue() {
		// Only the three labels are reset; oldParams is left as the caller set it.
		areaSortTxt.setText("区域");
		priceSortTxt.setText("价格");
		orderSortTxt.setText("排序");
	}

	/** -------------------业务逻辑 ----------------------- **/
	/** 区域选择处理 */
	private void clickArea() {
		// A new area pop-up is built on every tap, unlike the price and order windows, which are
		// built once and reused.
		areaWindow = new ArealPopupWindow(getActivity(), areaArrowImg);
		areaWindow.setListener(new ArealPopupWindow.OnItemClick() {

			@Override
			public void itemClick(View view, int position) {
				// Position 0 is the "all" entry; it puts back the default district ids from
				// DistrictDB instead of a single district.
				if (position != 0) {
					AreaModel model = (AreaModel) view.getTag();
					areaSortTxt.setText(model.getAreaName());
					oldParams.put("districtIds", model.getId());
				} else {
					areaSortTxt.setText("区域");
					oldParams.put("districtIds", db.getIds());
				}
				mLoadMode = LoadMode.FirstLoad;
				loadData(oldParams);
				areaWindow.dismiss();
			}
		});
		areaWindow.showAsDrop(areaSortRel);
	}

	/** 价格排序处理 */
	private void clickPriceSort() {
		// Each stored value must contain "~", or values[1] fails. For example, "100~200" keeps
		// "100~200" as its id and passes "100", "200" and "万" to ValuesUtils to build the shown
		// text.
		ArrayList<BasicData> listData = BasicResourceDB.queryDataByKey(getActivity(), "housePrice");
		if (listData != null) {
			int len = listData.size();
			ArrayList<BasicData> list = new ArrayList<BasicData>();
			for (int i = 0; i < len; i++) {
				BasicData oldData = listData.get(i);
				oldData.setId(oldData.getValue());
				String[] values = oldData.getValue().split("~");
				oldData.setValue(ValuesUtils.valuesAssembly(values[0], values[1], "万"));
				list.add(oldData);
			}
			// The window and its listeners are created only on the first tap that finds data;
			// later taps reuse it with the list it was built from.
			if (priceWindow == null) {
				priceWindow = new LocalDataListWindow(getActivity(), list, priceArrowImg);
				priceWindow.initInputPanel("自定义价格：", "开始价", "结束价");
				priceWindow.setListener(new LocalDataListWindow.SelfDefineSearchListener() {

					@Override
					public void search(String startValue, String endValue) {
						/** 自定义搜索 */
						oldParams.put("minPrice", startValue);
						oldParams.put("maxPrice", endValue);
						mLoadMode = LoadMode.FirstLoad;
						loadData(oldParams);
						priceWindow.dismiss();
					}
				});
				priceWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A row's id splits back into its bounds, e.g. "100~200" gives minPrice
						// "100" and maxPrice "200"; position 0 sends both as empty strings.
						if (position != 0) {
							BasicData data = (BasicData) view.getTag();
							String[] array = data.getId().split("~");
							priceSortTxt.setText(data.getValue());
							oldParams.put("minPrice", array[0]);
							oldParams.put("maxPrice", array[1]);
						} else if (position == 0) {
							oldParams.put("minPrice", "");
							oldParams.put("maxPrice", "");
							priceSortTxt.setText("价格");
						}
						mLoadMode = LoadMode.FirstLoad;
						loadData(oldParams);
						priceWindow.dismiss();
					}
				});
			}
			priceWindow.showAsDrop(priceSortRel);
		} else {
			ToastUtils.showToast("没有数据");
		}
	}

	/** 排序规则处理 */
	private void clickOrderSort() {
		// Each row's id is sent as orderBy and its value becomes the label; position 0 sends an
		// empty orderBy. notifySelected marks the chosen row before the window closes.
		ArrayList<BasicData> listData = BasicResourceDB.queryDataByKey(getActivity(), "houseOrderBy");
		if (listData != null) {
			if (orderWindow == null) {
				orderWindow = new LocalDataListWindow(getActivity(), listData, orderArrowImg);
				orderWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (position != 0) {
							BasicData data = (BasicData) view.getTag();
							orderSortTxt.setText(data.getValue());
							oldParams.put("orderBy", data.getId());
						} else if (position == 0) {
							orderSortTxt.setText("排序");
							oldParams.put("orderBy", "");
						}
						orderWindow.notifySelected(position);
						orderWindow.dismiss();
						mLoadMode = LoadMode.FirstLoad;
						loadData(oldParams);
					}
				});
			}
			orderWindow.showAsDrop(orderSortRel);
		} else {
			ToastUtils.showToast("未获取到基础数据,稍后再试");
		}
	}

}
