/*
 * Shows the signed-in member's reward records as a paged list, requested eight per page and bound
 * row by row into a pull-to-refresh list view. The mLoadMode field decides the path a response
 * takes. Pull and filter loads reset to page 1 and replace the list. First loads and load-more add
 * the rows returned. onRequestSuccess then updates the count, stops paging once the last page is
 * reached and toggles the empty view. A local broadcast, registered in onCreate and removed in
 * onDestroy, starts a pull refresh after a reward is submitted. Clicks open the detail, create or
 * rule screens, and setActionBar centres a custom title in the host activity's action bar.
 */
package net.welterex.app.extranet.cmls.ui.fragment.reward;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import net.welterex.app.extranet.cmls.manager.preference.ResourcePreferences;
import net.welterex.app.extranet.cmls.model.reward.RewardListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.MainTabActivity;
import net.welterex.app.extranet.cmls.ui.activity.RuleActivity;
import net.welterex.app.extranet.cmls.ui.activity.reward.RewardCreateActivity;
import net.welterex.app.extranet.cmls.ui.activity.reward.RewardDetailActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

/**
 * 悬赏列表页面
 */
public class RewardListFragment extends CmlsRequestFragment<RewardListModel> implements P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener {
    /** 空列表的提示语 */
    private String strEmptyTips;

    /** Toast */
    private ToastUtils toast;
    /** 悬赏提交完成broadcast */
    private CreateReceiver receiver;

    /** UI */
    private TextView tvRewardEmptyTips, tvGetReward, tvRewardCount, tvRule;
    private P2RListView lvReward;
    private ImageView ivRewardCreate;
    private LinearLayout llRewardListEmpty;

    /** adapter */
    private QuickAdapter<RewardListModel> adapter;
    /** 后台返回数据 */
    private List<RewardListModel> modelList;

    /** 等待审核- 0 **/
    private final String STATUS_REVIEW = "0";
    /** 状态- 1 **/
    private final String STATUS_FIRST = "1";
    /** 审核拒绝- 2 **/
    private final String STATUS_REFUSED = "2";
    /** 审核通过- 3 **/
    private final String STATUS_PASSED = "3";

    /** 页数 */
    private int pageIndex = 1;

    private final String TAG = "RewardList";
    /**
     * These three titles are written both into the fragment's own layout in initView and into the
     * action bar's custom view in setActionBar.
     */
    private final String TITLE1 = "悬赏";
    private final String TITLE2 = "已成交";
    private final String TITLE3 = "客户";


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // onAttach runs before onCreateView, so strEmptyTips is already loaded when initView puts
        // it into tvRewardEmptyTips.
        toast = new ToastUtils(activity);
        // 获取空列表的提示语
        strEmptyTips = ResourcePreferences.getRewardEmptyTips(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册broadcast
        receiver = new CreateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.reward.create.success");
        // The receiver is registered once per fragment instance in onCreate, not per view.
        // onDestroy unregisters this same instance, so the two calls must stay paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // modelList is recreated each time the view is built, and the adapter in initView is
        // created over this new list.
        parserIntent();
        View view = inflater.inflate(R.layout.fragment_reward_list,null);
        initView(view);
        return view;
    }

