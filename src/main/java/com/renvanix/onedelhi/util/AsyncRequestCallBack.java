/*
 * Receives each AsyncRequest's result together with the service name it called.
 */
package com.renvanix.onedelhi.util;

public interface AsyncRequestCallBack {
    void asyncResponse(String response, String serviceName);
}
