/*
 * Routes every host lifecycle and input callback to one shown screen and keeps the screens under
 * it on a stack, creating each screen by reflection from an intent. mCurrentControl is the shown
 * screen and is never on mControlStack, which holds only paused screens, the most recent on top.
 * startControl pauses and pushes the shown screen and then starts and resumes a new one. A
 * released back key with a non-empty stack destroys the shown screen and resumes the one it
 * popped. onDestroy tears down the shown screen first and then every stacked screen.
 */
package com.qualario.watch.calendar.control;

import android.content.Context;
import android.content.Intent;

import com.qualario.watch.calendar.R;
import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.Stack;

/**
 * The control the host talks to. It holds a stack of screens: the top one gets every host event,
 * a started screen goes on top, and the back key closes the top one and resumes the one below.
 */
public class ControlManagerSmartWatch2 extends ControlExtension {
	/**
	 * Never null after construction, because every later assignment is either a newly created
	 * screen or one popped from a non-empty stack.
	 */
	private ManagedControlExtension mCurrentControl;
	/**
	 * Empty means the shown screen is the first one, so back is not intercepted and goes to that
	 * screen.
	 */
	private final Stack<ManagedControlExtension> mControlStack = new Stack<ManagedControlExtension>();

	/** The intent names the first screen, which starts and resumes with this control. */
	public ControlManagerSmartWatch2(Context context, String hostAppPackageName, Intent intent) {
		super(context, hostAppPackageName);
		// The first screen is only created here; it is started and resumed when the host's own
		// onStart and onResume are forwarded below.
		mCurrentControl = createControl(intent);
	}

	/**
	 * getDimensionPixelSize converts the dimension resource to whole pixels for the device's
	 * density.
	 */
	public static int getSupportedControlWidth(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_width);
	}

	public static int getSupportedControlHeight(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.smart_watch_2_control_height);
	}

	/** Pauses the shown screen and starts the one that the intent names on top of it. */
	public void startControl(Intent intent) {
		// The screen is paused but not stopped, because when back pops it the screen is only
		// resumed, not restarted.
		mCurrentControl.onPause();
		mControlStack.push(mCurrentControl);
		mCurrentControl = createControl(intent);
		mCurrentControl.onStart();
		mCurrentControl.onResume();
	}

	private ManagedControlExtension createControl(Intent intent) {
		try {
			// The named class must be a ManagedControlExtension subclass with a public (Context,
			// String, ControlManagerSmartWatch2, Intent) constructor. Otherwise reflection fails
			// and the failure is rethrown below, or the cast throws ClassCastException.
			return (ManagedControlExtension) Class.forName(intent.getComponent().getClassName())
					.getConstructor(Context.class, String.class, ControlManagerSmartWatch2.class, Intent.class)
					.newInstance(mContext, mHostAppPackageName, this, intent);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("Cannot start " + intent.getComponent(), e);
		}
	}

	@Override
	public void onStart() {
		mCurrentControl.onStart();
	}

	@Override
	public void onResume() {
		mCurrentControl.onResume();
	}

	@Override
	public void onPause() {
		mCurrentControl.onPause();
	}

	@Override
	public void onStop() {
		mCurrentControl.onStop();
	}

	@Override
	public void onDestroy() {
		mCurrentControl.onDestroy();
		// Stacked screens were only paused, so they get onDestroy with no onStop. Popping takes
		// them top first and leaves the stack empty.
		while (!mControlStack.isEmpty()) {
			mControlStack.pop().onDestroy();
		}
	}

	@Override
	public void onKey(int action, int keyCode, long timeStamp) {
		// Only the release of back closes a screen, and only when one lies beneath it. The press,
		// and back on the first screen, reach the shown screen like any other key.
		if (action == Control.Intents.KEY_ACTION_RELEASE && keyCode == Control.Intents.KEY_CODE_BACK
				&& !mControlStack.isEmpty()) {
			mCurrentControl.onPause();
			mCurrentControl.onStop();
			mCurrentControl.onDestroy();
			// The popped screen was paused in startControl, so onResume alone brings it back.
			mCurrentControl = mControlStack.pop();
			mCurrentControl.onResume();
		} else {
			mCurrentControl.onKey(action, keyCode, timeStamp);
		}
	}

	@Override
	public void onTouch(ControlTouchEvent event) {
		mCurrentControl.onTouch(event);
	}

	@Override
	public void onSwipe(int direction) {
		mCurrentControl.onSwipe(direction);
	}

	@Override
	public void onObjectClick(ControlObjectClickEvent event) {
		mCurrentControl.onObjectClick(event);
	}

	@Override
	public void onRequestListItem(int layoutReference, int listItemPosition) {
		mCurrentControl.onRequestListItem(layoutReference, listItemPosition);
	}

	@Override
	public void onListItemSelected(ControlListItem listItem) {
		mCurrentControl.onListItemSelected(listItem);
	}

	@Override
	public void onListItemClick(ControlListItem listItem, int clickType, int itemLayoutReference) {
		mCurrentControl.onListItemClick(listItem, clickType, itemLayoutReference);
	}
}
