package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.BankModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

/**
 * The bank list on ChooseBankActivity: one row per bank (icon and name) in list order, under a
 * sticky header per run of equal start letters ("常用", "A" … "*").
 */
public class BankAdapter extends RecyclerView.Adapter<BankAdapter.BankViewHolder>
        implements StickyRecyclerHeadersAdapter<BankAdapter.HeaderViewHolder> {

    private List<BankModel> mBanks;
    private Context mContext;

    public BankAdapter(List<BankModel> banks, Context context) {
        mBanks = banks;
        mContext = context;
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_bank_item, parent, false);
        return new BankViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        BankModel model = mBanks.get(position);
        holder.mIvIcon.setImageResource(ResourcesUtils.getMipmapId(mContext, model.getBankIcon()));
        holder.mTvName.setText(model.getBankName());
    }

    @Override
    public int getItemCount() {
        return mBanks.size();
    }

    /**
     * The position of the first bank of this bank's run, so each run of one letter gets its own
     * header even though a letter's banks also appear in the "常用" run.
     */
    @Override
    public long getHeaderId(int position) {
        String letter = mBanks.get(position).getBankStartLetter();
        int first = position;
        while (first > 0 && letter != null && letter.equals(mBanks.get(first - 1).getBankStartLetter())) {
            first--;
        }
        return first;
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sticky_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        String letter = mBanks.get(position).getBankStartLetter();
        // "*" is the section of the catch-all "其他银行" entry.
        holder.mTvHeader.setText("*".equals(letter) ? "其他" : letter);
    }

    public class BankViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;

        public BankViewHolder(View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView mTvHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mTvHeader = itemView.findViewById(R.id.tv_header);
        }
    }
}
