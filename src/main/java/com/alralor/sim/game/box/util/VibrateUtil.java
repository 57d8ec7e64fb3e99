/*
 * Vibrates the device for a given number of milliseconds, using VibrationEffect on API 26 and
 * later and the older duration call before that; a missing vibrator is a silent no-op.
 */
package com.alralor.sim.game.box.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class VibrateUtil {

	private static boolean shouldVibrate = true;
	
	public static void vibrate(Context context, long milliseconds){
		if(!shouldVibrate){
			return;
		}
		try{
			doVibration(context, milliseconds);
		}catch (Throwable e){
			// After any throw, this static flag turns vibration off for the rest of the process.
			shouldVibrate = false;
		}
	}

	private static void doVibration(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		if (vibrator == null || !vibrator.hasVibrator()) {
			return;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
		} else {
			vibrator.vibrate(milliseconds);
		}
	}

	
}
