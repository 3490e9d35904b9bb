/*
 * Lists ten door theme thumbnails in a vertical RecyclerView and opens a bottom dialog with two
 * choices when one is tapped. One choice stores the position as the lock background and finishes
 * with RESULT_OK. The other decodes the same thumbnail and sets it as the system lock-screen
 * wallpaper in a background AsyncTask. popUpShow stops a second dialog from opening: the click
 * listener sets it, and it is cleared when the dialog is canceled, when building the dialog fails,
 * or when the wallpaper work ends.
 */
package mans.antivirus.security.door_bg_theme;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.Objects;

import mans.antivirus.security.R;
import mans.antivirus.security.utils.SharePreferenceData;

public class DoorBgThemeActivity extends AppCompatActivity {
    /**
     * True while a theme dialog is open or the wallpaper task is running; taps are ignored while
     * it is set.
     */
    private boolean popUpShow;
    /**
     * A thumbnail's position in this array is the value that gets stored or decoded when the user
     * picks it.
     */
    private final Integer[] doorThemeArr = new Integer[]{
            R.drawable.thumb_1,
            R.drawable.thumb_2,
            R.drawable.thumb_3,
            R.drawable.thumb_4,
            R.drawable.thumb_5,
            R.drawable.thumb_6,
            R.drawable.thumb_7,
            R.drawable.thumb_8,
            R.drawable.thumb_9,
            R.drawable.thumb_10};
    /**
     * Opens at most one dialog at a time, because popUpShow is set before openDialog runs.
     */
    final ClickListenerInterface imageClickListener = pos -> {
        if (!popUpShow) {
            popUpShow = true;
            openDialog(pos);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.door_theme_activity);
        // Edge-to-edge is on, so the root view is padded by the system bar insets to keep the list
        // clear of the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.themeBg), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Each row is half the screen width plus 100 px and half the height minus 100 px; a
        // 1080x2340 screen gives 640x1070.
        int imageWidth = (displaymetrics.widthPixels / 2) + 100;
        int imageHeight = (displaymetrics.heightPixels / 2) - 100;
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DoorBgThemeAdapter mAdapter = new DoorBgThemeAdapter(imageWidth, imageHeight, doorThemeArr, imageClickListener);
        recyclerView.setAdapter(mAdapter);
    }

    private void openDialog(int pos) {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.wallpaper_popup);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            LinearLayout wallPaperOnLock = dialog.findViewById(R.id.wallPaperOnLock);
            LinearLayout wallPaperOnHome = dialog.findViewById(R.id.wallPaperOnHome);
            wallPaperOnHome.setOnClickListener(v -> {
                // Cancelling fires the cancel listener set below, which clears popUpShow.
                dialog.cancel();
                // Stores the tapped position and reports RESULT_OK to the caller before finishing.
                SharePreferenceData.setBGImage(this, pos);
                setResult(RESULT_OK, new Intent());
                finish();
                Toast.makeText(getApplicationContext(), "Screen Lock Theme Changed.", Toast.LENGTH_LONG).show();
            });
            wallPaperOnLock.setOnClickListener(v -> {
                dialog.cancel();
                // The task holds the activity only weakly; popUpShow is cleared inside
                // imageOnLockScreen once the work ends.
                MyWallPaperAsy myTask = new MyWallPaperAsy(this, pos);
                myTask.execute();
            });
            dialog.setCanceledOnTouchOutside(true);
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
            // Tapping outside the dialog also cancels it, which lets the user open another one.
            dialog.setOnCancelListener(dialog1 -> popUpShow = false);

        } catch (Exception ex) {
            // If building the dialog throws, the flag is cleared so a later tap can try again.
            popUpShow = false;
        }
    }

    /**
     * Runs on the worker thread of MyWallPaperAsy. It decodes the thumbnail resource and applies
     * it only to the lock screen (FLAG_LOCK). Any failure is logged and reported as false, and
     * popUpShow is reset either way.
     */
    private boolean imageOnLockScreen(int pos) {
        boolean set = false;
        try {
            // decodeResource returns null for data it cannot decode, and set then stays false.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), doorThemeArr[pos]);
            if (bitmap != null) {
                WallpaperManager.getInstance(getApplicationContext()).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                set = true;
            }
        } catch (Exception ex) {
            Log.d("DoorBgTheme", ex.toString());
        }
        popUpShow = false;
        return set;
    }

    /**
     * Shows a progress dialog on the UI thread, sets the wallpaper on a worker thread, then shows
     * the result in a toast.
     */
    static class MyWallPaperAsy extends AsyncTask<Void, Void, Boolean> {
        private final int imageIndex;
        /**
         * A weak reference keeps a pending task from holding a closed activity, so each step
         * returns early when the activity is gone or finishing.
         */
        private final WeakReference<DoorBgThemeActivity> weakReference;
        /**
         * Assigned only in onPreExecute, and only when the activity is still alive.
         */
        private ProgressDialog dialog;

        MyWallPaperAsy(DoorBgThemeActivity activity, int imageIndex) {
            weakReference = new WeakReference<>(activity);
            this.imageIndex = imageIndex;
        }

        @Override
        protected void onPreExecute() {
            // things to be done before execution of long running operation. For
            // example showing ProgessDialog
            DoorBgThemeActivity activity = weakReference.get();
            if (activity == null) return;
            if (activity.isFinishing()) return;
            dialog = ProgressDialog.show(activity, "", "Setting WallPaper wait ...", true);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(final Void... args) {
            // background computation performed by worker thread
            DoorBgThemeActivity activity = weakReference.get();
            // Returns null when the activity is gone, which onPostExecute reports as a failure.
            if (activity == null) return null;
            if (activity.isFinishing()) return null;
            return activity.imageOnLockScreen(imageIndex);
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            // things to do when main operation is over.
            DoorBgThemeActivity activity = weakReference.get();
            if (activity == null) return;
            if (activity.isFinishing()) return;
            dialog.dismiss();
            // Boolean.TRUE.equals treats both null and false as "not set".
            Toast.makeText(activity, Boolean.TRUE.equals(result) ? "Wallpaper Set On Lock Screen." : "Wallpaper Not Set.", Toast.LENGTH_SHORT).show();
        }
    }
}
