package br.com.callenex.colaborerbc.util;

/**
 * Quem faz uma requisição recebe por aqui a resposta ou o erro.
 */
public interface Transacao {

	/**
	 * T is chosen by each caller, so implementations get no type check.
	 */
	public <T> void response(T response);

	public <T> void onErrorResponse(T error);
}
