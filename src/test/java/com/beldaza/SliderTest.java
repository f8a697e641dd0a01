/*
 * Tests a bot "Data" reply end to end. The reply is a bubble with a picture, a description and two
 * buttons (a Simple "More" and a Link "Site"), plus a slider dialog that pages over its two items.
 * Pictures are served by MediaMessagesTest.pictures(). The bot answers requests containing
 * ButtonClick with a "Booked" text and everything else with the Data reply. shown() reads a view
 * tree as the texts and picture ids it shows, click() taps the clickable ancestor of a text, and
 * dialog() finds a dialog's view by fragment tag. Together they check the link, paging and
 * indicators, zoom, an item's button, the message read back after the activity is destroyed, and
 * zoom kept across recreation.
 */
package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldaza.mvvm.view.recycleradapters.SliderDialogItemsAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J7: a Data reply, its slider dialog and its buttons, also after a restart. */
@RunWith(RobolectricTestRunner.class)
public class SliderTest {

    @Test
    public void dataReplyOpensSliderAndSendsChoice() throws Exception {
        MockWebServer files = MediaMessagesTest.pictures();
        // One picture URL is used for the bubble and for both items.
        String image = "\"imageUrl\":\"" + files.url("/a.png") + "\"";
        // The second item's button has no "type" field, yet it is still tapped and sent below.
        String data = "[{\"type\":\"Data\",\"data\":{\"uid\":\"d1\",\"description\":\"Two flats\"," + image
                + ",\"buttons\":[{\"text\":\"More\",\"uid\":\"MORE\",\"type\":\"Simple\"},"
                + "{\"text\":\"Site\",\"uid\":\"site\",\"link\":\"https://example.org/flats\",\"type\":\"Link\"}],"
                + "\"items\":[{\"uid\":\"i1\",\"description\":\"Kitchen\"," + image
                + ",\"buttons\":[{\"text\":\"Take kitchen\",\"uid\":\"k\",\"type\":\"Simple\"}]},{\"uid\":\"i2\","
                + "\"description\":\"Hall\"," + image + ",\"buttons\":[{\"text\":\"Take hall\",\"uid\":\"h\"}]}]}}]";
        // The body buffer is cloned so that reading it here does not consume the recorded request
        // that screen.request later checks.
        ChatScreen screen = new ChatScreen(request -> request.getBody().clone().readUtf8().contains("ButtonClick")
                ? "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"Booked\"}]}]" : data).open();
        try {
            View bubble = firstBubble(screen);
            // shown() lists the loaded bubble picture first, as its resource entry name in
            // brackets. subList(0, 4) ignores anything after the two buttons.
            assertEquals("[[iv_i_chat_message_bot_slider_image], Two flats, More, Site]", shown(bubble).subList(0, 4).toString());
            // The Link button starts a view of its link; nothing is sent to the bot for it.
            click(bubble, "Site");
            assertEquals("https://example.org/flats", shadowOf(screen.activity).getNextStartedActivity().getDataString());

            View slider = openSlider(screen, bubble);
            ViewPager2 pager = slider.findViewById(R.id.viewPager);
            // A fake drag of minus the pager's width swipes one full page left, from "Kitchen" to
            // the second item "Hall".
            pager.beginFakeDrag();
            pager.fakeDragBy(-pager.getWidth());
            pager.endFakeDrag();
            Looper.idleUntil(() -> shown(slider).equals(Arrays.asList("Hall", "Take hall")));
            // Two children in the horizontal indicator match the two items; the vertical indicator
            // is expected to hold one child.
            assertEquals(2, ((ViewGroup) slider.findViewById(R.id.circleIndicatorHorizontal)).getChildCount());
            assertEquals(1, ((ViewGroup) slider.findViewById(R.id.circleIndicatorVertical)).getChildCount());

            // The zoom dialog counts as ready only once its ivImage has a drawable, since shown()
            // skips images without one.
            slider.findViewById(R.id.btnZoomIn).performClick();
            Looper.idleUntil(() -> dialog(screen, "ZOOM_IMAGE_DIALOG_FRAGMENT") != null
                    && shown(dialog(screen, "ZOOM_IMAGE_DIALOG_FRAGMENT")).contains("[ivImage]"));
            dialog(screen, "ZOOM_IMAGE_DIALOG_FRAGMENT").findViewById(R.id.btnZoomOut).performClick();

            click(slider, "Take hall");
            // Waits for the request carrying the chosen button's uid "h".
            screen.request("\"parameter\":\"ButtonClick\",\"data\":{\"uid\":\"h\"}");
            Looper.idleUntil(() -> screen.bubbles().toString().contains("Booked"));
            // The button's text becomes the user's bubble at position 1. "user: Take hall" is
            // exactly the 15 characters taken.
            assertEquals("user: Take hall", screen.bubbles().get(1).substring(0, 15));
            // Choosing a button also closes the slider dialog.
            assertNull(dialog(screen, "SLIDER_DIALOG_FRAGMENT"));

            // Reopened, the chat reads the Data message back with its items and their buttons.
            screen.controller.pause().stop().destroy();
            // After destroy, the chat is opened again and has to rebuild its bubbles from what it
            // saved.
            screen.open();
            View again = firstBubble(screen);
            // subList(1, 4) skips index 0, the picture that firstBubble already waited for.
            assertEquals(Arrays.asList("Two flats", "More", "Site"), shown(again).subList(1, 4));
            View reopened = openSlider(screen, again);
            // Both items come back with the reopened message.
            assertEquals(2, ((ViewPager2) reopened.findViewById(R.id.viewPager)).getAdapter().getItemCount());

            // Turning the phone keeps the zoomed image
            reopened.findViewById(R.id.btnZoomIn).performClick();
            Looper.idleUntil(() -> dialog(screen, "ZOOM_IMAGE_DIALOG_FRAGMENT") != null);
            // The recreated activity replaces screen.activity. The zoom dialog must then be found
            // and showing its image in the new fragment manager.
            screen.activity = screen.controller.recreate().get();
            Looper.idleUntil(() -> dialog(screen, "ZOOM_IMAGE_DIALOG_FRAGMENT") != null
                    && shown(dialog(screen, "ZOOM_IMAGE_DIALOG_FRAGMENT")).contains("[ivImage]"));
        } finally {
            screen.close();
            // The picture server is shut down here as well, since the test started it.
            files.shutdown();
        }
    }

