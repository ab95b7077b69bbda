/* Stand-in for the QQ share SDK (can't be had): answers that QQ is not installed. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

/**
 * Stand-in for the Tencent Open SDK entry point (QQ share), which can't be had here.
 * shareToQQ hands the share to the QQ app when it is installed; where it isn't (always, here)
 * it says so and reports the error to the listener.
 */
public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final int ERROR_QQ_NOT_INSTALLED = -6;

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		if (!isQQInstalled(activity)) {
			Toast.makeText(activity, "未安装QQ", Toast.LENGTH_SHORT).show();
			if (listener != null) {
				listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", QQ_PACKAGE));
			}
			return;
		}
		Uri uri = new Uri.Builder().scheme("mqqapi").authority("share").path("to_fri")
				.appendQueryParameter("src_type", "app")
				.appendQueryParameter("version", "1")
				.appendQueryParameter("share_id", appId)
				.appendQueryParameter("req_type", String.valueOf(params.getInt("req_type")))
				.appendQueryParameter("cflag", String.valueOf(params.getInt("cflag")))
				.appendQueryParameter("title", b64(params.getString("title")))
				.appendQueryParameter("description", b64(params.getString("summary")))
				.appendQueryParameter("url", b64(params.getString("targetUrl")))
				.appendQueryParameter("image_url", b64(params.getString("imageUrl")))
				.appendQueryParameter("app_name", b64(params.getString("appName")))
				.build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(QQ_PACKAGE);
		activity.startActivity(intent);
		if (listener != null) {
			listener.onComplete(null);
		}
	}

	private static boolean isQQInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static String b64(String s) {
		return s == null ? "" : Base64.encodeToString(s.getBytes(), Base64.NO_WRAP);
	}
}
