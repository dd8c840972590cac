/*
 * Base class for the screens that ControlManagerSmartWatch2 creates by reflection, so every
 * subclass needs this exact four-argument public constructor.
 */
package com.qualario.watch.calendar.control;

import android.content.Context;
import android.content.Intent;

import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * A screen run by ControlManagerSmartWatch2. Its Intent names its class, carries its start
 * extras and keeps what it saves on pause.
 */
public class ManagedControlExtension extends ControlExtension {
	/**
	 * Protected so that subclasses can reach the manager, for example to push a screen with
	 * startControl.
	 */
	protected ControlManagerSmartWatch2 mControlManager;
	private Intent mIntent;

	public ManagedControlExtension(Context context, String hostAppPackageName, ControlManagerSmartWatch2 controlManager, Intent intent) {
		super(context, hostAppPackageName);
		mControlManager = controlManager;
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent;
	}
}
