/*
 * Lists import sources in a RecyclerView, with one row for each ImportSourceModel showing its name
 * and icon. onCreateViewHolder inflates adapter_import_source, and the holder looks up its two
 * views once. onBindViewHolder then fills them from the item at the same index. The list is held
 * by reference, so callers must notify the adapter after changing it. No click handling is
 * attached here.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.ImportSourceModel;

import java.util.List;

public class ImportSourceAdapter extends RecyclerView.Adapter<ImportSourceAdapter.ImportSourceViewHolder> {

    private List<ImportSourceModel> mDatas;
    private Context mContext;

    public ImportSourceAdapter(List<ImportSourceModel> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public ImportSourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapterView = LayoutInflater.from(mContext).inflate(R.layout.adapter_import_source,parent,false);
        ImportSourceViewHolder holder = new ImportSourceViewHolder(adapterView);
        return holder;
    }

    @Override
    public void onBindViewHolder(ImportSourceViewHolder holder, int position) {
        ImportSourceModel source = mDatas.get(position);
        holder.mTvSourceName.setText(source.getImportName());
        // getDrawableId must return a valid drawable resource id, because it is passed straight to
        // setImageResource.
        holder.mIvSourceIcon.setImageResource(source.getDrawableId());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public class ImportSourceViewHolder extends RecyclerView.ViewHolder{
        TextView mTvSourceName;
        ImageView mIvSourceIcon;
        public ImportSourceViewHolder(View view) {
            super(view);
            mTvSourceName = view.findViewById(R.id.tv_source_name);
            mIvSourceIcon = view.findViewById(R.id.iv_source_icon);
        }
    }
}
