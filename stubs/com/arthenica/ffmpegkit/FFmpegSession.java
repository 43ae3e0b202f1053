// Stand-in for FFmpegKit (com.arthenica.ffmpegkit, retired and not served): runs Debian's ffmpeg program.
package com.arthenica.ffmpegkit;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One run of the ffmpeg program: its state, exit code and output (what it logs and its progress lines). */
public class FFmpegSession {
    private final List<String> command = new ArrayList<>();
    private final StringBuffer output = new StringBuffer();
    private volatile SessionState state = SessionState.RUNNING;
    private volatile ReturnCode returnCode;
    private volatile String failStackTrace;
    private volatile Process process;
    private volatile boolean cancelled;

    FFmpegSession(String[] arguments) {
        command.add("ffmpeg");
        command.addAll(Arrays.asList(arguments));
    }

    void execute() {
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            if (cancelled) {
                process.destroy();
            }
            // as in the library, ffmpeg reads nothing from a keyboard (no question is answered)
            process.getOutputStream().close();
            Reader reader = new InputStreamReader(process.getInputStream());
            char[] buffer = new char[4096];
            for (int read; (read = reader.read(buffer)) != -1; ) {
                output.append(buffer, 0, read);
            }
            returnCode = new ReturnCode(process.waitFor());
            state = SessionState.COMPLETED;
        } catch (IOException | InterruptedException e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            failStackTrace = trace.toString();
            state = SessionState.FAILED;
        }
    }

    /** Stops ffmpeg (it ends with its exit code for a signal, 255). */
    public void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    public SessionState getState() {
        return state;
    }

    /** ffmpeg's exit code; null until it has ended, or when it could not be started. */
    public ReturnCode getReturnCode() {
        return returnCode;
    }

    /** Why ffmpeg could not be started; null when it was. */
    public String getFailStackTrace() {
        return failStackTrace;
    }

    /** All that ffmpeg has printed so far. */
    public String getOutput() {
        return output.toString();
    }
}
