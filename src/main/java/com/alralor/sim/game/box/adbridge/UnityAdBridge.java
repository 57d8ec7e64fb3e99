/*
 * Connects the Unity game to the native ad code in both directions. Loads, shows and log writes
 * are posted to the UI thread, while the queries run synchronously on the caller's thread and
 * delegate to FusionAdBridge. Ad events go back to Unity as messages to the object
 * "AndroidAdBridge(Clone)", carrying the id or package name as the argument.
 */
package com.alralor.sim.game.box.adbridge;

import android.util.Log;

import com.alralor.sim.game.box.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class UnityAdBridge {

    /**
     * Returns at once; the load itself runs later on the UI thread.
     */
    public static void loadAd(final int viewId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                FusionAdBridge.loadAd(viewId);
            }
        });
    }

    /**
     * The boolean result of FusionAdBridge.showAd is discarded, so the game cannot learn from this
     * call whether anything was shown.
     */
    public static void showAd(final int viewId) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                FusionAdBridge.showAd(viewId);
            }
        });
    }

    /**
     * Not posted to the UI thread, unlike loadAd and showAd, so it runs on whatever thread the
     * game calls it from.
     */
    public static boolean isAdLoaded(int viewId) {
        return FusionAdBridge.isAdLoaded(viewId);
    }

    public static boolean isAdLoadedWhenShow(int viewId) {
        return FusionAdBridge.isAdLoadedWhenShow(viewId);
    }

    public static boolean isLoadAdOnVideoClose(int viewId) {
        return FusionAdBridge.isLoadAdOnVideoClose(viewId);
    }

    public static boolean isShowLoading(int viewId) {
        return FusionAdBridge.isIntsShowLoading(viewId);
    }

    /**
     * The method name must match a method on the Unity object, and the id travels as a decimal
     * string, e.g. 1002 becomes "1002".
     */
    public static void onAdFailure(int viewId) {
        UnityPlayer.UnitySendMessage("AndroidAdBridge(Clone)", "OnAdFailure", String.valueOf(viewId));
    }

    public static void onAdLoaded(int viewId) {
        UnityPlayer.UnitySendMessage("AndroidAdBridge(Clone)", "OnAdLoaded", String.valueOf(viewId));
    }

    public static void onAdRewarded(int viewId) {
        UnityPlayer.UnitySendMessage("AndroidAdBridge(Clone)", "OnAdRewarded", String.valueOf(viewId));
    }

    public static void onAdClicked(int viewId) {
        UnityPlayer.UnitySendMessage("AndroidAdBridge(Clone)", "OnAdClicked", String.valueOf(viewId));
    }

    public static void onAdClosed(int viewId) {
        UnityPlayer.UnitySendMessage("AndroidAdBridge(Clone)", "OnAdClosed", String.valueOf(viewId));
    }

    public static void onNewPkgInstalled(String pkgName) {
        UnityPlayer.UnitySendMessage("AndroidAdBridge(Clone)", "OnNewPkgInstalled", pkgName);
    }

    public static void logMsg(final String msg) {
        runSafelyOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("zf_bug", msg);
            }
        });
    }

    /**
     * With no player activity the runnable is dropped silently. Exceptions it throws are caught
     * and printed rather than thrown on the UI thread.
     */
    private static void runSafelyOnUiThread(final Runnable runner) {
        if (UnityPlayerActivity.sPlayerActivity == null) return;
        UnityPlayerActivity.sPlayerActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    runner.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    public static String getTransferFlowAds() {
        return "";
    }
}
