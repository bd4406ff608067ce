/*
 * Shows a push message as a dialog over an otherwise bare activity, reading the title, body, click
 * target and block settings from the launching intent. The dialog is raised on every resume
 * through the managed-dialog calls, and each button and a cancel all end by finishing the
 * activity. OK opens the supplied intent or, failing that, the app's main activity. Block asks
 * PushApiIntentService to block the message by its ID.
 */
package common.push.v3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import common.push.v3.service.PushApiIntentService;
import common.push.v3.util.PushUtil;

public class PushDialogActivity extends Activity {

    private static final int DIALOG = 1;
    private static final String TAG = PushDialogActivity.class.getSimpleName();

    /**
     * ダイアログのタイトルに指定する文字列
     */
    public static final String EXTRA_KEY_TITLE = "title";

    /**
     * ダイアログのテキストに指定する文字列
     */
    public static final String EXTRA_KEY_BODY = "body";

    /**
     * OKボタンがクリックされた時に起動するインテント
     */
    public static final String EXTRA_KEY_ONCLICK_INTENT = "onClickIntent";

    /**
     * ブロックボタンを表示するかどうかのフラグ
     */
    public static final String EXTRA_SHOW_BLOCK_BUTTON = "show_block_button";

    /**
     * ブロックするPushメッセージのID
     */
    public static final String EXTRA_MESSAGE_ID = "message_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name at run time, so a resource named activity_push_dialog is
        // expected in the host app's package.
        setContentView(getResources().getIdentifier("activity_push_dialog", "layout", getPackageName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With managed dialogs, the Dialog built by the first onCreateDialog call is kept and
        // shown again on later resumes.
        showDialog(DIALOG);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(final int dialogId) {
        switch (dialogId) {
            case DIALOG:
                // Captured as final so the button listeners below can read its extras after the
                // dialog is built.
                final Intent intent = getIntent();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(intent.getStringExtra(EXTRA_KEY_TITLE)).setMessage(intent.getStringExtra(EXTRA_KEY_BODY))
                       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent startIntent = intent.getParcelableExtra(EXTRA_KEY_ONCLICK_INTENT);
                            // Without an explicit onClickIntent, this falls back to the main
                            // activity found by PushUtil and attaches the optional uri extra as
                            // data. If no main activity is found, nothing is launched.
                            if (startIntent == null) {
                                ComponentName componentName = PushUtil.findMainActivityComponent(getApplicationContext());
                                if (componentName != null) {
                                    startIntent = new Intent();
                                    startIntent.setComponent(componentName);
                                    if (!TextUtils.isEmpty(intent.getStringExtra("uri"))) {
                                        startIntent.setData(Uri.parse(intent.getStringExtra("uri")));
                                    }
                                }
                            }

                            if (startIntent != null) {
                                // A target that cannot be resolved is ignored so the dialog still
                                // closes.
                                try {
                                    startActivity(startIntent);
                                } catch (ActivityNotFoundException ignored) {
                                }
                            }
                            finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                // EXTRA_SHOW_BLOCK_BUTTON defaults to false, so the negative button reads Cancel
                // unless the sender asked for Block.
                if (intent.getBooleanExtra(EXTRA_SHOW_BLOCK_BUTTON, false)) {
                    builder.setNegativeButton("Block", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent blockIntent = new Intent(PushDialogActivity.this, PushApiIntentService.class);
                            // The block request goes to PushApiIntentService, which passes
                            // message_id to PushGatewayAPI.sendBlock off the UI thread; the
                            // activity finishes without waiting for it.
                            blockIntent.setAction("common.push.v3.action.BLOCK");
                            blockIntent.putExtra(EXTRA_MESSAGE_ID, intent.getStringExtra(EXTRA_MESSAGE_ID));
                            startService(blockIntent);
                            finish();
                        }
                    });
                }
                else {
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
                return builder.create();
        }
        // Any other dialog ID goes to the framework default.
        return super.onCreateDialog(dialogId);

    }
}
