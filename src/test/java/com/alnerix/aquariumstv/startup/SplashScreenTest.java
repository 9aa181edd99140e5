package com.alnerix.aquariumstv.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnerix.aquariumstv.AppTestBase;
import com.alnerix.aquariumstv.mobile.activities.MobiHome;
import com.alnerix.aquariumstv.shared.utils.GlobalVars;

import org.junit.Test;

public class SplashScreenTest extends AppTestBase {
    @Test
    public void phoneStartReachesHomeWithTheOrganisedFeed() {
        MobiHome home = startApp(launcherIntent(), MobiHome.class);
        assertEquals(1, GlobalVars.homePageId);
        assertTrue(GlobalVars.videos.size() >= 3);
        assertTrue(GlobalVars.hasHomeScreen);
    }
}
