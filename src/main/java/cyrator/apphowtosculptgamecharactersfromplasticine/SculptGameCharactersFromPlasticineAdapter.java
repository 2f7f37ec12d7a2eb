/*
 * Binds catalog entries to list rows, each showing the entry's image from the app's assets and its
 * name, and can narrow the shown list to favorites. The constructor and filterIsFavorite decide
 * which list the adapter holds: for the favorites tab a new list of flagged entries, otherwise the
 * caller's list itself. RecyclerTouchListener turns taps and long presses on rows into
 * ClickListener calls carrying the row's position.
 */
package cyrator.apphowtosculptgamecharactersfromplasticine;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SculptGameCharactersFromPlasticineAdapter extends RecyclerView.Adapter<SculptGameCharactersFromPlasticineAdapter.MyViewHolder> {
    private boolean isFavorite;
    private Context mContext;
    /**
     * The list actually displayed; after favorites filtering it is a separate list, so later flag
     * changes show only after another filterIsFavorite call.
     */
    private List<MainSculptGameCharactersFromPlasticine> mainSculptGameCharactersFromPlasticines;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView text;

        public MyViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.imageView);
            this.text = view.findViewById(R.id.textViewTitle);
        }
    }

    public SculptGameCharactersFromPlasticineAdapter(Context context, List<MainSculptGameCharactersFromPlasticine> mainSculptGameCharactersFromPlasticines, boolean isFavorite) {
        this.isFavorite = isFavorite;
        this.mContext = context;
        this.mainSculptGameCharactersFromPlasticines = mainSculptGameCharactersFromPlasticines;
        // Applies the favorites filter at once, so the first layout already shows the right rows.
        filterIsFavorite(mainSculptGameCharactersFromPlasticines);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_crafts_plasticine, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MainSculptGameCharactersFromPlasticine mainSculptGameCharactersFromPlasticine = this.mainSculptGameCharactersFromPlasticines.get(position);
        Glide.with(this.mContext).load("file:///android_asset/" + mainSculptGameCharactersFromPlasticine.getImage()).placeholder(R.drawable.no_image_preview).into(holder.imageView);
        holder.text.setText(mainSculptGameCharactersFromPlasticine.getName());
        // The bounce animation runs on every bind, including when a recycled row scrolls back into
        // view.
        Animation lvAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.open_item_bounce);
        holder.itemView.startAnimation(lvAnimation);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (this.mainSculptGameCharactersFromPlasticines == null) {
            return 0;
        }
        return this.mainSculptGameCharactersFromPlasticines.size();
    }

    /**
     * For the favorites tab, builds a new list of only the flagged entries in their original
     * order, e.g. five entries with the second and fourth flagged give two rows at positions 0 and
     * 1; otherwise the given list is used as is. Either way all rows are redrawn.
     */
    public void filterIsFavorite(List<MainSculptGameCharactersFromPlasticine> list) {
        if (this.isFavorite) {
            ArrayList<MainSculptGameCharactersFromPlasticine> favorites = new ArrayList<>();
            for (MainSculptGameCharactersFromPlasticine mainSculptGameCharactersFromPlasticine : list) {
                if (mainSculptGameCharactersFromPlasticine.isFavorite()) {
                    favorites.add(mainSculptGameCharactersFromPlasticine);
                }
            }
            this.mainSculptGameCharactersFromPlasticines = favorites;
        } else {
            this.mainSculptGameCharactersFromPlasticines = list;
        }
        notifyDataSetChanged();
    }

    /**
     * Detects taps and long presses on rows without consuming the touch stream, so the list can
     * still scroll.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, ClickListener clickListener) {
            this.clickListener = clickListener;
            this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override // android.view.GestureDetector.SimpleOnGestureListener
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override // android.view.GestureDetector.SimpleOnGestureListener
                public void onLongPress(MotionEvent e) {
                    // Long presses arrive through the detector's own callback and use the row
                    // under the press point; presses between rows are ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
            View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            // Events outside any row never reach the detector; over a row, a click is sent only
            // when the detector reports a single tap up.
            if (child != null && this.clickListener != null && this.gestureDetector.onTouchEvent(motionEvent)) {
                this.clickListener.onClick(child, recyclerView.getChildPosition(child));
            }
            // Returning false leaves every event to the RecyclerView itself, so scrolls and flings
            // still work.
            return false;
        }

        @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override // androidx.recyclerview.widget.RecyclerView.OnItemTouchListener
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Callback for row gestures; the position is taken from the row view under the touch.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
