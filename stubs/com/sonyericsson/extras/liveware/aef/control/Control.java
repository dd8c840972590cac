/*
 * Stand-in for the watch SDK's Control API (the SDK is served by no registry): the constants
 * that the extension, the SDK stand-ins and the host stand-in use.
 */
package com.sonyericsson.extras.liveware.aef.control;

public interface Control {

    interface Intents {
        // Host to extension
        String CONTROL_START_INTENT = "aef.control.START";
        String CONTROL_RESUME_INTENT = "aef.control.RESUME";
        String CONTROL_PAUSE_INTENT = "aef.control.PAUSE";
        String CONTROL_STOP_INTENT = "aef.control.STOP";
        String CONTROL_DESTROY_INTENT = "aef.control.DESTROY";
        String CONTROL_KEY_EVENT_INTENT = "aef.control.KEY_EVENT";
        String CONTROL_TOUCH_EVENT_INTENT = "aef.control.TOUCH_EVENT";
        String CONTROL_SWIPE_EVENT_INTENT = "aef.control.SWIPE_EVENT";
        String CONTROL_OBJECT_CLICK_EVENT_INTENT = "aef.control.OBJECT_CLICK_EVENT";
        String CONTROL_LIST_REQUEST_ITEM_INTENT = "aef.control.LIST_REQUEST_ITEM";
        String CONTROL_LIST_ITEM_SELECTED_INTENT = "aef.control.LIST_ITEM_SELECTED";
        String CONTROL_LIST_ITEM_CLICK_INTENT = "aef.control.LIST_ITEM_CLICK";

        // Extension to host
        String CONTROL_PROCESS_LAYOUT_INTENT = "aef.control.PROCESS_LAYOUT";
        String CONTROL_SEND_TEXT_INTENT = "aef.control.SEND_TEXT";
        String CONTROL_SEND_IMAGE_INTENT = "aef.control.SEND_IMAGE";
        String CONTROL_LIST_COUNT_INTENT = "aef.control.LIST_COUNT";
        String CONTROL_LIST_MOVE_INTENT = "aef.control.LIST_MOVE";
        String CONTROL_LIST_ITEM_INTENT = "aef.control.LIST_ITEM";

        String EXTRA_AHA_PACKAGE_NAME = "aha_package_name";
        String EXTRA_LAYOUT_REFERENCE = "layout_reference";
        String EXTRA_DATA_XML_LAYOUT = "data_xml_layout";
        String EXTRA_LAYOUT_DATA = "layout_data";
        String EXTRA_TEXT = "text";
        String EXTRA_DATA = "data";
        String EXTRA_RESOURCE_ID = "resource_id";
        String EXTRA_LIST_COUNT = "list_count";
        String EXTRA_LIST_ITEM_POSITION = "list_item_position";
        String EXTRA_CLICK_TYPE = "click_type";
        String EXTRA_ACTION = "action";
        String EXTRA_KEY_CODE = "key_code";
        String EXTRA_TIMESTAMP = "timestamp";
        String EXTRA_X_POS = "x_pos";
        String EXTRA_Y_POS = "y_pos";
        String EXTRA_SWIPE_DIRECTION = "direction";

        int KEY_ACTION_RELEASE = 1;
        int KEY_CODE_BACK = 4;

        int TOUCH_ACTION_PRESS = 0;
        int TOUCH_ACTION_RELEASE = 1;

        int SWIPE_DIRECTION_UP = 0;
        int SWIPE_DIRECTION_DOWN = 1;
        int SWIPE_DIRECTION_LEFT = 2;
        int SWIPE_DIRECTION_RIGHT = 3;

        int CLICK_TYPE_SHORT = 0;
    }
}
