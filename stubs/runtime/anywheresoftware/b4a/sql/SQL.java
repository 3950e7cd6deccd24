// Stand-in for the B4A runtime's SQL: an Android SQLiteDatabase. A batch runs off the caller in one
// transaction and then raises <event>_NonQueryComplete(Success) with the returned object as sender.
package anywheresoftware.b4a.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.collections.List;

import java.util.ArrayList;

/**
 * Unlike the B4A SQL, there is no BeginTransaction, TransactionSuccessful, EndTransaction or
 * ExecQuerySingleResult here.
 */
public class SQL {
    private SQLiteDatabase db;
    private final ArrayList<Object[]> batch = new ArrayList<>();

    public void Initialize(String dir, String fileName, boolean createIfNecessary) {
        if (db != null) {
            db.close();
        }
        db = SQLiteDatabase.openDatabase(Common.File.Combine(dir, fileName), null,
                createIfNecessary ? SQLiteDatabase.CREATE_IF_NECESSARY : SQLiteDatabase.OPEN_READWRITE);
    }

    public boolean IsInitialized() {
        return db != null;
    }

    public void Close() {
        db.close();
        db = null;
    }

    public Cursor ExecQuery(String query) {
        return db.rawQuery(query, null);
    }

    public Cursor ExecQuery2(String query, String[] args) {
        return db.rawQuery(query, args);
    }

    public void ExecNonQuery(String statement) {
        db.execSQL(statement);
    }

    public void ExecNonQuery2(String statement, List args) {
        db.execSQL(statement, args.getObject().toArray());
    }

    public void AddNonQueryToBatch(String statement, List args) {
        batch.add(new Object[]{statement, args.getObject() == null ? new Object[0] : args.getObject().toArray()});
    }

    public Object ExecNonQueryBatch(BA ba, String eventName) {
        Object sender = new Object();
        ArrayList<Object[]> statements = new ArrayList<>(batch);
        batch.clear();
        BA.submitRunnable(() -> {
            boolean success = true;
            db.beginTransaction();
            try {
                for (Object[] s : statements) {
                    db.execSQL((String) s[0], (Object[]) s[1]);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                ba.setLastException(e);
                success = false;
            } finally {
                db.endTransaction();
            }
            BA.raiseDelayed(ba.className, sender, eventName + "_nonquerycomplete", success);
        }, this, 0);
        return sender;
    }

    /**
     * Unlike the B4A Cursor, there is no GetLong, GetBlob, ColumnCount or GetColumnName here.
     */
    public static class CursorWrapper extends AbsObjectWrapper<Cursor> {

        public int getRowCount() {
            return getObject().getCount();
        }

        public void setPosition(int position) {
            getObject().moveToPosition(position);
        }

        public String GetString(String column) {
            return getObject().getString(getObject().getColumnIndexOrThrow(column));
        }

        public int GetInt(String column) {
            return getObject().getInt(getObject().getColumnIndexOrThrow(column));
        }

        public Double GetDouble(String column) {
            return getObject().getDouble(getObject().getColumnIndexOrThrow(column));
        }

        public void Close() {
            getObject().close();
        }
    }
}
