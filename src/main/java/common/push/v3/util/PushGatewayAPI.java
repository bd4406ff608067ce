/*
 * Client for the push gateway's JSON-over-HTTP endpoints: register sends device data to
 * /register.php and sendBlock reports a blocked message to /block.php. Both build a JSONObject,
 * resolve the base URL with getApiPrefix and read a timeout from PushNotification preferences
 * (default 10000 ms). They then call sendRequest, which POSTs the body and maps the response's
 * meta object into a Result. register returns a Result even on failure, turning any exception into
 * status 400, while sendBlock returns nothing and drops I/O and JSON errors.
 */
package common.push.v3.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import common.push.PushNotification;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class PushGatewayAPI {
	@SuppressWarnings("UnusedDeclaration")
	private static final String TAG = PushGatewayAPI.class.getSimpleName();
	
	/**
	 * Outcome of one call. statusCode and message come from the response body's meta object, not
	 * from the HTTP status line; register sets 400 on a local failure.
	 */
	public static class Result {
        public static final int STATUS_OK = 200;

        @SuppressWarnings("SameReturnValue")
        public boolean isStatusOk() {
            return statusCode == STATUS_OK;
        }

        public int statusCode;
        public String message;
        public Exception exception;

        /**
         * Set by register from the response's token field; optString yields an empty string when
         * the field is absent.
         */
        public String token;

        public String responseBody;
        public JSONObject responseJSON;
    }
	
	public static class RegisterParam {
        public String packageId;
        public String registrationId;
        public String idfa;
        public Locale locale;
        public String referrer;
        public TimeZone tz;
    }
	
	public static Result register(Context ctx, RegisterParam param) {
    	
        // 先从pref里面读数据
    	int timeout = PushNotification.getPreferences(ctx).getInt("timeout", 10000);
        JSONObject json;
        try {
            String apiPrefix = PushGatewayAPI.getApiPrefix(ctx);
            if (TextUtils.isEmpty(apiPrefix)) {
                throw new IllegalStateException("empty api prefix");
            }

            // packageId
            json = new JSONObject();
            json.put("package_id", param.packageId);
            json.put("gcm_token", param.registrationId);

            // Optional fields are put only when set, so the server sees them missing rather than
            // empty.
            if (!TextUtils.isEmpty(param.idfa)) {
				json.put("idfa", param.idfa);
			}

            if (param.locale != null) {
				json.put("locale", param.locale.toString());
			}

            // tz
            if (param.tz != null) {
				json.put("tz", param.tz.getID());
				// The offset is in seconds at the current instant, so daylight saving is included:
				// a zone at UTC+9 gives 32400000 / 1000 = 32400.
				json.put(
                        "tz_offset",
                        param.tz.getOffset(System.currentTimeMillis()) / 1000
                );
			}
            
            if (!TextUtils.isEmpty(param.referrer)) {
				json.put("referrer", param.referrer);
			}

            // execute
            Result res = sendRequest(
            		apiPrefix + "/register.php",
                    json.toString(), timeout
            );
            res.token = res.responseJSON.optString("token");
            return res;
        } catch (Exception e) {
            Result res = new Result();
            // 400 covers any local failure, such as an empty API prefix, a network error or a
            // response that cannot be parsed.
            res.statusCode = 400;
            res.message = e.getMessage();
            res.exception = e;
            return res;
        }
    }

    /**
     * Reports to the gateway that a message was blocked. It needs the pushApiToken stored in
     * preferences, and the call is skipped when that token or the API prefix is empty.
     */
    public static void sendBlock(Context ctx,String msgId) {
        SharedPreferences pref = PushNotification.getPreferences(ctx);
        String token = pref.getString("pushApiToken",null);
        int timeout = pref.getInt("timeout", 10000);
        String apiPrefix = PushGatewayAPI.getApiPrefix(ctx);

        if (TextUtils.isEmpty(apiPrefix)
                || TextUtils.isEmpty(token)) {
			return;
		}

        try {
            // packageId
            JSONObject json = new JSONObject();
            json.put("package_id", ctx.getPackageName());
            json.put("token", token);
            json.put("message_id", msgId);
            String body = json.toString();
            // execute
            sendRequest(
                    apiPrefix + "/block.php",
                    body, timeout
            );
        } catch (IOException ignored) {
        } catch (JSONException ignored) {
        }
    }

    private static Result sendRequest(String url, String params,int timeout) throws IOException, JSONException {
        // On platforms before Froyo, HTTP keep-alive is turned off for the whole process.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}

        URL u = new URL(url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) u.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Redirects are not followed, so a redirect response is read as it is.
            conn.setInstanceFollowRedirects(false);

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");

            // param
            BufferedWriter wr = new BufferedWriter(
                    new OutputStreamWriter(conn.getOutputStream())
            );
            wr.write(params);
            wr.close();
            // execute
            conn.connect();

            // response
            Reader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            char[] buf = new char[1024];
            StringBuffer sb = new StringBuffer();
            int size;
            // read returns -1 at end of stream, which ends the loop.
            while ((size = r.read(buf)) > 0) {
                sb.append(buf, 0, size);
            }
            r.close();

            conn.disconnect();
            // Clearing conn keeps finally from disconnecting a second time; finally only
            // disconnects when an exception left the connection open.
            conn = null;

            // result
            Result res = new Result();
            JSONObject json = new JSONObject(sb.toString());
            JSONObject meta = json.optJSONObject("meta");
            // Status and message come from meta in the JSON body:
            // {"meta":{"status":200,"msg":"ok"}} gives statusCode 200 and message "ok".
            res.statusCode = meta.optInt("status");
            res.message = meta.optString("msg");
            res.responseBody = sb.toString();
            res.responseJSON = json;

            return res;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Resolution order: the value from PushNotification, then the string resource
     * push__api_prefix, then a URL derived from the package name.
     */
    public static String getApiPrefix(Context ctx) {
        String apiPrefix = PushNotification.getApiPrefix(ctx);
        if (TextUtils.isEmpty(apiPrefix)) {
            int res = ctx.getResources().getIdentifier("push__api_prefix", "string", ctx.getPackageName());
            apiPrefix = (res > 0) ? ctx.getString(res) : null;
        }
        if (TextUtils.isEmpty(apiPrefix)) {
            apiPrefix = getDefaultApiPrefix(ctx);
        }
        return apiPrefix;
    }

    public static String getDefaultApiPrefix(Context ctx) {
        String packageName = ctx.getPackageName();
        String[] parts = TextUtils.split(packageName, "\\.");
        String[] r = new String[2];
        for (int i = 0; i < r.length; i++) {
            int di = r.length - (i + 1);
            if (di < 0) {
				return null;
			}
            r[di] = parts[i];
        }
        return "http://" + TextUtils.join(".", r) ;
    }
}
