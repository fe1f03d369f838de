/*
 * Tests editing the profile: nickname and sex through an edit screen started for result, and the
 * avatar through a picked image that is then uploaded. No real activity stack runs, so edit starts
 * UpdateuserinfoActivity itself with the captured intent, waits for it to finish and feeds its
 * result code and intent back to the profile screen. The nickname test then opens a second profile
 * screen to prove the change persisted and was not only shown in the first one.
 */
package gxs.com.cn.shop.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.ugiant.util.AbSharedUtil;

import gxs.com.cn.shop.R;
import gxs.com.cn.shop.ShopTestBase;
import gxs.com.cn.shop.TheApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserinfoActivityTest extends ShopTestBase {
    static UserinfoActivity open() throws Exception {
        login();
        UserinfoActivity a = start(UserinfoActivity.class, null);
        // The logged-in account's nickname appearing marks the profile answer as loaded.
        waitUntil(() -> screen(a).contains("小明"));
        return a;
    }

    /** Taps a row, runs UpdateuserinfoActivity as started, and hands its result back. */
    static void edit(UserinfoActivity a, int row, int choice, String name) throws Exception {
        click(a, row);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        UpdateuserinfoActivity u = start(UpdateuserinfoActivity.class, req.intent);
        // A non-null name means a text edit; otherwise the choice view id is clicked, as for the
        // sex options.
        if (name != null) {
            input(u, R.id.input_username, name);
        } else {
            click(u, choice);
        }
        click(u, R.id.sure);
        waitUntil(u::isFinishing);
        assertEquals("修改成功", toast());
        // The edit screen is expected to finish with a result code equal to the request code it
        // was started with.
        assertEquals(req.requestCode, shadowOf(u).getResultCode());
        shadowOf(a).receiveResult(req.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
    }

    @Test
    public void changeNicknameAndSex() throws Exception {
        UserinfoActivity a = open();
        assertTrue(screen(a).contains("男"));
        // choice is ignored for a name edit, so 0 is passed.
        edit(a, R.id.rl_name, 0, "小红");
        edit(a, R.id.line_updatesex, R.id.sex_female, null);
        assertTrue(screen(a).contains("小红\n") && screen(a).contains("女\n"));
        UserinfoActivity again = start(UserinfoActivity.class, null);
        waitUntil(() -> screen(again).contains("小红\n") && screen(again).contains("女\n"));
    }

    @Test
    public void uploadPickedAvatar() throws Exception {
        UserinfoActivity a = open();
        click(a, R.id.rl_updateusericon);
        // Position 1 of the avatar dialog's list must start a picker for result; both position and
        // id are passed as 1.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File f = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8x8 PNG is enough for the upload, and keeping it in the activity's cache dir lets
            // its file Uri be returned as the picker result.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        waitUntil(() -> "上传成功".equals(toast()));
        // The stored icon must point under the server's upload path, showing that the server's
        // answer was saved and not the local file.
        assertTrue(AbSharedUtil.getString(TheApp.instance, "UserIcon").startsWith(server.url() + "/shj/upload/"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_icon).getVisibility());
    }
}
