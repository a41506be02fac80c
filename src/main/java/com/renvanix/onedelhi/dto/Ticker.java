/*
 * Gson target for a nested ticker object with an HTML link, text, an active flag and an id. All
 * four are kept as Strings and mapped by the capitalised JSON keys named in @SerializedName.
 */
package com.renvanix.onedelhi.dto;

import com.google.gson.annotations.SerializedName;

public class Ticker {
    @SerializedName("HtmlUrl")
    private String HtmlUrl;
    @SerializedName("Text")
    private String Text;
    /**
     * The active flag arrives as a String, so callers compare its text rather than testing a
     * boolean.
     */
    @SerializedName("IsActive")
    private String IsActive;
    @SerializedName("Id")
    private String Id;

    public String getHtmlUrl() {
        return HtmlUrl;
    }

    public void setHtmlUrl(String HtmlUrl) {
        this.HtmlUrl = HtmlUrl;
    }

    public String getText() {
        return Text;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public String getIsActive() {
        return IsActive;
    }

    public void setIsActive(String IsActive) {
        this.IsActive = IsActive;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    @Override
    public String toString() {
        // Lists all four fields. Temperature.toString embeds this output.
        return "ClassPojo [HtmlUrl = " + HtmlUrl + ", Text = " + Text + ", IsActive = " + IsActive + ", Id = " + Id + "]";
    }
}
