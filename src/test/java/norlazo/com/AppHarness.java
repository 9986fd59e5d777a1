package norlazo.com;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import norlazo.com.models.Epreuve;
import norlazo.com.models.Favoris;
import norlazo.com.models.Resultat;

import io.realm.Realm;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;

import resultsserver.ResultsServer;

/** What the tests share: the stand-in results server on a copy of its sample data, an empty database, waiting. */
public abstract class AppHarness {

    static final Path SERVED = Paths.get("target", "served");

    @Before
    public void serveSampleDataOnEmptyDatabase() throws IOException {
        Files.createDirectories(SERVED);
        try (java.util.stream.Stream<Path> files = Files.list(Paths.get("stubs", "server", "data"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, SERVED.resolve(file.getFileName()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        try {
            ResultsServer.start(URI.create(MainActivity.timeinliveBaseURL).getPort(), SERVED);
        } catch (BindException alreadyServing) {
            // Started by an earlier test of this run.
        }
        Realm realm = MainActivity.getRealmInstance();
        realm.beginTransaction();
        realm.where(Epreuve.class).findAll().deleteAllFromRealm();
        realm.where(Resultat.class).findAll().deleteAllFromRealm();
        realm.where(Favoris.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /** Runs the main thread until the condition holds, as the app's AsyncTasks finish on other threads. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The shown texts of a list's row, as a user reads them, " | " between views. */
    static String row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        collectTexts(holder.itemView, texts);
        return String.join(" | ", texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static File served(String name) {
        return SERVED.resolve(name).toFile();
    }
}
