package app.dordero.yuruyuruyuruyuru;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The app's start under Robolectric, its host here (not a test; `mvn -q test -Dtest=Start` runs it): resolves the
 * launcher activity from the manifest, launches it as Android would, follows the activities it starts, prints the
 * texts the screen shows and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(Host.app().getPackageName());
        List<ResolveInfo> found = Host.app().getPackageManager().queryIntentActivities(main, 0);
        String launcher = found.get(0).activityInfo.name;
        main.setClassName(Host.app(), launcher);
        System.out.println("launching " + launcher);
        Host.launch(Class.forName(launcher).asSubclass(Activity.class), main);
        for (Activity next = Host.startNext(); next != null; next = Host.startNext()) {
            System.out.println("started " + next.getClass().getName());
        }
        Host.run(3000);
        for (View window : Host.windows()) {
            for (String text : Host.texts(window)) {
                System.out.println(text);
            }
        }
        Host.picture("target/start.png");
        System.out.println("picture: target/start.png");
    }
}
