/*
 * A Robolectric shadow for the hidden, non-SDK PackageMonitor whose register does nothing, so no
 * monitor registered during tests listens for package changes.
 */
package com.bravotec.gab;

import android.content.Context;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {
    @Implementation
    protected void register(Context context, Looper thread, UserHandle user, boolean externalStorage) {
    }
}
