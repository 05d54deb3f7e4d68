/*
 * Text field that shows a clear icon in its right compound-drawable slot while it holds text, and
 * empties itself when that icon is tapped. The constructor picks the icon, a text watcher toggles
 * it on every change, and onTouchEvent hit-tests the icon's area when a touch is released.
 */
package com.dallanor.red.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends AppCompatEditText {

    private final Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right drawable. One set in XML is reused as the icon; otherwise the
        // platform delete icon is used.
        Drawable right = getCompoundDrawables()[2];
        clearDrawable = right != null ? right : ContextCompat.getDrawable(context, android.R.drawable.ic_delete);
        // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set before
        // the icon is first shown.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(length() > 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setClearIconVisible(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release inside the icon's horizontal band clears the text. For example, with
        // width 300, total right padding 60 and plain right padding 10, an x from 240 to 290
        // clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
