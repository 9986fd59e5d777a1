package norlazo.com;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): the stand-in results server with its sample data, then the launcher activity of
 * the manifest in its host, Robolectric, printing the events list once it is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends AppHarness {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("norlazo.com");
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.main_recycler);
        waitFor(() -> list.getAdapter().getItemViewType(0) != 1 || String.valueOf(row(list, 0)).indexOf(activity.getString(R.string.loading_events)) < 0);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            System.out.println(row(list, position));
        }
    }
}
