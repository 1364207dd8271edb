package com.jaldavel.newsreader.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldavel.newsreader.R;
import com.jaldavel.newsreader.data.objects.Reminder;

import java.util.ArrayList;

/** A row a reminder; a tap modifies it, a long press selects it. */
public class AddedReminderAdapter extends ArrayAdapter<Reminder> {

    public interface OnItemSelectedListener {
        void onItemSelectedListener(int position);
    }

    public interface OnReminderClickListener {
        void onReminderClickListener(int position);
    }

    private OnItemSelectedListener mSelectedListener;
    private OnReminderClickListener mReminderClickListener;
    private SparseBooleanArray mSelectedIds = new SparseBooleanArray();

    public AddedReminderAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setSelectedListener(OnItemSelectedListener listener) {
        mSelectedListener = listener;
    }

    public void setReminderClickListener(OnReminderClickListener listener) {
        mReminderClickListener = listener;
    }

    public void setReminders(ArrayList<Reminder> reminders) {
        clear();
        if (reminders != null) {
            addAll(reminders);
        }
    }

    public void toggleSelection(int position) {
        if (mSelectedIds.get(position)) {
            mSelectedIds.delete(position);
        } else {
            mSelectedIds.put(position, true);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedIds;
    }

    public void removeSelection() {
        mSelectedIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_reminder, parent, false);
        }
        TextView title = convertView.findViewById(R.id.reminder_title);
        title.setText(getItem(position).getTitle());
        convertView.setActivated(mSelectedIds.get(position));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mReminderClickListener.onReminderClickListener(position);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSelectedListener.onItemSelectedListener(position);
                return true;
            }
        });
        return convertView;
    }
}
