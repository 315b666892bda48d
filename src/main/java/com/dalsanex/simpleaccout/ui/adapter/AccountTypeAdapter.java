/*
 * Feeds a RecyclerView with one row per AccountModel, showing its icon and category name, and
 * supplies sticky group headers through StickyRecyclerHeadersAdapter. A row's header id is its
 * accountType, so rows that share a type form one group, titled from GROUP_NAMES. The list is read
 * at bind time, so its order decides both the row order and the grouping.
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
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

/**
 * The catalogue of account kinds on ChooseAccountTypeActivity: one row per kind (icon and name)
 * in list order, under a sticky header per group, the group being the kind's accountType.
 */
public class AccountTypeAdapter extends RecyclerView.Adapter<AccountTypeAdapter.AccountTypeViewHolder>
        implements StickyRecyclerHeadersAdapter<AccountTypeAdapter.HeaderViewHolder> {

    /**
     * Group titles by accountType 0..5.
     */
    private static final String[] GROUP_NAMES = {"资产类型", "信用负债", "储值账户", "理财投资", "应收款人", "应付款人"};

    /**
     * Held by reference, not copied.
     */
    private List<AccountModel> mAccountModels;
    private Context mContext;

    public AccountTypeAdapter(List<AccountModel> accountModels, Context context) {
        mAccountModels = accountModels;
        mContext = context;
    }

    @Override
    public AccountTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView itself adds the row to the parent.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_account_type_item, parent, false);
        return new AccountTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountTypeViewHolder holder, int position) {
        AccountModel model = mAccountModels.get(position);
        // The icon is found by resource name, the model's accountIcon string, through
        // ResourcesUtils.
        holder.mIvIcon.setImageResource(ResourcesUtils.getMipmapId(mContext, model.getAccountIcon()));
        holder.mTvName.setText(model.getAccountCategory());
    }

    @Override
    public int getItemCount() {
        return mAccountModels.size();
    }

    @Override
    public long getHeaderId(int position) {
        // Rows of one accountType need to sit next to each other: a header is drawn where this id
        // differs from the previous row's, so a type split into two runs would get two headers.
        return mAccountModels.get(position).getAccountType();
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_sticky_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        int type = mAccountModels.get(position).getAccountType();
        // An accountType outside 0..5 gets an empty header instead of an index error.
        holder.mTvHeader.setText(type >= 0 && type < GROUP_NAMES.length ? GROUP_NAMES[type] : "");
    }

    public class AccountTypeViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvIcon;
        TextView mTvName;

        public AccountTypeViewHolder(View itemView) {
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
