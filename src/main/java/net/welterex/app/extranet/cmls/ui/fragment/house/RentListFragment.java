/*
 * Shows a paged, pull-to-refresh list of rental houses from either the private or the public list
 * endpoint, picked by the house type argument. onCreateView reads that argument, binds the header
 * and list views, wires listeners, sends the first request and registers a local broadcast
 * receiver. Every reload goes through loadData, which merges fixed account fields with the filters
 * held in oldParams; onRequestSuccess then appends or replaces rows according to mLoadMode, which
 * each caller sets first. The area, price and order drop-downs and broadcasts from other screens
 * write into oldParams and reload from page one.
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

import cn.talretia.lib.app.PlaceViewHolder;
import cn.talretia.lib.widget.P2RListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.adapter.house.RentListAdapter;
import net.welterex.app.extranet.cmls.db.customer.DistrictDB;
import net.welterex.app.extranet.cmls.db.resource.BasicResourceDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.manager.preference.TimeStampPreferences;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.model.area.AreaModel;
import net.welterex.app.extranet.cmls.model.house.HouseListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseFiltrateActivity;
import net.welterex.app.extranet.cmls.ui.activity.house.RentDetailActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.ui.widget.popupWindow.ArealPopupWindow;
import net.welterex.app.extranet.cmls.ui.widget.popupWindow.LocalDataListWindow;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.DateUtils;
import net.welterex.app.extranet.cmls.utils.SerializableMap;
import net.welterex.app.extranet.cmls.utils.ToastUtils;
import net.welterex.app.extranet.cmls.utils.ValuesUtils;

/**
 * @描述: 出租房源
 */
