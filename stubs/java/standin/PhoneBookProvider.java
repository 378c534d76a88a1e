// Stand-in for the phone book (the ContactsContract provider, authority com.android.contacts),
// which Robolectric lacks. It keeps raw contacts and their data rows in an in-memory SQLite
// database: inserts into raw_contacts and data, the contacts query (_id, lookup, display_name)
// and delete through contacts/lookup/<key>. The start and the tests register it.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;

public class PhoneBookProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.contacts";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
				+ " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPathSegments().get(0);
		long id = db.insert(table, "_id", values);
		if ("data".equals(table) && StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(Data.MIMETYPE))) {
			db.execSQL("UPDATE raw_contacts SET display_name = ? WHERE _id = ?",
					new Object[] { values.getAsString(StructuredName.DISPLAY_NAME), values.getAsLong(Data.RAW_CONTACT_ID) });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if ("contacts".equals(uri.getPathSegments().get(0))) {
			// Projection, selection and sort order are ignored here, unlike the real contacts
			// provider, which applies them.
			return db.rawQuery("SELECT _id, _id AS lookup, display_name FROM raw_contacts ORDER BY _id", null);
		}
		return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String key = uri.getLastPathSegment();
		db.delete("data", "raw_contact_id = ?", new String[] { key });
		// Rows are removed outright here, while the real provider, for callers that are not sync
		// adapters, only flags raw contacts deleted.
		return db.delete("raw_contacts", "_id = ?", new String[] { key });
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
