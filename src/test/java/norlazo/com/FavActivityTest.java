package norlazo.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import norlazo.com.models.Favoris;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest extends AppHarness {

    private static final String LINK = MainActivity.timeinliveBaseURL + "csv?id=101&gzip=1";

    private Activity activity;
    private RecyclerView list;

    private void add(int choice, String input) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_fav_add);
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> chooser.getRecyclerView().findViewHolderForAdapterPosition(choice) != null);
        chooser.getRecyclerView().findViewHolderForAdapterPosition(choice).itemView.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private void tap(int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The view that shows a text, as a user finds it on screen. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void favouritesAreAddedByNameAndByBibThenSelectedAndDeleted() throws Exception {
        // As IndivActivity stores one: bib and name.
        Realm realm = MainActivity.getRealmInstance();
        realm.beginTransaction();
        Favoris fav = realm.createObject(Favoris.class);
        fav.setLink(LINK);
        fav.setDossard("12");
        fav.setNom("MARTIN Léa");
        realm.commitTransaction();

        Intent favourites = new Intent(RuntimeEnvironment.getApplication(), FavActivity.class)
                .putExtra("title", "14/06/2026 - Annecy\nTriathlon du Lac").putExtra("link", LINK);
        activity = Robolectric.buildActivity(FavActivity.class, favourites).setup().get();
        list = activity.findViewById(R.id.fav_recycler);
        assertEquals("14/06/2026 - Annecy\nTriathlon du Lac", ((TextView) activity.findViewById(R.id.fav_course_name)).getText().toString());

        add(0, "DUBOIS Paul");
        add(1, "31");
        waitFor(() -> row(list, 2) != null);
        assertEquals("n°12 / MARTIN Léa", row(list, 0));
        assertEquals("DUBOIS Paul", row(list, 1));
        assertEquals("Dossard n°31", row(list, 2));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        tap(0);
        tap(2);
        find(activity.getWindow().getDecorView(), activity.getString(R.string.delete)).performClick();

        waitFor(() -> list.getAdapter().getItemCount() == 1 && row(list, 0) != null);
        assertEquals("DUBOIS Paul", row(list, 0));
        assertEquals(1, realm.where(Favoris.class).equalTo("link", LINK).findAll().size());
    }

    @Test
    public void withoutFavouritesTheOverlaySaysSo() throws Exception {
        Intent favourites = new Intent(RuntimeEnvironment.getApplication(), FavActivity.class).putExtra("link", LINK);
        activity = Robolectric.buildActivity(FavActivity.class, favourites).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.result_overlay).getVisibility());
        assertEquals("Aucun favori", ((TextView) activity.findViewById(R.id.overlay_text)).getText().toString());
    }
}
