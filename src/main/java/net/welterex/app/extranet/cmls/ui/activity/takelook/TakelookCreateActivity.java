/*
 * Turns the edit screen into a create form. parserIntent keeps the optional customer and house
 * passed in, and getDetail skips loading and prefills the inherited views and lists from them.
 * save validates the form and posts it as a new booking; on success it broadcasts the list refresh
 * action, returns RESULT_OK and finishes.
 */
package net.welterex.app.extranet.cmls.ui.activity.takelook;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.Intent;
import android.text.TextUtils;

import cn.talretia.lib.module.net.volley.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.basic.JsonResponse;
import net.welterex.app.extranet.cmls.model.house.HouseDetailModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseDetailActivity;
import net.welterex.app.extranet.cmls.ui.fragment.takelook.TakelookListFragment;

/**
 * 添加预约带看: 选客户、预约时间、碰面地点、备注和房源后提交。
 * 从带看页"添加"打开时为空表; 客户详情传入key_customer_id/key_customer_name预填客户;
 * 房源/出租详情传入house_detail_model预填该房源。
 * 界面与选客户、选时间、选房源沿用TakelookEditActivity, 只是没有要加载的预约详情, 提交为新增。
 */
public class TakelookCreateActivity extends TakelookEditActivity {

	/**
	 * Filled from extras in parserIntent; each is null when its extra is missing, and getDetail
	 * then skips that prefill.
	 */
	private String customerId;
	private String customerName;
	private HouseDetailModel houseModel;

	@Override
	public void parserIntent() {
		super.parserIntent();
		customerId = getIntent().getStringExtra("key_customer_id");
		customerName = getIntent().getStringExtra("key_customer_name");
		houseModel = (HouseDetailModel) getIntent().getSerializableExtra(HouseDetailActivity.BUNDLE_HOUSE_DETAIL_MODEL);
	}

	@Override
	public void initViews() {
		super.initViews();
		setActionBarTitle(true, "添加预约");
	}

	/** 新建时没有预约详情可取: 收起加载视图, 按传入的客户/房源预填 */
	@Override
	protected void getDetail() {
		// Relies on parserIntent having run first; while these fields are still null, both checks
		// fail and the form stays blank.
		mPlaceViewHolder.setLoadingViewVisibility(false);
		if (!TextUtils.isEmpty(customerId)) {
			customer.setText(customerName);
			customer.setTag(customerId);
		}
		if (houseModel != null && !TextUtils.isEmpty(houseModel.getId())) {
			// The house id must parse as an int. houseIdList, houseDetailList and adapter each get
			// the same house, so they stay in step.
			houseIdList.add(Integer.valueOf(houseModel.getId()));
			houseDetailList.add(houseModel);
			adapter.add(houseModel);
		}
	}

	@Override
	protected void onHouseDetailFailed(int houseId) {
		// Boxing with Integer.valueOf selects List.remove(Object), which drops the id value; a
		// bare int would be taken as an index.
		houseIdList.remove(Integer.valueOf(houseId));
	}

	@Override
	protected void save() {
		String houserIds = dealToString(houseIdList);
		String gmeReserver = time.getText().toString();
		String address = place.getText().toString();
		String memo = remark.getText().toString();
		// Checks run in this order and only the first failure is shown: with no customer and no
		// time, only the customer prompt appears.
		if (customer.getTag() == null) {
			toast.show("请选择客户");
		} else if (TextUtils.isEmpty(gmeReserver)) {
			toast.show("请选择预约时间");
		} else if (TextUtils.isEmpty(address)) {
			toast.show("请输入碰面地点");
		} else if (TextUtils.isEmpty(houserIds)) {
			toast.show("请选择房源");
		} else {
			String url = UrlConfig.DATE_TAKE_LOOK_INSERT;
			ReqParams params = new ReqParams();
			// The tag holds the customer id as a String, as getDetail stores it, and it must parse
			// as an int.
			params.put("customerId", Integer.valueOf((String) customer.getTag()));
			params.put("memberId", AccountPreferences.getCustomerId(this));
			params.put("houseIds", houserIds);
			params.put("gmtReserve", gmeReserver);
			params.put("address", address);
			params.put("memo", memo);
			GsonRequest<JsonResponse> req = new GsonRequest<JsonResponse>(url, params, JsonResponse.class, new Response.Listener<JsonResponse>() {

				@Override
				public void onResponse(JsonResponse data) {
					if (data.isDone()) {
						toast.show("添加成功");
						Intent intent = new Intent();
						// Broadcasts the refresh action named by TakelookListFragment so a
						// listening list can reload.
						intent.setAction(TakelookListFragment.TAKELOOKLISTREFRESH);
						sendBroadcast(intent);
						setResult(RESULT_OK);
						TakelookCreateActivity.this.finish();
					} else {
						toast.show(data.msg);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError err) {
					toast.show(err.toString());
				}
			});
			req.getDebugUrl();
			RequestManager.addRequest(req);
		}
	}
}
