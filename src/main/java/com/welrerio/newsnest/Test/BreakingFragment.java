/*
 * Shows a screen listing posts from category 44 of a WordPress REST endpoint. onCreate sets up the
 * toolbar and swipe-to-refresh, records whether a message extra came with the intent, then calls
 * asynPosts. asynPosts starts JsonReadTaskModel and shows a non-cancelable progress dialog. The
 * task downloads the JSON on a background thread into the shared jsonResult field. onPostExecute
 * then parses it on the main thread, builds the title, image and link lists, sets a
 * BreakingAdapter on the ListView and dismisses the dialog. The chkback flag decides how Up and
 * Back leave the screen.
 */
package com.welrerio.newsnest.Test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.welrerio.newsnest.MainActivity;
import com.welrerio.newsnest.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BreakingFragment extends ActionBarActivity {
    BreakingAdapter adapterPosts;
    ArrayList al_link, al_imgUrl, al_title;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list;
    String message;
    boolean chkback;
    ProgressDialog dialog;
    Context context = this;

    View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_breeaking);
        Toolbar toolbar= (Toolbar)findViewById(R.id.toolbar2);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        message = getIntent().getStringExtra("message");


        // chkback ends true only when the message extra is non-null and non-empty. When the extra
        // is missing or empty it is false, and Up and Back then just finish.
        try {
            if (message != null) {
                if (!message.isEmpty()) {
                    chkback = true;

                } else {
                    chkback = false;
                }
            } else {
                chkback = false;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        list = (ListView) findViewById(R.id.listViewNightlifeC);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is cleared right away. The blocking ProgressDialog shown by
                // asynPosts acts as the loading indicator.
                asynPosts();
                mSwipeRefreshLayout.setRefreshing(false);

            }
        });
        asynPosts();

    }

  public void asynPosts() {

       // The replace encodes any spaces in the URL as %20. This URL has none, so it passes through
       // unchanged.
       String get_venue ="http://www.dailyfeed.example/wp-json/wp/v2/posts?categories=44";
      String get_venue_modified=get_venue.replace(" ","%20");
      // execute only queues the background work. onPostExecute runs later on the main thread,
      // after this method has returned, so dialog is already assigned when it is dismissed there.
      new JsonReadTaskModel().execute(get_venue_modified);



        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.show();
        // Because the dialog is non-cancelable, it stays up until onPostExecute dismisses it.
        dialog.setCancelable(false);


    }
@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                // With chkback set, Up starts MainActivity in a new task with the home category
                // and then finishes. Otherwise it only finishes this activity.
                if (chkback) {
                    Intent startMain = new Intent(this, MainActivity.class);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                    finish();

                } else {
                    finish();
                }


                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {


        if (chkback) {
            Intent startMain = new Intent(this, MainActivity.class);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            chkback = false;
            finish();


        } else {
            finish();

        }
    }

    /**
     * doInBackground writes this field on the worker thread and onPostExecute reads it on the main
     * thread. The task hands the body over through this field, not through its return value.
     */
    private String jsonResult;
    JSONArray jsonMainNode;



    // Downloads the posts JSON in the background and fills the list with it
    class JsonReadTaskModel extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(params[0]);
            try {
                // The entity body is read whatever the HTTP status. Protocol and IO errors are
                // only printed, and jsonResult is not assigned.
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                InputStream inputStream = entity.getContent();
                jsonResult = inputStreamToString(inputStream).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The return value is always null, so onPostExecute ignores its result argument.
            return null;
        }

        private StringBuilder inputStreamToString(InputStream is) {
            String rLine;
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                // Lines are joined with no separator, so line breaks between JSON tokens are
                // dropped without affecting parsing. On a read error, the text gathered so far is
                // returned.
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            return answer;
        }

        @Override
        protected void onPostExecute(String result) {
            ArrayList Arraylist = new ArrayList();

            // Fresh lists are made on each run, so a refresh replaces the rows instead of
            // appending to them.
            al_link = new ArrayList();
            al_imgUrl = new ArrayList();
            al_title = new ArrayList();
            try {
                // If the download failed, jsonResult is null or stale. A null value is reported as
                // a JSON error, so the list is not set.
                if (jsonResult == null) {
                    throw new JSONException("No reply");
                }
                JSONArray jsonArray = new JSONArray(jsonResult);


                // Each element needs a title object with a rendered string, plus link and
                // categories keys. A missing key throws JSONException, and then no adapter is set
                // for the whole reply. For example, a reply of 3 posts fills each list with 3
                // entries, and adapter row 0 becomes the headline.
                for (int i = 0; i <= jsonArray.length() - 1; i++) {
                    JSONObject jsonChildNode = jsonArray.getJSONObject(i);

                    String event_category_name = jsonChildNode.getJSONObject("title").getString("rendered");
                    // Every row gets this same fixed image URL; no per-post media is read.
                    String group_image="http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";
                    String event_category_id =jsonChildNode.getString("link");
                    String category_type = jsonChildNode.getString("categories");

                    al_imgUrl.add(group_image);
                    al_link.add(event_category_id);
                    al_title.add(event_category_name);
                }

                // The link list is passed twice, filling both the link and content slots; the
                // adapter reads nothing from its last list.
                adapterPosts = new BreakingAdapter(getApplicationContext(), al_title, al_imgUrl, al_link, al_link, Arraylist);

                list.setAdapter(adapterPosts);

            } catch (JSONException e) {
                e.printStackTrace();
                System.out.print("Error " + e);

            }
            // This line is reached after either a successful parse or a caught JSONException, so
            // the dialog closes once the task finishes.
            dialog.dismiss();
        }
    }

}
