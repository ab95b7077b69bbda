/*
 * Shows one housing listing's details in either private or public mode, picked from the intent
 * extras. onCreate reads the extras and binds the views. It then chooses the request URL and which
 * footer bar to show by houseType, registers a local broadcast receiver, sends the detail request,
 * and asks the business helper to load the pictures. onRequestSuccess stores detailModel and fills
 * the views; for public listings it also asks the helper for the follow-up and same-layout counts.
 * Click and menu handlers read detailModel, so they act only after a successful load; the receiver
 * refreshes pictures, counts or the whole detail when other screens broadcast changes.
 */
package net.welterex.app.extranet.cmls.ui.activity.house;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talretia.lib.debug.SimpleLogger;

import com.android.volley.VolleyError;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.house.HouseDetailModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.house.business.HouseRentPubBusiness;
import net.welterex.app.extranet.cmls.ui.activity.takelook.TakelookCreateActivity;
import net.welterex.app.extranet.cmls.ui.fragment.house.HouseSwitchFragment;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

// 房源详情
public class HouseDetailActivity extends CmlsRequestActivity<HouseDetailModel> implements View.OnClickListener {
	/** 房源详情 */
	public static final String BUNDLE_HOUSE_DETAIL_MODEL = "house_detail_model";
	/** 点击展开、收起详情 */
	private LinearLayout llMoreInfo;
	/** 可展开、收起的详情 */
	private LinearLayout llDetailHide;
	/** 点击展开、收起详情父容器 */
	private LinearLayout llMoreInfoParent;
	/** 带看点击按钮 */
	private Button btnAddDaiKan;
	/** 跟进点击按钮 */
	private Button btnAddFollw;
	/** 收起布局分割线 */
	private View vDividerMore;
	/** 标签容器 */
	private LinearLayout llTag;
	/** 向下图片 */
	private ImageView ivArrow;
	/** 有图片布局 */
	private RelativeLayout relImgCont;
	/** 没有图片 */
	private ImageView imgNoPic;
	/** 详情内容视图 */
	private View cont0View;
	/** 私盘房源view */
	private View cont1View;
	/** 公盘房源view */
	private View cont2View;

	/** 跟进记录 */
	private RelativeLayout relPrvFollowRecord;
	/** 带看记录 */
	private RelativeLayout relPrvDaiKanRecord;

	/** 公盘跟进记录集合 */
	private RelativeLayout relPubOperateRecord;
	/** 同户型房源 */
	private RelativeLayout relPubSamePropertyHouse;

	/** 图片数量 */
	private TextView txtPicShow;
	/** 户型 */
	private TextView txtDoor;
	/** 房源ID */
	private TextView txtCode;
	/** 标价 */
	private TextView txtCost;
	/** 面积 */
	private TextView txtFloorArea;
	/** 楼层 */
	private TextView txtFloor;
	/** 积分 */
	private TextView txtPoints;
	/**设为私盘人数 */
	private TextView txtPrivatedNum;
	/** 业主 */
	private TextView txtLandlord;
	/** 真实价格 */
	private TextView txtRealPrice;
	/** 朝向 */
	private TextView txtOrientation;
	/** 采光 */
	private TextView txtDaylighting;
	/** 装修 */
	private TextView txtDecoration;
	/** 用途 */
	private TextView txtUsage;
	/** 地址 */
	private TextView txtAddress;
	/** 栋，单元 */
	private TextView txtRoom;
	/** 室 */
	private TextView txtShi;
	/** 抵押 */
	private TextView txtMortgage;
	/** 差价 */
	private TextView txtaTax;
	/** 证件类型 */
	private TextView txtCertType;
	/** 备注 */
	private TextView txtMemo;
	/** 创建时间 */
	private TextView txtGmtCreate;
	/** 修改时间 */
	private TextView txtgmtModified;
	/** 产权性质 */
	private TextView txtnatureProperty;
	/** 带看记录 */
	private TextView txtDaiKanRecolrd;
	/** 跟进 */
	private TextView txtFollowRecord;
	/** 公盘跟进记录 */
	private TextView txtPubFollowRecord;
	/** 同户型房源 */
	private TextView txtSameProperty;
	/** 单价 */
	private TextView txtsingleCost;
	/** 标签0 */
	private TextView txtTag0;
	/** 标签1 */
	private TextView txtTag1;
	/** 私盘电话图标 */
	private TextView txtCallTel;
	/** 私盘分享图标 */
	private TextView txtShare;
	/** 私盘微营销 */
	private TextView txtWyx;
	/** 设为私盘 */
	private TextView txtSetPrvHouse;
	/** 公盘底部分割线 */
	private View viewYset;
	/** 私盘基础信息 */
	private LinearLayout prvBaseLiner;
	/** 公盘基础信息 */
	private LinearLayout pubBaseLiner;

