/*
 * Shows a scrolling list of posts for one category. Each post is fetched as a JSON array and kept
 * in parallel ArrayLists that feed an AdapterEventCategory. onCreateView sets up a pull-to-refresh
 * that clears the lists, and a scroll listener that asks for a longer list when the bottom is
 * reached. callPostsApi sends the request, and getData appends only the elements past chkloop
 * before rebuilding the adapter. flag_loading, loadlist and chkloop are shared by these paths and
 * decide whether a load is a first load with a modal dialog or a paging load with the footer
 * spinner. JsonReadTaskModel is a second fetch path that also separates advertisement posts and
 * interleaves them between rows.
 */
package com.welrerio.newsnest.Test;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.welrerio.newsnest.R;
import com.welrerio.newsnest.api.ApiFactory;
import com.welrerio.newsnest.api.ApiRequest;
import com.welrerio.newsnest.api.ErrorCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import okhttp3.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class EntertainmentFragment extends Fragment {
    AdapterEventCategory adapterPosts;
    HttpClient httpclient;
    /**
     * Body text written by JsonReadTaskModel in the background and read in its onPostExecute,
     * since the task's own result value is always null.
     */
    private String jsonResult;
    /**
     * Modal loading dialog, created only for non-paging loads; later success and error paths
     * dismiss whichever dialog was created last.
     */
    ProgressDialog dialog;
    AsyncTask asyncTask;
    private boolean isVisible = false;
    /**
     * Counts scroll-triggered loads, starting at 1 and reset to 1 on refresh.
     */
    int loadauto = 1;
    int coutArr = 0;
    /**
     * Index of the next row that should carry an advertisement in JsonReadTaskModel; it starts at
     * 2 and moves on by 3 each time an ad is placed.
     */
    int chk = 2;
    /**
     * Index of the next unused entry in al_Adv.
     */
    int m = 0;

    /**
     * al_Adv holds advertisement contents. The lists after it hold one entry per row at the same
     * index, which is how the adapter pairs title, image, link, content, extra text and date.
     */
    ArrayList al_Adv;
    ArrayList ar_countad;
    ArrayList al_link;
    ArrayList al_imgUrl;
    ArrayList al_title;
    ArrayList al_newscontent;
    ArrayList al_imagesmall;
    ArrayList al_date;
    ListView list;

    /**
     * True while a paging load is in flight, and also left true once a reply is shorter than
     * requested, which stops the scroll listener from paging further.
     */
    boolean flag_loading;
    /**
     * First visible row when the bottom was reached, used to scroll back after the adapter is
     * replaced.
     */
    int position = 0;
    /**
     * Number of posts requested, sent as the list length; it grows by 15 per bottom scroll and
     * shrinks by 15 if that load fails.
     */
    int loadlist = 10;
    /**
     * Index in the reply where new rows begin; 0 for a first load, so every element is read.
     */
    int chkloop = 0;
    LinearLayout linearprogress;
    SwipeRefreshLayout mSwipeRefreshLayout;
    JSONArray jsonMainNode;
    JSONArray jArray;
    /**
     * Category id sent with each request; empty until set from MyApp or from saved state.
     */
    String getCat = "";
    JSONObject jsonObjectAdd;

    /**
     * Process-wide holder of a category id, read when the view is built and set back to null after
     * a load is applied.
     */
    MyApp app = MyApp.getInstance();
    View view;
    String videoJosn = "[{\"id\": 11080,\"date\": \"2018-01-11T23:56:23\",\"guid\":{\"rendered\": \"https://www.youtube.com/embed/tgbNymZ7vqY\"},\"status\": \"publish\",\"type\": \"post\",\"link\": \"http://www.portal.example/my-video/\",\"title\":{\"rendered\":\"my video\"},\"content\":{\"rendered\": \"https://www.youtube.com/embed/gk3IU89vgD0\",\"protected\":false},\"author\": 3,\"featured_media\": 0,\"categories\":[49],\"_links\": {\"self\": [{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts/11080\"}],\"collection\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts\"}],\"about\": [{\"href\": \"http://www.portal.example/wp-json/wp/v2/types/post\"}],\"author\":[{\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/users/3\"}],\"replies\": [{\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/comments?post=11080\"}],\"version-history\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts/11080/revisions\"}],\"wp:attachment\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/media?parent=11080\"}],\"wp:term\":[{\"taxonomy\": \"category\",\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/categories?post=11080\"},{\"taxonomy\": \"post_tag\",\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/tags?post=11080\"}],\"curies\":[{\"name\": \"wp\",\"href\": \"https://api.w.org/{rel}\",\"templated\": true}]}}]";

    private boolean isStarted;

    /**
     * Returns null without building anything when there is no container. Otherwise it inflates the
     * list, creates empty row lists, picks the category id and starts the first load if a network
     * is available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView;
        if (container == null) {

            rootView = null;
        } else {


            view = inflater.inflate(R.layout.layout_list, container, false);
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
            list = (ListView) view.findViewById(R.id.listViewNightlifeC);
            linearprogress = (LinearLayout) view.findViewById(R.id.linearprogress);
            ar_countad = new ArrayList();
            al_link = new ArrayList();
            al_imgUrl = new ArrayList();
            al_title = new ArrayList();
            al_newscontent = new ArrayList();
            al_imagesmall = new ArrayList();
            al_Adv = new ArrayList();
            al_date = new ArrayList();

            mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);


            mSwipeRefreshLayout.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {

                            if (isOnline()) {


                                // Fresh lists replace the old ones, and the paging state goes back
                                // to its start values, so the reload is a first load of 10 posts
                                // with the modal dialog.
                                al_Adv = new ArrayList();
                                ar_countad = new ArrayList();
                                al_link = new ArrayList();
                                al_imgUrl = new ArrayList();
                                al_title = new ArrayList();
                                al_newscontent = new ArrayList();
                                al_imagesmall = new ArrayList();
                                al_date = new ArrayList();

                                position = 0;
                                loadlist = 10;
                                chkloop = 0;

                                flag_loading = false;
                                chk = 2;
                                loadauto = 1;
                                callPostsApi(loadlist);
                            } else {
                                Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                            }
                            // The swipe spinner is stopped at once. Progress for the reload is
                            // shown by the dialog from callPostsApi instead.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
            );


            // The shared id is copied here because getData sets it back to null once a load has
            // been applied.
            if (app.getCategoryid() != null) {
                getCat = app.getCategoryid();
            }
            // A tab that the pager restores is not built by getItem, so it keeps the id it saved.
            if (savedInstanceState != null) {
                getCat = savedInstanceState.getString("getCat", getCat);
            }

            if (isOnline()) {
                callPostsApi(loadlist);
            } else {
                Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
            }


            list.setOnScrollListener(new AbsListView.OnScrollListener() {


                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {


                    // True when the last row is on screen; an empty list never triggers paging.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                        position = firstVisibleItem;
                        // flag_loading blocks overlapping loads, and after a short reply it stays
                        // true, so no more posts are asked for.
                        if (!flag_loading) {
                            //reach bottom
                            flag_loading = true;


                            if (flag_loading) {
                                // Paging asks for a longer list rather than the next page.
                                // per_page grows 10, 25, 40, and chkloop marks where new rows
                                // start: with loadlist 25, chkloop is 10, so indices 10 to 24 of
                                // the reply are appended.
                                loadlist = loadlist + 15;
                                chkloop = loadlist - 15;
                                loadauto = loadauto + 1;
                            }


                            callPostsApi(loadlist);

                        }
                    } else {
                        // The footer spinner is hidden whenever the bottom is not in view.
                        linearprogress.setVisibility(View.GONE);

                    }

                }
            });

            rootView = view;
        }
        return rootView;
    }


    /**
     * Builds the posts URL with the category, per_page set to loadlist and descending order,
     * escapes spaces, and starts JsonReadTaskModel on it. The footer spinner or a new modal dialog
     * is then shown by the same rule as in callPostsApi.
     */
    public void asynPosts() {
        String urlVenue = "http://www.portal.example/wp-json/wp/v2/posts?_embed&categories=" + getCat + "&per_page=" + loadlist + "&order_by=desc";
        urlVenue = urlVenue.replace(" ", "%20");
        System.out.print("URLCAT" + urlVenue);

        if (flag_loading == false) {
            chkloop = 0;
        }


        new JsonReadTaskModel().execute(urlVenue);
        if (flag_loading == true) {
            linearprogress.setVisibility(View.VISIBLE);
        } else {
            chkloop = 0;
            linearprogress.setVisibility(View.GONE);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Saves the category id so that a recreated fragment reads it back in onCreateView.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("getCat", getCat);
    }

    public void onDestroy() {
        super.onDestroy();
        new JsonReadTaskModel().cancel(true);
        // An answer still to come is dropped, so the loading dialog is closed here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void onPause() {
        super.onPause();
        new JsonReadTaskModel().cancel(true);
    }

    /**
     * Reports whether the active network is connected or connecting. It calls getActivity, so it
     * may only run while the fragment is attached.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Sends the request for loadLimit posts of getCat through the service from ApiFactory. A
     * paging load (flag_loading true) shows only the footer spinner. Any other load resets chkloop
     * to 0 and opens a new modal dialog, which success or error later closes.
     */
    private void callPostsApi(int loadLimit) {
        if (flag_loading == true) {
            linearprogress.setVisibility(View.VISIBLE);
        } else {
            chkloop = 0;
            linearprogress.setVisibility(View.GONE);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
        ApiRequest mApiRequest = ApiFactory.createService(getActivity(), ApiRequest.class);
        ErrorCallback.MyCall<ResponseBody> call = mApiRequest.CATEURL(getCat, loadLimit, "");
        call.enqueue(new ErrorCallback.MyCallback<ResponseBody>() {
            @Override
            public void success(final Response<ResponseBody> response) {
                // The reply is dropped if the fragment is detached by the time it arrives.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The body is read and parsed on the UI thread, since getData
                                // touches the ListView and dialog directly. A failure here goes
                                // to error, which closes the dialog.
                                final String responseStr = response.body().string();
                                getData(responseStr);

                            } catch (Exception e) {
                                error(e.toString());
                            }
                        }
                    });
            }

            @Override
            public void error(final String errorMessage) {
                // A failed load closes the loading indicators, and a page that failed is
                // asked for again on the next scroll.
                if (flag_loading) {
                    // Undoes the +15 from the scroll listener: a failed request for 25 posts sets
                    // loadlist back to 10, so the next bottom scroll asks for 25 again.
                    loadlist = loadlist - 15;
                }
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
                dialog.dismiss();
            }
        }, getActivity(), true);


    }


    /**
     * Parses the reply as a JSON array, appends one row per element from chkloop on to the
     * parallel lists, and then replaces the adapter. A JSONException stops the parse at that
     * element, keeps the rows already appended, and closes the indicators.
     */
    public void getData(String result) {
        try {
            JSONArray jArray = new JSONArray(result);

            // Extract data from json and store into ArrayLists

            for (int i = chkloop; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // getString on the categories array gives its JSON text, such as "[49]", which is
                // stored as the row's extra text in ar_countad.
                String event_category = jObject.getString("categories");
                JSONObject towers = jObject.getJSONObject("title");
                String event_category_name = towers.getString("rendered");
                String group_image = "";
                String con_name = "";
                String imagesmall = "";

                JSONObject jsondetail = jObject.getJSONObject("content");
                con_name = jsondetail.getString("rendered");


                // _embedded must be present, or getJSONObject throws and the whole parse stops;
                // the featured media array is optional.
                JSONObject josnembded = jObject.getJSONObject("_embedded");
                JSONArray jsonMainNode = josnembded.optJSONArray("wp:featuredmedia");

                if (jsonMainNode != null) {

                    // Each media entry first resets the image to the fallback URL and then tries
                    // its source_url, so the last entry wins, and an entry without source_url
                    // gives the fallback.
                    for (int ii = 0; ii < jsonMainNode.length(); ii++) {

                        JSONObject jsonimag = jsonMainNode.getJSONObject(ii);

                        group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";

                        try {
                            group_image = jsonimag.getString("source_url");
                        } catch (Exception e) {

                        }


                    }
                } else {
                    group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";
                }


                /********* Got values from JSONObject then set into Arraylist *********/

                String event_category_id = jObject.getString("link");
                try {
                    // A date such as 2018-01-11T23:56:23 is cut at T to 2018-01-11, parsed, and
                    // shown as 11 January 2018, with the month name taken from the default locale.
                    String getdate = jObject.getString("date");
                    String firstdate = "";
                    if (getdate != null) {

                        StringTokenizer tkfirstd = new StringTokenizer(getdate, "T");
                        firstdate = tkfirstd.nextToken();

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date testDate = null;
                        try {
                            testDate = sdf.parse(firstdate);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy");
                        String newFormat = formatter.format(testDate);


                        al_date.add(newFormat);


                    } else {
                        al_date.add(firstdate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                al_newscontent.add(con_name);


                // imagesmall keeps its initial value, so this branch is the one taken;
                // al_imagesmall is not passed to the adapter.
                if (imagesmall != null) {
                    al_imagesmall.add("");
                } else {
                    al_imagesmall.add("https://vignette.wikia.nocookie.net/spelunky/images/6/60/No_Image_150x150.png/revision/latest?cb=20130706214105");
                }
                ar_countad.add(event_category);
                al_imgUrl.add(group_image);
                al_link.add(event_category_id);
                al_title.add(event_category_name);

            }

            // A new adapter is set over the full lists on each load, which resets the scroll
            // position.
            adapterPosts = new AdapterEventCategory(getActivity(), al_title, al_imgUrl, al_link, al_newscontent, ar_countad, al_date);

            list.setAdapter(adapterPosts);

            if (flag_loading == true) {
                adapterPosts.notifyDataSetChanged();
                // Scrolls back to just past the row that was first visible when paging began.
                list.setSelection(position + 1);
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
            } else {
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
            }


            // A reply shorter than asked for means the category has no more posts. Asking for 25
            // and getting 18 leaves flag_loading true, so the scroll listener stops paging.
            if (jArray.length() < loadlist) {
                flag_loading = true;
            }
            app.setCategoryid(null);
            dialog.dismiss();

            linearprogress.setVisibility(View.GONE);
        } catch (JSONException e) {
            linearprogress.setVisibility(View.GONE);
            e.printStackTrace();
            System.out.print("Error " + e);
            dialog.dismiss();
        }
    }


    // Download Event details JSON
    class JsonReadTaskModel extends AsyncTask<String, Void, String> {
        /**
         * Fetches the URL in the background with the Apache client and stores the body in
         * jsonResult. Network errors are only printed, leaving jsonResult as it was.
         */
        @Override
        protected String doInBackground(String... params) {
            httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(params[0]);
            HttpResponse response;
            try {
                response = httpclient.execute(httppost);
                jsonResult = inputStreamToString(
                        response.getEntity().getContent()).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Joins the lines of the body without their line breaks, which JSON parsing does not need;
         * a read error returns what was read so far.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    answer.append(rLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }


        /**
         * Splits the reply into advertisement posts and ordinary posts, appends both from chkloop
         * on, and then builds the extra-text list that places ads between rows.
         */
        @Override
        protected void onPostExecute(String result) {

            try {

                JSONArray jArray = new JSONArray(jsonResult);

                // Collect the contents of advertisement posts (category 51)
                for (int i = chkloop; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    String event_category = jObject.getString("categories");
                    jsonObjectAdd = jObject.getJSONObject("content");
                    String con_name1 = jsonObjectAdd.getString("rendered");

                    // The test is a substring check on the categories array text, so an element
                    // with categories [49,51] counts as an ad; ad posts get no row of their own.
                    if (event_category.contains("51")) {
                        String con_name = jsonObjectAdd.getString("rendered");
                        al_Adv.add(con_name);
                    }
                }

                // Extract data from json and store into ArrayLists

                for (int i = chkloop; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    String event_category = jObject.getString("categories");

                    if (!event_category.contains("51")) {
                        JSONObject towers = jObject.getJSONObject("title");
                        String event_category_name = towers.getString("rendered");
                        String group_image = "";
                        String con_name = "";
                        String imagesmall = "";

                        JSONObject jsondetail = jObject.getJSONObject("content");
                        con_name = jsondetail.getString("rendered");
                        JSONObject josnembded = jObject.getJSONObject("_embedded");
                        JSONArray jsonMainNode = josnembded.optJSONArray("wp:featuredmedia");

                        if (jsonMainNode != null) {
                            for (int ii = 0; ii < jsonMainNode.length(); ii++) {
                                JSONObject jsonimag = jsonMainNode.getJSONObject(ii);

                                group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";

                                try {
                                    group_image = jsonimag.getString("source_url");
                                } catch (Exception e) {

                                }

                            }
                        } else {
                            group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";
                        }

                        String event_category_id = jObject.getString("link");
                        al_newscontent.add(con_name);

                        if (imagesmall != null) {
                            al_imagesmall.add("");
                        } else {
                            al_imagesmall.add("https://vignette.wikia.nocookie.net/spelunky/images/6/60/No_Image_150x150.png/revision/latest?cb=20130706214105");
                        }
                        al_imgUrl.add(group_image);
                        al_link.add(event_category_id);
                        al_title.add(event_category_name);
                    }
                }
                // Place an advertisement at every third row, starting at index 2
                for (int ja = 0; ja < al_title.size(); ja++) {


                    if (chk == ja) {
                        if (m < al_Adv.size()) {

                            ar_countad.add(al_Adv.get(m).toString());
                            m++;
                            chk = chk + 3;
                        } else {
                            ar_countad.add("");

                        }
                    } else {
                        ar_countad.add("");

                    }
                }

                adapterPosts = new AdapterEventCategory(getActivity(), al_title, al_imgUrl, al_link, al_newscontent, ar_countad, al_date);

                list.setAdapter(adapterPosts);

                if (flag_loading == true) {
                    adapterPosts.notifyDataSetChanged();
                    list.setSelection(position + 1);
                    flag_loading = false;
                    linearprogress.setVisibility(View.GONE);
                } else {
                    flag_loading = false;
                    linearprogress.setVisibility(View.GONE);
                }


                if (jArray.length() < loadlist) {
                    flag_loading = true;
                }
                app.setCategoryid(null);
                dialog.dismiss();

                linearprogress.setVisibility(View.GONE);

                // Each task makes its own client in doInBackground, and that client is shut down
                // here once the parse is done.
                httpclient.getConnectionManager().shutdown();

            } catch (JSONException e) {

                httpclient.getConnectionManager().shutdown();
                e.printStackTrace();
                linearprogress.setVisibility(View.GONE);
                System.out.print("Error " + e);
                dialog.dismiss();
                httpclient.getConnectionManager().shutdown();
            }
        }
    }


}
