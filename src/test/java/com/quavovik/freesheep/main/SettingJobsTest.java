/*
 * Drives the screens behind the me tab through their real dialogs and intents. These are the user
 * info dialogs, the sex choice, the avatar from gallery or camera via a crop step, the settings
 * entries and cache clearing, the recharge amount, the about protocols and the version name.
 * Started activities are read back through Robolectric shadows. Where the next screen matters, it
 * is built from the exact intent the previous screen sent. The static helpers open and type are
 * shared with MainRulesTest.
 */
package com.quavovik.freesheep.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavovik.freesheep.FreeSheep;
import com.quavovik.freesheep.JobTestBase;
import com.quavovik.freesheep.R;
import com.quavovik.freesheep.activity.AboutActivity;
import com.quavovik.freesheep.activity.ProtocolActivity;
import com.quavovik.freesheep.activity.RechargeActivity;
import com.quavovik.freesheep.activity.SettingActivity;
import com.quavovik.freesheep.activity.UserInfoSettingActivity;
import com.quavovik.freesheep.activity.VersionActivity;
import com.quavovik.freesheep.activity.address.AddressActivity;
import com.quavovik.freesheep.activity.main.MainActivity;
import com.quavovik.freesheep.activity.modifyPwd.ModifyPwdActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens behind the me tab: user info, settings (entries, clear cache), recharge, about and version. */
public class SettingJobsTest extends JobTestBase {

    @After
    public void settle() {
        MainJobsTest.cancelRequests();
    }

    /** Opens a screen with the intent its caller sends (StartActivityUtils, flag FLAG_ACTIVITY_REORDER_TO_FRONT). */
    static <T extends Activity> T open(Class<T> cls) {
        Intent intent = new Intent(FreeSheep.getInstance(), cls).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Types into the latest dialog's field and presses its OK. */
    static Dialog type(int field, String text, int ok) {
        // Relies on the preceding click having shown the dialog, since getLatestDialog returns the
        // most recently shown one. The dialog is returned so callers can check whether it stayed
        // open.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(field)).setText(text);
        d.findViewById(ok).performClick();
        return d;
    }

    private static String next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call reads the next screen
        // started. If nothing was started, the result is null and getComponent throws a
        // NullPointerException.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void infoDialogsSexAndAvatarFromCameraOrGallery() throws Exception {
        UserInfoSettingActivity a = open(UserInfoSettingActivity.class);
        a.findViewById(R.id.user_setting_nickname_layout).performClick();
        type(R.id.user_setting_dialog_num_et, "小羊", R.id.user_setting_dialog_make_sure_tv);
        a.findViewById(R.id.user_setting_my_phone_layout).performClick();
        type(R.id.user_setting_dialog_num_et, "13900001234", R.id.user_setting_dialog_make_sure_tv);
        assertEquals("小羊", ((TextView) a.findViewById(R.id.user_setting_nickname_tv)).getText().toString());
        assertEquals("13900001234", ((TextView) a.findViewById(R.id.user_setting_my_phone_tv)).getText().toString());
        // Checking the boy button and confirming must show the matching label. The reopen check
        // below uses the same sex object. This shows the screen reuses one dialog and keeps its
        // choice.
        a.findViewById(R.id.user_setting_my_sex_layout).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((RadioButton) sex.findViewById(R.id.user_sex_setting_dialog_boy)).setChecked(true);
        sex.findViewById(R.id.user_sex_setting_dialog_make_sure_tv).performClick();
        assertEquals("男", ((TextView) a.findViewById(R.id.user_setting_my_sex_tv)).getText().toString());
        a.findViewById(R.id.user_setting_my_sex_layout).performClick();
        assertTrue(((RadioButton) sex.findViewById(R.id.user_sex_setting_dialog_boy)).isChecked());

        // gallery: the picked picture goes to the crop screen
        a.findViewById(R.id.user_setting_select_picture_tv).performClick();
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picker is answered with a content URI, as a gallery returns. The crop step must then
        // start with that same URI as its data.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, shadowOf(a).getNextStartedActivity().getData());
        // camera: the photo goes to the crop screen, whose output file becomes the head image
        a.findViewById(R.id.user_setting_take_photo_tv).performClick();
        // The camera answers with no data intent, so the screen must already know where the photo
        // was saved.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The test writes a 37 by 37 JPEG to the crop's output URI itself and then reports
        // success. A head image width of 37 proves the screen loaded its bitmap from that file.
        File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        FileOutputStream stream = new FileOutputStream(out);
        Bitmap.createBitmap(37, 37, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ImageView head = (ImageView) a.findViewById(R.id.user_setting_my_head_img);
        assertEquals(37, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void settingsEntriesAndClearCache() throws Exception {
        // Reached from the me tab, as users do.
        loginNewUser("abc123");
        MainActivity main = MainJobsTest.openMain();
        // Tab 4 is the me tab. Its settings icon starts SettingActivity, which is then built from
        // the intent it sent.
        main.findViewById(R.id.tab_bottom_4).performClick();
        main.findViewById(R.id.mine_setting_img).performClick();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // entries and screens pair by index. Each click must start exactly that screen, read
        // through next.
        int[] entries = {R.id.setting_recharge_layout, R.id.setting_modify_pwd_layout,
                R.id.setting_admin_address_layout, R.id.setting_about_layout, R.id.setting_version_layout};
        Class<?>[] screens = {RechargeActivity.class, ModifyPwdActivity.class, AddressActivity.class,
                AboutActivity.class, VersionActivity.class};
        for (int i = 0; i < entries.length; i++) {
            s.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(s));
        }

        final ImageLoader loader = ImageLoader.getInstance();
        // A memory-cache bitmap and a two-byte disk-cache file are seeded under one image URL. The
        // memory key carries a size suffix.
        loader.getMemoryCache().put("http://img/head.png_4x4", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        loader.getDiskCache().save("http://img/head.png", new ByteArrayInputStream(new byte[]{1, 2}), null);
        File cached = loader.getDiskCache().get("http://img/head.png");
        s.findViewById(R.id.setting_clear_cache_layout).performClick();
        final Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Both caches are checked right after the click, while the loading dialog still shows, so
        // clearing must finish at once. Only the dialog's dismissal is waited for.
        assertTrue(loader.getMemoryCache().keys().isEmpty());
        assertFalse(cached.exists());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isShowing();
            }
        });
    }

