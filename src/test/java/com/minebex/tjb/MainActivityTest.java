/*
 * Launches MainActivity signed in as device-1, checks the user it stores in Util.user and the
 * first practice question with one of its options, then checks that the tab bar switches to the
 * challenge view and opens the withdrawal and union screens.
 */
package com.minebex.tjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.minebex.tjb.Util.Util;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {
    @Test
    public void signsInShowsTheFirstQuestionAndOpensEachTab() {
        MainActivity main = launch("device-1");
        assertEquals(1, Util.user.getId());
        assertEquals(2500, Util.user.getIntegral());
        assertEquals("13800000001", Util.user.getCellphone());
        TextView title = main.findViewById(R.id.titile);
        // The question arrives after sign-in, so its title is read only once it has text.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("中国的首都是哪座城市？", title.getText().toString());
        assertEquals("北京", ((TextView) main.findViewById(R.id.radio2)).getText().toString());

        click(main.findViewById(R.id.textview_2));
        assertTrue(main.findViewById(R.id.count).isShown());
        assertTrue(!title.isShown());
        click(main.findViewById(R.id.tixian));
        opened(main, WithdrawalActivity.class);
        click(main.findViewById(R.id.union));
        opened(main, UnionActivity.class);
    }
}
