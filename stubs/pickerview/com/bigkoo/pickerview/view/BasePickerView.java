/*
 * Stand-in for Android-PickerView's view.BasePickerView: a dialog at the bottom of the screen with
 * a bar (cancel "取消", title, confirm "确定"; tagged "cancel" and "submit") above a row of wheels.
 * Confirm hands the choice to the subclass, then both buttons close the dialog; the
 * OnDismissListener is told whenever it closes.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;

/**
 * Builds a white panel in code, with a grey bar holding cancel, a centred title and confirm above
 * wheelsLayout, which subclasses fill, and shows it in a full-width Dialog at the bottom of the
 * screen. Confirm runs onSubmit before dismissing, so a subclass reads its wheels while they are
 * still shown. Any close, including back, reaches the OnDismissListener.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout wheelsLayout;
    private final Dialog mDialog;
    private OnDismissListener mOnDismissListener;

    protected BasePickerView(Context context, int submitColor, int cancelColor, String title) {
        this.context = context;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0xFFF5F5F5);
        TextView cancel = barText("取消", cancelColor, pad);
        cancel.setTag("cancel");
        TextView titleView = barText(title, 0xFF333333, pad);
        titleView.setGravity(Gravity.CENTER);
        TextView submit = barText("确定", submitColor, pad);
        submit.setTag("submit");
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setPadding(pad, pad / 2, pad, pad / 2);
        root.addView(wheelsLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mDialog.setOnDismissListener(d -> {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss(BasePickerView.this);
            }
        });
        cancel.setOnClickListener(v -> dismiss());
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
    }

    private TextView barText(String text, int color, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** Confirm was pressed; v is the confirm button. */
    protected abstract void onSubmit(View v);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }
}
