package com.alralor.sim.game.box;

import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void startShowsSplashUntilUnityHidesIt() {
        UnityPlayerActivity activity = launch();
        assertNotNull(MyApplication.mInstance);
        assertEquals(activity, UnityPlayerActivity.sPlayerActivity);
        View splash = activity.findViewById(R.id.splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        UnityPlayerActivity.hideAndroidSplash();
        settle();
        assertEquals(View.GONE, splash.getVisibility());
    }
}
