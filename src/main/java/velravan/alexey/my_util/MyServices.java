/*
 * Loads interstitial ads from two ad SDKs, shows whichever one is ready and reports to Google
 * Analytics. loadAD starts a background thread that, for up to three rounds, asks the UI thread to
 * request ads and sleeps between checks of the shared ad_loaded flag. The SDK listeners set that
 * flag and interrupt the thread so it ends early. displayInterstitial prefers the com.adsdk
 * manager, then the Google interstitial, then MyAdActivity, and logs the choice as an analytics
 * event.
 */
package velravan.alexey.my_util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.adsdk.sdk.Ad;
import com.adsdk.sdk.AdManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import velravan.alexey.myad.MyAdActivity;

import java.util.concurrent.TimeUnit;

public class MyServices {
	private final String adId_admob ;
	private final String adId_mobfox ;
	private final String analiticsId ;
	private final Activity activity ;
	private Tracker analiticsTracker ;
	private AdManager mManager;
	private InterstitialAd interstitial_admob;   
	/**
	 * Shared by the loader thread and the UI-thread callbacks; it becomes true once either
	 * provider reports an ad.
	 */
	boolean ad_loaded = false  ;
	Thread adLoader;
	public MyServices(String adId_admob,String adId_mobfox,String analiticsId,Activity activity) {
		this.adId_admob=adId_admob;
		this.adId_mobfox=adId_mobfox;
		this.analiticsId=analiticsId;
		this.activity=activity;
	}
	public void loadAD(){ 
		// Interrupting the previous loader makes its sleep throw InterruptedException, which ends
		// that thread, so only the newest loader keeps retrying.
		if(adLoader!=null){
			adLoader.interrupt() ;
		}
		ad_loaded=false ;
		adLoader=new Thread(new Runnable() { 
			@Override
			public void run() {
		        try{
					// One round is a Google request with a 5 s wait, then requests to both
					// providers with a 10 s wait. With both ids set, the worst case is 3 × 15 = 45
					// s.
					for(int i=0;i<3;i++){
						if(ad_loaded) break;
						Log.d("loadAD","new try to load ad" );
						if(adId_admob!=null){
							// SDK calls run on the UI thread through runOnUiThread; the loader
							// thread only waits and checks the flag.
							activity.runOnUiThread(new Runnable() { 
								public void run() { 
									try{load_AD_ADMOB();}catch(Exception e){  Log.d("ERROR", "Exception in load_AD_ADMOB");  } catch(Error e){  Log.d("ERROR", "Error in load_AD_ADMOB");   }
								}
							});
							TimeUnit.SECONDS.sleep(5);
							if(ad_loaded) break;
						}
						// Each call is a no-op that only sets the flag if either provider already
						// holds a loaded ad; otherwise it sends a fresh request.
						activity.runOnUiThread(new Runnable() { 
							public void run() {  
								if(adId_admob!=null){
										try{load_AD_ADMOB();}catch(Exception e){  Log.d("ERROR", "Exception in load_AD_ADMOB");  } catch(Error e){  Log.d("ERROR", "Error in load_AD_ADMOB");   }
								}
								if(adId_mobfox!=null){
									 try{load_AD_MOBFOX();}catch(Exception e){  Log.d("ERROR", "Exception in load_AD_MOBIFOX");  } catch(Error e){  Log.d("ERROR", "Error in load_AD_MOBIFOX");   }
								}
							
							}
						});
						TimeUnit.SECONDS.sleep(10);
						if(ad_loaded) break;
					} 
					
		        }catch(InterruptedException e){
		        	
		        }catch(Exception e){  
					Log.d("ERROR", "Exception in loadAD"); 
				}catch(Error e){  
					Log.d("ERROR", "Error in loadAD");   
				}
			}
		});
		adLoader.start();
	}
	private  void load_AD_MOBFOX(){
		// If either provider already has an ad, no new request is made; the shared flag is simply
		// raised.
		if((interstitial_admob!=null && interstitial_admob.isLoaded())||( mManager!=null && mManager.isAdLoaded())){
			ad_loaded=true ;
		}else{
			// A new manager is built for each request and replaces the field, so later checks see
			// only the latest one.
			mManager = new AdManager(activity,"http://my.mobfox.com/request.php",adId_mobfox, false); 
			mManager.setInterstitialAdsEnabled(true);
			mManager.setVideoAdsEnabled(true);
			mManager.setPrioritizeVideoAds(true); 
			mManager.setListener( new com.adsdk.sdk.AdListener() {
				
				@Override
				public void noAdFound() { } 
				@Override
				public void adShown(Ad arg0, boolean arg1) {  }
				@Override
				public void adLoadSucceeded(Ad arg0) {
					// The interrupt wakes the loader from its sleep, so it exits instead of
					// sending more requests.
					adLoader.interrupt() ;
					ad_loaded=true ;
					Log.d("adLoadSucceeded","mobfox adLoadSucceeded" );
				}
				@Override
				public void adClosed(Ad arg0, boolean arg1) {
					
				}
				@Override
				public void adClicked() { }
			});
			mManager.requestAd();
		}
	}
	private void load_AD_ADMOB() {
		
		if((interstitial_admob!=null && interstitial_admob.isLoaded())||( mManager!=null && mManager.isAdLoaded())){
			ad_loaded=true ;
		}else{
			// A new interstitial replaces the field on every attempt; isLoaded is later checked on
			// this latest instance.
			interstitial_admob = new InterstitialAd(activity);
			interstitial_admob.setAdUnitId(adId_admob);
			interstitial_admob.setAdListener(new com.google.android.gms.ads.AdListener() { 
				@Override
				public void onAdLoaded() {
					adLoader.interrupt() ;
					ad_loaded=true ;
					Log.d("onAdLoaded","admob onAdLoaded" );
					super.onAdLoaded();
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial_admob.loadAd(adRequest);  
			 
			
		}
	}
	public void displayInterstitial() {  
		 activity.runOnUiThread(new Runnable() { 
				public void run() {
					try{
						// When both providers hold an ad, the com.adsdk one wins. When neither
						// does, the in-app ad activity opens with request code 1.
						if(mManager!=null && mManager.isAdLoaded()){ 
							MyServices.this.sendAnalyticsEvent("AD","MOBFOX");     
							Log.d("AD","MOBFOX"); 
							mManager.showAd();
						} else if(interstitial_admob!=null && interstitial_admob.isLoaded()){ 
							MyServices.this.sendAnalyticsEvent("AD","ADMOB");        
							Log.d("AD","ADMOB"); 
							interstitial_admob.show();             
						}else{ 
							MyServices.this.sendAnalyticsEvent("AD","My AD");        
							Log.d("AD","My AD"); 
							Intent myADIntent = new Intent(activity, MyAdActivity.class);
							activity.startActivityForResult(myADIntent, 1); 
						} 
					}catch(Exception e){ 
						MyServices.this.sendAnalyticsEvent("ERROR","displayInterstitial Exception!");
						Log.d("ERROR","displayInterstitial Exception!");
					}catch(Error e){
						MyServices.this.sendAnalyticsEvent("ERROR","displayInterstitial Error!");
						Log.d("ERROR","displayInterstitial Error!");
					}
				} 
		 });
	}  
	/**
	 * Both send methods do nothing when no analytics id was given, because getTracker then returns
	 * null.
	 */
	public void sendAnalyticsData(String screenLabel){
		 Tracker t = getTracker();
		 if(t!=null){ 
			t.setScreenName(screenLabel);
			t.send(new HitBuilders.AppViewBuilder().build());
		 }   
	}
	public void sendAnalyticsEvent(String category,String label ){
		Tracker t = getTracker();
		 if(t!=null){
			 // The label is sent as the event action, under the given category.
			 t.send(new HitBuilders.EventBuilder()
			      .setCategory(category)
			      .setAction(label)
			      .build()
			     );
		 }   
	}
	/**
	 * synchronized so concurrent callers lazily create only one Tracker for the id.
	 */
	private synchronized Tracker getTracker() { 
	    if (analiticsId==null) {
	    	return null;
	    }else{
	    if (analiticsTracker == null) {
	        GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
	        analiticsTracker = analytics.newTracker(analiticsId);  
	    	}
	    return analiticsTracker;
	    }
	}
}
