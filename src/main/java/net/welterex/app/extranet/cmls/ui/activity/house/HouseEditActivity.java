/*
 * Lets the user fill in or edit a house listing and post it to the server as a private listing,
 * either as a new one or as a change to an existing one. onCreate must run initBundle, initViews,
 * initEvent and setData in that order: setData needs both the model from the intent and the bound
 * widgets. Each choice field is kept in two places: the label shown in a TextView, and the
 * matching base-data id in a String field. Both are changed together by the list dialog. clickSave
 * checks the required inputs, builds a POST from the widgets and those id fields, and on success
 * sends a local broadcast and closes the screen.
 */
package net.welterex.app.extranet.cmls.ui.activity.house;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talretia.lib.app.WiseActivity;
import cn.talretia.lib.module.net.volley.RequestManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.welterex.app.extranet.cmls.AppContext;
import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.resource.BasicResourceDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.BasicData;
import net.welterex.app.extranet.cmls.model.house.HouseDetailModel;
import net.welterex.app.extranet.cmls.request.BaseStringRequest;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.ProgressDialogFragment;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 添加或者编辑房源
 */
public class HouseEditActivity extends WiseActivity implements View.OnClickListener{
    /**
     * Model passed in through the intent. It fills the form in setData, and its id is sent with
     * the save request as "id" or "houseId", depending on saveType.
     */
    private HouseDetailModel detailModel;
    //保存类型
    private int saveType;
    /**
     * Holds the same text as the literal key that initBundle reads the save type from.
     */
    public static final String BUNDLE_SAVE_TYPE = "save_type";

    //新增私盘
    public static final int SAVE_PRV_HOUSE = 0;
    //编辑房源
    public static final int SAVE_EDIT_HOUSE = 1;

    /**
     * Local broadcast action sent only after the server reports a successful save. Screens that
     * listen for it can reload their house data.
     */
    public static final String ACTION_EDIT_HOUSE = "edit_house";

    /**
     * Plain-text inputs. setData fills them from detailModel, and getParams reads them back
     * unchanged when the request body is built.
     */
    private EditText editCode;
    private EditText editLandlord;
    private EditText editlandlordPhone;
    private TextView txtestateName;
    private TextView txtAddress;
    private EditText editfloorArea;
    private EditText editCost;
    private EditText edithouseHold;
    private EditText editParlour;
    private EditText editToilet;
    private EditText editBalcony;
    private EditText editcurrentFloor;
    private EditText edittotalFloor;
    private EditText editRidgepole;
    private EditText editUnit;
    private EditText editRoom;
    private EditText editMortgage;

    //房源状态
    private TextView txtStateTag;
    /**
     * Row that opens the status chooser. The chosen id goes to status, and the label goes to
     * txtStateTag.
     */
    private RelativeLayout relStatus;
    /**
     * Base-data id of the chosen status, not its label. It starts as the model's value and is sent
     * only when it is non-null.
     */
    private String status;

    //产权
    private RelativeLayout relChanquan;
    /**
     * Collapsible group under relChanquan. Its visibility is switched by clickChanQuan.
     */
    private LinearLayout linearChanquan;
    private TextView txtnaturePropertyNameTag;
    private RelativeLayout relnaturePropertyName;
    /**
     * Like status, this and the other String selection fields below hold ids taken from
     * BasicData.getId(). A field left null is left out of the save request.
     */
    private String natureProperty;
    private RelativeLayout relaTaxName;
    private String aTax;  //税费
    private TextView txtaTaxNameTag;
    private RelativeLayout relbuildYearName;
    private String buildYear;
    private TextView txtbuildYearNameTag;// 建筑年份 字段 houseBuildYear
    private EditText editMemo;
    private RelativeLayout relcertTypeName;
    private String certType;
    private TextView txtcertTypeNameTag;
    private RelativeLayout relUsageName;
    private String usage;
    private TextView txtUsageNameTag;


