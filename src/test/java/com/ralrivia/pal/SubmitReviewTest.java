/*
 * Robolectric tests for the part-submission flow: an FSE submits a part, a technician or admin
 * reviews it, and the submitter sees the outcome. The tests drive fragments and the two-page
 * PartSubDetailActivity through clicks and dialog answers. They then check the "Submitted Parts"
 * documents, the copy into "Parts", the ratings, the messages and the push texts. Tess Tech's user
 * document is written in setUp, and submission() gives Fred a user document naming her as his
 * technician, so submissions are routed to her. Some tests close screens and then change the
 * store, to check that finished screens stop reacting.
 */
package com.ralrivia.pal;

import static com.ralrivia.pal.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.ralrivia.pal.Fragments.AddPartsFragment;
import com.ralrivia.pal.Fragments.FSESubFragment;
import com.ralrivia.pal.Fragments.RatingDialogFragment;
import com.ralrivia.pal.Fragments.SubDetailsFragment;
import com.ralrivia.pal.Fragments.SubPartsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Submit a part and review submissions (AddParts, SubParts, FSESub, PartSubDetail, SubDetails). */
@RunWith(RobolectricTestRunner.class)
public class SubmitReviewTest {

    /**
     * Fred submits parts and Tess reviews them; both are document ids under Users.
     */
    private static final String FSE = "fred.fse@corp.example";
    private static final String TECH = "tess.tech@corp.example";

    @Before
    public void setUp() {
        reset();
        // Tess has a user document in every test, so a submission naming her as technician has a
        // reviewer.
        user(TECH, "Tess Tech", "Tech");
    }

    @Test
    public void fseSubmitsTechReviewsAndAcceptsSubmitterSeesAccepted() {
        // The trailing pair sets "technician" on Fred's user document, which is where the
        // submission takes its technician from.
        signedIn(FSE, "Fred Fse", "FSE", "technician", TECH);
        MainActivity fseMain = start(MainActivity.class);
        View form = fragment(fseMain, AddPartsFragment.class).getView();
        ((EditText) form.findViewById(R.id.add_partnumber)).setText("C00123");
        ((EditText) form.findViewById(R.id.add_description)).setText("Drive belt");
        form.findViewById(R.id.add_submit).performClick();
        idle();
        DocumentSnapshot sub = docs("Submitted Parts").get(0);
        assertEquals(FSE, sub.getString("addedBy"));
        assertEquals(TECH, sub.getString("technician"));
        // The submission needs a stored timestamp, and the technician gets a message naming the
        // part number.
        assertNotNull(sub.get("timestamp"));
        assertEquals("C00123", docs("Users/" + TECH + "/Messages").get(0).getString("partnumber"));

        // Switch to Tess to review the part from the technician's side.
        signIn(TECH, "Tess Tech");
        MainActivity techMain = start(MainActivity.class);
        View row = row(list(techMain, FSESubFragment.class), 0);
        assertEquals("Pending", text(row, R.id.approved));
        row.performClick();
        idle();
        // Opening a pending submission moves it to "Being Reviewed" before the detail screen is
        // checked.
        assertEquals("Being Reviewed", doc("Submitted Parts/" + sub.getId()).getString("approved"));
        PartSubDetailActivity detail = next(techMain, PartSubDetailActivity.class);
        View accept = partPage(detail).findViewById(R.id.pd_accept);
        // Accept is shown to the technician on the part page (page 0).
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        idle();
        // A technician's accept gives "Accepted" and a push saying technical approval is still
        // pending, unlike an admin's accept.
        assertEquals("Accepted", doc("Submitted Parts/" + sub.getId()).getString("approved"));
        assertTrue(pushedTo(FSE).contains("C00123 Has Been Accepted Pending Technical Approval. Thank You "));

        signIn(FSE, "Fred Fse");
        MainActivity back = start(MainActivity.class);
        // The submitter's own list shows the new status in approved2, not in approved.
        assertEquals("Accepted", text(row(list(back, SubPartsFragment.class), 0), R.id.approved2));
    }

