/*
 * Walks the chain of activity starts from the launcher intent and renders the activity where the
 * chain ends. Each step builds the activity named by the current intent, runs its lifecycle as far
 * as Android would, and then takes the next intent that activity started. The chain ends when an
 * activity starts nothing.
 */
package mans.antivirus.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app the way Android does, with Robolectric as the host: the manifest's launcher
 * activity, then each activity it asks for, and saves the screen it settles on as
 * target/start.png. README's start command runs it; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity, in which case the loop never runs
        // and activity stays null.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // The class is loaded from the intent's explicit component, so each intent in the
            // chain must name one.
            Class<? extends Activity> next = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The intent is passed along so the activity sees the same action and extras it was
            // started with.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(next, intent).create();
            // As Android does, an activity that finishes in onCreate is destroyed without being shown.
            if (controller.get().isFinishing()) {
                controller.destroy();
            } else {
                controller.start().postCreate(null).resume().visible();
            }
            activity = controller.get();
            // Only the first start each activity made is followed, and null ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        // The width and height come from the layout that visible() triggered.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + ", saved target/start.png");
    }
}
