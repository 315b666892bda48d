/*
 * Turns key codes from a CustomKeyboard into edits of the attached EditText and into
 * OnKeyBoardListener calls. attachTo must be called first for the digit, dot and delete keys to do
 * anything; done and re-add work without it. Every edit acts at the end of the text, which keeps
 * it a decimal with at most one dot and two decimal places.
 */
package com.dalsanex.simpleaccout.utils;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalsanex.simpleaccout.widget.CustomKeyboard;

/**
 * 让 CustomKeyboard（记账数字键盘）为金额输入框输入：数字、小数点、删除，“再记”与“完成”交给 OnKeyBoardListener。
 * 金额最多两位小数，始终能被 Double.parseDouble 解析（或为空）。
 */
public class CustomKeyboardUtil {

    private final Activity mActivity;
    private final CustomKeyboard mKeyboardView;
    private EditText mEditText;
    private OnKeyBoardListener mKeyBoardListener;

    public interface OnKeyBoardListener {
        /** 保存并继续记下一笔 */
        void onReAddClick();

        /** 保存并完成 */
        void onResult();
    }

    public CustomKeyboardUtil(Activity activity, CustomKeyboard keyboardView) {
        mActivity = activity;
        mKeyboardView = keyboardView;
        // Only onKey is acted on; press, release, text and swipe events are ignored.
        mKeyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                onKeyPressed(primaryCode);
            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {
            }

            @Override
            public void onText(CharSequence text) {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    public void setmKeyBoardListener(OnKeyBoardListener listener) {
        mKeyBoardListener = listener;
    }

    /** 让键盘为 editText 输入，并显示键盘（系统输入法不弹出） */
    public void attachTo(EditText editText) {
        mEditText = editText;
        // Stops the system keyboard from opening when the field gains focus; the field still takes
        // focus so that its cursor shows.
        editText.setShowSoftInputOnFocus(false);
        editText.requestFocus();
        // The cursor goes to the end because every key edits the end of the text.
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        showSoftKeyboard();
    }

    public void showSoftKeyboard() {
        mKeyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        mKeyboardView.setVisibility(View.GONE);
    }

    private void onKeyPressed(int primaryCode) {
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onResult();
            }
            return;
        }
        if (primaryCode == CustomKeyboard.KEYCODE_RE_ADD) {
            if (mKeyBoardListener != null) {
                mKeyBoardListener.onReAddClick();
            }
            return;
        }
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        String text = editable.toString();
        // Delete removes one character from the end and does nothing on empty text.
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (text.length() > 0) {
                editable.delete(text.length() - 1, text.length());
            }
        } else if (primaryCode == '.') {
            // A dot on empty text becomes "0."; a second dot is ignored.
            if (text.length() == 0) {
                editable.append("0.");
            } else if (!text.contains(".")) {
                editable.append(".");
            }
        } else if (primaryCode >= '0' && primaryCode <= '9') {
            int dot = text.indexOf('.');
            // A lone zero is replaced by the typed digit, so "0" then 5 gives "5", and leading
            // zeros never build up.
            if ("0".equals(text)) {
                editable.replace(0, 1, String.valueOf((char) primaryCode));
            } else if (dot < 0 || text.length() - dot <= 2) {
                editable.append((char) primaryCode);
            }
        }
        // Keeps the cursor at the end after the edit.
        mEditText.setSelection(mEditText.getText().length());
    }
}
