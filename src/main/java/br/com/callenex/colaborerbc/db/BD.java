/*
 * Stores ColaboreFile records in the single SQLite table "arquivos". Each method gets a connection
 * from the BDCore helper, runs one insert, update, query or delete, and closes the connection on
 * its normal path. The bd field only holds whichever connection the current call opened. No method
 * depends on a connection left open by another, so the calls can come in any order.
 */
package br.com.callenex.colaborerbc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import br.com.callenex.colaborerbc.ColaboreFile;

import java.util.ArrayList;
import java.util.List;

public class BD {

	private SQLiteDatabase bd;
	private BDCore auxBd;
	
	public BD(Context context){
		auxBd = new BDCore(context);
	}

	/**
	 * Returns the new row's _id from SQLiteDatabase.insert, or -1 if the insert fails, for example
	 * when a column declared not null, such as titulo, gets a null value.
	 */
	public long inserir(ColaboreFile clf){
		
		long id = 0;
		
		bd = auxBd.getWritableDatabase();
		ContentValues valores = new ContentValues();
		valores.put("nome", clf.getNome());
		valores.put("size", clf.getSize());
		valores.put("titulo", clf.getTitulo());
		valores.put("descricao", clf.getDescricao());
		valores.put("path_do_arquvo", clf.getPath_do_arquvo());
		valores.put("tipo", clf.getTipo());
		id = bd.insert("arquivos", null, valores);
		bd.close();
		
		return id;		
	}
	
	/**
	 * Saves by id. A positive id updates that row and returns the number of rows changed, 1 or 0.
	 * An id of 0 or less inserts a row and returns the new _id, or -1 on failure.
	 */
	public long salvar(ColaboreFile clf){
		long id = 0;
		bd = auxBd.getWritableDatabase();
		ContentValues valores = new ContentValues();
		valores.put("nome", clf.getNome());
		valores.put("size", clf.getSize());
		valores.put("titulo", clf.getTitulo());
		valores.put("descricao", clf.getDescricao());
		valores.put("path_do_arquvo", clf.getPath_do_arquvo());
		valores.put("tipo", clf.getTipo());
		
		if(clf.getId() > 0){
			id = bd.update("arquivos", valores,"_id = "+ clf.getId(),null);			
		}else{
			id = bd.insert("arquivos", null, valores);			
		}
		
		bd.close();
		
		return id;		
	}
	
	public List<ColaboreFile> buscar(){
		bd = auxBd.getReadableDatabase();
		List<ColaboreFile> list =  new ArrayList<ColaboreFile>();
		
		String [] colunas = new String[]{"_id","nome","size","titulo","descricao","path_do_arquvo","tipo"};
		
		// Ordering by _id DESC lists the newest rows first, because autoincrement ids grow with
		// each insert. The order of colunas fixes the indexes 0 to 6 read below.
		Cursor cursor =  bd.query("arquivos", colunas, null, null, null, null, "_id DESC");
		ColaboreFile clf;
		
		// An empty table skips the loop and returns an empty list, never null.
		if(cursor.getCount() > 0){
			cursor.moveToFirst();
			
			do{
				clf = new ColaboreFile();
				clf.setId(cursor.getLong(0));
				clf.setNome(cursor.getString(1));
				clf.setSize(cursor.getString(2));
				clf.setTitulo(cursor.getString(3));
				clf.setDescricao(cursor.getString(4));
				clf.setPath_do_arquvo(cursor.getString(5));
				clf.setTipo(cursor.getString(6));
				list.add(clf);
			}while(cursor.moveToNext());
		}
		cursor.close();
		bd.close();
		
		return list;
	}
	
	public int deletar(ColaboreFile clf){
		
		bd = auxBd.getWritableDatabase();
		
		int reposta = 0;
		
		if(clf != null){
			
			Log.e("DB", "ColaboreFile clf.id - "+clf.getId());
			// Deletes by _id. An id with no matching row deletes nothing, yet reposta still
			// becomes 1, so 1 only means that clf was not null.
			bd.delete("arquivos","_id = "+ clf.getId(),null);
			bd.close();
			reposta = 1;
		}else{
			Log.e("DB", "ColaboreFile clf === null");
		}
		
		return reposta;
	}
}
