/*
 * Stand-in for the watch SDK's list item: what an extension sends for one row of a list or
 * gallery, and what the host reports back on selection and click.
 */
package com.sonyericsson.extras.liveware.extension.util.control;

import android.os.Bundle;

public class ControlListItem {
    public int layoutReference;
    public int dataXmlLayout;
    public int listItemPosition;
    public int listItemId;
    public Bundle[] layoutData;
}
