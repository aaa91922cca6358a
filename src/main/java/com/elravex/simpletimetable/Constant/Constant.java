/*
 * Holds app-wide flags and ad identifiers. The three market-dependent ad IDs at the bottom are
 * chosen once, when the class is initialized, from the value of TargetMarket.
 */
package com.elravex.simpletimetable.Constant;

public class Constant {
	
	public static boolean DEBUG_LOG = false;
	
	public final static int MARKET_GOOGLE 	= 1;
	public final static int MARKET_NAVER 	= 2;
	
	
	//타겟마켓설정 
	public static int TargetMarket = MARKET_GOOGLE;
	
	
	/**
	 * Minimum time the loading step is kept on screen.
	 */
	public static int LODING_AUTO_TIMEOUT = 2000; //로딩 최소 시간 설정
	
	//ADAM
	static String adamID_google = "YOUR_ADAM_ID_GOOGLE";
	static String adamInterstitialID_google = "YOUR_ADAM_ID_GOOGLE";

	//AdMob Id 
	public static String admobID_google = "YOUR_ADMOB_ID_GOOGLE";
	static String admobInterstitialID_google = "YOUR_ADMOB_ID_GOOGLE";
	
	//naver adpost
	static String naverAdPostKey_google = "YOUR_NAVER_ADPOST_KEY_GOOGLE";
	
	//ADAM
	static String adamID_naver = "YOUR_ADAM_ID_NAVER";
	static String adamInterstitialID_naver = "YOUR_ADAM_ID_NAVER";

	//AdMob Id 
	static String admobID_naver = "YOUR_ADMOB_ID_NAVER";
	static String admobInterstitialID_naver = "YOUR_ADMOB_ID_NAVER";
	
	//naver adpost
	static String naverAdPostKey_naver = "YOUR_NAVER_ADPOST_KEY_NAVER";
	
	
	//양대마켓 동시배포용
	public static String ADLIB_ADID = "YOUR_ADLIB_ID"; //TODO 설정값 
	/**
	 * Static fields initialize in textual order, so TargetMarket must be declared above.
	 * MARKET_GOOGLE picks the _google key, and any other value picks the _naver key. Reassigning
	 * TargetMarket later does not re-select these IDs.
	 */
	public static String ADAM_ADID = (TargetMarket == MARKET_GOOGLE ? adamID_google : adamID_naver);
	public static String ADMOB_ADID = (TargetMarket == MARKET_GOOGLE ? admobID_google : admobID_naver);
    public static String ADPOST_ADID = (TargetMarket == Constant.MARKET_GOOGLE ? naverAdPostKey_google : naverAdPostKey_naver); //네이버 광고 아이디
}
