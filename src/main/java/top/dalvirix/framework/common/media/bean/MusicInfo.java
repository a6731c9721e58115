/*
 * A plain holder for one audio track's catalogue data: ids, title, artist, album, duration, size
 * and file location. Each field is written through its own setter with no checks, so any value,
 * including null strings or negative numbers, is stored as given.
 */
package top.dalvirix.framework.common.media.bean;

/**
 * 音乐信息
 */
public class MusicInfo {
    private long id;//音乐id
    private String title;//音乐标题
    private String artist;//艺术家
    private String album;//专辑
    private long albumId;//专辑id
    private long duration;//时长
    private long size;//文件大小
    private String url;//文件路径

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
