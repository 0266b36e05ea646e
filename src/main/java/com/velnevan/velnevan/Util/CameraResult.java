/*
 * Callback for a camera action: a file path on success, a message on failure.
 */
package com.velnevan.velnevan.Util;

public interface CameraResult {
    void onSuccess(String path);
    void onFail(String msg);
}
