/*
 * Lets the user write a follow-up note for one customer and send it to the server. onCreateView
 * reads the customer id and name from the arguments, builds the form, shows the name and ticks the
 * share box by default. Tapping save checks the note, then posts the customer id, the stored
 * member id, the text and the share flag. When the reply reports success, the screen toasts, marks
 * the host activity's result OK, finishes it and broadcasts the add-follow action. Otherwise it
 * toasts a failure message.
 */
package net.welterex.app.extranet.cmls.ui.fragment.customer.followup;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.talretia.lib.app.WiseActivity;

import com.android.volley.VolleyError;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.manager.config.ArgsConfig;
import net.welterex.app.extranet.cmls.model.customer.CustomerResultModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

/**
 * <pre>
 *     desc    : 新增跟进
 * </pre>
 */
public class CustomerFollowupAddFragment extends CmlsRequestFragment<CustomerResultModel> {

    private final String       TITLE = "新增跟进";
    private       String       customerId;
    private       String       customerName;
    private       ToastUtils   toast;
    private       TextView     tvCustomerName;
    private       EditText     tvContentFollow;
    private       CheckBox     cbShare;
    private       Button       btnSave;

    /**
     * The empty defaults keep both fields non-null when the arguments lack the keys, so the name
     * TextView shows nothing rather than failing.
     */
    public CustomerFollowupAddFragment() {
        customerId = "";
        customerName = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The toast helper is created here, before the view exists, because validate and
        // onRequestSuccess both rely on it.
        toast = new ToastUtils(getActivity());
        // Must run before initView, which copies customerName into the TextView; reversing the
        // order would show the empty default.
        parserIntent();
        View view = inflater.inflate(R.layout.fragment_followup_add, container, false);
        initView(view);
        return view;
    }

    private void parserIntent() {
        if (getArguments() != null) {
            if (getArguments().containsKey("key_customer_id")) {
                customerId = getArguments().getString("key_customer_id");
            }
            if (getArguments().containsKey("key_customer_name")) {
                customerName = getArguments().getString("key_customer_name");
            }
        }

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        ((WiseActivity) getActivity()).setActionBarTitle(true, TITLE);
        tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
        tvContentFollow = (EditText) view.findViewById(R.id.tvContentFollow);
        cbShare = (CheckBox) view.findViewById(R.id.cbShare);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        tvCustomerName.setText(customerName);
        // Sharing is on unless the user unticks it; updateData sends the box state as "y" or "n".
        cbShare.setChecked(true);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateData();
            }
        });
    }

    private boolean validate() {
        boolean result = true;
        // TextUtils.isEmpty does not trim, so a note of only spaces passes this check and is sent.
        if (TextUtils.isEmpty(tvContentFollow.getText().toString())) {
            toast.show("请填写跟进内容");
            result = false;
        }
        return result;
    }

    private void updateData() {
        if (validate()) {
            ReqParams params = new ReqParams();
            // customerId must be a decimal integer string here, or Integer.valueOf throws
            // NumberFormatException before any request is built.
            params.put("customerId", Integer.valueOf(customerId));
            // The member id comes from the stored account preferences, not from the fragment
            // arguments.
            params.put("memberId", AccountPreferences.getCustomerId(getActivity()));
            params.put("content", tvContentFollow.getText().toString());
            params.put("isShare",cbShare.isChecked() ? "y" :"n" );
            // The fragment is passed as both callbacks, and the server reply is parsed into
            // CustomerResultModel for onRequestSuccess.
            GsonRequest<CustomerResultModel> gsonRequest = new GsonRequest<CustomerResultModel>(
                    UrlConfig.Customer.FOLLOWUP_ADD_URL,
                    params, CustomerResultModel.class, this, this
            );
            gsonRequest.getDebugUrl();
            addRequest(gsonRequest);
        }
    }

    @Override
    public void onRequestSuccess(CustomerResultModel result) {
        super.onRequestSuccess(result);
        // When the reply is not done, nothing beyond the superclass handling happens, so the user
        // stays on the form.
        if (result.isDone()) {
            boolean flag = result.datas.flag;
            if (flag) {
                toast.show("新增跟进成功");
                // The list screen starts this screen with request code 1 and refreshes only on
                // RESULT_OK, so the result must be set before finish.
                getActivity().setResult(getActivity().RESULT_OK);
                this.getActivity().finish();
                // The broadcast lets any receiver of this action react as well, not only the
                // screen that started this one.
                Intent action=new Intent(ArgsConfig.Customer.Action.ACTION_CUSTOMER_ADD_FOLLOW);
                getActivity().sendBroadcast(action);
            } else {
                toast.show("新增跟进失败");
            }
        }
    }

    @Override
    public void onRequestFailure(VolleyError volleyError) {
        // Failure handling is left entirely to the superclass.
        super.onRequestFailure(volleyError);

    }
}
