/*
 * Drives the app's activity and My Tasks screens through AppDriver against a local Server. setUp
 * starts the server on a free port, points salezshark.host at it, signs in and opens HomeActivity;
 * tearDown stops the server, so each test begins from the server's starting data. Helpers reach My
 * Tasks through the drawer, read the subjects on the shown tab by walking its view tree, set dates
 * through the platform date and time pickers, and fill the plan form. Tests check toasts, which
 * screen class is current after each step, and what the lists show.
 */
package com.beldalix.salezshark.jobs;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.TestSession;
import com.beldalix.salezshark.features.activity.adapter.ActivityDatesAdapter;
import com.beldalix.salezshark.features.activity.adapter.ActivitySubjectAdapter;
import com.beldalix.salezshark.utils.PreferenceUtils;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity and my-task jobs through the app's own screens against the in-process
 * stand-in: the signed-in demo user starts at Home (the dashboard, whose task popup's "View all"
 * opens My Tasks) and works from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {
    /**
     * Class name passed to AppDriver.start to open the home screen.
     */
    private static final String HOME = "com.beldalix.salezshark.features.lead.activity.HomeActivity";
    private Server server;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick any free port. The property must be set before sign-in and
        // start so both reach this server.
        server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        TestSession.signIn("demo@salezshark.example", "Demo@1234");
        app = new AppDriver();
        app.start(HOME);
    }

    @After
    public void tearDown() {
        // Each test gets its own server from setUp, so this one is stopped here.
        server.stop();
    }

    //========================
    // Helpers
    //========================

    /** Past the dashboard's task popup (shown once a run), My Tasks from the drawer, on the given tab. */
    private void myTasks(String tab) {
        // The popup may be absent, so it is closed only when a dialog is showing.
        if (app.dialog() != null) app.click("iv_close_activity_tasks");
        // Drawer row 1 is My Tasks, per the javadoc above.
        app.item("left_drawer", 1);
        app.click(tab);
    }

    /** The task subjects the shown tab of My Tasks lists. */
    private List<String> tasks() {
        ViewPager pager = (ViewPager) app.find("view_pager");
        // Asks the pager's adapter for the item at the current position to reach the fragment of
        // the tab on screen.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        List<String> out = new ArrayList<>();
        texts(page.getView(), R.id.tv_task_subject, out);
        return out;
    }

    /**
     * Depth-first in child order, so results follow the layout order. Only shown views count,
     * which leaves out hidden rows, and a matching view must be a TextView.
     */
    private static void texts(View view, int id, List<String> out) {
        if (view.getId() == id && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), id, out);
        }
    }

    private List<String> texts(int id) {
        List<String> out = new ArrayList<>();
        // Searches the whole window from its decor view, not one list.
        texts(app.current().getWindow().getDecorView(), id, out);
        return out;
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private String toast() {
        // String.valueOf turns a missing toast into "null", so comparisons fail cleanly instead of
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Picks a day (days from today) and a time in the plan screen's date, then time, pickers. */
    private void pickDate(String field, int days, int hour) {
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year ends; a negative count gives a past day, as the
        // overdue test uses.
        day.add(Calendar.DAY_OF_MONTH, days);
        app.click(field);
        DatePickerDialog date = (DatePickerDialog) app.dialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirming the date makes the app open the time picker, and settle lets that happen
        // before the next dialog() call.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        TimePickerDialog time = (TimePickerDialog) app.dialog();
        // Minutes are fixed at zero, so times are whole hours.
        time.updateTime(hour, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** Plans a task from My Tasks' "Add a task": subject, related lead found by search, agenda. */
    private void planTask(String subject, String module, String search, String agenda) {
        // Order matters: subject and module chips are chosen by their text, then the record search
        // opens, the typed text narrows it, and the first result (index 0) becomes the related
        // record.
        app.click("ll_add_tasks");
        app.click(subject);
        app.click(module);
        app.click("ed_account_name");
        app.type("et_search_account_name", search);
        app.item("rv_search_account_name", 0);
        app.type("ed_plan_an_activity_agenda", agenda);
    }

    /** Clicks the view with the given id inside the row at a position of a list. */
    private void clickInRow(String list, int position, int id) {
        RecyclerView recycler = (RecyclerView) app.find(list);
        // The row must be scrolled in and bound first; findViewHolderForAdapterPosition returns
        // null for a position with no bound holder.
        recycler.scrollToPosition(position);
        app.settle();
        recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        app.settle();
    }

    //========================
    // Plan an activity, and edit it
    //========================

    @Test
    public void planAnActivityForAFoundRecordWithAParticipantThenEditIt() {
        myTasks("All");
        planTask("Meeting", "Lead", "Ra", "Pricing meeting");
        // Choosing the first search result fills the related-record field with that lead's name.
        assertEquals("Ravi Kumar", text("ed_account_name"));
        // Adds one participant by name and confirms the picker.
        app.click("iv_add_image");
        app.click("Sam Seller");
        app.click("iv_done");
        app.menu("action_save");
        assertEquals("Activity created successfully", toast());
        // The new task appears beside one that was already there.
        assertTrue(tasks().containsAll(Arrays.asList("Pricing meeting", "Intro call with Ravi")));
        View row = app.find("Pricing meeting"); // planned at the default priority, Normal
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        assertEquals(R.drawable.ic_activity_meeting_normal, shadowOf(((ImageView) row.findViewById(R.id.iv_icon_task)).getDrawable()).getCreatedFromResId());

        app.click("Pricing meeting");
        assertEquals("ActivityDetailActivity", app.current().getClass().getSimpleName());
        assertEquals("Ravi Kumar", text("ed_account_name"));
        // The detail screen shows the one participant added above.
        assertEquals(1, ((RecyclerView) app.find("rv_aad_participants")).getAdapter().getItemCount());
        app.menu("action_edit");
        app.type("ed_plan_an_activity_agenda", "Pricing meeting with Sam");
        app.menu("action_save");
        assertEquals("Activity updated successfully", toast());
        assertEquals("Pricing meeting with Sam", text("et_aad_agenda"));
        app.back();
        // The edit renamed the task; it did not add a second one.
        assertTrue(tasks().contains("Pricing meeting with Sam"));
        assertFalse(tasks().contains("Pricing meeting"));
    }

    @Test
    public void refusesAMissingRecordAndADueTimeBeforeTheStart() {
        // The first save has no related record and is refused. The second has one, but its due
        // time of 9:00 is before its start of 10:00 on the same day, and it is refused too.
        myTasks("All");
        app.click("ll_add_tasks");
        app.type("ed_plan_an_activity_agenda", "No record yet");
        app.menu("action_save");
        assertEquals("Please fill in all required information.", toast());
        app.click("Lead");
        app.click("ed_account_name");
        app.item("rv_search_account_name", 0);
        pickDate("tv_start_date", 1, 10);
        pickDate("tv_due_date", 1, 9);
        app.menu("action_save");
        assertEquals(app.current().getString(R.string.error_due_date_before_start), toast());
        assertEquals("PlanAnActivity", app.current().getClass().getSimpleName());
        app.back();
        // Neither refused save stored a task.
        assertFalse(tasks().contains("No record yet"));
    }

    //========================
    // A record's activity calendar
    //========================

    @Test
    public void aRecordsCalendarMarksItsDaysListsADayAndDeletes() {
        if (app.dialog() != null) app.click("iv_close_activity_tasks");
        // Opens drawer row 3, then goes to a record's activity calendar.
        app.item("left_drawer", 3);
        app.click("tv_another_time");
        app.click("Mr. Ravi Kumar");
        app.menu("action_view_activities");
        // The record's calendar first lists its one existing activity.
        assertEquals(Arrays.asList("Intro call with Ravi"), texts(R.id.tv_activity_detail));

        app.menu("action_create");
        app.type("ed_plan_an_activity_agenda", "Second call with Ravi");
        // Planning from the record prefills the related-record field with it.
        assertEquals("Mr. Ravi Kumar", text("ed_account_name"));
        pickDate("tv_start_date", 1, 11);
        app.menu("action_save");
        assertEquals("AllActivitiesActivity", app.current().getClass().getSimpleName());
        // The calendar reloads in onStart, which the driver doesn't run on return: open it again.
        app.back();
        app.menu("action_view_activities");
        // Idles a second of looper time so posted and delayed work on the reopened calendar runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView strip = (RecyclerView) app.find("rv_calendar");
        // The focused item is today; the checks below use the positions after it.
        int today = ((ActivityDatesAdapter) strip.getAdapter()).getFocusedItemPosition();
        strip.scrollToPosition(today + 2);
        app.settle();
        // Today and tomorrow, which now has the new activity, are marked with a point; the day
        // after is not.
        assertTrue(strip.findViewHolderForAdapterPosition(today).itemView.findViewById(R.id.iv_calendar_point).getVisibility() == View.VISIBLE);
        assertTrue(strip.findViewHolderForAdapterPosition(today + 1).itemView.findViewById(R.id.iv_calendar_point).getVisibility() == View.VISIBLE);
        assertTrue(strip.findViewHolderForAdapterPosition(today + 2).itemView.findViewById(R.id.iv_calendar_point).getVisibility() != View.VISIBLE);

        clickInRow("rv_calendar", today + 1, R.id.ll_item_date_range);
        assertEquals(Arrays.asList("Second call with Ravi"), texts(R.id.tv_activity_detail));
        // Deleting the day's only activity and confirming leaves the list empty.
        clickInRow("rv_ala_planned_activities", 0, R.id.ll_activity_delete);
        app.click("btn_yes");
        assertEquals(new ArrayList<String>(), texts(R.id.tv_activity_detail));
    }

    //========================
    // View an activity, its map, follow it up, delete it
    //========================

    @Test
    public void viewAnActivityOnTheMapFollowItUpAndDeleteIt() {
        myTasks("Open");
        app.click("Demo at Acme");
        assertEquals("Acme POS rollout", text("ed_account_name"));
        assertEquals("Acme HQ, Mumbai", text("tv_location"));
        app.menu("action_edit");
        app.click("tv_location");
        ((EditText) app.current().findViewById(android.R.id.edit)).setText("Acme HQ, Mumbai; 19.07, 72.87");
        app.click("Select this location");
        app.click("rb_status_completed");
        app.menu("action_save");

        // Starts a follow-up from the completed activity, which carries over its related record.
        app.click("Call");
        assertEquals("Acme POS rollout", text("ed_account_name"));
        app.type("ed_plan_an_activity_agenda", "Call Acme after the demo");
        app.menu("action_save");
        assertEquals("Activity created successfully", toast());
        assertEquals("ActivityDetailActivity", app.current().getClass().getSimpleName());
        SupportMapFragment map = (SupportMapFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentById(R.id.fl_map_container);
        final List<LatLng> markers = new ArrayList<>();
        // The list is read right after this, so the callback must already have run, or get(0)
        // fails.
        map.getMapAsync(googleMap -> markers.add(googleMap.getMarkers().get(0).getPosition()));
        assertEquals(new LatLng(19.07, 72.87), markers.get(0));
        assertTrue(app.find("fl_map_container").isShown());

        // Deleting from the detail screen and confirming returns to HomeActivity.
        app.click("btn_delete");
        app.click("btn_yes");
        assertEquals("HomeActivity", app.current().getClass().getSimpleName());
        app.click("All");
        assertFalse(tasks().contains("Demo at Acme"));
        assertTrue(tasks().contains("Call Acme after the demo"));
    }

    /** On a first open the subject pick list may come after the activity: the chips still show, the activity's type marked. */
    @Test
    public void subjectChipsMarkTheTypeWhenThePickListComesLast() {
        myTasks("Open");
        // Every computation-scheduler task now starts on its own thread after 500 ms, so work on
        // that scheduler finishes after the server's answer.
        RxJavaHooks.setOnComputationScheduler(scheduler -> Schedulers.from(work -> new Thread(() -> {
            try {
                Thread.sleep(500); // the local tables answer after the server
            } catch (InterruptedException e) {
                return;
            }
            work.run();
        }).start()));
        try {
            app.click("Demo at Acme");
            RecyclerView subjects = (RecyclerView) app.find("rv_subject");
            // Settles up to 20 times until the subject chips arrive from the delayed work.
            for (int i = 0; i < 20 && subjects.getAdapter().getItemCount() == 0; i++) app.settle();
            ActivitySubjectAdapter adapter = (ActivitySubjectAdapter) subjects.getAdapter();
            List<String> marked = new ArrayList<>();
            for (int i = 0; i < adapter.getItemCount(); i++) if (adapter.get(i).isChecked()) marked.add(adapter.get(i).toString());
            assertEquals(Arrays.asList("Meeting"), marked);
        } finally {
            // Restores the default schedulers so other tests are not slowed.
            RxJavaHooks.reset();
        }
    }

    //========================
    // My tasks by status, filters
    //========================

    @Test
    public void theSixTabsListTheStoredTasksByStatus() {
        myTasks("All");
        // All lists six tasks, and each status tab shows only its own.
        assertEquals(6, tasks().size());
        app.click("Open");
        assertEquals(Arrays.asList("Intro call with Ravi", "Demo at Acme"), tasks());
        app.click("Overdue");
        assertEquals(Arrays.asList("Send proposal"), tasks());
        app.click("Completed");
        assertEquals(Arrays.asList("Follow-up with Priya"), tasks());
        app.click("Rescheduled");
        assertEquals(Arrays.asList("Chat with Anita"), tasks());
        app.click("Cancelled");
        assertEquals(Arrays.asList("Prepare quarterly review"), tasks());
    }

    @Test
    public void anOpenTaskPastItsDueTimeLandsInOverdueNotOpen() {
        myTasks("All");
        planTask("Call", "Lead", "Anita", "Missed call with Anita");
        // Start and due times are both yesterday (9:00 and 10:00), so the open task is already
        // past due.
        pickDate("tv_start_date", -1, 9);
        pickDate("tv_due_date", -1, 10);
        app.menu("action_save");
        app.click("Overdue");
        // The new task is listed after the overdue task that was already there.
        assertEquals(Arrays.asList("Send proposal", "Missed call with Anita"), tasks().subList(0, 2));
        app.click("Open");
        assertFalse(tasks().contains("Missed call with Anita"));
    }

    @Test
    public void filtersNarrowTheTasksByModuleSubjectTimeAndUser() {
        myTasks("All");
        // Module Lead, then Subject Chat; the second filter is applied on top of the first.
        app.menu("action_view_filter");
        app.click("Related Module");
        app.click("Lead");
        app.menu("menu_filter_apply");
        assertEquals(Arrays.asList("Intro call with Ravi", "Chat with Anita"), tasks());

        app.menu("action_view_filter");
        app.click("Subject");
        app.click("Chat");
        app.menu("menu_filter_apply");
        assertEquals(Arrays.asList("Chat with Anita"), tasks());

        app.menu("action_view_filter");
        // Clear all removes the earlier filters before Time is chosen. Typing "Tom" narrows the
        // options so that Tomorrow can be clicked.
        app.click("tv_dashboard_filter_clear_all");
        app.click("Time");
        app.type("et_search", "Tom");
        app.click("Tomorrow");
        app.menu("menu_filter_apply");
        assertEquals(Arrays.asList("Chat with Anita"), tasks());

        app.menu("action_view_filter");
        app.click("tv_dashboard_filter_clear_all");
        app.click("Assign To");
        app.click("Sam Seller");
        app.menu("menu_filter_apply");
        assertEquals(Arrays.asList("Product demo for Globex", "Send proposal"), tasks());
    }

    @Test
    public void aFilterWhoseOptionsFailedToLoadKeepsTheSavedOne() {
        myTasks("All");
        app.menu("action_view_filter");
        app.click("Time");
        app.click("Tomorrow");
        app.menu("menu_filter_apply");
        // Keeps the stored time filter to compare with after the failed apply.
        String saved = PreferenceUtils.getMyTasksTimeFilters();

        // With the server stopped, the filter screen's options cannot load.
        server.stop();
        app.menu("action_view_filter");
        app.click("tv_dashboard_filter_clear");
        app.click("tv_dashboard_filter_clear_all");
        app.menu("menu_filter_apply");
        // The apply does not close the filter screen, and the stored filter is unchanged.
        assertEquals("MyTasksFilterActivity", app.current().getClass().getSimpleName());
        assertEquals(saved, PreferenceUtils.getMyTasksTimeFilters());
    }
}
