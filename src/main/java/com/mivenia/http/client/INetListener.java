package com.mivenia.http.client;

import com.mivenia.http.response.base.BaseResult;

/**
 * HttpImpl calls these on the main thread. onDownLoadStatus receives only EDlsDownLoadComplete or
 * EDlsDownLoadErr from it. Progress is reported through onDownLoadProgressCurSize, and at most one
 * final callback arrives per request.
 */
public interface INetListener
{
    /**
     * @param tag       请求类型
     * @param jsonBody  请求相应业务包
     * @param requestId 请求id
     */
    public void onNetResponse(int tag, final BaseResult jsonBody, int requestId);

    /**
     * @param tag       请求类型
     * @param requestId 请求id
     * @param errorCode 错误码
     * @param errorStr  错误信息
     */
    public void onNetResponseErr(int tag, int requestId, int errorCode, String errorStr);

    /**
     * 下载状态
     */
    public enum DownLoadStatus
    {
        /**
         * 初始化中
         */
        EDlsInit,

        /**
         * 下载中
         */
        EDlsDownLoading,

        /**
         * 下载完成
         */
        EDlsDownLoadComplete,

        /**
         * 下载错误
         */
        EDlsDownLoadErr;
    }

    /**
     * 下载状态通知
     *
     * @param downLoadError 下载状态
     * @param requestId     请求id
     */
    public void onDownLoadStatus(final DownLoadStatus downLoadError, int requestId);

    /**
     * @param currentSize 已完成部分
     * @param totalSize   文件总大小
     * @param requestId   请求id
     */
    public void onDownLoadProgressCurSize(long currentSize, long totalSize, int requestId);

}
