/*
 * Drives MainActivity under Robolectric and checks the rows its events list shows and what a row
 * click starts. Each test opens the activity through openEventsList, which builds it, keeps the
 * controller, activity and RecyclerView in fields, then waits for the download. pick clicks a row
 * and returns the activity that click started. Some tests rewrite or delete served("events.json")
 * first, so that the next download returns ONE_EVENT, an event without a date, or an error.
 */
package norlazo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import norlazo.com.models.Epreuve;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppHarness {

    /**
     * A one-event array: with the header it gives a two-row list, which is how the refresh tests
     * tell a new download from the kept four-row list.
     */
    private static final String ONE_EVENT = "[{\"DATE_COURSE\": \"2026-10-04\", \"DATE_EPREUVE\": \"2026-10-04\", \"ID_INSCRIPTION\": \"301\","
            + " \"LIEU_COURSE\": \"Lyon\", \"NOM_COURSE\": \"Course des Quais\", \"NOM_EPREUVE\": \"5km\", \"NOM_EVENEMENT\": \"Course des Quais 2026\"}]";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    private void openEventsList() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.main_recycler);
        waitForDownload();
    }

    private void waitForDownload() throws Exception {
        // The wait ends once there is more than one row or the first row lacks the loading text,
        // so a single error row also ends it.
        waitFor(() -> list.getAdapter().getItemCount() > 1 || !String.valueOf(row(list, 0)).contains(activity.getString(R.string.loading_events)));
    }

    private Intent pick(int position) {
        // The row must already be laid out, or findViewHolderForAdapterPosition returns null. The
        // returned intent is null when the click opened a dialog instead of an activity.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eventsListStoresTheDownloadAndShowsOneRowPerEventUnderAHeader() throws Exception {
        openEventsList();

        // Four stored rows but three events: Triathlon du Lac is stored twice, once with "0", and
        // is listed once. Rows run from the latest date down, after the header.
        assertEquals(4, MainActivity.getRealmInstance().where(Epreuve.class).findAll().size());
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Date | Événement", row(list, 0));
        assertEquals("20/09/2026 | Gérardmer | Trail des Crêtes", row(list, 1));
        assertEquals("14/06/2026 | Annecy | Triathlon du Lac", row(list, 2));
        assertEquals("03/05/2026 | Foulées de printemps", row(list, 3));
    }

    @Test
    public void refreshFromTheMenuDownloadsAgain() throws Exception {
        openEventsList();
        Files.write(served("events.json").toPath(), ONE_EVENT.getBytes(StandardCharsets.UTF_8));

        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitForDownload();

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("04/10/2026 | Lyon | Course des Quais", row(list, 1));
    }

    @Test
    public void aResumeWithinThirtyMinutesOfTheLastDownloadKeepsTheList() throws Exception {
        openEventsList();
        Files.write(served("events.json").toPath(), ONE_EVENT.getBytes(StandardCharsets.UTF_8));

        // The file has already changed, but this resume falls within the thirty-minute window, so
        // the four rows stay.
        controller.pause().resume();
        assertEquals(4, list.getAdapter().getItemCount());

        activity.getSharedPreferences(activity.getString(R.string.preference_file_key), 0).edit()
                .putLong(MainActivity.timeinliveBaseURL + "events", new Date().getTime() - 31 * 60 * 1000).commit();
        controller.pause().resume();
        waitForDownload();
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anEventWithoutACourseDateIsListedAndOpens() throws Exception {
        // Without DATE_COURSE the row loses its date part and reads "Lyon | Course des Quais".
        Files.write(served("events.json").toPath(), ONE_EVENT.replace("\"DATE_COURSE\": \"2026-10-04\", ", "").getBytes(StandardCharsets.UTF_8));

        openEventsList();

        assertEquals("Lyon | Course des Quais", row(list, 1));
        assertEquals("5km", pick(1).getStringExtra("subtitle"));
    }

    @Test
    public void aServerErrorShowsItsBodyInTheOverlay() throws Exception {
        // With no events file the request answers 404, and its text becomes the only row; trim
        // drops the padding around it.
        assertTrue(served("events.json").delete());

        openEventsList();

        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Introuvable : /app/events", row(list, 0).trim());
    }

    @Test
    public void pickingAnEventOpensItsCourseOrAsksWhichOne() throws Exception {
        openEventsList();

        // Trail des Crêtes: NOM_EPREUVE "0", no course
        assertEquals(null, pick(1));
        MaterialDialog message = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aucune épreuve pour Trail des Crêtes", message.getContentView().getText().toString());
        message.dismiss();

        // Foulées de printemps: one course, opened at once
        Bundle course = pick(3).getExtras();
        assertEquals("03/05/2026\nFoulées de printemps", course.getString("title"));
        assertEquals("10km", course.getString("subtitle"));
        // The link is the base URL plus the course id 201 and gzip=1.
        assertEquals(MainActivity.timeinliveBaseURL + "csv?id=201&gzip=1", course.getString("link"));
        assertEquals("201", course.getString("id"));
        assertTrue(course.getBoolean("timeinlive"));

        // Triathlon du Lac: "Sprint,Olympique" with ids "101,102", beside a row of the same event with "0"
        assertEquals(null, pick(2));
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Sprint", "Olympique"), chooser.getItems());
        // The chooser lays out its items asynchronously, so the test waits for the second item
        // before clicking it. Choosing "Olympique", the second name, gives "102", the id at the
        // same index.
        waitFor(() -> chooser.getRecyclerView().findViewHolderForAdapterPosition(1) != null);
        chooser.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent chosen = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals("14/06/2026 - Annecy\nTriathlon du Lac", chosen.getStringExtra("title"));
        assertEquals("Olympique", chosen.getStringExtra("subtitle"));
        assertEquals("102", chosen.getStringExtra("id"));
    }

    @Test
    public void backSendsTheAppToTheBackground() throws Exception {
        openEventsList();

        // Back moves the task to the background and leaves the activity running.
        activity.onBackPressed();

        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
