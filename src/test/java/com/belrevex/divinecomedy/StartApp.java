package com.belrevex.divinecomedy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

/**
 * Starts the app as a phone does when its icon is tapped: the SD card mounted with a few GB free,
 * the launcher intent started, the logo video played to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	static Context context()
	{
		return RuntimeEnvironment.getApplication();
	}

	/** Mounts the external storage with freeMb megabytes free. */
	static void mount(int freeMb)
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int blocks = freeMb * (1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
	}

	/** Starts the activity that Android resolves for the intent, as far as onResume. */
	static ActivityController<? extends Activity> launch(Intent intent) throws Exception
	{
		ResolveInfo info = context().getPackageManager().resolveActivity(intent, 0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static Intent launcherIntent()
	{
		return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
	}

	/** Runs the main looper until the login's logo video plays, and returns its shadow. */
	static ShadowVideoView waitForVideo(Activity login) throws InterruptedException
	{
		ShadowVideoView video = shadowOf((VideoView) login.findViewById(com.kabam.wartune.android.R.id.logo_video_view));
		for (int i = 0; i < 500 && video.getVideoURIString() == null; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return video;
	}

	@Test
	public void start() throws Exception
	{
		mount(4096);
		Activity login = launch(launcherIntent()).get();
		ShadowVideoView video = waitForVideo(login);
		File data = new File(login.getExternalFilesDir(null), "data");
		System.out.println("App data folder " + data + ":");
		for (String folder : new String[] {"", "BGM/"})
		{
			for (File file : new File(data, folder).listFiles())
			{
				System.out.println("  " + folder + file.getName() + (file.isFile() ? " (" + file.length() + " bytes)" : "/"));
			}
		}
		System.out.println("Logo video playing: " + video.getVideoURIString()
				+ " (state " + video.getCurrentVideoState() + ")");
		video.getOnCompletionListener().onCompletion(null);
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(login).getNextStartedActivity();
		System.out.println("Video completed; next activity started: " + next.getComponent().getClassName()
				+ "; login finishing: " + login.isFinishing());
	}
}
