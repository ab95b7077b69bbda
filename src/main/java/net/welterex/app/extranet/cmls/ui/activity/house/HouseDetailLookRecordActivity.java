/*
 * Shows a house's look records. It inflates the shared activity_house_detail_add_follow layout,
 * sets the action bar title, and places HouseDetailLookRecordFragment in frame_content with the
 * launch extras as its arguments.
 */
package net.welterex.app.extranet.cmls.ui.activity.house;

import android.os.Bundle;

import cn.talretia.lib.app.WiseActivity;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.ui.fragment.house.HouseDetailLookRecordFragment;

/**
 * 房源的带看记录: 启动时的参数(house_id)交给HouseDetailLookRecordFragment.
 */
public class HouseDetailLookRecordActivity extends WiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail_add_follow);
        setActionBarTitle(true, "带看记录");
        HouseDetailLookRecordFragment fragment = new HouseDetailLookRecordFragment();
        // Every launch extra is forwarded, not only house_id.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
    }
}
