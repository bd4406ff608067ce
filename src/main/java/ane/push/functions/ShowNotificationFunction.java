/*
 * Posts a status-bar notification from the AIR arguments: ticker text, title, body, and a URI. The
 * URI becomes the data of an intent aimed at the package's AppEntry activity. Unlike the other
 * functions here, failures are logged instead of being silently dropped.
 */
package ane.push.functions;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowNotificationFunction implements FREFunction {

	private static final String TAG = ShowNotificationFunction.class.getSimpleName();
	
    @Override
    public FREObject call(FREContext ctx, FREObject[] args) {
    	try {
    		Context context = ctx.getActivity().getApplicationContext();
            Intent notificationIntent = new Intent();
            // For a package named com.example.app, the target component is
            // com.example.app.AppEntry.
            ComponentName componentName = new ComponentName(context.getPackageName(), new StringBuilder(context.getPackageName()).append(".AppEntry").toString());
            notificationIntent.setComponent(componentName);
            notificationIntent.setData(Uri.parse(args[3].getAsString()));
            PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
            Notification notification = new Notification();
            notification.icon = context.getApplicationInfo().icon;
            notification.tickerText = args[0].getAsString();
            notification.setLatestEventInfo(context, args[1].getAsString(), args[2].getAsString(), intent);
            NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 means each new notification from this function replaces the previous
            // one.
            nManager.notify(1, notification);
    	} catch (Throwable t) {
    		Log.e(TAG, "ShowNotification failed.", t);
    	}
        return null;
    }
}