    //看房钥匙
    private RelativeLayout relKfsj;
    /**
     * Collapsible group under relKfsj, switched by clickKfsj.
     */
    private LinearLayout linearKfsj;

    //超限
    private RelativeLayout relChaoxian;
    /**
     * Collapsible group under relChaoxian, switched by clickChaoXian. Its view id is spelled
     * liner_chaoxian in the layout lookup.
     */
    private LinearLayout linearChaoxian;

    //看房方式
    private RelativeLayout relseeHouseWayName;
    private String seeHouseWay;
    private TextView txtseeHouseWayNameTag;

    //朝向
    private RelativeLayout relorientationName;
    private String orientation;
    private TextView txtorientationNameTag;


    //采光
    private RelativeLayout reldaylightingName;
    private TextView txtdaylightingNameTag;
    private String daylighting;

    //装修
    private RelativeLayout reldecorationName;
    private TextView txtdecorationNameTag;
    private String decoration;

    /**
     * Bottom save button. It starts the same clickSave as the action-bar menu item.
     */
    private Button btnSave;

    /**
     * Binds the layout, then reads the intent, binds the widgets, attaches the listeners and fills
     * the form, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_edit);
        setActionBarTitle(true,"房源编辑");
        initBundle();
        initViews();
        initEvent();
        setData();
    }

    /**
     * Reads the model and save type only when both extras are present. If either one is missing,
     * neither is read, a toast is shown, and saveType stays 0, which equals SAVE_PRV_HOUSE.
     */
    private void initBundle(){
        Bundle mBunle = getIntent().getExtras();
        if(mBunle != null){
            // Both keys are required. A bundle that has only "save_type" still leaves detailModel
            // unset.
            if(mBunle.containsKey("house_detail_model") && mBunle.containsKey("save_type")){
                detailModel = (HouseDetailModel) mBunle.getSerializable("house_detail_model");
                saveType = mBunle.getInt("save_type");
            }else{
                ToastUtils.showToast("未包含该键");
            }

        }else{
            ToastUtils.showToast("未传递参数过来");
        }
    }

    /**
     * Copies the model into the inputs, seeds the selection id fields, then looks up each id's
     * display label in the local base-data table of the same category.
     */
    private void setData(){
        editCode.setText(detailModel.getCode());
        editLandlord.setText(detailModel.getLandlord());
        editlandlordPhone.setText(detailModel.getLandlordTelephone());
        txtestateName.setText(detailModel.getEstateName());
        txtAddress.setText(detailModel.getAddress());
        editfloorArea.setText(detailModel.getFloorArea());
        editCost.setText(detailModel.getCost());
        edithouseHold.setText(detailModel.getHouseHold());
        editParlour.setText(detailModel.getParlour());
        editToilet.setText(detailModel.getToilet());
        editBalcony.setText(detailModel.getBalcony());
        editcurrentFloor.setText(detailModel.getCurrentFloor());
        edittotalFloor.setText(detailModel.getTotalFloor());
        editRidgepole.setText(detailModel.getRidgepole());
        editUnit.setText(detailModel.getUnit());
        editRoom.setText(detailModel.getRoom());
        editMortgage.setText(detailModel.getMortgage());
        editMemo.setText(detailModel.getMemo());
        // Seeding these fields means an unchanged selection is still sent back on save with its
        // original id.
        status = detailModel.getStatus();
        natureProperty = detailModel.getNatureProperty();
        aTax = detailModel.getaTax();
        buildYear = detailModel.getBuildYear();
        certType = detailModel.getCertType();
        usage = detailModel.getUsage();
        seeHouseWay = detailModel.getSeeHouseWay();
        orientation = detailModel.getOrientation();
        daylighting = detailModel.getDaylighting();
        decoration = detailModel.getDecoration();
        // Each lookup uses a table key that matches the one the list dialog for the same field
        // uses in onClick, so the label shown on load and the label after a pick come from the
        // same data.
        searchBaseData("housePrivateStatus",detailModel.getStatus(),txtStateTag);
        searchBaseData("houseNatureProperty",detailModel.getNatureProperty(),txtnaturePropertyNameTag);
        searchBaseData("houseATax",detailModel.getaTax(),txtaTaxNameTag);
        searchBaseData("houseBuildYear",detailModel.getBuildYear(),txtbuildYearNameTag);
        searchBaseData("houseCertType",detailModel.getCertType(),txtcertTypeNameTag);
        searchBaseData("houseUsage",detailModel.getUsage(),txtUsageNameTag);
        searchBaseData("houseSeeHouseWay",detailModel.getSeeHouseWay(),txtseeHouseWayNameTag);
        searchBaseData("houseOrientation",detailModel.getOrientation(),txtorientationNameTag);
        searchBaseData("houseDaylighting",detailModel.getDaylighting(),txtdaylightingNameTag);
        searchBaseData("houseDecoration",detailModel.getDecoration(),txtdecorationNameTag);
    }

