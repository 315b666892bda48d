/*
 * Shows a list of account books in a RecyclerView, one row per AccountBookModel showing its book
 * name. onCreateViewHolder inflates the row layout and the view holder binds its TextView through
 * ButterKnife; onBindViewHolder then fills that view from the list entry at the given position.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.model.AccountBookModel;

import java.util.List;

public class SelectAccountBookAdapter extends RecyclerView.Adapter<SelectAccountBookAdapter.SelectAccountBookViewHolder> {

	/**
	 * Held by reference, so changes the caller makes to the list appear only after the adapter is
	 * notified; its size is the item count.
	 */
	private List<AccountBookModel> mBooks;
	private Context mContext;

	public SelectAccountBookAdapter(List<AccountBookModel> books,Context context){
		mBooks = books;
		mContext = context;
	}

	@NonNull
	@Override
	public SelectAccountBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
		// parent only supplies layout params.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_select_account_book, parent, false);
		SelectAccountBookViewHolder holder = new SelectAccountBookViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(@NonNull SelectAccountBookViewHolder holder, int position) {
		AccountBookModel accountBookModel = mBooks.get(position);
		holder.mTvAccountBookName.setText(accountBookModel.getBookName());
	}

	@Override
	public int getItemCount() {
		return mBooks.size();
	}

	public class SelectAccountBookViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tv_account_book_name)
		TextView mTvAccountBookName;

		public SelectAccountBookViewHolder(@NonNull View itemView) {
			super(itemView);
			ButterKnife.bind(this,itemView);
		}
	}

}
