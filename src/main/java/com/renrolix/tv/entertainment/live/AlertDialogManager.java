/*
 * Shows a dialog with the given title and message whose single OK button just closes it.
 */
package com.renrolix.tv.entertainment.live;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {

	public void showAlertDialog(Context context, String title, String message, Boolean status) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}
}
