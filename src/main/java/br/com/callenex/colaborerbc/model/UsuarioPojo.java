/*
 * Carries the logged-in user's profile as nine string fields. They are filled from the server's
 * JSON by the static parser and are otherwise reachable only through plain getters and setters.
 * Being Serializable, the whole profile can be stored or passed as one object.
 */
package br.com.callenex.colaborerbc.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Usuário logado, como o servidor o devolve no login e na edição do perfil.</p>
 */
public class UsuarioPojo implements Serializable {

	/**
	 * Fixed, so a serialized user stays readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String nome;
	private String email;
	private String fone;
	private String dataNasc;
	private String genero;
	private String urlFoto;
	private String cidade;
	private String estado;
	private String pais;

	/**
	 * Lê o primeiro objeto do array. Um campo nulo no JSON vem como o texto "null", que
	 * SessionManager.checkUserCampos troca por vazio.
	 */
	public static UsuarioPojo parseUsuario(JSONArray json) throws JSONException {
		// Only index 0 is read and any further elements are ignored. An empty array makes
		// getJSONObject throw JSONException, which goes to the caller.
		JSONObject obj = json.getJSONObject(0);
		UsuarioPojo usuario = new UsuarioPojo();
		// getString throws when a key is missing, so the reply must hold all nine keys; a number
		// or boolean value comes back as its text.
		usuario.setNome(obj.getString("nome"));
		usuario.setEmail(obj.getString("email"));
		usuario.setFone(obj.getString("fone"));
		// The JSON keys use underscores: "data_nasc" fills dataNasc, and "url_foto" below fills
		// urlFoto.
		usuario.setDataNasc(obj.getString("data_nasc"));
		usuario.setGenero(obj.getString("genero"));
		usuario.setUrlFoto(obj.getString("url_foto"));
		usuario.setCidade(obj.getString("cidade"));
		usuario.setEstado(obj.getString("estado"));
		usuario.setPais(obj.getString("pais"));
		return usuario;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getDataNasc() {
		return dataNasc;
	}

	public void setDataNasc(String dataNasc) {
		this.dataNasc = dataNasc;
	}

	public String getGenero() {
		return genero;
	}

	public void setGenero(String genero) {
		this.genero = genero;
	}

	public String getUrlFoto() {
		return urlFoto;
	}

	public void setUrlFoto(String urlFoto) {
		this.urlFoto = urlFoto;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}
}
