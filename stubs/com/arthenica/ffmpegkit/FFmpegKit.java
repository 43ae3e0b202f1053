// Stand-in for FFmpegKit (com.arthenica.ffmpegkit, retired and not served): runs Debian's ffmpeg program.
package com.arthenica.ffmpegkit;

public class FFmpegKit {

    /** Runs ffmpeg with these arguments on a thread of its own; the callback hears when it has ended. */
    public static FFmpegSession executeWithArgumentsAsync(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        FFmpegSession session = new FFmpegSession(arguments);
        new Thread(() -> {
            session.execute();
            completeCallback.apply(session);
        }).start();
        return session;
    }
}
