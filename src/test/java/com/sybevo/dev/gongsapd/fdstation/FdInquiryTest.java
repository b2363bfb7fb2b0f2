/*
 * Drives the product inquiry flow through Robolectric. A customer opens a room from the product
 * detail and writes a first question with an image, and the seller opens the room list and
 * answers. The room list also moves between pages of twenty, and a question retried after a
 * dropped connection must reach the server only once. Each test counts server requests by name,
 * and reads pushes as a JSON array from the admin endpoint. The write screen's result is handed
 * back to the room between a pause and a resume, which makes the room reload its messages.
 */
package com.sybevo.dev.gongsapd.fdstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.activities.common.ImageSliderActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdCommunicationActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdCommunicationListActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdShopDetailActivity;
import com.sybevo.dev.gongsapd.activities.fd.FdWriteSimpleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** 1:1 inquiries about a product: the customer's first question, the seller's rooms and answer. */
public class FdInquiryTest extends FdStationTestCase {

    /**
     * Parses the admin "pushes" response as a JSON array, so that tests can search its text for a
     * push type and its target member.
     */
    static JsonArray pushes() throws Exception {
        return JsonParser.parseString(admin("pushes")).getAsJsonArray();
    }

    /**
     * Fills the write screen's body and taps done, then waits for the screen to finish, which the
     * tests take as the send being complete.
     */
    static void write(FdWriteSimpleActivity w, String text) throws Exception {
        ((EditText) w.findViewById(R.id.et_contents)).setText(text);
        w.findViewById(R.id.tv_appbar_done).performClick();
        waitFor(w::isFinishing);
    }

