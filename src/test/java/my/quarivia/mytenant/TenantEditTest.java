/*
 * Checks adding and editing a tenant offline. A saved tenant is listed with 36 Rental and 36 Other
 * rows. A long tap opens tenantedit with the mobile locked, and Save changes the tenant in place.
 * An empty name or a non-numeric charge is refused, with nothing written.
 */
package my.quarivia.mytenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

public class TenantEditTest extends AppTest {

    @Test
    public void aNewTenantIsListedWithTheirMonthlyRows() throws Exception {
        app.start();
        app.tap("Offline");
        addTenant("Bob Tan", "0111", "1500");
        assertTrue(app.top() instanceof tenant);
        assertTrue(app.texts().contains("Bob Tan"));
        // Only name, mobile and rental go to addTenant, yet the row also holds PIN 11 and
        // Other_Amt 80.
        assertEquals(List.of("Bob Tan,0111,11,1500,80"), rows("SELECT Name, Mobile, PIN, Rental_Amt, Other_Amt FROM Tenant"));
        for (String table : new String[]{"Rental", "Other"}) {
            // Each table gets twelve months for each of 2017, 2018 and 2019, so 36 rows.
            assertEquals(List.of("36,2017,2019"), rows("SELECT COUNT(*), MIN(Year), MAX(Year) FROM " + table));
            assertEquals(List.of("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"),
                    rows("SELECT Month2 FROM " + table + " WHERE Mobile = '0111' AND Year = 2018 ORDER BY Month"));
        }
    }

    @Test
    public void aLongTapEditsTheTenant() throws Exception {
        app.start();
        app.tap("Offline");
        addTenant("Bob Tan", "0111", "1500");
        app.longTap("Bob Tan");
        assertTrue(app.top() instanceof tenantedit);
        assertEquals("1500", field("txtRental"));
        // The mobile field is disabled when editing, so only name and charges can change.
        assertFalse(app.view("txtMobile").isEnabled());
        app.type("txtName", "Bob Lee");
        app.type("txtRental", "1600");
        app.tap("Save");
        assertTrue(app.texts().contains("Bob Lee"));
        assertEquals(List.of("Bob Lee,0111,1600"), rows("SELECT Name, Mobile, Rental_Amt FROM Tenant"));
        // Saving an edit adds no month rows; the count stays at 36.
        assertEquals(List.of("36"), rows("SELECT COUNT(*) FROM Rental"));
    }

    @Test
    public void anEmptyNameOrAChargeThatIsNoNumberIsRefused() throws Exception {
        app.start();
        app.tap("Offline");
        addTenant("", "0111", "1500");
        // The name check comes first, and the box must be closed before the form is used again.
        assertEquals("Please enter your Name", app.msgbox());
        app.closeMsgbox();
        app.type("txtName", "Bob Tan");
        app.type("txtRental", "abc");
        app.tap("Save");
        assertEquals("Invalid Amount", app.msgbox());
        // The screen stays on tenantedit, and neither Tenant nor Rental got a row.
        assertTrue(app.top() instanceof tenantedit);
        assertEquals(List.of("0", "0"), List.of(rows("SELECT COUNT(*) FROM Tenant").get(0), rows("SELECT COUNT(*) FROM Rental").get(0)));
    }
}
