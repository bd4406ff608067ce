/*
 * Turns a push message Bundle into things the user sees or hears: a status-bar notification, a
 * dialog activity, the app's launcher activity, a sound and a vibration. Each public action reads
 * its inputs from the Bundle by fixed keys such as link_url, body, title and
 * display_app_name_flag. getContentTitle and getIcon choose between app-level and message-level
 * values, and decodeBinary supplies the icon and audio bytes. The notification and the dialog pick
 * their click target the same way: a link_url opens as a VIEW intent, and otherwise
 * PushUtil.findMainActivityComponent supplies the launcher activity. The methods keep no state of
 * their own.
 */
package common.push.v3.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Base64;

import common.push.v3.activity.PushDialogActivity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class AdPushUtil {

	@SuppressWarnings("UnusedDeclaration")
    private static final String TAG = AdPushUtil.class.getSimpleName();
	
	public static void showNotification(Context context,Bundle message){
        // create message
        String url = message.getString("link_url");
        String body = message.getString("body");
        CharSequence title = getContentTitle(context,message);
        String tickerText = getString(context, "push_message_received");
        byte[] iconData = decodeBinary(message, "icon_data");
        // A fixed id means each call replaces this method's previous notification; PushUtil uses
        // id 2, so the two never overwrite each other.
        int notifyId = 1;

        // create pending intent
        Intent onClickIntent = new Intent();
        // With no link_url and no launcher activity found, the click intent stays empty.
        if (TextUtils.isEmpty(url)) {
            ComponentName mainActivity = PushUtil.findMainActivityComponent(context);
            if (mainActivity != null) {
                onClickIntent.setComponent(mainActivity);
            }
        } else {
            onClickIntent.setData(Uri.parse(url));
            onClickIntent.setAction(Intent.ACTION_VIEW);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing pending intent and
        // updates its extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, onClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // create notification
        Notification n = new Notification(getIcon(context,message), tickerText, System.currentTimeMillis());
        // setLatestEventInfo builds n.contentView, so it must run before the icon bitmap is set on
        // that view below.
        n.setLatestEventInfo(context, title, body, pendingIntent);

        // create content view
        if (iconData != null) {
            // Looks up the framework's internal "icon" view id; getIdentifier returns 0 when the
            // platform has no such id, and the icon from getIcon then stays.
            int id = context.getResources().getIdentifier("icon", "id", "com.android.internal");
            if (id > 0) {
                Bitmap bm = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
                n.contentView.setImageViewBitmap(id, bm);
            }
        }

        // display
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyId, n);
	}
	
	public static void showDialog(Context context,Bundle message){
        String url = message.getString("link_url");
        String body = message.getString("body");
        CharSequence title = getContentTitle(context,message);

        // onClickIntent stays null when there is neither a link nor a launcher activity; the extra
        // is then left out, so PushDialogActivity receives none.
        Intent onClickIntent = null;
        if (!TextUtils.isEmpty(url)) {
            onClickIntent = new Intent((Intent.ACTION_VIEW));
            onClickIntent.setData(Uri.parse(url));
        } else {
            ComponentName c = PushUtil.findMainActivityComponent(context);
            if (c != null) {
                onClickIntent = new Intent();
                onClickIntent.setComponent(c);
            }
        }

        Intent dialogIntent = new Intent(context, PushDialogActivity.class);
        // NEW_TASK is required to start an activity from a non-activity Context; MULTIPLE_TASK
        // lets another dialog task start while one is already open.
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        dialogIntent.putExtra("title", title != null ? title.toString() : null);
        dialogIntent.putExtra("body", body);
        dialogIntent.putExtra("message_id", message.getString("message_id"));
        // Only the exact string "true" turns on the block button; any other value, or no value,
        // gives false.
        dialogIntent.putExtra("show_block_button","true".equals(message.getString("show_block_button")));
        if (onClickIntent != null) {
            dialogIntent.putExtra("onClickIntent", onClickIntent);
        }
        context.startActivity(dialogIntent);
	}

    /**
     * Starts the app's launcher activity; does nothing when none is found, and an
     * ActivityNotFoundException is swallowed.
     */
    public static void showMainActivity(Context context ,Bundle message) {
        ComponentName c = PushUtil.findMainActivityComponent(context);
        if (c != null) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(c);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return;
            }
        }
    }

    /**
     * With display_app_name_flag "1" the title is the app label, read through labelRes; any other
     * value, including none, uses the message's title, which may be null.
     */
    public static CharSequence getContentTitle(Context context,Bundle message) {
        CharSequence title;
        String displayAppNameFlag = message.getString("display_app_name_flag");
        if ("1".equals(displayAppNameFlag)) {
            @SuppressWarnings("deprecation")
			int labelRes =context.getApplicationInfo().labelRes;
            title = context.getText(labelRes);
        } else {
            title = message.getString("title");
        }
        return title;
    }

    /**
     * Mirrors getContentTitle: flag "1" gives the app icon, otherwise the drawable named
     * superpush_icon, which is 0 when that resource does not exist.
     */
    public static int getIcon(Context context,Bundle message) {
        int iconId;
        String displayAppNameFlag = message.getString("display_app_name_flag");
        if ("1".equals(displayAppNameFlag)) {
            iconId = context.getApplicationInfo().icon;
        } else {
            iconId = getDrawableId(context, "superpush_icon");
        }
        return iconId;
    }

    /**
     * Resolves a string resource by name at run time; returns null when the name is not defined in
     * the app package.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return (id > 0) ? context.getString(id) : null;
    }
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(
                name, "drawable", context.getPackageName()
        );
    }

    /**
     * Plays audio_data from the message when present, else the default notification sound. The
     * bytes go to a temp file that is played through a file URI, and the finally block deletes
     * that file; an IOException ends the method silently.
     */
    public static void playSound(Context context,Bundle message) {
        File file = null;
        OutputStream os = null;
        try {
            Uri uri;
            byte[] audioData = decodeBinary(message, "audio_data");
            if (audioData != null && audioData.length > 0) {
                File filesDir = context.getFilesDir();
                // createTempFile makes a unique name in getFilesDir, and openFileOutput writes to
                // that same directory by name, so both refer to one file.
                file = File.createTempFile("ringtone", ".mp3", filesDir);
                //noinspection deprecation
                os = context.openFileOutput(file.getName(), Context.MODE_WORLD_READABLE);
                os.write(audioData);
                os.close();
                uri = Uri.fromFile(file);
            } else {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
            System.gc();

            // play
            Ringtone r = RingtoneManager.getRingtone(context, uri);
            if (r != null) {
                r.play();
            }
        } catch (IOException ignored) {
        } finally {
            // The stream is already closed on the normal path; closing it here covers a failure
            // during write.
            try {
                if (os != null) {
                    os.close();
                }
                if (file != null) {
                    file.delete();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds the Vibrator pattern from vibrate_pattern, a comma-separated list of milliseconds:
     * "0,500,200,500" gives [0,500,200,500], meaning wait, on, off, on. If any part fails to
     * parse, such as " 500" with a leading space, the whole list falls back to the default.
     */
    public static void vibrate(Context context,Bundle message) {
        long[] pattern = null;
        String rawPattern = message.getString("vibrate_pattern");
        if (rawPattern != null) {
            String[] rawParts = rawPattern.split(",");
            pattern = new long[rawParts.length];
            for (int i = 0; i < rawParts.length; i++) {
                try {
                    pattern[i] = Long.parseLong(rawParts[i]);
                } catch (RuntimeException e) {
                    pattern = null;
                    break;
                }
            }
        }
        if (pattern == null) {
            // Default pattern: wait 1000 ms, vibrate 1000, pause 1000, vibrate 1000.
            pattern = new long[]{1000, 1000, 1000, 1000};
        }
        // -1 plays the pattern once; a parsed vibrate_repeat is the index in the pattern to loop
        // from.
        int repeat = -1;
        if (message.getString("vibrate_repeat") != null) {
            try {
                repeat = Integer.parseInt(message.getString("vibrate_repeat"));
            } catch (RuntimeException ignored) {
            }
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);

    }

    /**
     * Accepts a byte[] as is or a Base64 string; malformed Base64, any other type or a missing key
     * gives null.
     */
    public static byte[] decodeBinary(Bundle params, String key) {
        byte[] rawData = null;
        Object o = params.get(key);
        if (o != null) {
            if (o instanceof byte[]) {
                rawData = ((byte[]) o);
            } else if (o instanceof String) {
                try {
                    rawData = Base64.decode((String) o, Base64.DEFAULT);
                } catch (RuntimeException ignored) {
                }
            }
        }
        return rawData;
    }


}
