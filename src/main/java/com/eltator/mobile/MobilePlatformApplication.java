/*
 * Installs itself as the process default uncaught-exception handler. On a crash it writes a file
 * under external storage holding a full logcat dump plus the stack trace, then passes the
 * exception on to the handler that was installed before. getApp creates the single instance
 * lazily, and that first call is what installs the handler. The constructor also clears the log
 * folder and creates a new timestamped .log file there. The folder helpers create their
 * directories under external storage and return null when creation fails.
 */
package com.eltator.mobile;

import android.app.Application;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.eltator.mobile.base.CommonFunctionUtils;
import com.eltator.mobile.base.PhoneBaseInfoHelper;
import com.eltator.mobile.net.status.TwBaseInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MobilePlatformApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "EltaTor.App";

    private static MobilePlatformApplication app;

    /**
     * The first call runs the private constructor, which swaps the default exception handler.
     * Later calls return the same object.
     */
    public static MobilePlatformApplication getApp() {
        if (app == null)
            app = new MobilePlatformApplication();
        return app;
    }

    private MobilePlatformApplication() {
        // The previous default handler is saved before it is replaced, so uncaughtException can
        // chain to it and the normal crash handling still runs.
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        try {
            // Clears the log folder's contents before the new file is made. If the folder cannot
            // be created, getLogExternalRoot returns null, getPath throws, and the catch below
            // only logs.
            CommonFunctionUtils.deleteSubFile(getLogExternalRoot().getPath());
            File path = getLogExternalRoot();
            // The name is "tw", then a millisecond timestamp using underscores and dots (no
            // colons), then ".log".
            String filename = "tw" + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS", Locale.getDefault()).format(new Date()) + ".log";
            File file = new File(path, filename);
            // Opening the stream creates the empty file on disk.
            FileOutputStream fos = new FileOutputStream(file);
            PrintStream debugStream = new PrintStream(fos);
        } catch (Exception e) {
            Log.e(TAG, "Can not initialize log output", e);
        }
    }

    /**
     * Returns the app folder under external storage, creating it if needed. Returns null when the
     * storage directory is null or mkdirs fails. An existing folder is returned without further
     * checks.
     */
    private File getExternalRoot() {
        File path = Environment.getExternalStorageDirectory();
        if (path != null) {
            path = new File(path, "com.eltator.mobile");
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    path = null;
                }
            }
        }
        return path;
    }

    private File getLogExternalRoot() {
        File path = Environment.getExternalStorageDirectory();
        if (path != null) {
            // mkdirs also creates the parent app folder, so this works even when that folder does
            // not exist yet.
            path = new File(path, "com.eltator.mobile" + File.separator + "log");
            if (!path.exists()) {
                if (!path.mkdirs()) {
                    path = null;
                }
            }
        }
        return path;
    }

    /**
     * True only when storage is mounted and neededSize is strictly below the free bytes. E.g. with
     * 4096-byte blocks and 1000 available blocks, free space is 4096000, so neededSize 4096000
     * returns false.
     */
    public boolean isExternalStorageEnough(long neededSize) {
        boolean isSdcardIsOK = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            if ((neededSize) < (blockSize * availableBlocks)) {
                isSdcardIsOK = true;
            }
        }
        return isSdcardIsOK;
    }

    /**
     * Null if no default handler existed before; every chaining call below checks for this.
     */
    private Thread.UncaughtExceptionHandler originalHandler;

    /**
     * Runs "logcat -d -v long *:V": dumps the whole current buffer at verbose level for all tags
     * in long format, then exits. Lines are copied with the platform line separator. An
     * IOException is ignored, so the crash file simply lacks the log part.
     */
    private void logcat(PrintWriter outputWriter) {
        try {
            ArrayList<String> cmd  = new ArrayList<String>();
            cmd.add("logcat");
            cmd.add("-d");
            cmd.add("-v");
            cmd.add("long");
            cmd.add("*:V");

            Process process = Runtime.getRuntime().exec(cmd.toArray(new String[cmd.size()]));
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            String newLine = System.getProperty("line.separator");
            while ((line = bufferedReader.readLine()) != null) {
                outputWriter.append(line);
                outputWriter.append(newLine);
            }
            bufferedReader.close();
        }
        catch (IOException e) {}
    }
    /**
     * Writes the logcat dump first, then the stack trace, into crash_<phoneId>_<timestamp>.html.
     * Each exit path below hands the exception to the saved handler once.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try
        {
            // If this is null, new File(null, name) is just the bare file name, resolved against
            // the process working directory.
            File path = getExternalRoot();

            String timeStamp = new SimpleDateFormat(
                    "yyyy-MM-dd HH.mm.ss.SSS", Locale.CHINA).format(new Date());
            String filename = "crash_" + PhoneBaseInfoHelper.getPhoneId(TwBaseInfo.gContext) + "_" + timeStamp + ".html";
            File file = new File(path, filename);
            FileOutputStream fileOutStr = new FileOutputStream(file);
            PrintWriter writer = new PrintWriter(fileOutStr);
            logcat(writer);
            ex.printStackTrace(writer);
            writer.close();
        }
        catch (Exception e)
        {
            // A failure while writing the file still hands the crash to the previous handler. The
            // return stops the final call below from chaining a second time.
            if (originalHandler != null)
                originalHandler.uncaughtException(thread, ex);
            return;
        }
        catch (Throwable t)
        {
            if (originalHandler != null)
                originalHandler.uncaughtException(thread, ex);
            // For Errors, the exception is chained first and then the Error is rethrown.
            throw t;
        }
        // On the success path the crash is chained once, after the file is closed.
        if (originalHandler != null)
            originalHandler.uncaughtException(thread, ex);
    }
}
