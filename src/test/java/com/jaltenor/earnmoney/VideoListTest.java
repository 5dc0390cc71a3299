/*
 * Robolectric tests of MainActivity's video section, opened with extra "page" 1 and a tab chosen
 * on its ViewPager. One test taps a listed video and feeds the started intent to VideoActivity.
 * The other puts a file and a completed download row in place, then checks that the Downloads tab
 * lists, plays and deletes it. Each test calls startHome() before opening any screen.
 */
package com.jaltenor.earnmoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jaltenor.earnmoney.activity.MainActivity;
import com.jaltenor.earnmoney.activity.VideoActivity;
import com.jaltenor.earnmoney.other.DatabaseHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 11 and 15: the video tabs of the section screen, and the Downloads tab. */
public class VideoListTest extends AppTestBase {

    /**
     * Builds a fresh MainActivity on each call, so the lists read what the database and server
     * hold at that moment; idle() follows both the creation and the tab switch before any view is
     * read.
     */
    private MainActivity openVideos(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 1)).setup().get();
        idle();
        ((ViewPager) main.findViewById(R.id.video_page)).setCurrentItem(tab);
        idle();
        return main;
    }

    /**
     * position indexes the RecyclerView's laid-out child views, not adapter items, so it must be
     * below getChildCount().
     */
    private static String name(RecyclerView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.video_name)).getText().toString();
    }

    @Test
    public void aTappedVideoOpensInVideoActivity() throws Exception {
        startHome();
        MainActivity main = openVideos(0);
        assertEquals(3, ((TabLayout) main.findViewById(R.id.video_tabs)).getTabCount());
        RecyclerView videos = main.findViewById(R.id.video_recycle);
        assertEquals(2, videos.getChildCount());
        assertEquals("City Lights", name(videos, 1));

        // Robolectric records the started intent without launching it, so the test builds
        // VideoActivity from it by hand; the title Home names the tab the video came from.
        videos.getChildAt(1).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("Home", text(video, R.id.video_tool_title));
        assertEquals("City Lights", text(video, R.id.vid_name));
    }

    @Test
    public void downloadsAreListedOpenedAndDeleted() throws Exception {
        startHome();
        assertEquals(View.VISIBLE, openVideos(2).findViewById(R.id.no_record).getVisibility());

        File file = new File(Environment.getExternalStorageDirectory(), "Earn Money/city.mp4");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The last argument 1 stores the row as complete, as clearFailedDownloads in
        // DatabaseHelperTest shows; 0 would make it pending.
        db.insertDownload("City Lights", "city", file.getPath(), 1);

        // A new MainActivity is needed because the one opened above was built before the row
        // existed.
        MainActivity main = openVideos(2);
        assertEquals(View.GONE, main.findViewById(R.id.no_record).getVisibility());
        RecyclerView downloads = main.findViewById(R.id.download_recycle);
        assertEquals(1, downloads.getChildCount());
        assertEquals("City Lights", name(downloads, 0));

        downloads.getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // page 2 is the Downloads tab index, which VideoActivity turns into the Downloads title.
        assertEquals(2, intent.getIntExtra("page", -1));
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertEquals("Downloads", text(video, R.id.video_tool_title));
        video.findViewById(R.id.play).performClick();
        // A download plays from its local file through the FileProvider URI, with the space in
        // Earn Money encoded as %20.
        assertEquals("content://com.jaltenor.earnmoney.my.package.name.provider/external_files/Earn%20Money/city.mp4",
                shadowOf((android.widget.VideoView) video.findViewById(R.id.video_view)).getVideoURIString());

        downloads.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(0, downloads.getChildCount());
        assertFalse(file.exists());
        assertFalse(db.isDownloadComplete("city"));
    }
}
