/*
 * Lets the user find a community by name and returns the chosen one to the calling screen.
 * setActionBar installs a custom action bar with a search field, a clear icon and a cancel button.
 * Every non-empty text change, and the send or enter key, posts the keyword to the estate list
 * URL. Each done response replaces both the list field and the rows of the QuickAdapter. Tapping a
 * row returns its id, name and address with RESULT_OK and finishes; cancel finishes with no result
 * set.
 */
package net.welterex.app.extranet.cmls.ui.activity.reward.community;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talretia.lib.utils.ErrorUtils;
import cn.talretia.lib.widget.P2RListView;

import com.android.volley.VolleyError;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.model.house.HouseSearchModel;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class CommunitySearchActivity extends CmlsRequestActivity<HouseSearchModel> {

    private List<HouseSearchModel> list;
    private QuickAdapter<HouseSearchModel> adapter;
    private P2RListView lvHouseSearch;
    private EditText etSearch;
    private ImageView ivCancel;
    private ToastUtils toast;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionBar();

        setContentView(R.layout.activity_house_search);
        toast = new ToastUtils(this);

        lvHouseSearch = (P2RListView) findViewById(R.id.lvHouseSearch);
        if (list == null) {
            list = new ArrayList<HouseSearchModel>();
        }
        // The adapter starts over the empty list; each row shows the item's name, or an empty
        // string when it has none.
        adapter = new QuickAdapter<HouseSearchModel>(this, R.layout.listitem_searchhistory, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, HouseSearchModel item) {
                helper.setText(R.id.tvTitle, TextUtils.isEmpty(item.name) ? "" : item.name);
            }
        };
        lvHouseSearch.setAdapter(adapter);
        lvHouseSearch.setOnItemClickListener(new onItemClick());
    }

    private class onItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is offset by one against list, so position 1 selects element 0.
            // list is the field reassigned on every done response, so it matches the rows
            // currently shown.
            search(list.get(position - 1));
        }
    }

    private class onClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivCancel:
                    etSearch.setText("");
                    break;
            }
        }
    }

    /**
     * Hands back id, name and address under fixed keys, then finishes so the caller's
     * onActivityResult receives them.
     */
    private void search(HouseSearchModel model) {
        Intent intent = new Intent();
        intent.putExtra("key_house_id", model.id);
        intent.putExtra("key_house_name", model.name);
        intent.putExtra("key_house_address", model.address);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        View header = LayoutInflater.from(this).inflate(R.layout.actionbar_house_search, null);

        TextView btnSearch = (TextView) header.findViewById(R.id.btn_house_search);
        // This button only finishes the screen without calling setResult, so the caller receives
        // RESULT_CANCELED and no extras.
        btnSearch.setText("取消");
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etSearch = (EditText) header.findViewById(R.id.etSearch);
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();

        ivCancel = (ImageView) header.findViewById(R.id.ivCancel);
        ivCancel.setOnClickListener(new onClick());

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only when the action was handled here, consuming it; other editor
                // actions pass through.
                boolean flag = false;
                // event is null for soft-keyboard actions, so it is checked before the hardware
                // enter key code is read.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keywords = etSearch.getText().toString();
                    getListData(keywords);
                    flag = true;
                }
                return flag;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keywords = s.toString();
                // Emptying the field hides the clear icon and sends no request, so the list keeps
                // showing the last results.
                if (TextUtils.isEmpty(keywords)) {
                    ivCancel.setVisibility(View.GONE);
                } else {
                    ivCancel.setVisibility(View.VISIBLE);
                    getListData(keywords);
                }
            }
        });

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(header);
        // Stretches the custom bar's root to getWidth(), but only when it has Toolbar layout
        // params.
        Toolbar.LayoutParams lp = (Toolbar.LayoutParams) ((LinearLayout) findViewById(R.id.llArctionRoot)).getLayoutParams();
        if (lp != null) {
            lp.width = getWidth();
        }
    }

    private void getListData(String keywords) {
        ReqParams params = new ReqParams();
        params.put("name", keywords);
        GsonRequest<HouseSearchModel> request = new GsonRequest<HouseSearchModel>(
                UrlConfig.ESTATE_LIST, params, HouseSearchModel.class, this, this);

        request.getDebugUrl();
        addRequest(request);
    }

    @Override
    public void onRequestSuccess(HouseSearchModel result) {
        // On a done result the list field is replaced first, so row clicks index the same data the
        // adapter shows. The adapter is then refilled so it holds exactly the new items. A
        // not-done result only shows the server's msg.
        if (result.isDone()) {
            list = result.getListData();
            adapter.clear();
            adapter.addAll(list);
            adapter.replaceAll(list);
            adapter.notifyDataSetChanged();
        } else {
            toast.show(result.msg);
        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        // ErrorUtils turns the Volley error into a displayable message; the list is left as it
        // was.
        toast.show(ErrorUtils.VolleyError(error));
    }

    /**
     * Maps models to their names in order; a null argument is treated as an empty list and yields
     * an empty result.
     */
    private List<String> ListTran(List<HouseSearchModel> models) {
        List<String> strings = new ArrayList<String>();
        List<HouseSearchModel> list = models == null ? new ArrayList<HouseSearchModel>() : models;
        for (HouseSearchModel item : list) {
            strings.add(item.name);
        }
        return strings;
    }

}
