/*
 * Loads and changes house listings for a house-detail screen, then updates that screen from the
 * server's replies. Each public method builds ReqParams, wraps them in a GsonRequest with a
 * success listener and an error listener, and queues it on RequestManager. The listeners run later
 * and reach views by looking up ids in the held activity, so the host layout must contain the
 * pager, lists and scroll container these methods expect. The two methods that change a listing,
 * setHousePrv and delHouse, show a progress dialog before queueing and dismiss it in both
 * listeners. On success they send a local broadcast and finish the activity. listFollow and
 * listSameProperty both fill their lists through setListDataPub, which sizes each list to fit its
 * rows.
 */
package net.welterex.app.extranet.cmls.ui.activity.house.business;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talretia.lib.app.WiseActivity;
import cn.talretia.lib.module.net.volley.RequestManager;
import cn.talretia.lib.widget.P2RListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.adapter.house.HouseDetailFollowAdapter;
import net.welterex.app.extranet.cmls.adapter.house.HouseListAdapter;
import net.welterex.app.extranet.cmls.adapter.house.HousePicShowAdapter;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.house.HouseDetailFollowModel;
import net.welterex.app.extranet.cmls.model.house.HouseDetailModel;
import net.welterex.app.extranet.cmls.model.house.HouseImageShowModel;
import net.welterex.app.extranet.cmls.model.house.HouseListModel;
import net.welterex.app.extranet.cmls.model.house.HousePicModel;
import net.welterex.app.extranet.cmls.model.house.HousePrvAddModel;
import net.welterex.app.extranet.cmls.model.house.HouseResultModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseDetailActivity;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseImageShowActivity;
import net.welterex.app.extranet.cmls.ui.activity.house.RentDetailActivity;
import net.welterex.app.extranet.cmls.ui.activity.me.PayMentActivity;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.ProgressDialogFragment;
import net.welterex.app.extranet.cmls.ui.widget.popupWindow.WxSharePopupWindow;
import net.welterex.app.extranet.cmls.ui.fragment.house.HouseSwitchFragment;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;
import net.welterex.app.extranet.cmls.wxapi.WXEntryActivity;

/**
 * The only state is the host activity, so separate calls do not affect each other and one screen
 * can run several of them at once.
 */
public class HouseRentPubBusiness {
	
	/**
	 * The activity supplies the fragment manager for dialogs, the view lookups, and the target for
	 * startActivity and finish.
	 */
	private WiseActivity context;
	
	public HouseRentPubBusiness(WiseActivity context){
		this.context = context;
	}
	
