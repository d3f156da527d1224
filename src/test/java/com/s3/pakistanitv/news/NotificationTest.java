/*
 * Tests the news notification chain. On its first run the menu books an alarm. The
 * "OpenNotification" broadcast to NotificationBroadCastReciever fetches the latest-news feed and
 * posts a notification only for an item newer than the stored latest_id. Tapping that notification
 * leads through Splash and MainActivity to News. The tests share state through default
 * SharedPreferences (Notification_flag, Sound, latest_id, notify) and through shadows of the alarm
 * and notification managers. An alarm is read with a peek and then discarded with
 * getNextScheduledAlarm, so a later awaitAlarm only succeeds if a new alarm is booked.
 */
package com.s3.pakistanitv.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrolix.tv.entertainment.live.AppTestRunner;
import com.renrolix.tv.entertainment.live.Flow;
import com.renrolix.tv.entertainment.live.MainActivity;
import com.renrolix.tv.entertainment.live.R;
import com.renrolix.tv.entertainment.live.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class NotificationTest {
	/**
	 * The shadows wrap the services of the test's application, so anything the app schedules or
	 * posts can be read back here.
	 */
	Application app = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	@Test
	public void alarmPostsNewsNotificationAndTapOpensNewsOnce() throws Exception {
		ContentServer.config = "config_news.json"; // news_alarm_time 45
		// The clock is read before the flow runs, so trigger time minus now is the booked delay
		// plus however long the flow took.
		long now = System.currentTimeMillis();
		Flow.start().findViewById(R.id.btn_news).performClick(); // first run: notifications on, so the menu sends SetNotificationActive
		ListView list = (ListView) Flow.follow(News.class).findViewById(R.id.news_list);
		assertTrue(Flow.idleUntil(() -> list.getAdapter() != null, 15000)); // News stores the feed
		ShadowAlarmManager.ScheduledAlarm alarm = awaitAlarm();
		assertNotNull("no alarm booked", alarm);
		// The expected delay is 45 × 60000 = 2,700,000 ms, with a one-minute tolerance for the
		// time the flow took.
		assertEquals(45 * 60000, alarm.getTriggerAtMs() - now, 60000);
		// Discards the first alarm so that awaitAlarm further down only passes if handling the
		// alarm books a new one.
		alarms.getNextScheduledAlarm();

		alarm.operation.send(); // the alarm fires: OpenNotification
		assertTrue("no notification", Flow.idleUntil(() -> notes.size() == 1, 15000));
		Notification n = notes.getNotification(1);
		// RemoteViews are inflated into a throwaway FrameLayout parent so that their text and
		// image views can be read.
		View big = n.bigContentView.apply(app, new FrameLayout(app));
		assertEquals("Headline 105", ((TextView) big.findViewById(R.id.appName)).getText().toString());
		assertEquals("2024-06-14", ((TextView) big.findViewById(R.id.not_date)).getText().toString());
		// A BitmapDrawable shows that the notification image was set from a bitmap, not left
		// empty.
		assertTrue(((ImageView) big.findViewById(R.id.notifiation_image)).getDrawable() instanceof BitmapDrawable);
		View small = n.contentView.apply(app, new FrameLayout(app)); // the collapsed view shows it too
		assertEquals("Headline 105", ((TextView) small.findViewById(R.id.appName)).getText().toString());
		// Sound was never turned off in this test, so the sound default must be set; the next test
		// covers the case where Sound is false.
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		// latest_id moves to the posted item's id, so the same item is not posted on the next
		// alarm.
		assertEquals("105", prefs().getString("latest_id", null));
		assertTrue(ContentServer.log.contains("GET www.media-feed.example/services/ptv/html/ptv_latest_news_json.html"));
		assertNotNull("next alarm not booked", awaitAlarm());

		n.contentIntent.send(); // the user taps it
		Flow.follow(Splash.class);
		Flow.follow(MainActivity.class);
		Flow.follow(News.class);
		// Waits until three news_json requests in total are logged, by which point the reopened
		// News screen has loaded.
		assertTrue("News kept its stored feed", Flow.idleUntil(() -> ContentServer.log.stream().filter(r -> r.contains("news_json")).count() == 3, 15000));
		// After the tap, notify is false, so the next launch must not open News; the loop drains
		// every started activity and checks that none is News.
		assertFalse(prefs().getBoolean("notify", true));
		Flow.start(); // the next launch stays on the menu
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null)
			assertNotEquals(News.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void postsOnlyNewerItemsAndSoundOnlyWhenOn() throws Exception {
		// Seeds latest_id 104 so that the feed's item 105 counts as newer, and turns Sound off.
		prefs().edit().putBoolean("Notification_flag", true).putBoolean("Sound", false).putString("latest_id", "104").commit();
		fire();
		assertTrue(Flow.idleUntil(() -> notes.size() == 1, 15000));
		assertEquals(0, notes.getNotification(1).defaults & Notification.DEFAULT_SOUND);
		assertEquals("105", prefs().getString("latest_id", null));

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Drops the alarm booked by the first broadcast so that the final awaitAlarm sees a fresh
		// one.
		alarms.getNextScheduledAlarm();
		fire(); // 105 is not newer than latest_id 105
		// Waits for the second feed request, then idles another 500 ms so a late notification
		// would still be caught before asserting that none was posted.
		assertTrue(Flow.idleUntil(() -> ContentServer.log.stream().filter(r -> r.contains("news_json")).count() == 2, 5000));
		Flow.idle(500);
		assertEquals(0, notes.size());
		// An alarm is booked again even when there is nothing new to post.
		assertNotNull(awaitAlarm());
	}

	@Test
	public void withNotificationsOffNothingIsPostedOrBooked() throws Exception {
		prefs().edit().putBoolean("Notification_flag", false).commit();
		fire();
		Flow.idle(1000);
		assertEquals(0, notes.size());
		assertNull(alarms.getNextScheduledAlarm());
		// An empty request log proves the feed was never asked for while notifications are off.
		assertTrue(ContentServer.log.isEmpty());
	}

	/**
	 * Sends the OpenNotification broadcast directly instead of waiting for an alarm.
	 */
	void fire() {
		app.sendBroadcast(new Intent(app, NotificationBroadCastReciever.class).setAction("OpenNotification"));
	}

	/**
	 * Waits up to 5 s, then peeks, which leaves the alarm scheduled; returns null if none was
	 * booked.
	 */
	ShadowAlarmManager.ScheduledAlarm awaitAlarm() {
		Flow.idleUntil(() -> alarms.peekNextScheduledAlarm() != null, 5000);
		return alarms.peekNextScheduledAlarm();
	}

	android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}
}
