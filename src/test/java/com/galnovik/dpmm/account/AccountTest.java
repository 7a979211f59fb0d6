/*
 * Drives the account screens end to end against the test server: startup with saved or refused
 * credentials, the log-in-or-register chooser, logging in, registering with an SMS code, switching
 * tabs on the main screen and leaving with a double back press. Each test builds its activities
 * with Robolectric, clicks views by id and waits with waitFor for the asynchronous reply. It then
 * checks toasts, the next started intent, the saved login prefs and the server's JSON state.
 * Several tests also check that no password shows up in the URLs that were sent.
 */
package com.galnovik.dpmm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.LoginReg.ui.LoginOrRegActivity;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.StartApp;
import com.galnovik.dpmm.common.LoginPrefs;
import com.galnovik.dpmm.custom.countdown.CountDownButton;
import com.galnovik.dpmm.event.ReBuyEvent;
import com.galnovik.dpmm.login.ui.LoginActivity;
import com.galnovik.dpmm.main.fragment.brand.ui.BrandFragment;
import com.galnovik.dpmm.main.fragment.cart.ui.CartFragment;
import com.galnovik.dpmm.main.fragment.main.ui.MainFragment;
import com.galnovik.dpmm.main.fragment.mine.ui.MineFragment;
import com.galnovik.dpmm.main.ui.MainActivity;
import com.galnovik.dpmm.registered.ui.RegisterProtocolActivity;
import com.galnovik.dpmm.registered.ui.RegisteredActivity;
import com.galnovik.dpmm.sp.LoginSpUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AccountTest extends AppTest {

    /**
     * Robolectric removes each started intent as it is read, so every call returns the next one
     * after the last read. A null means the click started nothing, and the test fails here.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen was started", intent);
        return intent;
    }

    @Test
    public void savedCredentialsLogInAtStart() throws Exception {
        // The seed user is logged in first so that credentials are saved; the launch then has to
        // log in with them and reach the main screen, and the URL list is checked after that
        // launch.
        loginAsSeedUser();
        List<String> urls = sentUrls();
        assertEquals(MainActivity.class, StartApp.launch().getClass());
        assertFalse("no password in a URL: " + urls, urls.toString().contains("password"));
    }

    @Test
    public void refusedSavedCredentialsAreDroppedAtStart() throws Exception {
        // Saves the phone with the password "stale", which the server refuses. The startup login
        // must then end on the chooser and clear the saved user.
        LoginSpUtils.saveUser(PHONE, "stale", "1", true);
        assertEquals(LoginOrRegActivity.class, StartApp.launch().getClass());
        assertFalse(LoginSpUtils.judgeSaveUser());
    }

    @Test
    public void loginOrRegisterOpensEither() {
        LoginOrRegActivity activity = Robolectric.buildActivity(LoginOrRegActivity.class).setup().get();
        // Both choices are clicked on the same activity, which stays open. next reads the first
        // intent before the second click, so each assertion sees its own intent.
        activity.findViewById(R.id.lin_login).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.lin_reg).performClick();
        assertEquals(RegisteredActivity.class.getName(), next(activity).getComponent().getClassName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void logInFromTheLoginScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<String> urls = sentUrls();
        activity.findViewById(R.id.btn_login).performClick();
        // Clicking with every field empty is refused at once. Idling the main looper lets the
        // toast post before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(PHONE);
        ((EditText) activity.findViewById(R.id.et_pwd)).setText(PASSWORD);
        // Ticking this box is what saves the login; this is checked below with judgeSaveUser and
        // again by the phone number filled into a fresh login screen.
        activity.findViewById(R.id.lin_checkbox).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        // The login reply arrives asynchronously. The activity finishing marks that the reply was
        // handled and the main screen was started.
        waitFor("the main screen", activity::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        assertNotNull(LoginPrefs.getTicket());
        assertTrue("remembered", LoginSpUtils.judgeSaveUser());
        assertFalse("no password in a URL: " + urls, urls.toString().contains(PASSWORD));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("the saved phone is filled in", PHONE,
                ((EditText) again.findViewById(R.id.ed_phone)).getText().toString());
    }

    /**
     * Sets the six registration fields in form order; an empty string clears a field.
     */
    private static void fill(Activity a, String nick, String invite, String phone, String code, String pwd, String confirm) {
        ((EditText) a.findViewById(R.id.ed_nc)).setText(nick);
        ((EditText) a.findViewById(R.id.ed_yqm)).setText(invite);
        ((EditText) a.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.ed_code)).setText(code);
        ((EditText) a.findViewById(R.id.ed_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.ed_new_pwd)).setText(confirm);
    }

    @Test
    public void registerWithTheSmsCodeThenLandOnTheMainScreen() throws Exception {
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        List<String> urls = sentUrls();
        String phone = "13700000001";
        // Only nickname, invite code and phone are filled before the code is requested; code and
        // passwords stay empty.
        fill(activity, "新用户", "888888", phone, "", "", "");
        CountDownButton code = activity.findViewById(R.id.count_time);
        code.performClick();
        // The code is read back from the server's record for this phone, as a user would read it
        // from the SMS.
        waitFor("the sms code", () -> server.lastCode(phone) != null);
        fill(activity, "新用户", "888888", phone, server.lastCode(phone), "pw1234", "pw1234");
        // Agrees to the protocol; without this, registration is refused (see
        // registerChecksComeInOrder).
        activity.findViewById(R.id.lin_ty_select).performClick();
        activity.findViewById(R.id.btn_register).performClick();
        waitFor("the main screen", activity::isFinishing);
        assertFalse("no password in a URL: " + urls, urls.toString().contains("pw1234"));
        // Follows the intent that registration started, then clicks each of the other three tabs.
        // Each check finds a tab's fragment by its class name used as the tag and expects it to be
        // shown.
        MainActivity main = (MainActivity) StartApp.start(next(activity));
        int[] tabs = {R.id.fl_tab_brand, R.id.fl_tab_cart, R.id.fl_tab_mine};
        Class<?>[] fragments = {BrandFragment.class, CartFragment.class, MineFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("the new user reaches every tab",
                    main.getSupportFragmentManager().findFragmentByTag(fragments[i].getName()).isHidden());
        }
        // The new user is expected as the third entry of the server's users array, and the app
        // must have saved that entry's id as the current user id.
        JsonObject user = (JsonObject) server.state().getAsJsonArray("users").get(2);
        assertEquals(phone, user.get("tel").getAsString());
        assertEquals(user.get("id").getAsString(), LoginSpUtils.getUserId());

        // The protocol link still works on the finished registration screen. The protocol screen
        // is then built on its own to check that it lays out a title.
        activity.findViewById(R.id.register_protocol).performClick();
        assertEquals(RegisterProtocolActivity.class.getName(), next(activity).getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(RegisterProtocolActivity.class).setup().get()
                .findViewById(R.id.tv_title));
    }

    @Test
    public void registerChecksComeInOrder() {
        RegisteredActivity activity = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
        // Each row holds nickname, invite code, phone, code, password, confirmation and the
        // expected toast. Each row empties one field or breaks one rule, with every earlier field
        // filled, so the rows fix the order of the checks. The last row is fully valid, but the
        // agreement is still unticked.
        String[][] cases = {
                {"", "8", "1", "1", "a", "a", "昵称不能为空"},
                {"n", "", "1", "1", "a", "a", "邀请码不能为空"},
                {"n", "8", "", "1", "a", "a", "手机号不能为空"},
                {"n", "8", "1", "", "a", "a", "验证码不能为空"},
                {"n", "8", "1", "1", "", "a", "密码不能为空"},
                {"n", "8", "1", "1", "a", "b", "确认密码不一致"},
                {"n", "8", "1", "1", "a", "a", "您还未同意协议"},
        };
        for (String[] c : cases) {
            fill(activity, c[0], c[1], c[2], c[3], c[4], c[5]);
            activity.findViewById(R.id.btn_register).performClick();
            assertEquals(c[6], ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.lin_ty_select).performClick();
        // With the agreement ticked, every field is valid except the code 000000, and no code was
        // requested in this test. Registration therefore reaches the server, is refused, and the
        // screen stays open.
        fill(activity, "n", "888888", PHONE, "000000", "a", "a");
        activity.findViewById(R.id.btn_register).performClick();
        // The refusal is detected as the latest toast changing away from the agreement message
        // left by the last case.
        waitFor("the refusal", () -> !"您还未同意协议".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tabsSwitchKeepTheirPlaceAndReBuyOpensTheCart() throws Exception {
        loginAsSeedUser();
        // The controller is kept so that the activity can be recreated, as it would be after a
        // configuration change.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertFalse(activity.findFragment(MainFragment.class).isHidden());
        activity.findViewById(R.id.fl_tab_brand).performClick();
        waitFor("the brand tab", () -> !activity.findFragment(BrandFragment.class).isHidden());
        assertTrue(activity.findFragment(MainFragment.class).isHidden());

        // After recreate, the new activity must restore the brand tab as the shown one instead of
        // going back to the main tab. Idling lets the restored fragment transactions run.
        controller.recreate();
        MainActivity recreated = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recreated.findFragment(BrandFragment.class).isHidden());
        assertTrue(recreated.findFragment(MainFragment.class).isHidden());

        // A ReBuyEvent on the default EventBus has to switch the recreated activity to the cart
        // tab and hide the brand tab.
        EventBus.getDefault().post(new ReBuyEvent());
        waitFor("the cart tab", () -> !recreated.findFragment(CartFragment.class).isHidden());
        assertTrue(recreated.findFragment(BrandFragment.class).isHidden());
    }

    @Test
    public void doubleBackLeaves() throws Exception {
        loginAsSeedUser();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the double-tap toast and keeps the activity; the second
        // press finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.double_tap_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
