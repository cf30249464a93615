/*
 * Runs the table seeding steps in a fixed order against one database handle: chat group rows
 * first, then region rows through RegionTable.insertAll.
 */
package com.valvilia.bodhisattva.database.init;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseInitializer {
	
	private Context context;
	private SQLiteDatabase database;
	
	public DatabaseInitializer(Context context, SQLiteDatabase database){
		this.context = context;
		this.database = database;
	}
	 
	public void createTables(){
		new ChatGroupTable(context, database).insertRows();
		new RegionTable(context, database).insertAll();
	}

}
