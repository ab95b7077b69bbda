/* Part of the KJFrame HTTP stand-in (see KJHttp). */
package org.kymjs.kjframe.http;

/**
 * Stand-in for KJFrameForAndroid's HttpCallBack (the library is not to be had here): what a
 * request reports. onPreStart runs on the caller's thread before the request is sent; the others
 * run on the main thread: onSuccess with the answer's body, or onFailure with the HTTP status (-1
 * when no answer came) and a message; then onFinish.
 */
public abstract class HttpCallBack {

    public void onPreStart() {
    }

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
