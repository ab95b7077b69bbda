/* Stand-in for the Ping++ payment SDK (billing is not rebuilt): it never pays. */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Ping++ payment SDK activity, which can't be had here (nor can the WeChat Pay /
 * Alipay channel apps behind it). It reads the charge from extra
 * "com.pingplusplus.android.PaymentActivity.CHARGE" and answers as the SDK does, with extras
 * "pay_result", "error_msg", "extra_msg": a charge that doesn't parse is "fail"; otherwise the
 * charge's channel app is not there, so "invalid". It never answers "success": nothing is paid.
 */
public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String result;
		String errorMsg;
		String extraMsg = "";
		try {
			JSONObject charge = new JSONObject(getIntent().getStringExtra(EXTRA_CHARGE));
			String channel = charge.getString("channel");
			charge.getString("id");
			result = "invalid";
			errorMsg = channel + "_app_not_installed";
			extraMsg = channel;
		} catch (JSONException | NullPointerException e) {
			result = "fail";
			errorMsg = "invalid_charge";
		}
		Intent data = new Intent();
		data.putExtra("pay_result", result);
		data.putExtra("error_msg", errorMsg);
		data.putExtra("extra_msg", extraMsg);
		setResult(RESULT_OK, data);
		finish();
	}
}
