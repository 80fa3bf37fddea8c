/*
 * Opens UnionActivity from MainActivity for devices with different union roles and checks what it
 * shows. It also covers joining through AddUnionActivity, applying to lead through
 * ApplyUnionActivity, sharing a poster and failing offline. union reuses main once set, so a later
 * call in the same test reopens the screen for the same device; to switch device, main must be
 * cleared first.
 */
package com.minebex.tjb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class UnionTest extends AppTestBase {
    private MainActivity main;

    /** UnionActivity from MainActivity's 联盟, once it shows the member's union or the server has answered */
    private UnionActivity union(String device, boolean member) {
        main = main == null ? launch(device) : main;
        click(main.findViewById(R.id.union));
        UnionActivity union = opened(main, UnionActivity.class);
        // For a member the wait is for the union details; for a user in no union nothing new
        // appears, so the wait is for the latest dialog, the loading spinner, to close.
        waitFor(() -> member ? union.findViewById(R.id.unioninfo).isShown() : !ShadowDialog.getLatestDialog().isShowing());
        return union;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void submit(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
        // Clearing the toast first keeps an earlier toast from ending the wait below.
        ShadowToast.reset();
        click(form.findViewById(R.id.submit));
        waitFor(() -> form.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void showsTheMembersUnionWithItsQrCode() {
        UnionActivity union = union("device-1", true);
        assertTrue(union.findViewById(R.id.unioninfo).isShown());
        assertEquals("我的联盟ID:1001", text(union, R.id.unid));
        assertEquals("联盟等级：2", text(union, R.id.dengji));
        assertEquals("联盟成员数量：2", text(union, R.id.num));
        assertEquals("昨日活跃度：35", text(union, R.id.yesnum));
        assertEquals("今日活跃度：12", text(union, R.id.daynum));
        assertEquals("每天答题，一起赚积分", text(union, R.id.msg));
        // device-1 belongs to union 1001 with 2 members and does not lead it, so applying is
        // offered while joining is not.
        assertFalse(union.findViewById(R.id.add).isShown());
        assertTrue(union.findViewById(R.id.apply).isShown());
    }

    @Test
    public void joinsAUnionByItsId() {
        UnionActivity union = union("device-2", false);
        click(union.findViewById(R.id.add));
        AddUnionActivity add = opened(union, AddUnionActivity.class);
        submit(add, R.id.unid, "");
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        submit(add, R.id.unid, "999");
        assertEquals("联盟不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        submit(add, R.id.unid, "1001");
        assertTrue(add.isFinishing());
        // Reopening for the same device now shows 3 members: device-2 added to the 2 counted
        // before.
        assertEquals("联盟成员数量：3", text(union("device-2", true), R.id.num));
    }

    @Test
    public void appliesToLeadANewUnion() {
        UnionActivity union = union("device-2", false);
        click(union.findViewById(R.id.apply));
        ApplyUnionActivity apply = opened(union, ApplyUnionActivity.class);
        ((EditText) apply.findViewById(R.id.name)).setText("李四");
        ((EditText) apply.findViewById(R.id.phone)).setText("13900000002");
        submit(apply, R.id.qq, "10002");
        assertTrue(apply.isFinishing());
        union = union("device-2", true);
        // The new union takes the next ID, 1002, with its applicant as only member and leader, so
        // applying is no longer offered.
        assertEquals("我的联盟ID:1002", text(union, R.id.unid));
        assertEquals("联盟成员数量：1", text(union, R.id.num));
        assertFalse(union.findViewById(R.id.apply).isShown());
    }

    /**
     * Native graphics mode really draws bitmaps, so the saved poster's size and pixel colours can
     * be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sharesThePosterToWechat() throws IOException {
        UnionActivity union = union("device-1", true);
        File saved = new File(Environment.getExternalStorageDirectory(), "zzp_sale/tjbshare.jpg");
        // A directory created at the poster's own path makes saving fail, which toasts and starts
        // no share.
        assertTrue(saved.mkdirs());
        click(union.findViewById(R.id.share));
        assertEquals("保存失败!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(union).getNextStartedActivity());
        // Once the directory is removed the poster saves, and the share intent targets the
        // component named below with a content URI, not a file path.
        assertTrue(saved.delete());
        click(union.findViewById(R.id.share));
        Intent share = shadowOf(union).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        Uri uri = share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("content", uri.getScheme());
        byte[] jpeg = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "zzp_sale/tjbshare.jpg").toPath());
        Bitmap poster = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(540, poster.getWidth());
        assertEquals(960, poster.getHeight());
        // The saved poster is 540 by 960, with a red pixel near the corner and a green one at
        // (145, 610).
        assertTrue(Color.red(poster.getPixel(10, 10)) > 200 && Color.green(poster.getPixel(10, 10)) < 100);
        assertTrue(Color.green(poster.getPixel(145, 610)) > 200);
    }

    @Test
    public void aLeaderHasNoApplyAndAUserInNoUnionSeesAddAndApply() {
        // device-3 leads its union, so it sees the details without the apply button.
        UnionActivity union = union("device-3", true);
        assertTrue(union.findViewById(R.id.unioninfo).isShown());
        assertFalse(union.findViewById(R.id.apply).isShown());
        main = null;
        union = union("device-2", false);
        assertFalse(union.findViewById(R.id.unioninfo).isShown());
        assertTrue(union.findViewById(R.id.add).isShown());
        assertTrue(union.findViewById(R.id.apply).isShown());
    }

    @Test
    public void withoutTheServerTheUnionScreenClosesItsSpinnerAndSaysSo() throws IOException {
        main = launch("device-1");
        // The server is unreachable before the union screen opens, so its first request fails.
        online(false);
        click(main.findViewById(R.id.union));
        opened(main, UnionActivity.class);
        failed();
    }
}
