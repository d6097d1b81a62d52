/*
 * Loads every row of readTable into a list of records holding the rowid and text, and shows them
 * in a vertical RecyclerView with dividers. An empty-state label is shown instead when the table
 * has no rows. The search button is wired to SearchClickListener, which receives this activity.
 * The fields are public, so code holding the activity can reach them. The static appContext is set
 * on each onCreate before the database helper is built from it.
 */
package com.calralix.readfloatview.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.DividerItemDecoration;

import com.calralix.readfloatview.R;

import androidx.appcompat.app.AppCompatActivity;

import data.ReadDbHelper;
import data.ReadRecord;
import data.RecordAdapter;

import listener.SearchClickListener;

import java.util.ArrayList;

public class RecordListActivity extends AppCompatActivity {

    /**
     * Null until the first onCreate runs; it holds the application context rather than the
     * activity.
     */
    public static Context appContext = null;
    public TextView emptyView;
    public EditText keyEdit;
    public Button searchButton;
    public RecyclerView recyclerView;
    public RecordAdapter adapter;
    /**
     * Replaced in onCreate by the list built from the query, so it refers to a different ArrayList
     * afterwards.
     */
    public ArrayList<ReadRecord> dataList = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_list);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; the up button and
        // colour setup are then skipped.
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            //设置actionbar颜色
            ColorDrawable color = new ColorDrawable(getResources().getColor(R.color.actionBarColor));
            actionBar.setBackgroundDrawable(color);
        }

        appContext = this.getApplicationContext();

        emptyView = findViewById(R.id.tvInfo);
        keyEdit = findViewById(R.id.edKey);
        searchButton = findViewById(R.id.btnSearch);

        adapter = new RecordAdapter(this, dataList);

        recyclerView = findViewById(R.id.myslidelistview);
        Log.i("recordlist", "mSideslipListView =" + recyclerView);

        //排列方式
        LinearLayoutManager layoutMgr = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutMgr);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);

        // The listener is given this activity, so it can read the activity's public fields.
        searchButton.setOnClickListener(new SearchClickListener(this));

        // 查询结果列表显示
        ArrayList<ReadRecord> list = new ArrayList<>();
        SQLiteOpenHelper helper = new ReadDbHelper(RecordListActivity.appContext);
        // The rowid is SQLite's implicit row key, selected under the alias rowNo alongside every
        // column of each row.
        Cursor cursor = helper.getWritableDatabase().rawQuery("select  rowid as rowNo,* from readTable", null);
        while (cursor.moveToNext()) {
            String txt = cursor.getString(cursor.getColumnIndex("txt"));
            String rowNo = cursor.getString(cursor.getColumnIndex("rowNo"));
            ReadRecord record = new ReadRecord();
            // Both values are copied out as strings, so nothing reads the cursor after it is
            // closed.
            record.rowNo = rowNo;
            record.text = txt;
            list.add(record);
        }
        // The cursor and the helper are closed once all rows are read, before the list reaches the
        // UI.
        cursor.close();
        helper.close();
        dataList = list;
        Log.i("recordlist", "DataSourceTmp.size = " + dataList.size());
        // With 0 rows the label shows and the list is hidden; with 3 rows it is the other way
        // round.
        if(dataList.size()>0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        //显示列表view
        Log.i("recordlist", "2 DataSourceTmp.size = " + adapter.getItemCount());
        // A new adapter is built because dataList now refers to the queried list, not the one
        // given to the first adapter.
        adapter = new RecordAdapter(this, dataList);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The home arrow enabled in onCreate finishes this activity; any other item goes to
            // the default handling.
            case android.R.id.home:
                finish(); return true;
            default:return super.onOptionsItemSelected(item);
        }
    }


}
