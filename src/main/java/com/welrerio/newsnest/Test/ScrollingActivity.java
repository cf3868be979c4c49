/*
 * Shows a scrolling list of posts fetched from a JSON post API, paging by asking again for a
 * larger total each time and appending only the rows past the old count. onCreateView builds
 * parallel lists, starts the first load, and wires swipe-to-refresh and a scroll listener that
 * both call callPostsApi. The answer comes back through an ErrorCallback.MyCallback and is passed
 * to getData on the UI thread, which parses it into the lists and rebuilds the HomeMainAdapter.
 * The fields loadlist, chkloop, position and flag_loading are shared by the listener, the request
 * and the parser, so they must be changed together. A second path, asynPosts with
 * JsonReadTaskModel, fetches the same kind of list through an AsyncTask and places category-51
 * posts as ads between the items.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.welrerio.newsnest.R;
import com.welrerio.newsnest.adapter.HomeMainAdapter;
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

public class ScrollingActivity extends Fragment {
    SwipeRefreshLayout mSwipeRefreshLayout;
    ListView list;
    HttpClient httpclient;

    /**
     * Parallel lists, where index i of al_title, al_imgUrl, al_link and al_newscontent describes
     * the same post; in getData ar_countad holds each post's category text, while
     * JsonReadTaskModel fills it with ad HTML or "" per row.
     */
    ArrayList al_link, al_imgUrl, al_title,al_newscontent,al_imagesmall,al_Adv,ar_countad,al_Cat_id,al_date;
    HomeMainAdapter adapterPosts;
    ProgressDialog dialog;
    private String jsonResult ;
    Runnable runOnUiThread;
    LinearLayout linearprogress;
    /**
     * True while a page request is in flight, and also set by getData once the server returns
     * fewer rows than asked, so the scroll listener stops asking; the refresh handler and error()
     * clear it.
     */
    boolean flag_loading;
    JSONArray jsonMainNode;
    JSONObject jsonObjectAdd;
    ProgressBar progressBar1;
    View view;
    String sdsd;
    String frameJson ="<iframe width=\"702\" height=\"395\" src=\"https://www.youtube.com/embed/sXaeunMsYF0?feature=oembed\" frameborder=\"0\" allow=\"autoplay; encrypted-media\" allowfullscreen></iframe>";
    String videoJosn ="[{\"id\": 11080,\"date\": \"2018-01-11T23:56:23\",\"guid\":{\"rendered\": \"https://www.youtube.com/embed/tgbNymZ7vqY\"},\"status\": \"publish\",\"type\": \"post\",\"link\": \"http://www.portal.example/my-video/\",\"title\":{\"rendered\":\"my video\"},\"content\":{\"rendered\": \"https://www.youtube.com/embed/gk3IU89vgD0\",\"protected\":false},\"author\": 3,\"featured_media\": 0,\"categories\":[49],\"_links\": {\"self\": [{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts/11080\"}],\"collection\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts\"}],\"about\": [{\"href\": \"http://www.portal.example/wp-json/wp/v2/types/post\"}],\"author\":[{\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/users/3\"}],\"replies\": [{\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/comments?post=11080\"}],\"version-history\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts/11080/revisions\"}],\"wp:attachment\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/media?parent=11080\"}],\"wp:term\":[{\"taxonomy\": \"category\",\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/categories?post=11080\"},{\"taxonomy\": \"post_tag\",\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/tags?post=11080\"}],\"curies\":[{\"name\": \"wp\",\"href\": \"https://api.w.org/{rel}\",\"templated\": true}]}}]";
    private boolean isVisible=false;

    /**
     * m indexes the next unused ad in al_Adv, and chk is the row index where that ad goes,
     * starting at 2 and stepping by 3.
     */
    int m=0;
    /**
     * First visible row when paging began, used after the adapter is replaced to put the user back
     * near where they were.
     */
    int position = 0;
    /**
     * Total number of posts requested, not a page size; it grows by 15 per page and drops by 15
     * when a page fails.
     */
    int loadlist = 15;
    /**
     * Index in the answer where parsing starts, so rows already in the lists are not added twice.
     */
    int chkloop=0;
    int chk = 2;
    String getCat = "";

    private boolean isStarted;
    /**
     * App-wide singleton; each successful load clears its category id.
     */
    MyApp app = MyApp.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container there is nothing to attach to, so no view is built.
        if (container == null) {
            return null;
        }
        view = inflater.inflate(R.layout.home_main_fragment, container, false);

        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeToRefresh);

        list = (ListView)view.findViewById(R.id.listViewNightlifeC);

        linearprogress = (LinearLayout)view.findViewById(R.id.linearprogress);
        // The lists must exist before the first load because getData and the async task only
        // append to them.
        al_link = new ArrayList();
        al_imgUrl = new ArrayList();
        al_title = new ArrayList();
        al_newscontent = new ArrayList();
        al_imagesmall = new ArrayList();
        al_Adv = new ArrayList();
        ar_countad = new ArrayList();
        al_Cat_id = new ArrayList();
        al_date = new ArrayList();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // Offline, nothing is reset, so the list keeps what it already shows.
                        if(isOnline()) {

                            // Every paging and ad counter goes back to its start and the lists are
                            // replaced, so the next getData parses from index 0 into empty lists
                            // and ads are placed from row 2 again.
                            m = 0;
                            position = 0;
                            loadlist = 15;
                            chkloop=0;
                            flag_loading=false;
                            al_link = new ArrayList();
                            al_imgUrl = new ArrayList();
                            al_title = new ArrayList();
                            al_newscontent = new ArrayList();
                            al_imagesmall = new ArrayList();
                            al_Adv = new ArrayList();
                            ar_countad = new ArrayList();
                            al_Cat_id = new ArrayList();
                            al_date = new ArrayList();
                            chk=2;
                            callPostsApi(loadlist);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "Please Check Internet Connection",
                                    Toast.LENGTH_LONG).show();
                        }
                        // The spinner is stopped at once because progress for the reload is shown
                        // by the dialog that callPostsApi opens.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        // First load of 15 posts; with no connection the list stays empty until a refresh
        // succeeds.
        if(isOnline()) {
            callPostsApi(loadlist);
        }
        else
        {
            Toast.makeText(getActivity(), "Please Check Internet Connection",
                    Toast.LENGTH_LONG).show();
        }
        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // The bottom is reached when the last visible row is the last row, e.g. first 7, 8
                // visible, 15 in total gives 7 + 8 = 15.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                    // An empty list also meets the test above (0 + 0 = 0), so it is skipped to
                    // avoid paging before the first answer.
                    if (totalItemCount == 0) {

                    } else {

                        // Saved so getData can call setSelection(position + 1) after setAdapter
                        // has reset the scroll.
                        position = firstVisibleItem;


                        // onScroll fires many times while the bottom is visible, so the flag lets
                        // only one request start until getData or error clears it.
                        if (!flag_loading ) {
                            flag_loading = true;
                            if (flag_loading) {
                                // Example: from 15, loadlist becomes 30 and chkloop 15, so the
                                // next answer is parsed only from index 15.
                                loadlist = loadlist + 15;
                                chkloop=loadlist-15;
                            }
                            callPostsApi(loadlist);
                        }
                    }
                }
            }
        });



        return view;
    }
    private void runOnUiThread(Runnable runnable) {

    }
    private void scrollMyListViewToBottom() {
        list.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                list.setSelection(adapterPosts.getCount() - 1);
            }
        });
    }
    /**
     * Builds the request URL with per_page set to the current total and category 44 left out, and
     * hands it to JsonReadTaskModel.
     */
    public void asynPosts() {

        String urlVenue = ("http://www.portal.example/wp-json/wp/v2/posts?_embed&categories_exclude=44&per_page="+loadlist+"&order_by=desc").replace(" ", "%20");

        System.out.print("URLCAT" + urlVenue);

        // The dialog below is created after execute, which still works because onPostExecute runs
        // later on this same UI thread.
        new JsonReadTaskModel().execute(urlVenue);


        // Same progress rule as callPostsApi: footer while paging, dialog on first load.
        if(flag_loading)
        {
            linearprogress.setVisibility(View.VISIBLE);
        }else{
            chkloop=0;
            linearprogress.setVisibility(View.GONE);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
    }
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        new JsonReadTaskModel().cancel(true);
        // An answer still to come is dropped, so the loading dialog is closed here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        new JsonReadTaskModel().cancel(true);
    }
