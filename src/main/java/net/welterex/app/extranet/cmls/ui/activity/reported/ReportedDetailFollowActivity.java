/*
 * Hosts ReportedFollowListFragment for one report. parserIntent reads key_reported_id before the
 * layout is set. Then initViews, run after setContentView, builds a fresh Bundle holding only that
 * id and commits the fragment into frame_content.
 */
package net.welterex.app.extranet.cmls.ui.activity.reported;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.talretia.lib.app.WiseActivity;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.ui.fragment.reported.ReportedFollowListFragment;

/**
 * 报备跟进记录: hosts ReportedFollowListFragment for the report passed as "key_reported_id".
 */
public class ReportedDetailFollowActivity extends WiseActivity {

    /**
     * Stays the empty string when the intent lacks key_reported_id, so the fragment then gets that
     * rather than null.
     */
    private String reportedId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parserIntent();
        setContentView(R.layout.activity_reported_detail_follow);
        setActionBarTitle(true, "跟进记录");
        initViews();
    }

    @Override
    public void parserIntent() {
        super.parserIntent();
        if (getIntent().hasExtra("key_reported_id")) {
            reportedId = getIntent().getStringExtra("key_reported_id");
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        ReportedFollowListFragment fragment = new ReportedFollowListFragment();
        // Unlike the house record screens, only the report id is passed on; other launch extras
        // are dropped.
        Bundle args = new Bundle();
        args.putString("key_reported_id", reportedId);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_content, fragment);
        transaction.commit();
    }
}
