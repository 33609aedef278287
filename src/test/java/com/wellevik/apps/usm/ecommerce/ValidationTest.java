/*
 * Checks each form's validate() rule by rule. Each test fills every field validly except one and
 * expects validate() to fail with an error on that field alone. It then checks the boundary values
 * that pass. The register, login and address forms are covered this way, and a last test covers
 * how Delivery picks the contact number out of an address line.
 */
package com.wellevik.apps.usm.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The forms' validate() rules and Delivery's contact number. */
@RunWith(RobolectricTestRunner.class)
public class ValidationTest {
    /**
     * Reads the error set on an EditText of the register form; null means the field passed.
     */
    static CharSequence error(LoginActivity reg, int id) {
        return ((EditText) reg.findViewById(id)).getError();
    }

    @Test
    public void registerFormRefusesEachBadField() {
        LoginActivity reg = Ui.start(LoginActivity.class, new Intent(Ui.ctx(), LoginActivity.class).putExtra("prev", "main"));
        // Each row breaks exactly one rule: a 2-letter name, an email with no dot, 9 or 13 mobile
        // digits, a 3- or 11-character password, or a confirmation that differs.
        String[][] bad = {
                {"Al", "a@b.co", "9876543210", "pass12", "pass12"},
                {"Ann", "a@b", "9876543210", "pass12", "pass12"},
                {"Ann", "a@b.co", "987654321", "pass12", "pass12"},
                {"Ann", "a@b.co", "9876543210123", "pass12", "pass12"},
                {"Ann", "a@b.co", "9876543210", "abc", "abc"},
                {"Ann", "a@b.co", "9876543210", "abcdefghijk", "abcdefghijk"},
                {"Ann", "a@b.co", "9876543210", "pass12", "pass13"}};
        // field[c] is the input expected to carry the error for row c; both mobile rows map to the
        // mobile field.
        int[] field = {R.id.fullName, R.id.userEmailId, R.id.mobileNumber, R.id.mobileNumber, R.id.password, R.id.password, R.id.confirmPassword};
        int[] all = {R.id.fullName, R.id.userEmailId, R.id.mobileNumber, R.id.password, R.id.confirmPassword};
        for (int c = 0; c < bad.length; c++) {
            AccountTest.fill(reg, bad[c][0], bad[c][1], bad[c][2], bad[c][3], bad[c][4], true);
            assertFalse(bad[c][0] + bad[c][1], reg.validate());
            // Only the broken field may show an error; each of the other four must have none.
            for (int id : all) assertEquals(c + ":" + id, id == field[c], error(reg, id) != null);
        }
        // Fields that pass (a 12-digit mobile, a 4-character password) still fail while the last
        // fill argument is false, and pass once it is true.
        AccountTest.fill(reg, "Ann", "a@b.co", "987654321012", "pass", "pass", false);
        assertFalse(reg.validate());
        AccountTest.fill(reg, "Ann", "a@b.co", "987654321012", "pass", "pass", true);
        assertTrue(reg.validate());
    }

    @Test
    public void loginFormNeedsAUserAndAPasswordOfFourToTen() {
        Login login = Ui.start(Login.class, new Intent(Ui.ctx(), Login.class).putExtra("prev", "main"));
        TextInputLayout pass = login.findViewById(R.id.passwordWrapper);
        // Passwords of 3 and of 11 characters are refused with the same message; 10 characters
        // pass, clearing the error.
        for (String p : new String[] {"abc", "abcdefghijk"}) {
            Ui.type(login, R.id.email, "9876543210");
            Ui.type(login, R.id.pass, p);
            assertFalse(login.validate());
            assertEquals("Not a valid password!", pass.getError().toString());
        }
        Ui.type(login, R.id.pass, "abcdefghij");
        assertTrue(login.validate());
        assertNull(pass.getError());
    }

    @Test
    public void addressFormNeedsEveryFieldAndASixCharacterPincode() {
        // The form is opened for a logged-in user.
        Ui.loggedIn("form@example.com");
        AddAddress form = Ui.start(AddAddress.class, new Intent(Ui.ctx(), AddAddress.class).putExtra("prev", "main").putExtra("pos", "0"));
        int[] inputs = {R.id.name, R.id.phone, R.id.flat, R.id.street, R.id.city, R.id.state, R.id.pincode};
        int[] wrappers = {R.id.input_name, R.id.input_phone, R.id.input_flat, R.id.input_street, R.id.input_city, R.id.input_state, R.id.input_pincode};
        for (int c = 0; c < inputs.length; c++) {
            // Round c leaves input c empty and fills the rest with six digits, so only wrapper c
            // may show an error.
            for (int id : inputs) Ui.type(form, id, id == inputs[c] ? "" : "411001");
            assertFalse(form.validate());
            for (int w : wrappers) assertEquals(c + ":" + w, w == wrappers[c], ((TextInputLayout) form.findViewById(w)).getError() != null);
        }
        // With every field filled, a 5-character pincode alone fails, with the message "correct
        // pincode".
        for (int id : inputs) Ui.type(form, id, "41100");
        assertFalse(form.validate());
        assertEquals("correct pincode", ((TextInputLayout) form.findViewById(R.id.input_pincode)).getError().toString());
    }

    @Test
    public void contactIsTheFirstRunOfTenDigits() {
        // The six-digit pincode is not taken, only a run of ten digits; with no such run, as with
        // 98765, the result is "".
        assertEquals("9876543210", Delivery.extractDigits("Ann Lee, 12, MG Road, Pune,MH.411001, 9876543210"));
        assertEquals("", Delivery.extractDigits("Ann Lee, 12, MG Road, Pune,MH.411001, 98765"));
    }
}
