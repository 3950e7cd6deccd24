/*
 * Checks the tenant list rows and the rules that give each row its status texts and colours. Rows
 * for the current month are inserted straight into Rental, and the list picks them up once it is
 * rebuilt. The status and colour helpers on tenant are called directly with chosen charges,
 * payments and dates. Expectations that depend on the day are computed from TODAY.
 */
package my.quarivia.mytenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.Common.Colors;

import org.junit.Test;
import org.robolectric.shadows.ShadowCloseGuard;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

public class TenantTest extends AppTest {
    /**
     * Every date-dependent expectation in this class derives from this one value.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private void offline() throws Exception {
        app.start();
        app.tap("Offline");
    }

    // this month's Rental row, placed in the data file
    private static void thisMonth(String mobile, int amount, int paid, String paidDate) throws Exception {
        // Month2 holds the marker Now, which the list then shows in place of a month name.
        main._db.ExecNonQuery2("INSERT INTO Rental (Mobile, Year, Month, Month2, Amount, PaidAmount, PaidDate) VALUES (?, ?, ?, ?, ?, ?, ?)",
                Common.ArrayToList(new Object[]{mobile, TODAY.getYear(), TODAY.getMonthValue(), "Now", amount, paid, paidDate}));
    }

    private static int color(View view) {
        // Works only for views whose background is a ColorDrawable; any other background fails the
        // cast.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void eachTenantShowsThisMonthsRental() throws Exception {
        offline();
        addTenant("Bob Tan", "0111", "1500");
        String month = TODAY.getMonth().getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.US);
        // Before any Rental row exists for this month, the row shows this month's short name and
        // zero amounts as No Charge (Not Due).
        assertEquals(List.of("Bob Tan", "0111", month, " (0.00) No Charge (Not Due)", " 0.00"), app.texts().subList(1, 6));
        addTenant("Cy Lim", "0222", "1200");
        thisMonth("0111", 1500, 1500, TODAY.withDayOfMonth(5).toString());
        thisMonth("0222", 1200, 0, "");
        app.tap("My Profile");
        app.back(); // the list is rebuilt on the way back
        // Unpaid is marked Due from the 15th of the month on, so this expectation depends on
        // today.
        String due = TODAY.getDayOfMonth() < 15 ? "" : " (Due)";
        assertEquals(List.of("Bob Tan", "0111", "Now", " (1,500.00) Fully Paid (On Time)", " 1,500.00",
                "Cy Lim", "0222", "Now", " (1,200.00) Unpaid" + due, " 0.00"), app.texts().subList(1, 11));
        ViewGroup items = (ViewGroup) tenant.mostCurrent._tenantlist._pnlitems.getObject();
        ViewGroup bob = (ViewGroup) items.getChildAt(0);
        ViewGroup cy = (ViewGroup) items.getChildAt(1);
        // full is the list width less 75 dip, and a time bar is full times day over days in month.
        // For example, with full at 900 and a 30-day month, Bob's paid day 5 gives 150.
        int full = tenant.mostCurrent._tenantlist.getPanel().getWidth() - Common.DipToCurrent(75);
        assertEquals(Colors.ARGB(255, 204, 255, 144), color(bob.getChildAt(2)));
        assertEquals(Colors.ARGB(255, 139, 195, 74), color(bob.getChildAt(3)));
        assertEquals((int) (full * (5 / (double) TODAY.lengthOfMonth())), bob.getChildAt(3).getLayoutParams().width);
        assertEquals(Colors.ARGB(255, 255, 128, 171), color(cy.getChildAt(2)));
        // Cy's time bar takes one colour before the 15th and the other from it, in step with the
        // Due text.
        assertEquals(due.isEmpty() ? Colors.ARGB(255, 255, 235, 59) : Colors.ARGB(255, 233, 30, 99), color(cy.getChildAt(3)));
        assertEquals((int) (full * (TODAY.getDayOfMonth() / (double) TODAY.lengthOfMonth())), cy.getChildAt(3).getLayoutParams().width);
        // the cursors that the list was read with are closed again
        assertFalse(ShadowCloseGuard.getErrors().stream().anyMatch(e -> Arrays.toString(e.getStackTrace()).contains("mytenant.tenant._")));
    }

    @Test
    public void newTenantIsEnabledWhileAtMostOneTenant() throws Exception {
        offline();
        // New stays enabled with zero or one tenant and turns off once a second one exists.
        assertTrue(app.view("btnNew").isEnabled());
        addTenant("Bob Tan", "0111", "1500");
        assertTrue(app.view("btnNew").isEnabled());
        addTenant("Cy Lim", "0222", "1200");
        assertFalse(app.view("btnNew").isEnabled());
    }

    @Test
    public void statusTimeStatusAndColourRules() throws Exception {
        offline();
        // With a negative charge of -100: -50 is Over Charged, -150 is Over Paid, and an equal
        // amount is Fully Paid.
        assertEquals(List.of("Over Charged", "Over Paid", "Fully Paid"), List.of(tenant._getpaymentstatus(-100, -50),
                tenant._getpaymentstatus(-100, -150), tenant._getpaymentstatus(-100, -100)));
        // With a charge of 100: 150 is Over Paid, 50 Partially Paid, 100 Fully Paid, -5 Owed to
        // Landlord, and 0 Unpaid.
        assertEquals(List.of("Over Paid", "Partially Paid", "Fully Paid", "Owed to Landlord", "Unpaid"),
                List.of(tenant._getpaymentstatus(100, 150), tenant._getpaymentstatus(100, 50), tenant._getpaymentstatus(100, 100),
                        tenant._getpaymentstatus(100, -5), tenant._getpaymentstatus(100, 0)));
        assertEquals(List.of("Over Paid", "Owed to Landlord", "No Charge"), List.of(tenant._getpaymentstatus(0, 5),
                tenant._getpaymentstatus(0, -5), tenant._getpaymentstatus(0, 0)));

        // For paid statuses the paid date is set against the row's month, March 2018. An earlier
        // month or year is Early, a later one Late, the 14th is On Time, and the 15th gives an
        // empty status.
        assertEquals(List.of("Early", "Late", "Early", "Late", "On Time", ""), List.of(
                tenant._gettimestatus("Fully Paid", "2017-12-20", 2018, 3), tenant._gettimestatus("Over Paid", "2019-01-02", 2018, 3),
                tenant._gettimestatus("Fully Paid", "2018-02-20", 2018, 3), tenant._gettimestatus("Fully Paid", "2018-04-01", 2018, 3),
                tenant._gettimestatus("Fully Paid", "2018-03-14", 2018, 3), tenant._gettimestatus("Fully Paid", "2018-03-15", 2018, 3)));
        int year = TODAY.getYear();
        // Unpaid statuses depend on today. A month next year is Not Due, while last December and
        // March 2018 are Over Due. No Charge stays Not Due even for a past month.
        assertEquals(List.of("Not Due", "Over Due", "Over Due", "Not Due"), List.of(
                tenant._gettimestatus("Unpaid", "", year + 1, 1), tenant._gettimestatus("Partially Paid", "", year - 1, 12),
                tenant._gettimestatus("Owed to Landlord", "", 2018, 3), tenant._gettimestatus("No Charge", "", year - 1, 1)));

        assertEquals(Colors.ARGB(255, 128, 216, 255), tenant._getpaymentcolor("Unpaid", "Over Due", "Y"));
        // Not Due gives white in both cases checked, whatever the payment status.
        assertEquals(Colors.ARGB(255, 255, 255, 255), tenant._getpaymentcolor("Unpaid", "Not Due", ""));
        assertEquals(Colors.ARGB(255, 255, 255, 141), tenant._getpaymentcolor("Partially Paid", "Over Due", ""));
        assertEquals(Colors.ARGB(255, 255, 255, 255), tenant._getpaymentcolor("No Charge", "Not Due", ""));
        // Not Due gives a time colour with alpha 0, so no colour shows.
        assertEquals(List.of(Colors.ARGB(255, 139, 195, 74), Colors.ARGB(255, 233, 30, 99), Colors.ARGB(0, 255, 255, 255)),
                List.of(tenant._gettimecolor("", "Early"), tenant._gettimecolor("", "Late"), tenant._gettimecolor("", "Not Due")));
    }
}
