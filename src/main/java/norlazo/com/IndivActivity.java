/*
 * Shows one competitor's results for one event, identified by the "link" and "dossard" extras, as
 * a list of timing rows read from Realm. onResume first shows stored rows through refreshList,
 * then calls refreshData, which reloads the event in the background through
 * EventActivity.CSVAPICall when the stored copy is missing or older than 30 minutes. refreshList
 * rebuilds currentData, inserting computed summary rows and repeating the arrival row, and
 * ListAdapter draws that list. The toolbar star adds or removes a Favoris record for the same link
 * and bib, and updateMetrics sizes the header and list from the screen width on creation and on
 * configuration changes.
 */
package norlazo.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norlazo.com.models.Favoris;
import norlazo.com.models.Resultat;
import norlazo.com.utils.CLTextView;
import norlazo.com.utils.CLTextViewBold;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IndivActivity extends AppCompatActivity {
    private String link;
    private String dossard;
    private String name;
    private RecyclerView recyclerView;
    private ProgressBar overlayProgressBar;
    private CLTextView overlayTextView;
    private LinearLayout overlayView;
    private Date lastRefreshDate;
    private ImageView favButton;
    private LinearLayout layoutCltCat;
    private CLTextView cltCat;
    private LinearLayout headerView;
    /**
     * Rows shown by ListAdapter; null until refreshList runs or while a reload is pending, and
     * getItemCount then reports zero.
     */
    private List<Resultat> currentData;
    /**
     * Makes only the first onResume draw the stored data before the freshness check, so returning
     * to the screen does not rebuild the list unless data was reloaded.
     */
    private boolean firstDisplay = true;
    private Boolean isTimeinlive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indiv);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Every extra is read once here, and link plus dossard key all Realm queries and the
        // refresh timestamp for the rest of the activity.
        String title = getIntent().getStringExtra("title");
        String subtitle = getIntent().getStringExtra("subtitle");
        link = getIntent().getStringExtra("link");
        dossard = getIntent().getStringExtra("dossard");
        name = getIntent().getStringExtra("name");
        isTimeinlive = getIntent().getBooleanExtra("timeinlive", false);

        CLTextView tv_title = findViewById(R.id.indiv_event_title);
        tv_title.setText(title);

        CLTextView tv_subtitle = findViewById(R.id.indiv_event_subtitle);
        // The subtitle is shown through a format string rather than as given.
        tv_subtitle.setText(getString(R.string.course_format, subtitle));

        CLTextViewBold tv_name = findViewById(R.id.indiv_event_name);
        tv_name.setText(name);

        layoutCltCat = findViewById(R.id.indiv_clt_layout);
        cltCat = findViewById(R.id.indiv_clt);

        overlayView = findViewById(R.id.result_overlay);
        overlayTextView = findViewById(R.id.overlay_text);
        overlayProgressBar = findViewById(R.id.progressBar);

        favButton = findViewById(R.id.result_fav);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView = findViewById(R.id.indiv_recycler);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new ListAdapter());

        headerView = findViewById(R.id.result_header);

        //Check if this result is in Favoris or not
        Realm realm = MainActivity.getRealmInstance();
        // Favoris has no key shown here, so it is matched on link and dossard together. Any number
        // of matches counts as being in favourites.
        RealmResults<Favoris> fav = realm.where(Favoris.class).equalTo("link", link).equalTo("dossard", dossard).findAll();
        favButton.setImageResource((fav.size() > 0 ? R.mipmap.infavoris:R.mipmap.addfavoris));

        LinearLayout layoutFav = findViewById(R.id.layout_fav);
        layoutFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addOrRemoveFav();
            }
        });

        // Done at creation because onConfigurationChanged only covers later changes.
        updateMetrics();
    }

    /**
     * Toggles the favourite. If no Favoris matches link and dossard, one is created with the name.
     * Otherwise every match is deleted, so duplicates are removed together. Both paths run inside
     * one Realm transaction.
     */
    public void addOrRemoveFav() {
        Realm realm = MainActivity.getRealmInstance();
        RealmResults<Favoris> fav = realm.where(Favoris.class).equalTo("link", link).equalTo("dossard", dossard).findAll();
        //Add to or remove from Favoris
        realm.beginTransaction();
        if (fav.size() == 0) {
            Favoris favoris = realm.createObject(Favoris.class);
            favoris.setLink(link);
            favoris.setDossard(dossard);
            favoris.setNom(name);
            Toast.makeText(this, R.string.favoris_added, Toast.LENGTH_SHORT).show();
        } else {
            fav.deleteAllFromRealm();
            Toast.makeText(this, R.string.favoris_removed, Toast.LENGTH_SHORT).show();
        }
        realm.commitTransaction();

        //Change fav Icon
        favButton.setImageResource((fav.size() > 0 ? R.mipmap.infavoris:R.mipmap.addfavoris));

        // Tells the calling activity that something changed, as the successful reload in
        // refreshData also does.
        setResult(RESULT_OK);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMetrics();
    }

    /**
     * Sets the header and list width in pixels to the screen width in dp, raised to at least 500
     * dp, times the density. Example: a 360 dp wide screen at density 3 gives 500 × 3 = 1500 px,
     * wider than its 1080 px display.
     */
    private void updateMetrics() {
        //Update sizes
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float dp = getResources().getDisplayMetrics().density;

        //Convert dp to px
        float screenWidth = Math.max(getResources().getConfiguration().screenWidthDp, 500) * dp;
        // If the computed width is within one dp of the real pixel width or height, the exact
        // pixel count is used so rounding leaves no gap. Example: 800 dp at density 2 is 1600,
        // which snaps to a 1600 px widthPixels.
        if (screenWidth >= outMetrics.widthPixels - dp && screenWidth <= outMetrics.widthPixels + dp)
            screenWidth = outMetrics.widthPixels;
        if (screenWidth >= outMetrics.heightPixels - dp && screenWidth <= outMetrics.heightPixels + dp)
            screenWidth = outMetrics.heightPixels;

        // Both views must sit in LinearLayout parents, or these casts fail.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headerView.getLayoutParams();
        params.width = (int)screenWidth;
        headerView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.width = (int)screenWidth;
        recyclerView.setLayoutParams(params);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstDisplay == true) {
            //Display stored data on first display
            refreshList();
            firstDisplay = false;
        }
        // Runs on every resume, but refreshData returns early while cached rows are fresh.
        refreshData(false);
    }

    //Refreshes the listview
    private void refreshList() {
        // Reads the latest committed data, such as rows written by the background CSV call, before
        // querying.
        Realm realm = MainActivity.getRealmInstance();
        realm.refresh();

        // Rows whose race time is "LIVE" are left out.
        RealmResults<Resultat> results = realm.where(Resultat.class).equalTo("link", link).equalTo("dossard", dossard).notEqualTo("tempsCourse", "LIVE").findAll();

        // With no rows the overlay stays and the list keeps whatever currentData held.
        if (results.size() == 0) {
            //Display overlay message and abort
            overlayView.setVisibility(View.VISIBLE);
            overlayProgressBar.setVisibility(View.GONE);
            overlayTextView.setText(getString(R.string.no_data));
            return;
        }

        // All later neighbour checks (i-1, i+1) depend on this checkpoint order.
        results = results.sort("ordre", Sort.ASCENDING);

        // maxOrdre ends as the highest checkpoint order for this bib, and category ends as the
        // last non-empty category that has a non-zero category rank. Both feed the category
        // ranking below.
        int maxOrdre = -1;
        boolean transition = false;
        // Despite its name this holds a distance in km, worked out from the elapsed time and
        // average of the end of a discipline block.
        double lastAverage = 0.0;
        String category = null;

        currentData = new ArrayList<>();

        for (int i = 0; i < results.size(); i++) {
            Resultat res = results.get(i);

            if (res != null) {
                maxOrdre = Math.max(maxOrdre, res.getOrdre());

                //Check category
                if (res.getCategorie().length() > 0 && res.getClassementCategorie() != 0)
                    category = res.getCategorie();

                //Check if transition
                if (transition == false && res.getTempsIntermediaire() == 1 && res.getChangement() != 1) {
                    //Enter in transition, let's compute the distance covered
                    String time = "0";
                    String avg = "";
                    boolean inCat = false;

                    for (int j = 0; j < results.size(); j++) {
                        Resultat r = results.get(j);

                        if (r == null)
                            continue;

                        if (inCat == false && r.getTypeImage().equals(res.getTypeImage())) {
                            inCat = true;
                        }

                        if (inCat == true && (!r.getTypeImage().equals(res.getTypeImage()) || j == results.size()-1)) {
                            //We have found the next category, start with previous one
                            Resultat r1 = results.get(j == results.size()-1 ? j : j-1); //Use last result if at the end, otherwise use previous one
                            if (r1 != null) {
                                time = r1.getTempsSec();
                                avg = r1.getMoyenne();

                                String[] timeSplit = time.split(":");
                                if (timeSplit.length >= 3) {
                                    // An "H:M:S" time becomes seconds: "01:02:03" gives 3723.
                                    double currentTime = Double.valueOf(timeSplit[0]) * 3600 + Double.valueOf(timeSplit[1]) * 60 + Double.valueOf(timeSplit[2]);

                                    try {
                                        // A swim pace of seconds per 100 m gives km as time × 0.1
                                        // / pace. For example, 1500 s at "2:00 min/100m" (120 s)
                                        // gives 1.25 km. Otherwise a km/h speed times hours gives
                                        // km: 30 km/h over 3600 s is 30 km.
                                        if (avg.contains("min/100m")) {
                                            String[] val = avg.replaceAll("min/100m", "").trim().split(":");

                                            double secondstoHundred = 0.0;
                                            if (val.length > 1) {
                                                secondstoHundred = Double.valueOf(val[0])*60 + Double.valueOf(val[1]);
                                            } else {
                                                secondstoHundred = Double.valueOf(val[0]);
                                            }
                                            lastAverage = (currentTime * 0.1) / secondstoHundred;
                                        } else
                                            lastAverage = Double.valueOf(avg.replaceAll("km/h", "").trim()) * currentTime / 3600;

                                    } catch(Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                                // Resetting inCat lets a later block of the same type be found,
                                // and the last such block sets lastAverage.
                                inCat = false;
                            }
                        }
                    }
                    // Once set, transition holds until a row with tempsIntermediaire 0 ends it, so
                    // the distance is computed once per intermediate zone.
                    transition = true;
                } else if (transition == true && res.getTempsIntermediaire() == 0) {
                    //No more in transition
                    transition = false;
                }

                //We have to display a line "sum up" ?
                boolean displayFake = transition;
                displayFake = results.get(i).getTempsIntermediaire() == 1 ? true : displayFake;
                displayFake = (i > 0 && displayFake == false ? results.get(i-1).getTempsIntermediaire() == 1 : displayFake); //If this is last line of a zone => display sum up
                displayFake = (i < results.size()-1 && displayFake == false ? results.get(i+1).getTempsIntermediaire() == 1 : displayFake);
                // A summary is only inserted between two rows of the same typeImage, so the first
                // row of a discipline gets none.
                if (i > 0 && displayFake && results.get(i-1).getTypeImage().equals(res.getTypeImage())) {
                    //Add a fake Resultat
                    Resultat fakeres = new Resultat();
                    fakeres.setFakeIntermediaire(1);

                    if (i > 0 && !results.get(i-1).getTypeImage().equals(res.getTypeImage())) {
                        //Get the time and average speed
                        fakeres.setFakeTemps(res.getTempsSec().split(".")[0]);
                        fakeres.setFakeMoyenne(res.getMoyenne());
                    } else {
                        //Check time and difference on next
                        Resultat r = results.get(i-1);
                        String time = r.getTempsSec();
                        String nature = r.getNatureBorne();
                        double startkm = 0;

                        String[] timeSplit = time.split(":");
                        if (timeSplit.length >= 3) {
                            //Compute time
                            double startTime = Double.valueOf(timeSplit[0]) * 3600 + Double.valueOf(timeSplit[1]) * 60 + Double.valueOf(timeSplit[2]);

                            nature = nature.replaceAll("km", "").replaceAll(",", ".").trim();
                            try {
                                startkm = Double.valueOf(nature);
                            } catch (Exception e) {
                                startkm = 0;
                            }

                            double endTime = 0;
                            double endkm = 0;

                            //Try to get end time and km
                            r = results.get(i);
                            time = r.getTempsSec();
                            nature = r.getNatureBorne();

                            timeSplit = time.split(":");
                            if (timeSplit.length >= 3) {
                                endTime = Double.valueOf(timeSplit[0]) * 3600 + Double.valueOf(timeSplit[1]) * 60 + Double.valueOf(timeSplit[2]);

                                // At the finish, or when the next row starts another discipline,
                                // the end km is the block distance found above instead of this
                                // row's marker.
                                if (r.getArrive() == 1 || (i < results.size()-1 && !results.get(i+1).getTypeImage().equals(res.getTypeImage()))) {
                                    endkm = lastAverage;
                                } else {
                                    nature = nature.replaceAll("km", "").replaceAll(",", ".").trim();
                                    try {
                                        endkm = Double.valueOf(nature);
                                    } catch (Exception e) {
                                        endkm = 0;
                                    }
                                }

                                try {
                                    // The elapsed seconds are added to the epoch, parsed and
                                    // formatted in the same local time zone, so 3723 s prints
                                    // "01:02:03". Durations of 24 hours or more wrap around.
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                    SimpleDateFormat parser = new SimpleDateFormat("yyyyMMdd");
                                    Date date = parser.parse("19700101");
                                    date.setTime(date.getTime() + Double.valueOf(endTime - startTime).longValue() * 1000);
                                    fakeres.setFakeTemps(sdf.format(date));

                                    // Swim segments show seconds per 100 m as m:ss. For example,
                                    // 600 s over 0.5 km gives 120, shown as "2:00 min/100m". Other
                                    // segments show km/h: 20 km in 2400 s gives "30.00 km/h".
                                    if ("natation".equals(res.getTypeImage().toLowerCase())) {
                                        Double speed = (endTime-startTime) * 0.1 / (endkm-startkm);
                                        fakeres.setFakeMoyenne(String.format("%d:%02d", speed.intValue() / 60 % 60, speed.intValue() % 60) + " min/100m");
                                    } else {
                                        Double speed = 3600 * (endkm - startkm) / (endTime - startTime);
                                        fakeres.setFakeMoyenne(String.format("%.2f", speed) + " km/h");
                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }
                    }

                    // Any parse failure above leaves the average unset, and the summary row is
                    // then dropped.
                    if (fakeres.getFakeMoyenne() != null)
                        currentData.add(fakeres);
                }

                currentData.add(res);

                //Add arrival Resultat
                if (res.getArrive() == 1)
                    currentData.add(res);
            }
        }

        //Display clt on category
        layoutCltCat.setVisibility(View.GONE);

        String clt_cat = "";
        String clt_club = "";
        if (category != null)
        {
            // The category rank is the 1-based position of this bib among same-category rows at
            // the last checkpoint order, sorted by overall rank. If the bib is not found, the
            // count equals the number of rows.
            RealmResults<Resultat> data = realm.where(Resultat.class).equalTo("link", link).equalTo("categorie", category).equalTo("ordre", maxOrdre).findAll().sort("classement", Sort.ASCENDING);
            int clt = 0;
            for (int i = 0; i < data.size(); i++) {
                clt++;
                if (data.get(i).getDossard().equals(dossard))
                    break;
            }
            clt_cat = getString(R.string.indiv_clt_format, category + " : " + clt);
            layoutCltCat.setVisibility(View.VISIBLE);
        }

        // The club shown is taken from the last row, which is the arrival row when there is one.
        Resultat last = currentData.get(currentData.size()-1);
        clt_club = last.getClub();
        if (clt_club != null && clt_club.length() > 0) {
            if (clt_cat.length() > 0)
                clt_cat += "\n";
            clt_cat += "Club : " + clt_club;
        }

        cltCat.setText(clt_cat);

        overlayView.setVisibility(View.GONE);
        overlayProgressBar.setVisibility(View.GONE);
        // Hides the loading or no-data overlay and redraws every row, because currentData was
        // replaced as a whole.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Reloads the event unless force is false, rows are shown and the last successful load for
     * this link, kept in SharedPreferences, is at most 30 minutes old.
     */
    private void refreshData(boolean force) {
        String URL = link;

        //Check if needs to refresh data (if older than 30 mins)
        SharedPreferences settings = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        // Zero means this link was never loaded, so lastRefreshDate keeps any earlier value or
        // stays null, and a reload follows.
        Long timestamp = settings.getLong(URL, 0);

        if (timestamp > 0)
            lastRefreshDate = new Date(timestamp);

        if (force == false && currentData != null && currentData.size() != 0 && lastRefreshDate != null) {
            //Check elapsed time
            if (new Date().getTime() - lastRefreshDate.getTime() <= 30 * 60 * 1000) {
                return;
            }
        }

        // Clearing the rows makes the next non-forced call reload even if this one fails.
        currentData = null;

        //Run API call in background
        overlayView.setVisibility(View.VISIBLE);
        overlayProgressBar.setVisibility(View.VISIBLE);
        overlayTextView.setText(getString(R.string.loading));

        // The background call loads the event for this link, and this delegate handles the result.
        // On error the message replaces the spinner. On success the time is saved under the link
        // and the list is rebuilt from Realm.
        new EventActivity.CSVAPICall(isTimeinlive, link, this, new EventActivity.CSVDelegate(){
            @Override
            public void callCompleted(Boolean isTechno, String error){
                if (error != null) {
                    overlayView.setVisibility(View.VISIBLE);
                    overlayProgressBar.setVisibility(View.GONE);
                    overlayTextView.setText(error);
                } else  {
                    setResult(RESULT_OK);

                    //Save refresh time
                    SharedPreferences settings = getSharedPreferences(getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                    settings.edit().putLong(URL, new Date().getTime()).apply();

                    refreshList();
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_indiv, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The refresh action forces a reload, ignoring the 30-minute window.
        if (id == R.id.action_refresh) {
            refreshData(true);
            return true;
        }

        // The toolbar up arrow simply closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
        public class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layout;

            ViewHolder(LinearLayout v) {
                super(v);
                layout = v;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the single row_indiv layout.
            return 0;
        }

        @Override
        public int getItemCount() {
            return currentData != null ? currentData.size() : 0;
        }

        @Override
        public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            //Create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_indiv, parent, false);
            return new ViewHolder((LinearLayout) v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows alternate between two backgrounds by position.
            holder.layout.setBackgroundResource((position%2 == 0?R.drawable.row1_selection:R.drawable.row2_selection));
            holder.layout.setClickable(false);

            ImageView logo = holder.layout.findViewById(R.id.row_indiv_logo);
            TextView clt = holder.layout.findViewById(R.id.row_indiv_clt);
            TextView time = holder.layout.findViewById(R.id.row_indiv_time);
            TextView pace = holder.layout.findViewById(R.id.row_indiv_pace);
            TextView point = holder.layout.findViewById(R.id.row_indiv_point);
            TextView gain = holder.layout.findViewById(R.id.row_indiv_gain);

            // Colours are reset on each bind because a recycled view may still carry the green of
            // a summary row.
            time.setTextColor(getResources().getColor(R.color.textColor));
            pace.setTextColor(getResources().getColor(R.color.textColor));

            Resultat res = currentData.get(position);

            boolean isArrivee = false;
            Resultat res1 = null;

            // Only the final element can be the arrival line, which works because refreshList
            // appends the arrival row twice. Its earlier copy is drawn as a normal row.
            isArrivee = (position == currentData.size() - 1) && res.getArrive() == 1;

            //Get previous result
            if (isArrivee == false) {
                int id = position-1;
                if (id >= 0)
                    res1 = currentData.get(id);
            }

            // Real rows fill the logo, rank, pace and gain. The arrival line shows the overall
            // rank, and other rows show the intermediate rank. A gain held as the text "null" is
            // shown as "--".
            if (res.getFakeIntermediaire() == 0) {
                logo.setImageResource(isArrivee ? R.mipmap.arrivee : EventActivity.imageForTypeImage(res.getTypeImage()));
                clt.setText(String.valueOf(isArrivee ? res.getClassement() : res.getClassementIntercalaire()));
                pace.setText(res.getMoyenne());
                gain.setText(res.getGain().equals("null") ? "--" : res.getGain());
            }

            // Summary rows show only the computed time and average in green, with no logo, rank,
            // gain or marker label.
            if (res.getFakeIntermediaire() == 1) {
                time.setTextColor(getResources().getColor(R.color.green));
                pace.setTextColor(getResources().getColor(R.color.green));
                point.setVisibility(View.GONE);
                time.setText(res.getFakeTemps());
                pace.setText(res.getFakeMoyenne());
                gain.setText("");
                clt.setText("");
                logo.setVisibility(View.GONE);

            } else if (res.getChangement() == 1 && isArrivee == false) {
                time.setText(res.getTempsChangement().split("\\.")[0]);
                point.setVisibility(View.VISIBLE);
                point.setText(getString(R.string.changement));
                pace.setText("--");
                clt.setText("--");
                logo.setVisibility(View.GONE);

            } else if (isArrivee == false &&
                    (res.getTempsIntermediaire() == 1 || (res1 != null && res1.getTempsIntermediaire() == 1))) {
                point.setVisibility(View.VISIBLE);
                time.setText(res.getTempsSec().split("\\.")[0]);
                point.setText(res.getNatureBorne());
                logo.setVisibility(View.VISIBLE);

            } else if ((res.getChangement() == 0 && res.getTempsIntermediaire() == 0) || isArrivee) {
                time.setText((isArrivee ? res.getTempsCourse() : res.getTempsSec()).split("\\.")[0]);
                point.setVisibility(View.GONE);
                logo.setVisibility(View.VISIBLE);

                if (isArrivee) {
                    pace.setText("");
                    gain.setText("");
                }
            }
        }
    }
}
