/*
 * Robolectric tests of VideoActivity opened at the first video of the first tab, whose vname is
 * sunset, against the test server. They cover the reward for reaching the end of playback,
 * downloading with its pending and complete database states and its notification, a garbled reward
 * answer, a download the server can't serve, cancelling, and sharing. Downloads are tracked by
 * vname in DatabaseHelper and run as WorkManager work tagged with that vname.
 */
package com.jaltenor.earnmoney;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.jaltenor.earnmoney.activity.VideoActivity;
import com.jaltenor.earnmoney.other.AppUtils;
import com.jaltenor.earnmoney.other.DatabaseHelper;

import example.api.GetDataServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Jobs 12 to 14: watching, downloading and sharing a video in VideoActivity. */
public class VideoTest extends AppTestBase {

    /**
     * startHome() comes first; VideoActivity is then built directly with page 0 and pos 0 instead
     * of being tapped open.
     */
    private VideoActivity openFirstVideo() throws Exception {
        startHome();
        return Robolectric.buildActivity(VideoActivity.class,
                new Intent().putExtra("page", 0).putExtra("pos", 0)).setup().get();
    }

    /**
     * For example, sunset gives Earn Money/sunset.mp4 under external storage, the folder that the
     * FileProvider URIs below point at.
     */
    private static File downloaded(String vname) {
        return new File(Environment.getExternalStorageDirectory(), "Earn Money/" + vname + ".mp4");
    }

    @Test
    public void watchingToTheEndClaimsCoinsOnce() throws Exception {
        VideoActivity video = openFirstVideo();
        assertTrue(TextUtils.isEmpty(video.getSupportActionBar().getTitle()));
        android.widget.VideoView player = video.findViewById(R.id.video_view);
        video.findViewById(R.id.play).performClick();
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.isPlaying());
        // Before any download the player streams from the server: url() plus
        // videos/video/sunset.mp4, served from the videos folder beside GetDataServer's data file.
        assertEquals(server.url() + "videos/video/sunset.mp4", shadowOf(player).getVideoURIString());

        // The completion listener is called by hand with a null MediaPlayer to stand for the video
        // reaching its end.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        // The reward goes to the server asynchronously; its addcoin adds 5 to a device that starts
        // at 0, so the coin view reads 5.
        waitFor(() -> "5".equals(text(video, R.id.video_coin)));
        assertEquals("5 Coins Granted !", ShadowToast.getTextOfLatestToast());

        shadowOf(player).getOnCompletionListener().onCompletion(null);
        idle();
        assertEquals("You have Already Claimed Points for Video", ShadowToast.getTextOfLatestToast());
        // The second completion only shows a toast, so the server balance stays at a single grant
        // of 5.
        assertEquals(5, (int) server.coins.get(DEVICE));
    }

    @Test
    public void downloadWritesTheFileAndMarksItComplete() throws Exception {
        VideoActivity video = openFirstVideo();
        DatabaseHelper db = new DatabaseHelper(video);
        // The pending row exists as soon as the tap returns, before any bytes arrive.
        video.findViewById(R.id.vid_download).performClick();
        assertTrue(db.isDownloadPending("sunset"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.download_ll).getVisibility());

        waitFor(() -> db.isDownloadComplete("sunset"));
        // The saved file must match the served bytes exactly.
        assertArrayEquals(Files.readAllBytes(GetDataServer.DATA.resolveSibling("videos/video/sunset.mp4")),
                Files.readAllBytes(downloaded("sunset").toPath()));
        assertEquals(View.VISIBLE, video.findViewById(R.id.normal_ll).getVisibility());
        assertEquals(R.drawable.ic_downloaded,
                shadowOf(((ImageView) video.findViewById(R.id.vid_download)).getDrawable()).getCreatedFromResId());
        NotificationManager notifications = (NotificationManager) video.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification done = shadowOf(notifications).getAllNotifications().get(0);
        // The finished-download notification opens the file through the FileProvider URI, not the
        // server URL.
        assertEquals("content://com.jaltenor.earnmoney.my.package.name.provider/external_files/Earn%20Money/sunset.mp4",
                shadowOf(done.contentIntent).getSavedIntent().getDataString());

        video.findViewById(R.id.vid_download).performClick();
        assertEquals("Video Already Downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGarbledRewardAnswerHidesTheLoadingAndSaysSo() throws Exception {
        VideoActivity video = openFirstVideo();
        android.widget.VideoView player = video.findViewById(R.id.video_view);
        video.findViewById(R.id.play).performClick();
        // Answers are garbled only after play starts, so the first answer affected is the reward
        // answer; the loading dialog must still close and the coin view must stay at 0.
        garbleAnswers();
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        waitFor(() -> "Coins Not Granted ! Try Again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppUtils.loadingDialog.isShowing());
        assertEquals("0", text(video, R.id.video_coin));
    }

    @Test
    public void aDownloadThatFailsIsNeitherMarkedCompleteNorAnnounced() throws Exception {
        // With vname gone, the download asks for videos/video/gone.mp4, which the server answers
        // with 404 when no such file is in its videos folder.
        editData(object -> object.getJSONArray("videos").getJSONObject(0).put("vname", "gone"));
        VideoActivity video = openFirstVideo();
        DatabaseHelper db = new DatabaseHelper(video);
        video.findViewById(R.id.vid_download).performClick();
        waitFor(() -> {
            try {
                // Exceptions from the WorkManager query become AssertionError so that the test
                // fails instead of waiting on.
                return WorkManager.getInstance().getWorkInfosByTag("gone").get().get(0).getState() == WorkInfo.State.FAILED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // idle() lets queued work run first, so a late completion or notification would show up in
        // the checks below.
        idle();
        assertTrue(db.isDownloadPending("gone"));
        NotificationManager notifications = (NotificationManager) video.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void cancellingDeletesTheRowAndStopsTheWriting() throws Exception {
        VideoActivity video = openFirstVideo();
        DatabaseHelper db = new DatabaseHelper(video);
        video.findViewById(R.id.vid_download).performClick();
        video.findViewById(R.id.download_cancel).performClick();
        assertFalse(db.isDownloadPending("sunset"));
        assertEquals(View.VISIBLE, video.findViewById(R.id.normal_ll).getVisibility());

        // One second gives an unstopped writer time to write; length() is also 0 for a file that
        // was never created, so both outcomes pass.
        Thread.sleep(1000);
        idle();
        assertFalse(db.isDownloadComplete("sunset"));
        assertEquals(0, downloaded("sunset").length());
    }

    /** Job 14: an undownloaded video is downloaded first; a downloaded one is shared through the FileProvider. */
    @Test
    public void sharingDownloadsFirstThenSharesTheFile() throws Exception {
        VideoActivity video = openFirstVideo();
        DatabaseHelper db = new DatabaseHelper(video);
        video.findViewById(R.id.vid_share).performClick();
        assertTrue(db.isDownloadPending("sunset"));
        // The first share of an undownloaded video only starts a download; no activity is started.
        assertEquals(null, shadowOf(video).getNextStartedActivity());
        waitFor(() -> db.isDownloadComplete("sunset"));

        video.findViewById(R.id.vid_share).performClick();
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent send = shadowOf(video).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.jaltenor.earnmoney.my.package.name.provider/external_files/Earn%20Money/sunset.mp4", stream.toString());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Sunset Timelapse"));

        video.findViewById(R.id.vid_what_share).performClick();
        // The WhatsApp button targets package com.whatsapp directly with the same stream URI.
        Intent whatsApp = shadowOf(video).getNextStartedActivity();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals(stream, whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
