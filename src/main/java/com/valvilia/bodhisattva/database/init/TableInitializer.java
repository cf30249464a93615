/*
 * Base for table seeders; it holds the SQLiteDatabase handle that subclasses write their rows
 * through.
 */
package com.valvilia.bodhisattva.database.init;

import android.database.sqlite.SQLiteDatabase;

public abstract class TableInitializer {
	
	protected SQLiteDatabase database;
	
	public TableInitializer(SQLiteDatabase database){
		this.database = database;
	}

}
