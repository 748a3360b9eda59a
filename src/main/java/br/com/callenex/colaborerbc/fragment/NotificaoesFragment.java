/*
 * Screen with one checkbox that mirrors a boolean "status" flag in the private "colaboreNotificar"
 * SharedPreferences file. Once the activity exists, the stored value is loaded into the checkbox,
 * or false when the flag is absent. Each click writes the new checked state back.
 */
package br.com.callenex.colaborerbc.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import br.com.callenex.colaborerbc.R;

public class NotificaoesFragment extends ColaboreFragment {

	private static final String NOME = "colaboreNotificar";
	private CheckBox ckbox;
	private SharedPreferences pref;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// inflate layout
		View v = inflater.inflate(R.layout.notificacoes_fragment, container, false);
		ckbox = (CheckBox) v.findViewById(R.id.checkNotoificacao);
		setRetainInstance(true);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pref = getActivity().getSharedPreferences(NOME, Context.MODE_PRIVATE);
		boolean marcado = pref.getBoolean("status", false);
		ckbox.setChecked(marcado);

		// This is a click listener, not a change listener, so the setChecked call above does not
		// trigger a write.
		ckbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = pref.edit();
				boolean isChecked = ckbox.isChecked();
				editor.putBoolean("status", isChecked);
				// commit writes synchronously, so the value is stored before onClick returns.
				editor.commit();
			}
		});

	}
}
