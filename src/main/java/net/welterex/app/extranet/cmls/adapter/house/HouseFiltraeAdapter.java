/*
 * Pager adapter that serves the given fragments by position, so page order and page count follow
 * the list it was built with.
 */
package net.welterex.app.extranet.cmls.adapter.house;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.talretia.lib.app.WiseFragment;

import java.util.ArrayList;

/**
 * 房源筛选页：第0页筛选，第1页历史。
 */
public class HouseFiltraeAdapter extends FragmentPagerAdapter {
    private ArrayList<WiseFragment> list;

    public HouseFiltraeAdapter(FragmentManager fm, ArrayList<WiseFragment> list) {
        super(fm);
        // The list is kept by reference; changing it later needs notifyDataSetChanged on the
        // adapter.
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
