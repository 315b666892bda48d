/*
 * Shows a bottom sheet titled 选择账本 that lists the account books from AccountBookManager and passes
 * a tapped book to a listener the caller sets. The constructor inflates the layout and wires the
 * list, the cancel text and the click handler, then loads the books once through getAccountBooks.
 * The click handler looks a book up in mAccountBooks by adapter position, so that list must stay
 * in step with what the adapter shows. Picking a book does not close the sheet; here only the
 * cancel text dismisses it.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.ui.adapter.SelectAccountBookAdapter;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SelectAccountBookSheetDialog extends QMUIBottomSheet {

    private Context mContext;
    private TextView mTvCancel;
    private SwipeRecyclerView mRcvAccountBooks;
    private RelativeLayout mRlEmpty;
    /**
     * Backing list for the click handler; only getAccountBooks fills it.
     */
    private List<AccountBookModel> mAccountBooks;
    private SelectAccountBookAdapter mSelectAccountBookAdapter;

    private OnAccountBookItemClickListener mOnAccountBookItemClickListener;

    public SelectAccountBookSheetDialog(Context context) {
        super(context);
        this.mContext = context;

        View contentView = View.inflate(context, R.layout.dialog_select_account_book, null);
        mTvCancel = contentView.findViewById(R.id.tv_cancel);
        mRcvAccountBooks = contentView.findViewById(R.id.rcv_account_books);
        mRlEmpty = contentView.findViewById(R.id.rl_empty);

        mAccountBooks = new ArrayList<>();
        mSelectAccountBookAdapter = new SelectAccountBookAdapter(mAccountBooks, context);

        mRcvAccountBooks.addItemDecoration(new DividerDecoration(context));
        // The listener field is read at click time, so the listener may be set after construction;
        // with none set, taps are ignored.
        mRcvAccountBooks.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition) {
                if (mOnAccountBookItemClickListener != null) {
                    // The index comes straight from the adapter position, so mAccountBooks must
                    // hold the same rows in the same order as the adapter.
                    AccountBookModel accountBookModel = mAccountBooks.get(adapterPosition);
                    mOnAccountBookItemClickListener.onItemClick(accountBookModel);
                }
            }
        });

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mRcvAccountBooks.setLayoutManager(new LinearLayoutManager(context));
        mRcvAccountBooks.setAdapter(mSelectAccountBookAdapter);

        setTitle("选择账本");
        addContentView(contentView);

        // Runs last so the adapter and the empty view are already in place when the data arrives.
        getAccountBooks();

    }

    private void getAccountBooks() {
        // Clearing first stops a repeated call from adding the same rows twice.
        mAccountBooks.clear();

        List<AccountBookModel> accountBooks = AccountBookManager.getInstance(getContext()).getAccountBooks();
        // A null or empty result shows the empty layout and leaves the list empty.
        if (accountBooks != null && accountBooks.size() > 0) {
            mAccountBooks.addAll(accountBooks);
            mRlEmpty.setVisibility(View.GONE);
        } else {
            mRlEmpty.setVisibility(View.VISIBLE);
        }
        // Called in both branches so the list redraws after the clear even when nothing was added.
        mSelectAccountBookAdapter.notifyDataSetChanged();
    }

    public interface OnAccountBookItemClickListener {
        void onItemClick(AccountBookModel accountBookModel);
    }

    public void setmOnAccountBookItemClickListener(OnAccountBookItemClickListener mOnAccountBookItemClickListener) {
        this.mOnAccountBookItemClickListener = mOnAccountBookItemClickListener;
    }
}
