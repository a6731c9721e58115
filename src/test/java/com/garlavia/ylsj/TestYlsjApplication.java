package com.garlavia.ylsj;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of YlsjApplication (it looks for Test + the manifest's name).
 * There is no native library folder under Robolectric, so SoLoader must not look for one.
 */
public class TestYlsjApplication extends YlsjApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
