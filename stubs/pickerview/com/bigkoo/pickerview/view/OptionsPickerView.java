/*
 * Stand-in for Android-PickerView's view.OptionsPickerView: the bottom dialog with one wheel of
 * options (their toString, followed by the builder's label); confirm calls onOptionsSelect with the
 * index on the wheel.
 */
package com.bigkoo.pickerview.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one wheel of the options' String.valueOf texts with the builder's label; confirm reports
 * the wheel's index, and nothing when the list is empty or there is no listener.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView mWheel;
    private final OnOptionsSelectListener mListener;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        super(builder.context, builder.submitColor, builder.cancelColor, "");
        mListener = builder.listener;
        mWheel = new WheelView(context);
        mWheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics()));
        mWheel.setLabel(builder.label);
        wheelsLayout.addView(mWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setPicker(List<T> options) {
        List<String> items = new ArrayList<>();
        for (T option : options) {
            items.add(String.valueOf(option));
        }
        mWheel.setItems(items);
        mWheel.setCurrentItem(0);
    }

    @Override
    protected void onSubmit(View v) {
        if (mListener != null && mWheel.getItemsCount() > 0) {
            mListener.onOptionsSelect(mWheel.getCurrentItem(), 0, 0, v);
        }
    }
}
