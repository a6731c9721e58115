/*
 * Abstract service whose onCreate runs the subclass's initService hook after the platform's setup.
 * Each bind returns a new BaseServiceBinder that points back at this instance.
 */
package top.dalvirix.framework.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public abstract class BaseService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        initService();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new BaseServiceBinder(this);
    }

    /**
     * service初始化
     */
    public abstract void initService();
}
