package com.beldaza;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.beldaza.mvvm.view.activities.AuthActivity;
import com.beldaza.mvvm.view.activities.MainActivity;
import com.beldaza.mvvm.view.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start command's run (scripts/start.sh): launches the app from SplashActivity as a user
 * would on a first launch against the bot at -Deqvi.api.url, pages through the intro, signs in,
 * then types and sends each line of the file -Dstart.messages and prints what the chat shows.
 * Not part of the test suite (its name is not a test class name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        List<String> messages = Files.readAllLines(Paths.get(System.getProperty("start.messages")),
                StandardCharsets.UTF_8);

        // Infinite animations (the fab's fading) would keep an idle looper busy for ever: frames
        // are stepped 16 ms at a time instead. Media files play as one-second clips.
        ShadowChoreographer.setPaused(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = started(splash);
        System.out.println("launch: " + next.getComponent().getShortClassName());

        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, next).setup().get();
        Looper.idleUntil(() -> auth.findViewById(R.id.btnNext) != null);
        Button nextButton = auth.findViewById(R.id.btnNext);
        int pages = 1;
        while (!nextButton.getText().toString().equals(auth.getString(R.string.ok))) {
            int page = pages;
            nextButton.performClick();
            androidx.viewpager2.widget.ViewPager2 pager = auth.findViewById(R.id.vpIntro);
            Looper.idleUntil(() -> pager.getScrollState() == 0 && pager.findViewWithTag(page + " fab") != null);
            System.out.println("page " + page + " shown");
            pages++;
        }
        System.out.println("intro: " + pages + " pages, then " + nextButton.getText());
        nextButton.performClick();
        next = started(auth);
        System.out.println("signed in: " + next.getComponent().getShortClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView chat = main.findViewById(R.id.rv_a_main_chat);
        Looper.idleUntil(() -> chat.getAdapter().getItemCount() > 0);
        ShadowActivity.PermissionsRequest[] answered = new ShadowActivity.PermissionsRequest[1];
        for (String message : messages) {
            allowAsked(main, answered);
            int before = chat.getAdapter().getItemCount();
            ((EditText) main.findViewById(R.id.et_a_main_input)).setText(message);
            main.findViewById(R.id.ib_a_main_send).performClick();
            // The user's bubble and the temporary bot bubble come first; the replies take the
            // temporary one's place.
            Looper.idleUntil(() -> chat.getAdapter().getItemCount() >= before + 2
                    && !ChatScreen.bubbles(chat).get(chat.getAdapter().getItemCount() - 1)
                    .contains(main.getString(R.string.bot_is_typing)));
        }
        allowAsked(main, answered);
        System.out.println("chat:");
        for (String bubble : ChatScreen.bubbles(chat)) {
            System.out.println("  " + bubble.replace("\n", "\n    "));
        }
        screenshot(main);
    }

    /** Answers the screen's newest permission request as a user who taps Allow. */
    private static void allowAsked(AppCompatActivity activity, ShadowActivity.PermissionsRequest[] answered) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked != null && asked != answered[0]) {
            answered[0] = asked;
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
            // What the system's permission dialog does when it closes
            ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false);
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[asked.requestedPermissions.length]);
            Looper.idleUntil(() -> true);
            System.out.println("allowed: " + String.join(", ", asked.requestedPermissions));
        }
    }

    /** The activity the given one started once its work has arrived. */
    private static Intent started(AppCompatActivity activity) {
        Intent[] started = new Intent[1];
        Looper.idleUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private static void screenshot(AppCompatActivity activity) {
        try {
            long frames = System.currentTimeMillis() + 2000;
            Looper.idleUntil(() -> System.currentTimeMillis() > frames);
            View screen = activity.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, screen.getWidth(), screen.getHeight());
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/chat-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: target/chat-screen.png");
        } catch (Throwable e) {
            System.out.println("screen: no picture here (" + e + ")");
        }
    }
}
