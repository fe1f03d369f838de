/*
 * Tests the new-address screen. The save button checks fields in a fixed order. The area comes
 * either from a picker or from an address stored in preferences. A save with the server stopped
 * closes the dialog and leaves the screen open. Helpers tap save and compare the toast, type into
 * a field, and join the area parts with the detail text.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddaddressActivityTest extends ShopTestBase {
    private static void save(AddaddressActivity a, String says) {
        click(a, R.id.ll_save);
        assertEquals(says, toast());
    }

    private static void type(AddaddressActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * The three area parts are private fields read by reflection and joined with slashes. Example:
     * 广东/广州/天河区/天河路208号 when all are set, and /// when every part and the detail are empty.
     */
    private static String area(AddaddressActivity a) throws Exception {
        return field(a, "addProvince") + "/" + field(a, "addCity") + "/" + field(a, "addArea") + "/"
                + ((TextView) a.findViewById(R.id.add_inputADDRESS)).getText();
    }

    @Test
    public void checksInOrderThenAdds() throws Exception {
        AddaddressActivity a = start(AddaddressActivity.class, null);
        // Each save reports only the first failing check, so fields are filled one at a time:
        // name, phone, detail, area, phone format, then login.
        save(a, "请填写收货人");
        type(a, R.id.add_inputName, "王五");
        save(a, "请填写收货人联系方式");
        type(a, R.id.add_inputTEL, "1371234");
        save(a, "请填写详细收货地址");
        type(a, R.id.add_inputADDRESS, "科苑路15号");
        save(a, "请选择所在地区");
        // The area picker is a popup window; pressing its confirm button without choosing fills
        // 广东省深圳市福田区.
        click(a, R.id.iv_selectarer);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_address_ok).performClick();
        assertTrue(screen(a).contains("广东省深圳市福田区"));
        // The short number 1371234 is rejected only now, so the phone format is checked after the
        // area.
        save(a, "请输入正确的手机号码");
        type(a, R.id.add_inputTEL, "13712345678");
        save(a, "请先登录");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        login();
        click(a, R.id.ll_save);
        // The save request answers off the main thread, so the test waits until the screen
        // finishes.
        waitUntil(a::isFinishing);
        assertEquals("添加成功", toast());
        // Result code 2 and these extras are what the screen hands back to its caller.
        assertEquals(2, shadowOf(a).getResultCode());
        Intent back = shadowOf(a).getResultIntent();
        assertEquals("王五", back.getStringExtra("name"));
        assertEquals("广东省深圳市福田区", back.getStringExtra("pcadetail"));
    }

    @Test
    public void storedLocationFillsTheAreaOrNothing() throws Exception {
        // A first screen is started only so that its location step stores an address, which the
        // second screen reads.
        start(AddaddressActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle(); // the location stand-in's address is stored
        AddaddressActivity a = start(AddaddressActivity.class, null);
        assertTrue(screen(a).contains("广东省广州市天河区"));
        assertEquals("广东/广州/天河区/天河路208号", area(a));
        // Of these cases, only the 广州 address fills the area, and as it ends at the district the
        // detail stays empty. Beijing, 东莞 and the string null leave every part empty.
        String[][] cases = {{"中国广东省广州市天河区", "广东/广州/天河区/"}, {"中国北京市朝阳区建国路88号", "///"},
                {"中国广东省东莞市莞城街道1号", "///"}, {"null", "///"}};
        for (String[] c : cases) {
            AbSharedUtil.putString(TheApp.instance, "address", c[0]);
            assertEquals(c[0], c[1], area(start(AddaddressActivity.class, null)));
        }
    }

    @Test
    public void saveWithoutNetworkClosesTheDialogAndSays() throws Exception {
        login();
        AbSharedUtil.putString(TheApp.instance, "address", "广东省广州市天河区天河路208号");
        AddaddressActivity a = start(AddaddressActivity.class, null);
        type(a, R.id.add_inputName, "王五");
        type(a, R.id.add_inputTEL, "13712345678");
        // Stopping the server after login makes the save request fail to connect.
        server.stop();
        click(a, R.id.ll_save);
        waitUntil(() -> "网络连接失败".equals(toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
    }
}
