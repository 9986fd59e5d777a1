package norlazo.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import norlazo.com.models.Favoris;
import norlazo.com.models.Resultat;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest extends AppHarness {

    private static void addFavoris(String link, String dossard, String nom) {
        Realm realm = MainActivity.getRealmInstance();
        realm.beginTransaction();
        Favoris fav = realm.createObject(Favoris.class);
        fav.setLink(link);
        fav.setDossard(dossard);
        fav.setNom(nom);
        realm.commitTransaction();
    }

    private static boolean marked(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.row_result_fav).getVisibility() == View.VISIBLE;
    }

    @Test
    public void theCourseOfAPickedEventShowsItsRankingOpensRunnersAndFavouritesAndRefreshes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView events = main.findViewById(R.id.main_recycler);
        waitFor(() -> events.getAdapter().getItemCount() == 4);
        events.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent course = shadowOf(main).getNextStartedActivity();
        String link = course.getStringExtra("link");
        addFavoris(link, "5", null);

        Activity activity = Robolectric.buildActivity(EventActivity.class, course).setup().get();
        RecyclerView list = activity.findViewById(R.id.event_recycler);
        waitFor(() -> list.getAdapter().getItemCount() == 3 && row(list, 2) != null);

        assertEquals(3, MainActivity.getRealmInstance().where(Resultat.class).equalTo("link", link).findAll().size());
        assertEquals("10km", ((TextView) activity.findViewById(R.id.event_subtitle)).getText().toString());
        assertEquals("1 | 3 | BLANC Thomas | 0:39:25", row(list, 0));
        assertEquals("2 | 5 | FAURE Julie | 0:41:20", row(list, 1));
        assertEquals("3 | 9 | MOREL Lucas | 0:44:02", row(list, 2));
        assertEquals(false, marked(list, 0));
        assertEquals(true, marked(list, 1));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent runner = shadowOf(activity).getNextStartedActivity();
        assertEquals(IndivActivity.class.getName(), runner.getComponent().getClassName());
        assertEquals("03/05/2026\nFoulées de printemps", runner.getStringExtra("title"));
        assertEquals("10km", runner.getStringExtra("subtitle"));
        assertEquals(link, runner.getStringExtra("link"));
        assertEquals("3", runner.getStringExtra("dossard"));
        assertEquals("BLANC Thomas", runner.getStringExtra("name"));
        assertTrue(runner.getBooleanExtra("timeinlive", false));

        shadowOf(activity).clickMenuItem(R.id.action_favoris);
        Intent favourites = shadowOf(activity).getNextStartedActivity();
        assertEquals(FavActivity.class.getName(), favourites.getComponent().getClassName());
        assertEquals("03/05/2026\nFoulées de printemps", favourites.getStringExtra("title"));
        assertEquals(link, favourites.getStringExtra("link"));

        // FavActivity adds a favourite by name and answers RESULT_OK: the ranking reloads with its mark.
        addFavoris(link, null, "Blanc Thomas");
        shadowOf(activity).receiveResult(favourites, Activity.RESULT_OK, null);
        waitFor(() -> marked(list, 0));

        // Refresh downloads again, even within 30 minutes; the server's error body shows in the overlay.
        assertTrue(served("201.csv").delete());
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        TextView overlay = activity.findViewById(R.id.overlay_text);
        waitFor(() -> overlay.getText().toString().startsWith("Introuvable"));
        assertEquals("Introuvable : /app/csv?id=201&gzip=1", overlay.getText().toString().trim());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
