/*
 * Gson-mapped pair of a term's id and its text, read from the JSON keys id and term; a getter
 * returns null when its key is absent.
 */
package com.jalravel.wowword.models;

import com.google.gson.annotations.SerializedName;

public class Archive {

    @SerializedName("id")
    private String mTermId;
    @SerializedName("term")
    private String mTerm;

    public String getTermId() {
        return mTermId;
    }

    public void setTermId(String mTermId) {
        this.mTermId = mTermId;
    }

    public String getTerm() {
        return mTerm;
    }

    public void setTerm(String mTerm) {
        this.mTerm = mTerm;
    }
}
