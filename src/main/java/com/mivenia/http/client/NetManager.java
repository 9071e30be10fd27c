/*
 * Lazily creates one shared HttpImpl under a lock and exposes it only as IHttpInterface;
 * initialize just forces that creation early.
 */
package com.mivenia.http.client;

/**
 * 网络请求管理器
 */
public class NetManager
{
    private static NetManager mNetManagerInstance = null;

    private static final Object mInstanceSync = new Object();
    
    private HttpImpl mHttpImpl = null;

    private NetManager()
    {
        mHttpImpl = new HttpImpl();
    }

    private static NetManager _getNetManager()
    {
        // Creation happens inside the lock so that concurrent first calls cannot build two
        // managers, which would mean two separate request maps.
        synchronized (mInstanceSync) {
            if(mNetManagerInstance == null){
                mNetManagerInstance = new NetManager();
            }
        }
        return mNetManagerInstance;
    }

    public static IHttpInterface getHttpConnect()
    {
        return _getNetManager().mHttpImpl;
    }

    public static void initialize()
    {
        getHttpConnect();
    }
}
