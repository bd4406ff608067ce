/*
 * Runs push registration and block requests on the IntentService worker thread, choosing the work
 * by intent action. Unknown actions are ignored, and any RuntimeException is swallowed. REGISTER
 * saves the sender ID and starts GCM registration. REGISTER2 then registers the GCM registration
 * ID with the push gateway, caches the returned token and broadcasts the outcome to the app's own
 * package. BLOCK forwards a message ID to the gateway.
 */
package common.push.v3.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import common.push.PushNotification;
import common.push.v3.activity.PushDialogActivity;
import common.push.v3.util.PushGatewayAPI;

import java.util.TimeZone;

public class PushApiIntentService extends IntentService {

    private static final String TAG = PushApiIntentService.class.getSimpleName();

    public PushApiIntentService() {
        // The string names the worker thread.
        super("PushResponseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();

        try {
            if ("common.push.v3.action.REGISTER".equals(action)) {
                handleRegisterAction(intent);
            }
            else if ("common.push.v3.action.REGISTER2".equals(action)) {
                handleRegister2Action(intent);
            }
            else if ("common.push.v3.action.BLOCK".equals(action)) {
                handleBlockAction(intent);
            }
        } catch (RuntimeException ignored) {
            // Pushメッセージ処理中に例外が発生
        }
    }

    /**
     * GCMに登録を行うアクション処理
     * <p/>
     * インテントのアクションとして設定して、本サービスに投げる
     *
     * @param intent
     */
    private void handleRegisterAction(Intent intent) {
        String senderId = intent.getStringExtra("senderId");

        SharedPreferences prefs = PushNotification.getPreferences(this);
        // Saved before registering because CustomPushIntentService.getSenderIds reads it back and
        // throws when it is missing.
        prefs.edit().putString("senderId", senderId).commit();
        PushNotification.GCMRegisterResult result = PushNotification.registerToGCM(this, senderId);
        // When GCM already holds an ID, this path never calls register, so no onRegistered
        // callback follows and the REGISTER2 step runs here directly. Otherwise it runs later,
        // when onRegistered sends REGISTER2.
        if (result.isResultAlreadyRegistered()) {
            // 既に登録済みだったのでregistrationIdを使ってPush API登録まで行う
            Intent intent2 = new Intent();
            intent2.putExtra("registrationId", result.registrationId);
            handleRegister2Action(intent2);
        }
    }


    /**
     * registrationIdを使ってPush API登録を行うアクション処理
     * <p/>
     * インテントのアクションとして設定して、本サービスに投げる
     *
     * @param intent
     * @see #handleRegisterAction(android.content.Intent)
     */
    private void handleRegister2Action(Intent intent) {
        Intent responseIntent;

        String registrationId = intent.getStringExtra("registrationId");

        SharedPreferences prefs = PushNotification.getPreferences(this);
        String token = prefs.getString("pushApiToken", null);

        String savedRegistrationId = prefs.getString("registrationId", null);
        // The gateway is called only when no ID is saved, no token is saved, or the ID differs.
        // For example, with A saved alongside a token, an incoming A skips the network and
        // rebroadcasts the cached token, while an incoming B registers again. A null incoming ID
        // also counts as new.
        boolean isNewRegistrationId = TextUtils.isEmpty(savedRegistrationId) || TextUtils.isEmpty(token) || !savedRegistrationId.equals(registrationId);

        if (isNewRegistrationId) {
            PushGatewayAPI.RegisterParam param = new PushGatewayAPI.RegisterParam();
            param.packageId = getPackageName();
            param.registrationId = registrationId;
            param.locale = getResources().getConfiguration().locale;
            param.tz = TimeZone.getDefault();
            param.referrer = prefs.getString("referrer", null);
            PushGatewayAPI.Result result = PushGatewayAPI.register(getApplicationContext(), param);

            if (result.isStatusOk()) {
                token = result.token;
                // The ID and token are saved together only on success, so a failed attempt is
                // tried again on the next REGISTER2.
                prefs.edit().putString("registrationId", registrationId).putString("pushApiToken", token).commit();

                responseIntent = new Intent("common.push.v3.action.BROADCAST_REGISTERED");
                responseIntent.setPackage(getPackageName());
                responseIntent.putExtra("registrationId", registrationId);
                responseIntent.putExtra("pushApiToken", token);
            }
            else {
                responseIntent = new Intent("common.push.v3.action.BROADCAST_REGISTER_ERROR");
                responseIntent.setPackage(getPackageName());
                // The error broadcast uses the same action and errorId extra as
                // CustomPushIntentService.onError, so one receiver can handle both GCM and gateway
                // failures.
                responseIntent.putExtra("errorId", result.message);
            }
        }
        else {
            responseIntent = new Intent("common.push.v3.action.BROADCAST_REGISTERED");
            responseIntent.setPackage(getPackageName());
            responseIntent.putExtra("registrationId", registrationId);
            responseIntent.putExtra("pushApiToken", token);
        }
        sendBroadcast(responseIntent);
    }


    /**
     * ブロック要求を処理するアクション
     *
     * @param intent
     */
    private void handleBlockAction(Intent intent) {
        final String messageId = intent.getStringExtra(PushDialogActivity.EXTRA_MESSAGE_ID);
        PushGatewayAPI.sendBlock(this, messageId);
    }
}
