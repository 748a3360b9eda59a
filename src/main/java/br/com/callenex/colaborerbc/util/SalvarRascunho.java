package br.com.callenex.colaborerbc.util;

/**
 * Respostas do dialog de rascunho (AlertDFragment).
 */
public interface SalvarRascunho {

	/**
	 * One of these two is called for the answer given in the dialog.
	 */
	public void salvarRascunho();

	public void cancelarRascunho();
}
