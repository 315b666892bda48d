/*
 * Lists points-history entries in a RecyclerView, with each row showing the entry's name, its
 * creation time and a signed points amount. The adapter holds no Context; it inflates through the
 * parent's context and keeps the caller's list by reference. onBindViewHolder formats each field
 * from the model at the same index.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.PointsDetailModel;
import com.dalsanex.simpleaccout.utils.DateUtils;

import java.util.List;

public class PointsDetailAdapter extends RecyclerView.Adapter<PointsDetailAdapter.PointsDetailViewHolder> {
    List<PointsDetailModel> mPointsDetails;

    public PointsDetailAdapter(List<PointsDetailModel> mPointsDetails) {
        this.mPointsDetails = mPointsDetails;
    }

    @Override
    public PointsDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is used because the adapter stores no Context of its own.
        View adapterView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_points_detail,parent,false);
        PointsDetailViewHolder holder = new PointsDetailViewHolder(adapterView);
        return holder;
    }

    @Override
    public void onBindViewHolder(PointsDetailViewHolder holder, int position) {
        PointsDetailModel point = mPointsDetails.get(position);
        // A null entry is skipped, so the recycled row keeps whatever text it showed before.
        if(point != null){
            holder.mTvContent.setText(point.getPointsName());
            holder.mTvTime.setText(DateUtils.date2String(point.getCreatedAt()));
            // A negative value already carries its minus sign when converted to a string, so -5
            // shows as "-5". Zero and positive values get "+", so 0 shows as "+0".
            if(point.getPoints() < 0){
                holder.mTvPoints.setText(point.getPoints()+"");
            }else {
                holder.mTvPoints.setText("+" + point.getPoints());
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPointsDetails.size();
    }

    public class PointsDetailViewHolder extends RecyclerView.ViewHolder {
        TextView mTvPoints;
        TextView mTvContent;
        TextView mTvTime;
        public PointsDetailViewHolder(View itemView) {
            super(itemView);
            mTvPoints = itemView.findViewById(R.id.tv_points);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
