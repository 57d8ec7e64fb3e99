/*
 * Contract for a list of strategies that accepts further registrations.
 */
package com.yz.strategy;

import java.util.List;

public interface StrategyFactory {
    void registerStrategy(Strategy strategy);

    List<Strategy> getStrategies();
}
