/*
 * Drives the payment screen of one tenant and checks three things: what the screen loads for a
 * month, what Update writes to the local Rental or Other row and to the server, and which amounts
 * it refuses. signedInStatement comes before any screen step in each test and leaves the statement
 * on top. From there a month label is tapped. pay then fills both amounts and a fixed date of 05
 * Mar 2018, which is why the written rows are compared with 2018-03-05.
 */
package my.quarivia.mytenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import anywheresoftware.b4a.keywords.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

public class PaymentTest extends AppTest {
    /**
     * The %s takes Rental or Other, so one query reads March 2018 of tenant 0111 from either
     * table; rows gives it back comma-joined, as in 1500,1500,2018-03-05.
     */
    private static final String MARCH = "SELECT Amount, PaidAmount, PaidDate FROM %s WHERE Mobile = '0111' AND Year = 2018 AND Month = 3";

    // Sign In brings Bob Tan down from the server; then his statement
    private void signedInStatement() throws Exception {
        annHasAnAccount();
        // The server gets tenant 0111 with PIN 11 under the landlord account (mobile 0123456789,
        // PIN 1234) before the app starts, so Sign In has a tenant to bring down.
        call("tenant/put/?mob1=0123456789&pin1=1234&name2=Bob+Tan&mob2=0111&pin2=11");
        app.start();
        signIn("1234");
        app.tap("Bob Tan");
    }

    /**
     * Reads the chosen item of a spinner that app.view finds through the top module's field of
     * that name.
     */
    private Object selected(String spinner) {
        return ((Spinner) app.view(spinner)).getSelectedItem();
    }

    /**
     * spnDD is picked before the month and year, so day 05 is in the day list whatever month was
     * showing.
     */
    private void pay(String amount, String paid) {
        app.type("txtAmount", amount);
        app.type("txtPaidAmt", paid);
        app.pick("spnDD", "05");
        app.pick("spnMM", "Mar");
        app.pick("spnYY", "2018");
        app.tap("Update");
    }

    @Test
    public void getPaymentLoadsTheMonth() throws Exception {
        signedInStatement();
        // The stored paid date is in April although the row is March, so the date spinners show
        // the paid date and not the row's own month.
        main._db.ExecNonQuery("UPDATE Rental SET Amount = 1500, PaidAmount = 0, PaidDate = '2018-04-09' WHERE Mobile = '0111' AND Year = 2018 AND Month = 3");
        app.tap("Mar 2018");
        // A paid amount of 0 shows as an empty field, while Amount is shown with two decimals.
        assertEquals(List.of("1500.00", ""), List.of(field("txtAmount"), field("txtPaidAmt")));
        assertEquals(List.of("09", "Apr", "2018"), List.of(selected("spnDD"), selected("spnMM"), selected("spnYY")));
        // The day list follows the month on spnMM, here Apr from the paid date, so it has 30
        // entries.
        assertEquals(30, ((Spinner) app.view("spnDD")).getCount());
        LocalDate today = LocalDate.now();
        // Picking Apr on spnMonth reloads month 4, whose paid date is put in the current year and
        // so is a year spnYY can show.
        main._db.ExecNonQuery2("UPDATE Rental SET PaidDate = ? WHERE Mobile = '0111' AND Year = 2018 AND Month = 4",
                Common.ArrayToList(new Object[]{today.getYear() + "-01-31"}));
        app.pick("spnMonth", "Apr");
        assertEquals(List.of("31", "Jan", "" + today.getYear()), List.of(selected("spnDD"), selected("spnMM"), selected("spnYY")));
        app.back();
        app.tap("Jun 2018"); // no paid date: today
        // With no paid date, the spinners fall back to today: day padded to two digits, month as
        // the short US English name.
        assertEquals("" + today.getYear(), selected("spnYY"));
        assertEquals(String.format("%02d", today.getDayOfMonth()), selected("spnDD"));
        assertEquals(today.getMonth().getDisplayName(TextStyle.SHORT, Locale.US), selected("spnMM"));
    }

    @Test
    public void spinnersAndRefreshReload() throws Exception {
        signedInStatement();
        main._db.ExecNonQuery("UPDATE Rental SET Amount = 1200 WHERE Mobile = '0111' AND Year = 2018 AND Month = 4");
        main._db.ExecNonQuery("UPDATE Rental SET Amount = 1100 WHERE Mobile = '0111' AND Year = 2017 AND Month = 4");
        // Picking spnMonth or spnYear reloads Amount for that month of the same tenant.
        app.tap("Mar 2018");
        app.pick("spnMonth", "Apr");
        assertEquals("1200.00", field("txtAmount"));
        app.pick("spnYear", "2017");
        assertEquals("1100.00", field("txtAmount"));
        // The row changes without the screen noticing; only Refresh reloads it for the month and
        // year still picked.
        main._db.ExecNonQuery("UPDATE Rental SET Amount = 1000 WHERE Mobile = '0111' AND Year = 2017 AND Month = 4");
        app.tap("Refresh");
        assertEquals("1000.00", field("txtAmount"));
        // Day counts follow the date spinners: Apr has 30. spnYY is set to 2018 before Feb, a
        // non-leap year, so Feb has 28, and Dec has 31.
        app.pick("spnMM", "Apr");
        assertEquals(30, ((Spinner) app.view("spnDD")).getCount());
        app.pick("spnYY", "2018");
        app.pick("spnMM", "Feb");
        assertEquals(28, ((Spinner) app.view("spnDD")).getCount());
        app.pick("spnMM", "Dec");
        assertEquals(31, ((Spinner) app.view("spnDD")).getCount());
    }

