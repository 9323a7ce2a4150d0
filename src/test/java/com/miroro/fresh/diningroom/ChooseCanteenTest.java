/*
 * Covers switching canteens and the application flow for closed ones. MainActivity opens
 * ChooseDiningRoomActivity with location extras, and each row shows its distance, its type and the
 * user's application state. Choosing a canteen returns it as "model" with result code 2020; a
 * submitted application returns 2021, and the list then reloads. Applications are seeded straight
 * into "canteenApplies" by apply(): state 2 shows as 审核驳回 and state 3 as 审核通过. openChooser and
 * openResult build their screens with the extras the app passes and wait for the first load.
 */
package com.miroro.fresh.diningroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.MainActivity;
import com.miroro.fresh.business.bean.shop.ShopInfoVO;
import com.miroro.fresh.business.diningroom.ApplicationResultActivity;
import com.miroro.fresh.business.diningroom.ApplyDiningRoomActivity;
import com.miroro.fresh.business.diningroom.ChooseDiningRoomActivity;
import com.miroro.fresh.business.diningroom.adapter.ChooseDiningRoomAdapter;
import com.miroro.fresh.frame.library.PullToRefreshBase;
import com.miroro.fresh.frame.library.PullToRefreshListView;
import com.miroro.fresh.server.Json;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import static com.miroro.fresh.TestSupport.add;
import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.inner;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.row;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Switching canteen, applying to join a closed one, and the result of an application. */
@RunWith(FreshTestRunner.class)
public class ChooseCanteenTest {

