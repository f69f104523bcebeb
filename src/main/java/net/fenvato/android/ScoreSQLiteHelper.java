/*
 * Keeps one score record per level, difficulty and mode in a SQLite table, behind a process-wide
 * singleton helper. initBD must run once with a Context before the static query methods, which all
 * read the static sdbh; hayDatos instead takes the helper as an argument. Each method opens the
 * database, runs one query or write, and closes it before returning. Readers render rows as
 * nivel_score_num_stars strings, for example "4_1500_3".
 */
package net.fenvato.android;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ScoreSQLiteHelper extends SQLiteOpenHelper {

	/**
	 * The composite primary key allows one row per (nivel, dificultad, modo); setScore relies on
	 * that by deleting before inserting.
	 */
	String sqlCreate = "CREATE TABLE Scores (nivel INTEGER NOT NULL , dificultad INTEGER NOT NULL , modo INTEGER NOT NULL ,score INTEGER, num_stars INTEGER, PRIMARY KEY (nivel, dificultad, modo))";
	private static final int DATABASE_VERSION = 1;
	static ScoreSQLiteHelper sdbh;
	/**
	 * Column order matters: readers use getInt(0) for nivel, 3 for score and 4 for num_stars.
	 */
	static String[] campos = new String[]{"nivel", "dificultad", "modo", "score", "num_stars"}; 


	public ScoreSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(sqlCreate);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	/**
	 * Synchronized so concurrent first calls create a single helper; later calls ignore the
	 * Context passed in.
	 */
	private static synchronized ScoreSQLiteHelper getInstance (Context context) {
		if (sdbh==null) sdbh=new ScoreSQLiteHelper(context, "DBScores", null, DATABASE_VERSION);
		return sdbh;	
	}
	
	public static void initBD(Context context) {
		getInstance(context);
	}
    
	/**
	 * True when the table has at least one row, decided by moveToFirst alone.
	 */
	public static boolean  hayDatos(ScoreSQLiteHelper scoreDB) {
		  boolean hayDatos=false;
		  SQLiteDatabase db = scoreDB.getReadableDatabase();
		  Cursor cursor = db.query("Scores", campos, null, null ,null, null, null);
		  if (cursor.moveToFirst()) {
		   hayDatos=true;
		  } else {
			hayDatos=false;
		  }
		  cursor.close();
		  db.close();

		  return hayDatos;
	}
	
	public static List<String> getDBScores(int modo, int dificultad, int nivel, int numResultados) {
		return getDBScores(modo, dificultad, nivel, numResultados, false);
	}
	
	/**
	 * Returns the row with the highest level for this difficulty and mode, or null when none
	 * exists.
	 */
	public static String getDBBestScores(int modo, int dificultad) {
		// Argument order must follow the placeholders in the selection: dificultad first, then
		// modo.
		String[] args = new String[] {""+dificultad, ""+modo };
		
		SQLiteDatabase db = sdbh.getReadableDatabase();
		Cursor cursor = db.query("Scores", campos, "dificultad=? AND modo=?", args, null, null, "nivel DESC");
		String value = null;
		if (cursor.moveToFirst()) 
			value =	cursor.getInt(0) 	+"_"+//nivel
							cursor.getInt(3) 	+"_"+//score
							cursor.getInt(4);		//num_stars
		
		cursor.close();
		db.close();
		
		return value;
	}
	
	/**
	 * Looks up a single level, where the primary key allows at most one row; the level in the
	 * result comes from the parameter, the score and stars from the row.
	 */
	public static String getDBBestScores(int modo, int dificultad, int nivel) {
		String[] args = new String[] {""+dificultad, ""+modo, ""+nivel};
		
		SQLiteDatabase db = sdbh.getReadableDatabase();
		Cursor cursor = db.query("Scores", campos, "dificultad=? AND modo=? AND nivel=?", args, null, null, "nivel DESC, score DESC");
		String value = null;
		if (cursor.moveToFirst()) 
			value =	nivel 	+"_"+//nivel
							cursor.getInt(3) 		+"_"+//score
							cursor.getInt(4);		//num_stars
		cursor.close();
		db.close();	
		
		return value;
	}
	
	/**
	 * Rows start at level nivel and go upward, ordered by level ascending or, with orderDesc,
	 * descending, and by score within a level.
	 */
	public static List<String> getDBScores(int modo, int dificultad, int nivel, int numResultados, boolean orderDesc) {
		String[] args = new String[] {""+dificultad, ""+modo, ""+nivel};
		
		SQLiteDatabase db = sdbh.getReadableDatabase();
	 	Cursor cursor;
		if (!orderDesc) cursor = db.query("Scores", campos, "dificultad=? AND modo=? AND nivel >= ?", args, null, null, "nivel ASC, score DESC");
		else            cursor = db.query("Scores", campos, "dificultad=? AND modo=? AND nivel >= ?", args, null, null, "nivel DESC, score DESC");
		List<String> arrayTxt = new ArrayList<String>();
		if (cursor.moveToFirst()) {
			int i=0;
			// A row is added before the limit is tested, so up to numResultados strings come back
			// but at least one whenever a row matches: with numResultados 0 and five rows, one
			// string is returned.
			do {
				String txt =	cursor.getInt(0) 	+"_"+//nivel
								cursor.getInt(3) 		+"_"+//score
								cursor.getInt(4);		//num_stars
				i++;
				arrayTxt.add(txt);
			} while(cursor.moveToNext() && i<numResultados);
		}
		cursor.close();
		db.close();	
		return arrayTxt;
	}
	
	/**
	 * Returns the stored score, or -1 when no row exists for the combination.
	 */
	public static int getScore(int nivel, int dificultad, int modo) {
		int score=-1;
		String[] args = new String[] {""+nivel, ""+dificultad, ""+modo};
			  
		SQLiteDatabase db = sdbh.getReadableDatabase();
		Cursor cursor = db.query("Scores", campos, "nivel=? AND dificultad=? AND modo=?", args, null, null, "score DESC");
		if (cursor.moveToFirst()) score=cursor.getInt(3);
		cursor.close();
		db.close();	
		
		return score;
	}
	
	/**
	 * Replaces the record by delete then insert, so the new score overwrites the old one whether
	 * it is higher or lower.
	 */
	public static void setScore(int nivel, int dificultad, int modo, int score, int num_stars) {
		String[] args = new String[] {""+nivel, ""+dificultad, ""+modo};
		
		SQLiteDatabase db = sdbh.getWritableDatabase();
		db.delete("Scores", "nivel=? AND dificultad=? AND modo=?", args);
		ContentValues nuevoRegistro = new ContentValues();
		nuevoRegistro.put("nivel",nivel);
		nuevoRegistro.put("dificultad",dificultad);
		nuevoRegistro.put("modo",modo);
		nuevoRegistro.put("score",score);
		nuevoRegistro.put("num_stars",num_stars);
		db.insert("Scores", null, nuevoRegistro);		
		db.close();
	}

}
