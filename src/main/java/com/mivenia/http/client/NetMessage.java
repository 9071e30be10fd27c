/*
 * Holds one report from a request's worker thread for its Handler. requestId is the requesting
 * ASIHttpRequest's hashCode(), and type says what happened. Only the fields that type uses are
 * set; the others stay null or 0.
 */
package com.mivenia.http.client;

import com.mivenia.http.response.base.BaseResult;

/**
 * What a request reports to its callback handler (as Message.obj): which request, what happened,
 * and the reply, error or download progress that goes with it.
 */
public class NetMessage
{
    /**
     * Kinds of report.
     */
    public enum MessageType
    {
        NetFailure,
        NetSuccess,
        /**
         * Sent after each chunk written during a download, with curentSize and totalSize set.
         */
        NetDownloadling,
        NetDownloadFailure,
        NetDownloadSuccess,
        /**
         * Sent by cancelRequest itself, and it carries no other fields.
         */
        NetCancel
    }

    private int requestId;
    private MessageType messageType;
    /**
     * Set only on NetSuccess reports.
     */
    private BaseResult responseData;
    /**
     * Holds a DcError code on failure reports and stays 0 otherwise.
     */
    private int errorCode;
    private String errorString;
    private long curentSize;
    /**
     * This is -1 when the server gave no content length.
     */
    private long totalSize;

    public NetMessage(int requestId, MessageType messageType)
    {
        this.requestId = requestId;
        this.messageType = messageType;
    }

    public int getRequestId()
    {
        return requestId;
    }

    public MessageType getMessageType()
    {
        return messageType;
    }

    public BaseResult getResponseData()
    {
        return responseData;
    }

    public void setResponseData(BaseResult responseData)
    {
        this.responseData = responseData;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getErrorString()
    {
        return errorString;
    }

    public void setErrorString(String errorString)
    {
        this.errorString = errorString;
    }

    public long getCurentSize()
    {
        return curentSize;
    }

    public void setCurentSize(long curentSize)
    {
        this.curentSize = curentSize;
    }

    public long getTotalSize()
    {
        return totalSize;
    }

    public void setTotalSize(long totalSize)
    {
        this.totalSize = totalSize;
    }
}
