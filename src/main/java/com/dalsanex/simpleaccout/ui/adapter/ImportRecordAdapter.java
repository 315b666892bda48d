/*
 * Shows the history of bill imports in a RecyclerView, one row per ImportFileModel. Each row shows
 * an icon and a label chosen by the model's numeric source code. Below them, a line gives the
 * import date and the total number of bills that import brought in. Tapping a row's delete button
 * only reports the row position to the registered OnItemListener, and the adapter itself never
 * changes mFiles.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.ImportFileModel;
import com.dalsanex.simpleaccout.utils.DateUtils;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.List;

public class ImportRecordAdapter extends RecyclerView.Adapter<ImportRecordAdapter.ImportRecordViewHolder> {
    private List<ImportFileModel> mFiles;
    private Context mContext;
    /**
     * Set through setmOnItemListener. While it is null, delete taps are ignored.
     */
    private OnItemListener mOnItemListener;

    public ImportRecordAdapter(List<ImportFileModel> files,Context context) {
        mFiles=files;
        mContext=context;
    }

    @NonNull
    @Override
    public ImportRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_import_record,parent,false);
        return new ImportRecordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ImportRecordViewHolder holder, final int position) {
        ImportFileModel model = mFiles.get(position);
        // Only the first row shows this extra view. Both branches are needed because holders are
        // recycled between positions.
        if (position==0){
            holder.mView.setVisibility(View.VISIBLE);
        }else {
            holder.mView.setVisibility(View.GONE);
        }
        // For a null entry only the visibility change above is applied, and the rest of the row
        // keeps what it last showed.
        if (model!=null){
            // Source codes 0 to 8 each select one mipmap icon and one fixed label; any other code
            // sets neither.
            if (model.getSource()==0){
                holder.mIvImportSource.setImageResource(R.mipmap.ic_simple_acount);
                holder.mTvImportSource.setText("极简记账账单");
            }else if (model.getSource()==1){
                holder.mIvImportSource.setImageResource(R.mipmap.ic_import_weixin);
                holder.mTvImportSource.setText("微信账单");
            }else if (model.getSource()==2){
                holder.mIvImportSource.setImageResource(R.mipmap.ic_alipay);
                holder.mTvImportSource.setText("支付宝账单");
            }else if (model.getSource()==3){
                holder.mIvImportSource.setImageResource(R.mipmap.ic_yimu_icon);
                holder.mTvImportSource.setText("一木记账");
            }else if (model.getSource()==4){
                holder.mIvImportSource.setImageResource(R.mipmap.ic_suishouji_icon);
                holder.mTvImportSource.setText("随手记");
            }else if (model.getSource()==5){
                holder.mIvImportSource.setImageResource(R.mipmap.ic_shayu_icon);
                holder.mTvImportSource.setText("鲨鱼记账");
            }else if (model.getSource()==6){
                holder.mIvImportSource.setImageResource(R.mipmap.ic_miaomiao_icon);
                holder.mTvImportSource.setText("喵喵记账");
            }else if (model.getSource()==7){
                holder.mIvImportSource.setImageResource(R.mipmap.ic_qianji_icon);
                holder.mTvImportSource.setText("钱迹");
            }else if (model.getSource()==8){
                holder.mIvImportSource.setImageResource(R.mipmap.ic_weijizhang);
                holder.mTvImportSource.setText("微记账");
            }
            holder.mIBDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemListener!=null){
                        // Reports the position captured at bind time, not one read from the holder
                        // when the tap happens.
                        mOnItemListener.onDeleteClick(position);
                    }
                }
            });
            // The count adds both bill kinds, so 3 transfer bills and 12 income/outcome bills give
            // 共计15条 after the formatted date.
            holder.mTvRemark.setText(DateUtils.formatDate(model.getFileDate())+" 共计"+(model.getTransferBillSize()+model.getIncomeOutcomeBillSize())+"条");
        }
    }

    @Override
    public int getItemCount() {
        return mFiles.size();
    }

    public void setmOnItemListener(OnItemListener onItemListener) {
        mOnItemListener = onItemListener;
    }

    /**
     * Caches the row's views once per inflated row, so binding does no view searches.
     */
    public class ImportRecordViewHolder extends RecyclerView.ViewHolder{
        View mView;
        ImageView mIvImportSource;
        TextView mTvImportSource;
        TextView mTvRemark;
        QMUIRelativeLayout mRlContent;
        ImageButton mIBDelete;
        public ImportRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvImportSource = itemView.findViewById(R.id.iv_import_source);
            mTvImportSource = itemView.findViewById(R.id.tv_import_source);
            mView = itemView.findViewById(R.id.view);
            mTvRemark = itemView.findViewById(R.id.tv_remark);
            mRlContent = itemView.findViewById(R.id.rl_content);
            mIBDelete = itemView.findViewById(R.id.ib_delete);
        }
    }

    /**
     * Receives the bound position of the row whose delete button was tapped.
     */
    public interface OnItemListener{
        void onDeleteClick(int position);
    }
}
