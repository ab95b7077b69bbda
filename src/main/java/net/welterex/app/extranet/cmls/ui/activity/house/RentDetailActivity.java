/*
 * Shows the detail page of one rental house, either a private listing or a public one, chosen by
 * the house type extra read from the launching intent. onCreate runs a fixed order: read the
 * extras, find the views, choose the request URL and which sections and footer show from that
 * type, wire the clicks, request pictures, register for local broadcasts, then request the detail.
 * A successful response is kept in detailModel and written into the views by setData, and public
 * houses then also request follow-up and same-estate counts. Clicks, menu items and two of the
 * broadcasts read detailModel, and the edit_house broadcast repeats the whole detail load.
 */
package net.welterex.app.extranet.cmls.ui.activity.house;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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

/**
 * @类功能说明:租房详情
 */
public class RentDetailActivity extends CmlsRequestActivity<HouseDetailModel> implements View.OnClickListener{
	/**
	 * Extra key under which the whole loaded model is handed to the take-look creation and rent
	 * edit screens, so HouseDetailModel must be Parcelable or Serializable for putExtra to accept
	 * it.
	 */
	public final static String BUNDLE_HOUSE_DETAIL_MODEL = "house_detail_model";
	/**
	 * Null until a response with isDone() and non-null datas arrives; onClick and
	 * onOptionsItemSelected return early while it is null, and the follow-up receiver updates its
	 * followingNum in place.
	 */
	private HouseDetailModel detailModel;
	/** 从哪里进入详情  私盘 or 公盘 */
	private int houseType;
	/**
	 * houseId is the id this screen requests; pubHouseId is read only for private houses and is
	 * passed along when adding and listing follow-ups.
	 */
	private String houseId,pubHouseId;
	/**
	 * reqUrl is set in initBusiness from the house type and stays null for any other type; isSet
	 * is read only for public houses, and "y" adds memberId to the request and switches the share
	 * targets to the private id.
	 */
	private String reqUrl,isSet;
	/**
	 * Sent as the type parameter of the detail request; listSameProperty, setHousePrv and the
	 * same-house screen are given the same literal 1.
	 */
	private final int type = 1;
	/** 租金支付 */
	private TextView txtTag0,txtRentPlay;
	/** 已采集多数照片 */
	private TextView txtPicShow;
	/**
	 * Picture area that business.initPicShow fills together with imgNoPic and txtPicShow.
	 */
	private RelativeLayout relImgCont;
	/** 基本信息 */
	private TextView txtCost,txtDoor,txtFloorArea,txtFloor,
		txtRoom,txtShi,txtLandlord,txtRealPrice,txtOrientation;
		/** 采光，装修，用途 */
	private TextView txtDaylighting,txtDecoration,txtUsage;
	/** 房源地址 */
	private TextView txtAddress;
	/** 房源描述 */
	private TextView txtMemo;
	/** 创建时间 修改时间 */
	private TextView txtGmtCreate,txtgmtModified;
	/** 看房方式 */
	private TextView txtSeeHouseWay;
	/** 公盘公盘操作记录 and 添加跟进 查看跟进*/
	private TextView txtPubFollowRecord;
	/** 私盘跟进记录,跟进*/
	private TextView txtFollowRecord;
	/** 私盘带看记录,添加带看 */
	private TextView txtDaiKanRecolrd;
	/** 独家已设置为私盘，设为私盘 */
	private TextView  txtSetPrvHouse;
	/** 同属房源 */
	private TextView txtSameProperty;
	/** 设为私盘人数,点击跟进 */
	private TextView txtPrivatedNum;
	
	/**
	 * Actions of the private footer; they are found only inside setPrvFoot, so they stay null when
	 * the set-to-private footer is shown instead.
	 */
	private TextView txtShare,txtWyx,txtCallTel;
	
	private RelativeLayout relPrvFollowRecord,relPrvDaiKanRecord,relPubOperateRecord,relPubSamePropertyHouse;
	