    @Test
    public void adminAcceptConfirmsThenCopiesThePartIntoParts() {
        signedIn("ada.admin@corp.example", "Ada Admin", "Admin");
        DocumentReference sub = submission("Being Reviewed");
        PartSubDetailActivity detail = open(sub);
        // An admin's accept only asks first; until the answer, the status stays "Being Reviewed".
        partPage(detail).findViewById(R.id.pd_accept).performClick();
        idle();
        assertEquals("Being Reviewed", doc(sub.getPath()).getString("approved"));
        answer(DialogInterface.BUTTON_POSITIVE);

        // After confirming, the part is copied into "Parts" and both documents read "Added To
        // Parts"; the submission's technician becomes the admin's email.
        DocumentSnapshot copy = docs("Parts").get(0);
        assertEquals("C00777", copy.getString("partnumber"));
        assertEquals("Added To Parts", copy.getString("approved"));
        assertEquals("Added To Parts", doc(sub.getPath()).getString("approved"));
        assertEquals("ada.admin@corp.example", doc(sub.getPath()).getString("technician"));
        assertTrue(pushedTo(FSE).contains("C00777 Has Been Accepted. Thank You On To Parts List"));
    }

    @Test
    public void dismissDeclinesTellsTheSubmitterAndTheReasonIsRated() {
        // Only Tess is signed in here; Fred's user document is written separately so the decline
        // can reach him.
        signIn(TECH, "Tess Tech");
        user(FSE, "Fred Fse", "FSE", "technician", TECH);
        DocumentReference sub = submission("Being Reviewed");
        PartSubDetailActivity detail = open(sub);
        partPage(detail).findViewById(R.id.pd_dismiss).performClick();
        idle();
        // Dismiss stores "Dismissed" and pushes a decline to the submitter, then shows a rating
        // dialog tagged "RatingDialog".
        assertEquals("Dismissed", doc(sub.getPath()).getString("approved"));
        assertTrue(pushedTo(FSE).contains("C00777 Has Been Declined"));

        RatingDialogFragment dialog = (RatingDialogFragment)
                detail.getSupportFragmentManager().findFragmentByTag("RatingDialog");
        View form = dialog.getView();
        ((MaterialRatingBar) form.findViewById(R.id.rating_form_rating)).setRating(2f);
        ((EditText) form.findViewById(R.id.rating_form_text)).setText("Wrong revision");
        form.findViewById(R.id.rating_form_button).performClick();
        idle();
        // submission() starts numRatings at 0, so one rating gives 1; the reason is stored under
        // the submission's ratings.
        assertEquals(1, ((Number) doc(sub.getPath()).get("numRatings")).intValue());
        assertEquals("Wrong revision", docs(sub.getPath() + "/ratings").get(0).getString("text"));
        String told = docs("Users/" + FSE + "/Messages").get(0).getString("msg");
        // The message to Fred ends with the part number, a newline and the reason, e.g.
        // "...C00777\nWrong revision".
        assertTrue(told, told.endsWith("C00777\nWrong revision"));
    }

    @Test
    public void emptyPartNumberIsRefusedAndNothingIsWritten() {
        signedIn(FSE, "Fred Fse", "FSE", "technician", TECH);
        MainActivity main = start(MainActivity.class);
        View form = fragment(main, AddPartsFragment.class).getView();
        ((EditText) form.findViewById(R.id.add_description)).setText("Drive belt");
        form.findViewById(R.id.add_submit).performClick();
        idle();
        assertEquals("Please Enter A Part Number", ShadowToast.getTextOfLatestToast());
        // A refused submission writes neither the submission nor the technician's message.
        assertTrue(docs("Submitted Parts").isEmpty());
        assertTrue(docs("Users/" + TECH + "/Messages").isEmpty());
    }

    @Test
    public void fseOpeningTheirSubmissionSeesNoAcceptOrDismiss() {
        signedIn(FSE, "Fred Fse", "FSE", "technician", TECH);
        submission("Pending");
        MainActivity main = start(MainActivity.class);
        row(list(main, SubPartsFragment.class), 0).performClick();
        PartSubDetailActivity detail = next(main, PartSubDetailActivity.class);
        // The submitter sees neither Accept nor Dismiss on either page of the detail screen.
        for (Fragment page : pages(detail)) {
            assertEquals(View.GONE, page.getView().findViewById(R.id.pd_accept).getVisibility());
            assertEquals(View.GONE, page.getView().findViewById(R.id.pd_dismiss).getVisibility());
        }
    }

    @Test
    public void longPressAsksAndDeletesMySubmissionWithoutOpeningIt() {
        signedIn(FSE, "Fred Fse", "FSE", "technician", TECH);
        submission("Pending");
        MainActivity main = start(MainActivity.class);
        hold(row(list(main, SubPartsFragment.class), 0));
        // A long press asks for confirmation and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(docs("Submitted Parts").isEmpty());
    }

