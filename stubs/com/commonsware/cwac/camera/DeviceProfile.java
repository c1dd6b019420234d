// Stand-in for the CWAC camera library's DeviceProfile (the library is not served here): what is
// known of this device's build.
package com.commonsware.cwac.camera;

import android.content.Context;
import android.os.Build;

public class DeviceProfile {
    private static DeviceProfile instance;

    private final boolean customRom;

    private DeviceProfile() {
        // A build signed with test keys is not the maker's release: a custom ROM.
        customRom = Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static synchronized DeviceProfile getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceProfile();
        }
        return instance;
    }

    public boolean isCustomRom() {
        return customRom;
    }
}
