/*
 * Checks the notice list and the personal QR screen against records seeded into the shared
 * TestSupport state. notice() inserts notices with day-based times, so their order and paging are
 * known in advance. The list tests tap rows through open(), which also asserts which screen each
 * notice type starts, and then feed results back to see the read dots change. The QR test decodes
 * the stored picture with ZXing before and after a tap and compares it with the content field the
 * state keeps for that user.
 */
package com.miroro.fresh.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.miroro.fresh.business.diningroom.ApplicationResultActivity;
import com.miroro.fresh.business.diningroom.order.OrderDetailActivity;
import com.miroro.fresh.business.usercenter.AllBillActivity;
import com.miroro.fresh.business.usercenter.MessageActivity;
import com.miroro.fresh.business.usercenter.MyQRcodeActivity;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.server.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.util.Collections;

import javax.imageio.ImageIO;

import static com.miroro.fresh.TestSupport.add;
import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static com.miroro.fresh.TestSupport.until;
import static com.miroro.fresh.usercenter.UC.list;
import static com.miroro.fresh.usercenter.UC.row;
import static com.miroro.fresh.usercenter.UC.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notices (MessageActivity) and the own QR code (MyQRcodeActivity). */
@RunWith(FreshTestRunner.class)
public class NoticeAndQrTest {

    /**
     * Builds a notice row for user with the given type and typeId and stores it through add; day
     * sets its name, content and publish time, so a larger day means a newer notice.
     */
    private static ObjectNode notice(long user, int type, Long typeId, int day) {
        ObjectNode n = Json.object();
        n.put("userId", user);
        n.put("type", type);
        n.put("typeId", typeId);
        n.put("name", "通知" + day);
        n.put("content", "第" + day + "条通知");
        // %02d pads the day, so day 9 becomes "2030-01-09 09:00:00"; the list shows this trimmed
        // to "2030-01-09 09:00".
        n.put("publishTime", String.format("2030-01-%02d 09:00:00", day));
        n.put("isRead", 0);
        // The node returned is the one the state holds, so the tests can later see isRead flip to
        // 1 on it.
        return add("notices", n);
    }

    /** Taps row i; returns the screen it opened (request 9001). */
    private static Intent open(MessageActivity screen, int i, Class<?> target) {
        click(row(screen, i));
        // Rows open their screens with startActivityForResult; taking the intent here also removes
        // it from the queue, so the next call sees only the following row's screen.
        Intent next = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The text in a QR picture the stand-in serves; the picture is a clean code, so it is read as one. */
    private static String qrText(String path) throws Exception {
        // Reads the stored picture file and copies its pixels row by row into one ARGB array of
        // width times height.
        BufferedImage img = ImageIO.read(TestSupport.state().file(path).toFile());
        int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
        // PURE_BARCODE tells the reader the image holds nothing but the code, so no search for a
        // code inside a larger picture is made.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void noticesPageAndOpeningOneMarksItReadAndOpensItsScreen() {
        long user = newUser("0");
        for (int day = 1; day <= 8; day++) {
            notice(user, 1, null, day);
        }
        // The audit notice (type 5, typeId 4) is kept so the test can check later that opening it
        // marks it read.
        ObjectNode audit = notice(user, 5, 4L, 9);
        notice(user, 13, null, 10);
        notice(user, 3, 55L, 11);
        ObjectNode meal = notice(user, 2, 77L, 12);
        // The count after paging is the twelve notices seeded here plus every notice the state
        // already holds without a userId, which the list includes as well.
        int all = 12 + TestSupport.state().filter("notices", n -> !n.hasNonNull("userId")).size();

        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestSupport.await();
        assertEquals("通知", text(screen, R.id.title));
        // The first page shows ten of the twelve own notices; the rest appear only after the
        // pull-up below.
        assertEquals(10, rows(screen));
        PullToRefreshBase<ListView> pull = screen.findViewById(R.id.listView);
        // The refresh listener sits in a private field of the pull list, so it is read by
        // reflection and called as a drag past the end would.
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(pull, "mOnRefreshListener").onPullUpToRefresh(pull);
        TestSupport.await();
        assertEquals(all, rows(screen));

        // Row 0 is the day-12 meal notice because the newest publishTime comes first; then day 11,
        // 10, 9 and 8.
        View first = row(screen, 0);
        assertEquals("取餐通知", text(first, R.id.message_type));
        assertEquals("餐", text(first, R.id.logo_img));
        assertEquals("查看餐饮订单详情>>", text(first, R.id.detail));
        assertEquals("第12条通知", text(first, R.id.content));
        assertEquals("2030-01-12 09:00", text(first, R.id.message_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.no_read).getVisibility());
        ListView l = list(screen);
        // Adapter position 4 plus the header count is the day-8 type 1 notice; passing row 0 as
        // the convertView checks that a reused row drops the old detail link.
        View reused = l.getAdapter().getView(4 + l.getHeaderViewsCount(), first, l); // a system notice in a recycled row
        assertEquals("系统通知", text(reused, R.id.message_type));
        assertEquals("", text(reused, R.id.detail));

        Intent meals = open(screen, 0, OrderDetailActivity.class);
        // The meal notice passes its typeId, 77, as foodsOrderId, and opening it has already set
        // isRead to 1 on the server.
        assertEquals(77L, meals.getLongExtra("foodsOrderId", 0));
        assertEquals(1, meal.get("isRead").asInt());
        // Returning RESULT_OK makes the screen reload its list, which is what clears the unread
        // dot on row 0.
        shadowOf(screen).receiveResult(meals, Activity.RESULT_OK, null);
        TestSupport.await();
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.no_read).getVisibility());

