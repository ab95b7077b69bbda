/*
 * Shows the signed-in member's withdrawal records as a paged pull-to-refresh list, ten rows per
 * page. A local broadcast with action "action.me.withdraw.success" reloads the list from page 1.
 * refresh, onRefresh and onLoadMore each set mLoadMode and then call getListData. getListData
 * resets the page for first-load, pull and filter modes, sends the request, and on success either
 * replaces or appends rows. notifyListViewState then ends the list's matching refresh or load-more
 * state. The fragment updates modelList and the adapter together, so both hold the same rows.
 */
package net.welterex.app.extranet.cmls.ui.fragment.me.withdraw;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talretia.lib.app.PlaceViewHolder;
import cn.talretia.lib.debug.SimpleLogger;
import cn.talretia.lib.utils.ErrorUtils;
import cn.talretia.lib.widget.P2RListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.withdraw.WithDrawListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class WithDrawRecordFragment extends CmlsRequestFragment<WithDrawListModel> implements P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener {

    private LocalBroadcastManager mLocalBroadcastManager;

    private WithDrawReceiver receiver;
    
    private P2RListView listView;
    
    private List<WithDrawListModel> modelList;
    
    private QuickAdapter<WithDrawListModel> adapter;
    
    private ToastUtils toast;
    
    /**
     * One-based page sent to the server. getListData sets it back to 1 in the first-load, pull and
     * filter modes, and onLoadMore sets it to the list's current page plus one.
     */
    private int page = 1;
    
    private final String TAG = "withDrawList";

    /**
     * Sent as "pageSize" on every request and also used to work out the total page count from the
     * server's total.
     */
    private final int pageSize = 10;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The toast helper is built here because a Context is first available here; the request
        // error listener uses it.
        toast = new ToastUtils(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The receiver is registered in onCreate and unregistered in onDestroy, so it outlives any
        // single view created in between.
        receiver = new WithDrawReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.me.withdraw.success");
        
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        mLocalBroadcastManager.registerReceiver(receiver, intentFilter);
    }
    
    private class WithDrawReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast that matches the filter reloads from the first page, which replaces
            // the current rows.
            refresh();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before inflation and initViews, because the adapter is built over modelList.
        parserIntent();
        View view = inflater.inflate(R.layout.fragment_withdraw_fragment, null);
        initView(view);
        return view;
    }
    
    private void parserIntent()
    {
        modelList = new ArrayList<WithDrawListModel>();
    }
    
    @Override
    protected void initView(View view)
    {
        super.initView(view);
        initViews(view);
    }
    
    private void initViews(View view)
    {
        listView = (P2RListView) view.findViewById(R.id.lvWithDraw);
        
        adapter = new QuickAdapter<WithDrawListModel>(getActivity(), R.layout.with_draw_item, modelList)
        {
            @Override
            protected void convert(BaseAdapterHelper helper, WithDrawListModel item)
            {
                // gmtCreate is split at its first '-': the text before it is shown as the date and
                // the five characters after it as the time. For "AB-12:34:56" this shows "AB"
                // above "12:34". The value must contain a '-' followed by at least five
                // characters, or substring throws.
                int index = item.getGmtCreate().indexOf("-");
                String dateStr = item.getGmtCreate().substring(0, index);
                String timeStr = item.getGmtCreate().substring(index+1, index+6);
                
                helper.setText(R.id.with_draw_date, dateStr + "\n" + timeStr);
                helper.setText(R.id.with_draw_amount, String.valueOf(item.getAmount()));
                
                TextView textView = (TextView)helper.getView(R.id.with_draw_statusname);
                // Only status "0" gets the waiting colour; any other value, including null, gets
                // the normal status colour.
                if("0".equalsIgnoreCase(item.getStatus()))
                {
                    textView.setTextColor(getResources().getColor(R.color.withdraw_status_waiting));
                }
                else
                {
                    textView.setTextColor(getResources().getColor(R.color.withdraw_status));
                }
                // A null or empty statusName or memo is shown as empty text instead of being
                // passed to setText.
                helper.setText(R.id.with_draw_statusname, TextUtils.isEmpty(item.getStatusName()) ? "" : item.getStatusName());
                helper.setText(R.id.with_draw_type, TextUtils.isEmpty(item.getMemo()) ? "" : item.getMemo());
            }
        };
        listView.setAdapter(adapter);
        // mPlaceViewHolder comes from the base fragment, and its empty view is shown by the list
        // when the adapter has no rows.
        listView.setEmptyView(mPlaceViewHolder.emptyView);
        listView.setOnRefreshListener(this);
        listView.setOnLoadListener(this);
        // The first load starts as soon as the view is built.
        refresh();
    }
    
    public void refresh()
    {
        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
        getListData();
    }

    @Override
    public void onLoadMore(int mCurrentPage)
    {
        // The list reports the page it has already shown, so a current page of 1 requests page 2.
        page = mCurrentPage + 1;
        mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
        getListData();
    }

    @Override
    public void onRefresh()
    {
        mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
        getListData();
    }
    
    private void getListData()
    {
        // These three modes start again from page 1 and re-enable load-more, which an earlier
        // onLoadAllComplete may have turned off. LoadMoreLoad keeps the page that onLoadMore set.
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FirstLoad)
        {
            page = 1;
            listView.setCanLoadMore(true);
        }
        ReqParams params = new ReqParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        // The member is identified by the customer id stored in AccountPreferences.
        params.put("memberId", AccountPreferences.getCustomerId(getActivity()));
        GsonRequest<WithDrawListModel> req = new GsonRequest<WithDrawListModel>(UrlConfig.WITHDRAW_PAGE_RECORD, params, WithDrawListModel.class, new Response.Listener<WithDrawListModel>()
        {
            @Override
            public void onResponse(WithDrawListModel result)
            {
                // When the result is not done, the list is hidden and the server's msg is shown as
                // the error tip. The method then returns before any row or list-state change.
                if (result.isDone())
                {
                    listView.setVisibility(View.VISIBLE);
                    mPlaceViewHolder.hideLoadingView();
                }
                else
                {
                    listView.setVisibility(View.GONE);
                    mPlaceViewHolder.setErrorTips(result.msg);
                    mPlaceViewHolder.setErrorViewVisibility(true);
                    return;
                }
                
                // Page count is ceil(total / 10). For a total of 23 this gives ceil(2.3) = 3, so
                // reaching page 3 marks the list fully loaded. For a total of 0 the count is 0, so
                // page 1 already counts as the last page.
                double _pageCount = Math.ceil(Double.valueOf(result.datas.total) / pageSize);
                if (page >= _pageCount)
                {
                    listView.onLoadAllComplete();
                }
                if (result.getListData() != null)
                {
                    // Refresh-type modes clear modelList and reload it, and replaceAll swaps the
                    // adapter's rows for the new page.
                    if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FirstLoad)
                    {
                        modelList.clear();
                        modelList.addAll(result.getListData());
                        adapter.replaceAll(result.getListData());
                    }
                    else
                    {
                        // A page is appended only if its items are not all in modelList already,
                        // judged by the model's equals. This keeps a page that arrives twice from
                        // being added twice. An empty page is never appended, because containsAll
                        // of an empty list is true.
                        if (!modelList.containsAll(result.getListData()))
                        {
                            modelList.addAll(result.getListData());
                            adapter.addAll(result.getListData());
                        }
                    }
                }
                else
                {
                    // A null list from the server clears every row, whatever the load mode.
                    modelList.clear();
                    adapter.clear();
                    SimpleLogger.log_e(TAG, "List为空");
                }
                if (adapter.isEmpty())
                {
                    mPlaceViewHolder.setEmptyViewVisibility(true);
                }
                adapter.notifyDataSetChanged();
                notifyListViewState();
                
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // On a network or parse failure, the loading view is hidden and the error text
                // from ErrorUtils is toasted. The list is told the load failed so its footer state
                // resets.
                mPlaceViewHolder.setLoadingViewVisibility(false);
                toast.show(ErrorUtils.VolleyError(error));
                listView.onLoadFailed();
            }
        });
        req.getDebugUrl();
        // The full request URL is logged before the request is queued.
        SimpleLogger.log_i("onRequestStart", req.getDebugUrl());
        addRequest(req);
    }
    
    private void notifyListViewState()
    {
        // Only pull and load-more have a list animation to end; first and filter loads just log
        // the mode name.
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad)
        {
            listView.onRefreshComplete();
        }
        else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad)
        {
            listView.onLoadMoreComplete();
        }else{
            SimpleLogger.log_i(TAG,mLoadMode.name());
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because the manager is set only in onCreate.
        if(mLocalBroadcastManager != null)
        {
            mLocalBroadcastManager.unregisterReceiver(receiver);
        }
    }
    
}
