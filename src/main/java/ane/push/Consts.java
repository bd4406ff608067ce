/*
 * Adds to the shared push constants the resource names that PushMessageInputDialogActivity
 * resolves at runtime through getIdentifier, plus the message key that selects that dialog. The
 * view and layout strings must match resource names in the app package, or the lookups return 0
 * and the views are not found.
 */
package ane.push;

public class Consts extends common.push.v3.Consts {
	
	/*----------+-========================-+----------*/
	/*----------+ view id keys            +----------*/
	/*----------+-========================-+----------*/
	public static final String RES_STRING_ANE_PUSH__TITLE_LABEL = "ane_push__title_label";
	public static final String RES_STRING_ANE_PUSH__MESSAGE_LABEL = "ane_push__message_label";
	public static final String RES_STRING_ANE_PUSH__MESSAGE_INPUT = "ane_push__message_input";
	public static final String RES_STRING_ANE_PUSH__SEND_BUTTON = "ane_push__send_button";
	public static final String RES_STRING_ANE_PUSH__CLOSE_BUTTON = "ane_push__close_button";
	public static final String RES_STRING_ANE_PUSH__VIEW_BUTTON = "ane_push__view_button";
	
	
	/*----------+-========================-+----------*/
	/*----------+ layout.xml keys         +----------*/
	/*----------+-========================-+----------*/
	public static final String RES_LAYOUT_ANE_PUSH__ACTIVITY_PUSH_MESSAGE_INPUT_DIALOG = "ane_push__activity_push_message_input_dialog";	
	
	/**
	 * ANEPushIntentService compares this key's value against "1" to pick the reply-capable dialog.
	 */
	public static final String MSG_KEY_STRANGER_DIALOG = "strangerDialog";
}
