/*
 * Exercises the dashboard end to end against the per-test back-end that AppTestCase sets up. Each
 * test signs a user in through the real login, opens the activity, and then waits on the adapter,
 * the refresh spinner or a snackbar instead of sleeping. The helpers reach rows only once they are
 * bound. They start pull-to-refresh by calling the layout's private listener, since no drag
 * gesture is simulated. Page fetches, refresh, retry after failure, offline and empty states are
 * checked through both the adapter and the stored Task records.
 */
package my.net.pelvotro.ics.activities.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import io.realm.Realm;
import my.net.pelvotro.ics.AppTestCase;
import my.net.pelvotro.ics.R;
import my.net.pelvotro.ics.activities.about.AboutActivity;
import my.net.pelvotro.ics.activities.login.LoginActivity;
import my.net.pelvotro.ics.activities.ticketDetail.TicketDetailActivity;
import my.net.pelvotro.ics.adapters.ticketList.Adapter;
import my.net.pelvotro.ics.entities.Auth;
import my.net.pelvotro.ics.entities.Task;
import my.net.pelvotro.ics.libraries.Const;
import my.net.pelvotro.ics.requests.RequestClient;
import my.net.pelvotro.ics.requests.task.BodyPatchTaskStatus;

public class DashboardActivityTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so the
     * first fetch begins as the screen comes up.
     */
    private static DashboardActivity open() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * The cast assumes the list holds the ticket-list Adapter, whose item count, tasks and loading
     * flag the tests read.
     */
    private static Adapter adapter(DashboardActivity activity) {
        return (Adapter) ((RecyclerView) activity.findViewById(R.id.ticket_list)).getAdapter();
    }

    /** Waits for the list to settle at the given number of rows. */
    private static void waitForRows(DashboardActivity activity, int rows) {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.ticket_swipe_refresh);
        // Both conditions are needed, since the count can already match while a refresh is still
        // running and about to replace the rows.
        waitFor(() -> adapter(activity).getItemCount() == rows && !refresh.isRefreshing());
    }

    private static View row(DashboardActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.ticket_list);
        // The lookup returns null until a layout pass has bound that row, so the looper keeps
        // running until it has.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void pullToRefresh(DashboardActivity activity) throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.ticket_swipe_refresh);
        // mListener holds the refresh callback, and calling it runs the same code that a pull
        // would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    @Test
    public void drawerShowsTheUsersDetails() {
        signIn(USER, PASSWORD);
        NavigationView nav = open().findViewById(R.id.activity_dashboard_nav_view);
        View header = nav.getHeaderView(0);
        // signIn already waited for the profile to be stored, so the header is read right after
        // open() with no further wait.
        assertEquals("Aisyah Rahman", ((TextView) header.findViewById(R.id.header_nav_activity_dashboard_name)).getText());
        assertEquals("Technician", ((TextView) header.findViewById(R.id.header_nav_activity_dashboard_role)).getText());
        Menu menu = nav.getMenu();
        assertEquals("aisyah@example.com", menu.findItem(R.id.activity_dashboard_nav_item_email).getTitle());
        assertEquals("Pelvotro Facilities", menu.findItem(R.id.activity_dashboard_nav_item_account_status).getTitle());
        assertEquals("+60 3-2100 1001", menu.findItem(R.id.activity_dashboard_nav_item_phone).getTitle());
        assertEquals("-", menu.findItem(R.id.activity_dashboard_nav_item_phone_mobile).getTitle());
    }

    @Test
    public void listsTasksNewestFirstPageByPage() {
        signIn(USER, PASSWORD);
        DashboardActivity activity = open();
        // both pages: the second is fetched as the end of the first comes into view
        waitForRows(activity, 10);
        View first = row(activity, 0);
        assertEquals("Replace lobby lights", ((TextView) first.findViewById(R.id.cell_text_label)).getText());
        TextView status = first.findViewById(R.id.cell_text_status);
        assertEquals("Assigned", status.getText());
        // The colour must be the ASSIGNED entry of StatusColorTask, the one Support.getStatusColor
        // picks for a status named Assigned.
        assertEquals(Color.parseColor(Const.StatusColorTask.ASSIGNED.getValue()), status.getCurrentTextColor());
        // The subtitle is createdAt rendered as a long date and time, not the raw ISO string.
        assertEquals("December 16, 2026 at 9:00", ((TextView) first.findViewById(R.id.cell_text_subtitle)).getText());
        // Row 9 is the last row of the second page, so both pages arrived and were appended in
        // order.
        assertEquals("Reset access cards", adapter(activity).getTasks().get(9).getName());
        // Every fetched task is also saved to the store, one record per uuid.
        assertEquals(10, Realm.getDefaultInstance().where(Task.class).findAll().size());
    }

    @Test
    public void pullToRefreshFetchesTheFirstPageAgain() throws Exception {
        signIn(USER, PASSWORD);
        DashboardActivity activity = open();
        waitForRows(activity, 10);
        // Changes the first task's status on the server without the dashboard knowing, and blocks
        // until the server answers.
        new RequestClient().getTaskService().patchTaskStatus("a1000000-0000-4000-8000-000000000001",
                new BodyPatchTaskStatus("6f1c2a10-0002-4c1e-9a01-000000000002")).blockingFirst();

        // The refresh must fetch page one again and overwrite both the adapter's row and the
        // stored Task with the new status.
        pullToRefresh(activity);
        waitFor(() -> "Accepted".equals(adapter(activity).getTasks().get(0).getTaskStatus()));
        assertEquals("Accepted", Realm.getDefaultInstance().where(Task.class)
                .equalTo("uuid", "a1000000-0000-4000-8000-000000000001").findFirst().getTaskStatus());
    }

    @Test
    public void aPageThatFailedIsAskedForAgain() throws Exception {
        signIn(USER, PASSWORD);
        DashboardActivity activity = open();
        waitForRows(activity, 10);
        pullToRefresh(activity);
        // the first page is on its way; the second, asked for as the list is scrolled, then fails
        String url = RequestClient.baseUrl;
        // Services built from here on target an address where a connection is expected to fail,
        // while the refresh already sent keeps the old address.
        RequestClient.baseUrl = "http://127.0.0.1:1/";
        SwipeRefreshLayout refresh = activity.findViewById(R.id.ticket_swipe_refresh);
        // The next page is asked for only after the first page has landed, so the failure hits the
        // second page alone.
        waitFor(() -> !refresh.isRefreshing());
        activity.getPresenter().prepareFetchNextData();
        assertSnackbar(activity, "Please check your internet connection or building manager name and try again.");
        // Restoring the address before the retry lets the second attempt reach the back-end.
        RequestClient.baseUrl = url;

        // The failed page must not have advanced the page counter, so this call asks for page two
        // again.
        activity.getPresenter().prepareFetchNextData();
        waitFor(() -> !adapter(activity).getLoading());
        // Rows without a uuid are not counted. Ten real tasks means both pages are present, each
        // task once.
        assertEquals(10, adapter(activity).getTasks().stream().filter(task -> task.getUuid() != null).count());
        // The empty-state view stays hidden because tasks are listed despite the earlier failure.
        assertEquals(View.GONE, activity.findViewById(R.id.no_task_layout_activity_dashboard).getVisibility());
    }

    @Test
    public void fetchesNoFurtherPageWhenThereIsNone() {
        signIn("daniel", "secret456");
        DashboardActivity activity = open();
        waitForRows(activity, 2);
        DashboardPresenter presenter = (DashboardPresenter) activity.getPresenter();
        // With page already equal to page_count, this call must request nothing, so page stays 1
        // and no rows are added.
        presenter.prepareFetchNextData();
        assertEquals(1, presenter.getPage());
        assertEquals(2, adapter(activity).getItemCount());
    }

    @Test
    public void showsTheEmptyStateWithoutTasks() {
        // The assertions expect this user to have no tasks on the server.
        signIn("nadia", "secret789");
        DashboardActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.no_task_layout_activity_dashboard).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter(activity).getItemCount());
    }

    @Test
    public void tasksNoLongerOnTheServerGoOnRefresh() {
        signIn("nadia", "secret789");
        Task gone = new Task();
        gone.setUuid("t-gone");
        // A task stored locally but unknown to the server must be dropped when the first page
        // replaces the cache, which leaves the list empty.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.insert(gone));
        DashboardActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.no_task_layout_activity_dashboard).getVisibility() == View.VISIBLE);
        assertEquals(0, adapter(activity).getItemCount());
    }

    @Test
    public void offlineShowsCachedTasksAndSaysSo() {
        signIn(USER, PASSWORD);
        Task older = new Task();
        older.setUuid("t-older");
        older.setCreatedAt("2026-12-01T09:00:00+0800");
        Task newer = new Task();
        newer.setUuid("t-newer");
        newer.setCreatedAt("2026-12-02T09:00:00+0800");
        Realm.getDefaultInstance().executeTransaction(realm -> {
            realm.insert(older);
            // The older task is inserted first, so the newer task showing at the top proves the
            // order comes from createdAt, not from insertion.
            realm.insert(newer);
        });
        // A null active network makes the app treat the device as offline, so it shows cached rows
        // and the no-connection snackbar instead of fetching.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        DashboardActivity activity = open();
        // The snackbar is checked before the rows, and waitFor keeps running the looper, so either
        // one may appear first.
        assertSnackbar(activity, activity.getString(R.string.no_internet_connection));
        waitForRows(activity, 2);
        assertEquals("t-newer", adapter(activity).getTasks().get(0).getUuid());
    }

    @Test
    public void tappingARowOpensThatTask() {
        signIn(USER, PASSWORD);
        DashboardActivity activity = open();
        waitForRows(activity, 10);
        // Row 1 is the second task, and clicking it must start TicketDetailActivity with that
        // task's uuid as the extra.
        row(activity, 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a1000000-0000-4000-8000-000000000002", next.getStringExtra("uuid"));

        // a row put in at the top moves the rows below it on
        Task added = new Task();
        added.setUuid("t-added");
        // addFirstItem shifts every row down by one, so row 2 now holds the task that was at row
        // 1, and the click must still open that task.
        adapter(activity).addFirstItem(added);
        row(activity, 2).performClick();
        assertEquals("a1000000-0000-4000-8000-000000000002", shadowOf(activity).getNextStartedActivity().getStringExtra("uuid"));
    }

    @Test
    public void aboutItemOpensAbout() {
        signIn(USER, PASSWORD);
        DashboardActivity activity = open();
        NavigationView nav = activity.findViewById(R.id.activity_dashboard_nav_view);
        // performIdentifierAction runs the item's selection handler the way a tap in the drawer
        // would.
        nav.getMenu().performIdentifierAction(R.id.activity_dashboard_nav_item_about, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutRevokesTokenAndClearsEverythingAfterConfirmation() throws Exception {
        signIn(USER, PASSWORD);
        // The token is read before logout so it can be tried against the server afterwards.
        String token = Realm.getDefaultInstance().where(Auth.class).findFirst().getAccessToken();
        DashboardActivity activity = open();
        // A preference written here must be gone after logout, which shows the activity's
        // preferences are cleared as well.
        activity.getPreferences(0).edit().putString("kept", "x").commit();
        NavigationView nav = activity.findViewById(R.id.activity_dashboard_nav_view);

        nav.getMenu().performIdentifierAction(R.id.activity_dashboard_nav_item_logout, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button dismisses the dialog without logging out, so Auth must still be
        // stored.
        assertNotNull(Realm.getDefaultInstance().where(Auth.class).findFirst());

        nav.getMenu().performIdentifierAction(R.id.activity_dashboard_nav_item_logout, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout ends asynchronously after the revoke call, and the login screen starting marks
        // that end.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(Realm.getDefaultInstance().where(Auth.class).findFirst());
        assertTrue(activity.getPreferences(0).getAll().isEmpty());
        Request me = new Request.Builder().url(RequestClient.baseUrl + "api/me").header("Authorization", "Bearer " + token).build();
        // A 401 for the old token shows the revoke reached the server, not only that local data
        // was deleted.
        assertEquals(401, new OkHttpClient().newCall(me).execute().code());
    }
}
