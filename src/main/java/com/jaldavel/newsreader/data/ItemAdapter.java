package com.jaldavel.newsreader.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jaldavel.newsreader.R;
import com.jaldavel.newsreader.data.objects.RSSItem;
import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;

import java.util.ArrayList;

/** The rows of a feed; tapping one opens its link. */
public class ItemAdapter extends ArrayAdapter<RSSItem> implements AdapterView.OnItemClickListener {

    private ArrayList<RSSItem> mItems = new ArrayList<>();

    public ItemAdapter(Context context, int resource) {
        super(context, resource);
    }

    public void setItems(ArrayList<RSSItem> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public RSSItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_item, parent, false);
        }
        RSSItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.item_source)).setText(item.date == null ? item.source
                : item.source + " - " + DateUtils.getRelativeTimeSpanString(item.date.getTime()));
        TextView description = convertView.findViewById(R.id.item_description);
        description.setText(item.description);
        description.setVisibility(NGRSharedPreference.sharedInstance().needDisplayDesc(getContext()) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getItem(position).link));
        getContext().startActivity(intent);
    }
}
