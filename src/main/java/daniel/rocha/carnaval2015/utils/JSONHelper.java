package daniel.rocha.carnaval2015.utils;

import android.content.Context;

import daniel.rocha.carnaval2015.utils.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class JSONHelper {

    /**
     * Reads a raw resource (a JSON file under res/raw) as UTF-8 text; returns null if it cannot be
     * read.
     */
    public static String loadRawJson(Context context, int rawResource) {
        try (InputStream inputStream = context.getResources().openRawResource(rawResource)) {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.logException("JSONHelper", e);
            return null;
        }
    }
}
