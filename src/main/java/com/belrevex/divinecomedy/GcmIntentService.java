/*
 * Turns incoming GCM messages into one status-bar notification that each new message replaces.
 * onHandleIntent logs send-error and deleted events and passes regular messages to
 * displayNotification. That method takes the "payload" extra as the text and adds it to the static
 * m_msgArr if it is new. It then posts notification 68809, which lists all stored messages when
 * there is more than one. DivineComedyLogin clears m_msgArr through resetMessageBox at each
 * launch.
 */
package com.belrevex.divinecomedy;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.kabam.wartune.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GcmIntentService extends IntentService {
	public static final String TAG = "GCM SERVICE";

	// message box info
	private static final int m_uniqueID = 68809;								// notification and request id
	/**
	 * Static, so it outlives each service instance until resetMessageBox clears it.
	 * synchronizedList locks on the list itself, which the synchronized block in
	 * displayNotification relies on.
	 */
	private static List<String> m_msgArr = null;

	/**
	 * The "p" extra is looked at only when it is longer than this.
	 */
	private static final Integer pHashLength = 5;
	
    public GcmIntentService() {
        super("GcmIntentService");
        
		// The first constructor call creates the list; until then resetMessageBox does nothing.
		if (m_msgArr==null)
		{
			m_msgArr = Collections.synchronizedList(new ArrayList<String>());
		}
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; other message types
             * are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                logMessage("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                logMessage("Deleted messages on server: " + extras.toString());
        	} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        		// Only regular messages produce a notification; send errors and deleted-message
        		// events are just logged.
        		displayNotification(intent);
        		Log.i(TAG, "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Log the message.
    private void logMessage(String msg) {
    	Log.i(TAG, msg);
    }
    
    // display a notification 
	private void displayNotification(Intent intent)
	{
		Context mContext = getApplicationContext();
		// Stays the literal text "null" when no non-empty "payload" extra is present.
		CharSequence tickerText = "null";
		Bundle extras = intent.getExtras();

	    final PackageManager pm = mContext.getPackageManager();
	    ApplicationInfo ai = null;
	    try
	    {
	        ai = pm.getApplicationInfo( mContext.getPackageName(), 0);
	    } catch (final PackageManager.NameNotFoundException e) {
	    }
	    final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
	    
       	try {
       		for ( String key : extras.keySet() )
       		{
       			// For a value that is not a string, getString returns null and length() throws.
       			// The catch below then sets a fixed ticker, and the remaining keys are skipped.
       			if (key.compareToIgnoreCase("p")==0 && extras.getString(key).length()>pHashLength)
       			{
               		extras.getString(key);
       			}
       			else if (key.compareToIgnoreCase("payload")==0 && extras.getString(key).length()>0)
       			{
               		tickerText = extras.getString(key);
       			}

           		Log.d(TAG, String.format("onMessage: %s=%s", key, extras.getString(key)));
        	}
       		
       	} catch (NullPointerException e){
           	tickerText = "no key=msg has been provided.";
       	}
       	
		NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();

		CharSequence contentTitle = applicationName; // message title
		String contentText = tickerText.toString();
		
		// Holds the list's lock to the end, so the login can't clear it while it is read by index.
		synchronized (m_msgArr) {
		// check duplicated message
		int m_msgArrSize = m_msgArr.size();
		boolean needAdd = true;
		for (int i=0; i<m_msgArrSize; i++)
		{
			// Checks for duplicates by exact text, so receiving "A", "B", "A" leaves two entries.
			if (m_msgArr.get(i).equals(tickerText.toString()))
			{
				needAdd = false;
				break;
			}
		}
		
 		if (needAdd)
		{
			m_msgArr.add(tickerText.toString());
		}
 		
 		NotificationCompat.InboxStyle inboxStyle = null;
 		Integer msgCount = m_msgArr.size(); 		
 		// With two stored messages "A" and "B", contentText becomes "2 " plus
 		// more_notification_msg, and the inbox lines read "1. A" and "2. B".
 		if (msgCount>1)
 		{
 			contentText = msgCount.toString() + " " + mContext.getString(R.string.more_notification_msg);
 			inboxStyle = new NotificationCompat.InboxStyle();
 			inboxStyle.setBigContentTitle(mContext.getString(R.string.msg_details));
 			
 	 		for (int i=0; i< msgCount; i++)
 	 		{
 	 			inboxStyle.addLine(new StringBuilder()
 	 			  .append(i+1)
 	 			  .append(". ")
 	 			  .append(m_msgArr.get(i))
 	 			  .toString());
 	 		}
 		}
 		
 		Intent notificationIntent = new Intent(mContext, DivineComedyMain.class);
 		notificationIntent.putExtras(intent.getExtras());

 		// FLAG_UPDATE_CURRENT with the fixed request code makes the single pending intent carry
 		// the extras of the latest message.
 		PendingIntent contentIntent = PendingIntent.getActivity(mContext, m_uniqueID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext.getApplicationContext());
	 	builder.setSmallIcon(R.drawable.ic_stat_notify_msg);
	 	builder.setContentIntent(contentIntent);
		builder.setTicker(tickerText);
		builder.setContentText(contentText);
		builder.setContentTitle(contentTitle);
		if (inboxStyle!=null)
		{
			builder.setStyle(inboxStyle);
		}
		builder.setWhen(when);
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);

		// The fixed id replaces the previous notification instead of adding another.
		mNotificationManager.notify(m_uniqueID, builder.build());
		}
	}
	
	// reset the message box
	public static void resetMessageBox()
	{
		if (m_msgArr!=null)
		{
			Log.i(TAG, "clear m_msgArr");
			m_msgArr.clear();
		}
	}	
}
