// Stand-in for FFmpegKit (com.arthenica.ffmpegkit, retired and not served): runs Debian's ffmpeg program.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {

    void apply(FFmpegSession session);
}
