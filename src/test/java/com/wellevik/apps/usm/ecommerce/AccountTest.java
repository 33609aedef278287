/*
 * Drives sign-up, login and logout through the real screens, waiting on the server's answers and
 * checking form errors, the stored session and which screen opens next. register and logOut put a
 * test into the logged-out state with a known account. logIn and logInFrom then enter credentials
 * and check where the app goes for each value of the "prev" extra.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.CheckBox;
import android.widget.EditText;

import com.wellevik.apps.usm.prefs.PrefManager;
import com.wellevik.apps.usm.prefs.SharedPreference;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, log in by email or phone, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    SharedPreference session = new SharedPreference();
    /**
     * Email and phone are both built from one id. The repeat sign-up below swaps the phone for "8"
     * + id, so the only value it shares with the first account is the email.
     */
    String id = Ui.unique(), email = "u" + id + "@example.com", phone = "9" + id;

    @Before
    public void setUp() {
        Ui.reset();
    }

    /**
     * Fills every sign-up field in form order and sets the terms box; passing false for terms
     * exercises the terms check.
     */
    static void fill(LoginActivity reg, String name, String email, String phone, String pass, String confirm, boolean terms) {
        Ui.type(reg, R.id.fullName, name);
        Ui.type(reg, R.id.userEmailId, email);
        Ui.type(reg, R.id.mobileNumber, phone);
        Ui.type(reg, R.id.password, pass);
        Ui.type(reg, R.id.confirmPassword, confirm);
        ((CheckBox) reg.findViewById(R.id.terms_conditions)).setChecked(terms);
    }

    /** Signs up through the form; the server's answer logs the user in and opens MainActivity. */
    static void register(String email, String phone) {
        LoginActivity reg = Ui.start(LoginActivity.class, new Intent(Ui.ctx(), LoginActivity.class).putExtra("prev", "main"));
        fill(reg, "Ann Lee", email, phone, "pass12", "pass12", true);
        Ui.click(reg, "Sign up");
        // The sign-up answer arrives asynchronously, so the test waits for a started activity
        // before checking which one it is.
        Ui.waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Ui.started(reg, MainActivity.class);
    }

    @Test
    public void registerChecksTheFormThenInsertsAndRefusesATakenEmail() {
        Login login = Ui.start(Login.class, new Intent(Ui.ctx(), Login.class).putExtra("prev", "main"));
        Ui.click(login, "No account yet? Create one");
        LoginActivity reg = Ui.next(login, LoginActivity.class);
        // An empty form fails the name and terms checks, and no dialog appears, so the checks stop
        // the sign-up before any dialog is shown.
        Ui.click(reg, "Sign up");
        assertEquals("at least 3 characters", ((EditText) reg.findViewById(R.id.fullName)).getError().toString());
        assertTrue(Ui.shows(reg, "Kindly Accept terms and conditions!"));
        assertNull(ShadowDialog.getLatestDialog());

        fill(reg, "Ann Lee", email, phone, "pass12", "pass12", true);
        Ui.click(reg, "Sign up");
        Ui.waitUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Ui.started(reg, MainActivity.class);
        assertTrue(session.isUserLoggedIn(Ui.ctx()));
        // After sign-up, the stored user name and email are both the address typed, not the phone.
        assertEquals(email, new PrefManager(Ui.ctx()).getUserName());
        assertEquals(email, new PrefManager(Ui.ctx()).getEmail());

        LoginActivity again = Ui.start(LoginActivity.class, new Intent(Ui.ctx(), LoginActivity.class).putExtra("prev", "main"));
        fill(again, "Ann Lee", email, "8" + id, "pass12", "pass12", true);
        Ui.click(again, "Sign up");
        // The refusal shows as a toast after the server replies, hence the wait on its text.
        Ui.waitUntil(() -> "User Already Exists".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs out and takes the MainActivity intent it leaves, so that later waits see only the screens after it. */
    void logOut() {
        session.logoutUser(Ui.ctx());
        // Also checks that logoutUser starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the same screen so callers can chain the wait on it, as logInFrom does.
     */
    static Login logIn(Login login, String user, String pass) {
        Ui.type(login, R.id.email, user);
        Ui.type(login, R.id.pass, pass);
        Ui.click(login, R.id.log);
        return login;
    }

    @Test
    public void logInFromTheDrawerChecksFieldsAndPasswordThenReturnsToMain() {
        register(email, phone);
        logOut();
        MainActivity main = Ui.launch();
        Ui.openDrawer(main);
        Ui.click(main, "Guest");
        Ui.click(main, "Login");
        Login login = Ui.next(main, Login.class);
        assertEquals("main", login.getIntent().getStringExtra("prev"));

        // Clicking with both fields empty sets an error on each wrapper.
        Ui.click(login, R.id.log);
        TextInputLayout user = login.findViewById(R.id.usernameWrapper);
        assertEquals("Not a valid email address or phone number!", user.getError().toString());
        assertEquals("Not a valid password!", ((TextInputLayout) login.findViewById(R.id.passwordWrapper)).getError().toString());

        logIn(login, email, "wrong1");
        // A wrong password shows "Invalid User" on the user field once the reply comes, and the
        // session stays logged out.
        Ui.waitUntil(() -> user.getError() != null && "Invalid User".equals(user.getError().toString()));
        assertFalse(session.isUserLoggedIn(Ui.ctx()));

        logIn(login, email, "pass12");
        Ui.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Ui.started(login, MainActivity.class);
        assertTrue(session.isUserLoggedIn(Ui.ctx()));
        assertEquals(email, new PrefManager(Ui.ctx()).getUserName());
        String stored = Ui.ctx().getSharedPreferences(SharedPreference.IS_USER_LOGIN, Context.MODE_PRIVATE).getString(SharedPreference.KEY_PASSWORD, null);
        // The saved password must not contain the typed text. The stored value is the failure
        // message, so a failing run shows it.
        assertFalse(stored, stored.contains("pass12"));

        // Back on this screen, made for a guest, the header is the user's and its Logout works
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Ui.click(main, email); // closes the list left open at the guest's Login
        Ui.click(main, email);
        Ui.click(main, "Logout");
        assertFalse(session.isUserLoggedIn(Ui.ctx()));
    }

    /**
     * Logs in with pass12 from a Login screen started with the given "prev" and checks the screen
     * that opens. In the tests below, "cart" leads to Delivery and "order" to OrdersActivity.
     */
    static void logInFrom(String prev, String user, Class<? extends Activity> opens) {
        Login login = logIn(Ui.start(Login.class, new Intent(Ui.ctx(), Login.class).putExtra("prev", prev)), user, "pass12");
        Ui.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Ui.started(login, opens);
    }

    @Test
    public void logInByEmailFromTheCartOpensDelivery() {
        register(email, phone);
        logOut();
        logInFrom("cart", email, Delivery.class);
    }

    @Test
    public void logInByPhoneFromOrdersOpensOrders() {
        register(email, phone);
        logOut();
        OrdersActivity orders = Ui.start(OrdersActivity.class, new Intent(Ui.ctx(), OrdersActivity.class));
        // Opening orders while logged out sends the user to Login marked with "order".
        assertEquals("order", Ui.started(orders, Login.class).getStringExtra("prev"));
        logInFrom("order", phone, OrdersActivity.class);
        // Logging in with the phone still stores the email as the user name.
        assertEquals(email, new PrefManager(Ui.ctx()).getUserName());
    }

    @Test
    public void logOutFromTheDrawerHeaderTurnsItToGuest() {
        register(email, phone);
        MainActivity main = Ui.launch();
        Ui.openDrawer(main);
        Ui.click(main, email);
        Ui.click(main, "Logout");
        assertFalse(session.isUserLoggedIn(Ui.ctx()));
        // Logout from the header restarts MainActivity, which then shows Guest instead of the
        // email.
        Ui.started(main, MainActivity.class);
        assertTrue(Ui.shows(main, "Guest"));
        assertFalse(Ui.shows(main, email));
        Ui.click(main, "Login");
        assertEquals("main", Ui.started(main, Login.class).getStringExtra("prev"));
    }
}
