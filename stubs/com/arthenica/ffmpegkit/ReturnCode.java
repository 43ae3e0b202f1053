// Stand-in for FFmpegKit (com.arthenica.ffmpegkit, retired and not served): runs Debian's ffmpeg program.
package com.arthenica.ffmpegkit;

/** The exit code of the ffmpeg program. */
public class ReturnCode {
    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public static boolean isSuccess(ReturnCode returnCode) {
        return returnCode != null && returnCode.value == 0;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
