/*
 * Base for strategies that take every setting from a CommonConfig protobuf held in mConfig, which
 * each subclass assigns in its own onPrepare. While mConfig is null, every getter returns 0, false
 * or null, so a strategy used before onPrepare, or with no matching config, stays disabled instead
 * of failing. Interval and valid time are stored in seconds and returned in milliseconds. The
 * extras JSON string supplies the level and the two awake hours, and trigger counts are kept per
 * strategy in StrategySharedPreferences.
 */
package com.yz.strategy.config;

import android.content.Context;
import android.text.TextUtils;

import com.yz.common.util.Constants;
import com.yz.protobuf.CommonConfigProto;
import com.yz.strategy.Event;
import com.yz.strategy.Strategy;
import com.yz.strategy.StrategySharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonStrategy extends Strategy {

    /**
     * Stays null until a subclass's onPrepare assigns it, and every getter checks it first.
     */
    protected CommonConfigProto.CommonConfig mConfig = null;

    public CommonStrategy(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public boolean isEventAvailable(Event ev) {
        if (ev == null) {
            return false;
        }

        // By default only the alarm action fires a strategy; the game strategies override this to
        // react to screen-on instead.
        return Constants.ACTION_ALARM.equals(ev.action);
    }

    @Override
    public boolean isEnable() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.getEnable();
    }

    @Override
    public boolean isForceEnable() {
        if (mConfig == null) {
            return false;
        }
        return mConfig.getEnableForce();
    }

    @Override
    public long getInterval() {
        if (mConfig == null) {
            return 0;
        }
        // Multiplying by the long literal 1000L widens the product to long before it is formed, so
        // large second counts do not overflow int; 3600 becomes 3600000 ms.
        return mConfig.getInterval() * 1000L;
    }

    @Override
    public long getValidTime() {
        if (mConfig == null) {
            return 0;
        }
        // Same seconds-to-milliseconds conversion as getInterval, so 60 becomes 60000.
        return mConfig.getValidTime() * 1000L;
    }

    @Override
    public int getStartTime() {

        if (mConfig == null) {
            return 0;
        }

        return mConfig.getStartTime();
    }

    @Override
    public int getEndTime() {

        if (mConfig == null) {
            return 0;
        }
        return mConfig.getEndTime();
    }

    @Override
    public int getDisplayMaxTimes() {
        // Falls back to 0 when either the config or its ad detail is null.
        if (mConfig == null || mConfig.getAdDetail() == null) {
            return 0;
        }
        return mConfig.getAdDetail().getDisplayNum();
    }

    @Override
    public int getAdType() {
        if (mConfig == null || mConfig.getAdDetail() == null) {
            return 0;
        }
        return mConfig.getAdDetail().getType();
    }

    public int getExceptStartTime() {

        if (mConfig == null) {
            return 0;
        }

        return mConfig.getExceptStartTime();
    }

    public int getExceptEndTime() {

        if (mConfig == null) {
            return 0;
        }
        return mConfig.getExceptEndTime();
    }

    @Override
    public void notifyTriggerTimes() {

        // Reads the count stored for this strategy and writes it back one higher, so 5 becomes 6.
        StrategySharedPreferences ssp = StrategySharedPreferences.getInstance(getContext());
        long triggerTimes = ssp.getTriggerTimes(this);
        ssp.setTriggerTimes(this, ++triggerTimes);
    }

    public String getConfigName() {

        if (mConfig != null) {
            return mConfig.getConfigName();
        }
        return null;
    }

    /**
     * Parses the extras string on every call. optInt gives 0 when "level" is absent or not
     * numeric, and malformed JSON is printed and also yields 0.
     */
    public int getLevel() {
        if (mConfig != null) {
            String data = mConfig.getExtras();
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    return jsonObject.optInt("level");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return 0;
    }

    /**
     * Same parsing as getLevel, reading "awake_hour1"; returns 0 if the config, the extras or the
     * key is missing.
     */
    public int getHourBelowGameLevel() {
        if (mConfig != null) {
            String data = mConfig.getExtras();
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    return jsonObject.optInt("awake_hour1");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Same parsing as getLevel, reading "awake_hour2"; returns 0 in the same cases.
     */
    public int getHourAboveGameLevel() {
        if (mConfig != null) {
            String data = mConfig.getExtras();
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    return jsonObject.optInt("awake_hour2");


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }
}
