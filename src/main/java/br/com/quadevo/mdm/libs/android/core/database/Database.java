package br.com.quadevo.mdm.libs.android.core.database;

import android.content.Context;

import br.com.quadevo.mdm.libs.android.core.LogHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Synchronized static methods, so all reads and writes of every stored class are serialized on one
 * class lock.
 */
public class Database {

    /**
     * Save a Singleton to a private file
     *
     * @param context        the application context
     * @param objectToSave   object to be saved
     * @param singletonClass which singleton to be saved
     * @param <T>            class type of the singleton
     * @return the singleton saved, or null on error
     */
    public static synchronized <T> T save(Context context, Object objectToSave, Class<T> singletonClass) {
        // One file per class, named by its simple name, so two classes with the same simple
        // name share a file. The streams are closed on failure too.
        try (FileOutputStream fos = context.openFileOutput(singletonClass.getSimpleName() + ".db", Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            // Casting first makes a wrong object type fail before anything is written.
            oos.writeObject(singletonClass.cast(objectToSave));
            return singletonClass.cast(objectToSave);
        } catch (Throwable e) {
            LogHandler.logException(new Throwable(String.format("Error saving data for %s. ", singletonClass.getSimpleName()), e),
                    "mdm-core", LogHandler.LEVEL_NOTICE);
            return null;
        }
    }

    /**
     * Read the singleton from a private file
     *
     * @param context        the application context
     * @param singletonClass which singleton to be read
     * @param <T>            class type of the singleton
     * @return the singleton if exists, or null if not exists
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T read(Context context, Class<T> singletonClass) {
        try (FileInputStream fis = context.openFileInput(singletonClass.getSimpleName() + ".db");
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            return singletonClass.cast(ois.readObject());
        } catch (Throwable e) {
            // Missing files and any read or cast failure all return null.
            return null;
        }
    }

    public static synchronized <T> void saveJson(Context context, String objectToSave, Class<T> singletonClass) {
        try {
            String filename = singletonClass.getSimpleName() + ".json";
            File file = new File(context.getFilesDir(), filename);
            // Overwrites the whole file rather than appending.
            try (FileOutputStream fos = new FileOutputStream(file, false)) {
                fos.write(objectToSave.getBytes());
            }
        } catch (Throwable e) {
            LogHandler.logException(new Throwable(String.format("Error saving data for %s. ", singletonClass.getSimpleName()), e),
                    "mdm-core", LogHandler.LEVEL_NOTICE);
        }
    }

    public static synchronized <T> String readJson(Context context, Class<T> singletonClass) {
        StringBuilder text = new StringBuilder();
        try {
            String filename = singletonClass.getSimpleName() + ".json";
            File file = new File(context.getFilesDir(), filename);
            try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                String line;

                while ((line = br.readLine()) != null) {
                    // Line breaks are dropped when joining, which keeps JSON valid but changes
                    // multi-line string content.
                    text.append(line);
                }
            }
        }
        catch (Throwable ignored) {
            // A read that fails partway returns nothing rather than a cut-off text.
            text.setLength(0);
        }
        // An empty string means the file is missing or unreadable.
        return text.toString();
    }

}
