/*
 * Each click runs a LIKE search over readTable and builds a ReadRecord from every matching row. It
 * then puts the results into the activity's dataList, hands them to a new RecordAdapter, and shows
 * either the list or the empty view.
 */
package listener;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;

import com.calralix.readfloatview.activity.RecordListActivity;

import data.ReadDbHelper;
import data.ReadRecord;
import data.RecordAdapter;

import java.util.ArrayList;

/**
 * Lists only the records whose text holds the key typed in keyEdit.
 */
public class SearchClickListener implements View.OnClickListener {
    public final RecordListActivity activity;

    public SearchClickListener(RecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The key is trimmed, so a blank key gives the pattern %% and every row whose txt is not
        // null matches.
        String key = activity.keyEdit.getText().toString().trim();
        ArrayList<ReadRecord> list = new ArrayList<>();
        SQLiteOpenHelper helper = new ReadDbHelper(RecordListActivity.appContext);
        // readTable declares no key column, so rowid is aliased rowNo for getColumnIndex. The key
        // is passed as a bound argument, not pasted into the SQL.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "select rowid as rowNo,* from readTable where txt like ?", new String[]{"%" + key + "%"});
        while (cursor.moveToNext()) {
            ReadRecord record = new ReadRecord();
            record.rowNo = cursor.getString(cursor.getColumnIndex("rowNo"));
            record.text = cursor.getString(cursor.getColumnIndex("txt"));
            list.add(record);
        }
        // The cursor and the helper are both closed before the views change, so only the built
        // list lives on.
        cursor.close();
        helper.close();
        activity.dataList = list;
        // Exactly one of the empty view and the list is visible, chosen by whether any row
        // matched.
        activity.emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        activity.recyclerView.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        activity.adapter = new RecordAdapter(activity, list);
        activity.recyclerView.setAdapter(activity.adapter);
    }
}
