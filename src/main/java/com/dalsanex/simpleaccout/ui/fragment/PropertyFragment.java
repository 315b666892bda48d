/*
 * Shows the user's accounts grouped by account type in an expandable list, under a header that
 * totals assets, debt and net assets. getPropertyAccount rebuilds the groups from AccountManager
 * and recomputes the three totals held in fields. getHeaderDate then prints those fields, so it
 * must run after each rebuild; creation, resume and archiving all call them in that order. Tapping
 * an account opens its detail screen, archiving removes it after confirmation and saves it to
 * LeanCloud, and dragging reorders accounts within one group by exchanging their stored order
 * values. A hide switch kept in preferences masks the totals.
 */
package com.dalsanex.simpleaccout.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.model.AccountSummaryModel;
import com.dalsanex.simpleaccout.ui.AccountDetailActivity;
import com.dalsanex.simpleaccout.ui.ArchivedPropertyActivity;
import com.dalsanex.simpleaccout.ui.ChooseAccountTypeActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.VipActivity;
import com.dalsanex.simpleaccout.ui.adapter.AccountExpandAdapter;
import com.dalsanex.simpleaccout.utils.ScreenUtils;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pokercc.android.expandablerecyclerview.ExpandableRecyclerView;

public class PropertyFragment extends BaseFragment {

    @BindView(R.id.rcv_property)
    ExpandableRecyclerView mRcvProperty;
    @BindView(R.id.fab_add_comment)
    FloatingActionButton mFabAddComment;
    @BindView(R.id.rl_empty)
    RelativeLayout mRlEmpty;
    /**
     * One entry per account type present, in ascending type order, and the list the adapter is
     * built with. The field is never reassigned, only cleared and refilled, and adapter group
     * position minus one indexes it.
     */
    private List<AccountSummaryModel> mAccountSummaries = new ArrayList<>();
    private AccountExpandAdapter mAccountAdapter;
    private View headerView;
    /**
     * When true the header shows masks instead of amounts; read from the is_hide_property
     * preference in onResume and written back on each toggle.
     */
    private boolean isPropertyHide;
    Unbinder unbinder;

    TextView mTvNetAssets,mTvDebt,mTvProperty,mTvNetAssetsDesc,mTvDebtDesc,mTvPropertyDesc,mTvPropertySymbol;
    ImageView mIvPropertyHide;
    /**
     * Totals over accounts whose getIsAddAll is true: debt sums the magnitudes of negative
     * balances, sumProperty the non-negative ones, and netAssert is their difference; only
     * getPropertyAccount resets and fills them.
     */
    private double debt,sumProperty,netAssert;

