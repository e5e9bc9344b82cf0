package com.soltebex.sdk.mraid;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.soltebex.sdk.util.HttpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Image downloader into the storage's picture folder
 */
public class ImageDownloader extends Thread {

    /**
     * Listener for ImageDownloader
     */
    public interface DownloadListener {
        /**
         * Called from run(), so they run on this thread when it is started with start().
         */
        void onDownloadSucceeded();
        void onDownloadFailed();
    }

    /**
     * Listener for media scan results
     */
    private class ScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {

        private final String path;
        private final String mimeType;
        private MediaScannerConnection connection;

        private ScanConnectionClient(String path, String mimeType) {
            this.path = path;
            this.mimeType = mimeType;
        }

        private void setConnection(final MediaScannerConnection connection) {
            this.connection = connection;
        }

        /**
         * The connection is set in scanFile before connect(). If it were unset, nothing would be
         * scanned and the connection would not be disconnected.
         */
        @Override
        public void onMediaScannerConnected() {
            if (connection != null) {
                connection.scanFile(path, mimeType);
            }
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            if (connection != null) {
                // scanner job finished
                connection.disconnect();
            }
        }
    }

    private final Context context;
    private final DownloadListener listener;
    private final String url;

    /**
     * Init a downloader
     * @param context Current context
     * @param listener Listener to get downloader update
     * @param url Url to download
     */
    public ImageDownloader(Context context, DownloadListener listener, String url) {
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    /**
     * Get picture directory
     * @return The directory where the file will be
     */
    private File getPicturesDirectory() {
        // Pictures folder on primary external storage. It is created in run() if missing.
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
    }

    /**
     * Rebuild the filename
     * @param uri Url of the file
     * @param headers Header connection
     * @return Return the file name
     */
    private String buildFileName(URI uri, @Nullable Map<String, List<String>> headers) {
        // Returns null when the URI has no path or headers are missing. An extension is appended
        // from the first image/ part of the first Content-Type value. For example, path /a/cat
        // with image/png gives cat.png, while cat.png stays cat.png. Other content types leave the
        // name unchanged.
        String name = null;
        String path = uri.getPath();
        if (path != null && headers != null) {
            File file = new File(path);
            name = file.getName();
            List<String> contentType = headers.get("Content-Type");
            if (contentType != null && !contentType.isEmpty() && contentType.get(0) != null) {
                String typeInfo = contentType.get(0);
                String[] infoArray = typeInfo.split(";");
                for (String info : infoArray) {
                    if (info.contains("image/")) {
                        // Takes the text after the first slash; parameters were already split off
                        // at ';'.
                        String extension = "." + info.split("/")[1];
                        if (!name.endsWith(extension)) {
                            name += extension;
                        }
                        break;
                    }
                }
            }
        }
        return name;
    }

    /**
     * Run media scanner for the given file
     * @param filePath Full path + file name
     */
    private void scanFile(final String filePath) {
        // A null MIME type leaves type detection to the scanner.
        ScanConnectionClient scanTask = new ScanConnectionClient(filePath, null);
        MediaScannerConnection mediaConnection = new MediaScannerConnection(context, scanTask);
        scanTask.setConnection(mediaConnection);
        mediaConnection.connect();
    }

    @Override
    public void run() {
        super.run();
        // fail safe check for url
        if (url != null) {
            File picturesDirectory = getPicturesDirectory();
            // be sure the directory exists
            picturesDirectory.mkdirs();

            HttpsURLConnection connection = null;
            BufferedInputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                // Parsed inside the try block, so a malformed url reports onDownloadFailed.
                URI initialUri = URI.create(url);
                // connect to distant host
                connection = HttpUtils.createConnection(url);
                // fetch the file from http
                inputStream = new BufferedInputStream(connection.getInputStream());
                // check header location
                String realLocation = connection.getHeaderField("Location");
                URI realUri = initialUri;
                if (!TextUtils.isEmpty(realLocation)) {
                    realUri = URI.create(realLocation);
                }
                // try to rebuild file name
                String fileName = buildFileName(realUri, connection.getHeaderFields());
                // A null fileName makes this throw, which reports onDownloadFailed. An existing
                // file with the same name is overwritten.
                File file = new File(picturesDirectory, fileName);
                fileOutputStream = new FileOutputStream(file);
                // download start here
                StreamHelper.copy(inputStream, fileOutputStream);
                // Scanning is asynchronous, so success is reported before the scan finishes.
                scanFile(file.toString());
                // download succeeded
                if (listener != null) {
                    listener.onDownloadSucceeded();
                }
            } catch (Exception e) {
                // download failed
                if (listener != null) {
                    // Any failure, including a partly written file, produces one onDownloadFailed.
                    // The partial file is not deleted.
                    listener.onDownloadFailed();
                }
            } finally {
                // be sure to close I/O
                StreamHelper.closeQuietly(inputStream);
                StreamHelper.closeQuietly(fileOutputStream);
                // disconnect http connection
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

}
