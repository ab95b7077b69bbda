/*
 * Phone sign-in screen: one click handler serves both buttons, first requiring a phone number,
 * then either requesting an SMS code or posting phone and code to the login URL. A successful
 * login stores the returned account and moves on to the city setup page or the main tabs; every
 * failure, from the server or the network, is shown as a toast.
 */
package net.welterex.app.extranet.cmls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.talretia.lib.app.WiseActivity;
import cn.talretia.lib.module.net.volley.RequestManager;
import cn.talretia.lib.utils.ErrorUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.manager.config.ArgsConfig;
import net.welterex.app.extranet.cmls.manager.config.UrlConfig;
import net.welterex.app.extranet.cmls.model.account.LoginModel;
import net.welterex.app.extranet.cmls.model.basic.JsonResponse;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

/**
 * 登录: 手机号获取短信验证码, 验证码登录后保存账户并进入主页或引导页
 */
public class LoginActivity extends WiseActivity implements View.OnClickListener {
    private EditText etPhone;
    private EditText etCode;
    private Button btSendCode;
    private Button btLogin;
    /**
     * Created in onCreate before any view is set up, so every handler below can use it.
     */
    private ToastUtils toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toast = new ToastUtils(this);
        setContentView(R.layout.activity_login);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setActionBarTitle(false, "登录");
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        btSendCode = (Button) findViewById(R.id.btSendCode);
        btLogin = (Button) findViewById(R.id.btLogin);
        btSendCode.setOnClickListener(this);
        btLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The phone check runs before branching, so sending a code and logging in both stop here
        // on an empty or blank entry.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast.show("请输入手机号");
            return;
        }
        ReqParams params = new ReqParams(this);
        params.put("phone", phone);
        // Only the two buttons are wired to this listener, so the else branch is the login button.
        if (v.getId() == R.id.btSendCode) {
            RequestManager.addRequest(new GsonRequest<JsonResponse>(UrlConfig.SEND_MSG, params, JsonResponse.class,
                    new Response.Listener<JsonResponse>() {
                        @Override
                        public void onResponse(JsonResponse response) {
                            // isDone decides between a fixed confirmation and the server's own
                            // msg.
                            toast.show(response.isDone() ? "验证码已发送" : response.msg);
                        }
                    }, errorListener));
        } else {
            String code = etCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                toast.show("请输入验证码");
                return;
            }
            params.put("code", code);
            RequestManager.addRequest(new GsonRequest<LoginModel>(UrlConfig.PHONE_LOGIN, params, LoginModel.class,
                    new Response.Listener<LoginModel>() {
                        @Override
                        public void onResponse(LoginModel response) {
                            // Both a done status and non-null account data are required; otherwise
                            // the server message is shown and the user stays here.
                            if (response.isDone() && response.datas != null) {
                                AccountPreferences.saveAccount(LoginActivity.this, response.datas);
                                gotoMainPage();
                            } else {
                                toast.show(response.msg);
                            }
                        }
                    }, errorListener));
        }
    }

    /**
     * Shared by both requests; as a field initializer it exists before any click can use it.
     */
    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            toast.show(ErrorUtils.VolleyError(error));
        }
    };

    /**
     * 主页、引导页: 未选择城市时进入基本信息页
     */
    public void gotoMainPage() {
        // A city id still equal to ArgsConfig.NOTSAVECITYCODE sends the user to BasicInfoActivity
        // first.
        if (AccountPreferences.getCityId(this) == ArgsConfig.NOTSAVECITYCODE) {
            startActivity(new Intent(this, BasicInfoActivity.class));
        } else {
            startActivity(new Intent(this, MainTabActivity.class));
        }
        // Finishing removes the login screen from the back stack, so Back from the next page does
        // not return here.
        finish();
    }
}
