/*
 * Hosts CustomerTakelookListFragment in R.id.llRoot of activity_root and passes the launch extras
 * through as its arguments. The layout is set after parserIntent and initData but before
 * initViews, because initViews commits into that container.
 */
package net.welterex.app.extranet.cmls.ui.activity.customer.takelook;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.ui.activity.basic.CmlsRequestActivity;
import net.welterex.app.extranet.cmls.ui.fragment.customer.takelook.CustomerTakelookListFragment;

/**
 * 内容摘要: 客户带看记录 (标题由碎片设置)
 */
public class CustomerTakeLookActivity extends CmlsRequestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parserIntent();
        initData();
        setContentView(R.layout.activity_root);
        initViews();
    }

    @Override
    public void initViews() {
        super.initViews();
        // 碎片参数即启动Intent的参数(key_customer_id, key_customer_name)
        CustomerTakelookListFragment fragment = new CustomerTakelookListFragment();
        fragment.setArguments(getIntent().getExtras());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace, not add, so a fragment already in llRoot is swapped out rather than stacked
        // under the new one.
        transaction.replace(R.id.llRoot, fragment);
        transaction.commit();
    }
}
