/*
 * Shows a push message's title and body over the lock screen, with a text field for a reply. The
 * layout and view ids are looked up by name at runtime through getIdentifier. View and Send both
 * start the intent carried in the onClickIntent extra, and Send first adds the typed text to that
 * intent's pushMessage bundle. Close only finishes the activity.
 */
package ane.push.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ane.push.Consts;

public class PushMessageInputDialogActivity extends Activity implements View.OnClickListener {
	
	private static final String TAG = PushMessageInputDialogActivity.class.getSimpleName();
	
	public static final String EXTRA_KEY_TITLE = "title";
	public static final String EXTRA_KEY_BODY = "body";
	public static final String EXTRA_KEY_ONCLICK_INTENT = "onClickIntent";
	public static final String EXTRA_SHOW_BLOCK_BUTTON = "show_block_button";
	public static final String EXTRA_MESSAGE_ID = "message_id";
	
	private Button mCloseButton;
	private Button mViewButton;
	private Button mSendButton;
	private EditText mMessageInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The window flags are added before super.onCreate and setContentView, so the dialog can
		// wake the screen and appear over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		
		super.onCreate(savedInstanceState);
        setContentView(getIdentifier(Consts.RES_LAYOUT_ANE_PUSH__ACTIVITY_PUSH_MESSAGE_INPUT_DIALOG, "layout"));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
        Intent intent = getIntent();
        // With no intent there is nothing to show, so the activity closes at once.
        if (intent == null) {
        	finish();
        } else {
        	// Views are bound in onResume, not onCreate, so they are looked up again each time the
        	// activity returns to the foreground.
        	mCloseButton = (Button) findViewById(getIdentifier(Consts.RES_STRING_ANE_PUSH__CLOSE_BUTTON, "id"));
        	mCloseButton.setOnClickListener(this);

        	mViewButton = (Button) findViewById(getIdentifier(Consts.RES_STRING_ANE_PUSH__VIEW_BUTTON, "id"));
        	mViewButton.setOnClickListener(this);
					
        	mSendButton = (Button) findViewById(getIdentifier(Consts.RES_STRING_ANE_PUSH__SEND_BUTTON, "id"));
        	mSendButton.setOnClickListener(this);


        	String title = intent.getStringExtra(EXTRA_KEY_TITLE);
        	String body = intent.getStringExtra(EXTRA_KEY_BODY);
	
        	((TextView) findViewById(getIdentifier(Consts.RES_STRING_ANE_PUSH__TITLE_LABEL, "id"))).setText(title);
        	((TextView) findViewById(getIdentifier(Consts.RES_STRING_ANE_PUSH__MESSAGE_LABEL, "id"))).setText(body);
        	
        	mMessageInput = (EditText) findViewById(getIdentifier(Consts.RES_STRING_ANE_PUSH__MESSAGE_INPUT, "id"));

		}
		
	}

	@Override
	public void onClick(View view) {

		if (view == mCloseButton) {
			finish();
		} else if (view == mViewButton || view == mSendButton) {
			// This extra holds the intent that ANEPushIntentService built with
			// PushUtil.createIntent for the message.
			Intent intent = getIntent().getParcelableExtra(EXTRA_KEY_ONCLICK_INTENT);
		
			if (view == mSendButton) {
				Bundle pushMessage = intent.getBundleExtra("pushMessage");
				if (pushMessage != null) {
					// The typed reply is stored under send_msg in the pushMessage bundle before
					// the intent is started; with no such bundle the text is dropped.
					pushMessage.putString("send_msg", mMessageInput.getText().toString());
				}
			}
            // A target that cannot be resolved is ignored, and the dialog still closes.
            try {
            	startActivity(intent);
            } catch(ActivityNotFoundException e){
            }
			finish();
		}
	}

    /**
     * Returns 0 when this package has no resource of that name and type.
     */
    private int getIdentifier(String name, String type) {
		return this.getResources().getIdentifier(name, type, this.getPackageName());
	}
}
