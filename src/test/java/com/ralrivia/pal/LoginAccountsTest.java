package com.ralrivia.pal;

import static com.ralrivia.pal.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.firebase.ui.auth.SignInActivity;
import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: start, sign in, and set up the account (Login, Accounts, UserAccount, ClusterDialogFragment). */
@RunWith(RobolectricTestRunner.class)
public class LoginAccountsTest {

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void newUserSignsInThroughTheSignInScreenAndReachesAccounts() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Intent signInIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        SignInActivity signIn = start(SignInActivity.class, signInIntent);
        ((EditText) signIn.getWindow().getDecorView().findViewWithTag("email")).setText("new.fse@corp.example");
        ((EditText) signIn.getWindow().getDecorView().findViewWithTag("name")).setText("Nia New");
        ((Button) signIn.getWindow().getDecorView().findViewWithTag("sign_in")).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        shadowOf(login).receiveResult(signInIntent, Activity.RESULT_OK, null);
        idle();

        DocumentSnapshot me = doc("Users/new.fse@corp.example");
        assertEquals("FSE", me.getString("role"));
        assertEquals("Nia New", me.getString("name"));
        assertNotNull(me.get("lastlogin"));
        assertEquals(1, docs("Users/new.fse@corp.example/Login Log").size());
        assertNotNull(docs("Users/new.fse@corp.example/Login Log").get(0).get("lastloggedin"));
        Accounts accounts = next(login, Accounts.class);
        assertEquals("true", accounts.getIntent().getStringExtra(Accounts.KEY_Login));
        assertEquals("new.fse@corp.example", accounts.email.getText().toString());
    }
}
