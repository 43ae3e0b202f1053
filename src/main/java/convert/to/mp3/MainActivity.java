/*
 * Lets the user pick a video from the gallery and extracts its audio to MP3 with FFmpegKit. It
 * then copies the result into the shared music collection. A button click runs a permission check
 * that depends on the API level and then opens the picker. onActivityResult resolves the picked
 * URI to a file path and starts an asynchronous conversion. The conversion callback saves the
 * file, then posts dismissal of the shared progress dialog, a toast and an interstitial ad load
 * back to the main thread. A consent check runs once on creation.
 */
package convert.to.mp3;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.SessionState;
import com.cyratro.sdk.banner.InterstitialBanner;
import com.cyratro.sdk.banner.listener.InterstitialBannerListener;
import com.utils.internal.GDPR;
import com.utils.internal.GDPRConsentState;
import com.utils.internal.GDPRDefinitions;
import com.utils.internal.GDPRLocationCheck;
import com.utils.internal.GDPRSetup;
import com.utils.internal.helper.GDPRPreperationData;

import convert.mkv.mp4.mpeg.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    /**
     * Tags the runtime permission request so onRequestPermissionsResult can tell its own result
     * apart.
     */
    private static final int GALLERY_PERMISSION_REQ_CODE = 1002;
    /**
     * Tags the picker activity launch checked in onActivityResult.
     */
    private static final int GALLERY_RESULT = 1;

    /**
     * Created once in onCreate and reused by every conversion. Every completion path in the ffmpeg
     * callback must dismiss it, because the dialog is not cancelable.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.floatingActionButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.checkGalleryPermissionOrRequestGallery();
            }
        });

        // The dialog is built before any click can start a conversion, so extractMp3FromVideo can
        // call show() on it directly.
        progressDialog = DialogUtil.createProgressDialog(MainActivity.this, "Converting to MP3");

        initGDPR();
    }

    /**
     * Runs the consent check with a larger set of ad network definitions than the proxy uses. It
     * shows the dialog only when the library reports that consent must be requested.
     */
    private void initGDPR() {
        final GDPRSetup gdprSetup = new GDPRSetup(
                GDPRDefinitions.ADCOLONY,
                GDPRDefinitions.APPLOVIN,
                GDPRDefinitions.INMOBI,
                GDPRDefinitions.APPODEAL,
                GDPRDefinitions.STARTAPP,
                GDPRDefinitions.MOPUB,
                GDPRDefinitions.IRONSOURCE
        ).withAllowNoConsent(false)
                .withForceSelection(true)
                .withCheckRequestLocation(
                        GDPRLocationCheck.INTERNET,
                        GDPRLocationCheck.LOCALE,
                        GDPRLocationCheck.TIMEZONE
                );

        GDPR.getInstance().checkIfNeedsToBeShown(this, new GDPR.IGDPRCallback() {
            @Override
            public void onConsentNeedsToBeRequested(GDPRPreperationData preperationData) {
                GDPR.getInstance().showDialog(MainActivity.this, gdprSetup, preperationData.getLocation());
            }

            // Consent results are not acted on here.
            @Override
            public void onConsentInfoUpdate(GDPRConsentState consentState, boolean locationAllowsConsent) {

            }
        }, gdprSetup);
    }

    /**
     * Creates a new interstitial on each call and shows it as soon as it finishes loading. It is
     * called after a conversion ends, whether it succeeded or failed. The other listener events
     * are only logged.
     */
    private void initAds() {
        Log.i("OmeletSDK", "Load Interstitial");
        InterstitialBanner interstitialBanner = new InterstitialBanner(MainActivity.this);
        interstitialBanner.setListener(new InterstitialBannerListener() {
            /**
             * Interstitial is ready to be shown
             */
            @Override
            public void onLoaded() {
                Log.i("OmeletSDK", "Interstitial -> onLoaded");
                interstitialBanner.show();
            }

            /**
             * Interstitial was shown
             */
            @Override
            public void onShown() {
                Log.i("OmeletSDK", "Interstitial -> onShown");
            }

            /**
             * Error performing request
             *
             * @param message error message
             */
            @Override
            public void onError(String message) {
                Log.i("OmeletSDK", "Interstitial -> onError: " + message);
            }

            /**
             * Interstitial closed
             */
            @Override
            public void onClose() {
                Log.i("OmeletSDK", "Interstitial -> onAdClose");
            }

            /**
             * No ad available
             */
            @Override
            public void onNoAd() {
                Log.i("OmeletSDK", "Interstitial -> onNoAd");
            }

            /**
             * Interstitial clicked
             */
            @Override
            public void onClick() {
                Log.i("OmeletSDK", "Interstitial -> onAdClick");
            }
        });
        interstitialBanner.load();
    }

    /**
     * Opens the system picker restricted to the external video collection; the result arrives in
     * onActivityResult with GALLERY_RESULT.
     */
    private void requestVideoFromGallery() {
        Intent pickVideo = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickVideo, GALLERY_RESULT);
    }

    private void checkGalleryPermissionOrRequestGallery() {
        // Above Q (API 30 and later) only read access is requested. On Q and below, write access
        // is also needed because saveMp3ToMedia writes straight into the public Music folder on
        // pre-Q devices.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            checkPermissionsForR();
        } else {
            checkPermissionsForQ();
        }
    }

    private void checkPermissionsForQ() {
        // The picker opens at once only if both permissions are already held. Otherwise both are
        // requested and the picker opens later from onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_PERMISSION_REQ_CODE);
        } else {
            requestVideoFromGallery();
        }
    }

    private void checkPermissionsForR() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, GALLERY_PERMISSION_REQ_CODE);
        } else {
            requestVideoFromGallery();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GALLERY_PERMISSION_REQ_CODE) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestVideoFromGallery();
            } else {
                Toast.makeText(this, "Permission for Gallery not granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks (any non-OK result) are ignored without feedback. The toast
        // appears only for an OK result carrying an unknown request code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_RESULT) {
                Uri videoPathUri = data.getData();
                // The content URI is turned into a filesystem path because ffmpeg here takes its
                // input as a plain path argument.
                String realPath = getRealPathFromURI(videoPathUri);
                extractMp3FromVideo(realPath);
                Log.e(MainActivity.class.toString(), "Video pick: " + realPath);
            } else {
                Log.e(MainActivity.class.toString(), "Video pick error!");
                Toast.makeText(this, "Image not loaded.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the progress dialog and starts ffmpeg asynchronously. The completion callback runs off
     * the main thread, which is why every UI step inside it is posted through a main-looper
     * Handler.
     */
    private void extractMp3FromVideo(String realPath) {
        progressDialog.show();

        try {
            final File mp3File = createMp3File();

            // The arguments read the picked file, keep only audio streams (-map a) and set audio
            // quality 0 (highest VBR quality for the MP3 encoder). ffmpeg infers the output format
            // from the .mp3 extension of the target path.
            String[] cmd = {"-i", realPath, "-q:a", "0", "-map", "a", mp3File.getAbsolutePath()};

            FFmpegKit.executeWithArgumentsAsync(cmd, new FFmpegSessionCompleteCallback() {
                @Override
                public void apply(FFmpegSession session) {
                    SessionState state = session.getState();
                    ReturnCode returnCode = session.getReturnCode();
                    // CALLED WHEN SESSION IS EXECUTED
                    if (ReturnCode.isSuccess(returnCode)) {
                        Log.e(MainActivity.class.toString(), "Encode completed successfully: " + mp3File.getAbsolutePath());
                        Log.e(MainActivity.class.toString(), "Encoded size: " + mp3File.length());

                        try {
                            // The copy into the media store runs on the ffmpeg callback thread, so
                            // large files do not block the UI.
                            saveMp3ToMedia(mp3File);
                            new Handler(Looper.getMainLooper()).post(() -> {
                                progressDialog.dismiss();
                                initAds();
                                Toast.makeText(MainActivity.this, "MP3 saved to Audio/Music folder", Toast.LENGTH_LONG).show();
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            new Handler(Looper.getMainLooper()).post(() -> {
                                progressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "MP3 could not be saved", Toast.LENGTH_LONG).show();
                            });
                        }
                    } else {
                        // On encode failure the dialog is dismissed and the ad loaded, but no
                        // message is shown to the user.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            progressDialog.dismiss();
                            initAds();
                        });
                        Log.e(MainActivity.class.toString(), String.format("Encode failed with state %s and rc %s.%s", state, returnCode, session.getFailStackTrace(), "\n"));
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the converted file to shared storage. On Q and later it inserts an audio row into
     * the primary external volume and writes through the resolver's stream. Earlier versions write
     * directly into the public Music directory, deleting any same-named file first. Any failure is
     * thrown so the caller can show the save-failed toast.
     */
    private void saveMp3ToMedia(File inMp3) throws Exception {
        OutputStream os;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = getApplicationContext()
                    .getContentResolver();
            Uri audioCollection = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ?
                    MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY) : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Audio.Media.TITLE, inMp3.getName());
            contentValues.put(MediaStore.Audio.Media.DISPLAY_NAME, inMp3.getName());
            // Divided by 1000 because this column holds seconds since the epoch, not milliseconds.
            contentValues.put(MediaStore.Video.Media.DATE_ADDED, (int) (System.currentTimeMillis() / 1000));
            // Derived from the path's extension, for example ".mp3" gives "audio/mpeg".
            contentValues.put(MediaStore.Audio.Media.MIME_TYPE, getMIMEType(inMp3.getAbsolutePath()));
            contentValues.put(MediaStore.Audio.Media.SIZE, inMp3.length());
            contentValues.put(MediaStore.Audio.Media.IS_MUSIC, true);
            Uri uri = resolver.insert(audioCollection, contentValues);

            os = resolver.openOutputStream(uri);
            Log.e(MainActivity.class.toString(), "MP3 file created:" + uri.getPath());
        } else {
            File musicFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), inMp3.getName());
            if (musicFile.exists()) {
                musicFile.delete();
            }
            os = new FileOutputStream(musicFile);
            Log.e(MainActivity.class.toString(), "MP3 file created:" + musicFile.getAbsolutePath());
        }

        // Catches the case where the resolver returns no stream for the inserted URI, so the copy
        // below never starts without a target.
        if (os == null) {
            Log.e(MainActivity.class.toString(), "Error creating file:" + inMp3.getName());
            throw new IOException("Error creating file:" + inMp3.getName());
        }

        FileInputStream fis = new FileInputStream(inMp3);
        try {
            // Copies in 4096-byte chunks. For example, a 10,000-byte file takes reads of 4096,
            // 4096 and 1808 bytes, then read returns -1 and the loop ends.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = fis.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            fis.close();
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Looks up the DATA column for the picked URI and returns the first row's value, or null when
     * the query yields no rows.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            result = cursor.getString(column_index);
        } else {
            result = null;
        }
        cursor.close();
        return result;
    }

    /**
     * Returns null when the path has no extension or the extension is not in the platform's MIME
     * table.
     */
    public static String getMIMEType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Only builds the target path in the app-specific Music directory; nothing is created on disk
     * here, and ffmpeg creates the file when it writes output. The name has second resolution, so
     * two calls within the same second produce the same path.
     */
    private File createMp3File() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String mp3FileName = "Convert-MP3-" + timeStamp + ".mp3";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File mp3File = new File(storageDir, mp3FileName);
        Log.e(MainActivity.class.toString(), "MP3 created: " + mp3File.getAbsolutePath());
        return mp3File;
    }
}