    /**
     * Binds every widget by id. It must run before setData and initEvent, which both use these
     * references.
     */
    @Override
    public void initViews(){
        super.initViews();
        editCode = (EditText) findViewById(R.id.edit_house_edit_code);
        editLandlord = (EditText) findViewById(R.id.edit_house_edit_landlord);
        editlandlordPhone = (EditText) findViewById(R.id.edit_house_edit_landlordPhone);
        editfloorArea = (EditText) findViewById(R.id.edit_house_edit_floorArea);
        editCost = (EditText) findViewById(R.id.edit_house_edit_cost);
        edithouseHold = (EditText) findViewById(R.id.edit_house_edit_houseHold);
        editParlour = (EditText) findViewById(R.id.edit_house_edit_parlour);
        editToilet = (EditText) findViewById(R.id.edit_house_edit_toilet);
        editBalcony = (EditText) findViewById(R.id.edit_house_edit_balcony);
        editcurrentFloor = (EditText) findViewById(R.id.edit_house_edit_currentFloor);
        edittotalFloor = (EditText) findViewById(R.id.edit_house_edit_totalFloor);
        editRidgepole = (EditText) findViewById(R.id.edit_house_edit_ridgepole);
        editUnit = (EditText) findViewById(R.id.edit_house_edit_unit);
        editRoom = (EditText) findViewById(R.id.edit_house_edit_room);
        editMortgage = (EditText) findViewById(R.id.edit_house_edit_mortgage);
        editMemo = (EditText) findViewById(R.id.edit_house_edit_memo);
        txtestateName = (TextView) findViewById(R.id.txt_house_edit_estateName);
        txtAddress = (TextView) findViewById(R.id.txt_house_edit_address);
        txtStateTag = (TextView) findViewById(R.id.txt_house_edit_status);
        txtnaturePropertyNameTag = (TextView) findViewById(R.id.txt_house_edit_naturePropertyName);
        txtaTaxNameTag = (TextView) findViewById(R.id.txt_house_edit_aTaxName);
        txtbuildYearNameTag = (TextView) findViewById(R.id.txt_house_edit_buildYearName);
        txtcertTypeNameTag = (TextView) findViewById(R.id.txt_house_edit_certTypeName);
        txtUsageNameTag = (TextView) findViewById(R.id.txt_house_edit_usageName);
        txtseeHouseWayNameTag = (TextView) findViewById(R.id.txt_house_edit_seeHouseWayName);
        txtorientationNameTag = (TextView) findViewById(R.id.txt_house_edit_orientationName);
        txtdaylightingNameTag = (TextView) findViewById(R.id.txt_house_edit_daylightingName);
        txtdecorationNameTag = (TextView) findViewById(R.id.txt_house_edit_decorationName);
        btnSave = (Button) findViewById(R.id.btn_house_edit);
        relStatus = (RelativeLayout) findViewById(R.id.rel_house_edit_status);
        relChanquan = (RelativeLayout) findViewById(R.id.rel_chanquan);
        relKfsj = (RelativeLayout) findViewById(R.id.rel_kfsj);
        relChaoxian = (RelativeLayout) findViewById(R.id.rel_chaoxian);


        relnaturePropertyName = (RelativeLayout) findViewById(R.id.rel_house_edit_naturePropertyName);
        relaTaxName = (RelativeLayout) findViewById(R.id.rel_house_edit_aTaxName);
        relbuildYearName = (RelativeLayout) findViewById(R.id.rel_house_edit_buildYearName);
        relcertTypeName = (RelativeLayout) findViewById(R.id.rel_house_edit_certTypeName);
        relUsageName = (RelativeLayout) findViewById(R.id.rel_house_edit_usageName);
        relseeHouseWayName = (RelativeLayout) findViewById(R.id.rel_house_edit_seeHouseWayName);
        relorientationName = (RelativeLayout) findViewById(R.id.rel_house_edit_orientationName);
        reldaylightingName = (RelativeLayout) findViewById(R.id.rel_house_edit_daylightingName);
        reldecorationName = (RelativeLayout) findViewById(R.id.rel_house_edit_decorationName);

        // These are the bodies of the three collapsible sections. Their header rows were bound
        // above as relChanquan, relKfsj and relChaoxian.
        linearChanquan = (LinearLayout) findViewById(R.id.linear_chanquan);
        linearKfsj = (LinearLayout) findViewById(R.id.linear_kfsj);
        linearChaoxian = (LinearLayout) findViewById(R.id.liner_chaoxian);
    }

