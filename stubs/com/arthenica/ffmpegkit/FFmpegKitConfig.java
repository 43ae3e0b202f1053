// Stand-in for FFmpegKit (com.arthenica.ffmpegkit, retired and not served): runs Debian's ffmpeg program.
package com.arthenica.ffmpegkit;

public class FFmpegKitConfig {

    /** Nothing to do: ffmpeg runs as a program of its own, and no signal of it reaches the app. */
    public static void ignoreSignal(Signal signal) {
    }

    /** Nothing to do: the one level there is, info, is the ffmpeg program's own. */
    public static void setLogLevel(Level level) {
    }
}
