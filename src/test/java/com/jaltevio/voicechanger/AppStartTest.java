/*
 * Checks the first screen on a clean start. The running application must be SimpleApplication, and
 * MainActivity must host a resumed VoiceRecordFragment whose list is empty and replaced by its
 * empty view.
 */
package com.jaltevio.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.jaltevio.voicechanger.fragemnt.VoiceRecordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        // The zero-count check below relies on reset leaving no stored takes.
        TestSupport.reset();
    }

    @Test
    public void startsWithTheListFragmentShowingItsEmptyView() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SimpleApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_voice_record);
        assertTrue(fragment instanceof VoiceRecordFragment);
        assertTrue(fragment.isResumed());
        ListView list = activity.findViewById(R.id.listview_voices);
        assertEquals(0, list.getCount());
        assertSame(activity.findViewById(R.id.empty), list.getEmptyView());
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
        // With an empty adapter and an empty view set, AdapterView shows the empty view and marks
        // the list itself GONE.
        assertEquals(View.GONE, list.getVisibility());
    }
}
