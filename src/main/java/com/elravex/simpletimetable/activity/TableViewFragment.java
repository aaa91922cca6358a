/*
 * Shows one timetable as a GridLayout with a header row of used weekdays and an index column of
 * period times, and lets the user edit, copy or delete cells through an action mode. onCreateView
 * loads the table through SimpleTimeTable_DBMng and defers fillview to the first global layout, so
 * cell sizes come from the measured window. fillview, setTimeTableItem and deleteTimeTableItem
 * share _tableInfo, the theme colors and ArrWeekList, and size cells the same way. Each cell's tag
 * is its Entity_TableItemInfo with grid indices, which onClickitem combines with _nMode to choose
 * an action. Editor results return through onActivityResult, which either redraws one cell or
 * clears and rebuilds the grid, and MyTask saves a PNG of the grid for sharing.
 */
package com.elravex.simpletimetable.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elravex.simpletimetable.Constant.Constant;
import com.elravex.simpletimetable.R;
import com.elravex.simpletimetable.activity.common.ItemInfoDialogFragment;
import com.elravex.simpletimetable.data.Entity_TableInfo;
import com.elravex.simpletimetable.data.Entity_TableItemInfo;
import com.elravex.simpletimetable.database.SimpleTimeTable_DBMng;
import com.elravex.simpletimetable.util.DLog;
import com.elravex.simpletimetable.util.DisplayUtil;
import com.elravex.simpletimetable.util.SimpleTimeTable_UtilMode;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TableViewFragment extends Fragment implements INaviSelectMenu{
	
	/**
	 * Extra keys declared for callers; onCreateView itself reads the "MODE" and "TableID" extras
	 * from the host activity's intent.
	 */
	public static final String TIMETABLE_ID = "timetable.id";
	public static final String TIMETABLE_MODE = "timetable.mode";
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to decide
	 * whether to redraw one cell, rebuild the whole grid, or re-check that the table still exists.
	 */
	protected static final int REQUEST_TIMEITEM_EDIT = 0;
	protected static final int REQUEST_TIMESETTING_EDIT = 1;
	protected static final int REQUEST_TIMETABLE_EDIT = 2;
	protected static final int REQUEST_TIMETABLE_THEME = 3;
	protected static final int REQUEST_TIMETABLE_SHARECAPTURE = 4;
	protected static final int REQUEST_TIMETABLE_LIST = 5;
	
	/**
	 * Values of _nMode. Outside action mode only MODE_NORMAL is used; ActionCallBack switches
	 * among edit, copy and delete while the action mode runs.
	 */
	private static final int MODE_NORMAL = 0;
	private static final int MODE_EDIT = 1;
	private static final int MODE_COPY = 2;
	private static final int MODE_DELETE = 3;
	
	private boolean _bFromWidget = false;
	private String _szUpgradeData =  null;
	private boolean _bTableCreate = false;
	private boolean _IsClose = false;
	
	private int _nMode = MODE_NORMAL; //0 : normal
							// 1 : edit
							// 2 : copy
							// 3 : delete
	
	private static final String STATE_CURRENT_MODE = "current_mode";
	private static final String STATE_ACTION_MODE = "action_mode";
	
	/**
	 * Lock held while a database change and its matching grid update run together, in the delete
	 * branch of onClickitem and in ItemCopyCheck.
	 */
	private final Object syncObject = new Object();
	
	/**
	 * ID of the table on screen; it starts from the activity's TableID extra and switches to the
	 * preference BaseTableId when that table is gone.
	 */
	private int _TableID = 0; 
	private SimpleTimeTable_DBMng _dbTableMng = null;
	private Entity_TableInfo _tableInfo;
	/**
	 * Grid that holds every cell view; fillview sets its row and column counts, and
	 * setTimeTableItem and deleteTimeTableItem reuse those counts for sizes and blank-cell
	 * indexes.
	 */
	private GridLayout  gl;
	/**
	 * Weekday labels indexed like is_ColsUse; getConvertXPosGridLayouttoData walks this array to
	 * map a grid column to a day index.
	 */
	private String[] strWeek;
	private AdView adView;
	
	/**
	 * Title shown by restoreActionBar; it is refreshed after a table edit or after falling back to
	 * the base table.
	 */
	private String szTitle;
	private View rootView;
	/**
	 * Non-null while the edit action mode runs; onClickitem branches on it and onDestroyActionMode
	 * sets it back to null.
	 */
	private ActionMode mActionMode;
	private ActionCallBack mActionModeCallback = new ActionCallBack();
	/**
	 * Defaults only until initRootViewSize overwrites them with the display width and the height
	 * left under the status bar and action bar.
	 */
	private int mVisibleWidth = 480;
	private int mVisibleHeight = 1200;
	
	/**
	 * Copy-mode state, always set together by setCheckMode: whether a source cell is picked, its
	 * item, and its view, which stays selected as a highlight.
	 */
	private boolean _CopyCheck = false;
	private Entity_TableItemInfo _OriginalItem = null;
	private View mCopySelectView = null;
	
	/**
	 * Theme values filled by getTableSetting; mThemeCelltype picks one of three cell styles and
	 * the strings are color texts passed to Color.parseColor.
	 */
	private int mThemeCelltype = -1;
	private String szThemeline = "";
	private String szThemeWeekHeaderBG = "";
	private String szThemeTableLine1BG = "";

	
	private boolean[] ArrWeekUse = { false, false, false, false, false, false, false };
	
	/**
	 * Labels of the used weekdays in grid order; setViewAdd reads entry column-1 for a header
	 * cell, so the list must be rebuilt before headers are added.
	 */
	private List<String> ArrWeekList = new ArrayList<String>();
	
	
	
	/**
	 * Takes no arguments; the table ID comes from the hosting activity's intent instead.
	 */
	public static TableViewFragment newInstance() {
		TableViewFragment fragment = new TableViewFragment();
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Without this onCreateOptionsMenu never runs, and that is where the custom action bar is
        // built.
        setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {



		rootView = inflater.inflate(R.layout.fragment_view,container, false);


		gl = (GridLayout) rootView.findViewById(R.id.root_grid);

		// The grid has no size until it is laid out, so fillview waits for the first global
		// layout; the listener then removes itself so later layouts do not add a second set of
		// cells.
		ViewTreeObserver vto = gl.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				DLog.d("### onGlobalLayout()");

				fillview(rootView);

				ViewTreeObserver obs = gl.getViewTreeObserver();
				obs.removeGlobalOnLayoutListener(this);

			}
		});


		_bFromWidget = false;
		_szUpgradeData =  null;
		_bTableCreate = false;
		_IsClose = false;




		// getActionBarActivity casts the host to SimpleTimeTable_TableView2, so any other host
		// throws ClassCastException. TableID defaults to 1 when the extra is absent.
		Intent intent = getActionBarActivity().getIntent();
		_nMode = intent.getIntExtra("MODE", MODE_NORMAL);
		_TableID = intent.getIntExtra("TableID", 1);


		
		DLog.d("@@@ TableViewFragment _nMode:" + _nMode + "/_TableID:" + _TableID);
		
		_dbTableMng = SimpleTimeTable_DBMng.getInstance(getActivity().getBaseContext());
		_tableInfo = _dbTableMng.getTableInfo(_TableID);
		
		// No table info (or an ID of -1) means the requested table no longer exists. The base
		// table ID saved in preferences is used instead, defaulting to 1.
		if(_tableInfo==null || _tableInfo.get_ID()==-1)
		{
			getActivity().supportInvalidateOptionsMenu();
			
			// The same "BaseTablesetting" preferences also hold the theme, cell type and autofit
			// keys read while the grid is drawn.
			SharedPreferences pref = getActivity().getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
			_TableID = pref.getInt("BaseTableId", 1);
			_tableInfo = _dbTableMng.getTableInfo(_TableID);
			
			_tableInfo = _dbTableMng.getTableInfo(_TableID);
			Toast.makeText(getActivity(),"시간표가 삭제되어 기본시간표로 변경됩니다.",3000).show();
		}
		
		int rowCnt = 0;
		
		// A row count of zero is taken as a failed database read: the activity finishes and no
		// view is returned, so fillview never runs.
		rowCnt = _tableInfo.get_Rowcnt();
		if(rowCnt == 0)
		{
			Toast.makeText(getActivity(), getString(R.string.database_fail), Toast.LENGTH_LONG).show();
			getActivity().finish();
			return null;
		}
		
		szTitle = _tableInfo.get_TableTitle();
		
		Log.d("aaa","szTitle:"+szTitle);

		Drawable draw = ResourcesCompat.getDrawable(getResources(), R.drawable.shape_button_pressed, null);
		((AppCompatActivity)getActivity()).getSupportActionBar().setBackgroundDrawable(draw);
		
		
		// Whatever MODE extra was read above is overridden here, so the fragment starts in normal
		// mode with no copy source.
		_nMode = MODE_NORMAL;
		_CopyCheck = false;
		
		// Loaded here because click mapping through getConvertXPosGridLayouttoData needs it before
		// any cell can be tapped.
		strWeek = getResources().getStringArray(R.array.weekday);

       // The banner is created in code, added to lay_ads and loaded at once; the listener below
       // only logs, except that a loaded ad makes a hidden view visible.
       adView = new AdView(getActivity());
		adView.setAdUnitId(Constant.admobID_google);
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout)rootView.findViewById(R.id.lay_ads);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				DLog.d("onAdClosed");
			}

			@Override
			public void onAdFailedToLoad(int error) {
				String message = "onAdFailedToLoad: " + error;
				DLog.d(message);

			}

			@Override
			public void onAdLeftApplication() {
				DLog.d("onAdLeftApplication");
			}

			@Override
			public void onAdOpened() {
				DLog.d("onAdOpened");
			}

			@Override
			public void onAdLoaded() {
				DLog.d("onAdLoaded");
				if (adView.getVisibility() == View.GONE) {
					adView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		DLog.d("### onResume()");


	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	/**
	 * Handles a tap given the cell's grid column and row. Outside action mode it only opens the
	 * info dialog for a filled cell; inside action mode _nMode decides. The header row (yPos 0)
	 * and index column (xPos 0) are not data cells and are handled first.
	 */
	public void onClickitem(View v , int xPos , int yPos)
	{
		if(mActionMode == null)
		{
			if(_nMode == MODE_NORMAL )
			{
				// The grid column is converted to a day index before the lookup because unused
				// weekdays are missing from the grid but not from the data.
				Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(_TableID, getConvertXPosGridLayouttoData(xPos), yPos);
				
				if(tableItem!=null){
					// Header and index cells never open the dialog, even if their item looks
					// filled.
					if(xPos!=0 && yPos!=0){
						if(tableItem.get_nUsed() == 1 && tableItem.get_szSubject().length() > 0)
						{
	
	   						ItemInfoDialogFragment idf = new ItemInfoDialogFragment.Builder(getActivity())
							    .setTitle(tableItem.get_szSubject())
							    .setMessage(tableItem.get_szMemo())
							    .setItem(tableItem)
	   						    .setOnCancelListener(new DialogInterface.OnCancelListener() {
	   								@Override
	   								public void onCancel(DialogInterface dialog) {
	   								}
	   							}
	   						    )
	   						    .create();
	   						idf.show(getActivity().getSupportFragmentManager(), "");
						}
					}
				}
			}
		}
		else
		{
			DLog.d("onClickitem xPos:"+xPos+"/yPos:"+yPos);
			// In edit mode header taps open settings: the corner (0,0) opens the theme screen, the
			// weekday row opens the table editor, and the period column opens the time setting.
			// Copy and delete modes ignore header taps.
			if(xPos==0 || yPos==0)
			{
				if(_nMode == MODE_EDIT)
				{
					if(xPos == 0 && yPos == 0)
					{
						onStartActivityTableTheme();
					}
					else if(yPos == 0)
					{
						onStartActivityTableEdit();
					}
					else if(xPos == 0)
					{	
						onStartActivityTableTimeSet();
					}
					return;
				}
				else if(_nMode == MODE_COPY || _nMode == MODE_NORMAL || _nMode == MODE_DELETE)
				{
					return;
				}
			}
		
			if(_nMode == MODE_COPY) 
			{
				// The first tap in copy mode picks the source; only a cell with nUsed 1 and a
				// non-empty subject qualifies, others get a toast.
				if(!_CopyCheck)
				{
					Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(_TableID, getConvertXPosGridLayouttoData(xPos), yPos);
					
					if(tableItem!=null){
						if(tableItem.get_nUsed() == 1 && tableItem.get_szSubject().length() > 0)
						{
							setCheckMode(true,v,tableItem);
						}
						else
						{
							Toast.makeText(getActivity(), R.string.item_no_contents, 2000).show();
						}
					}	
				}
				else
				{
					Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(_TableID, getConvertXPosGridLayouttoData(xPos), yPos);
					
					if(tableItem!=null){
						// Second tap: tapping the source again cancels the pick, a filled target
						// is refused, and an empty target receives a copy with the source's
						// running count. The source stays picked after a copy, so it can be pasted
						// into several empty cells.
						if(tableItem.get_nDayofWeek() == _OriginalItem.get_nDayofWeek() &&
						   tableItem.get_nPeriod() == _OriginalItem.get_nPeriod())
						{
							setCheckMode(false);
						}
						else
						{
							if(tableItem.get_nUsed() == 1 && tableItem.get_szSubject().length() > 0)
							{
								Toast.makeText(getActivity(), R.string.retry_input, 2000).show();
							}
							else
							{
								int nContinue = _OriginalItem.get_nRunning();
		
								ItemCopyCheck(v,_OriginalItem,xPos,yPos,nContinue);
							}
						}
					}
				}
			}
			else if(_nMode == MODE_DELETE)
			{
				DLog.d("getConvertXPosGridLayouttoData(xPos):"+getConvertXPosGridLayouttoData(xPos)+"/xPos:"+xPos);
				Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(_TableID, getConvertXPosGridLayouttoData(xPos), yPos);
				if(tableItem!=null){
					
					// The record is deleted from the database first; the grid is only redrawn when
					// that delete reports success.
					if(tableItem.get_nUsed() == 1 && tableItem.get_szSubject().length() > 0)
					{
							synchronized (syncObject) {
								if(_dbTableMng.delete_TimeItem(tableItem)){
									deleteTimeTableItem(v,tableItem,xPos);
								}
							}

					}
                    else
					{
						Toast.makeText(getActivity(), R.string.item_no_contents, 2000).show();
					}
				}
			}
			else
			{
				// The only mode left is MODE_EDIT: the item editor opens with the data day index
				// and period, and its result comes back as REQUEST_TIMEITEM_EDIT.
				Intent intent = new Intent(getActivity(),SimpleTimeTable_TableItemEdit.class);
				intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_EDIT);
				intent.putExtra("XPosition", getConvertXPosGridLayouttoData(xPos));
				intent.putExtra("YPosition", yPos);
				intent.putExtra("TableID", _TableID);
				startActivityForResult(intent, REQUEST_TIMEITEM_EDIT);
			}
		}	
	}
	
	/**
	 * Maps a grid column to a 1-based day index by counting used weekdays. Example: with only days
	 * 0, 2 and 4 used, grid column 2 is reached at nloop 2 and returns 3. Column 0 never matches
	 * because nXpos is incremented before the test, so it and any column past the used ones return
	 * 0.
	 */
	private int getConvertXPosGridLayouttoData(int ntarget_Xpos)
	{
		int nXpos = 0;
		int nFoundDataIndex = 0;
		
		for(int nloop = 0 ; nloop < strWeek.length ; nloop++)
		{
			if(_tableInfo.is_ColsUse(nloop))
			{
				DLog.d("AAAAAAA:"+nloop+"/strWeek:"+strWeek[nloop]);
				nXpos++;
				if(nXpos == ntarget_Xpos)
				{
					DLog.d("bbbbbb:"+nloop+"/strWeek:"+strWeek[nloop]+"/nXpos:"+nXpos);
					nFoundDataIndex = nloop+1;
					break;
				}
			}
		}
		return nFoundDataIndex;
	}
	
	/**
	 * Builds a new item at the target cell from the source's color, subject, classroom, teacher
	 * and memo, with nContinue as its running count, and appends it using the table's row count.
	 * On success it draws the cell with setTimeTableItem at the grid coordinates; on failure it
	 * shows a toast and returns false.
	 */
	public boolean ItemCopyCheck(View v , Entity_TableItemInfo origin_tableItem, int ntarget_Xpos,int ntarget_Ypos , int nContinue)
	{
		boolean bResultRow = true;
		
		Entity_TableItemInfo TimeItem = new Entity_TableItemInfo();
		
		int nxPostion = 0;
		int nyPosition = 0;
		int nRunning = 0;
		
		nxPostion = getConvertXPosGridLayouttoData(ntarget_Xpos);
		nyPosition = ntarget_Ypos;
		
		nRunning = nContinue; 
		
		TimeItem.set_nDayofWeek(nxPostion);
		TimeItem.set_nPeriod(nyPosition);
		TimeItem.set_nRunning(nRunning);
		TimeItem.set_nUsed(1);
		TimeItem.set_szColor(origin_tableItem.get_szColor());
		TimeItem.set_szSubject(origin_tableItem.get_szSubject());
		TimeItem.set_szClassroom(origin_tableItem.get_szClassroom());
		TimeItem.set_szTeacher(origin_tableItem.get_szTeacher());
		TimeItem.set_szMemo(origin_tableItem.get_szMemo());

		TimeItem.set_nID(_TableID);
		
		bResultRow = _dbTableMng.Append_TimeItem(TimeItem,_tableInfo.get_Rowcnt());
		
		if(bResultRow == false)
		{
			Toast.makeText(getActivity(), R.string.input_error, 3000).show();
			return false;
		}
		else
		{
			synchronized (syncObject) {
				setTimeTableItem(v,TimeItem,ntarget_Xpos,ntarget_Ypos);
			}
		}
		
		
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
		DLog.d("@@@ onActivityResult");
		
		switch(requestCode)
		{
			case REQUEST_TIMEITEM_EDIT:
			{
				if(resultCode == Activity.RESULT_OK)
				{
					// The editor returns a data day index; the loop below counts the used weekdays
					// before it to get the grid column. Example: with days 0 and 2 used,
					// InputXPosition 3 counts nloop 0 and 2 and gives grid column 2, the inverse
					// of getConvertXPosGridLayouttoData.
					int nxPosition = data.getIntExtra("InputXPosition", 0);
					int nyPosition = data.getIntExtra("InputYPosition", 0);
					data.getIntExtra("TableID", 1);
					data.getIntExtra("IsData", 1);
					
					String[] strWeek = getResources().getStringArray(R.array.weekday);
					
					int nFoundXposition = 0;
					
					for(int nloop = 0 ; nloop < strWeek.length ; nloop++)
					{
						if(nloop < nxPosition)
						{
							if(_tableInfo.is_ColsUse(nloop))
							{
								nFoundXposition++;
							}
						}
						else
							break;
					}
					
					// The saved item is read again from the database and only its cell is redrawn,
					// without rebuilding the grid.
					Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(this._TableID, nxPosition, nyPosition);
					setTimeTableItem(null,tableItem,nFoundXposition,nyPosition);
				}
			}
			break;
			
			case REQUEST_TIMESETTING_EDIT:
			{
				// Time, table and theme changes can alter the row count, the used columns or the
				// colors, so the grid is cleared and fully rebuilt.
				if(resultCode == Activity.RESULT_OK)
				{
					gl.removeAllViews();
					fillview(rootView);
				}
			}
			break;
			
			case REQUEST_TIMETABLE_EDIT:
			{
				if(resultCode == Activity.RESULT_OK)
				{
					gl.removeAllViews();
					fillview(rootView);
					// The table may have been renamed; the action bar shows the title again.
					szTitle = _tableInfo.get_TableTitle();
					// Invalidating the menu runs onCreateOptionsMenu again, which rebuilds the
					// custom action bar with the new szTitle.
					getActivity().supportInvalidateOptionsMenu();
				}
			}
			break;
			
			case REQUEST_TIMETABLE_THEME:
			{
				if(resultCode == Activity.RESULT_OK)
				{
					gl.removeAllViews();
					fillview(rootView);
				}
			}
			break;
			
			case REQUEST_TIMETABLE_SHARECAPTURE:
			{
				
			}
			break;
			
			case REQUEST_TIMETABLE_LIST:
			{
				// The list screen may have deleted the current table, so its info is read again
				// whatever the result code; the grid is rebuilt only when the code falls back to
				// the preference's base table.
				DLog.d("@@@ requestCode == REQUEST_TIMETABLE_LIST");
				
				_tableInfo = _dbTableMng.getTableInfo(_TableID);
				
				if(_tableInfo==null || _tableInfo.get_ID()==-1)
				{
					getActivity().supportInvalidateOptionsMenu();
					
					SharedPreferences pref = getActivity().getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
					_TableID = pref.getInt("BaseTableId", 1);
					_tableInfo = _dbTableMng.getTableInfo(_TableID);
					
					_tableInfo = _dbTableMng.getTableInfo(_TableID);
					szTitle = _tableInfo.get_TableTitle();
					Toast.makeText(getActivity(),"시간표가 삭제되어 기본시간표로 변경됩니다.",3000).show();
					
					gl.removeAllViews();
					fillview(rootView);
				}
				
			}
			break;
		}
	}
	
	
	
	/**
	 * Replaces the action bar title with a custom view: the up icon opens the navigation drawer,
	 * iv1 starts the edit action mode and disables navigation until onDestroyActionMode re-enables
	 * it, iv2 captures the grid for sharing, and iv3 opens the table list.
	 */
	public void restoreActionBar() {
		
		DLog.d("@@@ ßrestoreActionBar");
		
		ActionBar mActionBar = getActionBar();
		
		View mCustomView = LayoutInflater.from(getActionBarActivity()).inflate(R.layout.custom_actionbar, null);
        ImageView imgHomeAsUp = (ImageView) mCustomView.findViewById(R.id.imgHomeAsUp);
        TextView txttitle = (TextView) mCustomView.findViewById(R.id.txttitle);
      
        ImageView iv1 = (ImageView) mCustomView.findViewById(R.id.imageView1);
        ImageView iv2 = (ImageView) mCustomView.findViewById(R.id.imageView2);
        ImageView iv3 = (ImageView) mCustomView.findViewById(R.id.imageView3);
        
        imgHomeAsUp.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			getActionBarActivity().setNavigationOpen();
    		}
    	});
        
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Keeping the returned mode is what switches onClickitem into its action-mode
            	// branch.
            	mActionMode = getActionBarActivity().startSupportActionMode(mActionModeCallback);
            	getActionBarActivity().setNavigationEnable(false);
            }
        });
        
       iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// A new task is made per tap because an AsyncTask instance can run only once.
            	MyTask capture = new MyTask();
            	capture.execute(gl);
            }
        });
        
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
           	
            	DLog.d("@@@ onActivityResult REQUEST_TIMETABLE_LIST");
            	
        		Intent intent = new Intent(getActivity(),SimpleTimeTable_TableList.class);
        		intent.putExtra("MODE", SimpleTimeTable_UtilMode.TABLE_EDIT);
        		intent.putExtra("TableID", _TableID);
        		startActivityForResult(intent, REQUEST_TIMETABLE_LIST);
            }
        });

		mActionBar.setDisplayShowTitleEnabled(false);
		mActionBar.setDisplayShowCustomEnabled(true);
		mActionBar.setCustomView(mCustomView);
        
		txttitle.setText(szTitle);

	}
	
	/* share */
	
	private void showSharePopup(){
		// Shares the PNG that MyTask writes, using the same folder and file name on external
		// storage, so it must only run after that write has finished.
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		
		File downFolder = new File(Environment.getExternalStorageDirectory()      
				, "simpletimetable");
		
		if(!downFolder.exists())
			downFolder.mkdirs();      
		
		File path = new File( downFolder , "SimpleTimetable.png" );
		
		Uri uri = Uri.fromFile(path);
		
		
		share.putExtra(Intent.EXTRA_STREAM, uri);   
		startActivity(Intent.createChooser(share,"Share Image!") ); 
	}
	
	
	/**
	 * Copies the grid to a bitmap on the UI thread, writes it as a PNG in the background behind a
	 * progress dialog, then opens the share chooser when the write worked.
	 */
	public class MyTask extends AsyncTask<View, Void, Bitmap> {
		private ProgressDialog mProgressDialog;
		private Bitmap mCapture;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.pleasewait), true);
			// Views are drawn on the UI thread only, so the grid is copied here and the
			// background only writes the copy.
			gl.setDrawingCacheEnabled(true);
			gl.buildDrawingCache();
			Bitmap cache = gl.getDrawingCache();
			if (cache != null)
				mCapture = Bitmap.createBitmap(cache);
			gl.setDrawingCacheEnabled(false);
		}
		
		@Override
		protected Bitmap doInBackground(View... params) {
			
			File downFolder = new File(Environment.getExternalStorageDirectory()      
								, "simpletimetable");
			
			if(!downFolder.exists())
				downFolder.mkdirs();      
			
			// mCapture is null when the drawing cache was unavailable; then nothing is written and
			// null is returned, so no share is offered.
			Bitmap bmp = mCapture;
			if(bmp==null)
					bmp = null;
			else{
				try{
					File capturefile = new File(downFolder , "SimpleTimetable.png");
					
					FileOutputStream fos = new FileOutputStream(capturefile.getPath());
					try {
						// PNG is lossless, so the quality argument has no effect; the finally
						// block closes the stream even when compress or flush throws.
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
						
						fos.flush();
					} finally {
						fos.close();
					}
				}catch(Exception e){
					e.printStackTrace();
					// Nothing is shared when the file was not written.
					bmp = null;
				}
			}
			return bmp;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The dialog is dismissed whether or not the capture worked.
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			
			
			if (bitmap != null) {
				showSharePopup();
			}
		}
	}
	/* share end*/
	
	
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		DLog.d("@@@ onCreateOptionsMenu");
		
		// The custom bar is rebuilt only while the navigation drawer is closed; while it is open
		// the action bar is left as it is.
		if(getActionBarActivity().getNavigationDrawerOpen()==false)
		{
			DLog.d("@@@ restoreActionBar");
			
			restoreActionBar();
		}
		
		super.onCreateOptionsMenu(menu,inflater);
		
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without doing anything.
		if (id == R.id.action_settings) {
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}

	private ActionBar getActionBar()
	{
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}
	
	/**
	 * Casts the host; the navigation calls used in this class exist on SimpleTimeTable_TableView2.
	 */
	private SimpleTimeTable_TableView2 getActionBarActivity()
	{
		return ((SimpleTimeTable_TableView2) getActivity());
	}
	
	
	
	/**
	 * Shorthand used to clear the copy pick.
	 */
	private void setCheckMode(boolean bSet)
	{
		setCheckMode(bSet,null,null);
	}
	
	
	
	/**
	 * Sets or clears the copy source. Setting records the tapped view and item and marks the view
	 * selected; clearing unselects the old view before both references are dropped, so the
	 * highlight is removed together with the pick.
	 */
	private void setCheckMode(boolean bSet,View v,Entity_TableItemInfo tableItem)
	{
		_CopyCheck = bSet;
		if(bSet)
		{
			mCopySelectView = v;
			if(mCopySelectView!=null)
				mCopySelectView.setSelected(true);
			_OriginalItem = tableItem;
		}
		else
		{
			if(mCopySelectView!=null)
				mCopySelectView.setSelected(false);
			mCopySelectView = null;
			_OriginalItem = null;
		}
	}
	
	/**
	 * Runs the action mode: it builds a custom bar with edit, copy and delete icons, starts in
	 * MODE_EDIT and returns to MODE_NORMAL on close. It is also the click listener for the three
	 * icons.
	 */
	public class ActionCallBack implements ActionMode.Callback, View.OnClickListener {
	  
		private ImageView img_actionmode_menu_edit,img_actionmode_menu_copy, img_actionmode_menu_delete;
		public ActionMode mMode;
		private TextView tvTitle;
		private TextView tvSubTitle;
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mMode = mode;
			
			Log.d("aaa","ActionCallBack 1 mMode:"+mMode);
			
			View mCustomView = LayoutInflater.from(getActionBarActivity()).inflate(R.layout.custom_actionmodebar, null);
	        
			tvTitle = (TextView) mCustomView.findViewById(R.id.txttitle);
			tvSubTitle = (TextView) mCustomView.findViewById(R.id.txtsubtitle);
			img_actionmode_menu_edit = (ImageView) mCustomView.findViewById(R.id.img_actionmode_menu_edit);
			img_actionmode_menu_copy = (ImageView) mCustomView.findViewById(R.id.img_actionmode_menu_copy);
			img_actionmode_menu_delete = (ImageView) mCustomView.findViewById(R.id.img_actionmode_menu_delete);
			
	    	img_actionmode_menu_edit.setOnClickListener(this);
	    	img_actionmode_menu_copy.setOnClickListener(this);
	    	img_actionmode_menu_delete.setOnClickListener(this);
			
			mode.setCustomView(mCustomView);
			
			tvTitle.setText(getResources().getString(R.string.view_menu_editmode_title));
			tvSubTitle.setText(getResources().getString(R.string.view_menu_mode_subtitle));
			
			_nMode = MODE_EDIT;
			
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Nothing changes after creation, so false tells the framework the menu was not
			// updated.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Taps arrive through the custom view's icons in onClick, not as menu items.
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			Log.d("aaa","ActionMode onDestroyActionMode");
			
			Log.d("aaa","ActionCallBack 2 mActionModeCallback.mMode:"+String.valueOf(mActionMode));
			// Runs on every close, including closeActionMode, so it is the one place that resets
			// the mode, the copy pick and drawer access together.
			mActionMode = null;
			_nMode = MODE_NORMAL;
			
			setCheckMode(false);
			
			getActionBarActivity().setNavigationEnable(true);
		}
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			
			case R.id.img_actionmode_menu_edit:
				 // Switching to edit or delete drops any copy pick, so a later copy starts with a
				 // fresh source.
				 setCheckMode(false);
				_nMode = MODE_EDIT;
				tvTitle.setText(getResources().getString(R.string.view_menu_editmode_title));
				tvSubTitle.setText(getResources().getString(R.string.view_menu_mode_subtitle));
				Log.d("aaa","img_actionmode_menu_edit");
			
			break;
			
			case R.id.img_actionmode_menu_delete:
				setCheckMode(false);
				_nMode = MODE_DELETE;
				tvTitle.setText(getResources().getString(R.string.view_menu_delmode_title));
				tvSubTitle.setText(getResources().getString(R.string.view_menu_mode_subtitle));
				Log.d("aaa","img_actionmode_menu_delete");
			break;
			
			case R.id.img_actionmode_menu_copy:
				// Tapping copy again while already copying keeps the picked source; coming from
				// another mode clears it.
				if(_nMode != MODE_COPY)
				{
					setCheckMode(false);
				}
				_nMode = MODE_COPY;
				tvTitle.setText(getResources().getString(R.string.view_menu_copymode_title));
				tvSubTitle.setText(getResources().getString(R.string.view_menu_mode_subtitle));
				Log.d("aaa","img_actionmode_menu_copy _nMode:"+_nMode);
			break;
			
			}
		}
		
	
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("aaa","onConfigurationChanged");
		
		getActivity().supportInvalidateOptionsMenu();
		
		gl.removeAllViews();
		
		fillview(rootView);
		
	}
	
	/**
	 * Reads the theme index and cell type from preferences. Themes 0 to 9 come in pairs that share
	 * a line color and an alternate-row color, the odd one of each pair also tinting the weekday
	 * header; any other index leaves the previous colors in place.
	 */
	private void getTableSetting(){
		SharedPreferences pref = getActivity().getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
		int theme = pref.getInt("DisplaySetting", 0);
		mThemeCelltype = pref.getInt("CelltypeSetting", 0);
		
		if(theme == 0)
		{
			szThemeline = "#787878";
			szThemeWeekHeaderBG = "#ffffff";
			szThemeTableLine1BG = "#F8F8F8";
		}
		else if(theme == 1)
		{
			szThemeline = "#787878";
			szThemeWeekHeaderBG = "#E0E0E0";
			szThemeTableLine1BG = "#F8F8F8";
		}
		else if(theme == 2)
		{
			szThemeline = "#94c3ef";
			szThemeWeekHeaderBG = "#ffffff";
			szThemeTableLine1BG = "#eff7ff";
		}
		else if(theme == 3)
		{
			szThemeline = "#94c3ef";
			szThemeWeekHeaderBG = "#bbddff";
			szThemeTableLine1BG = "#eff7ff";
		}
		else if(theme == 4)
		{
			szThemeline = "#aada14";
			szThemeWeekHeaderBG = "#ffffff";
			szThemeTableLine1BG = "#f5ffd9";
		}
		else if(theme == 5)
		{
			szThemeline = "#aada14";
			szThemeWeekHeaderBG = "#ddffaa";
			szThemeTableLine1BG = "#f5ffd9";
		}
		else if(theme == 6)
		{
			szThemeline = "#ed8cf2";
			szThemeWeekHeaderBG = "#ffffff";
			szThemeTableLine1BG = "#fff0ff";
		}
		else if(theme == 7)
		{
			szThemeline = "#ed8cf2";
			szThemeWeekHeaderBG = "#f4c8ff";
			szThemeTableLine1BG = "#fff0ff";
		}
		else if(theme == 8)
		{
			szThemeline = "#FF9900";
			szThemeWeekHeaderBG = "#ffffff";
			szThemeTableLine1BG = "#FFDDDD";
		}
		else if(theme == 9)
		{
			szThemeline = "#FF9900";
			szThemeWeekHeaderBG = "#FFCC00";
			szThemeTableLine1BG = "#FFDDDD";
		}
	}
	
	
	/**
	 * Computes the space left for the table: the display width, and the display height minus the
	 * action bar height and the status bar, taken as the top of the window's visible frame.
	 * Platforms older than Display.getSize use the deprecated getters. The result goes into
	 * mVisibleWidth and mVisibleHeight, and the height is also returned.
	 */
	@SuppressLint("NewApi")
	private int initRootViewSize()
	{
		@SuppressWarnings("deprecation")
		Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		final int nDisplayWidth;
		final int nDisplayHeight;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			Point size = new Point();
			display.getSize(size);
			nDisplayWidth = size.x;
			nDisplayHeight = size.y;
		}
		else
		{
			nDisplayWidth = display.getWidth();
			nDisplayHeight = display.getHeight();
		}
		
		Rect rect = new Rect();
		Window window = getActivity().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
	
		int statusBarHeight = rect.top;
	
		int RootViewHeight = nDisplayHeight-getActionBar().getHeight()-statusBarHeight;
	
		Log.d("aaa", "root RootViewHeight:"+RootViewHeight);
		
		mVisibleWidth = nDisplayWidth;
		mVisibleHeight = RootViewHeight;
		
		Log.d("aaa", "root mVisibleWidth:"+mVisibleWidth+"/mVisibleHeight:"+mVisibleHeight);
		
		return RootViewHeight;
	}
	
	
	
	/**
	 * Builds the whole grid from the database: one extra row for the weekday header and one extra
	 * column for the period index, sized to fill the visible area. Items are read column by column
	 * and placed in grid order, skipping unused weekdays and cells covered by a longer item above.
	 * It only adds views, so callers that rebuild clear gl first.
	 */
	public void fillview(View rootview){
		
		_tableInfo = _dbTableMng.getTableInfo(_TableID);
		
		// Example: 5 used days and 8 periods give 6 columns and 9 rows.
		gl.setColumnCount(_tableInfo.get_Colscnt()+1);  
	    gl.setRowCount(_tableInfo.get_Rowcnt()+1);
	    
	    int nRow = gl.getRowCount();
	    int nColumnCount = gl.getColumnCount();
	    
	    initRootViewSize();
	    
	    
	    final int nTotalGridWidth = mVisibleWidth;
		// 50 dp is held back from the height, and the header row and index column get fixed
		// starting sizes, the index column wider when the time setting shows more than one time.
		final int nTotalGridHeight = mVisibleHeight-DisplayUtil.dp2px(50);
		
		int nTableHeaderHeight = DisplayUtil.dp2px(30);
		
		int nTableRowNoIndexWidth;
		
		if(_tableInfo.get_TimeSetting() == 1) //시작시간, 끝나는 시간
			nTableRowNoIndexWidth = DisplayUtil.dp2px(30);
		else if(_tableInfo.get_TimeSetting() == 2) //시작시간, 장시간, 끝나는 시간
			nTableRowNoIndexWidth = DisplayUtil.dp2px(30);
		else
			nTableRowNoIndexWidth = DisplayUtil.dp2px(20);
		
		final int idealChildHeight;
		final int idealChildWidth;
		
		SharedPreferences pref = getActivity().getSharedPreferences("BaseTablesetting",Context.MODE_PRIVATE);
		boolean mbAutoFit = pref.getBoolean("CellAutofit", true);
		
		if(mbAutoFit)//autofit
		{
			// Example: a height of 1105 px, a 60 px header and 9 rows give (1105-60)/8 = 130 px
			// rows; the header is then reset to 1105-1040 = 65 px so the rows fill the height
			// exactly. Without autofit rows are a fixed 50 dp and the grid can be taller than the
			// screen.
			idealChildHeight = ((nTotalGridHeight-nTableHeaderHeight)/(nRow-1));
		}
		else
			idealChildHeight = DisplayUtil.dp2px(50);
		
		// Example: width 720 px, index column 40 px and 6 columns give (720-40)/5 = 136 px per day
		// column.
		idealChildWidth = (nTotalGridWidth-nTableRowNoIndexWidth)/(nColumnCount-1);
		
		// give the rounding remainder to the header row and the index column
		if(mbAutoFit)//autofit
			nTableHeaderHeight = nTotalGridHeight-(idealChildHeight*(nRow-1)); 
	
		// Continuing the example, the index column becomes 720-680 = 40 px; a total width of 725
		// px would give it 45 px, taking the remainder of the division.
		nTableRowNoIndexWidth = nTotalGridWidth-(idealChildWidth*(nColumnCount-1));      
	
		DLog.d("idealChildHeight:"+DisplayUtil.px2dp(idealChildHeight));
		
		String[] strWeek = getResources().getStringArray(R.array.weekday);
		
		
		// Header labels are rebuilt in grid order from the used weekdays before any header cell is
		// added.
		ArrWeekList.clear();
		for(int nloop = 0 ; nloop < strWeek.length ; nloop++)
		{
			if(_tableInfo.is_ColsUse(nloop))
			{
				ArrWeekList.add(strWeek[nloop]);
			}
		}
		
		// The loop below treats this list as column-major blocks of nRow entries, the first block
		// being the period index, and derives the data column as i/nRow.
		ArrayList<Entity_TableItemInfo> listAllItem = _dbTableMng.get_TimeItemList(_TableID, _tableInfo.get_Rowcnt(), SimpleTimeTable_DBMng.ORDER_TYPE_COL);
	    
	    int nGridRealColumnIndex;
		
		getTableSetting();
		
		// Marks grid cells, indexed column*nRow+row, that a multi-period item already covers;
		// setViewAdd sets the marks and this loop skips those cells.
		List<Boolean> arrBlank = new ArrayList<Boolean>();
		int i = 0;
		
		for(i = 0 ; i < listAllItem.size() ; i++)
		{
			arrBlank.add(i, false);
		}
		DLog.d("nColumnCount * nRow:"+(nColumnCount * nRow)+"/listAllItem:"+listAllItem.size());
		// Placement counters in grid space: the row advances for each placed item and wraps to the
		// next grid column after row nRow-1; starting at -1 puts the first item at (0,0).
		int nCalculRowIndex=-1,nCalculColumnIndex=0;
		for (i = 0; i < listAllItem.size(); i++) {
			
			nGridRealColumnIndex = i/nRow;
			// Block 0 is the index column and block k is weekday k-1; a whole block is skipped
			// when its weekday is unused, without moving the counters, so used columns pack
			// together. Example: with nRow 9 and day 1 unused, items 18 to 26 are skipped and
			// items 27 onward fill grid column 2.
			if(nGridRealColumnIndex != 0)
			{
				if(!_tableInfo.is_ColsUse(nGridRealColumnIndex-1))
				{
					DLog.d("### 22 nCalculColumnIndex:"+nCalculColumnIndex+"/nCalculRowIndex:"+nCalculRowIndex+"/i:"+i);
					continue;
				}
			}
			
			if((nRow-1) <= nCalculRowIndex)
			{
				nCalculRowIndex = 0;
				nCalculColumnIndex++;
			}
			else
			{
				nCalculRowIndex++;
			}
			
			DLog.d("### 11 nGridRealColumnIndex-1:"+(nGridRealColumnIndex-1)+"/nCalculRowIndex:"+nCalculRowIndex+"/i:"+i);
			
			DLog.d("1 nCalculColumnIndex:"+nCalculColumnIndex+"/nCalculRowIndex:"+nCalculRowIndex+"/i:"+i);
			
			
			DLog.d("2 nCalculColumnIndex:"+nCalculColumnIndex+"/nCalculRowIndex:"+nCalculRowIndex+"/i:"+i);
			
			Entity_TableItemInfo item = listAllItem.get(i);
			
			// An item is not drawn when its cell is covered by a span above, its period is beyond
			// the row count, the grid column is out of range, or its running count reaches past
			// the rows. Example: nRow 9, row 8 and running 3 give 3+8-1 = 10 > 9, so it is
			// skipped. The counters have already moved, so a skipped item still uses up its grid
			// position.
			if(arrBlank.get(nCalculColumnIndex * nRow + nCalculRowIndex) || (item.get_nPeriod() > _tableInfo.get_Rowcnt() ||
				nColumnCount < (nCalculColumnIndex+1) || (item.get_nRunning()+nCalculRowIndex)-1 > nRow))
			{
				Log.d("aaa","PASS nCalculRowIndex:"+nCalculRowIndex+"/nCalculColumnIndex:"+nCalculColumnIndex+"/ _tableInfo.get_Rowcnt():"+_tableInfo.get_Rowcnt()+"/item.get_nPeriod():"+item.get_nPeriod());
				Log.d("aaa","nNextBlankIndex 2:"+(nCalculColumnIndex * _tableInfo.get_Rowcnt()+nCalculRowIndex));
				continue;
			}
	
			setViewAdd(nCalculColumnIndex,nCalculRowIndex,nTableHeaderHeight,idealChildHeight,nTableRowNoIndexWidth,idealChildWidth,item,arrBlank);
		}
		Log.d("aaa","ActionMode 222 mActionMode.mMode:"+mActionMode);
	}
	
	/**
	 * Redraws one cell in place after an edit or a copy, reusing the grid's view at the item's
	 * start period instead of rebuilding. Null, unused or subject-less items are ignored. Cells
	 * that the new span now covers are removed so the span can grow downwards.
	 */
	private void setTimeTableItem(View v , Entity_TableItemInfo item , int xPos,int yPos)
	{
		
		if(item==null || item.get_nUsed() == 0 || item.get_szSubject().length() == 0 )return;
	    
	    GridLayout.LayoutParams param2;
	    View view2 = null;
	    View vitem_root2 = null;
	    TextView tv12 = null;
	    
	    int nRow = gl.getRowCount();
	    int nColumnCount = gl.getColumnCount();
	    
	    initRootViewSize();
	    
	    
	    final int nTotalGridWidth = mVisibleWidth;
		final int nTotalGridHeight = mVisibleHeight-DisplayUtil.dp2px(50);
		
		int nTableHeaderHeight = DisplayUtil.dp2px(30);
		
		final int nTableRowNoIndexWidth;
		
		if(_tableInfo.get_TimeSetting() == 1) //시작시간, 끝나는 시간
			nTableRowNoIndexWidth = DisplayUtil.dp2px(30);
		else if(_tableInfo.get_TimeSetting() == 2) //시작시간, 장시간, 끝나는 시간
			nTableRowNoIndexWidth = DisplayUtil.dp2px(30);
		else
			nTableRowNoIndexWidth = DisplayUtil.dp2px(20);
		
		final int idealChildHeight;
		final int idealChildWidth;
		
		SharedPreferences pref = getActivity().getSharedPreferences("BaseTablesetting",Context.MODE_PRIVATE);
		boolean mbAutoFit = pref.getBoolean("CellAutofit", true);
		if(mbAutoFit)//autofit
		{
			idealChildHeight = ((nTotalGridHeight-nTableHeaderHeight)/(nRow-1));
		}
		else
			idealChildHeight = DisplayUtil.dp2px(50);
		
		idealChildWidth = (nTotalGridWidth-nTableRowNoIndexWidth)/(nColumnCount-1);
		
		
		
		getTableSetting();
		
			
			// The new item covers periods from its start up to, but not including, start plus
			// running. Example: period 2 with running 3 covers periods 2, 3 and 4.
			int nRunningCount = item.get_nRunning();
			int nRunningStartPeriod = item.get_nPeriod(); //대상 시작 위치
			
			
			View selectView = null;
			
			int i=0;
			Log.d("aaa","gl.getChildCount():"+gl.getChildCount());
			
			//기존의 tableLayout 에서 지워분다. 
			for (i = gl.getChildCount(); i >= 0; i--) {
				
				// Starting at getChildCount gives an index one past the end, for which getChildAt
				// returns null, hence the null check. Walking backwards means removeView never
				// shifts the indexes still to be visited.
				View view = gl.getChildAt(i);
				Log.d("aaa","i:"+i+"/view:"+view);
				if(view!=null)
				{
					Entity_TableItemInfo getItem = (Entity_TableItemInfo)view.getTag();
					// Same day and inside the span: inner periods (3 and 4 in the example) are
					// removed, and the loop stops at the start cell. Because of that stop only
					// cells later in child order are removed; fillview adds a day's periods in
					// increasing order.
					if(item.get_nDayofWeek() == getItem.get_nDayofWeek())
					{
						if(nRunningStartPeriod <= getItem.get_nPeriod() && getItem.get_nPeriod() < nRunningStartPeriod+nRunningCount)
						{
							if(nRunningStartPeriod < getItem.get_nPeriod() && getItem.get_nPeriod() < nRunningStartPeriod+nRunningCount)
								gl.removeView(view);
							else if(nRunningStartPeriod == getItem.get_nPeriod())
							{
								selectView = view;
								break;
							}
						}
					}
				}
			}
		
		
			if(selectView!=null)
			{
				//null 인 경우에는 삭제를 하면 안된다.
				Entity_TableItemInfo iteminfo = (Entity_TableItemInfo)selectView.getTag();
				if(iteminfo!=null && !TextUtils.isEmpty(iteminfo.get_szSubject()))
				{
					deleteTimeTableItem(selectView,iteminfo,xPos);
				}
				//위의 delete 루틴으로 지우면서, 같이 UI 상으로도 처리되기 때문에 selectView 에 따로 remove 를 할 필요가 없다.
				param2 = (GridLayout.LayoutParams) selectView.getLayoutParams();
				view2 = selectView;
				vitem_root2 = view2.findViewById(R.id.item_root);
				tv12 = (TextView) view2.findViewById(R.id.t_text1);

				// Row span and height are first reset to one period and then widened when the item
				// runs longer, so an item that got shorter also gets a shorter cell.
				param2.rowSpec = GridLayout.spec(item.get_nPeriod(), 1);
				param2.height =idealChildHeight*1;
	
				if(item.get_nRunning()>1)
				{
					int nRowSpanCnt = item.get_nRunning();
					
					param2.rowSpec = GridLayout.spec(item.get_nPeriod(), nRowSpanCnt);
					param2.height =idealChildHeight*nRowSpanCnt;
				}
				
				
				String szSubJectData = item.get_szSubject();
				
				String szLinePointBG = "#FFFFFF";
					
				// Period 0 or an empty subject gets the plain line style; otherwise mThemeCelltype
				// chooses where the item color shows: 0 as a 6 dp strip on top through the
				// padding, 1 as the fill inside a 1 px dark border, any other value as a 6 dp
				// strip on the left.
				if(nRunningStartPeriod == 0 || (nRunningStartPeriod !=0 && TextUtils.isEmpty(szSubJectData) ))
				{
					view2.setPadding(0, 0, 1,0);
					view2.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(szThemeline)?"#FFFFFF":szThemeline));
					vitem_root2.setBackgroundColor(Color.parseColor(szLinePointBG));
				}
				else
				{
					if(mThemeCelltype == 0)
					{
						view2.setPadding(1, DisplayUtil.dp2px(6), 1,1);
						view2.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.get_szColor())?"#FFFFFF":item.get_szColor()));
						vitem_root2.setBackgroundColor(Color.parseColor(szLinePointBG));
					}
					else if(mThemeCelltype == 1)
					{
						view2.setPadding(1,1, 1,1);
						view2.setBackgroundColor(Color.parseColor("#334455"));
						vitem_root2.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.get_szColor())?"#FFFFFF":item.get_szColor()));
					}
					else
					{
						view2.setPadding(DisplayUtil.dp2px(6), 1,1,1);
						view2.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.get_szColor())?"#FFFFFF":item.get_szColor()));
						vitem_root2.setBackgroundColor(Color.parseColor(szLinePointBG));
					}
				}
	
				// The listener reads the grid indices from the tag at tap time, so updating the
				// tag below keeps taps on this cell pointing at the right position.
				view2.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick(View v){
			        	Entity_TableItemInfo iteminfo = (Entity_TableItemInfo) v.getTag();
			        	DLog.d("@@@ 22 xPos:"+iteminfo.get_nGridColumnIndex()+"/yPos:"+iteminfo.get_nGridRowIndex());
			        	onClickitem(v , iteminfo.get_nGridColumnIndex(), iteminfo.get_nGridRowIndex());
			        }
			      });
				
				
				item.set_nGridColumnIndex(xPos);
				item.set_nGridRowIndex(yPos);
				
	
				DLog.d("@@@ 11 xPos:"+xPos+"/yPos:"+yPos);
				
				view2.setTag(item);
				String szText = szSubJectData;
				
				if(!TextUtils.isEmpty(item.get_szClassroom()))
					szText += "\n"+item.get_szClassroom();
				if(!TextUtils.isEmpty(item.get_szTeacher()))
					szText += "\n"+item.get_szTeacher();
				
				tv12.setText(szText);
			}
	}
	
	/**
	 * Removes the view of a deleted item and fills its periods with new cells read from the
	 * database, so a multi-period block turns back into single-period cells. Nothing happens
	 * unless a child with the item's day and start period is found in the grid.
	 */
	private void deleteTimeTableItem(View v , Entity_TableItemInfo deleteitem , int xPos)
	{
		
		if(deleteitem==null || deleteitem.get_nUsed() == 0 || deleteitem.get_szSubject().length() == 0 )return;
	    
	    int nRow = gl.getRowCount();
	    int nColumnCount = gl.getColumnCount();
	    
	    initRootViewSize();
	    
	    
	    final int nTotalGridWidth = mVisibleWidth;
		final int nTotalGridHeight = mVisibleHeight-DisplayUtil.dp2px(50);
		
		int nTableHeaderHeight = DisplayUtil.dp2px(30);
		
		final int nTableRowNoIndexWidth;
		
		if(_tableInfo.get_TimeSetting() == 1) //시작시간, 끝나는 시간
			nTableRowNoIndexWidth = DisplayUtil.dp2px(30);
		else if(_tableInfo.get_TimeSetting() == 2) //시작시간, 장시간, 끝나는 시간
			nTableRowNoIndexWidth = DisplayUtil.dp2px(30);
		else
			nTableRowNoIndexWidth = DisplayUtil.dp2px(20);
		
		final int idealChildHeight;
		final int idealChildWidth;
		
		SharedPreferences pref = getActivity().getSharedPreferences("BaseTablesetting",Context.MODE_PRIVATE);
		boolean mbAutoFit = pref.getBoolean("CellAutofit", true);
		if(mbAutoFit)//autofit
		{
			idealChildHeight = ((nTotalGridHeight-nTableHeaderHeight)/(nRow-1));
		}
		else
			idealChildHeight = DisplayUtil.dp2px(50);
		
		idealChildWidth = (nTotalGridWidth-nTableRowNoIndexWidth)/(nColumnCount-1);
		
		
		
		getTableSetting();
		
		
			int nRunningCount = deleteitem.get_nRunning();
			int nRunningStartPeriod = deleteitem.get_nPeriod(); //대상 시작 위치			
			
			View selectView = null;
			int i=0;
			
			for (i = gl.getChildCount(); i >= 0; i--) {
				
				View view = gl.getChildAt(i);
				Log.d("aaa","i:"+i+"/view:"+view);
				if(view!=null)
				{
					Entity_TableItemInfo getItem = (Entity_TableItemInfo)view.getTag();
					if(deleteitem.get_nDayofWeek() == getItem.get_nDayofWeek())
					{
						if(nRunningStartPeriod <= getItem.get_nPeriod() && getItem.get_nPeriod() < nRunningStartPeriod+nRunningCount)
						{
							if(nRunningStartPeriod == getItem.get_nPeriod())
							{
								selectView = view;
								break;
							}
						}
					}
				}
			}
		
			if(selectView!=null)
			{
				// remove the item's view and re-add a cell for every period it covered
				gl.removeView(v);
				
				// A fresh blank map for the whole grid (nColumnCount*nRow), so none of the cells
				// re-added here start out as covered.
				List<Boolean> arrBlank = new ArrayList<Boolean>();
				
				int nCalculColumnIndex,nCalculRowIndex;
				
				for(i = 0 ; i < nColumnCount * nRow ; i++)
				{
					arrBlank.add(i, false);
				}
				
				String[] strWeek = getResources().getStringArray(R.array.weekday);
				// ArrWeekList is refreshed from the table's used days before cells are added,
				// because setViewAdd reads it for header cells.
				ArrWeekList.clear();
				
				for(int nloop = 0 ; nloop < strWeek.length ; nloop++)
				{
					if(_tableInfo.is_ColsUse(nloop))
					{
						ArrWeekList.add(strWeek[nloop]);
					}
				}
			
				Log.d("aaa","nRunningStartPeriod:"+nRunningStartPeriod+"/nRunningCount:"+nRunningCount);
				// Example: an item at grid column 2, period 3, running 2 re-adds cells for periods
				// 3 and 4 in column 2, each built from the record the database now holds at that
				// position.
				for(i = nRunningStartPeriod ; i < (nRunningStartPeriod+nRunningCount) ; i++)
				{
					nCalculColumnIndex = xPos;
					nCalculRowIndex = i;
					
					Entity_TableItemInfo item = _dbTableMng.get_TimeItem(_TableID, getConvertXPosGridLayouttoData(nCalculColumnIndex), nCalculRowIndex);
					
					// A position already covered by a span added in this loop, or a period beyond
					// the row count, is skipped.
					if(arrBlank.get(gl.getRowCount() * nCalculColumnIndex + nCalculRowIndex) || item.get_nPeriod() > _tableInfo.get_Rowcnt())
					{
						Log.d("aaa","PASS nCalculRowIndex:"+nCalculRowIndex+"/nCalculColumnIndex:"+nCalculColumnIndex+"/ _tableInfo.get_Rowcnt():"+_tableInfo.get_Rowcnt()+"/item.get_nPeriod():"+item.get_nPeriod());
						continue;
					}
					else
					{
						setViewAdd(nCalculColumnIndex,nCalculRowIndex,nTableHeaderHeight,idealChildHeight,nTableRowNoIndexWidth,idealChildWidth,item,arrBlank);	
					}
				}
			}
	
	}
	
	/**
	 * Inflates one cell view, sizes and places it at the given grid column and row, styles it by
	 * role (header, period index or subject cell), tags it with the item and its grid indices, and
	 * adds it to gl. A subject that runs several periods spans those rows and marks the covered
	 * cells in arrBlank.
	 */
	private void setViewAdd(int nCalculColumnIndex,int nCalculRowIndex , int nTableHeaderHeight , int idealChildHeight , int nTableRowNoIndexWidth , int idealChildWidth , Entity_TableItemInfo item , List<Boolean> arrBlank)
	{
			GridLayout.LayoutParams param = new GridLayout.LayoutParams();
	        

	        LayoutInflater animInflater = LayoutInflater.from(getActivity());
	        View view = animInflater.inflate(R.layout.my_layout, null, false);
	        
	       
	       // The header row uses the header height and the index column the index width; every
	       // other cell uses the ideal sizes.
	       if(nCalculRowIndex == 0)
	       {
	    	   param.height = nTableHeaderHeight;	
	       }
	        else
	        {
	        	param.height = idealChildHeight;	
	        }
	        
	         if(nCalculColumnIndex ==0)
	        {
	        	param.width = nTableRowNoIndexWidth;	
	        }
	        else
	        {
	        	param.width = idealChildWidth;	
	        }
	     
	        param.setGravity(Gravity.CENTER);  
	       
	        param.columnSpec = GridLayout.spec(nCalculColumnIndex);
	        param.rowSpec = GridLayout.spec(nCalculRowIndex);
	        
	        view.setLayoutParams(param);
	         view.setBackgroundColor(Color.parseColor("#334455"));
	      
	        View vitem_root = view.findViewById(R.id.item_root);
	        TextView tv1= (TextView) view.findViewById(R.id.t_text1);
	        
	        String szSubJectData = "";
	        
	       if(nCalculRowIndex == 0)
	       {
	    	   	   
	    	   // The corner cell hides its text; other header cells take their weekday from
	    	   // ArrWeekList one place to the left, since grid column 0 is the index column.
	    	   if(nCalculColumnIndex==0)
	    	   {
	    		   tv1.setVisibility(View.GONE);   
	    	   }
	    	   else
	    	    szSubJectData = ArrWeekList.get(nCalculColumnIndex-1);
	    	    
	    	   view.setPadding(0, DisplayUtil.dp2px(5), 0,DisplayUtil.dp2px(1));
	    	   view.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(szThemeline)?"#FFFFFF":szThemeline));
	    	   vitem_root.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(szThemeWeekHeaderBG)?"#FFFFFF":szThemeWeekHeaderBG));
	       }
	       else
	       {
	    	   if(nCalculColumnIndex==0)
	    	   {
	    	   
	    	   szSubJectData = item.get_szSubject();
	    	   
	    	   Log.d("aaa","szTimeData[0]:"+szSubJectData);
	    	   
	    	   // Index-column items keep the period times in the subject as fields separated by
	    	   // '|'; the time setting chooses which fields are shown, and settings 1 and 2 read
	    	   // index 2, so they need at least three fields.
	    	   String[] szTimeData =szSubJectData.split("\\|");
	    		  
	    		  if(_tableInfo.get_TimeSetting()==1)//시작시간, 끝나는 시간
	    		  {
	    			  szSubJectData = String.format("%s\n%s",szTimeData[1],szTimeData[2]);
	    		  }
	    		  else if(_tableInfo.get_TimeSetting()==2)//시작시간, 장시간, 끝나는 시간
	    		  {
	    			  szSubJectData = String.format("%s\n%s\n%s",szTimeData[0],szTimeData[1],szTimeData[2]);
	    		  }
	    		  else//시작시간 
					{
	    			  szSubJectData = szTimeData[0];
					}
	    	   }
	    	   else
	    	   {
	    		   param.height = idealChildHeight;
	    		   
	    		   if(item.get_nRunning()>1)
	    		   {
	    			   int nRowSpanCnt = item.get_nRunning();
		    		   
		    		   // Example: column 2, row 3, nRow 9 and running 3 span rows 3 to 5 and mark
		    		   // indexes 22 and 23, the cells for rows 4 and 5.
		    		   int nNextBlankIndex = (nCalculColumnIndex * gl.getRowCount()+nCalculRowIndex)+1;
		    		   
		    		   param.rowSpec = GridLayout.spec(nCalculRowIndex, nRowSpanCnt);
		    		   param.height = idealChildHeight * nRowSpanCnt;
		    		   
		    		   for (int nBI = 0; nBI < nRowSpanCnt-1; nBI++) { 
		   				 
		   					arrBlank.set(nNextBlankIndex, true);
		   					Log.d("aaa","nNextBlankIndex:"+ nNextBlankIndex);
		   					nNextBlankIndex++;
		   		    }
	    		   }
	    		   
	    		   szSubJectData = item.get_szSubject();
	    	   }
	    	   
	    	   String szLinePointBG = "#FFFFFF";
	    	   // On even rows the index column and empty cells get the theme's alternate
	    	   // background, which stripes the table.
	    	   if(nCalculRowIndex%2==0)
	    	   {
	    		   if(nCalculColumnIndex==0 || TextUtils.isEmpty(szSubJectData) )
	    		   {
	    			   szLinePointBG = szThemeTableLine1BG;
	    		   }
	    	   }
	    	   
	    		if(nCalculColumnIndex==0 || TextUtils.isEmpty(szSubJectData))
	 	    	   {      		   
	 	    		   view.setPadding(0, 0, 1,0);     		   
	 	    		   view.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(szThemeline)?"#FFFFFF":szThemeline));
	 	    		   vitem_root.setBackgroundColor(Color.parseColor(szLinePointBG));
	 	    	   }
	 	    	   else
	 	    	   {
	 	    		   if(mThemeCelltype == 0)
	 	    		   {
	 	    			   view.setPadding(1, DisplayUtil.dp2px(6), 1,1);
	 	    			   view.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.get_szColor())?szLinePointBG:item.get_szColor()));
	 	    			   vitem_root.setBackgroundColor(Color.parseColor(szLinePointBG));
	 	    		   }
	 	    		   else if(mThemeCelltype == 1)
	 	    		   {
	 	    			   view.setPadding(1, 1, 1,1);
	 	    			   view.setBackgroundColor(Color.parseColor("#334455"));
	 	    			   vitem_root.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.get_szColor())?szLinePointBG:item.get_szColor()));
	 	    		   }
	 	    		   else
	 	    		   {
	 	    			   view.setPadding(DisplayUtil.dp2px(6), 1, 1,1);
	 	    			   view.setBackgroundColor(Color.parseColor(TextUtils.isEmpty(item.get_szColor())?szLinePointBG:item.get_szColor()));
	 	    			   vitem_root.setBackgroundColor(Color.parseColor(szLinePointBG));
	 	    		   }
	 	    	   }
	       }
	        
	        view.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v){
		        	Entity_TableItemInfo iteminfo = (Entity_TableItemInfo) v.getTag();
		        	onClickitem(v , iteminfo.get_nGridColumnIndex(), iteminfo.get_nGridRowIndex());
		        }
		      });
	        
	        // The grid indices stored on the item are what the click listener passes to
	        // onClickitem.
	        item.set_nGridColumnIndex(nCalculColumnIndex);
	        item.set_nGridRowIndex(nCalculRowIndex);
	        view.setTag(item);
	        
	        String szText = szSubJectData;
			if(!TextUtils.isEmpty(item.get_szClassroom()))
				szText += "\n"+item.get_szClassroom();
			
			SpannableStringBuilder sp = null; 
			
			// The teacher line is set in italics; the span starts at the first occurrence of the
			// teacher text anywhere in the cell text.
			if(!TextUtils.isEmpty(item.get_szTeacher()))
			{
				 szText += "\n"+item.get_szTeacher();
				 sp = new SpannableStringBuilder(szText);
				 int nIndex =szText.indexOf(item.get_szTeacher());
				 
				 if(nIndex>-1)
				 {
					 sp.setSpan(new StyleSpan(Typeface.ITALIC), nIndex, item.get_szTeacher().length()+nIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				 }
				
			}
			
			
			if(sp==null)
				tv1.setText(szText);
			else
				tv1.setText(sp);
			
			DLog.d("### nCalculColumnIndex:"+nCalculColumnIndex+"/nCalculRowIndex:"+nCalculRowIndex+"/item.get_running:"+item.get_nRunning()+"/ getSubject:"+item.get_szSubject());
			DLog.d("### jdoe item.get_nDayofWeek()"+item.get_nDayofWeek()+"item.get_nPeriod:"+item.get_nPeriod());
	        gl.addView(view);
	        
	        if(gl.getColumnCount() > 6)
	        {
	        	DLog.d("### gl.getColumnCount():"+gl.getColumnCount());
	        	
	        }
	}
	
	/**
	 * True while the edit action mode is running.
	 */
	public boolean isActionMode()
	{
		if (mActionMode != null) {	    
			return true;
	    }
		else
		{
			return false;
		}
		
	}
	
	/**
	 * Finishing the mode triggers onDestroyActionMode, which resets the mode, the copy pick and
	 * navigation.
	 */
	public void closeActionMode()
	{
		if (mActionMode != null) {	    
			 mActionMode.finish();
			
	    }
	}


	/**
	 * Entry points from INaviSelectMenu, also used by header taps in edit mode; the theme,
	 * table-edit and time-setting screens use request codes handled in onActivityResult, while
	 * help and app info start without a result.
	 */
	@Override
	public void onStartActivityTableTheme() {
		Intent intent = new Intent(getActivity(),SimpleTimeTable_DisplaySetting2.class);
		intent.putExtra("TableID", _TableID);
		startActivityForResult(intent, REQUEST_TIMETABLE_THEME);
	}


	@Override
	public void onStartActivityTableEdit() {
		Intent intent = new Intent(getActivity(),SimpleTimeTable_MakeTable.class);
		intent.putExtra("MODE", SimpleTimeTable_UtilMode.TABLE_EDIT);
		intent.putExtra("TableID",_TableID);
		startActivityForResult(intent,REQUEST_TIMETABLE_EDIT);
	}


	@Override
	public void onStartActivityTableTimeSet() {
		Intent intent = new Intent(getActivity(),SimpleTimeTable_TimeSetting.class);
		intent.putExtra("TableID",_TableID);
		startActivityForResult(intent,REQUEST_TIMESETTING_EDIT);
		
	}


	@Override
	public void onStartActivityTableHelp() {
		Intent intent = new Intent(getActivity(),SimpleTimeTable_HelpView.class);
		startActivity(intent);
	}


	@Override
	public void onStartActivityAppInfo() {
		Intent intent = new Intent(getActivity(),SimpleTimeTable_AppInfo.class);
		startActivity(intent);
	}
}
