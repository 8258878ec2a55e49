/*
 * Runs the list screen through a full add, edit and delete round trip against a BiodataServer, and
 * checks how a failed listing is reported. Helper methods move between screens the way the user
 * would: leave() stops the list, a new screen is built from the intent it started, and back()
 * resumes the list. Since the list reloads on resume, each change is expected to show in the
 * adapter after the return.
 */
package norsafen.ls.kp;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.BiodataServer;

import static norsafen.ls.kp.Screens.PORT;
import static norsafen.ls.kp.Screens.answering;
import static norsafen.ls.kp.Screens.await;
import static norsafen.ls.kp.Screens.fill;
import static norsafen.ls.kp.Screens.tap;
import static norsafen.ls.kp.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Set by each test before the helpers run; leave, back and open all read it.
     */
    private ActivityController<MatchesActivity> start;
    private ListView list;

    /** Leaves the list for the screen it started, which then runs until it closes. */
    private Intent leave() {
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        // Pausing and stopping make the later restart and resume go through onResume, which is
        // where the reload happens.
        start.pause().stop();
        return intent;
    }

    private void back() {
        start.restart().resume();
    }

    private ActivityController<MatchedDetailActivity> open() {
        // Position 0 is the only record at each point where this is called.
        list.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(MatchedDetailActivity.class, leave()).setup();
    }

    @Test
    public void addEditAndDeleteFromTheList() throws Exception {
        BiodataServer server = new BiodataServer(PORT);
        try {
            start = Robolectric.buildActivity(MatchesActivity.class).setup();
            list = start.get().findViewById(R.id.lvMatches);
            // The adapter appears only once the first listing succeeds, so the test waits for it.
            await(() -> list.getAdapter() != null);
            assertEquals(0, list.getAdapter().getCount());

            tap(start.get().findViewById(R.id.btnAdd));
            Activity form = Robolectric.buildActivity(AddBioDataActivity.class, leave()).setup().get();
            fill(form);
            tap(form.findViewById(R.id.btnSubmit));
            await(form::isFinishing);
            back();
            await(() -> list.getAdapter().getCount() == 1);
            assertEquals("Asha Rao", list.getAdapter().getItem(0));

            ActivityController<MatchedDetailActivity> detail = open();
            assertEquals("Asha Rao", text(detail.get(), R.id.etFullName).getText().toString());
            tap(detail.get().findViewById(R.id.btnEdit));
            Intent edit = shadowOf(detail.get()).getNextStartedActivity();
            detail.pause().stop();
            form = Robolectric.buildActivity(EditBioDataActivity.class, edit).setup().get();
            text(form, R.id.etFullName).setText("Asha Iyer");
            tap(form.findViewById(R.id.btnSubmit));
            await(form::isFinishing);
            // The detail screen, resumed after the save, is expected to close itself.
            detail.restart().resume();
            assertTrue(detail.get().isFinishing());
            back();
            // The wait compares the first item's name because the edit keeps the record's place as
            // the single row.
            await(() -> "Asha Iyer".equals(list.getAdapter().getItem(0)));

            detail = open();
            tap(detail.get().findViewById(R.id.btnDelete));
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            await(detail.get()::isFinishing);
            back();
            await(() -> list.getAdapter().getCount() == 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedListingShowsWhy() throws Exception {
        // A 200 status whose message is not "success" shows the server's description, not the
        // server-down text.
        HttpServer refusing = answering(200, "{\"message\":\"error\",\"description\":\"Invalid api key\"}");
        try {
            start = Robolectric.buildActivity(MatchesActivity.class).setup();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Invalid api key", ShadowToast.getTextOfLatestToast());
        } finally {
            refusing.stop(0);
        }
        ShadowToast.reset();
        // With the refusing server stopped, the listing that resume triggers finds nothing
        // listening and falls through to the error path.
        start.pause().resume();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(start.get().getString(R.string.error_ServerDown), ShadowToast.getTextOfLatestToast());
    }
}
