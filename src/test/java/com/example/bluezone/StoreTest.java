/*
 * Checks every DBController table with the same pattern through keepsNewest, passing its insert,
 * read and delete as method references, then checks that outfile and getfile in file_read_write
 * round-trip a file.
 */
package com.example.bluezone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store (J8) and the text file helper (J9). */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Each test gets a fresh application, so every table starts empty, which the first assertion
     * in keepsNewest relies on.
     */
    private final DBController db = new DBController(RuntimeEnvironment.getApplication());

    private static HashMap<String, String> row(String key, String value) {
        HashMap<String, String> values = new HashMap<>();
        values.put(key, value);
        return values;
    }

    /** Empty reads null, the newest of two values wins, and delete empties the table again. */
    private static void keepsNewest(String key, Consumer<HashMap<String, String>> insert,
                                    Supplier<String> read, Runnable delete) {
        assertNull(read.get());
        insert.accept(row(key, "first"));
        insert.accept(row(key, "second"));
        assertEquals("second", read.get());
        delete.run();
        assertNull(read.get());
    }

    @Test
    public void eachTableReturnsItsNewestValue() {
        // Each insert expects its own key in the row: login1, login2 and admin1 for the login
        // tables, and value1 for the rest.
        keepsNewest("login1", db::insertlogin, db::getLogin, db::logoutdelete);
        keepsNewest("login2", db::insertlogin2, db::getLogin2, db::deletelogin2);
        keepsNewest("admin1", db::insertadmin, db::getAdmin, db::deleteadmin);
        // Tables with no read or delete of their own go through the generic get and delete, by
        // table name.
        keepsNewest("value1", db::insertbusdetails, db::getbusdetails, () -> db.delete("busdetails"));
        keepsNewest("value1", db::insertLOCdetails, db::getLOCdetails, () -> db.delete("locationdetails"));
        keepsNewest("value1", db::insertUSERSdetails, db::getUSERSdetails, db::DELETEUSERS);
        keepsNewest("value1", db::insertbus, () -> db.get("bus"), () -> db.delete("bus"));
        keepsNewest("value1", db::insertroute, () -> db.get("route"), () -> db.delete("route"));
        keepsNewest("value1", db::insertmeterone, () -> db.get("meterone"), () -> db.delete("meterone"));
        keepsNewest("value1", db::insertmetertwo, () -> db.get("metertwo"), () -> db.delete("metertwo"));
    }

    @Test
    public void textFileIsWrittenAndReadBackOnAFreshDevice() {
        // outfile returns null when the write succeeds and something non-null when it fails;
        // getfile on a new instance reads the same name back.
        assertNull(file_read_write.outfile("note.txt", "route 42 saved"));
        assertEquals("route 42 saved", new file_read_write().getfile("note.txt"));
        // A file stands where the folder must be: the write fails and says so.
        assertNotNull(file_read_write.outfile("note.txt/more.txt", "lost"));
    }
}
