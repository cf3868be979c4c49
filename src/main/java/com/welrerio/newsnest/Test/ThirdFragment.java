/*
 * Shows a scrolling list of posts from one category of a WordPress REST endpoint, with
 * pull-to-refresh and more rows loaded when the list is scrolled to its end. onCreateView takes
 * the category id from MyApp or saved state and calls callPostsApi. Its Retrofit callback hands
 * the body to getData on the UI thread, which appends title, image, link, content, category and
 * date to parallel ArrayLists and rebuilds the ThirdFragmentAdapter. Paging state is shared
 * through fields: loadlist is the total count requested, chkloop is the first index to parse, and
 * flag_loading gates further loads. A second path, asynPosts with JsonReadTaskModel, fetches the
 * same data with Apache HttpClient and also splits out category 51 posts as adverts spread across
 * the rows.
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
import com.welrerio.newsnest.adapter.ThirdFragmentAdapter;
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

public class ThirdFragment extends Fragment {
    ListView list;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * One entry per row. getData fills it with the post's categories text, while JsonReadTaskModel
     * fills it with advert content or an empty string.
     */
    ArrayList ar_countad;
    ArrayList al_link;
    ArrayList al_imgUrl;
    ArrayList al_title;
    ArrayList al_newscontent;
    HttpClient httpclient;
    /**
     * True while a load-more request is in flight. It is also set after a response shorter than
     * loadlist, which keeps the scroll listener from requesting again.
     */
    boolean flag_loading;
    ProgressDialog dialog;
    ArrayList al_date;
    ArrayList al_imagesmall;
    ArrayList al_Adv;
    ThirdFragmentAdapter adapterPosts;
    AsyncTask asyncTask;
    private boolean isStarted;
    private String jsonResult;
    LinearLayout linearprogress;
    JSONArray jArray;
    JSONObject jsonObjectAdd;
    JSONArray jsonMainNode;
    String videoJosn = "[{\"id\": 11080,\"date\": \"2018-01-11T23:56:23\",\"guid\":{\"rendered\": \"https://www.youtube.com/embed/tgbNymZ7vqY\"},\"status\": \"publish\",\"type\": \"post\",\"link\": \"http://www.portal.example/my-video/\",\"title\":{\"rendered\":\"my video\"},\"content\":{\"rendered\": \"https://www.youtube.com/embed/gk3IU89vgD0\",\"protected\":false},\"author\": 3,\"featured_media\": 0,\"categories\":[49],\"_links\": {\"self\": [{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts/11080\"}],\"collection\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts\"}],\"about\": [{\"href\": \"http://www.portal.example/wp-json/wp/v2/types/post\"}],\"author\":[{\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/users/3\"}],\"replies\": [{\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/comments?post=11080\"}],\"version-history\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/posts/11080/revisions\"}],\"wp:attachment\":[{\"href\": \"http://www.portal.example/wp-json/wp/v2/media?parent=11080\"}],\"wp:term\":[{\"taxonomy\": \"category\",\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/categories?post=11080\"},{\"taxonomy\": \"post_tag\",\"embeddable\": true,\"href\": \"http://www.portal.example/wp-json/wp/v2/tags?post=11080\"}],\"curies\":[{\"name\": \"wp\",\"href\": \"https://api.w.org/{rel}\",\"templated\": true}]}}]";
    int loadauto = 1;
    private boolean isVisible = false;
    int coutArr = 0;
    /**
     * Row index where JsonReadTaskModel places the next advert. It starts at 2 and moves on by 3
     * each time an advert is used.
     */
    int chk = 2;
    /**
     * Index into al_Adv of the next advert to place.
     */
    int m = 0;

    /**
     * First visible row when the last load-more fired. After the adapter is rebuilt, the list is
     * moved to position + 1.
     */
    int position = 0;
    int loadlist = 10;
    private boolean isViewShown = false;
    int chkloop = 0;
    /**
     * Category id sent with every request. It stays an empty string unless MyApp or saved state
     * supplies one.
     */
    String getCat = "";
    View view;

    /**
     * getData clears the shared id after each successful load, so it is read once. A later view of
     * this fragment keeps the field value or the saved one.
     */
    MyApp app = MyApp.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is built and nothing is loaded.
        if (container == null) {
            return null;
        }
        view = inflater.inflate(R.layout.third_fragment, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        list = (ListView) view.findViewById(R.id.listViewNightlifeC);
        linearprogress = (LinearLayout) view.findViewById(R.id.linearprogress);
        // All row lists are made anew on each view creation, so a rebuilt view starts empty and
        // loads its first page again.
        ar_countad = new ArrayList();
        al_link = new ArrayList();
        al_imgUrl = new ArrayList();
        al_title = new ArrayList();
        al_newscontent = new ArrayList();

        al_imagesmall = new ArrayList();
        al_Adv = new ArrayList();
        al_date = new ArrayList();
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every paging field goes back to its first-page value, with flag_loading false.
                // callPostsApi therefore shows the full dialog and getData parses from index 0
                // into the new empty lists.
                if (isOnline()) {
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
                    loadauto = 1;
                    chk = 2;
                    callPostsApi(loadlist);


                } else {
                    Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
                }
                // The swipe spinner stops at once; progress is shown by the dialog from
                // callPostsApi instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        if (app.getThirdCId() != null) {
            getCat = app.getThirdCId();
        }
        // A tab that the pager restores is not built by getItem, so it keeps the id it saved.
        if (savedInstanceState != null) {
            getCat = savedInstanceState.getString("getCat", getCat);
        }


        // The first load runs with flag_loading false, so it shows the modal dialog rather than
        // the footer.
        if (isOnline()) {
            callPostsApi(loadlist);

        } else {
            Toast.makeText(getActivity(), "Please Check Internet Connection", Toast.LENGTH_LONG).show();
        }

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                // onScroll fires often. This test holds only when the last row is on screen, and
                // totalItemCount != 0 keeps an empty list from triggering a load.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    position = firstVisibleItem;
                    if (flag_loading == false) {
                        flag_loading = true;
                        if (flag_loading == true) {
                            // Each page asks the server for the whole list again, 15 posts longer
                            // than before. chkloop is the first index to parse. Example: after the
                            // first load of 10, loadlist becomes 25 and chkloop 10.
                            loadlist = loadlist + 15;

                            chkloop = loadlist - 15;
                        }
                        callPostsApi(loadlist);
                    }
                } else {
                    // Away from the bottom, the footer progress bar stays hidden.
                    linearprogress.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    public void asynPosts() {
        // Builds the URL from the category and the total count loadlist, then encodes spaces. The
        // task's onPostExecute does the parsing from the field jsonResult.
        String urlVenue = "http://www.portal.example/wp-json/wp/v2/posts?_embed&categories=" + getCat + "&per_page=" + loadlist + "&order_by=desc";
        urlVenue = urlVenue.replace(" ", "%20");
        System.out.print("URLCAT" + urlVenue);
        new JsonReadTaskModel().execute(urlVenue);
        // Same progress rule as callPostsApi: the footer for load-more, otherwise a modal dialog
        // with chkloop reset so parsing starts at 0.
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
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("getCat", getCat);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels a newly made task, not the one started by asynPosts.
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

    /**
     * Returns false when there is no active network. It needs the fragment to be attached, since
     * it goes through getActivity().
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    /**
     * loadLimit is the total number of posts to request, not a page size. The progress UI rule
     * here is the same as in asynPosts.
     */
    private void callPostsApi(int loadLimit) {
        // On a first load, chkloop is reset to 0 so getData reads the whole response into the
        // lists.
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

        // A new service is made for each call. CATEURL gets the category and the total count, so
        // the server always returns the list from its first post.
        final ApiRequest mApiRequest = ApiFactory.createService(getActivity(), ApiRequest.class);
        ErrorCallback.MyCall<ResponseBody> call = mApiRequest.CATEURL(getCat, loadLimit, "");
        call.enqueue(new ErrorCallback.MyCallback<ResponseBody>() {
            @Override
            public void success(final Response<ResponseBody> response) {
                // The answer may come after the fragment has left its activity; it is dropped then.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A failure while reading or parsing goes to error, which closes the loading
                        // UI.
                        try {
                            // string() reads the whole body here on the UI thread. A null body or
                            // a read failure falls into the catch.
                            String responseStr = response.body().string();

                            getData(responseStr);
                        } catch (Exception e) {
                            error(e.toString());
                        }
                    }
                });
            }

            @Override
            public void error(String errorMessage) {
                // A failed load closes the loading indicators, and a page that failed is
                // asked for again on the next scroll.
                if (flag_loading) {
                    // Undoes the step taken by the scroll listener. Example: a failed request for
                    // 25 sets loadlist back to 10, so the next scroll asks for 25 again with
                    // chkloop 10.
                    loadlist = loadlist - 15;
                }
                flag_loading = false;
                linearprogress.setVisibility(View.GONE);
                dialog.dismiss();
            }
        }, getActivity(), true);
    }


    /**
     * Parses only indices from chkloop on, since earlier posts are already in the lists. Example:
     * loadlist 25 and chkloop 10 with 25 posts returned appends indices 10 to 24, which is 15
     * rows.
     */
    public void getData(String result) {
        try {


            JSONArray jArray = new JSONArray(result);

            for (int i = chkloop; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);

                // getString on an array field returns its JSON text, for example "[49]", and that
                // text is what goes into ar_countad.
                String event_category = jObject.getString("categories");


                JSONObject towers = jObject.getJSONObject("title");
                String event_category_name = towers.getString("rendered");

                String con_name = jObject.getJSONObject("content").getString("rendered");

                // A post without _embedded makes getJSONObject throw. The loop then stops and the
                // catch below closes the progress UI without rebuilding the adapter.
                JSONObject josnembded = jObject.getJSONObject("_embedded");
                JSONArray jsonMainNode = josnembded.optJSONArray("wp:featuredmedia");
                String group_image = "";
                String imagesmall = "";
                if (jsonMainNode != null) {
                    // Each media entry first resets the image to the fallback URL and then tries
                    // source_url. The last entry decides, and an entry without source_url leaves
                    // the fallback.
                    for (int ii = 0; ii < jsonMainNode.length(); ii++) {
                        JSONObject jsonimag = jsonMainNode.getJSONObject(ii);
                        group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";

                        try {
                            group_image = jsonimag.getString("source_url");
                        } catch (Exception e) {

                        }


                    }

                } else {
                    // With no featured media, the fixed fallback image URL is used.
                    group_image = "http://i2.mirror.co.uk/incoming/article6039330.ece/ALTERNATES/s1200/Breaking-News-generic.jpg";
                }


                // Keeps the text before 'T' and reformats it. Example: "2018-01-11T23:56:23"
                // becomes "2018-01-11" and then "11 January 2018", with month names in the default
                // locale. If parsing fails, formatting null throws and this catch skips the date
                // for that post.
                try {
                    String getdate = jObject.getString("date");
                    String firstdate = "";

                    if (getdate != null) {
                        firstdate = new StringTokenizer(getdate, "T").nextToken();

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date testDate = null;

                        try {
                            testDate = sdf.parse(firstdate);
                        } catch (Exception e) {
                            testDate = null;
                            e.printStackTrace();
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

                String event_category_id = jObject.getString("link");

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


            // The adapter is rebuilt over the whole lists each time. setAdapter returns the list
            // to the top, which is why a load-more moves the selection back near the reader's row.
            adapterPosts = new ThirdFragmentAdapter(getActivity(), al_title, al_imgUrl, al_link
                    , al_newscontent, ar_countad, al_date);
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

            // Clears the shared id once it has been used, so a later view does not take it again.
            app.setThirdCId(null);
            dialog.dismiss();
            linearprogress.setVisibility(View.GONE);

            // Fewer posts than requested means the category is exhausted. Example: asking for 25
            // and getting 18 sets flag_loading, and no further scroll request is made.
            if (jArray.length() < loadlist) {
                flag_loading = true;

            }


        } catch (JSONException e) {
            // A malformed response only closes the progress UI. The rows already shown stay in
            // place.
            linearprogress.setVisibility(View.GONE);
            e.printStackTrace();
            System.out.print("Error " + e);
            dialog.dismiss();
        }


    }

    /**
     * Fetches the URL on a background thread and stores the body in the field jsonResult instead
     * of returning it. onPostExecute reads that field on the UI thread.
     */
    class JsonReadTaskModel extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            httpclient = new DefaultHttpClient();
            HttpGet httppost = new HttpGet(params[0]);
            try {
                HttpResponse response = httpclient.execute(httppost);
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
         * Joins lines without separators, which keeps the JSON valid because line breaks in it
         * only separate tokens.
         */
        private StringBuilder inputStreamToString(InputStream is) {
            String rLine = "";
            StringBuilder answer = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((rLine = rd.readLine()) != null) {
                    if (rLine != null) {
                        answer.append(rLine);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return answer;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Parses the field jsonResult; the result parameter is the null returned by
                // doInBackground.
                JSONArray jArray = new JSONArray(jsonResult);

                // First pass: collect the content of advert posts (category 51)
                for (int i = chkloop; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);

                    final String event_category = jObject.getString("categories");
                    jsonObjectAdd = jObject.getJSONObject("content");
                    String con_nameAdd = jsonObjectAdd.getString("rendered");


                    // The test is a substring match on the categories text. For example, "[51]" is
                    // taken as an advert and "[49]" is not.
                    if (event_category.contains("51")) {

                        String con_name = jsonObjectAdd.getString("rendered");

                        al_Adv.add(con_name);

                    }


                }
                // Second pass: only posts outside category 51 become rows, and this path adds no
                // dates to al_date.
                for (int i = chkloop; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);


                    String event_category = jObject.getString("categories");


                    if (!event_category.contains("51")) {
                        JSONObject towers = jObject.getJSONObject("title");
                        String event_category_name = towers.getString("rendered");

                        String con_name = jObject.getJSONObject("content").getString("rendered");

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
                // Place an advert at every third row, starting at index chk
                for (int ja = 0; ja < al_title.size(); ja++) {


                    // Example: with chk 2, the first advert goes on row 2 and chk becomes 5. Once
                    // al_Adv runs out, rows get an empty string and chk stays where it is.
                    if (chk == ja) {
                        if (m < al_Adv.size()) {
                            ar_countad.add(al_Adv.get(m).toString());
                            m = m + 1;
                            chk = chk + 3;
                        } else {
                            ar_countad.add("");
                        }

                    } else {
                        ar_countad.add("");
                    }

                }


                adapterPosts = new ThirdFragmentAdapter(getActivity(), al_title, al_imgUrl, al_link
                        , al_newscontent, ar_countad, al_date);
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
                // Same exhaustion rule as in getData: a short response blocks further load-more
                // requests.
                if (jArray.length() < loadlist) {
                    flag_loading = true;

                }


                app.setThirdCId(null);

                dialog.dismiss();
                linearprogress.setVisibility(View.GONE);

                // Shuts down the client's connection manager; each task run makes a new client in
                // doInBackground.
                httpclient.getConnectionManager().shutdown();

            } catch (JSONException e) {
                // On a JSON error the footer and dialog close and the client's connections are
                // shut down.
                linearprogress.setVisibility(View.GONE);
                httpclient.getConnectionManager().shutdown();
                e.printStackTrace();
                System.out.print("Error " + e);
                dialog.dismiss();
                httpclient.getConnectionManager().shutdown();
            }
        }

    }


}
