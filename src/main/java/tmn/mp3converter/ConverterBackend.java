package tmn.mp3converter;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.SessionState;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Extracts the sound of a video to an MP3, through FFmpegKit, and tells how far it has got. */
public class ConverterBackend {

	public interface updatehandle {
		/** prog: from 0 to 1 */
		void progress(float prog);
	}

	private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
	private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+) ");
	private static final Pattern AUDIO = Pattern.compile("Stream #.*: Audio: .*");
	private static final Pattern RATE = Pattern.compile("(\\d+) kb/s");

	private updatehandle handler;
	private volatile FFmpegSession session;
	private volatile boolean converting, aborted;

	public void setUpdateHandler(updatehandle handler) {
		this.handler = handler;
	}

	public boolean isConvertingProgress() {
		return converting;
	}

	public void doAbort() {
		aborted = true;
		if (session != null)
			session.cancel();
	}

	/**
	 * Writes the sound of in to the MP3 out at kbit kbit/s (0: the source's rate); blocks until done.
	 * Returns 0 when done, -1 when in can't be opened, -7 when out can't, -9 when in has no sound,
	 * -13 when the encoding failed, -14 when aborted.
	 */
	public int convert(String in, String out, int kbit) {
		converting = true;
		aborted = false;
		try {
			// given an input only, ffmpeg lists it (duration, streams) and stops
			String info = run(new String[] { "-i", in }, 0).getOutput();
			if (aborted)
				return -14;
			if (!info.contains("Input #0"))
				return -1;
			Matcher audio = AUDIO.matcher(info);
			if (!audio.find())
				return -9;
			Matcher rate = RATE.matcher(audio.group());
			if (kbit == 0 && rate.find())
				kbit = Integer.parseInt(rate.group(1));
			Matcher duration = DURATION.matcher(info);
			// a rate still 0 (the source tells none) leaves it to the encoder
			FFmpegSession conversion = run(new String[] { "-y", "-i", in, "-vn", "-c:a", "libmp3lame", "-b:a", kbit + "k",
					"-stats_period", "0.02", out }, duration.find() ? seconds(duration) : 0);
			if (aborted)
				return -14;
			if (ReturnCode.isSuccess(conversion.getReturnCode()))
				return 0;
			// ffmpeg names a file it can't open: "<file>: <reason>"
			return conversion.getOutput().contains(out + ": ") ? -7 : -13;
		} finally {
			converting = false;
		}
	}

	/** Runs ffmpeg to its end, telling the progress from the times it prints if duration (s) is known. */
	private FFmpegSession run(String[] arguments, double duration) {
		FFmpegSession ffmpeg = FFmpegKit.executeWithArgumentsAsync(arguments, done -> { });
		session = ffmpeg;
		if (aborted) // doAbort came before this session
			ffmpeg.cancel();
		int reported = -1;
		while (true) {
			boolean running = ffmpeg.getState() == SessionState.RUNNING;
			String output = ffmpeg.getOutput();
			int at = output.lastIndexOf("time=");
			Matcher time = TIME.matcher(output);
			if (duration > 0 && at > reported && time.find(at)) {
				reported = at;
				handler.progress((float) Math.min(1, seconds(time) / duration));
			}
			if (!running)
				return ffmpeg;
			try { Thread.sleep(10); } catch (InterruptedException e) { }
		}
	}

	private static double seconds(Matcher hoursMinutesSeconds) {
		return Integer.parseInt(hoursMinutesSeconds.group(1)) * 3600 + Integer.parseInt(hoursMinutesSeconds.group(2)) * 60
				+ Double.parseDouble(hoursMinutesSeconds.group(3));
	}
}
