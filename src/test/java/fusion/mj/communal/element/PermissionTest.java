/*
 * Tests how the SDK handles runtime permissions: the phone-state request init makes through
 * RequestPermissionsHelpActivity, AppPermissionUtil's dialog helpers, and an account login whose
 * request comes back empty. Each test launches the demo game and answers the request itself by
 * calling onRequestPermissionsResult on the activity that asked.
 */
package fusion.mj.communal.element;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.mj.demo.App;
import cn.mj.demo.AppRunner;
import cn.mj.demo.GameActivity;
import fusion.mj.communal.utils.various.AppPermissionUtil;

@RunWith(AppRunner.class)
public class PermissionTest {

    /** Phone permission not granted: init asks through RequestPermissionsHelpActivity; the refusal is reported and init goes on. */
    @Test
    public void refusedPhonePermissionStillInits() {
        GameActivity game = App.launch();
        // Denied before init, so that init has to ask for it.
        shadowOf(game.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        App.press(game, "init");
        // The helper activity is built from the intent init started, so that its request can be
        // read and answered.
        Activity helper = Robolectric.buildActivity(RequestPermissionsHelpActivity.class, App.waitForNextStarted(game)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(helper).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // Init waits for the answer, so no callback is shown yet.
        assertEquals("", game.getShownCallbacks());

        // A refusal finishes the helper, and init still goes on to report initSuc.
        helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(helper.isFinishing());
        App.waitForCallback(game, "initSuc");
    }

    /** The permission dialog shown is the one the dismiss helper closes. */
    @Test
    public void shownPermissionDialogIsDismissed() {
        GameActivity game = App.launch();
        AppPermissionUtil.showPermissionDialog(game);
        AppPermissionUtil.dissisPermissionDialog(game);
        // The latest dialog is the one showPermissionDialog opened; after the dismiss helper runs,
        // it is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A permission request interrupted (empty result arrays) is not taken as granted: account login goes on as refused. */
    @Test
    public void interruptedRequestIsNotGranted() {
        GameActivity game = App.launchAndInit();
        Activity login = App.openLogin(game);
        App.<CheckBox>view(login, "pb_login_acceptAgreement").setChecked(true);
        App.view(login, "pb_login_account_register").performClick();
        App.<EditText>view(login, "pb_login_account_username").setText("player1");
        App.<EditText>view(login, "pb_login_account_password").setText("pass1234");
        // The login tap asks for a permission before the account is saved.
        App.view(login, "pb_login_account_login").performClick();
        // Empty arrays, as when a request is interrupted, carry no grant result to read.
        login.onRequestPermissionsResult(shadowOf(login).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        // The empty result is treated as a refusal, shown by the toast about not saving the
        // account and password.
        assertTrue(ShadowToast.showedToast("拒绝权限后，无法保存账号和密码，请您开启存储权限"));
    }
}
