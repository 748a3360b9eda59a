/*
 * Stand-in for the android-styled-dialogs library's SimpleDialogFragment (not served by any
 * package registry): a plain dialog with title, message and up to two buttons, which calls its
 * activity back with the request code.
 */
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class SimpleDialogFragment extends DialogFragment {

	private static final String TITULO = "titulo", MENSAGEM = "mensagem", POSITIVO = "positivo",
			NEGATIVO = "negativo", REQUEST_CODE = "request_code";

	public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		final int requestCode = args.getInt(REQUEST_CODE);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(TITULO)).setMessage(args.getString(MENSAGEM));
		if (args.getString(POSITIVO) != null) {
			builder.setPositiveButton(args.getString(POSITIVO), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (getActivity() instanceof ISimpleDialogListener) {
						((ISimpleDialogListener) getActivity()).onPositiveButtonClicked(requestCode);
					}
				}
			});
		}
		if (args.getString(NEGATIVO) != null) {
			builder.setNegativeButton(args.getString(NEGATIVO), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (getActivity() instanceof ISimpleDialogListener) {
						((ISimpleDialogListener) getActivity()).onNegativeButtonClicked(requestCode);
					}
				}
			});
		}
		return builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (getActivity() instanceof ISimpleDialogCancelListener) {
			((ISimpleDialogCancelListener) getActivity()).onCancelled(getArguments().getInt(REQUEST_CODE));
		}
	}

	public static class SimpleDialogBuilder {

		private final FragmentManager fragmentManager;
		private final Bundle args = new Bundle();
		private String tag = "simple_dialog";

		SimpleDialogBuilder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public SimpleDialogBuilder setTitle(String titulo) {
			args.putString(TITULO, titulo);
			return this;
		}

		public SimpleDialogBuilder setMessage(String mensagem) {
			args.putString(MENSAGEM, mensagem);
			return this;
		}

		public SimpleDialogBuilder setPositiveButtonText(String texto) {
			args.putString(POSITIVO, texto);
			return this;
		}

		public SimpleDialogBuilder setNegativeButtonText(String texto) {
			args.putString(NEGATIVO, texto);
			return this;
		}

		public SimpleDialogBuilder setRequestCode(int requestCode) {
			args.putInt(REQUEST_CODE, requestCode);
			return this;
		}

		public SimpleDialogBuilder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public DialogFragment show() {
			SimpleDialogFragment fragment = new SimpleDialogFragment();
			fragment.setArguments(args);
			fragment.show(fragmentManager, tag);
			return fragment;
		}
	}
}
