/*
 * Wraps one page of WithdrawDemandInfo entries, together with an isFinal marker, built on
 * ResCommon.
 */
package com.mivenia.http.response;

import com.mivenia.http.response.base.ResCommon;

import java.util.List;

public class TSearchWithdrawDemandInfoByUserIDRes extends ResCommon{

    /**
     * Kept as an int rather than a boolean, so callers test it against a number. It reads as 0 if
     * never set.
     */
    private int     isFinal;
    private List<WithdrawDemandInfo> withdrawDemandInfoList;

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public List<WithdrawDemandInfo> getWithdrawDemandInfoList() {
        return withdrawDemandInfoList;
    }

    public void setWithdrawDemandInfoList(List<WithdrawDemandInfo> withdrawDemandInfoList) {
        this.withdrawDemandInfoList = withdrawDemandInfoList;
    }

}
