/*
 * Times the splash screen on Robolectric's main looper clock. It must hold for 5 s, ignore the
 * back key, then start the Unity player activity and finish itself. A splash recreated partway
 * through, as on rotation, must still record exactly one start.
 */
package jp.drarilin.tyranoplayerframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashShowsFiveSecondsThenStartsTheJumpActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The splash puts a single view into the content area.
        assertEquals(1, content.getChildCount());
        // Back is consumed, so the user cannot leave the splash early.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // At 4.9 s nothing has started yet. The extra 100 ms that brings the total to 5 s triggers
        // the handover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void rotatedSplashStartsTheJumpActivityOnce() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The recreation happens 1 s in, and the new instance is then given a full 5 s.
        SplashActivity rotated = controller.recreate().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(rotated).getNextStartedActivity().getComponent().getClassName());
        // A second poll returns null, which means only one start was recorded.
        assertNull(shadowOf(rotated).getNextStartedActivity());
    }
}
