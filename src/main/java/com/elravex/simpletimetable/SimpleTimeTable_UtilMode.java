/*
 * Holds the current view mode of a timetable screen and provides static helpers. They convert
 * between color ints and "#rrggbb" strings, save a bitmap as the widget capture image in
 * app-private storage and check whether that image exists. They also convert between an int and
 * four big-endian bytes. The mode is the only instance state; the capture helpers share only the
 * file name "widget_capture.png".
 */
package com.elravex.simpletimetable;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SimpleTimeTable_UtilMode {
	
	/**
	 * Starts at 0, the value of VIEWMODE_VIEW.
	 */
	private int _nCurrentMode = 0;
	
	public static final int  VIEWMODE_VIEW    = 0;
	public static final int  VIEWMODE_EDIT    = 1;
	public static final int  VIEWMODE_COPY    = 2;
	public static final int  VIEWMODE_DELETE  = 3;
	public static final int  VIEWMODE_WIDGETVIEW  = 4;
	public static final int  VIEWMODE_WIDGETVIEW4x4  = 5;
	
	public static final int  TABLE_EDIT  = 10;
	
	private static final String TAG = "SimpleTimeTable_UtilMode";
	
	
    SimpleTimeTable_UtilMode() {
    }     
	
	public int get_nCurrentMode() {
		return _nCurrentMode;
	}

	public void set_nCurrentMode(int nCurrentMode) {
		this._nCurrentMode = nCurrentMode;
	}


	/**
	 * Keeps the six hex digits of red, green and blue and drops alpha, e.g. 0xFF00AA00 gives
	 * "#00aa00".
	 */
	public static String colortoRGB(int ncolor) {
		
		String szColor = String.format("#%06x", ncolor & 0xFFFFFF);
		
		return szColor;
	}
	
	/**
	 * Takes the six hex digits after the first character and forces alpha to opaque, so "#123456"
	 * gives 0xFF123456; strings shorter than seven characters fall back to "00aa00". Non-hex
	 * digits make Integer.decode throw NumberFormatException.
	 */
	public static int RGBtoColor(String szColor) {
		String szsubString;
		
		if( szColor.length() < 7) 
			szsubString = "00aa00";
		else
			szsubString = szColor.substring(1, 7);
		
		String colorcode = "0x"+szsubString;
		
		return Integer.decode(colorcode) |0xFF000000;
	}
	
	public interface CaptureListener {
		  public void onCaptureDone();
	  }
	
	static Boolean isWidgetImage(Context context) {		
		
		boolean result = false;
		
		// Resolves the name inside the app's private files directory, the same place captureScreen
		// writes to.
		File path = context.getFileStreamPath("widget_capture.png");
		if( path.isFile() == false ) {
			Debug.Log(TAG,"path isFile : NoFile");
			result = false;
		}
		else
			result = true;
		  
		
		return result;
	}
	
	  
	static Boolean captureScreen(Context context, Bitmap original, CaptureListener listener) {
		boolean result = false;
		  try {
				WindowManager winmanager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
					 Display display = winmanager.getDefaultDisplay();
					 DisplayMetrics metrics = new DisplayMetrics();
				   display.getMetrics(metrics);
				  
				   Debug.Log(TAG,"metrics.density:"+metrics.density+"/metrics.widthPixels:"+metrics.widthPixels+"/metrics.heightPixels:"+metrics.heightPixels);
				   
					 
				   Debug.Log(TAG,"metrics.scaledDensity:"+metrics.scaledDensity);
					 
				 
					// The bitmap is stretched to the display's full pixel size, whatever its own
					// aspect ratio.
					float widgetBGWidth = metrics.widthPixels;
					float widgetBGHeight = metrics.heightPixels;

				  // Scale the capture to the full display size
				  Bitmap bitmap = Bitmap.createScaledBitmap(original, (int)widgetBGWidth, (int)widgetBGHeight, true);
			// The listener runs only after the file is written and closed; on IOException it is
			// not called and false is returned.
			FileOutputStream fos = context.openFileOutput("widget_capture.png", Context.MODE_WORLD_READABLE);
			
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
			result = true;
			listener.onCaptureDone();
			Debug.Log(TAG,"Write Success");
		  } catch ( IOException e ) {
			  result = false;
			  e.printStackTrace();
		  }
		  return result;
		}
	
	/**
	 * Big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4}.
	 */
	static byte[] int2byte(int value) {
	    byte[] dest = new byte[4];
	    dest[3] = (byte)(value & 0xff);
	    dest[2] = (byte)((value >> 8) & 0xff);
	    dest[1] = (byte)((value >> 16) & 0xff);
	    dest[0] = (byte)((value >> 24) & 0xff);
	    return dest;
	  }
	
	/**
	 * Inverse of int2byte; needs at least four bytes. Each byte is masked because Java
	 * sign-extends it before shifting, so (byte)0xFF, which is -1, would otherwise set all the
	 * higher bits.
	 */
	static int getInt(byte[] bytes) {
		    int newValue = 0;
		    newValue |= (bytes[0] << 24) & 0xFF000000;
		    newValue |= (bytes[1] << 16) & 0xFF0000;
		    newValue |= (bytes[2] << 8) & 0xFF00;
		    newValue |= bytes[3] & 0xFF;
		    return newValue;
	  }

}
