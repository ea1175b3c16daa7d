/*
 * Records on the given AppIron instance which service it is bound to. On connection it stores the
 * binder as IAppIronService and marks the instance bound, and on disconnection it clears both.
 */
package ai.sec.obf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ixvivia.appiron.android.AppIron;
import com.ixvivia.appiron.android.service.IAppIronService;

/** Keeps AppIron's binding to AppIronService up to date. */
public final class AppIronServiceConnection implements ServiceConnection {
    private final AppIron appIron;

    public AppIronServiceConnection(AppIron appIron) {
        this.appIron = appIron;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The service is stored before the bound flag turns true, and on disconnection it is
        // cleared before the flag turns false.
        AppIron.setAppIronService(appIron, IAppIronService.Stub.asInterface(service));
        AppIron.setBound(appIron, true);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppIron.setAppIronService(appIron, null);
        AppIron.setBound(appIron, false);
    }
}
