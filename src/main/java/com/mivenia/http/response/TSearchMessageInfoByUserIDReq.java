/*
 * Carries the paging values for a message-info search on top of whatever ReqCommon holds. Both are
 * plain ints that read as 0 until they are set.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ReqCommon;

public class TSearchMessageInfoByUserIDReq extends ReqCommon{

    private int pageID;
    private int pageSize;

    public int getPageID() {
        return pageID;
    }

    public void setPageID(int pageID) {
        this.pageID = pageID;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

}
