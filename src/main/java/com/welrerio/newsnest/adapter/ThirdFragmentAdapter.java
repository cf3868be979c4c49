/*
 * Binds rows for the third fragment's feed from parallel lists, inflating third_fragment_new for
 * every position. Each row is either an embedded YouTube iframe or an article card whose thumbnail
 * Picasso loads at full size. List references are stored at construction and read by position both
 * when a row is bound and when a click listener fires. Share icons, the thumbnail and My_btn start
 * activities through the stored context. isOnline decides whether a video row's WebView receives
 * its HTML.
 */
package com.welrerio.newsnest.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.widget.CardView;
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

/**
 * Adapter for the third fragment's feed, using the same per-row choice between a video embed and
 * an article card. The dates come from mlist_aldate. All lists are indexed in parallel and must be
 * at least as long as mlist_title.
 */
public class ThirdFragmentAdapter extends BaseAdapter {

    Animation animation = null;

    JSONArray jsonMainNodeT, jsonMainNodeSD;

    private LayoutInflater mInflater;
    private Context contexts;
    private ProgressDialog progressDialog;
    CircularNetworkImageView cn;
    private Bitmap bmp;
    public ArrayList<String> mlist_content;

    Context context;
    public ArrayList<String> mlist_title;
    /**
     * Per-row marker; any value containing "51" selects the video layout.
     */
    public ArrayList<String> mlist_imagesmall;
    /**
     * Date text for each row, shown in tvdateweb for video rows, in tvdate for article rows and
     * passed as the txtdate extra.
     */
    public ArrayList<String> mlist_aldate;

    CheckBox cb;

    private DisplayMetrics metrics_;

    private ArrayList<String> strings;

    ArrayList<String> mlist_seller_email,
            mlist_post_id, mlist_rUserId, mlist_location, mlist_price, mlist_update, mlist_onOfOwner;

    ArrayList<Bitmap> mlist_imageB;
    public ArrayList<String> mlist_link;
    public ArrayList<String> mlist_rTime;
    private String jsonResultStore;
    private String jsonResultSD;


    public ArrayList<String> mlist_restId;
    String seller_EID, eSubject, eMesage, s_name, s_email, s_mob, pID, bEid, bName, sellerCar_price, sellerCar_ml, bMobNo, sellerCar_mk, current_date;
    String[] seller_D;
    EditText et_nameSCD, et_emailSCD, et_mobSCD;
    TextView tv_nameS, tv_emailS, tv_mobS;
    public ArrayList<String> mlist_cImgUrl;
    Typeface tf;
    public LayoutInflater inflater;

