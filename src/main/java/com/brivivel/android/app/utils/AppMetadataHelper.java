package com.brivivel.android.app.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.brivivel.android.app.dagger.annotations.ForApplication;

import javax.inject.Inject;

/** Facts of the app build, read from its manifest's meta-data. */
public class AppMetadataHelper {
    private final Context context;

    @Inject
    public AppMetadataHelper(@ForApplication Context context) {
        this.context = context;
    }

    /** True for an app whose attendees sign in and keep their own bookmarks. */
    public boolean isSocial() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null && info.metaData.getBoolean("is_social", false);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
