/*
 * Shows archived accounts in a RecyclerView, one row per AccountModel, with name, remark or
 * category, icon, balance, and for type 1 accounts an available-credit figure plus pay or bill day
 * read from the account's credit JSON. Balances are fetched from AccountManager by account id on
 * every bind, not cached per row. A ViewBinderHelper keeps each row's swipe state keyed by account
 * id, and taps on the row or its unarchive view go to the listener given to
 * setOnItemMenuClickListener. The constructor also totals included balances per account type.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.utils.ResourcesUtils;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchivedAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored by reference; getItemCount and binding read this list directly.
     */
    private List<AccountModel> accounts;
    private Context mContext;
    /**
     * Balance totals per account type, counting only accounts whose getIsAddAll is true; rebuilt
     * by resetHeaderData.
     */
    private HashMap<Integer, Double> mAccountTypeSummary = new HashMap<>();
    /**
     * Remembers each swipe layout's open or closed state by key, so a recycled row shows the state
     * of the account it now displays.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * Day of month (1 to 31) taken once at construction and compared with the pay and bill days;
     * it is not refreshed while the adapter lives.
     */
    private int currentDate;

    public ArchivedAccountAdapter(List<AccountModel> accounts, Context mContext) {
        this.accounts = accounts;
        this.mContext = mContext;
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        currentDate = cal.get(Calendar.DAY_OF_MONTH);
        setHasStableIds(false);
        // Runs after accounts and mContext are set, since it reads both.
        resetHeaderData();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_archived_account, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        AccountModel model = accounts.get(position);
        // A null entry returns before any view of the holder is touched.
        if (model == null) return;
        AccountViewHolder viewHolder = (AccountViewHolder) holder;
        // The key is the account id as a string, so rows sharing an id share swipe state.
        viewBinderHelper.bind(viewHolder.mSwipeLl, String.valueOf(model.getAccountId()));
        viewHolder.mQclContent.setHideRadiusSide(0);
        // Corner radius of 5 dp, converted to pixels, is applied on every bind.
        viewHolder.mQclContent.setRadius(ScreenUtils.dip2px(5.0F));
        // The listeners report the holder's live position: rows below a removed one are not
        // bound again.
        viewHolder.mTvUnArchived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position can be NO_POSITION (-1) while the holder is being removed, and
                    // the listener receives it as is.
                    onItemClickListener.onItemUnArchivedClick(holder.getAdapterPosition());
                }
            }
        });
        viewHolder.mTvAccountName.setText(model.getAccountName());
        // Falls back to the account category only when the remark is null; an empty remark is
        // still shown.
        if(model.getRemark()!=null)
            viewHolder.mTvAccountRemark.setText(model.getRemark());
        else
            viewHolder.mTvAccountRemark.setText(model.getAccountCategory());
        // The icon name is resolved to a mipmap resource id and loaded with Glide; with a null
        // icon name no load starts.
        if(model.getAccountIcon()!=null)
            Glide.with(mContext).load(ResourcesUtils.getMipmapId(mContext,model.getAccountIcon())).into(viewHolder.mIvAccount);
        // Formatted to two decimals with the default locale.
        viewHolder.mTvBalance.setText(String.format("%.2f", AccountManager.getInstance(mContext).getAccountBalance(model.getAccountId())));
        // The marker shows for accounts left out of the per-type totals, that is getIsAddAll
        // false.
        if(!model.getIsAddAll()){
            viewHolder.mTvNotInclude.setVisibility(View.VISIBLE);
        }else viewHolder.mTvNotInclude.setVisibility(View.GONE);
        viewHolder.mRlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // The credit text is blanked first, so if the JSON is null or fails to parse the row shows
        // an empty credit line.
        if(model.getAccountType()==1){
            viewHolder.mTvAvailableCredit.setVisibility(View.VISIBLE);
            viewHolder.mTvAvailableCredit.setText("");
            if(model.getCreditJson()!=null){
                try {
                    JSONObject jsonObject = new JSONObject(model.getCreditJson());
                    // getDouble throws JSONException when "credit" is missing, jumping to the
                    // catch with the remark unchanged.
                    double credit = jsonObject.getDouble("credit");
                    double balance = AccountManager.getInstance(mContext).getAccountBalance(model.getAccountId());
                    // Example: credit 5000 and balance -1200 give 3800.00; balance 300 gives
                    // 5300.00.
                    if(balance<0){
                        viewHolder.mTvAvailableCredit.setText("\u53ef\u7528\u989d\u5ea6:"+ String.format("%.2f", (credit-Math.abs(balance))));
                    }else viewHolder.mTvAvailableCredit.setText("\u53ef\u7528\u989d\u5ea6:"+ String.format("%.2f", (credit+Math.abs(balance))));
                    // A missing key leaves its day at 0, which the checks below treat as not set.
                    int billDate = 0,payDate = 0;
                    if(jsonObject.has("billDate")){
                        billDate = jsonObject.getInt("billDate");
                    }
                    if(jsonObject.has("payDate")){
                        payDate = jsonObject.getInt("payDate");
                    }
                    // With both days set the remark changes only when today matches one; pay day
                    // is checked first, so with pay 15, bill 15 and today 15 the pay-day text
                    // wins, and with no match the earlier remark stays.
                    if(payDate!=0&&billDate!=0){
                        viewHolder.mTvAccountRemark.setVisibility(View.VISIBLE);
                        if(payDate==currentDate){
                            if(model.getRemark()!=null)
                                viewHolder.mTvAccountRemark.setText(model.getRemark()+"\u00b7"+payDate+"\u53f7\u8fd8\u6b3e\u65e5");
                            else
                                viewHolder.mTvAccountRemark.setText(model.getAccountCategory()+"\u00b7"+payDate+"\u53f7\u8fd8\u6b3e\u65e5");
                        }else if(billDate == currentDate){
                            if(model.getRemark()!=null)
                                viewHolder.mTvAccountRemark.setText(model.getRemark()+"\u00b7"+billDate+"\u53f7\u8d26\u5355\u65e5");
                            else
                                viewHolder.mTvAccountRemark.setText(model.getAccountCategory()+"\u00b7"+billDate+"\u53f7\u8d26\u5355\u65e5");
                        }
                    }else if(payDate!=0){
                        // With only one day set, that day is appended to the remark whatever
                        // today's date is.
                        viewHolder.mTvAccountRemark.setVisibility(View.VISIBLE);
                        if(model.getRemark()!=null)
                            viewHolder.mTvAccountRemark.setText(model.getRemark()+"\u00b7"+payDate+"\u53f7\u8fd8\u6b3e");
                        else
                            viewHolder.mTvAccountRemark.setText(model.getAccountCategory()+"\u00b7"+payDate+"\u53f7\u8fd8\u6b3e");
                    }else if(billDate!=0){
                        viewHolder.mTvAccountRemark.setVisibility(View.VISIBLE);
                        if(model.getRemark()!=null)
                            viewHolder.mTvAccountRemark.setText(model.getRemark()+"\u00b7"+billDate+"\u53f7\u8d26\u5355\u65e5");
                        else
                            viewHolder.mTvAccountRemark.setText(model.getAccountCategory()+"\u00b7"+billDate+"\u53f7\u8d26\u5355\u65e5");
                    }
                } catch (JSONException e) {
                    // A parse error is only printed; the row keeps whatever was set before it.
                    e.printStackTrace();
                }
            }
        }else viewHolder.mTvAvailableCredit.setVisibility(View.GONE);
        if(model.getAccountType()==1){
            viewHolder.mTvAvailableCredit.setVisibility(View.VISIBLE);
        }else viewHolder.mTvAvailableCredit.setVisibility(View.GONE);
        // Balance is made visible on every bind, whatever the account type.
        viewHolder.mTvBalance.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    /**
     * Clears the map, then adds each included account's balance from AccountManager to its type's
     * total. Example: included type 1 accounts with -200 and 50 give type 1 a total of -150; a
     * type with only excluded accounts gets no key.
     */
    public void resetHeaderData(){
        mAccountTypeSummary.clear();
        for (int i=0;i<accounts.size();i++){
            AccountModel account = accounts.get(i);
            if(account.getIsAddAll()){
                double balance = AccountManager.getInstance(mContext).getAccountBalance(account.getAccountId());
                if(mAccountTypeSummary.containsKey(account.getAccountType())){
                    double tempBalance = mAccountTypeSummary.get(account.getAccountType());
                    mAccountTypeSummary.put(account.getAccountType(),(tempBalance+balance));
                }else mAccountTypeSummary.put(account.getAccountType(),balance);
            }
        }

    }

    /**
     * Looks up its title and sum views directly by id instead of through ButterKnife.
     */
    public class AccountHeaderViewHolder extends RecyclerView.ViewHolder{

        TextView mTvHeaderTitle;
        TextView mTvSummary;

        public AccountHeaderViewHolder(View itemView) {
            super(itemView);
            mTvHeaderTitle = itemView.findViewById(R.id.tv_account_type);
            mTvSummary = itemView.findViewById(R.id.tv_sum);
        }
    }

    /**
     * Its fields are filled by the binding class when ButterKnife.bind runs in the constructor.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {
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
        @BindView(R.id.qcl_content)
        QMUIRelativeLayout mQclContent;
        @BindView(R.id.tv_not_include)
        TextView mTvNotInclude;
        @BindView(R.id.swipe_reveal)
        SwipeRevealLayout mSwipeLl;
        @BindView(R.id.tv_unarchived)
        TextView mTvUnArchived;
        @BindView(R.id.fl_main)
        ConstraintLayout mRlMain;

        public AccountViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }



    /**
     * Null until set, in which case row and unarchive taps do nothing.
     */
    private OnItemMenuClickListener onItemClickListener;
    public interface OnItemMenuClickListener{
        /**
         * Each index is the holder's adapter position at tap time.
         */
        void onItemClick(int index);
        void onItemDeleteClick(int index);
        void onItemUnArchivedClick(int index);
    }

    /**
     * May be replaced at any time, since each click reads the field when it fires.
     */
    public void setOnItemMenuClickListener(OnItemMenuClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