    /**
     * Stores references to the caller's lists and caches an inflater. Unlike the home adapter, it
     * takes no category list, and dates come in through al_date.
     */
    public ThirdFragmentAdapter(Context applicationContext, ArrayList mlist_titles, ArrayList<String> mlist_cImgUrlcont,
                                ArrayList<String> al_link,
                                ArrayList<String> mlist_contentname, ArrayList<String> al_imagesmall, ArrayList<String> al_date) {
        context = applicationContext;
        this.mlist_cImgUrl = mlist_cImgUrlcont;
        this.mlist_content = mlist_contentname;
        this.mlist_link = al_link;
        this.mlist_title = mlist_titles;
        this.mlist_imagesmall = al_imagesmall;
        this.mlist_aldate = al_date;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * mlist_title alone sets the row count. Every other list must cover the same positions, or
     * binding or clicking that row throws IndexOutOfBoundsException.
     */
    @Override
    public int getCount() {
        return mlist_title.size();
    }

    /**
     * Returns null for every row, so getItemAtPosition gives no data object.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * All rows share id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Taken from the AppController singleton when the adapter is constructed, and fetched again in
     * getView if it is still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ArrayList al_make = new ArrayList<>();

    /**
     * Inflates a new row on every call instead of reusing convertView. It then fills a new
     * ViewHolder, picks the video or article layout, wires four listeners and tags the row with
     * the holder. Each video row therefore reloads its iframe whenever it is bound.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi = inflater.inflate(R.layout.third_fragment_new, null);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.card_view = (CardView) vi.findViewById(R.id.card_view);
        viewHolder.webtitle = (TextView) vi.findViewById(R.id.webtitle);
        viewHolder.title = (TextView) vi
                .findViewById(R.id.tv_continental);
        viewHolder.coninv0 = (TextView) vi.findViewById(R.id.tvin0);

        viewHolder.sdsdrel = (RelativeLayout) vi.findViewById(R.id.sdsd);
        viewHolder.sdsd2 = (LinearLayout) vi.findViewById(R.id.sdsd2);
        viewHolder.readmorelink = (TextView) vi.findViewById(R.id.readmorelink);
        viewHolder.addimg = (WebView) vi.findViewById(R.id.addimg);
        viewHolder.shreimg = (ImageView) vi.findViewById(R.id.shreimg);
        viewHolder.shreimg2 = (ImageView) vi.findViewById(R.id.shreimg2);
        viewHolder.tvdate = (TextView) vi.findViewById(R.id.tvdate);
        viewHolder.tvdateweb = (TextView) vi.findViewById(R.id.tvdateweb);
        viewHolder.relativeLayout = (CardView) vi.findViewById(R.id.relativeLayout);
        viewHolder.My_btn = (RelativeLayout) vi.findViewById(R.id.My_btn);
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView nvin0 = (NetworkImageView) vi.findViewById(R.id.nvin0);


        viewHolder.thumb_image = (ImageView) vi.findViewById(R.id.iv_rest_category);
        // A marker containing the substring "51", such as "51" or "251", shows the video card and
        // hides card_view. A null marker throws.
        if (mlist_imagesmall.get(position).contains("51")) {
            viewHolder.card_view.setVisibility(View.GONE);
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);
            viewHolder.webtitle.setText(mlist_title.get(position));
            String setadd = mlist_content.get(position);
            // Remains empty when no id is found, so the embed src becomes embed/?fs=0.
            String result = "";
            // Extracts the YouTube video id from the link
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(setadd);
            if (matcher.find()) {
                result = setadd.substring(matcher.start(0), matcher.end(0));

            }
            viewHolder.tvdateweb.setText(mlist_aldate.get(position));

            // The id is URI-encoded so reserved characters cannot break the src attribute.
            String frameVideo = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 200; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"https://www.youtube.com/embed/"
                    + Uri.encode(result) + "?fs=0\" frameborder=\"0\">\n" + "</iframe>";
            viewHolder.addimg.setVerticalScrollBarEnabled(false);
            // Allows the embedded player to run script and start media without a user tap.
            viewHolder.addimg.getSettings().setMediaPlaybackRequiresUserGesture(false);
            viewHolder.addimg.getSettings().setJavaScriptEnabled(true);
            viewHolder.addimg.getSettings().setPluginState(WebSettings.PluginState.ON);
            // Without an active or connecting network, the WebView is left empty but the title and
            // date still show.
            if (isOnline()) {
                viewHolder.addimg.loadData(frameVideo, "text/html; charset=UTF-8", null);
            }
        } else {
            // Captured at bind time and handed to the detail screen as extras when the thumbnail
            // is tapped.
            final String image_url = mlist_cImgUrl.get(position);
            final String image_content = mlist_content.get(position);
            viewHolder.sdsd2.setVisibility(View.VISIBLE);
            viewHolder.card_view.setVisibility(View.VISIBLE);
            viewHolder.title.setText(mlist_title.get(position));
            viewHolder.sdsdrel.setVisibility(View.GONE);
            viewHolder.tvdate.setText(mlist_aldate.get(position));
            // No resize is requested, so Picasso decodes the image at its source size.
            Picasso
                    .with(context)
                    .load(image_url)
                    .into(viewHolder.thumb_image);
            // Reads the link, title and date from the lists when tapped, so they reflect the lists
            // at that moment rather than at bind time.
            viewHolder.thumb_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String linkorg = mlist_link.get(position);
                    String LINK = mlist_title.get(position);
                    String txtdate = mlist_aldate.get(position);

                    Intent intent = new Intent(context, ParallaxImageToolbarActivity.class)
                            .putExtra("txtdate", txtdate)
                            .putExtra("LINK", LINK)
                            .putExtra("image_url", image_url)
                            .putExtra("image_content", image_content)
                            .putExtra("linkorg", linkorg);
                    context.startActivity(intent);


                }
            });
            // Hides the video card so only the article card shows for this row.
            viewHolder.relativeLayout.setVisibility(View.GONE);
        }
        // Both share icons send the title as the subject and the mlist_link entry as the
        // body.
        viewHolder.shreimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkorg = mlist_link.get(position);
                String LINK = mlist_title.get(position);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, LINK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, linkorg);

                context.startActivity(Intent.createChooser(sendIntent, "Share link!"));
            }
        });

        viewHolder.shreimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkorg = mlist_link.get(position);
                String LINK = mlist_title.get(position);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, LINK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, linkorg);

                context.startActivity(Intent.createChooser(sendIntent, "Share link!"));
            }
        });

        // Opens VideoPlayWeb with the full content string, not the extracted id. It is attached
        // whichever layout the row uses.
        viewHolder.My_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String setadd = mlist_content.get(position);

                Intent intent = new Intent(context, VideoPlayWeb.class)
                        .putExtra("videourl", setadd);
                context.startActivity(intent);


            }
        });

        // The holder is attached for any code reading the tag; getView itself never reads it back.
        vi.setTag(viewHolder);


        return vi;
    }

    /**
     * Returns true only when an active network is connected or connecting, and false when
     * getActiveNetworkInfo gives null.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }


    /**
     * Child views of one inflated row, including card_view, which the article branch shows and the
     * video branch hides.
     */
    class ViewHolder {
        CheckBox check_Box;

        TextView title, webtitle, readmorelink, tvdate, tvdateweb;
        TextView coninv0;
        ImageView thumb_image;
        RelativeLayout sdsdrel;
        CardView relativeLayout, card_view;
        WebView addimg;
        LinearLayout sdsd2;
        ImageView shreimg, shreimg2;
        RelativeLayout My_btn;
    }


}
