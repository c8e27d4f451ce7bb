/*
 * Packs files into a zip stream recursively and extracts zip archives into a directory, copying
 * data through 1 MB buffers. Extraction throws before writing any entry whose resolved path lies
 * outside the destination directory.
 */
package com.daltara.spsresident.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    /**
     * Used both as the copy buffer and as the BufferedInputStream size.
     */
    private static final int BUFF_SIZE = 1024 * 1024; // 1M Byte

    /**
     * 压缩文件或文件夹
     *
     * @param srcDir  要压缩的文件或文件夹
     * @param out     压缩文件输出流
     * @param dirPath 压缩包内的父目录路径
     * @throws IOException 读写失败时抛出
     */
    private static void zipFile(File srcDir, ZipOutputStream out, String dirPath) throws IOException {

        File[] files;
        // Joins the parent path and this file's name with the platform separator, with no leading
        // separator for an empty parent; e.g. "" and photos give photos, then photos and a.jpg
        // give photos/a.jpg.
        dirPath += (dirPath.trim().length() == 0 ? "" : File.separator)
                + srcDir.getName();// 不带盘符

        // The path is encoded as ISO-8859-1 bytes and those bytes are decoded as GB2312; the
        // result is both this entry's name and the parent path passed to children.
        String zipfilename = new String(dirPath.getBytes("8859_1"), "GB2312");

        byte[] buf = new byte[BUFF_SIZE];

        if (!srcDir.isDirectory()) {
            BufferedInputStream in = new BufferedInputStream(
                    new FileInputStream(srcDir), BUFF_SIZE);


            out.putNextEntry(new ZipEntry(zipfilename));
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.closeEntry();
        } else {
            // Directories get no entry of their own; only the files inside them produce entries,
            // so an empty directory adds nothing.
            files = srcDir.listFiles();
            for (File file : files) {
                zipFile(file, out, zipfilename);
            }

        }

    }

    /**
     * 解压缩
     *
     * @param zipFile :源文件路径
     * @param destination   :目标路径(要保存到的文件夹路径)
     */
    @SuppressWarnings("rawtypes")
    public static void upZipFile(File zipFile, String destination) throws IOException {
        File dest = new File(destination);
        if (!dest.exists()) {
            dest.mkdirs();
        }

        // Closed in the outer finally, including when an entry is rejected.
        ZipFile zf = new ZipFile(zipFile);
        try {
        Enumeration em = zf.entries();
        while (em.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) em.nextElement();
            // 文件夹条目跳过，文件夹在写文件时建立
            if (entry.getName().endsWith(File.separator)) {
                continue;
            } else {
                InputStream in = zf.getInputStream(entry);// 得到每个文件的输入流
                String fileDestination = destination + File.separator
                        + entry.getName();

                String filename = fileDestination;

                File file = new File(filename);

                // Canonical paths resolve .. segments, and the trailing separator stops a sibling
                // like /out2 from matching /out; e.g. entry ../x.txt under /out resolves to /x.txt
                // and throws.
                String destPath = dest.getCanonicalPath();
                String filePath = file.getCanonicalPath();
                if (!filePath.startsWith(destPath.endsWith(File.separator) ? destPath : destPath + File.separator)) {
                    in.close();
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }

                // Parent folders are created here, because directory entries were skipped.
                if (!file.exists()) {// 判断文件是否存在
                    //先要建立文件夹
                    File dir = file.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    file.createNewFile();
                }

                FileOutputStream out = null;
                try {
                    // Opening the stream truncates any existing file, so existing files are
                    // overwritten.
                    out = new FileOutputStream(file);

                    byte[] buf2 = new byte[BUFF_SIZE];
                    int len;
                    while ((len = in.read(buf2)) > 0) {
                        out.write(buf2, 0, len);
                    }
                } finally {
                    // The nested finally closes the output stream even if closing the entry stream
                    // throws.
                    try {
                        in.close();
                    } finally {
                        if (out != null) {
                            out.close();
                        }
                    }
                }

            }
        }
        } finally {
            zf.close();
        }

    }

}
