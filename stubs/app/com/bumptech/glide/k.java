package com.bumptech.glide;

import android.app.Activity;

/** Stand-in for the obfuscated Glide request manager: with(activity), load(bytes), asBitmap() on Glide 3.7.0. */
public class k {
    private final RequestManager manager;
    private DrawableTypeRequest<byte[]> request;

    private k(RequestManager manager) {
        this.manager = manager;
    }

    public static k a(Activity activity) {
        return new k(Glide.with(activity));
    }

    public k a(byte[] bytes) {
        request = manager.load(bytes);
        return this;
    }

    public b_2 f() {
        return new b_2(request.asBitmap());
    }
}
