/*
 * Seeds user 2's fresh-goods cart with two goods and opens the cart activity. It drives ticking,
 * select-all, quantity buttons, delete and check-out, asserting toasts, the shown total and the
 * quantities stored in the test state. Rows are re-read after TestSupport.layout, because list
 * children are only laid out, and may be rebuilt, after a layout pass.
 */
package com.miroro.fresh.fresh;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.freshorder.FreshShopCarActivity;
import com.miroro.fresh.business.freshorder.SureOrderActivity;
import com.miroro.fresh.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: cart rows, ticking and select-all with the total, quantities, delete, check out. */
@RunWith(FreshTestRunner.class)
public class FreshCartTest {

    static FreshShopCarActivity open() {
        // visible() plus the layout pass after await give the list real child rows, so getChildAt
        // works.
        FreshShopCarActivity cart = Robolectric.buildActivity(FreshShopCarActivity.class).setup().visible().get();
        TestSupport.await();
        TestSupport.layout(cart);
        return cart;
    }

    /**
     * Reads user 2's stored quantity under the state's lock; it throws if that good has no cart
     * line.
     */
    private static int quantity(long goodsId) {
        State state = TestSupport.state();
        synchronized (state) {
            return state.filter("freshCart", c -> c.path("userId").asLong() == 2
                    && c.path("goodsId").asLong() == goodsId).get(0).path("acceptstation").asInt();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cartRowsTotalsDeleteAndCheckOut() {
        TestSupport.loginAs("13800000002");
        FreshTabs.clearCart(2);
        // Goods 7 at quantity 4 and goods 4 at quantity 2, shown as the eggs and tomatoes rows.
        FreshTabs.putInCart(2, 7, 4);
        FreshTabs.putInCart(2, 4, 2);
        FreshShopCarActivity cart = open();
        ListView rows = cart.findViewById(R.id.shop_list);
        assertEquals(2, rows.getAdapter().getCount());
        View eggs = rows.getChildAt(0);
        View tomatoes = rows.getChildAt(1);
        assertEquals("土鸡蛋", text(eggs, R.id.goods_name));

        // Nothing is ticked yet, so check-out and delete are both refused.
        click(cart.findViewById(R.id.to_pay));
        assertEquals("请选择需要结算的商品", ShadowToast.getTextOfLatestToast());
        click(cart.findViewById(R.id.delete));
        assertEquals("请勾选需要删除的项", ShadowToast.getTextOfLatestToast());
        click(cart.findViewById(R.id.all_no_choose));
        // Tomatoes cost 6.50 and eggs 29.90, so all ticked gives 4 × 29.90 + 2 × 6.50 = 132.60.
        assertEquals("￥132.60", text(cart.getWindow().getDecorView(), R.id.pay_money));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.all_choose).getVisibility());

        // Rows are fetched again because ticking can rebuild them.
        TestSupport.layout(cart);
        eggs = rows.getChildAt(0);
        tomatoes = rows.getChildAt(1);
        eggs.findViewById(R.id.num_add).performClick();
        TestSupport.await();
        assertEquals(5, quantity(7));
        eggs.findViewById(R.id.num_add).performClick();
        // Quantity 5 is the cap, so a further add is refused and the stored quantity stays 5.
        assertEquals("该商品最大限购数量：5", ShadowToast.getTextOfLatestToast());
        tomatoes.findViewById(R.id.num_redu).performClick();
        TestSupport.await();
        // The first decrement takes tomatoes from 2 to 1; the second leaves 1, the minimum.
        tomatoes.findViewById(R.id.num_redu).performClick();
        TestSupport.await();
        assertEquals(1, quantity(4));
        assertEquals("1", text(tomatoes, R.id.goods_num));
        // Now 5 × 29.90 + 1 × 6.50 = 156.00.
        assertEquals("￥156.00", text(cart.getWindow().getDecorView(), R.id.pay_money));

        ((CheckBox) eggs.findViewById(R.id.choose)).setChecked(false);
        // Unticking one row clears select-all, and the total counts only tomatoes: 6.50.
        assertEquals(View.GONE, cart.findViewById(R.id.all_choose).getVisibility());
        assertEquals("￥6.50", text(cart.getWindow().getDecorView(), R.id.pay_money));
        click(cart.findViewById(R.id.delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定移除已勾选的商品？", text(confirm.getWindow().getDecorView(), R.id.message));
        // Delete removes only the ticked tomatoes, and only after the dialog's OK.
        confirm.findViewById(R.id.ok).performClick();
        TestSupport.await();
        TestSupport.layout(cart);
        assertEquals(1, rows.getAdapter().getCount());
        // The remaining eggs row is unticked, so the total is ￥0.
        assertEquals("￥0", text(cart.getWindow().getDecorView(), R.id.pay_money));

        ((CheckBox) rows.getChildAt(0).findViewById(R.id.choose)).setChecked(true);
        click(cart.findViewById(R.id.to_pay));
        // Check-out starts the order screen for a result, with only the ticked goods in the "list"
        // extra.
        Intent order = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(SureOrderActivity.class.getName(), order.getComponent().getClassName());
        List<GoodsCarInfoVO> list = (List<GoodsCarInfoVO>) order.getSerializableExtra("list");
        assertEquals(1, list.size());
        assertEquals("土鸡蛋", list.get(0).getFreshGoodsName());
    }
}
