/*
 * Builds a form for reporting a renovation customer, optionally pre-filled from a
 * RewardDetailModel passed in the launching intent, and submits it as one request. onCreate reads
 * the intent extras and the option lists before inflating the layout, then binds views and copies
 * any existing data into them. Budget, fitment type and fitment period are chosen from dialogs and
 * the community from a search screen, and each choice stores an id field that submission reads.
 * The save button and the action-bar update text both open a confirmation dialog; confirming runs
 * validation and then the request. While the request is running, btnStatusChange keeps both
 * buttons disabled.
 */
package net.welterex.app.extranet.cmls.ui.activity.reported;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talretia.lib.utils.ErrorUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.resource.BasicResourceDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.model.ResultModel;
import net.welterex.app.extranet.cmls.model.reward.RewardDetailModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.reward.community.CommunitySearchActivity;
import net.welterex.app.extranet.cmls.ui.widget.ResizeLayout;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.ProgressDialogFragment;
import net.welterex.app.extranet.cmls.utils.DateUtils;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

/**
 * 报备
 */
public class ReportedCreateActivity extends CmlsRequestActivity<ResultModel> {
	private ToastUtils toast;
	private Context context;
	/**
	 * btnStatusChange swaps the save button and the action-bar text between this label and
	 * TEXT_UPDATE.
	 */
	private final String TEXT_UPDATING = "提交中";
	private final String TEXT_UPDATE = "提交";
	/**
	 * setActionBar writes these three strings into the custom title and hides every title view
	 * whose string is empty, so only TITLE1 shows.
	 */
	private final String TITLE1 = "报备装修客户";
	private final String TITLE2 = "";
	private final String TITLE3 = "";
	private TextView tvUpdate;// actionbar更新
	/**
	 * onActivityResult matches this code to read the community picked in CommunitySearchActivity.
	 */
	private final int REQUEST_COMMUNITY_CODE = 1;// 小区返回
	/**
	 * Filled either by setData from the passed model or by the community search result; validate
	 * requires it to be non-empty, and updateDate parses it with Integer.valueOf.
	 */
	private String communityId = "";
	/**
	 * The onClick handler asks this root for its focused descendant to find where the previous and
	 * next buttons should move focus.
	 */
	private ResizeLayout llRoot;// 最外层布局
	private TextView tvPrev;// 上一个输入框
	private TextView tvNext;// 下一个输入框
	private TextView tvComp;// 完成输入
	private LinearLayout llOperations;// 封装tvNext,tvPrev,tvComp
	private EditText etName;// 客户名称
	private EditText etPhone;// 手机号码
	private EditText etBudget;// 装修预算
	private EditText etCommunity;// 所在小区
	private EditText etTablet1;// 房屋楼栋
	private EditText etTablet2;// 单元
	private EditText etTablet3;// 房间
	private EditText etArea;// 房屋建筑面积
	private EditText etHouseType1;// 室
	private EditText etHouseType2;// 厅
	private EditText etHouseType3;// 卫
	private EditText etFitMentDate;// 装修工期
	private EditText etSurveyDate;// 测量时间
	private EditText etRemark;// 备注
	private EditText etFitMentType;// 装修类型
	private Button btnSave;// 提交按钮
	
	
	/**
	 * These three lists come from BasicResourceDB in parserIntent and feed initBasicDialog when
	 * the matching field is touched.
	 */
	private ArrayList<BasicData> budgetList;// 装修预算的List
	private ArrayList<BasicData> fitMentDateList;// 装修时间
	private ArrayList<BasicData> fitMentTypeList;// 装修类型
	// ---------------------------参数
	private String budgetId;// 装修预算id
	/**
	 * Set only when a fitment period is picked; updateDate sends decorationDay only when this is
	 * non-empty, so the field is optional.
	 */
	private String fitMentDateId;// 装修工期
	/**
	 * Required by validate, unlike fitMentDateId, and sent as an Integer under decorationType.
	 */
	private String fitMentTypeId;// 装修类型
	// 所有EditText(包含未实例化)要做按钮移动
	private int[] etIds = { R.id.etName, R.id.etPhone, R.id.etBudget, R.id.etCommunity, R.id.etTablet1, R.id.etTablet2,
			R.id.etTablet3, R.id.etArea, R.id.etHouseType1, R.id.etHouseType2, R.id.etHouseType3, R.id.etFitMentType,
			R.id.etFitMentDate, R.id.etSurveyDate, R.id.etRemark };
	/**
	 * Stays null unless the intent carries key_reward_info; setData copies its fields into the
	 * form only when it is set.
	 */
	private RewardDetailModel oDetailModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// parserIntent must run before setData so oDetailModel is known, and initViews must run
		// before setData because setData writes into the EditTexts it binds.
		super.onCreate(savedInstanceState);
		context = this;
		toast = new ToastUtils(this);// 初始化
		parserIntent();// 获取启动参数
		setContentView(R.layout.activity_reported_create);// 设置主页面
		initViews();// 实例化视图
		initData();// 初始化数据
		setData();// 构建已有数据
	}

	/** 获取启动参数 */
	@SuppressWarnings("unchecked")
	@Override
	public void parserIntent() {
		super.parserIntent();
		// The model is read only when the extra is present, so a plain launch leaves the form
		// empty.
		if (getIntent().hasExtra("key_reward_info")) {
			oDetailModel = (RewardDetailModel) getIntent().getSerializableExtra("key_reward_info");
		}
		// Each list is loaded by its key: decorationCost for budget, decorationDay for period,
		// decorationType for type.
		budgetList = BasicResourceDB.queryDataByKey(this, "decorationCost");
		fitMentDateList = BasicResourceDB.queryDataByKey(this, "decorationDay");
		fitMentTypeList = BasicResourceDB.queryDataByKey(this, "decorationType");
	}

	/** 实例化视图 */
	@Override
	public void initViews() {
		super.initViews();
		setActionBar();// 设置标题
		llRoot = (ResizeLayout) findViewById(R.id.llRoot);
		llRoot.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
			}
		});
		tvPrev = (TextView) findViewById(R.id.tvPrev);
		tvNext = (TextView) findViewById(R.id.tvNext);
		tvComp = (TextView) findViewById(R.id.tvComp);
		llOperations = (LinearLayout) findViewById(R.id.llOperations);
		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etBudget = (EditText) findViewById(R.id.etBudget);
		etCommunity = (EditText) findViewById(R.id.etCommunity);
		etTablet1 = (EditText) findViewById(R.id.etTablet1);
		etTablet2 = (EditText) findViewById(R.id.etTablet2);
		etTablet3 = (EditText) findViewById(R.id.etTablet3);
		etArea = (EditText) findViewById(R.id.etArea);
		etHouseType1 = (EditText) findViewById(R.id.etHouseType1);
		etHouseType2 = (EditText) findViewById(R.id.etHouseType2);
		etHouseType3 = (EditText) findViewById(R.id.etHouseType3);
		etFitMentDate = (EditText) findViewById(R.id.etFitMentDate);
		etSurveyDate = (EditText) findViewById(R.id.etSurveyDate);
		etRemark = (EditText) findViewById(R.id.etRemark);
		btnSave = (Button) findViewById(R.id.btnSave);
		etFitMentType = (EditText) findViewById(R.id.etFitMentType);
		// Every button gets its own onClick instance, but they all dispatch on the view id, so one
		// handler class serves them all.
		btnSave.setOnClickListener(new onClick());
		// -------------------------------------------按钮监听
		tvPrev.setOnClickListener(new onClick());
		tvNext.setOnClickListener(new onClick());
		tvComp.setOnClickListener(new onClick());
		// --------------------------------------------弹框监听

		etCommunity.setOnTouchListener(new onTouch());
		// These five fields open a picker on touch instead of taking typed input, because onTouch
		// consumes their events.
		etSurveyDate.setOnTouchListener(new onTouch());
		etBudget.setOnTouchListener(new onTouch());
		etFitMentDate.setOnTouchListener(new onTouch());
		etFitMentType.setOnTouchListener(new onTouch());
	}

	/** 构建已有数据 */
	private void setData() {
		if (oDetailModel != null) {
			etName.setText(TextUtils.isEmpty(oDetailModel.customerName) ? "" : oDetailModel.customerName);
			etPhone.setText(TextUtils.isEmpty(oDetailModel.customerPhone) ? "" : oDetailModel.customerPhone);
			etCommunity.setText(TextUtils.isEmpty(oDetailModel.estateName) ? "" : oDetailModel.estateName);
			// Copying estateId here lets validate pass for a pre-filled community without a new
			// search; budget and fitment type ids are not copied, so those still have to be
			// picked.
			communityId = TextUtils.isEmpty(oDetailModel.estateId) ? "" : oDetailModel.estateId;
			etTablet1.setText(TextUtils.isEmpty(oDetailModel.ridgepole) ? "" : oDetailModel.ridgepole);
			etTablet2.setText(TextUtils.isEmpty(oDetailModel.unit) ? "" : oDetailModel.unit);
			etTablet3.setText(TextUtils.isEmpty(oDetailModel.room) ? "" : oDetailModel.room);
			etArea.setText(TextUtils.isEmpty(oDetailModel.floorArea) ? "" : oDetailModel.floorArea);
			etHouseType1.setText(TextUtils.isEmpty(oDetailModel.bedRoomNum) ? "" : oDetailModel.bedRoomNum);
			etHouseType2.setText(TextUtils.isEmpty(oDetailModel.livingRoomNum) ? "" : oDetailModel.livingRoomNum);
			etHouseType3.setText(TextUtils.isEmpty(oDetailModel.toiletRoomNum) ? "" : oDetailModel.toiletRoomNum);
		}
	}

	/** 下一个输入框触发 */
	private void nextFocus(int intKey) {
		// Focus moves one step along etIds; for example, from etPhone at index 1 it goes to
		// etBudget at index 2, and at etRemark, index 14, the check stops it.
		int position = StringUtils.indexOf(etIds, intKey);
		if (position < etIds.length - 1) {
			EditText etNextFocus = (EditText) findViewById(etIds[position + 1]);
			// requestFocus only takes effect on a focusable view, so both focus flags are set on
			// the target first.
			etNextFocus.setFocusable(true);
			etNextFocus.setFocusableInTouchMode(true);
			etNextFocus.requestFocus();
		}
	}

	/** 上一个输入框触发 */
	private void prveFocus(int intKey) {
		int position = StringUtils.indexOf(etIds, intKey);
		// At etName, index 0, there is no previous field, so focus stays put.
		if (position > 0) {
			EditText etNextFocus = (EditText) findViewById(etIds[position - 1]);
			etNextFocus.setFocusable(true);
			etNextFocus.setFocusableInTouchMode(true);
			etNextFocus.requestFocus();
		}
	}

	/**
	 * 基本信息列表弹框
	 * 
	 * @param title
	 *            标题
	 * @param list
	 *            列表
	 * @param viewId
	 *            信息对应id
	 */
	private void initBasicDialog(String title, final ArrayList<BasicData> list, final int viewId) {
		new DialogFragment.Builder(getSupportFragmentManager()).setTitle(title)
				.setListItems(list, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index in the same list that was shown; the
						// value goes into the field and the id is kept for submission.
						String value = list.get(which).getValue().toString();
						String id = list.get(which).getId().toString();
						// viewId decides which field and id the choice updates; any other id
						// changes nothing, but the dialog is still dismissed.
						switch (viewId) {
						case R.id.etBudget:
							etBudget.setText(value);
							budgetId = id;
							break;
						case R.id.etFitMentType:
							etFitMentType.setText(value);
							fitMentTypeId = id;
							break;
						case R.id.etFitMentDate:
							etFitMentDate.setText(value);
							fitMentDateId = id;
							break;
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 弹出时间选择框
	 * 
	 * @param viewId
	 *            时间对应id
	 */
	private void datePicker(final int viewId) {
		// The picker opens on today; current[1] is lowered by one because DatePickerDialog takes a
		// 0-based month.
		int[] current = DateUtils.getCurrentYearAndMonth();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				((EditText) findViewById(viewId)).setText(new StringBuilder().append(year).append("/")
						.append(monthOfYear + 1).append("/").append(dayOfMonth).toString());
			}
		}, current[0], current[1] - 1, current[2]).show();
	}

	/** 初始化数据 */
	@Override
	public void initData() {
		// Nothing is added beyond the base class.
		super.initData();
	}

	/** 验证数据 */
	private boolean validate() {
		// Checks run in order and only the first failing one shows its message. Budget is checked
		// by its text, community by communityId and fitment type by its id. Fitment period, survey
		// date and remark are not required.
		boolean validate = false;
		if (TextUtils.isEmpty(etName.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reported_name));
		} else if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reported_phone));
		} else if (TextUtils.isEmpty(etBudget.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reported_budget));
		} else if (TextUtils.isEmpty(communityId)) {
			toast.show(getResources().getString(R.string.toast_reported_community));
		} else if (TextUtils.isEmpty(fitMentTypeId)) {
			toast.show(getResources().getString(R.string.toast_reported_fitment_type));
		} else if (TextUtils.isEmpty(etTablet1.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_tablet1));
		} else if (TextUtils.isEmpty(etTablet2.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_tablet2));
		} else if (TextUtils.isEmpty(etTablet3.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_tablet3));
		} else if (TextUtils.isEmpty(etArea.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reported_area));
		} else if (TextUtils.isEmpty(etHouseType1.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_house_type1));
		} else if (TextUtils.isEmpty(etHouseType2.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_house_type2));
		} else if (TextUtils.isEmpty(etHouseType3.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_house_type3));
		} else {
			validate = true;
		}
		return validate;
	}

	/** 更新数据 */
	private void updateDate() {
		// Nothing is built or sent unless validate passes.
		if (validate()) {
			ReqParams params = new ReqParams();
			params.put("memberId", AccountPreferences.getCustomerId(context));
			params.put("clientName", etName.getText().toString().trim());
			params.put("phone", etPhone.getText().toString().trim());
			// Ids and counts are sent as numbers, and floorArea is parsed as a Double so an area
			// such as 85.5 keeps its fraction; the text fields are sent trimmed.
			params.put("estateId", Integer.valueOf(communityId));
			params.put("decorationCost", Integer.valueOf(budgetId));
			params.put("ridgepole", etTablet1.getText().toString().trim());
			params.put("unit", etTablet2.getText().toString().trim());
			params.put("room", etTablet3.getText().toString().trim());
			params.put("floorArea", Double.valueOf(etArea.getText().toString().trim()));
			params.put("bedRoomNum", Integer.valueOf(etHouseType1.getText().toString().trim()));
			params.put("livingRoomNum", Integer.valueOf(etHouseType2.getText().toString().trim()));
			params.put("toiletRoomNum", Integer.valueOf(etHouseType3.getText().toString().trim()));
			params.put("decorationType", Integer.valueOf(fitMentTypeId));
			if (!TextUtils.isEmpty(fitMentDateId)) {
				params.put("decorationDay", Integer.valueOf(fitMentDateId));
			}
			// The survey date goes out as the year/month/day text set by datePicker, or as an
			// empty string if none was picked.
			params.put("gmtMeasure", etSurveyDate.getText().toString().trim());
			params.put("memo", etRemark.getText().toString().trim());

			GsonRequest<ResultModel> gsonRequest = new GsonRequest<ResultModel>(UrlConfig.Reported.REPORTED_CREATE_URL,
					params, ResultModel.class, this, this);
			gsonRequest.getDebugUrl();
			// addRequest passes the request to the base class, and the outcome comes back through
			// the request callbacks below.
			addRequest(gsonRequest);
		}
	}

	/** 请求开始 */
	@Override
	public void onRequestStart(Request<ResultModel> resquest) {
		// Disabling both submit controls while the progress dialog shows keeps a second request
		// from being started by either button.
		btnStatusChange(true);
		ProgressDialogFragment.showProgressDialogFragment(getResources().getString(R.string.dialog_date_updating),
				getSupportFragmentManager());
	}

	/** 请求成功 */
	@Override
	public void onRequestSuccess(ResultModel result) {
		// The controls are restored and the progress dialog is closed before the result is
		// checked, so this happens whether or not the report was accepted.
		btnStatusChange(false);
		ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
		// The report counts as created only when the result isDone and datas.flag is true; a done
		// result with a false flag shows the failure toast.
		if (result.isDone()) {
			boolean flag = result.datas.flag;
			if (flag) {
				toast.show(getResources().getString(R.string.toast_reported_success));
				// The local broadcast of this action lets any receiver registered for it react,
				// and RESULT_OK is set before finish so the caller sees success.
				Intent intent = new Intent("action.reported.create.success");
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				toast.show(getResources().getString(R.string.toast_reported_fail));
			}
		} else {
			// When the result is not done, the message it carries is shown as is.
			toast.show(result.msg);
		}
	}

	/** 请求失败 */
	@Override
	public void onRequestFailure(VolleyError error) {
		// Failure restores the controls the same way success does, then shows the text ErrorUtils
		// builds from the Volley error.
		btnStatusChange(false);
		ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
		toast.show(ErrorUtils.VolleyError(error));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is handled; id and name are read separately, so either one can change
		// without the other.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_COMMUNITY_CODE:
				if (data.hasExtra("key_house_id")) {
					communityId = data.getStringExtra("key_house_id");
				}
				if (data.hasExtra("key_house_name")) {
					etCommunity.setText(data.getStringExtra("key_house_name"));
				}
				break;
			}
		}
	}

	/** 监听 */
	private class onClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// btnSave and the action-bar text share one branch, and both open a confirmation
			// dialog that calls updateDate only on the positive button.
			switch (v.getId()) {
			case R.id.tvPrev:
				// findFocus returns the focused EditText under llRoot, and its id is looked up in
				// etIds.
				prveFocus(llRoot.findFocus().getId());
				break;
			case R.id.tvNext:
				nextFocus(llRoot.findFocus().getId());
				break;
			// Hides the soft keyboard using the window token of the view that currently has focus.
			case R.id.tvComp:
				((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						ReportedCreateActivity.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.btnSave:
			case R.id.action_update:
				new DialogFragment.Builder(getSupportFragmentManager())
						.setPositiveButton(getResources().getString(R.string.dialog_button_positive),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialogInterface, int i) {
										updateDate();
									}
								})
						.setNegativeButton(getResources().getString(R.string.dialog_button_negative), null)
						.setTitle("")
						.setMessage(getResources().getString(R.string.dialog_reported_update)).show();
				break;

			}
		}
	}

	/** 触摸事件 */
	private class onTouch implements View.OnTouchListener {
		/**
		 * Reused for each community search launch.
		 */
		Intent intent;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 事件监听
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.etCommunity:
					intent = new Intent(ReportedCreateActivity.this.context, CommunitySearchActivity.class);
					startActivityForResult(intent, REQUEST_COMMUNITY_CODE);
					break;
				case R.id.etSurveyDate:
					datePicker(v.getId());
					break;
				case R.id.etBudget:
					initBasicDialog("选择装修预算", budgetList, v.getId());
					break;
				case R.id.etFitMentDate:
					initBasicDialog("选择装修时间", fitMentDateList, v.getId());
					break;
				case R.id.etFitMentType:
					initBasicDialog("选择装修类型", fitMentTypeList, v.getId());
					break;
				}
			}
			return true;
		}
	}

	/** 设置标题 */
	public void setActionBar() {
		// Replaces the default title with an inflated custom view holding the titles, the update
		// text and a back arrow that finishes the activity.
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		View view = LayoutInflater.from(context).inflate(R.layout.title_reward_layout, null);
		// The screen width is read here and later used to center the title block.
		int screenWidth = getWidth();// 获取屏幕宽度
		((TextView) view.findViewById(R.id.tvTitle1)).setText(TITLE1);
		((TextView) view.findViewById(R.id.tvTitle2)).setText(TITLE2);
		((TextView) view.findViewById(R.id.tvTitle3)).setText(TITLE3);
		if (TextUtils.isEmpty(TITLE1)) {
			((TextView) view.findViewById(R.id.tvTitle1)).setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(TITLE2)) {
			((TextView) view.findViewById(R.id.tvTitle2)).setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(TITLE3)) {
			((TextView) view.findViewById(R.id.tvTitle3)).setVisibility(View.GONE);
		}

		// The update text uses the same onClick handler, so it reaches the action_update branch
		// and the same confirmation as btnSave.
		tvUpdate = (TextView) view.findViewById(R.id.action_update);
		tvUpdate.setVisibility(View.VISIBLE);
		tvUpdate.setOnClickListener(new onClick());
		LinearLayout mLlTitle = (LinearLayout) view.findViewById(R.id.llTitle);
		// Measuring with 0, 0 uses unspecified specs, which gives the title's natural width before
		// it is laid out.
		mLlTitle.measure(0, 0);
		int titleWidth = mLlTitle.getMeasuredWidth();
		ImageView mIvBack = (ImageView) view.findViewById(R.id.back);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(view);
		if (view != null) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLlTitle.getLayoutParams();
			if (layoutParams != null) {
				// The left margin centers the title; on a 1080-pixel screen with a 300-pixel title
				// it is 540 - 150 = 390, and a title wider than the screen is clamped to 0.
				int marginLeft = screenWidth / 2 - titleWidth / 2;
				if (marginLeft <= 0) {
					marginLeft = 0;
				}
				layoutParams.leftMargin = marginLeft;
			}
		}
	}

	@Override
	public int getWidth() {
		// Fills the metrics from the default display and returns its width in pixels.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;// 手机屏幕的宽度
	}

	/**
	 * 更改按钮状态
	 * 
	 * @param isUpdate
	 *            是否可更改
	 */
	private void btnStatusChange(boolean isUpdate) {
		// true disables both controls and shows the in-progress label; false restores the enabled
		// style and label. tvUpdate is set in setActionBar, so this must not run before initViews.
		if (isUpdate) {
			btnSave.setEnabled(false);
			btnSave.setBackgroundColor(getResources().getColor(R.color.button_unused));
			btnSave.setTextColor(getResources().getColor(R.color.detail_second_text_color));
			btnSave.setText(TEXT_UPDATING);
			tvUpdate.setEnabled(false);
			tvUpdate.setTextColor(getResources().getColor(R.color.detail_second_text_color));
			tvUpdate.setText(TEXT_UPDATING);
		} else {
			btnSave.setEnabled(true);
			btnSave.setBackground(getResources().getDrawable(R.drawable.button_style_selector));
			btnSave.setTextColor(getResources().getColor(R.color.accent));
			btnSave.setText(TEXT_UPDATE);
			tvUpdate.setEnabled(true);
			tvUpdate.setTextColor(getResources().getColor(R.color.button_text_color));
			tvUpdate.setText(TEXT_UPDATE);
		}
	}

}
