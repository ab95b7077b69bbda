/*
 * Fills the district column of the business-area picker from District rows and marks the selected
 * row with a background and a mark.
 */
package net.welterex.app.extranet.cmls.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.model.customer.district.District;

import java.util.List;

/**
 * 商圈选择左侧的区县列表, 标出选中的一项; getItemId为区县id
 */
public class BusinessDistrictLeftAdapter extends QuickAdapter<District> {
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public BusinessDistrictLeftAdapter(Context context, List<District> data) {
        super(context, R.layout.listitem_businessdistrict, data);
    }

    /**
     * Only stores the position; rows redraw after the adapter is refreshed, e.g. by
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public long getItemId(int position) {
        District item = getItem(position);
        // A missing item gives 0; otherwise the area id text is parsed, so "12" yields 12.
        return item == null ? 0 : Long.parseLong(item.areaId);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, District item) {
        boolean selected = helper.getPosition() == selectedPosition;
        // Rows are reused, so every visibility is set on each bind.
        helper.setVisible(R.id.right_item, false);
        helper.setText(R.id.area_name, item.areaName);
        helper.setVisible(R.id.area_name, true);
        helper.setVisible(R.id.selected_bg, selected);
        helper.setVisible(R.id.mark, selected);
    }
}