// check network connection
    public boolean isOnline() {
        // Reports true when an active network is connected or connecting; getActivity must not be
        // null, so this is only called while the fragment is attached.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the category-49 posts with JsonReadTaskModelAdd and shows a blocking dialog until
     * they arrive.
     */
    public void asynPostsAdd() {

        String urlVenue = ("http://www.portal.example/wp-json/wp/v2/posts?categories=49").replace(" ", "%20");

        System.out.print("URLCAT" + urlVenue);

        new JsonReadTaskModelAdd().execute(urlVenue);

        // onPostExecute dismisses the dialog.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

    }
    /**
     * Shows the progress indicator for the load: the footer while paging, or a modal dialog for a
     * first load or refresh, which also sets chkloop to 0 so the whole answer is parsed.
     */
    private void callPostsApi(int loadLimit) {
        if(flag_loading)
        {
            linearprogress.setVisibility(View.VISIBLE);
        }else{
            chkloop=0;
            linearprogress.setVisibility(View.GONE);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        // loadLimit is the total number of posts to fetch, not a page index.
        ErrorCallback.MyCall<ResponseBody> call = ApiFactory.createService(getActivity(), ApiRequest.class).homeurl(loadLimit,"");
        call.enqueue(new ErrorCallback.MyCallback<ResponseBody>() {
            @Override
            public void success(final Response<ResponseBody> response) {

                // The answer may come after the fragment has left its activity; it is dropped then.
                if (getActivity() == null) {
                    return;
                }
                // getData changes views and the dialog, so it is moved onto the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // A failure reading or parsing the body goes to error, which closes
                            // the dialog and footer.
                            String responseStr = response.body().string();
                            getData(responseStr);
                        } catch (Exception e) {
                            error(e.toString());
                        }
                    }
                });
            }

            @Override
            public void error(String message) {
                // A failed load closes the loading indicators, and a page that failed is
                // asked for again on the next scroll.
                if (flag_loading) {
                    // Example: a failed request for 30 puts loadlist back to 15, so the next
                    // scroll asks for 30 again.
                    loadlist = loadlist - 15;
                }
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
                dialog.dismiss();
            }
        }, getActivity(), true);
    }


    /**
     * Parses a JSON array of posts from index chkloop onward into the lists, then rebuilds the
     * adapter and closes the progress indicators. Each row must have categories, title.rendered,
     * content.rendered, _embedded and link; a missing key throws JSONException, which stops the
     * loop, keeps the rows already appended and dismisses the dialog.
     */
    public void getData(String result)
    {
        try {
            // Rows before chkloop are already in the lists, so parsing starts there. Each page
            // re-requests the whole list, e.g. on the first scroll loadlist becomes 30, chkloop
            // becomes 15, and the loop starts at index 15.
            JSONArray jArray = new JSONArray(result);
            for (int i = chkloop; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // getString turns the categories array into its JSON text, e.g. "[49]", so later
                // checks on it are text matches.
                String event_category = jObject.getString("categories");
                JSONObject towers = jObject.getJSONObject("title");
                String event_category_name = towers.getString("rendered");

                String con_name = jObject.getJSONObject("content").getString("rendered");

                JSONObject josnembded = jObject.getJSONObject("_embedded");
                // optJSONArray gives null when the post has no featured media, which selects the
                // fallback image below.
                JSONArray jsonMainNode = josnembded.optJSONArray("wp:featuredmedia");
                String group_image = "";
                String imagesmall="";
                if(jsonMainNode != null)
                {
                    // Each media entry first sets the fallback and then tries source_url, so the
                    // last entry wins; an empty array leaves group_image as "".
                    for (int ii = 0; ii < jsonMainNode.length(); ii++) {
                        JSONObject jsonimag = jsonMainNode.getJSONObject(ii);
                        group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";

                        try {
                            group_image = jsonimag.getString("source_url");
                        } catch (Exception e) {

                        }
                    }
                }else{
                    group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";

                }

                // The post's link is what goes into al_link.
                String event_category_id = jObject.getString("link");




                try {

                    // Example: "2018-01-11T23:56:23" splits at "T" into "2018-01-11", which is
                    // parsed and shown as "11 January 2018", with month names in the device's
                    // default locale.
                    String getdate= jObject.getString("date");
                    String firstdate="";
                    if (getdate != null) {
                        StringTokenizer tokens = new StringTokenizer(getdate, "T");
                        firstdate = tokens.nextToken();

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date testDate = null;

                        try {
                            testDate = sdf.parse(firstdate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy");
                        // If the parse above failed, testDate is null and format throws; the outer
                        // catch skips adding a date for this post.
                        String newFormat = formatter.format(testDate);
                        al_date.add(newFormat);
                    } else {
                        al_date.add(firstdate);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                al_newscontent.add(con_name);
                if(imagesmall != null)
                {
                    al_imagesmall.add("");
                }
                else{
                    al_imagesmall.add("https://vignette.wikia.nocookie.net/spelunky/images/6/60/No_Image_150x150.png/revision/latest?cb=20130706214105");

                }


                ar_countad.add(event_category);

                al_imgUrl.add(group_image);
                al_link.add(event_category_id);
                al_title.add(event_category_name);

            }

            // A new adapter over the whole lists replaces the old one on every load, so earlier
            // pages are shown again together with the new rows.
            adapterPosts = new HomeMainAdapter(getActivity(), al_title,
                    al_imgUrl, al_link,al_newscontent,ar_countad,al_Adv,al_date);
            list.setAdapter(adapterPosts);

            // After a page, the list jumps to one row past the saved first visible row, since
            // setAdapter moved it back to the top.
            if(flag_loading)
            {
                adapterPosts.notifyDataSetChanged();
                list.setSelection(position + 1);
                flag_loading=false;
                linearprogress.setVisibility(View.GONE);
            }else{
                flag_loading=false;
                linearprogress.setVisibility(View.GONE);
            }


            app.setCategoryid(null);

            linearprogress.setVisibility(View.GONE);
            // A short answer means there are no more posts; e.g. asking for 45 and getting 38 sets
            // the flag, so scrolling stops paging until a refresh clears it.
            if(jArray.length() < loadlist)
            {
                flag_loading=true;
            }
            // On a paging load this dialog is the earlier one, already dismissed, so calling
            // dismiss again has no further effect.
            dialog.dismiss();

            linearprogress.setVisibility(View.GONE);

        } catch (JSONException e) {
            linearprogress.setVisibility(View.GONE);
            e.printStackTrace();

            System.out.print("Error " + e);
            dialog.dismiss();

        }
    }

    /**
     * Downloads a URL on a worker thread with the Apache client and stores the body in the shared
     * jsonResult field; onPostExecute reads that field rather than its result parameter, which is
     * always null.
     */
    class JsonReadTaskModelAdd extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Kept in a field so onPostExecute can shut down its connection manager once parsing
            // ends.
            httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(params[0]);

            HttpResponse response;
            try {
                response = httpclient.execute(httppost);

                jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * readLine drops line breaks, so lines are joined with no separator, which does not change
         * the meaning of the JSON.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try
            {
                while ((rLine = rd.readLine()) != null)
                {
                    answer.append(rLine);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // The ad list is replaced before parsing; the loop below only leaves jsonObjectAdd
            // holding the content of the last post in the answer.
            al_Adv = new ArrayList();

            try
            {
                JSONArray jArray = new JSONArray(jsonResult);
                for (int i = 0; i < jArray.length(); i++) {

                    JSONObject jObject = jArray.getJSONObject(i);
                    String tower_name = jObject.getJSONObject("title").getString("rendered");
                    jsonObjectAdd = jObject.getJSONObject("content");
                }
                dialog.dismiss();
                httpclient.getConnectionManager().shutdown();
            }
            catch (JSONException e)
            {
                e.printStackTrace();

                System.out.print("Error " + e);
                dialog.dismiss();
                httpclient.getConnectionManager().shutdown();
            }

        }// end post
    }// end async task

    /**
     * Same download as JsonReadTaskModelAdd, but onPostExecute splits the rows from chkloop onward
     * into ads and items and then rebuilds the list.
     */
    class JsonReadTaskModel extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(params[0]);

            HttpResponse response;
            try {
                response = httpclient.execute(httppost);

                jsonResult = inputStreamToString(response.getEntity().getContent()).toString();
            }
            catch (ClientProtocolException e) {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));

            try
            {
                while ((rLine = rd.readLine()) != null)
                {
                    answer.append(rLine);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String result) {

            try
            {
                JSONArray jArray = new JSONArray(jsonResult);
                // First pass: posts whose category text contains "51", e.g. "[51,7]", give their
                // rendered content as ad HTML, appended after the ads from earlier pages.
                for (int i =chkloop; i < jArray.length(); i++) {

                    JSONObject jObject = jArray.getJSONObject(i);
                    String event_category = jObject.getString("categories");
                    jsonObjectAdd = jObject.getJSONObject("content");

                    if (event_category.contains("51")) {
                        String con_name = jsonObjectAdd.getString("rendered");
                        al_Adv.add(con_name);
                    }
                }
                // Second pass: every other post fills the item lists, using the same image
                // fallback as getData, so ads never take a slot in al_title.
                for (int p =chkloop; p < jArray.length(); p++)
                {
                    JSONObject jObject = jArray.getJSONObject(p);

                    String event_category = jObject.getString("categories");

                    if (!event_category.contains("51")) {
                        JSONObject towers = jObject.getJSONObject("title");
                        String event_category_name = towers.getString("rendered");

                        String con_name = jObject.getJSONObject("content").getString("rendered");

                        JSONObject josnembded = jObject.getJSONObject("_embedded");
                        JSONArray jsonMainNode = josnembded.optJSONArray("wp:featuredmedia");
                        String group_image = "";
                        String imagesmall = "";
                        if(jsonMainNode != null)
                        {
                            for (int ii = 0; ii < jsonMainNode.length(); ii++) {
                                JSONObject jsonimag = jsonMainNode.getJSONObject(ii);
                                group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";

                                try {
                                    group_image = jsonimag.getString("source_url");
                                } catch (Exception e) {

                                }
                            }
                        }else{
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

                // Place the next ad at position chk, then every third item after it
                for (int ja = 0; ja < al_title.size(); ja++) {
                    // Example: with 8 titles, 2 ads and chk at 2, row 2 gets ad 0 and chk becomes
                    // 5, row 5 gets ad 1 and chk becomes 8, and all other rows get "". Once the
                    // ads run out chk stops moving, so later rows all get "".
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
                adapterPosts = new HomeMainAdapter(getActivity(), al_title,
                        al_imgUrl, al_link,al_newscontent,ar_countad,al_Cat_id,al_date);
                list.setAdapter(adapterPosts);

                // Same scroll restore as in getData: after a page, jump back near the row the user
                // saw and hide the footer.
                if (flag_loading) {
                    adapterPosts.notifyDataSetChanged();
                    list.setSelection(position + 1);
                    flag_loading = false;
                    linearprogress.setVisibility(View.GONE);
                } else {
                    flag_loading = false;
                    linearprogress.setVisibility(View.GONE);
                }


            app.setCategoryid(null);

                // The dialog is the one opened by asynPosts for this load. Dismissing it here
                // ends the first-load progress.
                dialog.dismiss();
            linearprogress.setVisibility(View.GONE);
                // Closes the connections of the client made in doInBackground, in both the success
                // and failure branches.
                httpclient.getConnectionManager().shutdown();

            }
            catch (JSONException e)
            {
                linearprogress.setVisibility(View.GONE);
                e.printStackTrace();

                System.out.print("Error " + e);
                dialog.dismiss();
                httpclient.getConnectionManager().shutdown();
            }

        }// end post
    }// end async task
}
