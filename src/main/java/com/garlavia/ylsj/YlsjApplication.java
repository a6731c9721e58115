package com.garlavia.ylsj;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: starts what the screens need before any of them opens.
 * Fresco must run before a SimpleDraweeView or ImageDrawView is inflated.
 */
public class YlsjApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
