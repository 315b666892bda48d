package com.dalsanex.simpleaccout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dalsanex.simpleaccout.R;

import java.util.List;

/**
 * The number pad of the add-bill screen (id main_keyview). It loads its keys from
 * R.xml.keyboard_bill and paints them itself: light cells with dark labels, the "完成" key
 * highlighted. The key codes are the characters for digits and ".", Keyboard.KEYCODE_DELETE,
 * KEYCODE_RE_ADD and Keyboard.KEYCODE_DONE; CustomKeyboardUtil receives them through
 * setOnKeyboardActionListener.
 */
public class CustomKeyboard extends KeyboardView {

    /**
     * "再记": save this bill and stay on the screen for another one.
     */
    public static final int KEYCODE_RE_ADD = -101;

    private Paint mKeyPaint;
    private Paint mTextPaint;

    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setKeyboard(new Keyboard(context, R.xml.keyboard_bill));
        // The key preview popup would cover the price row above the pad.
        setPreviewEnabled(false);
        mKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#E0E0E0"));
        if (getKeyboard() == null) {
            return;
        }
        List<Keyboard.Key> keys = getKeyboard().getKeys();
        for (Keyboard.Key key : keys) {
            int left = key.x + getPaddingLeft();
            int top = key.y + getPaddingTop();
            if (key.codes[0] == Keyboard.KEYCODE_DONE) {
                mKeyPaint.setColor(key.pressed ? Color.parseColor("#FFA000") : Color.parseColor("#FFC107"));
            } else {
                mKeyPaint.setColor(key.pressed ? Color.parseColor("#EEEEEE") : Color.WHITE);
            }
            // A 1px gap on the right and bottom leaves the background as the grid lines.
            canvas.drawRect(left, top, left + key.width - 1, top + key.height - 1, mKeyPaint);
            if (key.label != null) {
                mTextPaint.setColor(Color.parseColor("#333333"));
                float y = top + key.height / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
                canvas.drawText(key.label.toString(), left + key.width / 2f, y, mTextPaint);
            }
        }
    }
}
