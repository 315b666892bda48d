/*
 * Shows a list of account books in a RecyclerView, one row per model. Every row is inflated from
 * one layout, and the holder looks up its child views once. Binding fills in the name, the bill
 * count, the type label and the cover image. It also marks the row whose book id equals the
 * selected id kept in shared preferences. The adapter keeps the caller's list by reference, so
 * changes appear only after the adapter is notified.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.util.List;

public class AccountBookAdapter extends RecyclerView.Adapter<AccountBookAdapter.AccountBookViewHolder> {

    /**
     * This is the list the caller passed, not a copy; if it is null, getItemCount throws.
     */
    private List<AccountBookModel> books;

    private Context context;

    public AccountBookAdapter(Context context, List<AccountBookModel> books) {
        this.books = books;
        this.context = context;
    }

    @NonNull
    @Override
    public AccountBookViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passes the parent for layout params but with attachToRoot false, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_account_book_item, viewGroup, false);
        return new AccountBookViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override

    public void onBindViewHolder(@NonNull AccountBookViewHolder accountBookViewHolder, int i) {

        // A null entry is skipped, so a recycled holder keeps whatever the previous row showed.
        AccountBookModel model = books.get(i);
        if (model != null) {

            // The selected id is read on every bind, with 0L passed as the default; the cast
            // requires the stored value to be a Long.
            Long currentBookId = (Long) SharedPreferencesUtils.getParam(context, "share_pre_book_id", 0L);
            // Compares primitive values, not Long references: two boxed ids of 1000 are distinct
            // objects, so == on them would be false. getBookId must not return null.
            if(currentBookId.longValue() == model.getBookId().longValue()) {
                // INVISIBLE rather than GONE, so the marker keeps its space in the row.
                accountBookViewHolder.mViewSelected.setVisibility(View.VISIBLE);
            }
            else {
                accountBookViewHolder.mViewSelected.setVisibility(View.INVISIBLE);
            }

            accountBookViewHolder.mTvBookName.setText(model.getBookName());
            // For example, a bill count of 3 gives 共有3笔账单.
            accountBookViewHolder.mTvBookCount.setText("" + "共有" + model.getBillCount() + "笔账单");
            // Types 0 to 9 each pick a label and a cover, and types 2 and 7 share the same cover.
            // Any other type leaves a recycled holder's old label and image in place.
            switch (model.getBookType()) {
                case 0:
                    accountBookViewHolder.mTvBookType.setText("日常账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_normal);
                    break;
                case 1:
                    accountBookViewHolder.mTvBookType.setText("生意账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_business);
                    break;
                case 2:
                    accountBookViewHolder.mTvBookType.setText("家庭账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_favor);
                    break;
                case 3:
                    accountBookViewHolder.mTvBookType.setText("旅行账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_travel);
                    break;
                case 4:
                    accountBookViewHolder.mTvBookType.setText("装修账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_decorate);
                    break;
                case 5:
                    accountBookViewHolder.mTvBookType.setText("校园账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_schoolyard);
                    break;
                case 6:
                    accountBookViewHolder.mTvBookType.setText("结婚账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_marry);
                    break;
                case 7:
                    accountBookViewHolder.mTvBookType.setText("人情账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_favor);
                    break;
                case 8:
                    accountBookViewHolder.mTvBookType.setText("宝宝账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_child);
                    break;
                case 9:
                    accountBookViewHolder.mTvBookType.setText("班费账本");
                    accountBookViewHolder.mImageViewBookCover.setImageResource(R.mipmap.ic_book_type_class);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the shared list.
        return books.size();
    }

    /**
     * Holds each row's child views so that binding does no lookups; the fields are set once, in
     * the constructor.
     */
    public class AccountBookViewHolder extends RecyclerView.ViewHolder {

        QMUIRadiusImageView mImageViewBookCover;
        View mViewSelected;
        TextView mTvBookName;
        TextView mTvBookCount;
        TextView mTvBookType;

        public AccountBookViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageViewBookCover = itemView.findViewById(R.id.iv_book_cover);
            mViewSelected = itemView.findViewById(R.id.view_selected);
            mTvBookName = itemView.findViewById(R.id.tv_book_name);
            mTvBookType = itemView.findViewById(R.id.tv_book_type);
            mTvBookCount = itemView.findViewById(R.id.tv_bill_count);
        }
    }
}
