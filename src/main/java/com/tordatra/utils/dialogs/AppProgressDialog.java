package com.tordatra.utils.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

public class AppProgressDialog extends ProgressDialog{

	private boolean shown;
	
	/**Creates a new progress dialog.
	 * @param context Current AppContext
	 */
	public AppProgressDialog(Context context) {
		super(context);
		shown = false;
	}
	
	/**Sets the given text as the dialog title and shows the dialog.
	 * @param msg Message to show.
	 */
	public void showMessage(String msg){
		if(shown)
			setTitle(msg);
		setTitle(msg);
		super.show();
		shown = true;
	}
	
	/**Dismisses the dialog if it is shown.
	 */
	@Override
	public void dismiss(){
		if (shown){
			super.dismiss();
			shown = false;
		}
	}
}
