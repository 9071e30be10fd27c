/*
 * Performs one HTTP exchange on a pool thread and reports each outcome to an Android Handler as a
 * NetMessage. run reads the fields, so they are set through the setters before the object is
 * handed to HttpClientHelper. run then picks download or request, and both open the connection
 * through openConnection so cancelRequest can reach it. Every report except NetCancel passes
 * through post, which shares this object's lock and the mCancelled flag with cancelRequest, so
 * nothing is reported after NetCancel.
 */
package com.mivenia.http.client;

import android.os.Handler;
import android.os.Message;

import com.mivenia.common.utils.MFileUtil;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.secret.AES;
import com.mivenia.http.utils.JSONManager;
import com.mivenia.http.utils.ResponseParser;
import com.mivenia.http.utils.StringUtil;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * One HTTP exchange, run on HttpClientHelper's pool. A plain request POSTs its (already
 * encrypted) data as text to the url with the device description in the "X-Device-Info" header,
 * decrypts the reply and parses it for its request tag; a download request GETs the url into its
 * destination file. The outcome goes to the callback handler as a NetMessage whose request id is
 * hashCode(). After cancelRequest() only NetCancel is reported.
 */
public class ASIHttpRequest implements Runnable
{
    private static final String HEADER_DEVICE_INFO = "X-Device-Info";

    private String mUrl;
    private String mRequestData;
    /**
     * Passed to ResponseParser.parserWithTag, so it decides which result type a reply is parsed
     * into.
     */
    private int mRequestTag;
    /**
     * Connect and read time out; used as milliseconds (HttpImpl passes 10000).
     */
    private int mTimeOut;
    private Handler mCbkHandler;
    private boolean mCache;
    private String mCacheFile;
    /**
     * When this is non-null, run downloads to this path instead of posting mRequestData.
     */
    private String mDownloadDstFilePath;

    /**
     * cancelRequest writes this on the caller's thread and the worker reads it without the lock,
     * hence volatile. Once true it never goes back to false.
     */
    private volatile boolean mCancelled = false;
    /**
     * Holds the connection most recently opened by openConnection, so cancelRequest can disconnect
     * it from another thread. It is null until the worker opens one.
     */
    private volatile HttpURLConnection mConnection;

    public void setUrl(String url)
    {
        mUrl = url;
    }

    public void setRequestData(String requestData)
    {
        mRequestData = requestData;
    }

    public void setRequestTag(int requestTag)
    {
        mRequestTag = requestTag;
    }

    public int getRequestTag()
    {
        return mRequestTag;
    }

    public void setTimeOutSeconds(int timeOut)
    {
        mTimeOut = timeOut;
    }

    public void setCbkHandler(Handler handler)
    {
        mCbkHandler = handler;
    }

    public void setCache(boolean cache)
    {
        mCache = cache;
    }

    public void setCacheFile(String cacheFile)
    {
        mCacheFile = cacheFile;
    }

    public void setDownloadDstFilePath(String path)
    {
        mDownloadDstFilePath = path;
    }

    /**
     * Stops the request: reports NetCancel once and nothing else afterwards.
     */
    public void cancelRequest()
    {
        // post holds the same lock, so a report already being sent finishes before NetCancel goes
        // out. Any later report sees mCancelled and is dropped. A second call returns here without
        // sending a second NetCancel.
        synchronized (this) {
            if (mCancelled) {
                return;
            }
            mCancelled = true;
            sendToHandler(new NetMessage(hashCode(), NetMessage.MessageType.NetCancel));
        }
        // The volatile field is read once into a local. Disconnecting makes blocked reads or
        // writes on the worker fail, and the resulting IOException reaches post, which drops it.
        // If the worker has not opened a connection yet, nothing is disconnected and the run goes
        // on with its reports suppressed.
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void run()
    {
        if (mCancelled) {
            return;
        }
        if (mDownloadDstFilePath != null) {
            download();
        } else {
            request();
        }
    }

    private void request()
    {
        String body;
        try {
            // Any IOException from here on, including a malformed URL, a refused connection or a
            // timeout, lands in the catch below and is classified by postIoFailure.
            HttpURLConnection connection = openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            String deviceInfo = deviceInfo();
            if (deviceInfo != null) {
                connection.setRequestProperty(HEADER_DEVICE_INFO, deviceInfo);
            }
            OutputStream out = connection.getOutputStream();
            out.write((mRequestData == null ? "" : mRequestData).getBytes("UTF-8"));
            out.close();

            int status = connection.getResponseCode();
            // Any status other than 200 is reported as a data error whose text ends in the code;
            // for example, a 500 reply gives a message ending in "HTTP 500". The body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                postFailure(NetMessage.MessageType.NetFailure, DcError.DC_NET_DATA_ERROR,
                        "服务器返回非正常数据: HTTP " + status);
                return;
            }
            InputStream in = connection.getInputStream();
            body = new String(readAll(in), "UTF-8");
            in.close();
            connection.disconnect();
        } catch (IOException e) {
            postIoFailure(NetMessage.MessageType.NetFailure, e);
            return;
        }

        // The body is trimmed before both the emptiness check and decryption, so a reply of only
        // whitespace or line breaks counts as empty.
        if (!StringUtil.IsValid(body.trim())) {
            postFailure(NetMessage.MessageType.NetFailure, DcError.DC_NET_DATA_ERROR, "服务器返回空数据");
            return;
        }

