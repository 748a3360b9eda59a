package br.com.callenex.colaborerbc.sessao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.callenex.colaborerbc.Applicatioin;
import br.com.callenex.colaborerbc.activity.LoginActivity;
import br.com.callenex.colaborerbc.model.UsuarioPojo;

import java.util.HashMap;

/**
 * Keeps the login state and user profile in one private SharedPreferences file shared by every
 * instance.
 */
public class SessionManager {
	// Declare Variables
	SharedPreferences pref; // Objeto utilizado para compartilhar
	// preferências
	SharedPreferences.Editor editor; // Editor para o objecto Preferências compartilhado
	Context _context; // Context
	int PRIVATE_MODE = 0; // SharedPref preferências de abrir no modo privado

	// Nome do arquivo Shared Preferences
	private static final String PREF_NAME = "ColaboreRbcPref";

	// Todos os valores Shared Preferences

	private static final String IS_LOGIN = "IsLoggedIn";

	public static final String KEY_NAME = "name";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_URL_FOTO = "url_foto";
	public static final String KEY_NASCIMENTO = "nascimento";
	public static final String KEY_GENERO = "genero";
	public static final String KEY_FONE = "fone";
	public static final String KEY_CIDADE = "cidade";
	public static final String KEY_ESTADO = "estado";
	public static final String KEY_PAIS = "pais";

	// Construtor
	public SessionManager(Context context) {
		this._context = context;
		pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		// One editor is kept per instance, so pending puts from one method are written by the next
		// commit on that instance.
		editor = pref.edit();
	}

	// Cria uma sessão de login
	public void createLoginSession(String name, String email) {
		// Armazena parametro do usuario
		editor.putBoolean(IS_LOGIN, true);

		// Armazena o nome do usuario
		editor.putString(KEY_NAME, name);

		// Armazena o email do usuario
		editor.putString(KEY_EMAIL, email);

		// Confirma a ediçao
		editor.commit();
	}

	/**
	 * Profile fields are cleaned before storing, so the text "null" from the server is saved as an
	 * empty string.
	 */
	public void createLoginSession(UsuarioPojo user) {
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);

		// Replace "null" values with empty strings
		checkUserCampos(user);

		editor.putString(KEY_NAME, user.getNome());
		editor.putString(KEY_EMAIL, user.getEmail());
		editor.putString(KEY_FONE, user.getFone());
		editor.putString(KEY_NASCIMENTO, user.getDataNasc());
		editor.putString(KEY_GENERO, user.getGenero());
		editor.putString(KEY_URL_FOTO, user.getUrlFoto());
		editor.putString(KEY_CIDADE, user.getCidade());
		editor.putString(KEY_ESTADO, user.getEstado());
		editor.putString(KEY_PAIS, user.getPais());

		// Also caches the email in a static field, which logoutUser does not reset.
		Applicatioin.emailUsuario = user.getEmail();

		// commit changes
		editor.commit();
	}
	
	/**
	 * Each checked getter must be non-null or equals throws; email and genero are not checked and
	 * may still be stored as "null".
	 */
	public void checkUserCampos(UsuarioPojo user){
		if(user != null){
			if (user.getFone().equals("null"))
				user.setFone("");
			
			if (user.getUrlFoto().equals("null"))
				user.setUrlFoto("");
			
			
			if (user.getNome().equals("null"))
				user.setNome("");
			
			if (user.getDataNasc().equals("null"))
				user.setDataNasc("");
			
			if (user.getCidade().equals("null"))
				user.setCidade("");
			
			if (user.getPais().equals("null"))
				user.setPais("");
			
			if (user.getEstado().equals("null"))
				user.setEstado("");
			
		}
	}

	// Verifica o login - método para ser invocado em cada página
	public void checkLogin() {
		// Check login status
		if (!this.isLoggedIn()) {
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(_context, LoginActivity.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Add new Flag to start new Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Staring Login Activity
			_context.startActivity(i);

		}

	}

	// Obter dados armazenados
	public HashMap<String, String> getUserDetails() {

		// use hashmap para armazenar os dados do usuário
		HashMap<String, String> user = new HashMap<String, String>();
		// Nome do usuário
		user.put(KEY_NAME, pref.getString(KEY_NAME, null));
		// Usuário de e-mail
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));
		// retorna user
		return user;
	}

	/**
	 * Fields never stored, such as those saved by the two-argument login, come back as null.
	 */
	public UsuarioPojo recuperaUsuarioLogado() {
		UsuarioPojo usuario = new UsuarioPojo();
		// Nome do usuário
		usuario.setNome(pref.getString(KEY_NAME, null));

		// Usuário de e-mail
		usuario.setEmail(pref.getString(KEY_EMAIL, null));

		// Fone Usuario
		usuario.setFone(pref.getString(KEY_FONE, null));

		// Genero Usuario
		usuario.setGenero(pref.getString(KEY_GENERO, null));

		// Nascimento Usuario
		usuario.setDataNasc(pref.getString(KEY_NASCIMENTO, null));

		// Foto Usuario
		usuario.setUrlFoto(pref.getString(KEY_URL_FOTO, null));

		// Cidade Usuario
		usuario.setCidade(pref.getString(KEY_CIDADE, null));

		// Estado Usuario
		usuario.setEstado(pref.getString(KEY_ESTADO, null));

		// Pais Usuario
		usuario.setPais(pref.getString(KEY_PAIS, null));

		return usuario;
	}

	public String recuperaEmail() {
		return pref.getString(KEY_EMAIL, null);
	}

	// Limpar os detalhes da sessão
	public void logoutUser() {

		// Limpar todas as preferências
		editor.clear();
		// clear() removes every key in the file, including IS_LOGIN, so isLoggedIn returns false
		// afterwards.
		editor.commit();

	}

	// Método para verificar o status de login
	public boolean isLoggedIn() {
		// Defaults to false when nothing has been stored yet, such as on first launch.
		return pref.getBoolean(IS_LOGIN, false);
	}
}
