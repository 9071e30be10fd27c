/*
 * Tracks in-flight HTTP and download requests and routes their results back to the listener
 * registered for each one, on the main thread. Each send method builds an ASIHttpRequest, points
 * its callback handler at the shared main-looper handler, stores it with its listener in a
 * concurrent map, and hands it to HttpClientHelper.execute. The request's hashCode is returned as
 * its id. Results arrive as NetMessage objects on that handler, which finds the listener by id,
 * calls the matching callback and drops finished requests from the map. Cancelling removes
 * entries, so any later message for that id is ignored.
 */
package com.mivenia.http.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mivenia.common.utils.MLog;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.secret.AES;
import com.mivenia.myproject.app.Constants;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpImpl implements IHttpInterface
{
    /**
     * key: request 请求对象的唯一标识
     * value: listener  回调注证
     */
    private ConcurrentHashMap<ASIHttpRequest, INetListener> mRequestQuene;
    /**
     * Bound to the main looper, so every listener callback made from handleMessage runs on the UI
     * thread.
     */
    private volatile Handler mHandler = new HttpMsgHandler(Looper.getMainLooper());

    HttpImpl()
    {
        mRequestQuene = new ConcurrentHashMap<ASIHttpRequest, INetListener>(10);
    }

    @Override
    public int sendRequest(final String url, int requestTag, final String strRequestData, INetListener httpListener)
    {
        // Delegates with caching off and no cache file path.
        return sendRequest(url, requestTag, strRequestData, httpListener, false, null);
    }

    @Override
    public int sendRequest(final String url, int requestTag, String strRequestData, INetListener httpListener, boolean cache_strategy, String cache_file_path)
    {
        ASIHttpRequest request = new ASIHttpRequest();
        request.setUrl(url);
        // Logging happens before encryption, so debug output shows the plain request body while
        // the request carries the output of AES.encrypt.
        if (Constants.DEBUG) {
            MLog.Info(MLog.MIdentification.DEBUG,"data", "tag >>", requestTag, " | url >> ", url);
            MLog.Info(MLog.MIdentification.DEBUG,"data", "req >> ", strRequestData);
        }
        request.setRequestData(AES.encrypt(strRequestData));
        request.setRequestTag(requestTag);
        request.setTimeOutSeconds(10000);
        // The request needs this handler to post its NetMessage results back to HttpMsgHandler.
        request.setCbkHandler(mHandler);
        request.setCache(cache_strategy);
        request.setCacheFile(cache_file_path);
        // The listener is registered before execute; a result handled before the put would find no
        // entry and be dropped silently. The returned hashCode is the id that cancelRequestById
        // and the message handlers match on.
        this.addTaskToQuene(request, httpListener);
        return request.hashCode();
    }

    @Override
    public int sendRequestByDirectUrl(String url, int requestTag, String strRequestData, INetListener httpListener) {
        // Same as sendRequest except that no cache settings are applied to the request.
        ASIHttpRequest request = new ASIHttpRequest();
        request.setUrl(url);
        if (Constants.DEBUG) {
            MLog.Info(MLog.MIdentification.DEBUG,"data", "tag >>", requestTag, " | url >> ", url);
            MLog.Info(MLog.MIdentification.DEBUG,"data", "req >> ", strRequestData);
        }
        request.setRequestData(AES.encrypt(strRequestData));
        request.setRequestTag(requestTag);
        request.setTimeOutSeconds(10000);
        request.setCbkHandler(mHandler);
        this.addTaskToQuene(request, httpListener);
        return request.hashCode();
    }

    @Override
    public int sendDownLoadRequest(String url, final String downLoadDstPath, INetListener httpListener)
    {
        // A download sets a destination file path instead of a request body or tag.
        ASIHttpRequest request = new ASIHttpRequest();
        request.setUrl(url);
        request.setDownloadDstFilePath(downLoadDstPath);
        request.setTimeOutSeconds(10000);
        request.setCbkHandler(mHandler);
        this.addTaskToQuene(request, httpListener);
        return request.hashCode();
    }

    @Override
    public void cancelRequestById(int requestId)
    {
        // Cancels and removes only the first request whose hashCode equals the id. After removal,
        // a later result for it finds no entry, so the listener is never called. An unknown id
        // does nothing. Removing during iteration is allowed because ConcurrentHashMap iterators
        // do not throw on concurrent change.
        Iterator<Map.Entry<ASIHttpRequest, INetListener>> it = mRequestQuene.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ASIHttpRequest, INetListener> entry = it.next();
            ASIHttpRequest request = entry.getKey();
            if (requestId == request.hashCode()) {
                request.cancelRequest();
                mRequestQuene.remove(request);
                break;
            }
        }
    }

    @Override
    public void cancelAllRequest()
    {
        // Each request is cancelled before the map is cleared, and no listener receives a callback
        // for these requests.
        Iterator<Map.Entry<ASIHttpRequest, INetListener>> it = mRequestQuene.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ASIHttpRequest, INetListener> entry = it.next();
            ASIHttpRequest request = entry.getKey();
            request.cancelRequest();
        }
        mRequestQuene.clear();
    }

    private void addTaskToQuene(ASIHttpRequest request, INetListener httpListener)
    {
        mRequestQuene.put(request, httpListener);
        HttpClientHelper.execute(request);
    }

    private void removeTask(ASIHttpRequest request)
    {
        // A request that is already gone, for example after a cancel, is ignored.
        if (mRequestQuene.containsKey(request)) {
            mRequestQuene.remove(request);
        }

    }

    /**
     * 根据请求id查找请求注财和回调接口
     */
    private Map.Entry<ASIHttpRequest, INetListener> findRequestListenerById(int requestId)
    {
        // Returns null when no request has this id, and every handler below then ignores the
        // message.
        Map.Entry<ASIHttpRequest, INetListener> listenerEntry = null;
        Iterator<Map.Entry<ASIHttpRequest, INetListener>> it = mRequestQuene.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ASIHttpRequest, INetListener> entry = it.next();
            if (requestId == entry.getKey().hashCode()) {
                listenerEntry = entry;
                break;
            }
        }
        return listenerEntry;
    }

    private final class HttpMsgHandler extends Handler
    {
        public HttpMsgHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Only messages whose object is exactly NetMessage, not a subclass, are dispatched;
            // other messages and unlisted message types are dropped.
            if (msg.obj.getClass().equals(NetMessage.class)) {
                NetMessage msgObj = (NetMessage) msg.obj;
                switch (msgObj.getMessageType()) {
                    case NetFailure:
                        doNetFailureResponse(msgObj);
                        break;
                    case NetSuccess:
                        doNetSucessResponse(msgObj);
                        break;
                    case NetDownloadling:
                        doDownloadProgressResponse(msgObj);
                        break;
                    case NetDownloadFailure:
                        doDownLoadFailureResponse(msgObj);
                        break;
                    case NetDownloadSuccess:
                        doDownloadSuccessResponse(msgObj);
                        break;
                    case NetCancel:
                        doCancelResponse(msgObj);
                        break;
                    default:
                        break;
                }
            }
        }

        private void doNetSucessResponse(NetMessage msgObj)
        {
            int requestId = msgObj.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(requestId);
            if (entry != null) {
                INetListener listener = entry.getValue();
                ASIHttpRequest request = entry.getKey();
                final BaseResult responseData = msgObj.getResponseData();
                // A null result body means the error code and text come from the message itself.
                // Otherwise the body's own error code decides: DcError.DC_OK goes to
                // onNetResponse, and anything else goes to onNetResponseErr.
                if (responseData == null) {
                    int errcode = msgObj.getErrorCode();
                    listener.onNetResponseErr(request.getRequestTag(), requestId, errcode, msgObj.getErrorString());
                } else {
                    int errcode = responseData.getErrorCode();
                    if (errcode == DcError.DC_OK) {
                        listener.onNetResponse(request.getRequestTag(), responseData, requestId);
                    } else {
                        listener.onNetResponseErr(request.getRequestTag(), requestId, errcode, responseData.getErrorString());
                    }
                }
                // Removed after whichever callback ran, so any later message with this id is
                // ignored.
                removeTask(entry.getKey());
            }
        }

        private void doNetFailureResponse(NetMessage msgObj)
        {
            int requestId = msgObj.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(requestId);
            if (entry != null) {
                INetListener listener = entry.getValue();
                ASIHttpRequest request = entry.getKey();
                if (-1000 == msgObj.getErrorCode()) {
                    //todo request canceled
                }
                if (Constants.DEBUG) {
                    //todo log
                }
                // Whatever the error code, the listener gets the message's code and text, and the
                // entry is then removed.
                listener.onNetResponseErr(request.getRequestTag(), requestId, msgObj.getErrorCode(), msgObj.getErrorString());
                removeTask(entry.getKey());
            }
        }

        private void doDownLoadFailureResponse(NetMessage msgObj)
        {
            int requestId = msgObj.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(requestId);
            if (entry != null) {
                INetListener listener = entry.getValue();
                // Reported as a download status rather than through onNetResponseErr.
                listener.onDownLoadStatus(INetListener.DownLoadStatus.EDlsDownLoadErr, requestId);
                removeTask(entry.getKey());
            }
        }

        private void doDownloadProgressResponse(NetMessage msgObj)
        {
            int requestId = msgObj.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(requestId);
            if (entry != null) {
                INetListener listener = entry.getValue();
                // Progress keeps the entry, so later progress updates and the final success or
                // failure message still reach the listener.
                listener.onDownLoadProgressCurSize(msgObj.getCurentSize(), msgObj.getTotalSize(), requestId);
            }
        }

        private void doDownloadSuccessResponse(NetMessage msgObj)
        {
            int requestId = msgObj.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(requestId);
            if (entry != null) {
                INetListener listener = entry.getValue();
                listener.onDownLoadStatus(INetListener.DownLoadStatus.EDlsDownLoadComplete, requestId);
                removeTask(entry.getKey());
            }
        }

        private void doCancelResponse(NetMessage msgObj)
        {
            int requestId = msgObj.getRequestId();
            Map.Entry<ASIHttpRequest, INetListener> entry = findRequestListenerById(requestId);
            // A cancel message only drops the entry; the listener is not notified.
            if (entry != null) {
                removeTask(entry.getKey());
            }
        }
    }
}
