/*
 * The billboard layout: the answer of GET v1/app_announcement/layout, read with Gson, e.g.
 * {"layouts":[{"list":[{"id":"7","title":"...","banner":"https://...","start_at":1700000000,
 * "modify_at":1700003600}]}]}. md5 is not sent by the server: BillBoardAPI sets it to the MD5 of
 * the raw body, and it is stored with the list so CacheController can tell an unchanged layout.
 */
package com.zaldetra.funnysdk.billboard.model.list;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BillBoards {

    @SerializedName("layouts")
    private List<BillBoardItemWrapper> billBoardItemWrappers;

    @SerializedName("md5")
    private String md5;

    public BillBoards() {
    }

    public List<BillBoardItemWrapper> getBillBoardItemWrappers() {
        return billBoardItemWrappers;
    }

    public void setBillBoardItemWrappers(List<BillBoardItemWrapper> billBoardItemWrappers) {
        this.billBoardItemWrappers = billBoardItemWrappers;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