	/**
	 * Sent as "id" in the detail request and passed to most child screens; it stays null when the
	 * required extras are missing, and loadData then shows the error view instead of requesting.
	 */
	private String houseId;

	/**
	 * Null until a successful response, and replaced on every reload; the receiver also writes the
	 * follow-up count back into it.
	 */
	private HouseDetailModel detailModel;
	/**
	 * Assigned only in registerReceiver; onDestroy null-checks it before unregistering.
	 */
	private LocalBroadcastManager mLocalBroadcastManager;
	/** 广播 */
	private BroadcastReceiver mReceiver;
	/** 请求地址 */
	private String reqUrl;
	/** 公盘房源Id */
	private String pubHouseId;
	/** 设置私盘 */
	private String isSet;
	/**房源类型  私盘或者公盘  */
	private int houseType;
	/** 业务层 */
	private HouseRentPubBusiness business;
	/**
	 * Constant 0, sent as the "type" parameter with every detail request.
	 */
	private final int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_details);
		setActionBarTitle(true, "房源详情");
		// Order matters: initBusiness needs houseType and isSet from initBundle and the views from
		// initViews, and it sets reqUrl, which loadData needs; initPicShow needs the business
		// helper created in initViews.
		initBundle();
		initViews();
		initBusiness();
		initEvent();
		registerReceiver();
		loadData();
		initPicShow();
	}

	private void initBundle() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Both extras are required; without them houseType keeps the int default 0 and houseId
			// stays null.
			if (bundle.containsKey("bundle_house_type") && bundle.containsKey("house_id")) {
				houseType = bundle.getInt("bundle_house_type");
				houseId = bundle.getString("house_id");
				if (this.houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) {
					// pub_house_id is read only for private listings; it is later sent when adding
					// a follow-up and when opening the follow-up list.
					pubHouseId = bundle.getString("pub_house_id");

				}
				if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) {
					// A missing is_set leaves isSet null, which initBusiness and loadData treat
					// the same as "n".
					if (bundle.containsKey("is_set")) {
						isSet = bundle.getString("is_set");
					} else {
						ToastUtils.showToast("未得到是否要设置为私盘键");
					}
				}
			} else {
				ToastUtils.showToast("未包含该参数");
			}
		} else {
			ToastUtils.showToast("获取参数失败");
		}
	}

	@Override
	public void initViews() {
		super.initViews();
		txtPicShow = (TextView) findViewById(R.id.txt_house_pic_count);
		relImgCont = (RelativeLayout) findViewById(R.id.rel_house_detail_img_cont);
		imgNoPic = (ImageView) findViewById(R.id.img_house_detail_no_pic);
		txtCost = (TextView) findViewById(R.id.txt_house_detail_cost);
		txtDoor = (TextView) findViewById(R.id.txt_house_detail_door);
		txtFloorArea = (TextView) findViewById(R.id.txt_house_detail_floorArea);
		txtFloor = (TextView) findViewById(R.id.txt_house_detail_floor);
		txtPrivatedNum = (TextView) findViewById(R.id.txt_house_detail_privatedNum);
		txtPoints = (TextView) findViewById(R.id.txt_house_detail_points);
		txtLandlord = (TextView) findViewById(R.id.txt_house_detail_landlord);
		txtRealPrice = (TextView) findViewById(R.id.txt_house_detail_realPrice);
		txtOrientation = (TextView) findViewById(R.id.txt_house_detail_orientation);
		txtDaylighting = (TextView) findViewById(R.id.txt_house_detail_daylighting);
		txtDecoration = (TextView) findViewById(R.id.txt_house_detail_decoration);
		txtUsage = (TextView) findViewById(R.id.txt_house_detail_usage);
		txtAddress = (TextView) findViewById(R.id.txt_house_detail_address);
		txtMortgage = (TextView) findViewById(R.id.txt_house_detail_mortgage);
		txtaTax = (TextView) findViewById(R.id.txt_house_detail_aTax);
		txtCertType = (TextView) findViewById(R.id.txt_house_detail_certType);
		txtMemo = (TextView) findViewById(R.id.txt_house_detail_memo);
		txtGmtCreate = (TextView) findViewById(R.id.txt_house_detail_gmtCreate);
		txtgmtModified = (TextView) findViewById(R.id.txt_house_detail_gmtModified);
		txtnatureProperty = (TextView) findViewById(R.id.txt_house_detail_natureProperty);
		txtPubFollowRecord = (TextView) findViewById(R.id.txt_house_detail_pub_follow_record);
		txtsingleCost = (TextView) findViewById(R.id.txt_house_detail_singleCost);
		txtTag0 = (TextView) findViewById(R.id.txt_house_tag0);
		txtTag1 = (TextView) findViewById(R.id.txt_house_tag1);
		llMoreInfo = (LinearLayout) findViewById(R.id.llMoreInfo);
		llDetailHide = (LinearLayout) findViewById(R.id.llDetailHide);
		llMoreInfoParent = (LinearLayout) findViewById(R.id.llMoreInfoParent);
		vDividerMore = findViewById(R.id.vDividerMore);
		llTag = (LinearLayout) findViewById(R.id.llTag);
		ivArrow = (ImageView) findViewById(R.id.ivArrow);
		txtSameProperty = (TextView) findViewById(R.id.txt_house_detail_pub_same_house_count);
		relPrvFollowRecord = (RelativeLayout) findViewById(R.id.rel_house_detail_prv_follow);
		relPrvDaiKanRecord = (RelativeLayout) findViewById(R.id.rel_house_detail_prv_daikan);
		relPubOperateRecord = (RelativeLayout) findViewById(R.id.rel_house_detail_pub_operate);
		relPubSamePropertyHouse = (RelativeLayout) findViewById(R.id.rel_house_detail_pub_same_house);
		btnAddDaiKan = (Button) findViewById(R.id.btn_house_detail_add_daikan);
		btnAddFollw = (Button) findViewById(R.id.btn_house_detail_add_follow);
		cont0View = findViewById(R.id.scroll_house_detail_cont0);

		prvBaseLiner = (LinearLayout) findViewById(R.id.liner_house_detail_base_prv);
		pubBaseLiner = (LinearLayout) findViewById(R.id.liner_house_detail_base_pub);
		// Created here so that initPicShow, listFollow and the share and delete actions can use
		// it; the activity is its context.
		business = new HouseRentPubBusiness(this);
	}

	private void initEvent() {
		llMoreInfo.setOnClickListener(this);
		btnAddDaiKan.setOnClickListener(this);
		btnAddFollw.setOnClickListener(this);

		// Only public listings make these two texts clickable here; the private record texts get
		// their listeners in setData, and only when their counts are nonzero.
		if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) {
			txtPubFollowRecord.setOnClickListener(this);
			txtSameProperty.setOnClickListener(this);
		}
	}

	/** 设置私盘房源底部导航 */
	private void setPrvFoot() {
		// cont1View is looked up only here, so it stays null whenever the private footer is never
		// set up; setErrorView and setSucessView null-check it for that reason.
		cont1View = findViewById(R.id.include_house_detail_cont1);
		cont1View.setVisibility(View.VISIBLE);
		txtCallTel = (TextView) findViewById(R.id.txt_house_detail_call_tel);
		txtShare = (TextView) findViewById(R.id.txt_house_detail_share);
		txtWyx = (TextView) findViewById(R.id.txt_house_detail_weiyingxiao);
		View view = findViewById(R.id.view_house_detail_prv_placeholder);
		view.setVisibility(View.VISIBLE);
		txtCallTel.setOnClickListener(this);
		txtShare.setOnClickListener(this);
		txtWyx.setOnClickListener(this);
	}

	/** 设置公盘房源底部导航 */
	private void setPubFoot() {
		// Likewise, cont2View stays null unless the public footer is set up; viewYset is the
		// divider shown with it.
		cont2View = findViewById(R.id.include_house_detail_cont2);
		cont2View.setVisibility(View.VISIBLE);

		viewYset = findViewById(R.id.view_house_detail_yset);
		viewYset.setVisibility(View.VISIBLE);
		txtSetPrvHouse = (TextView) findViewById(R.id.txt_house_detail_set_prv_house);
		txtSetPrvHouse.setOnClickListener(this);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_edit_pic");
		filter.addAction("house_add_follow");
		filter.addAction("edit_house");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					String action = intent.getAction();
					// Three actions are handled: a picture edit reloads only the picture area, a
					// new follow-up bumps the local count without a request, and a house edit
					// refetches the whole detail.
					if (action.equals("action_edit_pic")) {
						initPicShow();
					} else if (action.equals("house_add_follow") && txtFollowRecord != null) {
						// When the count was "0", setData left this text without a listener, so
						// the first new follow-up makes it clickable. txtFollowRecord is bound
						// only in the private branch of initBusiness, so the null check above
						// limits this to private listings.
						if (Integer.parseInt(detailModel.getFollowingNum()) == 0) {
							txtFollowRecord.setOnClickListener(HouseDetailActivity.this);
						}
						// The model's count goes up with each follow-up, so "3" reads
						// "4条信息(点击查看)", then "5条信息(点击查看)".
						int count = Integer.parseInt(detailModel.getFollowingNum());
						detailModel.setFollowingNum(String.valueOf(count + 1));
						txtFollowRecord.setText((count + 1) + "条信息(点击查看)");
					} else if (action.equals("edit_house")) {
						// Refetches through loadData; the views are then refilled by
						// onRequestSuccess with the new model.
						loadData();
					}
				}
			}
		};
		// The receiver is registered with the app-local manager and removed in onDestroy.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(mReceiver, filter);

	}

	private void initBusiness() {
		txtRoom = (TextView) findViewById(R.id.txt_house_detail_room);
		txtShi = (TextView) findViewById(R.id.txt_house_detail_shi);
		// Private listings start with the extra details collapsed behind the llMoreInfo toggle.
		// Public listings show them expanded, with the toggle hidden.
		if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) {
			// 私盘 房源
			llMoreInfoParent.setVisibility(View.VISIBLE);
			vDividerMore.setVisibility(View.GONE);
			llDetailHide.setVisibility(View.GONE);
			// reqUrl is fixed here once and reused by every later loadData, including the reload
			// triggered by "edit_house".
			reqUrl = UrlConfig.HOUSE_PRIVATE_DETAIL;
			relPrvFollowRecord.setVisibility(View.VISIBLE);
			relPrvDaiKanRecord.setVisibility(View.VISIBLE);
			prvBaseLiner.setVisibility(View.VISIBLE);
			// These three texts are bound only for private listings, so setData and the receiver
			// touch them only under the same houseType check.
			txtDaiKanRecolrd = (TextView) findViewById(R.id.txt_house_detail_daikan_record);
			txtFollowRecord = (TextView) findViewById(R.id.txt_house_detail_follow_record);
			txtCode = (TextView) findViewById(R.id.txt_house_detail_code);
			setPrvFoot();
		} else if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) {
			// 公盘 房源
			llMoreInfoParent.setVisibility(View.GONE);
			vDividerMore.setVisibility(View.VISIBLE);
			llDetailHide.setVisibility(View.VISIBLE);
			reqUrl = UrlConfig.HOUSE_PUBLIC_DETAIL;
			relPubOperateRecord.setVisibility(View.VISIBLE);
			relPubSamePropertyHouse.setVisibility(View.VISIBLE);

			pubBaseLiner.setVisibility(View.VISIBLE);
			// 如果该公盘房源 isSet 值为n (no is_set extra counts as n, as in loadData)
			if (isSet == null || isSet.equals("n")) {
				setPubFoot();
				txtRoom.setVisibility(View.GONE);
				txtShi.setVisibility(View.GONE);
			} else {
				setPrvFoot();
			}
		}
	}

	private void loadData() {
		if (!StringUtils.isEmpty(houseId)) {

			ReqParams params = new ReqParams();
			params.put("id", houseId);
			params.put("type", type);
			// memberId, taken from the stored account's customer id, is added only when isSet is
			// "y"; with null or "n" the request carries just id and type.
			if (isSet != null) {
				if (isSet.equals("y")) {
					params.put("memberId", AccountPreferences.getCustomerId(this));
				}
			}
			GsonRequest<HouseDetailModel> gsonRequest = new GsonRequest<HouseDetailModel>(reqUrl, params, HouseDetailModel.class,
					this, this);
			// The activity is passed as both listeners, so the response comes back through
			// onRequestSuccess or onRequestFailure.
			addRequest(gsonRequest);
			String debugUrl = gsonRequest.getDebugUrl();
			SimpleLogger.log_d(debugUrl);
		} else {
			setErrorView("获取房源ID为空,返回重试");
		}

	}

	@Override
	public void onRequestSuccess(HouseDetailModel result) {
		super.onRequestSuccess(result);
		// Three outcomes: a done result with data fills the screen; a done result without data
		// shows "数据为空"; otherwise the server's msg is shown as the error.
		if (result.isDone()) {
			detailModel = result.datas;
			if (detailModel != null) {
				setSucessView();
				setData(detailModel);
				setActionBarTitle(true, detailModel.getEstateName());
				// These extra count requests are made only for public listings. listSameProperty
				// reads detailModel, so it has to run after detailModel is assigned above.
				if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) {
					listFollow();
					listSameProperty();
				}
			} else {
				setErrorView("数据为空");
			}
		} else {
			setErrorView(result.msg);
		}
	}

	@Override
	public void onRequestFailure(VolleyError error) {
		super.onRequestFailure(error);
		// With a null message, setErrorView hides the content but leaves the placeholder's text
		// and visibility unchanged; any error display on a network failure comes from the
		// superclass.
		setErrorView(null);
	}

	private void setErrorView(String msg) {
		// Hides the detail content and whichever footer views have been looked up; a successful
		// reload reverses this through setSucessView.
		cont0View.setVisibility(View.GONE);
		if (cont1View != null) {
			cont1View.setVisibility(View.GONE);
		}
		if (cont2View != null) {
			cont2View.setVisibility(View.GONE);
		}
		if (msg != null) {
			mPlaceViewHolder.setErrorTips(msg);
			mPlaceViewHolder.setErrorViewVisibility(true);
		}
	}

	private void setSucessView() {
		// Re-shows only the footer matching houseType, and only when it was hidden by an earlier
		// error.
		if (cont0View.getVisibility() == View.GONE) {
			cont0View.setVisibility(View.VISIBLE);
		}
		if (cont1View != null && houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) {
			if (cont1View.getVisibility() == View.GONE) {
				cont1View.setVisibility(View.VISIBLE);
			}
		}
		if (cont2View != null && houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) {
			if (cont2View.getVisibility() == View.GONE) {
				cont2View.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setData(HouseDetailModel model) {
		txtCost.setText(TextUtils.isEmpty(model.getCost()) ? "" : model.getCost());
		// Household 3, parlour 2 and toilet 1 give "3室2厅1卫"; the numbers are concatenated as
		// returned, with no empty check.
		txtDoor.setText(model.getHouseHold() + "室" + model.getParlour() + "厅" + model.getToilet() + "卫");
		txtFloorArea.setText(model.getFloorArea() + "m²");
		txtFloor.setText(model.getCurrentFloor() + "/" + model.getTotalFloor() + "层");
		txtPoints.setText("积分：" + model.getPoints());
		txtLandlord.setText(model.getLandlord());
		// The real price gets the "万" suffix only when StringUtils.isEmpZero returns true;
		// otherwise the field is cleared.
		txtRealPrice.setText(StringUtils.isEmpZero(model.getRealPrice()) ? model.getRealPrice() + "万" : "");
		txtOrientation.setText(model.getOrientationName());
		txtDaylighting.setText(model.getDaylightingName());
		txtDecoration.setText(model.getDecorationName());
		txtUsage.setText(model.getUsageName());
		txtAddress.setText(model.getAddress());
		txtMortgage.setText(model.getMortgage());
		txtaTax.setText(model.getaTaxName());
		txtCertType.setText(model.getCertTypeName());
		txtMemo.setText(model.getMemo());
		txtGmtCreate.setText(model.getGmtCreate());
		txtgmtModified.setText(model.getGmtModified());
		txtnatureProperty.setVisibility(View.GONE);
		txtsingleCost.setText(model.getSingleCost() + "元/m²");
		String twoYearsProperty = model.getTwoYearsProperty();
		// Each tag is shown only when its flag is exactly "y"; setData only ever makes the tags
		// visible and never hides them again.
		if (!StringUtils.isEmpty(twoYearsProperty)) {
			if (twoYearsProperty.equals("y")) {
				txtTag0.setVisibility(View.VISIBLE);
				txtTag0.setText("满二");
			}
		}
		String uniqueHouse = model.getUniqueHouse();
		if (!StringUtils.isEmpty(uniqueHouse)) {
			if (uniqueHouse.equals("y")) {
				txtTag1.setText("唯一");
				txtTag1.setVisibility(View.VISIBLE);
			}
		}
		// 如果 标签容器中，都不显示 则 隐藏这个容器
		if (!txtTag0.isShown() && !txtTag1.isShown()) {
			llTag.setVisibility(View.GONE);
		}
		if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) {
			// A count of "0" gives "0 条信息" with no click action. Any other value, for example "4",
			// gives "4 条信息(点击查看)" and makes the text open the record list.
			if (model.getBringLookNum().equals("0")) {
				txtDaiKanRecolrd.setText(model.getBringLookNum() + " 条信息");
			} else {
				txtDaiKanRecolrd.setText(model.getBringLookNum() + " 条信息(点击查看)");
				txtDaiKanRecolrd.setOnClickListener(this);
			}

			if (model.getFollowingNum().equals("0")) {
				txtFollowRecord.setText(TextUtils.isEmpty(model.getFollowingNum()) ? "" : model.getFollowingNum() + " 条信息");
			} else {
				txtFollowRecord.setText(model.getFollowingNum() + " 条信息(点击查看)");
				txtFollowRecord.setOnClickListener(this);
			}
			txtCode.setText(model.getCode());
		} else if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB) {
			// Public listings show only how many users set it private, for example 12 becomes
			// "12人设为私盘".
			txtPrivatedNum.setText(model.getPrivatedNum() + "人设为私盘");
		}

		String roomStr = "";

		// Ridgepole "5" and unit "2" build "5栋2单元"; empty parts are skipped, and if both are empty
		// txtRoom keeps its previous text.
		if (!TextUtils.isEmpty(model.getRidgepole())) {
			roomStr += model.getRidgepole() + "栋";
		}
		if (!TextUtils.isEmpty(model.getUnit())) {
			roomStr += model.getUnit() + "单元";
		}
		if (!TextUtils.isEmpty(roomStr)) {
			txtRoom.setText(roomStr);
		}

		// Room "1203" shows "1203室"; an empty room clears the field.
		txtShi.setText(TextUtils.isEmpty(model.getRoom()) ? "" : model.getRoom() + "室");

		// The private base-info block is hidden when there is no building, unit or room to show.
		if (TextUtils.isEmpty(roomStr) && TextUtils.isEmpty(model.getRoom())) {
			prvBaseLiner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Before the detail has loaded (the controls lie under the loading view) they do nothing.
		if (detailModel == null) return;
		switch (v.getId()) {
		case R.id.llMoreInfo:
			// Toggles by current visibility: the slide animation is attached before the visibility
			// change so it plays, and the arrow icon is swapped to match.
			if (llDetailHide.isShown()) {
				llDetailHide.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_top_out));
				llDetailHide.setVisibility(View.GONE);
				ivArrow.setImageResource(R.drawable.icon_arrow2);
			} else {
				llDetailHide.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_top_in));
				llDetailHide.setVisibility(View.VISIBLE);
				ivArrow.setImageResource(R.drawable.icon_arrow3);
			}
			break;
		case R.id.txt_house_detail_pub_follow_record:
			// 公盘房源跟进记录
			Intent intentPubFollow = new Intent(this, HouseDetailPubFollowActivity.class);
			intentPubFollow.putExtra("house_id", houseId);
			startActivity(intentPubFollow);
			break;
		case R.id.btn_house_detail_add_follow:
			// 添加跟进信息
			intent = new Intent(this, HouseDetailAddFollowActivity.class);
			intent.putExtra("house_code", detailModel.getCode());
			intent.putExtra("house_address", detailModel.getAddress());
			// Follow-ups belong to the public house: pubHouseId for a private listing (houseType
			// 0), the listing itself for a public one.
			intent.putExtra("house_id", houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV ? pubHouseId : houseId);
			startActivity(intent);
			break;
		case R.id.txt_house_detail_follow_record:
			// 房源跟进记录
			Intent intentFollow = new Intent(this, HouseDetailListFollowActivity.class);
			intentFollow.putExtra("house_id", houseId);
			// The follow-up list receives both the listing id and its public id; pubHouseId is
			// null for public listings.
			intentFollow.putExtra("pub_house_id", pubHouseId);
			startActivity(intentFollow);
			break;
		case R.id.txt_house_detail_pub_same_house_count:
			// 同户型房源
			Intent intentSameHouse = new Intent(this, HouseSamePropertyActivity.class);
			// The same-layout screen is given the estate id from the loaded model and this
			// listing's id.
			intentSameHouse.putExtra("estateId", detailModel.getEstateId());
			intentSameHouse.putExtra("house_id", houseId);
			startActivity(intentSameHouse);
			break;
		case R.id.btn_house_detail_add_daikan:
			// 添加带看
			intent = new Intent(this, TakelookCreateActivity.class);
			// The add-viewing screen receives the whole loaded model rather than an id.
			intent.putExtra(BUNDLE_HOUSE_DETAIL_MODEL, detailModel);
			startActivity(intent);
			break;
		case R.id.txt_house_detail_daikan_record:
			Intent intentDkjl = new Intent(this, HouseDetailLookRecordActivity.class);
			intentDkjl.putExtra("house_id", houseId);
			startActivity(intentDkjl);
			break;
		case R.id.txt_house_detail_weiyingxiao:
			// When isSet is "y", the micro-marketing screen gets the model's private id instead of
			// the public houseId.
			String idHouse = houseId;
			if (isSet != null) {
				if (isSet.equals("y")) {
					idHouse = detailModel.getPrivateId();
				}
			}
			Intent intentWyx = new Intent(this, HouseTempleShareActivity.class);
			intentWyx.putExtra("house_id", idHouse);
			startActivity(intentWyx);
			break;
		case R.id.txt_house_detail_share:
			// Sharing picks the id the same way: the model's private id when isSet is "y",
			// otherwise houseId.
			String id = houseId;
			if (isSet != null) {
				if (isSet.equals("y")) {
					id = detailModel.getPrivateId();
				}
			}
			// 分享
			business.sharetoWeixin(id, detailModel.getEstateName(), detailModel.getAddress());
			break;
		case R.id.txt_house_detail_call_tel:
			// 电话
			BasicUtils.TelephoneUtils.callTel(this, detailModel.getLandlordTelephone());

			break;
		case R.id.txt_house_detail_set_prv_house:
			// 设置私盘
			HouseRentPubBusiness setPrvAdd = new HouseRentPubBusiness(this);
			setPrvAdd.setHousePrv(0, houseId, detailModel);
			break;

		default:
			break;
		}
	}

	private void initPicShow() {
		// Runs on creation and again on every "action_edit_pic" broadcast; the helper fills the
		// image container, the no-picture image and the picture count.
		business.initPicShow(houseType, houseId, relImgCont, imgNoPic, txtPicShow);
	}

	private void listFollow() {
		// The helper writes the public follow-up count into txtPubFollowRecord; this is called
		// only for public listings.
		business.listFollow(houseId, houseType, txtPubFollowRecord);
	}

	private void listSameProperty() {
		// Needs a non-null detailModel for the estate id; the only caller, onRequestSuccess,
		// checks that first.
		business.listSameProperty(0, detailModel.getEstateId(), houseId, txtSameProperty, houseType);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The edit and delete menu is inflated only for private listings, so the item cases below
		// can only fire for them.
		if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) {
			// 不是公盘房源 则 添加编辑跟删除按钮
			getMenuInflater().inflate(R.menu.menu_more_house_details, menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Edit and delete need the loaded detail: before it arrives or after a failed load they do nothing.
		if (detailModel == null) return super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_hosue_edit:
			// Opens the editor in edit mode with the loaded model; this screen reloads when it
			// receives an "edit_house" broadcast.
			Intent intent = new Intent(this, HouseEditActivity.class);
			intent.putExtra(BUNDLE_HOUSE_DETAIL_MODEL, detailModel);
			intent.putExtra("save_type", HouseEditActivity.SAVE_EDIT_HOUSE);
			startActivity(intent);
			break;
		case R.id.action_hosue_del:
			// Delete uses the house id from the loaded model, not the houseId extra.
			business.delHouse(detailModel.getHouseId());
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers destruction before registerReceiver ran; unregistering stops
		// broadcasts from reaching this activity's views after it is destroyed.
		if (mLocalBroadcastManager != null) {
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}

}
