/*
 * Checks whether a service with a given class name appears among the running services reported by
 * the system activity manager.
 */
package top.dalvirix.framework.common.util.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtil {

    /**
     * 判断服务是否启动,context上下文对象 ，className服务的name
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
//        ActivityManager活动管理器,用来管理Activity和Service的相关信息,
//        从上下文获得系统服务，获得系统服务的取决于在第一个参数
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
//        getRunningServices方法传入一个整形的值代表最多可获得的任务数量,
//        获得正在运行的服务信息列表
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(100);
        /**
         * 遍历serviceList,如果发现参数中的类名和正在运行的服务类名相同则将标识符置为true，break跳出循环
         */
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            // className must not be null, since equals is called on it; the match is on the full
            // class name string, only the first 100 entries returned are searched, and an empty
            // list leaves the result false.
            if (className.equals(serviceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
