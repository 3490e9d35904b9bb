/*
 * Holds a row's image view and resizes the row's container to the given width and height when the
 * holder is created.
 */
package mans.antivirus.security.door_bg_theme;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import mans.antivirus.security.R;

public class DoorThemeViewHolder extends RecyclerView.ViewHolder {
    public ImageView styleImageView;

    public DoorThemeViewHolder(View itemView, int imageWidth, int imageHeight) {
        super(itemView);
        RelativeLayout themeLayout = itemView.findViewById(R.id.themeView);
        ViewGroup.LayoutParams param = themeLayout.getLayoutParams();
        // Sizing happens only here, so every row keeps the size the activity worked out from the
        // screen.
        param.height = imageHeight;
        param.width = imageWidth;
        themeLayout.setLayoutParams(param);
        styleImageView = itemView.findViewById(R.id.styleImageView);
    }
}
