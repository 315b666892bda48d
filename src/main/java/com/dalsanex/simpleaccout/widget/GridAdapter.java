package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsanex.simpleaccout.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Cells of the share sheet's grid (ShareDialog): each item is a JSONObject with "title" (the label)
 * and "icon" (a drawable or mipmap id).
 */
public class GridAdapter extends BaseAdapter {

    private final Context mContext;
    private final List mItems;

    /**
     * cancelLabel is the sheet's cancel text. The sheet shows it on its own cancel view, so no
     * cell is made for it: a cell position is always an index into items, as the dialog's click
     * handler expects.
     */
    public GridAdapter(Context context, List items, String cancelLabel) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_share_grid, parent, false);
        }
        ImageView icon = view.findViewById(R.id.iv_share_icon);
        TextView title = view.findViewById(R.id.tv_share_title);
        JSONObject item = (JSONObject) mItems.get(position);
        title.setText(item.optString("title"));
        int iconId = item.optInt("icon");
        if (iconId != 0) {
            icon.setImageResource(iconId);
        } else {
            icon.setImageDrawable(null);
        }
        return view;
    }
}
