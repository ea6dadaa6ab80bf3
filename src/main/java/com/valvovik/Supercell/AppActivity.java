/*
 * Hosts a Cocos2d-x game and adds ad, share, rating and link features around it. onCreate sets the
 * static _activity reference, adds a hidden banner, requests an interstitial, writes the app icon
 * to a PNG for sharing, and creates two Handlers on the main thread. The static methods reach that
 * single instance through _activity, so onCreate must run before any of them. changeBannerAd and
 * shareHandle start a short worker thread that posts an empty message to one of these Handlers, so
 * the banner toggle and the share dialog run on the UI thread.
 */
package com.valvovik.Supercell;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
	
	/**
	 * Shared banner: created in showBannerAd, shown or hidden by bannerHandler, reloaded every
	 * twentieth toggle, and destroyed in onDestroy.
	 */
	static AdView adView;
	static PopupWindow popUp;
    static LinearLayout mainLayout;
    /**
     * Set in onCreate; every static method dereferences it, so calling one earlier throws a
     * NullPointerException.
     */
    static AppActivity _activity;
    
    
    static boolean adsinited = false;
    static String android_id;
    /**
     * Both Handlers are created in onCreate on the main thread, so they are bound to the main
     * Looper and their handleMessage runs on the UI thread.
     */
    public Handler bannerHandler = null;
    public Handler shareHandler = null;
    
    /**
     * Written by changeBannerAd on the caller's thread and read by bannerHandler only when its
     * message is delivered, so the handler applies whatever value is current at that moment.
     */
    public static boolean show = true;
    
    static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";				//广告
    static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";				
    
    
    static InterstitialAd interstitial;
    
    /**
     * Counts banner toggles since the last reload; it is only read and reset inside bannerHandler.
     */
    public int adBannerLoadNum = 0;
    public int adInterLoadNum = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        // The screen stays on while this activity's window is visible.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        
        _activity = this;
        this.showBannerAd();
        this.initInterstitialAd();
        
        try {
			// Writes the share image ahead of time so showShare can pass a file path. An
			// IOException is only printed and startup continues.
			AppActivity.saveBitmapToFile(getRes(R.drawable.icon), "/mnt/sdcard/cellshare.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        this.bannerHandler = new Handler()
        {
        	public void handleMessage(android.os.Message msg)
        	{
        		Log.d("AppActivityf", "changeBannerAd handleMessage == " + show);
        		if(show){
        			AppActivity.adView.setVisibility(View.VISIBLE);
            		System.out.println("\u0153\u2018\u00a0\u00e6 banner");
            	}else{
            		AppActivity.adView.setVisibility(View.GONE);
            		System.out.println("\u201c\u02db\u2264\u00ff banner");
            	}
        		// reload the banner every 20 toggles
        		adBannerLoadNum++;
        		// Toggles 1 to 19 only change visibility; the 20th also requests a new ad and sets
        		// the count back to 0.
        		if(adBannerLoadNum >= 20){
        			AppActivity.adView.loadAd(new AdRequest());
        			adBannerLoadNum = 0;
        		}
        	};
        };
        
        this.shareHandler = new Handler()
        {
        	public void handleMessage(android.os.Message msg)
        	{
        		AppActivity.this.showShare();
        	};
        };
    }
    
    /**
     * The parent directory is taken from the text before the last separator and created if absent.
     * A path with no separator makes lastIndexOf return -1, and substring then throws. An existing
     * file is overwritten, because FileOutputStream truncates it. For PNG the quality value 100
     * has no effect, since PNG is lossless. Errors from close are ignored.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String _file) throws IOException {
        BufferedOutputStream os = null;
        try {
            File file = new File(_file);
            int end = _file.lastIndexOf(File.separator);
            File filePath = new File(_file.substring(0, end));
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            file.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }
    }
    /**
     * BitmapFactory returns null when the resource cannot be decoded as an image.
     */
    public Bitmap getRes(int resID) {
		return BitmapFactory.decodeResource(this.getResources(), resID);
    }
    
    /**
     * Runs on the UI thread through shareHandler. The SDK is initialised on every call, and the
     * image path is the file written in onCreate.
     */
    private void showShare() { 
	 // initialise the share SDK
	 ShareSDK.initSDK(this);
	 OnekeyShare oks = new OnekeyShare();
	 oks.disableSSOWhenAuthorize();

	 // The share notification uses the shareshow drawable and the app name.
	 oks.setNotification(R.drawable.shareshow, getString(R.string.app_name));

	 // share text and image
	 oks.setText("Share this game to your friends and Create higher scores, Please click : https://play.google.com/store/apps/details?id=com.valvovik.Supercell");
	 oks.setImagePath("/mnt/sdcard/cellshare.png");
	 
	 oks.show(this);
	
	}


	
	/**
	 * A full-size vertical layout is laid over the game view with addContentView. The banner
	 * starts loading at once but stays GONE until changeBannerAd(true) makes it visible.
	 */
	private void showBannerAd(){
    	LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        this.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        AppActivity.adView = new AdView(this, AdSize.BANNER, BANNER_AD_UNIT_ID);			//BANNER
        layout.addView(AppActivity.adView);
        AppActivity.adView.loadAd(new AdRequest());
        
        AppActivity.adView.setVisibility(View.GONE);
    }
    
    public void displayInterstitial() {
        // A shown ad is used up, so the next one is requested at once. When the ad is not ready
        // this only logs.
        if (AppActivity.interstitial.isReady()) {
        	AppActivity.interstitial.show();
        	AppActivity.interstitial.loadAd(new AdRequest());
      } else {
    	  		Log.i("flyingbird ads", "displayInterstitial \u00ba\u201d\u2018\u00ff\u00a0\u00df\u221e\u2039\u00a3\u00b0\u00a3\u00b0");
    	  		
      }
    }
    /**
     * Creates the interstitial and requests the first ad, so displayInterstitial has an ad to show
     * later. displayInterstitial dereferences this field without a check.
     */
    private void initInterstitialAd(){

        AppActivity.interstitial = new InterstitialAd(this, INTERSTITIAL_AD_UNIT_ID);
        
        AppActivity.interstitial.loadAd(new AdRequest());
        
    }
    
	  private String getSN(){
	    	TelephonyManager tm = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			  
			final String tmDevice, tmSerial, androidId;
	        tmDevice = "" + tm.getDeviceId();
	        tmSerial = "" + tm.getSimSerialNumber();
	        androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), 
	                      android.provider.Settings.Secure.ANDROID_ID);

	        // The high 64 bits come from the android id hash. In the low half, tmSerial.hashCode()
	        // is masked to 32 bits before the OR, so a negative serial hash keeps the device hash.
	        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
	        return deviceUuid.toString();
	  }

    private static void showAdPopup(){
    	Log.d("AppActivity", "adsinited="+adsinited);
    	if(adsinited){
    		return;
    	}
    	if(adView == null){
    		return;
    	}
    	
              		_activity.runOnUiThread(new Runnable() {
              			public void run() {
              				Log.d("AppActivity ", "runOnUiThread");
          	        	adsinited = true;
          	        	popUp = new PopupWindow(AppActivity._activity);
                          	          
          	        	WindowManager wm = AppActivity._activity.getWindowManager();
          	        	
          	        	popUp.setWidth(wm.getDefaultDisplay().getWidth());
          	        	popUp.setHeight(50);
          	        	popUp.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          	        	popUp.setClippingEnabled(false);
          	        	 
          	            LinearLayout layout = new LinearLayout(_activity);
          	            mainLayout = new LinearLayout(_activity);
          	            
          	            layout.setPadding(0, 0, 0, 0);

          	            LinearLayout.MarginLayoutParams params = new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
          	            
          	            params.setMargins(0, 0, 0, 0);
          	            
          	            layout.setOrientation(LinearLayout.VERTICAL);
          	            ((ViewGroup) AppActivity.adView.getParent()).removeView(AppActivity.adView);
          	            layout.addView(AppActivity.adView, params);
          	            popUp.setContentView(layout);
          	            
          	        	
          	        	adView.loadAd(new AdRequest());
          	        	
          	        	popUp.showAtLocation(mainLayout, Gravity.TOP, 0, 0);
          	        	popUp.update();
              			}
              		});   
        
    }

    /**
     * The banner is destroyed before the superclass tears down the activity.
     */
    @Override
	public void onDestroy() {    
    	if (adView != null) {
    		adView.destroy();        
    		}    
    	super.onDestroy();    
    } 
    
	/**
	 * Opens the store page for this app's own package through the market scheme.
	 * FLAG_ACTIVITY_NEW_TASK starts the store in its own task. startActivity is not wrapped in a
	 * try block here, unlike in OpenURL.
	 */
	public static void rateHandle(){
 		String packageName = AppActivity._activity.getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);  
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ); 
        AppActivity._activity.startActivity(intent);
	}
	
	/**
	 * Returns at once; the share dialog opens later, when the main thread handles the message.
	 */
	public static void shareHandle(){
		new Thread(new Runnable()
	    {
	        public void run()
	        {
	        	Log.d("AppActivityf", "changeBannerAd == run");
	    		// A Looper is prepared so this worker thread can run loop(). It is quit once the
	    		// message is posted, so loop() returns and the thread ends.
	    		Looper.prepare();
	    		AppActivity._activity.shareHandler.sendEmptyMessage(0);
	    		Looper.myLooper().quit();
	    		Looper.loop();
	    		Log.d("AppActivityf", "changeBannerAd == sendMessage");
	            
	        }
	    }).start();
	}
	  
	/**
	 * The flag is written before the thread starts, so the handler sees the new value or a newer
	 * one.
	 */
	public static void changeBannerAd(boolean _show){
		show = _show;
		Log.d("AppActivityf", "changeBannerAd == "+show);
		new Thread(new Runnable()
	    {
	        public void run()
	        {
	        	Log.d("AppActivityf", "changeBannerAd == run");
	    		// Same Looper prepare, quit and loop sequence as in shareHandle: the message is
	    		// sent to the main-thread Handler, and loop() then returns because quit was
	    		// already called.
	    		Looper.prepare();
	    		AppActivity._activity.bannerHandler.sendEmptyMessage(0);
	    		Looper.myLooper().quit();
	    		Looper.loop();
	    		Log.d("AppActivityf", "changeBannerAd == sendMessage");
	            
	        }
	    }).start();
	}
	
	/**
	 * The parameter hides the static field, so show is not changed here. Only true does anything:
	 * it tries to display the interstitial, and false is only logged.
	 */
	public static void changeAdShow(boolean show){
		Log.d("AppActivity", "show="+show+"; adsinited="+adsinited+" android_id = "+android_id);
		if(show){
			_activity.displayInterstitial();
		}
	}
	
	/**
	 * Opens a fixed web page in whatever app handles http links; no exception is caught.
	 */
	public static void mymoregame(){
		Log.d("AppActivity", "mymoregame");
		Uri uri = Uri.parse("http://www.studio.example/moregame/antroid/index.html");  
    	Intent it = new Intent(Intent.ACTION_VIEW, uri);  
    	_activity.startActivity(it);
	}
	
	/**
	 * Every exception from parsing the URL or starting the activity is swallowed, so a URL no app
	 * can open fails silently, leaving only the log line.
	 */
	public static void OpenURL(String url){
		Log.d("AppActivity", "OpenURL"+url);
		try{
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			_activity.startActivity(it);
		}catch(Exception e){
			
		}
	}
}
