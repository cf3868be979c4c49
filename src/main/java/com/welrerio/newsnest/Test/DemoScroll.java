/*
 * Loads pages of posts from a web API and shows them in a list. callPostsApi sends the request and
 * passes the body to getData on the UI thread; getData appends each post to the parallel row lists
 * and puts a new HomeMainAdapter on the list. The scroll listener and the refresh listener share
 * the paging fields (loadauto, loadlist, position, flag_loading) with these two methods.
 * flag_loading decides the indicator: the footer while a next page loads, a modal dialog
 * otherwise. asynPosts and asynPostsAdd form a second path, where AsyncTasks fetch with HttpClient
 * and parse from the shared jsonResult field.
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
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Fragment that shows a paged list of posts, fetched through callPostsApi. It loads the next page
 * when the list is scrolled to its last row, and reloads from scratch on swipe-to-refresh. All row
 * data lives in parallel lists that must stay the same length, because the adapter reads them by
 * the same index.
 */
public class DemoScroll extends Fragment {
    /**
     * Its adapter is replaced by a new one after every successful parse.
     */
    ListView list;
    /**
     * Both AsyncTask classes store their client here in doInBackground and shut it down in
     * onPostExecute, so the two tasks share one field.
     */
    HttpClient httpclient;
    /**
     * Created anew by each successful parse; scrollMyListViewToBottom reads its count, so it needs
     * a parse to have run first.
     */
    HomeMainAdapter adapterPosts;
    /**
     * Created only on a non-paging load, and dismissed by getData, error and both onPostExecute
     * methods. On the paging path no new dialog is made, so dismiss acts on the one left from the
     * last non-paging load.
     */
    ProgressDialog dialog;
    /**
     * Written by a task's doInBackground and read by its onPostExecute, because doInBackground
     * returns null. A failed request leaves the previous value in place.
     */
    private String jsonResult;
    JSONArray jsonMainNode;
    String frameJson = "<iframe width=\"702\" height=\"395\" src=\"https://www.youtube.com/embed/sXaeunMsYF0?feature=oembed\" frameborder=\"0\" allow=\"autoplay; encrypted-media\" allowfullscreen></iframe>";
    String videoJosn = "[{\"id\": 11080,\"date\": \"2018-01-11T23:56:23\",\"guid\":{\"rendered\": \"https://www.youtube.com/embed/tgbNymZ7vqY\"},\"status\": \"publish\",\"type\": \"post\",\"link\": \"http://www.portal.example/my-video/\",\"title\":{\"rendered\":\"my video\"},\"content\":{\"rendered\": \"https://www.youtube.com/embed/gk3IU89vgD0\",\"protected\":false},\"author\": 3,\"featured_media\": 0,\"categories\":[49],\"_links\": {\"self\": [{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts/11080\"}],\"collection\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts\"}],\"about\": [{\"href\": \"http://www.portal.example/wp-json/wp/v2/types/post\"}],\"author\":[{\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/users/3\"}],\"replies\": [{\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/comments?post=11080\"}],\"version-history\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts/11080/revisions\"}],\"wp:attachment\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/media?parent=11080\"}],\"wp:term\":[{\"taxonomy\": \"category\",\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/categories?post=11080\"},{\"taxonomy\": \"post_tag\",\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/tags?post=11080\"}],\"curies\":[{\"name\": \"wp\",\"href\": \"https://api.w.org/{rel}\",\"templated\": true}]}}]";
    /**
     * After any parse loop, this holds the "content" object of the last post that loop read.
     */
    JSONObject jsonObjectAdd;
    /**
     * Footer progress view, shown only while a next page is loading.
     */
    LinearLayout linearprogress;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Index in al_Adv of the next ad that JsonReadTaskModel places; it only moves forward until a
     * refresh sets it to 0.
     */
    int m=0;
    /**
     * firstVisibleItem at the time the last row came into view. After the page arrives, the list
     * selects position + 1.
     */
    int position=0;
    /**
     * per_page value used by asynPosts. It starts at 15 and grows by 15 per page, so after two
     * scroll loads it is 45.
     */
    int loadlist=15;
    /**
     * Page number passed to callPostsApi and on to homeurl; it starts at 1.
     */
    int loadauto=1;
    /**
     * First JSON index the parsers read. Every place that sets it sets it to 0, so parsing always
     * starts at element 0.
     */
    int chkloop=0;
    /**
     * Row index that gets the next ad in JsonReadTaskModel; it starts at 2 and moves by 3 for each
     * ad placed.
     */
    int chk=2;
    private boolean isVisible=false;
    private boolean isStarted;
    /**
     * True from the moment a next-page request starts until its response is handled. It stops
     * onScroll from starting a second request, and it selects the footer instead of the dialog.
     */
    boolean flag_loading;
    ProgressBar progressBar1;
    String getCat="";
    /**
     * Shared MyApp instance; both parsers clear its category id after a successful parse.
     */
    MyApp app;
    /**
     * Raw lists that hold strings; al_title, al_imgUrl, al_link and al_newscontent get one entry
     * each per kept post, added together.
     */
    ArrayList al_link, al_imgUrl, al_title,al_newscontent ;
    ArrayList<String> al_imagesmall;
    /**
     * Ad HTML taken by JsonReadTaskModel from posts whose category text contains "51". getData
     * passes it to the adapter in two argument slots.
     */
    ArrayList<String> al_Adv;
    /**
     * getData adds each post's category text here. JsonReadTaskModel adds an ad or "" for each
     * title.
     */
    ArrayList ar_countad;
    ArrayList<String>  al_Cat_id;
    Runnable runOnUiThread;
    String sdsd;
    View view;
    /**
     * Takes the MyApp instance when the fragment is constructed, before it is attached to an
     * activity.
     */
    public DemoScroll() {
        app = MyApp.getInstance();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // Inflate the layout for this fragment
         view = inflater.inflate(
                R.layout.home_main_fragment, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        list = (ListView) view.findViewById(R.id.listViewNightlifeC);
        linearprogress = (LinearLayout) view.findViewById(R.id.linearprogress);
        // The lists are new each time the view is created, but the paging fields belong to the
        // fragment instance and keep their values.
        al_link = new ArrayList<String>();
        al_imgUrl = new ArrayList<String>();
        al_title = new ArrayList<String>();
        al_newscontent = new ArrayList<String>();
        al_imagesmall = new ArrayList<String>();
        al_Adv = new ArrayList<String>();
        ar_countad = new ArrayList();
        al_Cat_id = new ArrayList<String>();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Nothing is reset when offline, so the current rows and counters stay as
                        // they are.
                        if (isOnline()) {
                            // A refresh resets the paging counters and creates new empty row
                            // lists, so the next response rebuilds the list from page 1.
                            // chk goes back to 2, so the ad slots start again at row 2.
                            m=0;
                            position=0;
                            loadlist=15;
                            chkloop=0;
                            loadauto=1;
                            flag_loading=false;
                            // New lists are created rather than cleared, so the adapter still on
                            // screen keeps its own lists until getData sets a new adapter.
                            al_link = new ArrayList<String>();
                            al_imgUrl = new ArrayList<String>();
                            al_title = new ArrayList<String>();
                            al_newscontent = new ArrayList<String>();
                            al_imagesmall = new ArrayList<String>();
                            al_Adv = new ArrayList<String>();
                            ar_countad = new ArrayList();
                            al_Cat_id = new ArrayList<String>();
                            chk=2;
                            callPostsApi(loadauto);
                        } else {
                            Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        // The swipe spinner hides right after the request starts, because
                        // flag_loading is false here and the modal dialog shows progress instead.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // First load: flag_loading is still false, so callPostsApi shows the modal dialog.
        if (isOnline()) {
            callPostsApi(loadauto);
        } else {
            Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
        }
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // True when the last row is visible; for example, first 10 plus 5 visible equals a
                // total of 15. The check on zero stops it firing on the empty list before the
                // first page arrives.
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount != 0) {
                    // call api
                    position = firstVisibleItem;
                    // onScroll fires many times while the list sits at the bottom; this guard lets
                    // only the first of them start a request.
                    if (!flag_loading) {
                        flag_loading = true;
                        if (flag_loading) {
                            // loadlist grows by 15 for each page and is used as per_page by
                            // asynPosts. The page number in loadauto moves forward by one at
                            // the same time.
                            loadlist = loadlist+15;
                            chkloop=0;
                            loadauto=loadauto+1;
                        }
                        // Asks for the page number just raised, with flag_loading already true, so
                        // the footer shows instead of the dialog.
                        callPostsApi(loadauto);
                    }
                }
            }
        });
        return view;

    }

    private void runOnUiThread(Runnable runOnUiThread) {
    }

    /**
     * Posted to the list's queue so the selection runs after pending layout; with an empty adapter
     * it selects -1.
     */
    private void scrollMyListViewToBottom() {
        list.post(new Runnable() {
            @Override
            public void run() {
                // Select the last row so it will scroll into view...
                list.setSelection(adapterPosts.getCount() - 1);
            }
        });
    }

    public void asynPosts() {
        // Spaces in the URL are replaced with %20; the page size comes from loadlist.
        String urlVenue = ("http://www.newsnest.co/wp-json/wp/v2/posts?_embed&categories_exclude=44&per_page="+loadlist+"&order_by=desc").replace(" ", "%20");
        System.out.print("URLCAT" + urlVenue);
        // The task's onPostExecute runs on the UI thread after this method returns, so the dialog
        // made below already exists when it is dismissed.
        new JsonReadTaskModel().execute(urlVenue);
        // The same indicator rule as in callPostsApi. A footer is shown while paging, and a modal
        // dialog otherwise.
        if (flag_loading) {
            linearprogress.setVisibility(View.VISIBLE);
        } else {
            chkloop=0;
            linearprogress.setVisibility(View.GONE);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onDestroy() {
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

    public boolean isOnline() {
        // Needs an attached activity, since getActivity() is dereferenced; both callers run while
        // the view exists.
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Counts a network that is still connecting as online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    /**
     * Fetches category 49 posts, and shows a loading dialog that onPostExecute dismisses.
     */
    public void asynPostsAdd() {
        // The category is fixed in the URL; no paging values are used.
        String urlVenue = ("http://www.newsnest.co/wp-json/wp/v2/posts?categories="+"49").replace(" ", "%20");
        System.out.print("URLCAT" + urlVenue);
        new JsonReadTaskModelAdd().execute(urlVenue);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading...");
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
    }
    /**
     * Fetches one URL in the background and, on the UI thread, walks the returned posts.
     */
    class JsonReadTaskModelAdd extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(params[0]);
            try {
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                // An IOException or protocol error is printed and jsonResult keeps its earlier
                // value.
                jsonResult = inputStreamToString(entity.getContent()).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }
        /**
         * Joins the lines with no separator, so line breaks are dropped, which does not change
         * JSON between tokens. If an IOException happens partway, the text read so far is
         * returned.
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

        @Override
        protected void onPostExecute(String result) {
            // al_Adv is replaced with an empty list before parsing, and nothing in this loop adds
            // to it.
            al_Adv = new ArrayList<String>();
            try {
                JSONArray jArray = new JSONArray(jsonResult);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    // A post without "title" or "content" throws JSONException, which ends the
                    // loop and goes to the catch.
                    JSONObject  towers = jObject.getJSONObject("title");
                    String event_category_name = towers.getString("rendered");
                    jsonObjectAdd = jObject.getJSONObject("content");
                }
                // Both the normal and the catch branch dismiss the dialog and shut down the
                // client.
                dialog.dismiss();
                httpclient.getConnectionManager().shutdown();
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.print("Error " + e);
                dialog.dismiss();
                httpclient.getConnectionManager().shutdown();
            }
        }

    }

    /**
     * Same background fetch as JsonReadTaskModelAdd; onPostExecute splits the posts into ads and
     * rows and then places ads into row slots.
     */
    class JsonReadTaskModel extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(params[0]);
            try {
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                jsonResult = inputStreamToString(entity.getContent()).toString();

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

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

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray jArray = new JSONArray(jsonResult);
                // Two passes over the same array: this first one collects ads, so al_Adv is
                // complete before the slot loop below uses it.
                for (int i = chkloop; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    // getString on an array gives its JSON text, such as "[49,51]"; contains("51")
                    // is a substring test on that text, so it is true for any category number that
                    // includes "51".
                    String event_category = jObject.getString("categories");
                    jsonObjectAdd = jObject.getJSONObject("content");
                    if ( event_category.contains("51")){
                        String con_name = jsonObjectAdd.getString("rendered");
                        al_Adv.add(con_name);
                    }
                }

                // Second pass: each non-ad post becomes one row in the parallel lists.
                for (int i = chkloop; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    String event_category = jObject.getString("categories");
                    if ( !event_category.contains("51")){
                        JSONObject  towers = jObject.getJSONObject("title");
                        String event_category_name = towers.getString("rendered");
                        JSONObject  josncontent = jObject.getJSONObject("content");
                        String con_name = josncontent.getString("rendered");
                        // Here a post without "_embedded" throws JSONException and ends parsing
                        // for the whole response.
                        JSONObject  josnembded = jObject.getJSONObject("_embedded");
                        JSONArray jsonMainNode = josnembded.optJSONArray("wp:featuredmedia");
                        String group_image = "";
                        String  imagesmall = "";
                        if(jsonMainNode != null) {
                            // Each media entry first resets the image to the fallback, then tries
                            // "source_url", so only the last entry decides. If the second of two
                            // entries has no "source_url", the fallback is used.
                            for ( int ii = 0; ii < jsonMainNode.length(); ii++) {
                                JSONObject jsonimag = jsonMainNode.getJSONObject(ii);
                                group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";
                                try {
                                    group_image = jsonimag.getString("source_url");
                                }catch (Exception e){}
                            }
                        }else{
                            group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";
                        }
                        // All getters run before the adds below, so a missing field throws before
                        // any list grows and the lists stay the same length.
                        String event_category_id = jObject.getString("link");
                        al_newscontent.add(con_name);
                        if(imagesmall !=null ) {
                            al_imagesmall.add("");
                        }else {
                            al_imagesmall.add("https://vignette.wikia.nocookie.net/spelunky/images/6/60/No_Image_150x150.png/revision/latest?cb=20130706214105");
                        }
                        al_imgUrl.add(group_image);
                        al_link.add(event_category_id);
                        al_title.add(event_category_name);
                    }
                }
                // Builds ar_countad with one entry per title, so it lines up index-for-index with
                // al_title. Ads fill the slots at indexes chk, chk+3, chk+6 and so on,
                // starting at 2. For example, with 8 titles and 2 ads, the ads land at rows 2 and
                // 5 and every other row gets an empty string. When there are no ads left, chk
                // stops moving forward, so no later row gets an ad.
                for ( int ja = 0; ja < al_title.size(); ja++) {
                    if (chk == ja){
                        if (m < al_Adv.size()){
                            ar_countad.add(al_Adv.get(m).toString());
                            m++;
                            chk = chk + 3;
                        }else{
                            ar_countad.add("");
                        }
                    }else{
                        ar_countad.add("");
                    }
                }
                // The new adapter gets the same list objects, so later appends reach it too.
                adapterPosts = new HomeMainAdapter(getActivity(), al_title, al_imgUrl, al_link,al_newscontent,ar_countad,al_Cat_id,al_Adv);
                list.setAdapter(adapterPosts);
                // setAdapter resets the scroll, so on a paged load the list jumps to the row after
                // position; with position 10, row 11 is selected.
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
                // On a paged load this dismisses the dialog left from the last non-paging load.
                dialog.dismiss();
                linearprogress.setVisibility(View.GONE);
                httpclient.getConnectionManager().shutdown();

            } catch (JSONException e) {
                linearprogress.setVisibility(View.GONE);
                e.printStackTrace();
                System.out.print("Error " + e);
                dialog.dismiss();
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
    /**
     * loadLimit is the page number sent to homeurl. The indicator is shown first, then the call is
     * queued, and a success hands the body to getData.
     */
    private void callPostsApi(int loadLimit) {
        if (flag_loading) {
            linearprogress.setVisibility(View.VISIBLE);
        } else {
            // Only a non-paging load resets the start index and makes a fresh dialog.
            chkloop=0;
            linearprogress.setVisibility(View.GONE);
            dialog = new ProgressDialog(getActivity());
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        // The second homeurl argument is always an empty string here.
        final ErrorCallback.MyCall<ResponseBody> call = ApiFactory.createService(getActivity(), ApiRequest.class).homeurl(loadLimit, "");
        call.enqueue(new ErrorCallback.MyCallback<ResponseBody>() {
            @Override
            public void success(final Response<ResponseBody> response) {
                // The answer may come after the fragment has left its activity; it is dropped then.
                if (getActivity() == null) {
                    return;
                }
                // The response body is read and parsed on the UI thread, because getData touches
                // the adapter and views. An exception in reading or parsing goes to error, which
                // hides the progress indicators.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Reads the whole body as one string; a null body or a read failure
                            // throws and goes to error.
                            final String responseStr = response.body().string();
                                getData(responseStr);
                        } catch (Exception e) {
                            error(e.toString());
                        }
                    }
                });
            }
            // Network or server errors reset the indicators here.
            @Override
            public void error(String errorMessage) {
                // A failed load closes the loading indicators, and a page that failed is
                // asked for again on the next scroll.
                if (flag_loading) {
                    // Undoes the raise made in onScroll. For example, if page 3 fails, loadauto
                    // goes back to 2 and loadlist from 45 to 30, so the next scroll asks for page
                    // 3 again.
                    loadlist = loadlist - 15;
                    loadauto = loadauto - 1;
                }
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
                // Needs dialog to be non-null, which holds once any non-paging load has started.
                dialog.dismiss();
            }
        }, getActivity(), true);
    }

    /**
     * Appends every element of the response to the row lists, then sets a new adapter and clears
     * the indicators. Rows from earlier pages stay in the lists.
     */
    public void getData(String result) {
        String event_category_id;
        String event_category;
        String event_category_name;
        try {
            JSONArray jArray = new JSONArray(result);
            for (int i = chkloop; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // The category array is kept as text, for example "[49]", and stored in ar_countad
                // for the row.
                event_category = jObject.getString("categories");
                // A post missing "title" or "content" throws and ends parsing of the rest of the
                // response.
                JSONObject  towers = jObject.getJSONObject("title");
                event_category_name = towers.getString("rendered");
                JSONObject  josncontent = jObject.getJSONObject("content");
                String con_name = josncontent.getString("rendered");
                JSONObject  josnembded = jObject.optJSONObject("_embedded");
                // optJSONObject gives null when "_embedded" is missing, so such a post is skipped
                // and parsing goes on with the next one.
                if (josnembded!=null) {
                    JSONArray jsonMainNode = josnembded.optJSONArray("wp:featuredmedia");
                    String group_image = "";
                    String imagesmall = "";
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
                    // "link" is read before any list is changed, so a post without it throws
                    // before adding anything, and the lists stay the same length.
                    event_category_id = jObject.getString("link");
                    al_newscontent.add(con_name);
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

            }
            // The adapter gets al_Adv in both of its last two argument slots.
            adapterPosts = new HomeMainAdapter(getActivity(), al_title, al_imgUrl, al_link,al_newscontent,ar_countad,al_Adv,al_Adv);
            list.setAdapter(adapterPosts);
            // After a page arrives, notifyDataSetChanged and the selection of position + 1 put the
            // user back near the row they had reached.
            if (flag_loading) {
                adapterPosts.notifyDataSetChanged();
                list.setSelection(position + 1);
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
            } else {
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
            }
            // Clears the category id in the shared MyApp on every successful parse.
            app.setCategoryid(null);
            dialog.dismiss();
            linearprogress.setVisibility(View.GONE);

        } catch (JSONException e) {
            // Rows parsed before the error stay in the lists, but no new adapter is set. They show
            // up only after the next successful parse.
            linearprogress.setVisibility(View.GONE);
            e.printStackTrace();
            System.out.print("Error " + e);
            dialog.dismiss();
        }
    }
}
