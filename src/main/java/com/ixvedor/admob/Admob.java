/*
 * Connects the Google Mobile Ads SDK to a game-side callback object. init creates a single
 * instance, which starts the SDK. Once the SDK reports completion, the instance builds the ad
 * maps, applies the request configuration and sends INITED. Interstitial and rewarded ads are
 * stored per ad unit id, and their load and show work is posted to the UI thread. Each SDK
 * callback becomes a string event that is passed back, with the ad id, through the callback
 * object.
 */
package com.ixvedor.admob;

import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velritor.extension.Extension;
import org.velritor.lime.HaxeObject;

public class Admob extends Extension
{
    // Tag name
    public static final String TAG = "trace";
    // Ad events
    public static final String INITED = "INITED";
    /**
     * These names are sent unchanged as the event argument of fromNativeOnAdMobEvent. FAILED also
     * picks the failure toast in reportEvent.
     */
    public static final String LOADING = "LOADING";
    public static final String LOADED = "LOADED";
    public static final String FAILED = "FAILED";
    public static final String OPENED = "OPENED";
    public static final String LEFT = "LEFT";
    public static final String CLOSED = "CLOSED";
    public static final String EARNED = "EARNED";

    /**
     * Set once by init. Every static entry point below reads it, so init has to run first.
     */
    private static Admob instance = null;
    /**
     * Receives every event. When it is null, both report methods return before logging or toasting
     * anything.
     */
    private static HaxeObject callback = null;
    private AdRequest.Builder adBuilder;
    /**
     * Keyed by ad unit id. Both maps are created only inside the initialization callback, so
     * create calls belong after the INITED event.
     */
    private Map<String, InterstitialAd> interstitialAds;
    private Map<String, RewardedAd> rewardedAds;
    /**
     * The last reward earned from a rewarded ad. It is kept until getRewardItemAmount reads and
     * clears it.
     */
    private RewardItem rewardItem;
    /**
     * One flag shared by all rewarded ad ids. It is true from the start of a rewarded load until
     * that load succeeds or fails.
     */
    private boolean isLoading;
    private boolean showToastInfo;


    // ==========================================================================================
    //
    // INITIALIZATION
    //
    // ==========================================================================================


    public static void init(boolean testingAds, boolean showToastInfo, boolean tagForChildDirectedTreatment, HaxeObject callback)
    {
        // Later calls are ignored along with their arguments, so the settings from the first call
        // stay in effect.
        if(instance==null)
        {
            instance = new Admob(testingAds, showToastInfo, tagForChildDirectedTreatment, callback);
        }
    }

