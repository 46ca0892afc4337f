/*
 * One group of the billboard layout, holding its items under "list". The list is never null: a
 * group sent without items reads as an empty list.
 */
package com.zaldetra.funnysdk.billboard.model.list;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BillBoardItemWrapper {

    @SerializedName("list")
    private List<BillBoardItem> billBoardList;

    @NonNull
    public List<BillBoardItem> getBillBoardList() {
        if (billBoardList == null) {
            billBoardList = new ArrayList<>();
        }
        return billBoardList;
    }

    public void setBillBoardList(List<BillBoardItem> billBoardList) {
        this.billBoardList = billBoardList;
    }
}
