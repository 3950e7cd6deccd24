/*
 * Checks the first start on an empty data file and a later relaunch in the same process. On first
 * start, main shows Loading and hands over to landlord. It creates five tables, with twelve month
 * rows and one Profile row. A later launch must find the file and add no second set of months or
 * profile row.
 */
package my.quarivia.mytenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class StartTest extends AppTest {

    @Test
    public void firstStartCreatesTheDataFileAndOpensLandlord() throws Exception {
        app.start();
        // screens keeps each printed screen as [module] followed by its texts joined by " | ", so
        // entry 0 is main's first screen.
        assertEquals("[main] My Tenant | Loading...", app.screens.get(0));
        assertTrue(app.top() instanceof landlord);
        assertEquals(List.of("Sign Up", "Sign In", "Offline"), app.texts());
        assertEquals(List.of("Months", "Other", "Profile", "Rental", "Tenant"),
                rows("SELECT name FROM sqlite_master WHERE type = 'table' AND name <> 'android_metadata' ORDER BY name"));
        List<String> months = List.of("1,Jan", "2,Feb", "3,Mar", "4,Apr", "5,May", "6,Jun", "7,Jul", "8,Aug", "9,Sep",
                "10,Oct", "11,Nov", "12,Dec");
        assertEquals(months, rows("SELECT Month1, Month2 FROM Months"));
        // The single Profile row has five empty columns, then the labels Rental and Maintenance.
        assertEquals(List.of(",,,,,Rental,Maintenance"), rows("SELECT * FROM Profile"));

        // main starts again in the same process (as after Sign In): it finds the data file
        app.launch();
        assertTrue(app.top() instanceof landlord);
        assertEquals(months, rows("SELECT Month1, Month2 FROM Months"));
        assertEquals(1, rows("SELECT * FROM Profile").size());
    }
}
