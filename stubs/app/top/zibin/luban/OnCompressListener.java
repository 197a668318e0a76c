package top.zibin.luban;

import java.io.File;

/** Stand-in for Luban's compression callback. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
