/*
 * Shows a full-screen, two-column picker for districts. The constructor chooses a data source. If
 * the customer district table has rows, the left column is hidden and the right column gets one
 * flat list. Otherwise the left column is filled with the city's child districts from DistrictDB.
 * If that query gives null, or the district preference is set, the constructor binds a district
 * service instead. That service's callback swaps a loading view for the content and rereads
 * DistrictDB. A left click loads that row's children into the right column. A right click, or the
 * leading "不限" row, reports to OnItemClick and dismisses. dismiss unbinds the service, and
 * showAsDrop binds it again if the data never arrived.
 */
package net.welterex.app.extranet.cmls.ui.widget.popupWindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.db.district.DistrictDB;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.manager.preference.ResourcePreferences;
import net.welterex.app.extranet.cmls.manager.service.IDistrictCallback;
import net.welterex.app.extranet.cmls.manager.service.IDistrictService;
import net.welterex.app.extranet.cmls.model.area.AreaModel;
import net.welterex.app.extranet.cmls.model.customer.district.District;

/**
 * 区域下拉选择Popup
 *
 */
public class ArealPopupWindow extends PopupWindow {
    /**
     * Used for database queries, resources, and binding or unbinding the service.
     */
    private Context context;
    private View view;
    private ListView leftListView;
    private ListView rightListView;
    private QuickAdapter<AreaModel> leftAdapter;
    private QuickAdapter<AreaModel> rightAdapter;
    /**
     * Indicator the popup flips to select_up when shown and to select_down when dismissed.
     */
    private ImageView arrowImage;
    /**
     * Non-null only while a bind is outstanding. dismiss clears it, and showAsDrop relies on that
     * to decide whether to bind again.
     */
    private mConnection connection;
    /**
     * Assigned only on the path where the constructor binds the service, so showAsDrop never binds
     * when local data was used.
     */
    private Intent intent;
    /**
     * Set when the service connects and cleared when it disconnects. dismiss unregisters the
     * callback only while it is non-null.
     */
    private IDistrictService mService;
    /**
     * contentView holds the lists and waitingView is the spinner; the service callbacks show one
     * and hide the other.
     */
    private View contentView;
    private View waitingView;

    /**
     * Name of the last chosen row in each column. resetListViewSelect highlights rows whose text
     * equals it, and null leaves styling untouched.
     */
    private String leftSelectText;
    private String rightSelectText;

    // 获取区域
    private IDistrictCallback.Stub mCallback = new IDistrictCallback.Stub() {
        // On failure the spinner is hidden and the content shown, but the lists keep whatever they
        // held; the message is ignored.
        @Override
        public void error(String message) throws RemoteException {
            waitingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }

        @Override
        public void success() throws RemoteException {
            waitingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);

            // The service passes no data back. The city's children are reread from DistrictDB,
            // which the service is expected to have filled.
            List<District> datas = DistrictDB.queryDataByParentId(ArealPopupWindow.this.context, String.valueOf(ArealPopupWindow.this.cityId));
            List<AreaModel> areaModels = getList(datas);
            // Prepends the "不限" row at index 0. The left click handler recognises it by position
            // 0, not by its id of 1.
            AreaModel nullModel = new AreaModel();
            nullModel.setId(1);
            nullModel.setAreaName("不限");
            areaModels.add(0, nullModel);
            leftAdapter.replaceAll(areaModels);

        }

        @Override
        public void start() throws RemoteException {
            // Hides the content while the service loads.
            waitingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
    };
    /**
     * The initial value is always overwritten from AccountPreferences at the start of the
     * constructor.
     */
    private int cityId = 35;    // 城市Id

