/*
 * Declares a callback taking an activity result's request code, result code and Intent.
 */
package net.bravoria.UI.ContributionFragment;

import android.content.Intent;

public interface OnTabActivityResultListener {
	public void onTabActivityResult(
			int requestCode,
			int resultCode,
			Intent data);
}
