package com.valvivik.ski360.auth;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elletor.utils.Utils;

import java.util.HashMap;

/**
 * Base SQLite locale : l'utilisateur connecté (une seule ligne).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "ski360";
	private static final String TABLE_LOGIN = "login";

	private static final String KEY_ID = "id";
	private static final String KEY_PSEUDO = "pseudo";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_UDID = "udid";
	private static final String KEY_CREATED_AT = "created_at";

	/**
	 * Kept for the device id fallback in getUserDetails.
	 */
	private Context context;

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (" + KEY_ID + " INTEGER PRIMARY KEY, " + KEY_PSEUDO + " TEXT, "
				+ KEY_EMAIL + " TEXT, " + KEY_UDID + " TEXT, " + KEY_CREATED_AT + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the stored user, who must log in again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
		onCreate(db);
	}

	/**
	 * Enregistre l'utilisateur connecté à la place du précédent.
	 */
	public void addUser(String pseudo, String email, String created_at, String udid) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_PSEUDO, pseudo);
		values.put(KEY_EMAIL, email);
		values.put(KEY_UDID, udid);
		values.put(KEY_CREATED_AT, created_at);
		// Deleting first keeps the table at one row at most.
		db.delete(TABLE_LOGIN, null, null);
		db.insert(TABLE_LOGIN, null, values);
		db.close();
	}

	/**
	 * L'utilisateur connecté : pseudo, email, udid, created_at. Sans utilisateur, udid est l'identifiant
	 * de l'appareil.
	 */
	public HashMap<String, String> getUserDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_LOGIN, new String[] { KEY_PSEUDO, KEY_EMAIL, KEY_UDID, KEY_CREATED_AT },
				null, null, null, null, null);
		// Only the first row is read; an empty table leaves the map empty except for udid.
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Keys are the column names: pseudo, email, udid, created_at.
				user.put(cursor.getColumnName(i), cursor.getString(i));
			}
		}
		cursor.close();
		db.close();
		// Also covers a stored row whose udid is null.
		if (user.get(KEY_UDID) == null) {
			user.put(KEY_UDID, Utils.getUniqueId(context));
		}
		return user;
	}

	/**
	 * Nombre d'utilisateurs enregistrés (0 ou 1).
	 */
	public int getRowCount() {
		SQLiteDatabase db = getReadableDatabase();
		// The table holds at most one row, so the int cast keeps the value.
		int count = (int) DatabaseUtils.queryNumEntries(db, TABLE_LOGIN);
		db.close();
		return count;
	}

	/**
	 * Efface l'utilisateur enregistré.
	 */
	public void resetTables() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_LOGIN, null, null);
		db.close();
	}
}
