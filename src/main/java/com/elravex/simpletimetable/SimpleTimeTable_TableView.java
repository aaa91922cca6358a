/*
 * Shows one stored timetable as an HTML page in a WebView and lets the user view, edit, copy or
 * delete its cells. tableSetting fills placeholders in an asset HTML template with sizes based on
 * the screen, the row count, the visible weekday columns and colour preferences, then loads the
 * page. The page's script calls back through the "demo2" bridge: OnLoad_An makes the handler push
 * every stored item into the page as javascript: calls, and OnClick_An acts on a tapped cell
 * according to the current mode. syncObject guards the database and the mode and copy state, which
 * bridge callbacks and the UI thread both touch. Pressing back in portrait captures the WebView as
 * a bitmap before finishing, and onDestroy broadcasts widget update actions and closes the
 * database.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Implements InfoCheckListener so that the SimpleTimeTable_InfoChek started after the page
 * finishes loading can report its results through onChangeAdtype and onChangeVersion.
 */
public class SimpleTimeTable_TableView extends Activity implements SimpleTimeTable_InfoChek.InfoCheckListener{
	private static final String TAG = "SimpleTimeTable_TableView";
	
	/**
	 * Message codes for _mHandler. CAPTURE comes from onBackPressed, ONLOAD from OnLoad_An, FINISH
	 * is scheduled after a capture, and ONLOADCOMPLETE comes from OnloadComplete.
	 */
	private static final int HANDLE_MESSAGE_CMD_CAPTURE	     = 100;
	private static final int HANDLE_MESSAGE_CMD_ONLOAD	     = 101;
	private static final int HANDLE_MESSAGE_CMD_FINISH	     = 102;
	private static final int HANDLE_MESSAGE_CMD_ONLOADCOMPLETE	     = 103;
	
    /**
     * Request codes that onActivityResult uses to tell the three editor screens apart.
     */
    protected static final int REQUEST_TIMEITEM_EDIT = 0;
    protected static final int REQUEST_TIMESETTING_EDIT = 1;
    protected static final int REQUEST_TIMETABLE_EDIT = 2;
    /**
     * Broadcast actions sent from onDestroy so that both widget sizes refresh after the table may
     * have changed.
     */
    private static final String ACTION_WIDGETUPDATE = "com.elravex.SimpleTimeTable.WIDGETUPDATE";
    private static final String ACTION_WIDGETUPDATE4x4 = "com.elravex.SimpleTimeTable.WIDGETUPDATE_4x4";
    /**
     * Dialog ids passed to showDialog and built in onCreateDialog.
     */
    private final int DIALOG_ID_DELETE = 0;
    private final int DIALOG_ID_CHANGE_VER = 1;
    
    /**
     * Decides what a cell tap does in OnClick_An. onCreate turns a VIEWMODE_WIDGETVIEW start into
     * VIEWMODE_VIEW, and the options menu switches between modes.
     */
    private int _nMode = SimpleTimeTable_UtilMode.VIEWMODE_VIEW;
    private WebView _mWebView;
    private GestureDetector _mGestures = null;
    /**
     * Toggled by a double tap and sent to set_ChangeZoom. While it is true, onBackPressed finishes
     * without capturing.
     */
    private boolean _bZoomMode = false;
    private int _TableID = 0;
    private SimpleTimeTable_DBMng _dbTableMng = null;
    /**
     * Coordinates of the last tapped cell. They are kept so the delete dialog's OK handler, which
     * runs later, knows which cell to remove.
     */
    private int _nXpos_backup = 0;
    private int _nYpos_backup = 0;
    private TextView _txtMode;
    private TextView _txtTitle;
    private SimpleTimeTable_AdView _adView = null;
    /**
     * Set to true when the activity was started with VIEWMODE_WIDGETVIEW, and reset in onDestroy.
     */
    private boolean _bFromWidget = false;
    /**
     * Text received in onChangeVersion and shown as the message of the upgrade dialog.
     */
    private String _szUpgradeData = null;
    /**
     * Copy-mode source item. It is set on the first tap in copy mode and cleared when the same
     * cell is tapped again.
     */
    private Entity_TableItemInfo _OriginalItem = null;
    /**
     * True while a copy source is selected. It stays true after a successful copy, so several
     * targets can be filled from one source.
     */
    private boolean _CopyCheck = false;
    /**
     * Lock shared by the handler, the JavaScript bridge, the dialogs, onActivityResult and
     * onDestroy around database access and mode state.
     */
    private final Object syncObject = new Object();
    /**
     * Set in onDestroy so that runnables posted later by the info check skip UI work on a closing
     * activity.
     */
    private boolean _IsClose = false;
    private boolean _bStartDo = false;
    private Entity_TableInfo _tableInfo;
    final Handler mHandler = new Handler();
    
    /**
     * Timestamps taken in onCreate and OnloadComplete; their difference is only logged.
     */
    long startTime = 0;
    long endTime = 0;
    
    /**
     * _bTableCreate turns true after the first ONLOAD and enables the capture in onBackPressed.
     * _bTableRestart marks a page rebuilt after a table edit, so that ONLOAD skips viewloaded();
     * onPause and ONLOAD clear it.
     */
    private boolean _bTableCreate = false;
    private boolean _bTableRestart = false;
    
	/**
	 * Created on the UI thread. It moves work from the JavaScript bridge, whose methods run on
	 * another thread, onto the thread that owns the WebView.
	 */
	private Handler _mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLE_MESSAGE_CMD_CAPTURE:
			{
				Debug.Log(TAG, "handleMessage HANDLE_MESSAGE_CMD_CAPTURE");
				// The drawing cache renders the WebView's current content into a bitmap. When none
				// comes back, a toast is shown and the activity stays open.
				_mWebView.setDrawingCacheEnabled(true);
				Bitmap bm = _mWebView.getDrawingCache();
				if (bm == null){
					Toast.makeText(SimpleTimeTable_TableView.this, R.string.widgetprocessfail, 3000).show();
				break;	
				}
				Debug.Log(TAG,"#### touch :" + bm);
				// captureScreen finishes the activity through onCaptureDone. The FINISH message
				// sent 800 ms later closes it whether or not that listener has run.
				SimpleTimeTable_UtilMode.captureScreen(SimpleTimeTable_TableView.this, bm, new SimpleTimeTable_UtilMode.CaptureListener() {
					@Override
					public void onCaptureDone() {
						SimpleTimeTable_TableView.this.finish();
						Debug.Log(TAG,"#### finish 1 end");
					}
				});
				// The bitmap is recycled as soon as captureScreen returns, so captureScreen must
				// be done with it by then.
				bm.recycle();
				Debug.Log(TAG,"#### bm.recycle(); :");
				_mWebView.setDrawingCacheEnabled(false);
				Debug.Log(TAG,"#### setDrawingCacheEnabled:");
				_mHandler.sendEmptyMessageDelayed(HANDLE_MESSAGE_CMD_FINISH, 800);
			}
			break;
			
