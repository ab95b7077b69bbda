/*
 * Collects a closed-deal form (buyer, loan, seller, property, contract and up to three photos),
 * shrinks the photos and posts it all as one multipart request. The selection lists are built in
 * parserIntent, the views and listeners are wired in initViews, and picker results flow back
 * through dialogs, a date picker and onActivityResult into the fields and the id strings. Setting
 * a signed date asks the server for an expected reward and shows it. On submit, validate gates
 * createReward, which runs zoomImage in the background and then postToServer, whose result either
 * broadcasts success and closes the screen or shows a toast.
 */
package net.welterex.app.extranet.cmls.ui.activity.reward;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fentero.imageselector.MultiImageSelectorActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import net.welterex.app.extranet.cmls.AppContext;
import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.adapter.reward.ImageAdapter;
import net.welterex.app.extranet.cmls.db.resource.BasicResourceDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.model.ResultModel;
import net.welterex.app.extranet.cmls.model.customer.CustomerResultModel;
import net.welterex.app.extranet.cmls.model.house.FileBean;
import net.welterex.app.extranet.cmls.model.house.ImageEntity;
import net.welterex.app.extranet.cmls.model.reward.RewardExpectationModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.RuleActivity;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.reward.community.CommunitySearchActivity;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.ProgressDialogFragment;
import net.welterex.app.extranet.cmls.utils.DateUtils;
import net.welterex.app.extranet.cmls.utils.PhotoUtil;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 免佣提交的页面
 * 
 */
