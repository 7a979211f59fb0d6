/*
 * Checks the Mine tab inside the main screen. Its header and pending-order badge follow server
 * state and EventBus events, and its rows start the order list, relay records, contact and
 * settings screens. openMineTab, nextStarted and seedUser are package-level helpers that
 * MineSettingsTest also uses. nextStarted reads the application's shadow, so it returns intents
 * started from the tab and from later activities.
 */
package com.galnovik.dpmm.main.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.event.ModifyUserInfoEvent;
import com.galnovik.dpmm.event.UpdateWaitingPayOrderNumberEvent;
import com.galnovik.dpmm.main.fragment.mine.model.UserInfoBean;
import com.galnovik.dpmm.main.fragment.mine.ui.MineFragment;
import com.galnovik.dpmm.main.fragment.mine.ui.contactus.ContactUsActivity;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MineSettingsActivity;
import com.galnovik.dpmm.main.fragment.mine.ui.sendrecord.MineSendRecordActivity;
import com.galnovik.dpmm.main.ui.MainActivity;
import com.galnovik.dpmm.mine.ui.MineActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** M1, M2, M8 and the ways out of the Mine tab. */
public class MineTabTest extends AppTest {

    /** The Mine tab of the logged-in seed user in the main screen, once its nickname has arrived. */
    static View openMineTab() throws Exception {
        loginAsSeedUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the Mine tab adds MineFragment, which findFragment then returns from the main
        // screen.
        main.findViewById(R.id.fl_tab_mine).performClick();
        View root = main.findFragment(MineFragment.class).getView();
        TextView name = root.findViewById(R.id.user_nick_name);
        // A non-empty nickname shows that the user info has arrived, so callers can read the
        // header and click rows right away.
        waitFor("the nickname", () -> name.getText().length() > 0);
        return root;
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The first user in the server state is the seed user; tests read and change it live.
     */
    static JsonObject seedUser() {
        return server.state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void headerAndBadgeFollowTheServerAndTheirEvents() throws Exception {
        View root = openMineTab();
        TextView name = root.findViewById(R.id.user_nick_name);
        TextView badge = root.findViewById(R.id.waiting_pay_order_number);
        assertEquals(seedUser().get("username").getAsString(), name.getText().toString());
        waitFor("the badge", () -> badge.getVisibility() == View.VISIBLE);
        // The badge shows the number of the seed user's orders with status 1, counted from server
        // state by pendingOrders.
        assertEquals(String.valueOf(pendingOrders()), badge.getText().toString());

        // Changing server data does not update the screen alone: the ModifyUserInfoEvent makes the
        // tab reload the user, and UpdateWaitingPayOrderNumberEvent does the same for the badge.
        seedUser().addProperty("username", "新名字");
        EventBus.getDefault().post(new ModifyUserInfoEvent());
        waitFor("the new nickname", () -> name.getText().toString().equals("新名字"));

        // Moving every order to status 3 leaves no order with status 1, so after the event the
        // badge hides.
        for (JsonElement order : server.state().getAsJsonArray("orders")) {
            order.getAsJsonObject().addProperty("status", "3");
        }
        EventBus.getDefault().post(new UpdateWaitingPayOrderNumberEvent());
        waitFor("the badge to hide", () -> badge.getVisibility() == View.GONE);
    }

    /**
     * Counts the orders of user 1 whose status is 1. Both fields are compared as strings, so a
     * numeric and a string JSON value match alike.
     */
    private static int pendingOrders() {
        int n = 0;
        for (JsonElement order : server.state().getAsJsonArray("orders")) {
            JsonObject o = order.getAsJsonObject();
            if (o.get("user_id").getAsString().equals("1") && o.get("status").getAsString().equals("1")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void orderShortcutsOpenTheOrderListAtTheirTab() throws Exception {
        View root = openMineTab();
        // The five cells map in order to activity_num 0 to 4, and the intent at index
        // ORDER_PENDING is kept to check that MineActivity opens its pager on that page.
        int[] cells = {R.id.fl_mine_all_orders, R.id.fl_mine_pending, R.id.fl_mine_canceled,
                R.id.fl_mine_done, R.id.fl_mine_service};
        Intent pending = null;
        for (int tab = 0; tab < cells.length; tab++) {
            root.findViewById(cells[tab]).performClick();
            Intent intent = nextStarted();
            assertEquals(MineActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(tab, intent.getIntExtra("activity_num", -1));
            pending = tab == MineFragment.ORDER_PENDING ? intent : pending;
        }
        MineActivity orders = Robolectric.buildActivity(MineActivity.class, pending).setup().get();
        assertEquals(MineFragment.ORDER_PENDING,
                ((android.support.v4.view.ViewPager) orders.findViewById(R.id.mine_view_pager)).getCurrentItem());
    }

    @Test
    public void rowsOpenRelayRecordsContactUsAndSettingsWithTheProfile() throws Exception {
        View root = openMineTab();
        root.findViewById(R.id.ll_mine_send_record).performClick();
        assertEquals(MineSendRecordActivity.class.getName(), nextStarted().getComponent().getClassName());

        root.findViewById(R.id.ll_mine_contact_us).performClick();
        Intent contact = nextStarted();
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());
        ContactUsActivity page = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        assertEquals(page.getString(R.string.contact_title),
                ((TextView) page.findViewById(R.id.tv_title)).getText().toString());

        // Both the header and the settings row open settings with the user info parcelled under
        // userInfo, whose phone matches the login.
        for (int id : new int[]{R.id.user_info, R.id.ll_mine_settings}) {
            root.findViewById(id).performClick();
            Intent settings = nextStarted();
            assertEquals(MineSettingsActivity.class.getName(), settings.getComponent().getClassName());
            UserInfoBean.DataBean info = settings.getExtras().getParcelable("userInfo");
            assertNotNull(info);
            assertEquals(PHONE, info.getTel());
        }
    }
}