    /**
     * Every clickable row and the save button share this activity as their listener, and onClick
     * tells them apart by view id.
     */
    private void initEvent(){
        relStatus.setOnClickListener(this);
        relChanquan.setOnClickListener(this);
        relKfsj.setOnClickListener(this);
        relChaoxian.setOnClickListener(this);
        relaTaxName.setOnClickListener(this);
        relnaturePropertyName.setOnClickListener(this);
        relbuildYearName.setOnClickListener(this);
        relcertTypeName.setOnClickListener(this);
        relUsageName.setOnClickListener(this);
        relorientationName.setOnClickListener(this);
        reldaylightingName.setOnClickListener(this);
        reldecorationName.setOnClickListener(this);
        relseeHouseWayName.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    /**
     * Routes a click by view id. Section headers switch visibility, the button saves, and each
     * selection row opens a list dialog for its base-data table and label.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rel_chanquan:
                clickChanQuan();
                break;
            case R.id.rel_kfsj:
                clickKfsj();
                break;
            case R.id.rel_chaoxian:
                clickChaoXian();
                break;
            case R.id.btn_house_edit:
                clickSave();
                break;
            // Each dialog case passes a title, the base-data table key, and the TextView that will
            // show the pick. That TextView's id later decides which id field gets the choice.
            case R.id.rel_house_edit_status:
                initBasciDialog("选择房源状态","housePrivateStatus",txtStateTag);
                break;
            case R.id.rel_house_edit_seeHouseWayName:
                initBasciDialog("选择看房方式","houseSeeHouseWay",txtseeHouseWayNameTag);
                break;
            case R.id.rel_house_edit_orientationName:
                initBasciDialog("选择朝向","houseOrientation",txtorientationNameTag);
                break;
            case R.id.rel_house_edit_daylightingName:
                initBasciDialog("选择采光","houseDaylighting",txtdaylightingNameTag);
                break;
            case R.id.rel_house_edit_decorationName:
                initBasciDialog("选择装修","houseDecoration",txtdecorationNameTag);
                break;
            case R.id.rel_house_edit_naturePropertyName:
                initBasciDialog("选择产权类型","houseNatureProperty",txtnaturePropertyNameTag);
                break;
            case R.id.rel_house_edit_aTaxName:
                initBasciDialog("选择税费","houseATax",txtaTaxNameTag);
                break;
            case R.id.rel_house_edit_buildYearName:
                initBasciDialog("选择年代","houseBuildYear",txtbuildYearNameTag);
                break;
            case R.id.rel_house_edit_certTypeName:
                initBasciDialog("选择产证","houseCertType",txtcertTypeNameTag);
                break;
            case R.id.rel_house_edit_usageName:
                initBasciDialog("选择使用情况","houseUsage",txtUsageNameTag);
                break;
        }
    }

    /**
     * 初始化选择类型的窗口。
     * @param title
     * @param table
     * @param txtTag
     */
    private void initBasciDialog(String title, final String table, final TextView txtTag){
        // Loads the options for this category from the local base-data store. Only a null result
        // is rejected here; an empty list still opens a dialog with no items.
        final ArrayList<BasicData> listData = BasicResourceDB.queryDataByKey(HouseEditActivity.this,table);
        if(listData != null){
            new DialogFragment.Builder(getSupportFragmentManager())
                    .setTitle(title)
                    .setListItems(listData, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the position in listData, so the item chosen is the one
                            // shown at that row.
                            BasicData model = listData.get(which);
                            txtTag.setText(model.getValue());
                            dialog.dismiss();
                            // The target id field is found from the label view's id. A new
                            // selector must get a case here as well as in onClick; otherwise its
                            // label would change while the value sent on save stayed the old one.
                            int btnId = txtTag.getId();
                            switch (btnId){
                                case R.id.txt_house_edit_status:
                                    status = model.getId();
                                    break;
                                case R.id.txt_house_edit_seeHouseWayName:
                                    seeHouseWay = model.getId();
                                    break;
                                case R.id.txt_house_edit_orientationName:
                                    orientation = model.getId();
                                    break;
                                case R.id.txt_house_edit_daylightingName:
                                    daylighting = model.getId();
                                    break;
                                case R.id.txt_house_edit_decorationName:
                                    decoration = model.getId();
                                    break;
                                case R.id.txt_house_edit_naturePropertyName:
                                    natureProperty = model.getId();
                                    break;
                                case R.id.txt_house_edit_aTaxName:
                                    aTax = model.getId();
                                    break;
                                case R.id.txt_house_edit_buildYearName:
                                    buildYear = model.getId();
                                    break;
                                case R.id.txt_house_edit_certTypeName:
                                    certType = model.getId();
                                    break;
                                case R.id.txt_house_edit_usageName:
                                    usage = model.getId();
                                    break;
                            }
                        }
                    }).show();
        }else{
            ToastUtils.showToast("基础数据未获取到");
        }
    }

    /**
     * 根据table和id查询基础数据，适用一个层级的查询。
     * @param table 表名
     * @param id id
     * @param txtTag 对应赋值的控件
     */
    private void searchBaseData(String table,String id, TextView txtTag){
        // Finds the label for a stored id by scanning the category's rows in order. The first row
        // whose id equals the given one wins. If nothing matches, or the list is null or empty,
        // the TextView keeps whatever it already showed.
        ArrayList<BasicData> listData = BasicResourceDB.queryDataByKey(HouseEditActivity.this, table);
        if(listData != null && listData.size() > 0){
            for (int i = 0,len = listData.size();i<len;i++){
                BasicData model = listData.get(i);
                // The stored id is the argument to equals, so a null id from the model matches no
                // row when getId() returns non-null values.
                if(model.getId().equals(id)){
                    txtTag.setText(model.getValue());
                    break;
                }
            }
        }
    }
    /**
     * Shows the section when it is hidden. Anything other than VISIBLE, including INVISIBLE,
     * counts as hidden and becomes VISIBLE, and VISIBLE becomes GONE so the space collapses.
     */
    private void clickChanQuan(){
        if(linearChanquan.getVisibility() == View.VISIBLE){
            linearChanquan.setVisibility(View.GONE);
        }else{
            linearChanquan.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same toggle as clickChanQuan, applied to the linearKfsj section.
     */
    private void clickKfsj(){
        if(linearKfsj.getVisibility() == View.VISIBLE){
            linearKfsj.setVisibility(View.GONE);
        }else{
            linearKfsj.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Same toggle, applied to the linearChaoxian section.
     */
    private void clickChaoXian(){
        if(linearChaoxian.getVisibility() == View.VISIBLE){
            linearChaoxian.setVisibility(View.GONE);
        }else{
            linearChaoxian.setVisibility(View.VISIBLE);
        }
    }

    //AcitonBar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one save item with item id 0, shown in the action bar when there is room.
        MenuItem mItem = menu.add(0,0,0,"保存");
        MenuItemCompat.setShowAsAction(mItem,MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Runs clickSave for every item selected, without checking the item's id, then lets the
        // superclass handle the item as well.
        clickSave();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks the eight required inputs in order and shows a message for only the first empty one;
     * the other inputs may be blank. When all are filled, it picks the endpoint by saveType, shows
     * a progress dialog and queues a POST. Example: an empty landlord name with an empty phone
     * shows only the landlord message, and no request is sent.
     */
    private void clickSave(){
        // StringUtils.isEmpty receives the raw text, so whether text made only of spaces passes
        // depends on that helper.
        if(StringUtils.isEmpty(editLandlord.getText().toString())){
            ToastUtils.showToast("请填写房东姓名");
        }else if(StringUtils.isEmpty(editlandlordPhone.getText().toString())){
            ToastUtils.showToast("请填写房东电话");
        }else if(StringUtils.isEmpty(editfloorArea.getText().toString())){
            ToastUtils.showToast("请填写面积");
        }else if(StringUtils.isEmpty(editCost.getText().toString())){
            ToastUtils.showToast("请填写总价");
        }else if(StringUtils.isEmpty(edithouseHold.getText().toString())){
            ToastUtils.showToast("请填写室");
        }else if(StringUtils.isEmpty(editParlour.getText().toString())){
            ToastUtils.showToast("请填写厅");
        }else if(StringUtils.isEmpty(editcurrentFloor.getText().toString())){
            ToastUtils.showToast("请填写当前楼层");
        }else if(StringUtils.isEmpty(edittotalFloor.getText().toString())){
            ToastUtils.showToast("请填写总楼层");
        }else{
            //编辑模式保存私盘，新增时添加私盘
            String url = UrlConfig.HOUSE_PRIVATE_SAVE;
            // Only SAVE_PRV_HOUSE switches to the add endpoint. SAVE_EDIT_HOUSE, or any other
            // value, posts to the save endpoint.
            if(saveType == SAVE_PRV_HOUSE){
                url = UrlConfig.HOUSE_PRIVATE_ADD;
            }
            // Both the response listener and the error listener dismiss the progress dialog first,
            // so it is closed whatever the outcome.
            BaseStringRequest request = new BaseStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Dismissing before parsing means a JSON error still leaves the screen usable.
                    ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // "ret" equal to "0" means the call was accepted. The result of the save
                        // is then read from data.flag. A missing "ret" or "flag" throws
                        // JSONException, which is caught below.
                        if(jsonObject.getString("ret").equals("0")){
                            if(jsonObject.has("data")){
                                JSONObject json = jsonObject.getJSONObject("data");
                                // Only when flag is true does the screen tell listeners and close.
                                // With flag false the form stays open so the user can retry.
                                if(json.getBoolean("flag")){
                                    ToastUtils.showToast("保存房源成功");
                                    // The broadcast is sent before finish so listeners hear it
                                    // while this activity is still the sender.
                                    LocalBroadcastManager.getInstance(HouseEditActivity.this).sendBroadcast(new Intent(ACTION_EDIT_HOUSE));
                                    finish();
                                }else{
                                    ToastUtils.showToast("保存房源失败");
                                }

                            }else{
                                ToastUtils.showToast("服务器没有返回data属性");
                            }
                        }else{
                            ToastUtils.showToast("保存房源失败:"+jsonObject.getString("message"));
                        }
                    } catch (JSONException e) {
                        // Shows a parse error for a body that is not JSON or lacks an expected
                        // key. The form stays open.
                        ToastUtils.showToast("解析JSON出错");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server error: the form stays open with its current input so the
                    // save can be tried again.
                    ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
                    ToastUtils.showToast("保存房源请求失败");
                }
            }){
                // Builds the form body from the account keys, the current widget text and the
                // selection id fields, at the time the request asks for its parameters.
                @Override
                protected Map<String,String> getParams(){
                    // Credentials come from stored account preferences, not from the intent, and
                    // go with every save.
                    String apiKey = AccountPreferences.getApiKey(AppContext.getContext());
                    String secretKey = AccountPreferences.getSecretKey(AppContext.getContext());
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("apiKey",apiKey);
                    params.put("secretKey",secretKey);
                    // An edit identifies the listing with "id". A new private listing instead
                    // sends the source house id as "houseId" plus the current customer as
                    // "ownerId". Any other saveType sends neither.
                    if(saveType == SAVE_EDIT_HOUSE){
                        params.put("id",detailModel.getId());
                    }else if(saveType == SAVE_PRV_HOUSE){
                        params.put("houseId",detailModel.getId());
                        params.put("ownerId", String.valueOf(AccountPreferences.getCustomerId(HouseEditActivity.this)));
                    }
                    params.put("code",editCode.getText().toString());
                    params.put("landlord",editLandlord.getText().toString());
                    params.put("landlordTelephone",editlandlordPhone.getText().toString());
                    params.put("floorArea",editfloorArea.getText().toString());
                    params.put("cost",editCost.getText().toString());
                    params.put("houseHold",edithouseHold.getText().toString());
                    params.put("parlour",editParlour.getText().toString());
                    params.put("toilet",editToilet.getText().toString());
                    params.put("balcony",editBalcony.getText().toString());
                    params.put("currentFloor",editcurrentFloor.getText().toString());
                    params.put("totalFloor",edittotalFloor.getText().toString());
                    params.put("ridgepole",editRidgepole.getText().toString());
                    params.put("unit",editUnit.getText().toString());
                    params.put("room",editRoom.getText().toString());
                    params.put("mortgage",editMortgage.getText().toString());
                    params.put("memo",editMemo.getText().toString());
                    // A null selection field is left out rather than sent as an empty value. Only
                    // fields whose ids came from the model or from a dialog pick are included.
                    if(status != null){
                        params.put("status",status);
                    }
                    if(natureProperty != null){
                        params.put("natureProperty",natureProperty);
                    }
                    if(aTax != null){
                        params.put("aTax",aTax);
                    }
                    if(buildYear != null){
                        params.put("buildYear", buildYear);
                    }
                    if(certType != null){
                        params.put("certType", certType);
                    }
                    if(usage != null){
                        params.put("usage", usage);
                    }
                    if(seeHouseWay != null){
                        params.put("seeHouseWay", seeHouseWay);
                    }
                    if(orientation != null){
                        params.put("orientation", orientation);
                    }
                    if(daylighting != null){
                        params.put("daylighting", daylighting);
                    }
                    if(decoration != null){
                        params.put("decoration", decoration);
                    }
                    return params;
                }
            };
            // The progress dialog is shown before the request is queued, so the callbacks always
            // have a dialog to dismiss.
            ProgressDialogFragment.showProgressDialogFragment("正在保存中...",getSupportFragmentManager());
            // Hands the request to the shared Volley queue. The reply arrives later through the
            // listeners above.
            RequestManager.addRequest(request);
        }
    }


}
