/*
 * File helpers for hashing, finding extensions and copying. getMd5 feeds a file through
 * MessageDigest in 8 KB chunks and turns any read error into FileNotFoundException, so callers
 * handle one checked exception. saveFile copies with the same buffer size and reports failure as
 * false instead of throwing. Both close their streams in finally blocks.
 */
package top.dalvirix.framework.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 获取文件内容的MD5值(32位小写十六进制)
     * @param file 文件
     * @throws FileNotFoundException 文件不存在或读取失败
     */
    public static String getMd5(File file) throws FileNotFoundException {
        // The stream is opened outside the try, so a missing file goes straight to the caller and
        // the finally block never sees an unopened stream.
        InputStream in = new FileInputStream(file);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads each
                // byte to two digits. The 16-byte digest therefore becomes 32 lowercase
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            // A read error counts as an unavailable file, so callers take their fallback name.
            throw new FileNotFoundException(e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            // Unchecked because every Java platform is required to provide MD5.
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取文件扩展名(不含".")，没有扩展名时返回""
     * @param path 文件路径或文件名
     */
    public static String getExName(String path) {
        int index = path.lastIndexOf('.');
        // Only the last dot counts, and only '/' is treated as a separator. For example,
        // "/a/c.tar.gz" gives "gz", while "/a.b/c" gives "" because its dot is before the last
        // slash.
        if (index == -1 || index < path.lastIndexOf('/')) {
            return "";
        }
        // A trailing dot, as in "name.", also gives "".
        return path.substring(index + 1);
    }

    /**
     * 复制文件到指定目录，目录不存在时创建
     * @param srcFile 源文件
     * @param dir 目标目录
     * @param name 目标文件名
     * @return 是否成功
     */
    public static boolean saveFile(File srcFile, String dir, String name) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            // The mkdirs result is ignored. If the directory cannot be created, the
            // FileOutputStream below fails and the method returns false.
            dirFile.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(srcFile);
            // An existing file with the same name is overwritten from the start.
            out = new FileOutputStream(new File(dirFile, name));
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // true comes only after the whole source has been read and written; the finally block
            // then closes both streams.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
