/*
 * Shows a native alert that cannot be cancelled, built from the AIR arguments: title, message, OK
 * label, optional cancel label and a numeric id. Either button reports back as a DIALOG_CLOSED
 * event whose payload pairs the id with the negated button code. Any failure while reading
 * arguments or building the dialog is swallowed.
 */
package ane.push.functions;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowDialogFunction implements FREFunction {

	private static final String TAG = ShowDialogFunction.class.getSimpleName();
	
    @Override
    public FREObject call(final FREContext ctx, FREObject[] args) {
    	try {
	    	String title = args[0].getAsString();
	    	String message = args[1].getAsString();
	    	String okButton = args[2].getAsString();
	    	// A null fourth argument leaves out the cancel button.
	    	String cancelButton = args[3] != null ? args[3].getAsString() : null;
	    	final int id = args[4].getAsInt();
	    	final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
			    		// AlertDialog reports the positive button as -1 and the negative as -2, so
			    		// for id 7 the payload is "7:1" for OK and "7:2" for cancel.
			    		ctx.dispatchStatusEventAsync(new StringBuilder("").append(id).append(":").append(which*-1).toString(),"DIALOG_CLOSED");
					} catch (Exception e) {
					}
				}
			};
	    	boolean cancelable = false;
	        AlertDialog.Builder builder= new AlertDialog.Builder(ctx.getActivity());
	        builder.setTitle(title)
	        	.setMessage(message)
	        	.setCancelable(cancelable)
	        	.setPositiveButton(okButton,listener);
	         
	        if (cancelButton != null) {
	        	builder.setNegativeButton(cancelButton,listener);
	        }
	    	builder.show();
    	} catch (Exception e) {
    	}
        return null;
    }
}
