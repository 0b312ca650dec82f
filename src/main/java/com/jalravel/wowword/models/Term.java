/*
 * Holds one vocabulary entry as returned by the term endpoints and decoded by Gson. Each text
 * section (term, meaning, spik, use, origin, example and closure) has a matching _audio field. The
 * use text is rendered as HTML, and use_audio is passed straight to MediaPlayer.setDataSource. All
 * fields are Strings, and a key missing from the JSON leaves its field null, which is why readers
 * check for null first.
 */
package com.jalravel.wowword.models;

import com.google.gson.annotations.SerializedName;

public class Term {

    @SerializedName("post_id")
    private String mPostId;
    @SerializedName("id")
    private String mId;
    @SerializedName("term")
    private String mTerm;
    @SerializedName("term_audio")
    private String mTermAudio;
    @SerializedName("meaning")
    private String mTermMeaning;
    @SerializedName("meaning_audio")
    private String mTermMeaningAudio;
    @SerializedName("spik")
    private String mTermSpik;
    @SerializedName("spik_audio")
    private String mTermSpikAudio;
    /**
     * Read by WordUseFragment as HTML; this is null when the response has no use key.
     */
    @SerializedName("use")
    private String mTermUse;
    /**
     * Given unchanged to MediaPlayer.setDataSource, so it must be a path or URL the player can
     * stream.
     */
    @SerializedName("use_audio")
    private String mTermUseAudio;
    @SerializedName("origin")
    private String mTermOrigin;
    @SerializedName("origin_audio")
    private String mTermOriginAudio;
    @SerializedName("example")
    private String mTermExample;
    @SerializedName("example_audio")
    private String mTermExampleAudio;
    @SerializedName("closure")
    private String mTermClosure;
    @SerializedName("closure_audio")
    private String mTermClosureAudio;
    /**
     * Unlike the other sections, the illustration has no audio partner.
     */
    @SerializedName("illustration")
    private String mTermIllustration;
    /**
     * Kept as a String even though the name reads like a flag, so callers compare its text rather
     * than a boolean.
     */
    @SerializedName("latest_post")
    private String mIsAnyLatestPost;

    /**
     * The accessors are plain field reads and writes with no checks. Gson fills the fields by
     * reflection and does not call these setters.
     */
    public String getmPostId() {
        return mPostId;
    }

    public void setmPostId(String mPostId) {
        this.mPostId = mPostId;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmTerm() {
        return mTerm;
    }

    public void setmTerm(String mTerm) {
        this.mTerm = mTerm;
    }

    public String getmTermAudio() {
        return mTermAudio;
    }

    public void setmTermAudio(String mTermAudio) {
        this.mTermAudio = mTermAudio;
    }

    public String getmTermMeaning() {
        return mTermMeaning;
    }

    public void setmTermMeaning(String mTermMeaning) {
        this.mTermMeaning = mTermMeaning;
    }

    public String getmTermMeaningAudio() {
        return mTermMeaningAudio;
    }

    public void setmTermMeaningAudio(String mTermMeaningAudio) {
        this.mTermMeaningAudio = mTermMeaningAudio;
    }

    public String getmTermSpik() {
        return mTermSpik;
    }

    public void setmTermSpik(String mTermSpik) {
        this.mTermSpik = mTermSpik;
    }

    public String getmTermSpikAudio() {
        return mTermSpikAudio;
    }

    public void setmTermSpikAudio(String mTermSpikAudio) {
        this.mTermSpikAudio = mTermSpikAudio;
    }

    public String getmTermUse() {
        return mTermUse;
    }

    public void setmTermUse(String mTermUse) {
        this.mTermUse = mTermUse;
    }

    public String getmTermUseAudio() {
        return mTermUseAudio;
    }

    public void setmTermUseAudio(String mTermUseAudio) {
        this.mTermUseAudio = mTermUseAudio;
    }

    public String getmTermOrigin() {
        return mTermOrigin;
    }

    public void setmTermOrigin(String mTermOrigin) {
        this.mTermOrigin = mTermOrigin;
    }

    public String getmTermOriginAudio() {
        return mTermOriginAudio;
    }

    public void setmTermOriginAudio(String mTermOriginAudio) {
        this.mTermOriginAudio = mTermOriginAudio;
    }

    public String getmTermExample() {
        return mTermExample;
    }

    public void setmTermExample(String mTermExample) {
        this.mTermExample = mTermExample;
    }

    public String getmTermExampleAudio() {
        return mTermExampleAudio;
    }

    public void setmTermExampleAudio(String mTermExampleAudio) {
        this.mTermExampleAudio = mTermExampleAudio;
    }

    public String getmTermClosure() {
        return mTermClosure;
    }

    public void setmTermClosure(String mTermClosure) {
        this.mTermClosure = mTermClosure;
    }

    public String getmTermClosureAudio() {
        return mTermClosureAudio;
    }

    public void setmTermClosureAudio(String mTermClosureAudio) {
        this.mTermClosureAudio = mTermClosureAudio;
    }

    public String getmTermIllustration() {
        return mTermIllustration;
    }

    public void setmTermIllustration(String mTermIllustration) {
        this.mTermIllustration = mTermIllustration;
    }

    public String getmIsAnyLatestPost() {
        return mIsAnyLatestPost;
    }

    public void setmIsAnyLatestPost(String mIsAnyLatestPost) {
        this.mIsAnyLatestPost = mIsAnyLatestPost;
    }
}
