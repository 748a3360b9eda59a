package br.com.callenex.colaborerbc.model;

import br.com.callenex.colaborerbc.ColaboreFile;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * Classe para trafegar ColaboreFile lista atraves de intent
 * </p>
 * 
 */
public class ColaboreFileLista implements Serializable {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -2251881666082662021L;
	/**
	 * Key for this wrapper in Intent extras; the list inside must be serializable for the intent
	 * to carry it.
	 */
	public static final String KEY = "listaArquivos";

	public List<ColaboreFile> listaArquivos;

	public ColaboreFileLista(List<ColaboreFile> clf) {
		listaArquivos = clf;
	}

}
