/*
 * Checks the statement of one tenant added offline. It has a header with the side and mobile and
 * 36 month labels. Tapping Rental or Maintenance switches sides, and tapping a month opens payment
 * with table, mobile, year and month set.
 */
package my.quarivia.mytenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;

import java.util.List;

public class StatementTest extends AppTest {

    private void statementOfBob() throws Exception {
        app.start();
        app.tap("Offline");
        addTenant("Bob Tan", "0111", "1500");
        app.tap("Bob Tan");
    }

    private List<String> months() {
        // Keeps only texts shaped like a month label: three letters, a space and a year 20xx, such
        // as Mar 2018.
        return app.texts().stream().filter(text -> text.matches("[A-Z][a-z]{2} 20\\d\\d")).toList();
    }

    @Test
    public void aTenantsRentalAndOtherMonthsSwitch() throws Exception {
        statementOfBob();
        assertTrue(app.top() instanceof statement);
        assertEquals("Rental: 0111", app.texts().get(0));
        // The list runs year by year from 2019 down to 2017, with Jan to Dec inside each year, so
        // index 35 is Dec 2017.
        assertEquals(36, months().size());
        assertEquals(List.of("Jan 2019", "Feb 2019"), months().subList(0, 2));
        assertEquals("Dec 2017", months().get(35));
        app.tap("Maintenance");
        assertEquals("Maintenance: 0111", app.texts().get(0));
        assertEquals(36, months().size());
        app.tap("Rental");
        assertEquals("Rental: 0111", app.texts().get(0));
    }

    @Test
    public void aTapOnAMonthOpensItsPayment() throws Exception {
        statementOfBob();
        app.tap("Maintenance");
        app.tap("Mar 2018");
        assertTrue(app.top() instanceof payment);
        assertEquals("2018", ((Spinner) app.view("spnYear")).getSelectedItem());
        assertEquals("Mar", ((Spinner) app.view("spnMonth")).getSelectedItem());
        // On the Maintenance side payment works on table Other. Year and month arrive as integers,
        // while spnMonth shows the short name.
        assertEquals(List.of("Other", "0111", 2018, 3), List.of(payment._tablename, payment._mobile, payment._year, payment._month));
    }
}