    /**
     * Binds the service connection lifecycle to this popup. On connect it registers mCallback so
     * start, success and error reach the views.
     */
    private class mConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Wraps the raw binder in the AIDL proxy.
            mService = IDistrictService.Stub.asInterface(service);
            try {

                ArealPopupWindow.this.mService.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the service here makes a later dismiss skip unregistering.
            mService = null;
        }
    }

    /**
     * Builds the views and adapters first, then loads data. The early return for customer data
     * must come after the adapters exist, because it fills rightAdapter.
     */
    public ArealPopupWindow(final Context context, final ImageView arrowImage) {

        super();
        // Read before any query, because both the DistrictDB lookup and the service intent use the
        // city id.
        this.cityId = AccountPreferences.getCityId(context);
        view = LayoutInflater.from(context).inflate(R.layout.popup_two_listview, null);
        this.context = context;

        this.contentView = view.findViewById(R.id.content_view);
        this.waitingView = view.findViewById(R.id.pb_loading);
        this.arrowImage = arrowImage;
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes key and touch focus while shown.
        setFocusable(true);
        leftListView = (ListView) view.findViewById(R.id.left_listview);
        rightListView = (ListView) view.findViewById(R.id.right_listview);

        ColorDrawable dw = new ColorDrawable(R.color.black);
        setBackgroundDrawable(dw);

        // Each bound row is tagged with its AreaModel so click handlers can read it back with
        // getTag. Every bind reapplies the highlight to all visible left rows.
        leftAdapter = new QuickAdapter<AreaModel>(context, R.layout.simple_popup_items) {
            @Override
            protected void convert(BaseAdapterHelper helper, AreaModel item) {
                helper.setText(R.id.sort_field, item.getAreaName());
                helper.getView().setTag(item);
                resetListViewSelect(leftSelectText, 0);
            }
        };
        leftListView.setAdapter(leftAdapter);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the "不限" row added in front of the districts.
                if (position == 0) {
                    // 不限选项
                    listener.itemClick(view, position);
                    rightSelectText = ((AreaModel) view.getTag()).getAreaName();
                    dismiss();
                } else {
                    final AreaModel model = (AreaModel) view.getTag();
                    // Loads the clicked area's children by its id. An area with no children leaves
                    // the right column empty.
                    List<District> datas = DistrictDB.queryDataByParentId(context, String.valueOf(model.getId()));
                    List<AreaModel> areaModels = getList(datas);
                    rightAdapter.replaceAll(areaModels);
                    leftSelectText = model.getAreaName();
                    // Re-highlights immediately, since replacing the right data does not rebind
                    // the left rows.
                    resetListViewSelect(leftSelectText, 0);
                }
            }
        });

        // Right rows use type 1, which changes only the text colour, not the background.
        rightAdapter = new QuickAdapter<AreaModel>(context, R.layout.simple_popup_items) {
            @Override
            protected void convert(BaseAdapterHelper helper, AreaModel item) {
                helper.setText(R.id.sort_field, item.getAreaName());
                helper.getView().setTag(item);
                resetListViewSelect(rightSelectText, 1);
            }
        };
        rightListView.setAdapter(rightAdapter);
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setListener must be called before any row is clicked, because listener is used
                // without a null check. Position 0 means "不限" to the callers; in the two-level
                // mode the right list has no such row, so its positions are reported one higher.
                listener.itemClick(view, leftListView.getVisibility() == View.GONE ? position : position + 1);
                rightSelectText = ((AreaModel) view.getTag()).getAreaName();
                dismiss();
            }
        });

        // Touches on the list rows are consumed by the lists. Touches that reach the root and lie
        // below the higher of the two list tops dismiss the popup. For example, with tops of 0 and
        // 120, a release at y=300 dismisses. Returning true swallows every touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = leftListView.getTop() > rightListView.getTop() ?
                        leftListView.getTop() : rightListView.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > height) {
                        dismiss();
                        arrowImage.setImageResource(R.drawable.select_down);
                    }
                }
                return true;
            }
        });

        // Shared "不限" row for both the flat right-column list and the left-column list.
        AreaModel nullModel = new AreaModel();
        nullModel.setId(1);
        nullModel.setAreaName("不限");

        // Read here but only consulted on the fallback path, after the customer table turns out
        // empty.
        boolean isDistrictUpdate = ResourcePreferences.isDistrict(context);
        //先在数据库查询  如果数据库有数据就直接加载
        net.welterex.app.extranet.cmls.db.customer.DistrictDB customerDB = new net.welterex.app.extranet.cmls.db.customer.DistrictDB(context);
        SparseArray<String> districtInfos = customerDB.queryDistrictInfo();
        if (districtInfos.size() > 0) {
            List<AreaModel> areaModels = new ArrayList<>();
            for (int i = 0; i < districtInfos.size(); i++) {
                AreaModel areaModel = new AreaModel();
                // Keys are district ids and values are names, taken in the SparseArray's ascending
                // key order.
                areaModel.setId(districtInfos.keyAt(i));
                areaModel.setAreaName(districtInfos.get(districtInfos.keyAt(i)));
                areaModels.add(areaModel);
            }
            areaModels.add(0, nullModel);

            // With the left column gone, right-click positions are reported unchanged, so position
            // 0 is "不限".
            leftListView.setVisibility(View.GONE);
            rightAdapter.replaceAll(areaModels);

            this.contentView.setVisibility(View.VISIBLE);
            // Returning skips the service entirely, so intent stays null.
            return;
        }

        List<District> datas = DistrictDB.queryDataByParentId(context, String.valueOf(cityId));
        // The preference forces a refetch by discarding the local rows.
        if (isDistrictUpdate) {
            datas = null;
        }

        if (datas == null) {
            List<AreaModel> areaModels = new ArrayList<>();
            String packageName = context.getPackageName();

            // Targets this app's own package with the district action and passes the city id as a
            // string. The content stays hidden until the callback's start, success or error.
            intent = new Intent("net.agnet.app.extranet.cmls.district").setPackage(context.getPackageName());
            intent.putExtra("cityId", String.valueOf(cityId));
            connection = new mConnection();
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            List<AreaModel> areaModels = getList(datas);
            areaModels.add(0, nullModel);
            leftAdapter.replaceAll(areaModels);

            this.contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts database rows to AreaModel in the same order. A null list yields an empty result
     * rather than an exception.
     */
    private List<AreaModel> getList(List<District> datas) {
        List<AreaModel> areaModels = new ArrayList<>();
        if (datas == null) {
            datas = new ArrayList<>();
        }
        for (District district : datas) {
            AreaModel model = new AreaModel();
            model.setId(Integer.valueOf(district.areaId));
            model.setAreaName(district.areaName);
            areaModels.add(model);
        }
        return areaModels;
    }

    // 为listView点击事件接口
    public OnItemClick listener;

    public OnItemClick getListener() {
        return listener;
    }

    public void setListener(OnItemClick listener) {
        this.listener = listener;
    }

    /**
     * The popup opens 1 px below the anchor. Highlights are reapplied only after both a left and a
     * right pick exist. If a dismiss unbound the service before the districts arrived, it is
     * bound again to load them.
     */
    public void showAsDrop(View view) {
        showAsDropDown(view, 0, 1);
        arrowImage.setImageResource(R.drawable.select_up);
        if (connection == null && intent != null && contentView.getVisibility() != View.VISIBLE) {
            connection = new mConnection();
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        if (leftSelectText != null && rightSelectText != null) {
            leftAdapter.notifyDataSetChanged();
            rightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every dismiss unregisters and unbinds, then clears connection, so a later dismiss does not
     * unbind again and a later show can bind anew.
     */
    @Override
    public void dismiss() {
        // The window closes first. The callback is unregistered before unbinding, because
        // unregistering needs the binder still connected.
        super.dismiss();
        arrowImage.setImageResource(R.drawable.select_down);
        if (mService != null) {
            try {
                mService.unregisterCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (connection != null) {
            try {
                // Failures are caught and logged, and the field is cleared either way, so the next
                // dismiss skips unbinding.
                context.unbindService(connection);
            } catch (Exception e) {
                e.printStackTrace();
            }
            connection = null;
        }

    }

    /**
     * view is the clicked row, tagged with its AreaModel. position 0 means "不限".
     */
    public interface OnItemClick {
        public void itemClick(View view, int position);
    }

    /**
     * Only the rows currently attached to the ListView are visited, so off-screen rows are styled
     * when they bind. Rows are matched by name text, so rows with equal names are all highlighted.
     * Type 0 changes the background and text colour; any other type changes only the text colour.
     */
    private void resetListViewSelect(String text, int type) {
        if (text != null) {
            // 设置已选中样式
            int count;
            if (type == 0) {
                count = leftListView.getChildCount();
            } else {
                count = rightListView.getChildCount();
            }

            for (int i = 0; i < count; i++) {
                View view;
                if (type == 0) {
                    view = leftListView.getChildAt(i);
                } else {
                    view = rightListView.getChildAt(i);
                }
                // Every row layout must contain sort_field, or this cast dereferences null.
                TextView textView = (TextView) view.findViewById(R.id.sort_field);
                Resources resources = context.getResources();
                if (textView.getText().toString().equals(text)) {
                    if (type == 0) {
                        view.setBackgroundColor(resources.getColor(R.color.accent));
                    }
                    textView.setTextColor(resources.getColor(R.color.new_button_bg));
                } else {
                    if (type == 0) {
                        view.setBackgroundColor(resources.getColor(R.color.list_back_color_efefef));
                    }
                    textView.setTextColor(resources.getColor(R.color.new_sort_txt_color));
                }

            }
        }
    }
}
