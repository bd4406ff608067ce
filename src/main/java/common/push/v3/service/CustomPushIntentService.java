/*
 * Receives GCM callbacks and routes them. Each incoming message is sorted by its display type: -1
 * drops it, and 1 to 15 marks it as an ad whose bits choose the outputs. Any other value is
 * offered to the app by broadcast or, when no receiver exists, shown automatically according to
 * the saved push style. Registration results go on to PushApiIntentService or out as package-local
 * broadcasts, and the sender ID comes from the preferences that PushApiIntentService fills.
 */
package common.push.v3.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;

import common.push.PushNotification;
import common.push.v3.util.AdPushUtil;
import common.push.v3.util.PushUtil;

import java.util.List;

public class CustomPushIntentService extends GCMBaseIntentService {

    private static final String TAG = CustomPushIntentService.class.getSimpleName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        int displayType = PushUtil.getDisplayType(extras);
        if (displayType == -1) {
            return;
        }
        // Values 1 to 15 fit in four bits; 0, 16 and above, and negatives other than -1 all take
        // the app path.
        if (displayType > 0 && displayType < 16) {
            // ad
            handleAdMessage(context, intent.getExtras());
        }
        else {
            // app message
            handleAppMessage(context, intent.getExtras());
        }
    }

    protected void handleAdMessage(Context context, Bundle extras) {
        // ad
        int displayType = PushUtil.getDisplayType(extras);
        // Each bit is tested on its own, so several outputs can fire. For example, 5 (1 plus 4)
        // shows a notification and opens the main activity but shows no dialog.
        if ((displayType & 1) > 0) {
            AdPushUtil.showNotification(context, extras);
        }
        if ((displayType & 2) > 0) {
            AdPushUtil.showDialog(context, extras);
        }
        if ((displayType & 4) > 0) {
            AdPushUtil.showMainActivity(context, extras);
        }
        // Only the exact string true turns on sound or vibration; a missing or differently cased
        // value leaves them off.
        boolean playSound = "true".equals(extras.getString("play_sound"));
        if (playSound) {
            AdPushUtil.playSound(context, extras);
        }
        boolean vibrate = "true".equals(extras.getString("vibrate"));
        if (vibrate) {
            AdPushUtil.vibrate(context, extras);
        }
    }

    /**
     * 広告メッセージ以外のメッセージを処理する
     */
    protected void handleAppMessage(Context context, Bundle extras) {
        Intent broadcastIntent = new Intent("common.push.v3.action.BROADCAST_RECEIVE");
        broadcastIntent.setPackage(context.getPackageName());
        broadcastIntent.putExtra("pushMessage", extras);

        // The broadcast is sent only when a receiver exists, so an app without a handler still
        // sees the message through the default display below.
        if (hasBroadcastReceiver(context, broadcastIntent)) {
            // ブロードキャストする
            context.sendBroadcast(broadcastIntent);
        }
        else {
            // 自動でプッシュ通知を表示する
            int pushStyle = PushNotification.getPushStyle(context);

            try {
                PushUtil.showNotification(context, extras);
                // The notification is always shown; style 1 adds a dialog, style 2 opens an
                // activity, and any other value stops at the notification.
                if (pushStyle == 1) {
                    PushUtil.showDialog(context, extras);
                }
                else if (pushStyle == 2) {
                    PushUtil.invokeActivity(context, extras);
                }
            } catch (RuntimeException ignored) {
                // 表示に失敗した場合は無視する
            }
        }
    }

    /**
     * 指定のインテントをブロードキャストする先のレシーバが指定のコンテキストで存在するかチェックする
     *
     * @param context
     * @param intent
     * @return
     */
    protected boolean hasBroadcastReceiver(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // Because setPackage limits the intent to this app, only this app's receivers are counted.
        List<ResolveInfo> list = packageManager.queryBroadcastReceivers(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }

    @Override
    protected void onError(Context context, String errorId) {
        Intent intent = new Intent("common.push.v3.action.BROADCAST_REGISTER_ERROR");
        intent.setPackage(context.getPackageName());
        intent.putExtra("errorId", errorId);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        final Intent intent = new Intent(context, PushApiIntentService.class);
        intent.setAction("common.push.v3.action.REGISTER2");
        intent.putExtra("registrationId", registrationId);
        // Registering the new ID with the server is handed to the REGISTER2 action of
        // PushApiIntentService.
        context.startService(intent);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Intent intent = new Intent("common.push.v3.action.BROADCAST_UNREGISTERED");
        intent.setPackage(context.getPackageName());
        intent.putExtra("registrationId", registrationId);
        context.sendBroadcast(intent);
    }

    @Override
    protected String[] getSenderIds(Context context) {
        String senderId = PushNotification.getPreferences(context).getString("senderId", null);
        // Throws when initialize has not yet caused a sender ID to be stored.
        if (senderId == null) {
            throw new IllegalStateException("senderId is not set in the SharedPreferences");
        }
        return new String[]{senderId};
    }
}
