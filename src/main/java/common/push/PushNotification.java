/*
 * Static helpers for push setup, built around one private SharedPreferences file that the push
 * services also read and write. initialize hands the sender ID to PushApiIntentService, which
 * saves it and then calls registerToGCM. That method either returns the stored registration ID at
 * once or starts a GCM registration whose ID arrives later through the service callback. The API
 * prefix and display style are plain preference values that callers set before messages arrive.
 */
package common.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;

import common.push.v3.service.PushApiIntentService;

/**
 * PUSH 通知
 *
 */
public class PushNotification {

    private static final String TAG = PushNotification.class.getSimpleName();

    /**
     * GCMへの登録結果を表すクラス.
     *
     * @see PushNotification#registerToGCM(android.content.Context, String)
     */
    public static class GCMRegisterResult {
        /**
         * Result codes stored in result; registrationId is filled only for
         * RESULT_ALREADY_REGISTERED and stays null while registering.
         */
        public static final int RESULT_ALREADY_REGISTERED = 2;
        public static final int RESULT_REGISTERING = 1;
        public String registrationId;
        public int result;

        public boolean isResultAlreadyRegistered() {
            return result == RESULT_ALREADY_REGISTERED;
        }

        public boolean isResultRegistering() {
            return result == RESULT_REGISTERING;
        }
    }

    /**
     * Every preference key the push classes use (senderId, registrationId, pushApiToken, referrer,
     * apiPrefix, pushStyle) lives in this one file, so all readers and writers must open it under
     * this same name.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("common.push.preferences", Context.MODE_PRIVATE);
    }

    public static String getApiPrefix(Context context) {
        return getPreferences(context).getString("apiPrefix", null);
    }

    /**
     * Push APIのエンドポイントのprefixを保存する
     *
     * @param context
     * @param apiPrefix
     */
    public static void setApiPrefix(Context context, String apiPrefix) {
        getPreferences(context).edit().putString("apiPrefix", apiPrefix).commit();
    }

    public static int getPushStyle(Context context) {
        // Defaults to 1 when unset; CustomPushIntentService adds a dialog to the notification for
        // 1 and opens an activity for 2.
        return getPreferences(context).getInt("pushStyle", 1);
    }

    public static void initialize(final Context context, final String appCode, final String senderId) {
        // appCode は内部利用していない
        initialize(context, senderId);
    }

    public static void initialize(final Context context, final String senderId) {
        // Registration runs inside PushApiIntentService rather than here, so the caller's thread
        // does none of the GCM and network work.
        Intent intent = new Intent(context, PushApiIntentService.class);
        intent.setAction("common.push.v3.action.REGISTER");
        intent.putExtra("senderId", senderId);
        context.startService(intent);
    }

    /**
     * GCMへの登録を行う
     *
     * <pre>
     * 登録結果として以下の2つを取り得る
     * 1. GCMへの登録が行われた場合。（本メソッドはすぐに結果を返すため、実際の登録結果はコールバックに通知される）
     * 2. 既にGCMへ登録済みの場合。登録済みのregistrationIdを結果とする。
     * </pre>
     *
     * @param context
     * @param senderId
     * @return
     * @see CustomPushIntentService#onRegistered(android.content.Context, String)
     */
    public static GCMRegisterResult registerToGCM(Context context, String senderId) {
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);

        GCMRegisterResult result = new GCMRegisterResult();
        if (GCMRegistrar.isRegistered(context)) {
            // 既にGCMへ登録済み
            result.result = GCMRegisterResult.RESULT_ALREADY_REGISTERED;
            result.registrationId = GCMRegistrar.getRegistrationId(context);
        }
        else {
            // GCMへ登録する
            GCMRegistrar.register(context, senderId);
            // コールバックに結果を通知
            result.result = GCMRegisterResult.RESULT_REGISTERING;
        }
        return result;
    }

    public static void setPushStyle(Context context, int pushStyle) {
        getPreferences(context).edit().putInt("pushStyle", pushStyle).commit();
    }

    /**
     * GCMへの登録を解除する
     *
     * @param context
     */
    public static void unregister(Context context) {
        GCMRegistrar.unregister(context);
    }
}
