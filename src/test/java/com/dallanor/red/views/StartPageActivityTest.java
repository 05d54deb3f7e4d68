/*
 * Tests the splash screen's permission path and its timer. awaitStarted polls for about 5 seconds
 * for the next started activity, because the splash's timer fires on another thread. The main test
 * denies one permission, feeds the permission screen a refusal and then a grant through answer,
 * and hands each result code back to a splash.
 */
package com.dallanor.red.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

    /** Waits out the splash's 2 s timer, which runs on its own thread. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        ShadowActivity shadow = shadowOf(activity);
        for (int i = 0; i < 100; i++) {
            // Looks in the for-result queue first and falls back to plain starts, so either kind
            // of start is found.
            Intent next = shadow.peekNextStartedActivityForResult() != null
                    ? shadow.getNextStartedActivityForResult().intent : shadow.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started after the splash");
    }

    @Test
    public void missingPermissionOpensPermissionScreenAndItsResultDecides() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartPageActivity.PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        StartPageActivity splash = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        Intent request = awaitStarted(splash);
        assertEquals(PermissionsActivity.class.getName(), request.getComponent().getClassName());
        // The splash sends its whole permission list; PermissionsActivity itself narrows it down
        // to the missing one.
        assertArrayEquals(StartPageActivity.PERMISSIONS, request.getStringArrayExtra("com.dallanor.red.permission.extra_permission"));

        // The user refuses: the permission screen answers 1 and the splash closes.
        ActivityController<PermissionsActivity> refused = Robolectric.buildActivity(PermissionsActivity.class, request).setup();
        answer(refused.get(), false);
        assertTrue(refused.get().isFinishing());
        assertEquals(1, shadowOf(refused.get()).getResultCode());
        // Robolectric doesn't route results between activities, so the code is delivered to the
        // splash by hand.
        shadowOf(splash).receiveResult(request, 1, null);
        assertTrue(splash.isFinishing());

        // The user grants all: it answers 0 and the splash goes on to the main screen.
        StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class).setup().get();
        ActivityController<PermissionsActivity> granted = Robolectric.buildActivity(PermissionsActivity.class, request).setup();
        answer(granted.get(), true);
        assertEquals(0, shadowOf(granted.get()).getResultCode());
        // Cancelling the second splash's timer keeps it from starting anything while the result is
        // delivered.
        again.timer.cancel();
        shadowOf(again).receiveResult(request, 0, null);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void leavingTheSplashEarlyStartsNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(StartPageActivity.PERMISSIONS);
        ActivityController<StartPageActivity> splash = Robolectric.buildActivity(StartPageActivity.class).setup();
        // Destroying the splash before its 2 s timer and then waiting 2.5 s shows that leaving
        // early starts nothing.
        splash.pause().stop().destroy();
        Thread.sleep(2500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    private static void answer(PermissionsActivity activity, boolean grant) {
        // The permission screen must ask only for the denied permission, because it filters out
        // those already held.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, asked);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED. Granting in the shadow first keeps
        // later permission checks in line with the answer.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked,
                new int[] {grant ? 0 : -1});
    }
}
