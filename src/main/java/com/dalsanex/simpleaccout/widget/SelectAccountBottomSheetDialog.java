/*
 * Shows a bottom sheet of accounts from AccountManager and reports a picked account or a reset tap
 * to the caller through OnAccountItemClickListener. The isFromTransfer flag, fixed at
 * construction, decides which AccountManager loader fills the list and whether the reset text is
 * shown. The boolean constructor inflates and wires every view, then loads the accounts once.
 * Tapping an account hands its model to the listener and closes the sheet. The create text closes
 * the sheet and opens account-type selection if a LeanCloud user is signed in, or login if not.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.leancloud.LCUser;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountManager;
import com.dalsanex.simpleaccout.model.AccountModel;
import com.dalsanex.simpleaccout.ui.ChooseAccountTypeActivity;
import com.dalsanex.simpleaccout.ui.LoginActivity;
import com.dalsanex.simpleaccout.ui.adapter.SelectAccountAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountBottomSheetDialog extends QMUIBottomSheet {
    private OnAccountItemClickListener mOnAccountItemClickListener;
    private Context context;
    private boolean isFromTransfer;

    private List<AccountModel> mAccounts = new ArrayList<>();

    private SwipeRecyclerView mRcvAccounts;
    private TextView mTvCancel;
    private RelativeLayout mRlEmpty;
    private TextView mTvReset;
    private TextView mTvCreate;

    private SelectAccountAdapter mAdapter;

    /**
     * Only stores the context: with this constructor no layout is inflated, no views or adapter
     * are created and no accounts are loaded.
     */
    public SelectAccountBottomSheetDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }

    public SelectAccountBottomSheetDialog(Context context, boolean isFromTransfer) {
        super(context);
        this.context = context;
        this.isFromTransfer = isFromTransfer;
        View contentView = View.inflate(context, R.layout.dialog_select_account, null);
        mRcvAccounts = contentView.findViewById(R.id.rcv_accounts);
        mTvCancel = contentView.findViewById(R.id.tv_cancel);
        mRlEmpty = contentView.findViewById(R.id.rl_empty);
        mTvReset = contentView.findViewById(R.id.tv_reset);
        mTvCreate = contentView.findViewById(R.id.tv_create);
        addContentView(contentView);

        // For example, isFromTransfer true sets reset to GONE here and makes getAccounts use
        // loadAccounts.
        if (isFromTransfer) {
            mTvReset.setVisibility(View.GONE);
        } else {
            mTvReset.setVisibility(View.VISIBLE);
        }
        mAdapter = new SelectAccountAdapter(mAccounts, context);
        mRcvAccounts.addItemDecoration(new DividerDecoration(context));
        // Dismissal happens only when a listener is set, so without one a tap neither reports nor
        // closes the sheet.
        mRcvAccounts.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mOnAccountItemClickListener != null) {
                    //获取点击那项的消息 Model模型
                    AccountModel accountModel = mAccounts.get(position);

                    mOnAccountItemClickListener.onItemClick(accountModel);
                    //点击完毕后，关闭框
                    dismiss();
                }
            }
        });
        //重置按钮监听
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset leaves the sheet open; closing it, if wanted, is up to the listener.
                if (mOnAccountItemClickListener != null) {
                    mOnAccountItemClickListener.onItemResetClick();
                }
            }
        });
        mTvCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed on both paths, whether login or account-type selection
                // opens next.
                dismiss();

                Intent intent = null;
                // When currentUser is not null the user goes to ChooseAccountTypeActivity;
                // otherwise LoginActivity opens instead.
                if (LCUser.currentUser() != null) {
                    intent = new Intent(context, ChooseAccountTypeActivity.class);
                } else {
                    intent = new Intent(context, LoginActivity.class);
                }
                context.startActivity(intent);

            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRcvAccounts.setLayoutManager(new LinearLayoutManager(context));
        mRcvAccounts.setAdapter(mAdapter);

        getAccounts();


    }

    //获取账户数据
    private void getAccounts() {
        // Clearing first stops a repeated call from adding the same accounts twice.
        mAccounts.clear();
        List<AccountModel> accountModels = null;
        // Outside transfer mode loadAccountsWithoutLoad is used, and in transfer mode
        // loadAccounts; the choice follows the flag set in the constructor.
        if (!isFromTransfer) {
            accountModels = AccountManager.getInstance(context).loadAccountsWithoutLoad();
        } else {
            accountModels = AccountManager.getInstance(context).loadAccounts();
        }
        //隐藏empty布局,显示数据
        if (accountModels != null && accountModels.size() > 0) {
            mAccounts.addAll(accountModels);
            mRlEmpty.setVisibility(View.GONE);
        } else {
            mRlEmpty.setVisibility(View.VISIBLE);
        }
        // Notified in both branches so a cleared list redraws even when no accounts came back.
        mAdapter.notifyDataSetChanged();

    }

    public void setmOnAccountItemClickListener(OnAccountItemClickListener mOnAccountItemClickListener) {
        this.mOnAccountItemClickListener = mOnAccountItemClickListener;
    }

    /**
     * onItemClick fires on an account tap just before the sheet dismisses; onItemResetClick fires
     * from the reset text, which is visible only outside transfer mode.
     */
    public interface OnAccountItemClickListener {
        void onItemClick(AccountModel accountModel);

        void onItemResetClick();
    }

}
