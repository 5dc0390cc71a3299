/*
 * Starts DownloadService with vname and path extras and checks that it keeps them as videoName and
 * videoPath.
 */
package com.jaltenor.earnmoney.other;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 17: DownloadService keeps the extras of the intent it is started with. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Test
    public void keepsTheVideoNameAndPath() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class,
                new Intent().putExtra("vname", "city").putExtra("path", "/downloads/city.mp4")).create().startCommand(0, 1).get();
        // Polls up to 100 times every 20 ms, about two seconds, for the fields to be set after
        // startCommand returns; on a timeout the assertions below fail.
        for (int i = 0; i < 100 && service.videoPath == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("city", service.videoName);
        assertEquals("/downloads/city.mp4", service.videoPath);
    }
}
