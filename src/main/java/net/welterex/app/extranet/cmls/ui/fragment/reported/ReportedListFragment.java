/*
 * Shows the signed-in member's reported clients as a paged list that supports pull-to-refresh and
 * load-more. Every load goes through getListData, which sets pageIndex and posts a GsonRequest
 * whose result returns to onRequestSuccess or onRequestFailure. mLoadMode is set before each call
 * to getListData and decides whether a result replaces or extends modelList, and which completion
 * callback the list view gets. A local broadcast receiver is registered in onCreate and removed in
 * onDestroy, and it triggers a refresh. Click handlers open the rule, create and detail screens.
 */
package net.welterex.app.extranet.cmls.ui.fragment.reported;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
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
import net.welterex.app.extranet.cmls.model.reported.ReportedListModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.MainTabActivity;
import net.welterex.app.extranet.cmls.ui.activity.RuleActivity;
import net.welterex.app.extranet.cmls.ui.activity.reported.ReportedCreateActivity;
import net.welterex.app.extranet.cmls.ui.activity.reported.ReportedDetailActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class ReportedListFragment extends CmlsRequestFragment<ReportedListModel>
		implements P2RListView.OnRefreshListener, P2RListView.OnLoadMoreListener {

	private final String TAG = "ReportedList";

	private final String TITLE1 = "报备装修客户";
	private final String TITLE2 = "";
	private final String TITLE3 = "";
	/**
	 * HTML text loaded in onAttach and rendered in initView, so it must be set before the view is
	 * built.
	 */
	private String strEmptyTips;

	private P2RListView lvReported;
	private TextView tvReportedCount;
	private ImageView ivReportedCreate;
	private LinearLayout llListEmpty;
	private TextView tvEmptyTips;
	private TextView tvGetReward;
	private TextView tvRule;

	private ToastUtils toast;
	private CreateReceiver receiver;

	/**
	 * Holds the same rows as adapter. Item clicks index into this list, so every adapter change
	 * below is made here too.
	 */
	private List<ReportedListModel> modelList;
	private QuickAdapter<ReportedListModel> adapter;

	/**
	 * One-based page number sent to the server. Refresh-type loads reset it to 1, and onLoadMore
	 * sets it before loading.
	 */
	private int pageIndex = 1;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		toast = new ToastUtils(context);
		// onAttach runs before onCreateView, so this text is ready when initView passes it to
		// Html.fromHtml.
		strEmptyTips = ResourcePreferences.getReportedEmptyTips(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Listens for the create-success action so that a newly created report reloads the list.
		// It stays registered until onDestroy.
		receiver = new CreateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.reported.create.success");
		LocalBroadcastManager.getInstance(getActivity())
				.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		parserIntent();
		View view = inflater.inflate(R.layout.fragment_reported_list, null);
		initView(view);
		return view;
	}

	private void parserIntent() {
		// A new list is made each time the view is created, and the adapter built in initView
		// wraps this instance.
		modelList = new ArrayList<>();
	}

	@Override
	protected void initView(View view) {
		super.initView(view);

		tvEmptyTips = (TextView) view.findViewById(R.id.tvRewardEmptyTips);
		tvEmptyTips.setText(Html.fromHtml(strEmptyTips));

		((TextView) view.findViewById(R.id.tvTitle1)).setText(TITLE1);
		((TextView) view.findViewById(R.id.tvTitle2)).setText(TITLE2);
		((TextView) view.findViewById(R.id.tvTitle3)).setText(TITLE3);

		lvReported = (P2RListView) view.findViewById(R.id.lvReported);
		tvReportedCount = (TextView) view.findViewById(R.id.tvReportedCount);

		tvRule = (TextView) view.findViewById(R.id.tvRule);
		tvRule.setOnClickListener(new onClick());

		ivReportedCreate = (ImageView) view.findViewById(R.id.ivReportedCreate);
		ivReportedCreate.setOnClickListener(new onClick());

		llListEmpty = (LinearLayout) view.findViewById(R.id.llListEmpty);
		tvGetReward = (TextView) view.findViewById(R.id.tvGetReward);
		tvGetReward.setText("我要报备");
		tvGetReward.setOnClickListener(new onClick());

		// Every row is filled by bindItem, and rows use the listitem_reported layout.
		adapter = new QuickAdapter<ReportedListModel>(getActivity(), R.layout.listitem_reported, modelList) {
			@Override
			protected void convert(BaseAdapterHelper helper, ReportedListModel item) {
				bindItem(helper, item);
			}
		};

		lvReported.setAdapter(adapter);
		lvReported.setOnRefreshListener(this);
		lvReported.setOnLoadListener(this);
		lvReported.setOnItemClickListener(new onItemClick());

		/*************首次加载数据*************/
		mLoadMode = PlaceViewHolder.LoadMode.FirstLoad;
		// With FirstLoad set, getListData resets paging and hides the list until a result arrives.
		getListData();
	}

	private void bindItem(BaseAdapterHelper helper, ReportedListModel item) {

		helper.setText(R.id.tvName, TextUtils.isEmpty(item.clientName) ? "" : item.clientName);
		helper.setText(R.id.tvPhone, TextUtils.isEmpty(item.phone) ? "" : item.phone);

		// Joins the estate name and the floor in parentheses, e.g. "Park" and "12" give
		// "Park(12)". An empty part is skipped, so a row may show only "(12)" or nothing.
		String community = "";
		if (!TextUtils.isEmpty(item.estateName)) {
			community += item.estateName;
		}
		if (!TextUtils.isEmpty(item.floorDesc)) {
			community += ("(" + item.floorDesc + ")");
		}
		helper.setText(R.id.tvCommunity, community);
		helper.setText(R.id.tvDate, TextUtils.isEmpty(item.gmtCreate) ? "" : item.gmtCreate);
		helper.setText(R.id.tvStatusName, TextUtils.isEmpty(item.statusName) ? "" : item.statusName);
		// A missing status becomes "-1", which takes the normal colour like every status but 7 and 5.
		// Rows are reused, so each one sets its colour.
		String status = TextUtils.isEmpty(item.status) ? "-1" : item.status;
		if (status.equals("7")) {
			helper.setTextColor(R.id.tvStatusName, getResources().getColor(R.color.reported_status_nullity));
		} else if (status.equals("5")) {
			helper.setTextColor(R.id.tvStatusName, getResources().getColor(R.color.reported_status_deal));
		} else {
			helper.setTextColor(R.id.tvStatusName, getResources().getColor(R.color.reported_status_normal));
		}
		// The reward row is shown only when costDesc has text.
		helper.setVisible(R.id.llReward, !TextUtils.isEmpty(item.costDesc));
		helper.setText(R.id.tvReward, TextUtils.isEmpty(item.costDesc) ? "" : item.costDesc);
	}

	private void getListData() {
		ReqParams params = new ReqParams();

		// 刷新类加载从第一页开始
		if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
			// Refresh-type loads restart at page 1 and re-enable load-more, which
			// onLoadAllComplete may have turned off on an earlier last page.
			pageIndex = 1;
			lvReported.setCanLoadMore(true);
		}

		if (mLoadMode == PlaceViewHolder.LoadMode.FirstLoad) {
			lvReported.setVisibility(View.GONE);
		}

		// The pageSize of 8 here must match the pageSize in onRequestSuccess, which uses it to
		// find the last page.
		params.put("memberId", AccountPreferences.getCustomerId(getActivity()));
		params.put("page", pageIndex);
		params.put("pageSize", 8);

		GsonRequest<ReportedListModel> gsonRequest = new GsonRequest<>(UrlConfig.Reported.REPORTED_LIST_URL, params, ReportedListModel.class, this, this);
		// 打印URL
		gsonRequest.getDebugUrl();
		addRequest(gsonRequest);
	}

	@Override
	public void onRequestSuccess(final ReportedListModel model) {
		super.onRequestSuccess(model);

		// The empty view is hidden first and shown again below only if the adapter ends up with no
		// rows.
		llListEmpty.setVisibility(View.GONE);
		if (model.isDone()) {
			lvReported.setVisibility(View.VISIBLE);
			String temp = "";
			tvReportedCount.setText(temp + "共" + model.datas.total + "条记录");

			int pageSize = 8;
			// Example: total 17 gives ceil(17 / 8.0) = 3 pages, so loading page 3 marks the list
			// fully loaded. A total of 0 gives 0 pages, so page 1 already counts as the last.
			int totalPage = (int) Math.ceil(Double.valueOf(model.datas.total) / Double.valueOf(pageSize));
			if (pageIndex >= totalPage) {
				lvReported.onLoadAllComplete();
			}

			List<ReportedListModel> tempList = model.getListData();
			if (tempList != null) {
				// Refresh modes replace every row. FirstLoad and LoadMoreLoad fall to the else
				// branch and append, and for FirstLoad the list is still empty.
				if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad || mLoadMode == PlaceViewHolder.LoadMode.FilterRefreshLoad) {
					modelList.clear();
					modelList.addAll(model.getListData());
					adapter.replaceAll(model.getListData());
				} else {
					// A page is appended only when modelList does not already contain all of its
					// items, as judged by ReportedListModel equality. This keeps a repeated page
					// from being added twice.
					if (!modelList.containsAll(model.getListData())) {
						modelList.addAll(model.getListData());
						adapter.addAll(model.getListData());
					}
				}
			} else {
				// A missing list clears all rows, which leads to the empty view below.
				modelList.clear();
				adapter.clear();
				SimpleLogger.log_e(TAG, "List为空");
			}
			if (adapter.isEmpty()) {
				llListEmpty.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
			// The pull or load-more spinner is released only after the rows are updated.
			notifyListViewState();
		}else {
			lvReported.setVisibility(View.GONE);
			// If the server reports the request as not done, the list stays hidden and model.msg
			// is shown through the inherited placeholder.
			mPlaceViewHolder.setErrorTips(model.msg);
		}
	}

	@Override
	public void onRequestFailure(VolleyError error) {
		super.onRequestFailure(error);
		// On a network failure the list is hidden, and any pending refresh or load-more spinner is
		// still released.
		lvReported.setVisibility(View.GONE);
		notifyListViewState();
	}

	private void notifyListViewState() {
		// Only pull-refresh and load-more have a spinner to close. Other modes just log their
		// name.
		if (mLoadMode == PlaceViewHolder.LoadMode.PullRefreshLoad) {
			lvReported.onRefreshComplete();
		} else if (mLoadMode == PlaceViewHolder.LoadMode.LoadMoreLoad) {
			lvReported.onLoadMoreComplete();
		} else {
			SimpleLogger.log_i(TAG, mLoadMode.name());
		}
	}

	@Override
	public void onLoadMore(int loadIndex) {
		// The next page is one past loadIndex, e.g. loadIndex 2 requests page 3. LoadMoreLoad is
		// not a refresh mode, so getListData keeps this pageIndex.
		pageIndex = loadIndex + 1;
		mLoadMode = PlaceViewHolder.LoadMode.LoadMoreLoad;
		getListData();
	}

	@Override
	public void onRefresh() {
		// Reloads from page 1, and onRequestSuccess then replaces every row.
		mLoadMode = PlaceViewHolder.LoadMode.PullRefreshLoad;
		getListData();
	}

	private class CreateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the registered create-success action refreshes the list.
			if (intent.getAction().equals("action.reported.create.success")) {
				onRefresh();
			}
		}
	}

	private void skipCreate() {
		Intent intent = new Intent(getActivity(), ReportedCreateActivity.class);
		startActivity(intent);
	}

	private class onClick implements View.OnClickListener {
		Intent intent;

		@Override
		public void onClick(View v) {
			// One handler serves three views by id. The create icon and the empty-state button
			// both open the create screen.
			switch (v.getId()) {
				case R.id.tvRule:
					intent = new Intent(getActivity(), RuleActivity.class);
					intent.putExtra("key_rule_type", "type_reported");
					startActivity(intent);
					break;
				case R.id.ivReportedCreate:
				case R.id.tvGetReward:
					skipCreate();
					break;
			}
		}
	}

	private class onItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(getActivity(), ReportedDetailActivity.class);
			// The row position is reduced by one before indexing modelList, and the chosen
			// report's id is passed to the detail screen.
			intent.putExtra("key_reported_id", modelList.get(position - 1).id);
			startActivity(intent);
		}
	}

	/******************
	 * ActionBar Start
	 ******************/

	public void setActionBar() {
		((MainTabActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

		View actionBarView = LayoutInflater.from(getActivity()).inflate(R.layout.title_reward_layout, null);
		// The screen width in pixels is used below to centre the title.
		final int actionBarWidth = getWidth();

		LinearLayout llTitle = (LinearLayout) actionBarView.findViewById(R.id.llTitle);

		llTitle.measure(0, 0);
		// The title block's natural width is measured with unspecified constraints, so it can be
		// read before layout.
		int tvSize = llTitle.getMeasuredWidth();

		((TextView) actionBarView.findViewById(R.id.tvTitle1)).setText(TITLE1);
		((TextView) actionBarView.findViewById(R.id.tvTitle2)).setText(TITLE2);
		((TextView) actionBarView.findViewById(R.id.tvTitle3)).setText(TITLE3);

		if (TextUtils.isEmpty(TITLE1))
			((TextView) actionBarView.findViewById(R.id.tvTitle1)).setVisibility(View.GONE);
		if (TextUtils.isEmpty(TITLE2))
			((TextView) actionBarView.findViewById(R.id.tvTitle2)).setVisibility(View.GONE);
		if (TextUtils.isEmpty(TITLE3))
			((TextView) actionBarView.findViewById(R.id.tvTitle3)).setVisibility(View.GONE);

		((MainTabActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
		((MainTabActivity) getActivity()).getSupportActionBar().setCustomView(actionBarView);
		if (actionBarView != null) {
			// The cast requires llTitle to sit inside a RelativeLayout.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
			if (lp != null) {
				// Centres the title, e.g. width 1080 and title width 300 give a left margin of
				// 390. Negative results are clamped to 0.
				int size = actionBarWidth / 2 - tvSize / 2;
				if (size <= 0)
					size = 0;
				lp.leftMargin = size;
			}
		}
	}

	public int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the full display width from the activity's window, not this fragment's view width.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/******************
	 * ActionBar End
	 ******************/

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so the receiver is not kept after the fragment is
		// destroyed.
		LocalBroadcastManager.getInstance(getActivity())
				.unregisterReceiver(receiver);
	}
}
