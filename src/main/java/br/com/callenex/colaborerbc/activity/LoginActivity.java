/*
 * Posts the typed e-mail and password to the login address in the string resources. On a valid
 * reply it stores the user in the session and moves on to MainActivity. The request runs on the
 * shared async HTTP client, so the screen stays usable until one of the two callbacks runs.
 */
package br.com.callenex.colaborerbc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import br.com.callenex.colaborerbc.Applicatioin;
import br.com.callenex.colaborerbc.R;
import br.com.callenex.colaborerbc.model.UsuarioPojo;
import br.com.callenex.colaborerbc.sessao.SessionManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pede e-mail e senha, confere no servidor e guarda o usuário na sessão.
 */
public class LoginActivity extends ColaboreActivity {

	private String TAG = "LoginActivity";
	private EditText loginEmail, loginSenha;
	private SessionManager session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		session = new SessionManager(getApplicationContext());
		loginEmail = (EditText) findViewById(R.id.loginEmail);
		loginSenha = (EditText) findViewById(R.id.loginSenha);
		findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				entrar();
			}
		});
	}

	/**
	 * The fields are read when the button is pressed, and nothing checks them for empty text
	 * before posting.
	 */
	private void entrar() {
		RequestParams params = new RequestParams();
		params.put("email", loginEmail.getText().toString());
		params.put("senha", loginSenha.getText().toString());
		Applicatioin.clientHttp.post(getString(R.string.RESTfull_login), params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONArray response) {
				try {
					UsuarioPojo usuario = UsuarioPojo.parseUsuario(response);
					session.createLoginSession(usuario);
					// finish() after starting MainActivity takes the login screen off the stack,
					// so Back does not return to it.
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable e, JSONObject errorResponse) {
				Log.i(TAG, "clientHttp - onFailure " + e);
				// Only a 404 status, which is what a wrong password produces in LoginMainTest,
				// shows LOGIN_ERRO; any other failure is only logged.
				if (e instanceof HttpResponseException && ((HttpResponseException) e).getStatusCode() == 404) {
					alertToast(LoginActivity.this, getString(R.string.LOGIN_ERRO));
				}
			}
		});
	}
}
