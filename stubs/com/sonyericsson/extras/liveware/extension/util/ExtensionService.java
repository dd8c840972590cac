/*
 * Stand-in for the watch SDK's extension service base. The host starts the service with one
 * Intent per event; the first start of a host makes its control through
 * createControlExtension, and each Intent becomes the matching callback on that control.
 */
package com.sonyericsson.extras.liveware.extension.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sonyericsson.extras.liveware.aef.control.Control;
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension;
import com.sonyericsson.extras.liveware.extension.util.control.ControlListItem;
import com.sonyericsson.extras.liveware.extension.util.control.ControlObjectClickEvent;
import com.sonyericsson.extras.liveware.extension.util.control.ControlTouchEvent;

import java.util.HashMap;

public abstract class ExtensionService extends Service {
    private final HashMap<String, ControlExtension> mControls = new HashMap<String, ControlExtension>();

    public abstract ControlExtension createControlExtension(String hostAppPackageName);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String hostAppPackageName = intent.getStringExtra(Control.Intents.EXTRA_AHA_PACKAGE_NAME);
        String action = intent.getAction();
        if (Control.Intents.CONTROL_START_INTENT.equals(action)) {
            mControls.put(hostAppPackageName, createControlExtension(hostAppPackageName));
        }
        ControlExtension control = mControls.get(hostAppPackageName);
        if (control == null) {
            return START_NOT_STICKY;
        }
        int layoutReference = intent.getIntExtra(Control.Intents.EXTRA_LAYOUT_REFERENCE, -1);
        int position = intent.getIntExtra(Control.Intents.EXTRA_LIST_ITEM_POSITION, -1);
        switch (action) {
            case Control.Intents.CONTROL_START_INTENT:
                control.onStart();
                break;
            case Control.Intents.CONTROL_RESUME_INTENT:
                control.onResume();
                break;
            case Control.Intents.CONTROL_PAUSE_INTENT:
                control.onPause();
                break;
            case Control.Intents.CONTROL_STOP_INTENT:
                control.onStop();
                break;
            case Control.Intents.CONTROL_DESTROY_INTENT:
                control.onDestroy();
                mControls.remove(hostAppPackageName);
                break;
            case Control.Intents.CONTROL_KEY_EVENT_INTENT:
                control.onKey(intent.getIntExtra(Control.Intents.EXTRA_ACTION, -1),
                        intent.getIntExtra(Control.Intents.EXTRA_KEY_CODE, -1),
                        intent.getLongExtra(Control.Intents.EXTRA_TIMESTAMP, 0));
                break;
            case Control.Intents.CONTROL_TOUCH_EVENT_INTENT:
                control.onTouch(new ControlTouchEvent(intent.getIntExtra(Control.Intents.EXTRA_ACTION, -1),
                        intent.getIntExtra(Control.Intents.EXTRA_X_POS, -1),
                        intent.getIntExtra(Control.Intents.EXTRA_Y_POS, -1)));
                break;
            case Control.Intents.CONTROL_SWIPE_EVENT_INTENT:
                control.onSwipe(intent.getIntExtra(Control.Intents.EXTRA_SWIPE_DIRECTION, -1));
                break;
            case Control.Intents.CONTROL_OBJECT_CLICK_EVENT_INTENT:
                control.onObjectClick(new ControlObjectClickEvent(layoutReference));
                break;
            case Control.Intents.CONTROL_LIST_REQUEST_ITEM_INTENT:
                control.onRequestListItem(layoutReference, position);
                break;
            case Control.Intents.CONTROL_LIST_ITEM_SELECTED_INTENT:
                control.onListItemSelected(listItem(layoutReference, position));
                break;
            case Control.Intents.CONTROL_LIST_ITEM_CLICK_INTENT:
                // This stub always passes -1 as the last argument, unlike the SDK, which passes
                // the layout reference of the clicked view inside the list item.
                control.onListItemClick(listItem(layoutReference, position),
                        intent.getIntExtra(Control.Intents.EXTRA_CLICK_TYPE, -1), -1);
                break;
            default:
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * The item built here carries only the layout reference and the position; listItemId,
     * dataXmlLayout and layoutData keep their defaults, so code that reads the item id on
     * selection or click gets 0 in this stub.
     */
    private static ControlListItem listItem(int layoutReference, int position) {
        ControlListItem listItem = new ControlListItem();
        listItem.layoutReference = layoutReference;
        listItem.listItemPosition = position;
        return listItem;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
