// Replacement for the Google Cloud Messaging client, which no registry here serves: it tells the
// type of a received message from the intent's message_type extra.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/** The message_type extra of a received intent, or MESSAGE_TYPE_MESSAGE when it has none. */
	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
