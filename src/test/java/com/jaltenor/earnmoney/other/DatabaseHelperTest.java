/*
 * Tests DatabaseHelper on the Robolectric application. A download row keyed by vname goes from
 * pending (inserted with 0) to complete to gone, clearFailedDownloads drops only the pending rows,
 * and ad flags change only once insertAds has made their row.
 */
package com.jaltenor.earnmoney.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The download states and ad flags that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @Test
    public void downloadGoesFromPendingToCompleteToDeleted() {
        db.insertDownload("City Lights", "city", "/d/city.mp4", 0);
        assertTrue(db.isDownloadPending("city"));
        assertFalse(db.isDownloadComplete("city"));
        assertEquals(0, db.getCompletedDownloads().getCount());

        db.markDownloadComplete("city");
        assertFalse(db.isDownloadPending("city"));
        assertTrue(db.isDownloadComplete("city"));
        assertEquals(1, db.getCompletedDownloads().getCount());
        assertEquals("/d/city.mp4", db.getDownloadPath("city"));

        db.deleteDownload("city");
        assertFalse(db.isDownloadPending("city"));
        assertFalse(db.isDownloadComplete("city"));
        // A missing row gives an empty path, not null.
        assertEquals("", db.getDownloadPath("city"));
    }

    @Test
    public void clearingFailedDownloadsKeepsCompleteOnes() {
        // The last argument 1 inserts the row already complete, so it survives the clearing.
        db.insertDownload("City Lights", "city", "/d/city.mp4", 1);
        db.insertDownload("Funny Cats", "cats", "/d/cats.mp4", 0);
        db.clearFailedDownloads();
        assertTrue(db.isDownloadComplete("city"));
        assertFalse(db.isDownloadPending("cats"));
        assertEquals("", db.getDownloadPath("cats"));
    }

    @Test
    public void adFlagsAreSetOnlyOnTheRowThatInsertAdsMakes() {
        // With no ad row yet, the setter has nothing to update, so the flag still reads 0.
        db.setBannerShown();
        assertEquals(0, db.getBannerFlag());

        db.insertAds();
        db.setBannerShown();
        db.setFacebookInterstitialShown();
        assertEquals(1, db.getBannerFlag());
        // Each setter marks only its own flag; the Google interstitial flag stays 0.
        assertEquals(0, db.getGoogleInterstitialFlag());
        assertEquals(1, db.getFacebookInterstitialFlag());

        db.clearAds();
        assertEquals(0, db.getBannerFlag());
    }
}
