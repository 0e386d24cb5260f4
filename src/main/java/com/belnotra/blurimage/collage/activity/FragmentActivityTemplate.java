/*
 * Base FragmentActivity that draws content behind the system bars, holds one DialogFragment that
 * subclasses may set and close, and finishes the activity when the back key is pressed.
 */
package com.belnotra.blurimage.collage.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

public class FragmentActivityTemplate extends FragmentActivity {
	private int state = 0;
	protected DialogFragment dialogFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * Dismisses the held dialog, then also removes it in a back-stack transaction and clears the
	 * field, so a second call does nothing; any exception is swallowed.
	 */
	public void dismissDialogFragment() {
		try {
			if (dialogFragment != null) {
				dialogFragment.dismissAllowingStateLoss();
				final FragmentTransaction ft = getSupportFragmentManager()
						.beginTransaction();
				if (dialogFragment != null && ft != null) {
					ft.remove(dialogFragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				dialogFragment = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes at once; false is returned for every key, so the event is not reported
			// as consumed.
			this.finish();
			break;

		default:
			break;
		}
		return false;
	}

}
