/*
 * Runs the forgotten-password screen against the test server: request a code, then enter it with a
 * new password. The server's stored password may change only when the code is right. type fills
 * the four fields, and passwordOnServer reads the first user's password from the server state,
 * which the tests compare after submitting.
 */
package com.galnovik.dpmm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.custom.countdown.CountDownButton;
import com.galnovik.dpmm.forgetpwd.ui.ForGetPwdActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ForgetPasswordTest extends AppTest {

    /**
     * Fills phone, code, password and confirmation in that order; empty strings clear the fields.
     */
    private static void type(ForGetPwdActivity activity, String phone, String code, String pwd, String confirm) {
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_yzm)).setText(code);
        ((EditText) activity.findViewById(R.id.ed_pwd)).setText(pwd);
        ((EditText) activity.findViewById(R.id.ed_new_pwd)).setText(confirm);
    }

    private static String passwordOnServer() {
        // The first server user is taken as the one with PHONE, whose password starts out as
        // PASSWORD.
        JsonObject user = server.state().getAsJsonArray("users").get(0).getAsJsonObject();
        return user.get("password").getAsString();
    }

    @Test
    public void codeThenNewPasswordIsStoredAndTheScreenCloses() {
        ForGetPwdActivity activity = Robolectric.buildActivity(ForGetPwdActivity.class).setup().get();
        List<String> urls = sentUrls();
        type(activity, PHONE, "", "", "");
        CountDownButton codeButton = activity.findViewById(R.id.count_time);
        codeButton.performClick();
        // The button disables itself as soon as it is clicked, before any reply, so this check
        // needs no wait.
        assertFalse("the button counts down", codeButton.isEnabled());
        waitFor("the code toast", () -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // Types back the code the server recorded for PHONE, with a matching new password.
        type(activity, PHONE, server.lastCode(PHONE), "abc999", "abc999");
        ((Button) activity.findViewById(R.id.btn_submit)).performClick();
        waitFor("the screen to close", activity::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abc999", passwordOnServer());
        assertFalse("no password in a URL: " + urls, urls.toString().contains("abc999"));
    }

    @Test
    public void fieldChecksComeInOrderAndAWrongCodeIsRefused() {
        ForGetPwdActivity activity = Robolectric.buildActivity(ForGetPwdActivity.class).setup().get();
        Button submit = activity.findViewById(R.id.btn_submit);
        // Each row holds phone, code, password, confirmation and the expected toast. Exactly one
        // field is wrong per row, with all earlier fields filled, so the rows fix the order of the
        // checks.
        String[][] cases = {
                {"", "1", "a", "a", "手机号不能为空"},
                {PHONE, "", "a", "a", "验证码不能为空"},
                {PHONE, "1", "", "a", "密码不能为空"},
                {PHONE, "1", "a", "", "确认密码不能为空"},
                {PHONE, "1", "a", "b", "两次密码输入不一致"},
        };
        for (String[] c : cases) {
            type(activity, c[0], c[1], c[2], c[3]);
            submit.performClick();
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        CountDownButton codeButton = activity.findViewById(R.id.count_time);
        type(activity, "", "", "", "");
        // With an empty phone, the code button refuses with the same toast that submit gives. It
        // must re-enable itself so the user can try again.
        codeButton.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue("an empty phone puts the button back", codeButton.isEnabled());

        // No code was requested in this test, so 000000 is refused by the server. The first user's
        // password stays PASSWORD and the screen stays open.
        type(activity, PHONE, "000000", "abc999", "abc999");
        submit.performClick();
        waitFor("the refusal", () -> !"手机号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(PASSWORD, passwordOnServer());
    }
}
