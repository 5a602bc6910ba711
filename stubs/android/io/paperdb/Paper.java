// Stand-in for io.paperdb.Paper (the Paper key-value store): a book of keys kept as files in the app's
// files folder, each value written with Java serialization, so stored data survives a restart.
package io.paperdb;

import android.content.Context;

import java.io.File;

public class Paper {
    private static final String DEFAULT_BOOK = "io.paperdb";

    private static Context appContext;
    private static Book defaultBook;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        defaultBook = null;
    }

    public static synchronized Book book() {
        if (appContext == null) {
            throw new IllegalStateException("Paper.init is not called");
        }
        if (defaultBook == null) {
            defaultBook = new Book(new File(appContext.getFilesDir(), DEFAULT_BOOK));
        }
        return defaultBook;
    }
}
