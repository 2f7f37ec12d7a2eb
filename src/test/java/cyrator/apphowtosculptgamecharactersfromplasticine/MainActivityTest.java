/*
 * Drives MainActivity under Robolectric and checks, from what the screen shows and what
 * preferences hold, the two tabs and their lists, the slideshow a tapped row opens, the text
 * dialog, favorite marks, the saved page, recreation, the menu's intents and the merge of a saved
 * list with the asset list. Static helpers start the activity, find a tab's list through the
 * pager's fragment tag, lay the list out to read row names, send a tap, wait for Glide and close
 * the slideshow. StartApp reuses start, tab and rows. The start, tap and close helpers idle the
 * main looper afterwards, so posted work has run before anything is asserted.
 */
package cyrator.apphowtosculptgamecharactersfromplasticine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static ActivityController<MainActivity> start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() runs create, start, resume and visible in order, with the same launcher intent a
        // real launch would deliver.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        // Runs work posted to the main thread during startup, so the lists are filled before a
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The list of a tab as the pager holds it. */
    static RecyclerView tab(MainActivity activity, int position) {
        // FragmentPagerAdapter tags each fragment it creates with the pager's id and its position.
        // A position the pager has not created yet has no fragment, and getView() is then called
        // on null.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        return (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The names that the rows of a list show, after a layout pass. */
    static List<String> rows(RecyclerView list) {
        // Measuring and laying out at a fixed 480 by 800 makes the RecyclerView bind its rows.
        // Without this pass getChildCount() can still be zero. Only rows that fit in the 800
        // pixels are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.textViewTitle));
        }
        return names;
    }

    /** A finger's tap on a row, as the list's touch listener receives it. */
    static SlideShowSculptGameCharactersFromPlasticineFragment tap(MainActivity activity, RecyclerView list, int row) {
        // The layout pass guarantees the row child exists before its bounds are read.
        rows(list);
        View child = list.getChildAt(row);
        // Ten pixels inside the row's top-left corner, so the hit lands on that row.
        float x = child.getLeft() + 10, y = child.getTop() + 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up events fall at the same point 50 ms apart, which reads as a short tap
        // rather than a drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the fragment transaction that shows the slideshow commit. The lookup below returns
        // null if no slideshow was shown.
        shadowOf(Looper.getMainLooper()).idle();
        return (SlideShowSculptGameCharactersFromPlasticineFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SlideShowSculptGameCharactersFromPlasticineFragment");
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The colour of an image once Glide has replaced the grey placeholder. */
    static int colour(ImageView image) throws InterruptedException {
        // Starts at the placeholder value so the loop runs at least once. Polling stops after 100
        // tries of 20 ms, about two seconds, and then returns the placeholder if Glide never
        // finished.
        int pixel = 0xff9e9e9e;
        for (int i = 0; i < 100 && pixel == 0xff9e9e9e; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            pixel = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1);
        }
        return pixel;
    }

    /** Taps the navigation button of the slideshow's toolbar. */
    static void close(SlideShowSculptGameCharactersFromPlasticineFragment slideShow) {
        Toolbar toolbar = slideShow.getView().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation button is its ImageButton child, and every such child is
            // clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsBothTabsAndEveryEntry() throws InterruptedException {
        MainActivity activity = start().get();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.all), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.favorites), tabs.getTabAt(1).getText());
        // Rows follow the asset's order.
        assertEquals(List.of("Knight", "Slime", "Robot"), rows(tab(activity, 0)));
        // images/knight.png is a solid 0x466ec8.
        assertEquals(0xff466ec8, colour(tab(activity, 0).getChildAt(0).findViewById(R.id.imageView)));
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textviewLoading).getVisibility());
    }

    @Test
    public void tapOnRowOpensItsSlideshowThatPagesAndCloses() throws InterruptedException {
        MainActivity activity = start().get();
        SlideShowSculptGameCharactersFromPlasticineFragment slideShow = tap(activity, tab(activity, 0), 0);
        View view = slideShow.getView();
        assertEquals("Knight", ((Toolbar) view.findViewById(R.id.toolbar)).getTitle());
        // The left label is the current page counted from one, and the right label is the page
        // count.
        assertEquals("1", text(view, R.id.left_page));
        assertEquals("3", text(view, R.id.right_page));
        ViewPager pager = view.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // images/knight_1.png is a solid 0x5f87e1.
        assertEquals(0xff5f87e1, colour(pager.getChildAt(0).findViewById(R.id.image_preview)));
        // Moving to index 1 changes the left label to "2".
        pager.setCurrentItem(1);
        assertEquals("2", text(view, R.id.left_page));
        close(slideShow);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SlideShowSculptGameCharactersFromPlasticineFragment"));
    }

    @Test
    public void textButtonShowsTheVisibleItemsContent() {
        MainActivity activity = start().get();
        // Row 1 is Slime. The dialog shows the content of page index 1.
        View view = tap(activity, tab(activity, 0), 1).getView();
        ((ViewPager) view.findViewById(R.id.viewpager)).setCurrentItem(1);
        view.findViewById(R.id.buttonText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Press two white dots with black pupils for the eyes.", text(dialog.getWindow().getDecorView(), R.id.text));
    }

    @Test
    public void favoriteToggleFillsTheFavoritesTabWhenSelected() {
        MainActivity activity = start().get();
        SlideShowSculptGameCharactersFromPlasticineFragment slideShow = tap(activity, tab(activity, 0), 2);
        slideShow.getView().findViewById(R.id.button_favorite).performClick();
        close(slideShow);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        // The Favorites list is not re-filtered when the slideshow closes, only when its tab is
        // selected.
        assertEquals(List.of(), rows(tab(activity, 1)));
        tabs.getTabAt(1).select();
        assertEquals(List.of("Robot"), rows(tab(activity, 1)));
        slideShow = tap(activity, tab(activity, 1), 0);
        assertEquals("Robot", ((Toolbar) slideShow.getView().findViewById(R.id.toolbar)).getTitle());
        ToggleButton favorite = slideShow.getView().findViewById(R.id.button_favorite);
        assertTrue(favorite.isChecked());
        // Unmarking takes effect only after the tab is left and selected again, which the two
        // selects below do.
        favorite.performClick();
        close(slideShow);
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        assertEquals(List.of(), rows(tab(activity, 1)));
    }

    @Test
    public void pageAndMarksAreKeptAfterPauseAndANewStart() {
        MainActivity activity = start().get();
        SlideShowSculptGameCharactersFromPlasticineFragment slideShow = tap(activity, tab(activity, 0), 0);
        ((ViewPager) slideShow.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        slideShow.getView().findViewById(R.id.button_favorite).performClick();
        close(slideShow);
        View view = tap(activity, tab(activity, 0), 0).getView();
        assertEquals(2, ((ViewPager) view.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("3", text(view, R.id.left_page));

        // A second start within the same test reads the preferences the first activity wrote, so
        // Knight's mark survives.
        MainActivity again = start().get();
        assertEquals(List.of("Knight"), rows(tab(again, 1)));
        assertEquals(List.of("Knight", "Slime", "Robot"), rows(tab(again, 0)));
    }

    /** Selects an item of the action bar's menu. */
    static Intent select(MainActivity activity, int id) {
        // The menu belongs to the toolbar the activity uses as its action bar.
        Menu menu = ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu();
        activity.onOptionsItemSelected(menu.findItem(id));
        // getNextStartedActivity() returns and removes the latest started intent, so each call
        // sees only the intent its own select started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void menuOpensPrivacyPageAndStorePage() {
        MainActivity activity = start().get();
        Intent privacy = select(activity, R.id.polisy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.url_polisy), privacy.getDataString());
        assertEquals("market://details?id=" + activity.getPackageName(), select(activity, R.id.rate_app).getDataString());
    }

    @Test
    public void rateFallsBackToTheWebPageWhenNoAppTakesTheMarketLink() {
        MainActivity activity = start().get();
        String web = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web address resolves to an activity. With checkActivities(true), starting the
        // market link finds no activity, and the activity falls back to this address.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web, select(activity, R.id.rate_app).getDataString());
    }

    @Test
    public void recreationKeepsTheListInBothTabs() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        SlideShowSculptGameCharactersFromPlasticineFragment slideShow = tap(activity, tab(activity, 0), 1);
        slideShow.getView().findViewById(R.id.button_favorite).performClick();
        close(slideShow);
        // recreate() destroys the activity and builds it again. Both tabs must still list their
        // rows, with Slime marked.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Knight", "Slime", "Robot"), rows(tab(activity, 0)));
        assertEquals(List.of("Slime"), rows(tab(activity, 1)));
    }

    @Test
    public void tapWithNoLoadedInterstitialGoesStraightToTheSlideshowAndItsBanner() {
        MainActivity activity = start().get();
        SlideShowSculptGameCharactersFromPlasticineFragment slideShow = tap(activity, tab(activity, 0), 0);
        // The InterstitialAd here always reports isLoaded() false, so no activity is started and
        // the slideshow dialog opens at once with its banner.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(slideShow.getDialog().isShowing());
        assertTrue(slideShow.getView().findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void mergeKeepsSavedMarksByIdAndCutsTheSavedListToTheAsset() {
        ArrayList<MainSculptGameCharactersFromPlasticine> saved = new ArrayList<>();
        // Five saved entries with ids 0 to 4, marked at even ids 0, 2 and 4.
        for (int i = 0; i < 5; i++) {
            saved.add(new MainSculptGameCharactersFromPlasticine(i, "Old " + i, "old.png"));
            saved.get(i).setFavorite(i % 2 == 0);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SAVE_PREF_NAME, 0).edit()
                .putString(MainActivity.KEY_SAVE_ARRAY_LIST, new Gson().toJson(saved)).commit();
        MainActivity activity = start().get();
        // Names come from the asset, not the saved "Old" names.
        assertEquals(List.of("Knight", "Slime", "Robot"), rows(tab(activity, 0)));
        // The asset entries take ids 0 to 2, so the saved marks at ids 0 and 2 land on Knight and
        // Robot.
        assertEquals(List.of("Knight", "Robot"), rows(tab(activity, 1)));
        String stored = activity.getSharedPreferences(MainActivity.SAVE_PREF_NAME, 0).getString(MainActivity.KEY_SAVE_ARRAY_LIST, "");
        // Saved entries 3 and 4 have no asset entry, so the stored list shrinks from five to
        // three.
        assertEquals(3, new Gson().fromJson(stored, MainSculptGameCharactersFromPlasticine[].class).length);
    }
}
