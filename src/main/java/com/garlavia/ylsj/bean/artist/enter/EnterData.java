/*
 * Collects the enrolment fields: the applicant type, identity and gender, province and city as
 * both ids and names, introduction and work text, labels, body figures, chosen fee options, and
 * media both uploaded and local. Screens fill it one setter at a time and nothing is validated, so
 * unset numbers stay 0 and unset references stay null. token, personalPhotos, agentAuthorizations,
 * authorized_video and proveList have setters but no getters, so nothing outside can read them
 * back through this class.
 */
package com.garlavia.ylsj.bean.artist.enter;

import com.garlavia.ylsj.bean.appearance_fee.select.AppearanceFee;
import com.garlavia.ylsj.bean.common.Photo;

import java.util.List;

import top.dalvirix.framework.common.media.bean.VideoInfo;

/**
 * The artist enrolment form, filled step by step (config.Data.artistEnterData) and posted whole as
 * the JSON body of artist_enter_url.
 */
public class EnterData {

    // 1: 艺人自己申请，2: 经纪人代艺人申请
    private int applyType;
    /**
     * Written only through setToken; no getter exists for it.
     */
    private String token;
    private String name;
    // 1: 男，2: 女
    private int gender;
    /**
     * Ids and display names are stored separately and nothing ties them together, so setting an id
     * does not update the matching name.
     */
    private long province_id;
    private long city_id;
    private String provinceName;
    private String cityName;
    private String artist_introduce;
    private String work_display;
    /**
     * Every list setter stores the reference it is given, so a later change to the caller's list
     * also shows up here.
     */
    private List<String> artiseLabels;
    /**
     * Body figures are free text; no unit or format is enforced.
     */
    private String weight;
    private String height;
    private String dimensions;
    /**
     * Keeps whole AppearanceFee objects, so each entry carries its type, its price fields and its
     * checked flag as they were set.
     */
    private List<AppearanceFee> appearanceFeeList;
    // uploaded OSS object names; photoList/proveList keep the local files for the screens
    private List<String> personalPhotos;
    private List<String> agentAuthorizations;
    private String authorized_video;
    private List<Photo> photoList;
    private List<Photo> proveList;
    /**
     * The local video pick; unlike authorized_video, it can be read back through getVideoInfo.
     */
    private VideoInfo videoInfo;

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    /**
     * Setter only; the value can be replaced but not read back from this object.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 0 until setGender is called, which is neither of the two coded values.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getProvince_id() {
        return province_id;
    }

    public void setProvince_id(long province_id) {
        this.province_id = province_id;
    }

    public long getCity_id() {
        return city_id;
    }

    public void setCity_id(long city_id) {
        this.city_id = city_id;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getArtist_introduce() {
        return artist_introduce;
    }

    public void setArtist_introduce(String artist_introduce) {
        this.artist_introduce = artist_introduce;
    }

    public String getWork_display() {
        return work_display;
    }

    public void setWork_display(String work_display) {
        this.work_display = work_display;
    }

    public List<String> getArtiseLabels() {
        return artiseLabels;
    }

    public void setArtiseLabels(List<String> artiseLabels) {
        this.artiseLabels = artiseLabels;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public List<AppearanceFee> getAppearanceFeeList() {
        return appearanceFeeList;
    }

    public void setAppearanceFeeList(List<AppearanceFee> appearanceFeeList) {
        this.appearanceFeeList = appearanceFeeList;
    }

    public void setPersonalPhotos(List<String> personalPhotos) {
        this.personalPhotos = personalPhotos;
    }

    public void setAgentAuthorizations(List<String> agentAuthorizations) {
        this.agentAuthorizations = agentAuthorizations;
    }

    public void setAuthorized_video(String authorized_video) {
        this.authorized_video = authorized_video;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }

    /**
     * photoList has a getter but proveList does not, so only photoList can be read back from this
     * object.
     */
    public void setProveList(List<Photo> proveList) {
        this.proveList = proveList;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }
}
