/*
 * Entry point of the extension: for each host package the framework asks about, it builds a
 * ControlManagerSmartWatch2 whose first screen is MonthlyControlExtention, created from the
 * intent's class.
 */
package com.qualario.watch.calendar;

import android.content.Intent;

import com.qualario.watch.calendar.control.ControlManagerSmartWatch2;
import com.qualario.watch.calendar.control.MonthlyControlExtention;
import com.sonyericsson.extras.liveware.extension.util.ExtensionService;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;

/**
 * The service that the watch's host app starts. Each host gets a control manager that opens on
 * the month screen.
 */
public class CalendarExtensionService extends ExtensionService {

	@Override
	public ControlExtension createControlExtension(String hostAppPackageName) {
		// The intent is used for its component's class name and is then handed to the screen, so
		// MonthlyControlExtention must have the public four-argument constructor that
		// createControl looks up.
		return new ControlManagerSmartWatch2(this, hostAppPackageName, new Intent(this, MonthlyControlExtention.class));
	}
}
