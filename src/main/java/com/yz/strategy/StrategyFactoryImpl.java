/*
 * Builds the strategy list for an app type: the constructor fills it through setApType, and
 * registerStrategy adds more without duplicates.
 */
package com.yz.strategy;

import android.content.Context;

import com.yz.strategy.config.game.DailyChallengeStrategy;
import com.yz.strategy.config.game.DailyUnFinishStrategy;
import com.yz.strategy.config.game.HintVideoStrategy;
import com.yz.strategy.config.game.InkRecoveryStrategy;
import com.yz.strategy.config.game.TimeLimitedVipInkStrategy;
import com.yz.strategy.config.game.WelcomeBackStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 * 策略管理工厂类
 */
public class StrategyFactoryImpl implements StrategyFactory {


    /**
     * The only app type recognised; any other value leaves the list empty until strategies are
     * registered.
     */
    public static final int AP_TYPE_GAME = 8;
    private Context mContext;

    public List<Strategy> strategyList;

    public StrategyFactoryImpl(Context context, int apType) {

        mContext = context;
        strategyList = new ArrayList<>();
        setApType(apType);
    }

    public void setApType(int apType) {

        // Appends without clearing the list or checking contains, so calling this again with the
        // game type adds a second set of instances.
        if (apType == AP_TYPE_GAME) {
            //游戏类型的策略
            strategyList.add(new DailyChallengeStrategy(mContext));//每日挑战
            strategyList.add(new DailyUnFinishStrategy(mContext));//每日未完成
            strategyList.add(new InkRecoveryStrategy(mContext));//墨水恢复
            strategyList.add(new HintVideoStrategy(mContext));//提示
            strategyList.add(new TimeLimitedVipInkStrategy(mContext));//VIP
            strategyList.add(new WelcomeBackStrategy(mContext));//欢迎回来

        }
    }

    @Override
    public List<Strategy> getStrategies() {
        if (strategyList == null) {
            // The list is created in the constructor, so this throws only if the public field was
            // later set to null.
            throw new RuntimeException("error");
        }
        return strategyList;
    }

    @Override
    public void registerStrategy(Strategy strategy) {
        if (!strategyList.contains(strategy)) {
            strategyList.add(strategy);
        }
    }
}