    private Admob(final boolean testingAds, boolean showToastInfo, final boolean tagForChildDirectedTreatment, HaxeObject callback)
    {
        Admob.callback = callback;
        this.showToastInfo = showToastInfo;
        // One builder is reused, and every load calls build on it to get a fresh request.
        adBuilder = new AdRequest.Builder();

        // The rest of the setup waits for this callback, and the constructor returns before it
        // runs.
        MobileAds.initialize(mainActivity, new OnInitializationCompleteListener() {

            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
                // Configure TagForChildDirectedTreatment and test device IDs.
                List<String> testDeviceIds = new ArrayList<String>();
                int tag = tagForChildDirectedTreatment ? RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE : RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE;
                if(testingAds)
                {
                    // Register this device as a test device using the hashed Android ID.
                    String androidId = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // The hash is uppercased and logged so it can be read from the log. If hashing
                    // throws, md5 returns an empty string instead.
                    String deviceId = md5(androidId).toUpperCase();
                    Log.i(TAG,"DEVICE ID: " + deviceId);
                    testDeviceIds.add(deviceId);
                }
                // This fixed entry is added whether or not testing is on.
                testDeviceIds.add("YOUR_TEST_DEVICE_ID");

                Admob.this.interstitialAds = new HashMap<String, InterstitialAd>();
                Admob.this.rewardedAds = new HashMap<String, RewardedAd>();
                Admob.this.isLoading = false;

                // Apply the request configuration.
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .setTagForChildDirectedTreatment(tag)
                        .build();
                // Applied before INITED is reported, so loads requested after that event use this
                // configuration.
                MobileAds.setRequestConfiguration(requestConfiguration);

                Admob.reportEventInited();
            }
        });
    }

    private static void reportEventInited()
    {
        if(Admob.callback==null)  { return; }

        // The log line, the toast and the callback all run on the UI thread.
        mainActivity.runOnUiThread(new Runnable()
        {
            public void run() {
                Log.i(TAG, Admob.INITED);
                if(instance.showToastInfo) Toast.makeText(Extension.mainActivity, Admob.INITED, Toast.LENGTH_SHORT).show();
                callback.call0("fromNativeOnInitedEvent");
            }
        });
    }

    /**
     * Returns the lowercase hex MD5 of input, left-padded with zeros to 32 characters, or an empty
     * string if hashing throws. BigInteger.toString(16) drops leading zeros, so a digest whose
     * first byte is 0x0A gives 31 characters; substring(31) of the zero string then supplies the
     * missing '0'. Only input.length() bytes are hashed, which equals the byte count for ASCII
     * input.
     */
    private static String md5(String input)
    {
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes(), 0, input.length());
            String result = new BigInteger(1, md.digest()).toString(16);
            String hash = "00000000000000000000000000000000";
            if(result.length()>=32) { hash = result; }
            else if(result.length()<32) { hash = hash.substring(result.length()) + result; }
            return hash;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return "";
        }
    }


    // ==========================================================================================
    //
    // INTERSTITIAL
    //
    // ==========================================================================================


    private static void reportEvent(final String adId, final String event)
    {
        if(Admob.callback==null)  { return; }

        mainActivity.runOnUiThread(new Runnable()
        {
            public void run() {
                Log.i(TAG,event);
                // FAILED always shows the localized failure message, whatever showToastInfo says.
                // Other events toast their raw name only when showToastInfo is set.
                if(event==Admob.FAILED) Toast.makeText(Extension.mainActivity,Extension.mainContext.getString(R.string.ad_loading_failed_toast_exception),Toast.LENGTH_SHORT).show();
                else if(instance.showToastInfo) Toast.makeText(Extension.mainActivity, event, Toast.LENGTH_SHORT).show();
                // Calls the game-side method with the ad unit id and the event name.
                callback.call2("fromNativeOnAdMobEvent",adId,event);
            }
        });
    }

    public static void createInterstitialAd(final String interstitialId)
    {
        // The ad and its listener are built on the calling thread. Each listener method maps one
        // SDK callback to one event for this id. Calling again with the same id replaces the
        // stored ad.
        InterstitialAd interstitialAd = new InterstitialAd(mainActivity);
        interstitialAd.setAdUnitId(interstitialId);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdLoaded()
            {
                Admob.reportEvent(interstitialId,Admob.LOADED);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError)
            {
                Admob.reportEvent(interstitialId,Admob.FAILED);
            }

            @Override
            public void onAdClosed()
            {
                Admob.reportEvent(interstitialId,Admob.CLOSED);
            }

            @Override
            public void onAdOpened()
            {
                Admob.reportEvent(interstitialId,Admob.OPENED);
            }

            @Override
            public void onAdLeftApplication()
            {
                Admob.reportEvent(interstitialId,Admob.LEFT);
            }
        });
        instance.interstitialAds.put(interstitialId,interstitialAd);

        // The first load starts right away, so the game sees LOADING and then LOADED or FAILED
        // without a separate load call.
        instance.loadInterstitialAd(interstitialId);
    }

    private void loadInterstitialAd(final String id)
    {
        Log.i(TAG,"loadInterstitialAd: " + id);
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                InterstitialAd interstitialAd = Admob.this.interstitialAds.get(id);
                // Skips unknown ids and ads that are already loading or loaded, so repeated calls
                // never start a second request. LOADING is reported only when a request actually
                // starts.
                if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded())
                {
                    AdRequest adRequest = Admob.this.adBuilder.build();
                    Log.i(TAG,"isTestDevice? " + adRequest.isTestDevice(Extension.mainContext));
                    interstitialAd.loadAd(adRequest);
                    Admob.reportEvent(id,Admob.LOADING);
                }
            }
        });
    }

    public static void showInterstitial(final String id)
    {
        Log.i(TAG,"showInterstitial: " + id);
        mainActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                Log.i(TAG,"showInterstitial");
                InterstitialAd interstitialAd = instance.interstitialAds.get(id);
                // Only a loaded ad is shown. Otherwise a load is requested and a not-loaded toast
                // appears; the load call itself skips an ad that is already loading.
                if (interstitialAd != null && interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }
                else
                {
                    instance.loadInterstitialAd(id);
                    Toast.makeText(Extension.mainActivity, Extension.mainContext.getString(R.string.ad_is_not_loaded_yet_toast_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    // ==========================================================================================
    //
    // REWARDED VIDEO
    //
    // ==========================================================================================


    public static void createRewardedAd(String rewardedId)
    {
        Log.i(TAG,"createRewardedAd: " + rewardedId);
        // Rewarded ads have no separate creation step, so this just starts a load.
        instance.loadRewardedAd(rewardedId);
    }

    private void loadRewardedAd(final String rewardedId)
    {
        Log.i(TAG,"loadRewardedAd");
        mainActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // Each load makes a new RewardedAd and replaces any earlier entry for this id,
                // which drops that earlier ad's load result.
                RewardedAd rewardedAd = new RewardedAd(Extension.mainContext,rewardedId);
                Admob.this.rewardedAds.put(rewardedId,rewardedAd);
                // Set before the request goes out and cleared in both load callbacks, which is
                // what allows showRewardedVideo to retry.
                Admob.this.isLoading = true;
                Admob.reportEvent(rewardedId, LOADING);
                RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback()
                {
                    @Override
                    public void onRewardedAdLoaded()
                    {
                        Admob.this.isLoading = false;
                        Admob.reportEvent(rewardedId,LOADED);
                    }

                    @Override
                    public void onRewardedAdFailedToLoad(LoadAdError loadAdError)
                    {
                        Admob.this.isLoading = false;
                        Admob.reportEvent(rewardedId,FAILED);
                    }
                };
                // The load callback is attached here; the show-time callbacks are attached
                // separately in showRewardedVideo.
                rewardedAd.loadAd(Admob.this.adBuilder.build(), adLoadCallback);
            }
        });
    }

    public static void showRewarded(final String rewardedId)
    {
        Log.i(TAG,"showRewarded");
        instance.showRewardedVideo(rewardedId);
    }

    private void showRewardedVideo(final String rewardedId)
    {
        Log.i(TAG,"showRewardedVideo: " + rewardedId);
        mainActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                RewardedAd rewardedAd = Admob.this.rewardedAds.get(rewardedId);
                // An id that was never loaded, or whose load has not finished, goes to the retry
                // branch.
                if (rewardedAd != null && rewardedAd.isLoaded())
                {
                    RewardedAdCallback showCallback = new RewardedAdCallback()
                    {
                        @Override
                        public void onRewardedAdOpened()
                        {
                            Admob.reportEvent(rewardedId,OPENED);
                        }

                        @Override
                        public void onRewardedAdClosed()
                        {
                            Admob.reportEvent(rewardedId,CLOSED);
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem)
                        {
                            // Stored before EARNED is reported, so the game can answer that event
                            // by calling getRewardItemAmount.
                            Admob.this.rewardItem = rewardItem;
                            Admob.reportEvent(rewardedId,EARNED);
                        }

                        @Override
                        public void onRewardedAdFailedToShow(AdError adError)
                        {
                            Admob.reportEvent(rewardedId,FAILED);
                        }
                    };

                    Log.i(TAG,"rewardedAd is showing");
                    rewardedAd.show(Extension.mainActivity,showCallback);
                }
                else
                {
                    // A load already running for any rewarded id blocks this retry. The toast is
                    // shown either way.
                    if(!Admob.this.isLoading) Admob.this.loadRewardedAd(rewardedId);
                    Toast.makeText(Extension.mainActivity, Extension.mainContext.getString(R.string.ad_is_not_loaded_yet_toast_exception), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static int getRewardItemAmount()
    {
        Log.i(TAG,"getRewardItemAmount");
        int value = 0;
        // Returns 0 when no reward is stored. For example, an earned reward of 10 returns 10 on
        // the first call and 0 on later calls until another reward is earned.
        if(instance.rewardItem != null)
        {
            value = instance.rewardItem.getAmount();

            // Clear the reward once read so it is only reported once.
            instance.rewardItem = null;
        }
        return value;
    }
}
