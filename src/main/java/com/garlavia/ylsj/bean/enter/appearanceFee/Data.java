/*
 * Carries two separate label lists, actorFees and videoFee. The setters keep the caller's list
 * references, so later changes to those lists show through the getters.
 */
package com.garlavia.ylsj.bean.enter.appearanceFee;

import java.util.List;

public class Data {

    private List<ActorFees> actorFees;

    private List<VideoFee> videoFee;

    public void setActorFees(List<ActorFees> actorFees) {
        this.actorFees = actorFees;
    }

    public List<ActorFees> getActorFees() {
        return this.actorFees;
    }

    public void setVideoFee(List<VideoFee> videoFee) {
        this.videoFee = videoFee;
    }

    public List<VideoFee> getVideoFee() {
        return this.videoFee;
    }

}
