package com.belrevex.divinecomedy;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * File helpers of the login for the resource folders on external storage.
 */
public class MainJniHelper
{
	/**
	 * Deletes the old resource folder, <external storage>/<package>/data/, with all it holds.
	 */
	public static void deleteOldRecourceFolder(Context context)
	{
		deleteFile(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ context.getApplicationInfo().packageName + File.separator + "data"));
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void deleteFile(File file)
	{
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				deleteFile(child);
			}
		}
		file.delete();
	}
}
