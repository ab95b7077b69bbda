/*
 * Shows a paged pull-to-refresh list of follow-up entries for one reported record, ten per page.
 * The record id comes from the "key_reported_id" argument. onCreateView builds the list, reads
 * that id, then requests page 1. The fragment passes itself as both request listeners, so results
 * arrive in onRequestSuccess, which replaces rows on pull refresh and appends them otherwise.
 * pageIndex and mLoadMode are set before each request and read again when its response is handled.
 */
package net.welterex.app.extranet.cmls.ui.fragment.reported;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.talretia.lib.app.PlaceViewHolder;
import cn.talretia.lib.widget.P2RListView;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.adapter.reported.ReportedDetailFollowAdapter;
import net.welterex.app.extranet.cmls.model.reported.ReportedDetailFollowModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class ReportedFollowListFragment extends CmlsRequestFragment<ReportedDetailFollowModel> implements P2RListView.OnLoadMoreListener, P2RListView.OnRefreshListener
{

    private P2RListView lvFollow;

    private ReportedDetailFollowAdapter adapter;

    private int pageIndex = 1;

    private String reportedId;

    private List<ReportedDetailFollowModel> followList;

    private final int pageSize = 10;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_house_detail_list_follow, container, false);
        initView(view);
        // initBundle must run before loadData so the id is in the request. Without the argument,
        // reportedId stays null.
        initBundle();
        loadData();
        return view;
    }

    @Override
    protected void initView(View view)
    {
        super.initView(view);
        // followList is created here, before loadData reads its size to choose the first-load
        // mode.
        followList = new ArrayList<>();
        adapter = new ReportedDetailFollowAdapter(getActivity(), R.layout.listitem_reported_detail_follow2);
        
        lvFollow = (P2RListView) view.findViewById(R.id.follow_list);
        lvFollow.setAdapter(adapter);
        lvFollow.setOnRefreshListener(this);
        lvFollow.setOnLoadListener(this);
        // Load-more is on from the start; onLoadAllComplete turns it off when the last page is
        // reached.
        lvFollow.setCanLoadMore(true);
        
    }

    private void initBundle()
    {
        Bundle args = getArguments();
        if (args != null && args.containsKey("key_reported_id"))
        {
            reportedId = args.getString("key_reported_id");
        }
    }

    public void loadData()
    {
        ReqParams rq = new ReqParams();
        rq.put("id", reportedId);
        rq.put("page", pageIndex);
        rq.put("pageSize", pageSize);

        GsonRequest<ReportedDetailFollowModel> request = new GsonRequest<ReportedDetailFollowModel>(UrlConfig.Reported.REPORTED_DETAIL_FOLLOW_URL, rq,
                ReportedDetailFollowModel.class, this, this);
        request.getDebugUrl();
        addRequest(request);

        // FirstLoad is set after the request is queued, only for page 1 while the list is still
        // empty; onRequestSuccess reads the mode when the response is handled.
        if (pageIndex == 1 && followList.size() == 0)
        {
            mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
        }
    }

    @Override
    public void onLoadMore(int currentPage)
    {
        // The list passes the page it has already shown, so the next page is requested.
        pageIndex = currentPage + 1;
        mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
        loadData();
    }

    @Override
    public void onRefresh()
    {
        pageIndex = 1;
        mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
        loadData();
    }

    @Override
    public void onRequestSuccess(ReportedDetailFollowModel result)
    {
        super.onRequestSuccess(result);
        // Only a done result changes the list here; anything else is left to the base class.
        if (result.isDone())
        {
            lvFollow.setVisibility(View.VISIBLE);

            // When BasicUtils.isNextPage returns true for this page, page size and server total,
            // further loading is stopped.
            if (BasicUtils.isNextPage(pageIndex, pageSize, result.datas.total))
            {
                lvFollow.onLoadAllComplete();
            }

            if (result.getListData() != null)
            {
                // Only pull refresh replaces the rows. FirstLoad appends, which gives the same
                // result because the list starts empty.
                if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad)
                {
                    followList.clear();
                    followList.addAll(result.getListData());
                    adapter.replaceAll(result.getListData());
                }
                else
                {
                    followList.addAll(result.getListData());
                    adapter.addAll(result.getListData());
                }
            }
            else
            {
                // A null list leaves the current rows as they are and only shows a toast.
                ToastUtils.showToast("没有数据");
            }

            // notifyDataSetChanged and the list-state update run only when the adapter has rows;
            // otherwise the empty view is shown.
            if (adapter.isEmpty())
            {
                mPlaceViewHolder.setEmptyViewVisibility(true);
            }
            else
            {
                adapter.notifyDataSetChanged();
                notifyListViewState();
            }
        }
    }

    private void notifyListViewState()
    {
        // FirstLoad has no list animation to end, so it falls through both branches.
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad)
        {
            lvFollow.onRefreshComplete();
        }
        else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad)
        {
            lvFollow.onLoadMoreComplete();
        }
    }

}
