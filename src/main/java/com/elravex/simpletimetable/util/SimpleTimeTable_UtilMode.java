/*
 * Collects static helpers for the timetable screens, plus one instance field holding the current
 * view mode as one of the VIEWMODE codes. colortoRGB and RGBtoColor convert between color ints and
 * "#rrggbb" strings. captureScreen and captureShare scale a bitmap to the full display size and
 * save it as PNG. The first writes to the app's private files, where isWidgetImage looks; the
 * second writes to an external-storage folder and then requests a media scan. int2byte and getInt
 * convert an int to four big-endian bytes and back, and Entity_TableInfo keeps the low byte from
 * int2byte.
 */
package com.elravex.simpletimetable.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleTimeTable_UtilMode {

	@SuppressWarnings("unused")
	private static final String TAG = "SimpleTimeTable_UtilMode";
	
	public static final int TABLE_EDIT = 10;	
	public static final int VIEWMODE_VIEW = 0;	
	public static final int VIEWMODE_EDIT = 1;
	public static final int VIEWMODE_COPY = 2;	
	public static final int VIEWMODE_DELETE = 3;		
	public static final int VIEWMODE_WIDGETVIEW = 4;
	public static final int VIEWMODE_WIDGETVIEW4x4 = 5;
	public static final int VIEWMODE_CAPTURESHARE = 6;
	
	
	private int _nCurrentMode = VIEWMODE_VIEW;

	/**
	 * Package-private, so only classes in this package can create an instance.
	 */
	SimpleTimeTable_UtilMode(){};
	
	public int get_nCurrentMode() {
		return _nCurrentMode;
	}
	
	public void set_nCurrentMode(int nMode) {
		this._nCurrentMode = nMode;
	}
	
	
	
	public static String colortoRGB(int nColor)
	{
		// The alpha byte is dropped: 0xFF336699 becomes "#336699".
		String szColor = String.format("#%06x", nColor & 0xFFFFFF);
		
		return szColor;
	}
	
	public static int RGBtoColor(String szColor)
	{	
		// #ffff0000 or #ffff
		String szsubString = "";
		// Strings shorter than seven characters use a fixed fallback. Otherwise the six characters
		// after the leading mark are read, so "#ff0000" gives 0xFFFF0000 while "#ffff0000" gives
		// 0xFFFFFF00. Non-hex text throws NumberFormatException.
		if(szColor.length()<7)
			 szsubString = "00aa00";
		else
			 szsubString = szColor.substring(1, 7);
		
		String colorcode = "0x" + szsubString;
		
		int ncolor = Integer.decode(colorcode);
		ncolor = ncolor | 0xff000000;
		return ncolor;
	}
	
	
	public static Boolean isWidgetImage(Context context){

		File path = context.getFileStreamPath("widget_capture.png");
		
		Boolean bRet = true;
    	 if (!path.isFile())
    	 {
    		DLog.d("path isFile : NoFile");
    		bRet = false;
    	 }
		return bRet;
	}

	public static interface CaptureListener
	{
		void onCaptureDone();		
	}
	
	public static Boolean captureScreen(Context context, Bitmap b, CaptureListener clistener){		
		Boolean bRet = true;
	      try {	      
	    	  Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	  		  DisplayMetrics metrics = new DisplayMetrics();
	  		  display.getMetrics(metrics);
	  		DLog.d("metrics.density:" + metrics.density + "/metrics.widthPixels:" + metrics.widthPixels + "/metrics.heightPixels:" + metrics.heightPixels);
	  		DLog.d("metrics.scaledDensity:" + metrics.scaledDensity);	  		
	  		if(metrics.widthPixels > metrics.heightPixels)
	  		{
	  		}
	  		// The bitmap is stretched to the display's pixel width and height, so its aspect ratio
	  		// changes whenever it differs from the screen's.
	  		float widgetBGWidth = metrics.widthPixels;
	  		float widgetBGHeight = metrics.heightPixels;
	  		
	  		Bitmap resized = Bitmap.createScaledBitmap(b, (int)widgetBGWidth, (int)widgetBGHeight, true);	    
	  		FileOutputStream out = context.openFileOutput("widget_capture.png", Context.MODE_WORLD_READABLE);
		    
		    resized.compress(Bitmap.CompressFormat.PNG, 100, out);
		    out.close();
			// The listener runs only after the file is written and closed; on IOException it is
			// skipped and false is returned.
			clistener.onCaptureDone();
		    DLog.d("Write Success");
	    } catch (IOException e) {
	        e.printStackTrace();
	        bRet = false;
	    }
		return bRet;
	}
	
	public static Boolean captureShare(Context context, Bitmap b, CaptureListener clistener){		
		Boolean bRet = true;
	      try {	    
	    	  String foldername = "/simpletimetable/";
	    	  String filename = "SimpleTimetable.png";

	    	  // Each call overwrites the same file in the same external folder.
	    	  String dirPath = Environment.getExternalStorageDirectory() + foldername;
	    	  String filePath = dirPath + filename;
	    	  
	    	  // create the target folder if missing
	    	  File downPath = new File(dirPath);
	    	  if (!downPath.exists())
	    	  {
	    		  downPath.mkdirs();
	    	  }
	    	  
	    	  Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	  		  DisplayMetrics metrics = new DisplayMetrics();
	  		  display.getMetrics(metrics);
	  		DLog.d("metrics.density:" + metrics.density + "/metrics.widthPixels:" + metrics.widthPixels + "/metrics.heightPixels:" + metrics.heightPixels);
	  		DLog.d("metrics.scaledDensity:" + metrics.scaledDensity);	  		
	  		if(metrics.widthPixels > metrics.heightPixels)
	  		{
	  		}
	  		float widgetBGWidth = metrics.widthPixels;
	  		float widgetBGHeight = metrics.heightPixels;
	  		
	  		Bitmap resized = Bitmap.createScaledBitmap(b, (int)widgetBGWidth, (int)widgetBGHeight, true);	    
	  		
	  		FileOutputStream out = new FileOutputStream(filePath);
		    resized.compress(Bitmap.CompressFormat.PNG, 100, out);
		    out.close();
			// The listener fires before the scan broadcast is sent.
			clistener.onCaptureDone();
			
			// let the media scanner pick up the saved image
			final Uri contentUri = Uri.fromFile(new File(filePath));
	        final Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
	        context.sendBroadcast(scanFileIntent);
	        
		    DLog.d("Write Success");
	    } catch (IOException e) {
	        e.printStackTrace();
	        bRet = false;
	    }
		return bRet;
	}
	
	
	/**
	 * Big-endian: index 0 holds the highest byte, so 0x12345678 gives 12, 34, 56, 78 in hex.
	 */
	public static byte[] int2byte(int i){	    
		byte[] dest = new byte[4];
		dest[3] = (byte) (i & 0xFF);
		dest[2] = (byte) ((i >> 8) & 0xFF);
		dest[1] = (byte) ((i >> 16) & 0xFF);
		dest[0] = (byte) ((i >> 24) & 0xFF);
	  return dest;
	}
	
	static int getInt(byte[] bytes) {
		int value = 0;
	    // Each byte is masked after shifting to undo sign extension, so a byte of 0xFF adds 255
	    // rather than -1, and getInt(int2byte(x)) returns x.
	    value |= (bytes[0] << 24) & 0xFF000000;
	    value |= (bytes[1] << 16) & 0x00FF0000;
	    value |= (bytes[2] << 8) & 0x0000FF00;
	    value |= (bytes[3]) & 0x000000FF;
	    return value;
	}
}
