/*
 * Builds the About alert from the app's name and the installed package's version name. If the
 * package lookup fails, the error is logged and the version stays empty.
 */
package com.valtalio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;

/**
 * The About dialog: the app's name and version.
 */
public class MyDialogFragment extends DialogFragment {

	public static MyDialogFragment newInstance() {
		return new MyDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String version = "";
		try {
			version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("cool", e.getMessage());
		}
		// A null listener on OK simply dismisses the dialog.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.str_version, version))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
