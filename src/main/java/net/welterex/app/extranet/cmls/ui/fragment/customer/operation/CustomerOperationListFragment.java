/*
 * Shows a paged, pull-to-refresh list of operation log entries for one customer, fetched from the
 * customer log endpoint eight at a time. onCreateView reads the customer id from the arguments,
 * then initView binds the adapter and sends the first request. The refresh and load-more callbacks
 * set mLoadMode (and pageIndex for paging) before calling getListData again. onRequestSuccess
 * reads that same mLoadMode to decide whether to replace or append rows and which spinner to stop,
 * so the mode must be set before each request is sent.
 */
package net.welterex.app.extranet.cmls.ui.fragment.customer.operation;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talretia.lib.app.PlaceViewHolder;
import cn.talretia.lib.app.WiseActivity;
import cn.talretia.lib.debug.SimpleLogger;
import cn.talretia.lib.widget.P2RListView;

import com.android.volley.VolleyError;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.operation.OperationListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.utils.DateUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class CustomerOperationListFragment extends
        CmlsRequestFragment<OperationListModel> implements
        P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener {

    private final String TITLE = "操作纪录";
    private final String TAG = "CustomerOperationList";

    //Data List
    private List<OperationListModel> modelList;
    private QuickAdapter<OperationListModel> adapter;
    /**
     * 1-based page number sent as "page"; every load except paging resets it to 1.
     */
    private int pageIndex = 1;
    public String customerId = "";

    //Components
    private P2RListView lvCustomerOperation;

    //Others
    private ToastUtils toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initView, which hands modelList to the adapter and sends customerId with
        // the first request.
        parserIntent();
        View view = inflater.inflate(R.layout.fragment_customer_operation_list, null);
        initView(view);
        return view;
    }

    /**
     * Assumes the fragment was given arguments; if the key is absent, customerId stays empty and
     * is sent as an empty string.
     */
    private void parserIntent(){
        modelList = new ArrayList<>();
        if (getArguments().containsKey("key_customer_id")) {
            customerId = getArguments().getString("key_customer_id");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ((WiseActivity) getActivity()).setActionBarTitle(true, TITLE);
        lvCustomerOperation = (P2RListView) view.findViewById(R.id.lvCustomerOperation);
        adapter = new QuickAdapter<OperationListModel>(getActivity(),
                R.layout.listitem_customer_operations, modelList) {
            @Override
            protected void convert(BaseAdapterHelper helper, OperationListModel item) {

                // Each row shows the agent code followed by the operation text, and the
                // modification time converted from dateFormat4 to dateFormat3.
                helper.setText(R.id.tvTitle, "经纪人" + item.memberCode + "  " + item.content);
                helper.setText(R.id.tvDate, DateUtils.getDateString(item.gmtModified, DateUtils.dateFormat4, DateUtils.dateFormat3));
            }
        };
        lvCustomerOperation.setAdapter(adapter);
        lvCustomerOperation.setOnRefreshListener(this);
        lvCustomerOperation.setOnLoadListener(this);
        // Marking this as the first load makes getListData start at page 1 and hide the list until
        // a result arrives.
        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
        getListData();
    }

    private void getListData() {
        // Refresh, filter and first loads restart at page 1 and re-enable load-more, which
        // onLoadAllComplete may have switched off on an earlier pass.
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            pageIndex = 1;
            lvCustomerOperation.setCanLoadMore(true);
        } else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {

        }

        if (mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            lvCustomerOperation.setVisibility(View.GONE);
        }
        ReqParams params = new ReqParams();
        params.put("memberId", AccountPreferences.getCustomerId(getActivity()));
        params.put("customerId", customerId);
        params.put("page", pageIndex);
        // This page size must match the 8.0 divisor used to work out totalPage in
        // onRequestSuccess.
        params.put("pageSize", 8);
        GsonRequest<OperationListModel> gsonRequest = new GsonRequest<OperationListModel>(UrlConfig.Customer.PUBLIC_LOG_LIST_URL,
                params, OperationListModel.class, this, this);
        gsonRequest.getDebugUrl();
        addRequest(gsonRequest);
    }


    @Override
    public void onLoadMore(int loadIndex) {
        // Requests the page after the index the list reports, e.g. loadIndex 2 fetches page 3.
        pageIndex = loadIndex + 1;
        mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
        getListData();
    }

    @Override
    public void onRefresh() {
        mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
        getListData();
    }

    @Override
    public void onRequestSuccess(OperationListModel result) {
        super.onRequestSuccess(result);
        if (result.isDone()) {
            lvCustomerOperation.setVisibility(View.VISIBLE);
            //处理总页数
            int totalPage = (int) Math.ceil(Double.valueOf(result.datas.total) / Double.valueOf(8.0));
            if (pageIndex >= totalPage) {
                lvCustomerOperation.onLoadAllComplete();
            }

            //处理列表数据刷新
            if (result.getListData() != null) {
                // Refresh modes replace all rows. FirstLoad and LoadMoreLoad append instead, but
                // they skip a page whose items are all already in modelList by their equals.
                if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad) {
                    modelList.clear();
                    modelList.addAll(result.getListData());
                    adapter.replaceAll(result.getListData());
                } else if (!modelList.containsAll(result.getListData())) {
                    modelList.addAll(result.getListData());
                    adapter.addAll(result.getListData());
                }
            } else {
                // A missing list clears every shown row, whatever the load mode.
                modelList.clear();
                adapter.clear();
                SimpleLogger.log_e(TAG, "List为空");
            }

            // The empty view is switched on only after a successful response that leaves no rows.
            if (adapter.isEmpty()) {
                mPlaceViewHolder.setEmptyViewVisibility(true);
            }

            adapter.notifyDataSetChanged();

            //处理listview刷新状态
            notifyListViewState();

        } else {
            // A response that is not done hides the list and shows the server's message as the
            // error tip.
            lvCustomerOperation.setVisibility(View.GONE);
            mPlaceViewHolder.setErrorTips(result.msg);
        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        super.onRequestFailure(error);
        // After the base class handles the error, the list is hidden.
        lvCustomerOperation.setVisibility(View.GONE);
    }

    /**
     * Stops the spinner that matches the load that just finished. FirstLoad and filter loads have
     * no spinner here, so they are only logged.
     */
    private void notifyListViewState() {
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
            lvCustomerOperation.onRefreshComplete();
        } else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
            lvCustomerOperation.onLoadMoreComplete();
        } else {
            SimpleLogger.log_i(TAG, mLoadMode.name());
        }
    }
}
