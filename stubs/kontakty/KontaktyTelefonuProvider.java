package kontakty;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * STAND-IN for the phone's contacts provider (ContactsContract.AUTHORITY), which belongs to the
 * phone and does not exist under Robolectric. Tests register it with
 * Robolectric.setupContentProvider(KontaktyTelefonuProvider.class, ContactsContract.AUTHORITY).
 * It keeps the rows it is given in an SQLite database in memory and answers queries on
 * Phone.CONTENT_URI with the caller's projection, selection, arguments and sort order.
 */
public class KontaktyTelefonuProvider extends ContentProvider {

    private static final String TABELA = "telefony";

    private SQLiteDatabase mSql;

    @Override
    public boolean onCreate() {
        mSql = SQLiteDatabase.create(null);
        mSql.execSQL("CREATE TABLE " + TABELA + " (" + ContactsContract.CommonDataKinds.Phone._ID + " INTEGER PRIMARY KEY, "
                + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY + " TEXT, "
                + ContactsContract.CommonDataKinds.Phone.NUMBER + " TEXT)");
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mSql.insert(TABELA, null, values));
    }

    /**
     * The URI is ignored, so every URI reads one table; update and delete change nothing and
     * return 0.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mSql.query(TABELA, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