	private ImageView imgNoPic,ivArrow;
	private Button btnAddDaiKan,btnAddFollw;
	
	/** 判断要显示哪个cont */
	private View viewYset,cont0View,cont1View,cont2View;
	/**
	 * llMoreInfo toggles llDetailHide for private houses; for public houses llMoreInfoParent is
	 * hidden and the block is shown open.
	 */
	private LinearLayout prvBaseLiner,pubBaseLiner,llTag,llMoreInfo,llDetailHide,llMoreInfoParent;
	private View vDividerMore;
	
	/**
	 * Created at the end of initViews, so it exists before initPicShow runs in onCreate.
	 */
	private HouseRentPubBusiness business;
	
	/*****************公盘 租金房源*********************/
	/** 电视 */
	private TextView txtDs,txtBx,txtXyj,txtKt,txtRsq,txtKd,txtCj,txtJj,txtTrq,txtSzds;
	
	/**
	 * Created in registerReceiver and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager mLocalBroadcastManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_detail);
		setActionBarTitle(true,"租房详情");
		
		// Each step needs the ones before it: initBusiness and initEvent branch on houseType and
		// isSet from initBundle, initBusiness changes views found in initViews, initPicShow uses
		// the business object made in initViews, and loadData needs reqUrl from initBusiness.
		initBundle();
		initViews();
		initBusiness();
		initEvent();
		initPicShow();
		registerReceiver();
		loadData();
	}
	/**
	 * Reads type and id only when both keys exist; otherwise a toast shows, houseType keeps the
	 * int default 0 and houseId stays null, so loadData later shows the missing-id error view.
	 */
	private void initBundle() {
		Bundle bundle = getIntent().getExtras();
		if(null != bundle){
			if(bundle.containsKey("bundle_house_type") && bundle.containsKey("house_id")){
				houseType = bundle.getInt("bundle_house_type");		
				houseId = bundle.getString("house_id");
				if(houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV){
					// May be absent, leaving pubHouseId null for the follow-up screens.
					pubHouseId = bundle.getString("pub_house_id");
				}
				if(houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB){
					if(bundle.containsKey("is_set")){
						// A missing is_set only shows a toast; isSet then stays null, which
						// initBusiness and loadData treat the same as "n".
						isSet = bundle.getString("is_set");
					}else{
						ToastUtils.showToast("未得到是否要设置为私盘键");
					}
				}
			}else{
				ToastUtils.showToast("未包含该参数");
			}
		}else{
			ToastUtils.showToast("获取参数失败");
		}
	}
	/**
	 * Finds the views shared by both house types; the footer views and the private record lines
	 * are found later in setPrvFoot, setPubFoot and initBusiness.
	 */
	@Override
	public void initViews() {
		super.initViews();
		/** 图片预览区 */
		txtPicShow = (TextView) findViewById(R.id.txt_house_pic_count);
		relImgCont = (RelativeLayout) findViewById(R.id.rel_house_detail_img_cont);
		imgNoPic = (ImageView) findViewById(R.id.img_house_detail_no_pic);
		
		/** 基本信息 */
		txtCost = (TextView) findViewById(R.id.txt_house_detail_cost);
		txtDoor = (TextView) findViewById(R.id.txt_house_detail_door);
		txtFloorArea = (TextView) findViewById(R.id.txt_house_detail_floorArea);
		txtFloor = (TextView) findViewById(R.id.txt_house_detail_floor);
		txtRoom = (TextView) findViewById(R.id.txt_house_detail_room);
		txtShi = (TextView) findViewById(R.id.txt_house_detail_shi);
		txtLandlord = (TextView) findViewById(R.id.txt_house_detail_landlord);
		txtRealPrice = (TextView) findViewById(R.id.txt_house_detail_realPrice);
		txtOrientation = (TextView) findViewById(R.id.txt_house_detail_orientation);
		txtDaylighting = (TextView) findViewById(R.id.txt_house_detail_daylighting);
		txtDecoration = (TextView) findViewById(R.id.txt_house_detail_decoration);
		txtUsage = (TextView) findViewById(R.id.txt_house_detail_usage);
		
		txtAddress = (TextView) findViewById(R.id.txt_house_detail_address);
		txtMemo = (TextView) findViewById(R.id.txt_house_detail_memo);
		txtGmtCreate = (TextView) findViewById(R.id.txt_house_detail_gmtCreate);
		txtgmtModified = (TextView) findViewById(R.id.txt_house_detail_gmtModified);
		
		txtPubFollowRecord = (TextView) findViewById(R.id.txt_house_detail_pub_follow_record);
		
		txtRentPlay = (TextView) findViewById(R.id.txt_rent_detail_rentPayment);
		
		txtSeeHouseWay = (TextView) findViewById(R.id.txt_house_detail_seeHouseWay);
		
		txtPrivatedNum = (TextView) findViewById(R.id.txt_house_detail_privatedNum);
		
		txtSameProperty = (TextView) findViewById(R.id.txt_house_detail_pub_same_house_count);
		
		txtTag0 = (TextView) findViewById(R.id.txt_house_tag0);
		
		llMoreInfo = (LinearLayout) findViewById(R.id.llMoreInfo);
		llDetailHide = (LinearLayout) findViewById(R.id.llDetailHide);
		llMoreInfoParent = (LinearLayout) findViewById(R.id.llMoreInfoParent);
		vDividerMore = findViewById(R.id.vDividerMore);
		llTag = (LinearLayout) findViewById(R.id.llTag);
		ivArrow = (ImageView) findViewById(R.id.ivArrow);
		
		/******配套设施***********/
		txtDs = (TextView) findViewById(R.id.txt_rent_detail_supportings_ds);
		txtBx = (TextView) findViewById(R.id.txt_rent_detail_supportings_bx);
		txtXyj = (TextView) findViewById(R.id.txt_rent_detail_supportings_xyj);
		txtKt = (TextView) findViewById(R.id.txt_rent_detail_supportings_kt);
		txtRsq = (TextView) findViewById(R.id.txt_rent_detail_supportings_rsq);
		txtKd = (TextView) findViewById(R.id.txt_rent_detail_supportings_kd);
		txtCj = (TextView) findViewById(R.id.txt_rent_detail_supportings_cj);
		txtJj = (TextView) findViewById(R.id.txt_rent_detail_supportings_jj);
		txtTrq = (TextView) findViewById(R.id.txt_rent_detail_supportings_trq);
		txtSzds = (TextView) findViewById(R.id.txt_rent_detail_supportings_szds);
		
		
		/** 私盘跟进记录 带看记录*/
		relPrvFollowRecord = (RelativeLayout) findViewById(R.id.rel_house_detail_prv_follow);
		relPrvDaiKanRecord = (RelativeLayout) findViewById(R.id.rel_house_detail_prv_daikan);

		relPubOperateRecord = (RelativeLayout) findViewById(R.id.rel_house_detail_pub_operate);
		relPubSamePropertyHouse = (RelativeLayout) findViewById(R.id.rel_house_detail_pub_same_house);
		
		btnAddDaiKan = (Button) findViewById(R.id.btn_house_detail_add_daikan);
		btnAddFollw = (Button) findViewById(R.id.btn_house_detail_add_follow);
		
		cont0View = findViewById(R.id.scroll_house_detail_cont0);
		prvBaseLiner = (LinearLayout) findViewById(R.id.liner_house_detail_base_prv);
		pubBaseLiner = (LinearLayout) findViewById(R.id.liner_house_detail_base_pub);
		
		business = new HouseRentPubBusiness(this);
	}
	/**
	 * The toggle and the two add buttons get listeners for every type; the public follow and
	 * same-house lines are clickable only for public houses, while the private record lines are
	 * wired in setData once their counts are known.
	 */
	private void initEvent() {
		btnAddDaiKan.setOnClickListener(this);
		btnAddFollw.setOnClickListener(this);
		llMoreInfo.setOnClickListener(this);
		
		if(houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB){
			txtPubFollowRecord.setOnClickListener(this);
			txtSameProperty.setOnClickListener(this);
		}
		
	}
	
	
	/** 注册广播接收器 */
	private void registerReceiver(){
		
		// Other screens must broadcast exactly these action strings through LocalBroadcastManager
		// for this screen to react.
		final String action_edit_pic = "action_edit_pic";
		final String action_add_follow = "house_add_follow";
		final String action_has_edit = "edit_house";
		
		IntentFilter mFilter=new IntentFilter();   
		mFilter.addAction(action_edit_pic);	
		mFilter.addAction(action_add_follow);
		mFilter.addAction(action_has_edit);
		
		// edit_pic re-requests the pictures and edit_house repeats the detail request, while
		// add_follow only raises the shown count without any request.
		mReceiver =new BroadcastReceiver(){   
            @Override
			public void onReceive(Context context, Intent intent) {   
                if(intent!=null){   
                    String action=intent.getAction();  
                    if(action.equals(action_edit_pic)){
                    	initPicShow();
                    }else if(action.equals(action_add_follow) && txtFollowRecord != null){
                    	// A public detail has no follow record line (txtFollowRecord is found only
                    	// for houseType 0), so it skips this.
                    	// setData attaches the click listener only when the count is non-zero, so
                    	// the first added follow-up must enable it here. The new count is one more
                    	// than the model's followingNum, which is updated to it.
                    	if(Integer.parseInt(detailModel.getFollowingNum()) == 0){
                    		txtFollowRecord.setOnClickListener(RentDetailActivity.this);
                    	}
                    	// For example a followingNum of "3" becomes 4, the line reads 4条信息(点击查看)
                    	// and the model then holds "4".
                    	int count = Integer.parseInt(detailModel.getFollowingNum());
                    	count ++;
                    	detailModel.setFollowingNum(String.valueOf(count));
                		txtFollowRecord.setText(count + "条信息(点击查看)");
                    }else if(action.equals(action_has_edit)){
                    	loadData();
                    }
                }   
            }   
        };
        
		// Registered with the local manager, so only broadcasts sent within this app reach it.
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mLocalBroadcastManager.registerReceiver(mReceiver, mFilter);
	}
	