			case HANDLE_MESSAGE_CMD_ONLOAD:
			// Runs under the lock because it reads _nMode and the database, which OnClick_An and
			// onActivityResult also use.
			synchronized (syncObject) {
				Debug.Log(TAG, "handleMessage HANDLE_MESSAGE_CMD_ONLOAD");
				// Only view mode fills cells here. A null item list breaks out of the switch, so
				// viewloaded() is not called and _bTableCreate stays false.
				if(_nMode == SimpleTimeTable_UtilMode.VIEWMODE_VIEW){
					ArrayList<Entity_TableItemInfo> listAllItem = _dbTableMng.get_TimeItemList(_TableID);
		    		if(listAllItem == null)
		    			break;
		    		
		    		for (int nLoopI = 0; nLoopI < listAllItem.size(); nLoopI++) {
		    			setTimeTableItem_list(_TableID, listAllItem.get(nLoopI),0);
					}
	    		}
				// In edit mode the page is only switched into its change mode with
				// set_Changemode(1); no items are drawn here.
				if (_nMode == SimpleTimeTable_UtilMode.VIEWMODE_EDIT) {
					String cmd_Mode = "javascript:set_Changemode("+1+")";
					_mWebView.loadUrl(cmd_Mode);
				}
				// The first load tells the page that it has loaded. A rebuild after a table edit
				// (_bTableRestart) skips this call.
				if(!_bTableRestart)
	    			_mWebView.loadUrl("javascript:viewloaded()");
	    		
				_bTableCreate = true;
				_bTableRestart = false;
			}
			break;
			case HANDLE_MESSAGE_CMD_FINISH:
				SimpleTimeTable_TableView.this.finish();
				Debug.Log(TAG,"#### finish 2 end");
				break;
			// Starts the info check. Its listener callbacks post their UI work with runOnUiThread.
			case HANDLE_MESSAGE_CMD_ONLOADCOMPLETE:
			{
				SimpleTimeTable_InfoChek infocheck = new SimpleTimeTable_InfoChek(SimpleTimeTable_TableView.this,SimpleTimeTable_TableView.this);
				infocheck.start();
		    }
			break;
			}
		}
	};
	
	/**
	 * Forwards WebView touches to the gesture detector and returns its result. Before the detector
	 * exists, it returns false and the WebView handles the touch itself.
	 */
	public View.OnTouchListener OnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionevent) {
			return _mGestures != null ? _mGestures.onTouchEvent(motionevent) : false;
		}
	};
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    	setContentView(R.layout.timetable_webview);
    	Debug.Log(TAG, "onCreate");
    	
    	_bFromWidget = false;
    	_szUpgradeData = null;
    	_bTableCreate = false;
    	_IsClose = false;
    	_txtMode = (TextView)findViewById(R.id.txtMode);
    	_txtTitle = (TextView)findViewById(R.id.txtTitle);
    	
    	
    	_mWebView = (WebView)findViewById(R.id.webview);

    	WebSettings webSettings = _mWebView.getSettings();
    	webSettings.setSavePassword(false);
    	webSettings.setSaveFormData(false);
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setSupportZoom(false);
    	
      	_mWebView.setWebChromeClient(new MyWebChromeClient());
    	// The page script reaches DemoJavaScriptInterface under the name "demo2".
    	_mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo2");
    	startTime = System.currentTimeMillis();
    	
    	Intent intent = getIntent();
        _nMode = intent.getIntExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
        
        _TableID = intent.getIntExtra("TableID", 1);
        
        // Must run after _txtTitle and _mWebView are found, because it writes the title and loads
        // the page. It also creates _dbTableMng, which later handlers depend on.
        tableSetting();
        
        _adView = (SimpleTimeTable_AdView)findViewById(R.id.simple_adview);
        
        if(_nMode == SimpleTimeTable_UtilMode.VIEWMODE_WIDGETVIEW)
        {
        	_nMode = SimpleTimeTable_UtilMode.VIEWMODE_VIEW;
        	_bFromWidget = true;
        	Debug.Log(TAG, "_bFromWidget = true VIEWMODE_WIDGETVIEW");
        }
        
        // 화면 터치 제스처 설정
        _mGestures = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
  	         @Override
  	         public boolean onDoubleTap(MotionEvent e) {
  	        	// Inverts the zoom flag and sends the new state with the row count. For example,
  	        	// zooming in on a 6-row table sends set_ChangeZoom(true,6).
  	        	if(!_bZoomMode)
  	        		_bZoomMode = true;
  	        	else if(_bZoomMode)
  	        		_bZoomMode = false;
  	        	
				int nrowcnt = _tableInfo.get_Rowcnt();
  	        	
  	        	String cmd_AddItem = "javascript:set_ChangeZoom("+_bZoomMode+","+nrowcnt+")";
  	        	_mWebView.loadUrl(cmd_AddItem);
  	             return super.onDoubleTap(e);
  	         }
  	     });
        _mWebView.setOnTouchListener(OnTouchListener);
    }
	
	@Override
    public void onBackPressed() {
		WindowManager w = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();

		if(_bTableCreate && (d.getWidth() <= d.getHeight()) && !_bZoomMode)
		{
			Message msg = new Message();
			msg.what = HANDLE_MESSAGE_CMD_CAPTURE;
			_mWebView.scrollTo(0, 0);
			_adView.setVisibility(View.GONE);
			Debug.Log(TAG,"onBackPressed");
			_mHandler.sendMessageDelayed(msg, 100);
		}
		else
		{
			Debug.Log(TAG,"onBackPressed return");
			this.finish();
		}
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Recursively adds up the file lengths under a directory. For example, a 1,000-byte file next
	 * to a subdirectory holding a 500-byte file gives 1,500.
	 */
	private Long getFileSize(File f){ //size in bytes  
        Long l = new Long(0); //타입캐스팅
        File[] list = f.listFiles();
        for(int i=0;i<list.length;i++)  {
           if(list[i].isDirectory())  {
              l = new Long(getFileSize(list[i]).longValue()+l.longValue());  
           }  else  {
        	  l = new Long(list[i].length()+l.longValue());  
           }
        }
        return l;
	}
	
	/**
	 * A null argument means the app cache directory. Files are deleted recursively, directories
	 * are left in place, and any exception stops the loop quietly.
	 */
	private void clearApplicationCache(File dir)
	{
		if (dir==null)
			dir = this.getCacheDir();

		if (dir != null)
		{
			File[] children = dir.listFiles();
			try
			{
				for (int i=0; i<children.length; i++)
					if (children[i].isDirectory())
						clearApplicationCache(children[i]);
					else children[i].delete();
			}
			catch(Exception e){}
		}
	}
	
	protected void onDestroy() {
    	super.onDestroy();
    	// Marked first, so that info-check runnables still queued see the activity as closing.
    	_IsClose = true;
    	_adView.adview_stop();
    	Intent intent = new Intent();
    	intent.setAction(ACTION_WIDGETUPDATE);
    	sendBroadcast(intent);
    	_bFromWidget = false;
    	Debug.Log(TAG,"onDestroy _bFromWidget true");
    	
    	Intent intent2 = new Intent();
    	intent2.setAction(ACTION_WIDGETUPDATE4x4);
    	sendBroadcast(intent2);
    	
    	// The database is closed under the lock so that a bridge callback using _dbTableMng cannot
    	// run at the same time.
    	synchronized (syncObject) {
    		_dbTableMng.close();
		}
    	
    	Long fileSize = getFileSize(getCacheDir());
    	// The cache is cleared only when it holds more than 2,000,000 bytes.
    	if(fileSize > 2000000)
    	{
    		Debug.Log(TAG,"clearApplicationCache:"+fileSize);
    		clearApplicationCache(null);
    	}
    	
    	Debug.Log(TAG,"onDestroy()");
    }

	public void onConfigurationChanged(Configuration newConfig) {
		Debug.Log(TAG, "onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A finished item edit redraws just that cell from the returned coordinates. IsData is
        // passed through as nIsEdit, which chooses how the old cell content is replaced.
        if (requestCode == REQUEST_TIMEITEM_EDIT) 
        {
    		if (resultCode == RESULT_OK) 
    		{
    			synchronized (syncObject) {
					int xPos = data.getIntExtra("InputXPosition", 0);
					int yPos = data.getIntExtra("InputYPosition", 0);
					_TableID = data.getIntExtra("TableID", 0);
					int nIsEdit = data.getIntExtra("IsData", 0);
					
	    			setTimeTableItem(_TableID, xPos, yPos, nIsEdit);
				}
    		}
    	}
        else if (requestCode == REQUEST_TIMESETTING_EDIT) 
        {
    		if (resultCode == RESULT_OK) 
    		{
    			// After a time-setting edit, the table info is reloaded so that the time column
    			// can be redrawn in the new format.
    			synchronized (syncObject) {
    				_TableID = data.getIntExtra("TableID", 0);
    				_tableInfo = _dbTableMng.getTableInfo(_TableID);
	    			setTimeTableItem_TimeSetting(_TableID,_tableInfo.get_TimeSetting());
				}
    		}
    	}
        else if (requestCode == REQUEST_TIMETABLE_EDIT) 
        {
    		if (resultCode == RESULT_OK) 
    		{
    			// After a table edit, the whole page is rebuilt in view mode. _bTableRestart makes
    			// the following ONLOAD skip viewloaded().
    			synchronized (syncObject) {
					_nMode = SimpleTimeTable_UtilMode.VIEWMODE_VIEW;
    				_TableID = data.getIntExtra("TableID", 0);
    				_tableInfo = _dbTableMng.getTableInfo(_TableID);
					_bTableRestart = true;
					tableSetting();
				}
    		}
    	}
    }
	
	/**
	 * Rewrites the time label of each period 1..row count from the column-0 items and stops at the
	 * first missing one. The subject holds pipe-separated fields, and split with -1 keeps empty
	 * trailing fields, so "1|09:00|" still gives three. Setting 1 shows fields 1 and 2; setting 2
	 * shows a bold field 0 above them, so "1|09:00|09:50" becomes "<b>1</b><BR>09:00<BR>09:50";
	 * any other value shows field 0 alone.
	 */
	private void setTimeTableItem_TimeSetting(int TableID, int TimeSetting)
	{
		for (int nLoopI = 1; nLoopI < _tableInfo.get_Rowcnt() + 1; nLoopI++) {
			Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(TableID, 0, nLoopI);
    		if(tableItem == null)
    			break;
    		
    		String szData = tableItem.get_szSubject();
			Debug.Log(TAG,"time vheck : "+szData+"/ nLoopI :" + nLoopI);
    		String[] szTimeData = szData.split("\\|", -1);
    		
    		Debug.Log(TAG,szTimeData[0]+" / "+szTimeData[1]+" / "+szTimeData[2]);
    		
    		String szTime = "";
    		if(TimeSetting == 1)
    			szTime = szTimeData[1]+"<BR>"+szTimeData[2];
    		else if(TimeSetting == 2)
    			szTime = "<b>"+szTimeData[0]+"</b>"+"<BR>"+szTimeData[1]+"<BR>"+szTimeData[2];
    		else
    			szTime = szTimeData[0];
    		
    		Debug.Log(TAG,"szTime : "+szTime);
    		// Single quotes are replaced because the text is placed inside a quoted JavaScript
    		// string in the URL.
    		szTime = szTime.replace("'","&acute;");
			// The last argument is read from _tableInfo, which onActivityResult reloads just
			// before calling this method.
			String cmd_timesetting = "javascript:set_timesetting(0,"+nLoopI+",'"+szTime+"',"+_tableInfo.get_TimeSetting()+")";
	    	_mWebView.loadUrl(cmd_timesetting);
		}
	}
	/**
	 * Draws one item that has already been loaded, used when the whole table is filled. Items with
	 * period 0 in column 0 become time labels formatted as in setTimeTableItem_TimeSetting, and
	 * all others become subject cells.
	 */
	private void setTimeTableItem_list(int TableID, Entity_TableItemInfo tableItem, int nIsEdit)
	{
		Debug.Log(TAG, "get_nUsed:"+tableItem.get_nUsed()+" / get_szSubject().length:"+tableItem.get_szSubject().length());
		
		// Skips unused or empty items and items whose period has no row. For example, period 8 in
		// a 7-row table is skipped.
		if(tableItem == null || tableItem.get_nUsed() == 0 || tableItem.get_szSubject().length() == 0 || tableItem.get_nPeriod() > _tableInfo.get_Rowcnt())
		{
			Debug.Log(TAG,"return X축:"+tableItem.get_nDayofWeek()+" / Y축:"+tableItem.get_nPeriod());
			return;
		}
		
		Debug.Log(TAG,"X축:"+tableItem.get_nDayofWeek()+" / Y축:"+tableItem.get_nPeriod()+"::"+tableItem.get_szSubject());
		
		int xPos = tableItem.get_nDayofWeek();
		int yPos = tableItem.get_nPeriod();
		
		if(tableItem.get_nDayofWeek() == 0)
		{   
    		String szData = tableItem.get_szSubject();
    		String[] szTimeData = szData.split("\\|", -1);
    		Debug.Log(TAG,szTimeData[0]+" / "+szTimeData[1]+" / "+szTimeData[2]);
			
    		String szTime = "";
    		if(_tableInfo.get_TimeSetting() == 1)
    			szTime = szTimeData[1]+"<BR>"+szTimeData[2];
    		else if(_tableInfo.get_TimeSetting() == 2)
    			szTime = "<b>"+szTimeData[0]+"</b>"+"<BR>"+szTimeData[1]+"<BR>"+szTimeData[2];
    		else
    			szTime = szTimeData[0];
    		
			Debug.Log(TAG,"szTime : "+szTime);
			szTime = szTime.replace("'","&acute;");
			String cmd_timesetting = "javascript:set_timesetting(0,"+yPos+",'"+szTime+"',"+_tableInfo.get_TimeSetting()+")";
	    	_mWebView.loadUrl(cmd_timesetting);
		}
		else
		{
			// The cell shows the subject in bold, then the classroom and the teacher on their own
			// lines, each only when it is non-empty; for example "<b>Math</b><br>R101".
			StringBuffer sb = new StringBuffer();
			sb.append("<b>"+tableItem.get_szSubject()+"</b>");
			if(tableItem.get_szClassroom().length() > 0)
				sb.append("<br>"+tableItem.get_szClassroom());
			if(tableItem.get_szTeacher().length() > 0)
				sb.append("<br>"+tableItem.get_szTeacher());
			
			String szData = sb.toString();
			
			Debug.Log(TAG,"### bhkim 0 html:"+szData);
			szData = szData.replace("'","&acute;");
			Debug.Log(TAG,"### bhkim 1 html:"+szData);
			
			int nRunning = tableItem.get_nRunning();
			int nExtendible = 0;
			
			// nIsEdit 1 first empties the cell's div; 2 first calls set_divdata with the running
			// count and always sends extendible 0. Otherwise, extendible becomes 1 when the item
			// spans more than one period, so nRunning 3 sends set_celldata(x,y,'…',1,3,'color').
			if(nIsEdit != 2)
			{
				if(nIsEdit == 1)
				{
		 			String cmd_tblsetting = "javascript:set_divdata("+xPos+","+yPos+",0)";
		 	    	_mWebView.loadUrl(cmd_tblsetting);
				}
				
				if(nRunning > 1)
					nExtendible = 1;

				
				String cmd_AddItem = "javascript:set_celldata("+xPos+","+yPos+",'"+szData+"',"+nExtendible+","+nRunning+", '"+tableItem.get_szColor()+"')";
				Debug.Log(TAG,"### bhkim 2 html:"+cmd_AddItem);
		    	_mWebView.loadUrl(cmd_AddItem);
			}
			else
			{
	 			String cmd_tblsetting = "javascript:set_divdata("+xPos+","+yPos+","+nRunning+")";
	 	    	_mWebView.loadUrl(cmd_tblsetting);
	 	    	nExtendible = 0;
				String cmd_AddItem = "javascript:set_celldata("+xPos+","+yPos+",'"+szData+"',"+nExtendible+","+nRunning+", '"+tableItem.get_szColor()+"')";
				_mWebView.loadUrl(cmd_AddItem);
	 	    }
		}
	}
	 
	/**
	 * Loads one item by table and coordinates and draws it as a subject cell, with the same
	 * nIsEdit rules as setTimeTableItem_list. Missing, unused or empty items leave the page
	 * unchanged.
	 */
	private void setTimeTableItem(int TableID, int xPos, int yPos, int nIsEdit)
	{
		Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(TableID,xPos,yPos);
		
		if(tableItem == null || tableItem.get_nUsed() == 0 || tableItem.get_szSubject().length() == 0)
			return;
		
		StringBuffer sb = new StringBuffer();
		sb.append("<b>"+tableItem.get_szSubject()+"</b>");
		if(tableItem.get_szClassroom().length() > 0)
			sb.append("<br>"+tableItem.get_szClassroom());
		if(tableItem.get_szTeacher().length() > 0)
			sb.append("<br>"+tableItem.get_szTeacher());
		
		String szData = sb.toString();
		
		szData = szData.replace("'","&acute;");
		
		int nRunning = tableItem.get_nRunning();
		int nExtendible = 0;
		
		if(nIsEdit != 2)
		{
			if(nIsEdit == 1)
			{
	 			String cmd_tblsetting = "javascript:set_divdata("+xPos+","+yPos+",0)";
	 	    	_mWebView.loadUrl(cmd_tblsetting);
			}
	 	    
	 	    if(nRunning > 1)
	 	    	nExtendible = 1;
	 	    
	 	    
			String cmd_AddItem = "javascript:set_celldata("+xPos+","+yPos+",'"+szData+"',"+nExtendible+","+nRunning+", '"+tableItem.get_szColor()+"')";
	    	_mWebView.loadUrl(cmd_AddItem);    
		}
		else
		{
 			String cmd_tblsetting = "javascript:set_divdata("+xPos+","+yPos+","+nRunning+")";
 	    	_mWebView.loadUrl(cmd_tblsetting);
 	    	
 	    	nExtendible = 0;
			String cmd_AddItem = "javascript:set_celldata("+xPos+","+yPos+",'"+szData+"',"+nExtendible+","+nRunning+", '"+tableItem.get_szColor()+"')";
			_mWebView.loadUrl(cmd_AddItem);
 	    }
	}
	
    /**
     * Logs JavaScript alerts and confirms them at once. Returning true tells the WebView that no
     * dialog should be shown.
     */
    final class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        	Debug.Log(TAG,"onJsAlert : "+message);    
        	result.confirm();
            return true;
        }
    }
    
    /**
     * Called by the page script under the name "demo2". These methods run off the UI thread, so
     * page loading is handed to _mHandler.
     */
    final class DemoJavaScriptInterface {
    	/**
    	 * value is the tapped cell id "column_row", so "3_2" gives x 3 and y 2. The coordinates
    	 * are saved in the backup fields, and the action depends on _nMode.
    	 */
    	public void OnClick_An(String value){
    		
    		synchronized (syncObject) {
    	    	Debug.Log(TAG,"OnClick_An:"+value);
    	    	String [] position = value.toString().split("_"); 
    	    	
    	    	_nXpos_backup = Integer.parseInt(position[0]);
    	    	_nYpos_backup = Integer.parseInt(position[1]);
    	    	Debug.Log(TAG,"X좌표:"+_nXpos_backup+" / Y좌표:"+_nYpos_backup);
    	    	if(_nMode == SimpleTimeTable_UtilMode.VIEWMODE_VIEW)
    	    	{
    	    		Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(_TableID, _nXpos_backup, _nYpos_backup);
    	    		if(tableItem == null)
    	    			return;

    	    		// In view mode, a tap only shows the item's memo, and only when the item is
    	    		// used, has a subject and has a memo.
    	    		if(tableItem.get_nUsed() == 1 && tableItem.get_szSubject().length() > 0)
    	    			if(tableItem.get_szMemo().length() > 0)
    	    				Toast.makeText(SimpleTimeTable_TableView.this, tableItem.get_szMemo(), 2000).show();
    	    	}
    	    	else if(_nMode == SimpleTimeTable_UtilMode.VIEWMODE_COPY)
    	    	{
    	    		if(_CopyCheck == false)
    	    		{
    	    			Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(_TableID, _nXpos_backup, _nYpos_backup);
    	    			if(tableItem == null)
    	    				return;
    	    			
    	    			// The first tap in copy mode has to hit a filled cell. That cell becomes
    	    			// the source and is redrawn with a star marker.
    	    			if(tableItem.get_nUsed() == 1 && tableItem.get_szSubject().length() > 0)
    	    			{
    	    				_CopyCheck = true;
    	    				set_copyCheck(tableItem);
    	    				_OriginalItem = tableItem;
    	    			}
    	    			else
    	    				Toast.makeText(SimpleTimeTable_TableView.this, R.string.item_no_contents, 2000).show();
    	    		}
    	    		else
    	    		{
    	    			Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(_TableID, _nXpos_backup, _nYpos_backup);
    	    			if(tableItem == null)
    	    				return;
    	    			
    	    			// Tapping the source again cancels copy mode. set_copyCheck runs before
    	    			// _OriginalItem is cleared because its unmarked branch draws from
    	    			// _OriginalItem.
    	    			if(tableItem.get_nDayofWeek() == _OriginalItem.get_nDayofWeek() && tableItem.get_nPeriod() == _OriginalItem.get_nPeriod())
		    			{
    	    				_CopyCheck = false;
    	    				set_copyCheck(_OriginalItem);
    	    				_OriginalItem = null;
		    			}
    	    			else if(tableItem.get_nUsed() == 1 && tableItem.get_szSubject().length() > 0)
    	    				Toast.makeText(SimpleTimeTable_TableView.this, R.string.retry_input, 2000).show();
    	    			else
    	    			{
    	    				// An empty target receives a copy that spans as many periods as the
    	    				// source.
    	    				int nContinue = _OriginalItem.get_nRunning();
    	    				ItemCopyCheck(_OriginalItem, _nXpos_backup, _nYpos_backup,nContinue);
    	    			}
    	    		}
    	    	}
    	    	else if(_nMode == SimpleTimeTable_UtilMode.VIEWMODE_DELETE)
    	    	{
    	    		Entity_TableItemInfo tableItem = _dbTableMng.get_TimeItem(_TableID,_nXpos_backup,_nYpos_backup);
    	    		if(tableItem == null)
    	    			return;

    	    		// In delete mode, a filled cell opens the confirm dialog; the coordinates are
    	    		// already stored for its OK handler.
    	    		if(tableItem.get_nUsed() == 1 && tableItem.get_szSubject().length() > 0)
    	    			showDialog(DIALOG_ID_DELETE);
    	    		else
    	    			Toast.makeText(SimpleTimeTable_TableView.this, R.string.item_no_contents, 2000).show();
    	    	}
    	    	else
    	    	{
    	    		// Any other mode, such as edit, opens the item editor for the tapped cell; the
    	    		// result comes back as REQUEST_TIMEITEM_EDIT.
    	    		Intent intent = new Intent(SimpleTimeTable_TableView.this, SimpleTimeTable_TableItemEdit.class);
    	            intent.putExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_EDIT);
    	            intent.putExtra("XPosition", _nXpos_backup);
    	            intent.putExtra("YPosition", _nYpos_backup);
    	            intent.putExtra("TableID", _TableID);
    	            SimpleTimeTable_TableView.this.startActivityForResult(intent, REQUEST_TIMEITEM_EDIT);
    	    	}
    		}
    	}
        /**
         * The page reports that it is ready. ONLOAD is posted so that cells are filled on the
         * handler's thread.
         */
        public void OnLoad_An(){ 
    		Message msg = new Message();
            msg.what = HANDLE_MESSAGE_CMD_ONLOAD;
            _mHandler.sendMessage(msg);
        }
        
    	/**
    	 * Logs the milliseconds since onCreate and posts ONLOADCOMPLETE, which starts the info
    	 * check.
    	 */
    	public void OnloadComplete(){
    		Debug.Log(TAG,"OnloadComplete()");
    		endTime = System.currentTimeMillis();
    		Debug.Log(TAG,"소요시간 widget : "+(endTime-startTime));
    		Message msg = new Message();
    		msg.what = HANDLE_MESSAGE_CMD_ONLOADCOMPLETE;
    		_mHandler.sendMessage(msg);
    		
    	}
    	public void OnDeleteComplete(){
    		Debug.Log(TAG,"OnDeleteComplete()");
        } 
    	public void OnDivideComplete(){
    		Debug.Log(TAG,"OnDivideComplete()");
        } 
    	
    }
        
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
 
        switch (id) 
        {
	        case DIALOG_ID_DELETE:
	  	    dialog = new AlertDialog.Builder(this)
	        .setIcon(R.drawable.alert_dialog_icon)
	        .setTitle(getText(R.string.dlg_itemdel))
	        .setMessage(getText(R.string.dlg_itemdel_q))
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int whichButton) 
		        	{
		        		synchronized (syncObject) {
		        			Entity_TableItemInfo _tableItem = _dbTableMng.get_TimeItem(_TableID,_nXpos_backup,_nYpos_backup);
		        			if(_dbTableMng.delete_TimeItem(_tableItem))
		        			{
		        				String cmd_tblsetting = "javascript:set_divdata("+_nXpos_backup+","+_nYpos_backup+",0)";
		        		    	_mWebView.loadUrl(cmd_tblsetting);
		        			}
		        			
						}
		            }
		        }
	        )
	        .setNegativeButton("cancel", new DialogInterface.OnClickListener() 
	        	{
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {		
		            }
		        }
	        )
	        .create();
	  	    break;
	  	    
	        case DIALOG_ID_CHANGE_VER:
		  	    dialog = new AlertDialog.Builder(this)
		        .setIcon(R.drawable.alert_dialog_icon)
		        .setTitle("Upgrade")
		        .setMessage(_szUpgradeData)
		        .setPositiveButton("OK", 
			        new DialogInterface.OnClickListener() 
			        {
			        	public void onClick(DialogInterface dialog, int whichButton) 
			        	{
			        		Uri uri = Uri.parse("market://details?id=com.elravex.simpletimetable");
			        		Intent it = new Intent(Intent.ACTION_VIEW, uri);
			        		startActivity(it);
			            }
			        }
		        )
		        .setNegativeButton("cancel", new DialogInterface.OnClickListener() 
		        	{
			            public void onClick(DialogInterface dialog, int whichButton) 
			            {		
			            }
			        }
		        )
		        .create();
		  	    break;
  	    }
 
        return dialog;
    }
    
    /**
     * When _CopyCheck is true, the given item is drawn with a red star. Otherwise _OriginalItem is
     * drawn plain, whatever was passed. The cell is sent with extendible 0 and running 1, and the
     * method always returns true.
     */
    public boolean set_copyCheck(Entity_TableItemInfo tableItem)
    {
    	StringBuffer sb = new StringBuffer();
    	
    	if(_CopyCheck)
    		sb.append("<b><font color=red>★</font>"+tableItem.get_szSubject()+"</b>");
    	else
    	{
    		if(_OriginalItem == tableItem)
    			;
    		else
    			tableItem = _OriginalItem;
    		
    		sb.append("<b>"+tableItem.get_szSubject()+"</b>");
    	}
    		
		if(tableItem.get_szClassroom().length() > 0)
			sb.append("<br>"+tableItem.get_szClassroom());
		if(tableItem.get_szTeacher().length() > 0)
			sb.append("<br>"+tableItem.get_szTeacher());
		
		String szData = sb.toString();
		szData = szData.replace("'","&acute;");
		String cmd_AddItem = "javascript:set_celldata("+tableItem.get_nDayofWeek()+","+tableItem.get_nPeriod()+",'"+szData+"',0,1, '"+tableItem.get_szColor()+"')";
    	_mWebView.loadUrl(cmd_AddItem);
    	
    	return true;
    }
    
    /**
     * Builds a new item at the target from the source's colour, subject, classroom, teacher and
     * memo, with the given running count, and appends it with the row count as limit. On failure
     * it shows a toast and returns false; on success it redraws the target cell with nIsEdit 0.
     */
    public boolean ItemCopyCheck(Entity_TableItemInfo origin_tableItem, int ntarget_Xpos, int ntarget_Ypos, int nContinue)
    {
    	Entity_TableItemInfo TimeItem = new Entity_TableItemInfo();
    	
    	TimeItem.set_nDayofWeek(ntarget_Xpos);
    	TimeItem.set_nPeriod(ntarget_Ypos);
    	TimeItem.set_nRunning(nContinue);
    	TimeItem.set_nUsed(1);
    	TimeItem.set_szColor(origin_tableItem.get_szColor());
    	TimeItem.set_szSubject(origin_tableItem.get_szSubject());
    	TimeItem.set_szClassroom(origin_tableItem.get_szClassroom());
    	TimeItem.set_szTeacher(origin_tableItem.get_szTeacher());
    	TimeItem.set_szMemo(origin_tableItem.get_szMemo());
    	TimeItem.set_nID(_TableID);
    	
    	
    	boolean bResultRow = _dbTableMng.Append_TimeItem(TimeItem,_tableInfo.get_Rowcnt());
    	if(bResultRow == false)
		{
			Toast.makeText(this, R.string.input_error, 3000).show();
			return false;
		}
    	else
    	{
    		Debug.Log(TAG,"ItemCopyCheck pass");
    		synchronized (syncObject) {
    			setTimeTableItem(_TableID, ntarget_Xpos, ntarget_Ypos,0);
			}
    		
    	}
    	return true;
    }
	 
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	 {
		 MenuInflater inflater = getMenuInflater();
		 Debug.Log(TAG,"onCreateOptionsMenu()");
		 inflater.inflate(R.menu.viewmenu, menu);
		 return true;
	 }
	 
	 /**
	  * Before any menu choice, a pending copy selection is dropped and its star is removed.
	  */
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item) {
		// 메뉴 선택 시 복사 대기 상태를 해제한다.
		 if(_CopyCheck)
		 {
			_CopyCheck = false;
 	    	set_copyCheck(_OriginalItem);
		 }
		 
		 switch (item.getItemId()) {
		 	// These two ids are consumed without any action.
		 	case R.id.newmenu01:
			case R.id.newmenu03:
		 		return true;
			// Mode items set _nMode and the label shown above the table.
			case R.id.newsub1_1:
				_nMode = SimpleTimeTable_UtilMode.VIEWMODE_VIEW;
				_txtMode.setText("[ View Mode ]");
				return true;
	    	case R.id.newsub1_2:
				_nMode = SimpleTimeTable_UtilMode.VIEWMODE_EDIT;
				_txtMode.setText("[ Edit Mode ]");
	    		return true;
	    	case R.id.newsub1_3:
	    		_nMode = SimpleTimeTable_UtilMode.VIEWMODE_COPY;
				_txtMode.setText("[ Copy Mode ]");
	    		return true;
	    	case R.id.newsub1_4:
				_nMode = SimpleTimeTable_UtilMode.VIEWMODE_DELETE;
				_txtMode.setText("[ Delete Mode ]");
	    		return true;
			case R.id.newmenu02:
	    		{
	    			Intent intent = new Intent(SimpleTimeTable_TableView.this, SimpleTimeTable_TableList.class);
	    			startActivity(intent);
	    		}
	    		return true;
			// Table and time-setting edits are started for a result so that onActivityResult can
			// redraw the page. The display settings screen is started without one.
			case R.id.newsub3_1:
			{
    			Intent intent = new Intent(SimpleTimeTable_TableView.this, SimpleTimeTable_MakeTable.class);
                intent.putExtra("MODE", SimpleTimeTable_UtilMode.TABLE_EDIT);
                intent.putExtra("TableID", _TableID);
                SimpleTimeTable_TableView.this.startActivityForResult(intent, REQUEST_TIMETABLE_EDIT);
	    		}
				return true;
	    	case R.id.newsub3_2:
	    	{
    			Intent intent = new Intent(SimpleTimeTable_TableView.this, SimpleTimeTable_TimeSetting.class);
                intent.putExtra("TableID", _TableID);
                SimpleTimeTable_TableView.this.startActivityForResult(intent, REQUEST_TIMESETTING_EDIT);
	    	}
	    		return true;
	    	case R.id.newsub3_3:
	    		{
	    			Intent intent = new Intent(SimpleTimeTable_TableView.this, SimpleTimeTable_DisplaySetting.class);
	                intent.putExtra("TableID", _TableID);
	                SimpleTimeTable_TableView.this.startActivity(intent);
	    		}
				return true;
		       default:
		            return false;
		 	}
	 }
	 
	 @Override
    public void onResume() {
    	super.onResume();
    }
	 
	/**
	 * Clears _bTableRestart and closes the ad view whenever the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Debug.Log(TAG,"onPause()");
		_bTableRestart = false;
		_adView.adview_close();
	}
	
	@Override
	public void onChangeAdtype(final int Adtype) {
		Debug.Log(TAG,"onChangeAdtype() : "+Adtype);
		if(Adtype != 0)
		{
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	if(_IsClose)
	            	{
	            		Debug.Log(TAG,"Activity Close()");
	            		
	            	}
	            	else
	            	{
	            		SharedPreferences pref = getSharedPreferences("BaseTablesetting", MODE_PRIVATE);
                		int nprefId = pref.getInt("AdType", 0);
	            		
	            		_adView.AdViewCreate(nprefId);
	            		Debug.Log(TAG,"_bUpgrade:"+_szUpgradeData);
	            	}
	            }
	        });
		}
	}
	
	@Override
	public void onChangeVersion(boolean update, String szUpdate) {
		Debug.Log(TAG,"onChangeAdtype() : "+update);
		if(update)
		{
			_szUpgradeData = szUpdate;
			runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	if(_IsClose)
	            	{
	            		Debug.Log(TAG,"Activity Close()");
	            		
	            	}
	            	else
	            	{
	            		showDialog(DIALOG_ID_CHANGE_VER);
	            		Debug.Log(TAG,"_bUpgrade:"+_szUpgradeData);
	            	}
	            }
	        });
		}
	}
	
	/**
	 * Builds and loads the page. It chooses a template by the longer screen side in dp, reads it
	 * from assets, loads the table info, computes the row height and replaces each [[...]]
	 * placeholder with generated markup, sizes, colours or script.
	 */
	private void tableSetting()
	{
    	BufferedReader br = null;
	    BufferedWriter bw = null;
	    StringWriter szhtmlData = new StringWriter();
	    float ntimeItemWidth = 0;
	    float ntitmeHeight = 0;
	    
    	WindowManager w = (WindowManager)getSystemService(WINDOW_SERVICE);
		Display d = w.getDefaultDisplay();
		float fdensity = getResources().getDisplayMetrics().density;
		int nHeightWinSize = 0;
		// 화면 가로세로 중 큰 값을 기준으로 삼아 기기 방향과 관계없이 같은 값을 쓴다.
		if(d.getWidth() < d.getHeight())
			nHeightWinSize = (int) (d.getHeight()/fdensity);
		else
			nHeightWinSize = (int) (d.getWidth()/fdensity);
		Debug.Log(TAG,"getWidth:"+d.getWidth() + "/getHeight:"+ d.getHeight() + "/fdensity:"+fdensity );
		
		try
	    {
			String szFileName = "";
			// The larger template, at 1200 dp and above, uses twice the time-column width and
			// title height of the smaller one.
			if(1200 <= nHeightWinSize)
			{
				szFileName = "viewhtmlsource_800_1280.html";
				ntimeItemWidth = 66;
				ntitmeHeight = 60;
			}
			else
			{
				szFileName = "viewhtmlsource_480_800.html";
				ntimeItemWidth = 33;
				ntitmeHeight = 30;
			}
			InputStream fr = getAssets().open(szFileName);
			InputStreamReader ir = new InputStreamReader(fr, "UTF-8");
	        br = new BufferedReader(ir);
	        bw = new BufferedWriter(szhtmlData);
	        // Copies the asset into the StringWriter in chunks of up to 2048 characters.
	        char[] cBuf = new char[2048];
			int count;
			while((count = br.read(cBuf)) != -1){
				bw.write(cBuf,0,count);
				bw.flush();
			}
	    }
	    catch(Exception e)
	    {
	    	e.printStackTrace();
	    }
	    finally
	    {
	    	try {
	    		br.close();
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
		
		String szhtml = szhtmlData.toString();
		
		_dbTableMng = SimpleTimeTable_DBMng.getInstance(this);
		_tableInfo = _dbTableMng.getTableInfo(_TableID);
		int rowCnt = _tableInfo.get_Rowcnt();
		
		int tdAreaTotalheight = 0;
		// Height left for rows: longer side minus a margin (40 or 30), half the title height and
		// the time-column width. For 533 dp this is 533-30-15-33 = 455.
		if(1200 <= nHeightWinSize)
			tdAreaTotalheight = nHeightWinSize - 40 - (int)(ntitmeHeight/2) - (int)ntimeItemWidth;
		else
			tdAreaTotalheight = nHeightWinSize - 30 - (int)(ntitmeHeight/2) - (int)ntimeItemWidth;

		int tdheight = 0;
		// Rows share that height, but more than 9 rows, or zero rows, are sized as if there were
		// 9. For example, 455 with 12 rows gives 50 px each.
		if(rowCnt <= 9 && rowCnt > 0)
			tdheight = tdAreaTotalheight/rowCnt;
		else
			tdheight = tdAreaTotalheight/9;
		
		Debug.Log(TAG,"@@ tdAreaTotalheight : "+tdAreaTotalheight+"/tdheight:"+tdheight+"_mWebView.getBottom:");
		
		szhtml = szhtml.replace("[[timetitleheight]]",""+(int)(ntitmeHeight/2));
		
		String szTitle = _tableInfo.get_TableTitle();
		
		_txtTitle.setText(szTitle.toString());
		
		String[] strWeek = getResources().getStringArray(R.array.weekday);
		
		StringBuffer tempsb = new StringBuffer();
		// All 7 weekday headers are always written, and unused days get zero-width hidden cells,
		// so that column positions stay fixed.
		for(int nloop = 0; nloop < 7;nloop++)
		{
			if(_tableInfo.is_ColsUse(nloop))
				tempsb.append("<th>"+strWeek[nloop]+"</th>");
			else
				tempsb.append("<th class='hidden' width='0px'></th>");
		}
		Debug.Log(TAG,"tempsb : "+tempsb.toString());
		szhtml = szhtml.replace("[[coltitle]]",tempsb.toString());
		tempsb.setLength(0);
		
		// Each row alternates between classes line1 and line2. Column 0 shows the period number,
		// and columns 1..7 map to weekday index cols-1. Cell ids "col_row" match the coordinates
		// that OnClick_An parses and that set_celldata addresses.
		for(int rowloop = 0; rowloop < rowCnt; rowloop++)
		{
			if(rowloop%2 == 0)
				tempsb.append("<tr class='line1' height='"+tdheight+"px'>");
			else
				tempsb.append("<tr class='line2' height='"+tdheight+"px'>");
			
			for(int cols = 0; cols < 8; cols++){
				int rows = rowloop+1;
				if(cols != 0)
				{
					if(_tableInfo.is_ColsUse(cols-1))
						tempsb.append("<td id='"+cols+"_"+rows+"' onclick='click_handler(id)' align='center'> </td>");
					else
						tempsb.append("<td class='hidden' id='"+cols+"_"+rows+"' width='0px'></td>");
				}
				else if(cols == 0)
					tempsb.append("<td id='"+cols+"_"+rows+"' width='"+((int)ntimeItemWidth)+"px' align='center'>"+(rows)+"</td>");
			}
			tempsb.append("</tr>");
		}
		
		szhtml = szhtml.replace("[[rowtr]]",tempsb.toString());
		szhtml = szhtml.replace("[[zoomOutTrHeight]]",""+tdheight);
		// The zoomed-in row height is 1.5 times the normal one, so 50 becomes 75.
		szhtml = szhtml.replace("[[zoomInTrHeight]]",""+(int)(tdheight*1.5));
		szhtml = szhtml.replace("[[timewidth]]",""+(int)(ntimeItemWidth));
		Debug.Log(TAG,"nWidth : "+(int)(ntimeItemWidth)+"/tdheight:"+tdheight);
		
		SharedPreferences pref = getSharedPreferences("BaseTablesetting",MODE_PRIVATE);
		int nprefId = pref.getInt("DisplaySetting", 0);
		int nCelltype = pref.getInt("CelltypeSetting", 0);
		// DisplaySetting 0, 1 and 2 choose one of three colour sets. Any other value leaves those
		// placeholders unreplaced.
		if(nprefId == 0)
		{
			szhtml = szhtml.replace("[[c_weektitle_bg]]", "#bbddff");
    		szhtml = szhtml.replace("[[c_tableline]]", "#94c3ef");
    		szhtml = szhtml.replace("[[c_tableline1_bg]]", "#eff7ff");
		}
		else if(nprefId == 1)
		{
			szhtml = szhtml.replace("[[c_weektitle_bg]]", "#ddffaa");
    		szhtml = szhtml.replace("[[c_tableline]]", "#aada14");
    		szhtml = szhtml.replace("[[c_tableline1_bg]]", "#f5ffd9");
		}
		else if(nprefId == 2)
		{
			szhtml = szhtml.replace("[[c_weektitle_bg]]", "#f4c8ff");
    		szhtml = szhtml.replace("[[c_tableline]]", "#ed8cf2");
    		szhtml = szhtml.replace("[[c_tableline1_bg]]", "#fff0ff");
		}
		
		// Inserts the script that styles a filled cell. Cell type 0 colours the border; any other
		// value colours the background.
		if(nCelltype == 0)
		{
			szhtml = szhtml.replace("[[celltype]]", "inputcell.className ='celldata'; inputcell.style.borderColor = color;");
		}
		else
		{
			szhtml = szhtml.replace("[[celltype]]", "inputcell.className ='celldata2'; inputcell.style.backgroundColor = color;");
		}
		
		// When the asset could not be read, the page is not loaded. Otherwise the loaded page's
		// script later calls OnLoad_An.
		if(szhtml.length()>0)
		{
			_mWebView.loadDataWithBaseURL("a", szhtml, "text/html","UTF-8", null);
			Debug.Log(TAG, "text 길이" + szhtmlData.getBuffer().toString().length());
		}
	}
	

}
