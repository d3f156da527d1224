package com.renrolix.tv.entertainment.live;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Drives the app as a user would: from the launcher through the screens it opens. */
public class Flow {
	/** Runs the main looper until cond holds, letting background work (network, threads) finish. */
	public static boolean idleUntil(BooleanSupplier cond, long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		} while (System.currentTimeMillis() < end);
		return false;
	}

	public static void idle(long millis) {
		idleUntil(() -> false, millis);
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the app to start an activity of cls, then starts it. */
	public static <T extends Activity> T follow(Class<T> cls) throws ClassNotFoundException {
		Intent intent = awaitStarted(cls);
		assertNotNull("not started: " + cls.getSimpleName(), intent);
		return launch(intent);
	}

	/** The next started intent for cls (skipping others), or null after a while. */
	public static Intent awaitStarted(Class<?> cls) {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] found = new Intent[1];
		idleUntil(() -> {
			Intent next;
			while ((next = shadowOf(app).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
					found[0] = next;
					return true;
				}
			}
			return false;
		}, 15000);
		return found[0];
	}

	/** The launcher's start: Splash, then the menu it opens. */
	public static MainActivity start() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		launch(launch);
		return follow(MainActivity.class);
	}
}
