/*
 * Shared listener for the No button of the back-press dialog; it calls an empty method, so the
 * dialog only closes and profile creation goes on.
 */
package com.talrovex.triviaassistant.ui.activities;

import android.content.DialogInterface;

final class NoOpDialogListener implements DialogInterface.OnClickListener {

	static final DialogInterface.OnClickListener INSTANCE = new NoOpDialogListener();

	private NoOpDialogListener() {}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ProfileCreatorActivity.noOp();
	}
}
