/*
 * Declares the client operations: sending requests (optionally cached), sending downloads, and
 * cancelling by id or all at once. Each send returns an int id used for cancelling and in listener
 * callbacks.
 */
package com.mivenia.http.client;

public interface IHttpInterface
{
    public int sendRequest(final String url, int requestTag, String strRequestData, INetListener httpListener);

    public int sendRequest(final String url, int requestTag, String strRequestData, INetListener httpListener, boolean cache_strategy, String cache_file_path);

    public int sendRequestByDirectUrl(final String url, int requestTag, String strRequestData, INetListener httpListener);

    public int sendDownLoadRequest(final String url, final String strDownloadDstFile, INetListener httpListener);

    /**
     * The id is the value returned by one of the send methods.
     */
    public void cancelRequestById(int id);

    public void cancelAllRequest();
}
