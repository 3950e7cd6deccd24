/*
 * Checks what the app exchanges with the server at start and at sign in. Local tenants and their
 * months go up, and a fresh data file gets tenants and 36 months per table back. Server edits made
 * after the last sync time come down, and failed connections show messages. A month changed while
 * the server was unreachable is sent at the next start. main._synctenant is called before
 * app.launch with two tenants' fields and a last sync time, and that launch performs the exchange
 * the test checks.
 */
package my.quarivia.mytenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class SyncTest extends AppTest {
    // the data file as after Sign In: a profile with a Gen
    private void signedIn() throws Exception {
        annHasAnAccount();
        app.start();
        // The profile is written directly rather than through Sign In, with the same mobile and
        // PIN the server request paths use.
        main._db.ExecNonQuery("UPDATE Profile SET Name = 'Ann Lee', Mobile = '0123456789', PIN = '1234', Gen = '000000'");
    }

    @Test
    public void startUploadsTheLocalTenantsAndTheirRentals() throws Exception {
        signedIn();
        // Two tenants with an empty last sync time; the launch that follows ends on the tenant
        // list.
        main._synctenant("Bob Tan", "0111", "11", 0, 0, "Cy Lim", "0222", "22", 0, 0, "");
        app.launch();
        assertTrue(app.top() instanceof tenant);
        String tenants = call("tenant/get/?" + ANN);
        assertTrue(tenants, tenants.contains("\"TenantMobile\":\"0111\"") && tenants.contains("\"TenantMobile2\":\"0222\""));
        // Counts TenantMobile keys in the server's rental list: 2 tenants times 36 months gives
        // 72, and split returns one piece more than there are matches.
        assertEquals(72, call("rental/get/?" + ANN).split("\"TenantMobile\"").length - 1);
    }

    @Test
    public void signInOnAFreshDataFileBringsTheTenantsBack() throws Exception {
        annHasAnAccount();
        // Both tenants exist only on the server; the local Tenant table is empty until Sign In.
        call("tenant/put/?mob1=0123456789&pin1=1234&name2=Bob+Tan&mob2=0111&pin2=11&name3=Cy+Lim&mob3=0222&pin3=22");
        app.start();
        signIn("1234");
        assertTrue(app.top() instanceof tenant);
        assertEquals(List.of("0111,Bob Tan,11", "0222,Cy Lim,22"), rows("SELECT Mobile, Name, PIN FROM Tenant ORDER BY Mobile"));
        for (String table : new String[]{"Rental", "Other"}) {
            assertEquals(List.of("0111,36", "0222,36"), rows("SELECT Mobile, COUNT(*) FROM " + table + " GROUP BY Mobile"));
            // Year * 100 + Month turns each month into one number, so 201701 and 201912 pick the
            // first and last of the 36 rows.
            assertEquals(List.of("0111,2017,1,Jan", "0111,2019,12,Dec"), rows("SELECT Mobile, Year, Month, Month2 FROM "
                    + table + " WHERE Mobile = '0111' AND Year * 100 + Month IN (201701, 201912) ORDER BY Year"));
        }
    }

    @Test
    public void monthsChangedOnTheServerAfterTheLastSyncComeDown() throws Exception {
        signedIn();
        call("tenant/put/?mob1=0123456789&pin1=1234&name2=Bob+Tan&mob2=0111&pin2=11");
        for (String table : new String[]{"rental", "other"}) { // a year the phone doesn't keep, before the others
            // The local file keeps only 2017 to 2019, so these January 2020 edits have no local
            // row to land in.
            call(table + "/edit/?mob1=0123456789&pin1=1234&mob2=0111&yy1=2020&mm1=1&amt=1&pam=1&pdt=2020-01-05");
        }
        call("rental/edit/?mob1=0123456789&pin1=1234&mob2=0111&yy1=2018&mm1=3&amt=1500&pam=1500&pdt=2018-03-05");
        call("other/edit/?mob1=0123456789&pin1=1234&mob2=0111&yy1=2018&mm1=3&amt=80&pam=40&pdt=2018-03-09");
        // The last sync time 2017-01-01 is earlier than the edits just made, so both March rows
        // count as changed and come down at launch.
        main._synctenant("Bob Tan", "0111", "11", 0, 0, "", "", "", 0, 0, "2017-01-01 00:00:00");
        app.launch();
        String march = "SELECT Month2, Amount, PaidAmount, PaidDate FROM %s WHERE Mobile = '0111' AND Year = 2018 AND Month = 3";
        assertEquals(List.of("Mar,1500,1500,2018-03-05"), rows(String.format(march, "Rental")));
        assertEquals(List.of("Mar,80,40,2018-03-09"), rows(String.format(march, "Other")));
    }

    @Test
    public void failedConnectionsAreShown() throws Exception {
        signedIn();
        // With the server stopped, main stays on top showing Connection failed, with the matching
        // toast.
        server.stop();
        app.launch();
        assertTrue(app.top() instanceof main);
        assertEquals(List.of("My Tenant", "Connection failed"), app.texts());
        assertEquals("Connection failed. Please contact developer.", app.toast());

        // A host under .invalid never resolves, which gives a different toast; the app then goes
        // on to the tenant list.
        System.setProperty("server.base", "http://no-such-host.invalid/");
        // Clearing screens limits the contains check to this launch's screens.
        app.screens.clear();
        app.launch();
        assertEquals("No connection to server.", app.toast());
        assertTrue(app.screens.contains("[main] My Tenant | Connection failed"));
        assertTrue(app.top() instanceof tenant);
    }

    @Test
    public void aMonthChangedOutOfReachOfTheServerReachesItAtTheNextStart() throws Exception {
        signedIn();
        // an earlier sync: tenant/put stamps the account, rental/put sends the month a moment later
        call("tenant/put/?mob1=0123456789&pin1=1234&name2=Bob+Tan&mob2=0111&pin2=11");
        // SaveDate from the sign-in answer is the account's stamp set by tenant/put.
        String lastSync = new JSONArray(call("signin/?" + ANN)).getJSONObject(0).getString("SaveDate");
        Thread.sleep(1100);
        // setDoOutput makes the request a POST. The body is an array of the account's mobile and
        // PIN, then one Jan 2018 month with zero amounts and sdt set to lastSync.
        HttpURLConnection put = (HttpURLConnection) new URL(System.getProperty("server.base") + "rental/put/").openConnection();
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(("[{\"mob1\":\"0123456789\",\"pin1\":\"1234\"},{\"mob2\":\"0111\",\"yy1\":2018,\"mm1\":1,"
                    + "\"mm2\":\"Jan\",\"amt\":0,\"pam\":0,\"pdt\":\"\",\"sdt\":\"" + lastSync + "\"}]").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        // The data file gets the tenant with lastSync as its last sync time.
        main._synctenant("Bob Tan", "0111", "11", 0, 0, "", "", "", 0, 0, lastSync);

        String base = System.getProperty("server.base");
        // With the host unreachable, Update still changes the local Jan 2018 row, and the toast
        // reads Server not found.
        System.setProperty("server.base", "http://no-such-host.invalid/");
        app.launch();
        app.tap("Bob Tan");
        app.tap("Jan 2018");
        app.type("txtAmount", "100");
        app.type("txtPaidAmt", "100");
        app.tap("Update");
        assertEquals("Server not found.", app.toast());

        // After the base address is restored, the next launch sends the local change, and the
        // server's Jan 2018 row shows 100 and 100.
        System.setProperty("server.base", base);
        app.launch();
        assertTrue(app.top() instanceof tenant);
        assertEquals(List.of("100,100"), rows("SELECT Amount, PaidAmount FROM Rental WHERE Mobile = '0111' AND Year = 2018 AND Month = 1"));
        assertTrue(call("rental/get/?" + ANN).contains("\"Year\":2018,\"Month\":1,\"Month2\":\"Jan\",\"Amount\":100,\"PaidAmount\":100"));
    }
}
