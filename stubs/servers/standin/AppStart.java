// The start: runs the app in Robolectric (its host here) from the manifest's launcher activity, with the
// stand-in servers up, follows the screens the app opens by itself, prints each one and saves a
// screenshot of it under target/screens/. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalralin.cast.remote.screenmirror.service.CastDeviceSearchServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private int screen;
    private String last = "";

    @Test
    public void start() throws Exception {
        StandInRunner.serve(CastDeviceSearchServices.class);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = startActivity(launch);
        // follow the app for a while: every activity it starts and every dialog it shows
        for (int tick = 0; tick < 100; tick++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null) activity = startActivity(next);
            show(activity);
        }
    }

    private Activity startActivity(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        save(activity, activity.getClass().getSimpleName(), new ArrayList<>());
        return activity;
    }

    /** Prints and saves the screen when what it shows has changed. */
    private void show(Activity activity) throws Exception {
        List<Dialog> dialogs = new ArrayList<>();
        StringBuilder name = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity && !((FragmentActivity) activity).isFinishing()) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    dialogs.add(((DialogFragment) f).getDialog());
                    name.append(" + ").append(f.getClass().getSimpleName());
                }
            }
        }
        if (!name.toString().equals(last)) save(activity, name.toString(), dialogs);
    }

    /** The activity's window with its dialogs on top, as a PNG under target/screens/. */
    private void save(Activity activity, String name, List<Dialog> dialogs) throws Exception {
        last = name;
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : dialogs) dialog.getWindow().getDecorView().draw(canvas);
        File out = new File("target/screens/" + (++screen) + "-" + last.replaceAll("[^A-Za-z0-9]+", "_") + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("SCREEN " + screen + ": " + last + "  (" + out + ")");
    }
}
