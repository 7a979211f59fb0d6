/*
 * Drives LoginPresenter end to end through a stub LoginView that records only the outcome
 * callback, then checks the success flag, the message and whether the user is kept in shared
 * preferences. login builds a new presenter for each attempt, binds its model, passes phone and
 * password through real EditText widgets and waits until resultCheckLogin has fired, after which
 * the tests read the two captured fields.
 */
package com.galnovik.dpmm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.login.presenter.LoginPresenter;
import com.galnovik.dpmm.login.view.LoginView;
import com.galnovik.dpmm.sp.LoginSpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {
    /**
     * Boxed so that null can mean no callback yet; login clears it before each attempt and waits
     * for it to become non-null.
     */
    private Boolean result;
    private String message;

    private void login(String phone, String password, boolean remember) {
        LoginPresenter presenter = new LoginPresenter();
        presenter.attachView(new LoginView() {
            @Override
            public void resultCheckLogin(boolean ok, String msg) {
                // The only callback the tests observe; the loading and empty callbacks are left
                // empty because no assertion depends on them.
                result = ok;
                message = msg;
            }

            @Override
            public void showLoading() {
            }

            @Override
            public void dismiss() {
            }

            @Override
            public void loadEmpty(int type, String msg) {
            }
        }, RuntimeEnvironment.getApplication());
        // Called after attachView and before checkLogin, the order the presenter is driven in
        // here.
        presenter.ModelBinding();
        EditText phoneEdit = new EditText(RuntimeEnvironment.getApplication());
        phoneEdit.setText(phone);
        EditText pwdEdit = new EditText(RuntimeEnvironment.getApplication());
        pwdEdit.setText(password);
        // Without this reset, the second login in emptyFieldsAreCheckedFirst would still see the
        // first attempt's result and stop waiting at once.
        result = null;
        presenter.checkLogin(phoneEdit, pwdEdit, remember);
        waitFor("the login result", () -> result != null);
    }

    @Test
    public void withoutRememberThePasswordIsNotKept() {
        login(PHONE, PASSWORD, false);
        assertTrue(message, result);
        // The login succeeds, yet with remember false judgeSaveUser must stay false.
        assertFalse(LoginSpUtils.judgeSaveUser());
    }

    @Test
    public void refusedLoginReportsTheServersMessage() {
        login(PHONE, "wrong", true);
        assertFalse(result);
        // The server's refusal text is passed through as the message; it is also the failure text,
        // so a wrong message is printed.
        assertTrue(message, message.contains("密码"));
        assertFalse(LoginSpUtils.judgeSaveUser());
    }

    @Test
    public void emptyFieldsAreCheckedFirst() {
        login("", PASSWORD, true);
        assertEquals("手机号不能为空", message);
        // A password of a single space gets the empty-password message, so whitespace-only input
        // counts as empty.
        login(PHONE, " ", true);
        assertEquals("密码不能为空", message);
    }
}
