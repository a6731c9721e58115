/*
 * Turns ServiceConnection callbacks into OnServiceConnListener calls, casting the IBinder so
 * listeners receive a BaseServiceBinder whose getService returns the service.
 */
package top.dalvirix.framework.common.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class BaseServiceConn implements ServiceConnection {

    private OnServiceConnListener onServiceConnListener;

    public BaseServiceConn(OnServiceConnListener onServiceConnListener){
        this.onServiceConnListener=onServiceConnListener;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds only for services whose onBind returns a BaseServiceBinder, such as
        // BaseService subclasses; any other binder throws ClassCastException. The listener must be
        // non-null, since it is called unchecked.
        onServiceConnListener.onServiceConnected(componentName,(BaseServiceBinder) iBinder);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        onServiceConnListener.onServiceDisconnected(componentName);
    }

    public interface OnServiceConnListener {
        void onServiceConnected(ComponentName componentName, BaseServiceBinder binder);

        void onServiceDisconnected(ComponentName componentName);
    }
}
