/*
 * Account screen that shows the logged-in user's stored data in editable fields. onCreateView
 * inflates the form and fills the gender spinner from a string-array resource. onActivityCreated
 * then starts an AsyncTask that builds a SessionManager on the UI thread and reads the saved user
 * in the background into the shared usuario field. Back on the UI thread it writes the values into
 * the fields. Input masks are attached only after the text is set, and only when a user was found.
 */
package br.com.callenex.colaborerbc.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.model.UsuarioPojo;
import br.com.callenex.colaborerbc.sessao.SessionManager;
import br.com.callenex.colaborerbc.util.Masck;

public class MinhaContaFragment extends ColaboreFragment {

	EditText userNome;
	EditText userEmail;
	EditText userFone;
	EditText userNasci;
	Spinner spinner;

	UsuarioPojo usuario;
	SessionManager session;
	
	private boolean debug = true;
	private String TAG = "MinhaContaFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.minha_conta_fragment, container, false);

		userNome = (EditText) v.findViewById(R.id.userNome);
		userEmail = (EditText) v.findViewById(R.id.userEmail);
		userFone = (EditText) v.findViewById(R.id.userFone);
		userNasci = (EditText) v.findViewById(R.id.userNasci);

		// Entries come from R.array.form_genero in resource order. onPostExecute depends on that
		// order, selecting index 0 for "M" and index 1 for anything else.
		spinner = (Spinner) v.findViewById(R.id.userSexo);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.form_genero,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading starts only after the activity exists, because onPreExecute needs
		// getActivity() for the application context.
		new CarregarUsuarioFromPref().execute();
	}

	private class CarregarUsuarioFromPref extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Taken on the UI thread while the fragment is attached; getActivity() may be null by
			// the time doInBackground runs.
			session = new SessionManager(getActivity().getApplicationContext());
		}

		@Override
		protected Void doInBackground(Void... arg) {
			// Runs on a worker thread and stores the result in the fragment field, which
			// onPostExecute reads on the UI thread after this returns.
			usuario = session.recuperaUsuarioLogado();
			return null;
		}

		@Override
		protected void onPostExecute(Void arg) {
			// With no saved user the form stays empty and no masks are attached.
			if (usuario != null) {
				userNome.setText(usuario.getNome());
				userEmail.setText(usuario.getEmail());
				userFone.setText(usuario.getFone());
				userNasci.setText(usuario.getDataNasc());

				// The watchers are added after setText, so they do not fire for the loaded values,
				// only for later edits.
				userFone.addTextChangedListener(Masck.insert("(##)####-####", userFone));
				userNasci.addTextChangedListener(Masck.insert("##/##/####", userNasci));

				// Only the exact, case-sensitive code "M" selects the first entry; any other value
				// selects the second.
				if (usuario.getGenero().equals("M")) {
					spinner.setSelection(0, true);
				} else {
					spinner.setSelection(1, true);
				}

			}
		}
	}
}
