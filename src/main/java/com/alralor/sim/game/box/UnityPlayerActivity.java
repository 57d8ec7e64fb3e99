/*
 * Hosts the Unity player in an Android activity and bridges it to native services. Lifecycle, key,
 * touch and configuration events are forwarded to the embedded UnityPlayer, and a timed splash
 * progress bar covers startup until Unity or a 20 second fallback hides it. Unity scripts reach
 * native code through the public static methods, which act on the instance held in
 * sPlayerActivity. Purchases go from buyCredits or startSubscription into purchase and the
 * BillingManager, and server calls for configs, gift codes and purchase checks run on OmAsyncTask
 * and report back to Unity through UnitySendMessage. Clock offsets are kept in static fields that
 * syncTimestamp fills and getTimestamp reads, while test and group configs live in shared
 * preferences behind one static in-flight flag.
 */
package com.alralor.sim.game.box;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.alralor.sim.game.box.adbridge.LevelBridge;
import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import com.alralor.sim.game.box.analytics.FirebaseAnalyticsHelper;
import com.alralor.sim.game.box.config.RemoteConfigHelper;
import com.alralor.sim.game.box.iab.IabConstants;
import com.alralor.sim.game.box.iab.IapVerifyService;
import com.alralor.sim.game.box.iab.billing.BillingManager;
import com.alralor.sim.game.box.iab.billing.BillingProvider;
import com.alralor.sim.game.box.notification.UserNotificationManager;
import com.alralor.sim.game.box.protobuf.GipsProto;
import com.alralor.sim.game.box.receiver.TrfInstReceiver;
import com.alralor.sim.game.box.service.CheckRiverService;
import com.alralor.sim.game.box.service.CodeVerifyService;
import com.alralor.sim.game.box.service.GipsService;
import com.alralor.sim.game.box.service.HomeContentService;
import com.alralor.sim.game.box.service.QueryTestConfigService;
import com.alralor.sim.game.box.service.QueryUserGroupService;
import com.alralor.sim.game.box.task.CheckRiverTask;
import com.alralor.sim.game.box.task.GetServerTimeTask;
import com.alralor.sim.game.box.util.AppEventsUtil;
import com.alralor.sim.game.box.util.LoginUtils;
import com.alralor.sim.game.box.util.RatingUtil;
import com.alralor.sim.game.box.util.SharedPreferenceUtil;
import com.alralor.sim.game.box.util.VibrateUtil;
import com.unity3d.player.UnityPlayer;
import ym.android.analytics.Base64;
import com.yz.common.ept.EU;
import com.yz.common.util.AndroidUtils;
import com.yz.common.util.OmAsyncTask;
import com.yz.common.util.Utility;
import com.yz.strategy.eventbus.EventKeywordResponse;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BillingProvider so billing code can reach the manager through getBillingManager; the
 * overridden callbacks notifyBillingManagerReady and onPurchaseSuccess update this activity's
 * billing state.
 */
public class UnityPlayerActivity extends BaseActivity implements BillingProvider {

    /**
     * Created in onCreate with mBillingUpdater as its listener, then destroyed and set to null in
     * onDestroy, which is why querySkuDetails and queryPurchases check it for null first.
     */
    private BillingManager mBillingManager;

    private RelativeLayout mLayout;

    private LoginButton loginButton;
    private CallbackManager callbackManager;

    /**
     * Product details keyed by product id, filled by addProductDetails from both the in-app and
     * the subscription query. A later response with the same id replaces the earlier entry. The
     * map stays null until the first non-empty OK response, so every reader checks it for null.
     */
    private HashMap<String, ProductDetails> mProductDetailsMap;

    /**
     * Becomes true only in notifyBillingManagerReady. While it is false, purchase reports a
     * payment failure at once instead of starting a flow.
     */
    private boolean mBillingManagerIsReady;
    private BillingUpdater mBillingUpdater;
    /**
     * Listener of the purchase check in flight. verifyIap sets it, the timeout handler calls it,
     * and onPostExecute clears it after it hands over a result.
     */
    private BillingUpdater.BillingVerificationListener mVerifyListener;
    /**
     * Set by onPurchaseSuccess when the product is a subscription. It is not persisted here, so a
     * new activity instance starts with false.
     */
    private boolean mHasVIPSubscription;
    /**
     * Restored in onCreate from the "removed_ad" preference and written back to that preference in
     * onPurchaseSuccess, so the unlock outlives a restart.
     */
    public boolean mIsRemoveAdsUnlocked;
    public AppEventsLogger mEventLogger;

    protected UnityPlayer mUnityPlayer;
    /**
     * Keeps getConfigString from starting a second getGips while one is running. getGips clears it
     * in onPostExecute whatever the reply.
     */
    private boolean mLoadingConfig = false;
    /**
     * Last config JSON, taken from a successful getGips reply or from the GipsService cache in
     * getConfigString. It stays null until one of them succeeds.
     */
    public String mConfigString = null;

    /**
     * Guards getHomeConfig so that repeated calls start at most one getHomeContent task at a time.
     * The task clears it when it completes.
     */
    private boolean mLoadingHomeConfig = false;
    private String mHomeConfig = null;

    /**
     * Splash views, found in onShowSplash. spView is non-null from then until the exit animation
     * hides it, and both the show and hide paths test it.
     */
    private RelativeLayout spView = null;
    private ProgressBar progressbar = null;
    private TextView progressText = null;
    /**
     * firstPoint is where the fast splash phase ends (40 to 59). secondPoint is where the slow
     * phase ends, 20 to 29 above firstPoint.
     */
    private int firstPoint;
    private int secondPoint;
    /**
     * Package-added receiver. It is registered only on Android O and later, so it stays null on
     * older systems and onDestroy checks it before unregistering.
     */
    private BroadcastReceiver receiver;

    /**
     * Preference keys for the cached test config, its lifetime in seconds (compared after
     * multiplying by 1000), the update time in milliseconds, and the group name.
     */
    public static final String KEY_TEST_CONFIG = "tst_cfg";
    public static final String KEY_TEST_CONFIG_EXPIRE_TIME = "tst_cfg_exp_tim";
    public static final String KEY_LAST_TEST_CONFIG_UPDATE_TIME = "lst_tst_cfg_tim";
    public static final String KEY_TEST_CONFIG_GROUP = "tst_cfg_grp";

    /**
     * Set to true by buyCredits and startSubscription before the purchase is posted to the UI
     * thread.
     */
    public static boolean sVerifyEnabled = false;

    private static final int MSG_VERIFY_IAP_TIMEOUT = 1;
    /**
     * Purchase checks that get no reply within 8000 ms are reported to the listener as timeouts.
     */
    private static final int REQ_VERIFY_IAP_TIMEOUT = 8 * 1000;

