/*
 * Shows a paged, searchable list of share templates for one house, loaded as JSON from
 * UrlConfig.WEIXI_SHARE_LIST. initView reads the house id from the arguments and wires the search
 * button, the type-picker dialog, pull-to-refresh and load-more. Each of these sets mLoadMode and
 * pageIndex and then calls getListData, which uses the mode to decide whether the next page
 * replaces or extends the list before sending the request. onRequestSuccess merges the page into
 * listShareTemplate and the adapter, updates the count and ends the matching loading indicator.
 * The last response is kept in localShareTemplate, so a recreated view restores its count and rows
 * without a new request.
 */
package net.welterex.app.extranet.cmls.ui.fragment.house;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talretia.lib.app.PlaceViewHolder;
import cn.talretia.lib.widget.P2RListView;

import com.android.volley.VolleyError;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.model.house.HouseShareTemplateModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseTempleShareDetailActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class HouseTempleShareFragment extends CmlsRequestFragment<HouseShareTemplateModel>
        implements P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener {
    /** 房产动态分享模版列表 */
    private P2RListView lvShareTemplate;
    /** 搜索按钮 */
    private ImageView ivShareSearch;
    /** 要搜索的内容 */
    private EditText edShareSearch;
    /** 分享类型选择 */
    private EditText ev_ShareType;
    /** 分享模板数量 */
    private TextView tv_CustomerCount;
    /** 分页请求第一页 */
    private int pageIndex = 1;
    /** 分享模版列表Adapter */
    private QuickAdapter<HouseShareTemplateModel> adapter;
    /** 分享模版列表数据 */
    private List<HouseShareTemplateModel> listShareTemplate;
    /** 分享查询接口方法名 */
    public String mothodName = "QueryShareList";
    /** 分享类型参数 */
    private String ShareType = "";
    /** 房源 ID 取值路由参数 */
    private String houseid = "";
    /** 本地存储将各数据 */
    private HouseShareTemplateModel localShareTemplate;

    /**
     * True when the next response must replace the list (first page) and false when it must be
     * appended (load more); getListData sets it from mLoadMode and onRequestSuccess reads it.
     */
    private boolean shouldReLoad;
    /**
     * Index 0 means no type filter; every other entry is sent as the type parameter exactly as
     * shown in the dialog.
     */
    public static final String[] SHARE_TEMPLATE = new String[]{"不限","时事新闻", "生活常识","开心一刻", "生活速递","娱乐时尚","房产家居","保健养生","体育健身"};
    /**
     * Sent with every request and used with pageIndex and the server total to decide whether the
     * list has loaded every page.
     */
    private int pageSize =10;
    private ToastUtils toast;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_share_temple, null);
        initView(view);
        return view;
    }

    public void initData() {
        getListData();
    }

    @Override
    public void reloadRequest() {
        super.reloadRequest();
    }

    /**
     * The template list, the count text and the empty or error placeholders are all updated here,
     * and only for the current load mode.
     */
    @Override
    public void onRequestSuccess(HouseShareTemplateModel shareTemplate) {
        super.onRequestSuccess(shareTemplate);
        // A response that arrives but is not done shows the server's msg in the error view and
        // leaves the list untouched.
        if (shareTemplate.isDone()) {
            lvShareTemplate.setVisibility(View.VISIBLE);
            // Cached so that initView can rebuild the screen from it when the view is recreated.
            localShareTemplate = shareTemplate;
            tv_CustomerCount.setText("共有分享模板" + shareTemplate.datas.total + "个");
            // When BasicUtils.isNextPage returns true for the current page, page size and total,
            // the list is told that everything has loaded, which stops further load-more calls.
            if(BasicUtils.isNextPage(pageIndex,pageSize, shareTemplate.datas.total)){
                lvShareTemplate.onLoadAllComplete();
            }
            if (shareTemplate.getListData() != null ) {
                // The first page replaces both the backing list and the adapter contents. Later
                // pages are appended only if they are not already all present; this check relies
                // on the model's equality, so a page that is delivered twice is not added twice.
                if (shouldReLoad) {
                    listShareTemplate.clear();
                    listShareTemplate.addAll(shareTemplate.getListData());
                    adapter.replaceAll(shareTemplate.getListData());
                } else if(!listShareTemplate.containsAll(shareTemplate.getListData())){
                    listShareTemplate.addAll(shareTemplate.getListData());
                    adapter.addAll(shareTemplate.getListData());
                }
            }
            notifyListViewState();
            // With no rows the placeholder's empty view is shown instead of refreshing the
            // adapter.
            if (adapter.isEmpty()) {
                mPlaceViewHolder.setEmptyViewVisibility(true);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            mPlaceViewHolder.setErrorTips(shareTemplate.msg);
            mPlaceViewHolder.setErrorViewVisibility(true);

        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        super.onRequestFailure(error);
        lvShareTemplate.setVisibility(View.GONE);
    }

    /**
     * The paging state must be set before the request is built. Pull refresh, filter refresh and
     * first load restart at page 1 and re-enable load-more. Load more keeps the pageIndex that
     * onLoadMore already set.
     */
    private void getListData() {
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad||mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad||mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            pageIndex = 1;
            shouldReLoad = true;
            lvShareTemplate.setCanLoadMore(true);
        }else if(mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {

            shouldReLoad = false;
        }
        // The list stays hidden on a first load until onRequestSuccess makes it visible again.
        if (mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            lvShareTemplate.setVisibility(View.GONE);
        }
        ReqParams params = new ReqParams();
        params.put("page", pageIndex+"");
        params.put("pageSize",pageSize+"");
        params.put("title", edShareSearch.getText().toString());
        // The chosen template type; "" (不限) for all.
        params.put("type", ShareType);
        // The fragment is passed as both listener arguments, so the reply comes back through
        // onRequestSuccess or onRequestFailure.
        GsonRequest<HouseShareTemplateModel> gsonRequest = new GsonRequest<>(UrlConfig.WEIXI_SHARE_LIST, params, HouseShareTemplateModel.class, this, this);
        addRequest(gsonRequest);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        toast = new ToastUtils(getActivity());
        Bundle bundle = getArguments();
        // A missing bundle or key only shows a toast; houseid then stays "" and is passed on
        // unchanged when a row is opened.
        if(null!=bundle){
            if(bundle.containsKey("house_id")) {
                houseid = bundle.getString("house_id");
            }else{
                toast.show("没有包含该键");
            }
        }else{
            toast.show("没有传入值");
        }

        edShareSearch = (EditText) view.findViewById(R.id.edShareSearch);
        ev_ShareType = (EditText) view.findViewById(R.id.ev_ShareType);
        ev_ShareType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogFragment.Builder(getActivity().getSupportFragmentManager())
                        .setTitle("模板类型")
                        .setItems(SHARE_TEMPLATE,new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing the first entry (不限) clears the filter and puts the
                                // field's label back. Any other choice shows that name and also
                                // uses it as the filter.
                                if (which == 0){
                                    ev_ShareType.setText("模板类型");
                                    ShareType = "";
                                }else{
                                    ev_ShareType.setText(SHARE_TEMPLATE[which]);
                                    ShareType=SHARE_TEMPLATE[which];
                                }
                                // A new filter restarts paging from page 1 with an empty list and
                                // a reset list index, so the results of the old filter are not
                                // mixed with the new ones.
                                mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
                                pageIndex = 1;
                                listShareTemplate.clear();
                                lvShareTemplate.resetIndex();
                                getListData();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        tv_CustomerCount = (TextView) view.findViewById(R.id.tv_CustomerCount);
        ivShareSearch = (ImageView) view.findViewById(R.id.ivShareSearch);
        ivShareSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searching uses the current text of edShareSearch and reloads from page 1 as a
                // first load.
                pageIndex = 1;
                listShareTemplate.clear();
                mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
                getListData();
            }
        });
        lvShareTemplate = (P2RListView) view.findViewById(R.id.lvfollowUp);
        // listShareTemplate is only created when there is no cached response. On a recreated view
        // the existing list is kept and given to the new adapter, so the earlier rows reappear.
        if (localShareTemplate == null)
            listShareTemplate = new ArrayList<>();
        adapter = new QuickAdapter<HouseShareTemplateModel>(getActivity(), R.layout.list_item_share, listShareTemplate) {
            @Override
            protected void convert(BaseAdapterHelper helper, HouseShareTemplateModel item) {
                helper.setText(R.id.tvTitle, item.getTitle());
                helper.setText(R.id.tvShareViews, "分享次数:" + item.getShareTimes() + "次");
                helper.setText(R.id.tvAddTime, "添加时间:" + item.getGmtCreate());
                // The row's model is stored as the view tag so the item click listener can read it
                // without working out the position.
                helper.getView().setTag(item);
            }
        };
        adapter.setGetNew(true);
        lvShareTemplate.setAdapter(adapter);
        lvShareTemplate.setEmptyView(mPlaceViewHolder.emptyView);
        lvShareTemplate.setOnRefreshListener(this);
        lvShareTemplate.setOnLoadListener(this);


        lvShareTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail screen receives the house id together with the tapped template's id
                // and title.
                HouseShareTemplateModel model = (HouseShareTemplateModel) view.getTag();
                Intent intent = new Intent(getActivity(), HouseTempleShareDetailActivity.class);
                intent.putExtra("house_id", houseid);
                intent.putExtra("templete_id", model.getId());
                intent.putExtra("templete_title", model.getTitle());
                startActivity(intent);
            }

        });
        //返回时显示上次浏览的listview 界面
        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
        // With a cached response no request is sent. Only the all-loaded state, the empty
        // placeholder (when the total is 0) and the count text are restored.
        if (localShareTemplate != null) {
            if (BasicUtils.isNextPage(pageIndex,pageSize, localShareTemplate.datas.total)) {
                lvShareTemplate.onLoadAllComplete();
            }
            if(localShareTemplate.datas.total ==0 ){
                lvShareTemplate.setVisibility(View.GONE);
                mPlaceViewHolder.setEmptyViewVisibility(true);
            }
            tv_CustomerCount.setText("共有分享模板" + localShareTemplate.datas.total + "个");

        } else {
            initData();
        }

    }

    @Override
    public void onLoadMore(int loadIndex) {
        // The list passes the index of the last loaded page, so a loadIndex of 1 requests page 2.
        pageIndex = loadIndex + 1;
        mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
        getListData();
    }

    @Override
    public void onRefresh() {
        // getListData treats this mode like a first load: it resets to page 1 and replaces the
        // list.
        mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
        getListData();
    }

    /**
     * The loading indicator is ended according to the mode that started the request. First loads
     * and filter loads have no indicator, so they scroll back to the top.
     */
    private void notifyListViewState() {
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
            lvShareTemplate.onRefreshComplete();
        } else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
            lvShareTemplate.onLoadMoreComplete();
        } else{
            lvShareTemplate.setSelection(0);
        }
    }


}
