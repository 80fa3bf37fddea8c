/*
 * Drives MainActivity's two quiz fragments: practice (tab 0, with a tab of stored wrong answers)
 * and the daily challenge (tab 1). It checks the answer dialogs, the totals under
 * Util.PREFERENCE_NAME, the day's counters under Util.Q_PREFERENCE_NAME and the wrong-answer rows
 * DatabaseHelper returns. Each test calls open before touching the screen, because open sets main
 * and screen, which view, text and answer read. Calling open again relaunches the activity.
 */
package com.minebex.tjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.minebex.tjb.Util.Util;
import com.minebex.tjb.db.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuizTest extends AppTestBase {
    private MainActivity main;
    private View screen;

    /** MainActivity's quiz tab (0 题库, 1 挑战答题), once its first question is shown */
    private void open(int tab) {
        main = launch("device-1");
        if (tab == 1) {
            click(main.findViewById(R.id.textview_2));
        }
        // The fragment index equals the tab number, and ids are looked up in that fragment's view
        // only, so titile or submit resolve inside the chosen quiz rather than the other one.
        screen = main.getSupportFragmentManager().getFragments().get(tab).getView();
        // A hidden submit button also ends the wait, for days whose tries are used up and no
        // question is shown.
        waitFor(() -> text(R.id.titile).length() > 0 || !view(R.id.submit).isShown());
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** checks the options given, submits, and says what the answer dialog said */
    private String answer(int submit, int... options) {
        for (int id : options) {
            ((CompoundButton) view(id)).setChecked(true);
        }
        click(view(submit));
        return said();
    }

    private static SharedPreferences preferences(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static int errors() {
        // A new helper and cursor per call; try-with-resources closes the cursor, and its row
        // count is the number of stored wrong answers.
        try (Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).select()) {
            return cursor.getCount();
        }
    }

    @Test
    public void practiceCountsAnswersAndKeepsTheWrongOne() {
        open(0);
        // radio2 is the right option for the first question; confirm dismisses the dialog, after
        // which the next question is shown.
        assertEquals("恭喜回答正确", answer(R.id.submit, R.id.radio2));
        confirm();
        assertEquals("下列哪些是水果？", text(R.id.titile));
        assertEquals("回答错误", answer(R.id.submit, R.id.cb1, R.id.cb2));
        confirm();
        // Worked totals: one right and one wrong answer give 2 answered, 1 right and 1 wrong, both
        // in this line and in zcount, ttcount and fcount, while only the wrong answer becomes a
        // row.
        assertEquals("刷题2道，正确1道，错误1道", text(R.id.tishi));
        SharedPreferences totals = preferences(Util.PREFERENCE_NAME);
        assertEquals(2, totals.getInt("zcount", 0));
        assertEquals(1, totals.getInt("ttcount", 0));
        assertEquals(1, totals.getInt("fcount", 0));
        assertEquals(1, errors());
    }

    @Test
    public void errorBankRemovesARightAnswerAndMovesOnAfterAWrongOne() {
        open(0);
        // Both practice answers here are wrong (radio1, then cb1 alone), so the wrong-answer tab
        // starts with two rows.
        answer(R.id.submit, R.id.radio1);
        confirm();
        answer(R.id.submit, R.id.cb1);
        confirm();
        ((TabHost) view(R.id.tabhost)).setCurrentTabByTag("tab2");
        assertEquals("您当前还有错题2道", text(R.id.tishi1));
        assertEquals("中国的首都是哪座城市？", text(R.id.titile1));
        // A wrong answer in this tab keeps the row and moves on to the next stored question.
        assertEquals("回答错误", answer(R.id.submit1, R.id.radio11));
        confirm();
        assertEquals("下列哪些是水果？", text(R.id.titile1));
        // The first and third boxes answer the second question rightly, which deletes its row and
        // brings the list back round to the first question.
        assertEquals("恭喜回答正确", answer(R.id.submit1, R.id.cb11, R.id.cb31));
        confirm();
        assertEquals(1, errors());
        assertEquals("您当前还有错题1道", text(R.id.tishi1));
        assertEquals("中国的首都是哪座城市？", text(R.id.titile1));
        assertEquals("恭喜回答正确", answer(R.id.submit1, R.id.radio21));
        confirm();
        assertEquals(0, errors());
        assertEquals("暂无试题,请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.submit1).isShown());
    }

    @Test
    public void challengeSavesTheDayAndShowsQuestionPictures() {
        open(1);
        assertEquals("今日完成（0/40）", text(R.id.tishi));
        assertEquals("挑战次数：3", text(R.id.count));
        assertEquals("恭喜回答正确", answer(R.id.submit, R.id.radio2));
        confirm();
        assertEquals("回答错误", answer(R.id.submit, R.id.cb1));
        confirm();
        // Traced: the right answer raised the done count from 0 to 1 and the wrong one lowered the
        // tries from 3 to 2; the same numbers are saved as wcount and count, with today's date as
        // yyyy_MM_dd.
        assertEquals("今日完成（1/40）", text(R.id.tishi));
        assertEquals("挑战次数：2", text(R.id.count));
        SharedPreferences day = preferences(Util.Q_PREFERENCE_NAME);
        assertEquals(1, day.getInt("wcount", -1));
        assertEquals(2, day.getInt("count", -1));
        assertEquals(new SimpleDateFormat("yyyy_MM_dd").format(new Date()), day.getString("date", null));
        ImageView picture = (ImageView) view(R.id.image);
        assertTrue(picture.isShown());
        waitFor(() -> picture.getDrawable() != null);
    }

    @Test
    public void anEmptyAnswerIsRefusedAndChangesNoTotal() {
        open(0);
        click(view(R.id.submit));
        assertEquals("请答题", ShadowToast.getTextOfLatestToast());
        assertEquals(0, preferences(Util.PREFERENCE_NAME).getInt("zcount", 0));
    }

    @Test
    public void aRepeatedWrongAnswerIsStoredOnce() {
        open(0);
        assertEquals("回答错误", answer(R.id.submit, R.id.radio1));
        confirm();
        ((TabHost) view(R.id.tabhost)).setCurrentTabByTag("tab2");
        ((TabHost) view(R.id.tabhost)).setCurrentTabByTag("tab1");
        waitFor(() -> text(R.id.titile).equals("中国的首都是哪座城市？"));
        assertEquals("回答错误", answer(R.id.submit, R.id.radio3));
        // A second wrong answer to the same question adds no row but still counts, so fcount is 2
        // while errors() stays 1.
        assertEquals(1, errors());
        assertEquals(2, preferences(Util.PREFERENCE_NAME).getInt("fcount", 0));
    }

    @Test
    public void theDayKeepsItsCountsUntilAnotherDay() {
        preferences(Util.Q_PREFERENCE_NAME).edit().putInt("wcount", 7).putInt("count", 2)
                .putString("date", new SimpleDateFormat("yyyy_MM_dd").format(new Date())).commit();
        open(1);
        assertEquals("今日完成（7/40）", text(R.id.tishi));
        assertEquals("挑战次数：2", text(R.id.count));

        // Any other stored date resets the day on the next launch, to 0 done and 3 tries.
        preferences(Util.Q_PREFERENCE_NAME).edit().putString("date", "2000_01_01").commit();
        open(1);
        assertEquals("今日完成（0/40）", text(R.id.tishi));
        assertEquals("挑战次数：3", text(R.id.count));
    }

    @Test
    public void theDayEndsWhenNoTryIsLeft() {
        preferences(Util.Q_PREFERENCE_NAME).edit().putInt("wcount", 3).putInt("count", 1)
                .putString("date", new SimpleDateFormat("yyyy_MM_dd").format(new Date())).commit();
        open(1);
        // With one try left, a wrong answer uses it up, and the dialog reports that the day's
        // tries are gone.
        assertEquals("今日挑战次数已用完", answer(R.id.submit, R.id.radio1));
        confirm();
        assertFalse(view(R.id.submit).isShown());
        assertFalse(view(R.id.titile).isShown());
        assertEquals(0, preferences(Util.Q_PREFERENCE_NAME).getInt("count", -1));

        open(1);
        assertEquals("今日挑战次数已用完", said());
        assertEquals("挑战次数：0", text(R.id.count));
        assertFalse(view(R.id.submit).isShown());
    }

    @Test
    public void aFailedOrEmptyQuestionRequestClosesItsSpinnerAndSaysSo() throws IOException {
        open(0);
        online(false);
        ((TabHost) view(R.id.tabhost)).setCurrentTabByTag("tab2");
        ((TabHost) view(R.id.tabhost)).setCurrentTabByTag("tab1");
        // Going offline and switching tabs reloads the practice question, and that request fails.
        failed();
        online(true);
        System.setProperty("tjb.server", System.getProperty("tjb.server") + "/pic/none"); // an empty 404
        ShadowToast.reset();
        // Opening the challenge tab sends its own question request, now to an address that answers
        // with an empty body.
        click(main.findViewById(R.id.textview_2));
        failed();
    }
}