	/** 私盘底栏：打电话 分享 微营销 */
	private void setPrvFoot(){
		// cont1View is assigned only here, so it stays null for public houses shown with the
		// set-to-private footer; setErrorView and setSucessView check for that.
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
	
	/** 公盘楼盘 设为私盘*/
	private void setPubFoot(){
		// cont2View is assigned only here, so it stays null whenever the private footer is used
		// instead.
		cont2View = findViewById(R.id.include_house_detail_cont2);
		cont2View.setVisibility(View.VISIBLE);
		
		viewYset = findViewById(R.id.view_house_detail_yset);
		viewYset.setVisibility(View.VISIBLE);
		
		txtSetPrvHouse = (TextView) findViewById(R.id.txt_house_detail_set_prv_house);

		
		txtSetPrvHouse.setOnClickListener(this);
	}
	
	/**
	 * Chooses the detail URL and the visible sections from houseType; a type equal to neither
	 * constant leaves reqUrl null and every section at its layout default.
	 */
	private void initBusiness(){
		if(houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB){
			llMoreInfoParent.setVisibility(View.GONE);
			vDividerMore.setVisibility(View.VISIBLE);
			llDetailHide.setVisibility(View.VISIBLE);
			reqUrl = UrlConfig.HOUSE_PUBLIC_DETAIL;
			relPubOperateRecord.setVisibility(View.VISIBLE);
			relPubSamePropertyHouse.setVisibility(View.VISIBLE);
			// pubBaseLiner shows for every public house; prvBaseLiner is added only in the
			// already-private branch below.
			pubBaseLiner.setVisibility(View.VISIBLE);
			// Only "n" (or no is_set extra, as in loadData) shows the set-to-private footer. Any
			// other value is treated as already private and gets the private base info and footer.
			if(isSet == null || isSet.equals("n")){
				setPubFoot();
			}else{
				/** 已设为私盘，显示私盘信息和底栏 */
				prvBaseLiner.setVisibility(View.VISIBLE);
				setPrvFoot();
			}
		}else if(houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV){
			llMoreInfoParent.setVisibility(View.VISIBLE);
			vDividerMore.setVisibility(View.GONE);
			llDetailHide.setVisibility(View.GONE);
			reqUrl = UrlConfig.HOUSE_PRIVATE_DETAIL;
			relPrvFollowRecord.setVisibility(View.VISIBLE);
			relPrvDaiKanRecord.setVisibility(View.VISIBLE);
			prvBaseLiner.setVisibility(View.VISIBLE);
			
			// These two lines are found only for private houses and stay null otherwise, which the
			// receiver's null check and setData's private branch rely on.
			txtDaiKanRecolrd = (TextView) findViewById(R.id.txt_house_detail_daikan_record);
			txtFollowRecord = (TextView) findViewById(R.id.txt_house_detail_follow_record);
			setPrvFoot();
		}
	}
	
	/**访问网络*/
	private void loadData(){
		// With an empty houseId nothing is sent and the error view replaces the content.
		if(!StringUtils.isEmpty(houseId)){
			ReqParams params = new ReqParams();
			params.put("id",houseId);
			params.put("type",type);
			/** 已设为私盘时带上当前经纪人的 memberId */
			if(null != isSet && isSet.equals("y")){
				// memberId is added only for a public house opened with is_set "y".
				params.put("memberId",AccountPreferences.getCustomerId(this));
			}
			// Parses the response into HouseDetailModel, which is then handled in
			// onRequestSuccess; addRequest queues it and the full request URL is logged for
			// debugging.
			GsonRequest<HouseDetailModel> gsonRequest = new GsonRequest<HouseDetailModel>(reqUrl, 
					params, HouseDetailModel.class, this, this);
			addRequest(gsonRequest);

			String debugUrl = gsonRequest.getDebugUrl();
			SimpleLogger.log_d(debugUrl);
		}else{
			setErrorView("获取房源ID为空,返回重试");
		}
	}
	@Override
	public void onRequestSuccess(HouseDetailModel result) {
		super.onRequestSuccess(result);
		// A failed result shows its msg; a done result with null datas shows a fixed empty-data
		// message.
		if(result.isDone()){
			detailModel = result.datas;
			if(detailModel != null){
				// Restores views hidden by an earlier error before filling them, which matters
				// when a reload follows a failed load.
				setSucessView();
				setData(detailModel);
				setActionBarTitle(true, detailModel.getEstateName());
				
				if(houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB){
					// Run only after detailModel is set, because listSameProperty reads its estate
					// id.
					listFollow();
					listSameProperty();
				}
			}else{
				setErrorView("数据为空");
			}
		}else{
			setErrorView(result.msg);
		}
	}
	/**
	 * Hides the content and whichever footer was created; a null msg hides them without showing
	 * the error tips.
	 */
	private void setErrorView(String msg){
		cont0View.setVisibility(View.GONE);
		if(cont1View != null){
			cont1View.setVisibility(View.GONE);
		}
		if(cont2View != null){
			cont2View.setVisibility(View.GONE);
		}
		if(null != msg){
			mPlaceViewHolder.setErrorTips(msg);
			mPlaceViewHolder.setErrorViewVisibility(true);
		}
	}
	/**
	 * Undoes setErrorView, so a reload after a failed one shows the content and the footer that
	 * was created again.
	 */
	private void setSucessView(){
		if(cont0View.getVisibility() == View.GONE){
			cont0View.setVisibility(View.VISIBLE);
		}
		if(cont1View != null && cont1View.getVisibility() == View.GONE){
			cont1View.setVisibility(View.VISIBLE);
		}
		if(cont2View != null && cont2View.getVisibility() == View.GONE){
			cont2View.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Runs on every successful load, including reloads after an edit broadcast, writing each model
	 * value into its view.
	 */
	private void setData(HouseDetailModel model){
		txtCost.setText(model.getCost());
		// For example 3, 2 and 1 give 3室2厅1卫.
		txtDoor.setText(model.getHouseHold() + "室" + model.getParlour() + "厅" + model.getToilet() + "卫");
		txtFloorArea.setText(model.getFloorArea() + "m²");
		// For example floor 5 of 18 reads 5/18层.
		txtFloor.setText(model.getCurrentFloor() + "/" + model.getTotalFloor() + "层");
		String roomStr = "";
		// roomStr joins building and unit: ridgepole 2 and unit 1 give 2栋1单元, unit 1 alone gives
		// 1单元, and when both are empty txtRoom keeps its previous text.
		if (!TextUtils.isEmpty(model.getRidgepole()))
			roomStr = roomStr + model.getRidgepole() + "栋";
		if (!TextUtils.isEmpty(model.getUnit()))
			roomStr = roomStr + model.getUnit() + "单元";

		if (!TextUtils.isEmpty(roomStr)) {
			txtRoom.setText(roomStr);
		}
		txtShi.setText(TextUtils.isEmpty(model.getRoom()) ? "" : model.getRoom() + "室");
		//楼栋单元，室号都为空显示 得到标签不显示
		if(TextUtils.isEmpty(roomStr) && TextUtils.isEmpty(model.getRoom())){
			// This also hides the private base block of a public house that was opened as already
			// private.
			prvBaseLiner.setVisibility(View.GONE);
		}
		txtLandlord.setText(model.getLandlord());
		// The price gets 元/月 only when StringUtils.isEmpZero returns true for it; otherwise the
		// field is blanked.
		txtRealPrice.setText(StringUtils.isEmpZero((model.getRealPrice()))?model.getRealPrice() + "元/月":"");
		txtOrientation.setText(model.getOrientationName());
		txtDaylighting.setText(model.getDaylightingName());
		txtDecoration.setText(model.getDecorationName());
		txtUsage.setText(model.getUsageName());
		txtAddress.setText(model.getAddress());
		txtMemo.setText(model.getMemo());
		txtGmtCreate.setText(model.getGmtCreate());
		txtgmtModified.setText(model.getGmtModified());
		txtRentPlay.setText(model.getRentPaymentName());
		txtSeeHouseWay.setText(model.getSeeHouseWayName());
		String rentPaymentName = model.getRentPaymentName();
		if(!StringUtils.isEmpty(rentPaymentName )){
			txtTag0.setVisibility(View.VISIBLE);
			txtTag0.setText(rentPaymentName);
		}
		
		// isShown is true only when txtTag0 and every ancestor are visible and attached, so the
		// tag row is removed whenever the rent payment tag stayed hidden.
		if(!txtTag0.isShown()){
			llTag.setVisibility(View.GONE);
		}
		
		searchSupporting(model.getSupportings());
		
		/** 包含公私盘 公共信息*/
		if(houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV){
			// Counts arrive as strings; only the exact string "0" leaves the line without the
			// click hint and listener, and any other value adds both.
			if (model.getBringLookNum().equals("0")) {
                txtDaiKanRecolrd.setText(model.getBringLookNum() + " 条信息");
            } else {
                txtDaiKanRecolrd.setText(model.getBringLookNum() + " 条信息(点击查看)");
                txtDaiKanRecolrd.setOnClickListener(this);
            }
			if (model.getFollowingNum().equals("0")) {
                txtFollowRecord.setText(model.getFollowingNum() + " 条信息");
            } else {
                txtFollowRecord.setText(model.getFollowingNum() + " 条信息(点击查看)");
                txtFollowRecord.setOnClickListener(this);
            }
		}else if(houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB){
			// Public houses show how many people have set this house private in place of the two
			// record counts.
			txtPrivatedNum.setText(model.getPrivatedNum() + "人设为私盘");
		}
	}
	
	/**
	 * Marks each facility named in the comma-separated list by giving the matching label its icon:
	 * an item matches a TextView whose current text equals it exactly, and the icon comes from
	 * arrayDrawable at that TextView's index, so both arrays must keep the same order and length.
	 * For example with the list "A,B" and txtBx showing "B", txtBx gets the second icon while "A"
	 * matches nothing and is ignored; an item with a leading space, as in "A, B", matches nothing
	 * either.
	 */
	private void searchSupporting(String supporting) {
		// 家电
		TextView[] arrayTxt = new TextView[] { txtDs, txtBx, txtXyj, txtKt,
				txtRsq, txtKd, txtCj, txtJj, txtTrq, txtSzds };
		int[] arrayDrawable = new int[] { R.drawable.icon_dianshi_select,
				R.drawable.icon_bingxiang_select, R.drawable.icon_xyj_select,
				R.drawable.icon_kongtiao_select,
				R.drawable.icon_reshuiqi_select, R.drawable.icon_wifi_select,
				R.drawable.icon_flue_select,
				R.drawable.icon_furniture_select,
				R.drawable.icon_trq_select, R.drawable.icon_szds_select };

		int lenTxt = arrayTxt.length;
		// A reload after an edit first drops the icons of facilities that are no longer listed.
		for (int j = 0; j < lenTxt; j++) arrayTxt[j].setCompoundDrawables(null, null, null, null);
		// An empty list returns early, leaving every facility icon cleared.
		if (StringUtils.isEmpty(supporting))
			return;
		String[] array = supporting.split(",");
		int len = array.length;

		for (int i = 0; i < len; i++) {

			for (int j = 0; j < lenTxt; j++) {
				if (array[i].equals(arrayTxt[j].getText().toString())) {
					Drawable drawable = getResources().getDrawable(
							arrayDrawable[j]);
					// setCompoundDrawables draws with the drawable's own bounds, so they are set
					// first; without them the icon has empty bounds and does not appear.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(),
							drawable.getMinimumHeight());
					arrayTxt[j].setCompoundDrawables(drawable, null, null, null);
					// Only the first label with equal text is marked for each item; a repeated
					// item just sets the same icon again.
					break;
				}
			}

		}
	}
	
	@Override
	public void onClick(View v) {
		// Before the detail has loaded (the controls lie under the loading view) they do nothing.
		if(detailModel == null) return;
		switch (v.getId()) {
		case R.id.llMoreInfo:
			// Each tap flips the hidden block with a slide-out or slide-in animation and swaps the
			// arrow icon to match the new state.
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
			Intent intentPubFollow = new Intent(this,HouseDetailPubFollowActivity.class);
			intentPubFollow.putExtra("house_id",houseId);
			startActivity(intentPubFollow);
			break;
		case R.id.btn_house_detail_add_follow:
			Intent intent = new Intent(this,HouseDetailAddFollowActivity.class);
			intent.putExtra("house_code", detailModel.getCode());
			intent.putExtra("house_address", detailModel.getAddress());
			// Follow-ups belong to the public house: pubHouseId when houseType is 0, else houseId.
			intent.putExtra("house_id",houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV ? pubHouseId : houseId);
			startActivity(intent);
			break;
		case R.id.txt_house_detail_follow_record:
			// Both ids are sent; pubHouseId is null unless the screen was opened as a private
			// house.
			Intent intentFollow = new Intent(this,HouseDetailListFollowActivity.class);
			intentFollow.putExtra("house_id",houseId);
			intentFollow.putExtra("pub_house_id",pubHouseId);
			startActivity(intentFollow);
			break;
		case R.id.txt_house_detail_pub_same_house_count:
			Intent intentSameHouse = new Intent(this,HouseSamePropertyActivity.class);
			// The same-estate list is keyed by the loaded estate id, with this house id and the
			// literal type 1.
			intentSameHouse.putExtra("estateId", detailModel.getEstateId());
			intentSameHouse.putExtra("house_id",houseId);
			intentSameHouse.putExtra("type", 1);
			startActivity(intentSameHouse);
			break;
		case R.id.btn_house_detail_add_daikan:
			Intent intentDaiKan = new Intent(this,TakelookCreateActivity.class);
			// Take-look creation receives the whole loaded model rather than an id.
			intentDaiKan.putExtra(BUNDLE_HOUSE_DETAIL_MODEL, detailModel);
			startActivity(intentDaiKan);
			break;
		case R.id.txt_house_detail_daikan_record:
			Intent intentDkjl = new Intent(this,HouseDetailLookRecordActivity.class);
			intentDkjl.putExtra("house_id",houseId);
			startActivity(intentDkjl);
			break;
		case R.id.txt_house_detail_weiyingxiao:
			// A public house already set private (isSet "y") is shared by the private id from the
			// model, otherwise by houseId; the share case below makes the same choice.
			String idHouse = houseId;
			if(null != isSet && isSet.equals("y")){
				idHouse = detailModel.getPrivateId();
			}
			Intent intentWyx = new Intent(this,HouseTempleShareActivity.class);
			intentWyx.putExtra("house_id", idHouse);
			startActivity(intentWyx);
			break;
		case R.id.txt_house_detail_share:
			String id = houseId;
			if(null != isSet && isSet.equals("y")){
				id = detailModel.getPrivateId();
			}
			business.sharetoWeixin(id,detailModel.getEstateName(),detailModel.getAddress());
			break;
		case R.id.txt_house_detail_call_tel:
			// Dials the landlord number from the loaded model through BasicUtils.TelephoneUtils.
			BasicUtils.TelephoneUtils.callTel(this,detailModel.getLandlordTelephone());
			break;
		case R.id.txt_house_detail_set_prv_house:
			// A fresh HouseRentPubBusiness is created here instead of reusing business, and it
			// receives houseId together with the loaded model.
			HouseRentPubBusiness setPrvAdd = new HouseRentPubBusiness(this);
			setPrvAdd.setHousePrv(1,houseId,detailModel);
			break;
		default:
			break;
		}
	}
	
	
	/***
	 * 请求接口 初始化房源图片展示
	 */
	private void initPicShow() {
		// Runs from onCreate before the detail loads and again on each edit_pic broadcast; it
		// needs only houseType and houseId, not detailModel.
		business.initPicShow(houseType,houseId, relImgCont,imgNoPic,txtPicShow);
	}
	/**查询跟进*/
	private void listFollow() {
		// Writes the public follow-up result into txtPubFollowRecord; called only for public
		// houses after a successful load.
		business.listFollow(houseId,houseType,txtPubFollowRecord);
	}

	/**同属房源*/
	private void listSameProperty() {
		// Reads detailModel, so it may run only after a successful load, as onRequestSuccess does.
		business.listSameProperty(1,detailModel.getEstateId(), houseId,txtSameProperty,houseType);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only private houses get the edit and delete menu.
		if(houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV){
			getMenuInflater().inflate(R.menu.menu_more_house_details, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Edit and delete need the loaded detail: before it arrives or after a failed load they do nothing.
		if(detailModel == null) return super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case R.id.action_hosue_edit:
			// Edit receives the whole model; a later edit_house broadcast makes this screen reload
			// through the receiver.
			Intent intent = new Intent(this, RentEditActivity.class);
			intent.putExtra(BUNDLE_HOUSE_DETAIL_MODEL, detailModel);
			intent.putExtra("save_type",RentEditActivity.SAVE_EDIT_HOUSE);
			startActivity(intent);
			break;
		case R.id.action_hosue_del:
			// Deletes by the id inside the loaded model, not by the houseId extra.
			business.delHouse(detailModel.getHouseId());
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate; the null check covers a destroy that comes
		// before registerReceiver ran.
		if(mLocalBroadcastManager != null){
			mLocalBroadcastManager.unregisterReceiver(mReceiver);
		}
	}
}
