/*
 * A layout that hosts one banner ad slot and picks, by an integer mode, among the Adam
 * MobileAdView, the Cauly AdView and the AdMob AdView. AdViewCreate inflates the container, builds
 * the views the mode asks for, and adds each one to the same FrameLayout disabled and GONE. It
 * then calls setAdmode, which stores the mode in _nCurrentAddmode and hands one view to setAddView
 * to enable it and attach its listener. The listeners show the ad when one arrives and hide it on
 * failure; in ADAM_CAULY mode, while a network is connected, they swap the slot to the other
 * network through setAddView. adview_stop detaches or destroys the views and nulls the destroyed
 * ones.
 */
package com.elravex.simpletimetable;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cauly.android.ad.AdInfo;
import com.cauly.android.ad.AdListener;
import com.cauly.android.ad.AdView;
import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;

public class SimpleTimeTable_AdView extends LinearLayout{
    /**
     * Context the ad views are built with; in ADMOB mode it is cast to Activity, so a non-Activity
     * context throws ClassCastException there.
     */
    Context mContext = null;
    private MobileAdView     adView_daum = null;
    private AdView         adView_cauly = null;
    private com.google.ads.AdView adView_admob = null;
    
    /**
     * Mode last stored by setAdmode; the listeners check it so that the switch between Adam and
     * Cauly happens only in ADAM_CAULY mode.
     */
    private int _nCurrentAddmode;

    /**
     * The adView_lay FrameLayout from the inflated layout; every created ad view is stacked in it,
     * and only one is visible at a time.
     */
    private FrameLayout layout;

    private static final String TAG = "SimpleTimeTable_AdView";
    
    /**
     * Mode codes passed to AdViewCreate and setAdmode; ADAM_CAULY builds both Adam and Cauly views
     * and starts with Adam.
     */
    final static public int ADAM = 1;
    final static public int CAULY = 2;
    final static public int ADAM_CAULY = 3;
    final static public int ADCUBE = 4;
    final static public int ADMOB = 5;
    
