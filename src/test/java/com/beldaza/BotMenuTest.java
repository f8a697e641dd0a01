package com.beldaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldaza.widget.MenuBackButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J9: the bot menu, its back button, the fab as its joystick, and a fab tap changing the mode. */
@RunWith(RobolectricTestRunner.class)
public class BotMenuTest {

    private static final String MENU = "{\"nodes\":[{\"command\":\"/news\",\"text\":\"News\",\"nodes\":["
            + "{\"command\":\"/sport\",\"text\":\"Sport\",\"nodes\":[]},{\"command\":\"/tech\",\"text\":\"Tech\"}]},"
            + "{\"command\":\"/weather\",\"text\":\"Weather\",\"nodes\":[]}]}";

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The rows shown, the highlighted one in brackets, and the back button's arrows. */
    private static String menu(ChatScreen screen) {
        RecyclerView list = screen.activity.findViewById(R.id.rv_a_main_menu);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(list, i).findViewById(R.id.tv_v_possible_action_text);
            boolean selected = shadowOf(text.getBackground()).getCreatedFromResId() == R.drawable.bg_btn_possible_action_selected;
            rows.add(selected ? "[" + text.getText() + "]" : text.getText().toString());
        }
        MenuBackButton back = screen.activity.findViewById(R.id.mbb_a_main_menu_back);
        return rows + (back.getVisibility() == View.VISIBLE ? " <" + back.getArrowsCount() : "");
    }

    /** A finger put on the fab, moved by dx, dy and lifted. */
    private static void drag(View fab, float dx, float dy) {
        long now = SystemClock.uptimeMillis();
        fab.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 20 + dx, 20 + dy, 0));
        fab.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 20 + dx, 20 + dy, 0));
        Looper.idleUntil(() -> true);
    }

    @Test
    public void menuOpensLevelsAndSendsALeafByTapOrJoystick() throws Exception {
        ChatScreen screen = new ChatScreen(request -> request.getPath().endsWith("/menu") ? MENU : "[]");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("bm", "a").commit();
        screen.open();
        try {
            View fab = screen.activity.findViewById(R.id.fab_a_main_mode);
            RecyclerView list = screen.activity.findViewById(R.id.rv_a_main_menu);
            screen.activity.findViewById(R.id.ib_a_main_menu).performClick();
            screen.request("/mobile/menu");
            Looper.idleUntil(() -> screen.activity.findViewById(R.id.l_a_main_menu).getVisibility() == View.VISIBLE);
            assertEquals("[News, Weather]", menu(screen));

            row(list, 0).performClick();
            assertEquals("[Sport, Tech] <1", menu(screen));
            screen.activity.findViewById(R.id.mbb_a_main_menu_back).performClick();
            assertEquals("[News, Weather]", menu(screen));

            drag(fab, 0, 60);
            assertEquals("[News, [Weather]]", menu(screen));
            drag(fab, 0, -30);
            assertEquals("[[News], Weather]", menu(screen));
            drag(fab, 60, 0);
            assertEquals("[Sport, Tech] <1", menu(screen));
            drag(fab, -60, 0);
            assertEquals("[News, Weather]", menu(screen));

            row(list, 1).performClick();
            assertEquals(View.GONE, screen.activity.findViewById(R.id.l_a_main_menu).getVisibility());
            screen.request("\"text\":\"/weather\"");

            // A tap (no drag) changes the mode: sound was off, now it is on
            drag(fab, 0, 0);
            Looper.idleUntil(() -> screen.bubbles().contains("app: " + screen.activity.getString(R.string.sound_is_on)));
        } finally {
            screen.close();
        }
    }
}
