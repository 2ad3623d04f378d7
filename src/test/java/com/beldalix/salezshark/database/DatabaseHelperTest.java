/*
 * Writes rows through MasterTable, CountryTable, StateTable and ContactTable and reads them back
 * the way the app does. It checks filtering by type, country or sync status, sort order,
 * replacement of a whole list, and upserts that keep a contact's sync status. The database is a
 * process-wide singleton, so closeDatabase resets it and deletes its file after every test; each
 * test therefore starts from empty tables.
 */
package com.beldalix.salezshark.database;

import android.content.Context;

import com.beldalix.salezshark.database.model.CountryModel;
import com.beldalix.salezshark.database.model.MasterDataModel;
import com.beldalix.salezshark.database.model.StateModel;
import com.beldalix.salezshark.features.phonesync.model.PhoneContactModel;
import com.beldalix.salezshark.features.shared.models.PickListModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The local tables behind the pick lists and the phone-contact sync, written and read through the
 * table classes as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * The Robolectric application serves as the context for every table call and for deleting the
     * database file.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        // Close the shared helper first, then null its static sInstance field by reflection so the
        // next getInstance does not hand back the closed instance. Deleting the file keeps one
        // test's rows out of the next.
        DatabaseHelper.getInstance(context).close();
        Field instance = DatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        context.deleteDatabase(DatabaseHelper.DATABASE_NAME);
    }

    /**
     * Builders for the models the tables take; each sets only the fields the tests compare or
     * filter on.
     */
    private static MasterDataModel master(int id, String value, String type) {
        MasterDataModel model = new MasterDataModel();
        model.setId(id);
        model.setValue(value);
        model.setType(type);
        return model;
    }

    private static CountryModel country(int id, String name) {
        CountryModel model = new CountryModel();
        model.setId(id);
        model.setName(name);
        return model;
    }

    private static StateModel state(int id, int countryId, String name) {
        StateModel model = new StateModel();
        model.setId(id);
        model.setCountryId(countryId);
        model.setName(name);
        return model;
    }

    private static PhoneContactModel contact(String id, String firstName, String lastName, String email) {
        PhoneContactModel model = new PhoneContactModel();
        model.setContactId(id);
        model.setFirstName(firstName);
        model.setLastName(lastName);
        model.setEmail(email);
        return model;
    }

    /**
     * Renders each row as id:value, so a list comparison checks both the ids and their order.
     */
    private static List<String> values(List<PickListModel> models) {
        List<String> values = new ArrayList<>();
        for (PickListModel model : models) values.add(model.getId() + ":" + model.getValue());
        return values;
    }

    private static List<String> names(List<PhoneContactModel> contacts) {
        List<String> names = new ArrayList<>();
        for (PhoneContactModel contact : contacts) names.add(contact.getFirstName() + " " + contact.getLastName());
        return names;
    }

    /**
     * Three rows of two types go in, out of order. The leadSource query returns only its two rows,
     * sorted by value ("Cold Call" before "Web"), not by id or insertion order.
     */
    @Test
    public void masterPickListHoldsOneTypeSortedByValue() {
        MasterTable.insertMasterData(context, Arrays.asList(
                master(3, "Web", "leadSource"), master(1, "Hot", "rating"), master(2, "Cold Call", "leadSource")));

        assertEquals(Arrays.asList("2:Cold Call", "3:Web"),
                values(MasterTable.getPickerData(context, "leadSource").toBlocking().single()));
        // getId finds an id by value across types, and returns -1 for a value that is not stored.
        assertEquals(1, MasterTable.getId(context, "Hot"));
        assertEquals(-1, MasterTable.getId(context, "Warm"));
    }

    @Test
    public void newCountryListReplacesTheOldOne() {
        // The second insert holds only id 3 and the read returns only that row, so insertCountry
        // drops the earlier rows instead of appending.
        CountryTable.insertCountry(context, Arrays.asList(country(1, "India"), country(2, "Nepal")));
        CountryTable.insertCountry(context, Arrays.asList(country(3, "Bhutan")));

        assertEquals(Arrays.asList("3:Bhutan"), values(CountryTable.getCountryData(context).toBlocking().single()));
    }

    @Test
    public void statesOfOneCountrySortedByName() {
        // Country 1 has Delhi (id 1) and Assam (id 3). Sorting by name puts 3 first, and country
        // 2's row is left out.
        StateTable.insertState(context, Arrays.asList(
                state(1, 1, "Delhi"), state(2, 2, "Bagmati"), state(3, 1, "Assam")));

        assertEquals(Arrays.asList("3:Assam", "1:Delhi"), values(StateTable.getStateData(context, 1).toBlocking().single()));
    }

    @Test
    public void insertedContactsAreUpsertedByIdAndKeepTheirSyncStatus() {
        // c1 is marked SYNCED by an update that carries only its id and status. Inserting c1 again
        // with a new first name changes the name but keeps the SYNCED status, while the new c2
        // goes to NOT_SYNCED.
        ContactTable.insertContacts(context, Arrays.asList(contact("c1", "Ann", "Lee", "ann@acme.example")));
        PhoneContactModel synced = contact("c1", null, null, null);
        synced.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);
        ContactTable.updateContacts(context, Arrays.asList(synced));

        ContactTable.insertContacts(context, Arrays.asList(
                contact("c1", "Anne", "Lee", "ann@acme.example"), contact("c2", "Bob", "Roy", "bob@acme.example")));

        assertEquals(Arrays.asList("Anne Lee"), names(ContactTable.getContacts(context, PhoneContactModel.SyncStatus.SYNCED)));
        assertEquals(Arrays.asList("Bob Roy"), names(ContactTable.getContacts(context, PhoneContactModel.SyncStatus.NOT_SYNCED)));
    }

    @Test
    public void updatedSyncStatusIsCountedAndLeavesTheDomainSearch() {
        ContactTable.insertContacts(context, Arrays.asList(
                contact("c1", "Ann", "Lee", "ann@acme.example"), contact("c2", "Bob", "Roy", "bob@acme.example"),
                contact("c3", "Cy", "Dee", "cy@other.example")));
        PhoneContactModel synced = contact("c1", null, null, null);
        synced.setSyncStatus(PhoneContactModel.SyncStatus.SYNCED);

        // updateContacts returns the number of rows it changed, which is one here.
        assertEquals(1, ContactTable.updateContacts(context, Arrays.asList(synced)));

        assertEquals(1, ContactTable.getContactCount(context, PhoneContactModel.SyncStatus.SYNCED));
        assertEquals(2, ContactTable.getContactCount(context, PhoneContactModel.SyncStatus.NOT_SYNCED));
        // The String overload searches by email domain and returns only not-synced matches. c1 is
        // synced and c3 has another domain, which leaves c2.
        assertEquals(Arrays.asList("Bob Roy"), names(ContactTable.getContacts(context, "acme.example")));
    }
}
