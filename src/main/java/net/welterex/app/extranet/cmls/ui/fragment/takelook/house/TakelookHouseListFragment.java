/*
 * Lets the user pick houses from a paged house list and returns their ids to the calling activity.
 * Pull-to-refresh, load-more and the host activity's search each set pageIndex, mLoadMode and the
 * extra parameters in oldParams, then call getListData. onRequestSuccess replaces or appends rows
 * according to mLoadMode, and when it replaces them it first drops any house whose id appears in
 * the comma-separated ids argument. Tapping a row toggles its check mark and adds or removes its
 * id in selectorHouseIds, which the adapter also reads so the marks survive scrolling and reloads.
 * The save button returns the chosen ids as the activity result.
 */
package net.welterex.app.extranet.cmls.ui.fragment.takelook.house;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.talretia.lib.app.PlaceViewHolder;
import cn.talretia.lib.debug.SimpleLogger;
import cn.talretia.lib.utils.ErrorUtils;
import cn.talretia.lib.widget.P2RListView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.house.HouseListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.takelook.house.TakelookHouseListActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class TakelookHouseListFragment extends CmlsRequestFragment<HouseListModel>
		implements P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener,
		TakelookHouseListActivity.onSearchListener {
	private final String TAG = "TakelookHouseList";
	private ToastUtils toast;

	private LinearLayout llRoot;
	private P2RListView lvTakelookHouse;
	private Button btnSave;

	private QuickAdapter<HouseListModel> adapter;
	private ArrayAdapter<String> adapter2;
	private int pageIndex = 1;
	/**
	 * Both the request and the total-page calculation read this field, so the two always agree.
	 */
	private int pageSize = 10;
	private List<HouseListModel> modelList;
	public static final String KEY_HOUSE_IDS = "key_house_ids";

	public String mothodName = "";

	/** 存放添加的房源id */
	private ArrayList<Integer> selectorHouseIds = new ArrayList<>();
	/**
	 * Extra request parameters that getListData merges into every request. search puts the keyword
	 * here so later load-more pages stay on the same search, and a pull refresh sets it to null.
	 */
	private ReqParams oldParams = new ReqParams();

	/**
	 * Comma-separated house ids, read from the KEY_HOUSE_IDS argument, that filter removes from
	 * rows that replace the list.
	 */
	private String ids = "";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		toast = new ToastUtils(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parserIntent();
		View view = inflater.inflate(R.layout.fragment_takelook_house_list,
				null);
		initView(view);
		return view;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		llRoot = (LinearLayout) view.findViewById(R.id.llRoot);

		lvTakelookHouse = (P2RListView) view.findViewById(R.id.lvTakelookHouse);
		btnSave = (Button) view.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(new SaveClickListener());

		modelList = new ArrayList<HouseListModel>();
		lvTakelookHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The mark's visibility holds the selection state of the row: a tap on a hidden
				// mark shows it and records the id, and a tap on a shown mark hides it and removes
				// the id.
				ImageView mark = (ImageView) view
						.findViewById(R.id.reserve_task_mark);
				if (mark.getVisibility() == View.GONE) {
					mark.setVisibility(View.VISIBLE);
					// The model's string id is parsed with Integer.valueOf, so the list holds
					// Integer values that can go straight into the result Intent.
					selectorHouseIds.add(Integer.valueOf(adapter.getItem(position - 1).getId()));
				} else {
					mark.setVisibility(View.GONE);
					// indexOf finds the position of the id by equals, and the int overload of
					// remove deletes the entry at that position.
					selectorHouseIds.remove(selectorHouseIds.indexOf(Integer.valueOf(adapter
							.getItem(position - 1).getId())));
				}
			}
		});

		adapter = new QuickAdapter<HouseListModel>(getActivity(),
				R.layout.listitem_takelook_house, modelList) {
			@Override
			protected void convert(BaseAdapterHelper helper, HouseListModel item) {
				// Rows are recycled, so the mark is set from selectorHouseIds on each bind instead
				// of being left as the click handler set it.
				helper.setVisible(R.id.reserve_task_mark, selectorHouseIds.contains(Integer.valueOf(item.getId())));
				helper.setVisible(R.id.ll_point, false);
				helper.setText(R.id.txt_house_list_cost, item.getCost());
				// Type "0" labels the cost with 万 and type "1" with 元/每月; any other type sets no
				// unit text here.
				if ("0".equals(item.getType())) {
					helper.setText(R.id.unit, "万");
				} else if ("1".equals(item.getType())) {
					helper.setText(R.id.unit, "元/每月");
				}
				helper.setText(R.id.txt_house_address, item.getEstateName());
				helper.setText(R.id.txt_house_door, item.getHouseHold() + "室"
						+ item.getParlour() + "厅" + item.getToilet() + "卫");
				helper.setText(R.id.txt_house_area, item.getFloorArea() + "平米");
				helper.setText(R.id.txt_house_floor, item.getCurrentFloor()
						+ "/" + item.getTotalFloor() + "层");
				helper.setText(R.id.txt_house_xxx, "积分："+item.getPoints());
			}
		};
		lvTakelookHouse.setAdapter(adapter);
		lvTakelookHouse.setOnRefreshListener(this);
		lvTakelookHouse.setOnLoadListener(this);
		lvTakelookHouse.setCanLoadMore(true);
		// FirstLoad makes onRequestSuccess replace the rows and apply the id filter, and
		// notifyListViewState makes no completion call for it.
		mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
		getListData("");

		((TakelookHouseListActivity) getActivity())
				.setOnSearchListener(new TakelookHouseListActivity.onSearchListener() {

					@Override
					public void search(String str) {
						TakelookHouseListFragment.this.search(str);
					}
				});
	}

	/**
	 * 解析传递数据的Intent
	 */
	private void parserIntent() {
		if (getArguments() != null) {
			if (getArguments().containsKey(KEY_HOUSE_IDS)) {
				ids = getArguments().getString(KEY_HOUSE_IDS);
			}
		}

	}

	/**
	 * 根据获得列表数据
	 */
	private void getListData(String keywords) {
		ReqParams params = new ReqParams();
		params.put("keywords", keywords);
		// "type" is always sent empty, and "keywords" is sent as given; a search keyword travels
		// in oldParams and is merged after these entries.
		params.put("type", "");
		params.put("memberId", AccountPreferences.getCustomerId(getActivity()));
		params.put("page", pageIndex);
		params.put("pageSize", pageSize);
		if (oldParams != null) {
			params.addAll(oldParams);
		}

		GsonRequest<HouseListModel> gsonRequest = new GsonRequest<HouseListModel>(
				UrlConfig.HOUSE_PRIVATE_LIST, params, HouseListModel.class, this,
				this);
		gsonRequest.getDebugUrl();
		addRequest(gsonRequest);
	}

	private void houseSave() {
		Intent data = new Intent();
		// An empty selection keeps the screen open and shows a prompt instead of returning an
		// empty result.
		if (selectorHouseIds.size() != 0) {
			// The caller reads the chosen ids from the "houseIds" extra.
			data.putIntegerArrayListExtra("houseIds", selectorHouseIds);
			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else {
			toast.show("请选择房源");
			return;
		}

	}

	@Override
	public void onLoadMore(int loadIndex) {
		// loadIndex 2 asks for page 3; oldParams is left as it is, so load-more pages follow the
		// current search.
		pageIndex = loadIndex + 1;
		mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
		getListData("");
	}

	@Override
	public void onRefresh() {
		mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
		pageIndex = 1;
		lvTakelookHouse.setCanLoadMore(true);
		// A null oldParams makes getListData skip the merge, so a refresh drops any search
		// keyword.
		oldParams = null;
		getListData("");
	}

	/**
	 * Left empty and without a super call, so nothing runs when a request starts.
	 */
	@Override
	public void onRequestStart(Request<HouseListModel> resquest) {
	}

	@Override
	public void onRequestSuccess(HouseListModel result) {
		if (result.isDone()) {
			lvTakelookHouse.setVisibility(View.VISIBLE);
			// With total 25 and pageSize 10, ceil(2.5) is 3, so page 3 or any later page marks the
			// list fully loaded; a total of 0 gives 0 pages, so even page 1 does.
			int totalPage = (int) Math.ceil(Double.valueOf(result.datas.total)
					/ Double.valueOf(pageSize));
			if (pageIndex >= totalPage) {
				lvTakelookHouse.onLoadAllComplete();
			}
			if (result.getListData() != null) {
				// Refresh, search and the first load replace the rows; only load-more appends.
				if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad
						|| mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad
						|| mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
					modelList.clear();
					List<HouseListModel> filList = filter(result.getListData());
					modelList.addAll(filList);
					adapter.replaceAll(filList);
				} else {
					// A page whose items all already appear in modelList, compared with the
					// models' equals, is skipped, so a repeated page adds no duplicate rows.
					if (!modelList.containsAll(result.getListData())) {
						modelList.addAll(result.getListData());
						adapter.addAll(result.getListData());
					}
				}
			} else {
				// A missing list empties the rows in every mode, including load-more.
				modelList.clear();
				adapter.clear();
				SimpleLogger.log_e(TAG, "List为空");
			}

			if (adapter.isEmpty()) {
			} else {
			}
			adapter.notifyDataSetChanged();
			notifyListViewState();
		} else {
			// When the server reports failure, the list is hidden and the server's msg is shown in
			// the placeholder view.
			lvTakelookHouse.setVisibility(View.GONE);
			mPlaceViewHolder.setErrorTips(result.msg);
		}
	}

	private List<HouseListModel> filter(List<HouseListModel> list) {
		// Null or empty ids become "" so that split always has a string to work on.
		ids = TextUtils.isEmpty(ids) ? "" : ids;
		String[] idsTmp = ids.split(",");

		// For each id entry, the inner loop removes the first matching model and breaks straight
		// away, so the for-each never goes on over the changed list. The list therefore loses at
		// most as many models as idsTmp has entries.
		for (int i = 0; i < idsTmp.length; i++) {
			for (HouseListModel model : list) {
				String id = model.getId();
				// The test is whether the model's id equals any entry of idsTmp, not only the
				// entry at index i.
				if (StringUtils.isContains(idsTmp, id)) {
					list.remove(model);
					break;
				}
			}
		}

		// The list object that was passed in is returned, now shortened.
		return list;
	}

	@Override
	public void onRequestFailure(VolleyError error) {
		toast.show(ErrorUtils.VolleyError(error));
		// 收起下拉头或结束加载; 失败的一页可再上拉重试, 刷新失败则待刷新成功再加载更多
		lvTakelookHouse.onLoadFailed();
	}

	/**
	 * 展示当前的状态
	 */
	private void notifyListViewState() {
		// FirstLoad and FilterRefreshLoad match neither branch, so no completion call is made for
		// them.
		if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
			lvTakelookHouse.onRefreshComplete();
		} else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
			lvTakelookHouse.onLoadMoreComplete();
		}
	}

	private class SaveClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnSave:
				houseSave();
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void search(String name) {
		// A new ReqParams holds only the keyword and replaces any earlier search;
		// FilterRefreshLoad then makes the result replace the rows from page 1.
		oldParams = new ReqParams();
		oldParams.put("keywords", name);
		mLoadMode = PlaceViewHolder.LoadMode.FilterRefreshLoad;
		pageIndex = 1;
		lvTakelookHouse.setCanLoadMore(true);
		getListData("");
	}

}
