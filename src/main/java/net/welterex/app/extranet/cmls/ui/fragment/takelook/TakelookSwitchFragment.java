/*
 * Builds the take-look screen's action bar and swaps the list shown beneath it. A two-segment
 * control for pending and completed items is put into the host activity's custom action bar view
 * and centred by hand. Each segment click replaces the content of R.id.llRoot with a new
 * TakelookListFragment whose status argument is the segment position. An add menu item opens the
 * create screen. The host activity must be a MainTabActivity, because its support action bar is
 * cast and used directly.
 */
package net.welterex.app.extranet.cmls.ui.fragment.takelook;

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
import android.widget.RelativeLayout;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.ui.activity.MainTabActivity;
import net.welterex.app.extranet.cmls.ui.activity.takelook.TakelookCreateActivity;
import net.welterex.app.extranet.cmls.ui.fragment.basic.CmlsRequestFragment;
import net.welterex.app.extranet.cmls.ui.widget.SegmentView;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

public class TakelookSwitchFragment extends CmlsRequestFragment  {
	private ToastUtils toast;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		toast = new ToastUtils(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_root, null);
		// Without this call the fragment's onCreateOptionsMenu is never invoked, so the add item
		// would not appear.
		setHasOptionsMenu(true);
		initView(view);
		return view;
	}
	
	@Override
	protected void initView(View view) {
		super.initView(view);
		
		setActionBarSeg();
		// Must run after setActionBarSeg, because segmentView stays null until that method
		// inflates the header.
		segmentView.selectedView(0);
		

	}
	
	private SegmentView segmentView = null;
	public void setActionBarSeg() {
    	((MainTabActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);// 关键代码 
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.custom_actionbar_seg_search_layout, null);
        segmentView = (SegmentView) header.findViewById(R.id.segment);
        segmentView.setSegmentText("    待办  ", 0);
        segmentView.setSegmentText("  已完成  ", 1);
        segmentView.setOnSegmentViewClickListener(new SegmentClickListener());
        int actionBarWidth = getWidth();
        segmentView.measure(0, 0);//注意：如果不做这一步，那么measureWidth则为0
        int tvSize = segmentView.getMeasuredWidth();
        View searchButton = header.findViewById(R.id.search);
        searchButton.measure(0, 0);
        searchButton.setVisibility(View.GONE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        
        ((MainTabActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    	((MainTabActivity)getActivity()).getSupportActionBar().setCustomView(header);
        if (header != null) {
        	// The cast assumes the segment's parent in the header layout is a RelativeLayout; if
        	// there are no layout params, no margin is set.
        	RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) segmentView.getLayoutParams();
        	if (params != null) {
        		// Centres the segment on the screen width: a 1080-pixel display and a 400-pixel
        		// segment give 540 - 200 = 340, and a segment wider than the screen would give a
        		// negative margin, which is clamped to 0.
        		int leftMargin = actionBarWidth / 2 - tvSize / 2;
        		if(leftMargin <= 0) {
        			leftMargin = 0;
        		}
        		params.leftMargin = leftMargin; 
    		}
        }
    	
    }
	
	/**
	 * The full display width in pixels is used as the action bar width for centring.
	 */
	public int getWidth() {
		DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);		
        return  dm.widthPixels;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items added by the activity or by other fragments, so only the add
		// item shows while this fragment is active.
		menu.clear();
		// Item id 0 is the id that onOptionsItemSelected matches to open the create screen.
		MenuItemCompat.setShowAsAction(menu.add(0, 0, 0, "添加")
                .setIcon(R.drawable.icon_add_selector),
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
			case 0:
				 Intent intent = new Intent(getActivity(), TakelookCreateActivity.class);
				 startActivity(intent);
				break;

			default:
				break;
			}
	        return super.onOptionsItemSelected(item);
	    }
	 
	 
	 /**
   	 * segment 切换
   	 *
   	 */
   	private class SegmentClickListener implements SegmentView.onSegmentViewClickListener {

   		@Override
   		public void onSegmentViewClick(View v, int position) {
   			FragmentManager fm = getActivity().getSupportFragmentManager();
   			FragmentTransaction ft = fm.beginTransaction();
   			// Each click creates new fragments, so switching segments discards the previous list
   			// and its loaded pages; only the fragment that matches the position gets used.
   			TakelookListFragment listFragmentDone = new TakelookListFragment();
   			TakelookListFragment listFragmentUnDone = new TakelookListFragment();
   			Bundle bundle = new Bundle();
   			// Position 0 is the pending segment and 1 the completed one, and the list fragment
   			// sends this value as its status.
   			bundle.putInt(TakelookListFragment.KEY_TAKELOOK_TYPE, position);
   			
   			switch (position) {
   			case 0:
   				listFragmentUnDone.setArguments(bundle);
   				ft.replace(R.id.llRoot, listFragmentUnDone);
   				break;
   			case 1:
   				listFragmentDone.setArguments(bundle);
   				ft.replace(R.id.llRoot, listFragmentDone);
   				break;
   			}
   			// A position other than 0 or 1 commits an empty transaction, which leaves the current
   			// list in place.
   			ft.commit();
   		}

   	}
}