    /**
     * In-flight flag shared by queryConfig and CheckRiverTask. While it is true, neither starts a
     * new fetch unless forced. It is volatile because task callbacks write it and static bridge
     * calls from any thread read it.
     */
    private static volatile boolean mLoadingTestConfig;

    private MediaPlayer mPlayer;

    /**
     * Built during construction, so it uses the looper of the thread that creates the activity.
     * The callback returns false, which lets the handler's own handleMessage run too, but that
     * method does nothing by default.
     */
    private Handler mVerifyHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_VERIFY_IAP_TIMEOUT) {
                if (mVerifyListener != null) {
                    mVerifyListener.onVerifyTimeout((String) msg.obj);
                }
            }
            return false;
        }
    });

    /**
     * Hooks passed to LoginUtils.getFbProfileInfo during login. The default instance below leaves
     * all three empty.
     */
    public interface GotFbInfoCallback {
        void OnLoginCancel();
        void AfterGotLoginInfo();
        void AfterSentLoginInfo();
    }

    private GotFbInfoCallback gotFbInfoCallback = new GotFbInfoCallback() {
        @Override
        public void OnLoginCancel() {
        }

        @Override
        public void AfterGotLoginInfo() {
        }

        @Override
        public void AfterSentLoginInfo() {
        }
    };

    /**
     * Set in onCreate and cleared in onDestroy. The static bridge methods act on whatever instance
     * it holds at call time.
     */
    public static UnityPlayerActivity sPlayerActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The platform requires window features to be requested before any content is set, so this
        // comes before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        FirebaseAnalyticsHelper.getInstance(this);

        // greenrobot EventBus throws if an already registered subscriber registers again, so the
        // check makes this safe when onCreate runs again. onEventMainThread receives the events.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        sPlayerActivity = this;

        // Reads notification extras from the launching intent. Later intents come in through
        // onNewIntent.
        handleIntent(getIntent(), false);

        // The player is created first and then added to the layout's container. requestFocus lets
        // it receive key input.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(R.layout.unity_activity);
        FrameLayout playerLayout = findViewById(R.id.unity_player_layout);
        playerLayout.addView(mUnityPlayer);
        mUnityPlayer.requestFocus();
        // onShowSplash finds its views by id, so it has to follow setContentView.
        onShowSplash();

        hiddenView = findViewById(R.id.hidden_text);

        if(SharedPreferenceUtil.getBoolean(getApplicationContext(), "removed_ad", false)){
            mIsRemoveAdsUnlocked = true;
        }

        // The updater must exist before the manager, because it is handed to the manager as
        // listener and purchase reports through it.
        mBillingUpdater = new BillingUpdater(this);
        mBillingManager = new BillingManager(this, mBillingUpdater);

        mEventLogger = AppEventsLogger.newLogger(this);

        checkLevelData();

        // Reports the total pack count saved by onPurchaseSuccess with the "login" event. The
        // count is 0 when nothing has been bought.
        int count = MyApplication.mInstance.getPlayerPreferences().getInt("iap_pack_count", 0);
        Bundle params = new Bundle();
        params.putString("totalCount", String.valueOf(count));
        FirebaseAnalyticsHelper.getInstance(this);
        FirebaseAnalyticsHelper.sendEvent("login", params);

        // Passing true makes syncTimestamp send "1" to Unity's OnTimestampSynced, which marks this
        // as the startup sync.
        syncTimestamp(true);

        // Init comes before fetch, so the fetch runs on an initialised helper.
        RemoteConfigHelper.init();
        RemoteConfigHelper.fetchConfig();

        registerInstReceiver();
    }

    private void registerInstReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            filter.addDataScheme("package");
            receiver = new TrfInstReceiver();
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static state first, so bridge calls that arrive during teardown find no
        // activity and return early where they check.
        mIsFromNtf = false;
        sPlayerActivity = null;
        try {
            mUnityPlayer.quit();
        } catch (SecurityException e) {
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }

        if (mBillingManager != null) {
            mBillingManager.destroy();
            mBillingManager = null;
        }

        // Removes the pending 20 second splash fallback, so it cannot run on a destroyed activity.
        if (delayHandler != null) {
            delayHandler.removeCallbacks(delayRunnable);
            delayHandler = null;
            delayRunnable = null;
        }

        super.onDestroy();
        // Runs after super.onDestroy. It only animates if the splash is still showing.
        onHideSplash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
        // mIsRunning goes false on every pause. It goes true again on resume only when
        // mUnityPlayer.resume returns without throwing.
        mIsRunning = false;
        Utility.recordLastPlayTime(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            mUnityPlayer.resume();
            mIsRunning = true;
            queryUserTag(false);
        } catch (IllegalArgumentException e) {
        } catch (UnsatisfiedLinkError e) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Of all the trim levels, only the critical running level is passed to Unity as low
        // memory.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE key events go straight to Unity. Other keys take the normal dispatch
        // path, which ends in onKeyDown and onKeyUp below and injects them there.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return mUnityPlayer.injectEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public static final String EXTRA_FROM_NTF = "from_notification";

    public static final String EXTRA_NOTIFICATION_CATEGORY = "NOTIFICATION_CATEGORY";
    public static final String EXTRA_FROM_GAME_MODE = "GAME_MODE";

    /**
     * mIsFromNtf reflects the last intent handled. mNtfId keeps the last category seen, because a
     * plain launch leaves it unchanged. onDestroy resets only mIsFromNtf.
     */
    public static boolean mIsFromNtf = false;
    public static boolean mIsRunning = false;
    public static int mNtfId = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as in getLaunchURLString, see this intent
        // instead of the one that launched the activity.
        setIntent(intent);
        handleIntent(intent, true);
    }

    private void handleIntent(Intent intent, boolean isNew) {
        // The flag is overwritten for every intent, so a launch without the extra sets it back to
        // false. The category defaults to 0 when the extra is missing.
        mIsFromNtf = intent.getBooleanExtra(EXTRA_FROM_NTF, false);
        if (mIsFromNtf) {
            int cateId = intent.getIntExtra(EXTRA_NOTIFICATION_CATEGORY, 0);
            mNtfId = cateId;
            UserNotificationManager.launchFromNotification(cateId);
            AnalyticsHelper.sendRealTimeEvents("ws_ntf", String.valueOf(cateId), "click");
        }
    }

    /**
     * Builds the intent that handleIntent reads. FLAG_ACTIVITY_NEW_TASK is needed when the context
     * passed in is not an activity.
     */
    public static Intent createIntentFromNtf(Context context, int type, int mode) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra(EXTRA_FROM_NTF, true);
        intent.putExtra(EXTRA_NOTIFICATION_CATEGORY, type);
        intent.putExtra(EXTRA_FROM_GAME_MODE, mode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public BillingManager getBillingManager() {
        return mBillingManager;
    }

    /**
     * Starts two independent async queries, one for in-app products and one for subscriptions, and
     * both feed the same map. Responses that are not OK are dropped, and the map keeps whatever
     * earlier responses added.
     */
    private void querySkuDetails() {
        if (mBillingManager == null) {
            return;
        }

        //query inApp details
        mBillingManager.querySkuDetailsAsync(BillingClient.ProductType.INAPP,
                IabConstants.getInappSkus(), new ProductDetailsResponseListener() {

                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            addProductDetails(productDetailsList);
                        }
                    }
                });

        //query subscription details
        mBillingManager.querySkuDetailsAsync(BillingClient.ProductType.SUBS,
                IabConstants.getSubsSkus(), new ProductDetailsResponseListener() {

                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {

                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            addProductDetails(productDetailsList);
                        }
                    }
                });
    }

    private void queryPurchases() {
        if (mBillingManager != null) {
            mBillingManager.queryPurchases();
        }
    }

    private void addProductDetails(List<ProductDetails> productDetailsList) {
        // A null or empty list leaves the map untouched, which means it stays null if no non-empty
        // list has arrived yet.
        if (productDetailsList != null && productDetailsList.size() > 0) {
            if (mProductDetailsMap == null) {
                mProductDetailsMap = new HashMap<String, ProductDetails>();
            }

            for (ProductDetails details : productDetailsList) {
                mProductDetailsMap.put(details.getProductId(), details);
            }
        }
    }

    /**
     * Three outcomes. When billing is not ready, a failure is reported and nothing else happens.
     * When it is ready, startReportSubscriptionPayment is called first, even for in-app products.
     * The flow then starts only if the product's details were loaded; for example, an id the
     * queries never returned reports a failure.
     */
    private void purchase(String productId, String productType) {
        if (!mBillingManagerIsReady) {
            mBillingUpdater.reportPaymentFailure(productId);
            return;
        }

        mBillingUpdater.startReportSubscriptionPayment();
        if (mProductDetailsMap != null && mProductDetailsMap.containsKey(productId)) {
            mBillingManager.initiatePurchaseFlow(mProductDetailsMap.get(productId), productType);
        } else {
            mBillingUpdater.reportPaymentFailure(productId);
        }
    }

    /**
     * Reuses one RelativeLayout. It is detached from its FrameLayout parent first, because the
     * platform throws when a view that still has a parent is added again.
     */
    private void prepLayout() {
        if (mLayout == null) {
            mLayout = new RelativeLayout(this);
        } else {
            FrameLayout parent = (FrameLayout) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
        }
        mLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void notifyBillingManagerReady() {
        // Marked ready before the detail queries finish. A purchase made in that gap finds no
        // details and reports a failure.
        mBillingManagerIsReady = true;
        querySkuDetails();
        queryPurchases();
    }

    @Override
    public void onPurchaseSuccess(String productId) {
        SharedPreferences sp = MyApplication.mInstance.getPlayerPreferences();

        // Adds the pack count of this product to the running total. For example, a stored 3 plus a
        // product worth 5 saves 8.
        int count = sp.getInt("iap_pack_count", 0) + IabConstants.getPackCountFromSku(productId);
        sp.edit().putInt("iap_pack_count", count).apply();

        if (IabConstants.isSubscriptionSku(productId)) {
            mHasVIPSubscription = true;
        }

        // Products contained in IabConstants.getRemoveAdsPriceSku() unlock ad removal both in
        // memory and in the "removed_ad" preference.
        if (IabConstants.getRemoveAdsPriceSku().contains(productId)) {
            mIsRemoveAdsUnlocked = true;
            SharedPreferenceUtil.setBoolean(getApplicationContext(), "removed_ad", true);
        }
    }

    public void onShowSplash() {
        // A non-null spView means the splash is already running, so a second call does nothing.
        if (spView != null) {
            return;
        }

        spView = findViewById(R.id.splash);

        progressbar = findViewById(R.id.progress_loading);
        progressText = findViewById(R.id.progress_text);

        // Fast phase: 0 up to firstPoint over 2400 ms, where firstPoint = 40 + nextInt(20) falls
        // in 40 to 59. For example, a draw of 7 gives 47.
        ValueAnimator progressAnimator = ValueAnimator.ofInt(0, firstPoint = 40 + new Random().nextInt(20)).setDuration(2400);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressbar.setProgress((Integer) animation.getAnimatedValue());
                progressText.setText(String.format("%d%%", animation.getAnimatedValue()));
            }
        });
        progressAnimator.start();

        // The slow phase starts when the fast one ends (2400 ms delay) and creeps to secondPoint
        // over 8000 ms. For example, 47 + 20 + 3 = 70, reached about 10.4 s after the splash
        // appears.
        secondPoint = firstPoint + 20 + new Random().nextInt(10);
        slowAnimator = ValueAnimator.ofInt(firstPoint, secondPoint).setDuration(8000);
        slowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        slowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressbar.setProgress((Integer) animation.getAnimatedValue());
                progressText.setText(String.format("%d%%", animation.getAnimatedValue()));
            }
        });
        slowAnimator.setStartDelay(2400);
        slowAnimator.start();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound();
            }
        }, 100);

        // Fallback that hides the splash after 20 s even if hideAndroidSplash is never called.
        // onHideSplash and onDestroy both cancel it.
        delayHandler = new Handler();
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    onHideSplash();
                }catch (Exception e){
                }
            }
        };
        delayHandler.postDelayed(delayRunnable, 20000);
    }

    private ValueAnimator slowAnimator = null;
    private Handler delayHandler = null;
    private Runnable delayRunnable = null;

    private void playSound() {
    }

    private void stopSound(){
        if(mPlayer != null) {
            mPlayer.stop();
            mPlayer = null;
        }
    }

    public void onHideSplash() {
        try {
            // Does nothing unless all three splash views are present, so calls after the splash is
            // gone, or before it was shown, are ignored.
            if (spView != null && progressText != null && progressbar != null) {
                if (delayHandler != null && delayRunnable != null) {
                    delayHandler.removeCallbacks(delayRunnable);
                    delayHandler = null;
                    delayRunnable = null;
                }

                // The slow animator is stopped once started, its start delay included. Update
                // listeners are removed first so it cannot overwrite the exit animation's progress.
                if (slowAnimator != null) {
                    if (slowAnimator.isStarted()) {
                        slowAnimator.removeAllUpdateListeners();
                        slowAnimator.end();
                        slowAnimator.cancel();
                        slowAnimator = null;
                    }
                }
                // Posted to the UI thread so that callers on other threads can use it. Views and
                // ValueAnimator both need that thread.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exit animation from the current progress to 140 over 800 ms. The shown
                        // value is capped at 100, so the last 40 units hold the bar at 100% before
                        // the splash hides. For example, starting from 70, the text climbs to 100%
                        // and holds until the value reaches 140.
                        ValueAnimator progressAnimator = ValueAnimator.ofInt(progressbar.getProgress(), 140)
                                .setDuration(800);
                        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int animatedProgress = (int) animation.getAnimatedValue();
                                int currentProgress = animatedProgress > 100 ? 100 : animatedProgress;

                                progressbar.setProgress(currentProgress);
                                progressText.setText(currentProgress + "%");
                                // Setting spView to null makes this run once and makes later
                                // onHideSplash calls do nothing.
                                if (animatedProgress >= 100 + 40 && spView != null) {
                                    stopSound();
                                    spView.setVisibility(View.GONE);
                                    spView = null;
                                }
                            }
                        });
                        progressAnimator.start();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    public static void hideAndroidSplash() {
        if (sPlayerActivity != null) {
            sPlayerActivity.onHideSplash();
        }
    }

    public static String getAndroidUuid() {
        String uuid = AndroidUtils.getUuid(sPlayerActivity);
        // An empty or null uuid is returned as the literal text "null", so callers always get a
        // non-empty string.
        if (TextUtils.isEmpty(uuid)) {
            uuid = "null";
        }

        return uuid;
    }

    public static boolean isUserBehaviorLogEnable() {
        return RemoteConfigHelper.isUserBehaviorLogEnable();
    }

    public static void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The share text is the share_app_text resource, formatted with the app name and the
        // package name. A chooser lets the user pick the target app.
        sendIntent.putExtra(Intent.EXTRA_TEXT, sPlayerActivity.getResources().getString(
                R.string.share_app_text,
                sPlayerActivity.getString(R.string.app_name),
                sPlayerActivity.getPackageName()));
        sendIntent.setType("text/plain");
        sPlayerActivity.startActivity(Intent.createChooser(sendIntent,
                "Share via"));
    }

    public static void sendFeedback() {
        String fmt = sPlayerActivity.getString(R.string.feedback_email_subject, AndroidUtils.getAppName(sPlayerActivity));
        // The subject is the formatted feedback subject, followed in parentheses by brand and
        // model, then the OS release, app version name and advertising id, each joined with "_".
        com.alralor.sim.game.box.util.Utility.sendEmailToOfficial(sPlayerActivity, fmt + "(" + Build.BRAND + " " + Build.MODEL
                + "_" + Build.VERSION.RELEASE
                + "_" + com.alralor.sim.game.box.util.Utility.getAppVersionName(sPlayerActivity)
                + "_" + AndroidUtils.getAdvertisingId(sPlayerActivity) + ")");
    }

    public static void followFb() {
        sPlayerActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/Example-Game-Page/community")));
    }

    public static void rateUs() {
        RatingUtil.rateInGooglePlay(sPlayerActivity);
    }

    public static void showToast(final String message) {
        if (sPlayerActivity != null) {
            Toast.makeText(sPlayerActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void vibrate(final int milliseconds) {
        if (sPlayerActivity != null) {
            // Posted to the UI thread, because Unity may call this from its own thread.
            sPlayerActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VibrateUtil.vibrate(sPlayerActivity, milliseconds);
                }
            });
        }
    }

    public static String getVersionName() {
        return com.alralor.sim.game.box.util.Utility.getAppVersionName(sPlayerActivity);
    }

    private View hiddenView;

    /**
     * The caller must be on a thread with a Looper, because new Handler() binds to the calling
     * thread.
     */
    public static void performHapticFeedback() {
        if (sPlayerActivity == null || sPlayerActivity.hiddenView == null) {
            return;
        }

        // The do-while posts six pulses, i = 1 to 6, at 30, 60 … 180 ms. Each pulse checks the
        // activity again, because it may be destroyed before the delay ends. The flags make the
        // pulse ignore the user's haptic settings.
        int i = 0;
        do {
            i++;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sPlayerActivity == null || sPlayerActivity.hiddenView == null) {
                            return;
                        }

                        sPlayerActivity.hiddenView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    } catch (Exception e) {
                    }

                }
            }, i * 30);
        } while (i <= 5);
    }

    public static String getSkuPrice(String productId) {
        String priceString = null;
        // Only one-time purchase details carry a price here. Subscriptions have no one-time offer
        // details, so their price is null, as is the price of any id not yet loaded.
        if (sPlayerActivity.mProductDetailsMap != null &&
                sPlayerActivity.mProductDetailsMap.containsKey(productId) && sPlayerActivity.mProductDetailsMap.get(productId) != null
                && sPlayerActivity.mProductDetailsMap.get(productId).getOneTimePurchaseOfferDetails() != null) {
            priceString = sPlayerActivity.mProductDetailsMap.get(productId).getOneTimePurchaseOfferDetails().getFormattedPrice();
        }

        return priceString;
    }

    public static ProductDetails getSkuDetails(String productId) {
        ProductDetails details = null;
        if (sPlayerActivity.mProductDetailsMap != null &&
                sPlayerActivity.mProductDetailsMap.get(productId) != null) {
            details = sPlayerActivity.mProductDetailsMap.get(productId);
        }

        return details;
    }

    public static void buyCredits(String productId) {
        // Single-argument form used by Unity. It passes "1" as the rule.
        buyCredits(productId, "1");
    }

    public static void buyCredits(final String productId, String rule){
        sVerifyEnabled = true;
        // runSafelyOnUiThread runs purchase on the UI thread and swallows any exception it throws,
        // so a failed launch only prints a stack trace.
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(productId, BillingClient.ProductType.INAPP);
            }
        });
    }

    public static void startSubscription(final String productId) {
        sVerifyEnabled = true;
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                sPlayerActivity.purchase(productId, BillingClient.ProductType.SUBS);
            }
        });
    }

    public static boolean isSubscriptionAvailable() {
        return sPlayerActivity.mHasVIPSubscription;
    }

    public static boolean getRemoveAdsUnlocked(){
        return sPlayerActivity.mIsRemoveAdsUnlocked;
    }
    public static boolean isNoAdsPriceSku(String productId) {
        return IabConstants.isNoAdsPriceSku(productId);
    }

    public static void logEvent(String eventName) {
        // Both logEvent forms and purchaseSuccess go through AppEventsUtil with the logger created
        // in onCreate.
        AppEventsUtil.logEvent(sPlayerActivity.mEventLogger, eventName);
    }

    public static void logEvent(String eventName, String k, String v) {
        AppEventsUtil.logEvent(sPlayerActivity.mEventLogger, eventName, k, v);
    }

    public static void purchaseSuccess(String price, String currency) {
        AppEventsUtil.logPurchaseSuccess(sPlayerActivity.mEventLogger, price, currency);
    }

    public static String getDataFilesDir() {
        return sPlayerActivity.getFilesDir().getAbsolutePath();
    }

    public static String getHomeConfig() {
        // The first call returns null and starts a fetch. The fetched content reaches Unity
        // through OnHomeConfigRefresh in getHomeContent, not through this return value.
        if (sPlayerActivity.mHomeConfig != null) {
            return sPlayerActivity.mHomeConfig;
        }

        if (!sPlayerActivity.mLoadingHomeConfig) {
            sPlayerActivity.mLoadingHomeConfig = true;
            runSafelyOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sPlayerActivity.getHomeContent();
                }
            });
        }

        return null;
    }

    public static String getLaunchURLString() {
        if (sPlayerActivity == null) {
            return null;
        }

        Intent intent = sPlayerActivity.getIntent();
        // Only URIs whose scheme starts with "fastone" are returned. Any other intent, or one
        // without data, gives null.
        if (intent.getData() != null && intent.getData().getScheme().startsWith("fastone")) {
            return intent.getData().toString();
        }

        return null;
    }

    private void getHomeContent() {
        mLoadingHomeConfig = true;
        // Sets the loading flag again itself, so calls that do not come through getHomeConfig
        // still mark the fetch as running.
        new OmAsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                return new HomeContentService(UnityPlayerActivity.this).requestData();
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // The flag is cleared before the result is checked, so a failed request allows the
                // next getHomeConfig call to retry.
                mLoadingHomeConfig = false;
                super.onPostExecute(result);

                if (result != null) {
                    try {
                        // getJSONObject throws instead of returning null when "data" is missing.
                        // The catch below handles that case and Unity is not notified.
                        JSONObject jsonObject = result.getJSONObject("data");
                        if (jsonObject != null) {
                            UnityPlayer.UnitySendMessage("GameMaster(Clone)/BridgeChecker", "OnHomeConfigRefresh", jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    public static void verifyGiftCode(String code) {
        sPlayerActivity.verifyCode(code);
    }

    /**
     * Returns whatever config is held at call time; a fetch it starts fills mConfigString later.
     * With useCache "false", a fetch starts only when nothing is held and none is running, and the
     * GipsService cache's "config" object fills the gap meanwhile. Any other useCache value starts
     * a fetch on every call that finds none running. For example, a first call with "false" starts
     * getGips and returns the cached config, or null if no cache exists.
     */
    public static String getConfigString(final String unityPackageGuid, final String bcVersionString, final String prefString,
                                                final String androidIdString, final String advertisingIdString, final String appUuidString, final String adUuidString,
                                                final String paymentString, final String popupGuidString, final String sysLocale, final String useCache) {
        if (sPlayerActivity == null) {
            return null;
        }

        if ("false".equalsIgnoreCase(useCache.toLowerCase())) {
            if (sPlayerActivity.mConfigString == null && !sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.getGips(unityPackageGuid, bcVersionString, prefString, androidIdString, advertisingIdString,
                                appUuidString, adUuidString, paymentString, popupGuidString, sysLocale);
                    }
                });
            }

            //if not load success, we should get cached data if possibly
            if (TextUtils.isEmpty(sPlayerActivity.mConfigString)) {
                // Runs on the caller's thread and uses the cache only while no config is held. A
                // parse error leaves mConfigString empty.
                GipsService service = new GipsService(sPlayerActivity);
                GipsProto.GipsData cachedData = service.getCache("");
                if (cachedData != null) {
                    try {
                        JSONObject cachedJson = new JSONObject(cachedData.getData());
                        JSONObject configObj = cachedJson.optJSONObject("config");
                        if (configObj != null) {
                            sPlayerActivity.mConfigString = configObj.toString();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (!sPlayerActivity.mLoadingConfig) {
                sPlayerActivity.mLoadingConfig = true;
                runSafelyOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sPlayerActivity.getGips(unityPackageGuid, bcVersionString, prefString, androidIdString, advertisingIdString,
                                appUuidString, adUuidString, paymentString, popupGuidString, sysLocale);
                    }
                });
            }
        }

        return sPlayerActivity.mConfigString;
    }

    private void verifyCode(String code) {
        // Unity gets the JSON through OnGiftCodeVerificationCallback, or
        // OnGiftCodeVerificationError with an empty message when the request returns null.
        OmAsyncTask<Void, Void, JSONObject> task = new OmAsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                return new CodeVerifyService(UnityPlayerActivity.this).requestData(code);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                if (result != null) {
                    UnityPlayer.UnitySendMessage("ApplicationStart(Clone)", "OnGiftCodeVerificationCallback", result.toString());
                } else {
                    UnityPlayer.UnitySendMessage("ApplicationStart(Clone)", "OnGiftCodeVerificationError", "");
                }
            }
        };
        task.execute();
    }

    /**
     * Starts the server check, stores the listener and schedules an 8 s timeout that carries the
     * token. Replies come back on the main thread in onPostExecute, which cancels the timeout
     * before reporting.
     */
    public void verifyIap(final int type, final String packageName, final String token, final BillingUpdater.BillingVerificationListener listener) {
        OmAsyncTask<Void, Void, JSONObject> verifyIapTask = new OmAsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                return new IapVerifyService(UnityPlayerActivity.this).requestData(String.valueOf(type), packageName, token);
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);

                // -1 marks that no state was parsed, either because there was no reply, "data" was
                // missing or the key was absent.
                int consumeResult = -1;
                int paymentResult = -1;
                if (result != null) {
                    try {
                        JSONObject purchaseResult = result.getJSONObject("data");
                        if (purchaseResult != null) {
                            // type 1: consumption check, type 2: payment check
                            if(type == 1){
                                consumeResult = purchaseResult.getInt("consumptionState");
                            }else if(type == 2){
                                paymentResult = purchaseResult.getInt("paymentState");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Removing the pending timeout means a reply that arrives within 8 s does not also
                // trigger onVerifyTimeout from the handler.
                mVerifyHandler.removeMessages(MSG_VERIFY_IAP_TIMEOUT);

                if(listener != null){
                    // Type 1: consumption state 0 means valid, -1 means timeout, anything else
                    // means cheating. Type 2: payment state 1 or 2 means valid, 0 means timeout,
                    // anything else means cheating. With any other type, no callback is made but
                    // the stored listener is still cleared.
                    switch (type){
                        case 1:
                            if(consumeResult == 0){
                                listener.onVerifyValid(token, consumeResult);
                            }else if(consumeResult == -1){
                                listener.onVerifyTimeout(token);
                            }else{
                                listener.onVerifyCheating(token, consumeResult);
                            }
                            break;
                        case 2:
                            if(paymentResult == 1 || paymentResult == 2){
                                listener.onVerifyValid(token, consumeResult);
                            }else if(paymentResult == 0){
                                listener.onVerifyTimeout(token);
                            }else{
                                listener.onVerifyCheating(token, consumeResult);
                            }
                            break;
                    }

                    mVerifyListener = null;
                }
            }
        };

        verifyIapTask.execute();
        mVerifyListener = listener;

        Message msg = new Message();
        msg.what = MSG_VERIFY_IAP_TIMEOUT;
        msg.obj = token;
        mVerifyHandler.sendMessageDelayed(msg, REQ_VERIFY_IAP_TIMEOUT);
    }

    private static float getScreenDensity() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // default when no activity is available
        float density = 160.0f;
        if (sPlayerActivity != null) {
            sPlayerActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            density = displayMetrics.density;
        }
        return density;
    }

    /**
     * Does nothing when no activity is held. Any exception from the runnable is printed and
     * swallowed, so a failing bridge call cannot crash the UI thread.
     */
    protected static void runSafelyOnUiThread(final Runnable runner) {
        if (sPlayerActivity == null) {
            return;
        }

        sPlayerActivity.runOnUiThread(new Runnable() {

            public void run() {
                try {
                    runner.run();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        });
    }

    private void getGips(final String unityPackageGuid, final String bcVersionString, final String prefString,
            final String androidIdString, final String advertisingIdString, final String appUuidString,
            final String adUuidString, final String paymentString, final String popupGuidString, final String sysLocale) {
        mLoadingConfig = true;
        OmAsyncTask<Void, Void, GipsProto.GipsData> task = new OmAsyncTask<Void, Void, GipsProto.GipsData>() {

            @Override
            protected GipsProto.GipsData doInBackground(Void... params) {
                // Arguments are sent as key and value pairs in order, for example "upg" followed
                // by unityPackageGuid.
                return new GipsService(UnityPlayerActivity.this).requestData("upg", unityPackageGuid,
                        "lvl", bcVersionString, "dad", prefString, "adf", androidIdString, "adi",
                        advertisingIdString, "acp", appUuidString, "ack", adUuidString, "pmt", paymentString, "pct", popupGuidString, "lpl", sysLocale);
            }

            @Override
            protected void onPostExecute(GipsProto.GipsData result) {
                super.onPostExecute(result);
                // Cleared whatever the result, so getConfigString can start another fetch.
                mLoadingConfig = false;
                if (result != null) {
                    try {
                        String dataString = result.getData();
                        if (!TextUtils.isEmpty(dataString)) {
                            JSONObject reply = new JSONObject(dataString);

                            // Only result 1 stores a config, and any other flag leaves
                            // mConfigString as it was. getLong("expired") throws when the key is
                            // missing, so a reply without "expired" is also dropped by the catch.
                            int flag = reply.getInt("result");

                            if (flag == 1) {
                                reply.getLong("expired");

                                JSONObject configObj = reply.getJSONObject("config");
                                mConfigString = configObj.toString();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        task.execute();
    }

    public static void queryUserTag(boolean isInApp){

    }

    public static void recordFirstWin(){

    }

    /**
     * greenrobot EventBus delivers to methods named onEventMainThread on the main thread. A null
     * event or an empty keyword is ignored. Each non-empty keyword replaces the stored one, is
     * reported to both analytics helpers and is sent to Unity.
     */
    public void onEventMainThread(EventKeywordResponse event) {
        if(event == null) return;

        String keyWord = event.keyword;
        if (!TextUtils.isEmpty(keyWord)) {
            MyApplication.mInstance.getPlayerPreferences().edit().putString("SP_FIRST_LAUNCHER_KEYWORD", keyWord).apply();

            Bundle params = new Bundle();
            params.putString("keyword", keyWord);
            FirebaseAnalyticsHelper.getInstance(sPlayerActivity);
            FirebaseAnalyticsHelper.sendEvent("UserKeyword", params, "keyword", keyWord);
            AnalyticsHelper.sendEvents("UserKeyword", keyWord, "");

            UnityPlayer.UnitySendMessage("GameMaster(Clone)/BridgeChecker", "OnReferKeyword", keyWord);
        }
    }

    public static String getUserKeyword(){
        // Returns the last stored keyword, or "" when none has arrived.
        return MyApplication.mInstance.getPlayerPreferences().getString("SP_FIRST_LAUNCHER_KEYWORD", "");
    }

    private void checkLevelData(){
        String advertisingId = AndroidUtils.getAdvertisingId(MyApplication.mInstance.getApplicationContext());
        // Runs only when an advertising id is present and is not the text "null".
        if(!TextUtils.isEmpty(advertisingId) && !"null".equalsIgnoreCase(advertisingId)){
            queryUserTag(true);
            LevelBridge.reqLevelCf();
        }
    }

    public static String getTopAdInfo(int adUuid){
        return "";
    }

    private void initFbLoginBtn(View v) {
        // The callback manager has to exist before the button registers, and onActivityResult
        // forwards login results to it.
        callbackManager = CallbackManager.Factory.create();

        FacebookCallback<LoginResult> fbCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                if (loginButton != null) {
                    LoginUtils.getFbProfileInfo(UnityPlayerActivity.this, loginResult.getAccessToken(), loginButton, gotFbInfoCallback);
                    LoginUtils.getFriendsList(UnityPlayerActivity.this, loginResult.getAccessToken());
                } else {
                    LoginUtils.LogOutFb(UnityPlayerActivity.this, loginButton, false);
                }
            }

            @Override
            public void onCancel() {
                LoginUtils.LogOutFb(UnityPlayerActivity.this, loginButton, true);
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();
                LoginUtils.LogOutFb(UnityPlayerActivity.this, loginButton, false);
            }
        };

        // The button is assigned before performClick starts the login, so onSuccess normally finds
        // it non-null.
        loginButton = findViewById(R.id.login_button);
        loginButton.setReadPermissions(Arrays.asList("user_friends", "public_profile"));
        loginButton.registerCallback(callbackManager, fbCallback);
        loginButton.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is null until initFbLoginBtn runs, so other activity results skip this
        // forwarding.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Two clock pairs, each pairing a server time in milliseconds with the elapsedRealtime read at
     * that moment. The New pair always holds some value after syncTimestamp. The Svr pair is set
     * only by a successful server reply, and -1 means it has not been set.
     */
    private static long serverTimestampNew = -1;
    private static long elapsedRealtimeNew = -1;
    private static long serverTimestampSvr = -1;
    private static long elapsedRealtimeSvr = -1;

    private static final String SP_KEY_NEW_SERVER_TIMESTAMP = "S1ZfU2VydmVyVGltZXN0YW1wNew";
    private static final String SP_KEY_NEW_ELAPSED_REALTIME = "S1ZfRWxhcHNlZFJlYWx0aW1lNew";
    private static final String SP_KEY_SEV_SERVER_TIMESTAMP = "S1ZfU2VydmVyVGltZXN0YW1wSvr";
    private static final String SP_KEY_SEV_ELAPSED_REALTIME = "S1ZfRWxhcHNlZFJlYWx0aW1lSvr";

    /**
     * Notifies Unity through OnTimestampSynced after every response, with "1" for the startup call
     * and "0" otherwise.
     */
    private static void syncTimestamp(final boolean isInit) {
        new GetServerTimeTask(sPlayerActivity, new GetServerTimeTask.GetServerTimeTaskListener() {
            @Override
            public void onTimeResponse(long serverTimestamp) {
                if (serverTimestamp != -1) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    // The server reports seconds and the clocks work in milliseconds; for example,
                    // 1000 s becomes 1,000,000 ms. Both pairs are set and persisted from the same
                    // reading.
                    serverTimestampNew = serverTimestamp * 1000;
                    serverTimestampSvr = serverTimestampNew;
                    elapsedRealtimeNew = elapsedRealtime;
                    elapsedRealtimeSvr = elapsedRealtime;

                    SharedPreferenceUtil.setLong(sPlayerActivity, SP_KEY_NEW_SERVER_TIMESTAMP, serverTimestampNew);

                    SharedPreferenceUtil.setLong(sPlayerActivity, SP_KEY_NEW_ELAPSED_REALTIME, elapsedRealtimeNew);

                    SharedPreferenceUtil.setLong(sPlayerActivity, SP_KEY_SEV_SERVER_TIMESTAMP, serverTimestampSvr);

                    SharedPreferenceUtil.setLong(sPlayerActivity, SP_KEY_SEV_ELAPSED_REALTIME, elapsedRealtimeSvr);
                } else {
                    // Set elapsedRealtime & serverTimestamp if it's not set
                    long serverTimestampNewSP = SharedPreferenceUtil.getLong(sPlayerActivity,
                            SP_KEY_NEW_SERVER_TIMESTAMP,-1L);
                    long elapsedRealtimeNewSP = SharedPreferenceUtil.getLong(sPlayerActivity,
                            SP_KEY_NEW_ELAPSED_REALTIME,-1L);
                    // On failure only the New pair changes. It is restored from preferences when
                    // both values were saved. Otherwise it is seeded from the device clock and
                    // saved, and the Svr pair keeps its value.
                    if (serverTimestampNewSP != -1L && elapsedRealtimeNewSP != -1L) {
                        serverTimestampNew = serverTimestampNewSP;
                        elapsedRealtimeNew = elapsedRealtimeNewSP;
                    } else {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        serverTimestampNew = System.currentTimeMillis();
                        elapsedRealtimeNew = elapsedRealtime;

                        SharedPreferenceUtil.setLong(sPlayerActivity, SP_KEY_NEW_SERVER_TIMESTAMP, serverTimestampNew);
                        SharedPreferenceUtil.setLong(sPlayerActivity, SP_KEY_NEW_ELAPSED_REALTIME, elapsedRealtimeNew);
                    }
                }

                UnityPlayer.UnitySendMessage("SyncData(Clone)", "OnTimestampSynced", isInit ? "1" : "0");
            }
        }).execute();
    }

    public static long getTimestamp() {
        return getTimestamp(0);
    }

    /**
     * Type 1 reads the server-only clock and returns -1 before any successful sync. Any other type
     * reads the New clock and falls back to device time. For example, New = 1,000,000 ms at
     * elapsed 50,000, now elapsed 65,000 gives 1,015,000 ms, or 1015 s.
     */
    public static long getTimestamp(int timeType) {
        if (timeType == 1) {
            if (serverTimestampSvr == -1) {
                return -1;
            }
            long currentSystemTime = serverTimestampSvr
                    + (SystemClock.elapsedRealtime() - elapsedRealtimeSvr);

            /* convert from milliseconds to seconds UTC */
            return currentSystemTime / 1000;
        } else {
            if (serverTimestampNew == -1) {
                return System.currentTimeMillis() / 1000;
            }
            long currentSystemTime = serverTimestampNew + (SystemClock.elapsedRealtime() - elapsedRealtimeNew);

            /* convert from milliseconds to seconds UTC */

            return currentSystemTime / 1000;
        }
    }

    public static long getBootTimestamp() {
        // Seconds since boot, taken from the same monotonic clock that the offsets above use.
        return SystemClock.elapsedRealtime() / 1000;
    }

    /**
     * Base64-decodes the input, builds a String with the platform default charset and passes it to
     * EU.d with -15. Any exception gives "".
     */
    public static String EUD(String str) {
        try {
            byte[] b = Base64.decode(str);
            String decoded = new String(b);

            return EU.d(decoded, -15);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Runs the input through Utility.chinaToUnicode and passes the result to EU.d with 15.
     */
    public static String EUDD(String str) {
        String escaped = Utility.chinaToUnicode(str);

        return EU.d(escaped, 15);
    }

    public static String getActCfg() {
        return CheckRiverTask(false);
    }

    /**
     * Returns the stored config at once and refreshes in the background when needed. A refresh
     * starts when load is true, when nothing is stored, or when the age exceeds the stored
     * lifetime in seconds. For example, a lifetime of 3600 and an age of 4,000,000 ms gives
     * 4,000,000 > 3,600,000, so it refreshes.
     */
    public static String CheckRiverTask(boolean load) {
        String rvConfigStr = SharedPreferenceUtil.getString(MyApplication.mInstance, CheckRiverService.KEY_CONFIG);
        long lastUpdateTime = SharedPreferenceUtil.getLong(MyApplication.mInstance, CheckRiverService.KEY_LAST_TIME);
        long rvExpireTime = SharedPreferenceUtil.getLong(MyApplication.mInstance, CheckRiverService.KEY_EXPIRE);
        long curTime = System.currentTimeMillis();
        // An unforced refresh is also skipped while the shared test-config flag is set. load =
        // true bypasses that check. Here the flag is set in onProgress and cleared in onComplete.
        if ((load || TextUtils.isEmpty(rvConfigStr) || (curTime - lastUpdateTime > rvExpireTime * 1000)) && (!mLoadingTestConfig || load)) {
            CheckRiverTask task = new CheckRiverTask(MyApplication.mInstance, new CheckRiverTask.StatusListener() {

                @Override
                public void onProgress() {
                    mLoadingTestConfig = true;
                }

                @Override
                public void onComplete() {
                    mLoadingTestConfig = false;
                }
            });
            task.execute();
        }

        return rvConfigStr;
    }

    public static String getConfig() {
        return queryConfig(false);
    }

    //request test config
    public static String queryConfig(boolean forceLoad) {
        // Same staleness rule as CheckRiverTask, applied to the test-config keys. forceLoad
        // bypasses both the staleness check and the in-flight check, and the cached string is
        // returned either way.
        String testCfgStr = SharedPreferenceUtil.getString(MyApplication.mInstance, KEY_TEST_CONFIG);
        long lastUpdateTime = SharedPreferenceUtil.getLong(MyApplication.mInstance, KEY_LAST_TEST_CONFIG_UPDATE_TIME);
        long testCfgExpireTime = SharedPreferenceUtil.getLong(MyApplication.mInstance, KEY_TEST_CONFIG_EXPIRE_TIME);
        long curTime = System.currentTimeMillis();
        if ((forceLoad || TextUtils.isEmpty(testCfgStr) || (curTime - lastUpdateTime > testCfgExpireTime * 1000)) && (!mLoadingTestConfig || forceLoad)) {
            // The in-flight flag is set before the task starts and cleared in onPostExecute
            // whatever the outcome.
            mLoadingTestConfig = true;
            OmAsyncTask<Void, Void, JSONObject> queryTestCfgTask = new OmAsyncTask<Void, Void, JSONObject>() {
                @Override
                protected JSONObject doInBackground(Void... params) {
                    if (MyApplication.mInstance == null) {
                        return null;
                    }
                    QueryTestConfigService queryService = new QueryTestConfigService(MyApplication.mInstance);
                    return queryService.getData();
                }

                @Override
                protected void onPostExecute(JSONObject result) {
                    if (MyApplication.mInstance == null) {
                        return;
                    }

                    if (result != null) {
                        try {
                            // optInt gives 0 for a missing "result", so only an explicit 1 updates
                            // the preferences. Any exception is swallowed, and the flag below is
                            // still cleared.
                            int retval = result.optInt("result");
                            long expTime = result.optLong("expired");
                            String testGroup = result.optString("group");
                            JSONObject cfgObj = result.optJSONObject("config");

                            if (retval == 1) {
                                SharedPreferenceUtil.setLong(MyApplication.mInstance, KEY_TEST_CONFIG_EXPIRE_TIME, expTime);
                                SharedPreferenceUtil.setLong(MyApplication.mInstance, KEY_LAST_TEST_CONFIG_UPDATE_TIME, System.currentTimeMillis());
                                SharedPreferenceUtil.setString(MyApplication.mInstance, KEY_TEST_CONFIG, cfgObj.toString());

                                //check and report group update
                                String oldTestGrp = SharedPreferenceUtil.getString(MyApplication.mInstance, KEY_TEST_CONFIG_GROUP);
                                // A group change is reported as "grp_update" with the old and new
                                // names, and then the new group is stored.
                                if (!TextUtils.equals(oldTestGrp, testGroup) && MyApplication.mInstance != null) {
                                    Bundle params = new Bundle();
                                    params.putString("old_gp", oldTestGrp);
                                    params.putString("new_gp", testGroup);
                                    FirebaseAnalyticsHelper.getInstance(MyApplication.mInstance);
                                    FirebaseAnalyticsHelper.sendEvent("grp_update", params);
                                }
                                SharedPreferenceUtil.setString(MyApplication.mInstance, KEY_TEST_CONFIG_GROUP, testGroup);

                                UnityPlayer.UnitySendMessage("ApplicationStart(Clone)", "OnUserGroupUpdate", cfgObj.toString());
                            }
                        } catch (Exception ex) {
                        }
                    }

                    mLoadingTestConfig = false;
                }
            };
            queryTestCfgTask.execute();
        }
        return testCfgStr;
    }

    public static String getTestGroup() {
        return SharedPreferenceUtil.getString(MyApplication.mInstance, KEY_TEST_CONFIG_GROUP);
    }

    /**
     * Unlike queryConfig, there is no in-flight guard, so each call starts its own request. The
     * service receives level, limit and count in that order.
     */
    public static void qureyUserGroup(int level, int count, int limit) {
        OmAsyncTask<Void, Void, JSONObject> queryUserCfgTask = new OmAsyncTask<Void, Void, JSONObject>() {

            @Override
            protected JSONObject doInBackground(Void... params) {
                if (MyApplication.mInstance == null) {
                    return null;
                }

                QueryUserGroupService queryService = new QueryUserGroupService(MyApplication.mInstance);
                return queryService.getData(String.valueOf(level), String.valueOf(limit), String.valueOf(count));
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                if (MyApplication.mInstance == null) {
                    return;
                }

                if (result != null) {
                    try {
                        int retval = result.optInt("result");
                        long expTime = result.optLong("expired");
                        String testGroup = result.optString("group");
                        JSONObject cfgObj = result.optJSONObject("config");

                        // Writes the same keys as queryConfig, so later getConfig and getTestGroup
                        // calls return this reply's config and group.
                        if (retval == 1) {
                            SharedPreferenceUtil.setLong(MyApplication.mInstance, KEY_TEST_CONFIG_EXPIRE_TIME, expTime);
                            SharedPreferenceUtil.setLong(MyApplication.mInstance, KEY_LAST_TEST_CONFIG_UPDATE_TIME, System.currentTimeMillis());
                            SharedPreferenceUtil.setString(MyApplication.mInstance, KEY_TEST_CONFIG, cfgObj.toString());

                            //check and report group update
                            String oldTestGrp = SharedPreferenceUtil.getString(MyApplication.mInstance, KEY_TEST_CONFIG_GROUP);
                            if (!TextUtils.equals(oldTestGrp, testGroup) && MyApplication.mInstance != null) {
                                Bundle params = new Bundle();
                                params.putString("old_gp", oldTestGrp);
                                params.putString("new_gp", testGroup);
                                FirebaseAnalyticsHelper.getInstance(MyApplication.mInstance);
                                FirebaseAnalyticsHelper.sendEvent("grp_update", params);
                            }
                            SharedPreferenceUtil.setString(MyApplication.mInstance, KEY_TEST_CONFIG_GROUP, testGroup);

                            UnityPlayer.UnitySendMessage("ApplicationStart(Clone)", "OnUserGroupUpdate", cfgObj.toString());
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        };
        queryUserCfgTask.execute();
    }
}
