package com.belrevex.divinecomedy;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage helpers of the login.
 */
public class ZipUtil
{
	/**
	 * Free space of the external storage in megabytes.
	 */
	public static long getAvailaleSize()
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024 / 1024;
	}
}
