/*
 * Tests the change-password screen. save fills the old, new and confirm fields, taps the title
 * bar's right button and confirms the dialog if a new one opened. Field checks refuse with a toast
 * before any dialog, so only valid input reaches the dialog and then the server. The server's
 * stored password is read back to see whether it changed.
 */
package com.galnovik.dpmm.main.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.ModifyPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M4: change password, its field checks and the server's check of the old one. */
public class ModifyPasswordTest extends AppTest {

    private ModifyPasswordActivity open() throws Exception {
        loginAsSeedUser();
        return Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
    }

    /** Fills the three fields, taps save and answers the confirm dialog if one opens. */
    private void save(ModifyPasswordActivity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_confirm_pwd)).setText(again);
        // A dialog counts as new only when it differs from the latest one before the tap, because
        // getLatestDialog keeps returning an old dialog after it closes.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.tv_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != before) {
            dialog.findViewById(R.id.btn_dialog_positive).performClick();
        }
    }

    private String serverPassword() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString();
    }

    @Test
    public void changesThePasswordAndCloses() throws Exception {
        ModifyPasswordActivity a = open();
        save(a, PASSWORD, "abc123", "abc123");
        waitFor("the screen to close", a::isFinishing);
        assertEquals(a.getString(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals("abc123", serverPassword());
    }

    @Test
    public void checksEachFieldInOrderAndShowsTheServersRefusal() throws Exception {
        ModifyPasswordActivity a = open();
        // Each row holds old, new and confirm values and the expected toast. The checks go: old
        // empty, new blank (a single space counts), confirm empty, then new and confirm not equal.
        String[][] cases = {
                {"", "", "", a.getString(R.string.modify_password_old_pwd_hint)},
                {PASSWORD, " ", "", a.getString(R.string.modify_password_new_pwd_hint)},
                {PASSWORD, "abc123", "", a.getString(R.string.modify_password_confirm_pwd_tip)},
                {PASSWORD, "abc123", "abc124", a.getString(R.string.modify_password_not_equals)},
        };
        for (String[] c : cases) {
            Dialog before = ShadowDialog.getLatestDialog();
            save(a, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertTrue("no confirm dialog", ShadowDialog.getLatestDialog() == before);
        }
        // Clearing the toasts lets the wait below see only the server's refusal and not the last
        // field-check toast.
        ShadowToast.reset();
        // This input passes every field check, so only the server can refuse the wrong old
        // password; the screen stays open and the stored password is unchanged.
        save(a, "wrong-old", "abc123", "abc123");
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(a.isFinishing());
        assertEquals(PASSWORD, serverPassword());
    }
}
