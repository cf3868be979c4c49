/*
 * Fills a list view with news rows, reading parallel string lists by row position. Each row
 * inflates a fresh layout and, depending on whether that entry's small-image marker contains "51",
 * either shows an embedded YouTube player built from an id pulled out of the content text, or a
 * card with a Picasso-loaded thumbnail that opens ParallaxImageToolbarActivity. Both kinds of row
 * wire share buttons that send the entry's link and title through the system chooser, and a button
 * that opens VideoPlayWeb with the content text. The network check gates loading of the video
 * HTML.
 */
package com.welrerio.newsnest.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrerio.newsnest.R;
import com.welrerio.newsnest.Test.AppController;
import com.welrerio.newsnest.Test.CircularNetworkImageView;
import com.welrerio.newsnest.Test.ParallaxImageToolbarActivity;
import com.welrerio.newsnest.Test.VideoPlayWeb;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class HomeFragmentAdapter extends BaseAdapter {
    Context context;
    private Context contexts;

    private ArrayList<String> strings = null;
    private DisplayMetrics metrics_;
    /**
     * Parallel lists read by the same position: the title, url, content, link, small-image and
     * date lists must all be at least as long as mlist_title, which getCount uses.
     */
    public ArrayList<String> mlist_link,mlist_title, mlist_aldate,mlist_cImgUrl, mlist_content, mlist_imagesmall,mlist_restId,mlist_rTime;
    ArrayList<String> mlist_update,mlist_post_id,mlist_price,mlist_rUserId,mlist_seller_email,mlist_onOfOwner,mlist_location;
    public LayoutInflater inflater;

    ArrayList<Bitmap> mlist_imageB;
    String sellerCar_mk, sellerCar_ml, sellerCar_price;
    String[] seller_D;
    private LayoutInflater mInflater;
    TextView tv_nameS, tv_mobS, tv_emailS;

    private ProgressDialog progressDialog;
    String current_date;
    String s_name,s_mob, s_email;
    String bEid, pID, bName, bMobNo, eSubject, eMesage;
    String seller_EID;
    CheckBox cb;
    CircularNetworkImageView cn;
    EditText et_nameSCD, et_mobSCD, et_emailSCD;
    private String jsonResultSD, jsonResultStore;
    JSONArray jsonMainNodeSD, jsonMainNodeT;

    Animation animation = null;
    ImageLoader imageLoader =AppController.getInstance().getImageLoader();



    ArrayList al_make=new ArrayList();

    private Bitmap bmp;

    Typeface tf;

    /**
     * Keeps references to the caller's lists, not copies, so adding to them and then calling
     * notifyDataSetChanged changes the rows; the inflater fetched here is fetched again in
     * getView.
     */
    public HomeFragmentAdapter(Context applicationContext,ArrayList titles,ArrayList<String> al_cImgUrl,ArrayList<String> al_link,ArrayList<String> al_contentname,ArrayList<String> al_imagesmall,ArrayList<String> al_date)
    {
        context=applicationContext;

        mlist_cImgUrl=al_cImgUrl;
        mlist_content=al_contentname;
        mlist_link=al_link;
        mlist_title = titles;
        mlist_imagesmall=al_imagesmall;
        mlist_aldate=al_date;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }



    /**
     * The row count comes only from the titles list; a shorter companion list fails only when
     * getView or a click handler reaches the missing index.
     */
    @Override
    public int getCount()
    {
        return mlist_title.size();
    }

    /**
     * Rows are read by position straight from the lists, not through getItem, which returns null
     * here, while getItemId returns 0 for every row, so neither can tell rows apart.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a new row on every call without using convertView, so each row gets its own
     * ViewHolder and its own listeners; the final position they capture keeps each click on its
     * own entry.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent means the root's layout parameters from the XML are not
        // resolved against the list.
        final View vi=inflater.inflate(R.layout.row_fragment_adapter_new, null);

        ViewHolder vh = new ViewHolder();

        vh.cardView = (CardView) vi.findViewById(R.id.card_view);
        vh.webtitle = (TextView) vi.findViewById(R.id.webtitle);
        vh.tvdate = (TextView) vi.findViewById(R.id.tvdate);

        vh.tvdateweb = (TextView) vi.findViewById(R.id.tvdateweb);


        vh.title = (TextView) vi.findViewById(R.id.tv_continental);
        vh.coninv0 = (TextView) vi.findViewById(R.id.tvin0);
        vh.sdsdrel = (RelativeLayout) vi.findViewById(R.id.sdsd);
        vh.sdsd2 = (LinearLayout) vi.findViewById(R.id.sdsd2);
        vh.readmorelink = (TextView) vi.findViewById(R.id.readmorelink);
        vh.addimg = (WebView) vi.findViewById(R.id.addimg);
        vh.shreimg = (ImageView) vi.findViewById(R.id.shreimg);
        vh.shreimg2 = (ImageView) vi.findViewById(R.id.shreimg2);
        vh.relativeLayout = (CardView) vi.findViewById(R.id.relativeLayout);
        vh.My_btn = (RelativeLayout) vi.findViewById(R.id.My_btn);
       if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

       NetworkImageView contin_in0 = (NetworkImageView) vi.findViewById(R.id.nvin0);
       vh.thumb_image = (ImageView) vi.findViewById(R.id.iv_rest_category);

        // Entries whose small-image marker contains "51" are shown as embedded videos
        if (mlist_imagesmall.get(position).contains("51"))
        {
            // Video rows hide the article card and show the web-title block; the article branch
            // below does the reverse, so each row shows one of the two blocks.
            vh.cardView.setVisibility(View.GONE);
            vh.relativeLayout.setVisibility(View.VISIBLE);
            vh.webtitle.setText(mlist_title.get(position));

            String setadd = mlist_content.get(position);
            // result stays empty when no id is found, and the iframe then points at the bare embed
            // path.
            String result = "";
            // Extracts the YouTube video id from the many URL forms
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(setadd);
            if (matcher.find())
            {
                result = setadd.substring(matcher.start(0), matcher.end(0));
            }

            // The id is HTML-escaped before it goes into the src attribute, so characters the
            // pattern let through cannot close the attribute.
            String html ="<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 200; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"https://www.youtube.com/embed/"+ TextUtils.htmlEncode(result) +"?fs=0\" frameborder=\"0\">\n</iframe>";
            vh.addimg.setVerticalScrollBarEnabled(false);
            vh.tvdateweb.setText(mlist_aldate.get(position));

                // The WebView settings are changed before loadData so that they apply to the embed
                // page when it loads.
                vh.addimg.getSettings().setMediaPlaybackRequiresUserGesture(false);
                vh.addimg.getSettings().setJavaScriptEnabled(true);
                vh.addimg.getSettings().setPluginState(WebSettings.PluginState.ON);

                // When offline the HTML is not loaded, and since the row was freshly inflated the
                // WebView stays blank.
                if (isOnline())
                {
                    vh.addimg.loadData(html, "text/html; charset=UTF-8", null);
                }
       }
        else {

            vh.cardView.setVisibility(View.VISIBLE);
            // image_url and image_content are final so the click listener below sends the values
            // read when the row was bound.
            final String image_url = mlist_cImgUrl.get(position);
            final String image_content = mlist_content.get(position);
            vh.sdsd2.setVisibility(View.VISIBLE);
            vh.title.setText(mlist_title.get(position));
            vh.sdsdrel.setVisibility(View.GONE);
            vh.tvdate.setText(mlist_aldate.get(position));


            // Picasso fetches the thumbnail in the background and sets it later, so the row is
            // returned before its image appears.
            Picasso.with(context)
                    .load(image_url)
                    .into(vh.thumb_image);

            vh.thumb_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The link list holds the article link; it is sent as "linkorg" here and as
                    // the shared text below.
                    String name = mlist_link.get(position);
                    String newstitle = mlist_title.get(position);
                    String txtdate = mlist_aldate.get(position);

                    // The title goes out under the "LINK" key and the link under "linkorg", so the
                    // receiving activity must read them by these keys.
                    Intent intent = new Intent(context, ParallaxImageToolbarActivity.class);
                    intent.putExtra("LINK",newstitle);
                    intent.putExtra("image_url",image_url);
                    intent.putExtra("image_content",image_content);
                    intent.putExtra("linkorg",name);
                    intent.putExtra("txtdate",txtdate);
                    context.startActivity(intent);


                }
            });

            vh.relativeLayout.setVisibility(View.GONE);
        }
        // The two share icons get identical listeners, so whichever one the visible block contains
        // sends the entry's title as subject and its link as text.
        vh.shreimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String name = mlist_link.get(position);
                String newstitle = mlist_title.get(position);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // With this flag, the activity picked from the chooser is cleared from this task
                // when the task is reset from the launcher.
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, newstitle);
                shareIntent.putExtra(Intent.EXTRA_TEXT, name);
                context.startActivity(Intent.createChooser(shareIntent, "Share link!"));

            }
        });
        vh.shreimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String name = mlist_link.get(position);
                String newstitle = mlist_title.get(position);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, newstitle);
                shareIntent.putExtra(Intent.EXTRA_TEXT, name);
                context.startActivity(Intent.createChooser(shareIntent, "Share link!"));
            }
        });
        // The play button passes the raw content text, not the extracted id, under "videourl".
        vh.My_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String setadd = mlist_content.get(position);
                Intent i = new Intent(context, VideoPlayWeb.class)
                   .putExtra("videourl", setadd);
                context.startActivity(i);

            }
        });

        vi.setTag(vh);
        return vi;
    }

    /**
     * Holds the row's views as found in getView; it is set as the row's tag, but getView never
     * reads a tag back, since each call inflates a new row.
     */
    class ViewHolder
    {
         CardView cardView,relativeLayout;
         TextView title,coninv0,readmorelink,tvdate,tvdateweb,webtitle;
         WebView addimg;
         LinearLayout sdsd2;
         RelativeLayout sdsdrel,My_btn;

         CheckBox check_Box;
         ImageView shreimg,shreimg2,thumb_image;
    }

    /**
     * Counts a network that is still connecting as online; with no active network
     * getActiveNetworkInfo returns null and the method returns false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
