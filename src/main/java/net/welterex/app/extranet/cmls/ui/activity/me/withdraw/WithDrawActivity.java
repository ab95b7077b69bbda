/*
 * Shows a member's withdrawable balance and submits a withdrawal request, with two network calls
 * sharing this activity as their listener. On creation it requests the account info before the
 * layout is set. The type field tells the success and failure callbacks which call a response
 * belongs to: it starts as GETINFO and switches to WITHDRAW once a submit passes validation.
 * Whether the info contains a linked account decides which control reacts to touch: without one,
 * the account field opens the binding screen, whose result re-runs the same switch; with one, the
 * button submits the amount. A successful withdrawal sends a local broadcast and closes the
 * screen.
 */
package net.welterex.app.extranet.cmls.ui.activity.me.withdraw;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talretia.lib.utils.ErrorUtils;

import com.android.volley.VolleyError;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.me.WithDrawModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.RuleActivity;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.me.wechat.WeChatBindingActivity;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class WithDrawActivity extends CmlsRequestActivity<WithDrawModel> {

    private final String TITLE = "提现";
    /**
     * Request code for the binding screen; onActivityResult matches it before reading the returned
     * account.
     */
    private final int REQUEST_BINDING = 1;//请求绑定帐号
    private ToastUtils toast;
    private Context context;
    private EditText etAccount;
    private EditText etAmount;
    private EditText etFrozen;
    private EditText etRemaining;
    private Button btnEnter;
    private TextView tvTips;
    private ScrollView svRoot;
    private ImageView ivArrow;
    private WithDrawModel drawModel;

    /**
     * Tags the request in flight, because both requests report to the same two callbacks of this
     * activity.
     */
    private enum REQUESTTYPE {
        GETINFO,
        WITHDRAW
    }

    ;
    /**
     * Only withdraw() changes this, and nothing sets it back, so every response after the first
     * submit is handled as a withdrawal.
     */
    private REQUESTTYPE type = REQUESTTYPE.GETINFO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        toast = new ToastUtils(this);
        // initData() starts the info request here, before setContentView. The response is
        // delivered after onCreate returns, so the views found in initViews already exist when it
        // arrives.
        parserIntent();
        initData();
        setContentView(R.layout.activity_withdraw);
        initViews();
    }

    @Override
    public void parserIntent() {
        super.parserIntent();
    }

    @Override
    public void initData() {
        super.initData();
        getData();
    }

    @Override
    public void initViews() {
        super.initViews();
        setActionBarTitle(true, TITLE);
        etAccount = (EditText) findViewById(R.id.etAccount);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etFrozen = (EditText) findViewById(R.id.etFrozen);
        etRemaining = (EditText) findViewById(R.id.etRemaining);
        btnEnter = (Button) findViewById(R.id.btnEnter);
        tvTips = (TextView) findViewById(R.id.tvTips);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        svRoot = (ScrollView) findViewById(R.id.svRoot);

        // Both controls start touchable; isWXAccountExisting later removes the listener from
        // whichever one does not apply.
        etAccount.setOnTouchListener(new onTouch());
        btnEnter.setOnTouchListener(new onTouch());
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the rules screen in its withdrawal mode.
                Intent jumpIntent = new Intent(WithDrawActivity.this, RuleActivity.class);
                jumpIntent.putExtra("key_rule_type", RuleActivity.TYPE_WITHDRAW);
                startActivity(jumpIntent);
            }
        });
    }

    /**
     * Asks for the member's withdrawal info, keyed by the stored customer id. The activity is both
     * listener and error listener, so the result reaches onRequestSuccess or onRequestFailure
     * while type is still GETINFO.
     */
    private void getData() {
        ReqParams params = new ReqParams();
        params.put("memberId", AccountPreferences.getCustomerId(context));
        GsonRequest<WithDrawModel> gsonRequest = new GsonRequest<WithDrawModel>(UrlConfig.WITHDRAW_INFO_URL, params, WithDrawModel.class, this, this);
        gsonRequest.getDebugUrl();
        addRequest(gsonRequest);
    }

    /**
     * Fills the form from the server data; an empty usable amount shows as "0元", and an empty memo
     * clears the tips text.
     */
    private void setData(WithDrawModel data) {
        isWXAccountExisting(data.wxAccount);
        etRemaining.setText((TextUtils.isEmpty(data.usableAmount) ? "0" : data.usableAmount) + "元");
        tvTips.setText(TextUtils.isEmpty(data.memo) ? "" : data.memo);
    }

    /**
     * Touch handler shared by the account field and the submit button, dispatched by view id; it
     * acts only on ACTION_DOWN.
     */
    private class onTouch implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.etAccount:
                        Intent intent = new Intent(WithDrawActivity.this, WeChatBindingActivity.class);
                        startActivityForResult(intent, REQUEST_BINDING);
                        break;
                    case R.id.btnEnter:
                        withdraw();
                        break;
                }
            }
            // Consuming every event stops the view's own touch handling from running, so the
            // account EditText behaves like a button.
            return true;
        }
    }

    /**
     * Switches the screen between its two states based on the account string. Null or empty means
     * no account is bound: only the account field reacts, the button is greyed and the arrow
     * shows. Otherwise the account is displayed, the field is locked, and the button submits.
     * Called when the info loads and after a binding result.
     */
    private void isWXAccountExisting(String data) {
        if (TextUtils.isEmpty(data)) {
            btnEnter.setOnTouchListener(null);
            etAccount.setOnTouchListener(new onTouch());
            btnEnter.setBackgroundColor(getResources().getColor(R.color.button_unused));
            btnEnter.setTextColor(getResources().getColor(R.color.detail_second_text_color));
            ivArrow.setVisibility(View.VISIBLE);
        } else {
            etAccount.setText(data);
            etAccount.setOnTouchListener(null);
            btnEnter.setOnTouchListener(new onTouch());
            btnEnter.setBackground(getResources().getDrawable(R.drawable.button_style_selector));
            btnEnter.setTextColor(getResources().getColor(R.color.accent));
            ivArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the typed amount before a submit and shows a toast for each rejection. The balance
     * and zero checks run only once drawModel is loaded.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(etAmount.getText().toString().trim())) {
            toast.show(getResources().getString(R.string.toast_withdraw_amount));
            return false;
        }

        if (drawModel != null) {
            // The amount is parsed as a whole number and compared with the usable balance as a
            // double. For example, 50 against "49.5" is rejected, while 49 is allowed.
            long amount = Long.valueOf(etAmount.getText().toString().trim());
            double usable = Double.valueOf(TextUtils.isEmpty(drawModel.usableAmount)?"0":drawModel.usableAmount);
            if (amount > usable) {
                toast.show(getResources().getString(R.string.toast_withdraw_error_tips1));
                return false;
            }

            // Zero is never above a balance of 0 or more, so it is caught by this separate check.
            if (amount == 0) {
                toast.show(getResources().getString(R.string.toast_withdraw_error_zero));
                return false;
            }
        }
        return true;
    }

    /**
     * Submits the typed amount; type is switched first so the response is routed to the withdrawal
     * branch.
     */
    private void withdraw() {
        if (validate()) {
            type = REQUESTTYPE.WITHDRAW;
            ReqParams params = new ReqParams();
            params.put("memberId", AccountPreferences.getCustomerId(context));
            params.put("amount", etAmount.getText().toString().trim());
            GsonRequest<WithDrawModel> gsonRequest = new GsonRequest<WithDrawModel>(UrlConfig.WITHDRAW_POST_URL,
                    params, WithDrawModel.class, this, this);
            gsonRequest.getDebugUrl();
            addRequest(gsonRequest);
        }
    }

    @Override
    public void onRequestSuccess(WithDrawModel response) {
        // Only the info response is passed to the base handler; the withdrawal branch hides the
        // loading view itself.
        if (type == REQUESTTYPE.GETINFO) {
            super.onRequestSuccess(response);
            if (response.isDone()) {
                setData(response.datas);
                // Kept so validate() can compare amounts against the usable balance.
                drawModel = response.datas;
                svRoot.setVisibility(View.VISIBLE);
            } else {
                // A not-done info reply hides the whole form.
                svRoot.setVisibility(View.GONE);
            }
        }
        if (type == REQUESTTYPE.WITHDRAW) {
            mPlaceViewHolder.setLoadingViewVisibility(false);
            if (response.isDone()) {
                // A done reply can still carry flag false, which is shown as a failure toast and
                // keeps the screen open.
                boolean flag = ((WithDrawModel) response.datas).flag;
                if (flag) {
                    toast.show(getResources().getString(R.string.toast_withdraw_success));
                    (LocalBroadcastManager.getInstance(context)).sendBroadcast(new Intent("action.me.withdraw.success"));
                    // The screen closes only after the success toast and the local broadcast.
                    finish();
                } else {
                    toast.show(getResources().getString(R.string.toast_withdraw_fail));
                }
            } else {
                // When the reply is not done, the server's message is shown as it is.
                toast.show(response.msg);
            }
        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        // An info failure hides the form; a withdrawal failure keeps the form and shows the Volley
        // error text.
        if (type == REQUESTTYPE.GETINFO) {
            super.onRequestFailure(error);
            svRoot.setVisibility(View.GONE);
        }
        if (type == REQUESTTYPE.WITHDRAW) {
            mPlaceViewHolder.setLoadingViewVisibility(false);
            toast.show(ErrorUtils.VolleyError(error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled binding leaves the screen as it was; only a returned key_wx_account re-runs
        // the state switch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BINDING:
                    if (data.hasExtra("key_wx_account")) {
                        isWXAccountExisting(data.getStringExtra("key_wx_account"));
                    }
                    break;
            }
        }
    }

}
