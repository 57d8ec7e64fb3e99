/*
 * Runs a single interstitial header bid and, if it wins, loads and shows the ad. load fetches a
 * bidder token and requests a bid; the response is posted to a Handler, where runAuction loads the
 * ad with the bid payload when the price is positive and reports win or loss back to the bid. Load
 * success puts the instance into the static mCache under its mediation id for getCache; display
 * removes it and dismissal destroys the ad.
 */
package com.yz.ad.hbd;

import android.content.Context;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.BidderTokenProvider;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.bidders.BidResponseCallback;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.yz.ad.mt.listener.MtAdListener;

import java.util.concurrent.ConcurrentHashMap;

public class FacebookBidding implements InterstitialAdListener {

    public static final String TAG = "FacebookBidding";
    /**
     * Filled on load success and emptied on display, keyed by mediation id and shared by all
     * instances.
     */
    public static ConcurrentHashMap<Integer, FacebookBidding> mCache = new ConcurrentHashMap<>();
    private Context mContext;
    private int mMediationId;
    private String mAppId;
    private String mPlacementId;
    private boolean mIsTest;
    private MtAdListener mtAdListener;

    public FacebookBidding(Context context, int mediationId, String appId, String placementId){
        mContext = context;
        mMediationId = mediationId;
        mAppId = appId;
        mPlacementId = placementId;
    }

    /**
     * Must be set before load to take effect, since the builder reads it there.
     */
    public void setIsTest(boolean isTest){
        mIsTest = isTest;
    }

    /**
     * Set this before load: onError, onAdLoaded and onAdClicked call the listener without a null
     * check.
     */
    public void setMtAdListener(MtAdListener listener){
        mtAdListener = listener;
    }

    public void load(){

        // The bid is requested in the interstitial format with a token taken from the application
        // context.
        FacebookBidder.Builder builder =
                new FacebookBidder.Builder(mAppId,
                        mPlacementId,
                        FacebookAdBidFormat.INTERSTITIAL,
                        BidderTokenProvider.getBidderToken(mContext.getApplicationContext()));
        if(mIsTest){
            builder.setTestMode(true);
        }
        builder.buildWithNotifier().retrieveBidWithNotificationCompleted(new BidResponseCallback() {
            @Override
            public void handleBidResponse(final BidWithNotification bidWithNotification) {
                // Run the auction on the handler's thread
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null bid is dropped without calling the listener.
                        if(bidWithNotification != null) {
                            runAuction(bidWithNotification);
                        }
                    }
                });
            }

            // A failed bid is reported as a failed load, on the handler's thread like a bid.
            @Override
            public void handleBidResponseFailure(String error) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mtAdListener != null) {
                            mtAdListener.onAllFail(1);
                        }
                    }
                });
            }
        });
    }

    private void runAuction(BidWithNotification bidWithNotification){
        // Only a positive price wins: for example, a price of 0.0 goes to notifyLoss and no ad is
        // created.
        if(bidWithNotification.getPrice() > 0) {
            interstitialAd = new InterstitialAd(mContext, bidWithNotification.getPlacementId());
            InterstitialAd.InterstitialLoadAdConfig config = interstitialAd.buildLoadAdConfig()
                    .withAdListener(this)
                    .withBid(bidWithNotification.getPayload())
                    .build();

            interstitialAd.loadAd(config);

            // The win is reported right after loading starts, without waiting for onAdLoaded.
            bidWithNotification.notifyWin();
        }else{
            bidWithNotification.notifyLoss();
        }
    }

    private InterstitialAd interstitialAd;

    public boolean showAd(){
        if(interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    /**
     * The no-argument Handler binds to the looper of the thread constructing this object, so that
     * thread needs a looper and is the one that runs the bid callbacks.
     */
    private Handler mHandler = new Handler();

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        // Removed from the static cache once shown, so getCache no longer returns an ad that has
        // already been used.
        mCache.remove(mMediationId);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Destroy releases the ad; clearing the field makes showAd and isCached return false
        // afterwards.
        if(interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        mtAdListener.onAllFail(1);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Cached under the mediation id before the listener hears of success, so the listener can
        // already find it through getCache.
        mCache.put(mMediationId, this);
        mtAdListener.onMtSuccess(null);
    }

    @Override
    public void onAdClicked(Ad ad) {
        mtAdListener.onAdClick(null);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    public boolean isCached(){
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public static FacebookBidding getCache(int placeId){
        return mCache.get(placeId);
    }
}