    /** The first bubble once its picture has loaded. */
    private static View firstBubble(ChatScreen screen) {
        RecyclerView chat = screen.chat();
        // Waits for the holder at position 0 to exist and for its picture to be loaded. shown()
        // lists an image only once it has a drawable.
        Looper.idleUntil(() -> chat.findViewHolderForAdapterPosition(0) != null
                && shown(chat.findViewHolderForAdapterPosition(0).itemView).contains("[iv_i_chat_message_bot_slider_image]"));
        return chat.findViewHolderForAdapterPosition(0).itemView;
    }

    private static View dialog(ChatScreen screen, String tag) {
        // findFragmentByTag gives null when no dialog with the tag is attached. In that case this
        // helper also returns null.
        DialogFragment dialog = (DialogFragment) screen.activity.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null ? null : dialog.getView();
    }

    /** Taps MORE: the slider shows the first item's page, description and buttons. */
    private static View openSlider(ChatScreen screen, View bubble) {
        click(bubble, "More");
        Looper.idleUntil(() -> dialog(screen, "SLIDER_DIALOG_FRAGMENT") != null);
        View slider = dialog(screen, "SLIDER_DIALOG_FRAGMENT");
        // equals rather than contains: the dialog must show exactly the first item's description
        // and its one button.
        Looper.idleUntil(() -> shown(slider).equals(Arrays.asList("Kitchen", "Take kitchen")));
        assertEquals(SliderDialogItemsAdapter.class, ((ViewPager2) slider.findViewById(R.id.viewPager)).getAdapter().getClass());
        return slider;
    }

    /** The texts a view shows, and [id] for a picture with an id. */
    private static List<String> shown(View view) {
        // Depth-first in child order. An invisible or gone view hides its whole subtree. Buttons
        // are TextViews, so their labels are included, while ImageButtons such as the zoom buttons
        // are not. Images without an id or a drawable are left out, as is any other view that is
        // neither text nor group.
        List<String> shown = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return shown;
        } else if (view instanceof TextView) {
            shown.add(((TextView) view).getText().toString());
        } else if (view instanceof ImageView && !(view instanceof ImageButton) && view.getId() != View.NO_ID
                && ((ImageView) view).getDrawable() != null) {
            shown.add("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown.addAll(shown(((ViewGroup) view).getChildAt(i)));
            }
        }
        return shown;
    }

    private static void click(View view, String text) {
        // contentEquals compares the text as characters, whatever CharSequence type the view
        // holds. The loop climbs to the nearest ancestor with a click listener and taps that one.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (view instanceof ViewGroup) {
            // Recursion does not stop at a match, so every view showing the text gets its
            // clickable ancestor tapped.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
