/*
 * Places a two-position segmented control, with a settings button, in the host activity's action
 * bar and centers it across the screen width. Each time a segment is clicked, a new customer list
 * fragment for that position replaces the content of the child container. When the options menu is
 * built, the search item and the settings button are shown or hidden by the selected position. The
 * settings button is stored as the segment control's tag, which links the action bar header to the
 * menu logic.
 */
package net.welterex.app.extranet.cmls.ui.fragment.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.ui.activity.MainTabActivity;
import net.welterex.app.extranet.cmls.ui.activity.customer.CustomerSearchActivity;
import net.welterex.app.extranet.cmls.ui.activity.customer.setting.CustomerTakesSetActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.ui.widget.SegmentView;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class CustomerSwitchFragment extends CmlsRequestFragment {

    private SegmentView segmentView = null;
    private CustomerListFragment listFragmentPub;
    private CustomerListFragment listFragmentPrv;
    private FragmentManager manager;
    private boolean isRestartPub = false;
    private boolean isRestartPrv = false;
    private ToastUtils toast;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        toast = new ToastUtils(context);
        // The child fragment manager nests the list fragments inside this fragment's own layout.
        manager = getChildFragmentManager();
        // This is needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_root, null);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setActionBarSeg();

        // segmentView is only set inside setActionBarSeg, so this selection has to come after that
        // call.
        segmentView.selectedView(0);
    }

    public void setActionBarSeg() {
        ((MainTabActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_seg_setting_layout, null);

        FrameLayout flSegment = (FrameLayout) header.findViewById(R.id.flSegment);

        segmentView = (SegmentView) header.findViewById(R.id.segment);
        segmentView.setSegmentText("  私客  ", 1);
        segmentView.setSegmentText("  公客  ", 0);
        segmentView.setOnSegmentViewClickListener(new onSegClick());

        int actionBarWidth = getWidth();
        // A measure spec of 0 is UNSPECIFIED, so the measured width is the control's natural
        // width, which the centering below uses.
        segmentView.measure(0, 0);
        int tvSize = segmentView.getMeasuredWidth();

        View settingButton = header.findViewById(R.id.setting);
        settingButton.setVisibility(View.VISIBLE);
        settingButton.measure(0, 0);
        // Keeping the settings button as the tag lets onCreateOptionsMenu hide or show it later
        // without a separate field.
        segmentView.setTag(settingButton);

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CustomerTakesSetActivity.class);
                startActivity(intent);
            }
        });

        ((MainTabActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((MainTabActivity) getActivity()).getSupportActionBar().setCustomView(header);

        if (header != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flSegment.getLayoutParams();
            if (params != null) {
                // 将分段控件居中于屏幕宽度
                int left = actionBarWidth / 2 - tvSize / 2 > 0 ? actionBarWidth / 2 - tvSize / 2 : 0;
                // Centers the control by screen width, for example 1080 / 2 - 300 / 2 = 390
                // pixels; when the control is wider than the screen, the margin is clamped to 0.
                params.leftMargin = left;
            }
        }

    }

    /**
     * Returns the full display width in pixels, which setActionBarSeg uses as the action bar
     * width.
     */
    public int getWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared first so that rebuilding it does not add a second search item.
        menu.clear();
        // Before the header exists, the search item is added with no settings button to change.
        if (segmentView == null) {
            setMenu(menu);
        } else {
            // Position 1 shows search and hides the settings button; any other position shows the
            // settings button and adds no search item.
            View settingView = (View) segmentView.getTag();
            if (segmentView.getSelectedPosition() == 1) {
                setMenu(menu);
                settingView.setVisibility(View.GONE);
            } else {
                settingView.setVisibility(View.VISIBLE);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void setMenu(Menu menu) {
        // The item is added with id Menu.NONE, which is the id that onOptionsItemSelected checks
        // to open the search screen.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "搜索").setIcon(R.drawable.icon_search_selector), MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item with id Menu.NONE, which is 0, starts the search activity, and the superclass
        // still handles the item afterwards.
        if (item.getItemId() == Menu.NONE) {
            Intent intent = new Intent(getActivity(), CustomerSearchActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides whichever list fragments have been created, as part of the caller's transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (listFragmentPrv != null) {
            transaction.hide(listFragmentPrv);
        }
        if (listFragmentPub != null) {
            transaction.hide(listFragmentPub);
        }
    }

    private class onSegClick implements SegmentView.onSegmentViewClickListener {

        @Override
        public void onSegmentViewClick(View v, int position) {
            // Every click creates a new list fragment that replaces the container, so the list
            // state from an earlier selection is not reused; the position is passed under
            // "key_customert_type".
            FragmentTransaction transaction = manager.beginTransaction();
            Bundle args = new Bundle();
            args.putInt("key_customert_type", position);

            switch (position) {
                case 0: // 公客
                    listFragmentPub = new CustomerListFragment();
                    listFragmentPub.setArguments(args);
                    transaction.replace(R.id.llRoot, listFragmentPub);
                    break;
                case 1: // 私客
                    listFragmentPrv = new CustomerListFragment();
                    listFragmentPrv.setArguments(args);
                    transaction.replace(R.id.llRoot, listFragmentPrv);
                    break;
                default:
                    break;

            }
            // A position other than 0 or 1 commits a transaction with no changes.
            transaction.commit();
        }
    }

    @Override
    public void onDestroyView() {
        isRestartPub = true;
        isRestartPrv = true;
        super.onDestroyView();
    }
}
