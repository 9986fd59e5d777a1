package norlazo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import norlazo.com.models.Favoris;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class IndivActivityTest extends AppHarness {

    private static final String LINK = MainActivity.timeinliveBaseURL + "csv?id=101&gzip=1";

    private ActivityController<IndivActivity> controller;
    private IndivActivity activity;
    private RecyclerView list;

    /** The runner as EventActivity opens it: bib 12 of the Sprint triathlon. */
    private void openRunner() throws Exception {
        Intent runner = new Intent(RuntimeEnvironment.getApplication(), IndivActivity.class)
                .putExtra("title", "14/06/2026 - Annecy\nTriathlon du Lac").putExtra("subtitle", "Sprint")
                .putExtra("link", LINK).putExtra("dossard", "12").putExtra("name", "MARTIN Léa").putExtra("timeinlive", true);
        controller = Robolectric.buildActivity(IndivActivity.class, runner).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.indiv_recycler);
    }

    @Test
    public void theRunnerDetailShowsSplitsTransitionsSumUpsAndArrivalAndRefreshes() throws Exception {
        openRunner();
        waitFor(() -> list.getAdapter().getItemCount() == 10 && row(list, 9) != null);

        List<String> expected = Arrays.asList(
                "2 | 0:06:40 | 1:40 min/100m | 0,4 km | --",
                "00:05:50 | 1:40 min/100m",
                "2 | 0:12:30 | 1:40 min/100m | 0,75 km | --",
                "-- | 0:01:30 | -- | Transition",
                "2 | 0:30:40 | 36.00 km/h | 10 km | --",
                "00:16:40 | 35.99 km/h",
                "2 | 0:47:20 | 25.35 km/h | 20 km | --",
                "-- | 0:01:00 | -- | Transition",
                "2 | 1:08:20 | 15.00 km/h | +0:05:55",
                "2 | 1:08:20");
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), row(list, i));
        }
        ImageView arrival = list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.row_indiv_logo);
        assertEquals(R.mipmap.arrivee, shadowOf(arrival.getDrawable()).getCreatedFromResId());
        assertEquals("Classement SEF : 1\nClub : Annecy Tri", ((TextView) activity.findViewById(R.id.indiv_clt)).getText().toString());

        // Refresh downloads again, even within 30 minutes.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals("Chargement…", ((TextView) activity.findViewById(R.id.overlay_text)).getText().toString());
        waitFor(() -> activity.findViewById(R.id.result_overlay).getVisibility() == View.GONE);
    }

    @Test
    public void theFavouriteToggleAddsThenRemovesTheFavoris() throws Exception {
        openRunner();
        ImageView icon = activity.findViewById(R.id.result_fav);
        assertEquals(R.mipmap.addfavoris, shadowOf(icon.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.layout_fav).performClick();
        List<Favoris> stored = MainActivity.getRealmInstance().where(Favoris.class).equalTo("link", LINK).equalTo("dossard", "12").findAll();
        assertEquals(1, stored.size());
        assertEquals("MARTIN Léa", stored.get(0).getNom());
        assertEquals("Ajouté aux favoris", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.infavoris, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.layout_fav).performClick();
        assertEquals(0, stored.size());
        assertEquals("Retiré des favoris", ShadowToast.getTextOfLatestToast());
        assertEquals(R.mipmap.addfavoris, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aRotationRecomputesTheWidths() throws Exception {
        openRunner();
        // Portrait, 400 dp wide: the content takes the 500 dp minimum and scrolls.
        assertEquals(500, activity.findViewById(R.id.result_header).getLayoutParams().width);

        RuntimeEnvironment.setQualifiers("w800dp-h400dp-land");
        controller.configurationChange();

        assertSame(activity, controller.get());
        assertEquals(800, activity.findViewById(R.id.result_header).getLayoutParams().width);
        assertEquals(800, list.getLayoutParams().width);
    }
}
