/*
 * Server roots and relative WordPress REST post paths, kept static final because the endpoint
 * annotations that use them need compile-time constants.
 */
package com.welrerio.newsnest.api;

public class ApiURL {
    public  static final String BASE_LIVE_URL ="http://www.sample-site.example/wp-json/wp/v2/";
    public  static final String HOMEMAIN_GET_URL ="posts?_embed&categories_exclude=44&per_page=10&";
    public  static final String HOMEMAIN_GET_URLNEW ="posts?per_page=10&page=";
    public  static final String DATA_GET_URL ="posts?_embed";

    public  static final String BASE_DEV_URL ="http://192.168.1.100/ecom/";
}
