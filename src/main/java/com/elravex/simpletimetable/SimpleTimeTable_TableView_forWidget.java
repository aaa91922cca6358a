/*
 * Renders the stored base timetable into a WebView, captures the rendered page as a bitmap for the
 * home-screen widget, and then closes itself. onCreate reads the table id from preferences, and
 * tableSetting fills an asset HTML template with sizes, rows, columns and theme colours and loads
 * it. The page then calls back through the "demo2" bridge: OnLoad_An makes the handler push every
 * stored item into cells by javascript: URLs, and OnloadComplete schedules the capture. The
 * capture path finishes the activity, and onDestroy broadcasts the widget update action and closes
 * the database manager under the same lock the item load uses.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.ArrayList;

public class SimpleTimeTable_TableView_forWidget extends Activity
{
	private final static String TAG = "SimpleTimeTable_TableView_forWidget";
	
	private static final int HANDLE_MESSAGE_CMD_CAPTURE			= 100;
	private static final int HANDLE_MESSAGE_CMD_ONLOAD			= 101;
	private static final int HANDLE_MESSAGE_CMD_FINISH			= 102;
	private static final int HANDLE_MESSAGE_CMD_ONLOADCOMPLETE	= 103;
	
	private WebView 	_mWebView;
	/**
	 * Only VIEWMODE_VIEW makes the load message draw stored items; onCreate maps the widget mode
	 * to it.
	 */
	private int         _nMode 					= SimpleTimeTable_UtilMode.VIEWMODE_VIEW;			// 화면모드
	private TextView	_txtMode;
	private TextView	_txtTitle;
	private int			_TableID 				= 0;			// Table ID
	/**
	 * Loaded in tableSetting and loaded again in onCreate; setTimeTableItem_list reads its
	 * time-display setting for the time column.
	 */
	private Entity_TableInfo _tableInfo;

	private SimpleTimeTable_DBMng _dbTableMng 	= null;
	
	/**
	 * Held while the load message reads the database and while onDestroy closes it, so the two
	 * never overlap on the UI thread's queue.
	 */
	private final Object syncObject 			= new Object();	// 동기화 객체
	
	/**
	 * Broadcast from onDestroy so the widget picks up the freshly captured image.
	 */
	private static final String ACTION_WIDGETUPDATE4x4 = "com.elravex.SimpleTimeTable.WIDGETUPDATE_4x4";

	protected static final int REQUEST_TIMEITEM_EDIT = 0;
	protected static final int REQUEST_TIMESETTING_EDIT = 1;
	
	/**
	 * Set in onCreate and compared in OnloadComplete to log how long the page took to load and
	 * fill.
	 */
	long startTime = 0;
	long endTime = 0;
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timetable_webview);
        
        Debug.Log(TAG, "onCreate");

        _txtMode = (TextView) findViewById(R.id.txtMode);
        _txtTitle = (TextView) findViewById(R.id.txtTitle);
        _mWebView = (WebView) findViewById(R.id.webview);
        
        // 웹뷰 설정 
		WebSettings webSettings = _mWebView.getSettings(); 
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		// Alerts raised by the page's script are only logged, never shown.
		_mWebView.setWebChromeClient(new MyWebChromeClient());
	
		// 웹뷰에 자바스크립트 인터페이스 적용
		_mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo2");

		startTime = System.currentTimeMillis();
		
		// 화면 모드를 구함
		_nMode = getIntent().getIntExtra("MODE", SimpleTimeTable_UtilMode.VIEWMODE_VIEW);
		// 시간표 설정 설정값 읽어옴
		SharedPreferences pref = getSharedPreferences("BaseTablesetting", MODE_PRIVATE);
		pref.getInt("DisplaySetting", 0);
		// Falls back to table id 1 when no base table has been chosen.
		int nTableId = pref.getInt("BaseTableId", 1);

		_TableID = nTableId;
		
		// 시간표 기초설정
		tableSetting();
		
		// The widget entry mode is treated as plain viewing so the load message fills in the
		// stored items.
		if (_nMode == SimpleTimeTable_UtilMode.VIEWMODE_WIDGETVIEW)
		{
			_nMode = SimpleTimeTable_UtilMode.VIEWMODE_VIEW;
		}
		
		Debug.Log(TAG, "_TableID:" + _TableID);
		
		// 선택된 테이블 아이디에 대한 정보를 불러옴
		_tableInfo = _dbTableMng.getTableInfo(_TableID);
		
		
		Toast.makeText(this, R.string.widgetimgprocess, 3000).show();
    }
	@Override
	protected void onStop()
	{
		super.onStop();
	}	
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();

            // 위젯 업데이트 요청
	    	Intent intent = new Intent();
	    	intent.setAction(ACTION_WIDGETUPDATE4x4);
	    	sendBroadcast(intent);
	 
		
		// DB Manager 커넥션 해제
		synchronized (syncObject)
		{
			_dbTableMng.close();
		}
		// Drops a still-pending delayed finish so it cannot fire after the activity is gone.
		_mHandler.removeMessages(HANDLE_MESSAGE_CMD_FINISH);
		Debug.Log(TAG, "onDestroy()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	Debug.Log(TAG, "onConfigurationChanged()");
    }

    /**
     * Created on the activity's thread, so bridge calls from the page's script thread are handed
     * over to it as messages.
     */
    private Handler _mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case HANDLE_MESSAGE_CMD_CAPTURE:
				{
					Debug.Log(TAG, "handleMessage HANDLE_MESSAGE_CMD_CAPTURE");
					
					// The drawing cache has to be switched on before getDrawingCache can return
					// the rendered page.
					_mWebView.setDrawingCacheEnabled(true);
					Bitmap bm = _mWebView.getDrawingCache();  
					
					// Without a capture the activity closes after the failure toast, and onDestroy
					// still asks the widget to update.
					if (bm == null)
					{
						Toast.makeText(SimpleTimeTable_TableView_forWidget.this, R.string.widgetprocessfail, 3000).show();
						finish();
					}
					else
					{
						Debug.Log(TAG, "#### touch :" + bm);
					    
						// The listener finishes the activity once captureScreen reports the image
						// is done.
						SimpleTimeTable_UtilMode.captureScreen(SimpleTimeTable_TableView_forWidget.this, bm, new SimpleTimeTable_UtilMode.CaptureListener(){
							@Override
							public void onCaptureDone() {
								finish();
								Debug.Log(TAG, "#### finish 1 end");
							}
					    });
						// The bitmap belongs to the drawing cache, so it is released and the cache
						// switched off right after handing it to captureScreen.
						bm.recycle();
						Debug.Log(TAG, "#### bm.recycle(); :");
						_mWebView.setDrawingCacheEnabled(false);
						Debug.Log(TAG, "#### setDrawingCacheEnabled:");
						
						// A second way to close: if the capture callback has not finished the
						// activity within 800 ms, this message does.
						_mHandler.sendEmptyMessageDelayed(HANDLE_MESSAGE_CMD_FINISH, 800);
					}
					break;
				}
				case HANDLE_MESSAGE_CMD_ONLOAD:
				{
					// DB I/O 때문에 동기화 객체 사용함
					synchronized (syncObject)
					{
						Debug.Log(TAG, "handleMessage HANDLE_MESSAGE_CMD_ONLOAD");
						if (_nMode == SimpleTimeTable_UtilMode.VIEWMODE_VIEW)
						{
							// Table ID에 해당하는 모든 Item을 시간표에 적용함
							ArrayList<Entity_TableItemInfo> listAllItem = _dbTableMng.get_TimeItemList(_TableID);
							if (listAllItem == null)
							{
								// With no item list this leaves the switch, so viewloaded() is not
								// called for that load.
								break;
							}
	
							// 시간표 ITEM을 표시함
							for (int nLoopI = 0; nLoopI < listAllItem.size(); nLoopI++)
							{
								setTimeTableItem_list(_TableID,listAllItem.get(nLoopI), 0);
							}
						}
						// Tells the page that every item command has been sent; the page later
						// answers through OnloadComplete.
						_mWebView.loadUrl("javascript:viewloaded()");

					}
					break;
				}
				case HANDLE_MESSAGE_CMD_FINISH:
				{
					finish();
					Debug.Log(TAG, "#### finish 2 end");
					break;
				}
			}
		}
	};

    /**
     * Methods here are called from the page's script on a WebView background thread, so they only
     * post messages to the handler.
     */
    final class DemoJavaScriptInterface
	{
	    public void OnLoad_An()
	    {
	    	Message msg = new Message();
	    	msg.what = HANDLE_MESSAGE_CMD_ONLOAD;
	    	_mHandler.sendMessage(msg);
	    }
	    public void OnloadComplete()
	    {
	    	Debug.Log(TAG, "OnloadComplete()");
	    	endTime = System.currentTimeMillis();
	    	Debug.Log(TAG, "소요시간 widget : " +(endTime - startTime));
	    	
    		Message msg = new Message();
	    	msg.what = HANDLE_MESSAGE_CMD_CAPTURE;
	    	// The 100 ms delay gives the WebView time to draw the last changes before the drawing
	    	// cache is read.
	    	_mHandler.sendMessageDelayed(msg, 100);
	    }
    }

    final class MyWebChromeClient extends WebChromeClient
    {	
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
		{
			Debug.Log(TAG, "onJsAlert : " + message);
			// Confirming the result lets the script go on without a dialog, and returning true
			// stops the default alert.
			result.confirm();
			return true;
		}
	}
	
	/**
	 * Turns one stored item into javascript: calls on the page; the only caller here passes
	 * nIsEdit 0, the plain add path.
	 */
	private void setTimeTableItem_list(int TableID,Entity_TableItemInfo tableItem, int nIsEdit)
	{
		Debug.Log(TAG, "get_nUsed:" + tableItem.get_nUsed() +" / get_szSubject().length:"+tableItem.get_szSubject().length());
		// Unused slots, and items with an empty subject, leave their cell as the template drew it.
		if (tableItem == null || tableItem.get_nUsed() == 0 || tableItem.get_szSubject().length() == 0)
		{
			Debug.Log(TAG, "return X축:" + tableItem.get_nDayofWeek() +" / Y축:"+tableItem.get_nPeriod());
			return;
		}
		
		// 시간표에 지정 시간 표시
		Debug.Log(TAG, "X축:" + tableItem.get_nDayofWeek() +" / Y축:"+tableItem.get_nPeriod()+"::"+tableItem.get_szSubject());
		
		int xPos = tableItem.get_nDayofWeek();
		int yPos = tableItem.get_nPeriod();
		
		// Day-of-week 0 is the time column, drawn through set_timesetting instead of set_celldata.
		if(tableItem.get_nDayofWeek() == 0)
		{
			String szData = tableItem.get_szSubject();
			// A time-column subject holds three fields separated by '|', and all three are read.
			// The limit -1 keeps trailing empty fields, so "A||" still yields three elements.
			String[] szTimeData = szData.split("\\|", -1);
						
			Debug.Log(TAG, szTimeData[0] + " / " + szTimeData[1] + " / " + szTimeData[2]);
						
			String szTime = "";
			
			// Example for "1st|09:00|09:50": setting 1 gives "09:00<BR>09:50", setting 2 puts
			// "<b>1st</b>" in front of those, any other value gives "1st".
			if(_tableInfo.get_TimeSetting() == 1){
				szTime = szTimeData[1] + "<BR>" + szTimeData[2];
			}
			else if(_tableInfo.get_TimeSetting() == 2){
				szTime = "<b>" + szTimeData[0] + "</b><BR>" + szTimeData[1] + "<BR>" + szTimeData[2];
			}
			else{
				szTime = szTimeData[0];
			}
			
			Debug.Log(TAG, "szTime : " + szTime);
			// Single quotes become &acute; because the text is passed inside a single-quoted
			// JavaScript string in the URL.
			szTime = szTime.replace("'", "&acute;");
			String cmd_timesetting = "javascript:set_timesetting(0," + yPos + ",'" + szTime + "'," + _tableInfo.get_TimeSetting() + ")";
			_mWebView.loadUrl(cmd_timesetting);
		}
		else
		{
			// Cell HTML is the bold subject, then classroom and teacher on their own lines only
			// when they are non-empty.
			StringBuffer sb = new StringBuffer();
			sb.append("<b>" + tableItem.get_szSubject() + "</b>");
			if (tableItem.get_szClassroom().length() > 0)
			{
				sb.append("<br>" + tableItem.get_szClassroom());
			}
			if (tableItem.get_szTeacher().length() > 0)
			{
				sb.append("<br>" + tableItem.get_szTeacher());
			}
			
			String szData = sb.toString();
			Debug.Log(TAG, "### devlog 0 html:" + szData);
			szData = szData.replace("'", "&acute;");
			Debug.Log(TAG, "### devlog 1 html:" + szData);
			// nRunning is how many periods the item spans; above 1 the cell is marked extendible
			// so it is merged.
			int nRunning = tableItem.get_nRunning();
			
			// 일반적인 Item Add모드인 경우에만 실행함
			if (nIsEdit != 2)
			{
			    int nExtendible = 0;
			    // Mode 1 first resets any merge at this position before adding the item again.
			    if (nIsEdit == 1)
			    {
			    	String cmd_tblsetting = "javascript:set_divdata(" + xPos + "," + yPos + ",0)";
			    	// 셀병합 초기화
			        _mWebView.loadUrl(cmd_tblsetting);
			    }
			    if (nRunning > 1)
				{
			        // 셀병합 필요시
			        nExtendible = 1;
				}
			    
			    String cmd_AddItem = "javascript:set_celldata(" + xPos + "," + yPos + ",'" + szData + "'," + nExtendible + "," + nRunning + ", '" + tableItem.get_szColor()+ "')";
			    Debug.Log(TAG, "### devlog 2 html:" + cmd_AddItem);
			    _mWebView.loadUrl(cmd_AddItem);
			}
			else
			{
				//수동셋팅의 경우 요기
		        // 셀병합 초기화
		    	String cmd_tblsetting = "javascript:set_divdata(" + xPos + "," + yPos + "," + nRunning + ")";
		        _mWebView.loadUrl(cmd_tblsetting);
		        
			    int nExtendible = 0;
			    
			    String cmd_AddItem = "javascript:set_celldata(" + xPos + "," + yPos + ",'" + szData + "'," + nExtendible + "," + nRunning + ", '" + tableItem.get_szColor()+ "')";
			    _mWebView.loadUrl(cmd_AddItem);
			}
		}
	}
	
	@Override
    public void onResume()
    {
		super.onResume();
		Debug.Log(TAG, "onResume()");
    }
	
	@Override
	protected void onPause()
	{
		super.onPause();
		Debug.Log(TAG, "onPause()");
	}
	
	
	
	// 테이블 만드는 함수
	private void tableSetting()
    {
	    int         rowCnt = 0;           // 시간 테이블 표시, 디비에서 읽어옴
        float nWidth = 0;           // 시간표시 Table Div 그리기에 사용
        float nheight = 0;          // 시간그리기에 사용
        int    tdheight   = 0;       // 한칸 높이 계산
        
        int nHeightWinSize = 0;
        
    	Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        float fdensity = getResources().getDisplayMetrics().density;
        
        // Takes the longer screen side in dp so portrait and landscape pick the same template.
        if(display.getWidth() < display.getHeight())
        	nHeightWinSize = (int)(display.getHeight() / fdensity);
        else
        	nHeightWinSize = (int)(display.getWidth() / fdensity);
        
        Debug.Log(TAG, "getWidth:" + display.getWidth() + "/getHeight:" + display.getHeight() + "/fdensity:" + fdensity);        
        
    // 1. assets 폴더아래 html TEMPLATE소스 읽어옴
        BufferedReader br = null;
        BufferedWriter bw = null;
        StringWriter szhtmlData = new StringWriter();
        
        try{
        	String szFileName="";
        	
        	// Example: 1280 px at density 2.0 is 640 dp, below 1200, so the 480_800 template with
        	// a 33 px time column and 30 px title height is used.
        	if(nHeightWinSize >= 1200){
            	szFileName = "viewhtmlsource_800_1280.html";
            	nWidth = 66;
            	nheight = 60;
            }
        	else{
        		szFileName = "viewhtmlsource_480_800.html";
        		nWidth = 33;
            	nheight = 30;
        		
        	}
        	
        	InputStream fr = getAssets().open(szFileName);
            InputStreamReader ir = new InputStreamReader(fr, "UTF-8");
            br = new BufferedReader(ir);
            bw = new BufferedWriter(szhtmlData);
            char cBuf[] = new char[2048];
            int readcnt;
            // Copies the asset in 2048-character chunks until read returns -1 at end of stream.
            for(;;) {
                readcnt = br.read(cBuf);
                if(readcnt == -1) 
                {
                    break;
                }
                bw.write(cBuf, 0, readcnt);
                bw.flush();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }finally{
            try{
                br.close();
                bw.close();
            }catch(IOException iex){
                iex.printStackTrace();
            }
        }
        
        // If the asset could not be read this is empty, and nothing is loaded further down.
        String szhtml = szhtmlData.toString();
        
    // 2. 시간표 불러오는 부분
        _dbTableMng = SimpleTimeTable_DBMng.getInstance(this);
        int nPeriodTag ;
        _tableInfo = _dbTableMng.getTableInfo(_TableID);
        rowCnt = _tableInfo.get_Rowcnt();
        
        int tdAreaTotalheight = 0;
        
        // Example with 640 dp: 640 - 30 - 15 - 33 = 562 px for the rows; with 7 rows each row is
        // 80 px high.
        if(nHeightWinSize >= 1200)
        	tdAreaTotalheight = nHeightWinSize - 40 - (int)(nheight / 2) - (int)nWidth;  //template high
        else
        	tdAreaTotalheight = nHeightWinSize - 30 - (int)(nheight / 2) - (int)nWidth;  //template high
        
        // A row count of 0, a negative one or more than 9 divides by 9; a count of 0 also produces
        // no rows below.
        if(rowCnt > 9 || rowCnt <= 0)
        	tdheight = tdAreaTotalheight / 9;
    	else
    		tdheight = tdAreaTotalheight / rowCnt;
        
        Debug.Log(TAG, "@@ tdAreaTotalheight : " + tdAreaTotalheight + "/tdheight:" + tdheight + "_mWebView.getBottom:");

        szhtml = szhtml.replace("[[timetitleheight]]", "" + (int)(nheight / 2));     //시간대 타이틀 위치
        
      //일정 제목
        String szTitle = _tableInfo.get_TableTitle();
        _txtTitle.setText(szTitle.toString());
        
        // 요일 text set
        String[] strWeek = getResources().getStringArray(R.array.weekday);
        
        StringBuffer tempsb = new StringBuffer();
        // Seven weekday headers; a hidden day still gets a zero-width header so header positions
        // stay aligned with the cell columns.
        for(int nloop = 0; nloop < 7; nloop++){
        	if (_tableInfo.is_ColsUse(nloop))
        	{
        		tempsb.append("<th>" +  strWeek[nloop] + "</th>");
        	}
        	else
        	{
        		// 요일 숨김
        		tempsb.append("<th class='hidden' width='0px'></th>");
        		continue;
        	}
        }

        Debug.Log(TAG, "tempsb : " + tempsb.toString());
        szhtml = szhtml.replace("[[coltitle]]", tempsb.toString());
        
        tempsb.setLength(0);
        
        // Rows alternate line1 and line2 classes for the striped background.
        for(int rowloop = 0; rowloop < rowCnt; rowloop++){
        	
        	if(rowloop % 2 == 0)
        		tempsb.append("<tr class='line1' height='"+tdheight+"px'>");  
        	else
        		tempsb.append("<tr class='line2' height='"+tdheight+"px'>");  
        	       	
        	// Column 0 shows the period number; columns 1 to 7 map to weekday flags 0 to 6, with
        	// ids like "3_2" for column 3, period 2.
        	for(int cols = 0; cols < 8; cols++){
        		 nPeriodTag = rowloop + 1;
        		 
        		if(cols != 0){
        			if (_tableInfo.is_ColsUse(cols - 1))
                	{
        				tempsb.append("<td id='" + cols + "_" + nPeriodTag + "' onclick='click_handler(id)' align='center'> </td>"); // 비어있는 TD
                	}
        			else
                	{
        				tempsb.append("<td class='hidden' id='" + cols + "_" + nPeriodTag + "' width='0px'></td>");
                		continue;
                	}
            	}
            	else if(cols == 0)
            	{
                    tempsb.append("<td id='" + cols + "_" + nPeriodTag + "' width='" + (int)nWidth + "px' align='center'>" + nPeriodTag + "</td>");   // 교시 표시
            	}
        	}	
        	tempsb.append("</tr>");
        }
        szhtml = szhtml.replace("[[rowtr]]", tempsb.toString());
        szhtml = szhtml.replace("[[zoomOutTrHeight]]", ""+tdheight);
        // The zoomed-in row height is 1.5 times the normal one, for example 80 px becomes 120 px.
        szhtml = szhtml.replace("[[zoomInTrHeight]]", ""+(int)(tdheight * 1.5));
        szhtml = szhtml.replace("[[timewidth]]", "" + (int)nWidth);

        
        Debug.Log(TAG, "nWidth : " + (int)nWidth + "/tdheight:" + tdheight);
        
    // 3. HTML 데이터 확인
		// 테마 컬러 적용

		SharedPreferences pref = getSharedPreferences("BaseTablesetting", MODE_PRIVATE);		
		int nprefId = pref.getInt("DisplaySetting", 0);
		int nCelltype = pref.getInt("CelltypeSetting", 0);
		
		// Only display settings 0, 1 and 2 have colours; any other value leaves these placeholders
		// in the page unchanged.
		if(nprefId == 0){
			
			szhtml = szhtml.replace("[[c_weektitle_bg]]", "#bbddff");		//요일 타이틀 색상 배경
			szhtml = szhtml.replace("[[c_tableline]]", "#94c3ef");		//테이블 라인 색상 배경
			szhtml = szhtml.replace("[[c_tableline1_bg]]", "#eff7ff");	//홀수 배경
		}
		else if(nprefId == 1){
			
			szhtml = szhtml.replace("[[c_weektitle_bg]]", "#ddffaa");		//요일 타이틀 색상 배경
			szhtml = szhtml.replace("[[c_tableline]]", "#aada14");		//테이블 라인 색상 배경
			szhtml = szhtml.replace("[[c_tableline1_bg]]", "#f5ffd9");	//홀수 배경
		}
		
		else if(nprefId == 2){
		
			szhtml = szhtml.replace("[[c_weektitle_bg]]", "#f4c8ff");		//요일 타이틀 색상 배경
			szhtml = szhtml.replace("[[c_tableline]]", "#ed8cf2");		//테이블 라인 색상 배경
			szhtml = szhtml.replace("[[c_tableline1_bg]]", "#fff0ff");	//홀수 배경
			
		}
		
		// Injects script into the template: cell type 0 colours a cell's border, any other value
		// colours its background.
		if(nCelltype == 0)
		{		
			szhtml = szhtml.replace("[[celltype]]", "inputcell.className ='celldata'; inputcell.style.borderColor = color;");
		}

		else
		{
			szhtml = szhtml.replace("[[celltype]]", "inputcell.className ='celldata2'; inputcell.style.backgroundColor = color;");
		}
		
		
        if (szhtml.length() > 0)
        {
	        // Loaded with base URL "a"; once the page is ready its script calls OnLoad_An, which
	        // starts filling in items.
	        _mWebView.loadDataWithBaseURL("a", szhtml, "text/html", "UTF-8", null);
	        Debug.Log(TAG, "text 길이" + szhtmlData.getBuffer().toString().length());
        }

    }
}
