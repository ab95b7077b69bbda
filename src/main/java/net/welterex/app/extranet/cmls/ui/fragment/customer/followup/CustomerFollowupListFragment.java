/*
 * Shows a paged list of follow-up records for one customer and lets the user add one. The
 * arguments give the customer id and a type that, through FollowupListModel.isClouc, picks one of
 * two endpoints and decides whether each row shows an ID line. Every load goes through
 * getListData. mLoadMode then tells it and onRequestSuccess whether to restart at page 1 and
 * replace the rows, or to fetch a later page and append. Pages hold 8 items. The menu's add item
 * opens the add screen, and an OK return refreshes the list and marks the host activity's result
 * OK so that its own caller can refresh too.
 */
package net.welterex.app.extranet.cmls.ui.fragment.customer.followup;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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
import net.welterex.app.extranet.cmls.model.followup.FollowupListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.customer.followup.CustomerFollowupAddActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.utils.DateUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

/**
 * <pre>
 *     desc    : 客户跟进列表
 * </pre>
 */
public class CustomerFollowupListFragment extends CmlsRequestFragment<FollowupListModel>
        implements P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener {

    private final String TAG = "CustomerFollowupList";

    private List<FollowupListModel>        modelList;
    private QuickAdapter<FollowupListModel> adapter;
    private P2RListView                    lvFollowup;

    /**
     * One-based page number sent to the server; it is reset to 1 on first, pull and filter loads.
     */
    private int       pageIndex     = 1;
    public  String    customerId    = "";
    private String    URL           = "";
    private ToastUtils toast;

    /**
     * 跟进的类型
     */
    private int status;
    /**
     * 是否从新增跟进页成功返回并刷新过列表
     */
    private boolean isReturnRefresh = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        toast=new ToastUtils(context);
        // Without this call Android never invokes onCreateOptionsMenu, and the add item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        parserIntent();
        View rootView = inflater.inflate(R.layout.fragment_followup_list, null);
        initView(rootView);
        return rootView;
    }

    private void parserIntent() {
        // modelList must exist before initView hands it to the adapter. Arguments are assumed
        // non-null, since containsKey is called on them directly.
        modelList = new ArrayList<>();
        if (getArguments().containsKey("key_followup_type")) {
            status = getArguments()
                    .getInt("key_followup_type");
            // When the type key is absent, URL stays empty and status stays 0.
            if (FollowupListModel.isClouc(status)) {
                //公盘
                URL = UrlConfig.Customer.FOLLOWUP_CLOUD_URL;
            } else {
                //私盘
                URL = UrlConfig.Customer.FOLLOWUP_LOCAL_URL;
            }
        }
        if (getArguments().containsKey("key_customer_id")) {
            customerId = getArguments().getString("key_customer_id");
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        lvFollowup = (P2RListView) view.findViewById(R.id.lvFollowup);
        adapter = new QuickAdapter<FollowupListModel>(getActivity(), R.layout.listitem_followup,
                modelList) {
            @Override
            protected void convert(BaseAdapterHelper helper, FollowupListModel item) {
                // The type is the same for every row, so all rows either show or hide the ID line.
                if (FollowupListModel.isClouc(status)) {
                    helper.setVisible(R.id.tvID, true);
                    helper.setText(R.id.tvID, "ID：" + item.code);
                } else {
                    helper.setVisible(R.id.tvID, false);
                }
                helper.setText(R.id.tvTitle, item.content);
                helper.setText(R.id.tvDate,
                        DateUtils.getDateString(item
                                        .gmtModified,
                                DateUtils.dateFormat4,
                                DateUtils.dateFormat3));
            }
        };
        lvFollowup.setAdapter(adapter);
        lvFollowup.setOnRefreshListener(this);
        lvFollowup.setOnLoadListener(this);
        // FirstLoad hides the list until the first reply arrives, and it goes down the append
        // branch in onRequestSuccess.
        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
        getListData();
    }

    private void getListData() {
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad ||
                mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad ||
                mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            // Every mode except load-more restarts paging and re-enables load-more, which
            // onLoadAllComplete may have turned off on an earlier pass.
            pageIndex = 1;
            //重置load more状态
            lvFollowup.setCanLoadMore(true);
        } else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
        }

        if (mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            lvFollowup.setVisibility(View.GONE);
        }
        ReqParams params = new ReqParams();
        params.put("customerId", customerId);
        params.put("memberId", AccountPreferences
                .getCustomerId(getActivity()));
        params.put("page", pageIndex);
        // This must match the 8.0 divisor in onRequestSuccess, or the last-page check would be
        // off.
        params.put("pageSize", 8);
        GsonRequest<FollowupListModel> gsonRequest = new GsonRequest<FollowupListModel>(
                URL, params,
                FollowupListModel.class,
                this, this
        );
        gsonRequest.getDebugUrl();
        addRequest(gsonRequest);
    }

    @Override
    public void onLoadMore(int loadIndex) {
        // The next page requested is one past the index the list view passes in.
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
    public void onRequestSuccess(FollowupListModel result) {
        super.onRequestSuccess(result);
        if (result.isDone()) {
            lvFollowup.setVisibility(View.VISIBLE);
            // Total rows are divided by the page size and rounded up. For example, 17 rows gives
            // 2.125, which becomes 3 pages, so load-more stops once page 3 has loaded.
            int totalPage = (int) Math
                    .ceil(Double.valueOf(result.datas.total) / Double.valueOf
                            (8.0));
            if (pageIndex >= totalPage) {
                lvFollowup.onLoadAllComplete();
            }
            if (result.getListData() != null) {
                // Pull and filter refreshes replace the rows. First and load-more loads append,
                // skipping the page only when every item is already present by the items' equals.
                if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad ||
                        mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad) {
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
                // A missing list clears both stores, so stale rows never stay after an empty
                // reply.
                modelList.clear();
                adapter.clear();
                SimpleLogger.log_e(TAG, "List为空");
            }
            // The empty view from the placeholder holder is shown only when no rows remain after
            // the merge.
            if (adapter.isEmpty()) {
                mPlaceViewHolder.setEmptyViewVisibility(true);
            }
            adapter.notifyDataSetChanged();
            notifyListViewState();
        } else {
            // A reply that is not done hides the list and shows the server's msg as the error tip.
            lvFollowup.setVisibility(View.GONE);
            mPlaceViewHolder.setErrorTips(result.msg);
        }
    }

    @Override
    public void onRequestFailure(VolleyError volleyError) {
        super.onRequestFailure(volleyError);
        lvFollowup.setVisibility(View.GONE);
    }

    private void notifyListViewState() {
        // Only the pull and load-more modes have a spinner to stop; first and filter loads only
        // log their mode name.
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
            lvFollowup.onRefreshComplete();
        } else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
            lvFollowup.onLoadMoreComplete();
        } else {
            SimpleLogger.log_i(TAG, mLoadMode.name());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item id 0 is what onOptionsItemSelected checks for.
        MenuItem add = menu.add(0, 0, 0, "添加");
        MenuItemCompat.setShowAsAction(add, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 0) {
            Intent intent = new Intent(getActivity(), CustomerFollowupAddActivity.class);
            // The add screen gets the same arguments, so it receives the customer id and name keys
            // it reads.
            intent.putExtras(getArguments());
            startActivityForResult(intent, 1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 matches the one used in onOptionsItemSelected, and RESULT_OK is what
            // the add screen sets only when saving succeeds.
            if (requestCode == 1) {
                // Pull-refresh mode replaces the rows, so the new follow-up appears without
                // duplicates.
                onRefresh();
                isReturnRefresh = true;
                // Set now: the activity hands its result to its caller when it finishes, before
                // this fragment is destroyed.
                getActivity().setResult(Activity.RESULT_OK);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The result is set again here, as long as a successful add triggered a refresh earlier.
        if (isReturnRefresh) {
            getActivity().setResult(getActivity().RESULT_OK);
        }
        super.onDestroy();
    }
}
