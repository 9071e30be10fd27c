/*
 * Static helpers that move text and bytes between app assets, files and storage directories, and
 * choose where data lives by whether external storage is mounted. Reads gather a whole stream into
 * memory and decode it once with the platform default charset. Writes go through FileWriter and
 * replace the file's content. saveData and both saveStringToFile methods return before writing,
 * because each starts a new thread for the write. Most methods catch their own exceptions and
 * report failure by an empty string, a false or negative result, or nothing at all.
 */
package com.mivenia.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地存储管理工具，底层文件操作
 */
public final class MFileUtil {
    /**
     * Status codes returned by copyFileFromAssetsToCache: OK on success, and E_COMMON for bad
     * arguments or an I/O failure.
     */
    public final static int E_COMMON = -1;
    public final static int OK = 0;
    public final static int E_FILE_NOT_EXIST = -2;

    public static boolean fileIfExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     */
    public static void copyFile(String oldPath, String newPath) {
        // Copies only when the source exists; otherwise it silently does nothing.
        try {
            File oldFile = new File(oldPath);
            if (oldFile.exists()) { //文件存在时
                // The opened stream is handed to copy, which closes it; a failure while writing is
                // printed and swallowed here.
                copy(new FileInputStream(oldPath), newPath); //读入原文件
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    public static void copyAssetsFile(String filePath, String storePath) {
        try {
            // Assets are opened in streaming mode. An unknown asset name throws before copy runs,
            // so no destination file is created; the error is printed and swallowed.
            copy(AppUtil.ApplicationContext().getAssets().open(filePath, AssetManager.ACCESS_STREAMING), storePath);
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();

        }

    }

    /** Writes the stream into the file at newPath; both streams are closed, also when the copy fails. */
    private static void copy(InputStream inStream, String newPath) throws IOException {
        int byteSum;
        int byteRead;
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(newPath);
            // Reads use fixed 1444-byte chunks, and byteSum is the running total printed after
            // each one. For example, a 3000-byte file read in full chunks prints 1444, 2888 and
            // 3000.
            byte[] buffer = new byte[1444];
            byteSum = 0;
            while ((byteRead = inStream.read(buffer)) != -1) {
                byteSum += byteRead; //字节数 文件大小
                System.out.println(byteSum);
                fs.write(buffer, 0, byteRead);
            }
        } finally {
            // fs is null only when the FileOutputStream constructor threw, for example because the
            // target directory is missing. Any exception still reaches the caller after the
            // streams are closed.
            inStream.close();
            if (fs != null)
                fs.close();
        }
    }

    /**
     * 删除文件
     *
     * @param strPath 文件路径
     * @return true if success, else false.
     */
    public static boolean removeFile(String strPath) {
        File file = new File(strPath);
        // A missing path returns false without trying. A directory goes to removeFile(File), which
        // empties it and returns false, so true comes only from deleting a regular file.
        if (file.exists()) {
            return removeFile(file);
        }

        return false;
    }

    /**
     * 从Assets文件夹获取文件字符串，文本文件。
     *
     * @param fileName 文件名
     * @return //文件内容
     */
    public static String getAssetsFileString(String fileName) {
        // Null or empty names yield an empty string without touching assets. The same empty string
        // is returned when opening or reading fails.
        if (fileName == null || "".equals(fileName))
            return "";

        String resultJson = "";
        InputStream mInputStream = null;
        ByteArrayOutputStream outputStream = null;
        DataOutputStream dataOut = null;
        try {
            mInputStream = AppUtil.ApplicationContext().getAssets().open(fileName, AssetManager.ACCESS_STREAMING);

            outputStream = new ByteArrayOutputStream();
            dataOut = new DataOutputStream(outputStream);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = mInputStream.read(buffer)) != -1) {
                dataOut.write(buffer, 0, len);
            }

            dataOut.flush();
            // toString decodes all gathered bytes at once with the platform default charset.
            resultJson = outputStream.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {
                mInputStream.close();
                dataOut.close();
                outputStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultJson;
    }

    public static String getJsonStringFromJsonFile(String fileName) {
        String resultJson = "";

        // A missing file, or an I/O error before decoding, yields an empty string rather than
        // null.
        if (fileIfExists(fileName) == false) {
            return resultJson;
        }

        try {
            InputStream mInputStream = new FileInputStream(new File(fileName));
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(outputStream);

            byte[] buffer = new byte[1024];
            int len;
            while ((len = mInputStream.read(buffer)) != -1) {
                dataOut.write(buffer, 0, len);
            }
            mInputStream.close();

            dataOut.flush();
            resultJson = outputStream.toString();

        } catch (FileNotFoundException e) {
            // TODO: Have a better solution.
            e.printStackTrace();
        } catch (IOException e) {
            // TODO: Have a better solution.
            e.printStackTrace();
        }

        return resultJson;
    }

    /**
     * 删除文件；若是目录，则逐个删除目录下的文件，遇到失败即停止，目录本身保留。
     *
     * @param file 要删除的文件或目录
     * @return 删除普通文件成功时为true，否则为false
     */
    public static boolean removeFile(File file) {
        boolean success = false;

        // 如果是一个目录的话，删除目录下的文件。
        if (file != null && file.isDirectory()) {

            // list() gives names only, so each child is rebuilt against its directory. A child
            // that is itself a directory is emptied but returns false, so the loop stops there and
            // later children are left.
            String[] children = file.list();

            for (int i = 0; i < children.length; ++i) {

                if (!removeFile(new File(file, children[i]))) {
                    break;
                }
            }
        } else if (file != null) {
            success = file.delete();
        }

        return success;
    }

    /**
     * 读取文件统计文件大小
     *
     * @param filePath 文件路径
     * @return 文件字节数，出错时为已读取的字节数
     */
    public static long getFileSize(String filePath) {
        // The size is found by reading every byte rather than from File.length. A file that cannot
        // be opened gives 0, and a read error returns the count reached so far. The int total is
        // widened to long on return.
        int size = 0;
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            File file = new File(filePath);
            InputStream fis = new FileInputStream(file);
            int readStep = 0;
            while ((readStep = fis.read(buffer)) != -1) {
                size += readStep;
            }
            fis.close();
        } catch (Exception e) {
            return size;
        }
        return size;

    }

    /**
     * 判断SD卡是否已挂载
     *
     * @return true if mounted, else false.
     */
    public static boolean isSupportSDCard() {
        // Only MEDIA_MOUNTED counts, so a card mounted read-only reports a different state and
        // gives false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 创建目录，SD卡可用时相对于SD卡根目录
     *
     * @param directoryName 目录名
     * @return 目录创建结果；目录已存在时返回SD卡是否可用
     */
    public static boolean createDirectory(String directoryName) {
        boolean status = isSupportSDCard();
        File sdDir = null;
        if (status) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        // Without a mounted card sdDir stays null, and new File(null, name) makes directoryName a
        // path relative to the process working directory. With a card, "logs" becomes <external
        // root>/logs.
        sdDir = new File(sdDir, directoryName);
        // A new directory returns the mkdirs result. An existing one returns whether the card is
        // mounted, so the result can be false even though the directory exists.
        if (!sdDir.exists()) {
            return sdDir.mkdirs();
        }

        return status;
    }

    /**
     * 获取应用程序数据路径，SD卡可用时放在SD卡上，否则为应用的files目录。
     *
     * @return 数据路径
     */
    public static String getAppDataDirectoryPath() {
        File dataDir = null;
        if (isSupportSDCard()) {
            dataDir = Environment.getExternalStorageDirectory();
        } else {
            dataDir = AppUtil.ApplicationContext().getFilesDir();
        }
        return dataDir.getPath();
    }

    /**
     * 通过文件名获取文件路径，若 文件名为空/null， 返回路径为 文件夹的绝对路径+  File.separator
     *
     * @param dataFileName 文件名
     * @return 文件路径
     */
    public static String getDataPath(String dataFileName) {
        String dataPath = "";

        if (isSupportSDCard()) {
            // The file name is appended to getExInnerPath's result as is. The cache branch adds
            // the separator itself, so "a.json" becomes <cacheDir>/a.json.
            dataPath = AppUtil.getExInnerPath();
        } else {
            dataPath = AppUtil.ApplicationContext().getCacheDir().getAbsolutePath()
                    + File.separator;
        }

        // A name that StringUtil.IsValid rejects leaves the bare directory path, which ends in the
        // separator on the cache branch.
        if (StringUtil.IsValid(dataFileName)) {
            dataPath += dataFileName;
        }

        return dataPath;
    }

    /**
     * 保存数据，TODO: 这个保存数据算法没有优化，只是简单检测和保存。
     */
    public static synchronized void saveData(final String data, String fileName) {
        // The path is fixed on the calling thread. synchronized covers only this step and the
        // thread start, so two calls for one file may write in either order, and the data may not
        // be on disk when this returns.
        final String path;
        if (isSupportSDCard()) {
            path = AppUtil.getExInnerPath() + fileName;
        } else {
            path = (AppUtil.ApplicationContext().getCacheDir().getAbsolutePath() + File.separator + fileName);
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    File file = new File(path);
                    // createNewFile throws when the parent directory is missing; the exception is
                    // printed and nothing is written.
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    // Passing false means overwrite, so each save replaces the whole file.
                    FileWriter fileWriter = new FileWriter(file, false);
                    fileWriter.write(data);
                    fileWriter.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 保存data到filePath.
     *
     * @param data     文本数据。
     * @param filePath 存储文件路径，文件名在路径中。
     */
    public static synchronized void saveStringToFile(final String data, final String filePath) {

        try {
            // The directory is everything before the last '/'. A path without '/' makes substring
            // throw; that exception is swallowed and the write is still attempted.
            String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        } catch (Exception e) {
            // TODO: Have a better solution.
        }

        // Unlike saveData, directories are created before the thread starts, so the thread only
        // creates and fills the file.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    FileWriter fileWriter = new FileWriter(file, false);
                    fileWriter.write(data);
                    fileWriter.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 保存data到fileName.
     *
     * @param data     文本数据。
     * @param path     存储文件所在目录
     * @param fileName 文件名
     */
    public static synchronized void saveStringToFile(final String data, final String path, final String fileName) {

        try {
            File pathFile = new File(path);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
        } catch (Exception e) {
            // TODO: have a better solution.
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // path and fileName are joined with '/', the same format the Configurations
                    // constructor uses to build its file path.
                    File file = new File(String.format("%s/%s", path, fileName));
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    FileWriter fileWriter = new FileWriter(file, false);
                    fileWriter.write(data);
                    fileWriter.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**************************************************************************************************
     *                          资源复制。
     *************************************************************************************************/

    /**
     * 复制资源文件到缓存文件夹
     *
     * @param context       application context.
     * @param assetFileName asset file name。
     * @param destFilePath  destination file path.
     * @return {@link #OK}, {@link #E_COMMON}.
     */
    public static int copyFileFromAssetsToCache(Context context, String assetFileName, String destFilePath) {
        int ret = E_COMMON;

        // A null context, or a name that StringUtil.IsValid rejects, returns E_COMMON before any
        // I/O.
        if (context == null || !StringUtil.IsValid(assetFileName) || !StringUtil.IsValid(destFilePath)) {
            return ret;
        }

        try {
            byte buffer[] = new byte[1024];
            // The bytes are gathered whole and decoded once, so a multibyte character that
            // crosses a 1024-byte boundary stays whole; the file is written back as text.
            InputStream inputStream = context.getAssets().open(assetFileName);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }

            inputStream.close();

            // The destination's parent directory must already exist; otherwise createNewFile
            // throws and E_COMMON is returned.
            File file = new File(destFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }

            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(outputStream.toString());
            fileWriter.close();
            // OK is set only after the writer closes, so any IOException on the way leaves
            // E_COMMON.
            ret = OK;
        } catch (IOException e) {
        }

        return ret;
    }
}
