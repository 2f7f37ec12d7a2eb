package cyrator.apphowtosculptgamecharactersfromplasticine;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The tabs of MainActivity: one RecyclerViewFragment each, titled by the string it was added
 * with.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<RecyclerViewFragment> fragments = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    public void addFragment(RecyclerViewFragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }

    @Override // androidx.fragment.app.FragmentPagerAdapter
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public int getCount() {
        return this.fragments.size();
    }

    @Override // androidx.viewpager.widget.PagerAdapter
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    /**
     * Re-filters the tab at that position, so favorite flags changed elsewhere show.
     */
    public void updateRecyclerView(int position) {
        this.fragments.get(position).updateIsFavorite();
    }
}
