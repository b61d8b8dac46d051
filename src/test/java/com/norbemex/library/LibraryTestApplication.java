package com.norbemex.library;

/**
 * The application for the library tests: a BaseApplication whose database is a file of its own.
 */
public class LibraryTestApplication extends BaseApplication {

    @Override
    public void openOrCreateDatabase() {
        // Tests open a database file of their own name; MODE_PRIVATE keeps it to this app.
        mDatabase = openOrCreateDatabase("library-test.db", MODE_PRIVATE, null);
    }
}
