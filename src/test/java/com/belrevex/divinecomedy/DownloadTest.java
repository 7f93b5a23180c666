/*
 * Checks the downloader against a local HTTP server that answers every path with the same 12345
 * bytes. The file is fetched twice into the app's folder on external storage, once in mode 0 and
 * once in mode 1. For each download the test checks that progress ends at 100 and the saved bytes
 * match. It then checks that exactly one installer intent was started, for the APK.
 */
package com.belrevex.divinecomedy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest
{
	@Test
	public void savesTheFileWithProgressAndOnlyMode1OpensTheInstaller() throws Exception
	{
		// One nonzero byte means a file of zeros of the right length can't pass the content check.
		final byte[] body = new byte[12345];
		body[100] = 7;
		// Port 0 lets the system pick a free port, which is read back for the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Sending the body length gives the downloader a content length, so its percentages
			// can reach 100.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
		Application app = RuntimeEnvironment.getApplication();
		File folder = new File(Environment.getExternalStorageDirectory(), app.getPackageName());
		final List<Object> progress = new ArrayList<>();
		// Messages posted from the download thread wait on the main looper until the test idles
		// it.
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg)
			{
				if (msg.what == 2000)
					progress.add(msg.obj);
			}
		};
		try
		{
			for (String name : new String[] {"divineComedy_data.zip", "divineComedy.apk"})
			{
				File file = new File(folder, name);
				// Clearing the list keeps the first download's 100 from ending the wait for the
				// second.
				progress.clear();
				donwLoadApk.getDownLoader(handler, app).showdownLoad(url, file.getPath(), name.endsWith(".apk") ? 1 : 0);
				// Polls for up to about five seconds, idling the looper so that queued progress
				// messages are delivered.
				for (int i = 0; i < 500 && !progress.contains(100); i++)
				{
					Thread.sleep(10);
					shadowOf(Looper.getMainLooper()).idle();
				}
				assertEquals(100, progress.get(progress.size() - 1));
				assertArrayEquals(body, Files.readAllBytes(file.toPath()));
			}
			Intent installer = null;
			// The installer starts on the download thread after the file is closed, so the test
			// polls for it as well.
			for (int i = 0; i < 500 && installer == null; i++)
			{
				Thread.sleep(10);
				installer = shadowOf(app).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals(Uri.fromFile(new File(folder, "divineComedy.apk")), installer.getData());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			// No second activity, so the mode 0 download opened nothing.
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		finally
		{
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