    @Test
    public void rechargeAmountReachesScreen() throws Exception {
        RechargeActivity r = open(RechargeActivity.class);
        r.findViewById(R.id.recharge_alipay_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("支付宝支付", ((TextView) d.findViewById(R.id.pay_dialog_title)).getText().toString());
        // The log is cleared first, so the search below sees only messages logged after the amount
        // is confirmed.
        ShadowLog.clear();
        type(R.id.pay_dialog_num_et, "25", R.id.dialog_pay_make_sure_tv);
        // A valid amount closes the dialog. Its arrival is shown by a log message ending in a
        // space and 25.
        assertFalse(d.isShowing());
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.endsWith(" 25");
        }
        assertTrue(logged);
    }

    @Test
    public void aboutOpensEachProtocolWithItsTitle() throws Exception {
        AboutActivity about = open(AboutActivity.class);
        int[] rows = {R.id.about_law_layout, R.id.about_buy_layout};
        int[] titles = {R.string.about_law_protocol, R.string.about_buy_protocol};
        for (int i = 0; i < rows.length; i++) {
            // Each row must start ProtocolActivity with the title that matches the row, and that
            // activity must not finish itself.
            about.findViewById(rows[i]).performClick();
            ProtocolActivity p = Robolectric.buildActivity(ProtocolActivity.class,
                    shadowOf(about).getNextStartedActivity()).setup().get();
            assertEquals(p.getString(titles[i]), ((TextView) p.findViewById(R.id.activity_title)).getText().toString());
            assertFalse(p.isFinishing());
        }
        // An unknown protocol key makes ProtocolActivity finish during onCreate. Only create is
        // run, since the screen is already finishing.
        Intent other = new Intent(about, ProtocolActivity.class).putExtra("bundle_about_key", "other");
        assertTrue(Robolectric.buildActivity(ProtocolActivity.class, other).create().get().isFinishing());
    }

    @Test
    public void versionPageShowsVersionName() throws Exception {
        FreeSheep app = FreeSheep.getInstance();
        // The version name is set in the package info before the screen opens, so the value is in
        // place when the screen reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.7.1";
        VersionActivity v = open(VersionActivity.class);
        assertEquals("2.7.1", ((TextView) v.findViewById(R.id.version_name_tv)).getText().toString());
    }
}
