package com.alralor.sim.game.box;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.alralor.sim.game.box";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1230;
    public static final String VERSION_NAME = "1.2.3";
}
