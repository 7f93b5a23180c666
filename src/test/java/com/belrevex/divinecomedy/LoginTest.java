/*
 * Drives the login activity through Robolectric, launched from the intents that Android resolves.
 * The tests cover asset copying into the data folder under the app's external files folder,
 * playback of the logo video, and install and deep-link reporting read back from the AdXConnect
 * log tag. They also cover moving the old resource folder, the low-space and missing-storage
 * paths, and saving the video position across pause and restart. Shared preferences "dc_login" and
 * "appIntall" carry the login's state from one launch to the next within a test.
 */
package com.belrevex.divinecomedy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.VideoView;

import com.kabam.wartune.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest
{
	private final Context context = StartApp.context();
	private final String pkg = context.getPackageName();

	private File dataDir()
	{
		// The folder the login copies into.
		return new File(context.getExternalFilesDir(null), "data");
	}

	private File oldDir()
	{
		// The old location, the same folder that MainJniHelper.deleteOldRecourceFolder removes.
		return new File(Environment.getExternalStorageDirectory(), pkg + "/data");
	}

	/**
	 * Makes an empty file and any missing parent folders; it is also used to put a plain file
	 * where a folder belongs.
	 */
	private static void write(File file) throws Exception
	{
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
	}

	/**
	 * AdXConnect logs one line per call under its tag, so the list keeps the order of the calls.
	 */
	private static List<String> adxCalls()
	{
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdXConnect"))
		{
			calls.add(item.msg);
		}
		return calls;
	}

	private ShadowVideoView launchAndWait(Intent intent) throws Exception
	{
		return StartApp.waitForVideo(StartApp.launch(intent).get());
	}

	@Test
	public void launchCopiesAssetsPlaysVideoAndOpensMainOnCompletion() throws Exception
	{
		// 4096 MB free, well above any low-space limit.
		StartApp.mount(4096);
		Activity login = StartApp.launch(StartApp.launcherIntent()).get();
		assertTrue(login.findViewById(R.id.fl_logo_video) != null);
		ShadowVideoView video = StartApp.waitForVideo(login);
		for (String name : new String[] {"MSYH_kabam.hlf", "logo_gaea.mp4", "BGM/601.mp3", "BGM/farm.mp3",
				"BGM/BGM000.mp3", "BGM/boss.mp3", "BGM/innercity.mp3"})
		{
			// Compares each copy's length with the size that its asset stream reports as
			// available.
			assertEquals(name, context.getAssets().open(name).available(), new File(dataDir(), name).length());
		}
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// The video plays from the copied file, not from the asset.
		assertTrue(video.getVideoURIString().endsWith("/Android/data/" + pkg + "/files/data/logo_gaea.mp4"));

		// Calling the completion listener directly stands for the video reaching its end.
		video.getOnCompletionListener().onCompletion(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DivineComedyMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void firstLaunchReportsInstallAndLaterLaunchesDoNot() throws Exception
	{
		StartApp.mount(4096);
		launchAndWait(StartApp.launcherIntent());
		// The first launch stores this marker in preferences.
		assertEquals("intalled", context.getSharedPreferences("appIntall", 0).getString("isAppIntall", null));
		launchAndWait(StartApp.launcherIntent());
		// The first launch passes false and the later one true, with mode 0 both times.
		assertEquals(Arrays.asList("getAdXConnectInstance(" + pkg + ", false, 0)",
				"getAdXConnectInstance(" + pkg + ", true, 0)"), adxCalls());
	}

	@Test
	public void deepLinkReportsOnlyANonEmptyAdxId() throws Exception
	{
		StartApp.mount(4096);
		// The second link carries an ADXID that is present but empty.
		for (String link : new String[] {"divinecomedy://open?ADXID=friend42", "divinecomedy://open?ADXID="})
		{
			launchAndWait(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE));
		}
		List<String> calls = adxCalls();
		// Two launches give two instance calls, plus a single event for friend42 that falls right
		// after the first launch's call; the empty ID adds none.
		assertEquals(3, calls.size());
		assertEquals("getAdXConnectEventInstance(" + pkg + ", DeepLinkLaunch, friend42, )", calls.get(1));
	}

	@Test
	public void oldFolderIsMigratedOnceWithProgressThenRemoved() throws Exception
	{
		StartApp.mount(4096);
		write(new File(oldDir(), "res/a.dat"));
		launchAndWait(StartApp.launcherIntent());
		assertTrue(new File(dataDir(), "res/a.dat").isFile());
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog shows the migration finished at 100.
		assertEquals(100, dialog.getProgress());
		assertTrue(context.getSharedPreferences("dc_login", 0).getBoolean("is_rescouce_copy_end", false));
		assertFalse(oldDir().exists());

		// Marked done: a later launch copies nothing more and still removes the old folder.
		write(new File(oldDir(), "b.dat"));
		launchAndWait(StartApp.launcherIntent());
		// The flag set on the first launch keeps b.dat from being copied.
		assertFalse(new File(dataDir(), "b.dat").exists());
		assertFalse(oldDir().exists());
	}

	@Test
	public void migrationCutShortKeepsTheOldFolderAndIsRedoneNextLaunch() throws Exception
	{
		StartApp.mount(4096);
		write(new File(oldDir(), "a.dat"));
		File files = context.getExternalFilesDir(null);
		// The folder was just created and is empty, so delete succeeds.
		files.delete();
		write(files); // a plain file where the folder belongs, so every copy into it fails
		launchAndWait(StartApp.launcherIntent());
		// A failed copy leaves the old folder in place and the done flag unset.
		assertTrue(new File(oldDir(), "a.dat").isFile());
		assertFalse(context.getSharedPreferences("dc_login", 0).getBoolean("is_rescouce_copy_end", false));

		// Removing the blocking file lets the next launch create the folder and redo the
		// migration.
		files.delete();
		launchAndWait(StartApp.launcherIntent());
		assertTrue(new File(dataDir(), "a.dat").isFile());
		assertFalse(oldDir().exists());
	}

	/** A login whose assets can't be opened once its output files are made. */
	public static class LoginWithoutAssets extends DivineComedyLogin
	{
		@Override
		public AssetManager getAssets()
		{
			// The framework's asset manager lacks the app's own assets.
			return Resources.getSystem().getAssets();
		}
	}

	@Test
	public void anAssetCopyCutShortIsCopiedAgainNextLaunch() throws Exception
	{
		StartApp.mount(4096);
		// Built directly because the launcher intent resolves to the normal login class, not this
		// subclass.
		StartApp.waitForVideo(Robolectric.buildActivity(LoginWithoutAssets.class, StartApp.launcherIntent()).setup().get());
		launchAndWait(StartApp.launcherIntent());
		// A full-length copy shows that the partial one was replaced.
		assertEquals(context.getAssets().open("logo_gaea.mp4").available(), new File(dataDir(), "logo_gaea.mp4").length());
	}

	@Test
	public void lowSpaceWarnsRemovesOldFolderAndStillCopiesAndPlays() throws Exception
	{
		// Only 500 MB free, which the login treats as low space.
		StartApp.mount(500);
		write(new File(oldDir(), "a.dat"));
		ShadowVideoView video = launchAndWait(StartApp.launcherIntent());
		assertTrue(ShadowToast.showedToast(context.getString(R.string.tc_login_tip09)));
		assertTrue(ShadowToast.showedToast(context.getString(R.string.tc_login_tip08)));
		assertFalse(oldDir().exists());
		// Under low space the old files are not moved, yet the old folder is still deleted.
		assertFalse(new File(dataDir(), "a.dat").exists());
		assertTrue(new File(dataDir(), "logo_gaea.mp4").isFile());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void missingStorageShowsADialogWhoseButtonClosesTheLogin() throws Exception
	{
		// Without a mount call the storage is left in its initial state, which the login treats as
		// missing.
		Activity login = StartApp.launch(StartApp.launcherIntent()).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.tc_login_tip02), shadowOf(dialog).getTitle());
		assertEquals(context.getString(R.string.tc_login_tip01), shadowOf(dialog).getMessage());
		Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(context.getString(R.string.tc_login_tip03), ok.getText());
		ok.performClick();
		// Idling runs the work that the click queued before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(login.isFinishing());
	}

	/** Storage that reports itself mounted while the app's files folder can't be had. */
	@Implements(Environment.class)
	public static class ShadowStorageWithoutFilesDir extends ShadowEnvironment
	{
		/**
		 * Every caller of Environment.getExternalStorageState gets mounted, whatever state the
		 * test sets.
		 */
		@Implementation
		protected static String getExternalStorageState()
		{
			return Environment.MEDIA_MOUNTED;
		}
	}

	@Test
	@Config(shadows = ShadowStorageWithoutFilesDir.class)
	public void storageErrorShowsTheExitDialog() throws Exception
	{
		StartApp.mount(4096);
		// The state stored in the environment becomes unknown, while the override above still
		// answers mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
		StartApp.launch(StartApp.launcherIntent());
		AlertDialog dialog = null;
		// The error dialog comes after work off the main thread, so the test polls and idles.
		for (int i = 0; i < 500 && dialog == null; i++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals(context.getString(R.string.android_file_os_error), shadowOf(dialog).getMessage());
	}

	@Test
	public void pauseKeepsThePositionAndRestartPlaysOnFromIt() throws Exception
	{
		StartApp.mount(4096);
		ActivityController<? extends Activity> controller = StartApp.launch(StartApp.launcherIntent());
		ShadowVideoView video = StartApp.waitForVideo(controller.get());
		VideoView view = controller.get().findViewById(R.id.logo_video_view);
		// Moves to 1500 ms before pausing, so that is the position the login should keep.
		view.seekTo(1500);
		controller.pause();
		// Seeking back to 0 after the pause means a 1500 reading after restart can come only from
		// the saved position.
		view.seekTo(0);
		controller.stop().restart();
		assertEquals(1500, view.getCurrentPosition());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
