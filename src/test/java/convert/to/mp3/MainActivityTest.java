/*
 * Tests MainActivity end to end. This covers the region-dependent consent dialog at launch, and
 * the flow in which the user picks a gallery video, the app converts it to an MP3 in the shared
 * audio collection, and an interstitial request to a local ad server follows. Real ffmpeg and
 * ffprobe on the path build the input videos and measure the saved MP3, so both tools must be
 * installed. Each test gets a fresh server and a fresh temporary folder.
 */
package convert.to.mp3;

import static com.cyratro.sdk.AdPages.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.TimeZone;

import convert.mkv.mp4.mpeg.R;
import omelet.adserver.AdServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AdServer server;
    private File folder;

    @Before
    public void startServer() throws Exception {
        server = AdServer.start(0, AdServer.INVENTORY);
        System.setProperty("omelet.server.url", server.url());
        // The folder holds the generated videos and the copied-out MP3s.
        folder = Files.createTempDirectory("videos").toFile();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void consentIsAskedInGermanyOnceAndKept() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        // The neutral button is pressed here, and it too must close the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        ShadowAlertDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // reset clears the latest dialog, so null after a second launch means the choice was kept
        // and no dialog was shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void noConsentDialogInTheUnitedStates() {
        TimeZone deviceZone = TimeZone.getDefault();
        // The time zone is process-wide, so the previous one is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            TimeZone.setDefault(deviceZone);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pickedVideoIsSavedAsMp3AndAnInterstitialFollows() throws Exception {
        // The input video has a 2-second 440 Hz sine tone as its sound.
        MainActivity activity = pickVideo(video("-f", "lavfi", "-i", "sine=frequency=440:duration=2"));
        // A progress dialog is up while converting and must be gone once the success toast
        // appears.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "MP3 saved to Audio/Music folder".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Uri music = MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        try (Cursor saved = savedMp3s(activity)) {
            assertTrue(saved.moveToFirst());
            // savedMp3s finds audio rows with MIME type audio/mpeg, and the first of them must be
            // flagged as music.
            assertEquals(1, saved.getInt(saved.getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)));
            File mp3 = new File(folder, "saved.mp3");
            Files.copy(activity.getContentResolver().openInputStream(ContentUris.withAppendedId(music, saved.getLong(saved.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)))), mp3.toPath());
            // The MP3 is copied out, and ffprobe must measure 2.0 s within 0.2 s, the length of
            // the source.
            assertEquals(2.0, Double.parseDouble(probe(mp3)), 0.2);
        }
        // After saving, the app requests an interstitial; this shows up as a request body with
        // spot INTERSTITIAL.
        waitFor(() -> server.received.stream().anyMatch(r -> r.contains("\"spot\":\"INTERSTITIAL\"")));
    }

    @Test
    public void videoWithoutSoundIsNotSaved() throws Exception {
        // Called with no arguments, video() makes a video with no audio track.
        MainActivity activity = pickVideo(video());
        // The failure shows up only as a log line starting with Encode failed. The dialog must
        // still close, and no MP3 row may exist.
        waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Encode failed")));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        try (Cursor saved = savedMp3s(activity)) {
            assertFalse(saved.moveToFirst());
        }
    }

    @Test
    public void mp3ThatCannotBeWrittenIsToldToTheUser() throws Exception {
        // Every write to the registered MP3 stream throws, as a full disk would.
        pickVideo(video("-f", "lavfi", "-i", "sine=frequency=440:duration=2"), new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        });
        waitFor(() -> "MP3 could not be saved".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedPermissionIsToldToTheUser() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.floatingActionButton).performClick();
        // Uses the same request code 1002 as pickVideo, where granting leads on to the gallery.
        // Here denial must produce the toast.
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission for Gallery not granted", ShadowToast.getTextOfLatestToast());
    }

    private static Cursor savedMp3s(MainActivity activity) {
        return activity.getContentResolver().query(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                null, MediaStore.Audio.Media.MIME_TYPE + "=?", new String[]{"audio/mpeg"}, null);
    }

    private MainActivity pickVideo(File video) throws Exception {
        return pickVideo(video, null);
    }

    // The user taps the button, grants the permission and picks the video in the gallery;
    // savedMp3, where given, takes the MP3 that the app saves.
    private MainActivity pickVideo(File video, OutputStream savedMp3) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.floatingActionButton).performClick();
        // Tapping the button must first ask for READ_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is made on the application before the result is delivered, so the permission
        // is also granted if the app checks it.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.getData());

        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        row.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The video becomes a real media-store row carrying the file's bytes, so the app reads a
        // genuine MP4 through the content resolver.
        Uri picked = activity.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
            Files.copy(video.toPath(), out);
        }
        if (savedMp3 != null) {
            // the MP3 is the next row inserted
            Uri mp3 = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), ContentUris.parseId(picked) + 1);
            shadowOf(activity.getContentResolver()).registerOutputStream(mp3, savedMp3);
        }
        // -1 is Activity.RESULT_OK, and the picked row's URI comes back as the result data.
        shadowOf(activity).receiveResult(pick, -1, new Intent().setData(picked));
        return activity;
    }

    // A small real video of two seconds, with the given sound input (none by default).
    private File video(String... sound) throws Exception {
        // Names differ by argument count, so both kinds of video can sit in the folder: in0.mp4
        // with no sound, and in4.mp4 with the four sine arguments.
        File video = new File(folder, "in" + sound.length + ".mp4");
        String[] picture = {"ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=2"};
        // The command is the 7 picture entries, then the sound entries, then 5 closing entries;
        // with the sine input that makes 16 entries.
        String[] command = new String[picture.length + sound.length + 5];
        System.arraycopy(picture, 0, command, 0, picture.length);
        System.arraycopy(sound, 0, command, picture.length, sound.length);
        // -shortest ends the output at the shorter input, -y overwrites an existing file, and the
        // video is encoded with libx264.
        System.arraycopy(new String[]{"-shortest", "-c:v", "libx264", "-y", video.getPath()}, 0, command, picture.length + sound.length, 5);
        // inheritIO shows ffmpeg's errors in the test output, and a non-zero exit fails the test.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return video;
    }

    private static String probe(File mp3) throws Exception {
        // csv=p=0 prints only the duration value, with no section name.
        Process ffprobe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", mp3.getPath()).start();
        // The output is read fully before waitFor, so ffprobe cannot block on a full pipe.
        String duration = new String(ffprobe.getInputStream().readAllBytes()).trim();
        assertEquals(0, ffprobe.waitFor());
        return duration;
    }
}
