/*
 * Checks the promotion feature in Robolectric: each test writes a JSON feed to a temporary file,
 * points PromotionConfig.FEED_URL at it, and then reads the activity's buttons and dialogs or
 * PromotionHelper's callback. The feed is read on the app's own threads, so assertions poll with
 * TestSupport.waitFor before reading state. setUp resets shared static state first, so one test's
 * feed and app list do not reach the next. Restricted mode is set through the feature_checker
 * shared preferences before the activity is built, because it is read when the screen is set up.
 */
package com.jaltevio.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltevio.promotion.PromotionConfig;
import com.jaltevio.promotion.PromotionHelper;
import com.jaltevio.voicechanger.effect.VoiceEffect;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Writes the feed as UTF-8 into a fresh file under the rule's folder and points the static
     * feed URL at its file: URI. It must run before the activity or PromotionHelper.init is
     * created so they read this feed. A second call in one test would fail, because newFile
     * refuses a name that already exists.
     */
    private void feed(String json) throws Exception {
        File file = folder.newFile("promotion.json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        PromotionConfig.FEED_URL = file.toURI().toString();
    }

    @Test
    public void feedWithAppsShowsThePromotionButtonAndItsDialog() throws Exception {
        // Two apps, neither with an icon that can load; the row check below still expects the
        // second row to hold a drawable.
        feed("[{\"name\": \"Notes\", \"icon\": \"file:///nonexistent/icon.png\", \"link\": \"http://localhost/notes\"},"
                + " {\"name\": \"Timer\", \"icon\": \"\", \"link\": \"http://localhost/timer\"}]");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // About stays hidden outside restricted mode, and the promotion button turns visible only
        // after the feed has been read, hence the wait.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_about).getVisibility());
        TestSupport.waitFor(() -> activity.findViewById(R.id.btn_promotion).getVisibility() == View.VISIBLE);
        assertTrue(PromotionHelper.isAvailable());

        activity.findViewById(R.id.btn_promotion).performClick();
        // The click posts the dialog to the main looper; idling runs it so getLatestDialog can
        // return it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView apps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, apps.getCount());
        // Builds the row for position 1 straight from the adapter instead of relying on laid-out
        // children.
        View row = apps.getAdapter().getView(1, null, apps);
        assertEquals("Timer", ((TextView) row.findViewById(R.id.tv_promotion_name)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.img_promotion_icon)).getDrawable());
        // Clicking position 1 must start an ACTION_VIEW intent for Timer's link, which the shadow
        // records instead of launching.
        apps.performItemClick(row, 1, 1);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost/timer", link.getDataString());

        // the detail screen shows its promotion button too, outside restricted mode
        long id = TestSupport.take("take", 1, VoiceEffect.Noraml, TestSupport.ramp(100)).getId();
        // KEY_VOICE_ID carries the stored take's id, so the detail screen opens on a real record.
        Intent detail = new Intent(activity, VoiceRecordDetailActivity.class).putExtra("KEY_VOICE_ID", id);
        VoiceRecordDetailActivity detailActivity = Robolectric.buildActivity(VoiceRecordDetailActivity.class, detail).setup().get();
        assertEquals(View.VISIBLE, detailActivity.findViewById(R.id.btn_promotion).getVisibility());
    }

    @Test
    public void unreadableFeedLeavesPromotionUnavailable() throws Exception {
        feed("not a feed");
        // A one-element array lets the lambda store the callback's answer; null means the callback
        // has not run yet.
        Boolean[] answer = new Boolean[1];
        PromotionHelper.init(RuntimeEnvironment.getApplication(), hasPromotions -> answer[0] = hasPromotions);
        // The callback is awaited, not assumed to run synchronously, and a feed that is not JSON
        // must answer false.
        TestSupport.waitFor(() -> answer[0] != null);
        assertFalse(answer[0]);
        assertFalse(PromotionHelper.isAvailable());
    }

    @Test
    public void restrictedModeShowsAboutWithTheVersion() throws Exception {
        feed("[{\"name\": \"Notes\", \"icon\": \"\", \"link\": \"http://localhost/notes\"}]");
        // commit writes synchronously, so the activity built next already sees both flags.
        RuntimeEnvironment.getApplication().getSharedPreferences("feature_checker", 0).edit()
                .putBoolean("restricted_mode", true).putBoolean("promotion_disabled", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed is valid and PromotionHelper becomes available, yet the restricted flags keep
        // the promotion button gone and show About instead.
        TestSupport.waitFor(PromotionHelper::isAvailable);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_promotion).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_about).getVisibility());

        activity.findViewById(R.id.btn_about).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The message comes from the alert's android.R.id.message view and must match the app's
        // version name.
        assertEquals("Version 1.0", ((TextView) about.findViewById(android.R.id.message)).getText().toString());
    }
}
