/*
 * Keeps one shared progress dialog tied to the activity last passed to show. It rebuilds the
 * dialog when a different activity arrives and otherwise only updates the message. Both methods
 * share the two static fields, and the dialog itself is shown on the activity's UI thread.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.ralvalix.util.ResourceUtil;

/**
 * 加载的Dialog
 *
 */
public class LoadingDialog2 {
	private static Dialog dialog;
	private static Activity activity;

	public static void dismiss() {
		if (dialog != null && activity!= null) {
			dialog.dismiss();
		} 
	}

	public static void show(Activity a, String msg) {
		// The old dialog belongs to the previous activity, so it is closed before being replaced.
		if(dialog != null && a != activity){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			
		}
		if(dialog == null || a != activity){
			activity = a;

			dialog = new Dialog(a, ResourceUtil.getStyleId(a, "yy_progress_dialog"));
			dialog.setContentView(ResourceUtil.getLayout(a, "yyrh_dialog_progress"));
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView tv = (TextView) dialog
					.findViewById(ResourceUtil.getId(a, "id_tv_loadingmsg"));
			tv.setText(msg);
			
		}
		// Right after a rebuild, activity already equals a, so this block sets the same message a
		// second time.
		if (dialog != null && a == activity) {
			TextView tv = (TextView) dialog
					.findViewById(ResourceUtil.getId(a, "id_tv_loadingmsg"));
			tv.setText(msg);
		}
		a.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
	}
}
