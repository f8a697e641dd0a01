/*
 * Tests the contacts wizard the bot opens: a reply carrying the WizardActions value Contacts:Send
 * shows SelectContactsFragment. The fragment asks for READ_CONTACTS, lists contacts from the
 * PhoneContacts provider and sends the chosen mobile numbers back. The reply method answers each
 * request and records its body in sent, so the second test can check that no wizard parameter was
 * ever sent. The helpers stand in for the system's permission dialog, look up the wizard fragment,
 * lay out the list and tap its rows by name.
 */
package com.beldaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.beldaza.mvvm.app.selectcontacts.SelectContactsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.RecordedRequest;

/** J10: the bot's "Contacts:Send" wizard sends the mobile numbers of the contacts the user picks. */
@RunWith(RobolectricTestRunner.class)
public class ContactsWizardTest {
    /**
     * Holds every request body in arrival order; a copy-on-write list lets reply add to it while
     * the test reads it.
     */
    private final List<String> sent = new CopyOnWriteArrayList<>();

    @Before
    public void installContacts() {
        // Phone.CONTENT_URI has the same authority as Contacts.CONTENT_URI, so this one provider
        // answers both the contact and the phone queries.
        Robolectric.setupContentProvider(PhoneContacts.class, Contacts.CONTENT_URI.getAuthority());
    }

    private String reply(RecordedRequest request) {
        // Reads a clone of the body so the recorded request keeps its own bytes unread.
        String body = request.getBody().clone().readUtf8();
        sent.add(body);
        // Each reply is one Ok text; a body containing invite, such as the typed message, also
        // gets the WizardActions parameter Contacts:Send that opens the wizard.
        return "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"Ok\"}]" + (body.contains("invite")
                ? ",\"parameters\":[{\"uid\":\"WizardActions\",\"value\":\"Contacts:Send\"}]" : "") + "}]";
    }

    @Test
    public void pickedMobileNumbersAreSentToTheBot() throws Exception {
        ChatScreen screen = new ChatScreen(this::reply);
        // Denied at first, so the wizard has to ask for the permission and answerPermission can
        // grant it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        try {
            screen.open().type("invite");
            PermissionsRequest asked = answerPermission(screen, PackageManager.PERMISSION_GRANTED);
            assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);

            View wizard = contacts(screen).getView();
            RecyclerView list = wizard.findViewById(R.id.rv_f_select_contacts_list);
            View confirm = wizard.findViewById(R.id.tv_f_select_contacts_confirm);
            Looper.idleUntil(() -> list.getAdapter().getItemCount() > 0);
            // Bob has only a home number and Cid no phone, so only the two contacts with a mobile
            // number are listed.
            assertEquals(Arrays.asList("Ann", "Dan"), names(list));
            // Confirm stays hidden until at least one contact is picked; tapping Ann twice picks
            // and then unpicks her.
            assertEquals(View.GONE, confirm.getVisibility());
            click(list, "Ann");
            assertEquals(View.VISIBLE, confirm.getVisibility());
            click(list, "Ann");
            assertEquals(View.GONE, confirm.getVisibility());
            click(list, "Dan");

