/*
 * Screen for the user's favourites: it sets a root layout and a back-enabled title, and fills the
 * llRoot container with a CollectListFragment.
 */
package net.welterex.app.extranet.cmls.ui.activity.collect;

import android.os.Bundle;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.fragment.collect.CollectListFragment;

/**
 * 我的收藏: 承载收藏列表
 */
public class CollectListActivity extends CmlsRequestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initViews places the fragment into its llRoot
        // container.
        setContentView(R.layout.activity_root);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        setActionBarTitle(true, "我的收藏");
        getSupportFragmentManager().beginTransaction().replace(R.id.llRoot, new CollectListFragment()).commit();
    }
}
