/*
 * Extracts a zip archive into a target directory while refusing to write any file entry that
 * resolves outside that directory. unzip reads entries in archive order and copies each file's
 * bytes through a 1024-byte buffer. Before it creates the entry's parent folders and writes the
 * file, it passes both the entry path and its parent to checkPath. An entry that fails either
 * check is logged and skipped rather than aborting the run. IOExceptions from opening or reading
 * the archive are printed and then rethrown, and the closeQuietly overloads close a stream,
 * accepting null and logging close errors.
 */
package com.solrelia.smartmedic;

import com.dalleria.mvaccine.crypto.TextDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class CompressionUtil {
    public static void checkPath(File file, String baseDir)
            throws Exception {
        // Canonical paths resolve "..", "." and symbolic links, so the comparison is made on real
        // locations rather than on the raw text.
        String canonicalPath = (new File(baseDir)).getCanonicalPath();
        // Adding a separator to both sides makes the prefix test match whole path components: with
        // base /data/out, the file /data/outside becomes "/data/outside/", which does not start
        // with "/data/out/", while the base itself becomes "/data/out/" and passes.
        if (!(file.getCanonicalPath() + File.separator).startsWith(canonicalPath + File.separator)) {
            // The message is formatted with the canonical base directory as its only argument.
            throw new Exception(String.format(TextDecoder.decode(""), new Object[] {
                canonicalPath
            }));
        }
    }
    
    public static void unzip(String zipPath, String targetDir) throws IOException {
        byte buffer[] = new byte[1024];
        try {
            File file = new File(targetDir);
            try {
                // A failure here is only printed, so extraction goes on and the directory is still
                // created.
                checkPath(file, targetDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            FileInputStream fileinputstream = new FileInputStream(zipPath);
            ZipInputStream zipinputstream = new ZipInputStream(fileinputstream);
            ZipEntry zipentry;
            // The loop has no update clause; every branch fetches the next entry itself, and a
            // null entry means the archive is exhausted.
            for (zipentry = zipinputstream.getNextEntry(); zipentry != null;) {
                String name = zipentry.getName();
                // The entry name is joined to targetDir as plain text, so a name containing ".."
                // can point elsewhere until checkPath canonicalises it.
                File file1 = new File((new StringBuilder(String.valueOf(targetDir))).append(File.separator).append(name).toString());
                if (zipentry.isDirectory()) {
                    file1.mkdirs();
                    zipinputstream.closeEntry();
                    zipentry = zipinputstream.getNextEntry();
                    continue;
                }
                try {
                    checkPath(file1, targetDir);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    // entries resolving outside the target directory are skipped
                    zipinputstream.closeEntry();
                    zipentry = zipinputstream.getNextEntry();
                    continue;
                }
                // The parent is checked as well, so that mkdirs below creates folders only inside
                // the target directory.
                File file2 = new File(file1.getParent());
                try {
                    checkPath(file2, targetDir);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    zipinputstream.closeEntry();
                    zipentry = zipinputstream.getNextEntry();
                    continue;
                }
                file2.mkdirs();
                FileOutputStream fileoutputstream = new FileOutputStream(file1);
                // read returns -1 at the end of the current entry's data; the loop stops on any
                // count of zero or less.
                do {
                    int i = zipinputstream.read(buffer);
                    if (i <= 0) {
                        break;
                    }
                    fileoutputstream.write(buffer, 0, i);
                } while (true);
                fileoutputstream.close();
                zipinputstream.closeEntry();
                zipentry = zipinputstream.getNextEntry();
            }
            zipinputstream.closeEntry();
            zipinputstream.close();
            fileinputstream.close();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            // Rethrowing after logging lets the caller see that extraction failed.
            throw ioexception;
        }
    }
    
    public static void closeQuietly(FileInputStream fileinputstream) {
        if (fileinputstream != null)
            try {
                fileinputstream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
    }
    
    public static void closeQuietly(FileOutputStream fileoutputstream) {
        if (fileoutputstream != null)
            try {
                fileoutputstream.close();
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
    }
}
