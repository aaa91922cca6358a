/*
 * Wraps ActivityManager, PackageManager and ConnectivityManager lookups in static helpers that ask
 * the system about this app. They report whether a service class or activity class is running, the
 * installed version code and name, and whether a class name appears in the foreground activity.
 * They also report whether a network is connected and whether another package owns the top task.
 * The methods share no state and need no call order; each one queries the system service anew on
 * every call.
 */
package com.elravex.simpletimetable.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

public class PackageUtil {
    public static boolean isRunningService(Context context ,Class<?> classData){
    	boolean bExist = false;
    	ActivityManager mgr = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match needs the fully qualified
        // class name.
        for (RunningServiceInfo rsi : mgr.getRunningServices(Integer.MAX_VALUE)) {
            if (classData.getName().equals(rsi.service.getClassName())) {
            	bExist = true;
            	DLog.d("Running Service : "+ classData.getName());
                break;
            }
        }
        if(!bExist)
        	DLog.d("Not Running Service : "+ classData.getName());
    	return bExist;
    }
    
    /**
     * 버전코드값 가져오기
     * @param context
     * @return int versionCode
     */
    public static int getVersionCode(Context context){
        int versionCode = 0;
        PackageInfo pi = null;
        try {
            // Flags 0 asks for no extra package details, since only the version fields are read.
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        versionCode = pi.versionCode;
        
        return versionCode;
    }
    
    /**
     * 버전명 가져오기
     * @param context
     * return String versionName
     */
    public static String getVersionName(Context context){
        String versionName = "";
        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }   
        versionName = pi.versionName;
        
        return versionName; //version name
    }
    
    public static boolean isActivityRunning(Context context, Class<?> activityClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

        for (RunningTaskInfo task : tasks) {
            // Only each task's base activity is compared, case-insensitively, against the
            // canonical class name, so an activity stacked above a task's root does not match.
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }
        return false;
    }
    
	/**
	 * 현재 화면에 실행되고 있는 activity name
	 *
	 * @param context
	 * @param className : compare activity name
	 */
    public static boolean isTopActivityCompare(Context context, String... className) {
    	// A null varargs array returns false without querying any tasks.
    	if(className !=null){
    		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    		List<RunningTaskInfo> info = am.getRunningTasks(1);
    		for(int i = 0; i<className.length; i++){
        		String topActivity = info.get(0).topActivity.getClassName();
    			DLog.e("password className topActivity: "+topActivity+", className["+i+"]: "+className[i]);
        		// A substring test: any given name contained in the top activity's class name,
        		// such as a simple class name, returns true, and the first match ends the loop.
        		if(topActivity.indexOf(className[i])!=-1){
        			return true;
        		}
        	}
    		DLog.d("bottom");
            return false;
    	}
        return false;
    }
    
    /**
     * 네트워크가 사용가능한 상태인지 체크 
     * @param context
     * @return boolean  true network available
     */
    public static boolean isNetworkAvailable(Context context) {
    	ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = connMgr.getActiveNetworkInfo();
    	// With no active network the info is null and the result is false.
    	return info == null ? false : info.isConnected();
    }
    
	
	@SuppressWarnings("deprecation")
	public static boolean isBackground(Context context)
	{
		boolean bBack = false;

		String packageName = "";
		
		
		try
		{
			ActivityManager am = (ActivityManager)context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	        List<RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	        // Only the most recent task is read. Any failure here is swallowed, leaving the
	        // initial blank name, so the comparison below reports the app as in the background.
	        packageName = taskInfo.get(0).topActivity.getPackageName();
		}catch(Exception e){ }
		
		if(!context.getPackageName().equals(packageName))
			bBack = true;
			
		return bBack;
	}
}
