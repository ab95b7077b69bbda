/*
 * Lets the user edit a rental house record passed in through the launching Intent, then post it to
 * the server as a new private listing or as an update. onCreate reads the bundle, binds the views,
 * registers the listeners and then fills the form, and setData depends on all three having already
 * run. Coded choices such as status, viewing way and orientation are kept as ids in string fields,
 * while their display text comes from BasicResourceDB lookups, both when the form loads and when a
 * row is picked in a list dialog. Supporting facilities are tracked as the checked boxes' labels
 * in supportingsList, which onCheckedChanged keeps in step. clickSave validates the required
 * fields, builds the POST parameters from the form and those fields, shows a progress dialog, and
 * on a successful reply broadcasts "edit_house" and finishes.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 修改租房
 */
public class RentEditActivity extends WiseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Extras key under which the caller puts one of the two save-type constants below; initBundle
	 * reads it only when "house_detail_model" is also present.
	 */
	public final static String BUNDLE_SAVE_TYPE = "save_type";
	/**
	 * Save type that posts to HOUSE_PRIVATE_ADD and sends the model id as "houseId", plus the
	 * current customer id as "ownerId".
	 */
	public final static int SAVE_PRV_HOUSE = 0;
	/**
	 * Save type that posts to the default HOUSE_PRIVATE_SAVE URL and sends the model id as "id".
	 */
	public final static int SAVE_EDIT_HOUSE = 1;

	private EditText editCode;
	private EditText editLandlord;
	private EditText editlandlordPhone;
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
	private EditText editMemo;
	private TextView txtestateName;
	private TextView txtAddress;
	private TextView txtStateTag;
	private TextView txtseeHouseWayNameTag;
	private TextView txtorientationNameTag;
	private TextView txtdaylightingNameTag;
	private TextView txtdecorationNameTag;
	private TextView txtrentPayment;

	private RelativeLayout relStatus;
	private RelativeLayout relKfsj;
	private RelativeLayout relChaoxian;
	private RelativeLayout relseeHouseWayName;
	private RelativeLayout relorientationName;
	private RelativeLayout reldaylightingName;
	private RelativeLayout reldecorationName;
	private RelativeLayout relrentPayment;
	private LinearLayout linearKfsj;
	private LinearLayout linearChaoxian;
	private CheckBox cboxDianshi;
	private CheckBox cboxBingxiang;
	private CheckBox cboxXyj;
	private CheckBox cboxKongtiao;
	private CheckBox cboxRsq;
	private CheckBox cboxWifi;
	private CheckBox cboxChuju;
	private CheckBox cboxJiaju;
	private CheckBox cboxTrq;
	private CheckBox cboxSzds;
	private Button btnSave;
	
	/**
	 * Ids, not display text, of the selected coded values. setData seeds them from the model,
	 * initBasciDialog replaces them when the user picks a row, and getParams leaves out each one
	 * that is null.
	 */
	private String status;
	private String seeHouseWay;
	private String orientation;
	private String daylighting;
	private String decoration;
	private String rentPayment;
	/**
	 * Original comma-separated supportings string from the model; it is posted unchanged only when
	 * no checkbox is ticked at save time.
	 */
	private String supportings;

	/**
	 * Stays at the int default 0, which equals SAVE_PRV_HOUSE, when the extras lack either key.
	 */
	private int saveType;
	private HouseDetailModel detailModel;
	/**
	 * Labels of the currently checked facility boxes, in the order they were checked. It is
	 * created in setData before searchSupporting runs, so the programmatic checks made there are
	 * recorded in it.
	 */
	private ArrayList<String> supportingsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_edit);
		setActionBarTitle(true,"房源修改");
		
		// Order matters: setData uses the views bound by initViews, and the listeners from
		// initEvent must already be attached so that searchSupporting's setChecked calls fill
		// supportingsList.
		initBundle();
		initViews();
		initEvent();
		setData();
	}

	private void initBundle(){
		Bundle mBundle = getIntent().getExtras();
		// When the extras are missing or lack a key, only a toast is shown and detailModel stays
		// null.
		if(mBundle != null){
			if(mBundle.containsKey("house_detail_model") && mBundle.containsKey(BUNDLE_SAVE_TYPE)){
				detailModel  = (HouseDetailModel) mBundle.getSerializable("house_detail_model");
				saveType = mBundle.getInt(BUNDLE_SAVE_TYPE);
			}else{
				ToastUtils.showToast("未包含该键");
			}
		}else{
			ToastUtils.showToast("未传递参数过来");
		}
	}
	
	private void setData(){
		 // Must exist before searchSupporting below, because each box it checks fires
		 // onCheckedChanged, which adds that box's label to this list.
		 supportingsList = new ArrayList<String>();
		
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
		editMemo.setText(detailModel.getMemo());
		
		// Keeps the model's ids so that a choice the user never touches is still posted on save.
		status = detailModel.getStatus();
		seeHouseWay = detailModel.getSeeHouseWay();
		orientation = detailModel.getOrientation();
		daylighting = detailModel.getDaylighting();
		decoration = detailModel.getDecoration();
		rentPayment = detailModel.getRentPayment();
		supportings = detailModel.getSupportings();
	
		// Each lookup turns a stored id into its display text from the named table. For example, a
		// status id found in housePrivateStatus writes that row's value into txtStateTag, while an
		// id with no match, or a null id, leaves the label as laid out.
		searchBaseData("housePrivateStatus",detailModel.getStatus(),txtStateTag);
		searchBaseData("houseSeeHouseWay",detailModel.getSeeHouseWay(),txtseeHouseWayNameTag);
		searchBaseData("houseOrientation",detailModel.getOrientation(),txtorientationNameTag);
		searchBaseData("houseDaylighting",detailModel.getDaylighting(),txtdaylightingNameTag);
		searchBaseData("houseDecoration",detailModel.getDecoration(),txtdecorationNameTag);
		searchBaseData("houseRentPayment",detailModel.getRentPayment(),txtrentPayment);
		// Ticks the boxes whose labels appear in the stored string. Entries with no matching box
		// never reach supportingsList.
		searchSupporting(supportings);
	}
	
	@Override
	public void initViews() {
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
		editMemo = (EditText) findViewById(R.id.edit_house_edit_memo);
		
		txtestateName = (TextView) findViewById(R.id.txt_house_edit_estateName);
		txtAddress = (TextView) findViewById(R.id.txt_house_edit_address);
		txtStateTag = (TextView)findViewById(R.id.txt_house_edit_status);
		txtseeHouseWayNameTag = (TextView)findViewById(R.id.txt_house_edit_seeHouseWayName);
		txtorientationNameTag = (TextView)findViewById(R.id.txt_house_edit_orientationName);
		txtdaylightingNameTag = (TextView)findViewById(R.id.txt_house_edit_daylightingName);
		txtdecorationNameTag = (TextView)findViewById(R.id.txt_house_edit_decorationName);
		txtrentPayment = (TextView)findViewById(R.id.txt_house_edit_rentPayment);
		
		relStatus = (RelativeLayout)findViewById(R.id.rel_house_edit_status);
		relKfsj = (RelativeLayout)findViewById(R.id.rel_kfsj);
		relChaoxian = (RelativeLayout)findViewById(R.id.rel_chaoxian);
		relseeHouseWayName = (RelativeLayout)findViewById(R.id.rel_house_edit_seeHouseWayName);
		relorientationName = (RelativeLayout)findViewById(R.id.rel_house_edit_orientationName);
		reldaylightingName = (RelativeLayout)findViewById(R.id.rel_house_edit_daylightingName);
		reldecorationName = (RelativeLayout)findViewById(R.id.rel_house_edit_decorationName);
		relrentPayment = (RelativeLayout)findViewById(R.id.rel_house_edit_rentPayment);
	
		btnSave = (Button)findViewById(R.id.btn_house_edit);
		
		linearKfsj = (LinearLayout)findViewById(R.id.linear_kfsj);
		linearChaoxian = (LinearLayout)findViewById(R.id.liner_chaoxian);
		cboxDianshi = (CheckBox)findViewById(R.id.check_box_rent_dianshi);
		cboxBingxiang = (CheckBox)findViewById(R.id.check_box_rent_bingxiang);
		cboxXyj = (CheckBox)findViewById(R.id.check_box_rent_xiyiji);
		cboxKongtiao = (CheckBox)findViewById(R.id.check_box_rent_kongtiao);
		cboxRsq = (CheckBox)findViewById(R.id.check_box_rent_reshuiqi);
		cboxWifi = (CheckBox)findViewById(R.id.check_box_rent_wifi);
		cboxChuju = (CheckBox)findViewById(R.id.check_box_rent_flue);
		cboxJiaju = (CheckBox)findViewById(R.id.check_box_rent_furniture);
		cboxTrq = (CheckBox)findViewById(R.id.check_box_rent_trq);
		cboxSzds = (CheckBox)findViewById(R.id.check_box_rent_szds);
	}

	/**
	 * One listener object, this activity, serves every selection row, the save button and every
	 * checkbox. onClick tells the views apart by id, and onCheckedChanged tells the boxes apart by
	 * label.
	 */
	private void initEvent(){
		relStatus.setOnClickListener(this);
		relKfsj.setOnClickListener(this);
		relChaoxian.setOnClickListener(this);
		relorientationName.setOnClickListener(this);
		reldaylightingName.setOnClickListener(this);
		reldecorationName.setOnClickListener(this);
		relseeHouseWayName.setOnClickListener(this);
		relrentPayment.setOnClickListener(this);
		cboxDianshi.setOnCheckedChangeListener(this);
		cboxBingxiang.setOnCheckedChangeListener(this);
		cboxXyj.setOnCheckedChangeListener(this);
		cboxKongtiao.setOnCheckedChangeListener(this);
		cboxRsq.setOnCheckedChangeListener(this);
		cboxWifi.setOnCheckedChangeListener(this);
		cboxChuju.setOnCheckedChangeListener(this);
		cboxJiaju.setOnCheckedChangeListener(this);
		cboxTrq.setOnCheckedChangeListener(this);
		cboxSzds.setOnCheckedChangeListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Entries are keyed by the box's visible label text, so that text is exactly what gets
		// posted as supportings.
		CheckBox cbox = (CheckBox)buttonView;
		if(isChecked){
			// The add is skipped when the label is already listed, so each label appears at most
			// once.
			int len = supportingsList.size();
			for(int i=0;i<len;i++){
				if(supportingsList.get(i).equals(cbox.getText().toString())){
					 return;
				}
			}
			supportingsList.add(cbox.getText().toString());
		}else{//取消选择
			// Removes only the first matching entry; because of the guard on adding, there is
			// never more than one.
			int len = supportingsList.size();
			for(int i=0;i<len;i++){
				if(supportingsList.get(i).equals(cbox.getText().toString())){
					supportingsList.remove(i);
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// rel_kfsj and rel_chaoxian only toggle sections. Each of the six selection rows opens a
		// list dialog bound to one base-data table and to the label that dialog updates.
		switch(v.getId()){
			case R.id.rel_kfsj://展开或收起
				clickKfsj();
				break;
			case R.id.rel_chaoxian://展开或收起
				clickChaoXian();
				break;
			case R.id.btn_house_edit://点击保存
				clickSave();
				break;
			case R.id.rel_house_edit_status://点击选择房源状态
				initBasciDialog("选择房源状态","housePrivateStatus",txtStateTag);
				break;
			case R.id.rel_house_edit_seeHouseWayName://点击选择 看房方式
				initBasciDialog("选择看房方式","houseSeeHouseWay",txtseeHouseWayNameTag);
				break;
			case R.id.rel_house_edit_orientationName://点击选择 朝向
				initBasciDialog("选择朝向","houseOrientation",txtorientationNameTag);
				break;
			case R.id.rel_house_edit_daylightingName://点击选择  采光
				initBasciDialog("选择采光","houseDaylighting",txtdaylightingNameTag);
				break;
			case R.id.rel_house_edit_decorationName://点击选择 装修
				initBasciDialog("选择装修","houseDecoration",txtdecorationNameTag);
				break;
			case R.id.rel_house_edit_rentPayment://点击选择 缴租方式
				initBasciDialog("选择缴租方式","houseRentPayment",txtrentPayment);
				break;
		}
	}
	
	private void initBasciDialog(String title,String table,TextView txtTag){
		// Copied into finals so the anonymous dialog listener can reach both the label and the
		// list.
		final TextView txtTagValue = txtTag;
		// A null result shows only a toast. An empty list still opens the dialog, just with no
		// items.
		final ArrayList<BasicData> listData = BasicResourceDB.queryDataByKey(this, table);
		if(listData != null){
			new DialogFragment.Builder(getSupportFragmentManager())
				.setTitle(title)
				.setListItems(listData, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row's index; it matches listData order because the
						// same list is passed to setListItems.
						BasicData model = listData.get(which);
						txtTagValue.setText(model.getValue());
						dialog.dismiss();
						// The label's view id decides which id field receives the choice, so every
						// label passed in from onClick needs a case here. For example, picking a
						// row in the houseOrientation dialog sets orientation to that row's id.
						switch(txtTagValue.getId()){
							case R.id.txt_house_edit_status://状态
								status = model.getId();
								break;
							case R.id.txt_house_edit_seeHouseWayName://看房方式
								seeHouseWay = model.getId();
								break;
							case R.id.txt_house_edit_orientationName://朝向
								orientation = model.getId();
								break;
							case R.id.txt_house_edit_daylightingName://采光
								daylighting = model.getId();
								break;
							case R.id.txt_house_edit_decorationName://装修
								decoration = model.getId();
								break;
							case R.id.txt_house_edit_rentPayment://缴租方式
								rentPayment = model.getId();
								break;
						}
					}
				}).show();
		}else{
			ToastUtils.showToast("基础数据未获取到");
		}
	}
	
	/**
	 * Linear scan in which the first row whose id equals the given id wins. The label keeps its
	 * current text when nothing matches or the table lookup returns null.
	 */
	private void searchBaseData(String table,String id,TextView txtTag){
		ArrayList<BasicData> listData = BasicResourceDB.queryDataByKey(this, table);
		if(listData != null){
			int len = listData.size();
			for(int i=0;i<len;i++){
				BasicData model = listData.get(i);
				if(model.getId().equals(id)){
					txtTag.setText(model.getValue());
					return;
				}
			}
		}
	}
	
	/**
	 * Any state other than VISIBLE, whether GONE or INVISIBLE, becomes VISIBLE.
	 */
	private void clickKfsj(){
		if(linearKfsj.getVisibility() == View.VISIBLE){
			linearKfsj.setVisibility(View.GONE);
		}else{
			linearKfsj.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same toggle as clickKfsj, applied to the linearChaoxian section.
	 */
	private void clickChaoXian(){
		if(linearChaoxian.getVisibility() == View.VISIBLE){
			linearChaoxian.setVisibility(View.GONE);
		}else{
			linearChaoxian.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds a single item with id 0, shown in the action bar when there is room and otherwise
		// in the overflow.
		MenuItem itemSave = menu.add(0,0,0,"保存");
		MenuItemCompat.setShowAsAction(itemSave, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Runs the same save as the button, without checking which item was chosen.
		clickSave();
		return super.onOptionsItemSelected(item);
	}
	
	private void clickSave(){
		// Checks run in this order and stop at the first empty field, so each attempt shows at
		// most one toast. Code, toilet, balcony, ridgepole, unit, room and memo are posted without
		// being required.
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
			// Any saveType other than SAVE_PRV_HOUSE keeps this default URL.
			String postUrl = UrlConfig.HOUSE_PRIVATE_SAVE;
			if(saveType == SAVE_PRV_HOUSE){
				postUrl = UrlConfig.HOUSE_PRIVATE_ADD;//新建房源
			}
			BaseStringRequest request = new BaseStringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Dismissed first so that the progress dialog closes on every outcome,
						// including a parse failure.
						ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success requires ret to equal the string "0", a data object to be
							// present, and data.flag to be true; each other case gets its own
							// toast.
							if(jsonObject.getString("ret").equals("0")){
								if(jsonObject.has("data")){
									JSONObject jsonData = jsonObject.getJSONObject("data");
									if(jsonData.getBoolean("flag")){
										ToastUtils.showToast("保存房源成功");
										// The local broadcast "edit_house" is sent before the
										// screen closes, so receivers in this process registered
										// for that action learn that the record changed.
										LocalBroadcastManager.getInstance(RentEditActivity.this).sendBroadcast(new Intent("edit_house"));
										RentEditActivity.this.finish();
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
							ToastUtils.showToast("解析JSON出错");
						}
					}
				},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failures also close the progress dialog before the
						// toast, so the screen is never left blocked.
						ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
						ToastUtils.showToast("保存房源请求失败");
					}
				}){

					@Override
					protected Map<String, String> getParams() {
						// Credentials are read from AccountPreferences and sent with every save.
						String apiKey = AccountPreferences.getApiKey(AppContext.getContext());
						String secretKey = AccountPreferences.getSecretKey(AppContext.getContext());
						Map<String,String> map = new HashMap<String, String>();
						map.put("apiKey", apiKey);
						map.put("secretKey", secretKey);
						// Only one id form is sent: "id" for edits, or "houseId" and "ownerId" for
						// new private houses.
						if(saveType == SAVE_EDIT_HOUSE){//修改房源
							map.put("id", detailModel.getId());
						}else if(saveType == SAVE_PRV_HOUSE){//新建私房
							map.put("houseId", detailModel.getId());
							map.put("ownerId", String.valueOf(AccountPreferences.getCustomerId(RentEditActivity.this)));
						}
						map.put("code", editCode.getText().toString());
						map.put("landlord", editLandlord.getText().toString());
						map.put("landlordTelephone", editlandlordPhone.getText().toString());
						map.put("floorArea", editfloorArea.getText().toString());
						map.put("cost", editCost.getText().toString());
						map.put("houseHold", edithouseHold.getText().toString());
						map.put("parlour", editParlour.getText().toString());
						map.put("toilet", editToilet.getText().toString());
						map.put("balcony", editBalcony.getText().toString());
						map.put("currentFloor", editcurrentFloor.getText().toString());
						map.put("totalFloor", edittotalFloor.getText().toString());
						map.put("ridgepole", editRidgepole.getText().toString());
						map.put("unit", editUnit.getText().toString());
						map.put("room", editRoom.getText().toString());
						map.put("memo", editMemo.getText().toString());
						if(status != null) map.put("status", status);
						if(seeHouseWay != null) map.put("seeHouseWay", seeHouseWay);
						if(orientation != null) map.put("orientation", orientation);
						if(daylighting != null) map.put("daylighting", daylighting);
						if(decoration != null) map.put("decoration", decoration);
						if(rentPayment != null) map.put("rentPayment", rentPayment);
						// Checked labels are joined with commas and the trailing comma is dropped.
						// For example, [A, B] builds "A,B," and substring(0, 3) gives "A,B".
						int len = supportingsList.size();
						if(len > 0){
							StringBuilder builder = new StringBuilder();
							for(int i=0;i<len;i++){
								builder.append(supportingsList.get(i)).append(",");
							}
							map.put("supportings",builder.substring(0, builder.length()-1));
						}else{//没有选择配套设施採用原来的
							// With nothing ticked, the original string is sent if it is non-empty,
							// so unticking every box posts the model's old supportings again.
							if(!StringUtils.isEmpty(supportings)){
								map.put("supportings",supportings);
							}
						}
						return map;
					}
			};
			// Shown before the request is queued so that both listeners have a dialog to dismiss.
			ProgressDialogFragment.showProgressDialogFragment("正在保存中...", getSupportFragmentManager());
			RequestManager.addRequest(request);
		}
	}
	
	private void searchSupporting(String supporting){
		// The array order only affects search order. Each stored entry checks at most one box, the
		// first whose label equals it exactly.
		CheckBox[] arrayTxt = new CheckBox[]{cboxDianshi,cboxBingxiang,cboxXyj,cboxKongtiao,cboxRsq,cboxWifi,cboxChuju,cboxJiaju,cboxTrq,cboxSzds};
		int lenTxt = arrayTxt.length;
		if(!StringUtils.isEmpty(supporting)){
			// split does not trim, so in "A, B" the entry " B" would not match a box labelled "B".
			String[] array = supporting.split(",");
			int len = array.length;
			for(int i=0;i<len;i++){
				for(int j =0;j<lenTxt;j++){
					if(array[i].equals(arrayTxt[j].getText().toString())){
						arrayTxt[j].setChecked(true);
						break;
					}
				}
			}
		}
	}
}
