/*
 * Binds each ReadRecord's text into one inflated item_record row, in list order. The adapter keeps
 * the caller's list itself rather than a copy, so later changes to that list appear once
 * RecyclerView is notified.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calralix.readfloatview.R;

import java.util.ArrayList;

/**
 * Shows the text of each record.
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.Holder> {

    public final Context context;
    public final ArrayList<ReadRecord> records;

    public RecordAdapter(Context context, ArrayList<ReadRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(records.get(position).text);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Holds the tv_record view so that binding a row does not search its views again.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_record);
        }
    }
}
