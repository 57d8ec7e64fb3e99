/*
 * Gathers login and install analytics and refreshes remote config. It runs either on the intent
 * service's worker thread or directly through the static entry point, which the job service also
 * calls. The static entry runs three steps in order: the throttled login report plus the install
 * referrer report, then a reach report, then a config request. The login throttle is a timestamp
 * in the private "cash" preferences file, so every caller shares it.
 */
package com.alralor.sim.game.box.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alralor.sim.game.box.analytics.AnalyticsHelper;
import com.alralor.sim.game.box.analytics.AnalyticsRealTimeHelper;
import com.alralor.sim.game.box.util.FirebaseConfigUtil;
import com.yz.common.util.AndroidUtils;

/****
 * 检查安装渠道和短时间内登录数据。
 */
public class SyncService extends IntentService {

    public SyncService() {
        super(SyncService.class.getSimpleName());
    }

    public static void doTheJob(Context context) {
        collectInstallAndLoginInformation(context);
        AnalyticsHelper.getInstance(context.getApplicationContext()).sendReachAnalytics();
        FirebaseConfigUtil.getInstance().requestConfig();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        doTheJob(this);
    }

    public static void collectInstallAndLoginInformation(final Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("cash", Context.MODE_PRIVATE);

        // 登录日志
        long lastLoginTime = sp.getLong("ONLINE_LOG_LAST_TIME", 0);
        // Logs at most once per 600,000 ms (ten minutes); with no stored time the default of 0
        // makes the gap huge, so the first call always logs.
        boolean toLog = System.currentTimeMillis() - lastLoginTime > 1000 * 60 * 10;
        // 10分钟期限
        if (toLog) {
            // 替换时间
            sp.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
            // The timestamp is written before the ad id fetch starts, so calls in the next ten
            // minutes skip even if that fetch has not finished.
            AndroidUtils.init_getAndUpdateAdInfo(ctx, new AndroidUtils.InitAdIdListener() {
                @Override
                public void onComplete() {
                    AnalyticsRealTimeHelper.sendClientActive(ctx);
                }
            });
        }


        // 安装渠道日志
        AnalyticsRealTimeHelper.sendInstallReferrer(ctx,null);
    }
}
