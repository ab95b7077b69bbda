/*
 * Shows a paged list of take-look appointments for one status, which it reads from the fragment
 * arguments, and supports pull-to-refresh and load-more. Each gesture sets pageIndex and mLoadMode
 * and then calls getListData, which sends the request. onRequestSuccess reads mLoadMode to decide
 * whether to replace or append rows and which completion call to make on the list view. modelList
 * and the adapter are updated together on every change. A broadcast with the TAKELOOKLISTREFRESH
 * action takes the same path as a pull refresh, and tapping a row opens the detail screen with
 * that row's id and the same status.
 */
package net.welterex.app.extranet.cmls.ui.fragment.takelook;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.talretia.lib.app.PlaceViewHolder;
import cn.talretia.lib.debug.SimpleLogger;
import cn.talretia.lib.widget.P2RListView;

import com.android.volley.VolleyError;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.takelook.DateTakeLookListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.takelook.TakelookDetailActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class TakelookListFragment extends CmlsRequestFragment<DateTakeLookListModel>
		implements P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
	private final String TAG = "TakelookList";
	private ToastUtils toast;
	private P2RListView lvTakelook;
	
	private QuickAdapter<DateTakeLookListModel> adapter;
	/**
	 * The 1-based page number sent as "page"; a refresh sets it back to 1.
	 */
	private int pageIndex = 1;
	
	private List<DateTakeLookListModel> modelList = new ArrayList<>();
	
	public static final String KEY_TAKELOOK_TYPE = "key_takelook_type";
	
	
	/**
	 * Sent as the "status" request parameter and passed on to the detail screen; the switch
	 * fragment fills it with the segment position, 0 or 1.
	 */
	private int status;
	
	private RefreshReceiver refreshReceiver;
	public static String TAKELOOKLISTREFRESH = "takelooklistrefresh";
	public static String IS_FINISH;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		toast = new ToastUtils(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Must run before initView, because initView starts the first request and that request
		// reads status.
		parserIntent();
		
		View view = inflater.inflate(R.layout.fragment_takelook_list, null);
		new DateTakeLookListModel();
		
		initView(view);
		
		// The receiver is registered on the host activity here and unregistered in onDestroy, so a
		// TAKELOOKLISTREFRESH broadcast sent while this fragment exists reloads the list from page
		// 1.
		refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(TAKELOOKLISTREFRESH);
        getActivity().registerReceiver(refreshReceiver, filter);
		return view;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		lvTakelook = (P2RListView) view.findViewById(R.id.lvTakelook);
		lvTakelook.setOnItemClickListener(this);
		lvTakelook.setOnRefreshListener(this);
		lvTakelook.setOnLoadListener(this);
		lvTakelook.setCanLoadMore(true);
		adapter = new QuickAdapter<DateTakeLookListModel>(getActivity(), R.layout.listitem_takelook, modelList){         
	         @Override
	         protected void convert(BaseAdapterHelper helper, DateTakeLookListModel item) {
	        	 helper.setText(R.id.customerName, item.getCustomerNamePrivate());
	        	 helper.setText(R.id.time, item.getGmtReserve());
	        	 helper.setText(R.id.address, item.getAddress());
	         }
	     };
	     
	     lvTakelook.setAdapter(adapter);
	     getListData();
	}
	
	/**
	 * 解析传递数据的Intent
	 */
	private void parserIntent() {
		// getArguments() is read without a null check, so this fragment needs an arguments Bundle,
		// which the switch fragment always sets.
		if(getArguments().containsKey(KEY_TAKELOOK_TYPE)){
			status = getArguments().getInt(KEY_TAKELOOK_TYPE);
		}
	}
	
	/**
	 * 根据获得列表数据
	 */
	private void getListData() {
		ReqParams params = new ReqParams();
		params.put("memberId", AccountPreferences.getCustomerId(getActivity()));
		params.put("status", status);
		params.put("page", pageIndex);
		// The page size of 8 must match the 8.0 divisor in onRequestSuccess, or the last page is
		// detected on the wrong page.
		params.put("pageSize", 8);
		GsonRequest<DateTakeLookListModel> gsonRequest = new GsonRequest<>(UrlConfig.DATE_TAKE_LOOK_LIST, params, DateTakeLookListModel.class, this, this);
		addRequest(gsonRequest);
	}
	
	@Override
	public void onLoadMore(int loadIndex) {
		// loadIndex is treated as the number of pages already loaded, so loadIndex 1 asks for page
		// 2.
		pageIndex = loadIndex + 1;
		mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
		getListData();
	}

	@Override
	public void onRefresh() {
		mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
		pageIndex = 1;
		// Load-more is turned back on so paging works again after an earlier load reached the last
		// page.
		lvTakelook.setCanLoadMore(true);
		getListData();
	}
	
	@Override
	public void onRequestSuccess(DateTakeLookListModel result) {
		super.onRequestSuccess(result);
		if (result.isDone()) {
			lvTakelook.setVisibility(View.VISIBLE);
			// With total 17 and 8 rows a page, ceil(17 / 8.0) gives 3, so the list reports
			// everything loaded when page 3 arrives; the test is equality, so it fires only on
			// that exact page.
			int totalPage = (int) Math.ceil(result.datas.total / 8.0);
			if (pageIndex == totalPage) {
				lvTakelook.onLoadAllComplete();
			}
			if (result.getListData() != null) {
				if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
					modelList.clear();
					modelList.addAll(result.getListData());
					adapter.replaceAll(result.getListData());
				} else {
					// A page whose items all already appear in modelList, compared with the
					// models' equals, is skipped, so the same page delivered twice adds no
					// duplicate rows.
					if (!modelList.containsAll(result.getListData())) {
						modelList.addAll(result.getListData());
						adapter.addAll(result.getListData());
					}
				}
			} else {
				SimpleLogger.log_e(TAG, "List为空");
			}
			
			// The empty view is shown when no rows remain after the update, for example when a
			// refresh returns an empty page.
			if (adapter.isEmpty()) {
				mPlaceViewHolder.setEmptyViewVisibility(true);
			}
			adapter.notifyDataSetChanged();
			notifyListViewState();
		}
	}
	
	@Override
	public void onRequestFailure(VolleyError error) {
		super.onRequestFailure(error);
		// 收起下拉头或结束加载; 失败的一页可再上拉重试, 刷新失败则待刷新成功再加载更多
		lvTakelook.onLoadFailed();
	}

	/**
	 * 展示当前的状态
	 */
	private void notifyListViewState() {
		if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
			lvTakelook.onRefreshComplete();
		} else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
			lvTakelook.onLoadMoreComplete();
		}
	} 
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter index is one less than the clicked position, because the code counts the
		// list's first row as not belonging to the adapter.
		int lookId = adapter.getItem(position - 1).getId();
		
		Intent intent = new Intent(getActivity(), TakelookDetailActivity.class);
		intent.putExtra("id", lookId);
		intent.putExtra(TakelookListFragment.KEY_TAKELOOK_TYPE, status);
		
		startActivity(intent);
	}
	
	@Override
    public void onDestroy() {
		super.onDestroy();
        getActivity().unregisterReceiver(refreshReceiver);
    }
	
	 /**
     * 收到广播后刷新列表
     *
     */
	class RefreshReceiver extends BroadcastReceiver
    {
 
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	// A receiver registered this way runs on the main thread and reuses the pull-refresh
        	// path, so the reload resets pageIndex and replaces the rows.
        	TakelookListFragment.this.onRefresh();
        }
 
    }
	

}
