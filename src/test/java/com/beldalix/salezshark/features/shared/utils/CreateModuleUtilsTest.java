/*
 * Checks how CreateModuleUtils.preParams turns form rows into the map sent on save, keyed by CRM
 * field id as a string. Picks and multi-picks become numbers or number lists, and empty or null
 * values become empty strings. The last test signs in against a local Server, opens the
 * create-lead form, saves it untouched, and checks that the save is refused and exactly the
 * mandatory empty rows show an error.
 */
package com.beldalix.salezshark.features.shared.utils;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.beldalix.salezshark.AppDriver;
import com.beldalix.salezshark.R;
import com.beldalix.salezshark.TestSession;
import com.beldalix.salezshark.features.authentication.activity.SignInEmailActivity;
import com.beldalix.salezshark.features.lead.activity.CreateLeadActivity;
import com.beldalix.salezshark.features.shared.adapter.CreateAdapter;
import com.beldalix.salezshark.features.shared.models.PickListModel;
import com.beldalix.salezshark.features.shared.models.ValueModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import stub.server.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The create forms: the rows become the values sent on save (keyed by CRM field id), and a save
 * with a mandatory field left empty is refused with the error on that row.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateModuleUtilsTest {

    /**
     * Pick-list options are set only when given, so text fields keep no values list.
     */
    private static ValueModel field(int crmFieldId, String type, String value, PickListModel... picks) {
        ValueModel model = new ValueModel();
        model.setCrmFieldId(crmFieldId);
        model.setFieldDataType(type);
        model.setDefaultValue(value);
        if (picks.length > 0) model.setValues(new ArrayList<>(Arrays.asList(picks)));
        return model;
    }

    private static PickListModel pick(int id, boolean checked) {
        PickListModel model = new PickListModel();
        model.setId(id);
        model.setChecked(checked);
        return model;
    }

    /**
     * Uses CREATE mode with a freshly set-up activity as context, then returns the map built from
     * the given rows.
     */
    private static HashMap<String, Object> send(ValueModel... fields) {
        CreateModuleUtils utils = new CreateModuleUtils(
                Robolectric.buildActivity(SignInEmailActivity.class).setup().get(), CreateModuleUtils.CREATE);
        return utils.preParams(new ArrayList<>(Arrays.asList(fields)));
    }

    /**
     * Comparing Gson output tells a number from a string: 12 serialises as 12, but "12" as
     * "\"12\"".
     */
    private static String json(Object value) {
        return new Gson().toJson(value);
    }

    @Test
    public void fieldsAreSentUnderTheirIdsWithPicksAsNumbersAndEmptyAsBlank() {
        HashMap<String, Object> params = send(field(8, "PickList", "12"), field(11, "PickList", ""),
                field(3, "Text", "Lee"), field(16, "Text", null));

        // PickList "12" goes out as the number 12, an empty PickList and a null Text both as "",
        // and plain text stays a string. Each row gives exactly one key.
        assertEquals("12", json(params.get("8")));
        assertEquals("\"\"", json(params.get("11")));
        assertEquals("\"Lee\"", json(params.get("3")));
        assertEquals("\"\"", json(params.get("16")));
        assertEquals(4, params.size());
    }

    @Test
    public void multiPickerSendsTheCheckedIds() {
        HashMap<String, Object> params = send(
                field(23, "Multi-Picker", "", pick(4, true), pick(5, false), pick(7, true)),
                field(24, "Multi-Picker", "", pick(4, false), pick(7, true)),
                field(25, "Multi-Picker", "", pick(4, false)));

        // Field 23 has options 4 and 7 checked and sends [4,7]. Field 24 has only 7 checked and
        // sends a bare 7, not a one-item list. Field 25 has nothing checked and an empty value, so
        // it sends "".
        assertEquals("[4,7]", json(params.get("23")));
        assertEquals("7", json(params.get("24")));
        assertEquals("\"\"", json(params.get("25")));
    }

    @Test
    public void multiPickerWithNothingCheckedSendsItsStoredIds() {
        HashMap<String, Object> params = send(field(23, "Multi-Picker", "4,7", pick(4, false), pick(7, false)));

        // No option is checked, so the stored value "4,7" is split into the ids [4,7].
        assertEquals("[4,7]", json(params.get("23")));
    }

    @Test
    public void numberInScientificNotationIsSentInPlainDigits() {
        HashMap<String, Object> params = send(field(31, "Currency", "1.0E7"));

        // "1.0E7" is 10,000,000, which is sent as plain digits with no exponent or decimal point.
        assertEquals("10000000", String.valueOf(params.get("31")));
    }

    @Test
    public void saveWithAnEmptyMandatoryFieldIsRefusedOnThatRow() throws Exception {
        Server server = Server.start(0);
        System.setProperty("salezshark.host", server.baseUrl());
        try {
            // The form's rows come from the server, so a session must exist before the activity
            // opens.
            TestSession.signIn("demo@salezshark.example", "Demo@1234");
            AppDriver app = new AppDriver();
            app.start(CreateLeadActivity.class.getName());
            CreateAdapter form = (CreateAdapter) ((RecyclerView) app.current().findViewById(R.id.rv_create)).getAdapter();
            // Guards against a form that loaded no rows, which would leave the checks below with
            // nothing to test.
            assertTrue(form.getItemCount() > 0);

            app.menu("action_save");

            // A refused save leaves the form open.
            assertFalse(app.current().isFinishing());
            assertEquals(app.current().getString(R.string.error_required_information_missing), ShadowToast.getTextOfLatestToast());
            int refused = 0;
            for (ValueModel field : form.getAll()) {
                // Restates the rule: a row with isMandatory "Y" (any case) and an empty value must
                // show its error, and every other row must not.
                boolean missing = "Y".equalsIgnoreCase(field.getIsMandatory()) && TextUtils.isEmpty(field.getDefaultValue());
                assertEquals(field.getFormFieldName(), missing, field.isShowError());
                if (missing) refused++;
            }
            // At least one mandatory row must have been empty; otherwise the refusal would not be
            // tested at all.
            assertTrue(refused > 0);
        } finally {
            server.stop();
            // Clearing the property keeps later tests from reaching this stopped server.
            System.clearProperty("salezshark.host");
        }
    }
}
