/*
 * Stand-in: replaces Luban 1.x (top.zibin.luban.OnCompressListener), whose callbacks the served
 * fork does not have. Written from this app's caller (UpdateShopActivity).
 */
package top.zibin.luban;

import java.io.File;

/**
 * Callbacks of one compression; all of them run on the main thread.
 */
public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
