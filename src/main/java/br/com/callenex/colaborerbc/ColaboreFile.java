/*
 * Holds one collaboration file as plain fields behind getters and setters, with no checks on any
 * value. Being Serializable, a whole instance can travel as a single object. Until set, the id is
 * 0 and every string is null. The flag marking a file as read back from storage starts false and
 * changes only through its setter.
 */
package br.com.callenex.colaborerbc;

import java.io.Serializable;

/**
 * Arquivo (texto, foto, vídeo ou áudio) de uma colaboração; é o que o BD guarda como rascunho e
 * o que trafega entre as telas pela intent.
 */
public class ColaboreFile implements Serializable {

	/**
	 * Fixed, so Java serialization accepts a stored or passed instance as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String nome;
	private String size;
	private String titulo;
	private String descricao;
	private String path_do_arquvo;
	private String tipo;
	private boolean recuperadoDobanco = false;

	public ColaboreFile() {
	}

	/**
	 * Sets only name and size; title, description, path and type stay null.
	 */
	public ColaboreFile(String nome, String size) {
		this.nome = nome;
		this.size = size;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getPath_do_arquvo() {
		return path_do_arquvo;
	}

	public void setPath_do_arquvo(String path_do_arquvo) {
		this.path_do_arquvo = path_do_arquvo;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setRecuperadoDobanco(boolean recuperadoDobanco) {
		this.recuperadoDobanco = recuperadoDobanco;
	}

	public boolean foiRecuperadoDobanco() {
		return recuperadoDobanco;
	}
}
