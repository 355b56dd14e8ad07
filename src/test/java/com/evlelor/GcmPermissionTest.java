/*
 * Checks under Robolectric that the C2D_MESSAGE constant from each of the two Manifest classes
 * names a permission that the app's manifest declares, owned by the com.example.game package.
 */
package com.evlelor;

import static org.junit.Assert.assertEquals;

import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmPermissionTest {
    @Test
    public void c2dMessageConstantsNameTheManifestsPermission() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        for (String permission : new String[] {com.ixsafen.GoogleCloudMessaging.Manifest.permission.C2D_MESSAGE,
                jp.allanor.prismfantasia.Manifest.permission.C2D_MESSAGE}) {
            // getPermissionInfo throws NameNotFoundException for an undeclared permission, so an
            // unknown name fails the test before this assertion runs.
            assertEquals("com.example.game", packageManager.getPermissionInfo(permission, 0).packageName);
        }
    }
}