        String json;
        try {
            // Any unchecked exception from decryption is reported as a data error instead of
            // escaping to the pool thread.
            json = AES.decrypt(body.trim());
        } catch (RuntimeException e) {
            postFailure(NetMessage.MessageType.NetFailure, DcError.DC_NET_DATA_ERROR, "服务器返回非正常数据");
            return;
        }

        BaseResult result;
        try {
            result = ResponseParser.parserWithTag(mRequestTag, json);
        } catch (JSONException e) {
            postFailure(NetMessage.MessageType.NetFailure, DcError.DC_JSON_PARSER_ERROR, "JSON解析错误");
            return;
        } catch (RuntimeException e) {
            // Gson and JsonParser report malformed or mistyped JSON with unchecked exceptions.
            postFailure(NetMessage.MessageType.NetFailure, DcError.DC_JSON_PARSER_ERROR, "JSON解析错误");
            return;
        }

        // The decrypted JSON, not the encrypted body, is what gets cached. A reply whose error
        // code is not DC_OK never overwrites an earlier cache. A failed cache write does not
        // change the success report below.
        if (mCache && StringUtil.IsValid(mCacheFile) && result.getErrorCode() == DcError.DC_OK) {
            saveCache(json);
        }

        // A reply that carries a server-side error code still arrives as NetSuccess; the code is
        // inside the result.
        NetMessage msg = new NetMessage(hashCode(), NetMessage.MessageType.NetSuccess);
        msg.setResponseData(result);
        post(msg);
    }

    private void download()
    {
        OutputStream out = null;
        try {
            HttpURLConnection connection = openConnection();
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                postFailure(NetMessage.MessageType.NetDownloadFailure, DcError.DC_NET_DATA_ERROR,
                        "服务器返回非正常数据: HTTP " + status);
                return;
            }
            // getContentLength returns -1 when the server sends no length, and every progress
            // report then carries -1 as its total.
            long total = connection.getContentLength();
            File dst = new File(mDownloadDstFilePath);
            File dir = dst.getParentFile();
            // Missing parent directories are created first. If they cannot be made, opening the
            // FileOutputStream below throws, and the download is reported as NetDownloadFailure.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[16 * 1024];
            long current = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // This is checked before each write, so after a cancel no more bytes reach the
                // file. The loop exits, and post drops the NetDownloadSuccess that follows.
                if (mCancelled) {
                    break;
                }
                out.write(buffer, 0, len);
                current += len;
                // One progress report is sent per read, so the reported sizes follow the chunks
                // read returns, at most 16384 bytes each. For a 40000-byte file, current might go
                // 16384, 32768, 40000 with a total of 40000.
                NetMessage progress = new NetMessage(hashCode(), NetMessage.MessageType.NetDownloadling);
                progress.setCurentSize(current);
                progress.setTotalSize(total);
                post(progress);
            }
            in.close();
            out.close();
            // Clearing the reference means the finally block only closes the stream when an
            // exception left it open.
            out = null;
            connection.disconnect();
            post(new NetMessage(hashCode(), NetMessage.MessageType.NetDownloadSuccess));
        } catch (IOException e) {
            postIoFailure(NetMessage.MessageType.NetDownloadFailure, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private HttpURLConnection openConnection() throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
        connection.setConnectTimeout(mTimeOut);
        connection.setReadTimeout(mTimeOut);
        connection.setUseCaches(false);
        mConnection = connection;
        return connection;
    }

    /**
     * The device description, or null when it cannot be built.
     */
    private static String deviceInfo()
    {
        try {
            return JSONManager.getJsonBuilder().buildSample();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Keeps the plain reply where MFileUtil.getDataPath(cache key) reads it.
     */
    private void saveCache(String json)
    {
        try {
            // Passing false overwrites the file, so each save replaces the whole contents. Errors
            // are only printed and never reach the handler.
            FileWriter writer = new FileWriter(new File(MFileUtil.getDataPath(mCacheFile)), false);
            writer.write(json);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private void postIoFailure(NetMessage.MessageType type, IOException e)
    {
        // Failures to reach the host map to DC_NET_NOT_CONNECTED and timeouts to DC_NET_TIME_OUT.
        // Everything else, such as a malformed URL or a reset connection, maps to
        // DC_NET_GENER_ERROR with the exception's message appended.
        if (e instanceof ConnectException || e instanceof UnknownHostException
                || e instanceof NoRouteToHostException) {
            postFailure(type, DcError.DC_NET_NOT_CONNECTED, "网络连接失败");
        } else if (e instanceof SocketTimeoutException) {
            postFailure(type, DcError.DC_NET_TIME_OUT, "网络超时");
        } else {
            postFailure(type, DcError.DC_NET_GENER_ERROR, "网络错误: " + e.getMessage());
        }
    }

    private void postFailure(NetMessage.MessageType type, int errorCode, String errorString)
    {
        NetMessage msg = new NetMessage(hashCode(), type);
        msg.setErrorCode(errorCode);
        msg.setErrorString(errorString);
        post(msg);
    }

    /**
     * Posts unless the request has been cancelled.
     */
    private synchronized void post(NetMessage netMessage)
    {
        if (!mCancelled) {
            sendToHandler(netMessage);
        }
    }

    private void sendToHandler(NetMessage netMessage)
    {
        if (mCbkHandler != null) {
            Message msg = mCbkHandler.obtainMessage();
            msg.obj = netMessage;
            mCbkHandler.sendMessage(msg);
        }
    }
}
