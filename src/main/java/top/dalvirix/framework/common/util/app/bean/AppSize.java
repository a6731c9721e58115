/*
 * Holds an app's cache, code and data storage sizes in bytes, each set separately.
 */
package top.dalvirix.framework.common.util.app.bean;

/**
 * App占用的空间，单位字节
 */
public class AppSize {
    private long cacheSize;//缓存大小
    private long codeSize;//程序大小
    private long dataSize;//数据大小

    public void setCacheSize(long cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setCodeSize(long codeSize) {
        this.codeSize = codeSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }
}
