/*
 * Adds pinch-zoom and drag to an ImageView by handing the image over to one shared Matrix on the
 * first touch. onTouchEvent copies the current fitted image matrix into that matrix and switches
 * to MATRIX. It then feeds every event to a ScaleGestureDetector, whose listener post-scales the
 * matrix around the pinch focus, while one-finger moves post-translate it. scale tracks the zoom
 * relative to the fitted size, and moved records whether the gesture zoomed or dragged, which
 * decides whether ACTION_UP counts as a click. setImageDrawable restores the saved scale type, so
 * each new image starts unzoomed.
 */
package com.zaltetia.qqsend.wigdet;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch to zoom (1x to 4x of the fitted size) and drag. It shows the
 * image with its own scale type until the first touch, then moves it through a matrix. A tap that
 * neither moves nor zooms still reaches the OnClickListener.
 */
public class TouchImageView extends ImageView {
	/**
	 * Upper clamp for scale, relative to the fitted size; onScale clamps the lower end at 1, so
	 * the image never shrinks below its fit.
	 */
	private static final float MAX_SCALE = 4f;

	/**
	 * Scaling and dragging both edit this matrix in place, so their effects add up; it is seeded
	 * from getImageMatrix on the first touch after each fit.
	 */
	private Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	/**
	 * The scale type read at construction, before the view is ever switched to MATRIX;
	 * setImageDrawable uses it to return to the fitted layout.
	 */
	private ScaleType fitType;
	private float scale = 1f;// 相对于适配大小的缩放
	private float downX, downY, lastX, lastY;
	/**
	 * Set once a gesture passes the touch slop, zooms, or gets a second finger; while it is true,
	 * ACTION_UP does not call performClick.
	 */
	private boolean moved;
	private int touchSlop;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fitType = getScaleType();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The new scale is clamped first and the factor is derived from it, so the
						// matrix never goes past the limits: at scale 3.5 a pinch factor of 1.5
						// gives 5.25, clamped to 4, so factor = 4 / 3.5 ≈ 1.14. At scale 1,
						// pinching in gives newScale 1 and factor 1, so nothing changes.
						float newScale = Math.max(1f, Math.min(scale
								* detector.getScaleFactor(), MAX_SCALE));
						float factor = newScale / scale;
						scale = newScale;
						// Scaling about the focus point keeps the spot between the fingers fixed
						// on screen.
						matrix.postScale(factor, factor, detector.getFocusX(),
								detector.getFocusY());
						setImageMatrix(matrix);
						moved = true;
						return true;
					}
				});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// A new image starts fitted again.
		if (fitType != null && getScaleType() == ScaleType.MATRIX) {
			// fitType is still null if the super constructor sets a drawable, and the guard skips
			// that call. Resetting scale to 1 keeps the 1x to 4x range relative to the new fit.
			setScaleType(fitType);
			scale = 1f;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first touch after a fit gets here; copying the current image matrix first means
		// the first drag or pinch continues from where the fit placed the image.
		if (getScaleType() != ScaleType.MATRIX) {
			// Take over from the fitted position the image has now.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
		// The detector sees every event before the switch, so isInProgress is already current when
		// ACTION_MOVE checks it.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Go on dragging with the finger that stays.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			// The index of the pointer that stays is 1 if pointer 0 lifted, otherwise 0. Resetting
			// lastX/lastY to that pointer keeps the next ACTION_MOVE from jumping by the distance
			// between the two fingers.
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			// No translation while a pinch is in progress, but lastX/lastY are still updated
			// below, so dragging resumes after the pinch without a jump.
			if (!scaleDetector.isInProgress()) {
				// The slop is measured from the down point, but the translation uses the step
				// since the last event. With a slop of 8 px, moves up to 8 px away do nothing;
				// once the finger is 9 px out, only the latest step is applied, not all 9 px.
				if (moved || Math.abs(event.getX() - downX) > touchSlop
						|| Math.abs(event.getY() - downY) > touchSlop) {
					moved = true;
					matrix.postTranslate(event.getX() - lastX, event.getY()
							- lastY);
					setImageMatrix(matrix);
				}
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				// Only a gesture that never passed the slop, zoomed or used a second finger counts
				// as a tap.
				performClick();
			}
			break;
		default:
			break;
		}
		// Always consuming the event, ACTION_DOWN included, is what keeps the rest of the gesture
		// coming to this view.
		return true;
	}
}
