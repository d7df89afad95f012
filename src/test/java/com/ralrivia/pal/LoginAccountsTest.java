/*
 * Drives Login, Accounts, UserAccount and the cluster dialog through Robolectric, then checks what
 * each flow wrote under Users and which activity it asked to start next. Each test starts from
 * reset, seeds users with user or signedIn, acts on views, and then calls idle so the store's
 * answers and the work they set off run before the asserts. Sign-in goes through signInOnScreen,
 * which fills in the sign-in activity and feeds its result back to Login. Later screens are
 * reached with next, which fails unless the expected activity was the one requested.
 */
package com.ralrivia.pal;

import static com.ralrivia.pal.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.ralrivia.pal.Fragments.ClusterDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Start, sign in, and set up the account (Login, Accounts, UserAccount, ClusterDialogFragment). */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountsTest {

    @Before
    public void setUp() {
        // Runs before each test so no user, sign-in or push from an earlier test is left behind;
        // several asserts count documents and would be skewed by leftovers.
        reset();
    }

    /** Signs in on the stand-in sign-in screen that Login opened, and hands Login its result. */
    private static void signInOnScreen(Login login, String email, String name) {
        // Reads the intent Login passed to startActivityForResult; if Login requested nothing, the
        // lookup is null and .intent throws, so this must follow Login's setup.
        Intent signInIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        // Starts that same intent, so the sign-in screen receives whatever extras Login put in it.
        SignInActivity signIn = start(SignInActivity.class, signInIntent);
        ((EditText) signIn.getWindow().getDecorView().findViewWithTag("email")).setText(email);
        ((EditText) signIn.getWindow().getDecorView().findViewWithTag("name")).setText(name);
        ((Button) signIn.getWindow().getDecorView().findViewWithTag("sign_in")).performClick();
        // Checks that the sign-in screen itself reported success; receiveResult below always
        // passes RESULT_OK, so without this check a failed sign-in would still reach Login as a
        // success.
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // The result data is null, so nothing Login does after sign-in can come from a returned
        // intent.
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_OK, null);
        // Lets Login's store reads and writes, and the activity start they lead to, finish before
        // the caller asserts.
        idle();
    }

    /**
     * With no Users document, Login creates one with role FSE and the entered name, stamps
     * lastlogin, writes exactly one Login Log entry, and opens Accounts with KEY_Login set and the
     * email filled in.
     */
    @Test
    public void newUserSignsInThroughTheSignInScreenAndReachesAccounts() {
        // Built without Fixtures.launch, so nothing is idled between setup and reading the sign-in
        // request.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        signInOnScreen(login, "new.fse@corp.example", "Nia New");

        DocumentSnapshot me = doc("Users/new.fse@corp.example");
        assertEquals("FSE", me.getString("role"));
        assertEquals("Nia New", me.getString("name"));
        assertNotNull(me.get("lastlogin"));
        // Exactly one entry: a second log write on this path would fail here.
        assertEquals(1, docs("Users/new.fse@corp.example/Login Log").size());
        assertNotNull(docs("Users/new.fse@corp.example/Login Log").get(0).get("lastloggedin"));
        Accounts accounts = next(login, Accounts.class);
        // The extra is the string "true", not a boolean, so getStringExtra is the matching read.
        assertEquals("true", accounts.getIntent().getStringExtra(Accounts.KEY_Login));
        assertEquals("new.fse@corp.example", accounts.email.getText().toString());
    }

    @Test
    public void returningUserSignsInAndGoesStraightToMainActivity() {
        // Epoch zero, so any lastlogin written during the test compares as after it.
        Date before = new Date(0);
        user("fiona@corp.example", "Fiona Field", "FSE", "lastlogin", before);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        signInOnScreen(login, "fiona@corp.example", "Fiona Field");

        // An existing user has lastlogin moved forward, keeps role FSE and gains one log entry,
        // and goes to MainActivity instead of Accounts.
        assertTrue(((Date) doc("Users/fiona@corp.example").get("lastlogin")).after(before));
        assertEquals("FSE", doc("Users/fiona@corp.example").getString("role"));
        assertEquals(1, docs("Users/fiona@corp.example/Login Log").size());
        MainActivity main = next(login, MainActivity.class);
        assertEquals("Fiona Field", ((TextView) main.findViewById(R.id.dname)).getText().toString());
        assertEquals("12345", ((TextView) main.findViewById(R.id.dengnumber)).getText().toString());
        assertEquals("FSE", ((TextView) main.findViewById(R.id.drole)).getText().toString());
        // No messages are seeded, so the badge container stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.badgeCotainer).getVisibility());
        // An FSE gets four tabs; the search tests check the same count of four pager pages for an
        // FSE.
        assertEquals(4, main.<TabLayout>findViewById(R.id.tabs).getTabCount());
    }

    @Test
    public void cancelledSignInFinishesLogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Delivers RESULT_CANCELED for the request Login made, without going through the sign-in
        // screen at all.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(login.isFinishing());
        // docs reads the whole Users collection, so an empty result means the cancel created no
        // user document.
        assertTrue(docs("Users").isEmpty());
    }

    @Test
    public void submitWithAShortPhoneNumberIsRefusedAndWritesNothing() {
        // "0123" is too short, so Accounts must show the phone prompt, write nothing and stay
        // open; asm is filled so the phone number is the field being tested.
        signedIn("fiona@corp.example", "Fiona Field", "FSE", "phonenumber", "0123", "asm", "asm@corp.example");
        Accounts accounts = start(Accounts.class);
        // Whole-map snapshot: comparing all fields catches any write, not only one to phonenumber.
        Map<String, Object> before = doc("Users/fiona@corp.example").getData();

        accounts.findViewById(R.id.account_sub).performClick();
        // Lets any write the click started reach the store before the document is compared.
        idle();

        assertEquals("Please Enter Your Phone Number", ShadowToast.getTextOfLatestToast());
        assertEquals(before, doc("Users/fiona@corp.example").getData());
        assertFalse(accounts.isFinishing());
    }

    @Test
    public void techRequestMessagesTheAsmAndSetsPending() {
        user("asm@corp.example", "Alan Area", "ASM");
        // The FSE's asm field names this ASM, whose Messages collection should receive the
        // request.
        signedIn("fiona@corp.example", "Fiona Field", "FSE", "asm", "asm@corp.example");
        Accounts accounts = start(Accounts.class, new Intent().putExtra(Accounts.KEY_Login, "true"));
        // Position 1 of the role spinner is the choice that produces "Pending Tech" below.
        accounts.<Spinner>findViewById(R.id.role_spinner).setSelection(1);
        // Lets the spinner's selection callback run before submit reads it.
        idle();

        accounts.findViewById(R.id.account_sub).performClick();
        idle();

        DocumentSnapshot me = doc("Users/fiona@corp.example");
        // The request is only marked pending; the seeded engineer number and cluster survive the
        // submit.
        assertEquals("Pending Tech", me.getString("pending"));
        assertEquals("12345", me.getString("engineernumber"));
        assertEquals("UKClust1", me.getString("cluster"));
        List<DocumentSnapshot> asmInbox = docs("Users/asm@corp.example/Messages");
        assertEquals(1, asmInbox.size());
        // The message identifies the requester by email in username and by display name in msg.
        assertEquals("fiona@corp.example", asmInbox.get(0).getString("username"));
        assertEquals("Please confirm Fiona Field is a Technician", asmInbox.get(0).getString("msg"));
        // next both checks that MainActivity was requested and starts it.
        next(accounts, MainActivity.class);
        assertTrue(accounts.isFinishing());
    }

    @Test
    public void fseSubmitWritesTheAccountWithItsClusterAndLocation() {
        // The cluster starts empty, so the UKClust1 read after submit can only come from the
        // skills ticked in the dialog.
        signedIn("fiona@corp.example", "Fiona Field", "FSE", "cluster", "",
                "asm", "alan@corp.example", "technician", "tess@corp.example");
        Accounts accounts = start(Accounts.class, new Intent().putExtra(Accounts.KEY_Login, "true"));
        accounts.findViewById(R.id.addcluster).performClick();
        idle();
        // Found by its tag; the dialog's view exists only after the idle above has let the
        // fragment transaction run.
        View dialog = accounts.getSupportFragmentManager()
                .findFragmentByTag(ClusterDialogFragment.Companion.getTAG()).getView();
        dialog.<CheckBox>findViewById(R.id.cluster_hl).setChecked(true);
        dialog.<CheckBox>findViewById(R.id.cluster_dw).setChecked(true);
        dialog.findViewById(R.id.cluster_submit).performClick();
        idle();

        accounts.findViewById(R.id.account_sub).performClick();
        idle();

        DocumentSnapshot me = doc("Users/fiona@corp.example");
        assertEquals("UKClust1", me.getString("cluster"));
        // Only the presence of location is checked, not its value.
        assertNotNull(me.get("location"));
        next(accounts, MainActivity.class);
    }

    @Test
    public void technicianPickedFromTheTechUsersIsSaved() {
        user("tess@corp.example", "Tess Tech", "Tech");
        // One Tech user and one ASM user exist, so a single row below shows that the picker lists
        // Tech users only.
        user("alan@corp.example", "Alan Area", "ASM");
        signedIn("fiona@corp.example", "Fiona Field", "FSE");
        Accounts accounts = start(Accounts.class);
        accounts.findViewById(R.id.account_tech).performClick();
        UserAccount picker = next(accounts, UserAccount.class);
        // Tapping account_tech must start UserAccount titled for choosing a technician.
        assertEquals("Please Select Your Technician", picker.getSupportActionBar().getTitle().toString());
        RecyclerView techs = picker.findViewById(R.id.recycler_user);
        assertEquals(1, techs.getAdapter().getItemCount());

        // row measures and lays out the list first, because a RecyclerView has no view holders
        // before layout.
        row(techs, 0).performClick();
        Accounts back = next(picker, Accounts.class);

        // The pick comes back as an extra on the new Accounts intent and is already written to the
        // user's technician field.
        assertEquals("tess@corp.example", back.getIntent().getStringExtra(Accounts.KEY_USER_Tech_ID));
        assertEquals("tess@corp.example", doc("Users/fiona@corp.example").getString("technician"));
    }

    @Test
    public void chosenApplianceSkillsGiveTheirClusters() {
        signedIn("fiona@corp.example", "Fiona Field", "FSE");
        Accounts accounts = start(Accounts.class);
        accounts.findViewById(R.id.addcluster).performClick();
        idle();
        ClusterDialogFragment dialog = (ClusterDialogFragment) accounts.getSupportFragmentManager()
                .findFragmentByTag(ClusterDialogFragment.Companion.getTAG());
        dialog.getView().<CheckBox>findViewById(R.id.cluster_whp).setChecked(true);
        dialog.getView().<CheckBox>findViewById(R.id.cluster_gas).setChecked(true);
        dialog.getView().findViewById(R.id.cluster_submit).performClick();
        idle();

        // Ticked gas is stored as true.
        assertEquals(true, doc("Users/fiona@corp.example/Cluster/Cluster").get("gas"));
        // Unticked tumbledryers is stored as false rather than left out, so every skill flag is
        // written.
        assertEquals(false, doc("Users/fiona@corp.example/Cluster/Cluster").get("tumbledryers"));
        SpinnerAdapter clusters = accounts.<Spinner>findViewById(R.id.role_cluster).getAdapter();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < clusters.getCount(); i++) {
            shown.add(clusters.getItem(i));
        }
        // whp and gas give these three clusters; list equality compares element by element, so
        // their order is part of the rule.
        assertEquals(Arrays.asList("UKClust6", "UKClust13", "UKClust14"), shown);
    }

    @Test
    public void clusterDialogLeavesAMissingSkillUncheckedAndMayCloseBeforeItLoads() {
        signedIn("fiona@corp.example", "Fiona Field", "FSE");
        // Skills saved before the other flags existed: only gas.
        db().document("Users/fiona@corp.example/Cluster/Cluster").set(Collections.singletonMap("gas", true));
        Accounts accounts = start(Accounts.class);
        accounts.findViewById(R.id.addcluster).performClick();
        idle();
        View dialog = accounts.getSupportFragmentManager()
                .findFragmentByTag(ClusterDialogFragment.Companion.getTAG()).getView();
        // gas is the only flag in the saved document and shows ticked.
        assertTrue(dialog.<CheckBox>findViewById(R.id.cluster_gas).isChecked());
        // A flag missing from the saved document shows unticked instead of breaking the dialog.
        assertFalse(dialog.<CheckBox>findViewById(R.id.cluster_whp).isChecked());
        dialog.findViewById(R.id.cluster_form_cancel).performClick();
        idle();

        // Opened again and cancelled before the saved skills arrive.
        accounts.findViewById(R.id.addcluster).performClick();
        // Runs only the tasks already due, unlike idle's one-second pass, so the dialog is
        // attached while the store's read is still unanswered.
        shadowOf(Looper.getMainLooper()).idle();
        accounts.getSupportFragmentManager().findFragmentByTag(ClusterDialogFragment.Companion.getTAG())
                .getView().findViewById(R.id.cluster_form_cancel).performClick();
        // Lets the late read answer arrive after the cancel.
        idle();
        // No fragment with the dialog's tag may remain, even though the saved skills arrived after
        // it closed.
        assertNull(accounts.getSupportFragmentManager().findFragmentByTag(ClusterDialogFragment.Companion.getTAG()));
    }
}
