/*
 * Binds the thumbnail array to fixed-size rows, tags each row with its position and passes taps to
 * the click listener.
 */
package mans.antivirus.security.door_bg_theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import mans.antivirus.security.R;

public class DoorBgThemeAdapter extends RecyclerView.Adapter<DoorThemeViewHolder> {
    private final Integer[] doorThemeArr;
    private final ClickListenerInterface clickListener;
    /**
     * The row size comes from the activity and is applied once, when each holder is created.
     */
    private final int imageWidth;
    private final int imageHeight;

    public DoorBgThemeAdapter(int imageWidth, int imageHeight, final Integer[] doorThemeArr, final ClickListenerInterface clickListener) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.doorThemeArr = doorThemeArr;
        this.clickListener = clickListener;
    }

    @Override
    public DoorThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.door_theme_adapter, parent, false);
        return new DoorThemeViewHolder(view, imageWidth, imageHeight);
    }

    @Override
    public void onBindViewHolder(final DoorThemeViewHolder holder, final int listPosition) {
        holder.styleImageView.setImageResource(doorThemeArr[listPosition]);
        // The tag is rewritten on every bind, so a recycled row reports its current position when
        // tapped.
        holder.itemView.setTag(listPosition);
        holder.itemView.setOnClickListener(v -> {
            int pos = (int) v.getTag();
            clickListener.onClick(pos);
        });
    }

    @Override
    public int getItemCount() {
        // One row for each array entry.
        return doorThemeArr.length;
    }
}
