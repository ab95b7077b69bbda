/*
 * Shows the member's total, usable and frozen amounts above a withdrawal record list, and opens
 * the withdrawal screen. The layout and views are set up in onCreate, and every onResume requests
 * the info again, so returning from a withdrawal refreshes the figures. This request has its own
 * inline listeners, so the base class callbacks are not involved.
 */
package net.welterex.app.extranet.cmls.ui.activity.me.withdraw;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.talretia.lib.utils.ErrorUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.me.WithDrawModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.fragment.me.withdraw.WithDrawRecordFragment;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class WithDrawDetailsActivity extends CmlsRequestActivity<WithDrawModel> {
    private TextView amountView;
    private TextView usableView;
    private TextView frozenView;
    private TextView tvCash;
    private Fragment fragment;
    private ToastUtils toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toast = new ToastUtils(this);
        parserIntent();
        initData();
        setContentView(R.layout.activity_member_withdraw);
        initViews();
        // The layout supplies its own back control, so the action bar is hidden.
        getSupportActionBar().hide();
    }

    /**
     * Fetches from the same info endpoint as the withdraw screen. A not-done reply shows the
     * server message and a network error shows the Volley text; in both cases the figures keep
     * their previous values.
     */
    private void getData() {
        ReqParams params = new ReqParams();
        params.put("memberId", AccountPreferences.getCustomerId(WithDrawDetailsActivity.this));
        GsonRequest<WithDrawModel> gsonRequest = new GsonRequest<WithDrawModel>(UrlConfig.WITHDRAW_INFO_URL, params, WithDrawModel.class,
                new Response.Listener<WithDrawModel>() {
                    @Override
                    public void onResponse(WithDrawModel model) {
                        if (model.isDone()) {
                            setData(model.datas);
                        } else {
                            toast.show(model.msg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                toast.show(ErrorUtils.VolleyError(error));
            }
        });
        gsonRequest.getDebugUrl();
        addRequest(gsonRequest);
    }

    /**
     * Each figure is parsed to a double and formatted by StringUtils.decimalFilter; an empty value
     * leaves its view blank.
     */
    private void setData(WithDrawModel data) {
        amountView.setText(TextUtils.isEmpty(data.amount) ? "" : StringUtils.decimalFilter(Double.valueOf(data.amount)));
        usableView.setText(TextUtils.isEmpty(data.usableAmount) ? "" : StringUtils.decimalFilter(Double.valueOf(data.usableAmount)));
        frozenView.setText(TextUtils.isEmpty(data.freezeAmount) ? "" : StringUtils.decimalFilter(Double.valueOf(data.freezeAmount)));
    }

    @Override
    public void parserIntent() {
        super.parserIntent();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Runs after onCreate and on every return to this screen, so the views exist before any
     * response arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData();
    }

    private void initView() {
        amountView = (TextView) findViewById(R.id.my_amount);
        usableView = (TextView) findViewById(R.id.my_usable_amount);
        frozenView = (TextView) findViewById(R.id.my_usable_frozen);
        tvCash = (TextView) findViewById(R.id.my_with_draw);
        tvCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The withdraw screen; its tips open the withdrawal rules (RuleActivity).
                startActivity(new Intent(WithDrawDetailsActivity.this, WithDrawActivity.class));
            }
        });
        View backView = findViewById(R.id.with_draw_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDrawDetailsActivity.this.finish();
            }
        });
        // The record list is a separate fragment placed in with_draw_panel.
        fragment = new WithDrawRecordFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.with_draw_panel, fragment).commit();
    }

    @Override
    public void initViews() {
        super.initViews();
        initView();
    }
}
