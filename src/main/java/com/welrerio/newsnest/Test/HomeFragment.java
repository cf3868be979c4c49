/*
 * Shows a scrolling list of posts for one category, fetched as a JSON array from a WordPress-style
 * posts endpoint, and pages it by asking again for a larger count. onCreateView sets up the list,
 * the swipe refresh and the scroll listener, then starts the first load through callPostsApi. Each
 * successful answer goes to getData, which appends rows to the parallel ArrayLists and rebuilds
 * HomeFragmentAdapter over them. The counters loadlist, chkloop and position, together with
 * flag_loading, are shared by the scroll listener, the request and the parser; they decide how
 * much to request, where new rows begin and whether another page may be asked for. asynPosts and
 * JsonReadTaskModel form a second path that fetches with an AsyncTask and also mixes advert
 * entries into the rows.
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
import com.welrerio.newsnest.adapter.HomeFragmentAdapter;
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

public class HomeFragment extends Fragment {
    View view;
    ListView list;
    LinearLayout linearprogress;
    /**
     * These lists are handed together to HomeFragmentAdapter, one entry per row at matching
     * indexes. getData adds an entry to each for every post it reads, and to al_date only when its
     * date block completes. al_Adv holds only the advert contents gathered by JsonReadTaskModel.
     */
    ArrayList al_title, al_imgUrl, al_link, al_newscontent, al_imagesmall, al_Adv, ar_countad, al_date;
    /**
     * True while a scroll-triggered page is loading. It is also left true after a response shorter
     * than loadlist, which stops onScroll from asking for more until a refresh clears it.
     */
    boolean flag_loading;
    HomeFragmentAdapter adapterPosts;
    ProgressDialog dialog;
    SwipeRefreshLayout mSwipeRefreshLayout;
    JSONObject jsonObjectAdd;
    HttpClient httpclient;
    JSONArray jsonMainNode;
    private String jsonResult;
    /**
     * Index of the next unused advert in al_Adv.
     */
    int m = 0;
    int loadauto = 1;
    private boolean isViewShown = false;
    /**
     * First visible row when paging began; after the adapter is replaced, the list is scrolled
     * back to position + 1.
     */
    int position = 0;
    /**
     * Index in the response array where new rows start; posts before it were already added by an
     * earlier load.
     */
    int chkloop = 0;
    /**
     * Row index of the next advert slot in onPostExecute; it starts at 2 and moves on by 3 each
     * time an advert is placed.
     */
    int chk = 2;
    String videoJosn = "[{\"id\": 11080,\"date\": \"2018-01-11T23:56:23\",\"guid\":{\"rendered\": \"https://www.youtube.com/embed/tgbNymZ7vqY\"},\"status\": \"publish\",\"type\": \"post\",\"link\": \"http://www.news-site.example/my-video/\",\"title\":{\"rendered\":\"my video\"},\"content\":{\"rendered\": \"https://www.youtube.com/embed/gk3IU89vgD0\",\"protected\":false},\"author\": 3,\"featured_media\": 0,\"categories\":[49],\"_links\": {\"self\": [{\"href\": \"http://www.news-site.example/wp-json/wp/v2/posts/11080\"}],\"collection\":[{\"href\": \"http://www.news-site.example/wp-json/wp/v2/posts\"}],\"about\": [{\"href\": \"http://www.news-site.example/wp-json/wp/v2/types/post\"}],\"author\":[{\"embeddable\": true,\"href\": \"http://www.news-site.example/wp-json/wp/v2/users/3\"}],\"replies\": [{\"embeddable\": true,\"href\": \"http://www.news-site.example/wp-json/wp/v2/comments?post=11080\"}],\"version-history\":[{\"href\": \"http://www.news-site.example/wp-json/wp/v2/posts/11080/revisions\"}],\"wp:attachment\":[{\"href\": \"http://www.news-site.example/wp-json/wp/v2/media?parent=11080\"}],\"wp:term\":[{\"taxonomy\": \"category\",\"embeddable\": true,\"href\": \"http://www.news-site.example/wp-json/wp/v2/categories?post=11080\"},{\"taxonomy\": \"post_tag\",\"embeddable\": true,\"href\": \"http://www.news-site.example/wp-json/wp/v2/tags?post=11080\"}],\"curies\":[{\"name\": \"wp\",\"href\": \"https://api.w.org/{rel}\",\"templated\": true}]}}]";
    /**
     * Total number of posts requested from the top: 10 on a first load, plus 15 for every page.
     */
    int loadlist = 10;
    private boolean isStarted;
    private boolean isVisible = false;
    /**
     * Category id sent with every request; it stays empty unless it is taken from MyApp or
     * restored from saved state.
     */
    String getCat = "";
    MyApp app = MyApp.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container there is nothing to attach the layout to, so no view is built and
        // none of the setup below runs.
        if (container == null) {
            return null;
        }
        view = inflater.inflate(
                R.layout.home_lis, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        list = (ListView) view.findViewById(R.id.listViewNightlifeC);
        linearprogress = (LinearLayout) view.findViewById(R.id.linearprogress);
        al_Adv = new ArrayList<>();
        ar_countad = new ArrayList<>();
        al_link = new ArrayList<>();
        al_imgUrl = new ArrayList<>();
        al_title = new ArrayList<>();
        al_newscontent = new ArrayList<>();
        al_imagesmall = new ArrayList<>();
        al_date = new ArrayList<>();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isOnline()) {
                    // A refresh starts over with new empty lists and the same counter values as a
                    // first load, so callPostsApi shows the dialog and getData reads rows from
                    // index 0.
                    al_Adv = new ArrayList<>();
                    ar_countad = new ArrayList<>();
                    al_link = new ArrayList<>();
                    al_imgUrl = new ArrayList<>();
                    al_title = new ArrayList<>();
                    al_newscontent = new ArrayList<>();
                    al_imagesmall = new ArrayList<>();
                    al_date = new ArrayList<>();
                    position = 0;
                    loadlist = 10;
                    chkloop = 0;
                    chk = 2;
                    flag_loading = false;
                    loadauto = 1;
                    callPostsApi(loadlist);
                } else {
                    Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                }
                // The swipe spinner stops right away whether or not a load started; when one did,
                // callPostsApi's dialog marks it.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // The id in MyApp is read here, and getData sets it back to null after a successful load,
        // so a fragment created later keeps getCat empty unless it restores one.
        if (app.getCathomeid() != null) {
            getCat = app.getCathomeid();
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

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // True only when the last row is on screen and the list has rows, so an empty list
                // does not start paging.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && (totalItemCount != 0)) {
                    position = firstVisibleItem;
                    // flag_loading blocks a second request while one is in flight, and after a
                    // short response it blocks further paging.
                    if (flag_loading == false) {
                        flag_loading = true;
                        if (flag_loading == true) {
                            // Example: after the first load, loadlist 10 becomes 25 and chkloop
                            // becomes 10, so the next request asks for 25 posts and getData adds
                            // rows from index 10.
                            loadlist = loadlist + 15;
                            chkloop = loadlist - 15;
                        }
                        callPostsApi(loadlist);
                    }
                } else {
                    // The inline bar is hidden whenever the bottom of the list is not reached.
                    linearprogress.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    public void asynPosts() {
        // The category and loadlist go into the query string, and spaces in the URL become %20
        // before JsonReadTaskModel fetches it.
        String urlVenue = "http://www.news-site.example/wp-json/wp/v2/posts?_embed&categories=" + getCat + "&per_page=" + loadlist + "&order_by=desc";
        urlVenue = urlVenue.replace(" ", "%20");
        System.out.print("URLCAT" + urlVenue);
        new JsonReadTaskModel().execute(urlVenue);
        // Same progress handling as callPostsApi: inline bar while paging, dialog on a first load.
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

    @Override
    public void onPause() {
        super.onPause();
        new JsonReadTaskModel().cancel(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onCreateView reads back, so a restored tab loads the same
        // category again.
        outState.putString("getCat", getCat);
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

    public boolean isOnline() {
        // Returns false when there is no active network; it reads the system service through
        // getActivity(), so it needs an attached activity.
        ConnectivityManager cm = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * loadLimit is the total number of posts to request, counted from the first post.
     */
    private void callPostsApi(final int loadLimit) {
        // Progress display depends on why the load runs. While paging, the inline bar at the list
        // foot shows. Otherwise chkloop goes back to 0 so getData reads from the first post, and a
        // dialog covers the screen; an outside touch cannot dismiss it, and it stays until getData
        // or error closes it.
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
        // The request carries the category id and the total count; the raw body it returns is
        // parsed later by getData.
        ErrorCallback.MyCall<ResponseBody> call = mApiRequest.CATEURL(getCat, loadLimit, "");
        call.enqueue(new ErrorCallback.MyCallback<ResponseBody>() {
            @Override
            public void success(final Response<ResponseBody> response) {
                // The answer may come after the fragment has left its activity; it is dropped then.
                if (getActivity() == null) {
                    return;
                }
                // Parsing runs on the main thread, since getData replaces the adapter and closes
                // the dialog and progress bar.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // A failure while reading or parsing goes to error, which closes
                            // the dialog.
                            String responseStr = response.body().string();
                            getData(responseStr);
                        } catch (Exception ex) {
                            error(ex.toString());
                        }
                    }
                });
            }

            @Override
            public void error(String errorMessage) {
                // A failed load closes the loading indicators, and a page that failed is
                // asked for again on the next scroll.
                if (flag_loading) {
                    // Example: a page that asked for 25 and failed puts loadlist back to 10, so
                    // the next scroll asks for 25 again, with chkloop 10.
                    loadlist = loadlist - 15;
                }
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
                dialog.dismiss();
            }
        }, getActivity(), true);
    }

    public void getData(String result) {
        try {
            // A JSONException at any post stops the loop and keeps the rows added so far; the
            // catch then closes the indicators without building a new adapter.
            JSONArray jArray = new JSONArray(result);
            // Starts at chkloop so rows from an earlier page are not appended again; the server
            // always returns the newest loadlist posts from the top. First load: loadlist 10,
            // chkloop 0, rows 0 to 9. After one scroll: loadlist 25, chkloop 10, rows 10 to 24.
            for (int i = chkloop; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                // categories is kept as its JSON text, such as [49], and stored in ar_countad for
                // the row.
                String event_category = jObject.getString("categories");
                JSONObject towers = jObject.getJSONObject("title");
                String event_category_name = towers.getString("rendered");
                JSONObject jsonContent = jObject.getJSONObject("content");
                String con_name = jsonContent.getString("rendered");
                JSONObject josnembded = jObject.getJSONObject("_embedded");
                // optJSONArray gives null when the post has no embedded featured media, and that
                // case takes the fallback image below.
                JSONArray jsonMainNode = josnembded.optJSONArray("wp:featuredmedia");
                String group_image = "";
                String imagesmall = "";
                if (jsonMainNode != null) {
                    // Each media entry resets to the fallback and then takes its source_url if it
                    // has one, so the last entry decides; an empty array leaves group_image empty.
                    for (int ii = 0; ii < jsonMainNode.length(); ii++) {
                        JSONObject jsonimag = jsonMainNode.getJSONObject(ii);
                        group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";
                        try {
                            group_image = jsonimag.getString("source_url");
                        } catch (Exception ex) {

                        }
                    }
                } else {
                    group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";
                }
                String event_category_id = jObject.getString("link");
                try {
                    String getdate = jObject.getString("date");
                    String firstdate = "";
                    if (getdate != null) {
                        // The date part before the T, in yyyy-MM-dd form, is rewritten as day,
                        // full month name and year, with month names from the device's default
                        // locale.
                        StringTokenizer st = new StringTokenizer(getdate, "T");
                        firstdate = st.nextToken();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date testDate = null;
                        try {
                            testDate = sdf.parse(firstdate);
                        } catch(Exception ex){
                            ex.printStackTrace();
                        }
                        SimpleDateFormat formatter = new SimpleDateFormat("d MMMM yyyy");
                        String newFormat = formatter.format(testDate);
                        al_date.add(newFormat);
                    } else {
                        al_date.add(firstdate);
                    }
                } catch (Exception s) {
                    // Any failure in reading or formatting the date is printed, and the row goes
                    // on without a date entry.
                    s.printStackTrace();
                }
                al_newscontent.add(con_name);
                // imagesmall is never reassigned from its empty string, so each row gets an empty
                // entry here.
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
            // A new adapter is built over the whole lists each time, which puts the list back at
            // the top; the paging branch then scrolls back to position + 1.
            adapterPosts = new HomeFragmentAdapter(getActivity(), al_title, al_imgUrl, al_link,al_newscontent,ar_countad,al_date);
            list.setAdapter(adapterPosts);
            if (flag_loading) {
                adapterPosts.notifyDataSetChanged();
                list.setSelection(position + 1);
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
            } else {
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
            }
            // Clears the shared category id once a load succeeds; getCat keeps its value for later
            // pages and refreshes.
            app.setCathomeid(null);
            dialog.dismiss();
            linearprogress.setVisibility(View.GONE);
            // Fewer posts than asked means the category has no more. For example, 25 requested and
            // 18 returned sets flag_loading, and onScroll stops asking until a refresh.
            if (jArray.length() < loadlist) {
                flag_loading = true;
            }
        } catch (JSONException e) {
            linearprogress.setVisibility(View.GONE);
            e.printStackTrace();
            System.out.print("Error " + e);
            dialog.dismiss();
        }
    }

    /**
     * Fetches a URL with DefaultHttpClient off the main thread and parses the answer back on it.
     * The response text travels through the jsonResult field, because doInBackground returns null
     * and the result parameter is never read.
     */
    class JsonReadTaskModel extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(params[0]);
            try {
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                // Lines are joined without line breaks, which JSON parsing does not need.
                jsonResult = inputStreamToString(is).toString();
            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
            return null;
        }

        /**
         * Reads the stream to its end; a read failure is printed, and the text read so far is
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
            try {
                JSONArray jArray = new JSONArray(jsonResult);

                // first pass collects the advert entries (category 51)
                for (int i = chkloop; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    String event_category = jObject.getString("categories");
                    jsonObjectAdd = jObject.getJSONObject("content");
                    String conAdd = jsonObjectAdd.getString("rendered");
                    if(event_category.contains("51")){
                        String con_name = jsonObjectAdd.getString("rendered");
                        al_Adv.add(con_name);
                    }
                }
                // Second pass: every post not taken as an advert becomes a row, and no date is
                // added on this path.
                for (int i = chkloop; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    String event_category = jObject.getString("categories");
                    if(event_category.contains("51")) {

                    } else {
                        JSONObject towers = jObject.getJSONObject("title");
                        String event_category_name = towers.getString("rendered");
                        JSONObject jsonContent = jObject.getJSONObject("content");
                        String con_name = jsonContent.getString("rendered");
                        JSONObject josnembded = jObject.getJSONObject("_embedded");
                        JSONArray jsonMainNode = josnembded.optJSONArray("wp:featuredmedia");
                        String group_image = "";
                        String imagesmall = "";
                        if (jsonMainNode != null) {
                            for (int ii = 0; ii < jsonMainNode.length(); ii++) {
                                JSONObject jsonimag = jsonMainNode.getJSONObject(ii);
                                group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";
                                try {
                                    group_image = jsonimag.getString("source_url");
                                } catch (Exception ex) {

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
                // place an advert every third row starting at chk
                for(int ja=0;ja<al_title.size();ja++){
                    if(chk == ja){
                        if(m < al_Adv.size()){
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
                adapterPosts = new HomeFragmentAdapter(getActivity(), al_title, al_imgUrl, al_link,al_newscontent,ar_countad,al_date);
                list.setAdapter(adapterPosts);
                if (flag_loading) {
                    adapterPosts.notifyDataSetChanged();
                    list.setSelection(position + 1);
                    flag_loading = false;
                    linearprogress.setVisibility(View.GONE);
                } else {
                    flag_loading = false;
                    linearprogress.setVisibility(View.GONE);
                }
                // Same rule as in getData: a response shorter than loadlist sets flag_loading,
                // which stops further paging.
                if (jArray.length() < loadlist) {
                    flag_loading = true;
                }
                app.setCathomeid(null);
                dialog.dismiss();
                // The client from doInBackground is shut down on both outcomes, which releases its
                // connections.
                httpclient.getConnectionManager().shutdown();
                linearprogress.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
                System.out.print("Error " + e);
                dialog.dismiss();
                httpclient.getConnectionManager().shutdown();
                linearprogress.setVisibility(View.GONE);
            }
        }
    }
}
