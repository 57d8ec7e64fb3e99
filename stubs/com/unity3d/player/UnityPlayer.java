/* Stand-in for Unity's UnityPlayer (the Unity engine is not rebuilt here): a plain FrameLayout with
 * no game in it. The lifecycle calls the activity forwards are recorded in order (getLifecycleCalls);
 * input is not consumed. UnitySendMessage records each message in sentMessages and prints it as one
 * line "UnitySendMessage obj.method(arg)" to System.out. */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** The activity that created the latest player, as Unity keeps it. */
    public static Activity currentActivity;

    /** Every message sent to the game, oldest first: {object, method, arg}. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    private final List<String> lifecycleCalls = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String obj, String method, String arg) {
        sentMessages.add(new String[]{obj, method, arg});
        System.out.println("UnitySendMessage " + obj + "." + method + "(" + arg + ")");
    }

    /** Returns the messages sent so far and forgets them. */
    public static List<String[]> takeSentMessages() {
        synchronized (sentMessages) {
            List<String[]> taken = new ArrayList<String[]>(sentMessages);
            sentMessages.clear();
            return taken;
        }
    }

    /** The lifecycle calls this player received, in order, e.g. "pause", "windowFocusChanged true". */
    public List<String> getLifecycleCalls() {
        synchronized (lifecycleCalls) {
            return new ArrayList<String>(lifecycleCalls);
        }
    }

    public void pause() {
        lifecycleCalls.add("pause");
    }

    public void resume() {
        lifecycleCalls.add("resume");
    }

    public void quit() {
        lifecycleCalls.add("quit");
    }

    public void lowMemory() {
        lifecycleCalls.add("lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        lifecycleCalls.add("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        lifecycleCalls.add("windowFocusChanged " + hasFocus);
    }

    /** There is no game to take input, so no event is consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
