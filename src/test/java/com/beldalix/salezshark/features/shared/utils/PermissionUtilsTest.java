/*
 * Checks PermissionUtils. View, edit and delete rights are each one bit of a 0–7 level (4, 2 and
 * 1). Module and action rights come from a ModulePermissionModel saved in PreferenceUtils and
 * loaded by init. A refusal shows a warning toast only when asked to.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.model.ModulePermissionModel;
import com.beldalix.salezshark.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Module rights come from the signed-in user's stored permissions; a record's rights are the
 * bitmask R=4, W=2, D=1.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Saving alone is not enough: the checks use what init last loaded, as
     * initTakesTheNewlyStoredRights shows.
     */
    private static void grant(String json) {
        PreferenceUtils.savePermissions(new Gson().fromJson(json, ModulePermissionModel.class));
        PermissionUtils.init();
    }

    @Test
    public void viewNeedsTheReadBit() {
        // Covers every 3-bit level. For example, 5 (read and delete) passes and 3 (write and
        // delete) fails.
        for (int level = 0; level <= 7; level++) {
            assertEquals("level " + level, (level & 4) != 0, PermissionUtils.hasViewPermission(context, level, false));
        }
    }

    @Test
    public void editNeedsTheWriteBit() {
        // For example, 6 (read and write) passes and 5 fails.
        for (int level = 0; level <= 7; level++) {
            assertEquals("level " + level, (level & 2) != 0, PermissionUtils.hasEditPermission(context, level, false));
        }
    }

    @Test
    public void deleteNeedsTheDeleteBit() {
        for (int level = 0; level <= 7; level++) {
            assertEquals("level " + level, (level & 1) != 0, PermissionUtils.hasDeletePermission(context, level, false));
        }
    }

    @Test
    public void refusalWarnsOnlyWhenAsked() {
        // Permission.R has no write bit, so both calls refuse. Only the second one, with true,
        // shows the warning.
        PermissionUtils.hasEditPermission(context, PermissionUtils.Permission.R, false);
        assertNull(ShadowToast.getTextOfLatestToast());

        PermissionUtils.hasEditPermission(context, PermissionUtils.Permission.R, true);
        assertEquals(context.getString(R.string.warning_no_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moduleRightFollowsItsAccessFlag() {
        // A module absent from the JSON, like account here, counts as no access, the same as
        // hasAccess false.
        grant("{\"lead\":{\"hasAccess\":true},\"contact\":{\"hasAccess\":false}}");

        assertTrue(PermissionUtils.hasModulePermission(context, PermissionUtils.Module.LEAD, false));
        assertFalse(PermissionUtils.hasModulePermission(context, PermissionUtils.Module.CONTACT, false));
        assertFalse(PermissionUtils.hasModulePermission(context, PermissionUtils.Module.ACCOUNT, false));
    }

    @Test
    public void actionRightNeedsTheModuleAndTheNamedAction() {
        // Create Lead is granted and Delete Lead is refused. Edit Lead is absent, so it counts as
        // refused. Create Opportunity is granted, but its module's hasAccess is false, so that
        // check fails as well.
        grant("{\"lead\":{\"hasAccess\":true,\"subModules\":{\"Create Lead\":{\"hasAccess\":true},"
                + "\"Delete Lead\":{\"hasAccess\":false}}},"
                + "\"opportunity\":{\"hasAccess\":false,\"subModules\":{\"Create Opportunity\":{\"hasAccess\":true}}}}");

        assertTrue(PermissionUtils.hasLeadSubModulePermission(context, PermissionUtils.Lead.CREATE, false));
        assertFalse(PermissionUtils.hasLeadSubModulePermission(context, PermissionUtils.Lead.DELETE, false));
        assertFalse(PermissionUtils.hasLeadSubModulePermission(context, PermissionUtils.Lead.EDIT, false));
        assertFalse(PermissionUtils.hasOpportunitySubModulePermission(context, PermissionUtils.Opportunity.CREATE, false));
    }

    @Test
    public void initTakesTheNewlyStoredRights() {
        grant("{\"lead\":{\"hasAccess\":true}}");
        // Loads the first grant, so the next check can show that a later init replaces it instead
        // of keeping the earlier answer.
        PermissionUtils.hasModulePermission(context, PermissionUtils.Module.LEAD, false);

        grant("{\"lead\":{\"hasAccess\":false}}");

        assertFalse(PermissionUtils.hasModulePermission(context, PermissionUtils.Module.LEAD, false));
    }
}
