/*
 * Clips the ImageView's drawing to an oval inside the padding when switched on, and draws as a
 * plain ImageView otherwise.
 */
package com.galrabex.visitingcard.roundimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that draws its image clipped to an oval once setOval(true) is called. */
public class SelectableRoundedImageView extends ImageView {

	private boolean isOval = false;
	private final Path path = new Path();

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOval(boolean oval) {
		isOval = oval;
		// Invalidating redraws the view with the new shape at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!isOval) {
			super.onDraw(canvas);
			return;
		}
		// The path is rebuilt on every draw so that it follows changes in size and padding.
		path.reset();
		path.addOval(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom(), Path.Direction.CW);
		// save and restore keep the oval clip from reaching anything drawn after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
