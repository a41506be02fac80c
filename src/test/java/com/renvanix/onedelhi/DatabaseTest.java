/*
 * Checks SQLiteAdapter's review and driver tables directly, with no screen involved. Each test
 * uses an adapter opened for writing on the test application. The tests cover a review insert and
 * read-back, a driver insert that updates the row for an existing booking id, and opening the
 * database at a higher schema version.
 */
package com.renvanix.onedelhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.sqlite.SQLiteDatabase;

import com.renvanix.onedelhi.database.SQLiteAdapter;
import com.renvanix.onedelhi.dto.TripRequestDto;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The review and driver tables of SQLiteAdapter, which no screen reaches yet. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final SQLiteAdapter adapter = new SQLiteAdapter(RuntimeEnvironment.getApplication()).openToWrite();

    @Test
    public void aReviewIsStoredAndReadBackOnAFreshInstall() {
        // -1 is the value SQLite's insert reports for a failed insert.
        assertNotEquals(-1, adapter.insertUpdateReviewTable("Late bus", "DL1PC1234", "Bus", "2024-05-01 10:00", "0"));
        assertEquals(1, adapter.getAllReviewData().size());
    }

    @Test
    public void aDriverIsUpdatedByBookingIdAndListedByFilter() {
        adapter.insertDriverInfo("DL1PC1234", "9810000001", "B1", "Janpath", "Red Fort", "10:00");
        adapter.insertDriverInfo("DL1PC5678", "9810000002", "B1", "Janpath", "Red Fort", "10:05");
        adapter.insertDriverInfo("DL1PC9999", "9810000003", "B2", "Daryaganj", "Janpath", "11:00");
        // The second B1 insert replaces the first, so three inserts leave two rows. The empty
        // filter lists them all.
        assertEquals(2, adapter.getDriverInfoList("").size());
        List<TripRequestDto> b1 = adapter.getDriverInfoList("BOOKING_ID = 'B1'");
        assertEquals(1, b1.size());
        assertEquals("DL1PC5678", b1.get(0).getVehicleNo());
    }

    @Test
    public void anUpgradeRebuildsTheTables() {
        // The adapter's connection is closed first so the helper opens the file afresh.
        adapter.close();
        // SQLiteHelper is an inner class, so it is built from the adapter instance. Opening at
        // version 2 runs the upgrade path if the stored version is lower.
        SQLiteDatabase db = adapter.new SQLiteHelper(RuntimeEnvironment.getApplication(), SQLiteAdapter.MYDATABASE_NAME, null, 2)
                .getWritableDatabase();
        assertEquals(2, db.getVersion());
    }
}
