/*
 * Binder holding its BaseService, so a client in the same process can reach the service object
 * directly.
 */
package top.dalvirix.framework.common.service;

import android.os.Binder;

public class BaseServiceBinder extends Binder {

    private BaseService service;

    public BaseServiceBinder(BaseService service){
        this.service = service;
    }

    public BaseService getService(){
        return service;
    }
}
