/*
 * Shows one tab's list of entries and opens a slideshow dialog, after an interstitial ad when one
 * is ready, when an entry is tapped. newInstance stores the list reference and whether the tab
 * shows only favorites; onCreateView builds the adapter from them and wires the touch listener,
 * and updateIsFavorite re-filters that adapter after favorites change. The flag and the list are
 * written to the saved state as JSON and read back in onCreateView, which then replaces the shared
 * list with a separately deserialized one.
 */
package cyrator.apphowtosculptgamecharactersfromplasticine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RecyclerViewFragment extends Fragment {
    /**
     * True for the favorites tab, where the adapter shows only flagged entries.
     */
    private boolean isFavorite;
    private InterstitialAd mInterstitialAd;
    private SculptGameCharactersFromPlasticineAdapter sculptGameCharactersFromPlasticineAdapter;
    private ArrayList<MainSculptGameCharactersFromPlasticine> mainSculptGameCharactersFromPlasticines = new ArrayList<>();

    /**
     * Loads an interstitial and, through the listener, loads the next one as soon as a shown ad is
     * closed, so a later tap can show an ad again.
     */
    private void createAdMob() {
        MobileAds.initialize(getContext(), getString(R.string.id_admob));
        this.mInterstitialAd = new InterstitialAd(getContext());
        this.mInterstitialAd.setAdUnitId(getString(R.string.id_interstitial));
        this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        this.mInterstitialAd.setAdListener(new AdListener() {
            @Override // com.google.android.gms.ads.AdListener
            public void onAdClosed() {
                RecyclerViewFragment.this.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Fields are set directly rather than through fragment arguments, so the list is the caller's
     * own object and only onSaveInstanceState carries them across recreation.
     */
    static RecyclerViewFragment newInstance(boolean isFavorite, ArrayList<MainSculptGameCharactersFromPlasticine> array) {
        RecyclerViewFragment recyclerViewFragment = new RecyclerViewFragment();
        recyclerViewFragment.mainSculptGameCharactersFromPlasticines = array;
        recyclerViewFragment.isFavorite = isFavorite;
        return recyclerViewFragment;
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("keyIsFavorits", this.isFavorite);
        // The list is stored as Gson JSON under the same key the activity uses in its preferences.
        bundle.putString(MainActivity.KEY_SAVE_ARRAY_LIST, new Gson().toJson(this.mainSculptGameCharactersFromPlasticines));
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks the framework to retain this fragment instance across activity recreation.
        setRetainInstance(true);
        // Runs on every view creation, so each new view starts loading its own interstitial.
        createAdMob();
        // With saved state the flag and list come from the bundle; the list is then a new object,
        // no longer the one held by the activity and the other tab.
        if (savedInstanceState != null) {
            this.isFavorite = savedInstanceState.getBoolean("keyIsFavorits");
            String jsonPreferences = savedInstanceState.getString(MainActivity.KEY_SAVE_ARRAY_LIST, "");
            Type type = new TypeToken<ArrayList<MainSculptGameCharactersFromPlasticine>>() {
            }.getType();
            this.mainSculptGameCharactersFromPlasticines = new Gson().fromJson(jsonPreferences, type);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        View view = inflater.inflate(R.layout.recyclerwiew_fragment, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        this.sculptGameCharactersFromPlasticineAdapter = new SculptGameCharactersFromPlasticineAdapter(getContext(), this.mainSculptGameCharactersFromPlasticines, this.isFavorite);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(this.sculptGameCharactersFromPlasticineAdapter);
        recyclerView.addOnItemTouchListener(new SculptGameCharactersFromPlasticineAdapter.RecyclerTouchListener(getContext(), recyclerView, new SculptGameCharactersFromPlasticineAdapter.ClickListener() {
            @Override // cyrator.apphowtosculptgamecharactersfromplasticine.SculptGameCharactersFromPlasticineAdapter.ClickListener
            public void onClick(View view2, int position) {
                // The ad is shown only if it has finished loading; the slideshow opens either way.
                if (RecyclerViewFragment.this.mInterstitialAd.isLoaded()) {
                    RecyclerViewFragment.this.mInterstitialAd.show();
                }
                // The slideshow gets this fragment's list, the tapped row position and the
                // favorites flag.
                SlideShowSculptGameCharactersFromPlasticineFragment newInstance = SlideShowSculptGameCharactersFromPlasticineFragment.newInstance(RecyclerViewFragment.this.mainSculptGameCharactersFromPlasticines, position, RecyclerViewFragment.this.isFavorite);
                newInstance.show(RecyclerViewFragment.this.getActivity().getSupportFragmentManager().beginTransaction(), "SlideShowSculptGameCharactersFromPlasticineFragment");
            }

            @Override // cyrator.apphowtosculptgamecharactersfromplasticine.SculptGameCharactersFromPlasticineAdapter.ClickListener
            public void onLongClick(View view2, int position) {
            }
        }));
        return view;
    }

    /**
     * Does nothing before onCreateView has built the adapter; afterwards it re-filters from this
     * fragment's list, so entries flagged elsewhere appear in the favorites tab.
     */
    public void updateIsFavorite() {
        if (this.sculptGameCharactersFromPlasticineAdapter != null) {
            this.sculptGameCharactersFromPlasticineAdapter.filterIsFavorite(this.mainSculptGameCharactersFromPlasticines);
        }
    }
}
