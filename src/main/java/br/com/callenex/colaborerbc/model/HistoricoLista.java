/*
 * Serializable holder for a HistoricoPojo list; Java serialization of it only succeeds because the
 * element type is Serializable as well.
 */
package br.com.callenex.colaborerbc.model;

import java.io.Serializable;
import java.util.List;

/**
 * <p>Classe para trafegar Historico lista atraves de intent</p> 
 *
 */

public class HistoricoLista implements Serializable {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = -2251881666082662021L;
	public static final String KEY = "historico";

	public List<HistoricoPojo> historico;

	public HistoricoLista(List<HistoricoPojo> historico)
	{
		this.historico = historico;
	}

}
