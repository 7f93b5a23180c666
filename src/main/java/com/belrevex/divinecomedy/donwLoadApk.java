/*
 * Streams a URL to a file on a thread of its own and reports progress through the handler given to
 * the factory, which is the only state shared between the caller and that thread. The handler and
 * context are fixed at construction, and each showdownLoad call starts one more independent
 * thread. A failure anywhere in the download is only printed, so the handler then stops getting
 * messages short of 100.
 */
package com.belrevex.divinecomedy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file on a background thread and posts its progress to the handler as message 2000
 * with an Integer percentage. Mode 1 then opens the package installer on the saved APK; mode 0
 * keeps the file at its path.
 */
public class donwLoadApk
{
	private Handler handler;
	private Context context;

	private donwLoadApk(Handler handler, Context context)
	{
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Each call builds a new instance; nothing is cached between downloads.
	 */
	public static donwLoadApk getDownLoader(Handler handler, Context context)
	{
		return new donwLoadApk(handler, context);
	}

	/**
	 * Returns at once, so the caller learns of progress and completion only through the handler.
	 */
	public void showdownLoad(final String url, final String path, final int mode)
	{
		Thread thread = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// The length is -1 when the server sends none, and progress then stays at 0
					// throughout.
					int length = conn.getContentLength();
					File file = new File(path);
					// Creates any missing parent folders so the FileOutputStream below can open
					// the path.
					file.getParentFile().mkdirs();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024 * 5];
					long count = 0;
					int len;
					// read returns -1 at end of stream, and each chunk holds at most 5120 bytes.
					while ((len = is.read(buffer)) != -1)
					{
						fos.write(buffer, 0, len);
						count += len;
						Message msg = new Message();
						msg.what = 2000;
						// count is a long, so count * 100 can't overflow on large files; for
						// example a full first chunk of 5120 bytes out of 12345 gives 512000 /
						// 12345 = 41.
						msg.obj = length > 0 ? (int) (count * 100 / length) : 0;
						// One message goes out per chunk, so the last one carries 100 once every
						// byte of a known length has arrived.
						handler.sendMessage(msg);
					}
					fos.flush();
					fos.close();
					is.close();
					conn.disconnect();
					if (mode == 1)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						// The new-task flag is needed because the context need not be an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
}
