/*
 * Stand-in for the android-styled-dialogs library (not served by any package registry): the
 * callbacks a SimpleDialogFragment gives its activity.
 */
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);
}
