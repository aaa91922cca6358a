/*
 * Shows the drawer's menu as a plain string list and turns a tap at positions 0 to 4 into one call
 * on the registered INaviSelectMenu listener, closing the drawer first. The hosting activity must
 * call setUp with the drawer's container id and its DrawerLayout before any tap, open, close or
 * lock, because those methods use the stored layout and container view; only isDrawerOpen checks
 * for a missing layout. A listener is optional: without one, a tap only closes the drawer.
 */
package com.elravex.simpletimetable.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elravex.simpletimetable.R;

/**
 * Navigation drawer of the table view. Each entry of R.array.navimenu calls one INaviSelectMenu
 * method, in the same order.
 */
public class NavigationDrawerFragment extends Fragment {

	private INaviSelectMenu mListener;
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.navimenu)));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The drawer closes before the listener check, so a tap closes it even when no
				// listener is set.
				closeDrawer();
				if (mListener == null)
					return;
				// Positions past 4 match no case and call nothing, so extra entries in the array
				// would do nothing.
				switch (position) {
				case 0: mListener.onStartActivityTableTheme(); break;
				case 1: mListener.onStartActivityTableEdit(); break;
				case 2: mListener.onStartActivityTableTimeSet(); break;
				case 3: mListener.onStartActivityTableHelp(); break;
				case 4: mListener.onStartActivityAppInfo(); break;
				}
			}
		});
		return list;
	}

	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// The container is looked up in the activity's view tree, so setUp must run once the
		// activity's layout holds fragmentId.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
	}

	public void setNaviMenuSelectListener(INaviSelectMenu listener) {
		mListener = listener;
	}

	public boolean isDrawerOpen() {
		// Reports false until setUp has stored a layout, instead of failing.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * false locks the drawer closed, true unlocks it. Returns the state set.
	 */
	public boolean setEnable(boolean bSet) {
		mDrawerLayout.setDrawerLockMode(bSet ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		return bSet;
	}

	public void openDrawer() {
		mDrawerLayout.openDrawer(mFragmentContainerView);
	}

	public void closeDrawer() {
		mDrawerLayout.closeDrawer(mFragmentContainerView);
	}
}
