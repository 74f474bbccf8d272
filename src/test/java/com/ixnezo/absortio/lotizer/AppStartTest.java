/*
 * Resolves the launcher intent the manifest declares, starts LanguageActivity with it and checks
 * that this is the launcher's target. It then walks the first screen's view tree and prints the
 * visible texts. Finally it checks that the three language buttons are present.
 */
package com.ixnezo.absortio.lotizer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixnezo.absortio.lotizer.viewcontrollers.language.LanguageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * Starts the app from the manifest's launcher intent and prints what its first screen shows.
 */
public class AppStartTest extends AppTest {

    @Test
    public void launcherOpensTheLanguageChoice() {
        // Asks the package manager for the launcher intent, so the manifest's launcher entry
        // decides the expected class.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ixnezo.absortio.lotizer");
        Activity activity = Robolectric.buildActivity(LanguageActivity.class, launcher).setup().get();
        // Only this assertion ties the launcher to LanguageActivity; the build above uses that
        // class whatever the intent names.
        assertEquals(LanguageActivity.class.getName(), launcher.getComponent().getClassName());
        StringBuilder screen = new StringBuilder();
        describe(activity.getWindow().getDecorView(), screen);
        System.out.println("First screen: " + screen);
        assertNotNull(activity.findViewById(R.id.b_changeEn));
        assertNotNull(activity.findViewById(R.id.b_changeEs));
        assertNotNull(activity.findViewById(R.id.b_changeSwa));
    }

    /**
     * Depth-first walk that appends each visible TextView's text in brackets; buttons count too,
     * since Button extends TextView.
     */
    private static void describe(View view, StringBuilder screen) {
        // A hidden or gone view is skipped with all its children, so text inside a hidden group is
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            screen.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), screen);
            }
        }
    }
}
