/*
 * An image button that applies the src_tint attribute as a color filter. A non-stateful tint is
 * applied once during construction. A stateful tint is re-resolved against the current drawable
 * state every time that state changes, for example on press or focus.
 */
package io.gallero.sdk.ui.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import io.gallero.sdk.ui.base.R;

/**
 * Tintable image button view.
 */
public class TintableImageButton extends AppCompatImageButton {
	
	/**
	 * Null when src_tint is absent. In that case no filter is applied by init or by
	 * drawableStateChanged.
	 */
	private ColorStateList tint;

	public TintableImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TintableImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Passes defStyle so a theme-level style can supply src_tint. The finally block recycles
		// the TypedArray even if reading fails.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageButton, defStyle, 0);
		try {
			tint = a.getColorStateList(R.styleable.TintableImageButton_src_tint);
			if (tint != null && !tint.isStateful()) {
				updateTintColor();
			}
		} finally {
			a.recycle();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Only a stateful list can give a different color after a state change, so stateless tints
		// are not re-applied here.
		if(tint != null && tint.isStateful()) {
			updateTintColor();
		}
	}

	/**
	 * Replaces the tint list and applies it at once for the current drawable state.
	 */
	public void setColorFilter(ColorStateList tint) {
		this.tint = tint;
		updateTintColor();
	}

	private void updateTintColor() {
		// Picks the color for the current state. If no state in the list matches, 0 is passed to
		// setColorFilter.
		setColorFilter(tint.getColorForState(getDrawableState(), 0));
	}
}
