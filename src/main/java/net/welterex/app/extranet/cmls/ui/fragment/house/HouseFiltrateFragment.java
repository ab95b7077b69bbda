/*
 * Collects house-search filters and hands them on as one parameter map. The filters are room
 * count, area, price, a publish-time window and up to five business districts. The search button
 * runs getSearchData, which reads the inputs, rejects an inverted area or price range, joins the
 * chosen district ids and may save a history row. onClick then wraps the map in a SerializableMap,
 * broadcasts it locally under the action "house_filtrate" and finishes the activity. Districts
 * arrive from BusinessDistrictActivity through onActivityResult and live in two places that must
 * stay in step: areaMap and the removable tags in mTags. The options menu item resets every input.
 */
package net.welterex.app.extranet.cmls.ui.fragment.house;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.talretia.lib.app.WiseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.HouseFiltrateHistoryDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.house.HouseFiltrateHistoryModel;
import net.welterex.app.extranet.cmls.ui.activity.district.BusinessDistrictActivity;
import net.welterex.app.extranet.cmls.ui.widget.tag.Tag;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagListRightView;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagListView;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagView;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.SerializableMap;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class HouseFiltrateFragment extends WiseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/** 请求代码：获取商圈 */
	public final static int REQUEST_CODE_GET_CBD = 1;
	/** 返回二手房房源筛选数据 */
	public final static int REQUEST_CODE_BACK_HOUSE_DATA = 3;
	
	/** 房源筛选发送数以便传递此类型的数据  */
	public final static String BUNDLE_SEARCH_DATA = "search_data";
	
	/**
	 * Argument key read as an int; 0 relabels the price inputs as rent in yuan, and any other
	 * value, or no argument, keeps the default type 1. HouseFiltrateHistoryFragment reads the same
	 * key.
	 */
	public final static String BUNDLE_HOUSE_TYPE = "house_type";
	public final static String KEY_AREA_NAME = "key_area_NAME";
	public final static String KEY_AREA_ID = "key_area_id";
	
	/**
	 * Kept so onCheckedChanged can find the checked RadioButton by its id.
	 */
	private View view;
	/** 房源筛选==>上架时间(全部，今天，最近三天，最近一周) */
	private RadioGroup radGroupPubTime;
	private Button btnSearch;
	// 房型：、面积：、价格
	private EditText txtDoorMin, txtDoorMax, txtMj0, txtMj1, txtJg0, txtJg1;
	private TagListRightView mTagListView;
	
	//房源首页的类型
	private int type = 1;
	
	/**
	 * Last values read by getSearchData. Sj0/Sj1 are the publish-time bounds written by
	 * onCheckedChanged; the "all" option sets them to "" and the menu reset sets them to null, and
	 * getSearchData adds them only when checkNullLength accepts them.
	 */
	private String hx0, hx1, mj0, mj1, Zj0, Zj1, Sj0, Sj1;
	/**
	 * District id, as a string, mapped to its name. addData uses the keys to reject duplicates and
	 * to cap the selection at five, and getSearchData joins them into districtIds.
	 */
	private HashMap<String, String> areaMap;
	/**
	 * Tags shown in mTagListView. District tags are inserted at index 0, so the "add" tag built by
	 * initTags stays last.
	 */
	private List<Tag> mTags = new ArrayList<Tag>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_house_filtrate, null);
		this.view = view;
		setHasOptionsMenu(true);
		// initDatas runs after initViews, but areaMap is only needed once addTag runs from
		// onActivityResult, so this order is enough.
		initViews(view);
		initListener();
		initDatas();
		return view;
	}
	
	private void initViews(View view) {
		txtMj0 = (EditText) view.findViewById(R.id.editxt_mj0);
		txtMj1 = (EditText) view.findViewById(R.id.editxt_mj1);
		txtJg0 = (EditText) view.findViewById(R.id.editxt_jg0);
		txtJg1 = (EditText) view.findViewById(R.id.editxt_jg1);
		txtDoorMin = (EditText) view.findViewById(R.id.etDoorModelMin);
		txtDoorMax = (EditText) view.findViewById(R.id.etDoorModelMax);
		radGroupPubTime = (RadioGroup) view.findViewById(R.id.radGroup_pubtime);
		btnSearch = (Button) view.findViewById(R.id.where_house_btn);
		
		Bundle bundle = getArguments();
		if(bundle != null) {
			if(getArguments().containsKey(BUNDLE_HOUSE_TYPE)) {
				type = getArguments().getInt(BUNDLE_HOUSE_TYPE);
				/** 如果为租房型，则改变文字 */
				if(type == 0) {
					((TextView)view.findViewById(R.id.txt_price)).setText("租金");
					((TextView)view.findViewById(R.id.txt_price_unit)).setText("  元");
				}
			}
			
		} else{
			// Without arguments type stays 1, so the sale labels and the sale history type are
			// used.
			ToastUtils.showToast("类型参数没有传过来");
		}
		
		//基础标签
		mTagListView = (TagListRightView) view.findViewById(R.id.tagview);
		/**数据初使 */
		initTags();
		mTagListView.setTags(mTags);
		mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView view, Tag tag) {
				// Delegates to the tag's own listener: the "add" tag opens the district picker and
				// a district tag removes itself.
				tag.callOnClick();
			}
		});
	}
	
	private void initListener() {
		radGroupPubTime.setOnCheckedChangeListener(this);
		btnSearch.setOnClickListener(this);
	}

	private void initDatas() {
		//产生出来一个Map
		areaMap = new HashMap<String, String>();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.where_house_btn:
			Map<String, Object> maps = getSearchData();
			// A null map means a range check failed and a toast was shown, so the screen stays
			// open for correction.
			if(maps != null) {
				Intent intent = new Intent();
				intent.setAction("house_filtrate");
				SerializableMap map = new SerializableMap();
				map.setMap(maps);
				intent.putExtra(BUNDLE_SEARCH_DATA, map);
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				getActivity().finish();
			}
		break;
		}
	}

	/** 上架时间过滤 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Looked up from the group rather than taken from checkedId; -1 means nothing is checked,
		// and the bounds are then left unchanged.
		int id = group.getCheckedRadioButtonId();
		if(id != -1) {
			RadioButton radBtn = (RadioButton) view.findViewById(id);
			// 上架时间
			String[] array = radBtn.getTag().toString().split("-");
			if(array[0].equals("1")) {
				// 全部
				if(array[1].equals("0")) {
					Sj0 = "";
					Sj1 = "";
				}
				// 今天
				if(array[1].equals("1")) {	
					Sj0 = BasicUtils.getFormatTime_yyyyMMddTwo();
					// For "today" the end bound is tomorrow's date, so the window covers the whole
					// current day.
					Sj1 = BasicUtils.getDateFormat_yyyyMMddTwo(BasicUtils.getDateAfter(BasicUtils.timeNowToDateFormat_yyyyMMdd(), 1));
				}
				// 最近三天
				if(array[1].equals("2")) {	
					Sj0 = BasicUtils.getDateFormat_yyyyMMddTwo(BasicUtils.getDateBefore(BasicUtils.timeNowToDateFormat_yyyyMMdd(), 3));
					Sj1 = BasicUtils.getFormatTime_yyyyMMddTwo();
				}
				// 最近一周
				if(array[1].equals("3")) {	
					Sj0 = BasicUtils.getDateFormat_yyyyMMddTwo(BasicUtils.getDateBefore(BasicUtils.timeNowToDateFormat_yyyyMMdd(), 7));
					Sj1 = BasicUtils.getFormatTime_yyyyMMddTwo();
				}
			}
		}
	}
	
	/** 利用Map发送 */
	private Map<String, Object> getSearchData() {
		// Besides building the map, this overwrites the hx/mj/Zj fields and may insert a history
		// row. Each value is put only when checkNullLength accepts it, so blank inputs add no key.
		Map<String, Object> params = new HashMap<String, Object>();
		hx0 = txtDoorMin.getText().toString();
		if(BasicUtils.checkNullLength(hx0)) {
			params.put("minHouseNum", hx0);
		}
		hx1 = txtDoorMax.getText().toString();
		if(BasicUtils.checkNullLength(hx1)) {
			params.put("maxHouseNum", hx1);
		}
		mj0 = txtMj0.getText().toString();
		if(BasicUtils.checkNullLength(mj0)) {
			params.put("minAcreage", mj0);
		}
		mj1 = txtMj1.getText().toString();
		if(BasicUtils.checkNullLength(mj1)) {
			params.put("maxAcreage", mj1);
		}
		// 1、判断面积输入的数据是否正确，如果开始面积要大于结束面积，提醒用户
		if(BasicUtils.checkNullLength(mj0) && BasicUtils.checkNullLength(mj1) && Integer.parseInt(mj0) > Integer.parseInt(mj1)) {
			Toast.makeText(getActivity(), "开始面积要不能大于结束面积" ,Toast.LENGTH_LONG).show();
			return null;
		}
		// 2、判断价格输入的数据是否正确，如果开始价格要大于结束价格，提醒用户
		Zj0 = txtJg0.getText().toString();
		if(BasicUtils.checkNullLength(Zj0)) {
			params.put("minPrice", Zj0);
		}
		
		Zj1 = txtJg1.getText().toString();
		if(BasicUtils.checkNullLength(Zj1)) {
			params.put("maxPrice", Zj1);
		}
		if(BasicUtils.checkNullLength(Zj0) && BasicUtils.checkNullLength(Zj1) && Integer.parseInt(Zj0) > Integer.parseInt(Zj1)) {
			Toast.makeText(getActivity(), "开始价格要不能大于结束价格" ,Toast.LENGTH_LONG).show();
			return null;
		}
		
		if(BasicUtils.checkNullLength(Sj0)) {
			params.put("gmtPublishMin", Sj0);
		}
		if(BasicUtils.checkNullLength(Sj1)) {
			params.put("gmtPublishMax", Sj1);
		}
		
		/** 判断满足才能将数据加到数据库里面 */
		HouseFiltrateHistoryModel model = new HouseFiltrateHistoryModel();
		String sanjakId, sanjakName;
		// An empty areaMap leaves the model's district fields unset and adds no districtIds key.
		int size = areaMap.size();
		if(size > 0) {
			sanjakId = "";
			sanjakName = "";
			Iterator iter = areaMap.entrySet().iterator(); 
			while (iter.hasNext()) { 
				Map.Entry entry = (Map.Entry) iter.next(); 
				sanjakId += entry.getKey().toString() + ",";
				sanjakName += entry.getValue().toString() + ",";
			}
			// Drops the trailing comma. For example, {"12":"A","30":"B"} gives "12,30" and "A,B",
			// in HashMap iteration order rather than selection order.
			sanjakId = sanjakId.substring(0, sanjakId.length()-1);
			sanjakName = sanjakName.substring(0, sanjakName.length()-1);
			model.setSanjakId(sanjakId);
			model.setSanjakName(sanjakName);
			params.put("districtIds", sanjakId);
		}
		model.setType(String.valueOf(type));
		// The history model stores the minimum and maximum room counts in HxId and HxName, and the
		// history fragment reads them back that way.
		model.setHxId(hx0);
		model.setHxName(hx1);
		model.setMj0(mj0);
		model.setMj1(mj1);
		model.setJg0(Zj0);
		model.setJg1(Zj1);
		model.setSj0(Sj0);
		model.setSj1(Sj1);
		// A row is saved only when a district, room, area or price value is set; a publish-time
		// window on its own does not create a history entry.
		if(BasicUtils.checkNullLength(model.getSanjakName()) || BasicUtils.checkNullLength(model.getHxId()) 
				|| BasicUtils.checkNullLength(model.getHxName()) || BasicUtils.checkNullLength(model.getMj0())
				|| BasicUtils.checkNullLength(model.getMj1()) || BasicUtils.checkNullLength(model.getJg0()) 
				|| BasicUtils.checkNullLength(model.getJg1())) {
			/** 保存筛选条件到数据库 */
			HouseFiltrateHistoryDB.saveData(getActivity(), model);
		}
		return params;
	}
	
	
	/** 实现OptionMenu方法 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Adds the single "清空" item; onOptionsItemSelected does not check which item was picked
		// and resets on any of them.
		MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "清空"), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM); 
		super.onCreateOptionsMenu(menu, inflater);
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 商圈、面积、价格清空
		delSanJakAll();
		txtMj0.setText("");
		txtMj1.setText("");
		txtJg0.setText("");
		txtJg1.setText("");
		/** 房源数也清空 */
		txtDoorMin.setText("");
		txtDoorMax.setText("");
		//上架时间清空
		clearRadBtn(radGroupPubTime);
		
		//过滤时间的变量清空
		Sj0 = null;
		Sj1 = null;
		return super.onOptionsItemSelected(item);
	}
	
	/** 将RadioGroup已经选中的radiobutton给去掉 */
	private void clearRadBtn(RadioGroup radGroup) {
		// Casts every child of the group to RadioButton, so the publish-time group must hold only
		// radio buttons.
		for(int i = 0; i < radGroup.getChildCount(); i++) {
			RadioButton rb = (RadioButton) radGroup.getChildAt(i);
			rb.setChecked(false);
		}
	}

	/** 得到商圈选择页面返回的Data */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a RESULT_OK reply to REQUEST_CODE_GET_CBD is handled, and it reads the "districtId"
		// and "districtName" extras.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GET_CBD:
				if (intent != null) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						addData(bundle.getString("districtId"), bundle.getString("districtName")); 
					}
				}
				break;

			default:
				break;
			}
		}
	}
	
	/** 实现添加数据方法 */
	private void addData(String Id, String... name) {
		// 重复或已满5个商圈时提示，否则添加
		if (areaMap.containsKey(Id)) {
			new ToastUtils(getActivity()).show("\"" + name[0] + "\"重复录入");
		} else if (areaMap.size() >= 5) {
			// When the id is new and fewer than five are chosen, the id is parsed with
			// Integer.valueOf and passed with the first name to addTag.
			new ToastUtils(getActivity()).show("您最多可以选择5个商圈");
		} else {
			// 默认点中状态
			addTag(name[0], Integer.valueOf(Id));
		}
	}
	
	/** 初使化tag数据 */
	private void initTags() {
		// Replaces mTags with a new list holding only the "add" tag, which drops every district
		// tag; delSanJakAll relies on this.
		mTags = new ArrayList<Tag>();
		Tag tag = new Tag(getActivity());
		tag.setLeftDrawableResId(R.drawable.add);
		tag.setBackgroundResId(R.drawable.customer_reg_button_selector);
		tag.setTextcolorResId(getResources().getColor(R.color.customer_reg_button_text_selector));
		tag.setTitle("添加");
		tag.setDel(false);
		tag.setChecked(true);
		tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker gets the account's city id and STATUS_NEW, and its reply arrives in
				// onActivityResult under REQUEST_CODE_GET_CBD.
				Intent intent = new Intent(getActivity(), BusinessDistrictActivity.class);
				intent.putExtra("cityId", String.valueOf(AccountPreferences.getCityId(getActivity())));
				intent.putExtra(BusinessDistrictActivity.KEY_STATUS, BusinessDistrictActivity.STATUS_NEW);
				startActivityForResult(intent, REQUEST_CODE_GET_CBD);
			}
		});
		mTags.add(tag);
	}
	
	/** 初使化编辑筛选框 */
	private void initEditTags(String[] name, String[] id) {
		// Pairs name[i] with id[i] by index, so id must be at least as long as name; an empty id
		// string becomes 0.
		for(int i = 0; i < name.length; i++) {
			String newName = "";
			int newId;
			if(!name[i].equals("") && name[i] != null) newName = name[i];
			if(!id[i].equals("") && id[i] != null) newId = Integer.valueOf(id[i]);
			else newId = 0;
			addTag(newName, newId);
		}
	}
	
	/** 添加数据函数 */
	private void addTag(String areaName, int id) {
		// 记录商圈，并在列表前面添加一个可删除的Tag
		areaMap.put(String.valueOf(id), areaName);
		Tag newTag= new Tag(getActivity());
		// The tag's view id is the district id, which the delete handler turns back into the
		// areaMap key.
		newTag.setId(id);
		newTag.setChecked(true);
		newTag.setDel(true);
		newTag.setBackgroundResId(R.drawable.customer_reg_button_tag_shap);
		newTag.setTextcolorResId(getResources().getColor(R.color.customer_reg_button_text_del_selector));
		newTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the tag from the view, the list and the map, so the three stay in step.
				mTagListView.removeTag((Tag) v); 
				mTags.remove((Tag)v);
				/** 从哈希表中移除 */
				areaMap.remove(String.valueOf(v.getId()));
			}
		});
		newTag.setTitle(areaName); 
		newTag.setTag(areaName);
		// Inserting at the front keeps the "add" tag at the end; setTags then redraws the whole
		// list.
		mTags.add(0, newTag);
		mTagListView.setTags(mTags);
	}

	/** 删除所有商圈 */
	private void delSanJakAll() {
		// 原理：先清理所有Tag，然后重建添加状态Tag
		initTags();
		mTagListView.setTags(mTags);
		// A new empty map pairs with the rebuilt tag list, so no old district ids reach the next
		// search.
		areaMap = new HashMap<String, String>();
	}
}
