/*
 * Helpers the user-centre tests share: user records read from TestSupport.state(), dialogs found
 * among Robolectric's shown dialogs and confirmed through their ok button, and list rows read
 * through the list's own adapter. Nothing is kept between calls; each helper looks its views up
 * again every time.
 */
package com.miroro.fresh.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.miroro.fresh.R;
import com.miroro.fresh.TestSupport;

import org.robolectric.shadows.ShadowDialog;

import static com.miroro.fresh.TestSupport.click;
import static com.miroro.fresh.TestSupport.text;

/** Steps of the user-centre tests: the stand-in's user, the app's confirm dialog, the screen's list. */
final class UC {

    private UC() {
    }

    /**
     * Returns the user's record from the shared test state, so a test can read fields such as
     * phone or put fields such as openId on it.
     */
    static ObjectNode user(long id) {
        return TestSupport.state().user(id);
    }

    /** The newest dialog on screen that holds a view with this id. */
    static Dialog dialogWith(int id) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs that were later dismissed fail isShowing and are passed over; when nothing
        // matches, the AssertionError names the view id that was looked for.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog on screen with view " + id);
    }

    /** The CommonDialog on screen: checks its title and message, then taps its confirm button. */
    static void confirm(String title, String message) {
        Dialog d = dialogWith(R.id.robbed_msg);
        // The title is read from view robbed_msg and the message from view message; both must
        // match exactly, or the error reports the title that was on screen.
        if (!title.equals(text(d.getWindow().getDecorView(), R.id.robbed_msg))
                || !message.equals(text(d.getWindow().getDecorView(), R.id.message))) {
            throw new AssertionError("dialog " + text(d.getWindow().getDecorView(), R.id.robbed_msg));
        }
        click(d.findViewById(R.id.ok));
    }

    /** The ListView inside the screen's pull-to-refresh list (id listView). */
    static ListView list(Activity screen) {
        return TestSupport.inner(screen.findViewById(R.id.listView));
    }

    /** How many rows the list shows, without its header and footer. */
    static int rows(Activity screen) {
        // For example, an adapter count of 7 with one header and one footer gives 5 rows.
        return list(screen).getAdapter().getCount() - list(screen).getHeaderViewsCount() - list(screen).getFooterViewsCount();
    }

    /** Row i of the list (after its header), made by the list's own adapter. */
    static View row(Activity screen, int i) {
        ListView l = list(screen);
        // No convertView is passed, so the adapter has no old row to reuse and must build the row
        // itself.
        return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
    }
}
