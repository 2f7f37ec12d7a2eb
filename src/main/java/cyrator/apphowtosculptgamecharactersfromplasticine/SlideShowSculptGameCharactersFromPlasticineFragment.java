/*
 * Shows one lesson's steps as a fullscreen swipeable dialog with a page counter, a popup for the
 * step text, a favorite toggle and a banner ad. newInstance hands over the shared lesson list and
 * the chosen position, and onCreateView maps that position to an index in the full list. It then
 * restores the last viewed page from shared preferences and wires the pager and buttons. The page
 * listener keeps `page` current for the text popup and for onPause, which saves the page under a
 * per-lesson key and writes the whole list as JSON so favorite changes persist.
 */
package cyrator.apphowtosculptgamecharactersfromplasticine;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.ArrayList;

public class SlideShowSculptGameCharactersFromPlasticineFragment extends DialogFragment {
    /**
     * Current pager index: restored in onCreateView, updated by the page listener, read by the
     * text popup and saved in onPause.
     */
    private int page = 0;
    /**
     * Preference key for this lesson's last page, built from its index in the full list; index 3
     * gives "selectedLessonCrafts-3".
     */
    private String SAVEID;

        private SharedPreferences sharedPreferences;

    private ArrayList<SculptGameCharactersFromPlasticineItem> sculptGameCharactersFromPlasticineItems;

    private int selectedPosition = 0;
    /**
     * Filled only when opened from favorites, keeping the order of the full list.
     */
    private ArrayList<MainSculptGameCharactersFromPlasticine> gameCharactersFromPlasticinesFavorites = new ArrayList<>();
    /**
     * Holds the caller's list itself, so favorite flags set here change the caller's objects.
     */
    private ArrayList<MainSculptGameCharactersFromPlasticine> gameCharactersFromPlasticinesAll = new ArrayList<>();

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The counter is 1-based, so position 0 shows "1".
            page=position;
            textViewLeft.setText(String.format("%d", page+1));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private TextView textViewLeft;

    private boolean isFavorite;

