/*
 * Shows saved customer filters as one line of text each and lets the user resend one or clear the
 * history. initDatas reads the rent/buy type from the arguments and asks
 * CustomerFilterHistoryDB.getAllData for that type with the arguments 0 and 20. Each model is then
 * turned into a summary: district names followed by room, floor space and price ranges. A footer
 * button deletes that type's history from the database and empties the list. A tapped row is sent
 * with the same action and extras that CustomerFilterFragment uses.
 */
package net.welterex.app.extranet.cmls.ui.fragment.customer.filter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.talretia.lib.app.WiseFragment;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.customer.CustomerFilterHistoryDB;
import net.welterex.app.extranet.cmls.manager.config.ArgsConfig;
import net.welterex.app.extranet.cmls.model.customer.filter.CustomerFilterHistoryModel;
import net.welterex.app.extranet.cmls.utils.BasicUtils;

/**
 * Lists saved filters for one rent/buy type. Tapping one broadcasts it with the list's status and
 * closes the activity.
 */
public class CustomerFilterHistoryFragment extends WiseFragment implements AdapterView.OnItemClickListener {

    private ListView listview;
    private List<CustomerFilterHistoryModel> listData;
    private QuickAdapter<CustomerFilterHistoryModel> adapter;

    private Button clearBtn;
    private String type;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_filtrate_history, null);
        initViews(view);
        initDatas();
        return view;
    }

    private void initDatas() {
        if (getArguments().containsKey("key_rent_buy")) {
            type = getArguments().getString("key_rent_buy");
        }

        // When this returns null, no adapter or item listener is set, and the list shows only the
        // footer.
        listData = CustomerFilterHistoryDB.getAllData(getActivity(), type, 0, 20);
        if (listData != null) {
            adapter = new QuickAdapter<CustomerFilterHistoryModel>(getActivity(),
                    R.layout.list_item_filtrate_history, listData) {

                @Override
                protected void convert(BaseAdapterHelper helper, CustomerFilterHistoryModel item) {
                    // Room, floor space and price are each formatted the same way. With both
                    // bounds present the text is "min-max" plus the unit. With only max it is max
                    // plus unit plus "以下", and with only min it is min plus unit plus "以上". For
                    // example, min "2" with no max gives "2室以上"; with neither bound the part is
                    // empty.
                    String hx = "";
                    if (BasicUtils.checkNullLength(item.getDoorModelMin())
                            && BasicUtils.checkNullLength(item.getDoorModelMax())) {
                        hx = item.getDoorModelMin() + "-" + item.getDoorModelMax() + "室";
                    } else if (!BasicUtils.checkNullLength(item.getDoorModelMin())
                            && BasicUtils.checkNullLength(item.getDoorModelMax())) {
                        hx = item.getDoorModelMax() + "室以下";
                    } else if (BasicUtils.checkNullLength(item.getDoorModelMin())
                            && !BasicUtils.checkNullLength(item.getDoorModelMax())) {
                        hx = new StringBuilder(item.getDoorModelMin()).append("室以上").toString();
                    }
                    String mj = "";
                    if (BasicUtils.checkNullLength(item.getFloorSpaceMin())
                            && BasicUtils.checkNullLength(item.getFloorSpaceMax())) {
                        mj = item.getFloorSpaceMin() + "-" + item.getFloorSpaceMax() + "平米";
                    } else if (!BasicUtils.checkNullLength(item.getFloorSpaceMin())
                            && BasicUtils.checkNullLength(item.getFloorSpaceMax())) {
                        mj = item.getFloorSpaceMax() + "平米以下";
                    } else if (BasicUtils.checkNullLength(item.getFloorSpaceMin())
                            && !BasicUtils.checkNullLength(item.getFloorSpaceMax())) {
                        mj = item.getFloorSpaceMin() + "平米以上";
                    }
                    String jg = "";// 价格
                    String dw = "万";
                    // The price unit depends on type; "1" (rent) selects "元".
                    if (type.equals("1")) {
                        dw = "元";
                    }
                    if (BasicUtils.checkNullLength(item.getPriceMin()) && BasicUtils.checkNullLength(item.getPriceMax())) {
                        jg = item.getPriceMin() + "-" + item.getPriceMax() + dw;
                    } else if (!BasicUtils.checkNullLength(item.getPriceMin())
                            && BasicUtils.checkNullLength(item.getPriceMax())) {
                        jg = item.getPriceMax() + dw + "以下";
                    } else if (BasicUtils.checkNullLength(item.getPriceMin())
                            && !BasicUtils.checkNullLength(item.getPriceMax())) {
                        jg = item.getPriceMin() + dw + "以上";
                    }
                    // Joins the parts with no separator, starting with the district names, or with
                    // nothing when they are empty.
                    helper.setText(R.id.txt_house_where_history, new StringBuilder(TextUtils.isEmpty(item.getDistrictName()) ? "" : item.getDistrictName()).append(hx)
                            .append(mj).append(jg).toString());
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
            public void onClick(View v) {
                // Removes this type's saved filters from the database, then empties the list and
                // hides the button.
                CustomerFilterHistoryDB.clearData(getActivity(), type);
                listData.clear();
                adapter.clear();
                adapter.notifyDataSetChanged();
                clearBtn.setVisibility(View.GONE);
            }
        });

        listview = (ListView) view.findViewById(R.id.listview_house_where_history);
        // The footer is added here, before initDatas sets the adapter. Before API 19, ListView
        // required footers to be added before setAdapter.
        listview.addFooterView(btnView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer added with addFooterView(View) has a null item. A tap on it gives null, which
        // the check below skips.
        CustomerFilterHistoryModel model = (CustomerFilterHistoryModel) parent.getItemAtPosition(position);
        if (model != null) {
            Intent intent = new Intent(ArgsConfig.Customer.Action.ACTION_CUSTOMER_FILTER);
            intent.putExtra("key_customer_filter", model);
            // Status is read from this fragment's arguments at tap time rather than kept in a
            // field.
            intent.putExtra("key_customert_type", getArguments().getInt("key_customert_type"));
            getActivity().sendBroadcast(intent);
            getActivity().finish();
        }
    }

}
