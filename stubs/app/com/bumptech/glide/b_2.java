package com.bumptech.glide;

import android.widget.ImageView;

/** Stand-in for the obfuscated Glide bitmap request: placeholder(res) and into(imageView) on Glide 3.7.0. */
public class b_2 {
    private final BitmapTypeRequest<byte[]> request;

    b_2(BitmapTypeRequest<byte[]> request) {
        this.request = request;
    }

    public void a_5(int placeholderRes) {
        request.placeholder(placeholderRes);
    }

    public void a(ImageView imageView) {
        request.into(imageView);
    }
}
