/*
 * Holds one A/B-test assignment: test id, group name and a real-time flag, which
 * AnalyticsHelper.updateUserGroup serialises.
 */
package com.alralor.sim.game.box.analytics;

public class UserGroupInfo {

	public String testId;
	public String group;
	public int realTime;

	public UserGroupInfo(String testId, String group, int realTime) {
		this.testId = testId;
		this.group = group;
		this.realTime = realTime;
	}
}
