package host;

import android.app.Application;

import com.facebook.soloader.SoLoader;

/**
 * Host stand-in: the Application that Robolectric runs the app in, for the tests and the start
 * command. Robolectric leaves nativeLibraryDir null, so SoLoader, which Fresco.initialize calls,
 * runs in its test mode.
 */
public class HostApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SoLoader.setInTestMode();
    }
}
