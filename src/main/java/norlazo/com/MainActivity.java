/*
 * Fetches a list of events from a results server, caches them in a local Realm database, shows
 * them grouped by event name and opens EventActivity for a chosen race. onResume first builds the
 * list from the cache through refreshList, then refreshData decides whether to fetch again. A
 * fetch runs AsyncAPICall off the main thread, and its delegate, back on the main thread, replaces
 * every stored Epreuve in one transaction before calling refreshList again. The inner ListAdapter
 * reads the shared fields currentData, isRefreshing and overlayMessage: it shows one overlay row
 * while the list is empty or loading, and otherwise a header row followed by one row per group.
 */
package norlazo.com;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norlazo.com.models.Epreuve;

import com.afollestad.materialdialogs.MaterialDialog;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    // The system property timeinlive.url points the app at another results server.
    public final static String timeinliveBaseURL = System.getProperty("timeinlive.url", "https://console.time-inlive.com/app/");

    private RecyclerView recyclerView;
    private Realm realm;
    /**
     * Groups of Epreuve that share a nomEvenement, kept in date-descending order; it is null while
     * a fetch runs, and the adapter treats null like an empty list.
     */
    private List<List<Epreuve>> currentData;
    /**
     * Reloaded from preferences on each refreshData call; it stays null until a successful fetch
     * has stored a time.
     */
    private Date lastRefreshDate;
    /**
     * True from the start of a fetch until its callback runs; the overlay row shows its progress
     * bar only while this is set.
     */
    private boolean isRefreshing;
    /**
     * Text for the overlay row; refreshList sets it to null once there is at least one group.
     */
    private String overlayMessage;
    /**
     * Makes onResume read the cache only on the first resume; later resumes rely on refreshData
     * and on the data already in memory.
     */
    private boolean firstDisplay = true;

    /**
     * Formats dates for row text and dialog subtitles, while sdfJson formats dateEpreuve for links
     * that are built from file names.
     */
    private SimpleDateFormat sdfDisplay = new SimpleDateFormat("dd/MM/yyyy");
    private SimpleDateFormat sdfJson = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.main_recycler);
        recyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        recyclerView.setHasFixedSize(true);
        // The adapter is attached before any data exists; with currentData null it shows only the
        // overlay row.
        recyclerView.setAdapter(new ListAdapter());

        // This instance belongs to the main thread, which is where refreshList and the fetch
        // callback use it.
        realm = getRealmInstance();
    }

    /**
     * Every caller gets the same configuration. If a schema change needs a migration, the stored
     * file is deleted instead, and the next fetch refills the table.
     */
    public static Realm getRealmInstance() {
        RealmConfiguration config = new RealmConfiguration.Builder()
            .name("default")
            .schemaVersion(4)
            .deleteRealmIfMigrationNeeded()
            .build();
        return Realm.getInstance(config);
    }

    @Override
    public void onBackPressed() {
        // Back moves the task to the background instead of finishing, so the activity keeps its
        // loaded list for the next onResume.
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(firstDisplay) {
            // Reads cached rows before refreshData runs, so the staleness check sees a non-empty
            // currentData and can skip the network.
            refreshList();
            firstDisplay = false;
        }
        refreshData(false);
    }

    private void refreshList() {
        // Brings this Realm instance up to date before querying it, so the list reflects the
        // latest commit.
        realm.refresh();
        // Grouping below merges only consecutive rows with the same event name. For example, dates
        // A(10), A(9), B(8) give [[A,A],[B]], but A, B, A in date order gives three groups.
        RealmResults<Epreuve> result = realm.where(Epreuve.class).sort("dateCourse", Sort.DESCENDING).findAll();
        currentData = new ArrayList<>();
        Epreuve previousValue = null;

        for(int i = 0; i < result.size(); i++) {
            Epreuve curValue = result.get(i);
            if(previousValue != null && previousValue.getNomEvenement().equals(curValue.getNomEvenement())) {
                currentData.get(currentData.size() - 1).add(curValue);
            }
            else {
                List<Epreuve> allEpreuves = new ArrayList<>();
                allEpreuves.add(curValue);
                currentData.add(allEpreuves);
            }

            previousValue = curValue;
        }
        if(currentData.size() == 0) {
            overlayMessage = getString(R.string.no_event);
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        else {
            overlayMessage = null;
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void refreshData(boolean forceRefresh) {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // The key is the base URL plus "events"; the default of 0 means no fetch has been stored,
        // which leaves lastRefreshDate as it was.
        long timePref = sharedPref.getLong(timeinliveBaseURL + "events", 0);
        if(timePref > 0) {
            lastRefreshDate = new Date(timePref);
        }
        // A fetch runs when forced, when nothing is shown, or when the last one is more than
        // 1,800,000 ms old. For example, a fetch at 10:00 is not repeated on a resume at 10:20,
        // but it is repeated on a resume at 10:31.
        if(forceRefresh || currentData == null || currentData.size() == 0 || lastRefreshDate == null || (new Date().getTime() - lastRefreshDate.getTime()) > 1000 * 60 * 30) { // 30 minutes delay
            isRefreshing = true;
            // Clearing the data makes the adapter switch to the overlay row, which shows the
            // loading text and the progress bar.
            currentData = null;
            overlayMessage = getString(R.string.loading_events);
            recyclerView.getAdapter().notifyDataSetChanged();

            // The callback runs in onPostExecute on the main thread, so it can use the main-thread
            // realm and views; doInBackground ignores the empty string parameter.
            new AsyncAPICall(timeinliveBaseURL + "events", new APIDelegate() {
                @Override
                public void callCompleted(JSONArray response, String errorMessage) {
                    isRefreshing = false;
                    // On error, currentData stays null, so the overlay shows the error text
                    // without a progress bar. The refresh time is not stored, so the next resume
                    // tries again.
                    if (errorMessage != null) {
                        overlayMessage = errorMessage;
                        recyclerView.getAdapter().notifyDataSetChanged();
                    } else {
                        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                        // The time is stored before the rows are written, so even an empty array
                        // counts as a completed refresh.
                        sharedPref.edit().putLong(timeinliveBaseURL + "events", (new Date()).getTime()).apply();
                        // Deleting and inserting inside one transaction means that refreshList
                        // never sees a table that is only half replaced.
                        realm.beginTransaction();
                        realm.where(Epreuve.class).findAll().deleteAllFromRealm();

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject object = response.optJSONObject(i);
                            Epreuve epreuve = realm.createObject(Epreuve.class);
                            // Both dates share one try. If DATE_COURSE fails to parse,
                            // DATE_EPREUVE is not attempted and is left unset on that row.
                            try {
                                epreuve.setDateCourse(object.has("DATE_COURSE") ? sdf.parse(object.optString("DATE_COURSE")) : null);
                                epreuve.setDateEpreuve(object.has("DATE_EPREUVE") ? sdf.parse(object.optString("DATE_EPREUVE")) : null);
                            } catch (ParseException ignored) {
                                //ignored
                            }
                            // ID_INSCRIPTION and NOM_EPREUVE are comma-separated lists that
                            // coursesForSelectedEpreuve pairs by position.
                            epreuve.setIdInscription(object.optString("ID_INSCRIPTION"));
                            // isNull keeps a JSON null as a Java null, so the subtitle and the row
                            // leave out the place.
                            epreuve.setLieuCourse(object.isNull("LIEU_COURSE") ? null : object.optString("LIEU_COURSE"));
                            epreuve.setNomCourse(object.optString("NOM_COURSE"));
                            epreuve.setNomEpreuve(object.optString("NOM_EPREUVE"));
                            epreuve.setNomEvenement(object.optString("NOM_EVENEMENT"));
                            // This source tag tells coursesForSelectedEpreuve which kind of link
                            // to build for the row.
                            epreuve.setSource("timeinlive");
                        }
                        realm.commitTransaction();
                        // Rebuilds the groups from the new rows and clears or sets the overlay
                        // message.
                        refreshList();
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_indiv, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item selection
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // The refresh button bypasses the 30-minute check.
                refreshData(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Position 0 is either the overlay row (no data) or the header row; any later position p shows
     * group p-1.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        /**
         * Provide a reference to the type of views that you are using
         * (custom ViewHolder)
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layout;
            ViewHolder(LinearLayout v) {
                super(v);
                layout = v;
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
            // create a new view
            if(viewType == 1) {
                LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_overlay, parent, false);
                return new ViewHolder(v);
            }
            else if(viewType == 2) {
                LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_event_header, parent, false);
                return new ViewHolder(v);
            }
            else {
                LinearLayout v = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_event, parent, false);
                return new ViewHolder(v);
            }
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // The overlay is stretched to the list's height, so its message and spinner fill the
            // screen.
            if(position == 0 && (currentData == null || currentData.size() == 0)) {
                holder.layout.setClickable(false);
                holder.layout.setMinimumHeight(recyclerView.getHeight());
                ProgressBar progressBar = holder.layout.findViewById(R.id.progressBar);
                if(isRefreshing) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else {
                    progressBar.setVisibility(View.GONE);
                }
                TextView textView = holder.layout.findViewById(R.id.overlay_text);
                textView.setText(overlayMessage);
                return;
            }
            else if(position == 0) {
                return;
            }
            // The group's first entry stands for the row; because of the descending sort, it is
            // the one with the latest dateCourse.
            final Epreuve epreuve = currentData.get(position - 1).get(0);

            // The background alternates by position parity, so neighbouring rows differ.
            holder.layout.setBackgroundResource(position % 2 == 0 ? R.drawable.row1_selection : R.drawable.row2_selection);

            holder.layout.setClickable(true);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if(epreuve == null) {
                        return;
                    }
                    // position is captured at bind time, and the group is read from currentData
                    // again when the row is clicked.
                    final List<HashMap<String, String>> courses = coursesForSelectedEpreuve(currentData.get(position - 1));
                    List<String> courseNames = new ArrayList<>();
                    for(HashMap<String, String> m : courses) {
                        courseNames.add(m.get("name"));
                    }
                    // There are no courses when every entry in the group has a null nomEpreuve or
                    // "0".
                    if(courses.size() == 0) {
                        new MaterialDialog.Builder(MainActivity.this)
                                .content(getString(R.string.no_course_for_this_event_format, epreuve.getNomCourse()))
                                .negativeText(R.string.ok)
                                .show();
                    }
                    else if(courses.size() == 1) {
                        openEvent(courses.get(0));
                    }
                    else {
                        new MaterialDialog.Builder(MainActivity.this)
                                .title(R.string.select_course)
                                .items(courseNames)
                                .itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                        openEvent(courses.get(which));
                                    }
                                })
                                .show();
                    }
                }
            });

            TextView textViewDate = holder.layout.findViewById(R.id.event_date);
            TextView textViewPlace = holder.layout.findViewById(R.id.event_place);
            TextView textViewName = holder.layout.findViewById(R.id.event_name);
            TextView textViewNameLandscape = holder.layout.findViewById(R.id.event_name_landscape);

            // Converts the list width from pixels to dp. For example, 1080 px at density 2.0 is
            // 540 dp, which is above 500, so the landscape name view is shown.
            float scale = getResources().getDisplayMetrics().density;
            float screenWidth = recyclerView.getWidth() / scale;
            if(screenWidth > 500) {
                textViewName.setVisibility(View.GONE);
                textViewNameLandscape.setVisibility(View.VISIBLE);
            }
            else {
                textViewName.setVisibility(View.VISIBLE);
                textViewNameLandscape.setVisibility(View.GONE);
            }

            if(epreuve == null) {
                return;
            }

            textViewPlace.setText(epreuve.getLieuCourse());
            textViewName.setText(epreuve.getNomCourse());
            textViewNameLandscape.setText(epreuve.getNomCourse());
            textViewDate.setText(epreuve.getDateCourse() != null ? sdfDisplay.format(epreuve.getDateCourse()) : "");
        }

        /**
         * Expands each entry of a group into one map per comma-separated race name, with the keys
         * title, name, source, link and id (id only for the tagged source); entries whose name is
         * null or "0" are skipped.
         */
        private List<HashMap<String, String>> coursesForSelectedEpreuve(List<Epreuve> allEpreuves) {
            List<HashMap<String, String>> allCourses = new ArrayList<>();
            for(Epreuve epreuve : allEpreuves) {
                if(epreuve.getNomEpreuve() == null || "0".equals(epreuve.getNomEpreuve())) {
                    continue;
                }

                String subtitle = epreuve.getDateCourse() != null ? sdfDisplay.format(epreuve.getDateCourse()) : "";
                if(epreuve.getLieuCourse() != null) {
                    subtitle += " - " + epreuve.getLieuCourse();
                }
                // The title has two lines: the date and optional place, then the course name.
                subtitle += "\n" + epreuve.getNomCourse();

                // For example, nomEpreuve "10km,21km" with idInscription "51,52" gives two maps,
                // whose ids are 51 and 52.
                String [] courseArray = epreuve.getNomEpreuve().split(",");
                for(int i = 0; i < courseArray.length; i++) {
                    HashMap<String, String> values = new HashMap<>();
                    values.put("title", subtitle);
                    values.put("name", courseArray[i]);
                    values.put("source", epreuve.getSource());
                    // This matches the tag that refreshData writes on every fetched row.
                    if(epreuve.getSource().equals("timeinlive")) {
                        String[] idCourseArray = epreuve.getIdInscription().split(",");
                        String idCourse = idCourseArray[i];
                        values.put("link", timeinliveBaseURL + "csv?id=" + idCourse + "&gzip=1");
                        values.put("id", idCourse);
                    } else {
                        // Other sources build the link from a file name of event, race and date,
                        // joined by hyphens. Spaces become hyphens, apostrophes are removed, and
                        // accents are stripped by NFD decomposition followed by dropping the
                        // combining marks; for example, "Fête d'été-5 km-" becomes
                        // "Fete-dete-5-km-".
                        String link = epreuve.getNomEvenement() + "-";
                        link += courseArray[i] + "-";
                        link += sdfJson.format(epreuve.getDateEpreuve());
                        link += ".csv";
                        link = link.replaceAll(" ", "-");
                        link = link.replaceAll("'", "");
                        link = Normalizer.normalize(link, Normalizer.Form.NFD);
                        link = link.replaceAll("[\\p{InCombiningDiacriticalMarks}]", "");
                        link = "http://timing-results.example/BDD/retour/" + link;
                        values.put("link", link);
                    }
                    allCourses.add(values);
                }
            }
            return allCourses;
        }

        /**
         * Passes the chosen map to EventActivity as extras; "id" is null for entries without the
         * source tag, and the boolean is true only for that tag.
         */
        private void openEvent(HashMap<String, String> event) {
            Intent myIntent = new Intent(MainActivity.this, EventActivity.class);
            Bundle b = new Bundle();
            b.putString("title", event.get("title"));
            b.putString("subtitle", event.get("name"));
            b.putString("link", event.get("link"));
            b.putString("id", event.get("id"));
            b.putBoolean("timeinlive", event.get("source").equals("timeinlive"));
            myIntent.putExtras(b);
            MainActivity.this.startActivity(myIntent);
        }

        @Override
        public int getItemViewType(int position) {
            // This must agree with getItemCount: a single overlay row while the data is null or
            // empty.
            if(currentData == null || currentData.size() == 0) {
                return 1;
            }
            if(position == 0) {
                return 2;
            }
            return 0;
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // Returns the header plus the groups; for example, three groups give four items.
            if(currentData == null || currentData.size() == 0) {
                return 1;
            }
            return 1 + currentData.size();
        }
    }

    /**
     * response is non-null only when the reply has status 200 and parses as a JSON array;
     * otherwise errorMessage holds the body or the exception message.
     */
    private interface APIDelegate {
        void callCompleted(JSONArray response, String errorMessage);
    }

    /**
     * As a static nested class it holds no implicit activity reference; it reaches the activity
     * only through the delegate.
     */
    private static class AsyncAPICall extends AsyncTask<String, String, JSONArray> {
        private String URL;
        private APIDelegate delegate;
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step finishes.
         */
        private String errorMessage;

        AsyncAPICall(String URL, APIDelegate delegate) {
            this.URL = URL;
            this.delegate = delegate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            String inputLine;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(URL);
                connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                // Any non-200 reply has its error stream body read and shown as the overlay text.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader httpResult = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder result = new StringBuilder();
                    while ((inputLine = httpResult.readLine()) != null) {
                        result.append(inputLine);
                        result.append("\n");
                    }
                    httpResult.close();

                    JSONArray response;
                    try {
                        // The lines are rejoined with newlines before parsing; if the text is not
                        // a JSON array, the raw body becomes the error message.
                        response = new JSONArray(result.toString());
                    }
                    catch(Exception e) {
                        errorMessage = result.toString();
                        return null;
                    }

                    return response;
                }
                else {
                    BufferedReader httpResult = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                    StringBuilder result = new StringBuilder();
                    while ((inputLine = httpResult.readLine()) != null) {
                        result.append(inputLine);
                        result.append("\n");
                    }
                    httpResult.close();

                    errorMessage = result.toString();
                }
            }
            catch (Exception e) {
                // Any connection or read failure ends here, and the exception's message becomes
                // the error.
                errorMessage = e.getMessage();
            }
            finally {
                // The finally block disconnects on every path, including the early returns above.
                if(connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // Runs on the main thread with whichever of the two values doInBackground produced.
            delegate.callCompleted(result, errorMessage);
        }
    }
}