    private void createAdMob(View view){

        // The ads SDK is initialized with the app id from resources before the ad request is
        // built.
        MobileAds.initialize(getActivity(), getString(R.string.id_admob));

        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    /**
     * The list is kept by reference in fields rather than arguments. selectedPosition indexes
     * the favorites subset when isFavorite is true, and the full list otherwise.
     */
    static SlideShowSculptGameCharactersFromPlasticineFragment newInstance(ArrayList<MainSculptGameCharactersFromPlasticine> gameCharactersFromPlasticines, int selectedPosition, boolean isFavorite){

        final SlideShowSculptGameCharactersFromPlasticineFragment fragment = new SlideShowSculptGameCharactersFromPlasticineFragment();
        fragment.gameCharactersFromPlasticinesAll = gameCharactersFromPlasticines;
        fragment.selectedPosition = selectedPosition;
        fragment.isFavorite=isFavorite;

        // Favorites keep full-list order; with all = [A, B, C, D] and only B and D marked,
        // position 1 means D.
        if (isFavorite) {

            fragment.gameCharactersFromPlasticinesFavorites = new ArrayList<>();

            for (MainSculptGameCharactersFromPlasticine mainSculptGameCharactersFromPlasticine : gameCharactersFromPlasticines)
                if (mainSculptGameCharactersFromPlasticine.isFavorite())
                    fragment.gameCharactersFromPlasticinesFavorites.add(mainSculptGameCharactersFromPlasticine);
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final  ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences = getActivity().getSharedPreferences(MainActivity.SAVE_PREF_NAME, Context.MODE_PRIVATE);

        final View view = inflater.inflate(R.layout.lessons_fragment, container, false);

        createAdMob(view);

        // Keying by the full-list index lets a lesson share its saved page whether it was opened
        // from favorites or from all lessons.
        SAVEID="selectedLessonCrafts-"+getSelectedMainSculptGameCharactersFromPlasticine();
        // Falls back to the first page when nothing was saved for this lesson.
        page=sharedPreferences.getInt(SAVEID, 0);

        sculptGameCharactersFromPlasticineItems = gameCharactersFromPlasticinesAll.get(getSelectedMainSculptGameCharactersFromPlasticine()).getSculptGameCharactersFromPlasticineItems();

        final Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view1 -> {
            dismiss();
        });
        // The title is set once from the restored page; the page listener does not change it.
        toolbar.setTitle(sculptGameCharactersFromPlasticineItems.get(page).getName());

        ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The true argument draws pages in reverse order.
        viewPager.setPageTransformer(true, new TransformerCube());

        Button textButton = view.findViewById(R.id.buttonText);
        TextView textViewRight = view.findViewById(R.id.right_page);
        textViewLeft = view.findViewById(R.id.left_page);

        // The right label shows the total step count, next to the current page on the left.
        textViewRight.setText(String.format("%d", sculptGameCharactersFromPlasticineItems.size()));

        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup reads `page` when clicked, so it shows the step currently on screen.
                Dialog dialg=new Dialog(getContext());
                dialg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialg.getWindow().setWindowAnimations(R.style.DialogAnimation);
                dialg.setContentView(R.layout.custom_dialog);
                TextView textView=dialg.findViewById(R.id.text);
                textView.setText(sculptGameCharactersFromPlasticineItems.get(page).getContent());
                dialg.show();
            }
        });

        // One animation instance is created here and reused on every toggle.
        animationFavorite=createAnimateFavorite();

        ToggleButton buttonFavorite = view.findViewById(R.id.button_favorite);

        buttonFavorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean aBoolean) {
                compoundButton.startAnimation(animationFavorite);
                // Writes into the shared list; onPause persists it with the rest of the list.
                gameCharactersFromPlasticinesAll.get(getSelectedMainSculptGameCharactersFromPlasticine()).setFavorite(aBoolean);
            }
        });
        // The listener is attached first, so restoring a checked state also runs it, which plays
        // the animation and writes the same flag back.
        buttonFavorite.setChecked(gameCharactersFromPlasticinesAll.get(getSelectedMainSculptGameCharactersFromPlasticine()).isFavorite());

        viewPager.setAdapter(new MyViewPagerAdapter());
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Jumps to the restored page without a smooth scroll.
        viewPager.setCurrentItem(page, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen, no-title theme; instance retention keeps the list fields, which newInstance
        // sets directly rather than through arguments, across configuration changes.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        setRetainInstance(true);
    }

    /**
     * Converts selectedPosition into a full-list index by finding the chosen favorite with
     * indexOf; with favorites [B, D] taken from [A, B, C, D], position 1 gives D and returns 3.
     */
    private int getSelectedMainSculptGameCharactersFromPlasticine(){
        if (isFavorite){
            return gameCharactersFromPlasticinesAll.indexOf(gameCharactersFromPlasticinesFavorites.get(selectedPosition));
        } else {
            return selectedPosition;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stores the current page under this lesson's key for the next opening.
        sharedPreferences.edit().putInt(SAVEID, page).apply();

        // Serializes the entire list, including every favorite flag, under the shared key.
        sharedPreferences.edit().putString(MainActivity.KEY_SAVE_ARRAY_LIST, new Gson().toJson(gameCharactersFromPlasticinesAll)).apply();
    }

    /**
     * Builds one page per step of the selected lesson; each page is its own key object.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.content_lessons_crafts_fragment, container, false);
            SculptGameCharactersFromPlasticineItem item = sculptGameCharactersFromPlasticineItems.get(position);
            ImageView imageView = view.findViewById(R.id.image_preview);
            // Images are loaded from the app's assets folder using the item's relative path, with
            // a placeholder shown while loading.
            Glide.with(getActivity())
                    .load("file:///android_asset/"+item.getImage())
                    .placeholder(R.drawable.no_image_preview)
                    .into(imageView);

            // The adapter must add the page to the container itself; destroyItem removes the same
            // view.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return sculptGameCharactersFromPlasticineItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The view returned by instantiateItem is the key, so identity comparison is enough.
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    private Animation animationFavorite;

    private Animation createAnimateFavorite(){

        float coeficientScale = 0.7f;
        // Scales from 70% to full size, pivoting at 70% of the view's width and height.
        Animation animation = new ScaleAnimation(coeficientScale, 1f, coeficientScale, 1f, Animation.RELATIVE_TO_SELF, coeficientScale, Animation.RELATIVE_TO_SELF, coeficientScale);
        // Keeps the final scale after the animation ends, and the bounce runs over 500 ms.
        animation.setFillAfter(true);
        animation.setDuration(500);
        animation.setInterpolator(new BounceInterpolator());
        return animation;
    }
}
