/*
 * Shows a paged, pull-to-refresh list of collected items, with a count header, and lets the user
 * long-press an item to send a delete request. Each load goes through getListData, which builds
 * the page parameters from the inherited mLoadMode, and the replies come back to onRequestSuccess
 * or onRequestFailure. The shared field type records which request was sent last, and those
 * callbacks branch on it. The load-more and refresh listener callbacks set mLoadMode, and
 * sometimes pageIndex, before they call getListData, so each reply knows whether to replace the
 * list or append to it.
 */
package net.welterex.app.extranet.cmls.ui.fragment.collect;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.talretia.lib.app.PlaceViewHolder;
import cn.talretia.lib.debug.SimpleLogger;
import cn.talretia.lib.utils.ErrorUtils;
import cn.talretia.lib.widget.P2RListView;

import com.android.volley.VolleyError;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.model.collect.CollectListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class CollectListFragment extends CmlsRequestFragment<CollectListModel> implements P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener {
    private final String TAG = "RewardList";
    private P2RListView lvCollect;
    private TextView tvCollectCount;

    private QuickAdapter<CollectListModel> adapter;
    /**
     * Holds the loaded items and is handed to the adapter; a pull or filter refresh clears it and
     * refills it, and a first load or load-more appends to it.
     */
    private List<CollectListModel> modelList = new ArrayList<>();
    /**
     * One-based page number sent as "page"; getListData sets it back to 1 for first, pull and
     * filter loads, and onLoadMore sets it for paging.
     */
    private int pageIndex = 1;
    private ToastUtils toast;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        toast = new ToastUtils(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parserIntent();
        View view = inflater.inflate(R.layout.fragment_collect_list, null);
        initView(view);
        return view;
    }

    private void parserIntent() {
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        lvCollect = (P2RListView) view.findViewById(R.id.lvCollect);
        tvCollectCount = (TextView) view.findViewById(R.id.tvCollectCount);

        adapter = new QuickAdapter<CollectListModel>(getActivity(), R.layout.listitem_rewardlist, modelList) {
            @Override
            protected void convert(BaseAdapterHelper helper, CollectListModel item) {

            }
        };

        lvCollect.setOnItemLongClickListener(new onItemLongClick());

        lvCollect.setAdapter(adapter);
        lvCollect.setOnRefreshListener(this);
        lvCollect.setOnLoadListener(this);

        // FirstLoad must be set before getListData so the request asks for page 1 and the list
        // stays hidden until a reply arrives.
        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;

        getListData();
    }

    private void getListData() {
        // The callbacks read type to tell a list reply from a delete reply, so it must be set
        // before the request is added.
        type = REQUESTTYPE.GETLIST;
        ReqParams params = new ReqParams();

        // Any load that starts over begins again at page 1 and turns load-more back on, in case an
        // earlier reply had marked every page as loaded.
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad ||
                mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad ||
                mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            pageIndex = 1;
            lvCollect.setCanLoadMore(true);
        }

        if (mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            // Only the first load hides the list; a successful list reply shows it again.
            lvCollect.setVisibility(View.GONE);
        }

        // This page size has to match the 8.0 divisor that onRequestSuccess uses to count pages.
        int pagesize = 8;

        params.put("page", pageIndex);
        params.put("pageSize", pagesize);
        // The fragment is passed for both listener arguments, so its own onRequestSuccess and
        // onRequestFailure handle the reply.
        GsonRequest<CollectListModel> gsonRequest = new GsonRequest<CollectListModel>(UrlConfig.Reward.REWARD_LIST_URL, params, CollectListModel.class, this, this);

        gsonRequest.getDebugUrl();
        addRequest(gsonRequest);
    }

    private void delete() {
        // Setting DELETE makes the callbacks show a toast instead of changing the list.
        type = REQUESTTYPE.DELETE;
        ReqParams params = new ReqParams();
        GsonRequest<CollectListModel> gsonRequest = new GsonRequest<CollectListModel>(UrlConfig.Reward.REWARD_LIST_URL, params, CollectListModel.class, this, this);
        gsonRequest.getDebugUrl();
        addRequest(gsonRequest);

    }

    @Override
    public void onRequestSuccess(CollectListModel result) {
        if (type == REQUESTTYPE.GETLIST) {
            // Only list replies are passed to the superclass; delete replies are handled here
            // alone.
            super.onRequestSuccess(result);

            if (result.isDone()) {
                lvCollect.setVisibility(View.VISIBLE);
                String temp = "";
                tvCollectCount.setText(temp + "共" + result.datas.total + "套房源");
                // Rounds up to whole pages, for example a total of 17 gives 17 / 8.0 = 2.125 and
                // so 3 pages.
                int totalPage = (int) Math.ceil(Double.valueOf(result.datas.total) / Double.valueOf(8.0));

                // With 3 pages, a request for page 3 or higher turns off further loading; with a
                // total of 0 there are 0 pages, so even page 1 ends the loading.
                if (pageIndex >= totalPage) {
                    lvCollect.onLoadAllComplete();
                }

                if (result.getListData() != null) {     //如果获取到数据
                    // A pull or filter refresh replaces everything in both the backing list and
                    // the adapter.
                    if ((mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad ||
                            mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad)) {
                        modelList.clear();
                        modelList.addAll(result.getListData());
                        adapter.replaceAll(result.getListData());
                    } else {
                        // A first load or load-more appends the page, but skips it when every item
                        // is already present as judged by equals, so a repeated page is not added
                        // twice.
                        if (!modelList.containsAll(result.getListData())) {
                            modelList.addAll(result.getListData());
                            adapter.addAll(result.getListData());
                        }
                    }
                } else {
                    // A reply with no list data empties both the backing list and the adapter.
                    modelList.clear();
                    adapter.clear();
                    SimpleLogger.log_e(TAG, "List为空");
                }
                // The empty view is shown whenever the adapter ends up with no rows, whichever
                // branch ran.
                if (adapter.isEmpty()) mPlaceViewHolder.setEmptyViewVisibility(true);
                adapter.notifyDataSetChanged();
                notifyListViewState();
            } else {
                // A reply that is not done hides the list and shows the server message as the
                // error tip.
                lvCollect.setVisibility(View.GONE);
                mPlaceViewHolder.setErrorTips(result.msg);
            }
        } else if (type == REQUESTTYPE.DELETE) {
            if (result.isDone()) {
                toast.show(getResources().getString(R.string.result_collect_del_suc));
            } else {
                toast.show(getResources().getString(R.string.result_collect_del_fail));
            }
        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        // A failed list load uses the superclass handling and hides the list; a failed delete only
        // reports the error.
        if (type == REQUESTTYPE.GETLIST) {
            super.onRequestFailure(error);
            lvCollect.setVisibility(View.GONE);
        } else if (type == REQUESTTYPE.DELETE) {
            ErrorUtils.VolleyError(error);
        }
    }

    /**
     * Stops the refresh or load-more indicator that matches the current mode; other modes, such as
     * FirstLoad, only log their name.
     */
    private void notifyListViewState() {
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) { // 下拉刷新完成
            lvCollect.onRefreshComplete();
        } else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
            lvCollect.onLoadMoreComplete();
        } else {
            SimpleLogger.log_i(TAG, mLoadMode.name());
        }
    }

    @Override
    public void onLoadMore(int loadIndex) {
        // The page after loadIndex is requested, for example loadIndex 1 asks for page 2;
        // LoadMoreLoad keeps getListData from resetting it to 1.
        pageIndex = loadIndex + 1;
        mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
        getListData();
    }

    @Override
    public void onRefresh() {
        // PullRefreshLoad makes getListData reset to page 1 and makes the reply replace the list.
        mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
        getListData();
    }

    private enum REQUESTTYPE {
        GETLIST,
        DELETE
    }

    /**
     * Holds the kind of the most recent request; it starts as GETLIST for the first load.
     */
    private REQUESTTYPE type = REQUESTTYPE.GETLIST;

    /**
     * On long-press, asks for confirmation in a dialog; the positive button shows a toast and
     * sends the delete request, and the negative button does nothing.
     */
    private class onItemLongClick implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
            new DialogFragment.Builder(getActivity().getSupportFragmentManager())
                    .setPositiveButton(getResources().getString(R.string.dialog_button_positive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            toast.show("功能建设中");
                            delete();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.dialog_button_negative), null)
                    .setTitle("")
                    .setMessage(getResources().getString(R.string.dialog_collect_del))
                    .show();
            // Returning true consumes the long-press, so no normal item click follows it.
            return true;
        }
    }
}
