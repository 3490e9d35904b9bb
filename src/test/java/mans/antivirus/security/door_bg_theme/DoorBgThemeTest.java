/*
 * Robolectric tests for the theme list. Each test taps one list item, clicks a row of the popup it
 * opens, and then checks the saved theme, the activity result or the lock-screen wallpaper. The
 * lock-screen test installs ShadowLockWallpaper, which captures the bitmap passed for FLAG_LOCK in
 * a static field that the assertion reads.
 */
package mans.antivirus.security.door_bg_theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import mans.antivirus.security.R;
import mans.antivirus.security.utils.SharePreferenceData;

/** DoorBgThemeActivity: the ten door themes and the popup that applies one. */
@RunWith(RobolectricTestRunner.class)
public class DoorBgThemeTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(DoorBgThemeActivity.class).setup().get();

    /** The host's wallpaper service: Robolectric's own shadow needs a class that SDK 35 lacks. */
    @Implements(WallpaperManager.class)
    public static class ShadowLockWallpaper {
        /**
         * Static so that the test can read what the activity set; it holds the last lock-screen
         * bitmap.
         */
        static Bitmap lockScreen;

        @Implementation
        protected int setBitmap(Bitmap image, Rect visibleCropHint, boolean allowBackup, int which) {
            // Only lock-screen requests are recorded, and home-screen ones are ignored.
            if (which == WallpaperManager.FLAG_LOCK) lockScreen = image;
            // A non-zero id tells the caller that the wallpaper was set.
            return 1;
        }
    }

    /** Taps theme pos, which shows thumbnail thumb, and returns the popup it opens. */
    private Dialog tapTheme(int pos, int thumb) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollToPosition(pos);
        // Scrolling only requests a layout, and idling the main looper runs it so that a holder
        // for pos exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
        // Thumbnail numbers are one above positions: position 4 shows thumb_5, and position 1
        // shows thumb_2.
        assertEquals(thumb, shadowOf(((ImageView) holder.itemView.findViewById(R.id.styleImageView)).getDrawable()).getCreatedFromResId());
        holder.itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theHomeRowMakesTheTappedThemeTheDoors() {
        tapTheme(4, R.drawable.thumb_5).findViewById(R.id.wallPaperOnHome).performClick();
        // The saved theme is the tapped position itself, 4, not the thumbnail number.
        assertEquals(4, SharePreferenceData.getBGPos(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals("Screen Lock Theme Changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = ShadowLockWallpaper.class)
    public void theLockRowSetsTheThumbnailAsTheLockScreenWallpaper() {
        // Runs the activity's AsyncTask work on the calling thread, so the wallpaper is set during
        // the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tapTheme(1, R.drawable.thumb_2).findViewById(R.id.wallPaperOnLock).performClick();
        // Runs the main-thread work the task posted, including the toast checked below.
        shadowOf(Looper.getMainLooper()).idle();
        // The wallpaper bitmap was decoded from the tapped theme's thumbnail.
        assertEquals(R.drawable.thumb_2, shadowOf(ShadowLockWallpaper.lockScreen).getCreatedFromResId());
        assertEquals("Wallpaper Set On Lock Screen.", ShadowToast.getTextOfLatestToast());
    }
}
