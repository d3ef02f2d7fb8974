package com.MiraRa.customComponents;

import android.view.MotionEvent;

/**
 * Follows the line through the first two pointers and tells the listener, on each move, how many
 * degrees it turned since the previous event.
 */
public class RotateGestureDetector {

	public interface OnRotationGestureListener {
		boolean OnRotation(RotateGestureDetector rotationDetector);
	}

	private final OnRotationGestureListener _Listener;
	private boolean _InProgress;
	private float _PreviousAngle, _Angle;

	public RotateGestureDetector(OnRotationGestureListener listener) {
		_Listener = listener;
	}

	/** The turn since the previous event, previous angle minus new angle, in degrees */
	public float getAngle() {
		return _Angle;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			_InProgress = true;
			_PreviousAngle = PictureImageView.rotation(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Rotation needs two pointers; moves with one finger down, or before a second finger,
			// are ignored.
			if (_InProgress && event.getPointerCount() >= 2) {
				float angle = PictureImageView.rotation(event);
				// Example: a previous angle of 170 and a new one of -170 give 340, which the wrap
				// below turns into -20.
				_Angle = _PreviousAngle - angle;
				// A turn across the line where atan2 wraps is the short way round
				if (_Angle > 180)
					_Angle -= 360;
				else if (_Angle < -180)
					_Angle += 360;
				// Each event is measured from the one before it, not from where the gesture began.
				_PreviousAngle = angle;
				if (_Listener != null)
					_Listener.OnRotation(this);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// On ACTION_POINTER_UP the count still includes the lifting pointer, so 2 means only
			// one finger will be left.
			if (event.getPointerCount() == 2)
				_InProgress = false;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			_InProgress = false;
			break;
		}
		// Always true, so every event of the gesture keeps arriving here.
		return true;
	}
}
