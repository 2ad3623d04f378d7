/*
 * Checks LeadUtils.checkIfConverted: only the status "converted", in any letter case, counts as
 * converted. A toast is shown only when the last argument is true.
 */
package com.beldalix.salezshark.features.shared.utils;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A converted lead may not be edited or saved: checkIfConverted tells it from the lead status.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadUtilsTest {

    @Test
    public void onlyTheConvertedStatusCountsIgnoringCase() {
        BaseActivity activity = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();

        // Lowercase "converted" still counts. A null status returns false rather than throwing.
        assertTrue(LeadUtils.checkIfConverted(activity, "converted", false));
        assertFalse(LeadUtils.checkIfConverted(activity, "Open Lead", false));
        assertFalse(LeadUtils.checkIfConverted(activity, null, false));
    }

    @Test
    public void convertedLeadWarnsOnlyWhenAsked() {
        BaseActivity activity = Robolectric.buildActivity(SignInEmailActivity.class).setup().get();

        LeadUtils.checkIfConverted(activity, "Converted", false);
        // A null latest toast means no toast was shown in this test, so passing false stays
        // silent.
        assertNull(ShadowToast.getTextOfLatestToast());

        LeadUtils.checkIfConverted(activity, "Converted", true);
        assertEquals(activity.getString(R.string.error_converted_lead), ShadowToast.getTextOfLatestToast());
    }
}
