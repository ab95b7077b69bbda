/*
 * Lists other houses in the same estate. It inflates activity_house_detail_add_follow, sets the
 * title, and commits HouseSamePropertyFragment into frame_content with the launch extras as its
 * arguments.
 */
package net.welterex.app.extranet.cmls.ui.activity.house;

import android.os.Bundle;

import cn.talretia.lib.app.WiseActivity;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.ui.fragment.house.HouseSamePropertyFragment;

/**
 * 同小区的其他房源: 启动时的参数(estateId, house_id, 租房时type 1)交给HouseSamePropertyFragment.
 */
public class HouseSamePropertyActivity extends WiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail_add_follow);
        setActionBarTitle(true, "同小区房源");
        HouseSamePropertyFragment fragment = new HouseSamePropertyFragment();
        // The whole extras bundle is passed, so the type flag reaches the fragment too.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
    }
}
