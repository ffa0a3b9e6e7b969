/*
 * Reads non-blank, trimmed lines from a stream and packs files and directory trees into a zip
 * archive. readLines wraps the stream in a buffered reader using a charset named in the strings
 * table. It keeps each line after trimming and drops empty ones. zipFiles opens the target archive
 * and calls addToZip for each given file with an empty parent path. addToZip recurses into
 * directories and builds each entry name from the parent path and the file name. The static block
 * must fill the strings table first, since the charset names and the log tag come from it.
 */
package cn.jiguang.util;

import cn.jiguang.log.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class FileUtils2 {
    private static final String[] strings;

    static {
        // Each entry is decoded by xoring its characters with a repeating five-value key
        String[] encoded = new String[] { "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                    case 0:
                        key = 22;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 108;
                        break;
                    case 3:
                        key = 36;
                        break;
                    default:
                        key = 123;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            } while (position < chars.length);
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * Never throws for read errors: the exception is only logged, so a partial or empty list is
     * returned instead.
     */
    public static ArrayList<String> readLines(InputStream stream) {
        ArrayList<String> lines = new ArrayList<>();
        InputStreamReader reader = null;

        try {
            reader = new InputStreamReader(stream, strings[1]);
            BufferedReader bufferedReader = new BufferedReader(reader, 2048);

            for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
                line = line.trim();
                // Trimming first means whitespace-only lines are dropped as well, for example a
                // line of two spaces becomes empty and is skipped.
                if (!"".equals(line)) {
                    lines.add(line);
                }
            }

            bufferedReader.close();
        } catch (Exception e) {
            Logger2.i(strings[0], e.getMessage());
        } finally {
            // This close also runs on the error path, where the close at the end of the try block
            // was not reached.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        }

        return lines;
    }

    private static void addToZip(File file, ZipOutputStream zipStream, String parentPath) throws IOException {
        // The separator is added only when the parent path has non-blank text, so a top-level
        // a.txt stays a.txt, while b.txt inside dir becomes dir, separator, b.txt.
        String entryName = parentPath + (parentPath.trim().length() == 0 ? "" : File.separator) + file.getName();
        // Turns the name into bytes in one charset and rebuilds it by decoding those bytes in
        // another, both taken from the strings table.
        entryName = new String(entryName.getBytes(strings[2]), strings[3]);
        if (!file.isDirectory()) {
            byte[] buffer = new byte[1048576];
            BufferedInputStream input = new BufferedInputStream(new FileInputStream(file), 1048576);
            ZipEntry entry = new ZipEntry(entryName);
            zipStream.putNextEntry(entry);

            int read;
            while ((read = input.read(buffer)) != -1) {
                zipStream.write(buffer, 0, read);
            }

            input.close();
            zipStream.flush();
            zipStream.closeEntry();
        } else {
            // Directories get no entry of their own, so an empty directory adds nothing, and a
            // null listing is skipped.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(child, zipStream, entryName);
                }
            }
        }

    }

    public static void zipFiles(Collection<File> files, File target) throws IOException {
        ZipOutputStream zipStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(target), 1048576));

        for (File file : files) {
            addToZip(file, zipStream, "");
        }

        // Closing writes the end of the zip structure and closes the buffered and file streams
        // under it.
        zipStream.close();
    }

}
