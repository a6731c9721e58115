/*
 * Holds the capture settings that VideoUtil.openVideoCamera copies into intent extras; the default
 * size limit is 1024*1024 = 1048576 bytes.
 */
package top.dalvirix.framework.common.media.config;

public class VideoCameraConfig {
    /**
     * 视频最大录制时长
     */
    public int timeLimit=10;
    /**
     * 拍摄视频的大小
     */
    public int sizeLimit=1024*1024;

    /**
     * 是铺满全屏
     */
    public boolean fullScreen=true;

    /**
     * 视频质量，0-1
     */
    public int quality = 1;

    /**
     * 录影结束后，是否自动返回之前的App，true:自动返回，false:停留在摄像页面
     */
    public boolean finishOnCompletion = true;
}
