/*
 * Writes a single source file into a new zip archive at zipPath. The entry is named after the
 * file's last path segment, and compress copies the data in 2048-byte chunks.
 */
package com.CydaRo.Spectrum.Services;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileCompressor {
    private String sourcePath = "";
    private String zipPath    = "";

    public FileCompressor(String sourcePath, String zipPath) {
        this.sourcePath = sourcePath;
        this.zipPath = zipPath;
    }

    /**
     * Returns false when the archive could not be written.
     */
    public boolean compress() {
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(zipPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[2048];
            Logger.log("Compress", "Adding: " + sourcePath);
            FileInputStream fi = new FileInputStream(sourcePath);
            origin = new BufferedInputStream(fi, 2048);
            // The entry name is the text after the last slash, so "/sdcard/Spectrum/report.xls" is
            // stored as "report.xls". With no slash, lastIndexOf gives -1 and the whole path is
            // used.
            ZipEntry entry = new ZipEntry(sourcePath.substring(sourcePath
                    .lastIndexOf("/") + 1));
            out.putNextEntry(entry);
            int count;
            while ((count = origin.read(data, 0, 2048)) != -1) {
                out.write(data, 0, count);
            }
            origin.close();
            out.closeEntry();
            // Closing the ZipOutputStream finishes the archive and closes the wrapped file stream.
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