    @Test
    public void aCustomersFirstQuestionOpensARoomWithItsImage() throws Exception {
        login(ENGINEER, ENGINEER_PASS);
        FdShopDetailActivity detail = FdShopDetailActivityTest.openProduct("1");
        detail.findViewById(R.id.tv_communication).performClick();
        // The detail screen starts the room only after asynchronous work, so the test waits until
        // a started intent exists before taking it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent toRoom = shadowOf(detail).getNextStartedActivity();
        assertEquals(FdCommunicationActivity.class.getName(), toRoom.getComponent().getClassName());
        // The room is built from the exact intent the detail screen started, so it gets the same
        // extras. The controller is kept so the room can be paused and resumed later.
        ActivityController<FdCommunicationActivity> c = Robolectric.buildActivity(FdCommunicationActivity.class, toRoom).setup();
        FdCommunicationActivity room = c.get();

        room.findViewById(R.id.ll_add_communication).performClick();
        ShadowActivity.IntentForResult toWrite = shadowOf(room).getNextStartedActivityForResult();
        // Request code 9 is the one the room uses for the write screen. The result further down is
        // delivered back under this same intent.
        assertEquals(9, toWrite.requestCode);
        FdWriteSimpleActivity w = Robolectric.buildActivity(FdWriteSimpleActivity.class, toWrite.intent).setup().get();
        w.findViewById(R.id.iv_add_images).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(w).getNextStartedActivityForResult();
        // No images are held yet, so the picker is offered the full five.
        assertEquals(5, picker.intent.getIntExtra("limit", -1));
        shadowOf(w).receiveResult(picker.intent, Activity.RESULT_OK, pickedImages(1));
        write(w, "현장까지 배송되나요?");
        // A customer's first question is sent with an empty Room_num. The seller's answer in the
        // next test sends "1" instead.
        assertEquals("", requests("SET_comm_Product_Message_insert").get(0).getAsJsonObject().getAsJsonObject("body").get("Room_num").getAsString());
        assertEquals(1, requests("Message_file_image_Base64").size());

        // The result is delivered while the room is paused and then resumed, as on a real return
        // from another activity, so the room's resume path reloads the message list.
        c.pause();
        shadowOf(room).receiveResult(toWrite.intent, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
        c.resume();
        RecyclerView list = room.findViewById(R.id.rv_communication);
        waitFor(() -> count(list) == 1);
        View message = row(list, 0);
        assertEquals("현장까지 배송되나요?", text(message, R.id.tv_body));
        // A customer's question is expected to push type 20, while the seller's answer in the next
        // test expects type 21.
        assertTrue(pushes().toString().contains("\"type\":\"20\""));

        RecyclerView images = message.findViewById(R.id.rv_images);
        // Tapping the first image of the message opens the image slider.
        row(images, 0).findViewById(R.id.rl_root).performClick();
        assertEquals(ImageSliderActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSellerSeesTheRoomsAndAnswersInTheRoom() throws Exception {
        login(OWNER, OWNER_PASS);
        FdShopDetailActivity detail = FdShopDetailActivityTest.openProduct("1");
        detail.findViewById(R.id.tv_communication).performClick();
        FdCommunicationListActivity rooms = follow(detail, FdCommunicationListActivity.class);
        RecyclerView list = rooms.findViewById(R.id.rv_room);
        waitFor(() -> count(list) == 1);
        assertEquals("한빛건설(주)", text(row(list, 0), R.id.tv_name));

        row(list, 0).findViewById(R.id.ll_root).performClick();
        Intent toRoom = shadowOf(rooms).getNextStartedActivity();
        ActivityController<FdCommunicationActivity> c = Robolectric.buildActivity(FdCommunicationActivity.class, toRoom).setup();
        FdCommunicationActivity room = c.get();
        RecyclerView messages = room.findViewById(R.id.rv_communication);
        // The seeded room already holds two messages, so the answer makes three and appears as the
        // last row.
        waitFor(() -> count(messages) == 2);

        room.findViewById(R.id.ll_add_communication).performClick();
        write(follow(room, FdWriteSimpleActivity.class), "오늘 오후에 출고 가능합니다.");
        // Pausing and resuming makes the room reload, which picks up the answer just written.
        c.pause().resume();
        waitFor(() -> count(messages) == 3);
        assertEquals("오늘 오후에 출고 가능합니다.", text(row(messages, 2), R.id.tv_body));
        assertEquals("1", lastBody("SET_comm_Product_Message_insert").get("Room_num").getAsString());
        // The push for the answer targets member 1 with type 21, the order of keys being part of
        // the matched text.
        assertTrue(pushes().toString().contains("\"m_master_idx\":\"1\",\"type\":\"21\""));
    }

    @Test
    public void previousAndNextReplaceTheRoomsListed() throws Exception {
        login(OWNER, OWNER_PASS);
        // The room list for product 3 is opened directly, skipping the detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FdCommunicationListActivity.class).putExtra("bundle_product_mgr_idx", "3");
        FdCommunicationListActivity rooms = start(FdCommunicationListActivity.class, intent);
        RecyclerView list = rooms.findViewById(R.id.rv_room);
        // The first page holds twenty rooms, while the total label shows all 21.
        waitFor(() -> count(list) == 20);
        assertEquals("21", text(rooms.getWindow().getDecorView(), R.id.tv_total_room_cnt));

        rooms.findViewById(R.id.tv_next_room).performClick();
        // Waiting for the second list request first ensures the count checked next belongs to the
        // new page, not the old one still on screen.
        waitFor(() -> requests("GET_comm_Product_Message_list").size() == 2);
        waitFor(() -> count(list) == 1);
        // Page 2 holds the single room left over from 21 = 20 + 1.
        assertEquals("2", text(rooms.getWindow().getDecorView(), R.id.tv_current_room_num));

        rooms.findViewById(R.id.tv_prev_room).performClick();
        waitFor(() -> requests("GET_comm_Product_Message_list").size() == 3);
        // Going back sends a third request and restores the full first page of twenty.
        waitFor(() -> count(list) == 20);
    }

    @Test
    public void aQuestionWhoseImageFailedIsNotSentTwiceOnRetry() throws Exception {
        login(ENGINEER, ENGINEER_PASS);
        Bundle bundle = new Bundle();
        bundle.putString("bundle_product_mgr_idx", "1");
        // The write screen is started directly with type extra 1 and product 1 in the bundle, so
        // no room screen is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FdWriteSimpleActivity.class)
                .putExtra("bundle_simple_ac_type", 1).putExtra("bundle", bundle);
        FdWriteSimpleActivity w = Robolectric.buildActivity(FdWriteSimpleActivity.class, intent).setup().get();
        w.findViewById(R.id.iv_add_images).performClick();
        shadowOf(w).receiveResult(shadowOf(w).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedImages(1));
        ((EditText) w.findViewById(R.id.et_contents)).setText("현장까지 배송되나요?");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is saved so that it can be put back before the retry.
        NetworkInfo online = network.getActiveNetworkInfo();

        w.findViewById(R.id.tv_appbar_done).performClick();
        shadowOf(network).setActiveNetworkInfo(null);   // the connection drops before the image goes up
        waitFor(() -> ShadowDialog.getLatestDialog() != null);   // the app says it is offline
        shadowOf(network).setActiveNetworkInfo(online);
        w.findViewById(R.id.tv_appbar_done).performClick();   // the user tries again
        waitFor(w::isFinishing);

        // Across both taps only one insert and one image upload reach the server, so the retry
        // must not repeat either request.
        assertEquals(1, requests("SET_comm_Product_Message_insert").size());
        assertEquals(1, requests("Message_file_image_Base64").size());
    }
}
