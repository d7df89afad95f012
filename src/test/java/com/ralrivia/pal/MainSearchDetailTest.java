/*
 * Checks what MainActivity lists for each role and filter, and how the toolbar search, the admin
 * long-press and the part detail screen change Parts and user documents. It also runs a store
 * change after a screen has closed. Tests seed parts and users through Fixtures, drive taps, holds
 * and dialog buttons, and call idle after each so store answers and their follow-on writes land
 * before asserting. Small helpers at the end find the parts list, read numbers and texts, pick
 * spinner entries by value and find a detail page by its argument.
 */
package com.ralrivia.pal;

import static com.ralrivia.pal.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ralrivia.pal.Fragments.RatingDialogFragment;
import com.ralrivia.pal.Fragments.detailsFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Main screen, search and part detail (MainActivity, SearchFragment, filter, PartDetailActivity, rating). */
@RunWith(RobolectricTestRunner.class)
public class MainSearchDetailTest {

    /**
     * The signed-in Tech for most tests; PartViewed records are read under this email.
     */
    private static final String ME = "tess@corp.example";

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void userOpensAPartFromTheMainListAndRatesIt() {
        signedIn(ME, "Tess Tech", "Tech");
        // The inbox that receives the message about a rated part, checked at the end.
        user("reviews@example.com", "Reviews", "Admin");
        // numRatings 2 and avgRating 4.0 are the starting figures that the open and the new rating
        // change.
        String id = part("C00123456", "Added To Parts", "numRatings", 2, "avgRating", 4.0).getId();
        MainActivity main = start(MainActivity.class);

        row(list(main), 0).performClick();
        idle();
        PartDetailActivity detail = next(main, PartDetailActivity.class);
        String pv = detail.getIntent().getStringExtra(PartDetailActivity.Companion.getKEY_PV_ID());
        // Opening a part writes a PartViewed entry for the user, whose id is passed to the detail
        // screen in the intent.
        assertTrue(doc("Users/" + ME + "/PartViewed/" + pv).exists());
        // The part also gains one ViewedBy entry.
        assertEquals(1, docs("Parts/" + id + "/ViewedBy").size());
        View page = page(detail, "part").getView();
        // On this page restaurant_name holds the part number.
        assertEquals("C00123456", text(page, R.id.restaurant_name));

        page.findViewById(R.id.fab_show_rating_dialog).performClick();
        idle();
        View form = ((RatingDialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("RatingDialog")).getView();
        ((MaterialRatingBar) form.findViewById(R.id.rating_form_rating)).setRating(5f);
        ((EditText) form.findViewById(R.id.rating_form_text)).setText("Fits well");
        form.findViewById(R.id.rating_form_button).performClick();
        idle();

        // The tap raised the count from 2 to 3; the rating makes 4.0 over 3 plus a 5.
        DocumentSnapshot part = doc("Parts/" + id);
        assertEquals(4, number(part, "numRatings").intValue());
        // 4.0 × 3 = 12, plus 5 is 17, over 4 ratings gives 4.25; the 1e-9 tolerance absorbs
        // floating-point rounding.
        assertEquals(4.25, number(part, "avgRating").doubleValue(), 1e-9);
        List<DocumentSnapshot> ratings = docs("Parts/" + id + "/ratings");
        assertEquals(1, ratings.size());
        // Delta 0: the stored value must be exactly the 5 set on the bar.
        assertEquals(5.0, number(ratings.get(0), "rating").doubleValue(), 0);
        assertEquals("Fits well", ratings.get(0).getString("text"));
        List<DocumentSnapshot> messages = docs("Users/reviews@example.com/Messages");
        assertEquals(1, messages.size());
        // The message about the rating carries the part's number.
        assertEquals("C00123456", messages.get(0).getString("partnumber"));
    }

    @Test
    public void roleDecidesTheQueryOfTheMainList() {
        part("C00000001", "Added To Parts");
        part("C00000002", "Pending");
        signedIn("ada@corp.example", "Ada Admin", "Admin");
        MainActivity admin = start(MainActivity.class);
        assertEquals(2, list(admin).getAdapter().getItemCount());
        // An Admin sees parts whatever their approved value; rows are compared as a set, so the
        // test does not depend on their order.
        assertEquals(new HashSet<>(Arrays.asList("C00000001", "C00000002")), new HashSet<>(Arrays.asList(
                text(row(list(admin), 0), R.id.part_item_partnumber), text(row(list(admin), 1), R.id.part_item_partnumber))));

        // Remote config AllParts is false by default: an FSE sees no parts and keeps 4 pages.
        signedIn("fay@corp.example", "Fay Field", "FSE");
        // A fresh MainActivity after the new sign-in, so it reads the FSE's role rather than the
        // Admin's.
        MainActivity fse = start(MainActivity.class);
        assertEquals(0, list(fse).getAdapter().getItemCount());
        // With no items, the empty view is shown in place of the list.
        assertEquals(View.VISIBLE, fse.findViewById(R.id.view_empty).getVisibility());
        assertEquals(4, ((ViewPager) fse.findViewById(R.id.container)).getAdapter().getCount());
        // A part approved later does not reach the FSE's search page either.
        part("C00000003", "Added To Parts");
        // The part is written after the list is built; idle gives any live query time to deliver
        // it, and the empty view must still show.
        idle();
        assertEquals(View.VISIBLE, fse.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void aSignedInUserWithoutAUsersDocumentStillGetsTheMainScreen() {
        FirebaseAuth.getInstance().signIn("nobody@corp.example", "No Body");
        MainActivity main = start(MainActivity.class);
        // A missing Users document must not finish MainActivity; the list is simply empty.
        assertFalse(main.isFinishing());
        assertEquals(0, list(main).getAdapter().getItemCount());
    }

    @Test
    public void filterDialogNarrowsAndSortsTheListAndSetsTheHeader() {
        signedIn(ME, "Tess Tech", "Tech");
        part("C00000003", "Added To Parts", "description", "Pump", "numRatings", 1);
        part("C00000002", "Added To Parts", "description", "Valve", "numRatings", 5);
        // Three approved parts: sorted by popularity, the Valve part with 5 ratings leads, and
        // filtering to Pump leaves C00000001 and C00000003 in part-number order.
        String id = part("C00000001", "Added To Parts", "description", "Pump", "numRatings", 3).getId();
        MainActivity main = start(MainActivity.class);
        assertEquals(main.getString(R.string.sort_by_popularity), text(main.getWindow().getDecorView(), R.id.text_current_sort_by));
        // Popularity is the default sort, so the part with the most ratings is first.
        assertEquals("C00000002", text(row(list(main), 0), R.id.part_item_partnumber));

        View dialog = filterDialog(main);
        Spinner description = dialog.findViewById(R.id.spinner_description);
        // indexOf fails the test if "Pump" is not offered, instead of selecting a wrong position.
        description.setSelection(indexOf(description, "Pump"));
        Spinner sort = dialog.findViewById(R.id.spinner_sort);
        sort.setSelection(indexOf(sort, main.getString(R.string.sorted_by_partnumber)));
        dialog.findViewById(R.id.button_search).performClick();
        idle();

        RecyclerView list = list(main);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("C00000001", text(row(list, 0), R.id.part_item_partnumber));
        assertEquals("C00000003", text(row(list, 1), R.id.part_item_partnumber));
        View root = main.getWindow().getDecorView();
        assertEquals("Pump", text(root, R.id.text_current_search));
        // The header bar shows the applied description and sort.
        assertEquals(main.getString(R.string.sorted_by_partnumber), text(root, R.id.text_current_sort_by));

        // This list is MainActivity's: its tap opens the part too.
        row(list, 0).performClick();
        idle();
        Intent open = next(main, PartDetailActivity.class).getIntent();
        assertEquals(id, open.getStringExtra(PartDetailActivity.Companion.getKEY_PART_ID()));
        // Opening the part raised numRatings from the seeded 3 to 4, the same step the rating test
        // relies on.
        assertEquals(4, number(doc("Parts/" + id), "numRatings").intValue());
    }

    @Test
    public void toolbarSearchListsTheExactApprovedPartOnPageOne() {
        signedIn(ME, "Tess Tech", "Tech");
        part("C00000001", "Added To Parts");
        String id = part("C00000002", "Added To Parts").getId();
        // Same number but Pending, so it must not be listed; only the approved part matches.
        part("C00000002", "Pending");
        MainActivity main = start(MainActivity.class);
        SearchView search = main.getSearchView();

        search.findViewById(android.support.v7.appcompat.R.id.search_button).performClick();
        // Opening the search view prefills "C00".
        assertEquals("C00", search.getQuery().toString());
        // true submits the query, as pressing search on the keyboard would.
        search.setQuery("C00000002", true);
        idle();

        RecyclerView list = list(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("C00000002", text(row(list, 0), R.id.part_item_partnumber));
        // Results show on pager page one, and the pager switches to it.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());

        // A second search's part stays listed when the first search's part is then removed.
        search.setQuery("C00000001", true);
        idle();
        // Removes the part the first search found; the list now showing the second search's part
        // must not be hidden or changed by this.
        db().document("Parts/" + id).update("approved", "Removed");
        idle();
        assertEquals(View.VISIBLE, list(main).getVisibility());
        assertEquals("C00000001", text(row(list(main), 0), R.id.part_item_partnumber));
    }

    @Test
    public void adminLongPressAddsOrRemovesAPart() {
        signedIn("ada@corp.example", "Ada Admin", "Admin");
        String id = part("C00000001", "Pending").getId();
        MainActivity main = start(MainActivity.class);
        // Submits the filter dialog unchanged before the list is read.
        filterDialog(main).findViewById(R.id.button_search).performClick();
        idle();
        row(list(main), 0);
        // The first layout binds the row; idle lets the bind's store reads answer, so the row
        // shows the part's approved state.
        idle();
        assertEquals("Pending", text(row(list(main), 0), R.id.approved));

        hold(row(list(main), 0));
        // The hold's dialog, positive button: the part becomes "Added To Parts" with numRatings
        // untouched and no detail screen opened.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Added To Parts", doc("Parts/" + id).getString("approved"));
        assertEquals(0, number(doc("Parts/" + id), "numRatings").intValue());
        assertNull(shadowOf(main).getNextStartedActivity());

        row(list(main), 0);
        idle();
        row(list(main), 0).performLongClick();
        // performLongClick takes the same path; the negative button marks the part "Removed".
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Removed", doc("Parts/" + id).getString("approved"));
    }

    @Test
    public void adminRowRecycledBeforeItsRoleLookupShowsOnlyItsNewPart() {
        signedIn("ada@corp.example", "Ada Admin", "Admin");
        part("C00000001", "Pending", "numRatings", 2);
        part("C00000002", "Removed", "numRatings", 1);
        // rebound binds a row to item 0, rebinds it to item 1 before item 0's answer arrives, and
        // returns when only item 0's answer is in.
        View row = rebound(list(start(MainActivity.class)));
        assertEquals("C00000002", text(row, R.id.part_item_partnumber));
        // The first bind's late answer must not write "Pending" into the reused row.
        assertNotEquals("Pending", text(row, R.id.approved));
        idle();
        // Once the second bind's own answer lands, the row shows its own part's state.
        assertEquals("Removed", text(row, R.id.approved));
    }

    @Test
    public void agreeingToThePartsWarningIsRecorded() {
        user("tom@corp.example", "Tom Tech", "Tech", "phonenumber", "07700900123");
        signedIn(ME, "Fay Field", "Tech", "technician", "tom@corp.example");
        // warning true makes the detail screen open a dialog whose message starts with
        // alternativeinfo.
        part("C00000001", "Added To Parts", "warning", true, "alternativeinfo", "Fit the adaptor");
        MainActivity main = start(MainActivity.class);
        row(list(main), 0).performClick();
        idle();
        PartDetailActivity detail = next(main, PartDetailActivity.class);
        String pv = detail.getIntent().getStringExtra(PartDetailActivity.Companion.getKEY_PV_ID());

        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(text(warning.getWindow().getDecorView(), android.R.id.message).startsWith("Fit the adaptor"));
        // The PartViewed entry starts with agreed false and turns true only on the positive
        // button.
        assertEquals(false, doc("Users/" + ME + "/PartViewed/" + pv).get("agreed"));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(true, doc("Users/" + ME + "/PartViewed/" + pv).get("agreed"));
    }

    @Test
    public void aClearedFilterLeavesNoListeningListBehindTheClosedScreen() {
        signedIn(ME, "Tess Tech", "Tech");
        String id = part("C00000001", "Added To Parts").getId();
        // launch keeps the controller, so the activity can be taken through pause, stop and
        // destroy.
        ActivityController<MainActivity> main = launch(MainActivity.class, new Intent());
        main.get().findViewById(R.id.button_clear_filter).performClick();
        idle();
        main.get().onBackPressed();
        // Back asks for confirmation; the positive button lets MainActivity finish, which close
        // requires.
        answer(DialogInterface.BUTTON_POSITIVE);
        close(main);

        // The part is rated elsewhere later: the closed search page hears nothing of it.
        db().document("Parts/" + id).update("numRatings", 3);
        // A change after the screen has closed; the test only requires that this idle passes
        // without error.
        idle();
    }

    /** Opens the filter dialog from the list's header bar. */
    private static View filterDialog(MainActivity main) {
        main.findViewById(R.id.filter_bar).performClick();
        // Lets the fragment transaction commit so the dialog can be found by its tag.
        idle();
        return ((FilterDialogFragment_parts) main.getSupportFragmentManager()
                .findFragmentByTag(FilterDialogFragment_parts.Companion.getTAG())).getView();
    }

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.recycler_parts);
    }

    private static Number number(DocumentSnapshot doc, String field) {
        // Store numbers may come back as Long or Double, so callers read through Number.
        return (Number) doc.get(field);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Compared with equals against each adapter item in turn, so items must be the exact
            // strings, and the first match wins.
            if (item.equals(spinner.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    /** The detail page ("part" or "alternative") of the activity's pager. */
    private static detailsFragment page(PartDetailActivity detail, String kind) {
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Matches the kind against a string argument of each detailsFragment; other fragments
            // are skipped.
            if (f instanceof detailsFragment && kind.equals(f.getArguments().getString(""))) {
                return (detailsFragment) f;
            }
        }
        throw new AssertionError("no " + kind + " page");
    }
}
