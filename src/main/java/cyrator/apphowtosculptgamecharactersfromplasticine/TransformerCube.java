/*
 * Rotates pages about a vertical edge for a cube effect: right edge for left pages, left edge
 * otherwise.
 */
package cyrator.apphowtosculptgamecharactersfromplasticine;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class TransformerCube implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        view.setRotationY(80 * position);
        view.setPivotX(position <= 0f ? view.getWidth() : 0f);
    }
}
