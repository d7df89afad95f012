package com.ralrivia.pal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.messaging.Pushes;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared set-up for the app's tests: a clean store, users, parts, a signed-in user, and the steps
 * a user takes (start a screen, tap a row, answer a dialog).
 */
final class Fixtures {

    private Fixtures() {
    }

    static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    /** Empty store, nobody signed in, no pushes sent. */
    static void reset() {
        db().clearPersistence();
        FirebaseAuth.getInstance().signOut();
        Pushes.sent().clear();
    }

    /** Texts of the pushes sent to the user's current device token. */
    static List<String> pushedTo(String email) {
        String token = doc("Users/" + email).getString("msgtoken");
        List<String> texts = new ArrayList<>();
        for (RemoteMessage message : Pushes.sent()) {
            if (token.equals(message.getData().get("recipient"))) {
                texts.add(message.getData().get("message"));
            }
        }
        return texts;
    }

    /** Lets a second pass, so that every answer of the store (and what it sets off) arrives. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Users/{email} with a complete account; extra holds field/value pairs that override. */
    static DocumentReference user(String email, String name, String role, Object... extra) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("name", name);
        fields.put("email", email);
        fields.put("role", role);
        fields.put("photo", "");
        fields.put("asm", "");
        fields.put("technician", "");
        fields.put("engineernumber", "12345");
        fields.put("phonenumber", "01234567890");
        fields.put("pending", "");
        fields.put("cluster", "UKClust1");
        fields.put("msgtoken", "token-" + email);
        put(fields, extra);
        DocumentReference ref = db().collection("Users").document(email);
        ref.set(fields);
        return ref;
    }

    /** A user document as in {@link #user} that is also signed in. */
    static void signedIn(String email, String name, String role, Object... extra) {
        user(email, name, role, extra);
        FirebaseAuth.getInstance().signIn(email, name);
    }

    /** A part in Parts; extra holds field/value pairs that override. */
    static DocumentReference part(String partnumber, String approved, Object... extra) {
        Map<String, Object> fields = new HashMap<>();
        fields.put("partnumber", partnumber);
        fields.put("description", "Pump");
        fields.put("alternative", "ALT-" + partnumber);
        fields.put("alternativeinfo", "Fit the adaptor");
        fields.put("alternativedescription", "Pump (alternative)");
        fields.put("approved", approved);
        fields.put("numRatings", 0);
        fields.put("avgRating", 0.0);
        fields.put("warning", false);
        fields.put("cluster", "UKClust1");
        put(fields, extra);
        DocumentReference ref = db().collection("Parts").document();
        ref.set(fields);
        return ref;
    }

    private static void put(Map<String, Object> fields, Object... extra) {
        for (int i = 0; i < extra.length; i += 2) {
            fields.put((String) extra[i], extra[i + 1]);
        }
    }

    static DocumentSnapshot doc(String path) {
        Task<DocumentSnapshot> read = db().document(path).get();
        idle();
        return read.getResult();
    }

    static List<DocumentSnapshot> docs(String collectionPath) {
        Task<QuerySnapshot> read = db().collection(collectionPath).get();
        idle();
        return read.getResult().getDocuments();
    }

    /** Creates, starts and shows the activity, then lets its posted work run. */
    static <T extends Activity> ActivityController<T> launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller;
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return launch(cls, intent).get();
    }

    /** Takes a finished activity through pause, stop and destroy, as the phone does. */
    static void close(ActivityController<? extends Activity> controller) {
        if (!controller.get().isFinishing()) {
            throw new AssertionError("the activity did not finish");
        }
        controller.pause().stop().destroy();
        idle();
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** Starts the activity that {@code from} asked for, which must be of class {@code cls}. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return start(cls, intent);
    }

    /** Lays the list out and returns the row at position i. */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Holds a finger on the view past the long-press time, then lifts it, as on a phone. */
    static void hold(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /**
     * A new row of the list bound to item 0 and, 20 ms later, before the store answers that bind,
     * rebound to item 1 (a fast scroll); returned 35 ms on, when only the first bind has its answer.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static View rebound(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        adapter.bindViewHolder(holder, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(35));
        return holder.itemView;
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the dialog shown last. */
    static void answer(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        idle();
    }
}