    private void parserIntent() {
        modelList = new ArrayList<RewardListModel>();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        TextView tvTitle1 = (TextView) view.findViewById(R.id.tvTitle1);
        tvTitle1.setText(TITLE1);

        TextView tvTitle2 = (TextView) view.findViewById(R.id.tvTitle2);
        tvTitle2.setText(TITLE2);

        TextView tvTitle3 = (TextView) view.findViewById(R.id.tvTitle3);
        tvTitle3.setText(TITLE3);

        tvRewardEmptyTips = (TextView) view.findViewById(R.id.tvRewardEmptyTips);
        tvRewardEmptyTips.setText(strEmptyTips);

        lvReward = (P2RListView) view.findViewById(R.id.lvReward);
        tvRewardCount = (TextView) view.findViewById(R.id.tvRewardCount);
        tvRule = (TextView) view.findViewById(R.id.tvRule);
        tvRule.setOnClickListener(new onClick());

        ivRewardCreate = (ImageView) view.findViewById(R.id.ivRewardCreate);
        ivRewardCreate.setOnClickListener(new onClick());
        llRewardListEmpty = (LinearLayout) view.findViewById(R.id.llRewardListEmpty);
        tvGetReward = (TextView) view.findViewById(R.id.tvGetReward);
        tvGetReward.setOnClickListener(new onClick());
        // adapter
        adapter = new QuickAdapter<RewardListModel>(getActivity(), R.layout.listitem_rewardlist, modelList) {
            @Override
            protected void convert(BaseAdapterHelper helper, RewardListModel item) {
                // Every row the adapter draws is filled by bindItem from the RewardListModel at
                // that position.
                bindItem(helper, item);
            }
        };
        lvReward.setAdapter(adapter);
        lvReward.setOnRefreshListener(this);
        lvReward.setOnLoadListener(this);
        lvReward.setOnItemClickListener(new onItemClick());

        // request data
        mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
        // With FirstLoad set, getListData starts from page 1 and hides the list until a response
        // arrives.
        getListData();
    }

    /**
     * 绑定每一个item
     *
     * @param helper
     * @param item
     */
    private void bindItem(BaseAdapterHelper helper, RewardListModel item) {
        String strCustomerName = item.customerName;
        // The badge shows only the first character of the customer name, so a name "Abc" gives
        // "A"; an empty or null name gives "".
        String strOwnerName = TextUtils.isEmpty(strCustomerName) ? "" : strCustomerName.substring(0, 1);

        // 楼盘
        helper.setText(R.id.tvEstateName, TextUtils.isEmpty(item.estateName) ? "" : item.estateName);
        // 楼盘的栋
        helper.setText(R.id.tvTablet, TextUtils.isEmpty(item.floorDesc) ? "" : item.floorDesc);
        // 姓名
        helper.setText(R.id.tvCustomerName, TextUtils.isEmpty(strCustomerName) ? "" : strCustomerName);
        // 电话
        String customerPhone = item.customerPhone;
        helper.setText(R.id.tvPhone, TextUtils.isEmpty(customerPhone) ? "" : customerPhone);
        // 发布时间
        String publishDate = item.gmtCreate;
        helper.setText(R.id.tvPublishDate, TextUtils.isEmpty(publishDate) ? "" : publishDate);
        // 姓氏
        helper.setText(R.id.tvFamilyName, TextUtils.isEmpty(strOwnerName) ? "" : strOwnerName);
        // remark
        helper.setVisible(R.id.tvRemark, !TextUtils.isEmpty(item.memo));
        // Text is set to "" even when the remark is hidden, so a reused row view never keeps an
        // earlier item's memo.
        helper.setText(R.id.tvRemark, TextUtils.isEmpty(item.memo) ? "" : item.memo);
        // Tag---status
        String strStatus = TextUtils.isEmpty(item.status) ? "" : item.status;
        // 第一个标签---等待审核
        helper.setVisible(R.id.tvTagReview, strStatus.equals(STATUS_REVIEW));
        // All four tags get the same statusName text, and only the tag whose code equals status is
        // visible. A status outside "0" to "3", or an empty one, shows no tag at all.
        helper.setText(R.id.tvTagReview, TextUtils.isEmpty(item.statusName) ? "" : item.statusName);
        // 第二个标签
        helper.setVisible(R.id.tvTagFirst, strStatus.equals(STATUS_FIRST));
        helper.setText(R.id.tvTagFirst, TextUtils.isEmpty(item.statusName) ? "" : item.statusName);
        // 第三个标签---审核拒绝
        helper.setVisible(R.id.tvTagRefuse, strStatus.equals(STATUS_REFUSED));
        helper.setText(R.id.tvTagRefuse, TextUtils.isEmpty(item.statusName) ? "" : item.statusName);
        // 第四个标签：审核通过
        helper.setVisible(R.id.tvTagPass, strStatus.equals(STATUS_PASSED));
        helper.setText(R.id.tvTagPass, TextUtils.isEmpty(item.statusName) ? "" : item.statusName);
        // worth：价格
        String strWorth = TextUtils.isEmpty(item.worth) ? "" : item.worth;
        // A non-empty worth must be a numeric string, since Double.valueOf parses it before
        // decimalFilter formats it. An empty worth hides llPrice.
        boolean isValuable = !TextUtils.isEmpty(strWorth);
        helper.setVisible(R.id.llPrice, isValuable);
        // The "￥" prefix is always set, but the price block stays hidden when worth is empty.
        helper.setText(R.id.tvPrice, "￥" + (isValuable ? StringUtils.decimalFilter(Double.valueOf(strWorth)) : ""));

    }

