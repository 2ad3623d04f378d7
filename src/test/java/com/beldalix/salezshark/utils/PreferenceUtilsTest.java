/*
 * Saves a full session through PreferenceUtils and checks each getter returns it, including
 * permissions parsed from JSON by Gson, then checks that clear() empties it.
 */
package com.beldalix.salezshark.utils;

import com.google.gson.Gson;
import com.beldalix.salezshark.features.authentication.model.ModulePermissionModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session values the app keeps between screens: read back as saved, all gone after clear().
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    private static void saveSession() {
        PreferenceUtils.saveAccessToken("access-1");
        PreferenceUtils.saveTokenType("bearer");
        PreferenceUtils.saveExpiresIn("3600");
        PreferenceUtils.saveRefreshToken("refresh-1");
        PreferenceUtils.saveUserId(2922);
        PreferenceUtils.saveFullName("Dana Demo");
        PreferenceUtils.saveEmailId("demo@salezshark.example");
        PreferenceUtils.saveOrganization("Demo Traders Pvt Ltd");
        PreferenceUtils.saveDsmId("dsm-1");
        // One module, lead, with access and a "Create Lead" sub-module, enough to check the nested
        // map survives saving.
        PreferenceUtils.savePermissions(new Gson().fromJson(
                "{\"lead\":{\"hasAccess\":true,\"subModules\":{\"Create Lead\":{\"hasAccess\":true}}}}",
                ModulePermissionModel.class));
    }

    @Test
    public void sessionValuesReadBackAsSaved() {
        saveSession();

        assertEquals("access-1", PreferenceUtils.getAccessToken());
        assertEquals("bearer", PreferenceUtils.getTokenType());
        assertEquals("3600", PreferenceUtils.getExpiresIn());
        assertEquals("refresh-1", PreferenceUtils.getRefreshToken());
        assertEquals(2922, PreferenceUtils.getUserId());
        assertEquals("Dana Demo", PreferenceUtils.getFullName());
        assertEquals("demo@salezshark.example", PreferenceUtils.getEmailId());
        assertEquals("Demo Traders Pvt Ltd", PreferenceUtils.getOrganization());
        assertEquals("dsm-1", PreferenceUtils.getDsmId());
        ModulePermissionModel permissions = PreferenceUtils.getPermissions();
        assertTrue(permissions.getLead().hasAccess());
        assertTrue(permissions.getLead().getSubModules().get("Create Lead").hasAccess());
    }

    @Test
    public void clearRemovesTheSession() {
        saveSession();

        PreferenceUtils.clear();

        assertNull(PreferenceUtils.getAccessToken());
        assertNull(PreferenceUtils.getRefreshToken());
        // After clear() the user id reads as 0, not null, while the text values and permissions
        // read as null.
        assertEquals(0, PreferenceUtils.getUserId());
        assertNull(PreferenceUtils.getDsmId());
        assertNull(PreferenceUtils.getPermissions());
    }
}