    @Test
    public void acceptOnTheAlternativePageThenAClosedScreenNoLongerListens() {
        signIn(TECH, "Tess Tech");
        DocumentReference sub = submission("Pending");
        ActivityController<PartSubDetailActivity> first = launch(PartSubDetailActivity.class, intent(sub));
        // Accept on page 1, the alternative page, must behave as it does on the part page.
        pages(first.get()).get(1).getView().findViewById(R.id.pd_accept).performClick();
        idle();
        assertEquals("Accepted", doc(sub.getPath()).getString("approved"));
        assertTrue(pushedTo(FSE).contains("C00777 Has Been Accepted Pending Technical Approval. Thank You "));
        first.get().onBackPressed();
        // The first detail screen is closed before the part is opened again and dismissed from a
        // new screen.
        close(first);

        partPage(open(sub)).findViewById(R.id.pd_dismiss).performClick();
        idle();
        assertEquals("Dismissed", doc(sub.getPath()).getString("approved"));
        assertTrue(pushedTo(FSE).contains("C00777 Has Been Declined"));
    }

    @Test
    public void listsOfAnExitedMainScreenNoLongerListen() {
        signIn(TECH, "Tess Tech");
        // A main screen is opened and exited for each of two users before the one checked, so
        // lists from closed screens must not disturb the new one.
        exit(launch(MainActivity.class, new Intent()));
        user(FSE, "Fred Fse", "FSE", "technician", TECH);
        signIn(FSE, "Fred Fse");
        exit(launch(MainActivity.class, new Intent()));

        MainActivity main = start(MainActivity.class);
        View form = fragment(main, AddPartsFragment.class).getView();
        ((EditText) form.findViewById(R.id.add_partnumber)).setText("C00123");
        form.findViewById(R.id.add_submit).performClick();
        idle();
        // Fred's new submission shows in his list with status "Pending".
        assertEquals("Pending", text(row(list(main, SubPartsFragment.class), 0), R.id.approved2));
    }

    @Test
    public void aMainScreenLeftBeforeTheRoleArrivesStartsNoList() {
        signIn(TECH, "Tess Tech");
        // setup() takes the screen to resumed, and finish() follows at once, before the role
        // lookups have answered.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main.get().finish();
        // The role lookups answer after the screen is gone: no list is built or started.
        close(main);
    }

    /** Back on the main screen, "Yes" to exit, and the screen is gone. */
    private static void exit(ActivityController<MainActivity> main) {
        // The back press is answered "Yes" in a dialog rather than closing the screen directly.
        main.get().onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        close(main);
    }

    private static void signIn(String email, String name) {
        // Signing out first makes the following sign-in replace the current user.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signIn(email, name);
    }

    private static DocumentReference submission(String approved) {
        // Writes Fred's user document naming Tess as his technician, so every submission has a
        // submitter to notify.
        user(FSE, "Fred Fse", "FSE", "technician", TECH);
        Map<String, Object> fields = new HashMap<>();
        fields.put("partnumber", "C00777");
        fields.put("description", "Fan");
        fields.put("alternative", "C00778");
        fields.put("approved", approved);
        fields.put("addedBy", FSE);
        fields.put("technician", TECH);
        // Ratings start at zero, so a first rating leaves numRatings at 1.
        fields.put("numRatings", 0);
        fields.put("avgRating", 0.0);
        fields.put("timestamp", FieldValue.serverTimestamp());
        // document() with no path gives an auto id, which callers read through the returned
        // reference.
        DocumentReference ref = db().collection("Submitted Parts").document();
        ref.set(fields);
        return ref;
    }

    private static Intent intent(DocumentReference sub) {
        // The detail screen needs both the document id and the collection name; the keys come from
        // the Kotlin companion getters.
        return new Intent()
                .putExtra(PartSubDetailActivity.Companion.getKEY_PART_ID(), sub.getId())
                .putExtra(PartSubDetailActivity.Companion.getKEY_Typepart_ID(), "Submitted Parts");
    }

    private static PartSubDetailActivity open(DocumentReference sub) {
        return start(PartSubDetailActivity.class, intent(sub));
    }

    /**
     * Returns the first fragment of the given type that the activity's support manager currently
     * holds, and fails the test when there is none.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> cls) {
        // Each of these fragments shows its list in the view rcv1.
        return fragment(activity, cls).getView().findViewById(R.id.rcv1);
    }

    /**
     * Collects the detail screen's SubDetailsFragment pages in the fragment manager's order, and
     * asserts there are exactly two: index 0 the part page, index 1 the alternative page.
     */
    private static List<Fragment> pages(FragmentActivity activity) {
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SubDetailsFragment) {
                pages.add(f);
            }
        }
        assertEquals(2, pages.size());
        return pages;
    }

    /** The detail activity's page 0 (the part page). */
    private static View partPage(FragmentActivity activity) {
        return pages(activity).get(0).getView();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
