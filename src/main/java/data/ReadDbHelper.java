package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The texts that were read: readTable holds the time (dt) and the text (txt).
 */
public class ReadDbHelper extends SQLiteOpenHelper {

    public ReadDbHelper(Context context) {
        super(context, "readfloat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists readTable (dt text, txt text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
