/*
 * Full artist-detail record: profile text, location, body measurements, media paths, flags and
 * counters, each stored by a plain setter and returned by a plain getter with no other logic.
 */
package com.garlavia.ylsj.bean.artist.detail;

public class Data {
	private String videoconver;

	private String head_photo;
	private String label_name;
	private String username;
	/**
	 * album_video, authorized_video, file_path, work_display and videoconver are plain Strings;
	 * nothing here checks their format or that they are non-empty.
	 */
	private String album_video;
	private String authorized_video;
	/**
	 * provincename and cityname are separate Strings, and nothing keeps them consistent.
	 */
	private String provincename;
	/**
	 * height, weight and dimensions are Strings, so no unit or numeric range is enforced and
	 * arithmetic needs parsing first.
	 */
	private String height;
	/**
	 * is_album, is_video and vip_type are ints, not booleans: unset, they read as 0, and any other
	 * value is kept as given.
	 */
	private int is_album;
	private int vip_type;
	private String cityname;
	private String weight;
	/**
	 * artist_introduce is free text with no length limit here.
	 */
	private String artist_introduce;
	/**
	 * Counters fans, heat and thumbs default to 0 when unset, and their setters accept any int,
	 * negatives included.
	 */
	private int fans;
	private int is_video;
	private String work_display;
	/**
	 * user_id and fans_id are Strings, so compare them with equals, not ==.
	 */
	private String user_id;
	private String dimensions;
	private int heat;
	private String file_path;
	private int thumbs;
	private String fans_id;

	public void setHeat(int heat) {
		this.heat = heat;
	}

	public int getHeat() {
		return heat;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setAuthorized_video(String authorized_video) {
		this.authorized_video = authorized_video;
	}

	public String getAuthorized_video() {
		return authorized_video;
	}

	public void setArtist_introduce(String artist_introduce) {
		this.artist_introduce = artist_introduce;
	}

	public String getArtist_introduce() {
		return artist_introduce;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCityname() {
		return cityname;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getWeight() {
		return weight;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getFans() {
		return fans;
	}

	public void setIs_video(int is_video) {
		this.is_video = is_video;
	}

	public int getIs_video() {
		return is_video;
	}

	public void setWork_display(String work_display) {
		this.work_display = work_display;
	}

	public String getWork_display() {
		return work_display;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setVip_type(int vip_type) {
		this.vip_type = vip_type;
	}

	public int getVip_type() {
		return vip_type;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setIs_album(int is_album) {
		this.is_album = is_album;
	}

	public int getIs_album() {
		return is_album;
	}

	public void setAlbum_video(String album_video) {
		this.album_video = album_video;
	}

	public String getAlbum_video() {
		return album_video;
	}

	public void setHead_photo(String head_photo) {
		this.head_photo = head_photo;
	}

	public String getHead_photo() {
		return head_photo;
	}

	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}

	public String getLabel_name() {
		return label_name;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHeight() {
		return height;
	}

	public String getVideoconver() {
		return videoconver;
	}

	public void setVideoconver(String videoconver) {
		this.videoconver = videoconver;
	}

	public void setDimensions(String dimensions) {
		this.dimensions = dimensions;
	}

	public String getDimensions() {
		return dimensions;
	}

	public void setThumbs(int thumbs) {
		this.thumbs = thumbs;
	}

	public int getThumbs() {
		return thumbs;
	}

	public void setFans_id(String fans_id) {
		this.fans_id = fans_id;
	}

	public String getFans_id() {
		return fans_id;
	}
}