    public SimpleTimeTable_AdView(Context context) {
        super(context);
        Debug.Log(TAG, "SimpleTimeTable_AdView2 :");
        mContext = context;
    }
    public SimpleTimeTable_AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Debug.Log(TAG, "SimpleTimeTable_AdView1 :");
        mContext = context;
        
    }
    
    /**
     * An AddType of 0 returns before anything is inflated, so the layout stays empty. The views
     * must exist before setAdmode runs, because setAddView calls methods on them. Example: AddType
     * 3 builds Adam, then Cauly, then setAdmode(3) enables only Adam.
     */
    void AdViewCreate(int AddType){
        if(AddType == 0){
            return;
        }
        
        // Cleared first; setAdmode at the end stores the real mode.
        _nCurrentAddmode = 0;
        
        String infService = Context.LAYOUT_INFLATER_SERVICE;  
        LayoutInflater li;  
        View v;  

        li = (LayoutInflater)getContext().getSystemService(infService);  
        // Inflated without attaching and then added, so the inflated root becomes a child of this
        // layout; the findViewById(R.id.adView_lay) calls below search this layout and only find
        // the frame after this addView.
        v = li.inflate(R.layout.timetable_adview, this, false);  
        addView(v);  
        
        setFocusable(true);
        setFocusableInTouchMode(true);
        
        setBackgroundColor(Color.WHITE);
        
        // Built for ADAM and ADAM_CAULY; added disabled and GONE so nothing shows until setAddView
        // enables it.
        if(AddType == ADAM || AddType == ADAM_CAULY){
            // 애드 뷰에 클라이언트 아이디를 설정합니다. 
            AdConfig.setClientId("YOUR_ADAM_CLIENT_ID"); 
            // 애드 뷰를 생성합니다.  
            adView_daum = new MobileAdView(mContext);  
            // 애드 뷰의 레이아웃 정보를 설정합니다. 
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
            adView_daum.setLayoutParams(params);
    
            // 보여질 위치를 설정합니다. 
            layout = (FrameLayout)findViewById(R.id.adView_lay); 
            layout.addView(adView_daum);
            adView_daum.setEnabled(false);
            adView_daum.setVisibility(View.GONE);
        }
    
        // Built for CAULY and ADAM_CAULY, in the same frame as the Adam view when both exist.
        if(AddType == CAULY || AddType == ADAM_CAULY){
            AdInfo adinfo = new AdInfo();
            
            adinfo.initData(
                    "YOUR_CAULY_APP_CODE",
                    "cpc",
                    "all",
                    "all",
                    "off",
                    "default",
                    "no",
                    30,
                    true
            
            );  
            
            // 애드 뷰를 생성합니다. 
            adView_cauly = new AdView(mContext);  
            // 애드 뷰의 레이아웃 정보를 설정합니다. 
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
            adView_cauly.setLayoutParams(params);
    
            // 보여질 위치를 설정합니다. 
            layout = (FrameLayout)findViewById(R.id.adView_lay); 
            layout.addView(adView_cauly);
            adView_cauly.setEnabled(false);
            adView_cauly.setVisibility(View.GONE);
        
        }
        // AdMob is built only for the ADMOB mode itself and never shares the frame with the other
        // two.
        if(AddType == ADMOB){
            adView_admob = new com.google.ads.AdView((Activity)mContext,
                    AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT); 
            adView_admob.setLayoutParams(params);
    
            // 보여질 위치를 설정합니다. 
            layout = (FrameLayout)findViewById(R.id.adView_lay); 
            layout.addView(adView_admob);
            adView_admob.setEnabled(false);
            adView_admob.setVisibility(View.GONE);
        
        }
        
        // Stores the mode and starts the first view; the Adam-to-Cauly switch later depends on the
        // mode stored here.
        setAdmode(AddType);
        
    }

    /*******************************************************************
     * Adam Ad 실행을 위한 리스너 정의
     *******************************************************************/
    public AdHttpListener adamListener = new AdHttpListener() { 
        // A downloaded Adam ad makes the slot visible again after any earlier failure hid it.
        @Override 
        public void didDownloadAd_AdListener() { 
            Debug.Log(TAG,"Adam Listener didDownloadAd_AdListener():"+getVisibility());
            setVisibility(View.VISIBLE);
        } 
        // Every failure hides the slot first; what follows depends on connectivity and the error
        // code.
        @Override 
        public void failedDownloadAd_AdListener(int in_err, String in_errMsg) { 
            Debug.Log(TAG,"Adam Listener failedDownloadAd_AdListener():"+getVisibility());
            setVisibility(View.GONE);
            Debug.Log(TAG,"Adam Listener failedDownloadAd_AdListener()err:"+in_err+":" + in_errMsg);
            
            ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
            
            // While mobile data or Wi-Fi is connected, error code 1 closes and stays hidden, and
            // otherwise ADAM_CAULY mode hands the slot to Cauly; with neither connected it closes
            // and stays hidden.
            if (isConnected(conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) || isConnected(conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI))){
                // 광고 수신 실패 시 다른 광고로 갱신한다.(ADAM_CAULY)
                if (in_err==1){
                    adview_close();
                    setVisibility(View.GONE);
                }else if(_nCurrentAddmode==ADAM_CAULY){
                    setAddView(adView_cauly);
                }
                
            }else{
                adview_close();
                setVisibility(View.GONE);
            }
            
         
        }       
    }; 
    
    /*******************************************************************
     * Cauly Ad 실행을 위한 리스너 정의
     *******************************************************************/
    public AdListener caulyListener =  new AdListener() {
        // Mirrors the Adam failure path: hide, and while connected in ADAM_CAULY mode hand the
        // slot back to Adam, with no error code check.
        public void onFailedToReceiveAd(boolean bFail) {
            Debug.Log(TAG,"Cauly Listener onFailedToReceiveAd():"+getVisibility());
            setVisibility(View.GONE);
            ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
            
            if (isConnected(conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) || isConnected(conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI))){
                // 광고 수신 실패 시 다른 광고로 갱신한다.(ADAM_CAULY)
                if (_nCurrentAddmode==ADAM_CAULY){
                    setAddView(adView_daum);
                }
                
            }else{
                adview_close();
                setVisibility(View.GONE);
            }
            
         }
        public void onCloseInterstitialAd() {
        }
        // A Cauly ad that is not chargeable switches to Adam in ADAM_CAULY mode; in plain CAULY
        // mode it leaves visibility as it was. Only a chargeable ad makes the slot visible.
        public void onReceiveAd() {
            Debug.Log(TAG,"Cauly Listener onReceiveAd():"+getVisibility());
            if(!adView_cauly.isChargeableAd()) {
                if(_nCurrentAddmode==ADAM_CAULY){
                    setAddView(adView_daum);
                }
            } else {
                //캬울리 과금 광고가 성공적으로 도착했을 때의 상태
                setVisibility(View.VISIBLE);
            }
        }
   };
    
    /*******************************************************************
     * Admob Ad 실행을 위한 리스너 정의
     *******************************************************************/
   public com.google.ads.AdListener admobListener=new com.google.ads.AdListener(){

        @Override
        public void onDismissScreen(Ad ad) {
        }

        @Override
        public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
            // Hides on failure; with a connection nothing more happens, since AdMob mode has no
            // second view to switch to.
            Debug.Log(TAG,"Admob Listener onFailedToReceiveAd():"+getVisibility());
            setVisibility(View.GONE);
            ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
            if (isConnected(conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)) || isConnected(conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI))){
            }else{
                adview_close();
                setVisibility(View.GONE);
            }
            
        }

        @Override
        public void onLeaveApplication(Ad ad) {
        }

        @Override
        public void onPresentScreen(Ad ad) {
        }

        @Override
        public void onReceiveAd(Ad ad) {
            // Shows the slot once an AdMob ad arrives.
            Debug.Log(TAG,"Admob Listener onReceiveAd():"+getVisibility());
            setVisibility(View.VISIBLE);
        }
        
    };
    
    // A device without a mobile radio or without Wi-Fi has no info for that type.
    private static boolean isConnected(NetworkInfo info) {
        return info != null && info.isConnected();
    }

    /*******************************************************************
     * 광고 모드로 광고 활성화
     *******************************************************************/
    void setAdmode(int nAdMode){
        // Maps the mode to its first view, e.g. ADAM_CAULY (3) starts Adam, so Cauly runs only
        // after an Adam failure callback. ADCUBE stores the mode without enabling any view.
        Debug.Log(TAG, "nAdMode :" + nAdMode);
    
        _nCurrentAddmode = nAdMode;
        switch(nAdMode){
        case ADAM:
            setAddView(adView_daum);
            Debug.Log(TAG, "ADAM");
            break;
        case CAULY:
            setAddView(adView_cauly);
            Debug.Log(TAG, "CAULY");
            break;
        case ADAM_CAULY:
            setAddView(adView_daum);
            Debug.Log(TAG, "ADAM_CAULY");
            break;
        case ADCUBE:
            break;
        case ADMOB:
            setAddView(adView_admob);
            Debug.Log(TAG, "ADMOB");
            break;
            
        }    
    }
    
    /*******************************************************************
     * 광고 뷰 설정
     *******************************************************************/
    public void setAddView(View setView) {
        // Matches by reference against the fields. Starting Adam or Cauly enables it, attaches its
        // listener and detaches, disables and hides the other if present, so the idle network's
        // callbacks cannot trigger another switch.
        if(setView == adView_daum){
            adView_daum.setRequestInterval(30); 
            adView_daum.setAdListener(adamListener);
            adView_daum.setEnabled(true);
            adView_daum.setVisibility(View.VISIBLE);
            
            if(adView_cauly != null){           
                adView_cauly.setAdListener(null);   
                adView_cauly.setEnabled(false);
                adView_cauly.setVisibility(View.GONE);
            }
            
            Debug.Log(TAG, "daum Start");
            
        }else if(setView == adView_cauly){
            adView_cauly.setAdListener(caulyListener);
            adView_cauly.setEnabled(true);
            adView_cauly.setVisibility(View.VISIBLE);
            
            if(adView_daum != null){
                adView_daum.setAdListener(null);
                adView_daum.setEnabled(false);
                adView_daum.setVisibility(View.GONE);
            }
            
            Debug.Log(TAG, "cauly Start");
        }else if(setView == adView_admob){
            // Each call builds a new AdRequest and starts a load, and the listener is attached
            // right after it.
            AdRequest adRequest = new AdRequest();
            adView_admob.loadAd(adRequest);
            adView_admob.setAdListener(admobListener);
            adView_admob.setEnabled(true);
            adView_admob.setVisibility(View.VISIBLE);
            Debug.Log(TAG, "adView_admob Start");
        }
    }
    
    /*******************************************************************
     * 광고 종료 처리
     *******************************************************************/
    public void adview_close(){
        // Called from the listeners when no network is connected; here it only writes a log line.
        Debug.Log(TAG, "adview_close");     
    }
    /*******************************************************************
     * 광고 중지 처리
     *******************************************************************/
    public void adview_stop(){
        // Adam and AdMob are destroyed and set to null so the null checks in setAddView skip them
        // afterwards. The Cauly view is not destroyed here, but it loses its listener, so it
        // cannot hand the slot back to the destroyed Adam view.
        Debug.Log(TAG, "adview_stop");
        if(adView_cauly != null){
            adView_cauly.setAdListener(null);
        }
        if(adView_daum != null){
            adView_daum.destroy();
            adView_daum = null;
        }
        if(adView_admob != null){
            adView_admob.destroy();
            adView_admob = null;
        }
        
    }
    
}
