/*
 * A text view with a checked flag that adds android:state_checked to its drawable state, so
 * state-list drawables and colors react to it. setChecked refreshes that state, and SavedState
 * carries the flag across instance-state save and restore.
 */
package io.gallero.sdk.ui.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view with a checked state that is reflected in its drawable state.
 */
public class CheckableTextView extends AppCompatTextView implements Checkable {

    private boolean checked = false;

    public CheckableTextView(Context context) {
        super(context);
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};

    /**
     * Asks for one extra slot when checked, so mergeDrawableStates has room for STATE_CHECKED in
     * the returned array.
     */
    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        final int[] drawableState;

        if (checked) {
            drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_CHECKED);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }

        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // refreshDrawableState() calls onCreateDrawableState again with the new flag. invalidate()
        // then redraws with the resulting drawables.
        destroyDrawingCache();
        refreshDrawableState();
        invalidate();
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state so that TextView's own saved data, such as text and selection,
        // is kept alongside the checked flag.
        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.checked = checked;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A state not written by this class goes to the parent unchanged, since it cannot carry
        // the checked flag.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Goes through setChecked rather than assigning the field, so the drawable state and
        // display match the restored value.
        setChecked(savedState.checked);
    }

    /**
     * Stores the checked flag as one byte after the parent's data. writeToParcel and the Parcel
     * constructor must read and write in the same order.
     */
    static class SavedState extends BaseSavedState {
        boolean checked;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            checked = in.readByte() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeByte((byte) (checked ? 1 : 0));
        }

        /**
         * Parcelable requires this static CREATOR field to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
