package kaz.bluetooththermandroid;

import android.app.Application;

/**
 * Application subclass; it must be declared in the manifest for this class to be used.
 */
public class MyApplication extends Application
{
	// custom application class used to start life cycle callback
	
    @Override
    public void onCreate()
    {
        // Registered once per process, so the watcher sees the lifecycle of every activity.
        registerActivityLifecycleCallbacks(new ActivityStateWatcher());
    }
}
