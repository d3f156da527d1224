/*
 * Keeps at most one partial wake lock in a static field: acquire releases any lock still held
 * before taking a new one, and release drops it.
 */
package com.renrolix.tv.entertainment.live;

import android.content.Context;
import android.os.PowerManager;

public abstract class WakeLocker {
	private static PowerManager.WakeLock wakeLock;

	public static void acquire(Context context) {
		if (wakeLock != null) {
			wakeLock.release();
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WakeLock");
		wakeLock.acquire();
	}

	public static void release() {
		if (wakeLock != null) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
