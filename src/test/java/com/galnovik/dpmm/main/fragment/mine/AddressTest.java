/*
 * Drives the address screens against the server that AppTest provides. Each test logs in as the
 * seed user, opens an activity through Robolectric and clicks views inside the rendered list rows.
 * It then checks both the screen and the server's JSON state. The helpers go from an activity and
 * a view id to the list's adapter data, its RecyclerView and one view inside a row. address reads
 * a live entry of the server's addresses array, so every test starts from, and measures against,
 * the seed's two addresses.
 */
package com.galnovik.dpmm.main.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.R;
import com.galnovik.dpmm.main.fragment.cart.CartTest;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MyAddressActivity;
import com.galnovik.dpmm.main.fragment.mine.ui.minesetting.MyAddressSearchActivity;
import com.galnovik.dpmm.placeorder.model.ReceivingAddressBean;
import com.galnovik.dpmm.placeorder.ui.AddReceivingAddressActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** M6: the address list, set default, delete, add, edit, search and the pick for checkout. */
public class AddressTest extends AppTest {

    @Before
    public void login() throws Exception {
        // Runs before every test, so each screen opens with the seed user's login already in
        // place.
        loginAsSeedUser();
    }

    /**
     * Reads the server state at call time rather than a copy, so a test can poll it inside waitFor
     * after a click. It gives null once the address has been removed, which the delete check
     * relies on.
     */
    private static JsonObject address(String id) {
        return CartTest.find("addresses", "id", id);
    }

    /**
     * setup takes the activity through create, start, resume and visible in Robolectric, and the
     * live instance is returned so its views can be clicked at once.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Tests call this again after each reload instead of keeping an earlier result, so rows are
     * always read from the list as it is now.
     */
    private static RecyclerView list(Activity activity, int id) {
        return CartTest.laidOut(activity.findViewById(id));
    }

