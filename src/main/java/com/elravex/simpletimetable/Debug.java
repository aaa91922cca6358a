package com.elravex.simpletimetable;

import android.util.Log;

public class Debug 
{
	/**
	 * Off by default, so Log below writes nothing until this is set true.
	 */
	static boolean DEBUGMODE = false;
	
	// logs only while DEBUGMODE is on
	static void Log(String szTag, String szMsg)
	{
		if(DEBUGMODE == true)
			Log.e(szTag, szMsg);
	}
}
