package com.talnedor.joi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Turns every received broadcast into an explicit intent for GCMServiceHandler.
 * startWakefulService keeps the device awake while the service starts.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		System.out.println("RECEIVED!");
		// Explicitly specify that GCMServiceHandler will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMServiceHandler.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the ordered broadcast as handled.
        setResultCode(Activity.RESULT_OK);
	}

}
