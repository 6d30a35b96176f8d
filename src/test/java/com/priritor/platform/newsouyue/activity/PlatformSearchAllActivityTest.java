/*
 * Robolectric tests that drive PlatformSearchAllActivity through its views against the
 * StandInServer set up by StandInTest, whose search answers every catalogue title containing the
 * keyword. Each test opens the screen from a bare launcher activity via gotoSearchAll, clicks or
 * types, then polls with waitUntil until the asynchronous server answer reaches the lists.
 * Suggestions and results are read straight from the list adapters. Saved history is read from
 * CommSharePreference, so history written earlier in a test carries into later screens of the same
 * test.
 */
package com.priritor.platform.newsouyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xiangyouyun.R;
import com.xiangyouyun.StandInTest;
import com.zhongsou.priritor.common.utils.CommSharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlatformSearchAllActivityTest extends StandInTest {

    private PlatformSearchAllActivity activity;

    /**
     * Replaces the activity field, so every helper below acts on the most recently opened screen;
     * the text becomes the hint, so 汽车 gives 大家都在搜:汽车.
     */
    private PlatformSearchAllActivity open(String text) {
        android.app.Activity launcher = launcher();
        PlatformSearchAllActivity.gotoSearchAll(launcher, "home", text);
        activity = startedFrom(launcher, PlatformSearchAllActivity.class);
        return activity;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private EditText edit() {
        return (EditText) view(R.id.search_edit);
    }

    private ListView list(int id) {
        return (ListView) view(id);
    }

    /**
     * Idles the main looper first so pending visibility changes are applied before isShown is
     * read.
     */
    private boolean resultsShown() {
        shadowOf(Looper.getMainLooper()).idle();
        return view(R.id.search_result_keyword).isShown();
    }

    /**
     * Builds a fresh row from the adapter with no recycled view and expects the row itself to be a
     * TextView.
     */
    private String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private void type(String text) {
        edit().performClick();
        edit().setText(text);
    }

    /**
     * History is one comma-joined string under searchHistory for key 0, such as a,b,新闻; null when
     * nothing was saved.
     */
    private String history() {
        return CommSharePreference.getInstance().getValue(0L, "searchHistory", null);
    }

    @Test
    public void opensWithHintKeyboardAndHistory() {
        android.app.Activity launcher = launcher();
        PlatformSearchAllActivity.gotoSearchAll(launcher, "home", "汽车");
        // Only create() runs here, so the keyboard check below shows the activity asks for the
        // soft keyboard during creation, before start and resume.
        ActivityController<PlatformSearchAllActivity> controller = Robolectric.buildActivity(PlatformSearchAllActivity.class,
                shadowOf(launcher).getNextStartedActivity()).create();
        activity = controller.get();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(manager).isSoftInputVisible());
        controller.start().resume().visible();
        assertEquals("大家都在搜:汽车", edit().getHint().toString());
        assertTrue(view(R.id.search_history_list).isShown());
        assertFalse(resultsShown());
    }

    @Test
    public void typingShowsServerSuggestionsAndPickingOneSearchesIt() throws Exception {
        open(null);
        type("体育");
        ListView suggestions = list(R.id.search_auto_complete);
        waitUntil(() -> suggestions.getVisibility() == View.VISIBLE);
        // The server search for 体育 matches 体育新闻 and 体育彩票 in catalogue order, hence two rows with
        // 体育新闻 first.
        assertEquals(2, suggestions.getAdapter().getCount());
        assertEquals("体育新闻", title(suggestions, 0));
        assertEquals(View.VISIBLE, view(R.id.search_edit_delete).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.search_button).getVisibility());

        // Tapping the shadow dismisses both the suggestion list and the shadow itself.
        view(R.id.search_shadow).performClick();
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(View.GONE, view(R.id.search_shadow).getVisibility());

        type("体育彩");
        // 体育彩 leaves only 体育彩票; waiting for a count of 1 keeps the older two-row answer from
        // ending the wait early.
        waitUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 1);
        // Picking a suggestion searches it and makes it the whole history, since nothing was
        // stored before.
        suggestions.performItemClick(null, 0, 0);
        ListView results = list(R.id.search_result_list);
        waitUntil(() -> results.getAdapter().getCount() == 1);
        assertTrue(resultsShown());
        assertEquals("体育彩票", title(results, 0));
        assertEquals("体育彩票", history());
    }

    @Test
    public void suggestionsReturnAfterASearchOnReopenOrTap() throws Exception {
        open(null);
        type("体育");
        view(R.id.search_button).performClick();
        // A screen opened after a search must show suggestions again, here with text set without
        // the tap that type() makes.
        open(null);
        edit().setText("体育");
        waitUntil(() -> list(R.id.search_auto_complete).getVisibility() == View.VISIBLE);

        list(R.id.search_auto_complete).performItemClick(null, 0, 0);
        // After a suggestion is picked, a touch down and up on the box is what brings suggestions
        // back for the next text.
        edit().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        edit().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        edit().setText("体育彩");
        waitUntil(() -> list(R.id.search_auto_complete).getVisibility() == View.VISIBLE);
    }

    @Test
    public void searchShowsServerResultsAndAppendsHistory() throws Exception {
        open(null);
        CommSharePreference.getInstance().putValue(0L, "searchHistory", "a,b");
        type("新闻");
        view(R.id.search_button).performClick();
        ListView results = list(R.id.search_result_list);
        // 新闻 matches 新闻头条 and 体育新闻, so two results with 新闻头条 first, and the keyword is appended to
        // the seeded a,b.
        waitUntil(() -> results.getAdapter().getCount() == 2);
        assertTrue(resultsShown());
        assertEquals("新闻", ((TextView) view(R.id.search_result_keyword)).getText().toString());
        assertEquals("新闻头条", title(results, 0));
        assertEquals("a,b,新闻", history());
        assertEquals(3, list(R.id.search_history_list).getAdapter().getCount());

        // An empty keyword must leave the history unchanged.
        activity.saveHistory("");
        assertEquals("a,b,新闻", history());
    }

    @Test
    public void emptyBoxSearchesTheHintTextOnlyWhenItHasColon() throws Exception {
        open("汽车");
        // With an empty box and the hint 大家都在搜:汽车, the search key uses the text after the colon,
        // puts it in the box and finds the single title 汽车.
        activity.onEditorAction(edit(), EditorInfo.IME_ACTION_SEARCH, null);
        ListView results = list(R.id.search_result_list);
        waitUntil(() -> results.getAdapter().getCount() == 1);
        assertEquals("汽车", title(results, 0));
        assertEquals("汽车", edit().getText().toString());

        open(null);
        // A hint without a colon, such as 热门, is not searched, so no results show and history
        // keeps only 汽车 from the first screen.
        activity.setEditHint(null, "热门");
        activity.onEditorAction(edit(), EditorInfo.IME_ACTION_SEARCH, null);
        assertFalse(resultsShown());
        assertEquals("汽车", history());
    }

    @Test
    public void deleteCancelAndBackLeaveResultsThenClose() throws Exception {
        open(null);
        type("财经");
        view(R.id.search_edit_delete).performClick();
        assertEquals("", edit().getText().toString());

        type("财经");
        view(R.id.search_button).performClick();
        assertTrue(resultsShown());
        // With results shown, back only hides them; the box still holds 财经, so the search button
        // can run the search again.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(resultsShown());
        assertFalse(activity.isFinishing());

        view(R.id.search_button).performClick();
        assertTrue(resultsShown());
        // Cancel also only hides results; the back view is what closes the screen.
        view(R.id.search_cancel).performClick();
        assertFalse(resultsShown());
        assertFalse(activity.isFinishing());

        view(R.id.search_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
