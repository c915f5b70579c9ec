/*
 * Checks ActivityMain's start-up sync against a StubServer that TestUtil.startApp brings up before
 * each test and that is stopped after it. Each test launches the activity and then inspects the
 * intent it starts, the dialog it shows or the local database. Later launches in the same test
 * reuse the database filled by the first launch, which sets up the update, unchanged-catalogue and
 * changed-catalogue cases.
 */
package com.valvato.shakeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.valvato.shakeys.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestUtil.startApp();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Activity launch() {
        // setup() runs create, start, resume and visible, so every call starts the start-up work
        // again.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    @Test
    public void startUpSyncsTheCatalogueAndOpensTheHomeScreen() {
        Intent next = TestUtil.waitForStarted(launch());
        assertEquals(ActivityMenuPage.class.getName(), next.getComponent().getClassName());

        DatabaseHelper dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(dbh.getProdCat().size() > 0);
        assertTrue(dbh.getProductsByCatID("2").size() > 0);
        assertTrue(dbh.getLocations().size() > 0);
        assertTrue(dbh.getAllCities().length > 0);
        assertTrue(dbh.getAllBanners().size() > 0);
    }

    @Test
    public void unreachableServerShowsTheConnectionError() {
        // With the server stopped before the first launch, the sync has nothing to reach, so the
        // (ecode1) error dialog must appear.
        server.stop();
        launch();
        TestUtil.waitForDialog("(ecode1)");
    }

    @Test
    public void newerVersionOnTheServerAsksForAnUpdateAndDropsTheCatalogue() throws Exception {
        TestUtil.waitForStarted(launch());
        // AppVersion is raised only after a first sync has filled the database, so the second
        // launch has a stored catalogue and must remove the DBSHAKEYSV2 file.
        server.data().put("AppVersion", "2");

        launch();
        TestUtil.waitForDialog("Please Update to the latest version of the app.");
        assertFalse(RuntimeEnvironment.getApplication().getDatabasePath("DBSHAKEYSV2").exists());
    }

    @Test
    public void unchangedCatalogueOpensTheHomeScreenWithoutAFullSync() {
        TestUtil.waitForStarted(launch());
        DatabaseHelper dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Banners are deleted locally; if the relaunch still finds none, it reached the home
        // screen without fetching the catalogue again.
        dbh.deleteBanners();

        Intent next = TestUtil.waitForStarted(launch());
        assertEquals(ActivityMenuPage.class.getName(), next.getComponent().getClassName());
        assertEquals(0, dbh.getAllBanners().size());
    }

    @Test
    public void changedCatalogueSyncsAgainWithEachCityOnce() throws Exception {
        TestUtil.waitForStarted(launch());
        // After dataChanged the relaunch syncs again. The city count must equal the served Cities
        // array, so a sync that kept the old cities next to the new ones fails here.
        server.dataChanged();

        Intent next = TestUtil.waitForStarted(launch());
        assertEquals(ActivityMenuPage.class.getName(), next.getComponent().getClassName());
        DatabaseHelper dbh = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(server.data().getJSONArray("Cities").length(), dbh.getAllCities().length);
    }
}
