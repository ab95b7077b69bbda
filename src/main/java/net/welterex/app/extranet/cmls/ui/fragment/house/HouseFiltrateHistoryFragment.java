/*
 * Shows saved filter rows for the current house type from HouseFiltrateHistoryDB, each as one text
 * line built from its districts, room, area and price ranges. Tapping a row rebuilds the parameter
 * map that the filter screen sends, though without publish-time bounds. It then sets the map as
 * the activity result, broadcasts it under the action "house_filtrate" and finishes. A footer
 * button clears the history of this type. initViews must run before initDatas, because initDatas
 * sets the adapter on the list view found there.
 */
package net.welterex.app.extranet.cmls.ui.fragment.house;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.talretia.lib.app.WiseFragment;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.HouseFiltrateHistoryDB;
import net.welterex.app.extranet.cmls.model.house.HouseFiltrateHistoryModel;
import net.welterex.app.extranet.cmls.utils.BasicUtils;
import net.welterex.app.extranet.cmls.utils.SerializableMap;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class HouseFiltrateHistoryFragment extends WiseFragment implements AdapterView.OnItemClickListener {
	
	private ListView listview;
	/**
	 * Held as a string because it is passed to the history queries and compared with "1" for the
	 * price unit.
	 */
	private String type = "1";
	private Button clearBtn;
	/** 到数据库去拿数据 */
	private List<HouseFiltrateHistoryModel> listData;
	private QuickAdapter<HouseFiltrateHistoryModel> adapter;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_house_filtrate_history, null);
		initViews(view);
		initDatas();
		return view;
	}
	
	/** 加载ListView */
	private void initDatas() {
		Bundle bundle = getArguments();
		if(bundle != null) {
			 if(bundle.containsKey(HouseFiltrateFragment.BUNDLE_HOUSE_TYPE)) {
				 // The int argument is turned into the string the database calls take, such as 0
				 // becoming "0".
				 type = String.valueOf(bundle.getInt(HouseFiltrateFragment.BUNDLE_HOUSE_TYPE));
			 }
		} else {
			ToastUtils.showToast("未获取到类型参数");
		}
		listData = HouseFiltrateHistoryDB.getAllData(getActivity(), type, 0, 20);
		if(listData != null) {
			// The adapter and click listener are set only when the query returns a list.
			adapter = new QuickAdapter<HouseFiltrateHistoryModel>(getActivity(), R.layout.list_item_filtrate_history, listData) {
				@Override
				protected void convert(BaseAdapterHelper helper, HouseFiltrateHistoryModel item) {
					String hx = "";
					// HxId holds the minimum room count and HxName the maximum. Both give
					// "min-max室", such as "2-3室"; only the minimum gives "以上", and only the
					// maximum gives "以下".
					if(BasicUtils.checkNullLength(item.getHxId()) && BasicUtils.checkNullLength(item.getHxName())) {
						hx = item.getHxId() + "-" + item.getHxName() + "室";
					} else if(BasicUtils.checkNullLength(item.getHxId()) && !BasicUtils.checkNullLength(item.getHxName())) {
						hx = item.getHxId() + "室以上";
					} else if(!BasicUtils.checkNullLength(item.getHxId()) && BasicUtils.checkNullLength(item.getHxName())) {
						hx = item.getHxName() + "室以下";
					}
					String mj = "";
					if(BasicUtils.checkNullLength(item.getMj0()) && BasicUtils.checkNullLength(item.getMj1())) {
						mj = item.getMj0() + "-" + item.getMj1() + "平米";
					} else if(!BasicUtils.checkNullLength(item.getMj0()) && BasicUtils.checkNullLength(item.getMj1())) {
						mj = item.getMj1() + "平米以下";
					} else if(BasicUtils.checkNullLength(item.getMj0()) && !BasicUtils.checkNullLength(item.getMj1())) {
						mj = item.getMj0() + "平米以上";
					}
					String jg = "";
					String dw = "元";
					// Sale rows (type "1") show prices in 万, and any other type in 元, matching the
					// rent label on the filter screen.
					if(type.equals("1")) dw = "万";
					if(BasicUtils.checkNullLength(item.getJg0()) && BasicUtils.checkNullLength(item.getJg1())) {
						jg = item.getJg0() + "-" + item.getJg1() + dw;
					} else if(!BasicUtils.checkNullLength(item.getJg0()) && BasicUtils.checkNullLength(item.getJg1())) {
						jg = item.getJg1() + dw + "以下";
					} else if(BasicUtils.checkNullLength(item.getJg0()) && !BasicUtils.checkNullLength(item.getJg1())) {
						jg = item.getJg0() + dw + "以上";
					}
					// The parts are joined without separators, and a null district name becomes an
					// empty string.
					helper.setText(R.id.txt_house_where_history, (item.getSanjakName() == null ? "" : item.getSanjakName()) + hx + mj + jg);
				}
			};
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(this);
		}
	}
	
	private void initViews(View view) {
		View btnView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_foot_bottom, null);
		clearBtn = (Button) btnView.findViewById(R.id.clearHistoryBtn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Deletes the stored rows for this type, then empties both the list and the
				// adapter and hides the button, since there is nothing left to clear.
				HouseFiltrateHistoryDB.clearData(getActivity(), type);
				listData.clear();
				adapter.clear();
				adapter.notifyDataSetChanged();
				clearBtn.setVisibility(View.GONE);
			}
		});
		listview = (ListView) view.findViewById(R.id.listview_house_where_history);
		// The footer is added here, before initDatas calls setAdapter. Older ListView versions
		// only accept footers that are added before the adapter is set. It is not selectable, so a
		// tap beside its button reaches no onItemClick.
		listview.addFooterView(btnView, null, false);
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The footer is added as not selectable, so each click that arrives here is on a history
		// row.
		HouseFiltrateHistoryModel model = (HouseFiltrateHistoryModel) parent.getItemAtPosition(position);
		if(BasicUtils.checkNullLength(model.getSanjakId())) {
			params.put("districtIds", model.getSanjakId());
		}
		if(BasicUtils.checkNullLength(model.getMj0())) {
			params.put("minAcreage", model.getMj0());
		}
		if(BasicUtils.checkNullLength(model.getMj1())) {
			params.put("maxAcreage", model.getMj1());
		}
		if(BasicUtils.checkNullLength(model.getJg0())) {
			params.put("minPrice", model.getJg0());
		}
		if(BasicUtils.checkNullLength(model.getJg1())) {
			params.put("maxPrice", model.getJg1());
		}
		// Each room bound is put when present, which matches the min/max keys that getSearchData
		// in the filter screen writes.
		if(BasicUtils.checkNullLength(model.getHxId()) && BasicUtils.checkNullLength(model.getHxName())) {
			params.put("minHouseNum", model.getHxId());
			params.put("maxHouseNum", model.getHxName());
		} else if(BasicUtils.checkNullLength(model.getHxId()) && !BasicUtils.checkNullLength(model.getHxName())) {
			params.put("minHouseNum", model.getHxId());
		} else if(!BasicUtils.checkNullLength(model.getHxId()) && BasicUtils.checkNullLength(model.getHxName())) {
			params.put("maxHouseNum", model.getHxName());
		}
		Intent intent = new Intent();
		SerializableMap map = new SerializableMap();
		map.setMap(params);
		intent.putExtra(HouseFiltrateFragment.BUNDLE_SEARCH_DATA, map);
		// 把筛选数据返回给上一个页面
		getActivity().setResult(HouseFiltrateFragment.REQUEST_CODE_BACK_HOUSE_DATA, intent);
		// Uses the same action and extra key as the filter screen's search broadcast, so a single
		// receiver can handle both.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent.setAction("house_filtrate"));
		getActivity().finish();
	}
	
}
