/*
 * Read-only drop-down field built on a material auto-complete view. Focusing it hides the keyboard
 * and turns off typing. Short taps open and close the list, and picking a row stores that row's
 * index for getPosition. dropDownShowing records whether the list is open so that the next short
 * tap knows which to do.
 */
package com.ixrelor.mconnectnz.common;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.ixrelor.mconnectnz.R;

import java.util.Calendar;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

public class MaterialBetterSpinner extends MaterialAutoCompleteTextView implements AdapterView.OnItemClickListener {

    private long lastDownTime;
    private boolean dropDownShowing;

    /**
     * Index of the last chosen row, or -1 until the user picks one.
     */
    private int position = -1;

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener(this);
    }

    //Auto filtering
    @Override
    public boolean enoughToFilter() {
        // Returning true lets filtering run with no typed text, so the full list can show while
        // the field is empty.
        return true;
    }

    public int getPosition() {
        return position;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // Filtering on an empty string fills the list with every entry. The list is then
            // closed here, and the tap handler opens it.
            performFiltering("", 0);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            setKeyListener(null);
            dismissDropDown();
        } else {
            dropDownShowing = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.position = position;
        dropDownShowing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastDownTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                // If the touch was way too long, don't focus the dropdown list
                long touchDuration = Calendar.getInstance().getTimeInMillis() - lastDownTime;
                // Example: a down at 1000 ms and an up at 1150 ms give 150, which is under the
                // limit, so the list toggles. An up at 1300 ms gives 300, and nothing toggles.
                if (touchDuration < 200) {
                    if (dropDownShowing) {
                        dismissDropDown();
                        dropDownShowing = false;
                    } else {
                        // requestFocus comes first because gaining focus runs onFocusChanged,
                        // which dismisses the list. Showing the list after that keeps it open.
                        requestFocus();
                        showDropDown();
                        dropDownShowing = true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Whenever the expand arrow loads, it replaces any right drawable passed in. The caller's
        // right drawable is kept only if the arrow fails to load.
        Drawable modDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_expand_more_black_18dp);
        if (modDrawable != null) {
            // mutate keeps this alpha change from reaching other users of the same drawable
            // resource. An alpha of 66 out of 255 is about a quarter of full opacity.
            modDrawable.mutate().setAlpha(66);
            right = modDrawable;
        }
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }
}