public class RentListFragment extends CmlsRequestFragment<HouseListModel> implements View.OnClickListener, P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

    //头部的控件
    private TextView areaSortTxt;
    private TextView priceSortTxt;
    private TextView orderSortTxt;
    private TextView filtrateSortTxt;
    private RelativeLayout areaSortRel;
    private RelativeLayout priceSortRel;
    private RelativeLayout orderSortRel;
    private RelativeLayout filtrateSortRel;
    private ImageView areaArrowImg;
    private ImageView priceArrowImg;
    private ImageView orderArrowImg;
    private TextView totalTxt;
    private ImageView filtrateArrowImg;

    /**
     * Row last opened by onItemClick; the house_set_prv broadcast marks it and redraws the list.
     */
    private HouseListModel clickModel;

    /**
     * Read from the arguments; it picks reqUrl, the starting district filter and the extras sent
     * to the detail screen.
     */
    private int houseType;

    /**
     * Rows asked for per request; it goes with pageIndex to tell when the whole total has loaded.
     */
    private final int pageSize = 8;

    /**
     * Rows held alongside the adapter; cleared and filled at the same points as the adapter.
     */
    private List<HouseListModel> houseList;
    private P2RListView lvHouse;
    private RentListAdapter adapter;
    /**
     * One-based page sent as "page"; loadData resets it to 1 for fresh loads and onLoadMore moves
     * it forward.
     */
    private int pageIndex = 1;

    private ArealPopupWindow areaWindow;
    private DistrictDB db;

    private LocalDataListWindow priceWindow;
    private LocalDataListWindow orderWindow;
    private LocalDataListWindow areaLocalWindow;

    /**
     * Current filters, shared by paging, pull refresh, the drop-downs and the broadcasts, so each
     * reload keeps what the user last chose.
     */
    private ReqParams oldParams;
    /**
     * Stays null when the argument is missing or matches neither house type.
     */
    private String reqUrl;
    /**
     * Sent as "type" with every request.
     */
    private final int type = 1;

    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: initBundle sets houseType and reqUrl before initData loads, and
        // initView creates lvHouse and houseList before loadData touches them.
        View view = inflater.inflate(R.layout.fragment_rent_list, container, false);
        initBundle();
        initView(view);
        initEvent();
        initData();
        registerReceiver();
        return view;
    }

    private void initData() {
        oldParams = new ReqParams();
        // FirstLoad makes loadData restart at page 1 and clear any rows.
        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
        db = new DistrictDB(getActivity());
        //房源类型为1时按已保存的区域id筛选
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
     * Listens for local broadcasts that change this list; the receiver is unregistered in
     * onDestroyView, so each view has one.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("del_house");
        filter.addAction("house_set_takes");
        filter.addAction("house_search");
        filter.addAction("house_set_prv");
        filter.addAction("house_filtrate");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // A deleted house reloads from page one with the same filters.
                    if (action.equals("del_house")) {
                        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
                        loadData(oldParams);
                    } else if (action.equals("house_set_takes")) {
                        // Only the district filter is replaced; other keys in oldParams stay, and
                        // the header labels go back to their defaults.
                        if (intent.hasExtra("house_distirctids")) {
                            mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
                            oldParams.put("districtIds", intent.getStringExtra("house_distirctids"));
                            loadData(oldParams);
                            restoreWhereValue();
                        }
                    } else if (action.equals("house_search")) {
                        if (intent.hasExtra("bundle_search_address")) {
                            mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
                            // The keyword replaces the filters in oldParams, so paging and pull
                            // refresh after a search keep it.
                            ReqParams reqParams = oldParams;
                            // Clearing drops the area, price and order keys too, which is why the
                            // header labels are reset afterwards.
                            reqParams.clear();
                            reqParams.put("keywords", intent.getStringExtra("bundle_search_address"));
                            loadData(reqParams);
                            restoreWhereValue();
                        }
                    } else if (action.equals("house_set_prv")) {
                        // Only a list whose row opened the detail has a clickModel to mark.
                        if (clickModel != null) {
                            clickModel.setIsSet("y");
                            adapter.notifyDataSetChanged();
                        }
                    } else if (action.equals("house_filtrate")) {
                        if (intent.hasExtra("search_data")) {
                            // The filter screen's map replaces all of oldParams; for example a map
                            // holding only minPrice and maxPrice leaves just those two keys,
                            // dropping districtIds and orderBy.
                            SerializableMap serMap = (SerializableMap) intent
                                    .getSerializableExtra("search_data");
                            Map<String, Object> map = serMap.getMap();
                            Iterator<String> it = map.keySet().iterator();
                            oldParams.clear();
                            while (it.hasNext()) {
                                String key = it.next();
                                Object value = map.get(key);
                                oldParams.put(key, value);
                            }
                            mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
                            loadData(oldParams);
                            restoreWhereValue();
                        }
                    }
                }
            }
        };
        // A local manager delivers only broadcasts sent inside this app's process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    /**
     * Without the argument a toast is shown, houseType stays 0 and reqUrl stays null.
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("bundle_house_type")) {
                houseType = bundle.getInt("bundle_house_type");
                if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) {
                    reqUrl = UrlConfig.HOUSE_PRIVATE_LIST;
                } else if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) {
                    reqUrl = UrlConfig.HOUSE_PUBLIC_LIST;
                }
            } else {
                ToastUtils.showToast("未包含该参数");
            }
        } else {
            ToastUtils.showToast("未获取到参数");
        }
    }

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

        houseList = new ArrayList<HouseListModel>();
        // The adapter keeps its own rows; houseList is updated beside it, not handed to it.
        adapter = new RentListAdapter(getActivity(), R.layout.list_item_rent);
        lvHouse = (P2RListView) view.findViewById(R.id.house_list);

        lvHouse.setAdapter(adapter);
        // The base class's empty view shows when the adapter has no rows.
        lvHouse.setEmptyView(mPlaceViewHolder.emptyView);
    }

    private void initEvent() {
        lvHouse.setOnRefreshListener(this);
        lvHouse.setOnLoadListener(this);
        lvHouse.setOnItemClickListener(this);
        areaSortRel.setOnClickListener(this);
        priceSortRel.setOnClickListener(this);
        orderSortRel.setOnClickListener(this);
        filtrateSortRel.setOnClickListener(this);
    }

    /**
     * Lets an outside caller make the next loadData restart from page one.
     */
    public void setFistLoad() {
        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
    }

    public void loadData(ReqParams params) {
        // Fresh loads restart at page 1, hide the list until a successful response shows it again,
        // turn load-more back on and clear old rows; LoadMoreLoad skips all this so rows are
        // appended.
        if (mLoadMode == PlaceViewHolder.LoadMode.FirstLoad
                || mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad
                || mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad
                || mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            pageIndex = 1;
            lvHouse.setVisibility(View.GONE);
            lvHouse.setCanLoadMore(true);
            if (houseList.size() > 0) {
                houseList.clear();
                adapter.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // Base fields are rebuilt on each call, so page, account and timestamp are current; the
        // filters are added after them.
        ReqParams rq = new ReqParams();
        rq.put("type", type);
        rq.put("memberId", AccountPreferences.getCustomerId(getActivity()));
        rq.put("page", pageIndex);
        rq.put("pageSize", pageSize);
        rq.put("cityId", AccountPreferences.getCityId(getActivity()));
        // The timestamp stored as a string by onRequestSuccess is parsed to a long here.
        rq.put("ts", Long.valueOf(TimeStampPreferences.getRentTS(getActivity())));
        if (params != null) {
            rq.addAll(params);
        }
        // This fragment serves as both response listeners, so results come back through
        // onRequestSuccess.
        GsonRequest<HouseListModel> req = new GsonRequest<>(reqUrl, rq, HouseListModel.class, this, this);
        addRequest(req);
    }


    @Override
    public void onRequestSuccess(HouseListModel house) {
        super.onRequestSuccess(house);
        // A response that is not done changes nothing, so the list stays hidden after a fresh
        // load.
        if (house.isDone()) {
            // Stores the current time as the timestamp that the next request sends.
            TimeStampPreferences.saveRentTS(getActivity(),
                    String.valueOf(DateUtils.getCurrentTimeMillis()));
            lvHouse.setVisibility(View.VISIBLE);
            //根据总数判断是否已加载全部
            if (BasicUtils.isNextPage(pageIndex, pageSize,
                    house.datas.total)) {
                lvHouse.onLoadAllComplete();
            }

            if (house.getListData() != null) {
                // A pull refresh replaces the rows; first, filter and load-more pages append, and
                // for fresh loads loadData has already cleared the list, so the first page is not
                // added twice.
                if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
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

            // Either way notifyListViewState ends any spinner; an empty result also shows the
            // empty view.
            if (adapter.isEmpty()) {
                mPlaceViewHolder.setEmptyViewVisibility(true);
                notifyListViewState();
            } else {
                adapter.notifyDataSetChanged();
                notifyListViewState();
            }
            // The label shows the server's total, not the count of rows loaded so far.
            totalTxt.setText("共" + house.datas.total + "套房源");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's model comes from the clicked view's tag.
        clickModel = (HouseListModel) view.getTag();
        Intent intent;
        intent = new Intent(getActivity(), RentDetailActivity.class);
        intent.putExtra("bundle_house_type", houseType);
        intent.putExtra("house_id", clickModel.getId());
        // Private houses also pass the public house id; public houses pass the is_set flag, which
        // house_set_prv later updates on clickModel.
        if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) {//自有
            intent.putExtra("pub_house_id", clickModel.getHouseId());
        } else if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) {//公盘
            intent.putExtra("is_set", clickModel.getIsSet());
        }
        startActivity(intent);
    }

    @Override
    public void onLoadMore(int loadIndex) {
        // The list reports the index it has loaded; for example loadIndex 1 requests page 2, and
        // LoadMoreLoad makes the result append.
        pageIndex = loadIndex + 1;
        mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
        loadData(oldParams);
    }

    @Override
    public void onRefresh() {
        // PullRefreshLoad makes loadData restart at page 1 and onRequestSuccess replace the rows.
        mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
        loadData(oldParams);
    }

    /**
     * Only pull refresh and load-more show a spinner that must be ended; a first load has none.
     */
    private void notifyListViewState() {
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
            lvHouse.onRefreshComplete();
        } else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
            lvHouse.onLoadMoreComplete();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.area_sort_rel:
                clickArea();
                break;
            case R.id.price_sort_rel:
                clickPriceSort();
                break;
            case R.id.order_sort_rel:
                clickOrderSort();
                break;
            case R.id.filtrate_sort_rel:
                Intent intent = new Intent(getActivity(), HouseFiltrateActivity.class);
                // The filter screen is opened with house_type 0 and request code 3.
                intent.putExtra("house_type", 0);
                startActivityForResult(intent, 3);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the receiver registered in onCreateView so a destroyed view gets no more
        // broadcasts.
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }

    /**
     * 筛选条件的显示恢复初值
     */
    public void restoreWhereValue() {
        // Only the labels change; oldParams is left as the caller set it.
        areaSortTxt.setText("区域");
        priceSortTxt.setText("价格");
        orderSortTxt.setText("排序");
    }

    /********************************
     * private
     ***********************************/

    private void clickArea() {
        // A new area window is built on each click.
        areaWindow = new ArealPopupWindow(getActivity(), areaArrowImg);
        areaWindow.setListener(new ArealPopupWindow.OnItemClick() {
            @Override
            public void itemClick(View view, int position) {
                // Position 0 is the default row: it puts back the saved district ids; any other
                // row filters by the chosen area's id and shows its name.
                if (position != 0) {
                    AreaModel model = (AreaModel) view.getTag();
                    areaSortTxt.setText(model.getAreaName());
                    oldParams.put("districtIds", model.getId());
                } else {
                    areaSortTxt.setText("区域");
                    oldParams.put("districtIds", db.getIds());
                }
                // Each choice reloads from page one with the other filters kept.
                mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
                loadData(oldParams);
                areaWindow.dismiss();
            }
        });

        areaWindow.showAsDrop(areaSortRel);
    }

    private void clickPriceSort() {
        // Rows come from the local basic resource table under the key houseRentPrice; null means
        // no rows are stored.
        ArrayList<BasicData> listData = BasicResourceDB.queryDataByKey(getActivity(),
                "houseRentPrice");
        if (listData != null) {
            int len = listData.size();
            ArrayList<BasicData> list = new ArrayList<BasicData>();
            for (int i = 0; i < len; i++) {
                BasicData oldData = listData.get(i);
                // The raw range is moved into the id and the value is rewritten as display text;
                // for example "1000~2000" becomes id "1000~2000", split into "1000" and "2000",
                // and then joined by valuesAssembly with the unit 元. Each value needs a "~" or
                // values[1] is out of bounds.
                oldData.setId(oldData.getValue());
                String[] values = oldData.getValue().split("~");
                oldData.setValue(ValuesUtils.valuesAssembly(values[0], values[1], "元"));
                list.add(oldData);
            }
            // The window is built on the first click only; later clicks reuse it along with the
            // list it was given then.
            if (priceWindow == null) {
                priceWindow = new LocalDataListWindow(getActivity(), list, priceArrowImg);
                priceWindow.initInputPanel("自定义价格：", "开始价", "结束价");
                priceWindow.setListener(new LocalDataListWindow.SelfDefineSearchListener() {
                    @Override
                    public void search(String startValue, String endValue) {
                        // The custom range from the input panel goes in as typed, and the price
                        // label is left unchanged.
                        oldParams.put("minPrice", startValue);
                        oldParams.put("maxPrice", endValue);
                        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
                        loadData(oldParams);
                        priceWindow.dismiss();
                    }
                });
                priceWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 clears both bounds to empty strings; other rows split the stored
                        // id back, e.g. "1000~2000" gives minPrice 1000 and maxPrice 2000.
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
                        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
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

    private void clickOrderSort() {
        // Sort options come from the local basic resource table under the key houseOrderBy.
        ArrayList<BasicData> listData = BasicResourceDB.queryDataByKey(getActivity(),
                "houseOrderBy");
        if (listData != null) {
            // Built on the first click and reused after that, like the price window.
            if (orderWindow == null) {
                orderWindow = new LocalDataListWindow(getActivity(), listData, orderArrowImg);
                orderWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 clears orderBy and restores the default label; other rows send the
                        // row's id as orderBy.
                        if (position != 0) {
                            BasicData data = (BasicData) view.getTag();
                            orderSortTxt.setText(data.getValue());
                            oldParams.put("orderBy", data.getId());
                        } else if (position == 0) {
                            orderSortTxt.setText("排序");
                            oldParams.put("orderBy", "");
                        }
                        // Marks the chosen row in the window before it closes, then the list
                        // reloads from page one.
                        orderWindow.notifySelected(position);
                        orderWindow.dismiss();
                        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
                        loadData(oldParams);
                    }
                });
            }

            orderWindow.showAsDrop(orderSortRel);
        } else {
            // Shown when no sort options are stored yet.
            ToastUtils.showToast("未获取到基础数据,稍后再试");
        }
    }
}
