/*
 * Opens VoteActivity with a Bundle holding either a canteen id or a vote id, then works the option
 * tree through its adapter items. The checks cover the per-group pick limit and choices kept
 * across day buttons. They also cover the ballots stored in the test state, refusal of a second
 * vote, and refusal after the deadline.
 */
package com.miroro.fresh.diningroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.miroro.fresh.FreshTestRunner;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;
import com.miroro.fresh.business.bean.vote.FileBean;
import com.miroro.fresh.business.diningroom.vote.VoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.newUser;
import static com.miroro.fresh.TestSupport.row;
import static com.miroro.fresh.TestSupport.text;
import static com.miroro.fresh.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Next week's menu vote. */
@RunWith(FreshTestRunner.class)
public class VoteTest {

    /**
     * Replaced by each open(), so later checks act on the newest screen.
     */
    private VoteActivity vote;

    /** From the tab: Bundle "shopId"; from an announcement: "voteId". */
    private void open(String key, long id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VoteActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(key, id);
        i.putExtras(b);
        // await lets the vote load before the tree is read.
        vote = Robolectric.buildActivity(VoteActivity.class, i).setup().get();
        TestSupport.await();
    }

    private ListView tree() {
        return vote.findViewById(R.id.mTreeListView);
    }

    /** Taps the option row with this name in the day shown. */
    private void pick(String name) {
        ListView tree = tree();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            // Searches only the rows of the day currently shown, and clicks the row view rather
            // than the item.
            if (name.equals(((FileBean) tree.getAdapter().getItem(i)).getName())) {
                row(tree, i).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + name);
    }

    private boolean chosen(String name) {
        ListView tree = tree();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            FileBean node = (FileBean) tree.getAdapter().getItem(i);
            if (name.equals(node.getName())) {
                // Reads the node's chosen flag from the adapter item, not from the row view.
                return node.isChose();
            }
        }
        throw new AssertionError("no option " + name);
    }

    @Test
    public void pickWithinLimitsSubmitOnceAndNotPastTheDeadline() {
        long user = newUser("0");
        open("shopId", 1);
        assertEquals("下周午餐菜品投票", text(vote, R.id.name));
        // For this vote only day buttons one and three are shown, and the first day lists 8 rows.
        assertEquals(View.VISIBLE, vote.findViewById(R.id.one_btn).getVisibility());
        assertEquals(View.VISIBLE, vote.findViewById(R.id.three_btn).getVisibility());
        assertEquals(View.GONE, vote.findViewById(R.id.two_btn).getVisibility());
        assertEquals(8, tree().getAdapter().getCount());

        click(vote.findViewById(R.id.submit));
        assertEquals("还没有选择投票的选项", toast());

        pick("红烧肉");
        pick("糖醋排骨");
        pick("宫保鸡丁");
        // The third pick in the same group passes the limit of 2 and is refused, which the check
        // below confirms.
        assertEquals("最多只能选择2个", toast());
        pick("清炒时蔬");
        click(vote.findViewById(R.id.three_btn));
        pick("麻婆豆腐");
        // Back on Monday the choices are still there, and so is the group's limit.
        click(vote.findViewById(R.id.one_btn));
        assertTrue(chosen("红烧肉"));
        assertTrue(chosen("糖醋排骨"));
        pick("宫保鸡丁");
        assertTrue(!chosen("宫保鸡丁"));

        click(vote.findViewById(R.id.submit));
        assertEquals("投票成功", toast());
        assertTrue(vote.isFinishing());
        // Four ballots: 红烧肉, 糖醋排骨, 清炒时蔬 and 麻婆豆腐, the picks that were accepted.
        assertEquals(4, Dining.items("voteBallots", user).size());

        open("shopId", 1);
        // Reopening for the same canteen finds the user's ballots and marks the submit button as
        // already voted.
        assertEquals("已投票", text(vote, R.id.submit));
        click(vote.findViewById(R.id.submit));
        assertEquals("您已经投过票了", toast());

        open("voteId", 2);                           // its deadline has passed
        pick("牛肉拉面");
        click(vote.findViewById(R.id.submit));
        assertEquals("投票已结束", toast());
        // The late vote stores nothing, so the count is unchanged.
        assertEquals(4, Dining.items("voteBallots", user).size());
    }

    @Test
    public void submitWithNoVoteAsksForAChoice() {
        newUser("0");
        open("shopId", 2);                           // no vote next week
        // With no vote loaded, submit still stops at the empty-choice check.
        assertEquals("未获取到投票信息", toast());
        click(vote.findViewById(R.id.submit));
        assertEquals("还没有选择投票的选项", toast());
    }
}
