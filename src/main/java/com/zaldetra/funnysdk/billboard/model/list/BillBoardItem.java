/*
 * One billboard entry of the layout: id, title, banner image URL and the start and last-modified
 * times (Unix seconds). isRead is kept only on this device, in the cached list. The selection flag
 * and the content matched in by id are transient: they live on screen and are not cached. Two items
 * are equal when their ids are, so a fresh list can be matched against the cached one.
 */
package com.zaldetra.funnysdk.billboard.model.list;

import com.google.gson.annotations.SerializedName;
import com.zaldetra.funnysdk.billboard.model.content.BillBoardContentItem;

import java.util.Objects;

public class BillBoardItem {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("banner")
    private String banner;

    @SerializedName("start_at")
    private Long startAt;

    @SerializedName("modify_at")
    private Long modifyAt;

    @SerializedName("is_read")
    private boolean isRead;

    private transient boolean isSelect;

    private transient BillBoardContentItem billBoardContentItem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public Long getStartAt() {
        return startAt;
    }

    public void setStartAt(Long startAt) {
        this.startAt = startAt;
    }

    public Long getModifyAt() {
        return modifyAt;
    }

    public void setModifyAt(Long modifyAt) {
        this.modifyAt = modifyAt;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public BillBoardContentItem getBillBoardContentItem() {
        return billBoardContentItem;
    }

    public void setBillBoardContentItem(BillBoardContentItem billBoardContentItem) {
        this.billBoardContentItem = billBoardContentItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BillBoardItem)) return false;
        return Objects.equals(id, ((BillBoardItem) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
