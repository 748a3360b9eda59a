/*
 * Stand-in for the android-styled-dialogs library (not served by any package registry): called
 * when a SimpleDialogFragment is cancelled.
 */
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogCancelListener {

	void onCancelled(int requestCode);
}
