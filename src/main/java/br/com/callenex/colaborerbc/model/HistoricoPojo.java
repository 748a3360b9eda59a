/*
 * Plain serializable record of one history entry with every field a public String;
 * HistoricoAdapter reads titulo, descricao and tipo directly for each row.
 */
package br.com.callenex.colaborerbc.model;

import java.io.Serializable;

/**
 * <p>Classe para trafegar Historico atraves de intent</p> 
 * 
 */

public class HistoricoPojo implements Serializable {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 6601006766832473959L;

	public static final String KEY = "historico";

	public String titulo;
	public String size;
	public String dataHora;
	public String imgUrl;
	public String descricao;
	public String nomearquivo;
	public String tipo;

}
