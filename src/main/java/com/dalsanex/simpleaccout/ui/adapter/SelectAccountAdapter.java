/*
 * Lists accounts for selection, with each row showing the account's name, its category as a remark
 * line, its icon and its current balance. Accounts of type 1 also get an available-credit line,
 * which adds the balance to a credit limit read from the account's JSON. The balance is not taken
 * from the model; it is fetched from the AccountManager singleton each time a row is bound.
 * ButterKnife fills the holder's view fields, and no click handling is attached here.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<AccountModel> accounts;
    private Context mContext;

    public SelectAccountAdapter(List<AccountModel> accounts, Context mContext) {
        this.accounts = accounts;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View adapterView = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_account,parent,false);
        return new SelectAccountViewHolder(adapterView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectAccountViewHolder selectAccountViewHolder = (SelectAccountViewHolder) holder;
        AccountModel model = accounts.get(position);
        // A null entry skips binding, so the recycled row keeps its previous contents.
        if (model != null){
            selectAccountViewHolder.mTvAccountName.setText(model.getAccountName());
            // Null remark or icon clears whatever a recycled row showed before.
            if(model.getAccountCategory() != null){
                selectAccountViewHolder.mTvAccountRemark.setText(model.getAccountCategory());
            }else {
                selectAccountViewHolder.mTvAccountRemark.setText("");
            }
            if(model.getAccountIcon() != null){
                // Glide loads the mipmap id resolved from the icon name. When there is no icon,
                // clear cancels any pending load and removes the old image.
                Glide.with(mContext).load(ResourcesUtils.getMipmapId(mContext ,model.getAccountIcon())).into(selectAccountViewHolder.mIvAccount);
            }else {
                Glide.with(mContext).clear(selectAccountViewHolder.mIvAccount);
            }
            // The balance is queried again on every bind, so the row shows the latest value each
            // time it scrolls into view.
            double balance = AccountManager.getInstance(mContext).getAccountBalance(model.getAccountId());
            // "%.2f" uses the default locale, so 1234.5 shows as "1234.50" with that locale's
            // decimal separator.
            selectAccountViewHolder.mTvBalance.setText(String.format("%.2f",balance));
            // The credit text is reset to empty before parsing so that a recycled row never shows
            // a stale limit.
            if (model.getAccountType() == 1){
                selectAccountViewHolder.mTvAvailableCredit.setVisibility(View.VISIBLE);
                selectAccountViewHolder.mTvAvailableCredit.setText("");
                if (model.getCreditJson() != null){
                    JSONObject object;
                    try {
                        object = new JSONObject(model.getCreditJson());
                        // The JSON must hold a numeric "credit" key; if it is absent or the JSON
                        // does not parse, the text stays empty.
                        double limit = object.getDouble("credit");
                        // The balance is added to the limit: a negative balance is debt, e.g.
                        // limit 5000 and balance -1200 give 3800, and an overpaid 300 gives 5300.
                        if (balance < 0){
                            selectAccountViewHolder.mTvAvailableCredit.setText("可用额度:"+new DecimalFormat("#0.00").format(limit + balance));
                        }else {
                            selectAccountViewHolder.mTvAvailableCredit.setText("可用额度:"+new DecimalFormat("#0.00").format(limit + balance));
                        }

                    } catch (JSONException e) {
                        // The parse error is printed and swallowed, so the credit line stays
                        // visible but empty.
                        e.printStackTrace();
                    }
                }
            }else {
                // Accounts of any other type remove the credit line from the layout entirely.
                selectAccountViewHolder.mTvAvailableCredit.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public class SelectAccountViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_account)
        ImageView mIvAccount;
        @BindView(R.id.tv_account_name)
        TextView mTvAccountName;
        @BindView(R.id.tv_account_remark)
        TextView mTvAccountRemark;
        @BindView(R.id.tv_balance)
        TextView mTvBalance;
        @BindView(R.id.tv_available_credit)
        TextView mTvAvailableCredit;
        public SelectAccountViewHolder(View view) {
            super(view);
            // Fills the @BindView fields below from this row's view.
            ButterKnife.bind(this, view);
        }
    }
}
