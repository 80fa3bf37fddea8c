/*
 * Tests withdrawals from MainActivity's 提现 entry: picking an option in WithdrawalActivity's grid,
 * binding an account in BindZhiFubaoActivity, paging records in WithdrawListActivity, and
 * refusals. Each test opens the screen through withdrawal, which waits for the grid's adapter.
 * serverIntegral checks the effect by signing in directly instead of through the app. Option
 * position 2 costs 1000 points: it takes device-1 from 2500 to 1500.
 */
package com.minebex.tjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.minebex.tjb.Util.OkHttpUtil;
import com.minebex.tjb.Util.Util;
import com.minebex.tjb.ViewUtil.LoadFootListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WithdrawTest extends AppTestBase {
    private MainActivity main;

    /** WithdrawalActivity from MainActivity's 提现, once its options are shown */
    private WithdrawalActivity withdrawal(String device) {
        main = launch(device);
        click(main.findViewById(R.id.tixian));
        WithdrawalActivity withdrawal = opened(main, WithdrawalActivity.class);
        GridView grid = withdrawal.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter() != null);
        return withdrawal;
    }

    /** clicks the option at that position */
    private static void choose(Activity withdrawal, int position) {
        GridView grid = withdrawal.findViewById(R.id.gridview);
        // The adapter's own view for that position stands in for the tapped cell, and the position
        // doubles as the row id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** the signed-in user's points on the server */
    private static int serverIntegral(String device) throws IOException {
        Map<String, String> params = new HashMap<>();
        params.put("idfa", device);
        // Sends the same /login form as signing in, synchronously, to the address in tjb.server,
        // and reads result.integral from the JSON reply.
        return JSONObject.parseObject(OkHttpUtil.requestPostBySyn(System.getProperty("tjb.server") + "/login", params))
                .getJSONObject("result").getIntValue("integral");
    }

    @Test
    public void withdrawsToTheBoundAccount() throws IOException {
        WithdrawalActivity withdrawal = withdrawal("device-3");
        // device-3 needs no binding step and holds 12000 points, shown as ￥120.0, so option 2 goes
        // straight to the server and leaves 11000.
        assertEquals("￥120.0", ((TextView) withdrawal.findViewById(R.id.yue)).getText().toString());
        assertEquals(6, ((GridView) withdrawal.findViewById(R.id.gridview)).getAdapter().getCount());
        choose(withdrawal, 2);
        // Threads alive before and after the click are compared; the difference is the request the
        // click started, which the last wait lets finish before the test ends.
        Set<Thread> workers = workers();
        click(withdrawal.findViewById(R.id.next));
        Set<Thread> request = workers();
        request.removeAll(workers);
        waitFor(withdrawal::isFinishing);
        assertEquals(11000, serverIntegral("device-3"));
        waitFor(() -> request.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void bindsAlipayAndWithdraws() throws IOException {
        WithdrawalActivity withdrawal = withdrawal("device-1");
        choose(withdrawal, 2);
        click(withdrawal.findViewById(R.id.next));
        BindZhiFubaoActivity bind = opened(withdrawal, BindZhiFubaoActivity.class);
        // The chosen option's amount reaches the binding screen as the jine extra, here "10".
        assertEquals("10", bind.getIntent().getStringExtra("jine"));
        ((EditText) bind.findViewById(R.id.account)).setText("lisi@example.com");
        click(bind.findViewById(R.id.submit));
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.name)).setText("李四");
        click(bind.findViewById(R.id.submit));
        waitFor(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("lisi@example.com", Util.user.getAlipayaccount());
        assertEquals(1500, serverIntegral("device-1"));
        // The binding screen's result is handed back to WithdrawalActivity by hand; with RESULT_OK
        // that screen closes as well.
        shadowOf(withdrawal).receiveResult(new Intent(withdrawal, BindZhiFubaoActivity.class), Activity.RESULT_OK, null);
        assertTrue(withdrawal.isFinishing());
    }

    @Test
    public void recordsLoadTheNextPageAtTheEndAndStartAgainOnATabSwitch() throws IOException {
        WithdrawalActivity withdrawal = withdrawal("device-1");
        click(withdrawal.findViewById(R.id.tixianlist));
        WithdrawListActivity records = opened(withdrawal, WithdrawListActivity.class);
        LoadFootListView points = records.findViewById(R.id.listview);
        waitFor(() -> rows(points) == 10);
        assertEquals("2026-12-12 09:00:00", createtime(points, 0));
        online(false);
        scrollToTheEnd(points);
        // Offline, reaching the end asks for page 2 and fails, and the footer is hidden again.
        failed();
        assertFalse(points.findViewById(R.id.load_more).isShown());
        online(true);
        scrollToTheEnd(points);
        // Online, the footer shows while page 2 loads and hides once its 2 rows are added: 10 + 2
        // = 12.
        assertTrue(points.findViewById(R.id.load_more).isShown());
        waitFor(() -> rows(points) == 12);
        assertFalse(points.findViewById(R.id.load_more).isShown());
        assertEquals("2026-12-01 09:00:00", createtime(points, 11));

        TabHost host = records.findViewById(R.id.tabhost);
        host.setCurrentTabByTag("tab2");
        LoadFootListView withdrawals = records.findViewById(R.id.listview1);
        waitFor(() -> withdrawals.getAdapter() != null);
        assertEquals(0, rows(withdrawals));
        host.setCurrentTabByTag("tab1");
        // Coming back to the first tab reloads from page 1, so the list holds 10 rows again, not
        // the 12 loaded before.
        waitFor(() -> rows(points) == 10);
    }

    private static void scrollToTheEnd(LoadFootListView list) {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // setSelection reports no scroll state, so after idling the main looper to lay out the
        // selection, the idle state that triggers loading is delivered by hand.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int rows(ListView list) {
        // -1 marks a list whose adapter is not set yet, as distinct from an empty one; the
        // load_more footer is counted by the list and is subtracted.
        return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
    }

    private static String createtime(ListView list, int position) {
        return ((JSONObject) list.getItemAtPosition(position)).getString("createtime");
    }

    @Test
    public void anOptionOverTheBalanceOrNoneChosenSendsNothing() throws IOException {
        WithdrawalActivity withdrawal = withdrawal("device-2");
        click(withdrawal.findViewById(R.id.next));
        assertEquals("请选择提现金额", ShadowToast.getTextOfLatestToast());
        choose(withdrawal, 1);
        // Choosing an option worth more than device-2's 300 points is refused at once with a
        // toast.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        click(withdrawal.findViewById(R.id.next));
        // Three toasts: no option chosen, over the balance, and the second next, which also ends
        // in a toast and sends nothing.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(withdrawal).getNextStartedActivity());
        assertFalse(withdrawal.isFinishing());
        assertEquals(300, serverIntegral("device-2"));
    }

    @Test
    public void withoutTheServerAWithdrawalClosesItsSpinnerAndSaysSo() throws IOException {
        WithdrawalActivity withdrawal = withdrawal("device-3");
        online(false);
        choose(withdrawal, 2);
        click(withdrawal.findViewById(R.id.next));
        failed();
        assertFalse(withdrawal.isFinishing());
    }

    @Test
    public void aRefusalFromTheServerLeavesTheScreenOpenWithItsMsg() throws IOException {
        WithdrawalActivity withdrawal = withdrawal("device-3");
        Map<String, String> params = new HashMap<>();
        params.put("uid", "3");
        params.put("money", "100");
        params.put("account", "zhangsan@example.com");
        params.put("name", "张三");
        // The parameters are signed with the app's own Util.getSignature, so the server takes this
        // withdrawal for user 3 even though it comes from outside the app.
        params.put("sign", Util.getSignature(params));
        OkHttpUtil.requestPostBySyn(System.getProperty("tjb.server") + "/yiqnewwithdraw", params);
        choose(withdrawal, 4);
        click(withdrawal.findViewById(R.id.next));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // That direct request left 2000 points, too few for option 4, so the server's refusal
        // message is shown and the screen stays open.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(withdrawal.isFinishing());
        assertEquals(2000, serverIntegral("device-3"));
    }
}
