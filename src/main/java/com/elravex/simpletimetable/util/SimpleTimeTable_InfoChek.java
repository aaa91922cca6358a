/*
 * Runs on its own thread to fetch an XML info document, reads it with an XmlPullParser as EUC-KR
 * text, and reports back through InfoCheckListener. A SUPPLYSHOP tag whose data differs from the
 * built-in value stops parsing early. An app_version tag newer than the installed version code
 * marks an upgrade, and an adtype tag is mapped to a numeric code saved in shared preferences.
 * After parsing, onChangeVersion then onChangeAdtype fire; if anything throws, only onChangeAdtype
 * fires, with the saved code. When started with start(), callbacks run on this worker thread.
 */
package com.elravex.simpletimetable.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SimpleTimeTable_InfoChek extends Thread {
	
	private static final String TAG = "SimpleTimeTable_InfoChek";

	private static final String	SUPPLYSHOP = "googlemarket";	// 공급 Shop

	private InfoCheckListener mlistener = null;	
	private Context mcontext;
	
	public SimpleTimeTable_InfoChek(Context context, InfoCheckListener ii) {
		mcontext = context;		
		mlistener = ii;
	}

	private boolean bUpgrade = false;	
	private String szUpgradeData = "";
	private int nAdType = 0;	
				
	@Override
	public void run() {
		  InputStream in = null;
		  try {	
			  // The results are reset first, so each pass reports only what this document
			  // contains.
			  bUpgrade = false;	
			  szUpgradeData = "";
   			  nAdType = 0;
			  
  			  // Supply Check /Version Check with xml
		      // The address is the setting simpletimetable.info.url, so a run or test can point it
		      // at a server of its own.
		      URL text = new URL(System.getProperty("simpletimetable.info.url", "http://timetable-info.example/simpletimetable_google_new2.xml"));
		      XmlPullParserFactory parseCreator = XmlPullParserFactory.newInstance();
		      XmlPullParser parser = parseCreator.newPullParser();
		      in = text.openStream();
		      parser.setInput( in , "EUC-KR");
		      
		      DLog.d("Create()  Thread()");
		  	  int	parserEvent = parser.getEventType();		  	  
		  	  boolean bUpgradeText = false;		  	  

		  	  // A fixed fallback version code is used if the package lookup fails, and that
		  	  // failure is ignored.
		  	  int nVerCode = 1163;		  	  
		  	  try {  	  		  
		  		  nVerCode = mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), PackageManager.GET_META_DATA).versionCode;
		  	  } catch (Exception e) { }
		  	  
		  	  parse:
		  	  while( parserEvent != XmlPullParser.END_DOCUMENT  )
		  	  {	    
		  	          DLog.d( "parserEvent:" + parserEvent);
		  		switch( parserEvent)
		  		{
		  			case XmlPullParser.START_TAG :
		  				{  					
		  					String tag = parser.getName();	  					
		  					DLog.d( " START_TAG tag:" + tag);
		  					String szData;
		  					if(tag.compareTo("SUPPLYSHOP") == 0)		  						
		  					{
		  						szData = parser.getAttributeValue(null, "data");		  												  				
		  						// A mismatch leaves the labelled loop at once: later tags are not
		  						// read, but the callbacks below still fire with the values found
		  						// so far.
		  						if( SUPPLYSHOP.compareTo(szData) != 0 )
		  						{
		  							DLog.d("Supply not support Parsing Close");
			  						break parse;
		  						}
		  					}
		  					if(tag.compareTo("app_version") == 0)
		  					{		  						
		  						szData = parser.getAttributeValue(null, "version");			  		
		  	  					// For example, installed code 20 and remote "21" set both flags. A
		  	  					// non-numeric version attribute throws NumberFormatException and
		  	  					// ends the run in the catch path.
		  	  					if( nVerCode < Integer.valueOf(szData).intValue() ){
		  	  						DLog.d("VerSion Change");
		  	  						bUpgradeText = true;
		  	  						bUpgrade = true;
		  	  						DLog.d("nVerCode:" + nVerCode + "/ New nVerCode:" + szData );
		  	  					}
		  					}
		  					if(tag.compareTo("adtype") == 0)
		  					{	
		  						szData = parser.getAttributeValue(null, "data");		  												  				
		  						DLog.d("SUPPLYSHOP tag:" + tag +"/ADTYPE:" + szData);	 
		  						
		  						SharedPreferences pref = mcontext.getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
		  						SharedPreferences.Editor edit = pref.edit();		  						
		  						// Each known data value maps to a code from 1 to 7, and any other
		  						// value falls back to 1.
		  						if(szData.compareTo("ADAM") == 0)
		  						{
		  							DLog.d("Select ADAM 1");
		  							nAdType = 1;		  							
		  						}else if(szData.compareTo("CAULY") == 0)
		  						{
		  							DLog.d("Select CAULY");
		  							nAdType = 2;		  							
		  						}else if(szData.compareTo("ADAM_CAULY") == 0)
		  						{
		  							DLog.d("Select ADAM_CAULY 3");
		  							nAdType = 3;		  							
		  						}else if(szData.compareTo("ADCUBE") == 0)
		  						{
		  							nAdType = 4;		  							
		  						}else if(szData.compareTo("ADMOB") == 0)
		  						{
		  							nAdType = 5;		  							
		  						}else if(szData.compareTo("ADPOST") == 0)
		  						{
		  							nAdType = 6;		  							
		  						}else if(szData.compareTo("ADAM_ADPOST") == 0)
		  						{
		  							nAdType = 7;		  							
		  						}else{
		  							DLog.d("Select default Daum");
		  							nAdType = 1;		  							
		  						}
		  						
		  			  			Locale locale = mcontext.getResources().getConfiguration().locale;  	
		  						 // When the display language is not the Korean name, the code is
		  						 // forced to 5 whatever the document said.
		  						 if(locale.getDisplayLanguage().compareTo("한국어") != 0){ //한국어가 아닐때 adMob
		  							 nAdType = 5;		  								 
		  						 }	
		  						 
		  						 // commit() writes synchronously, so the value is stored before
		  						 // the listener is told; the catch path reads this same key.
		  						 edit.putInt("AdType", nAdType);
		  						 edit.commit();
		  					}
		  					
		  				}
		  				break;		  					  					
		  			case XmlPullParser.TEXT:
		  				{
		  					// Only the first text event after a newer app_version tag is used.
		  					// Whitespace between tags also arrives as text, so the message is
		  					// whatever text comes next.
		  					if( bUpgradeText )
		  					{
		  						Locale locale = mcontext.getResources().getConfiguration().locale;
		  			  			String szLanguage = locale.getDisplayLanguage();
		  			  			DLog.d("locale aa:" + locale.getDisplayLanguage());
		  		  				if(szLanguage.compareTo("한국어") != 0)
		  		  					szUpgradeData = "Upgrade information.\nWould you like to upgrade now?";
		  		  				else
		  		  					szUpgradeData = parser.getText();
		  						bUpgradeText = false;
		  					}
		  				}
		  				break;
		  		}			  		
		  		parserEvent = parser.next();				
		  	  }	
		  	  DLog.d("onChangeVersion:" + szUpgradeData);
		  	  mlistener.onChangeVersion(bUpgrade, szUpgradeData);				  	   	  
		  	  mlistener.onChangeAdtype(nAdType);
		  }
		  catch (Exception e) {
		      DLog.d("Error in network call" + e);
		  	 
		      SharedPreferences pref = mcontext.getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);	
		      // Falls back to code 1 when no ad type was ever saved; onChangeVersion is not called
		      // on this path.
		      int nAdType = pref.getInt("AdType", 1);
		      mlistener.onChangeAdtype(nAdType);
		  }
		  finally {
		      if (in != null)
		          try { in.close(); } catch (IOException e) { }
		  }
	}

	public interface InfoCheckListener {
		void onChangeAdtype(int aType);
		void onChangeVersion(boolean rValue, String szUpgradeData);
	}
	

}
