/*
 * Base class for the order tests. Before each test it logs in as the seed user and registers with
 * the default EventBus, so every posted Event is added to events in posting order. After each test
 * it unregisters and destroys each screen opened through open. open starts activities through
 * Robolectric's setup, which takes them through create, start, resume and visible. order and
 * status read the live server state, so a test that edits an order changes what the server sends
 * next.
 */
package com.galnovik.dpmm.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galnovik.dpmm.AppTest;
import com.galnovik.dpmm.event.Event;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Shared by the order tests: the seed user logged in, screens opened as the app opens them, events seen. */
public abstract class OrdersTest extends AppTest {
    /**
     * Holds every controller that open created, so closeScreens can tear them down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    protected final List<Event> events = new ArrayList<>();

    /**
     * Subscribing to the base Event type also receives its subclasses, which is how tests find
     * UpdateOrderListEvent, ReBuyEvent and the others.
     */
    @Subscribe
    public void onEvent(Event event) {
        events.add(event);
    }

    @Before
    public void login() throws Exception {
        loginAsSeedUser();
        EventBus.getDefault().register(this);
    }

    @After
    public void closeScreens() {
        // The default EventBus outlives the test. Without unregistering, every earlier test
        // instance would keep receiving events.
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> c : opened) {
            // Only controllers whose activity is not yet destroyed are taken through pause, stop
            // and destroy.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        // Sets the target class, so intents captured from getNextStartedActivity, or built with
        // extras only, open the requested screen.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Linear search by id compared as a string. It returns the stored object itself, and an
     * unknown id fails the test with an AssertionError.
     */
    protected static JsonObject order(String id) {
        for (JsonElement e : server.state().getAsJsonArray("orders")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    protected static String status(String orderId) {
        return order(orderId).get("status").getAsString();
    }

    /** The row at an adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after the scroll lets the list lay out, so a view holder exists for the position;
        // otherwise findViewHolderForAdapterPosition would return null here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
