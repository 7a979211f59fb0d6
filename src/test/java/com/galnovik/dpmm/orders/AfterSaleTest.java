/*
 * Drives the after-sale form through Robolectric and checks what the server stores. The form is
 * either reached from a goods row on an order detail screen or opened directly with an order id
 * and goods id. The helpers build on each other: openForm waits for the goods card, pick presses
 * an option inside a dialog fragment found by its tag, and photoFromGallery opens the photo sheet
 * and answers the gallery pick with a small JPEG. The storage grant from the @Before method holds
 * in every test except the one that revokes it. afterSales counts the server's after_sales array,
 * which stays at two whenever no submit succeeds.
 */
package com.galnovik.dpmm.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.dpmm.R;
import com.galnovik.dpmm.api.Constant;
import com.galnovik.dpmm.customerservice.CustomerServiceActivity;
import com.galnovik.dpmm.event.UpdateGoodsCustomerServiceStatusEvent;
import com.galnovik.dpmm.orderdetail.OrderDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The after-sale request for one goods item of a finished order. */
public class AfterSaleTest extends OrdersTest {

    @Before
    public void storageGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private CustomerServiceActivity openForm(Intent intent) {
        CustomerServiceActivity a = open(CustomerServiceActivity.class, intent);
        // The goods name only shows once the goods data has loaded, so later clicks never act on
        // an empty form. The expected name belongs to order 3, goods 301, which is the only pair
        // callers of openForm open.
        waitFor("the goods card", () -> "春风 轻薄羽绒服".equals(text(a, R.id.tv_order_cloth_name)));
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Casts the activity to CustomerServiceActivity, so this only works on the form screen.
     */
    private static void pick(Activity a, String tag, int option) {
        // The first idle lets the click that shows the dialog commit its fragment, so
        // findFragmentByTag can find it. The second idle lets the option's click handler finish
        // before the caller reads the result.
        idle();
        DialogFragment dialog = (DialogFragment) ((CustomerServiceActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(option).performClick();
        idle();
    }

    /**
     * A real, decodable 40x30 JPEG at quality 90. The parent folders are created first because the
     * camera's target folder is not made by the test anywhere else.
     */
    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * n keeps each file name distinct (gallery_0.jpg, gallery_1.jpg, and so on), so repeated calls
     * never overwrite an earlier picture that the form may still reference.
     */
    private static void photoFromGallery(CustomerServiceActivity a, int n) throws Exception {
        a.findViewById(R.id.upload_certificate_photo).performClick();
        pick(a, "photoSelected", R.id.select_photo_gallery);
        // getNextStartedActivityForResult takes the intent the sheet just started, which is then
        // answered as if the gallery had returned a file Uri.
        Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
        File jpeg = new File(a.getCacheDir(), "gallery_" + n + ".jpg");
        writeJpeg(jpeg);
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
    }

    private static int afterSales() {
        return server.state().getAsJsonArray("after_sales").size();
    }

    @Test
    public void aRequestWithPhotosIsStoredAndTheDetailShowsIt() throws Exception {
        OrderDetailActivity detail = open(OrderDetailActivity.class,
                new Intent().putExtra("orderId", "3").putExtra("orderListType", 3));
        LinearLayout goods = detail.findViewById(R.id.order_detail_content);
        // Waits until the goods container has two children, since the goods row used below is the
        // one at index 1.
        waitFor("the order", () -> goods.getChildCount() == 2);
        goods.getChildAt(1).findViewById(R.id.btn_order_one).performClick();
        // Robolectric only records started activities, so the intent that the detail's button
        // started is replayed into a new form activity.
        CustomerServiceActivity a = openForm(shadowOf(detail).getNextStartedActivity());

        a.findViewById(R.id.question_selected).performClick();
        // status_2 is the option later stored on the server as status "2".
        pick(a, "customerServiceStatus", R.id.status_2);
        assertEquals(a.getString(R.string.status_2), text(a, R.id.status));
        ((EditText) a.findViewById(R.id.refund_input)).setText("颜色和图片不符");

        photoFromGallery(a, 1);
        a.findViewById(R.id.upload_certificate_photo).performClick();
        pick(a, "photoSelected", R.id.select_photo_take);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera intent carries its output Uri. The test writes the JPEG where the app will
        // look for it, under DPMM_SAVE_FILE_ROOT_PATH with the Uri's last path segment as the file
        // name. It then answers with null data.
        Uri target = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(Constant.DPMM_SAVE_FILE_ROOT_PATH, target.getLastPathSegment()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // The grid always holds one more child than photos (1 with none, 7 with six), so 3 means
        // both the gallery and the camera photo were added.
        assertEquals(3, ((GridLayout) a.findViewById(R.id.certificate_photo)).getChildCount());

        a.findViewById(R.id.btn_customer_service).performClick();
        // A successful submit closes the form, which is the signal that the request went through.
        waitFor("the submit", a::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.stream().anyMatch(e -> e instanceof UpdateGoodsCustomerServiceStatusEvent));
        JsonArray all = server.state().getAsJsonArray("after_sales");
        // The new request is taken to be the last entry of after_sales.
        JsonObject stored = all.get(all.size() - 1).getAsJsonObject();
        assertEquals("3", stored.get("order_id").getAsString());
        assertEquals("301", stored.get("goods_id").getAsString());
        assertEquals("2", stored.get("status").getAsString());
        assertEquals("颜色和图片不符", stored.get("content").getAsString());
        // Two images for the two photos, matching the grid count above.
        assertEquals(2, stored.getAsJsonArray("images").size());
        // The detail screen stays open behind the form and must relabel its goods row. waitFor
        // polls until the new label appears.
        waitFor("the detail's label", () -> "售后 未处理".equals(
                ((TextView) goods.getChildAt(1).findViewById(R.id.tv_goods_status)).getText().toString()));
    }

    @Test
    public void aRefusedRequestShowsTheServersReasonAndStaysOpen() {
        CustomerServiceActivity a = open(CustomerServiceActivity.class, new Intent().putExtra("orderId", "5").putExtra("goods_id", "105"));
        // openForm is not used here because this goods card shows a different name (order 5, goods
        // 105).
        waitFor("the goods card", () -> "安然 运动短裤".equals(text(a, R.id.tv_order_cloth_name)));
        a.findViewById(R.id.question_selected).performClick();
        pick(a, "customerServiceStatus", R.id.status_1);
        ((EditText) a.findViewById(R.id.refund_input)).setText("尺码不合适");
        a.findViewById(R.id.btn_customer_service).performClick();
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该订单暂不能申请售后", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // The refused request adds nothing, so the count stays at its starting two.
        assertEquals(2, afterSales());
    }

    @Test
    public void aGalleryPictureWithNoFilePathAddsNothing() throws Exception {
        CustomerServiceActivity a = openForm(new Intent().putExtra("orderId", "3").putExtra("goods_id", "301"));
        a.findViewById(R.id.upload_certificate_photo).performClick();
        pick(a, "photoSelected", R.id.select_photo_gallery);
        Intent pickIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        // No provider answers for this picture, so it has no file path.
        shadowOf(a).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://no.such.gallery/images/1")));
        // One child means no photo was added: the grid holds only its extra view.
        assertEquals(1, ((GridLayout) a.findViewById(R.id.certificate_photo)).getChildCount());
    }

    @Test
    public void theFirstPhotoAsksForStorageThenOpensThePhotoSheet() throws Exception {
        // Undoes the @Before grant for this test only.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomerServiceActivity a = openForm(new Intent().putExtra("orderId", "3").putExtra("goods_id", "301"));
        a.findViewById(R.id.upload_certificate_photo).performClick();
        // answerPermissionScreen(true) accepts the request, after which the same click goes on to
        // show the photo sheet.
        answerPermissionScreen(true);
        pick(a, "photoSelected", R.id.select_photo_gallery);
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    /**
     * Checks the order of validation: a missing problem is reported before a missing explanation,
     * and neither failure stores a request.
     */
    @Test
    public void submitNeedsAProblemAndAnExplanationAndTakesSixPhotos() throws Exception {
        CustomerServiceActivity a = openForm(new Intent().putExtra("orderId", "3").putExtra("goods_id", "301"));
        a.findViewById(R.id.btn_customer_service).performClick();
        assertEquals("请先选择问题", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.question_selected).performClick();
        pick(a, "customerServiceStatus", R.id.status_5);
        a.findViewById(R.id.btn_customer_service).performClick();
        assertEquals("请填写退款说明", ShadowToast.getTextOfLatestToast());
        assertEquals(2, afterSales());

        // Six photos fill the grid to 7 children, using file numbers 0 to 5.
        for (int n = 0; n < 6; n++) photoFromGallery(a, n);
        // With six photos the button shows the limit toast instead of the sheet, which is why pick
        // is not called here.
        a.findViewById(R.id.upload_certificate_photo).performClick();
        assertEquals("最多选择6张", ShadowToast.getTextOfLatestToast());
        GridLayout grid = a.findViewById(R.id.certificate_photo);
        // Deleting the first photo frees one place: 6 children, so 5 photos. Adding file 7 brings
        // it back to 7 children.
        grid.getChildAt(0).findViewById(R.id.customer_service_delete).performClick();
        assertEquals(6, grid.getChildCount());
        photoFromGallery(a, 7);
        assertEquals(7, grid.getChildCount());
    }
}
