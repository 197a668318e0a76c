/*
 * Feeds the update description rows to a ListView, one text row per string. Row views are
 * recycled, with each view's holder kept in its tag so lookups happen only when a view is first
 * inflated.
 */
package com.sl.carrier;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class UpdateAdapter extends BaseAdapter {

    List<String> items;
    Context context;

    public UpdateAdapter(List<String> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves.
        return i;
    }

    /**
     * Only scratch space for getView; each row's real holder lives in its view's tag.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_update, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All spaces and newlines are stripped before display, e.g. " fix login\n" shows as
        // "fixlogin".
        String itemText = items.get(position).replace(" ","").replace("\n","");
         holder.tvItemUpdate.setText(itemText);


        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_item_update)
        TextView tvItemUpdate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
