/*
 * Drives the converter's MainActivity under Robolectric against real media files, checking what
 * the user sees: dialogs, toasts, the percentage and time left, and the MP3s written. makeVideos
 * builds the inputs once with the ffmpeg program in a temporary folder, and ffprobe later reads
 * each result's bit rate, so both programs must be on the path. Each test writes its settings
 * before opening the screen, then polls with waitFor, which idles the main looper between polls so
 * the updates the screen's background work posts get to run.
 */
package amazon.video.tomp3.converter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import convert.mkv.mp4.mpeg.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The older converter screen, with small videos made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class ConverterScreenTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	/**
	 * The temporary folder's root, holding the four inputs; some tests also use it as the save
	 * folder.
	 */
	private static File dir;

	@BeforeClass
	public static void makeVideos() throws Exception {
		dir = folder.getRoot();
		// in.mp4 is 2 seconds of a 440 Hz tone in AAC over a 64×64 blue picture; -shortest ends it
		// with the shorter input.
		run("ffmpeg", "-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=2",
				"-shortest", "-c:v", "libx264", "-c:a", "aac", "in.mp4");
		// long enough to watch its progress and to stop it: 10 minutes, quick to make with flac
		run("ffmpeg", "-f", "lavfi", "-i", "sine=frequency=440:duration=600", "-f", "lavfi", "-i",
				"color=c=blue:s=16x16:d=600:r=1", "-shortest", "-c:v", "libx264", "-c:a", "flac", "long.mkv");
		// A video stream only, for the no-sound message.
		run("ffmpeg", "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=2", "-c:v", "libx264", "nosound.mp4");
		// Plain text under a .mp4 name, which ffmpeg can't open as media.
		Files.write(new File(dir, "notmedia.mp4").toPath(), "no video".getBytes());
	}

	/** Runs a program in dir; returns what it prints. */
	private static String run(String... command) throws Exception {
		// Standard error is merged into the output, since ffmpeg prints its log there, and all of
		// it is read before waitFor so a full pipe can't stall the process.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes()).trim();
		// The output is the assertion's message, so a failing command shows what it printed.
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	private static String bitRate(File mp3) throws Exception {
		// Prints only the stream's bit rate, with no header: for example 128000 for a 128 kbit/s
		// MP3.
		return run("ffprobe", "-v", "error", "-show_entries", "stream=bit_rate", "-of", "csv=p=0", mp3.getPath());
	}

	private static void settings(File saveTo, String kbit) {
		// commit() writes at once, so the screen opened next reads these values; a null kbit
		// leaves no rate stored.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("savedirectory", saveTo.getPath()).putString("kbit", kbit).commit();
	}

	/** The screen as the app starts it, opened with video ("open with") if there is one. */
	private static MainActivity open(File video) {
		// A null intent opens the screen as the launcher would; setup() takes it through create,
		// start and resume.
		Intent intent = video == null ? null : new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/*");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Lets the screen's thread work, until done or 20 s have gone; returns done. */
	private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 400 rounds of 50 ms, about 20 s; each idle runs whatever has been posted to the
		// main thread.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		return done.getAsBoolean();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An empty string while no dialog has been shown, so comparisons simply fail.
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	private static void assertMessage(String expected) throws InterruptedException {
		// The result of the wait is ignored, so on a timeout the assertion fails showing both the
		// expected and the actual message.
		waitFor(() -> message().equals(expected));
		assertEquals(expected, message());
	}

	/** Answers the screen's request with FileBrowserActivity, clicking these names in it. */
	private static void browse(MainActivity screen, String... names) {
		// The browser is built from the very intent the screen started for a result, and its
		// result goes back through receiveResult.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		ListActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, request).setup().get();
		for (String name : names) {
			ListAdapter items = browser.getListAdapter();
			int position = 0;
			while (!name.equals(items.getItem(position)))
				position++;
			browser.getListView().performItemClick(null, position, position);
		}
		shadowOf(screen).receiveResult(request, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
	}

	private static int percent(TextView view) {
		// Reads "37%" as 37.
		return Integer.parseInt(view.getText().toString().replace("%", ""));
	}

	@Test
	public void openedWithVideoShowsNoticeProgressTimeLeftThenSuccess() throws Exception {
		File out = folder.newFolder("opened");
		settings(out, "128");
		MainActivity screen = open(new File(dir, "long.mkv"));
		// Opening with a video first shows a notice that mentions video formats, while the
		// conversion goes on behind it.
		assertTrue(message().contains("video formats"));
		TextView percentView = screen.findViewById(R.id.percview), timeLeft = screen.findViewById(R.id.timeremaining);
		List<Integer> percents = new ArrayList<>();
		String success = screen.getString(R.string.convsuccess, new File(out, "long.mp3").getPath());
		// Records the percentage each time it differs from the last reading, until the success
		// dialog appears.
		waitFor(() -> {
			if (percents.isEmpty() || percents.get(percents.size() - 1) != percent(percentView))
				percents.add(percent(percentView));
			return message().equals(success);
		});
		assertEquals(success, message());
		// Needs at least three readings, in an order that sorting and removing duplicates leaves
		// unchanged, so the percentage only rose: for example 3, 41, 100.
		assertTrue(percents.toString(), percents.size() > 2);
		assertEquals(percents.stream().sorted().distinct().toList(), percents);
		// Time left reads like "2 mins 5 secs" or "40 secs".
		assertTrue(timeLeft.getText().toString(), timeLeft.getText().toString().matches("\\d+ mins? \\d+ secs?|\\d+ secs?"));
		assertEquals("128000", bitRate(new File(out, "long.mp3")));

		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// Opening without a video shows no new dialog.
		open(null);
		assertEquals(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void homeConvertsTheFileChosenInTheBrowser() throws Exception {
		File out = folder.newFolder("home");
		settings(out, "128");
		MainActivity screen = open(null);
		screen.findViewById(R.id.convbtn).performClick();
		// Converting with an empty field only shows a toast.
		assertEquals("No file selected", ShadowToast.getTextOfLatestToast());

		screen.findViewById(R.id.selectbtn).performClick();
		// Goes one folder up from where the browser starts, then picks in.mp4; the field then
		// shows the bare file name.
		browse(screen, "..", "in.mp4");
		assertEquals("in.mp4", ((EditText) screen.findViewById(R.id.fileconvfield)).getText().toString());
		screen.findViewById(R.id.convbtn).performClick();
		assertMessage(screen.getString(R.string.convsuccess, new File(out, "in.mp3").getPath()));
		assertTrue(new File(out, "in.mp3").length() > 0);
	}

	@Test
	public void settingsKeepTheChosenFolderAndBitRateForTheConversion() throws Exception {
		File out = folder.newFolder("settings");
		// No kbit is stored and the root is the save folder, so the choices below are seen to
		// replace both.
		settings(dir, null);
		MainActivity screen = open(null);
		screen.findViewById(R.id.settingsbtn).performClick();
		screen.findViewById(R.id.stnselectbtn).performClick();
		browse(screen, "settings", "[ Choose this folder ]");
		assertEquals(out.getPath(), ((EditText) screen.findViewById(R.id.outdir)).getText().toString());
		((Spinner) screen.findViewById(R.id.spinner1)).setSelection(2);
		// Lets the spinner's selection reach the screen before it is opened again.
		shadowOf(getMainLooper()).idle();

		screen = open(null);
		screen.findViewById(R.id.settingsbtn).performClick();
		assertEquals(out.getPath(), ((EditText) screen.findViewById(R.id.outdir)).getText().toString());
		// Reopened, the rate list starts with the 64 Kbit/s chosen above.
		assertEquals("64 Kbit/s", ((Spinner) screen.findViewById(R.id.spinner1)).getItemAtPosition(0));
		screen = open(new File(dir, "in.mp4"));
		assertMessage(screen.getString(R.string.convsuccess, new File(out, "in.mp3").getPath()));
		// The conversion used the stored rate: 64000 bit/s.
		assertEquals("64000", bitRate(new File(out, "in.mp3")));
	}

	@Test
	public void backKeyAndAbortStopTheConversionWithoutMessage() throws Exception {
		settings(folder.newFolder("aborted"), "128");
		MainActivity screen = open(new File(dir, "long.mkv"));
		TextView percentView = screen.findViewById(R.id.percview);
		assertTrue(waitFor(() -> percent(percentView) > 0));
		// Back during a conversion asks before quitting.
		screen.onBackPressed();
		String quit = screen.getString(R.string.doyouwantquit);
		assertEquals(quit, message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The convert button returns once the conversion has stopped.
		assertTrue(waitFor(() -> screen.findViewById(R.id.convbtn) != null));
		// No success or error dialog followed the quit question.
		assertEquals(quit, message());
		// stopped, not run to its end
		assertTrue(percent(percentView) < 90);

		screen.findViewById(R.id.convbtn).performClick();
		assertTrue(waitFor(() -> percent(percentView) > 0));
		// Abort asks nothing; after an idle the convert button is shown again.
		screen.findViewById(R.id.abortbtn).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(screen.findViewById(R.id.convbtn).isShown());
		// stopped: back no longer asks
		assertTrue(waitFor(() -> {
			// Presses back each round until doing so opens no new dialog.
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			screen.onBackPressed();
			return shown == ShadowAlertDialog.getLatestAlertDialog();
		}));
		assertEquals(quit, message());
		assertTrue(percent(percentView) < 90);
	}

	@Test
	public void videoWithoutSoundAndFileThatIsNoMediaGetTheirMessages() throws Exception {
		settings(dir, "128");
		MainActivity screen = open(new File(dir, "nosound.mp4"));
		// nosound.mp4 gets the no-audio-stream message.
		assertMessage(screen.getString(R.string.cantfindaudiostream));
		File notMedia = new File(dir, "notmedia.mp4");
		// notmedia.mp4 gets the can't-open message, with its full path.
		assertMessage(open(notMedia).getString(R.string.cantopenfile, notMedia.getPath()));
	}
}
