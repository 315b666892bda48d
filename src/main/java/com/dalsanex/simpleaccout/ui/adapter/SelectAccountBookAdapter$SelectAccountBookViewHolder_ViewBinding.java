/*
 * Connects the view holder's mTvAccountBookName field to the row view with id
 * tv_account_book_name, failing when that view is missing or is not a TextView; unbind later
 * clears the link.
 */
package com.dalsanex.simpleaccout.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalsanex.simpleaccout.R;

public class SelectAccountBookAdapter$SelectAccountBookViewHolder_ViewBinding implements Unbinder {
	private SelectAccountBookAdapter.SelectAccountBookViewHolder target;

	@UiThread
	public SelectAccountBookAdapter$SelectAccountBookViewHolder_ViewBinding(SelectAccountBookAdapter.SelectAccountBookViewHolder target, View source) {
		this.target = target;

		target.mTvAccountBookName = Utils.findRequiredViewAsType(source, R.id.tv_account_book_name, "field 'mTvAccountBookName'", TextView.class);
	}

	@Override
	public void unbind() {
		SelectAccountBookAdapter.SelectAccountBookViewHolder target = this.target;
		// A second unbind call throws, because the first one nulls target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mTvAccountBookName = null;
	}
}
