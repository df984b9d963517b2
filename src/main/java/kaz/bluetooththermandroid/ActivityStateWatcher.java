package kaz.bluetooththermandroid;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts lifecycle callbacks from every activity of the app; the counters are static, so all
 * registered instances share them and they only ever grow.
 */
public class ActivityStateWatcher implements Application.ActivityLifecycleCallbacks {
	private static int resumed = 0;
    private static int paused = 0;
    private static int started = 0;
    private static int stopped = 0;
    
    /**
     * Visible while more activities have started than stopped, e.g. started 3, stopped 2 means one
     * is still on screen.
     */
    public static boolean isApplicationVisible() {
        return started > stopped;
    }

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		
	}

	@Override
	public void onActivityResumed(Activity activity) {
		resumed++;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		paused++;
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		started++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		stopped++;
        //disconnect from the device once no activity of the app is visible; an activity that is
        //only being recreated (e.g. on rotation) starts again right after
        if(!activity.isChangingConfigurations() && !isApplicationVisible() && BLEService.deviceConnected && BLEService.getCurrentGatt() != null) {
            BLEService.getCurrentGatt().disconnect();
        }

	}
}
