/*
 * Shows a public house's follow records. It inflates activity_house_detail_add_follow, sets the
 * title, and places HouseDetailPubFollowFragment in frame_content, forwarding the launch extras as
 * its arguments.
 */
package net.welterex.app.extranet.cmls.ui.activity.house;

import android.os.Bundle;

import cn.talretia.lib.app.WiseActivity;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.ui.fragment.house.HouseDetailPubFollowFragment;

/**
 * 公盘房源的跟进记录: 启动时的参数(house_id)交给HouseDetailPubFollowFragment.
 */
public class HouseDetailPubFollowActivity extends WiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail_add_follow);
        setActionBarTitle(true, "跟进记录");
        HouseDetailPubFollowFragment fragment = new HouseDetailPubFollowFragment();
        // All extras go through unchanged; with none, the arguments are null.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
    }
}
