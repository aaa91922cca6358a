/*
 * Runs on a background thread that fetches an XML file over the network, compares the app version
 * it lists with the installed one, and picks an ad type. The pull parser walks the document once.
 * START_TAG events set the upgrade flag and the ad type, and the TEXT event that follows a newer
 * app_version tag supplies the upgrade message. When parsing ends, the listener gets both results;
 * on an exception it gets only the ad type last saved in the "BaseTablesetting" preferences.
 */
package com.elravex.simpletimetable;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class  SimpleTimeTable_InfoChek extends Thread
{
	/**
	 * Both callbacks are invoked on this worker thread, not on the UI thread.
	 */
	public interface InfoCheckListener
	{
		public void onChangeVersion(boolean bchangeversion, String UpdateData);
		public void onChangeAdtype(int nAdType);
	}
	private static final String TAG = "SimpleTimeTable_InfoChek";
	
	private Context mcontext = null;
	private InfoCheckListener mlistener = null;
	private boolean bUpgrade = false;
	private String szUpgradeData = "";
	private int nAdType = 0;
	private static final String SUPPLYSHOP = "googlemarket";

	public SimpleTimeTable_InfoChek( Context context, InfoCheckListener listener )
	{
		mcontext = context;
		mlistener = listener;
	}

	public void run()
	{
		InputStream in = null;
		try {
			// Results are cleared at the start of each run so earlier values are not reported
			// again.
			bUpgrade = false;
			szUpgradeData = "";
			nAdType = 0;

			URL text = new URL("http://timetable-host.example/simpletimetable_google.xml");

			XmlPullParserFactory parseCreator  = null;
			XmlPullParser parser = null;
			parseCreator = XmlPullParserFactory.newInstance();

			parser = parseCreator.newPullParser();
			in = text.openStream();
			// The server file is decoded as EUC-KR text.
			parser.setInput(in,"EUC-KR");

			Debug.Log(TAG, "Create()  Thread()");

			int parserEvent = parser.getEventType();
			boolean inTitle = false;
			// Fallback used when the package lookup fails.
			String szVerSionName = "1.36";

			try {
				szVerSionName = mcontext.getPackageManager().getPackageInfo(mcontext.getPackageName(), PackageManager.GET_META_DATA).versionName;
			} catch(Exception e) {
				// keep the default version name
			}


			// The label lets the store check leave the loop early; the listener calls after the
			// loop still run with whatever was parsed so far.
			parse:
			while (parserEvent != XmlPullParser.END_DOCUMENT)
			{
				Debug.Log(TAG, "parserEvent:" + parserEvent);
				switch (parserEvent) {
					case XmlPullParser.START_TAG:

						String tag = parser.getName();
						Debug.Log(TAG, " START_TAG tag:" + tag);
						if(tag.compareTo("SUPPLYSHOP") == 0)
						{
							String szData = parser.getAttributeValue(null, "data");
							if( SUPPLYSHOP.compareTo( szData ) != 0 )
							{
								Debug.Log(TAG, "Supply not support Parsing Close");
								break parse;
							}
						}

						if(tag.compareTo("app_version") == 0)
						{
							String szData = parser.getAttributeValue(null, "version");
							Debug.Log(TAG, "szVerSionName:" + szVerSionName + "/ New szVerSionName:" + szData);
							// Versions are compared as floats only when the strings differ. For
							// example, local "1.36" and server "1.40" give 1.36 < 1.40, so an
							// upgrade is flagged, while a server value of "1.30" is ignored. A
							// version that is not a plain number throws and ends in the catch
							// block.
							if(szVerSionName.compareTo( szData ) != 0 )
							{

								Debug.Log(TAG,"localF:" + Float.valueOf(szVerSionName) + "/ServerF:"+ Float.valueOf( szData ));
								if(Float.valueOf(szVerSionName) < Float.valueOf(szData))
								{
									Debug.Log(TAG, "VerSion Change");
									// inTitle makes the next TEXT event be read as the upgrade
									// message.
									inTitle = true;
									bUpgrade    = true;
								}
							}
						}
						if(tag.compareTo("adtype") == 0)
						{
							String szData = parser.getAttributeValue(null, "data");
							Debug.Log(TAG, "SUPPLYSHOP tag:" + tag + "/ADTYPE:" + szData);

							SharedPreferences pref = mcontext.getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = pref.edit();

							// Maps the tag value to an ad type code from 1 to 5; unrecognised
							// values fall back to 1.
							if(szData.compareTo("ADAM") == 0) {
								Debug.Log(TAG, "Select ADAM 1");
								nAdType = 1;
							}
							else if(szData.compareTo("CAULY") == 0) {
								Debug.Log(TAG, "Select CAULY");
								nAdType = 2;
							}
							else if(szData.compareTo("ADAM_CAULY") == 0) {
								Debug.Log(TAG, "Select ADAM_CAULY 3");
								nAdType = 3;
							}
							else if(szData.compareTo("ADCUBE") == 0) {
								nAdType = 4;
							}
							else if(szData.compareTo("ADMOB") == 0) {
								nAdType = 5;
							}
							else {
								Debug.Log(TAG, "Select default Daum");
								nAdType = 1;
							}

							Locale locale = mcontext.getResources().getConfiguration().locale;

							// Whatever the server chose, devices whose display language is not
							// Korean use type 5.
							if(locale.getDisplayLanguage().compareTo("한국어") != 0)
							{
								nAdType = 5;
							}

							// The choice is persisted so the catch block can reuse it when a later
							// network call fails.
							edit.putInt("AdType",nAdType);

							edit.commit();




						}

						break;

					case XmlPullParser.TEXT:
						if(inTitle) {

							Locale locale = mcontext.getResources().getConfiguration().locale;
							String szLanguage = locale.getDisplayLanguage();
							Debug.Log(TAG,"locale aa:" +locale.getDisplayLanguage());
							// Non-Korean locales get a fixed English prompt instead of the
							// server's text.
							if(szLanguage.compareTo("한국어") != 0)
							{
								szUpgradeData = "Upgrade information.\nWould you like to upgrade now?";
							}
							else
							{
								szUpgradeData = parser.getText();
							}
							inTitle = false;
						}
						break;
				}
				parserEvent = parser.next();
			}

			//UI를 업데이트 해야 한다고 알린다.
			Debug.Log(TAG, "onChangeVersion:"+szUpgradeData);
			// If parsing stopped at an unsupported store, the values not yet seen are reported as
			// their defaults: no upgrade, empty text and type 0.
			mlistener.onChangeVersion( bUpgrade, szUpgradeData );
			mlistener.onChangeAdtype( nAdType );

		} catch( Exception e ) {
			Debug.Log(TAG, "Error in network call" + e );
			SharedPreferences pref = mcontext.getSharedPreferences("BaseTablesetting", Context.MODE_PRIVATE);
			// Falls back to the last saved ad type, or 1 if none was stored; onChangeVersion is
			// not called on this path.
			int nAdType = pref.getInt("AdType", 1);			// 기본값 1 : ADAM

			mlistener.onChangeAdtype( nAdType );
		} finally {
			// Closes the network stream after both success and failure; errors from close are
			// ignored.
			if (in != null)
				try { in.close(); } catch (IOException e) { }
		}

	}

}
