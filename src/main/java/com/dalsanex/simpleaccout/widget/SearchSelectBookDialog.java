/*
 * Popup that lets the user pick an account book as a filter, or no book at all. The constructor
 * inflates the layout and reads the current book id from shared preferences. Each showPopupWindow
 * call rebuilds one button per book from AccountBookManager, highlights the one matching bookId
 * and wires the click handlers. A choice dismisses the popup and is reported through
 * OnBookSelectListener, with id 0 for "no book". Set the book id and listener before showing,
 * because the highlight and callbacks are read at show and click time.
 */
package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalsanex.simpleaccout.R;
import com.dalsanex.simpleaccout.manager.AccountBookManager;
import com.dalsanex.simpleaccout.model.AccountBookModel;
import com.dalsanex.simpleaccout.utils.SharedPreferencesUtils;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

public class SearchSelectBookDialog extends BasePopupWindow {
    private QMUIFloatLayout mFloatLayout;
    private Button mBtnNoBook;
    private TextView mTvCancel;
    private List<AccountBookModel> mAccountBooks = new ArrayList<>();
    private Context context;
    /**
     * Zero means no book is selected. That highlights the "no book" button, and any other value
     * highlights the matching book button.
     */
    private long bookId;
    private OnBookSelectListener mOnBookSelectListener;
    public SearchSelectBookDialog(Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.dialog_search_filter_book);
        mFloatLayout = findViewById(R.id.fl_content);
        mBtnNoBook = findViewById(R.id.btn_no_book);
        mTvCancel = findViewById(R.id.tv_cancel);
        // Defaults to 0L when the preference is absent. The result is unboxed as long, so a stored
        // value must be a Long.
        bookId=(long) SharedPreferencesUtils.getParam(context, "share_pre_book_id",0l);
    }

    /**
     * Only affects the highlight on the next showPopupWindow, since the buttons are styled during
     * that call.
     */
    public SearchSelectBookDialog setBookId(long bookId) {
        this.bookId = bookId;
        return this;
    }

    @Override
    public void showPopupWindow(){
        super.showPopupWindow();
        // Buttons are rebuilt on every show, so books added or removed since the last show appear.
        initAccountBooks();
        // Dismisses first, then reports id 0 with a fixed label. It does nothing further when no
        // listener is set.
        mBtnNoBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(mOnBookSelectListener!=null){
                    mOnBookSelectListener.onBookSelect(0l,"不限账本");
                }
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initAccountBooks(){
        // The "no book" button is highlighted when bookId is zero and shown in the plain style
        // otherwise.
        if(bookId==0){
            mBtnNoBook.setBackgroundResource(R.drawable.shape_bg_4_radius_black_solid);
            mBtnNoBook.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            mBtnNoBook.setBackgroundResource(R.drawable.shape_bg_4_radius_light_gray_solid);
            mBtnNoBook.setTextColor(Color.parseColor("#333333"));
        }
        // Both the model list and the views added to mFloatLayout earlier are cleared before the
        // buttons are built again.
        mAccountBooks.clear();
        mFloatLayout.removeAllViews();
        // A null or empty result leaves only the "no book" button in the popup.
        List<AccountBookModel> accountBooks = AccountBookManager.getInstance(context).getAccountBooks();
        if(null!=accountBooks&&accountBooks.size()>0){
            mAccountBooks.addAll(accountBooks);
            for (int i=0;i<mAccountBooks.size();i++){
                final AccountBookModel accountBookModel =mAccountBooks.get(i);
                View view = View.inflate(context, R.layout.item_search_filter_book, null);
                Button button = view.findViewById(R.id.btn_book);
                button.setText(accountBookModel.getBookName());
                // The book id is stored as the button tag, but selection uses the captured model
                // in the click handler.
                button.setTag(accountBookModel.getBookId());

                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if(mOnBookSelectListener!=null){
                            mOnBookSelectListener.onBookSelect(accountBookModel.getBookId(),accountBookModel.getBookName());
                        }
                    }
                });
                // Exactly one button is highlighted when bookId matches a listed book. If it
                // matches none and is not zero, nothing is highlighted.
                if (bookId== accountBookModel.getBookId()) {
                    button.setBackgroundResource(R.drawable.shape_bg_4_radius_black_solid);
                    button.setTextColor(Color.parseColor("#FFFFFF"));
                }else {
                    button.setBackgroundResource(R.drawable.shape_bg_4_radius_light_gray_solid);
                    button.setTextColor(Color.parseColor("#333333"));
                }
                mFloatLayout.addView(view);
            }
        }

    }

    /**
     * Returns this so it can be chained with setBookId. The listener may be null, in which case
     * clicks only dismiss.
     */
    public SearchSelectBookDialog setmOnBookSelectListener(OnBookSelectListener onBookSelectListener) {
        this.mOnBookSelectListener = onBookSelectListener;
        return this;
    }
    public interface OnBookSelectListener {
        void onBookSelect(long bookId,String bookName);
    }

}
