/*
 * A RadioButton that keeps its own button drawable and draws it horizontally centered, with its
 * vertical place taken from the view's gravity. The setButtonDrawable overrides store the drawable
 * here and wire its callback, visibility and state, and drawableStateChanged keeps that state in
 * step with the view. onDraw draws it after the base drawing.
 */
package com.jaltevio.voicechanger.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

@SuppressLint("NewApi")
public class MyRadioButton extends RadioButton {
	public MyRadioButton(Context context) {
		super(context);
	}

	/**
	 * Draws the button drawable horizontally centered.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		final Drawable buttonDrawable = this.buttonDrawable;
		if (buttonDrawable != null) {
			// Only BOTTOM and CENTER_VERTICAL move it; any other gravity keeps y at 0. A view 120
			// high with a drawable 80 high centered vertically gives y = 20.
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int height = buttonDrawable.getIntrinsicHeight();
			final int width = buttonDrawable.getIntrinsicWidth();
			int y = 0;

			switch (verticalGravity) {
				case Gravity.BOTTOM:
					y = getHeight() - height;
					break;
				case Gravity.CENTER_VERTICAL:
					y = (getHeight() - height) / 2;
					break;
			}

			int buttonWidth = width;
			// A view 200 wide with a drawable 60 wide gives left = 70.
			int buttonLeft = (getWidth() - buttonWidth) / 2;
			int buttonTop = y;
			int buttonBottom = buttonTop + height;

			buttonDrawable.setBounds(buttonLeft, buttonTop, buttonLeft + buttonWidth, buttonBottom);
			buttonDrawable.draw(canvas);
		}
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int buttonDrawableRes;
	private Drawable buttonDrawable;

	@Override
	public void setButtonDrawable(int resid) {
		// Repeating the same nonzero id does nothing, while 0 always goes on and passes null.
		if (resid != 0 && resid == buttonDrawableRes) {
			return;
		}

		buttonDrawableRes = resid;

		Drawable d = null;
		if (buttonDrawableRes != 0) {
			d = getResources().getDrawable(buttonDrawableRes);
		}
		setButtonDrawable(d);
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		// Null leaves the current drawable in place; only the state refresh runs.
		if (d != null) {
			if (buttonDrawable != null) {
				// Detaches the old drawable so it stops invalidating this view.
				buttonDrawable.setCallback(null);
				unscheduleDrawable(buttonDrawable);
			}
			d.setCallback(this);
			d.setState(getDrawableState());
			d.setVisible(getVisibility() == VISIBLE, false);
			buttonDrawable = d;
			// Clears the state set above; the refreshDrawableState call below leads to
			// drawableStateChanged, which applies the view's state again.
			buttonDrawable.setState(null);
			// Keeps the view at least as tall as the drawable.
			setMinHeight(buttonDrawable.getIntrinsicHeight());
		}
		refreshDrawableState();
	}

	/**
	 * The base class only updates its own button drawable, so this one follows the view's state
	 * here, checked included.
	 */
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (buttonDrawable != null) {
			buttonDrawable.setState(getDrawableState());
			invalidate();
		}
	}
}
