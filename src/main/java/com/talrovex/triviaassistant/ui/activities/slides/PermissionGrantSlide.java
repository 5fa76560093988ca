/*
 * Intro slide that reports whether storage permissions in StopWords.STORAGE_PERMISSIONS or the
 * draw-over-other-apps permission are still missing, and requests them. hasAnyPermissionsToGrant
 * simply delegates to hasNeededPermissionsToGrant. askForPermissions shows the runtime permission
 * request and opens the overlay settings screen for this package.
 */
package com.talrovex.triviaassistant.ui.activities.slides;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import agency.tango.materialintroscreen.SlideFragment;

import com.talrovex.triviaassistant.R;
import com.talrovex.triviaassistant.scoring.support.StopWords;

public final class PermissionGrantSlide extends SlideFragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.permission_grant_custom_slide, container, false);
	}

	@Override
	public final int backgroundColor() {
		return R.color.fourth_slide_background;
	}

	@Override
	public final int buttonsColor() {
		return R.color.fourth_slide_buttons;
	}

	@Override
	public final boolean hasAnyPermissionsToGrant() {
		return hasNeededPermissionsToGrant();
	}

	@Override
	public final String cantMoveFurtherErrorMessage() {
		return getString(R.string.ask_for_permission_slide_cant_move_further);
	}

	@Override
	public final void askForPermissions() {
		// Below API 23 nothing is requested. Both requests share the code 0x160 and are launched
		// one after the other.
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M) {
			String[] permissions = StopWords.STORAGE_PERMISSIONS;
			requestPermissions(permissions, 0x160);
			Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getContext().getPackageName()));
			int requestCode = 0x160;
			startActivityForResult(overlay, requestCode);
		}
	}

	@Override
	public final boolean hasNeededPermissionsToGrant() {
		// Runtime permissions and canDrawOverlays arrived in API 23, so older versions report
		// nothing to grant.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return false;
		}
		// A detached fragment has no context and reports nothing to grant.
		if (getContext() != null) {
			for (String permission : StopWords.STORAGE_PERMISSIONS) {
				// One missing storage permission is enough to report work left; the overlay
				// permission is checked only once all of them are granted.
				if (getContext().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					return true;
				}
			}
			return !Settings.canDrawOverlays(getContext());
		} else return false;
	}
}
