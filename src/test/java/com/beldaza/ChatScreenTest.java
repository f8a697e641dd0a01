package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Test
    public void textIsSentAndTheReplyShown() throws Exception {
        ChatScreen screen = new ChatScreen(request -> request.getPath().contains("recognize")
                ? "[{\"type\":\"Text\",\"variants\":[{\"uid\":\"MARKDOWN\",\"text\":\"**Hi** there\"}],"
                + "\"possibleActions\":[\"one\"]}]" : "{\"nodes\":[]}").open();
        try {
            screen.type("hello");
            screen.request("\"text\":\"hello\"");
            Looper.idleUntil(() -> screen.bubbles().toString().contains("Hi there"));
            System.out.println(screen.bubbles());
        } finally {
            screen.close();
        }
    }
}
