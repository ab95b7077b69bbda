/*
 * Shows the customer's code and phone, fetched from the server, and lets the user choose a city
 * and up to five business districts shown as removable tags. initViews loads the saved districts
 * from DistrictDB and re-adds each through addTag. City picks come back on request code 0 and
 * district picks on request code 1, both in onActivityResult. Save sends the city id and the
 * comma-joined district ids; on success it stores the city in AccountPreferences and the districts
 * in DistrictDB. arr (int id to name) and districtMap (string id to name) must stay in step, and
 * addTag and each tag's click handler update both.
 */
package net.welterex.app.extranet.cmls.ui.activity.me;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talretia.lib.module.net.volley.RequestManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.BaseDatabaseManager;
import net.welterex.app.extranet.cmls.db.customer.DistrictDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.account.BasicInfoModel;
import net.welterex.app.extranet.cmls.model.basic.JsonResponse;
import net.welterex.app.extranet.cmls.request.GsonRequest;
import net.welterex.app.extranet.cmls.request.ReqParams;
import net.welterex.app.extranet.cmls.ui.activity.MainTabActivity;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.activity.district.BusinessDistrictActivity;
import net.welterex.app.extranet.cmls.ui.activity.district.CitySelectorActivity;
import net.welterex.app.extranet.cmls.ui.widget.tag.Tag;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagListView;
import net.welterex.app.extranet.cmls.ui.widget.tag.TagView;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class PersonInfoActivity extends CmlsRequestActivity<BasicInfoModel> {
	private TextView city,id,phone;
	/**
	 * Starts from the saved city id and is replaced by the city selector's result.
	 */
	private int cityCode;
	/**
	 * District id to name; save refuses when it is empty, and saveDistrict writes it to
	 * DistrictDB.
	 */
	private SparseArray<String> arr;
	/**
	 * Same districts keyed by the id as a string; used for the duplicate check, the limit of five
	 * and building the ids parameter.
	 */
	private HashMap<String, String> districtMap;
	private TagListView mTagListView;
	/**
	 * Begins with the add tag from initTags, followed by one tag per chosen district, and is
	 * handed whole to the tag view on every change.
	 */
	private List<Tag> mTags = new ArrayList<Tag>();
	private Button btSave;
	private ScrollView viewRoot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personinfo);
		parserIntent();
		initViews();
		initData();
	}

	@Override
	public void parserIntent(){
		super.parserIntent();
	}

	@Override
	public void initData() {
		super.initData();
		// The loading view stays until onRequestSuccess hides it or swaps it for the error view.
		mPlaceViewHolder.setLoadingViewVisibility(true);
		String url = UrlConfig.ACCOUNT_GET_INFO_URL;
		ReqParams params=new ReqParams();
		params.put("id", AccountPreferences.getCustomerId(this));
		GsonRequest<BasicInfoModel> req=new GsonRequest<BasicInfoModel>(url, params, BasicInfoModel.class, this, this);
		RequestManager.addRequest(req);
		
	}
	
	@Override
	public void onRequestSuccess(BasicInfoModel result) {
		super.onRequestSuccess(result);
		if(result.isDone()){
			fillData(result.datas);
			viewRoot.setVisibility(View.VISIBLE);
			mPlaceViewHolder.setLoadingViewVisibility(false);
		}else {
			viewRoot.setVisibility(View.GONE);
			mPlaceViewHolder.setErrorTips(result.msg);
			mPlaceViewHolder.setErrorViewVisibility(true);
		}
		
	}

	@Override
	public void onRequestFailure(VolleyError error) {
		super.onRequestFailure(error);
		viewRoot.setVisibility(View.GONE);
	}

	private void fillData(BasicInfoModel basicInfo) {
		id.setText(basicInfo.getCode());
		phone.setText(basicInfo.getPhone());
	}

	@Override
	public void initViews() {
		super.initViews();
		viewRoot=(ScrollView) findViewById(R.id.viewRoot);
		cityCode=AccountPreferences.getCityId(this);
		districtMap=new HashMap<>();
		arr = new SparseArray<String>();
		id = (TextView) findViewById(R.id.id);
		phone=(TextView) findViewById(R.id.phone);
		city=(TextView) findViewById(R.id.city);
		city.setText(AccountPreferences.getCityName(this));
		city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 结果在onActivityResult的请求码0中处理
				startActivityForResult(new Intent(PersonInfoActivity.this, CitySelectorActivity.class), 0);
			}
		});
		setActionBarTitle(true, "基本信息");
		
		btSave=(Button) findViewById(R.id.btSave);
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptiness is judged on arr, not districtMap.
				if(arr.size()==0){
					Toast.makeText(PersonInfoActivity.this, "商圈不能为空", Toast.LENGTH_SHORT).show();
				}else{
					String url = UrlConfig.MemberInfoSave;
					ReqParams params = new ReqParams(PersonInfoActivity.this);
					//商圈数据以","连接
					StringBuilder sb= new StringBuilder();
					// Keys are joined with "," and the trailing comma is cut off, so ids 12 and 34
					// become "12,34" in HashMap iteration order; no districts give an empty
					// string.
					if(districtMap.size()>0){
						for (Map.Entry<String, String> entity : districtMap.entrySet()) {
							String key = entity.getKey();
							sb.append(key).append(",");
						}
					}
					params.put("id", AccountPreferences.getCustomerId(PersonInfoActivity.this));
					params.put("cityId", cityCode);
					if(sb.length()!=0)
						params.put("distirctIds", sb.toString().substring(0,sb.length()-1));
					else
						params.put("distirctIds", "");
					// A not-done reply only shows its message; on success MainTabActivity is
					// started and the city and districts are stored locally.
					GsonRequest<JsonResponse> req=new GsonRequest<JsonResponse>(url, params, JsonResponse.class, new Response.Listener<JsonResponse>() {
						@Override
						public void onResponse(JsonResponse response) {
							if (!response.isDone()) {
								new ToastUtils(PersonInfoActivity.this).show(response.msg);
								return;
							}
							startActivity(new Intent(PersonInfoActivity.this, MainTabActivity.class));
							//保存商圈信息
							saveDistrict();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(PersonInfoActivity.this,error.toString(),Toast.LENGTH_SHORT).show();
						}
					});
					RequestManager.addRequest(req);
					// The activity finishes as soon as the request is queued, so the response
					// callbacks run after it has been asked to close.
					finish();
				}
			};
		});
		
		
		mTagListView = (TagListView) findViewById(R.id.tagview);
		initTags();
		mTagListView.setTags(mTags);
		mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {

			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				tag.callOnClick();
			}
		});
		//显示选中的商圈（初始化取出数据库）
		DistrictDB db=new DistrictDB(this);
		// arr is replaced by the stored districts, and addTag puts each one back into arr (same
		// key, same size) and into districtMap, so both start in step.
		arr = db.queryDistrictInfo();
		for (int i = 0; i < arr.size(); i++) {
			addTag(arr.get(arr.keyAt(i)), arr.keyAt(i));
		}
		BaseDatabaseManager.initManager(this);
		BaseDatabaseManager.getInstance().initDatabase("BasicData.db");
	}
	
	/**
	 * The city name is taken from the label, which onActivityResult sets together with cityCode.
	 */
	private void saveDistrict(){
		//保存当前城市信息
		AccountPreferences.setCityId(this, cityCode);
		AccountPreferences.setCityName(this, city.getText().toString());
		//保存商圈信息
		DistrictDB db=new DistrictDB(this);
		db.saveDistrictInfo(arr);
	}
	
	/** 初始化tag */
	private void initTags() {
		mTags = new ArrayList<Tag>();
		Tag tag = new Tag(this);
		tag.setLeftDrawableResId(R.drawable.add);
		tag.setBackgroundResId(R.drawable.customer_reg_button_selector);
		tag.setTextcolorResId(getResources().getColor(R.color.white));
		tag.setTitle("添加");
		tag.setDel(false);
		tag.setChecked(true);
		tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PersonInfoActivity.this,BusinessDistrictActivity.class);
				intent.putExtra("cityId",String.valueOf(cityCode));
				intent.putExtra(BusinessDistrictActivity.KEY_STATUS, BusinessDistrictActivity.STATUS_NEW);
				startActivityForResult(intent, 1);
			}
		});
		mTags.add(tag);
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results or results without data are ignored.
		if (intent != null && resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				//重新选城市时，若城市相同，则不用清除化tags，
				if(intent.getIntExtra("cityId", 0)!=cityCode){
					mTagListView.removeAllViews();
					districtMap.clear();
					initTags();
					mTagListView.setTags(mTags);
					arr.clear();
				}
				cityCode=intent.getIntExtra("cityId", 0);
				city.setText(intent.getStringExtra("cityName"));
				break;
			case 1:
				// The id arrives as a string and is parsed, so a non-numeric value throws
				// NumberFormatException; the duplicate check runs before the limit, so a sixth new
				// district is refused.
				int districtId=Integer.valueOf(intent.getStringExtra("districtId"));
				String districtName=intent.getStringExtra("districtName");
				if(districtMap.containsKey(String.valueOf(districtId))){
					new ToastUtils(this).show("\""+districtName+"\"重复录入");
				}else if(districtMap.size()>=5){
					new ToastUtils(this).show("您最多可以选择5个商圈");
				}
				else{
					addTag(districtName,districtId);
				}
				break;
			}
		}
	}

	/**
	 * The tag's id is the district id, which lets its click handler find the matching keys in arr
	 * and districtMap.
	 */
	private void addTag(String title,Integer id){
		Tag tag = new Tag(this);
		districtMap.put(String.valueOf(id), title);
		arr.put(id, title);
		tag.setId(id);
		tag.setChecked(true);
		tag.setDel(true);
		tag.setBackgroundResId(R.drawable.customer_reg_button_tag_shap);
		tag.setTextcolorResId(getResources().getColor(R.color.customer_reg_button_text_del_selector));
		tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on a district tag removes it from the view, from mTags and from both
				// maps.
				mTagListView.removeTag((Tag)v);
				mTags.remove((Tag)v);
				arr.remove(((Tag)v).getId());
				districtMap.remove(String.valueOf(((Tag)v).getId()));
			}
		});
		tag.setTitle(title);
		tag.setTag(title);
		mTags.add(tag);
		mTagListView.setTags(mTags);
	}
}
