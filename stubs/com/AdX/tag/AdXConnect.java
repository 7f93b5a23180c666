// Stand-in for the AdX ad-tracking SDK, which is not rebuilt here: each call the login makes is
// only logged under the tag AdXConnect.
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public class AdXConnect
{
	private static final String TAG = "AdXConnect";

	public static void getAdXConnectInstance(Context context, boolean update, int mode)
	{
		Log.i(TAG, "getAdXConnectInstance(" + context.getPackageName() + ", " + update + ", " + mode + ")");
	}

	public static void getAdXConnectEventInstance(Context context, String event, String data, String currency)
	{
		Log.i(TAG, "getAdXConnectEventInstance(" + context.getPackageName() + ", " + event + ", " + data + ", " + currency + ")");
	}
}
