/*
 * execute marks the strategy as running before the subclass's doExecute does the work.
 */
package com.yz.strategy;

public abstract class Task {

    /**
     * 执行任务
     *
     * @param strategy
     * @param event
     */
    public void execute(Strategy strategy, Event event) {
        strategy.onExecute();
        doExecute(strategy, event);
    }

    public abstract void doExecute(Strategy strategy, Event event);
}