            // The screen's view is made again while its view model stays, and the reloaded list
            // comes with nothing selected; a tap that lands as the list is replaced picks nobody.
            SelectContactsFragment fragment = contacts(screen);
            // commitNow applies each transaction before returning, so the rebuilt view already
            // exists on the following lines.
            screen.activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
            screen.activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
            RecyclerView shownAgain = fragment.getView().findViewById(R.id.rv_f_select_contacts_list);
            View confirmAgain = fragment.getView().findViewById(R.id.tv_f_select_contacts_confirm);
            // Lays the new list out so it has row views to tap.
            names(shownAgain);
            AtomicInteger replaced = new AtomicInteger();
            // On the adapter's change notice a tap is queued ahead of all other main-thread work,
            // so it reaches a row before any layout binds the new data.
            shownAgain.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    // Input goes before the next layout
                    new Handler(android.os.Looper.getMainLooper()).postAtFrontOfQueue(() -> {
                        shownAgain.getChildAt(0).performClick();
                        replaced.incrementAndGet();
                    });
                }
            });
            Looper.idleUntil(() -> replaced.get() > 0);
            // Neither Dan's earlier pick nor the stray tap survives the reload.
            assertEquals(View.GONE, confirmAgain.getVisibility());

            click(shownAgain, "Dan");
            click(shownAgain, "Ann");
            confirmAgain.performClick();

            String request = screen.request("\"parameter\":\"Send\"");
            // The numbers come as Ann's +111 then Dan's +444, not in the order of the taps, and
            // Dan's work number +440 is left out.
            assertTrue(request, request.contains("\"messengerId\":\"user-1\"") && request.contains("\"data\":[\"+111\",\"+444\"]"));
            Looper.idleUntil(() -> contacts(screen) == null);
        } finally {
            screen.close();
        }
    }

    @Test
    public void closeBackAndDeniedPermissionSendNothing() throws Exception {
        // Leaves the wizard four ways: by its close button, by Back, by a denied permission and by
        // an interrupted permission request. It then checks that none of them sent a wizard
        // parameter.
        ChatScreen screen = new ChatScreen(this::reply).open();
        try {
            screen.type("invite");
            Looper.idleUntil(() -> contacts(screen) != null && contacts(screen).getView() != null);
            contacts(screen).getView().findViewById(R.id.iv_f_select_contacts_close).performClick();
            Looper.idleUntil(() -> contacts(screen) == null);

            screen.type("invite");
            Looper.idleUntil(() -> contacts(screen) != null);
            screen.activity.onBackPressed();
            Looper.idleUntil(() -> contacts(screen) == null);
            // Back closes only the wizard, not the chat activity.
            assertFalse(screen.activity.isFinishing());

            // Up to here the permission was held; denying it makes the wizard ask.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
            screen.type("invite");
            answerPermission(screen, PackageManager.PERMISSION_DENIED);
            Looper.idleUntil(() -> contacts(screen) == null);

            // An interrupted request brings no results
            screen.type("invite");
            Looper.idleUntil(() -> contacts(screen) != null && contacts(screen).getView() != null);
            answerPermission(screen, null);
            Looper.idleUntil(() -> contacts(screen) == null);

            screen.type("over");
            // Waiting for the request for over gives earlier requests time to be recorded in sent
            // before the check.
            screen.request("over");
            // On failure the recorded bodies are shown.
            assertFalse(sent.toString(), sent.toString().contains("\"parameter\""));
        } finally {
            screen.close();
        }
    }

    /**
     * Answers the wizard's permission request as the user does in the system's dialog, or, with
     * no result, as the system does when the dialog is interrupted.
     */
    private static PermissionsRequest answerPermission(ChatScreen screen, Integer result) {
        // Waits until the wizard has actually asked.
        Looper.idleUntil(() -> shadowOf(screen.activity).getLastRequestedPermission() != null);
        PermissionsRequest asked = shadowOf(screen.activity).getLastRequestedPermission();
        if (result == null) {
            // An interrupted dialog delivers empty permission and result arrays.
            screen.activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        } else {
            if (result == PackageManager.PERMISSION_GRANTED) {
                // Granting in the shadow application keeps later permission checks consistent with
                // the result handed over.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            }
            screen.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        }
        // The dialog is gone, so the screen may ask again
        ReflectionHelpers.setField(screen.activity, "mHasCurrentPermissionsRequest", false);
        return asked;
    }

    /**
     * Returns the first wizard fragment the activity holds, or null, which the tests read as the
     * wizard being closed.
     */
    private static SelectContactsFragment contacts(ChatScreen screen) {
        for (Fragment fragment : screen.activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SelectContactsFragment) {
                return (SelectContactsFragment) fragment;
            }
        }
        return null;
    }

    /** Lays the list out, as a frame would, and returns each row's name. */
    private static List<String> names(RecyclerView list) {
        // An exact 1080 by 1920 size gives the list room to lay out its rows as children, so child
        // index i is the i-th shown name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_i_contact_name)).getText().toString());
        }
        return names;
    }

    private static void click(RecyclerView list, String name) {
        // A name that is not shown gives index -1, getChildAt returns null and the tap throws a
        // NullPointerException.
        list.getChildAt(names(list).indexOf(name)).performClick();
        Looper.idleUntil(() -> true);
    }

    /** The contacts of a phone: Ann and Dan have a mobile number, Bob only a home one, Cid none. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Column order matches the value order in each CONTACTS row, which query relies on through
         * indexOf.
         */
        private static final String[] CONTACT_COLUMNS = {Contacts._ID, Contacts.DISPLAY_NAME_PRIMARY,
                Contacts.PHOTO_THUMBNAIL_URI, Contacts.HAS_PHONE_NUMBER};
        private static final Object[][] CONTACTS = {{1L, "Ann", null, 1}, {2L, "Bob", null, 1},
                {3L, "Cid", null, 0}, {4L, "Dan", null, 1}};
        private static final String[] PHONE_COLUMNS = {Phone.CONTACT_ID, Phone.TYPE, Phone.NUMBER};
        /**
         * Dan has a work number before his mobile one, so a reader must pick by type, not by first
         * row.
         */
        private static final Object[][] PHONES = {{1L, Phone.TYPE_MOBILE, "+111"}, {2L, Phone.TYPE_HOME, "+222"},
                {4L, Phone.TYPE_WORK, "+440"}, {4L, Phone.TYPE_MOBILE, "+444"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Any URI other than Contacts.CONTENT_URI is served from the phone table.
            boolean isContacts = uri.equals(Contacts.CONTENT_URI);
            List<String> columns = Arrays.asList(isContacts ? CONTACT_COLUMNS : PHONE_COLUMNS);
            // A null projection returns every column; a requested column missing from the table
            // gives indexOf -1 and an ArrayIndexOutOfBoundsException when the row is built.
            String[] shown = projection == null ? columns.toArray(new String[0]) : projection;
            MatrixCursor cursor = new MatrixCursor(shown);
            for (Object[] row : isContacts ? CONTACTS : PHONES) {
                // Phones are asked for by "contact_id=<id>"
                if (isContacts || (Phone.CONTACT_ID + "=" + row[0]).equals(selection)) {
                    MatrixCursor.RowBuilder values = cursor.newRow();
                    for (String column : shown) {
                        // For example, projection {number} on Dan's mobile row finds index 2 and
                        // adds +444.
                        values.add(row[columns.indexOf(column)]);
                    }
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes change nothing and report no row.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
