/*
 * Runs push messages end to end, the way Google Play services delivers them. An ordered broadcast
 * reaches GcmBroadcastReceiver, which records a wakeful start of GcmIntentService. The test then
 * builds and runs that service and waits for it to release its wake lock before reading
 * notification 68809. GcmIntentService keeps a process-wide message box that every test starts by
 * emptying. The tests check the single and grouped notification texts, that error types only log,
 * and that a login launch empties the box.
 */
package com.belrevex.divinecomedy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.kabam.wartune.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	private final Context context = StartApp.context();

	@Before
	public void emptyMessageBox()
	{
		// The list is process-wide and outlives each test.
		GcmIntentService.resetMessageBox();
	}

	/** Sends a GCM push as Google Play services does, and runs the service that it starts. */
	private Notification push(String type, String payload) throws Exception
	{
		// The action and package category are those of a GCM delivery, with the text in the
		// payload extra.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra("payload", payload);
		// With no message_type extra, GoogleCloudMessaging reports the type as "gcm".
		if (type != null)
		{
			intent.putExtra("message_type", type);
		}
		context.sendOrderedBroadcast(intent, null);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver's wakeful start is only recorded here, so the test builds the service from
		// that intent itself.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The start command hands the intent to the service, which finishes its work on another
		// thread, hence the wait below.
		Robolectric.buildService(GcmIntentService.class, started).create().startCommand(0, 1);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The wake lock is released when the service completes the wakeful intent; the test polls
		// for up to about five seconds.
		for (int i = 0; i < 500 && lock.isHeld(); i++)
		{
			Thread.sleep(10);
		}
		assertFalse(lock.isHeld());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Null when nothing was posted under this ID, as for the error types.
		return shadowOf(manager).getNotification(68809);
	}

	private static String text(Notification notification, String key)
	{
		return notification.extras.getCharSequence(key).toString();
	}

	@Test
	public void pushShowsANotificationThatOpensTheMainScreen() throws Exception
	{
		Notification notification = push(null, "Your troops are ready");
		assertEquals(context.getString(R.string.app_name), text(notification, Notification.EXTRA_TITLE));
		assertEquals("Your troops are ready", text(notification, Notification.EXTRA_TEXT));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(DivineComedyMain.class.getName(), tap.getComponent().getClassName());
		assertEquals("Your troops are ready", tap.getStringExtra("payload"));
	}

	@Test
	public void repeatedTextCountsOnceAndSeveralTextsAreListed() throws Exception
	{
		push(null, "a");
		push(null, "a");
		Notification notification = push(null, "b");
		// The repeated "a" is counted once, so two distinct texts give the count 2.
		assertEquals("2 " + context.getString(R.string.more_notification_msg), text(notification, Notification.EXTRA_TEXT));
		// The lines are numbered in the order the texts arrived.
		assertArrayEquals(new CharSequence[] {"1. a", "2. b"},
				notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
	}

	@Test
	public void sendErrorAndDeletedMessagesAreOnlyLogged() throws Exception
	{
		// Neither type posts a notification.
		assertNull(push("send_error", "a"));
		assertNull(push("deleted_messages", "b"));
	}

	@Test
	public void launchingTheLoginEmptiesTheMessageBox() throws Exception
	{
		push(null, "a");
		push(null, "b");
		// The login launch empties the box, so "c" then shows alone as plain text.
		StartApp.launch(StartApp.launcherIntent());
		assertEquals("c", text(push(null, "c"), Notification.EXTRA_TEXT));
	}
}
