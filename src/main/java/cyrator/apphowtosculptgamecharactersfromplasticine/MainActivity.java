/*
 * Shows a two-tab screen of entries, all and favorites, built from a JSON asset merged with a list
 * kept in shared preferences. On a first start onCreate calls updateJsonLocalModel, which reads
 * the asset, and loaderJson merges it into the stored list by id while keeping each stored
 * favorite flag, then saves the result. settingsToPageAdapter then hands that one list to both tab
 * fragments. When the activity is recreated with saved state, the stored list is read back as is
 * and the asset is not read. The preferences field must be set before either path reads the stored
 * list.
 */
package cyrator.apphowtosculptgamecharactersfromplasticine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Serves as the preferences key for the stored list and also as the bundle key the fragments
     * use for their own copy of it.
     */
    public static final String KEY_SAVE_ARRAY_LIST = "keyAllMainSculptTransportFromPlasticineModel";
    public static final String SAVE_PREF_NAME = "AppMainSculptTransportFromPlasticine";
    /**
     * The list both tabs display; loaderJson and saveSculptGameCharactersFromPlasticine replace it
     * whole, and it is then shared by reference with each fragment.
     */
    private ArrayList<MainSculptGameCharactersFromPlasticine> mainSculptGameCharactersFromPlasticines;
    private ViewPagerAdapter pager_adapter;
    private SharedPreferences preferences;
    private ProgressBar progress_bar;
    private TextView text_view_loading;
    private ViewPager view_pager;
    private String TAG = MainActivity.class.getSimpleName();

    /**
     * Both fragments get the same list instance, so a favorite flag changed through one is seen by
     * the other. The loading text and progress bar are hidden only once the
     * adapter is set.
     */
    private void settingsToPageAdapter() {
        this.pager_adapter.addFragment(RecyclerViewFragment.newInstance(false, this.mainSculptGameCharactersFromPlasticines), getString(R.string.all));
        this.pager_adapter.addFragment(RecyclerViewFragment.newInstance(true, this.mainSculptGameCharactersFromPlasticines), getString(R.string.favorites));
        this.view_pager.setAdapter(this.pager_adapter);
        this.text_view_loading.setVisibility(View.GONE);
        this.progress_bar.setVisibility(View.GONE);
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.my_toolbar));
        MobileAds.initialize(this, getString(R.string.id_admob));
        // Must be assigned before the restore branch or loaderJson reads the stored list through
        // it.
        this.preferences = getSharedPreferences(SAVE_PREF_NAME, MODE_PRIVATE);
        this.view_pager = findViewById(R.id.viewpager);
        this.progress_bar = findViewById(R.id.progressBar);
        this.text_view_loading = findViewById(R.id.textviewLoading);
        this.pager_adapter = new ViewPagerAdapter(getSupportFragmentManager());
        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(this.view_pager);
        // Each time the favorites tab is chosen its position is passed to the pager adapter's
        // updateRecyclerView, so entries flagged while on the other tab can show up; the match is
        // by the tab's visible text, so it relies on the title given in settingsToPageAdapter.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().equals(MainActivity.this.getString(R.string.favorites))) {
                    MainActivity.this.pager_adapter.updateRecyclerView(tab.getPosition());
                }
            }

            @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override // com.google.android.material.tabs.TabLayout.OnTabSelectedListener
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // On recreation the list stored by the last loaderJson run is used without reading the
        // asset again.
        if (savedInstanceState != null) {
            this.mainSculptGameCharactersFromPlasticines = getSavedMainSculptGameCharactersFromPlasticine();
            settingsToPageAdapter();
            return;
        }
        updateJsonLocalModel();
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; any
     * IOException is printed and null is returned.
     */
    private String readingJsonFromAsset(String fileName) {
        try {
            InputStream ims = getAssets().open(fileName);
            int size = ims.available();
            byte[] buffer = new byte[size];
            ims.read(buffer);
            ims.close();
            return new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Only if the text parses as a JSON array are the entries merged and the tabs built; on a
     * JSONException the error is printed and no adapter is set, so the loading text and progress
     * bar stay visible.
     */
    public void updateJsonLocalModel() {
        String json = readingJsonFromAsset(getString(R.string.file_name_json));
        try {
            loaderJson(new JSONArray(json));
            settingsToPageAdapter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Merges asset entries into the stored list by id. Example: five stored entries with ids 0 to
     * 4, id 2 flagged as favorite, and an asset of four entries: the stored list is cut to ids 0
     * to 3, each parsed entry updates its stored twin, and id 2 stays a favorite. With six asset
     * entries nothing is cut and ids 5 is appended as a new entry.
     */
    private void loaderJson(JSONArray jsonArray) {
        this.mainSculptGameCharactersFromPlasticines = getSavedMainSculptGameCharactersFromPlasticine();
        // Drops stored entries past the asset's length, e.g. ten stored and eight in the asset
        // leaves ids 0 to 7; with equal sizes cutArray removes nothing.
        if (this.mainSculptGameCharactersFromPlasticines.size() >= jsonArray.length()) {
            this.mainSculptGameCharactersFromPlasticines = cutArray(jsonArray.length(), this.mainSculptGameCharactersFromPlasticines);
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                JSONArray jsonContents = object.getJSONArray("contents");
                // Each entry's id is its index in the asset array, which is what indexOf matches
                // on through equals.
                MainSculptGameCharactersFromPlasticine plasticine = new MainSculptGameCharactersFromPlasticine(i, object.getString("name"), object.getString("image"));
                for (int j = 0; j < jsonContents.length(); j++) {
                    JSONObject obj = jsonContents.getJSONObject(j);
                    plasticine.addSculptGameCharactersFromPlasticineItem(new SculptGameCharactersFromPlasticineItem(j, plasticine.getName(), obj.getString("image"), obj.getString("content")));
                }
                // A stored entry with the same id is updated in place by copy, which takes name,
                // image and items but not isFavorite, so favorites survive changes to the asset;
                // an id with no stored twin is appended.
                int index = this.mainSculptGameCharactersFromPlasticines.indexOf(plasticine);
                if (index != -1) {
                    this.mainSculptGameCharactersFromPlasticines.get(index).copy(plasticine);
                } else {
                    this.mainSculptGameCharactersFromPlasticines.add(plasticine);
                }
            } catch (JSONException e) {
                // A malformed entry is logged and skipped, and the loop carries on with the next
                // index.
                Log.e(this.TAG, "Json parsing error: " + e.getMessage());
            }
        }
        // Persists the merged list, favorites included, so the restore path in onCreate and the
        // next start read the same data.
        saveSculptGameCharactersFromPlasticine(this.mainSculptGameCharactersFromPlasticines);
    }

    /**
     * Returns an empty list when nothing has been stored yet, so loaderJson can call size and
     * indexOf on it directly; otherwise Gson rebuilds the list from the stored JSON.
     */
    private ArrayList<MainSculptGameCharactersFromPlasticine> getSavedMainSculptGameCharactersFromPlasticine() {
        ArrayList<MainSculptGameCharactersFromPlasticine> mainSculptGameCharactersFromPlasticines = new ArrayList<>();
        String jsonPreferences = this.preferences.getString(KEY_SAVE_ARRAY_LIST, "");
        Type type = new TypeToken<ArrayList<MainSculptGameCharactersFromPlasticine>>() {
        }.getType();
        if (!jsonPreferences.isEmpty()) {
            mainSculptGameCharactersFromPlasticines = new Gson().fromJson(jsonPreferences, type);
        }
        return mainSculptGameCharactersFromPlasticines;
    }

    private void saveSculptGameCharactersFromPlasticine(ArrayList<MainSculptGameCharactersFromPlasticine> mainSculptGameCharactersFromPlasticines) {
        // apply() writes the preferences asynchronously; the field is then pointed at the list
        // that was saved.
        this.preferences.edit().putString(KEY_SAVE_ARRAY_LIST, new Gson().toJson(mainSculptGameCharactersFromPlasticines)).apply();
        this.mainSculptGameCharactersFromPlasticines = mainSculptGameCharactersFromPlasticines;
    }

    /**
     * Removes from the end until at most size entries remain and returns the same list object,
     * changed in place.
     */
    private ArrayList<MainSculptGameCharactersFromPlasticine> cutArray(int size, ArrayList<MainSculptGameCharactersFromPlasticine> array) {
        while (array.size() > size) {
            array.remove(array.size() - 1);
        }
        return array;
    }

    @Override // android.app.Activity
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_actionbar, menu);
        return true;
    }

    @Override // android.app.Activity
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both menu items return true to mark the selection handled; any other id goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.polisy:
                try {
                    // If no app can open the policy link, the exception is swallowed and the tap
                    // does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_polisy))));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            case R.id.rate_app:
                String appPackageName = getPackageName();
                try {
                    // Tries the store app's market URI first and, when no app handles it, opens
                    // the web page for the same package name instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException e2) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