        // Type 3 opens FreshOrderDetailActivity with typeId as "id", type 13 opens
        // AllBillActivity, and type 5 opens ApplicationResultActivity with typeId and flag true.
        assertEquals(55L, open(screen, 1, FreshOrderDetailActivity.class).getSerializableExtra("id"));
        open(screen, 2, AllBillActivity.class);
        Intent result = open(screen, 3, ApplicationResultActivity.class);
        assertEquals(4L, result.getSerializableExtra("typeId"));
        assertEquals(Boolean.TRUE, result.getSerializableExtra("flag"));
        assertEquals(1, audit.get("isRead").asInt());

        int shown = rows(screen);
        // A null answer makes this endpoint fail; the pull must still stop refreshing and keep the
        // rows already shown.
        TestSupport.answer("api/userPersonCenter/personCenterNotice", null);     // a pull that fails on the network ends
        TestSupport.pull(screen.findViewById(R.id.listView), true);
        assertFalse(TestSupport.refreshing(screen.findViewById(R.id.listView)));
        assertEquals(shown, rows(screen));
    }

    @Test
    public void showsTheQrCodeAndRefreshesItByATap() throws Exception {
        long user = newUser("0");
        MyQRcodeActivity screen = Robolectric.buildActivity(MyQRcodeActivity.class).setup().get();
        TestSupport.await();
        assertEquals("我的二维码", text(screen, R.id.title));
        assertEquals(UC.user(user).get("name").asText(), text(screen, R.id.nickname));
        assertEquals(UC.user(user).get("phone").asText(), text(screen, R.id.phone));
        // userId is matched as a string, so the user id is converted before the lookup.
        ObjectNode code = TestSupport.state().findBy("qrCodes", "userId", String.valueOf(user));
        String first = code.get("imgStr").asText();
        String firstText = qrText(first);
        assertEquals(code.get("content").asText(), firstText);
        // The decoded text has the form "fresh-user:<id>:" followed by a part that changes on each
        // refresh, as the last assertion of this test shows.
        assertTrue(firstText.startsWith("fresh-user:" + user + ":"));
        ImageView qr = screen.findViewById(R.id.qrcode);
        // The picture loads asynchronously, so the tap waits until the ImageView has a drawable.
        until(() -> qr.getDrawable() != null);

        click(qr);
        assertEquals("已刷新", toast());
        // The server updates the same stored node on refresh, so reading imgStr again gives the
        // new picture's path.
        String second = code.get("imgStr").asText();
        assertNotEquals(first, second);
        String secondText = qrText(second);
        assertEquals(code.get("content").asText(), secondText);
        assertNotEquals(firstText, secondText);
    }
}
