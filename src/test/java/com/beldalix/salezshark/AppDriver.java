package com.beldalix.salezshark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app under Robolectric as a user (or a host's `am start`) would: starts activities,
 * follows the activities they start, clicks, types, picks menu items, presses back, and tells
 * what the screen shows. Used by the launcher (Start) and the tests.
 */
public class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** Intents started as a host does (not by the activity below), which take no result back. */
    private final java.util.Set<ActivityController<? extends Activity>> hosted = new java.util.HashSet<>();

    /** A new app process: what the app keeps in static fields (database, event bus, once-a-run flags) starts afresh. */
    public AppDriver() {
        ReflectionHelpers.setStaticField(com.beldalix.salezshark.database.DatabaseHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(com.beldalix.salezshark.features.dashboard.fragment.SalesDashboardFragment.class, "isActivityTaskPopupShown", false);
        ReflectionHelpers.setStaticField(com.beldalix.salezshark.features.dashboard.fragment.DashboardFragment.class, "initialDataFetched", false);
    }
    private int toastsSeen; // the toasts shown before the last screen

    /** Starts an activity by class name with extras given as key=value (a number value is a long). */
    public Activity start(String className, String... extras) throws ClassNotFoundException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(className));
        for (String extra : extras) {
            String[] kv = extra.split("=", 2);
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Long.parseLong(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        return open(intent);
    }

    /** Starts an activity from an intent built by a test (extras of any type). */
    public Activity open(Intent intent) {
        return launch(intent, true);
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent, boolean host) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if (!stack.isEmpty() && !current().isFinishing()) stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(type, intent).setup());
            if (host) hosted.add(stack.peek());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private Intent outside;

    /** The last intent for an app outside this one (dialer, mail), after the screen was left for it and came back. */
    public Intent outside() {
        Intent sent = outside;
        outside = null;
        stack.peek().pause().resume();
        settle();
        return sent;
    }

    /** The last intent for an app outside this one while it is not answered or come back from (null if none). */
    public Intent pending() {
        return outside;
    }

    /** Makes the call the dialler was asked for, lasting seconds: the phone records it in its call log, then the app comes back. */
    public void call(long seconds) {
        if (outside == null || !"tel".equals(outside.getScheme())) throw new IllegalStateException("no call was asked for");
        CallLogProvider.call(outside.getData().getSchemeSpecificPart(), seconds);
        outside();
    }

    /** Lets time pass, as a user waiting for the screen does (delayed work runs). */
    public void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /** Answers the chooser the app opened for a result (image or file picker) with the file at path, as a user picking it there does. */
    public void pick(String path) {
        if (current() instanceof com.nbsp.materialfilepicker.ui.FilePickerActivity) { // the picker's own screen: a tapped file
            current().setResult(Activity.RESULT_OK, new Intent().putExtra(com.nbsp.materialfilepicker.ui.FilePickerActivity.RESULT_FILE_PATH, path));
            current().finish();
            settle();
            return;
        }
        Intent sent = outside;
        outside = null;
        stack.peek().pause().stop();
        shadowOf(current()).receiveResult(sent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(path))));
        stack.peek().restart().resume();
        settle();
    }

    /** Runs the main looper while background calls come back, then follows started and finished activities. */
    public void settle() {
        for (int quiet = 0, round = 0; quiet < 4 && round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                quiet = 0;
                runService(service);
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) outside = next;
            if (next != null && next.getComponent() != null) {
                quiet = 0;
                launch(next, false);
                return;
            }
            while (!stack.isEmpty() && current().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    if (!hosted.remove(done)) {
                        shadowOf(current()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                                shadowOf(done.get()).getResultIntent());
                    }
                    stack.peek().restart().resume(); // onRestart and onStart first, as on a device
                }
                quiet = 0;
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                if (com.beldalix.salezshark.network.RequestController.getDispatcher().runningCallsCount() == 0) quiet++; // else a call is still out
                sleep();
            } else {
                quiet = 0;
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(40);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The dialog on top, if one shows. */
    public Dialog dialog() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs(); // the topmost one still showing (a progress dialog shown later may be gone)
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Activity owner = activityOf(dialog.getContext()); // a dialog of a covered activity doesn't show
            if (dialog.isShowing() && (owner == null || owner == current())) return dialog;
        }
        return null;
    }

    /** The content of the popup window (or popup list) over the screen on top, if one shows, laid out as its window would be. */
    public View popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing() || activityOf(popup.getContentView().getContext()) != current()) return null;
        View content = popup.getContentView(), screen = current().getWindow().getDecorView(); // Robolectric adds no window for it
        content.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth() > 0 ? popup.getWidth() : screen.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        return content;
    }

    private static Activity activityOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) context = ((android.content.ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** A visible view by its id name, or else by its text, or else by its hint: in a popup that shows, else on the screen. */
    public View find(String name) {
        View popup = popup();
        View view = popup != null ? find(popup, name) : null;
        return view != null ? view : find(root(), name);
    }

    private static View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View view = id != 0 ? findShown(root, id) : null;
        if (view == null && id != 0) view = root.findViewById(id);
        if (view == null) view = findText(root, name, false);
        return view != null ? view : findText(root, name, true);
    }

    /** A shown view by its id: a fragment hidden behind another keeps its views under the same ids. */
    private static View findShown(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) return null; // below a root that shows
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findShown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A shown TextView by its text (hint false) or by its hint (hint true). */
    private static View findText(View view, String text, boolean hint) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(String.valueOf(hint ? ((TextView) view).getHint() : ((TextView) view).getText()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void click(String name) {
        View view = find(name);
        if (view == null) throw new IllegalArgumentException("no view " + name);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof android.widget.AbsListView) { // a row of a list: the list takes the tap
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                list.performItemClick(view, list.getPositionForView(view), list.getItemIdAtPosition(list.getPositionForView(view)));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Clicks the row at a position of a list (RecyclerView or AdapterView) found by id name, or of the popup list ("popup"). */
    public void item(String list, int position) {
        View popup = list.equals("popup") ? popup() : null;
        View view = popup != null ? find(popup, AdapterView.class) : find(list);
        if (view instanceof RecyclerView) {
            View row = showRow((RecyclerView) view, position).itemView;
            while (!row.hasOnClickListeners() && row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) row = ((ViewGroup) row).getChildAt(0); // the tap lands on the layout inside that listens
            row.performClick();
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) view;
            adapterView.performItemClick(adapterView.getAdapter().getView(position, null, adapterView),
                    position, adapterView.getItemIdAtPosition(position));
        }
        settle();
    }

    /** Scrolls a list (RecyclerView) found by id name until the row at a position shows, as a user's swipe does. */
    public void scroll(String list, int position) {
        showRow((RecyclerView) find(list), position);
        settle();
    }

    private static RecyclerView.ViewHolder showRow(RecyclerView recycler, int position) {
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
        recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
        return recycler.findViewHolderForAdapterPosition(position);
    }

    /** Types into a text field, or gives a rating bar that many stars. */
    public void type(String name, String text) {
        View field = find(name);
        if (field instanceof RatingBar) ((RatingBar) field).setRating(Float.parseFloat(text));
        else {
            ((EditText) field).setError(null); // typing hides the error shown, unless the new text sets one again
            ((EditText) field).setText(text);
        }
        settle();
    }

    /** Picks an item of the toolbar's menu (the options menu of the activity and its fragments). */
    public void menu(String name) {
        Activity activity = current();
        Toolbar toolbar = find(activity.getWindow().getDecorView(), Toolbar.class);
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (name.contentEquals(String.valueOf(item.getTitle())) || item.getItemId() != 0
                    && name.equals(activity.getResources().getResourceEntryName(item.getItemId()))) {
                menu.performIdentifierAction(item.getItemId(), 0);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + name);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Turns the phone: the screen on top is destroyed and created again from its saved state. */
    public void rotate() {
        stack.peek().recreate();
        settle();
    }

    public void back() {
        Dialog dialog = dialog();
        if (dialog != null) dialog.onBackPressed();
        else current().onBackPressed();
        settle();
    }

    /** Opens a link as a host's `am start -a VIEW -d URI` does: in the activity whose intent filter takes it. */
    public Activity view(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
        android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null) throw new IllegalArgumentException("no activity takes " + uri);
        return open(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /** Runs a service the app started (or a push delivers to), as the device does: created, then given the intent. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            android.app.Service service = Robolectric.buildService((Class<? extends android.app.Service>)
                    Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, 1).get();
            // An IntentService works on its own thread: wait for it as the device's user would.
            if (service instanceof android.app.IntentService) shadowOf(org.robolectric.util.ReflectionHelpers.<Looper>getField(service, "mServiceLooper")).idle();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Delivers a push message (string data key=value) to the app's messaging service, as Firebase does, then taps the notification it posts. */
    public void push(String... data) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (String kv : data) intent.putExtra(kv.split("=", 2)[0], kv.split("=", 2)[1]);
        android.content.pm.ServiceInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo;
        runService(intent.setClassName(info.packageName, info.name));
        android.app.Notification latest = null;
        for (android.app.Notification n : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) if (latest == null || n.when >= latest.when) latest = n;
        try {
            if (latest != null) latest.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** Answers the permission request of the activity on top as a user tapping "Allow" does: the result comes back as the platform's, which ends the request. */
    public void allow() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(current()).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        shadowOf(current()).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]));
        settle();
    }

    /** Follows the link of the newest mail the stand-in sent to the address, as tapping it in a mail app does. */
    public Activity mail(String to) {
        try (java.io.Reader in = new java.io.InputStreamReader(new java.net.URL(System.getProperty("salezshark.host") + "outbox?to="
                + java.net.URLEncoder.encode(to, "UTF-8")).openStream(), "UTF-8")) {
            return view(new com.google.gson.JsonParser().parse(in).getAsJsonObject().getAsJsonObject("data").get("link").getAsString());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs one step: click:NAME, type:ID=TEXT (or stars of a rating bar), item:LIST=POSITION (LIST popup: the popup list), menu:NAME, back, start:CLASS[,key=value...], view:URI, mail:ADDRESS (follow the newest mail's link),
     *  push:KEY=VALUE[,...] (a push message), pick:PATH (a file for the picker), wait:MILLIS, scroll:LIST=POSITION, allow (the permission asked), contact:NAME[,mobile=|phone=|email=|company=VALUE...] (a phone-book entry),
     *  call:SECONDS (the call the dialler was asked for). */
    public void step(String step) throws ClassNotFoundException {
        String[] parts = step.split(":", 2);
        switch (parts[0]) {
            case "view": view(parts[1]); break;
            case "mail": mail(parts[1]); break;
            case "pick": pick(parts[1]); break;
            case "wait": waitFor(Long.parseLong(parts[1])); break;
            case "click": click(parts[1]); break;
            case "type": String[] kv = parts[1].split("=", 2); type(kv[0], kv[1]); break;
            case "menu": menu(parts[1]); break;
            case "item": String[] at = parts[1].split("=", 2); item(at[0], Integer.parseInt(at[1])); break;
            case "scroll": String[] to = parts[1].split("=", 2); scroll(to[0], Integer.parseInt(to[1])); break;
            case "back": back(); break;
            case "push": push(parts[1].split(",")); break;
            case "allow": allow(); break;
            case "call": call(Long.parseLong(parts[1])); break;
            case "contact": String[] c = parts[1].split(","); PhoneBook.add(c[0], java.util.Arrays.copyOfRange(c, 1, c.length)); break;
            case "start": String[] args = parts[1].split(","); start(args[0], java.util.Arrays.copyOfRange(args, 1, args.length)); break;
            default: throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** What the screen shows: the activity or dialog, its visible texts with their view id names (a field's error, a switch's on or off), a popup's rows, and the toasts shown since. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        if (current() == null) return "no activity: the app has closed\n";
        Dialog dialog = dialog();
        out.append(dialog != null ? "dialog over " : "activity ").append(current().getClass().getSimpleName()).append('\n');
        describe(root(), out);
        View popup = popup();
        if (popup != null) describe(popup, out.append("popup\n"));
        java.util.List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        String previous = null;
        for (int i = toastsSeen; i < toasts.size(); i++) {
            String text = ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text");
            if (!String.valueOf(text).equals(previous)) out.append("toast: ").append(text).append('\n'); // a repeat once
            previous = String.valueOf(text);
        }
        toastsSeen = toasts.size();
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return; // below a root that shows
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText()
                    : text.getHint() != null ? "(hint) " + text.getHint() : null;
            if (shown != null || text.getError() != null || view instanceof Checkable) {
                String id = view.getId() > 0 ? nameOf(view) : "";
                out.append("  [").append(id).append("] ").append(shown != null ? shown : "");
                if (text.getError() != null) out.append(" (error: ").append(text.getError()).append(')');
                if (view instanceof Checkable) out.append(((Checkable) view).isChecked() ? " (on)" : " (off)");
                out.append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
        }
    }

    private static String nameOf(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
