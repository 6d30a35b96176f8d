/*
 * Robolectric tests for LogisticsAuthActivity and its second step LogisticsAuthNextActivity,
 * opened with a user type id that sets titles and labels and whether submitting goes on to the
 * second step. Helpers fill the name and ID card boxes and walk the photo flow: the add-picture
 * dialog, the pick or camera result, the crop request whose output file the test writes itself,
 * then the upload, whose answered URL lands in logoUrl. A submission counts as done when the
 * screen finishes, a success toast and a home-refresh broadcast appear, and the server has
 * recorded exactly the expected form fields.
 */
package com.priritor.special.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priritor.special.models.LogisticsHomeInfo;
import com.xiangyouyun.R;
import com.xiangyouyun.StandInTest;
import com.zhongsou.priritor.net.volley.CMainHttp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class LogisticsAuthActivityTest extends StandInTest {

    /**
     * Eighteen digits that isIDCard accepts, used as the card in every submission.
     */
    private static final String CARD = "110101199003071234";

    @Before
    public void fixExternalStorage() {
        // FileProvider keeps the roots it first read for the whole run, so every test shares one folder.
        File external = new File("target/external-storage").getAbsoluteFile();
        // Created up front so the test can write photo files into it.
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
    }

    private LogisticsAuthActivity open(int type) {
        // Only the id is set; it selects the user type under test.
        LogisticsHomeInfo.UserTypeBean bean = new LogisticsHomeInfo.UserTypeBean();
        bean.setId(type);
        Activity launcher = launcher();
        LogisticsAuthActivity.invoke(launcher, bean);
        return startedFrom(launcher, LogisticsAuthActivity.class);
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void writePicture(File file, int width, int height) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // An empty bitmap compressed to JPEG is enough both to upload and to read its width back.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    private static void pickPhoto(LogisticsAuthActivity activity, int item, Intent pickResult) throws Exception {
        activity.findViewById(R.id.logistics_add_pic).performClick();
        // Item 0 is the branch answered through photo.jpeg in external storage with a null result
        // intent, item 1 the one answered by the content URI in pickResult.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (item == 0) {
            // Written before the result is delivered, since this branch passes no data in the
            // result intent.
            writePicture(new File(Environment.getExternalStorageDirectory(), "photo.jpeg"), 640, 480);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, pickResult);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output path is where the cropped picture is expected, so the 300 by 300 image
        // written here is what gets uploaded, as the width check in the personal test shows.
        writePicture(new File(((Uri) crop.getParcelableExtra("output")).getPath()), 300, 300);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", "cropped"));
    }

    private static void fillWithPhoto(LogisticsAuthActivity activity, String name, int item, Intent pickResult) throws Exception {
        fill(activity, R.id.et_name1, name);
        fill(activity, R.id.et_name2, CARD);
        pickPhoto(activity, item, pickResult);
        // The upload is a server round trip; logoUrl turns non-empty only when its answer arrives.
        waitUntil(() -> !activity.logoUrl.isEmpty());
    }

    private void assertSubmitted(Activity screen, int button, Map<String, String> record) throws Exception {
        screen.findViewById(button).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        assertEquals("action_flush_yuntong_home_data", lastBroadcast());
        // Each test gets a fresh server, so index 0 is this test's only authentication.
        assertEquals(record, server.authentications.get(0));
    }

    private static String lastBroadcast() {
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1).getAction();
    }

    @Test
    public void personalTypeUploadsPhotoAndSubmits() throws Exception {
        signIn(7L);
        LogisticsAuthActivity activity = open(1);
        assertEquals("个人认证", text(activity, R.id.activity_bar_title));
        assertEquals("提交", text(activity, R.id.btn_login_register));
        fillWithPhoto(activity, "张三", 0, null);
        // The server names uploads userId-count.jpg under /pic/ on the host it was reached at, so
        // user 7's first picture starts with pic/7-.
        assertTrue(activity.logoUrl.startsWith(CMainHttp.sServerUrl + "pic/7-"));
        assertEquals(300, ImageIO.read(new URL(activity.logoUrl)).getWidth());

        // Type 1 passes the server with an empty extra; the map must equal every posted field, so
        // no other field may be sent.
        assertSubmitted(activity, R.id.btn_login_register, Map.of("extra", "", "type", "1", "photo", activity.logoUrl, "name", "张三", "card", CARD));
    }

    @Test
    public void submitChecksRunInOrder() {
        LogisticsAuthActivity activity = open(4);
        Button submit = (Button) activity.findViewById(R.id.btn_login_register);
        // Checks run as name, card present, photo present, then card format, so the 14-digit card
        // fails only after uploadSuccess supplies a photo.
        submit.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        fill(activity, R.id.et_name1, "张三");
        submit.performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        fill(activity, R.id.et_name2, "11010119900307");
        submit.performClick();
        assertEquals("请上传身份证照片", ShadowToast.getTextOfLatestToast());
        activity.uploadSuccess("http://127.0.0.1/pic/1.jpg");
        submit.performClick();
        assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headerTapKeepsTheTypeForTheButton() {
        LogisticsAuthActivity activity = open(2);
        // Opening and leaving the second step from the header must not change what the submit
        // button does for type 2.
        activity.findViewById(R.id.logitics_head_layout).performClick();
        startedFrom(activity, LogisticsAuthNextActivity.class).onBackPressed();
        fill(activity, R.id.et_name1, "张三");
        fill(activity, R.id.et_name2, CARD);
        activity.uploadSuccess("http://127.0.0.1/pic/1.jpg");
        activity.findViewById(R.id.btn_login_register).performClick();
        assertEquals("公司信息", text(startedFrom(activity, LogisticsAuthNextActivity.class), R.id.tv_next_label));
    }

    @Test
    public void idCardAcceptsFifteenAndEighteenDigitsWithValidDates() {
        // Accepted: 18 digits, 18 ending in X, and 15 digits; rejected: each form with 13 in the
        // month place, and 17 digits.
        assertTrue(LogisticsAuthActivity.isIDCard(CARD));
        assertTrue(LogisticsAuthActivity.isIDCard("11010119900307123X"));
        assertTrue(LogisticsAuthActivity.isIDCard("110101900307123"));
        assertFalse(LogisticsAuthActivity.isIDCard("110101199013071234"));
        assertFalse(LogisticsAuthActivity.isIDCard("110101901307123"));
        assertFalse(LogisticsAuthActivity.isIDCard("11010119900307123"));
    }

    @Test
    public void vehicleTypeCompletesInTheSecondStep() throws Exception {
        signIn(7L);
        LogisticsAuthActivity activity = open(5);
        assertEquals("司机认证", text(activity, R.id.activity_bar_title));
        assertEquals("车辆信息", text(activity, R.id.logistics_text_2));
        fillWithPhoto(activity, "李四", 1, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        activity.findViewById(R.id.btn_login_register).performClick();

        LogisticsAuthNextActivity next = startedFrom(activity, LogisticsAuthNextActivity.class);
        assertEquals("车辆信息", text(next, R.id.tv_next_label));
        // Type 5 is neither 1 nor 4, so the server refuses an empty extra with status 400 and
        // 缺少公司或车辆信息, shown as a toast while the screen stays open.
        next.findViewById(R.id.btn_next_submit).performClick();
        waitUntil(() -> "缺少公司或车辆信息".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(next.isFinishing());

        fill(next, R.id.et_next_info, "京A12345");
        // The second-step text is sent as extra together with the first step's fields.
        assertSubmitted(next, R.id.btn_next_submit, Map.of("extra", "京A12345", "type", "5", "photo", activity.logoUrl, "name", "李四", "card", CARD));
    }

    @Test
    public void photoWithoutSignedInUserShowsTokenError() throws Exception {
        LogisticsAuthActivity activity = open(1);
        // Without signIn no userId is stored, and the upload ends in the token error, leaving
        // logoUrl empty.
        pickPhoto(activity, 0, null);
        assertEquals(activity.getString(R.string.token_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.logoUrl.isEmpty());
    }

    @Test
    public void backBroadcastsHomeRefresh() {
        LogisticsAuthActivity activity = open(1);
        // Leaving by back also broadcasts the home refresh.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("action_flush_yuntong_home_data", lastBroadcast());
    }
}
