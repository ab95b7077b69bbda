/*
 * Form for creating or editing a private customer. parserIntent reads the mode and, for editing,
 * the customer detail; initViews wires the fields, dictionary pickers and the business-district
 * tag list; initData then fills the form or defaults it to a buy customer. Chosen dictionary
 * entries are kept as ids in status, payType, usage and decoration, and chosen districts in
 * areaMap, mirrored by tags. Saving validates the ranges, posts every field to the create or edit
 * URL, and finishes with RESULT_OK only when the reply is done and its flag is true.
 */
package net.welterex.app.extranet.cmls.ui.activity.customer;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.talretia.lib.config.ErrorConfig;
import cn.talretia.lib.utils.ErrorUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.resource.BasicResourceDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.manager.config.resource.ResourceTypeConfig;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.model.customer.CustomerDetailModel;
import net.welterex.app.extranet.cmls.model.customer.CustomerResultModel;
import net.welterex.app.extranet.cmls.model.customer.district.District;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.district.BusinessDistrictActivity;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.ui.widget.tag.Tag;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagListRightView;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagListView;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagView;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

/**
 * 内容摘要: 新增/编辑私客
 * 编辑: key_method_type = "method_edit", key_customer_info = 客户详情(CustomerDetailModel)
 * 新增: 不带参数; 成功后 RESULT_OK
 */
public class CustomerCreateActivity extends CmlsRequestActivity<CustomerResultModel> {

    /** 商圈选择左侧列表的选中位置 */
    public static int LEFT_LIST_POSITION = 0;

    /**
     * Only this exact value in key_method_type selects edit mode; any other value or none means
     * create.
     */
    public static final String METHOD_EDIT = "method_edit";
    public static final String METHOD_CREATE = "method_create";

    /**
     * Identifies the district picker's result in onActivityResult.
     */
    private final int REQUEST_CODE_DISTRICT = 1;

    private ToastUtils toast;
    private boolean isEdit = false;
    /**
     * Set only in edit mode; fillData and the id parameter both require it to be non-null.
     */
    private CustomerDetailModel customer;

    private EditText etName, etPhone, etAreaStart, etAreaEnd, etPriceStart, etPriceEnd,
            etHouseNumStart, etHouseNumEnd, etMemo;
    private RadioGroup rgSex, rgType;
    private TextView tvStatus, tvPayType, tvUsage, tvDecoration, tvPriceUnit;
    private Button btnSave;

    private TagListRightView mTagListView;
    /**
     * Backing list for mTagListView; the add tag stays last because district tags are inserted at
     * index 0.
     */
    private List<Tag> mTags = new ArrayList<Tag>();
    /** 已选商圈(id -> 名称) */
    private LinkedHashMap<String, String> areaMap = new LinkedHashMap<String, String>();