    private void getListData() {
        ReqParams param = new ReqParams();
        // These three modes restart paging: page 1 is requested again and loading more is enabled
        // anew. LoadMoreLoad keeps the pageIndex that onLoadMore set.
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad
                || mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            pageIndex = 1;
            lvReward.setCanLoadMore(true);
        }
        if (mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
            // Only the first load hides the list; onRequestSuccess shows it again when the
            // response is done.
            lvReward.setVisibility(View.GONE);
        }
        param.put("memberId", AccountPreferences.getCustomerId(getActivity()));
        param.put("page", pageIndex);
        // The page size 8 must match the divisor used in onRequestSuccess to compute the page
        // count.
        param.put("pageSize", 8);
        // The fragment is passed as both listeners, and its overrides onRequestSuccess and
        // onRequestFailure receive the outcome.
        GsonRequest<RewardListModel> gsonRequest = new GsonRequest<RewardListModel>(UrlConfig.Reward.REWARD_LIST_URL, param, RewardListModel.class, this, this);
        gsonRequest.getDebugUrl();
        addRequest(gsonRequest);
    }

    @Override
    public void onRequestSuccess(RewardListModel result) {
        super.onRequestSuccess(result);
        // 隐藏空页面
        llRewardListEmpty.setVisibility(View.GONE);
        // A response that is not done hides the list and shows its msg through the placeholder
        // instead of touching the rows.
        if (result.isDone()) {
            // 显示listview
            lvReward.setVisibility(View.VISIBLE);

            tvRewardCount.setText("共" + result.datas.total + "条悬赏");
            double recordTotalCount = Double.valueOf(result.datas.total);
            // For example, total 17 gives 17 / 8 = 2.125, rounded up to 3 pages, so load-more ends
            // once page 3 has arrived. With total 0 there are 0 pages, and page 1 already ends
            // paging.
            int totalPageCount = (int) Math.ceil(recordTotalCount / Double.valueOf(8));
            if (pageIndex >= totalPageCount) {
                lvReward.onLoadAllComplete();
            }
            if (result.getListData() != null) {
                // Only pull and filter refreshes replace the rows. modelList and the adapter are
                // changed side by side so that modelList indices keep matching the list rows that
                // onItemClick reads.
                if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad) {
                    modelList.clear();
                    modelList.addAll(result.getListData());
                    adapter.replaceAll(result.getListData());
                } else {
                    // First loads and load-more append a page only if not every item in it is
                    // already in modelList, by RewardListModel equality. An empty page passes
                    // containsAll and so adds nothing.
                    if (!modelList.containsAll(result.getListData())) {
                        modelList.addAll(result.getListData());
                        adapter.addAll(result.getListData());
                    }
                }
            } else {
                // A null list clears every row, whatever the load mode.
                modelList.clear();
                adapter.clear();
                SimpleLogger.log_e(TAG, "List为空");
            }
            // The empty view, hidden at the start of this method, comes back only when no rows
            // remain after the merge.
            if (adapter.isEmpty()) {
                llRewardListEmpty.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            // Ends the pull or load-more indicator that started this request.
            notifyListViewState();
        } else {
            lvReward.setVisibility(View.GONE);
            mPlaceViewHolder.setErrorTips(result.msg);
        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        super.onRequestFailure(error);
        // Only the list is hidden here; the rest of the failure handling is left to the
        // superclass.
        lvReward.setVisibility(View.GONE);
    }

    private void notifyListViewState() {
        // First and filter loads have no list indicator to close, so those modes are only logged.
        if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
            lvReward.onRefreshComplete();
        } else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
            lvReward.onLoadMoreComplete();
        } else {
            SimpleLogger.log_i(TAG, mLoadMode.name());
        }
    }



    @Override
    public void onLoadMore(int pageIndex) {
        // The page number passed in is advanced by one: an argument of 1 requests page 2.
        // LoadMoreLoad then makes the response append to the list.
        this.pageIndex = pageIndex + 1;
        mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
        getListData();
    }

    @Override
    public void onRefresh() {
        // Also reached from CreateReceiver, so a new submission reloads page 1 and replaces the
        // list.
        mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
        getListData();
    }

    private class onItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), RewardDetailActivity.class);
            // List positions run one ahead of modelList indices, so position 1 reads
            // modelList.get(0); position 0 is not a data row.
            intent.putExtra("key_reward_id", modelList.get(position - 1).id);
            startActivity(intent);
        }
    }

    private class onClick implements View.OnClickListener {
        Intent intent;
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The create icon and the get-reward text in the empty view both lead to the same
                // create screen.
                case R.id.ivRewardCreate:
                case R.id.tvGetReward:
                    skipCreate();
                    break;
                case R.id.tvRule:
                    intent = new Intent(getActivity(), RuleActivity.class);
                    // RuleActivity receives the rule type through this extra, here the reward
                    // rules.
                    intent.putExtra("key_rule_type", "type_reward");
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    private void skipCreate() {
        Intent dIntent = new Intent(getActivity(), RewardCreateActivity.class);
        startActivity(dIntent);
    }

    public void setActionBar(){
        ((MainTabActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.title_reward_layout,null);
        int width = getWidth();
        LinearLayout llTitle = (LinearLayout) customView.findViewById(R.id.llTitle);
        // measure(0, 0) uses an unspecified measure spec, so the title gets its natural width
        // before the view is attached.
        llTitle.measure(0,0);
        int tvWidth = llTitle.getMeasuredWidth();
        TextView tvTitle1 = (TextView) customView.findViewById(R.id.tvTitle1);
        tvTitle1.setText(TITLE1);

        TextView tvTitle2 = (TextView) customView.findViewById(R.id.tvTitle2);
        tvTitle2.setText(TITLE2);

        TextView tvTitle3 = (TextView) customView.findViewById(R.id.tvTitle3);
        tvTitle3.setText(TITLE3);
        ((MainTabActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((MainTabActivity)getActivity()).getSupportActionBar().setCustomView(customView);
        if (customView!=null){
            // The cast expects llTitle to sit inside a RelativeLayout in title_reward_layout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
            if (params!=null){
                // For example, a 1080-pixel screen and a 300-pixel title give (1080 / 2) - (300 /
                // 2) = 390. A title wider than the screen would give a negative value, which is
                // clamped to 0.
                int margin = (width/2)-(tvWidth/2);
                if (margin<=0){
                    margin=0;
                }
                params.leftMargin = margin;
            }
        }
    }
    public int getWidth(){
        DisplayMetrics dm = new DisplayMetrics();
        // The default display's metrics give the full screen width in pixels, which setActionBar
        // uses to centre the title.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 悬赏提交完成的broadcast
     */
    private class CreateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the action the filter in onCreate registers is handled; any other action is
            // ignored.
            if (intent.getAction().equals("action.reward.create.success")) {
                onRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes the receiver registered in onCreate, so broadcasts no longer reach this fragment
        // after it is destroyed.
        super.onDestroy();
        // 注销broadcast
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
}
