package my.quarivia.mytenant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class LandlordTest extends AppTest {

    /**
     * Types only the mobile and PIN and leaves the name as it is.
     */
    private void fill(String mobile, String pin) {
        app.type("txtMobile", mobile);
        app.type("txtPIN", pin);
    }

    @Test
    public void signUpKeepsTheAccountOnTheServerAndInTheProfile() throws Exception {
        app.start();
        app.tap("Sign Up");
        fill("0123456789", "1234");
        app.type("txtName", "Ann Lee");
        app.tap("Sign Up"); // connects, then signs up
        assertEquals("Message: Sign up successful!", app.toast());
        assertFalse(ShadowToast.showedToast("Error: Sign in failed"));
        // The server kept the account: signing in with the same mobile and PIN returns the full
        // name.
        assertTrue(call("signin/?" + ANN).contains("\"FullName\":\"Ann Lee\""));
        assertEquals(List.of("0123456789,1234,Ann Lee"), rows("SELECT Mobile, PIN, Name FROM Profile"));
    }

    @Test
    public void aTapAfterAnEarlierConnectSendsOneRequest() throws Exception {
        app.start();
        signIn("12"); // no such account: refused, but connected
        app.tap("Sign Up");
        fill("012345678901", "123456");
        app.type("txtName", "Jo Tan");
        app.tap("Sign Up");
        assertEquals("Message: Sign up successful!", app.toast());
        assertEquals(List.of("Jo Tan,012345678901,123456"), rows("SELECT Name, Mobile, PIN FROM Profile"));
        app.launch();
        fill("012345678901", "99");
        app.tap("Reverify"); // refused, but connected
        assertEquals("Error: Account verification failed!", app.toast());
        app.type("txtPIN", "123456");
        // Counting toasts around the tap checks that it gives exactly one answer.
        int shown = ShadowToast.shownToastCount();
        app.tap("Reverify");
        assertEquals("Message: Account verified successful!", app.toast());
        assertEquals(shown + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void signInFillsTheProfileAndStartsMainAgain() throws Exception {
        annHasAnAccount();
        app.start();
        signIn("1234");
        // After sign in, Profile holds the server's name, the typed mobile and PIN, and Gen
        // 000000.
        assertEquals(List.of("Ann Lee,0123456789,1234,000000"), rows("SELECT Name, Mobile, PIN, Gen FROM Profile"));
        // The screen below the top one is main with its loading title, so main ran again before
        // tenant opened.
        assertEquals("[main] My Tenant | Loading...", app.screens.get(app.screens.size() - 2));
        assertTrue(app.top() instanceof tenant);
    }

    @Test
    public void reverifyGivesTheProfileAGen() throws Exception {
        annHasAnAccount();
        app.start();
        // With Mobile and PIN set and Gen left as it was, launch shows the Reverify screen.
        main._db.ExecNonQuery("UPDATE Profile SET Mobile = '0123456789', PIN = '1234'");
        app.launch();
        assertEquals(List.of("Mobile", "PIN", "Reverify", "Offline"), app.texts());
        fill("0123456789", "1234");
        app.tap("Reverify");
        assertEquals("Message: Account verified successful!", app.toast());
        // The Gen the server returns on retry matches the one saved in Profile.
        assertTrue(call("signup/retry/?" + ANN).contains("\"GEN\":\"" + rows("SELECT Gen FROM Profile").get(0) + "\""));
    }

    @Test
    public void serverRefusalsAreShown() throws Exception {
        annHasAnAccount();
        app.start();
        signIn("9999");
        assertEquals("Error: Sign in failed", app.toast());
        app.tap("Sign Up");
        app.type("txtName", "Bob");
        app.tap("Sign Up");
        assertTrue(ShadowToast.showedToast("Error: Mobile no already registered!"));
        // The refusals leave the single Profile row with an empty Mobile, PIN and Name.
        assertEquals(List.of(",,"), rows("SELECT Mobile, PIN, Name FROM Profile"));
    }

    @Test
    public void emptyFieldsAreNamedAndLengthsCapped() throws Exception {
        app.start();
        app.tap("Sign Up");
        app.tap("Sign Up");
        assertEquals("Please enter your Mobile", app.msgbox());
        app.closeMsgbox();
        // 13 digits are typed and 12 kept. The PIN goes from 7 to 6 characters, and the name from
        // 27 to 25.
        app.type("txtMobile", "0123456789012");
        app.tap("Sign Up");
        assertEquals("Please enter your PIN", app.msgbox());
        app.closeMsgbox();
        app.type("txtPIN", "1234567");
        app.type("txtName", "Ann Lee Ann Lee Ann Lee Ann");
        assertEquals("012345678901", field("txtMobile"));
        assertEquals("123456", field("txtPIN"));
        assertEquals("Ann Lee Ann Lee Ann Lee A", field("txtName"));
        // The blank name is checked after the mobile and PIN, so its message comes last.
        app.type("txtName", "");
        app.tap("Sign Up");
        assertEquals("Please enter your Name", app.msgbox());
    }

    @Test
    public void offlineOpensTenantsAndASignedInProfileIsReadOnly() throws Exception {
        app.start();
        app.tap("Offline");
        assertTrue(app.top() instanceof tenant);
        // A Profile with a Gen set makes launch go straight to tenant.
        main._db.ExecNonQuery("UPDATE Profile SET Name = 'Ann Lee', Mobile = '0123456789', PIN = '1234', Gen = '5'");
        app.launch();
        assertTrue(app.top() instanceof tenant);
        app.tap("My Profile");
        assertEquals(List.of("Mobile", "0123456789", "PIN", "1234", "Name", "Ann Lee"), app.texts());
        // Once signed in, the profile's mobile can't be edited.
        assertFalse(app.view("txtMobile").isEnabled());
    }
}
