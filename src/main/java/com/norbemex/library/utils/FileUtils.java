/*
 * Reads a whole asset file into a String decoded with the platform default charset, returning null
 * when opening or reading fails.
 */
package com.norbemex.library.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    public static String readAssetsFile(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            int size = in.available();
            // available() may report 0, so the buffer holds at least one byte; the loop reads
            // until end of stream whatever that estimate was.
            byte[] buffer = new byte[Math.max(size, 1)];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int read;
            while ((read = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            outputStream.close();
            in.close();
            return outputStream.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
