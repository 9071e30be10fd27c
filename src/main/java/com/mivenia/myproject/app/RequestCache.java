/*
 * Thread-locked counter of outstanding requests. Instance builds a new object on each call, so
 * counts are shared only by callers that keep the same reference.
 */
package com.mivenia.myproject.app;

public class RequestCache
{
	private Byte[] mLock = new Byte[0];
	private RequestCache(){
	}
	public static RequestCache Instance(){
		return new RequestCache();
		
	}
	private int mCount = 0;
	public void pushRequestID(){
		synchronized (mLock) {
			mCount++;
		}
	}
	
	public void popRequestID(){
		synchronized (mLock) {
			mCount--;
		}
	}
	
	public void resetRequestCache(){
		synchronized (mLock) {
			mCount = 0;
		}
	}
	
	public int countRequestID(){
		synchronized (mLock) {
			return mCount;
		}
	}
	
}
