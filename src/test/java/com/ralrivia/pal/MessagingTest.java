/*
 * Robolectric tests that drive the messaging screens through taps and typed text, then check what
 * lands in each user's "Users/<email>/Messages" documents and what the screens render. The
 * rendered checks cover unread rows in bold, the main-screen badge, the reply format, the part or
 * user list shown under a message, and deletion by long press. The tests also check the push text
 * each recipient gets and the bubble colours of ChatAdapter rows. Every test starts from setUp's
 * reset, signs someone in through the shared fixtures and seeds documents before acting. The
 * helpers message and submitted write documents shaped like the app's own, and open taps an inbox
 * row to reach ViewMessage.
 */
package com.ralrivia.pal;

import static com.ralrivia.pal.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.ralrivia.pal.Adapters.ChatAdapter;
import com.ralrivia.pal.Models.Chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Messages (Messaging, ViewMessage, Reply, SendMessage, GetUsers, MessageAdapter, badge). */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    /**
     * These emails serve both as document ids under Users and as the sender "email" stored on a
     * message; message() always writes AMY as the sender.
     */
    private static final String AMY = "amy.fse@corp.example";
    private static final String BEN = "ben.tech@corp.example";
    private static final String CAL = "cal.tech@corp.example";

    @Before
    public void setUp() {
        // Runs before every test, so each test seeds only the users and documents it needs.
        reset();
    }

    @Test
    public void amySendsBenAMessageBenReadsItAndRepliesToAmy() {
        // Ben needs a user document to appear in the GetUsers picker, where the test expects him
        // at index 1.
        user(BEN, "Ben Tech", "Tech");
        signedIn(AMY, "Amy Field", "FSE");
        Messaging amyInbox = start(Messaging.class);
        amyInbox.findViewById(R.id.fab_new_message).performClick();
        SendMessage blank = next(amyInbox, SendMessage.class);
        blank.findViewById(R.id.user_select).performClick();
        GetUsers users = next(blank, GetUsers.class);
        View benRow = row(users.findViewById(R.id.recycler_user), 1);
        assertEquals("Ben Tech", text(benRow, R.id.account_user_name));
        benRow.performClick();
        SendMessage compose = next(users, SendMessage.class);
        // The picked user comes back to SendMessage as the KEY_USER_ID extra, which is the
        // recipient's email and so the Users document the message is written under.
        assertEquals(BEN, compose.getIntent().getStringExtra(SendMessage.KEY_USER_ID));
        ((EditText) compose.findViewById(R.id.editTextEcho)).setText("Pump fitted?");
        compose.findViewById(R.id.buttonUpstreamEcho).performClick();
        // The send is asynchronous, so pending work is run before the toast and stored document
        // are checked.
        idle();
        assertEquals("Sent Message!", ShadowToast.getTextOfLatestToast());
        // The message is stored under the recipient's Messages, with "email" holding the sender,
        // which is what a reply later writes back to.
        List<DocumentSnapshot> sent = docs("Users/" + BEN + "/Messages");
        assertEquals(1, sent.size());
        assertEquals("Pump fitted?", sent.get(0).getString("msg"));
        assertEquals(AMY, sent.get(0).getString("email"));

        // Switch to Ben so the same message is read from the recipient's side.
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().signIn(BEN, "Ben Tech");
        MainActivity main = start(MainActivity.class);
        // With one unread message in Ben's Messages, the main-screen badge reads "1".
        assertEquals("1", ((TextView) main.findViewById(R.id.badge)).getText().toString());
        // Kept as a controller so the inbox's lifecycle can be cycled at the end to check the row
        // re-renders as read.
        ActivityController<Messaging> inboxScreen = launch(Messaging.class, new Intent());
        Messaging inbox = inboxScreen.get();
        View row = row(inbox.findViewById(R.id.recycler_messages), 0);
        TextView msg = row.findViewById(R.id.mail_msg);
        assertEquals("Pump fitted?", msg.getText().toString());
        // A message still flagged aNew is drawn in bold.
        assertEquals(Typeface.BOLD, msg.getTypeface().getStyle());
        row.performClick();
        idle();
        // Tapping the row writes aNew false to the stored message before ViewMessage is checked.
        assertEquals(Boolean.FALSE, docs("Users/" + BEN + "/Messages").get(0).get("aNew"));
        ViewMessage view = next(inbox, ViewMessage.class);
        assertEquals("Pump fitted?", view.msg.getText().toString());
        assertEquals(AMY, view.email.getText().toString());
        view.reply.setText("Yes");
        view.findViewById(R.id.view_message_submit).performClick();
        next(view, Reply.class);

        List<DocumentSnapshot> replies = docs("Users/" + AMY + "/Messages");
        assertEquals(1, replies.size());
        // Worked reply format: "RE " + "Pump fitted?" + "....." + "\n \n" + "Yes" gives "RE Pump
        // fitted?.....\n \nYes", written to Amy's Messages with Ben as the sender.
        assertEquals("RE Pump fitted?.....\n \nYes", replies.get(0).getString("msg"));
        assertEquals(BEN, replies.get(0).getString("email"));

        // After the inbox goes to the background and returns, the same row must render without
        // bold.
        inboxScreen.pause().stop().restart().start().resume();
        idle();
        View read = row(inbox.findViewById(R.id.recycler_messages), 0);
        Typeface shown = ((TextView) read.findViewById(R.id.mail_msg)).getTypeface();
        // A null typeface is accepted as well as NORMAL, since a TextView with no typeface set
        // reports null.
        assertTrue(shown == null || shown.getStyle() == Typeface.NORMAL);
    }

    @Test
    public void aMessageNamingAPartShowsThePartTheSenderSubmitted() {
        signedIn(BEN, "Ben Tech", "Tech");
        // Same part number from someone else, listed first by id.
        submitted("sub-1", "C0012345", "someone.else@corp.example", "Valve");
        // Both submissions share a part number and differ only in addedBy, so showing just "Pump"
        // proves the lookup matches the sender, not only the part number.
        submitted("sub-2", "C0012345", AMY, "Pump");
        // The extra pair ("partnumber", "C0012345") is added to a message from Amy, so the message
        // names a part.
        message(BEN, "partnumber", "C0012345");

        ViewMessage view = open(0);
        assertEquals("C0012345", view.getIntent().getStringExtra(ViewMessage.KEY_Part_ID));
        // The sender's email reaches ViewMessage in KEY_Name_ID, next to the part number in
        // KEY_Part_ID.
        assertEquals(AMY, view.getIntent().getStringExtra(ViewMessage.KEY_Name_ID));
        RecyclerView parts = view.findViewById(R.id.recycle_submes);
        assertEquals(1, parts.getAdapter().getItemCount());
        assertEquals("Pump", text(row(parts, 0), R.id.part_item_description));
    }

    @Test
    public void aReviewersMessageAboutMyPartShowsMyPart() {
        signedIn(BEN, "Ben Field", "FSE");
        // Here the signed-in user, not the sender, submitted the part; the list must still find
        // it.
        submitted("sub-1", "C0012345", BEN, "Pump");
        message(BEN, "partnumber", "C0012345");

        RecyclerView parts = open(0).findViewById(R.id.recycle_submes);
        assertEquals(1, parts.getAdapter().getItemCount());
        assertEquals("Pump", text(row(parts, 0), R.id.part_item_description));
    }

    @Test
    public void aMessageNamingAUserShowsThemAndTheRoleChangeIsWritten() {
        signedIn(BEN, "Ben Asm", "ASM");
        // Amy's document carries a pending request; the message names her by the "username" field
        // set to her email.
        user(AMY, "Amy Field", "FSE", "pending", "Pending Tech");
        message(BEN, "username", AMY);

        ViewMessage view = open(0);
        RecyclerView users = view.findViewById(R.id.recycle_submes);
        View amy = row(users, 0);
        assertEquals("Amy Field", text(amy, R.id.account_user_name));
        amy.performClick();
        idle();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Accepting the dialog stores role "Tech" and clears pending to an empty string, not to
        // null.
        assertEquals("Tech", doc("Users/" + AMY).getString("role"));
        assertEquals("", doc("Users/" + AMY).getString("pending"));
    }

    @Test
    public void longPressAsksAndDeletesTheMessage() {
        signedIn(BEN, "Ben Tech", "Tech");
        // Dates of 1000 and 2000 ms fix the order: the inbox lists the newest first, so "Drop" is
        // row 0.
        message(BEN, "msg", "Keep", "date", new Date(1000));
        message(BEN, "msg", "Drop", "date", new Date(2000));
        Messaging inbox = start(Messaging.class);
        RecyclerView list = inbox.findViewById(R.id.recycler_messages);
        View drop = row(list, 0);
        assertEquals("Drop", text(drop, R.id.mail_msg));
        hold(drop);
        // A long press must only ask for confirmation and must not open the message.
        assertNull(shadowOf(inbox).getNextStartedActivity());
        answer(DialogInterface.BUTTON_POSITIVE);
        List<DocumentSnapshot> left = docs("Users/" + BEN + "/Messages");
        assertEquals(1, left.size());
        assertEquals("Keep", left.get(0).getString("msg"));
        // Both the stored collection and the on-screen list drop to one message after the positive
        // answer.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void sendWithoutARecipientKeepsTheMessageOnScreen() {
        signedIn(AMY, "Amy Field", "FSE");
        // Started with no KEY_USER_ID extra, so no recipient has been chosen.
        SendMessage compose = start(SendMessage.class);
        ((EditText) compose.findViewById(R.id.editTextEcho)).setText("Pump fitted?");
        compose.findViewById(R.id.buttonUpstreamEcho).performClick();
        idle();
        // The screen stays open so the typed text is not lost.
        assertFalse(compose.isFinishing());
        assertEquals("No recipient selected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twoPartMessagesSentTogetherEachPushTheirOwnText() {
        user(BEN, "Ben Tech", "Tech");
        user(CAL, "Cal Tech", "Tech");
        signedIn(AMY, "Amy Field", "FSE");
        // Both calls are made before any pending work runs, so they overlap; each recipient must
        // still get only its own text.
        SendMessage.UpdateMessage(" Has Submitted A Part For Review :C001", "C001", BEN);
        SendMessage.UpdateMessage(" Has Submitted A Part For Review :C002", "C002", CAL);
        idle();
        String ben = docs("Users/" + BEN + "/Messages").get(0).getId();
        String cal = docs("Users/" + CAL + "/Messages").get(0).getId();
        // Each push text is "{" + message id + "}{" + part number + "}{" + sender email + "}" +
        // text, e.g. "{<id>}{C001}{amy...}" followed by " Has Submitted A Part For Review :C001"
        // for Ben.
        assertEquals(Arrays.asList("{" + ben + "}{C001}{" + AMY + "} Has Submitted A Part For Review :C001"),
                pushedTo(BEN));
        assertEquals(Arrays.asList("{" + cal + "}{C002}{" + AMY + "} Has Submitted A Part For Review :C002"),
                pushedTo(CAL));
    }

    @Test
    public void messagesToSomeoneWithoutAUserDocumentAreStillStored() {
        signedIn(BEN, "Ben Tech", "Tech");
        // Amy, the sender, has no Users document of her own; her Messages subcollection is written
        // to regardless.
        message(BEN); // from Amy, who has no user document
        ViewMessage view = open(0);
        view.reply.setText("Yes");
        view.findViewById(R.id.view_message_submit).performClick();
        next(view, Reply.class);
        // The reply uses the seeded default text "Please look" as the quoted original.
        assertEquals("RE Please look.....\n \nYes", docs("Users/" + AMY + "/Messages").get(0).getString("msg"));

        SendMessage.UpdateMessage(" Has Submitted A Part For Review :C001", "C001", AMY);
        SendMessage.sendto("Please confirm Ben Tech is an ASM", AMY);
        idle();
        assertEquals(2, docs("Users/" + AMY + "/Messages").size());
    }

    @Test
    public void aMessagesPartListsListenOnlyWhileTheScreenIsShown() {
        signedIn(BEN, "Ben Tech", "Tech");
        message(BEN, "partnumber", "C0012345");
        Messaging inbox = start(Messaging.class);
        row(inbox.findViewById(R.id.recycler_messages), 0).performClick();
        idle();
        // Launched with the intent the inbox started, so this test controls the ViewMessage
        // lifecycle.
        ActivityController<ViewMessage> screen = launch(ViewMessage.class, shadowOf(inbox).getNextStartedActivity());
        ViewMessage view = screen.get();
        RecyclerView parts = view.findViewById(R.id.recycle_submes);
        // Amy's part comes after both lookups (hers, then mine) came back empty: the list shown stays empty.
        submitted("sub-1", "C0012345", AMY, "Pump");
        // The part list stays empty and the empty view stays shown.
        assertEquals(0, parts.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.mEmptyView.getVisibility());

        submitted("sub-2", "C0012345", BEN, "Valve");
        // A part Ben submits while the screen is shown appears live, so the list listens for his
        // submissions.
        assertEquals("Valve", text(row(parts, 0), R.id.part_item_description));
        screen.pause().stop();
        // Stopping the screen empties the list; after resuming, the list fills again from the
        // store.
        assertEquals(0, parts.getAdapter().getItemCount());
        screen.restart().start().resume();
        idle();
        assertEquals("Valve", text(row(parts, 0), R.id.part_item_description));
    }

    @Test
    public void chatRowsKeepTheirOwnBubbleColourAndATapSelectsTheChat() {
        signedIn(AMY, "Amy Field", "FSE");
        String me = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Timestamps 1000 and 2000 put Ben's chat first under orderBy("timestamp"); Ben's uid
        // differs from Amy's, so his row counts as received.
        chat(new Chat("Ben Tech", "Fitted", "ben-uid"), 1000);
        chat(new Chat("Amy Field", "Thanks", me), 2000);
        List<DocumentSnapshot> selected = new ArrayList<>();
        ChatAdapter adapter = new ChatAdapter(db().collection("chats").orderBy("timestamp"), selected::add);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        adapter.startListening();
        idle();

        View received = row(list, 0);
        View sent = row(list, 1);
        // Received chats get the grey bubble and the signed-in user's own chats the yellow one,
        // row by row.
        assertEquals(ContextCompat.getColor(host, R.color.material_gray_300), bubble(received));
        assertEquals(ContextCompat.getColor(host, R.color.coloryellow), bubble(sent));
        // A tap passes that row's DocumentSnapshot to the listener given to the adapter, here
        // collected into selected.
        sent.performClick();
        assertEquals(1, selected.size());
        assertEquals("Thanks", selected.get(0).getString("message"));
        // A chat written here, before the server sets its timestamp, compares with its twin.
        assertEquals(new Chat("Amy Field", "Thanks", me), new Chat("Amy Field", "Thanks", me));
        assertEquals(new Chat("Amy Field", "Thanks", me).hashCode(), new Chat("Amy Field", "Thanks", me).hashCode());
    }

    private static void chat(Chat chat, long time) {
        // A timestamp is set explicitly so the orderBy("timestamp") query has a value to sort on.
        chat.setTimestamp(new Date(time));
        db().collection("chats").add(chat);
    }

    private static int bubble(View row) {
        // Reads the solid colour of the GradientDrawable behind the message text; getColor returns
        // a ColorStateList, so its default colour is compared.
        return ((GradientDrawable) row.findViewById(R.id.message).getBackground()).getColor().getDefaultColor();
    }

    /** Opens the inbox of the signed-in user and taps row i. */
    private static ViewMessage open(int i) {
        Messaging inbox = start(Messaging.class);
        row(inbox.findViewById(R.id.recycler_messages), i).performClick();
        idle();
        // The tap is expected to have started ViewMessage, which is returned for checks.
        return next(inbox, ViewMessage.class);
    }

    /** A message from Amy into to's Messages, as the app writes them; extra holds field/value pairs. */
    private static void message(String to, Object... extra) {
        Map<String, Object> m = new HashMap<>();
        // Defaults match an unread message from Amy; any extra pair with the same key replaces
        // them, e.g. ("msg", "Keep").
        m.put("aNew", true);
        m.put("date", FieldValue.serverTimestamp());
        m.put("name", "Amy Field");
        m.put("email", AMY);
        m.put("photo", "");
        m.put("msg", "Please look");
        // Pairs are read two at a time, so extra must have an even length, with a String at each
        // even index.
        for (int i = 0; i < extra.length; i += 2) {
            m.put((String) extra[i], extra[i + 1]);
        }
        db().collection("Users").document(to).collection("Messages").add(m);
        // Pending work runs so the message is stored before the caller opens a screen.
        idle();
    }

    /**
     * Writes a submission under a fixed document id, so several parts can be ordered by id; the
     * technician is always BEN and the status is always "Pending".
     */
    private static void submitted(String id, String partnumber, String addedBy, String description) {
        Map<String, Object> p = new HashMap<>();
        p.put("partnumber", partnumber);
        p.put("description", description);
        p.put("alternative", "ALT");
        p.put("alternativeinfo", "Fit it");
        p.put("approved", "Pending");
        p.put("addedBy", addedBy);
        p.put("technician", BEN);
        db().collection("Submitted Parts").document(id).set(p);
        idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
