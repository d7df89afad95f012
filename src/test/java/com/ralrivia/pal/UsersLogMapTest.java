/*
 * Robolectric tests for the admin and ASM user lists, an engineer's log screen, cluster lookups
 * from a part and the map of user locations. The log screen pairs a login list (LogFragment) with
 * a viewed-parts list (PlaceholderFragment), whose rows fill in part details from "Parts". Role
 * dialogs on a long press write the role, clear pending and push a notice to the user. The tests
 * seed Firestore paths with add and the shared user and part fixtures, then read rows, dialog
 * buttons and map markers back through small helpers. Several tests close screens and then change
 * the store, to check that finished screens stop reacting.
 */
package com.ralrivia.pal;

import static com.ralrivia.pal.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.GeoPoint;
import com.ralrivia.pal.Fragments.ClusterUsersFragment;
import com.ralrivia.pal.Fragments.LogFragment;
import com.ralrivia.pal.Fragments.UsersFragment;
import com.ralrivia.pal.Fragments.detailsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Users, their logs, clusters and the map (UsersFragment, LogActivity, LogFragment, ClusterActivity, MapsActivity). */
@RunWith(RobolectricTestRunner.class)
public class UsersLogMapTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test seeds only the documents it reads.
        reset();
    }

    @Test
    public void adminOpensAUsersLogAndSeesLoginsAndViewedParts() {
        signedIn("admin@corp.example", "Ada Admin", "Admin");
        user("fse@corp.example", "Finn Field", "FSE");
        // Two logins at 1000 and 5000 ms, and one viewed part at 3000 ms whose description must
        // come from the "Parts" document.
        add("Users/fse@corp.example/Login Log", "lastloggedin", new Date(1000));
        add("Users/fse@corp.example/Login Log", "lastloggedin", new Date(5000));
        part("C00123", "Added To Parts", "description", "Valve");
        add("Users/fse@corp.example/PartViewed", "partnumber", "C00123", "date", new Date(3000));

        MainActivity main = start(MainActivity.class);
        RecyclerView users = list(fragment(main, UsersFragment.class), R.id.rcv1);
        // The admin's list holds two users, the admin and Finn, with Finn at index 1.
        assertEquals(2, users.getAdapter().getItemCount());
        View finn = row(users, 1);
        assertEquals("Finn Field", text(finn, R.id.account_user_name));
        // Tapping a user opens LogActivity for that user.
        finn.performClick();

        LogActivity log = next(main, LogActivity.class);
        RecyclerView logins = list(fragment(log, LogFragment.class), R.id.recycler_log);
        assertEquals(2, logins.getAdapter().getItemCount());
        // The newest login is listed first (5000 before 1000) and shown as Date.toString().
        assertEquals(new Date(5000).toString(), text(row(logins, 0), R.id.log_date));
        RecyclerView viewed = list(fragment(log, LogActivity.PlaceholderFragment.class), R.id.recycler_log);
        View part = row(viewed, 0);
        // The row is taken first and pending work runs afterwards, so the part's description is
        // filled in after binding.
        idle();
        assertEquals("C00123", text(part, R.id.part_item_partnumber));
        assertEquals("Valve", text(part, R.id.part_item_description));
        // The viewed date is shown in the view with the id approved.
        assertEquals(new Date(3000).toString(), text(part, R.id.approved));
    }

    @Test
    public void partViewedLaterReplacesTheEmptyViewAndALeftLogNoLongerListens() {
        signedIn("admin@corp.example", "Ada Admin", "Admin");
        ActivityController<LogActivity> log = launch(LogActivity.class,
                new Intent().putExtra(LogActivity.Companion.getEng_ID(), "fse@corp.example"));
        View viewed = fragment(log.get(), LogActivity.PlaceholderFragment.class).getView();
        // With no viewed parts yet, the empty view is shown.
        assertEquals(View.VISIBLE, viewed.findViewById(R.id.lview_empty).getVisibility());

        add("Users/fse@corp.example/PartViewed", "partnumber", "C00123", "date", new Date(3000));
        idle();
        // The first viewed part arriving while the screen is open swaps the empty view for the
        // list.
        assertEquals(View.VISIBLE, viewed.findViewById(R.id.recycler_log).getVisibility());
        assertEquals(View.GONE, viewed.findViewById(R.id.lview_empty).getVisibility());

        log.get().onBackPressed();
        close(log);
        // A write after the log screen is closed must pass without error.
        add("Users/fse@corp.example/PartViewed", "partnumber", "C00124", "date", new Date(4000));
        idle();
    }

    @Test
    public void logRowRecycledBeforeItsPartArrivesShowsOnlyItsNewEntry() {
        signedIn("admin@corp.example", "Ada Admin", "Admin");
        part("C00123", "Added To Parts", "description", "Valve");
        part("C00456", "Added To Parts", "description", "Fan");
        add("Users/fse@corp.example/PartViewed", "partnumber", "C00123", "date", new Date(3000));
        add("Users/fse@corp.example/PartViewed", "partnumber", "C00456", "date", new Date(4000));
        LogActivity log = start(LogActivity.class, new Intent().putExtra(LogActivity.Companion.getEng_ID(), "fse@corp.example"));
        // The row is checked before the part lookups finish: it must not show C00123, and after
        // they run it must show only the C00456 entry (Fan, 4000).
        View row = rebound(list(fragment(log, LogActivity.PlaceholderFragment.class), R.id.recycler_log));
        assertNotEquals("C00123", text(row, R.id.part_item_partnumber));
        idle();
        assertEquals("Fan", text(row, R.id.part_item_description));
        assertEquals(new Date(4000).toString(), text(row, R.id.approved));
    }

    @Test
    public void partsClusterButtonListsUsersByClusterAndOpensOnesLog() {
        // Finn is in UKClust6 and Tia in UKClust1; the part names UKClust1, so the cluster button
        // leads to Tia.
        signedIn("fse@corp.example", "Finn Field", "FSE", "cluster", "UKClust6");
        user("t@corp.example", "Tia Tech", "Tech", "cluster", "UKClust1");
        String id = part("C00123", "Added To Parts", "cluster", "UKClust1").getId();
        PartDetailActivity detail = start(PartDetailActivity.class, new Intent()
                .putExtra(PartDetailActivity.Companion.getKEY_PART_ID(), id)
                .putExtra(PartDetailActivity.Companion.getKEY_Typepart_ID(), "Parts")
                .putExtra(PartDetailActivity.Companion.getKEY_PV_ID(), "pv-1"));
        // Clicks the cluster button on whichever detailsFragment page has it visible.
        for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
            View button = page instanceof detailsFragment ? page.getView().findViewById(R.id.clusterbutton) : null;
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }

        ClusterActivity clusters = next(detail, ClusterActivity.class);
        // The clusters reach ClusterActivity as the "eng_id" string-list extra.
        assertEquals(Arrays.asList("UKClust1"), clusters.getIntent().getStringArrayListExtra("eng_id"));
        RecyclerView users = list(fragment(clusters, ClusterUsersFragment.class), R.id.rcv1);
        View tia = row(users, 0);
        assertEquals("Tia Tech", text(tia, R.id.account_user_name));
        tia.performClick();
        // Tapping a user in the cluster list opens LogActivity with that user's email as its
        // Eng_ID extra.
        assertEquals("t@corp.example", next(clusters, LogActivity.class).getIntent().getStringExtra(LogActivity.Companion.getEng_ID()));
    }

    @Test
    public void asmSeesTheUsersWhoseAsmTheyAre() {
        signedIn("asm@corp.example", "Ann Asm", "ASM");
        user("b@corp.example", "Bea", "FSE", "asm", "asm@corp.example", "pending", "Tech");
        user("a@corp.example", "Al", "FSE", "asm", "asm@corp.example");
        // Otto names this ASM only as technician; because other users name the ASM in "asm", Otto
        // is not listed.
        user("o@corp.example", "Otto", "FSE", "asm", "other@corp.example", "technician", "asm@corp.example");

        // Only Bea and Al, whose "asm" is this ASM, are listed, in this order.
        assertEquals(Arrays.asList("Bea", "Al"), names(start(MainActivity.class)));
    }

    @Test
    public void asmManagingNoOneSeesTheUsersWhoseTechnicianTheyAre() {
        signedIn("asm@corp.example", "Ann Asm", "ASM");
        // No user names this ASM in "asm", so the list shows the users whose technician the ASM
        // is: Tia only.
        user("t@corp.example", "Tia", "FSE", "asm", "other@corp.example", "technician", "asm@corp.example");
        user("o@corp.example", "Otto", "FSE", "asm", "other@corp.example");

        assertEquals(Arrays.asList("Tia"), names(start(MainActivity.class)));
    }

    @Test
    public void roleDialogSetsTheRoleClearsPendingAndTellsTheUser() {
        signedIn("admin@corp.example", "Ada Admin", "Admin");
        user("fse@corp.example", "Finn Field", "FSE", "pending", "ASM");
        MainActivity main = start(MainActivity.class);
        // The admin's long press opens the role dialog and starts no activity.
        hold(row(list(fragment(main, UsersFragment.class), R.id.rcv1), 0));
        assertNull(shadowOf(main).getNextStartedActivity());
        // With a pending "ASM" request, the negative button offers "Tech" and the positive one
        // grants the pending role.
        assertEquals("Tech", button(DialogInterface.BUTTON_NEGATIVE));
        answer(DialogInterface.BUTTON_POSITIVE);

        // Granting writes role "ASM", clears pending to an empty string and pushes one upgrade
        // notice.
        assertEquals("ASM", doc("Users/fse@corp.example").getString("role"));
        assertEquals("", doc("Users/fse@corp.example").getString("pending"));
        assertEquals(Arrays.asList("Your Account Has Been Upgraded To ASM"), pushedTo("fse@corp.example"));
    }

    @Test
    public void asmsRoleDialogOffersTechOrFseAndItsCancelWritesNothing() {
        signedIn("asm@corp.example", "Ann Asm", "ASM");
        user("fse@corp.example", "Finn Field", "FSE", "asm", "asm@corp.example", "pending", "Tech");
        RecyclerView users = list(fragment(start(MainActivity.class), UsersFragment.class), R.id.rcv1);
        row(users, 0).performLongClick();
        idle();
        // An ASM's dialog offers "Tech" on the positive button and "FSE" on the neutral one.
        assertEquals("Tech", button(DialogInterface.BUTTON_POSITIVE));
        assertEquals("FSE", button(DialogInterface.BUTTON_NEUTRAL));
        answer(DialogInterface.BUTTON_NEGATIVE);

        // The negative answer leaves role and pending as they were and pushes nothing.
        assertEquals("FSE", doc("Users/fse@corp.example").getString("role"));
        assertEquals("Tech", doc("Users/fse@corp.example").getString("pending"));
        assertTrue(pushedTo("fse@corp.example").isEmpty());
    }

    @Test
    public void longPressInTheUserPickerMapsThatUserOnly() {
        signedIn("fse@corp.example", "Finn Field", "FSE");
        user("t1@corp.example", "Tia", "Tech", "location", new GeoPoint(51.5, -0.1));
        user("t2@corp.example", "Tom", "Tech", "location", new GeoPoint(53.4, -2.2));
        // The picker is opened with "Order" "Tech" to list technicians; row 1 is Tom.
        UserAccount picker = start(UserAccount.class, new Intent().putExtra("Order", "Tech"));
        hold(row((RecyclerView) picker.findViewById(R.id.recycler_user), 1));

        MapsActivity map = next(picker, MapsActivity.class);
        assertNull(shadowOf(picker).getNextStartedActivity());
        // A marker reads as "Name (lat, lng)"; only the long-pressed user's marker is shown.
        assertEquals(Arrays.asList("Tom (53.4, -2.2)"), markers(map));
    }

    @Test
    public void mapWithoutAUserShowsEveryLocatedUser() {
        signedIn("fse@corp.example", "Finn Field", "FSE");
        user("t1@corp.example", "Tia", "Tech", "location", new GeoPoint(51.5, -0.1));
        user("t2@corp.example", "Tom", "Tech", "location", new GeoPoint(53.4, -2.2));

        List<String> markers = markers(start(MapsActivity.class));
        // Marker order is not fixed, so both lists are compared sorted.
        Collections.sort(markers);
        assertEquals(Arrays.asList("Tia (51.5, -0.1)", "Tom (53.4, -2.2)"), markers);
    }

    @Test
    public void aRecreatedLogScreenKeepsItsOwnEngineer() {
        signedIn("admin@corp.example", "Ada Admin", "Admin");
        add("Users/x@corp.example/Login Log", "lastloggedin", new Date(1000));
        add("Users/x@corp.example/Login Log", "lastloggedin", new Date(2000));
        add("Users/y@corp.example/Login Log", "lastloggedin", new Date(3000));
        add("Users/x@corp.example/PartViewed", "partnumber", "C00123", "date", new Date(1000));
        // Two log screens for different engineers are open at once; recreating the first must
        // still show x's data.
        ActivityController<LogActivity> first = launch(LogActivity.class, logOf("x@corp.example"));
        launch(LogActivity.class, logOf("y@corp.example"));

        first.recreate();
        idle();
        // x has two logins and one viewed part; y's single login must not show up here.
        assertEquals(2, list(fragment(first.get(), LogFragment.class), R.id.recycler_log).getAdapter().getItemCount());
        assertEquals(1, list(fragment(first.get(), LogActivity.PlaceholderFragment.class), R.id.recycler_log)
                .getAdapter().getItemCount());
    }

    @Test
    public void closedClusterAndLogScreensNoLongerListen() {
        signedIn("fse@corp.example", "Finn Field", "FSE", "cluster", "UKClust6");
        user("t@corp.example", "Tia Tech", "Tech", "cluster", "UKClust1");
        ActivityController<ClusterActivity> clusters = launch(ClusterActivity.class,
                new Intent().putStringArrayListExtra("eng_id", new ArrayList<>(Arrays.asList("UKClust1"))));
        row(list(fragment(clusters.get(), ClusterUsersFragment.class), R.id.rcv1), 0).performClick();
        ActivityController<LogActivity> log = launch(LogActivity.class, shadowOf(clusters.get()).getNextStartedActivity());
        // Both screens are finished and closed before the store changes, so neither may react to
        // the writes below.
        log.get().finish();
        close(log);
        clusters.get().finish();
        close(clusters);

        // Tia signs in again and a new user joins a cluster: no closed list hears of it.
        add("Users/t@corp.example/Login Log", "lastloggedin", new Date(7000));
        user("u@corp.example", "Uma", "FSE", "cluster", "UKClust2");
        idle();
    }

    @Test
    public void closedMainScreensUsersListNoLongerListens() {
        signedIn("asm@corp.example", "Ann Asm", "ASM");
        DocumentReference bea = user("b@corp.example", "Bea", "FSE", "asm", "asm@corp.example");
        ActivityController<MainActivity> main = launch(MainActivity.class, new Intent());
        assertEquals(Arrays.asList("Bea"), names(main.get()));
        main.get().onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        close(main);

        // Bea moves to another ASM: the closed list no longer turns to the technician query.
        bea.update("asm", "other@corp.example");
        idle();
    }

    /**
     * Adds a document with an auto id to the given collection path from field/value pairs, which
     * must come in pairs with String keys.
     */
    private static void add(String collection, Object... fieldsAndValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            fields.put((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        db().collection(collection).add(fields);
    }

    private static Intent logOf(String engineer) {
        // Builds the intent LogActivity reads its engineer from.
        return new Intent().putExtra(LogActivity.Companion.getEng_ID(), engineer);
    }

    /**
     * Returns the first fragment of the given type the activity holds, and fails the test when
     * there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static RecyclerView list(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Reads the shown name of every row in adapter order, so tests can compare whole lists.
     */
    private static List<String> names(MainActivity main) {
        RecyclerView users = list(fragment(main, UsersFragment.class), R.id.rcv1);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < users.getAdapter().getItemCount(); i++) {
            names.add(text(row(users, i), R.id.account_user_name));
        }
        return names;
    }

    /**
     * Reads the map fragment's first child as a list of TextViews, one per marker, in the order it
     * holds them.
     */
    private static List<String> markers(MapsActivity map) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) map.getSupportFragmentManager()
                .findFragmentById(R.id.map).getView()).getChildAt(0);
        List<String> markers = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            markers.add(((TextView) rows.getChildAt(i)).getText().toString());
        }
        return markers;
    }

    private static String button(int which) {
        // Returns the label of the given button on the most recently shown dialog, which must be
        // an appcompat AlertDialog.
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).getText().toString();
    }
}
