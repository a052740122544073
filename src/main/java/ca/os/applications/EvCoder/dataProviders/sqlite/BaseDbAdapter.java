/*
 * Owns the single SQLite file shared by the message and pub adapters: a subclass calls open() to
 * get a writable handle in mDb, runs its queries on it, then calls close(). The nested helper
 * creates both tables when the file is new, and drops and recreates them when the stored version
 * differs from DATABASE_VERSION.
 */
package ca.os.applications.EvCoder.dataProviders.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbAdapter {

	// Database creation SQL statement
	private static final String DATABASE_CREATE_Message =
			"create table "+ MessageDbColumns.DATABASE_TABLE +" (_messageID integer not null, practiceTypeID integer not null, title text null, shortDescription text null, longDescription text null);";

	private static final String DATABASE_CREATE_Pub =
			"create table "+ PubDbColumns.DATABASE_TABLE +" (_pubID integer not null, practiceTypeID integer not null, title text null, shortDescription text null, longDescription text null);";

	public static final String DATABASE_NAME = "EvCoder.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which discards every stored row in both
	 * tables.
	 */
	private static final int DATABASE_VERSION = 1;  

	protected DatabaseHelper mDbHelper;
	/**
	 * Null until open() runs, and every data method in the subclasses dereferences it.
	 */
	protected SQLiteDatabase mDb;
	private final Context mCtx;

	/**
	 * Drops both tables without recreating them; onCreate does not run again afterwards, because
	 * the version stored in the file still matches.
	 */
	public void DropDatabase() {
		mDb.execSQL("DROP TABLE IF EXISTS "+ MessageDbColumns.DATABASE_TABLE);
		mDb.execSQL("DROP TABLE IF EXISTS "+ PubDbColumns.DATABASE_TABLE);
	}
	
	public BaseDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public BaseDbAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}


	protected static class DatabaseHelper extends SQLiteOpenHelper {
		
		private Context _currentContext = null;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			_currentContext = context;
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_Message);
			db.execSQL(DATABASE_CREATE_Pub);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS "+ MessageDbColumns.DATABASE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS "+ PubDbColumns.DATABASE_TABLE);
			onCreate(db);
		}
	}    
}
