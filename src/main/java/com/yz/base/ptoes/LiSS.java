/*
 * An IntentService, so intents are handled one at a time on its worker thread; runStrategies is
 * shared with LiSSJbS, which runs the same work under JobScheduler.
 */
package com.yz.base.ptoes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yz.strategy.Event;
import com.yz.strategy.Strategy;
import com.yz.strategy.StrategyAdapter;

import java.util.List;

/**
 * 策略触发服务（Android O 以下）：把广播 action 交给 StrategyAdapter，执行可用策略的任务
 */
public class LiSS extends IntentService {

    public static final String EXTRA_ACTION = "extra_action";

    public LiSS() {
        super(LiSS.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        runStrategies(getApplicationContext(), intent.getStringExtra(EXTRA_ACTION));
    }

    /**
     * Runs on a worker thread: the strategies read their configs from the disk cache.
     */
    static void runStrategies(Context context, String action) {
        // A missing or empty action yields no Event, so nothing is matched or run.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Event event = new Event(action);
        List<Strategy> strategies = StrategyAdapter.getInstance(context).getAvailableStrategyList(event);
        // Strategies run one after another on this thread, and each task is given the same Event
        // built from the action.
        for (Strategy strategy : strategies) {
            strategy.getTask().execute(strategy, event);
        }
    }
}