    /**
     * Ids of the chosen dictionary entries, sent as-is when saving; an empty string means nothing
     * chosen.
     */
    private String status = "", payType = "", usage = "", decoration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toast = new ToastUtils(this);
        // Must run before initViews, since the title depends on isEdit.
        parserIntent();
        setContentView(R.layout.activity_customer_create);
        initViews();
        // Runs after initViews because fillData writes into the views it looks up.
        initData();
    }

    @Override
    public void parserIntent() {
        super.parserIntent();
        // Comparing from the constant side means a missing extra simply yields false.
        isEdit = METHOD_EDIT.equals(getIntent().getStringExtra("key_method_type"));
        if (isEdit) {
            customer = (CustomerDetailModel) getIntent().getSerializableExtra("key_customer_info");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        setActionBarTitle(true, isEdit ? "编辑客户" : "新增客户");
        etName = (EditText) findViewById(R.id.etName);
        etPhone = (EditText) findViewById(R.id.etPhone);
        rgSex = (RadioGroup) findViewById(R.id.rgSex);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        etAreaStart = (EditText) findViewById(R.id.etAreaStart);
        etAreaEnd = (EditText) findViewById(R.id.etAreaEnd);
        etPriceStart = (EditText) findViewById(R.id.etPriceStart);
        etPriceEnd = (EditText) findViewById(R.id.etPriceEnd);
        tvPriceUnit = (TextView) findViewById(R.id.tvPriceUnit);
        etHouseNumStart = (EditText) findViewById(R.id.etHouseNumStart);
        etHouseNumEnd = (EditText) findViewById(R.id.etHouseNumEnd);
        tvPayType = (TextView) findViewById(R.id.tvPayType);
        tvUsage = (TextView) findViewById(R.id.tvUsage);
        tvDecoration = (TextView) findViewById(R.id.tvDecoration);
        etMemo = (EditText) findViewById(R.id.etMemo);
        btnSave = (Button) findViewById(R.id.btnSave);

        mTagListView = (TagListRightView) findViewById(R.id.tagview);
        initTags();
        // initTags must run first so the tag list starts with just the add tag.
        mTagListView.setTags(mTags);
        mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // Each tag carries its own click handler: the add tag opens the district picker, a
                // district tag removes itself.
                tag.callOnClick();
            }
        });

        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 租房客户的价格单位和付款方式不同, 切换后付款方式重选
                tvPriceUnit.setText(getResources().getString(
                        isRent() ? R.string.price_unit_rent : R.string.price_unit_buy));
                // The previous id came from the other payment dictionary, so it is cleared;
                // fillData checks the type before setting payType, so a loaded payment type
                // survives this reset.
                payType = "";
                tvPayType.setText("");
            }
        });

        View.OnClickListener pick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tvStatus:
                        showPicker("选择客户状态", ResourceTypeConfig.customerPrivateStatus, tvStatus);
                        break;
                    case R.id.tvPayType:
                        // Rent customers pick from customerRentPayment, buyers from
                        // customerPayType.
                        showPicker("选择付款方式", isRent() ? ResourceTypeConfig.customerRentPayment
                                : ResourceTypeConfig.customerPayType, tvPayType);
                        break;
                    case R.id.tvUsage:
                        showPicker("选择用途", ResourceTypeConfig.customerUsage, tvUsage);
                        break;
                    case R.id.tvDecoration:
                        showPicker("选择装修", ResourceTypeConfig.customerDecoration, tvDecoration);
                        break;
                }
            }
        };
        tvStatus.setOnClickListener(pick);
        tvPayType.setOnClickListener(pick);
        tvUsage.setOnClickListener(pick);
        tvDecoration.setOnClickListener(pick);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every validate check passes.
                if (validate()) {
                    save();
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        if (isEdit && customer != null) {
            fillData(customer);
        } else {
            // If this changes the selection, the type listener sets the buy price unit.
            rgType.check(R.id.rbBuy);
        }
    }

    /** 编辑时填入原有内容 */
    private void fillData(CustomerDetailModel c) {
        etName.setText(c.name);
        etPhone.setText(c.phone);
        // Sex is coded "m" or "f"; any other value leaves both buttons unchecked.
        if ("m".equals(c.sex)) {
            rgSex.check(R.id.rbMale);
        } else if ("f".equals(c.sex)) {
            rgSex.check(R.id.rbFemale);
        }
        // Type "1" means rent and anything else buy, the same codes save sends.
        rgType.check("1".equals(c.type) ? R.id.rbRent : R.id.rbBuy);
        status = emptyIfNull(c.status);
        tvStatus.setText(c.statusName);
        payType = emptyIfNull(c.paymentType);
        tvPayType.setText(c.paymentTypeName);
        // An unmatched name leaves usage empty, so save then sends an empty houseType.
        usage = emptyIfNull(findId(ResourceTypeConfig.customerUsage, c.houseTypeName));
        tvUsage.setText(c.houseTypeName);
        decoration = emptyIfNull(c.decoration);
        tvDecoration.setText(c.decorationName);
        etAreaStart.setText(c.areaStart);
        etAreaEnd.setText(c.areaEnd);
        etPriceStart.setText(c.priceStart);
        etPriceEnd.setText(c.priceEnd);
        etHouseNumStart.setText(c.houseNumStart);
        etHouseNumEnd.setText(c.houseNumEnd);
        etMemo.setText(c.memo);
        if (c.areaList != null) {
            for (District d : c.areaList) {
                // areaId is preferred, areaId2 is the fallback, and districts with neither are
                // skipped; the id must be numeric because addTag takes an int.
                String id = !TextUtils.isEmpty(d.areaId) ? d.areaId : d.areaId2;
                if (!TextUtils.isEmpty(id)) {
                    // These tags bypass the five-district limit that onActivityResult applies.
                    addTag(d.areaName, Integer.valueOf(id));
                }
            }
        }
    }

    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /** 用途在详情中只有名称, 按名称找回其id */
    private String findId(String key, String value) {
        // Returns the id of the first entry whose display value equals value; a null list, a null
        // value or no match give an empty string.
        ArrayList<BasicData> list = BasicResourceDB.queryDataByKey(this, key);
        if (list != null && value != null) {
            for (BasicData data : list) {
                if (value.equals(data.getValue())) {
                    return data.getId();
                }
            }
        }
        return "";
    }

    private boolean isRent() {
        return rgType.getCheckedRadioButtonId() == R.id.rbRent;
    }

    private void showPicker(String title, final String key, final TextView target) {
        // A null list means the dictionary is not available locally yet, so no dialog is shown.
        final ArrayList<BasicData> list = BasicResourceDB.queryDataByKey(this, key);
        if (list == null) {
            toast.show("基础数据加载中，请稍后再试");
            return;
        }
        new DialogFragment.Builder(getSupportFragmentManager())
                .setTitle(title)
                .setListItems(list, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row, so it indexes the same list the dialog was
                        // built from.
                        BasicData model = list.get(which);
                        target.setText(model.getValue());
                        // The target view's id decides which stored id is updated, e.g. tapping a
                        // row opened from tvUsage sets usage.
                        switch (target.getId()) {
                            case R.id.tvStatus:
                                status = model.getId();
                                break;
                            case R.id.tvPayType:
                                payType = model.getId();
                                break;
                            case R.id.tvUsage:
                                usage = model.getId();
                                break;
                            case R.id.tvDecoration:
                                decoration = model.getId();
                                break;
                        }
                    }
                }).show();
    }

    private String text(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * Parsed as a double and truncated, so "12.7" gives 12; blank gives 0, which validate treats
     * as no bound.
     */
    private int number(EditText et) {
        String s = text(et);
        return TextUtils.isEmpty(s) ? 0 : Double.valueOf(s).intValue();
    }

    private boolean validate() {
        // text trims, so a name of only spaces counts as empty.
        if (TextUtils.isEmpty(text(etName))) {
            toast.show("请填写客户姓名");
            return false;
        }
        if (TextUtils.isEmpty(text(etPhone))) {
            toast.show("请填写客户电话");
            return false;
        }
        // Ranges are checked only when both ends are above zero: 50 to 30 is rejected, 30 to 30
        // passes, and a blank end skips the check.
        if (number(etAreaStart) > 0 && number(etAreaEnd) > 0 && number(etAreaEnd) < number(etAreaStart)) {
            toast.show("面积最大值要大于最小值");
            return false;
        }
        if (number(etPriceStart) > 0 && number(etPriceEnd) > 0 && number(etPriceEnd) < number(etPriceStart)) {
            toast.show("价格最大值要大于最小值");
            return false;
        }
        if (number(etHouseNumStart) > 0 && number(etHouseNumEnd) > 0
                && number(etHouseNumEnd) < number(etHouseNumStart)) {
            toast.show("户型最大值要大于最小值");
            return false;
        }
        return true;
    }

    private void save() {
        ReqParams params = new ReqParams();
        if (isEdit && customer != null) {
            // Only an edit sends id, identifying the customer being changed.
            params.put("id", customer.id);
        }
        params.put("memberId", AccountPreferences.getCustomerId(this));
        params.put("name", text(etName));
        params.put("phone", text(etPhone));
        int sexId = rgSex.getCheckedRadioButtonId();
        // Sends "m", "f", or an empty string when no sex button is checked.
        params.put("sex", sexId == R.id.rbMale ? "m" : sexId == R.id.rbFemale ? "f" : "");
        params.put("type", isRent() ? "1" : "0");
        params.put("status", status);
        // Comma-joined district ids in the order they were added.
        params.put("areaIds", getDistrictIds());
        params.put("areaStart", text(etAreaStart));
        params.put("areaEnd", text(etAreaEnd));
        params.put("priceStart", text(etPriceStart));
        params.put("priceEnd", text(etPriceEnd));
        params.put("houseNumStart", text(etHouseNumStart));
        params.put("houseNumEnd", text(etHouseNumEnd));
        params.put("paymentType", payType);
        params.put("houseType", usage);
        params.put("decoration", decoration);
        params.put("memo", text(etMemo));
        // The activity itself is passed as both listener and error listener; the URL depends on
        // the mode.
        GsonRequest<CustomerResultModel> gsonRequest = new GsonRequest<CustomerResultModel>(
                isEdit ? UrlConfig.Customer.EDIT_URL : UrlConfig.Customer.CREATE_URL,
                params, CustomerResultModel.class, this, this);
        gsonRequest.getDebugUrl();
        addRequest(gsonRequest);
    }

    @Override
    public void onRequestSuccess(CustomerResultModel result) {
        super.onRequestSuccess(result);
        // Success needs both a done status and a true flag in datas; a done reply without it is
        // reported as a failure.
        if (result.isDone()) {
            if (result.datas != null && result.datas.flag) {
                toast.show(isEdit ? "客户编辑成功" : "客户新增成功");
                setResult(Activity.RESULT_OK);
                // setResult comes before finish so the caller receives RESULT_OK.
                finish();
            } else {
                toast.show(isEdit ? "客户编辑失败" : "客户新增失败");
            }
        } else if (!StringUtils.isContains(ErrorConfig.VIPError, result.ret)
                && !StringUtils.isContains(ErrorConfig.OpenKeyError, result.ret)) {
            // 表单页不用错误视图遮挡, 以提示显示服务端信息
            mPlaceViewHolder.setErrorViewVisibility(false);
            rootView.setVisibility(View.GONE);
            toast.show(result.msg);
        }
    }

    @Override
    public void onRequestFailure(VolleyError error) {
        // Hides the loading view and the root view, then shows the Volley error text as a toast.
        mPlaceViewHolder.setLoadingViewVisibility(false);
        rootView.setVisibility(View.GONE);
        toast.show(ErrorUtils.VolleyError(error));
    }

    private void initTags() {
        // Starts a fresh list holding only the add tag, which is marked non-deletable.
        mTags = new ArrayList<Tag>();
        Tag tag = new Tag(this);
        tag.setLeftDrawableResId(R.drawable.add);
        tag.setBackgroundResId(R.drawable.customer_reg_button_selector);
        tag.setTextcolorResId(getResources().getColor(R.color.customer_reg_button_text_selector));
        tag.setTitle("添加");
        tag.setDel(false);
        tag.setChecked(true);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CustomerCreateActivity.this, BusinessDistrictActivity.class);
                // The saved city id is passed as a string, and STATUS_NEW selects the picker mode;
                // the choice arrives in onActivityResult.
                intent.putExtra("cityId", String.valueOf(AccountPreferences.getCityId(CustomerCreateActivity.this)));
                intent.putExtra(BusinessDistrictActivity.KEY_STATUS, BusinessDistrictActivity.STATUS_NEW);
                startActivityForResult(intent, REQUEST_CODE_DISTRICT);
            }
        });
        mTags.add(tag);
    }

    private void addTag(String name, int id) {
        // Keys are the string form of the id, the same form onActivityResult checks for
        // duplicates.
        areaMap.put(String.valueOf(id), name);
        Tag tag = new Tag(this);
        tag.setId(id);
        tag.setChecked(true);
        tag.setDel(true);
        tag.setBackgroundResId(R.drawable.customer_reg_button_tag_shap);
        tag.setTextcolorResId(getResources().getColor(R.color.customer_reg_button_text_del_selector));
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the tag from the view, the backing list and areaMap, keeping all three
                // in step.
                mTagListView.removeTag((Tag) v);
                mTags.remove((Tag) v);
                areaMap.remove(String.valueOf(((Tag) v).getId()));
            }
        });
        tag.setTitle(name);
        tag.setTag(name);
        // Inserting at the front keeps the add tag last; setTags redraws the list.
        mTags.add(0, tag);
        mTagListView.setTags(mTags);
    }

    private String getDistrictIds() {
        StringBuilder ids = new StringBuilder();
        for (Iterator<Map.Entry<String, String>> it = areaMap.entrySet().iterator(); it.hasNext(); ) {
            // Adds a comma before every key but the first: ids 12 then 7 give "12,7"; an empty map
            // gives an empty string.
            ids.append(ids.length() == 0 ? "" : ",").append(it.next().getKey());
        }
        return ids.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled results and replies without districtId.
        if (resultCode != RESULT_OK || requestCode != REQUEST_CODE_DISTRICT || data == null
                || !data.hasExtra("districtId")) {
            return;
        }
        String districtId = data.getStringExtra("districtId");
        String districtName = data.getStringExtra("districtName");
        // A district already in areaMap is refused by id, and a sixth is refused because the limit
        // is five.
        if (areaMap.containsKey(districtId)) {
            toast.show("\"" + districtName + "\"重复录入");
        } else if (areaMap.size() >= 5) {
            toast.show("最多只能添加五个");
        } else {
            // The district id is converted to int here, so it must be numeric.
            addTag(districtName, Integer.valueOf(districtId));
        }
    }
}