    public PropertyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_property,null);
        unbinder = ButterKnife.bind(this, rootView);
        mAccountAdapter = new AccountExpandAdapter(getActivity(),mAccountSummaries);
        mAccountAdapter.setOnItemClickListener(new AccountExpandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {
                // group positions are offset by one for the header view
                List<AccountModel> accounts = mAccountSummaries.get(groupPosition - 1).getAccounts();
                Intent intent = new Intent(getActivity(), AccountDetailActivity.class);
                intent.putExtra("account_id",accounts.get(childPosition).getAccountId());
                startActivity(intent);
            }

            @Override
            public void onItemDeleteClick(int groupPosition, int childPosition) {

            }

            @Override
            public void onItemArchivedClick(final int groupPosition, final int childPosition) {
                // Users who are not VIP are sent to the VIP screen instead of getting the archive
                // dialog.
                if (isVip()) {
                    new MaterialDialog.Builder(getActivity())
                            .title("是否归档账户")
                            .content("账户归档后，将不在账户列表中显示，且不再计入账户统计中，是否确认归档此账户")
                            .positiveText("确认")
                            .negativeText("取消")
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Positions are those captured at the click, read again when the user
                            // confirms.
                            List<AccountModel> accounts = mAccountSummaries.get(groupPosition - 1).getAccounts();
                            double summary = mAccountSummaries.get(groupPosition - 1).getSummary();
                            final AccountModel accountModel = accounts.get(childPosition);
                            // The local record is updated first with status 1; only accounts that
                            // already have a server object id are also saved to LeanCloud.
                            accountModel.setIsArchived(true);
                            accountModel.setSysStatus(1);
                            AccountManager.getInstance(getActivity()).updateAccount(accountModel);
                            if(accountModel.getAccountObjectId()!=null) {
                                final AccountManager accountManager = AccountManager.getInstance(getActivity());
                                final LCObject lcObject = AccountManager.accountModelToAvObject(accountModel);
                                // Makes the server return the saved fields, so getUpdatedAt below
                                // holds the server's timestamp.
                                lcObject.setFetchWhenSave(true);
                                lcObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
                                    @Override
                                    public void done(LCException e) {
                                        // On success status becomes 9 and the server time is
                                        // stored locally; on failure the local record keeps status
                                        // 1.
                                        if (e == null) {
                                            accountModel.setSysStatus(9);
                                            accountModel.setSysTime(lcObject.getUpdatedAt());
                                            accountManager.updateAccount(accountModel);
                                        }
                                    }
                                }));
                            }
                            // A group's subtotal only ever includes accounts flagged getIsAddAll,
                            // so only those are subtracted, e.g. a subtotal of 500 minus an
                            // archived balance of 200 leaves 300.
                            if (accountModel.getIsAddAll()) {
                                double balance = AccountManager.getInstance(getActivity()).getAccountBalance(accountModel.getAccountId());
                                summary -= balance;
                            }
                            accounts.remove(childPosition);
                            // An emptied group is dropped so no title row for an empty type
                            // remains; the index check below skips the subtotal write when the
                            // dropped group was the last one.
                            if (accounts.size() == 0) {
                                mAccountSummaries.remove(groupPosition - 1);
                            }
                            if (mAccountSummaries.size() == 0) {
                                mRlEmpty.setVisibility(View.VISIBLE);
                            } else {
                                if (groupPosition - 1 < mAccountSummaries.size()) {
                                    mAccountSummaries.get(groupPosition - 1).setSummary(summary);
                                }
                                mRlEmpty.setVisibility(View.GONE);
                            }
                            // The in-place edit shows at once; getPropertyAccount then rebuilds
                            // every group and total from AccountManager, and getHeaderDate redraws
                            // the header from them.
                            mAccountAdapter.notifyDataSetChanged();
                            getPropertyAccount();
                            getHeaderDate();
                        }
                    }).build().show();
                } else {
                    Intent intentVip = new Intent(getActivity(),VipActivity.class);
                    startActivity(intentVip);
                }
            }
        });

        // Drag-only reordering: swiping is disabled, and only account rows may be picked up,
        // moving up or down.
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Header, group-title and footer rows get no movement flags, so they can never be
                // picked up.
                if(viewHolder instanceof AccountExpandAdapter.HeaderViewHolder
                        ||viewHolder instanceof AccountExpandAdapter.AccountHeaderViewHolder
                        ||viewHolder instanceof  AccountExpandAdapter.FooterViewHolder){
                    return  makeMovementFlags(0,0);
                }else{
                    if(viewHolder instanceof AccountExpandAdapter.AccountViewHolder){
                        AccountExpandAdapter.AccountViewHolder holder = (AccountExpandAdapter.AccountViewHolder) viewHolder;
                        holder.mQclContent.setHideRadiusSide(0);
                        holder.mQclContent.setRadius(ScreenUtils.dip2px(5));
                    }


                    return makeMovementFlags(ItemTouchHelper.UP|ItemTouchHelper.DOWN,0);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // After a drop the whole list is rebound from the reordered data.
                mAccountAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {

                // Only account-to-account moves are handled. Positions come from the
                // group_position and child_position tags on each row's view, and a move across
                // groups is refused, so drags stay inside one type.
                if(viewHolder instanceof AccountExpandAdapter.AccountViewHolder&&target instanceof AccountExpandAdapter.AccountViewHolder){
                    AccountExpandAdapter.AccountViewHolder fromHolder = (AccountExpandAdapter.AccountViewHolder) viewHolder;
                    AccountExpandAdapter.AccountViewHolder toHolder = (AccountExpandAdapter.AccountViewHolder) target;
                    int fromGroup =(Integer) fromHolder.itemView.getTag(R.id.group_position);
                    int fromChild =(Integer)  fromHolder.itemView.getTag(R.id.child_position);
                    int toGroup =(Integer)  toHolder.itemView.getTag(R.id.group_position);
                    int toChild =(Integer)  toHolder.itemView.getTag(R.id.child_position);
                    if(fromGroup!=toGroup){
                        return false;
                    }else{
                        List<AccountModel> accounts = mAccountSummaries.get(fromGroup - 1).getAccounts();
                        // The list is rotated by adjacent swaps, so dragging from 1 to 3 in
                        // [A,B,C,D] gives [A,C,D,B]. The order values of the affected range are
                        // then reassigned by position so stored order matches the display.
                        int lo = Math.min(fromChild, toChild);
                        int hi = Math.max(fromChild, toChild);
                        // Order values are captured per slot before rotating, e.g. orders 20, 30,
                        // 40 in slots 1 to 3; after dragging 1 to 3 the accounts C, D, B receive
                        // 20, 30, 40, so the set of values never changes.
                        long[] orders = new long[hi - lo + 1];
                        for (int i = lo; i <= hi; i++) {
                            orders[i - lo] = accounts.get(i).getOrder();
                        }
                        if(fromChild<toChild){
                            for(int i = fromChild;i<toChild;i++){
                                Collections.swap(accounts, i, i + 1);
                            }
                        }else{
                            for(int i = fromChild;i>toChild;i--){
                                Collections.swap(accounts, i, i - 1);
                            }
                        }

                        for (int i = lo; i <= hi; i++) {
                            AccountModel moved = accounts.get(i);
                            moved.setOrder(orders[i - lo]);
                            // Each account in the range is marked status 1 and saved locally.
                            moved.setSysStatus(1);
                            AccountManager.getInstance(getActivity()).updateAccount(moved);
                        }

                        mAccountSummaries.get(toGroup-1).setAccounts(accounts);
                        // Adapter positions drive the move animation, which is separate from the
                        // group and child indexes used for the data.
                        mAccountAdapter.notifyItemMoved(fromHolder.getAdapterPosition(),toHolder.getAdapterPosition());

                        // onMove fires at each step of a drag, so the tags on visible rows must
                        // follow the data. Rows inside lo..hi shift one slot toward the vacated
                        // one and the dragged row takes toChild. Dragging 1 to 3, rows tagged 2
                        // and 3 become 1 and 2.
                        int step = fromChild < toChild ? -1 : 1;
                        for (int i = 0; i < recyclerView.getChildCount(); i++) {
                            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                            if (holder != fromHolder && holder instanceof AccountExpandAdapter.AccountViewHolder
                                    && (Integer) holder.itemView.getTag(R.id.group_position) == fromGroup) {
                                int child = (Integer) holder.itemView.getTag(R.id.child_position);
                                if (child >= lo && child <= hi) {
                                    holder.itemView.setTag(R.id.child_position, child + step);
                                }
                            }
                        }
                        fromHolder.itemView.setTag(R.id.child_position,toChild);


                        return true;
                    }

                }

                // Any move involving a non-account row is refused.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }
        });
        mItemTouchHelper.attachToRecyclerView(mRcvProperty);
        mRcvProperty.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Inflated against the list for its layout params but not attached. ButterKnife only bound
        // the fragment root, so the header's views are looked up by hand.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_property_header,mRcvProperty,false);
        mTvNetAssets = headerView.findViewById(R.id.tv_net_assets);
        mTvNetAssetsDesc = headerView.findViewById(R.id.tv_net_assets_desc);
        mTvProperty = headerView.findViewById(R.id.tv_property);
        mTvPropertyDesc = headerView.findViewById(R.id.tv_property_desc);
        mTvDebt = headerView.findViewById(R.id.tv_debt);
        mTvDebtDesc = headerView.findViewById(R.id.tv_debt_desc);
        mIvPropertyHide = headerView.findViewById(R.id.iv_property_hide);
        mTvPropertySymbol = headerView.findViewById(R.id.tv_property_symbol);
        // The header is handed to the adapter before the adapter is attached to the list.
        mAccountAdapter.setHeaderView(headerView);
        mRcvProperty.setAdapter(mAccountAdapter);
        mIvPropertyHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPropertyHide){
                    isPropertyHide = false;
                    mIvPropertyHide.setImageResource(R.mipmap.ic_property_show);
                    SharedPreferencesUtils.setParam(getActivity(),"is_hide_property",false);
                }else{
                    isPropertyHide = true;
                    SharedPreferencesUtils.setParam(getActivity(),"is_hide_property",true);
                    mIvPropertyHide.setImageResource(R.mipmap.ic_property_hide);
                }
                // The header is reprinted masked or in full, and the list is rebound.
                getHeaderDate();
                mAccountAdapter.notifyDataSetChanged();
            }
        });
        // isPropertyHide still holds its field value here; onResume, which runs afterwards, loads
        // the stored preference and redraws the header.
        getPropertyAccount();
        getHeaderDate();
        return rootView;
    }

    @OnClick(R.id.fab_add_comment)
    public void addAccount(){
        // Guests go to login. Logged-in users who are not VIP may add accounts only while
        // getAccountNumbersCount is below 5: with 4 the type chooser opens, with 5 the VIP screen.
        if(isUserLogin()){
            if (isVip()||AccountManager.getInstance(getActivity()).getAccountNumbersCount()<5) {
                Intent intent = new Intent(getActivity(),ChooseAccountTypeActivity.class);
                startActivity(intent);
            }else{
                Intent intentVip = new Intent(getActivity(),VipActivity.class);
                startActivity(intentVip);
            }
        }else{
            Intent intent = new Intent(getActivity(),LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields and click listeners; the hand-found header views are not
        // affected.
        unbinder.unbind();
    }

    /**
     * Rebuilds mAccountSummaries and the three totals from AccountManager.loadAccounts; callers
     * follow it with getHeaderDate to show the new totals.
     */
    private void getPropertyAccount() {
        mAccountSummaries.clear();
        debt = 0;
        sumProperty=0;
        netAssert=0;

        List<AccountModel> accountModels = AccountManager.getInstance(getActivity()).loadAccounts();
        for(int i =0;i<accountModels.size();i++){
            AccountModel accountModel = accountModels.get(i);
            // An account with order 0 gets the current time in milliseconds as its order and is
            // saved with status 1, so drag reordering always has a non-zero order value to
            // exchange.
            if(accountModel.getOrder()==0){
                accountModel.setOrder(System.currentTimeMillis());
                accountModel.setSysStatus(1);
                AccountManager.getInstance(getActivity()).updateAccount(accountModel);
            }
        }
        // Collections.sort is stable, so accounts of the same type keep the order loadAccounts
        // returned them in.
        Collections.sort(accountModels, new Comparator<AccountModel>() {
            @Override
            public int compare(AccountModel o1, AccountModel o2) {
                return o1.getAccountType() - o2.getAccountType();
            }
        });

        if (accountModels.size() > 0) {

            for (int i = 0; i < accountModels.size(); i++) {

                AccountModel accountModel = accountModels.get(i);
                int accountType = accountModel.getAccountType();
                // Because the list is sorted by type, a new group starts at the first account and
                // wherever the type differs from the previous one, e.g. types 1, 1, 2 give two
                // groups.
                if (i == 0) {
                    AccountSummaryModel accountModelSummary = new AccountSummaryModel();
                    accountModelSummary.setAccounts(new ArrayList<AccountModel>());
                    accountModelSummary.setType(accountType);
                    mAccountSummaries.add(accountModelSummary);
                } else {
                    if (accountModels.get(i - 1).getAccountType() != accountType) {
                        AccountSummaryModel accountModelSummary = new AccountSummaryModel();
                        accountModelSummary.setAccounts(new ArrayList<AccountModel>());
                        accountModelSummary.setType(accountType);
                        mAccountSummaries.add(accountModelSummary);

                    }
                }


                double balance = AccountManager.getInstance(getActivity()).getAccountBalance(accountModel.getAccountId());
                double summary = mAccountSummaries.get(mAccountSummaries.size() - 1).getSummary();
                // Accounts without getIsAddAll are listed but change neither their group subtotal
                // nor the totals. Balances -50 and 120 add 50 to debt and 120 to sumProperty, and
                // the subtotal adds the signed values, 70.
                if(accountModel.getIsAddAll()){
                    if(balance<0){
                        debt+=Math.abs(balance);
                    }else{
                        sumProperty+=Math.abs(balance);
                    }
                    summary+=balance;
                    mAccountSummaries.get(mAccountSummaries.size() - 1).setSummary(summary);
                }

                mAccountSummaries.get(mAccountSummaries.size() - 1).getAccounts().add(accountModel);


            }
            // With those numbers net assets are 120 - 50 = 70.
            netAssert = sumProperty - debt;
            mRlEmpty.setVisibility(View.GONE);
        }else{
            mRlEmpty.setVisibility(View.VISIBLE);
        }

        mAccountAdapter.notifyDataSetChanged();
        // Every group is expanded again after each rebuild.
        mRcvProperty.getExpandableAdapter().expandAllGroup();
    }

    /**
     * Formats with two decimals in the default locale. Debt and property print as magnitudes while
     * net assets keep their sign: debt 50, property 120.5 and net 70.5 print "50.00", "120.50" and
     * "70.50". When hidden, all three become "***" and the currency symbol view is hidden.
     */
    private void getHeaderDate(){

        String debtStr=String.format("%.2f",Math.abs(debt));
        String sumPropertyStr = String.format("%.2f",Math.abs(sumProperty));
        String netAssertStr = String.format("%.2f",netAssert);

        if(isPropertyHide){
            netAssertStr="***";
            sumPropertyStr="***";
            debtStr="***";
            mTvPropertySymbol.setVisibility(View.GONE);
        }else{
            mTvPropertySymbol.setVisibility(View.VISIBLE);
        }
        mTvDebt.setText(debtStr);
        mTvProperty.setText(sumPropertyStr);
        mTvNetAssets.setText(netAssertStr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume brings in accounts added, edited or restored on other screens.
        getPropertyAccount();
        // The hide flag is kept in preferences and read again here, so the totals follow the switch in
        // settings and stay masked across restarts.
        isPropertyHide = (boolean) SharedPreferencesUtils.getParam(getActivity(),"is_hide_property",false);
        if(isPropertyHide){
            mIvPropertyHide.setImageResource(R.mipmap.ic_property_hide);
        }else{
            mIvPropertyHide.setImageResource(R.mipmap.ic_property_show);
        }
        getHeaderDate();

    }

    @OnClick(R.id.ib_archived)
    public void archivedAction(){
        // Opens the screen listing archived accounts.
        Intent archivedIntent = new Intent(getActivity(), ArchivedPropertyActivity.class);
        startActivity(archivedIntent);
    }
}
