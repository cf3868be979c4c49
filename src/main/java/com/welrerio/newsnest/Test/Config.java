/*
 * Holds request endpoints and keys. DATA_GET_URL ends with categories= for a category id, and
 * HOMEMAIN_GET_URL excludes category 44 and ends with per_page= for a page size.
 */
package com.welrerio.newsnest.Test;

public class Config {
    public static final String DATA_GET_URL ="http://www.dailyfeed.example/wp-json/wp/v2/posts?_embed&categories=";

    public static final String HOMEMAIN_GET_URL = "http://www.dailyfeed.example/wp-json/wp/v2/posts?_embed&categories_exclude=44&per_page=";

    static final String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    static final String MESSAGE_KEY = "message";
    static final String APP_SERVER_URL = "https://android.googleapis.com/gcm/send";

    static final String REGISTER_NAME = "name";
    static final String TO_NAME = "toName";
}