    @Test
    public void switchCanteenFromTheTab() {
        long user = newUser("0");
        // The stored current canteen is what the chooser's header shows.
        Dining.storeCanteen(1, "总部一号食堂");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await();
        // The switch button passes the location, with latitude 30.2742, as a double extra.
        click(main.findViewById(R.id.cutDiningRoom));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(30.2742, open.getDoubleExtra("latitude", 0), 1e-9);
        ChooseDiningRoomActivity choose = Robolectric.buildActivity(ChooseDiningRoomActivity.class, open).setup().get();
        TestSupport.await();
        assertEquals("总部一号食堂", text(choose, R.id.diningRoom_name));

        ListView list = inner((PullToRefreshListView) choose.findViewById(R.id.listView));
        // The first canteen list has three rows. Row 1 is closed, 954 m away, and offers an apply
        // button.
        assertEquals(3, list.getAdapter().getCount());
        View closed = row(list, 1);
        assertEquals("研发中心食堂", text(closed, R.id.diningRoom_name));
        assertEquals("据您954m", text(closed, R.id.distance));
        assertEquals("封闭食堂", text(closed, R.id.type));
        assertEquals(View.VISIBLE, closed.findViewById(R.id.apply_button).getVisibility());
        // A larger distance is shown in km.
        assertEquals("据您6km", text(row(list, 2), R.id.distance));
        // Choosing a closed canteen without an approved application only toasts and keeps the
        // chooser open.
        closed.performClick();
        assertEquals("不对外开放，请先申请", toast());
        assertFalse(choose.isFinishing());

        // Approved meanwhile: the list shows it, and choosing it hands it to the tab.
        ObjectNode a = Json.object();
        // An approved application for shop 2 is added while the chooser is open; only a reload
        // will show it.
        a.put("userId", user);
        a.put("shopId", 2);
        a.put("state", 3);
        add("canteenApplies", a);
        // The pull-down is run through the private listener, as elsewhere, so the rows pick up the
        // new state.
        PullToRefreshListView pull = choose.findViewById(R.id.listView);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) ReflectionHelpers.getField(pull, "mOnRefreshListener"))
                .onPullDownToRefresh(pull);
        TestSupport.await();
        View approved = row(list, 1);
        assertEquals("审核通过", text(approved, R.id.state));
        // An approved closed canteen can be chosen: the chooser finishes with 2020.
        approved.performClick();
        ShadowActivity result = shadowOf(choose);
        assertTrue(choose.isFinishing());
        assertEquals(2020, result.getResultCode());
        // The result is handed back to main. Its title switches to the new canteen, and the food
        // list reloads with that canteen's two dishes.
        shadowOf(main).receiveResult(open, 2020, result.getResultIntent());
        TestSupport.await();
        assertEquals("研发中心食堂", text(main, R.id.title));
        assertEquals(Long.valueOf(2), ((ShopInfoVO) result.getResultIntent().getSerializableExtra("model")).getId());
        ListView foods = inner((PullToRefreshListView) main.findViewById(R.id.foodListView));
        assertEquals(2, foods.getAdapter().getCount());
    }

    private static ChooseDiningRoomActivity openChooser() {
        // Coordinates are double extras here; openResult passes them as strings.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChooseDiningRoomActivity.class);
        open.putExtra("latitude", 30.2742);
        open.putExtra("longitude", 120.1552);
        ChooseDiningRoomActivity choose = Robolectric.buildActivity(ChooseDiningRoomActivity.class, open).setup().get();
        TestSupport.await();
        return choose;
    }

    @Test
    public void aRecycledRowShowsItsOwnStateColour() {
        long user = newUser("0");
        // Shop 2 approved and shop 3 rejected, so adjacent rows hold different states.
        apply(user, 2, 3, null);
        apply(user, 3, 2, "请注明所在部门");
        ListView list = inner((PullToRefreshListView) openChooser().findViewById(R.id.listView));
        View row = row(list, 1);
        assertEquals("审核通过", text(row, R.id.state));
        // The approved row's view is rebound to the rejected canteen. Both its text and its colour
        // change, and orange is the rejected colour.
        list.getAdapter().getView(2, row, list);     // scrolled: the row now shows the rejected one
        assertEquals("审核驳回", text(row, R.id.state));
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.orange),
                ((TextView) row.findViewById(R.id.state)).getCurrentTextColor());
    }

    @Test
    public void aCanteenWithoutTypeOrDistanceAndAResultWithoutRecord() {
        newUser("0");
        // Only an id and a name: no type and no distance.
        ShopInfoVO bare = new ShopInfoVO();
        bare.setId(1L);
        bare.setName("总部一号食堂");
        ChooseDiningRoomActivity choose = openChooser();
        // The adapter is built directly around the bare shop, with a null parent.
        View row = new ChooseDiningRoomAdapter(Collections.singletonList(bare), choose).getView(0, null, null);
        assertEquals("暂未获取到距离信息", text(row, R.id.distance));
        // A shop with no type can be chosen at once, just as an open canteen can.
        row.performClick();
        assertEquals(2020, shadowOf(choose).getResultCode());

        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplyDiningRoomActivity.class);
        i.putExtra("model", bare);
        ApplyDiningRoomActivity apply = Robolectric.buildActivity(ApplyDiningRoomActivity.class, i).setup().get();
        // The apply screen shows a missing type as an open canteen.
        assertEquals("开放食堂", text(apply, R.id.type));

        // Opened without a typeId: no record comes, and the button does nothing.
        i = new Intent(RuntimeEnvironment.getApplication(), ApplicationResultActivity.class);
        // Without a typeId, no application record is loaded.
        i.putExtra("flag", false);
        ApplicationResultActivity result = Robolectric.buildActivity(ApplicationResultActivity.class, i).setup().get();
        click(result.findViewById(R.id.chooseOrApply));
        // The button then neither finishes the screen nor starts another.
        assertFalse(result.isFinishing());
        assertEquals(null, shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void aPullThatFailsOnTheNetworkEnds() {
        newUser("0");
        PullToRefreshListView pull = openChooser().findViewById(R.id.listView);
        // Answering null makes the next getRestaurantPage request fail; the pull must still end.
        TestSupport.answer("getRestaurantPage", null);
        TestSupport.pull(pull, true);
        assertFalse(TestSupport.refreshing(pull));
    }

    @Test
    public void applyToJoinAClosedCanteen() {
        long user = newUser("0");
        ChooseDiningRoomActivity choose = openChooser();
        ListView list = inner((PullToRefreshListView) choose.findViewById(R.id.listView));
        // Row 2 is a closed canteen; its apply button starts the apply screen for a result.
        View row = row(list, 2);
        assertEquals("物流园食堂", text(row, R.id.diningRoom_name));
        row.findViewById(R.id.apply_button).performClick();
        Intent applyIntent = shadowOf(choose).getNextStartedActivityForResult().intent;
        ApplyDiningRoomActivity apply = Robolectric.buildActivity(ApplyDiningRoomActivity.class, applyIntent).setup().get();
        assertEquals("封闭食堂", text(apply, R.id.type));

        // Submitting empty text is refused, and no application is stored.
        click(apply.findViewById(R.id.submit));
        assertEquals("请填写内容后再提交", toast());
        assertTrue(Dining.items("canteenApplies", user).isEmpty());

        ((EditText) apply.findViewById(R.id.content)).setText("物流部，工号 B2048");
        // The submit stores the shop id and the typed memo, then finishes the screen.
        click(apply.findViewById(R.id.submit));
        assertEquals("提交成功", toast());
        assertTrue(apply.isFinishing());
        ObjectNode sent = Dining.items("canteenApplies", user).get(0);
        assertEquals(3, sent.path("shopId").asInt());
        assertEquals("物流部，工号 B2048", sent.path("applyMemo").asText());

        // Result 2021 makes the chooser reload the list.
        shadowOf(choose).receiveResult(applyIntent, 2021, null);
        TestSupport.await();
        row = row(list, 2);
        // A pending application hides the apply button, and choosing the canteen only toasts that
        // the application is still being reviewed.
        assertEquals("待审核", text(row, R.id.state));
        assertEquals(View.GONE, row.findViewById(R.id.apply_button).getVisibility());
        row.performClick();
        assertEquals("您的申请还在审核中，耐心等待", toast());
    }

    @Test
    public void applicationResultChoosesOrAppliesAgain() {
        long user = newUser("0");
        // A rejected application for shop 3 with a memo, and a passed one for shop 2.
        long rejected = apply(user, 3, 2, "请注明所在部门");
        long passed = apply(user, 2, 3, null);

        ApplicationResultActivity result = openResult(rejected);
        assertEquals("审核驳回", text(result, R.id.state));
        assertEquals("请注明所在部门", text(result, R.id.verifyMemo));
        assertEquals("物流园食堂", text(result, R.id.shopName));
        // On a rejected result the button reopens the apply screen for the same shop, and a 2021
        // result closes the result screen.
        click(result.findViewById(R.id.chooseOrApply));
        Intent again = shadowOf(result).getNextStartedActivityForResult().intent;
        assertEquals(ApplyDiningRoomActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Long.valueOf(3), ((ShopInfoVO) again.getSerializableExtra("model")).getId());
        shadowOf(result).receiveResult(again, 2021, null);
        assertTrue(result.isFinishing());

        // A passed result hides the memo block.
        result = openResult(passed);
        assertEquals("审核通过", text(result, R.id.state));
        assertEquals(View.GONE, result.findViewById(R.id.verifyMemo_layou).getVisibility());
        // On a passed result the button chooses the canteen, finishing with 2020 and the shop as
        // "model".
        click(result.findViewById(R.id.chooseOrApply));
        assertTrue(result.isFinishing());
        assertEquals(2020, shadowOf(result).getResultCode());
        ShopInfoVO chosen = (ShopInfoVO) shadowOf(result).getResultIntent().getSerializableExtra("model");
        assertEquals("研发中心食堂", chosen.getName());
    }

    /**
     * Seeds one application and returns the id that add assigns. A null memo is stored as a JSON
     * null.
     */
    private static long apply(long user, long shopId, int state, String memo) {
        ObjectNode a = Json.object();
        a.put("userId", user);
        a.put("shopId", shopId);
        a.put("state", state);
        a.put("verifyMemo", memo);
        return add("canteenApplies", a).get("id").asLong();
    }

    /** As the tab opens it from a type-5 announcement. */
    private static ApplicationResultActivity openResult(long applyId) {
        // typeId carries the application id, flag is false, and the coordinates go as strings.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ApplicationResultActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("typeId", applyId);
        b.putSerializable("flag", false);
        b.putString("latitude", "30.2742");
        b.putString("longitude", "120.1552");
        i.putExtras(b);
        ApplicationResultActivity a = Robolectric.buildActivity(ApplicationResultActivity.class, i).setup().get();
        TestSupport.await();
        return a;
    }
}
