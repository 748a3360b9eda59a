package br.com.callenex.colaborerbc;

import android.graphics.Bitmap;

/**
 * Miniatura de um arquivo com o nome e o tamanho que a tela mostra ao lado dela.
 */
public class CBitmap {

	private Bitmap bmp;
	private String nome;
	private String size;

	/**
	 * Stores the three values as given, with no null check. size is text to show, not a byte
	 * count.
	 */
	public CBitmap(Bitmap bmp, String nome, String size) {
		this.bmp = bmp;
		this.nome = nome;
		this.size = size;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public String getNome() {
		return nome;
	}

	public String getSize() {
		return size;
	}
}
