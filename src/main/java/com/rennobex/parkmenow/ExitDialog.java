/*
 * Shows an exit confirmation dialog with one checkbox. The checkbox state picks which end command
 * the positive button sends through HomeActivity.cmdListener. The negative button only cancels.
 */
package com.rennobex.parkmenow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ExitDialog implements DialogInterface.OnClickListener, DialogInterface.OnMultiChoiceClickListener {	

	private AlertDialog.Builder builder = null;
	private AlertDialog dialog = null;
	private boolean fullExit = false;

	public ExitDialog(Activity context) {
		builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.exit_dialog_title);
		builder.setIcon(R.drawable.ic_parking2_48_48);
	    String[] text = {context.getString(R.string.assist)};
	    // One checkbox, initially unchecked, which matches fullExit starting false.
	    boolean[] check = new boolean[1];

		builder.setMultiChoiceItems(text, check, this);
		builder.setPositiveButton(R.string.exit_dialog_ok, this);
		builder.setNegativeButton(R.string.exit_dialog_ko, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog = builder.create();
	}

	public void show() {
                dialog.show();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (fullExit)
			HomeActivity.cmdListener.sendCmd("applicationfullend", null);
		else 
			HomeActivity.cmdListener.sendCmd("applicationonlyend", null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// With a single item, which is always 0, so fullExit simply follows the checkbox's latest
		// state.
		fullExit = isChecked;
	}
}
