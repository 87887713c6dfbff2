/*
 * Handles a push message delivered through GCMBroadcastReceiver on a worker thread: if the user
 * allows notifications and none was let through in the last 15 seconds, it fetches the post named
 * by the message's post_id and shows a notification that opens it in ReadPosts. The fetched post
 * is parsed into a one-entry NewsListContainer, so the notification carries the same bundle a list
 * tap would pass to ReadPosts. Preferences decide whether to notify, which sound to play and
 * whether to vibrate. A separate cache stores the time of the last message let through.
 */
package com.talnedor.joi;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.talnedor.joi.container.NewsListContainer;
import com.talnedor.joi.network.NetworkHandler;
import com.talnedor.joi.util.LocalCacheHandler;
import com.talnedor.joi.util.NewJSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMServiceHandler extends IntentService {

	/**
	 * Android reads a vibration pattern as alternating off and on durations starting with a delay,
	 * so nine 500 ms values give four 500 ms pulses.
	 */
	private long[] pattern = {500, 500, 500, 500, 500, 500, 500, 500, 500 };
	
    public GCMServiceHandler() 
    {
        // IntentService needs this name for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) 
    {
       System.out.println(intent.getExtras());
       // The && short-circuits, so isAllowBell runs and stamps a new time only when notifications
       // are on; with them off the 15-second gate is never advanced.
       if(isAllowNotification() && isAllowBell())
       {
    	   fetchPosts(intent.getExtras().getString("post_id"));
       }
       // Releases the wake lock that GCMBroadcastReceiver took in startWakefulService.
       GCMBroadcastReceiver.completeWakefulIntent(intent);
    }
    
    private void fetchPosts(String postID)
    {
    	NetworkHandler network = new NetworkHandler(this, "http://news.example/?json=get_post");
    	network.addParam("post_id", postID);
    	network.commit(new NetworkHandler.NetworkResponse() 
    	{
			
			@Override
			public void onSuccess(Boolean status)
			{
				
			}
			
			@Override
			public void onResponse(JSONObject Result) 
			{
				try 
				{
					// Throws if the post is not a valid JSON object
					new JSONObject(Result.getString("post"));
					
					// A fresh container holds only this post, so index 0 below refers to it.
					NewsListContainer container = new NewsListContainer();
					
					NewJSONParser parser = new NewJSONParser(Result.getString("post"));
					
					container.getAuthorID().add(parser.getString("id","author"));
			    	container.getAuthorName().add(parser.getString("name","author"));
			    	container.getCategories_ID().add(parser.getListString("id", "categories"));
			    	container.getCategories_Title().add(parser.getListString("title", "categories"));
			    	container.getDate().add(parser.getString("date"));
			    	container.getID().add(parser.getInt("id"));
			    	container.getImage_URL().add(parser.getListString("url", "attachments"));
			    	container.getImage_ID().add(parser.getListString("id", "attachments"));
			    	container.getImage_Parent().add(parser.getListString("parent", "attachments"));
			    	container.getTag_ID().add(parser.getListString("id", "tags"));
			    	container.getTag_Title().add(parser.getListString("title", "tags"));
			    	container.getTitle().add(parser.getString("title"));
			    	container.getThumbnailID().add(parser.getString("thumbnail_id"));
			    	
					// getContainerBundle(0) packs the post the same way list rows are packed, so
					// ReadPosts can read it unchanged.
					sendNotificationTicker(container.getContainerBundle(0));
				} 
				catch (JSONException e)
				{
					// A malformed post is only logged, and no notification is shown.
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onError(String Msg) 
			{
				
			}
		});
    }
    
    @SuppressLint("NewApi")
	private void sendNotificationTicker(Bundle bundle) throws JSONException{
    	NotificationManager mNotificationManager;
        NotificationCompat.Builder mBuilder;

        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        String title = getResources().getString(R.string.title_new_notif);
        // The post title serves as both the body and the ticker; the body goes through
        // Html.fromHtml so entities and tags in titles render as text.
        String desc = bundle.getString("title");
        String ticker = bundle.getString("title");

        // Class to be open if user press the notification
        Class<?> resultClass = ReadPosts.class;

        // Setting default app icon
        mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                .setAutoCancel(true);

        // Creating big text style for expandable notification
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();

        // setting title of notification
        mBuilder.setContentTitle(title);

        // setting description of intent
        mBuilder.setContentText(Html.fromHtml(desc));

        // setting description using bigStyle
        bigStyle.bigText(Html.fromHtml(desc));
        // BigTextStyle lets the expanded notification show the whole title rather than one
        // truncated line.
        mBuilder.setStyle(bigStyle);

        // initialising variable for scrolled ticker
        mBuilder.setTicker(ticker);

        // Initialising class activity to redirect for notification
        Intent intent = new Intent(this, resultClass);
        // The post bundle rides on the intent so ReadPosts opens the notified post.
        intent.putExtras(bundle);
        
        // setting vibration and ringtone: the 15 s gate in onHandleIntent has let this one through
        mBuilder.setSound(getSoundUri());
        if (isVibrate()) {
        	mBuilder.setVibrate(this.pattern);
        }

        // Initialising stack builder for the back stack of the opened activity
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // addParentStack pushes the parent activities declared for ReadPosts, so Back from the
        // opened post leads to them rather than out of the app.
        stackBuilder.addParentStack(resultClass);
        stackBuilder.addNextIntent(intent);

        // setting pending intent based on stack builder
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
        // FLAG_CANCEL_CURRENT with request code 0 cancels the previous pending intent, so only the
        // newest post's extras can be opened.
        mBuilder.setContentIntent(resultPendingIntent);

        // building notification
        Notification notif = mBuilder.build();

        // Apply auto vibrate if applicable
        if (isVibrate()) {
            // DEFAULT_VIBRATE is added on top of the custom pattern only when vibration is
            // enabled; the notification is then posted under fixed id 100, so a newer post
            // replaces the previous one rather than stacking.
            notif.defaults |= Notification.DEFAULT_VIBRATE;
        }

        // notifying to notification
        mNotificationManager.notify(100, notif);
    }
	
	public Uri getSoundUri() {
        // A stored ringtone choice is used as is; with no stored value the system default
        // notification sound plays.
        String soundUriString = PreferenceManager.getDefaultSharedPreferences(this).getString("notifications_new_message_ringtone", null);
        return soundUriString != null ? Uri.parse(soundUriString) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }
	
	private Boolean isAllowNotification()
	{
		// Defaults to true, so notifications stay on until the user turns them off.
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notification_receive_general", true);
	} 
	
	private Boolean isVibrate()
	{
		// Defaults to false, so there is no vibration unless the user enables it.
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifications_new_message_vibrate", false);
	}
    
    private Boolean isAllowBell()
    {
    	LocalCacheHandler cache = new LocalCacheHandler(this, "DELAY_NOTIF");
    	long prevTime = cache.getLong("prev_time");
    	long currTime = System.currentTimeMillis();
    	
    	Boolean ok = false;
	    	
    	// Only a gap over 15000 ms passes. With a previous time of 100000, a message at 110000
    	// (gap 10000) is blocked with no update, while one at 116000 (gap 16000) passes and
    	// becomes the new previous time.
    	if((currTime - prevTime) > 15000L)
    	{
    		ok = true;
    		// The time is stored only when a message passes, so a burst is measured from the last
    		// message let through, not the last one received.
    		cache.putLong("prev_time", currTime);
    		cache.commitEditor();
    	}
    	
    	return ok;
    }
}
