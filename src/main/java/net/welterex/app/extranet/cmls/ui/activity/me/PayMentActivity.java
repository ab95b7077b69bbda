/*
 * Shows the membership purchase options and starts payment for the chosen one. When the screen is
 * created it requests VIP info for the current customer, and onRequestSuccess fills in the
 * description and builds one checkbox per price entry. The checked entry's type is kept in
 * vipLevel, with -1 meaning none is chosen. The confirm button runs getCharge, which checks the
 * channel and level and sends a string request; analyze passes the reply's "data" field to
 * payMent, which opens a payment screen for a result. onActivityResult hands the returned
 * pay_result to showMsg, which shows a toast and, on success, refreshes, broadcasts
 * MeFragment.REFRESH and finishes.
 */
package net.welterex.app.extranet.cmls.ui.activity.me;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talretia.lib.module.net.volley.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.model.Charge;
import net.welterex.app.extranet.cmls.model.VipInfoModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.fragment.me.MeFragment;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通会员
 */
public class PayMentActivity extends CmlsRequestActivity<VipInfoModel>
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Request code that onActivityResult matches to recognise the return from the payment screen
	 * started in payMent.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	private LinearLayout  llPayWX, llPayZFB, llOpenDate, llPrice,llVipLevel,llSerTime,
			price_list;
	private RadioButton rbPayWX, rbPayZFB;
	private ToastUtils toast;
	private Charge charge;
	ScrollView rootView;
	private String channel;
	private Button btnEnter;
	private TextView  tvDescription, tvOpenDate;
	/**
	 * formatter gives the displayed date, while formatterdate parses the start and end strings of
	 * each price entry.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat formatterdate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
	private ArrayList<BasicData> list;
	/**
	 * Type of the currently checked price entry; -1 when nothing is checked, which getCharge
	 * rejects before sending anything.
	 */
	private int vipLevel=-1;
	/**
	 * Every price checkbox built by addPriceList, so that checking one can uncheck the others like
	 * a single-choice group.
	 */
	private ArrayList<CheckBox> checkBoxs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toast = new ToastUtils(this);
		setContentView(R.layout.activity_payment);
		setActionBarTitle(true, "开通会员");
		initViews();
		initData();
	}

	@Override
	public void initData() {
		super.initData();
		ReqParams params = new ReqParams(this);
		params.put("customerId", AccountPreferences.getCustomerId(this));
		String url = UrlConfig.GETVIPINFO;
		GsonRequest<VipInfoModel> req = new GsonRequest<VipInfoModel>(url,
				params, VipInfoModel.class, this, this);
		RequestManager.addRequest(req);
	}

	/**
	 * Validates in a fixed order, channel first and then level, and stops at the first failure
	 * with a toast.
	 */
	private void getCharge() {
		if (rbPayWX.isChecked())
			channel = "wx";
		else if (rbPayZFB.isChecked())
			channel = "alipay";
		else {
			toast.show("请选择支付渠道");
			return;
		}
		if (vipLevel==-1) {
			toast.show("请选择购买类型");
			return;
		}
			
			ReqParams params = new ReqParams(this);
			params.put("type", String.valueOf(vipLevel));
			params.put("payChannel", channel);
			params.put("customerId", AccountPreferences.getCustomerId(this));
			
			// All values go to the server as a query string in the order apiKey, secretKey, type,
			// payChannel, customerId.
			String url = UrlConfig.REGISTERVIP+"?apiKey"+"="+AccountPreferences.getApiKey(this)+"&secretKey"
					+ "="+AccountPreferences.getSecretKey(this)+"&type"+"="+String.valueOf(vipLevel)+"&payChannel"
					+ "="+channel+"&customerId"+"="+AccountPreferences.getCustomerId(this);
			StringRequest req=new StringRequest(url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					analyze(response);
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {			
				}
			});
			RequestManager.addRequest(req);
	}
	
	/**
	 * 解析data
	 */
	private void analyze(String response){
		// Parses the whole reply as a JSON object and turns its "data" value into a string,
		// whatever its JSON type; a malformed body or a missing key throws JSONException, which is
		// only logged, so no payment screen opens.
		try {
			final JSONObject jbj=new JSONObject(response);
			 Object abj = jbj.get("data");
			final String data=abj.toString();
				payMent(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onRequestSuccess(VipInfoModel result) {
		super.onRequestSuccess(result);
		// When the server reports not done, the whole scroll view is hidden instead of showing an
		// empty form.
		if(result.isDone()){
			tvDescription.setText(result.datas.getMemo());
			addPriceList(result.datas.getResVIPPriceList());
		}else{
			rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * One inflated row per entry is appended to price_list, so callers must clear price_list
	 * first, as refresh does, or rows pile up.
	 */
	private void addPriceList(List<VipInfoModel.ResVIPPriceListEntity>list){
		checkBoxs=new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			
			final VipInfoModel.ResVIPPriceListEntity entity=list.get(i);
			final View v = getLayoutInflater().inflate(R.layout.listitem_vipprice, null);
			final CheckBox check_vip_level = (CheckBox) v.findViewById(R.id.check_vip_level);
			// With filtered prices P and O and N register days, an entry whose needModify is "1"
			// reads "P元/O元(N天)", or "P元(N天)" when both prices match; any other needModify replaces
			// the whole label with the vip name.
			String cycle=StringUtils.decimalFilter(entity.getPrice())+"元";
			if(entity.getOriginalPrice()!=entity.getPrice())//若相等不显示原价
				cycle+="/"+StringUtils.decimalFilter(entity.getOriginalPrice())+"元";
			if ("1".equals(entity.getNeedModify()))//若需要显示开通时间，就用天数显示类型，否则默认
				cycle+="("+entity.getRegisterDays()+"天)";
			else 
				cycle=entity.getVipName();
			SpannableString spanText = new SpannableString(cycle);
			// Strikes through the original price, from just after "/" up to the "(" that starts
			// the day count.
			if(entity.getOriginalPrice()!=entity.getPrice()&&cycle.contains("/"))//相等时候不用设置,存在"/"号是要设置
				spanText.setSpan(
					new StrikethroughSpan(),
					cycle.indexOf("/")+1,
					cycle.indexOf("("),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			check_vip_level.setText(spanText);
			price_list.addView(v);
			// The tag holds the entry's type, which is later cast to String and parsed into
			// vipLevel, so it must be a numeric string.
			check_vip_level.setTag(entity.getType());
			checkBoxs.add(check_vip_level);
			check_vip_level.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Unchecking the others fires their listeners with isChecked false, which
						// set vipLevel to -1 and clear the date, so the date and vipLevel must be
						// set after this loop.
						for (CheckBox v : checkBoxs) {
							if(check_vip_level.getTag()!=v.getTag())
								v.setChecked(false);
						}
						try {
							tvOpenDate.setText(formatter.format(formatterdate.parse(entity.getStartDate()))+"-"+
  	                              formatter.format(formatterdate.parse(entity.getEndDate())));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						vipLevel=Integer.valueOf((String)check_vip_level.getTag());
					}else {
						vipLevel=-1;
						tvOpenDate.setText("");
					}
					
				}
			});
			
			// The listener is attached first, so checking the first entry by default fills
			// vipLevel and the open date without any user action.
			if(i==0)
				check_vip_level.setChecked(true);
			
			
			check_vip_level.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	
	@Override
	public void onErrorResponse(VolleyError error) {
		super.onErrorResponse(error);
	}

	/**
	 * A failed request hides the content.
	 */
	@Override
	public void onRequestFailure(VolleyError error) {
		super.onRequestFailure(error);
		rootView.setVisibility(View.GONE);
	}

	@Override
	public void initViews() {
		super.initViews();
		tvOpenDate = (TextView) findViewById(R.id.tvOpenDate);
		tvDescription = (TextView) findViewById(R.id.tvDescription);
		rootView=(ScrollView) findViewById(R.id.rootView);
		llOpenDate = (LinearLayout) findViewById(R.id.llOpenDate);
		price_list = (LinearLayout) findViewById(R.id.price_list);
		llPayWX = (LinearLayout) findViewById(R.id.llPayWX);
		rbPayWX = (RadioButton) findViewById(R.id.rbPayWX);
		llPayZFB = (LinearLayout) findViewById(R.id.llPayZFB);
		rbPayZFB = (RadioButton) findViewById(R.id.rbPayZFB);
		btnEnter = (Button) findViewById(R.id.btnEnter);	
		price_list = (LinearLayout) findViewById(R.id.price_list);	
		// Tapping a payment row checks that row's radio button.
		llOpenDate.setOnClickListener(this);
		llPayWX.setOnClickListener(this);
		llPayZFB.setOnClickListener(this);
		btnEnter.setOnClickListener(this);
		rbPayWX.setOnCheckedChangeListener(this);
		rbPayZFB.setOnCheckedChangeListener(this);
		toast = new ToastUtils(this);
		// WX is the default channel; checking it fires onCheckedChanged, which clears the other
		// button.
		rbPayWX.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llPayWX:
			rbPayWX.setChecked(true);
			break;
		case R.id.llPayZFB:
			rbPayZFB.setChecked(true);
			break;
		case R.id.btnEnter:
			getCharge();
			break;
		}
	}

	/**
	 * The target class name is built from this app's own package plus ".wxapi.WXPayEntryActivity",
	 * so that class must exist in the app; the charge string goes under the fixed extra key.
	 */
	private void payMent(String data) {
		Intent intent = new Intent();
		String packageName = getPackageName();
		 ComponentName componentName = new ComponentName(packageName,
		 packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
		this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
	}

	/**
	 * Keeps the two radio buttons exclusive in code: when one becomes checked, the other is
	 * cleared.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.rbPayWX:
				rbPayZFB.setChecked(false);
				break;

			case R.id.rbPayZFB:
				rbPayWX.setChecked(false);
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = intent.getExtras().getString("pay_result");
				String errorMsg = intent.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = intent.getExtras().getString("extra_msg");
				showMsg(result, errorMsg, extraMsg);
			}
		}
	}
	
	/**
	 * Clears the price rows before asking again, so addPriceList starts from an empty container.
	 */
	private void refresh(){
		price_list.removeAllViews();
		initData();
		tvOpenDate.setText("");
	}

	/**
	 * Maps "cancel", "success" and "invalid" to messages and toasts any other title as it is; for
	 * "invalid" the name shown follows whichever radio button is checked.
	 */
	public void showMsg(String title, String errorMsg, String extraMsg) {
		String str = title;
		if ("cancel".equals(title)) {
			str = "支付失败";
		} else if ("success".equals(title)) {
			str = "支付成功";
			// On success the list is reloaded, the broadcast tells MeFragment to refresh, and the
			// activity finishes.
			refresh();
			Intent mIntent = new Intent(MeFragment.REFRESH);
			sendBroadcast(mIntent);
			finish();
		} else if ("invalid".equals(title)) {
			str = (rbPayZFB.isChecked() ? "支付宝" : "微信") + "未安装";
		}
		toast.show(str);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent mIntent = new Intent();
	};
}
