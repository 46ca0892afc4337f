/*
 * The billboard contents: the answer of GET v1/app_announcement/content, read with Gson, e.g.
 * {"list":[{"id":"7","content":"<p>...</p>"}]}. Each entry is the HTML body of the layout item
 * with the same id.
 */
package com.zaldetra.funnysdk.billboard.model.content;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillBoardContents {

    @SerializedName("list")
    private List<BillBoardContentItem> list;

    public BillBoardContents() {
    }

    public List<BillBoardContentItem> getList() {
        return list;
    }

    public void setList(List<BillBoardContentItem> list) {
        this.list = list;
    }
}
