package net.welterex.app.extranet.cmls.ui.activity.house;

import android.os.Bundle;

import cn.talretia.lib.app.WiseActivity;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.ui.fragment.house.FollowSwitchFragment;

/**
 * 私盘房源的跟进记录: FollowSwitchFragment (本人跟进 / 云盘跟进, its own action bar) gets the
 * start's extras (house_id, pub_house_id) and puts the list into its llRoot.
 */
public class HouseDetailListFollowActivity extends WiseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_detail_add_follow);
        FollowSwitchFragment fragment = new FollowSwitchFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_content, fragment).commit();
    }
}
