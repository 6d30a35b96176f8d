/*
 * Robolectric tests for UserSubscribeActivity, which fills one RecyclerView of checkable rows from
 * the server's subscription list and hot list. The first test seeds two users, checks the combined
 * rows, toggles one and expects the close button to save the new set, finish and broadcast a
 * refresh. The second starts with the server down and expects the net-error view to reload once a
 * new server answers.
 */
package com.priritor.platform.newsouyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckedTextView;

import com.xiangyouyun.R;
import com.xiangyouyun.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserSubscribeActivityTest extends StandInTest {

    private UserSubscribeActivity open() {
        Activity launcher = launcher();
        UserSubscribeActivity.invoke(launcher);
        return startedFrom(launcher, UserSubscribeActivity.class);
    }

    /**
     * Binds a new holder of view type 0 at the position, so rows can be read without layout; each
     * row is expected to be a CheckedTextView.
     */
    private CheckedTextView row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return (CheckedTextView) holder.itemView;
    }

    @Test
    public void showsBothListsAndSavesTheChangeOnClose() throws Exception {
        signIn(7L);
        server.subscriptions.put(7L, Arrays.asList("财经"));
        server.subscriptions.put(8L, Arrays.asList("汽车", "财经"));
        UserSubscribeActivity activity = open();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy_content);
        waitUntil(() -> activity.findViewById(R.id.list_loading).getVisibility() == View.GONE);
        // Nine rows: user 7's one subscription 财经, then all eight catalogue titles from the hot
        // list, sorted by subscriber count so 财经 (two users) and 汽车 (one) lead.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("财经", row(list, 0).getText().toString());
        assertTrue(row(list, 0).isChecked());
        assertEquals("财经", row(list, 1).getText().toString());
        CheckedTextView car = row(list, 2);
        assertEquals("汽车", car.getText().toString());

        car.performClick();
        assertTrue(row(list, 2).isChecked());
        activity.findViewById(R.id.btn_close).performClick();
        waitUntil(activity::isFinishing);
        // The server splits the posted titles on newlines and stores them as user 7's new list.
        assertEquals(Arrays.asList("财经", "汽车"), server.subscriptions.get(7L));
        List<android.content.Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("refresh_ball_from_cache", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void serverDownShowsNetErrorAndRefreshReloads() throws Exception {
        int port = server.port();
        server.stop();
        UserSubscribeActivity activity = open();
        View netError = activity.findViewById(R.id.loading_net_error);
        waitUntil(() -> netError.getVisibility() == View.VISIBLE);

        // Reusing the old port keeps CMainHttp.sServerUrl valid, and assigning the field lets
        // stopServer shut the new server down.
        server = new StandInServer(port);
        netError.performClick();
        waitUntil(() -> activity.findViewById(R.id.list_loading).getVisibility() == View.GONE);
        // Eight rows, the hot list alone, as the new server holds no subscriptions.
        assertEquals(8, ((RecyclerView) activity.findViewById(R.id.recy_content)).getAdapter().getItemCount());
    }
}
