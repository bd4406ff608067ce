/*
 * Presents a push message whose texts come either from explicit values or from string resource
 * templates. showNotification, showDialog and invokeActivity all target the launcher activity that
 * findMainActivityComponent finds, reached through createIntent, which passes the whole message
 * Bundle along as the pushMessage extra. The create* text methods all go through createText:
 * explicit text first, then a named template resource, then a default resource, then positional
 * arguments filled in by applyTemplateArgs. getDisplayType parses display_type into an int.
 */
package common.push.v3.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import common.push.v3.activity.PushDialogActivity;

import java.util.List;

public class PushUtil {

	@SuppressWarnings("UnusedDeclaration")
	private static final String TAG = PushUtil.class.getSimpleName();
	
	/**
	 * Posts an auto-cancelling notification with the app icon; the pending intent is null when the
	 * app has no launcher activity.
	 */
	public static void showNotification(Context ctx, Bundle params) {

		Intent intent = createIntent(ctx, params);
		
		PendingIntent pendingIntent = null;
        if (intent != null) {
            pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // A fixed id 2 means each call replaces this method's previous notification; AdPushUtil
        // uses id 1.
        int notifyId = 2;

        String tickerText = createTicker(ctx, params);
        String title = createTitle(ctx, params);
        String body = createBody(ctx, params);
        int icon = ctx.getApplicationInfo().icon;

        Notification n = new Notification();
        n.icon = icon;
        n.tickerText = tickerText;
        n.when = System.currentTimeMillis();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.setLatestEventInfo(ctx, title, body, pendingIntent);
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notifyId, n);
	}
	public static void showDialog(Context ctx, Bundle params) {
		String title = createTitle(ctx, params);
        String body = createBody(ctx, params);

        Intent onClickIntent = createIntent(ctx, params);

        Intent intent = new Intent(ctx, PushDialogActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        // onClickIntent is null here when the app has no launcher activity.
        intent.putExtra("onClickIntent", onClickIntent);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
	}
	/**
	 * Opens the launcher activity directly with the message; NEW_TASK is needed to start an
	 * activity from a non-activity Context.
	 */
	public static void invokeActivity(Context ctx, Bundle pushParam) {
		Intent intent = createIntent(ctx, pushParam);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
	}
	
	public static Intent createIntent(Context ctx, Bundle params) {
		Intent intent = null;
        ComponentName c = findMainActivityComponent(ctx);
        if (c != null) {

            intent = new Intent();
            intent.setComponent(c);
            intent.setData(Uri.parse("common.push://invoke"));
            intent.putExtra("pushMessage", params
            );

        }
        return intent;
	}
	
	public static String createTitle(Context ctx, Bundle params) {
		return createText(
                ctx, params.getString("title"), params.getString("titleTemplate"), params.getStringArray("titleTemplateArgs"), "ane_push_default_title"
        );
	}
	public static String createBody(Context ctx, Bundle params) {
		return createText(
                ctx, params.getString("body"), 
                params.getString("bodyTemplate"), 
                params.getStringArray("bodyTemplateArgs"), "ane_push_default_body"
        );
	}
	public static String createTicker(Context ctx, Bundle params) {
		return createText(
                ctx, params.getString("ticker"), params.getString("tickerTemplate"), params.getStringArray("tickerTemplateArgs"), "ane_push_default_ticker"
        );
	}
	public static String createOK(Context ctx, Bundle params) {
		return createText(
                ctx, params.getString("ok"), params.getString("okTemplate"), params.getStringArray("okTemplateArgs"), "ane_push_defalt_ok"
        );
	}
	public static String createCancel(Context ctx, Bundle params) {
		return createText(
                ctx, params.getString("cancel"), params.getString("cancelTemplate"), params.getStringArray("cancelTemplateArgs"), "ane_push_defalt_cancel"
        );
	}
	/**
	 * getIdentifier returns 0 for an unknown name, which drives the fallback. For example, with
	 * text null, an undefined templateKey, a default resource "Hello %@" and args ["x"], the
	 * result is "Hello x".
	 */
	public static String createText(Context ctx, String text, String templateKey, String[] templateArgs, String defaultTemplateKey) {

        // テキストが指定されていなかった場合、「テンプレートキー」「デフォルトテンプレート」を元にテキストを生成
        if (TextUtils.isEmpty(text)) {
            String packageName = ctx.getPackageName();

            int templateId = 0;
            if (templateKey != null) {
                templateId = ctx.getResources().getIdentifier(
                        templateKey, "string", packageName
                );
            }

            if (templateId == 0 && defaultTemplateKey != null) {
                templateId = ctx.getResources().getIdentifier(
                        defaultTemplateKey, "string", packageName
                );
            }
            
            if (templateId != 0) {
				text = ctx.getString(templateId);
			} else {
				text = "";
			}
        }
        // A template resource that exists but is empty also returns "" here.
        if (TextUtils.isEmpty(text)) {
			return "";
		}

        // テンプレートに適用するパラメータが指定されていなかった場合、テキスト変換はせずに終了
        if (templateArgs == null || templateArgs.length == 0) {
			return text;
		}

        // テンプレートに循環参照があった場合、結果は保証しない
        text = applyTemplateArgs(templateArgs, text);

        // テンプレートにアタッチしていったテキストを返す
        return text;

    }

	/**
	 * For argument i, replaces only the first %@, then every %(i+1)$@. For example, "%@ sent %2$@
	 * and %2$@" with ["x","3"] gives "x sent 3 and 3". Placeholders with no matching argument stay
	 * in the text, and each pass scans text that earlier arguments have already changed.
	 */
	private static String applyTemplateArgs(String[] templateArgs, String text) {
		for (int i = 0; i < templateArgs.length; i++) {
            String arg = templateArgs[i];

            String placeHolder = "%@";

            int spos = text.indexOf(placeHolder);
            if (spos >= 0) {
                text = text.substring(0, spos) + arg +
                        text.substring(spos + placeHolder.length());
            }

            // %n$@ (n = 1,2,3...)
            placeHolder = "%" + (i + 1) + "$@";
            while (true) {
                int pos = text.indexOf(placeHolder);

                if (pos >= 0) {
                    text = text.substring(0, pos) + arg +
                            text.substring(pos + placeHolder.length());
                } else {
					break;
				}
            }
        }
        return text;
	}
	
	/**
	 * For example, "2" gives 2, "abc" gives -1 and a missing key gives 0.
	 */
	public static int getDisplayType(Bundle params) {

        // 指定なしの場合、「無視」
        int r = 0;

        String value = params.getString("display_type");
        if (value != null) {
            // フォーマットが合っていなかった場合、-1
            r = -1;
            try {
                r = Integer.parseInt(value);
            } catch (RuntimeException ignored) {
            }
        }

        return r;
    }
	/**
	 * Queries MAIN/LAUNCHER activities in this app's own package and keeps the first result;
	 * returns null when the package has none.
	 */
	public static ComponentName findMainActivityComponent(Context ctx) {
	    ComponentName c = null;

	   // クエリの生成
	    Intent query = new Intent();
	   query.setAction(Intent.ACTION_MAIN);
	   query.addCategory(Intent.CATEGORY_LAUNCHER);
	    query.setPackage(ctx.getPackageName());

	    List<ResolveInfo> res = ctx.getPackageManager().queryIntentActivities(query, 0);
	    for (ResolveInfo r : res) {
	    c = new ComponentName(ctx, r.activityInfo.name);
	       break;
	  }
	   return c;
   }

	
}
