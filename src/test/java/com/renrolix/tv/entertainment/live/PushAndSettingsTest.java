/*
 * Covers push sign-up, the notification switches and the Settings screen. The first launch gets a
 * GCM registration id and a later launch sends it to ContentServer, which records it in
 * registered. The switches save Notification_flag and Sound in the default SharedPreferences and
 * drive an alarm read through ShadowAlarmManager. Several launches run inside one test and share
 * the sandbox's stored state, so each launch sees what the previous one saved.
 */
package com.renrolix.tv.entertainment.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.util.List;

import stubs.server.ContentServer;

@RunWith(AppTestRunner.class)
public class PushAndSettingsTest {
	Application app = RuntimeEnvironment.getApplication();
	MainActivity menu;

	@Before
	public void setUp() throws Exception {
		ContentServer.reset();
		ContentServer.start();
	}

	@Test
	public void firstStartSignsUpAndTheNextSendsTheIdToTheServer() throws Exception {
		Flow.start();
		String id = GCMRegistrar.getRegistrationId(app);
		// Only the id is obtained on the first launch; it is not yet marked as sent, and the
		// second Flow.start is what uploads it.
		assertNotEquals("", id);
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
		Flow.start();
		assertTrue(Flow.idleUntil(() -> GCMRegistrar.isRegisteredOnServer(app), 10000));
		// List.of(id) requires exactly one registration request, carrying this id.
		assertEquals(List.of(id), ContentServer.registered);
		// DISPLAY_MESSAGE reaches the menu's receiver, which takes and frees a wake lock
		assertTrue(Flow.idleUntil(() -> ShadowPowerManager.getLatestWakeLock() != null, 5000));
		// The receiver released the lock after handling the message, so it is no longer held.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void switchesShowTheirPanelAreSavedAndSwitchingOnBooksTheAlarm() throws Exception {
		menu = Flow.start();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
		// first run: both on, saved, and the news alarm booked
		assertTrue(prefs.getBoolean("Notification_flag", false) && prefs.getBoolean("Sound", false));
		assertTrue(toggle(R.id.notification_btn).isChecked() && toggle(R.id.notisound_btn).isChecked());
		// The alarm is booked in the background, so the test idles until one is scheduled.
		assertTrue(Flow.idleUntil(() -> alarms.getNextScheduledAlarm() != null, 5000));
		View panel = menu.findViewById(R.id.switch_layout), control = menu.findViewById(R.id.notification_control);
		// Each click on notification_control flips switch_layout between VISIBLE and GONE.
		control.performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		control.performClick();
		assertEquals(View.GONE, panel.getVisibility());
		toggle(R.id.notification_btn).performClick();
		toggle(R.id.notisound_btn).performClick();
		assertFalse(prefs.getBoolean("Notification_flag", true) || prefs.getBoolean("Sound", true));
		// Clearing recorded broadcasts lets the check below see only what switching notifications
		// back on sends.
		shadowOf(app).clearBroadcastIntents();
		menu = Flow.start();
		assertFalse(toggle(R.id.notification_btn).isChecked() || toggle(R.id.notisound_btn).isChecked());
		Flow.idle(300);
		// The relaunched menu reads the saved false values, so after 300 ms of idling no alarm has
		// been booked.
		assertNull(alarms.peekNextScheduledAlarm());
		toggle(R.id.notification_btn).performClick();
		assertTrue(prefs.getBoolean("Notification_flag", false));
		// Switching on broadcasts SetNotificationActive, and the alarm that follows fires a
		// PendingIntent with the OpenNotification action.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "SetNotificationActive".equals(i.getAction())));
		assertTrue(Flow.idleUntil(() -> alarms.peekNextScheduledAlarm() != null, 5000));
		assertEquals("OpenNotification", shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getAction());
	}

	@Test
	public void settingsOpensPostsInTheBackgroundAndClosesItsDialog() throws Exception {
		menu = Flow.start();
		menu.startActivity(new android.content.Intent(menu, Settings.class));
		// peek leaves the intent queued for Flow.follow; resolving it shows Settings is declared
		// in the manifest.
		assertNotNull(app.getPackageManager().resolveActivity(shadowOf(app).peekNextStartedActivity(), 0));
		Flow.follow(Settings.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		// Settings shows a ProgressDialog while it posts and dismisses it once the background work
		// ends; ten seconds is allowed here.
		assertTrue(Flow.idleUntil(() -> !dialog.isShowing(), 10000));
	}

	private ToggleButton toggle(int id) {
		return (ToggleButton) menu.findViewById(id);
	}
}
