/*
 * Lists, adds and deletes the favourites stored in Realm for the course whose "link" and "title"
 * arrive in the launching intent. refreshData queries Realm for records matching that link, copies
 * them into currentData, and shows an overlay when none exist; ListAdapter renders currentData as
 * rows. Adding goes through a menu dialog that opens a name or number prompt, each of which writes
 * one new record in a transaction. Tapping a row starts a multi-selection action mode whose delete
 * item removes the selected records. Every add or delete refreshes currentData, redraws the list
 * and sets RESULT_OK.
 */
package norlazo.com;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import norlazo.com.models.Favoris;
import norlazo.com.utils.CLTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class FavActivity extends AppCompatActivity {

    /**
     * Plain list copy of the query results; the adapter and the delete loop both index it by row
     * position, so it must be reloaded after every write.
     */
    private List<Favoris> currentData;
    private RecyclerView recyclerView;
    /**
     * Shared by the row click handler, each ViewHolder and the action-mode callback, so all three
     * see the same selection state.
     */
    private MultiSelector multiSelector;
    private ModalMultiSelectorCallback actionCallback;
    /**
     * Kept so a tap that deselects the last row can close the action mode it opened.
     */
    private ActionMode currentActionMode;
    private LinearLayout overlayView;
    private CLTextView overlayTextView;
    /**
     * Filter key for every query and stamped on every new favourite, so records stay grouped per
     * course.
     */
    private String link;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        currentData = new ArrayList<>();
        multiSelector = new MultiSelector();

        // Action-mode callback bound to multiSelector; row taps start it, and its delete item acts
        // on whatever rows are selected at that moment.
        actionCallback = new ModalMultiSelectorCallback(multiSelector) {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                super.onCreateActionMode(actionMode, menu);
                getMenuInflater().inflate(R.menu.menu_fav_edit, menu);
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_fav_delete:

                        Realm realm = MainActivity.getRealmInstance();
                        realm.beginTransaction();
                        // Walks currentData by index while deleting; because currentData is an
                        // ArrayList copy, its size and positions stay fixed during the loop, so
                        // index i still matches selection position i.
                        for(int i = 0 ; i < currentData.size(); i++) {
                            if(multiSelector.isSelected(i, 0)) {
                                Favoris fav = currentData.get(i);
                                fav.deleteFromRealm();
                            }
                        }
                        realm.commitTransaction();

                        // Ends selection mode only after the loop has read the selected positions.
                        mode.finish();
                        refreshData();
                        // Redraw follows refreshData so the adapter counts and binds against the
                        // reloaded list.
                        recyclerView.getAdapter().notifyDataSetChanged();
                        setResult(Activity.RESULT_OK);
                        return true;
                    default:
                        return false;
                }
            }
        };

        CLTextView courseName = findViewById(R.id.fav_course_name);
        courseName.setText(getIntent().getStringExtra("title"));

        overlayView = findViewById(R.id.result_overlay);
        overlayTextView = findViewById(R.id.overlay_text);

        // Must be read before refreshData, which filters on it.
        link = getIntent().getStringExtra("link");

        // Runs before the RecyclerView is set up; this works because refreshData touches only
        // currentData and the overlay, both ready by now.
        refreshData();

        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(this);
        recyclerView = findViewById(R.id.fav_recycler);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(new ListAdapter());

    }

    /**
     * Rebuilds currentData from Realm for the current link and toggles the empty-state overlay;
     * callers must then notify the adapter themselves.
     */
    private void refreshData() {
        currentData.clear();
        Realm realm = MainActivity.getRealmInstance();
        // Brings this Realm instance up to date with the latest commits before querying, so a
        // record written just before is included.
        realm.refresh();
        RealmResults<Favoris> results = realm.where(Favoris.class).equalTo("link", link).findAll();
        currentData.addAll(results);

        // With zero matches the overlay covers the list and shows the no-favourites text;
        // otherwise it is hidden.
        if(currentData.size() == 0) {
            overlayView.setVisibility(View.VISIBLE);
            overlayTextView.setText(getString(R.string.nofav));
        } else {
            overlayView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fav, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        else if (id == R.id.action_fav_add) {
            // which, below, indexes these items in this order: 0 asks for a name, any other value
            // asks for a dossard.
            String[] items = new String[] {getString(R.string.add_name),getString(R.string.add_dossard) };
            new MaterialDialog.Builder(this)
                    .title(R.string.favoris)
                    .items(items)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if(which == 0) {
                                askForName();
                            } else {
                                askForDossard();
                            }
                        }
                    })
                    .show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Prompts for a number-only entry and saves it as a favourite holding only a dossard and the
     * current link.
     */
    private void askForDossard() {
        new MaterialDialog.Builder(this)
                .title(R.string.add_dossard)
                .negativeText(R.string.cancel)
                .positiveText(R.string.add)
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input(getResources().getString(R.string.enter_a_dossard), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        Realm realm = MainActivity.getRealmInstance();
                        realm.beginTransaction();
                        // createObject must be called inside the open transaction; the fields are
                        // set before commit so the record is stored complete.
                        Favoris fav = realm.createObject(Favoris.class);
                        fav.setLink(link);
                        fav.setDossard(input.toString());
                        realm.commitTransaction();

                        // Reload then redraw, same order as after deletion, so the new row appears
                        // at once.
                        refreshData();
                        recyclerView.getAdapter().notifyDataSetChanged();

                        setResult(Activity.RESULT_OK);
                    }
                }).show();
    }

    /**
     * Same flow as askForDossard, but takes free text and stores it in the name field instead.
     */
    private void askForName() {
        new MaterialDialog.Builder(this)
                .title(R.string.add_name)
                .negativeText(R.string.cancel)
                .positiveText(R.string.add)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(getResources().getString(R.string.enter_a_name), null, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        Realm realm = MainActivity.getRealmInstance();
                        realm.beginTransaction();
                        Favoris fav = realm.createObject(Favoris.class);
                        fav.setLink(link);
                        fav.setNom(input.toString());
                        realm.commitTransaction();

                        refreshData();
                        recyclerView.getAdapter().notifyDataSetChanged();

                        setResult(Activity.RESULT_OK);
                    }
                }).show();
    }

    /**
     * Draws one row per entry in currentData and wires each row into the shared selection.
     */
    public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same layout, so one view type serves all positions.
            return 0;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_fav, parent, false);

            return new ViewHolder(layout);
        }

        @Override
        public void onBindViewHolder(final ViewHolder vh, int pos) {

            // The listener is set again on every bind, so a recycled row always acts on its
            // current holder.
            vh.layout.setClickable(true);
            vh.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // First tap outside selection mode opens the action mode, turns selection on
                    // and selects the tapped row in one step.
                    if(!multiSelector.isSelectable()) {
                        currentActionMode = startSupportActionMode(actionCallback);
                        multiSelector.setSelectable(true);
                        multiSelector.setSelected(vh, true);
                    } else {
                        // Later taps toggle the tapped row, reading its current state by adapter
                        // position with item id 0, matching how the delete loop checks selection.
                        multiSelector.setSelected(vh, !multiSelector.isSelected(vh.getAdapterPosition(), 0));
                        // Deselecting the last row turns selection off and closes the action mode,
                        // so an empty selection never stays open.
                        if(multiSelector.getSelectedPositions().size() == 0) {
                            multiSelector.setSelectable(false);
                            currentActionMode.finish();
                        }
                    }
                }
            });

            TextView tv = vh.layout.findViewById(R.id.row_fav_name);
            String res = "";

            // Builds the label from whichever of dossard and name are non-empty.
            String nom = currentData.get(vh.getAdapterPosition()).getNom();
            String dossard = currentData.get(vh.getAdapterPosition()).getDossard();

            // Worked cases: dossard "12", no name gives "Dossard n°12"; dossard "12", name "X"
            // gives "n°12 / X"; name "X" alone gives "X"; both empty leaves an empty label.
            if(dossard != null && dossard.length() > 0) {
                res = "n°" + dossard;
                if(nom == null || nom.length() == 0) {
                    res = "Dossard " + res;
                }
            }

            if(nom != null && nom.length() > 0) {
                if(res.length() > 0) res += " / ";
                res += nom;
            }


            tv.setText(res);

        }


        @Override
        public int getItemCount() {
            return currentData.size();
        }

        /**
         * Holder passed to multiSelector so each row's selected state is tracked and shown through
         * the shared selector.
         */
        public class ViewHolder extends SwappingHolder {

            public LinearLayout layout;

            ViewHolder(LinearLayout v) {
                super(v, multiSelector);
                v.setClickable(true);
                layout = v;
            }
        }
    }
}
