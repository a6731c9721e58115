/*
 * Holds the name of one permission an app requests.
 */
package top.dalvirix.framework.common.util.app.bean;

/**
 * App申请的权限
 */
public class AppPermission {
    private String name;//权限名

    public void setName(String name) {
        this.name = name;
    }
}