	/**
	 * 设为私盘
	 * @param type	0:二手房 1:租房
	 * @param pubHouseId	公盘房源编号
	 */
	public void setHousePrv(final int type
			,final String pubHouseId
			,HouseDetailModel houseDetailModel){
		
		// Only non-null fields of houseDetailModel are added, so missing values are left out of
		// the request rather than sent empty. houseDetailModel itself must not be null, because
		// every branch calls its getters.
		ReqParams params = new ReqParams();
		params.put("houseId", pubHouseId);
		params.put("ownerId", String.valueOf(AccountPreferences.getCustomerId(context)));
		if (houseDetailModel.getFloorArea() != null)
			params.put("floorArea", houseDetailModel.getFloorArea());
		if (houseDetailModel.getCost() != null)
			params.put("cost", houseDetailModel.getCost());
		if (houseDetailModel.getHouseHold() != null)
			params.put("houseHold", houseDetailModel.getHouseHold());
		if (houseDetailModel.getParlour() != null)
			params.put("parlour", houseDetailModel.getParlour());
		if (houseDetailModel.getToilet() != null)
			params.put("toilet", houseDetailModel.getToilet());
		if (houseDetailModel.getBalcony() != null)
			params.put("balcony", houseDetailModel.getBalcony());
		if (houseDetailModel.getCurrentFloor() != null)
			params.put("currentFloor", houseDetailModel.getCurrentFloor());
		if (houseDetailModel.getTotalFloor() != null)
			params.put("totalFloor", houseDetailModel.getTotalFloor());
		if (houseDetailModel.getRidgepole() != null)
			params.put("ridgepole", houseDetailModel.getRidgepole());
		if (houseDetailModel.getUnit() != null)
			params.put("unit", houseDetailModel.getUnit());
		if (houseDetailModel.getRoom() != null)
			params.put("room", houseDetailModel.getRoom());
		if (houseDetailModel.getMortgage() != null)
			params.put("mortgage", houseDetailModel.getMortgage());
		if (houseDetailModel.getMemo() != null)
			params.put("memo", houseDetailModel.getMemo());
		if (houseDetailModel.getStatus() != null)
			params.put("status", houseDetailModel.getStatus());
		if (houseDetailModel.getNatureProperty() != null)
			params.put("natureProperty", houseDetailModel.getNatureProperty());
		if (houseDetailModel.getaTax() != null)
			params.put("aTax", houseDetailModel.getaTax());
		if (houseDetailModel.getBuildYear() != null)
			params.put("buildYear", houseDetailModel.getBuildYear());
		if (houseDetailModel.getCertType() != null)
			params.put("certType", houseDetailModel.getCertType());
		if (houseDetailModel.getUsage() != null)
			params.put("usage", houseDetailModel.getUsage());
		if (houseDetailModel.getSeeHouseWay() != null)
			params.put("seeHouseWay", houseDetailModel.getSeeHouseWay());
		if (houseDetailModel.getOrientation() != null)
			params.put("orientation", houseDetailModel.getOrientation());
		if (houseDetailModel.getDaylighting() != null)
			params.put("daylighting", houseDetailModel.getDaylighting());
		if (houseDetailModel.getDecoration() != null)
			params.put("decoration", houseDetailModel.getDecoration());
		
		// rentPayment and supportings are sent only when type is 1; with type 0 they are dropped
		// even if the model has them.
		if (type == 1){
			if (houseDetailModel.getRentPayment() != null)
				params.put("rentPayment", houseDetailModel.getRentPayment());
			if (houseDetailModel.getSupportings() != null)
				params.put("supportings", houseDetailModel.getSupportings());
		}
		
		GsonRequest<HousePrvAddModel> request = new GsonRequest<HousePrvAddModel>(
				UrlConfig.HOUSE_PRIVATE_ADD, params,
						HousePrvAddModel.class,
						new Response.Listener<HousePrvAddModel>(){

							@Override
							public void onResponse(HousePrvAddModel result) {
								// The dialog is dismissed first, so it closes whichever result
								// branch follows.
								ProgressDialogFragment.dismissProgressDialogFragment(context.getSupportFragmentManager());
								String ret = result.ret;
								// A ret of "0" means success, and the id of the newly created
								// private copy comes back in datas.
								if (ret.equals("0")){
									String id = result.datas.getId();
									if (!StringUtils.isEmpty(id)){
										ToastUtils.showToast("设置私盘成功");
										// Other screens listening for "house_set_prv" on
										// LocalBroadcastManager are notified before this screen
										// opens the detail page of the new copy.
										LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("house_set_prv"));
										Intent intent;
										// A type of 0 opens HouseDetailActivity; any other value
										// opens RentDetailActivity.
										if (type == 0){
											intent = new Intent(context, HouseDetailActivity.class);
										}else{
											intent = new Intent(context, RentDetailActivity.class);
										}
										intent.putExtra("bundle_house_type", 0);
										// house_id carries the new private id and pub_house_id
										// carries the original public id. The current activity is
										// then finished, so going back does not return to the
										// public listing.
										intent.putExtra("house_id", id);
										intent.putExtra("pub_house_id", pubHouseId);
										context.startActivity(intent);
										context.finish();
									}else{
										ToastUtils.showToast("服务器没有返回id值");
									}
								}else if (ret.equals("302005")) {//开通会员才能查看房源客源哦
									// Codes 302005 and 302006 show the same dialog. Its positive
									// button opens PayMentActivity, and its negative button only
									// closes the dialog.
									new DialogFragment.Builder(context.getSupportFragmentManager())
											.setTitle("")
											.setMessage("开通会员才能查看房源客源哦")
											.setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent(context, PayMentActivity.class);
													context.startActivity(intent);
												}
											}).setNegativeButton("取消", null).show();

								}else if (ret.equals("302006")) {//开通会员才能查看房源客源哦
									new DialogFragment.Builder(context.getSupportFragmentManager())
											.setTitle("")
											.setMessage("开通会员才能查看房源客源哦")
											.setPositiveButton("立即开通", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent(context, PayMentActivity.class);
													context.startActivity(intent);
												}
											}).setNegativeButton("取消", null).show();

								}else if (ret.equals("302007")){//今天已经达到了设为私客的上限！
									ToastUtils.showToast("您今天已经达到了设为私客的上限！");
								}else if (ret.equals("302008")){//今天已经达到了设为私盘的上限！
									ToastUtils.showToast("您今天已经达到了设为私盘的上限！");
								}else{
									// Any unlisted code falls through here and shows the server's
									// msg.
									ToastUtils.showToast("设置私盘失败:" + result.msg);
								}
							}
						}, new Response.ErrorListener(){
							@Override
							public void onErrorResponse(VolleyError error) {
								ProgressDialogFragment.dismissProgressDialogFragment(context.getSupportFragmentManager());
								ToastUtils.showToast("请求失败");
							}
						});
		// The dialog is shown before the request is queued, so it already exists by the time
		// either listener tries to dismiss it.
		ProgressDialogFragment.showProgressDialogFragment("正在保存中...", context.getSupportFragmentManager());
		request.getDebugUrl();
		RequestManager.addRequest(request);
	}
	
	/**
	 * 房源图片显示
	 * @param houseType
	 * @param houseId
	 * @param relImgCont
	 * @param imgNoPic
	 * @param txtPicShow
	 */
	public void initPicShow(final int houseType
			,final String houseId
			,final RelativeLayout relImgCont
			,final ImageView imgNoPic
			,final TextView txtPicShow){
		String url = null;
		ReqParams params = new ReqParams();
		// Private pictures also need the member id. Public pictures are looked up by houseId
		// alone.
		if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV){
			url = UrlConfig.HOUSE_PRV_PIC_LIST;
			params.put("memberId", AccountPreferences.getCustomerId(context));
		}else if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB){
			url = UrlConfig.HOUSE_PUB_PIC_LIST;
		}
		params.put("houseId", houseId);
		RequestManager.addRequest(new GsonRequest<HousePicModel>(url,params,
				HousePicModel.class,
				new Response.Listener<HousePicModel>(){

					@Override
					public void onResponse(HousePicModel response) {
						if (response.getRet().equals("0")){
							ArrayList<HousePicModel.HousePicObject> listData = response.getData();
							int len = listData.size();
							// When there are pictures, the container is shown and the placeholder
							// is hidden. imgNoPic may be null on this path.
							if (len > 0){
								relImgCont.setVisibility(View.VISIBLE);
								if (imgNoPic != null)
									imgNoPic.setVisibility(View.GONE);
								// The pager is looked up by R.id.pager in the whole activity, not
								// inside relImgCont.
								ViewPager viewPager = (ViewPager) context.findViewById(R.id.pager);
								final List<HouseImageShowModel> list = new ArrayList<HouseImageShowModel>();
								// Each server picture becomes a HouseImageShowModel carrying the
								// house id, the private/public type, the image id and the image
								// URL for the pager adapter.
								for (int i = 0; i < len; i++){
									HouseImageShowModel modelPic = new HouseImageShowModel();
									modelPic.setImageHouseId(houseId);
									modelPic.setIsPrvOrPub(houseType);
									modelPic.setImageId(listData.get(i).getId());
									modelPic.setImageUrl(listData.get(i).getPicPath());
									list.add(modelPic);
								}
								// The counter starts on the first image; for example, 4 pictures
								// show "1/4". onPageSelected adds 1 to the zero-based index, so
								// page index 2 shows "3/4".
								txtPicShow.setText("1/" + list.size());
								HousePicShowAdapter viewPagerAdapter = new HousePicShowAdapter(context.getSupportFragmentManager(), list);
								viewPager.setAdapter(viewPagerAdapter);
								// addOnPageChangeListener adds a listener without removing earlier
								// ones. Calling this method again on the same pager therefore
								// stacks another counter listener.
								viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

									@Override
									public void onPageSelected(int arg0) {
										txtPicShow.setText((arg0 + 1) + "/" + list.size());
									}

									@Override
									public void onPageScrolled(int arg0,
											float arg1, int arg2) {
									}

									@Override
									public void onPageScrollStateChanged(int arg0) {
									}
									
								});
							}else{
								// With no pictures, a public house hides the placeholder's parent,
								// which removes the whole picture area.
								if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB && imgNoPic != null){
									((View)imgNoPic.getParent()).setVisibility(View.GONE);
								}
								if (relImgCont != null)
									relImgCont.setVisibility(View.GONE);
								// For a private house, the placeholder becomes an add-picture
								// button that opens HouseImageShowActivity. imgNoPic is used here
								// without a null check, so callers must pass one for private
								// houses.
								if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV){
									imgNoPic.setVisibility(View.VISIBLE);
									imgNoPic.setImageDrawable(context.getResources().getDrawable(R.drawable.addpic));
									imgNoPic.setOnClickListener(new View.OnClickListener(){

										@Override
										public void onClick(View v) {
											Intent intent = new Intent(context, HouseImageShowActivity.class);
											intent.putExtra("house_id", houseId);
											intent.putExtra("bundle_house_type", houseType);
											context.startActivity(intent);
										}
										
									});
								}
							}
						}else{
							// A non-zero ret shows the server message; the views are left as they
							// were.
							ToastUtils.showToast("请求图片出错:" + response.getMessage());
						}
					}
					
				},new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showToast("请求图片地址出错");
					}
					
				}));
	}
	
	/**
	 * 分享到微信
	 */
	public void sharetoWeixin(final String ids, final String title, final String description) {
		// The popup reacts to two button ids and ignores every other id. Each button passes a
		// different first argument (0 or 1) to WXEntryActivity.wechatShare.
		WxSharePopupWindow menuWindow = new WxSharePopupWindow(context, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
					case R.id.wx_share_person:
						// The shared link appends the values without encoding; for example, ids
						// "123" and customer id 45 give WEIXI_SHARE + "?houseId=123&userId=45".
						WXEntryActivity.wechatShare(0, context, UrlConfig.WEIXI_SHARE + "?houseId="+ids+"&userId="+AccountPreferences.getCustomerId(context),title,description);
						break;
					case R.id.wx_share_friend:
						WXEntryActivity.wechatShare(1, context,UrlConfig.WEIXI_SHARE + "?houseId="+ids+"&userId="+AccountPreferences.getCustomerId(context),title,description);
						break;
					default:
						break;
				}
			}
		});
		// The popup is anchored to scroll_house_detail_cont0, so the host layout must contain that
		// view. It appears centered at the bottom.
		menuWindow.showAtLocation(context.findViewById(R.id.scroll_house_detail_cont0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 删除房源
	 * @param houseId
	 */
	public void delHouse(final String houseId){
		// Nothing is sent until the user confirms. Cancelling only closes the dialog.
		new DialogFragment.Builder(context.getSupportFragmentManager())
		.setTitle("")
		.setMessage("确定删除房源吗？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
			public void onClick(DialogInterface dialog, int which) {
				ReqParams params = new ReqParams();
				params.put("houseId", houseId);
				params.put("memberId", AccountPreferences.getCustomerId(context));
				GsonRequest<HouseResultModel> request = new GsonRequest<HouseResultModel>(
						UrlConfig.HOUSE_PRIVATE_DELETE,
						params,HouseResultModel.class,
						new Response.Listener<HouseResultModel>(){
							@Override
							public void onResponse(HouseResultModel response) {
								ProgressDialogFragment.dismissProgressDialogFragment(context.getSupportFragmentManager());
								// A delete succeeds only when ret is "0" and the returned flag is
								// true. A false flag is reported as a failure even though ret was
								// "0".
								if (response.getRet().equals("0")){
									if (response.getData().isFlag()){
										// Listeners for "del_house" are notified before the
										// activity finishes, so they can drop the deleted house.
										LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("del_house"));
										ToastUtils.showToast("删除成功");
										context.finish();
									}else{
										ToastUtils.showToast("删除失败");
									}
								}else{
									ToastUtils.showToast("删除失败:" + response.getMessage());
								}
							}
						}, new Response.ErrorListener(){
							@Override
							public void onErrorResponse(VolleyError error) {
								ProgressDialogFragment.dismissProgressDialogFragment(context.getSupportFragmentManager());
								ToastUtils.showToast("请求失败");
							}
						});
				ProgressDialogFragment.showProgressDialogFragment("正在提交中...", context.getSupportFragmentManager());
				RequestManager.addRequest(request);
			}
		}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 获取房源跟进记录
	 * @param houseId
	 * @param houseType
	 * @param txtPubFollowRecord
	 */
	public void listFollow(final String houseId
			,final int houseType
			,final TextView txtPubFollowRecord){
		// A new adapter is built on every call and replaces the one on the list in setListDataPub.
		final HouseDetailFollowAdapter listFollowAdapter = new HouseDetailFollowAdapter(context, R.layout.list_item_house_detail_follow);
		ReqParams params = new ReqParams();
		params.put("houseId", houseId);
		// Only the first page of three records is fetched, but the label shows the server's total.
		// With a total of 7, the list shows at most 3 rows and the label reads "7条信息".
		params.put("page", 1);
		params.put("pageSize", 3);
		GsonRequest<HouseDetailFollowModel> request = new GsonRequest<HouseDetailFollowModel>(
				UrlConfig.HOUSE_PUBLIC_LOG_LIST, 
				params, HouseDetailFollowModel.class, 
				new Response.Listener<HouseDetailFollowModel>() {

					@Override
					public void onResponse(HouseDetailFollowModel result) {//房源跟进记录
						if (result.isDone()) {
							if (result.datas.total != 0){
								// Each follow-record row is given 60dp, converted to pixels for
								// the list height.
								int height = BasicUtils.dip2px(context, 60.0F);
								setListDataPub(R.id.list_house_detail_follow,listFollowAdapter, result.getListData(), height, houseType);
								txtPubFollowRecord.setText(result.datas.total + "条信息");
							}else{
								txtPubFollowRecord.setText("0条信息");
							}
						} else {
							ToastUtils.showToast("请求操作记录发生错误：" + result.msg);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtils.showToast("请求操作记录请求出错");
					}
				});
		RequestManager.addRequest(request, request.getUrl());
	}
	
	/**
	 * 获取相同小区的房源
	 * @param type	0:二手房 1:租房
	 * @param estateId
	 * @param houseId
	 * @param txtSameProperty
	 * @param houseType
	 */
	public void listSameProperty(final int type
			,final String estateId,final String houseId, final TextView txtSameProperty
			,final int houseType){
		// With a null estateId nothing is requested, and txtSameProperty keeps its previous text.
		if (estateId != null){
			final HouseListAdapter listSamePropertyAdapter = new HouseListAdapter(context, R.layout.list_item_house);
			ReqParams params = new ReqParams();
			params.put("type", type);
			params.put("estateId", estateId);
			// notId keeps the current house out of its own same-estate results.
			params.put("notId", houseId);
			params.put("page", 1);
			params.put("pageSize", 3);
			GsonRequest<HouseListModel> request = new GsonRequest<HouseListModel>(
					UrlConfig.HOUSE_PUBLIC_LIST, 
					params, HouseListModel.class, 
					new Response.Listener<HouseListModel>() {

						@Override
						public void onResponse(HouseListModel result) {// 同小区房源
							if (result.isDone()) {
								if (result.datas.total != 0){
									// Rows here are 115dp tall, matching the taller house-list
									// item layout.
									int height = BasicUtils.dip2px(context, 115.0F);
									setListDataPub(R.id.list_house_detail_same_property,listSamePropertyAdapter,result.getListData(), height, houseType);
									txtSameProperty.setText(result.datas.total + "套");
								}else{
									txtSameProperty.setText("0套");
								}
							} else {
								ToastUtils.showToast("请求同小区房源发生错误：" + result.msg);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtils.showToast("同小区房源请求出错");
						}

					});
			RequestManager.addRequest(request, request.getUrl());
		}
	}
	
	/**
	 * 设置ListView的数据
	 * @param id
	 * @param adapter
	 * @param listDate
	 * @param itemHeight	一条记录的高度
	 */
	private <T> void setListDataPub(final int id
			, final QuickAdapter<T> adapter
			, final List<T> listDate
			, final int itemHeight
			, final int houseType) {
		// The view found by id must be a P2RListView; any other view type throws at this cast.
		final P2RListView list = (P2RListView) context.findViewById(id);
		// Only public lists are made visible here; a private list keeps the visibility its layout
		// gives it.
		if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB){
			list.setVisibility(View.VISIBLE);
		}
		list.setFocusable(false);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The shared listener tells lists apart by the clicked row's parent id. Only the
				// same-property list has a case, so clicks on follow-record rows do nothing.
				P2RListView listView = (P2RListView) view.getParent();
				switch (listView.getId()) {
					case R.id.list_house_detail_same_property:
						// The row's tag must be a HouseListModel for this cast to work.
						HouseListModel model = (HouseListModel) view.getTag();
						// The detail screen matches the host: RentDetailActivity when the host is
						// one, otherwise HouseDetailActivity. A private house also passes its
						// public id, and a public house passes is_set.
						Intent intent = new Intent(context, context instanceof RentDetailActivity ? RentDetailActivity.class : HouseDetailActivity.class);
						intent.putExtra("bundle_house_type", houseType);
						intent.putExtra("house_id", model.getId());
						if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV){
							intent.putExtra("pub_house_id", model.getHouseId());
						}else if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PUB){
							intent.putExtra("is_set", model.getIsSet());
						}
						context.startActivity(intent);
						// The current detail screen is finished, so the newly opened one replaces
						// it instead of stacking on top.
						context.finish();
						break;
				}
			}
			
		});
		list.setAdapter(adapter);
		// The rows are loaded after the adapter is attached, so they appear in the list straight
		// away.
		adapter.replaceAll(listDate);

		ViewGroup.LayoutParams layoutParams = list.getLayoutParams();
		// The height is rows times row height, so every row shows without the list scrolling
		// inside its parent. For example, 3 follow records at 60dp give 180dp in pixels, and an
		// empty list gives height 0.
		layoutParams.height = listDate.size() * itemHeight;
		list.setLayoutParams(layoutParams);
	}
	
}
