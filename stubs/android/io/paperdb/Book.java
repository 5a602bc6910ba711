// Stand-in for io.paperdb.Book: one file per key under the book's folder, Java serialization inside.
package io.paperdb;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class Book {
    private final File folder;

    Book(File folder) {
        this.folder = folder;
    }

    /**
     * The stored value, or defaultValue when the key holds nothing.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T read(String key, T defaultValue) {
        File file = fileOf(key);
        if (!file.exists()) {
            return defaultValue;
        }
        try (ObjectInputStream in = new AppObjectInputStream(new FileInputStream(file))) {
            return (T) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Couldn't read key " + key, e);
        }
    }

    /**
     * Stores the value under the key (a null value removes the key). Written to a temporary file
     * first, so a failed write leaves the old value in place.
     */
    public synchronized <T> Book write(String key, T value) {
        if (value == null) {
            delete(key);
            return this;
        }
        if (!folder.exists() && !folder.mkdirs()) {
            throw new RuntimeException("Couldn't create " + folder);
        }
        File file = fileOf(key);
        File temp = new File(folder, file.getName() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(value);
        } catch (IOException e) {
            temp.delete();
            throw new RuntimeException("Couldn't write key " + key, e);
        }
        if (!temp.renameTo(file)) {
            temp.delete();
            throw new RuntimeException("Couldn't write key " + key);
        }
        return this;
    }

    public synchronized void delete(String key) {
        fileOf(key).delete();
    }

    /**
     * Removes every key of the book.
     */
    public synchronized void destroy() {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }

    private File fileOf(String key) {
        return new File(folder, key + ".pt");
    }

    /**
     * Resolves the stored classes through the loader that holds the app's classes.
     */
    private static class AppObjectInputStream extends ObjectInputStream {
        AppObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                return Class.forName(desc.getName(), false, Book.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
