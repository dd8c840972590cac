/*
 * Stand-in for the watch SDK's control base class. The host calls the on* callbacks (through the
 * extension service); the senders each broadcast one Intent to the host's package.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sonyericsson.extras.liveware.aef.control.Control;

import java.io.ByteArrayOutputStream;

public abstract class ControlExtension {
    protected Context mContext;
    protected String mHostAppPackageName;

    public ControlExtension(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onKey(int action, int keyCode, long timeStamp) {
    }

    public void onTouch(ControlTouchEvent event) {
    }

    public void onSwipe(int direction) {
    }

    public void onObjectClick(ControlObjectClickEvent event) {
    }

    public void onRequestListItem(int layoutReference, int listItemPosition) {
    }

    public void onListItemSelected(ControlListItem listItem) {
    }

    public void onListItemClick(ControlListItem listItem, int clickType, int itemLayoutReference) {
    }

    protected void showLayout(int layoutId, Bundle[] layoutData) {
        Intent intent = new Intent(Control.Intents.CONTROL_PROCESS_LAYOUT_INTENT);
        intent.putExtra(Control.Intents.EXTRA_DATA_XML_LAYOUT, layoutId);
        intent.putExtra(Control.Intents.EXTRA_LAYOUT_DATA, layoutData);
        sendToHostApp(intent);
    }

    protected void sendText(int layoutReference, String text) {
        sendToHostApp(intent(Control.Intents.CONTROL_SEND_TEXT_INTENT, layoutReference)
                .putExtra(Control.Intents.EXTRA_TEXT, text));
    }

    protected void sendImage(int layoutReference, int resourceId) {
        sendToHostApp(intent(Control.Intents.CONTROL_SEND_IMAGE_INTENT, layoutReference)
                .putExtra(Control.Intents.EXTRA_RESOURCE_ID, resourceId));
    }

    protected void sendImage(int layoutReference, Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        sendToHostApp(intent(Control.Intents.CONTROL_SEND_IMAGE_INTENT, layoutReference)
                .putExtra(Control.Intents.EXTRA_DATA, png.toByteArray()));
    }

    protected void sendListCount(int layoutReference, int count) {
        sendToHostApp(intent(Control.Intents.CONTROL_LIST_COUNT_INTENT, layoutReference)
                .putExtra(Control.Intents.EXTRA_LIST_COUNT, count));
    }

    protected void sendListPosition(int layoutReference, int position) {
        sendToHostApp(intent(Control.Intents.CONTROL_LIST_MOVE_INTENT, layoutReference)
                .putExtra(Control.Intents.EXTRA_LIST_ITEM_POSITION, position));
    }

    protected void sendListItem(ControlListItem listItem) {
        sendToHostApp(intent(Control.Intents.CONTROL_LIST_ITEM_INTENT, listItem.layoutReference)
                .putExtra(Control.Intents.EXTRA_DATA_XML_LAYOUT, listItem.dataXmlLayout)
                .putExtra(Control.Intents.EXTRA_LIST_ITEM_POSITION, listItem.listItemPosition)
                .putExtra(Control.Intents.EXTRA_LAYOUT_DATA, listItem.layoutData));
    }

    private static Intent intent(String action, int layoutReference) {
        return new Intent(action).putExtra(Control.Intents.EXTRA_LAYOUT_REFERENCE, layoutReference);
    }

    /**
     * Sends with no permission and no sender package extra, unlike the SDK, which adds the
     * extension's package name to the Intent and broadcasts with the host-app permission.
     */
    private void sendToHostApp(Intent intent) {
        intent.setPackage(mHostAppPackageName);
        mContext.sendBroadcast(intent);
    }
}
