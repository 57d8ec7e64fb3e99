package com.alralor.sim.game.box.util;

/**
 * App settings. The hosts are placeholders; the REST client's host setting sends requests to the
 * server in use.
 */
public class Constants {
    /** Base URL of the analytics server: SelfAnalytics events and ad logs go here. */
    public static final String ANALYTICS_URL = "https://analytics.box.example";

    /** Address that feedback mails are written to. */
    public static final String FEEDBACK_EMAIL = "feedback@box.example";
}
