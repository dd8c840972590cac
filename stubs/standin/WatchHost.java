/*
 * Stand-in for the watch's host app, which is not rebuilt here. It registers the calendar
 * provider stand-in, starts the extension service and sends it the host's Intents for the
 * wearer's actions. What the extension broadcasts back is shown as the watch would: each layout
 * is inflated from the app's resources, and each text, image and list item is put on the view
 * with that id; a view that the shown layout lacks is an error. Every step is printed by
 * resource name; a PNG image is printed cell by cell (a 7x6 grid) with the names of the app's
 * colours and drawables whose colour it holds there.
 */
package standin;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.extras.liveware.aef.control.Control;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class WatchHost {
    public static final String PACKAGE = "standin.watch.host";

    /** Every line printed so far. */
    public final List<String> lines = new ArrayList<String>();
    private final PrintStream mOut;
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Service mService;
    private final Map<Integer, String> mPalette = new LinkedHashMap<Integer, String>();
    private View mScreen;
    private String mLayout;
    private int mList = -1;
    private final Map<Integer, View> mItems = new HashMap<Integer, View>();

    public WatchHost(Class<? extends Service> service, PrintStream out) {
        mOut = out;
        Robolectric.buildContentProvider(CalendarProvider.class).create(CalendarContract.AUTHORITY);
        // The service is built and called in this process, unlike the real host, which reaches the
        // extension only through Intents sent between apps.
        mService = Robolectric.setupService(service);
        for (String type : new String[] {"color", "drawable"}) {
            try {
                for (Field field : Class.forName(mApp.getPackageName() + ".R$" + type).getFields()) {
                    Integer rgb = colourOf(type, field.getInt(null));
                    if (rgb != null && !mPalette.containsKey(rgb)) {
                        mPalette.put(rgb, field.getName());
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Integer colourOf(String type, int id) {
        try {
            if (type.equals("color")) {
                return mApp.getColor(id) & 0xFFFFFF;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(mApp.getResources(), id);
            for (int y = 0; bitmap != null && y < bitmap.getHeight(); y++) {
                for (int x = 0; x < bitmap.getWidth(); x++) {
                    if (bitmap.getPixel(x, y) >>> 24 == 0xFF) {
                        return bitmap.getPixel(x, y) & 0xFFFFFF;
                    }
                }
            }
        } catch (RuntimeException missing) {
            // R.java names resources that this app does not ship.
        }
        return null;
    }

    public void start() {
        send(new Intent(Control.Intents.CONTROL_START_INTENT));
    }

    public void resume() {
        send(new Intent(Control.Intents.CONTROL_RESUME_INTENT));
    }

    public void pause() {
        send(new Intent(Control.Intents.CONTROL_PAUSE_INTENT));
    }

    public void stop() {
        send(new Intent(Control.Intents.CONTROL_STOP_INTENT));
    }

    public void destroy() {
        send(new Intent(Control.Intents.CONTROL_DESTROY_INTENT));
    }

    public void tap(int x, int y) {
        for (int action : new int[] {Control.Intents.TOUCH_ACTION_PRESS, Control.Intents.TOUCH_ACTION_RELEASE}) {
            send(new Intent(Control.Intents.CONTROL_TOUCH_EVENT_INTENT).putExtra(Control.Intents.EXTRA_ACTION, action)
                    .putExtra(Control.Intents.EXTRA_X_POS, x).putExtra(Control.Intents.EXTRA_Y_POS, y));
        }
    }

    public void swipe(int direction) {
        send(new Intent(Control.Intents.CONTROL_SWIPE_EVENT_INTENT).putExtra(Control.Intents.EXTRA_SWIPE_DIRECTION, direction));
    }

    public void back() {
        send(new Intent(Control.Intents.CONTROL_KEY_EVENT_INTENT)
                .putExtra(Control.Intents.EXTRA_ACTION, Control.Intents.KEY_ACTION_RELEASE)
                .putExtra(Control.Intents.EXTRA_KEY_CODE, Control.Intents.KEY_CODE_BACK)
                .putExtra(Control.Intents.EXTRA_TIMESTAMP, System.currentTimeMillis()));
    }

    /** Clicks the view with this id name on the shown layout. */
    public void click(String name) {
        send(new Intent(Control.Intents.CONTROL_OBJECT_CLICK_EVENT_INTENT)
                .putExtra(Control.Intents.EXTRA_LAYOUT_REFERENCE, find(mScreen, id(name)).getId()));
    }

    /** Asks for the item at this position of the shown list. */
    public void item(int position) {
        // Items come only when a test asks; the real host asks for them itself as a list is shown
        // and scrolled.
        send(listIntent(Control.Intents.CONTROL_LIST_REQUEST_ITEM_INTENT, position));
    }

    public void select(int position) {
        send(listIntent(Control.Intents.CONTROL_LIST_ITEM_SELECTED_INTENT, position));
    }

    public void clickItem(int position) {
        send(listIntent(Control.Intents.CONTROL_LIST_ITEM_CLICK_INTENT, position)
                .putExtra(Control.Intents.EXTRA_CLICK_TYPE, Control.Intents.CLICK_TYPE_SHORT));
    }

    private Intent listIntent(String action, int position) {
        return new Intent(action).putExtra(Control.Intents.EXTRA_LAYOUT_REFERENCE, mList)
                .putExtra(Control.Intents.EXTRA_LIST_ITEM_POSITION, position);
    }

    /** The name of the shown layout. */
    public String layout() {
        return mLayout;
    }

    /** The text on the shown layout's view with this id name. */
    public String text(String name) {
        return ((TextView) find(mScreen, id(name))).getText().toString();
    }

    /** The text of a view in the list item at this position. */
    public String itemText(int position, String name) {
        return ((TextView) find(mItems.get(position), id(name))).getText().toString();
    }

    /** The image on the shown layout's view with this id name, as printed. */
    public String image(String name) {
        return describe((ImageView) find(mScreen, id(name)));
    }

    /** The image on a view of the list item at this position, as printed. */
    public String itemImage(int position, String name) {
        return describe((ImageView) find(mItems.get(position), id(name)));
    }

    /** The picture on an image view of a list item. */
    public Bitmap itemBitmap(int position, String name) {
        return ((BitmapDrawable) ((ImageView) find(mItems.get(position), id(name))).getDrawable()).getBitmap();
    }

    private void send(Intent intent) {
        intent.putExtra(Control.Intents.EXTRA_AHA_PACKAGE_NAME, PACKAGE);
        // The callback runs at once on this thread and its broadcasts are read back from
        // Robolectric's record, so every reply is shown before send returns; the real host gets
        // them later, as broadcasts.
        mService.onStartCommand(intent, 0, 0);
        List<Intent> sent = Shadows.shadowOf(mApp).getBroadcastIntents();
        for (Intent shown : sent.toArray(new Intent[sent.size()])) {
            if (PACKAGE.equals(shown.getPackage())) {
                show(shown);
            }
        }
        Shadows.shadowOf(mApp).clearBroadcastIntents();
    }

    private void show(Intent intent) {
        int reference = intent.getIntExtra(Control.Intents.EXTRA_LAYOUT_REFERENCE, -1);
        int position = intent.getIntExtra(Control.Intents.EXTRA_LIST_ITEM_POSITION, -1);
        switch (intent.getAction()) {
            case Control.Intents.CONTROL_PROCESS_LAYOUT_INTENT:
                int layout = intent.getIntExtra(Control.Intents.EXTRA_DATA_XML_LAYOUT, 0);
                mScreen = LayoutInflater.from(mApp).inflate(layout, null);
                mLayout = mApp.getResources().getResourceEntryName(layout);
                mList = -1;
                mItems.clear();
                print("layout " + mLayout);
                break;
            case Control.Intents.CONTROL_SEND_TEXT_INTENT:
            case Control.Intents.CONTROL_SEND_IMAGE_INTENT:
                print(put(mScreen, intent.getExtras()));
                break;
            case Control.Intents.CONTROL_LIST_COUNT_INTENT:
                mList = find(mScreen, reference).getId();
                mItems.clear();
                print("list " + name(mList) + " count " + intent.getIntExtra(Control.Intents.EXTRA_LIST_COUNT, 0));
                break;
            case Control.Intents.CONTROL_LIST_MOVE_INTENT:
                print("list " + name(find(mScreen, reference).getId()) + " position " + position);
                break;
            case Control.Intents.CONTROL_LIST_ITEM_INTENT:
                find(mScreen, reference);
                int itemLayout = intent.getIntExtra(Control.Intents.EXTRA_DATA_XML_LAYOUT, 0);
                View item = LayoutInflater.from(mApp).inflate(itemLayout, null);
                mItems.put(position, item);
                print("item " + name(reference) + " " + position + " " + mApp.getResources().getResourceEntryName(itemLayout));
                for (Parcelable data : intent.getParcelableArrayExtra(Control.Intents.EXTRA_LAYOUT_DATA)) {
                    print("  " + put(item, (Bundle) data));
                }
                break;
            default:
                throw new IllegalStateException("Unknown message " + intent.getAction());
        }
    }

    /** Puts a text or an image on the view that the bundle names and says what it put. */
    private String put(View parent, Bundle data) {
        View view = find(parent, data.getInt(Control.Intents.EXTRA_LAYOUT_REFERENCE));
        if (data.containsKey(Control.Intents.EXTRA_TEXT)) {
            ((TextView) view).setText(data.getString(Control.Intents.EXTRA_TEXT));
            return "text " + name(view.getId()) + " \"" + data.getString(Control.Intents.EXTRA_TEXT) + "\"";
        }
        ImageView image = (ImageView) view;
        if (data.containsKey(Control.Intents.EXTRA_RESOURCE_ID)) {
            int resource = data.getInt(Control.Intents.EXTRA_RESOURCE_ID);
            image.setImageResource(resource);
            image.setTag(mApp.getResources().getResourceEntryName(resource));
        } else {
            byte[] png = data.getByteArray(Control.Intents.EXTRA_DATA);
            image.setImageBitmap(BitmapFactory.decodeByteArray(png, 0, png.length));
            image.setTag(null);
        }
        return "image " + name(view.getId()) + " " + describe(image);
    }

    private String describe(ImageView image) {
        if (image.getTag() != null) {
            return "drawable " + image.getTag();
        }
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return "none";
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        StringBuilder text = new StringBuilder("png " + bitmap.getWidth() + "x" + bitmap.getHeight());
        int width = bitmap.getWidth() / 7;
        int height = bitmap.getHeight() / 6;
        for (int row = 0; row < 6; row++) {
            text.append("\n    row ").append(row).append(":");
            for (int column = 0; column < 7; column++) {
                TreeSet<String> names = new TreeSet<String>();
                for (int y = row * height; y < (row + 1) * height; y++) {
                    for (int x = column * width; x < (column + 1) * width; x++) {
                        String name = mPalette.get(bitmap.getPixel(x, y) & 0xFFFFFF);
                        if (name != null && bitmap.getPixel(x, y) >>> 24 != 0) {
                            names.add(name);
                        }
                    }
                }
                text.append(" ").append(names.isEmpty() ? "-" : String.join("+", names));
            }
        }
        return text.toString();
    }

    private View find(View parent, int id) {
        View view = parent == null ? null : parent.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("No view " + name(id) + " on " + mLayout);
        }
        return view;
    }

    private int id(String name) {
        int id = mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("No view id " + name);
        }
        return id;
    }

    private String name(int id) {
        try {
            return mApp.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "#" + id;
        }
    }

    private void print(String line) {
        lines.add(line);
        if (mOut != null) {
            mOut.println(line);
        }
    }
}
