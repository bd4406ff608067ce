/*
 * Handles GCM callbacks for the AIR native extension. Registration results and errors become
 * status events on the shared PushExtensionContext. An incoming app message goes to AIR as a JSON
 * NOTIFICATION event when it can. If the context is missing, the extension is not marked active,
 * or dispatch throws, the message instead gets a system notification plus a UI chosen by the
 * stored push style. Each dispatch and fallback catches RuntimeException, so a failure inside them
 * is dropped instead of escaping the callback.
 */
package ane.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ane.push.activity.PushMessageInputDialogActivity;

import common.push.v3.activity.PushDialogActivity;
import common.push.v3.service.CustomPushIntentService;
import common.push.v3.util.PushUtil;
import common.util.BundleUtils;

import org.json.JSONObject;

public class ANEPushIntentService extends CustomPushIntentService {
	
	private static final String TAG = ANEPushIntentService.class.getSimpleName();
	
	@Override
	protected void handleAppMessage(Context context, Bundle extras) {
		// try dispatch push message event...
		PushExtensionContext extContext = PushExtension.getContext();
		// Stays false unless dispatch to AIR succeeds, and it alone decides whether the native
		// fallback runs.
		boolean isSuccess = false;
		if (extContext != null && PushExtension.isActive()) {
			try {
				JSONObject json = BundleUtils.bundleToJSONObject(extras);
				extContext.dispatchStatusEventAsync(json.toString(), "NOTIFICATION");
				isSuccess = true;
			} catch (RuntimeException e) {
			}
		}
		if (isSuccess == false) {
			// Style 1, the stored default, also shows a dialog; style 2 launches the message's
			// activity directly; any other value shows only the notification.
			int style = PushExtension.getPushStyle(context);
			try {
				PushUtil.showNotification(context, extras);
				if (style == 1) {
					showDialog(context, extras);
				} else if (style == 2) {
					PushUtil.invokeActivity(context, extras);
				}
			} catch (RuntimeException e) {
			}
		}
	}

	private void showDialog(Context context, Bundle bundle) {
		String title = PushUtil.createTitle(context, bundle);
		String body = PushUtil.createBody(context, bundle);
		Intent intent = PushUtil.createIntent(context, bundle);
		Intent dialogIntent = null;
		// Only a strangerDialog value of the string "1" selects the activity with a reply field; a
		// missing or different value uses the plain dialog.
		if ("1".equals(bundle.getString(Consts.MSG_KEY_STRANGER_DIALOG))) {
			dialogIntent = new Intent(context, PushMessageInputDialogActivity.class);
		} else {
			dialogIntent = new Intent(context, PushDialogActivity.class);
		}
		dialogIntent.putExtra("title", title);
		dialogIntent.putExtra("body", body);
		dialogIntent.putExtra("onClickIntent", intent);
		// NEW_TASK is required here because the activity is started from a service context, not
		// from an activity.
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(dialogIntent);
	}
	
	@Override
	protected void onError(Context context, String errorId) {
		PushExtensionContext extContext = PushExtension.getContext();
		if (extContext != null) {
			try {
				extContext.dispatchStatusEventAsync(errorId, "REGISTER_ERROR");
			} catch (RuntimeException e) {
			}
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		PushExtensionContext extContext = PushExtension.getContext();
		if (extContext != null) {
			try {
				extContext.dispatchStatusEventAsync(registrationId, "REGISTER_COMPLETE");
			} catch (RuntimeException e) {
			}
		}
	}
	
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		PushExtensionContext extContext = PushExtension.getContext();
		if (extContext != null) {
			try {
				extContext.dispatchStatusEventAsync(registrationId, "UNREGISTER_COMPLETE");
			} catch (RuntimeException e) {
			}
		}
	}
}
