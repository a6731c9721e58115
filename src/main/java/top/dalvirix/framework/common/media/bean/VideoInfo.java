/*
 * A plain holder for one video's entry: its id, file and thumbnail paths, display name, duration
 * and size. The setters store values without checks, and only the id and the two paths can be read
 * back.
 */
package top.dalvirix.framework.common.media.bean;

/**
 * 视频信息
 */
public class VideoInfo {
    /**
     * This is an int, unlike the long ids in MusicInfo, so whoever fills it has to narrow larger
     * ids.
     */
    private int id;//MediaStore中的id
    private String path;//文件路径
    private String thumbPath;//缩略图路径
    private String displayName;//文件名
    private long duration;//时长(毫秒)
    private long size;//大小(KB)

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