    /**
     * Counts the items in the adapter's data rather than the row views, so it reflects loaded rows
     * even where some are not laid out. It throws ClassCastException if the list's adapter is not
     * a BaseQuickAdapter.
     */
    private static int count(Activity activity, int id) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(id)).getAdapter()).getData().size();
    }

    /**
     * Throws NullPointerException when the row at this adapter position has no view holder, for
     * example because it is not laid out yet.
     */
    private static View rowView(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((android.widget.TextView) view).getText().toString();
    }

    /**
     * The showCheckBox extra switches the list between plain management (false) and picking an
     * address for checkout (true), where each row shows a checkbox.
     */
    private static MyAddressActivity openList(boolean showCheckBox) {
        Intent intent = new Intent().putExtra("showCheckBox", showCheckBox);
        MyAddressActivity activity = open(MyAddressActivity.class, intent);
        // Two is the seed count of addresses, and the later counts of 3 after an add and 1 after a
        // delete are measured from it. A test that changed the server's addresses before opening
        // the list would not pass this wait.
        waitFor("address list", () -> count(activity, R.id.my_address_list) == 2);
        return activity;
    }

    @Test
    public void listSetDefaultAndDelete() {
        MyAddressActivity activity = openList(false);
        RecyclerView rv = list(activity, R.id.my_address_list);
        // In management mode the row checkbox is hidden.
        assertEquals(View.GONE, rowView(rv, 0, R.id.my_address_checkbox).getVisibility());

        // Tapping the default control on the second row makes address 2 the default on the server
        // (status 1) and puts address 1 back to 0, so only one address is default at a time.
        rowView(rv, 1, R.id.my_address_default_address).performClick();
        waitFor("default set", () -> address("2").get("status").getAsInt() == 1);
        assertEquals(0, address("1").get("status").getAsInt());
        // The list reloads with the new default first.
        waitFor("list reloaded", () -> "收货人：李四".equals(text(rowView(list(activity, R.id.my_address_list), 0, R.id.my_address_contact))));

        // After the reload the first row is address 2, so this deletes the address that was just
        // made default, and the list drops from two rows to one.
        rowView(list(activity, R.id.my_address_list), 0, R.id.my_address_delete_address).performClick();
        waitFor("deleted", () -> address("2") == null);
        waitFor("list reloaded", () -> count(activity, R.id.my_address_list) == 1);
    }

    @Test
    public void addFromListReloadsIt() {
        MyAddressActivity listScreen = openList(false);
        listScreen.findViewById(R.id.my_address_add_address).performClick();
        // The tap only records a started intent in Robolectric; the form is then launched from
        // that same intent by hand.
        Intent started = shadowOf(listScreen).getNextStartedActivity();
        assertEquals(AddReceivingAddressActivity.class.getName(), started.getComponent().getClassName());

        AddReceivingAddressActivity add = open(AddReceivingAddressActivity.class, started);
        // All six fields get valid values, so every check of the form passes and the save reaches
        // the server.
        fill(add, "王五", "13700000002", "江苏省", "南京市", "鼓楼区", "中山路1号");
        add.findViewById(R.id.btn_add_address_save).performClick();
        waitFor("saved and closed", add::isFinishing);
        JsonArray addresses = server.state().getAsJsonArray("addresses");
        // New addresses are appended, so the last element of the server's array is the one just
        // saved.
        JsonObject last = addresses.get(addresses.size() - 1).getAsJsonObject();
        assertEquals("王五", last.get("username").getAsString());
        assertEquals("鼓楼区", last.get("county").getAsString());
        // The list screen reloads by itself once the form closes, going from the seed's two rows
        // to three.
        waitFor("list reloaded", () -> count(listScreen, R.id.my_address_list) == 3);
    }

    @Test
    public void editPrefillsAndSaves() {
        MyAddressActivity listScreen = openList(false);
        // Tapping the content of the second row opens the form in edit mode for address 2,
        // prefilled from that address.
        rowView(list(listScreen, R.id.my_address_list), 1, R.id.content).performClick();
        Intent started = shadowOf(listScreen).getNextStartedActivity();
        AddReceivingAddressActivity edit = open(AddReceivingAddressActivity.class, started);
        EditText name = edit.findViewById(R.id.et_add_address_name);
        assertEquals("李四", name.getText().toString());
        assertEquals("西湖区", ((EditText) edit.findViewById(R.id.et_add_address_district)).getText().toString());

        name.setText("李四四");
        edit.findViewById(R.id.btn_add_address_save).performClick();
        waitFor("saved and closed", edit::isFinishing);
        assertEquals("李四四", address("2").get("username").getAsString());
        // Saving an edit changes address 2 in place, so the array keeps two entries instead of
        // gaining a third.
        assertEquals(2, server.state().getAsJsonArray("addresses").size());
    }

    @Test
    public void formChecksSendNothing() {
        // The checks run in the order name, phone, phone length, region, detail. The first one
        // that fails shows its toast and stops the save, for example the seven-digit phone 1370000
        // gets the 11-digit message.
        AddReceivingAddressActivity add = open(AddReceivingAddressActivity.class, new Intent());
        View save = add.findViewById(R.id.btn_add_address_save);
        save.performClick();
        assertEquals("收货人不能为空", ShadowToast.getTextOfLatestToast());
        fill(add, "王五", "", "", "", "", "");
        save.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        fill(add, "王五", "1370000", "", "", "", "");
        save.performClick();
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());
        fill(add, "王五", "13700000002", "江苏省", "", "鼓楼区", "");
        save.performClick();
        assertEquals("所在地区不能为空", ShadowToast.getTextOfLatestToast());
        // A detail of one space is refused like an empty one.
        fill(add, "王五", "13700000002", "江苏省", "南京市", "鼓楼区", " ");
        save.performClick();
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        // Runs any pending main-looper work, so a request or finish queued by one of the clicks
        // would have happened before the checks that nothing was saved.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertEquals(2, server.state().getAsJsonArray("addresses").size());
    }

    @Test
    public void pickForCheckoutSetsDefaultAndCloses() {
        // In pick mode every row shows its checkbox, and the box of the current default in row 0
        // starts selected.
        MyAddressActivity activity = openList(true);
        View box = rowView(list(activity, R.id.my_address_list), 1, R.id.my_address_checkbox);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertFalse(box.isSelected());
        assertTrue(rowView(list(activity, R.id.my_address_list), 0, R.id.my_address_checkbox).isSelected());
        // Ticking another row's box makes that address the default on the server and closes the
        // list.
        box.performClick();
        waitFor("picked and closed", activity::isFinishing);
        assertEquals(1, address("2").get("status").getAsInt());
        assertEquals(0, address("1").get("status").getAsInt());
    }

    @Test
    public void searchFindsByTicketEditsAndPicks() {
        MyAddressActivity listScreen = openList(true);
        // The search screen is opened on top of the list screen, both in pick mode, so closing the
        // search can be shown to close the list too. Typing alone starts the search, with no
        // submit tap, and only address 2 matches in the seed data.
        MyAddressSearchActivity search = open(MyAddressSearchActivity.class, new Intent().putExtra("showCheckBox", true));
        ((EditText) search.findViewById(R.id.et_search)).setText("杭州");
        waitFor("results", () -> count(search, R.id.rv_search_result) == 1);
        RecyclerView rv = list(search, R.id.rv_search_result);
        // The row's content opens the edit form, and the started intent carries the address as a
        // parcelable bean under the ADDMOFIF_DATA extra.
        rowView(rv, 0, R.id.content).performClick();
        Intent edit = shadowOf(search).getNextStartedActivity();
        assertEquals("2", ((ReceivingAddressBean.DataBean) edit.getParcelableExtra("ADDMOFIF_DATA")).getId());

        // The row's checkbox picks the address as the list does: it becomes the default and the
        // search closes.
        rowView(rv, 0, R.id.my_address_checkbox).performClick();
        waitFor("picked and closed", search::isFinishing);
        assertEquals(1, address("2").get("status").getAsInt());
        // The list under it closes too, back to checkout.
        assertTrue(listScreen.isFinishing());
    }

    /**
     * Sets all six form fields in one call; an empty string leaves a field blank for the form's
     * checks to catch.
     */
    private static void fill(Activity a, String name, String tel, String province, String city, String district, String detail) {
        ((EditText) a.findViewById(R.id.et_add_address_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_add_address_tel)).setText(tel);
        ((EditText) a.findViewById(R.id.et_add_address_province)).setText(province);
        ((EditText) a.findViewById(R.id.et_add_address_city)).setText(city);
        ((EditText) a.findViewById(R.id.et_add_address_district)).setText(district);
        ((EditText) a.findViewById(R.id.et_add_address_detail)).setText(detail);
    }
}
