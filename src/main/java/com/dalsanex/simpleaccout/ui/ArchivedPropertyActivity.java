/*
 * Shows the accounts that `AccountManager` reports as archived in a swipeable list, with an
 * empty-state placeholder when there are none. Tapping an item opens its detail screen.
 * Unarchiving removes the item from the list and clears its archived flag. If the account already
 * has a remote object id, it is saved through LeanCloud first, and the resulting sync status is
 * stored locally before the list and placeholder are refreshed on the UI thread. Otherwise it is
 * only updated locally and marked with a pending status.
 */
package com.dalsanex.simpleaccout.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.leancloud.LCException;
import cn.leancloud.LCObject;
import cn.leancloud.callback.SaveCallback;
import cn.leancloud.convertor.ObserverBuilder;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.ui.adapter.ArchivedAccountAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 归档账户
 */

public class ArchivedPropertyActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.rcv_hidden_account)
    SwipeRecyclerView mRcvHiddenAccount;
    @BindView(R.id.rl_empty)
    RelativeLayout mRlEmpty;
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;

    /**
     * All edits happen in place on this single list instance; every click callback indexes into it
     * by adapter position.
     */
    private List<AccountModel> mArchivedAccounts = new ArrayList<>();
    private ArchivedAccountAdapter mArchivedAccountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archived_property);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        setTitle("归档账户");
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mArchivedAccountAdapter = new ArchivedAccountAdapter(mArchivedAccounts, this);
        mArchivedAccountAdapter.setOnItemMenuClickListener(new ArchivedAccountAdapter.OnItemMenuClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(ArchivedPropertyActivity.this, AccountDetailActivity.class);
                // The detail screen receives only the local account id, under the key
                // "account_id".
                intent.putExtra("account_id", mArchivedAccounts.get(position).getAccountId());
                startActivity(intent);
            }

            @Override
            public void onItemUnArchivedClick(final int position) {
                final AccountModel accountModel = mArchivedAccounts.get(position);
                // The item leaves the list and the list view immediately, before any network result.
                mArchivedAccounts.remove(position);
                mArchivedAccountAdapter.notifyItemRemoved(position);
                // A null object id means the account has no server counterpart, so there is
                // nothing to save remotely.
                if (accountModel.getAccountObjectId() != null) {
                    accountModel.setIsArchived(false);
                    final LCObject avObject = AccountManager.accountModelToAvObject(accountModel);
                    // Asks the server to return updated fields with the save, so `getUpdatedAt()`
                    // has a value in the callback.
                    avObject.setFetchWhenSave(true);
                    avObject.saveInBackground().subscribe(ObserverBuilder.buildSingleObserver(new SaveCallback<LCObject>() {
                        @Override
                        public void done(LCException e) {
                            if (e == null) {
                                // On success the status becomes 9 and the server update time is
                                // recorded; on failure it becomes 1. Either way the unarchived
                                // state is persisted locally.
                                accountModel.setSysStatus(9);
                                accountModel.setSysTime(avObject.getUpdatedAt());
                            } else {
                                accountModel.setSysStatus(1);
                            }
                            AccountManager.getInstance(ArchivedPropertyActivity.this).updateAccount(accountModel);
                            // UI changes are posted to the main thread because the save callback
                            // is not assumed to run there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The empty check sees the list after the removal; for
                                    // example, unarchiving the last of one account leaves size 0
                                    // and shows the placeholder.
                                    if (mArchivedAccounts != null && mArchivedAccounts.size() > 0) {
                                        mRlEmpty.setVisibility(View.GONE);
                                    } else {
                                        mRlEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }));
                } else {
                    accountModel.setIsArchived(false);
                    // A local-only account is marked with status 1 and updated at once, with no
                    // network call.
                    accountModel.setSysStatus(1);
                    AccountManager.getInstance(ArchivedPropertyActivity.this).updateAccount(accountModel);
                    if (mArchivedAccounts != null && mArchivedAccounts.size() > 0) {
                        mRlEmpty.setVisibility(View.GONE);
                    } else {
                        mRlEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onItemDeleteClick(int position) {

            }
        });
        mRcvHiddenAccount.setLayoutManager(new LinearLayoutManager(this));
        mRcvHiddenAccount.setAdapter(mArchivedAccountAdapter);
        // Runs after the adapter is attached, so its `notifyDataSetChanged` reaches the list view.
        getArchivedAccounts();

    }

    private void getArchivedAccounts() {
        // Clears and reloads the list; a null or empty result from `AccountManager` leaves the
        // list empty and shows the placeholder.
        mArchivedAccounts.clear();
        List<AccountModel> archivedAccounts = AccountManager.getInstance(this).loadArchivedAccounts();
        if (archivedAccounts != null && archivedAccounts.size() > 0) {
            mArchivedAccounts.addAll(archivedAccounts);
            mRlEmpty.setVisibility(View.GONE);
        } else {
            mRlEmpty.setVisibility(View.VISIBLE);
        }
        mArchivedAccountAdapter.notifyDataSetChanged();
    }

}
