package br.com.callenex.colaborerbc.push;

/**
 * Holds the project number that the push service names itself with.
 */
public interface Constants {

	// Número do projeto na Google API
	public static final String PROJECT_NUMBER = "YOUR_GCM_PROJECT_NUMBER";

}
