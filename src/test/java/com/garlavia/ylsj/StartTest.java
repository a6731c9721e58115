/*
 * Checks the first screens after launch. A fresh install goes from SplashActivity to the guide
 * pager, whose button stays hidden until page index 3 and then leads to login. A later start with
 * no stored token goes straight to login.
 */
package com.garlavia.ylsj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlavia.ylsj.ui.activity.common.GuideActivity;
import com.garlavia.ylsj.ui.activity.common.SplashActivity;
import com.garlavia.ylsj.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void freshInstallShowsTheGuideThenLogin() throws Exception {
        Activity guide = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertTrue(guide instanceof GuideActivity);
        View button = guide.findViewById(R.id.guide_btn);
        assertEquals(View.GONE, button.getVisibility());
        ViewPager pager = guide.findViewById(R.id.guide_page);
        // Moving the pager to item 3 is what makes the guide button visible; before that it is
        // GONE.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, button.getVisibility());
        click(guide, R.id.guide_btn);
        assertTrue(follow(guide) instanceof LoginActivity);
    }

    @Test
    public void secondStartWithoutTokenOpensLogin() throws Exception {
        assertTrue(start() instanceof LoginActivity);
    }
}
