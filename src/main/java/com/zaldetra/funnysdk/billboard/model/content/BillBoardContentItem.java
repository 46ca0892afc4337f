/*
 * The HTML content of one billboard item, keyed by the item's id.
 */
package com.zaldetra.funnysdk.billboard.model.content;

import com.google.gson.annotations.SerializedName;

public class BillBoardContentItem {

    @SerializedName("id")
    private String id;

    @SerializedName("content")
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