public class RewardCreateActivity extends
		CmlsRequestActivity<CustomerResultModel> {

	private Context context;
	/**
	 * Button and action-bar texts swapped by btnStatusChange while a post is in flight.
	 */
	private final String TEXT_UPDATING = "提交中";
	private final String TEXT_UPDATE = "提交";
	private final String TITLE1 = "提交";
	private final String TITLE2 = "已成交";
	private final String TITLE3 = "客户";
	/**
	 * Request codes that onActivityResult uses to tell the community search result from the image
	 * selector result.
	 */
	private final int REQUEST_COMMUNITY_CODE = 1;
	private final int REQUEST_IMAGE = 2;
	private TextView tvUpdate;
	private EditText etBuyerName;
	private EditText etBuyerPhone;
	private EditText etBuyerReason;
	private EditText etLoan;
	private EditText etDownPayment;
	private EditText etLoanAmount;
	private EditText etSellerName;
	private EditText etSellerPhone;
	private EditText etCommunity;
	private EditText etAddress;
	private EditText etTablet1;
	private EditText etTablet2;
	private EditText etTablet3;
	private EditText etArea;
	private EditText etHouseType1;
	private EditText etHouseType2;
	private EditText etHouseType3;
	private EditText etFitMent;
	private EditText etSignedNum;
	private EditText etSignedDate;
	private EditText etSignedPrice;
	private EditText etClosingDay;
	private EditText etRemark;
	private EditText etReward;
	private ImageView ivAdd;
	private RecyclerView rvImageGallery;
	private ImageAdapter imageAdapter;
	/**
	 * Selected image paths; this same list object is handed to ImageAdapter, so it is changed in
	 * place rather than reassigned.
	 */
	private ArrayList<String> imgSelectPath;
	private Button btnSave;
	private LinearLayout llRule;
	private LinearLayout llReward;
	private ToastUtils toast;
	/**
	 * Rebuilt from imgSelectPath on every submit by setImageEntities.
	 */
	private ArrayList<ImageEntity> entities;
	/**
	 * Ids of the chosen list items and the community; each stays empty until chosen, and validate
	 * checks loanId, fitMentId and communityId for emptiness.
	 */
	private String reasonId="",loanId="",fitMentId="",communityId="";
	private ArrayList<BasicData> reasonList,loanList,fitMentList;
	private LinearLayout llLoanAmount;
	/**
	 * Bounds for resized photos; zoomImage swaps them for landscape images.
	 */
	private final static int IMAGE_MAX_WIDTH = 600;
	private final static int IMAGE_MAX_HEIGHT = 800;
	private String[] reasons = new String[] { "自住", "投资", "改善"};
	private String[] loans = new String[]{ "是", "否"};
	/**
	 * Parallel to loans; validate, the loan dialog and the loan-row toggle compare loanId against
	 * the first entry.
	 */
	private String[] loanIds = new String[]{ "y", "n"};
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		context = this;
		toast = new ToastUtils(this);
		// Must run before initViews, because initViews passes imgSelectPath to ImageAdapter and
		// the dialogs read the lists built here.
		parserIntent();
		// The layout has to be set before initViews looks up its views.
		setContentView(R.layout.activity_reward_create);
		initViews();
		initData();
	}
	@Override
	public void parserIntent() {
		super.parserIntent();
		entities = new ArrayList<ImageEntity>();
		imgSelectPath = new ArrayList<String>();
		// Purchase-reason and decoration choices come from the local resource database; the loan
		// choices are built from the two string arrays.
		reasonList = BasicResourceDB.queryDataByKey(this, "buyReason");	
		loanList = StringUtils.getBasicListFromStringArray(loans, loanIds);
		fitMentList = BasicResourceDB.queryDataByKey(this, "houseDecoration");
	}
	@Override
	public void initViews() {
		super.initViews();
		// Also assigns tvUpdate, which btnStatusChange needs, so the action bar must be set up
		// before any submission.
		setActionBar();
		etBuyerName = (EditText) findViewById(R.id.etBuyerName);
		etBuyerPhone = (EditText) findViewById(R.id.etBuyerPhone);
		etBuyerReason = (EditText) findViewById(R.id.etBuyerReason);
		etLoan = (EditText) findViewById(R.id.etLoan);
		llLoanAmount = (LinearLayout) findViewById(R.id.llLoanAmount);
		etDownPayment = (EditText) findViewById(R.id.etDownPayment);
		etLoanAmount = (EditText) findViewById(R.id.etLoanAmount);
		etSellerName = (EditText) findViewById(R.id.etSellerName);
		etSellerPhone = (EditText) findViewById(R.id.etSellerPhone);
		etCommunity = (EditText) findViewById(R.id.etCommunity);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etTablet1 = (EditText) findViewById(R.id.etTablet1);
		etTablet2 = (EditText) findViewById(R.id.etTablet2);
		etTablet3 = (EditText) findViewById(R.id.etTablet3);
		etArea = (EditText) findViewById(R.id.etArea);
		etHouseType1 = (EditText) findViewById(R.id.etHouseType1);
		etHouseType2 = (EditText) findViewById(R.id.etHouseType2);
		etHouseType3 = (EditText) findViewById(R.id.etHouseType3);
		etFitMent = (EditText) findViewById(R.id.etFitMent);
		etSignedNum = (EditText) findViewById(R.id.etSignedNum);
		etSignedDate = (EditText) findViewById(R.id.etSignedDate);
		etSignedPrice = (EditText) findViewById(R.id.etSignedPrice);
		etClosingDay = (EditText) findViewById(R.id.etClosingDay);
		etRemark = (EditText) findViewById(R.id.etRemark);
		ivAdd = (ImageView) findViewById(R.id.ivAdd);
		rvImageGallery = (RecyclerView) findViewById(R.id.rvImageGallery);
		rvImageGallery.setLayoutManager(getLLManager());
		btnSave = (Button) findViewById(R.id.btnSave);
		llRule = (LinearLayout) findViewById(R.id.llRule);
		llReward = (LinearLayout) findViewById(R.id.llReward);
		etReward = (EditText) findViewById(R.id.etReward);
		// Each change to the signed-date text, including text written by the date picker, triggers
		// a reward lookup.
		etSignedDate.addTextChangedListener(new textWatcher());
		
		// These fields act as pickers: the shared touch listener opens a screen or dialog instead
		// of letting them be typed into.
		etCommunity.setOnTouchListener(new onTouch());
		etBuyerReason.setOnTouchListener(new onTouch());
		etLoan.setOnTouchListener(new onTouch());
		etSignedDate.setOnTouchListener(new onTouch());
		etClosingDay.setOnTouchListener(new onTouch());
		etFitMent.setOnTouchListener(new onTouch());
		
		ivAdd.setOnClickListener(new onClick());
		
		// The save button and the action-bar text view both route to createReward through the same
		// listener class.
		btnSave.setOnClickListener(new onClick());
		llRule.setOnClickListener(new onClick());
		
		imageAdapter = new ImageAdapter(context, imgSelectPath, true);
		imageAdapter.setOnItemClickLitener(new ImageAdapter.OnItemClickLitener() {
			
			@Override
			public void onItemClick(View view, int position, String path) {
				// Removes by path value; the position is not used.
				removePathByPostion(position, path);
			}
		});
		rvImageGallery.setAdapter(imageAdapter);
	}
	@Override
	public void onRequestStart(Request<CustomerResultModel> resquest) {
		
	}
	/**
	 * Only afterTextChanged acts: non-empty text is sent as the signed date to getReward, and
	 * empty text hides the reward row.
	 */
	private class textWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			String dateStr = s.toString();
			if (!TextUtils.isEmpty(dateStr)) {
				getReward(dateStr);
			} else {
				llReward.setVisibility(View.GONE);
			}
		}
		
	};
	/**
	 * 根据时间计算收益
	 * @param date
	 */
	private void getReward(String date) {
		// The raw date text from the picker is sent as gmtClinch.
		ReqParams params = new ReqParams();
		params.put("gmtClinch", date);
		GsonRequest<RewardExpectationModel> gsonRequest = new GsonRequest<RewardExpectationModel>(
				UrlConfig.Reward.REWARD_EXPECTATION_URL, params,
				RewardExpectationModel.class, 
				new Response.Listener<RewardExpectationModel>() {
					@Override
					public void onResponse(RewardExpectationModel result) {
						// Only a successful result updates the row; errors are ignored, so
						// whatever reward was shown before stays visible.
						if (result.isDone()){
							setReward(result.datas.possiblePrice);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		/**
		 * 获取调用的连接
		 */
		gsonRequest.getDebugUrl();
		addRequest(gsonRequest);
	}
	
	/**
	 * An empty possiblePrice hides the reward row rather than showing a blank value.
	 */
	private void setReward(String reward) {
		if (!TextUtils.isEmpty(reward)) {
			llReward.setVisibility(View.VISIBLE);
			etReward.setText(reward);
		} else {
			llReward.setVisibility(View.GONE);
		}
	}
	/**
	 * 提交按钮状态的切换
	 * 
	 * @param update
	 */
	private void btnStatusChange(boolean update) {
		// true greys out and disables both submit controls while the post runs; false restores
		// them. tvUpdate is non-null only after setActionBar.
		if (update) {
			btnSave.setEnabled(false);
			btnSave.setBackgroundColor(getResources().getColor(
					R.color.button_unused));
			btnSave.setTextColor(getResources().getColor(
					R.color.detail_second_text_color));
			btnSave.setText(TEXT_UPDATING);
			
			tvUpdate.setEnabled(false);
			tvUpdate.setTextColor(getResources().getColor(
					R.color.detail_second_text_color));
			tvUpdate.setText(TEXT_UPDATING);

		} else {
			btnSave.setEnabled(true);
			btnSave.setBackground(getResources().getDrawable(
					R.drawable.button_style_selector));
			btnSave.setTextColor(getResources().getColor(R.color.accent));
			btnSave.setText(TEXT_UPDATE);
			
			tvUpdate.setEnabled(true);
			tvUpdate.setTextColor(getResources().getColor(
					R.color.button_text_color));
			tvUpdate.setText(TEXT_UPDATE);
		}
	}
	/**
	 * Returns true for every event, so the field's own touch handling never runs; only ACTION_DOWN
	 * opens a picker, which keeps a single tap from opening it twice.
	 */
	private class onTouch implements View.OnTouchListener{
		Intent intent;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.etCommunity:
					intent = new Intent(context,
							CommunitySearchActivity.class);
					startActivityForResult(intent, REQUEST_COMMUNITY_CODE);
					break;
				case R.id.etBuyerReason:
					initBasicDialog("选择购房动机",reasonList, v.getId());
					break;
				case R.id.etLoan:
					initBasicDialog("选择是否贷款",loanList, v.getId());
					break;
				case R.id.etFitMent:
					initBasicDialog("选择装修情况",fitMentList, v.getId());
					break;
				// Both date fields share one picker; the view id tells datePicker which field to
				// write.
				case R.id.etSignedDate:
				case R.id.etClosingDay:
					datePicker(v.getId());
					break;
				}
			}
			return true;
		}
		
	}
	private class onClick implements View.OnClickListener{
		Intent intent;
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivAdd:
				// 多选模式
				selectImg(MultiImageSelectorActivity.MODE_MULTI, true, 3, false);
				break;
			case R.id.btnSave:
			case R.id.action_update:
				createReward();
				break;
			case R.id.llRule:
				intent = new Intent(context, RuleActivity.class);
				// The rule screen receives the reward rule type through this extra.
				intent.putExtra("key_rule_type", "type_reward");
				startActivity(intent);
				break;
			}
		}
		
	}
	/**
	 * Builds a list dialog from a BasicData list; the tapped item's value is shown in the field
	 * identified by viewId and its id is stored in the matching id string.
	 */
	private void initBasicDialog(String title,final ArrayList<BasicData> list, final int viewId) {
		new DialogFragment.Builder(getSupportFragmentManager())
				.setTitle(title)
				.setListItems(list, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = list.get(which).getValue().toString();
						String id = list.get(which).getId().toString();
						switch(viewId){
						case R.id.etBuyerReason:
							etBuyerReason.setText(value);
							reasonId = id;
							break;
						case R.id.etLoan:
							etLoan.setText(value);
							loanId = id;
							// The down-payment and loan-amount row is shown only when the chosen
							// id equals loanIds[0]; any other choice hides it.
							if (loanId.equals(loanIds[0])) {
								llLoanAmount.setVisibility(View.VISIBLE);
							} else {
								llLoanAmount.setVisibility(View.GONE);
							}
							break;
						case R.id.etFitMent:
							etFitMent.setText(value);
							fitMentId = id;
							break;
						}
						// The dialog is closed only after the choice is stored.
						dialog.dismiss();
					}
				}).show();

	}
	
	/**
	 * Opens on the values from DateUtils, with the middle value lowered by one for the picker's
	 * zero-based month, and writes year/month/day into the field with viewId.
	 */
	private void datePicker(final int viewId) {
		// monthOfYear is zero-based, so the +1 below restores it; for example monthOfYear 2 and
		// dayOfMonth 7 produce the year followed by "/3/7", with no zero padding.
		final int date[] = DateUtils.getCurrentYearAndMonth();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				((EditText)findViewById(viewId)).setText(new StringBuilder()
						.append(String.valueOf(year)).append("/")
						.append(String.valueOf(monthOfYear + 1)).append("/")
						.append(String.valueOf(dayOfMonth)).toString());
			}
		}, date[0], date[1] - 1, date[2]).show();
	}
	@Override
	public void initData() {
		super.initData();
	}
	/**
	 * 验证内容是否完整
	 * @return
	 */
	private boolean validate() {
		// 验证完整性
		if (TextUtils.isEmpty(etBuyerName.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_buyer_name));
		} else if (TextUtils.isEmpty(etBuyerPhone.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_buyer_phone));
		} else if (TextUtils.isEmpty(loanId)) {
			toast.show(getResources().getString(R.string.toast_reward_loan));
		} else if (loanId.equals(loanIds[0]) && TextUtils.isEmpty(etDownPayment.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_downpayment));
		} else if (TextUtils.isEmpty(etSellerName.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_seller_name));
		} else if (TextUtils.isEmpty(etSellerPhone.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_seller_phone));
		} else if (TextUtils.isEmpty(communityId)) {
			toast.show(getResources().getString(R.string.toast_reward_community));
		} else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_address));
		} else if (TextUtils.isEmpty(etTablet1.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_tablet1));
		} else if (TextUtils.isEmpty(etTablet2.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_tablet2));
		} else if (TextUtils.isEmpty(etTablet3.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_tablet3));
		} else if (TextUtils.isEmpty(etArea.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_area));
		} else if (TextUtils.isEmpty(etHouseType1.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_house_type1));
		} else if (TextUtils.isEmpty(etHouseType2.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_house_type2));
		} else if (TextUtils.isEmpty(etHouseType3.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_house_type3));
		} else if (TextUtils.isEmpty(fitMentId)) {
			toast.show(getResources().getString(R.string.toast_reward_fit_ment));
		} else if (TextUtils.isEmpty(etSignedDate.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_signed_date));
		} else if (TextUtils.isEmpty(etSignedPrice.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_signed_price));
		} else if (TextUtils.isEmpty(etClosingDay.getText().toString().trim())) {
			toast.show(getResources().getString(R.string.toast_reward_closing_day));
		} else if (!(imgSelectPath!=null && imgSelectPath.size()>0)) {
			toast.show(getResources().getString(R.string.toast_reward_img));
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Rebuilds the entity list from the current paths, then resizes the images off the main
	 * thread; postToServer runs only after that finishes.
	 */
	private void createReward() {
		if (validate()) {
			setImageEntities(imgSelectPath);
			zoomImage(entities);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_COMMUNITY_CODE) {
				// Each of the three extras is applied only if present, so a result missing the id
				// leaves communityId unchanged.
				if(intent.hasExtra("key_house_id")){
					communityId = intent.getStringExtra("key_house_id");
				}
				if (intent.hasExtra("key_house_name")) {
					etCommunity.setText(intent.getStringExtra("key_house_name"));					
				}
				if (intent.hasExtra("key_house_address")) {
					etAddress.setText(intent.getStringExtra("key_house_address"));
				}
			} else if (requestCode == REQUEST_IMAGE) {
				// The selector returns the full selection, so setImages replaces the list instead
				// of appending to it.
				ArrayList<String> list = intent.getStringArrayListExtra("select_result");
				setImages(list);
			}
		}
	}
	/**
	 * 进行图片选择
	 * 
	 * @param selectedMode
	 * @param showCamera
	 * @param maxNum
	 * @param onlyDCIM
	 */
	private void selectImg(int selectedMode, boolean showCamera, int maxNum, boolean onlyDCIM) {
		Intent intent = new Intent(context, MultiImageSelectorActivity.class);
		// 是否显示调用相机拍照
		intent.putExtra("show_camera", showCamera);
		// 是否只显示手机DICM内的照片
		intent.putExtra("only_show_dcim", onlyDCIM);
		// 最大图片选择数量
		intent.putExtra("max_select_count", maxNum);
		// 设置选择的模式
		intent.putExtra("select_count_mode", selectedMode);
		// 默认已经选择过的照片集合
		intent.putExtra("default_list", imgSelectPath);
		startActivityForResult(intent, REQUEST_IMAGE);
	}
	/**
	 * Clears and refills the same list so ImageAdapter, which was built with this object, sees the
	 * change after notifyDataSetChanged.
	 */
	private void setImages(ArrayList<String> list) {
		imgSelectPath.clear();
		imgSelectPath.addAll(list);
		imageAdapter.notifyDataSetChanged();
	}

	private void removePathByPostion(int position, String path) {
		// ArrayList.remove(Object) drops only the first equal path.
		imgSelectPath.remove(path);
		imageAdapter.notifyDataSetChanged();
	}
	/**
	 * 获取横向滚动条
	 * @return
	 */
	private LinearLayoutManager getLLManager(){
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		return linearLayoutManager;
	}
	
	private void setImageEntities(ArrayList<String> list) {
		entities = new ArrayList<ImageEntity>();
		for (String path : list) {
			ImageEntity imageEntity = new ImageEntity();
			imageEntity.setImagePath(path);
			entities.add(imageEntity);
		}
	}
	/**
	 * Shows a progress dialog, then in the background turns each selected image into a resized
	 * JPEG-quality-90 file and passes the resulting FileBean list to postToServer on the main
	 * thread. The dialog is dismissed by the post's success or failure callback.
	 */
	private void zoomImage(final ArrayList<ImageEntity> list) {
		new AsyncTask<String, Integer, ArrayList<FileBean>>() {
			private Bitmap mBitmap;
			private Bitmap smallBitmap = null;

			@Override
			protected void onPreExecute() {
				ProgressDialogFragment.showProgressDialogFragment(getResources()
						.getString(R.string.dialog_date_updating),
						getSupportFragmentManager());
			}

			@Override
			protected ArrayList<FileBean> doInBackground(String... params) {
				ArrayList<FileBean> fileBeans = new ArrayList<FileBean>();
				for (ImageEntity imageEntity : list) {
					FileBean bean = new FileBean();
					String path = imageEntity.getImagePath();
					// 获取地址路径问题
					if (StringUtils.isURL(path)) {
						path = ImageLoader.getInstance().getDiskCache()
								.get(path).getAbsolutePath();
					}
					try {
							mBitmap = PhotoUtil.createBitmap(path, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT);
							// A bitmap that already fits 600 by 800 is saved as is; anything
							// larger is scaled again.
							if (mBitmap.getWidth() <= IMAGE_MAX_WIDTH
									&& mBitmap.getHeight() <= IMAGE_MAX_HEIGHT) {
								String newFilePath = PhotoUtil.saveToLocal(mBitmap, 90);
								bean.setFile(new File(newFilePath));
							} else {

								// 压缩图片
								if (mBitmap.getWidth() > mBitmap.getHeight()) {
									smallBitmap = PhotoUtil.zoomImage(mBitmap, IMAGE_MAX_HEIGHT, IMAGE_MAX_WIDTH);
								} else {
									smallBitmap = PhotoUtil.zoomImage(mBitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT);
								}
								String newFilePath = PhotoUtil.saveToLocal(smallBitmap, 90);
								bean.setFile(new File(newFilePath));

							}
						// Added only when no exception was thrown, so an image that fails is
						// skipped and the list can hold fewer files than were selected.
						fileBeans.add(bean);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Both bitmaps are recycled after each image, whether it succeeded or not,
						// so memory from one image is not kept into the next.
						if (mBitmap != null) {
							mBitmap.recycle();
							mBitmap = null;
						}
						if (smallBitmap != null) {
							smallBitmap.recycle();
							smallBitmap = null;
						}
					}
				}
				return fileBeans;
			}

			@Override
			protected void onPostExecute(ArrayList<FileBean> result) {
				postToServer(result);
			}
		}.execute();
	}
	
	/**
	 * Returns null for empty text and the trimmed text otherwise; whitespace-only text trims to an
	 * empty string, which the callers' isEmpty checks also skip.
	 */
	private String getData(EditText editText) {
		String tmp = editText.getText().toString();
		return TextUtils.isEmpty(tmp) ? null : tmp.trim();
	}
	/**
	 * 提交匹配映射到服务器
	 * @param fileBeans
	 */
	private void postToServer(ArrayList<FileBean> fileBeans) {
		HttpParams params = new HttpParams();
		params.put("memberId", Integer.valueOf(AccountPreferences.getCustomerId(context)));
		params.put("clientName", etBuyerName.getText().toString().trim());
		params.put("phone", etBuyerPhone.getText().toString().trim());
		if(!TextUtils.isEmpty(reasonId)){
			params.put("reason", Integer.valueOf(reasonId));
		}
		params.put("isBorrow", loanId);
		if (!TextUtils.isEmpty(getData(etDownPayment))) {
			// Amounts pass through Double and back to text, so "120" is sent as "120.0".
			params.put("downPayment", String.valueOf(Double.valueOf(getData(etDownPayment))));
		}
		if (!TextUtils.isEmpty(getData(etLoanAmount))) {
			params.put("borrowPayment", String.valueOf(Double.valueOf(getData(etLoanAmount))));
		}
		params.put("originalLandordName", etSellerName.getText().toString().trim());
		params.put("originalLandordTelephone", etSellerPhone.getText().toString().trim());
		if (!TextUtils.isEmpty(communityId)) {
			params.put("estateId", Integer.valueOf(communityId));
		}
		params.put("estateAddress", etAddress.getText().toString().trim());
		if (!TextUtils.isEmpty(getData(etTablet1))) {
			params.put("ridgepole", Integer.valueOf(getData(etTablet1)));
		}
		if (!TextUtils.isEmpty(getData(etTablet2))) {
			params.put("unit", Integer.valueOf(getData(etTablet2)));
		}
		if (!TextUtils.isEmpty(getData(etTablet3))) {
			params.put("room", Integer.valueOf(getData(etTablet3)));
		}
		if (!TextUtils.isEmpty(getData(etArea))) {
			params.put("floorArea", Integer.valueOf(getData(etArea)));
		}
		if (!TextUtils.isEmpty(getData(etHouseType1))) {
			params.put("bedRoomNum", Integer.valueOf(getData(etHouseType1)));
		}
		if (!TextUtils.isEmpty(getData(etHouseType2))) {
			params.put("livingRoomNum", Integer.valueOf(getData(etHouseType2)));
		}
		if (!TextUtils.isEmpty(getData(etHouseType3))) {
			params.put("toiletRoomNum", Integer.valueOf(getData(etHouseType3)));
		}
		if (!TextUtils.isEmpty(fitMentId)) {
			params.put("decoration", Integer.valueOf(fitMentId));
		}
		params.put("netAssignNo", etSignedNum.getText().toString().trim());
		params.put("gmtClinch", etSignedDate.getText().toString().trim());
		if (!TextUtils.isEmpty(getData(etSignedPrice))) {
			params.put("clinchCost", String.valueOf(Double.valueOf(getData(etSignedPrice))));
		}
		params.put("expectedLaunchDate", etClosingDay.getText().toString().trim());
		params.put("memo", etRemark.getText().toString().trim());
		
		String apiKey = AccountPreferences.getApiKey(AppContext.getContext());
		String secretKey = AccountPreferences.getSecretKey(AppContext.getContext());
		params.put("apiKey", apiKey);
		params.put("secretKey", secretKey);
		
		// Every file goes under the same "pics" key, one entry per image.
		for (FileBean bean : fileBeans) {
			params.put("pics", bean.getFile());
		}
		KJHttp kjh = new KJHttp();
		// Clears the KJHttp cache before the post.
		kjh.cleanCache();
		kjh.post(UrlConfig.Reward.REWARD_POST_URL, params, new HttpCallBack() {
			
			@Override
			public void onPreStart() {
				super.onPreStart();
				// Disables the submit controls when the request starts; onFinish enables them
				// again.
				btnStatusChange(true);
			}

			@Override
			public void onSuccess(String t) {
				// Dismisses the progress dialog that zoomImage opened before the response is
				// parsed.
				ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
				try {
					Gson gson = new Gson();
					ResultModel model = gson.fromJson(t, ResultModel.class);
					if (model.isDone()) {
						// Success needs both a done result and a true flag; a done result with a
						// false flag shows the failure toast, and a not-done result shows the
						// server's msg.
						boolean flag = model.datas.flag;
						if (flag) {
							toast.show(getResources().getString(R.string.toast_reward_success));
							// 发送广播提示
							Intent action = new Intent("action.reward.create.success");
							// Local broadcast with the action "action.reward.create.success", sent
							// just before the screen closes.
							LocalBroadcastManager.getInstance(context).sendBroadcast(action);
							// 提示提交成功后，返回到奖励列表页面
							finish();
						} else {
							toast.show(getResources().getString(R.string.toast_reward_fail));
						}
					} else {
						toast.show(model.msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					toast.show(getResources().getString(R.string.toast_reward_fail));
				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
				toast.show("服务器异常，请重试");
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				btnStatusChange(false);
			}

		});

	}
	/**
	 * Inflates a custom action-bar header with the three title texts, a back arrow that finishes
	 * the activity, and the tvUpdate submit text, then centers the title block horizontally.
	 */
	public void setActionBar() {
		final int width = getWidth();

		getSupportActionBar().setDisplayShowCustomEnabled(true);
		View header = LayoutInflater.from(context).inflate(
				R.layout.title_reward_layout, null);
		((TextView) header.findViewById(R.id.tvTitle1)).setText(TITLE1);
		((TextView) header.findViewById(R.id.tvTitle2)).setText(TITLE2);
		((TextView) header.findViewById(R.id.tvTitle3)).setText(TITLE3);
		final LinearLayout llTitle = (LinearLayout) header.findViewById(R.id.llTitle);
		// Measuring with 0, 0 (unspecified) gives the title block's natural width before it is
		// laid out.
		llTitle.measure(0, 0);
		final int tvSize = llTitle.getMeasuredWidth();
		
		tvUpdate = (TextView) header.findViewById(R.id.action_update);
		tvUpdate.setVisibility(View.VISIBLE);
		tvUpdate.setOnClickListener(new onClick());

		ImageView back = (ImageView) header.findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(header);
		
		if (header != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llTitle.getLayoutParams();
			if (params != null) {
				// Centers the title block: on a 1080-pixel screen with a 300-pixel title, 540 -
				// 150 gives 390; a title wider than the screen gives a negative value, which is
				// clamped to 0.
				int leftMargin = width / 2 - tvSize / 2;
				if (leftMargin <= 0) {
					leftMargin = 0;
				}
				params.leftMargin = leftMargin;
			}
		}
	}
	@Override
	public int getWidth() {
		// Width of the default display in pixels, used as the screen width when centering the
		// title.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

}