    @Test
    public void updateWritesTheRowHereAndOnTheServer() throws Exception {
        signedInStatement();
        app.tap("Mar 2018");
        // A full payment of 1500 for March returns to the statement, whose entry shows thousands
        // separators. It also sets LastUpdate and puts the same values in the server's rental
        // list.
        pay("1500", "1500");
        assertEquals("Payment updated successfully!", app.toast());
        assertTrue(app.top() instanceof statement);
        assertTrue(app.texts().contains("Charge: 1,500.00\nPaid: 1,500.00\nPaid Date: 2018-03-05"));
        assertEquals(List.of("1500,1500,2018-03-05"), rows(String.format(MARCH, "Rental")));
        assertFalse(rows("SELECT LastUpdate FROM Rental WHERE Year = 2018 AND Month = 3").get(0).isEmpty());
        // The server's JSON for March. The two %s take Amount and PaidAmount, and PaidAmount2 is 0
        // in both checks.
        String march = "\"Year\":2018,\"Month\":3,\"Month2\":\"Mar\",\"Amount\":%s,\"PaidAmount\":%s,\"PaidAmount2\":0,\"PaidDate\":\"2018-03-05\"";
        assertTrue(call("rental/get/?" + ANN).contains(String.format(march, 1500, 1500)));

        // The Maintenance side runs the same flow, but against the Other table and the server's
        // other list.
        app.tap("Maintenance");
        app.tap("Mar 2018");
        pay("80", "40");
        assertEquals("Payment updated successfully!", app.toast());
        assertEquals(List.of("80,40,2018-03-05"), rows(String.format(MARCH, "Other")));
        assertTrue(call("other/get/?" + ANN).contains(String.format(march, 80, 40)));
    }

    @Test
    public void aTenantTheServerLacksOrNoServerStillWritesHere() throws Exception {
        signedInStatement();
        app.back();
        // The second tenant is added only in the app, so the server knows no such tenant.
        addTenant("Cy Lim", "0222", "900");
        app.tap("Cy Lim");
        app.tap("Mar 2018");
        pay("900", "900");
        // The server finds no payment for the second tenant, yet the local row is written all the
        // same.
        assertEquals("Payment data not found!", app.toast());
        assertEquals(List.of("900,900,2018-03-05"), rows("SELECT Amount, PaidAmount, PaidDate FROM Rental WHERE Mobile = '0222' AND Year = 2018 AND Month = 3"));

        // With the server stopped, the April row is still written locally, and the toast carries
        // the connection exception.
        server.stop();
        app.tap("Apr 2018");
        pay("900", "450");
        assertEquals("Error: java.net.ConnectException: Connection refused", app.toast());
        assertEquals(List.of("900,450"), rows("SELECT Amount, PaidAmount FROM Rental WHERE Mobile = '0222' AND Year = 2018 AND Month = 4"));
    }

    @Test
    public void amountsThatAreNoNumbersAreRefused() throws Exception {
        signedInStatement();
        app.tap("Mar 2018");
        pay(".", "1500"); // what a number field takes that is no number
        // Amount is checked first. Once that box is closed, a bad Paid Amount gets its own
        // message.
        assertEquals("Invalid Amount", app.msgbox());
        app.closeMsgbox();
        pay("1500", "-");
        assertEquals("Invalid Paid Amount", app.msgbox());
        // Neither refused attempt touched the row: it stays at 0,0 with an empty date.
        assertEquals(List.of("0,0,"), rows(String.format(MARCH, "Rental")));
        assertFalse(ShadowToast.showedToast("Payment updated successfully!"));
    }

    @Test
    public void dayListAndLeapYearRules() throws Exception {
        // Gregorian rule: 2000 is divisible by 400 and is leap, 1900 is divisible by 100 only and
        // is not, 2024 is divisible by 4 and is leap, 2019 is not.
        assertEquals(List.of(true, false, true, false), List.of(payment._isleapyear(2000), payment._isleapyear(1900),
                payment._isleapyear(2024), payment._isleapyear(2019)));
        signedInStatement();
        app.tap("Mar 2018");
        // 2020 is added to spnYY's items first, since pick throws on an item the spinner lacks.
        payment.mostCurrent._spnyy.Add("2020");
        app.pick("spnYY", "2020");
        app.pick("spnMM", "Feb");
        assertEquals(29, ((Spinner) app.view("spnDD")).getCount());
        app.pick("spnYY", "2019");
        assertEquals(28, ((Spinner) app.view("spnDD")).getCount());
        app.pick("spnMM", "Jan");
        assertEquals(31, ((Spinner) app.view("spnDD")).getCount());
    }
}
