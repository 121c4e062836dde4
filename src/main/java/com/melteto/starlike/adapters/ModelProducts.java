package com.melteto.starlike.adapters;

/**
 * One package offered for purchase, all fields kept as strings. RecyclerAdapter expects proTitle
 * as "<number> <text>", for example "1000 Likes", and splits it on a space.
 */
public class ModelProducts {
    public String proId, proCat, proNumber, proTitle, proCredit, proType;

    public String getProCat() {
        return proCat;
    }

    public String getProCredit() {
        return proCredit;
    }

    public String getProId() {
        return proId;
    }

    public String getProNumber() {
        return proNumber;
    }

    public String getProTitle() {
        return proTitle;
    }

    /**
     * proType picks the send-dialog branch in RecyclerAdapter: "likes", "postsave", "followers" or
     * "video".
     */
    public String getProType() {
        return proType;
    }

    public void setProCat(String proCat) {
        this.proCat = proCat;
    }

    public void setProCredit(String proCredit) {
        this.proCredit = proCredit;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public void setProNumber(String proNumber) {
        this.proNumber = proNumber;
    }

    public void setProTitle(String proTitle) {
        this.proTitle = proTitle;
    }

    public void setProType(String proType) {
        this.proType = proType;
    }
}
