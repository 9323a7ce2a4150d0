/*
 * Covers returning one line of a delivered order, from the line's return button in the detail
 * through DrawbackMoneyActivity to the return record it writes. pickPhoto is shared with the
 * after-sale edit test. It drives the add-picture dialog and either writes a real image file where
 * the source is read or deletes that file. It then hands back the source's result, runs the UCrop
 * screen the app starts next and returns the crop's result. The test checks the reason picker, the
 * missing-note message, the saved record and the detail's reloaded rows.
 */
package com.miroro.fresh.center;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.center.order.DrawbackMoneyActivity;
import com.miroro.fresh.business.center.order.FreshOrderDetailActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.dialog;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.row;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static com.miroro.fresh.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Returning one line of a delivered order: the line's return button opens DrawbackMoneyActivity. */
@RunWith(FreshTestRunner.class)
public class ReturnLineTest {

    /**
     * Picks a picture in the gallery (or takes one with the camera) and runs the crop screen the app starts, as a user
     * would; a picture that is not there ends in the crop's error message.
     */
    static void pickPhoto(Activity screen, boolean camera, boolean readable) throws Exception {
        // Storage permissions are granted up front so the picker dialog leads on to the camera or
        // gallery intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen.findViewById(R.id.addPic));
        // item_1 is the camera row and item_0 the gallery row of the dialog.
        click(ShadowDialog.getLatestDialog().findViewById(camera ? R.id.item_1 : R.id.item_0));
        Intent source = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The camera case uses tempImage.jpg in external storage, behind the output Uri checked
        // below; the gallery case uses a file in the cache directory.
        File picture = camera ? new File(Environment.getExternalStorageDirectory(), "tempImage.jpg")
                : new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        if (readable) {
            // A blank 80 x 60 picture in the format the file name gives.
            ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), camera ? "jpg" : "png", picture);
        } else {
            // Deleting makes sure no file left by an earlier call is found.
            picture.delete();
        }
        if (camera) {
            Uri output = source.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.miroro.fresh.fileProvider", output.getAuthority());
        } else {
            assertEquals(Intent.ACTION_PICK, source.getAction());
        }
        // The camera result carries no data because the picture sits at the output Uri, while the
        // gallery result carries the file's Uri.
        shadowOf(screen).receiveResult(source, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(picture)));
        Intent cropIntent = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), cropIntent.getComponent().getClassName());
        // The crop screen is only created; its result code and intent are then handed back to the
        // screen that started it.
        ShadowActivity crop = shadowOf(Robolectric.buildActivity(UCropActivity.class, cropIntent).create().get());
        shadowOf(screen).receiveResult(cropIntent, crop.getResultCode(), crop.getResultIntent());
        if (readable) {
            assertEquals(View.VISIBLE, screen.findViewById(R.id.deletePic).getVisibility());
        } else {
            // The crop's error, shown as a toast, names the missing file.
            assertTrue(toast().contains(picture.getName()));
        }
    }

    @Test
    public void returnsOneLineWithReasonNoteAndPhoto() throws Exception {
        long user = newUser("0");
        long id = Center.order(user, 5, 5, 2, 1, 1);       // 小青菜 2 x 3.50, 红富士苹果 19.90
        FreshOrderDetailActivity detail = FreshOrderDetailTest.openFromRow(id);
        ListView lines = detail.findViewById(R.id.listView);
        View greens = row(lines, 0);
        // The order is in state 5, so its lines offer a return.
        assertEquals(View.VISIBLE, greens.findViewById(R.id.return_goods).getVisibility());
        click(greens.findViewById(R.id.return_goods));
        Intent start = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(DrawbackMoneyActivity.class.getName(), start.getComponent().getClassName());

        DrawbackMoneyActivity r = Center.open(DrawbackMoneyActivity.class, start);
        // The money shown is the line total, 7.00 for two at 3.50.
        assertEquals("7.00", text(r, R.id.money_text));
        // The first reason is preselected.
        assertEquals("商品质量问题", text(r, R.id.reason_text));
        click(r.findViewById(R.id.reason_text));
        ListView reasons = dialog().findViewById(R.id.dialog_list);
        reasons.performItemClick(null, 2, 2);
        assertEquals("商品破损或变质", text(r, R.id.reason_text));
        click(r.findViewById(R.id.reason_text));           // opened again: OK without a tap takes the first row
        click(dialog().findViewById(R.id.dialog_ok));
        assertEquals("商品质量问题", text(r, R.id.reason_text));
        click(r.findViewById(R.id.reason_text));
        ((ListView) dialog().findViewById(R.id.dialog_list)).performItemClick(null, 2, 2);

        // Submitting with no note is refused with a toast.
        click(r.findViewById(R.id.submit));
        assertEquals("请输入退货说明", toast());

        // A failed camera pick first, then a readable one, so the submit carries the second
        // picture.
        pickPhoto(r, true, false);
        pickPhoto(r, true, true);
        ((EditText) r.findViewById(R.id.content)).setText("叶子发黄了");
        click(r.findViewById(R.id.submit));
        until(r::isFinishing);
        assertEquals("提交成功", toast());
        // The return screen finishes with result code 2035.
        assertEquals(2035, shadowOf(r).getResultCode());
        List<ObjectNode> applies;
        synchronized (TestSupport.state()) {
            // Filtering by order id checks that exactly one record was written for this order.
            applies = TestSupport.state().filter("freshReturns", a -> a.path("orderId").asLong() == id);
        }
        assertEquals(1, applies.size());
        ObjectNode apply = applies.get(0);
        assertEquals("商品破损或变质", apply.get("reason").asText());
        assertEquals("叶子发黄了", apply.get("applyMemo").asText());
        assertEquals(0, apply.get("detailOrderMoney").decimalValue().compareTo(new java.math.BigDecimal("7.00")));
        assertTrue(TestSupport.state().file(apply.get("image").asText()) != null);

        // the detail reloads: the returned line shows its after-sale state, the other can still be returned
        shadowOf(detail).receiveResult(start, 2035, null);
        // With 2035 fed back the detail reloads; await lets the reply land before its rows are
        // read.
        TestSupport.await();
        assertEquals(View.VISIBLE, row(lines, 0).findViewById(R.id.after_sell).getVisibility());
        assertEquals(View.GONE, row(lines, 0).findViewById(R.id.return_goods).getVisibility());
        // Only the returned line changes; the apple line still offers a return.
        assertEquals(View.VISIBLE, row(lines, 1).findViewById(R.id.return_goods).getVisibility());
    }
}
