package my.quarivia.mytenant;

import android.database.Cursor;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.HostLauncher;
import standin.ServerStandIn;

// Each test runs the app through the host launcher against its own server stand-in.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    // the landlord Ann Lee's mobile and PIN, as the server's calls take them
    protected static final String ANN = "mob=0123456789&pin=1234";
    protected ServerStandIn server;
    protected final HostLauncher app = new HostLauncher();

    @Before
    public void startServer() throws Exception {
        server = ServerStandIn.start(0);
        System.setProperty("server.base", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // Ann Lee's account on the server
    protected void annHasAnAccount() throws Exception {
        call("signup/?" + ANN + "&name=Ann+Lee");
    }

    // Sign In on the Landlord screen, with Ann Lee's mobile and this PIN
    protected void signIn(String pin) {
        app.tap("Sign In");
        app.type("txtMobile", "0123456789");
        app.type("txtPIN", pin);
        app.tap("Sign In");
    }

    // the text of the screen's field (txtMobile...)
    protected String field(String name) {
        return ((TextView) app.view(name)).getText().toString();
    }

    // New Tenant on the Tenant screen, filled in and saved
    protected void addTenant(String name, String mobile, String rental) {
        app.tap("New Tenant");
        app.type("txtName", name);
        app.type("txtMobile", mobile);
        app.type("txtPIN", "11");
        app.type("txtRental", rental);
        app.type("txtOther", "80");
        app.tap("Save");
    }

    // the server stand-in's answer to a call, as the app would make it
    protected String call(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(System.getProperty("server.base") + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // the rows of the app's data file, each as its columns joined by ","
    protected static List<String> rows(String query, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor c = main._db.ExecQuery2(query, args)) {
            while (c.moveToNext()) {
                List<String> columns = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    columns.add(c.getString(i));
                }
                rows.add(String.join(",", columns));
            }
        }
        return rows;
    }
}
