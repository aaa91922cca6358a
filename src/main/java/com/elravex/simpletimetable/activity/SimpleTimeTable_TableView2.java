/*
 * Shows one timetable inside a navigation drawer screen. onCreate sets up the drawer fragment,
 * places a TableViewFragment under the tag "fragment_view" and registers it as the drawer's menu
 * listener. It then starts SimpleTimeTable_InfoChek with this activity as its listener. Back
 * presses close the drawer first, then the fragment's action mode, and only after that leave the
 * screen. When the screen finishes it broadcasts widget update actions, and a reported new version
 * raises a dialog that opens the app's store page.
 */
package com.elravex.simpletimetable.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;

import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.SimpleTimeTable_InfoChek;

public class SimpleTimeTable_TableView2 extends AppCompatActivity implements SimpleTimeTable_InfoChek.InfoCheckListener{

	private NavigationDrawerFragment mNavigationDrawerFragment;

	private CharSequence mTitle;
	
	private String _szUpgradeData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tableview);
		
		mNavigationDrawerFragment = (NavigationDrawerFragment)
				getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();
		
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
										(DrawerLayout) findViewById(R.id.drawer_layout));
		
		TableViewFragment fr = TableViewFragment.newInstance();
		final FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.container, fr, "fragment_view").commit();
		mNavigationDrawerFragment.setNaviMenuSelectListener(fr);

		SimpleTimeTable_InfoChek infocheck = new SimpleTimeTable_InfoChek(this, this);
		infocheck.start();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	public boolean getNavigationDrawerOpen() {
		return mNavigationDrawerFragment.isDrawerOpen();
	}
	
	public boolean setNavigationEnable(boolean bSet) {
		return mNavigationDrawerFragment.setEnable(bSet);
	}
	
	public void setNavigationOpen() {
		mNavigationDrawerFragment.openDrawer();
	}
	
	@Override
	public void onBackPressed() {
		if(getNavigationDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer();
		} else {
			TableViewFragment fg = (TableViewFragment) getSupportFragmentManager().findFragmentByTag("fragment_view");
			// The null check covers the case where no fragment is found under the tag.
			if(fg != null && fg.isActionMode()){
				fg.closeActionMode();
			} else {
				super.onBackPressed();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		//Home화면에 반영을 위한 액션을 버가캐스팅으로 날린다.
		if (isFinishing()) {
			// Only a real finish, not a pause for another screen, sends the updates; both the
			// plain and the 4x4 widget actions are broadcast.
			sendBroadcast(new Intent("com.elravex.SimpleTimeTable.WIDGETUPDATE"));
			Intent intent = new Intent();
			intent.setAction("com.elravex.SimpleTimeTable.WIDGETUPDATE_4x4");
			sendBroadcast(intent);
			Log.d("aaa", "SimpleTimeTableWidget4_4 sendAction\u00df");
		}

	}

	@Override
	public void onChangeAdtype(int Adtype) {
		
		DLog.d("onChangeAdtype() : "+Adtype);
		// Ad type 0 is ignored; any other value posts its work to the UI thread through
		// runOnUiThread.
		if(Adtype != 0)
		{
			runOnUiThread(new Runnable()
			                {
			                    public void run()
			                    {
			                		getSharedPreferences("BaseTablesetting", MODE_PRIVATE).getInt("AdType", 1);
			                		DLog.d("_bUpgrade:" + _szUpgradeData);
			                    }
			                });
		}
	}

	@Override
	public void onChangeVersion(boolean update, String szUpdate) {
		DLog.d("onChangeAdtype() : "+update);
		if(update){
			// The text is kept in a field so that the posted runnable can read it later when it
			// builds the dialog.
			_szUpgradeData = szUpdate;
			runOnUiThread(new Runnable()
			                {
			                    public void run()
			                    {
			                    	// The check may report after the screen was left or rotated;
			                    	// a gone screen has no window for the dialog.
			                    	if (isFinishing() || getSupportFragmentManager().isDestroyed())
			                    		return;
			                    	new AlertDialog.Builder(SimpleTimeTable_TableView2.this)
			        				.setIcon(R.drawable.alert_dialog_icon)
			        				.setTitle("Upgrade")
			        				.setMessage(_szUpgradeData)
			        				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			        					public void onClick(DialogInterface dialog, int whichButton) {
			        						// OK opens the store listing through a market URI, and
			        						// cancel only closes the dialog.
			        						Uri uri = Uri.parse("market://details?id=com.elravex.simpletimetable");
			        				    	Intent it = new Intent(Intent.ACTION_VIEW, uri);
			        				    	startActivity(it);
			        				    }
			        				})
			        				.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			        					public void onClick(DialogInterface dialog, int whichButton) {
			        						
			        					}
			        				})
			        			.show();
			                    }
			                });
		}
	}

}
