package com.beldaza;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J14: a reply's EnableAD parameter is stored and every reply then shows or hides the ad placeholder. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static String reply(String parameters) {
        return "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"ok\"}],\"parameters\":[" + parameters + "]}]";
    }

    @Test
    public void eachReplyShowsOrHidesTheAdByTheStoredFlag() throws Exception {
        ChatScreen screen = new ChatScreen(request -> {
            String body = request.getBody().clone().readUtf8();
            return body.contains("/intro") ? reply("{\"uid\":\"EnableAD\",\"value\":\"true\"}")
                    : body.contains("off") ? reply("{\"uid\":\"EnableAD\",\"value\":\"false\"}") : reply("");
        }).open();
        try {
            View ad = screen.activity.findViewById(R.id.v_a_main_ad);
            Looper.idleUntil(() -> ad.getVisibility() == View.VISIBLE);
            screen.type("no parameter");
            screen.request("no parameter");
            Looper.idleUntil(() -> screen.bubbles().size() == 3 && screen.bubbles().get(2).startsWith("bot: ok"));
            assertEquals(View.VISIBLE, ad.getVisibility());
            screen.type("off");
            Looper.idleUntil(() -> ad.getVisibility() == View.GONE);
            assertEquals(false, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .getBoolean("iae", true));
        } finally {
            screen.close();
        }
    }
}
