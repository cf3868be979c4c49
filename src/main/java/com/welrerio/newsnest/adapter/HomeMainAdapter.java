/*
 * Builds each home-feed row from parallel string lists, inflating row_home_adapter_new and showing
 * either a YouTube iframe in a WebView or an article card with a Picasso thumbnail. The
 * constructor stores the caller's list references, so the caller keeps ownership and any edits
 * show on the next getView or tap. The listeners read the lists by position when tapped. The
 * thumbnail opens ParallaxImageToolbarActivity, My_btn opens VideoPlayWeb, and either share icon
 * opens a text chooser. isOnline decides whether the iframe is loaded, so an offline video row
 * keeps an empty WebView.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
 * List adapter for the home feed. Each row is either an embedded video or an article card, chosen
 * per position by mlist_imagesmall. All lists passed to the constructor are read by the same
 * index, so each must be at least as long as mlist_title, which sets the row count.
 */
public class HomeMainAdapter extends BaseAdapter {

    Animation animation = null;

    String pID, bEid, bName, sellerCar_price, sellerCar_ml, sharetitle, bMobNo, sellerCar_mk, current_date;

    String[] seller_D;

    JSONArray jsonMainNodeT, jsonMainNodeSD;

    private LayoutInflater mInflater;
    private Context contexts;
    private ProgressDialog progressDialog;
    public ArrayList<String> mlist_Cat_ID;
    public ArrayList<String> mlist_cImgUrl;
    CircularNetworkImageView cn;
    private Bitmap bmp;
    public ArrayList<String> mlist_listdate;
    public ArrayList<String> mlist_content;
    String sharelink = "";
    Context context;
    public ArrayList<String> mlist_title;
    /**
     * Per-row marker tested with contains("51") in getView to choose the video layout over the
     * article card.
     */
    public ArrayList<String> mlist_imagesmall;

    CheckBox cb;

    private DisplayMetrics metrics_;

    private ArrayList<String> strings;

    ArrayList<String> mlist_seller_email,
            mlist_post_id, mlist_rUserId, mlist_location, mlist_price, mlist_update, mlist_onOfOwner;

    ArrayList<Bitmap> mlist_imageB;
    /**
     * Read only inside click listeners, for the detail screen's linkorg extra and the share text,
     * never while binding a row.
     */
    public ArrayList<String> mlist_link;
    public ArrayList<String> mlist_rTime;
    private String jsonResultStore;
    private String jsonResultSD;

    public ArrayList<String> mlist_restId;
    String seller_EID, eSubject, eMesage, s_name, s_email, s_mob;
    EditText et_nameSCD, et_emailSCD, et_mobSCD;
    TextView tv_nameS, tv_emailS, tv_mobS;

    Typeface tf;
    public LayoutInflater inflater;
    ArrayList al_make = new ArrayList<>();

    /**
     * Keeps the given list objects as they are and caches an inflater from the context. The
     * context is also used later to start activities and load images. The first parameter is a raw
     * ArrayList, so the String type of its elements is not checked here.
     */
    public HomeMainAdapter(Context applicationContext, ArrayList mlist_titles, ArrayList<String> mlist_cImgUrlcont,
                           ArrayList<String> al_link,
                           ArrayList<String> mlist_contentname, ArrayList<String> al_imagesmall, ArrayList<String> mlist_Cat_ID,
                           ArrayList<String> listdate) {
        context = applicationContext;
        this.mlist_cImgUrl = mlist_cImgUrlcont;
        this.mlist_content = mlist_contentname;
        this.mlist_link = al_link;
        this.mlist_title = mlist_titles;
        this.mlist_imagesmall = al_imagesmall;
        this.mlist_Cat_ID = mlist_Cat_ID;
        this.mlist_listdate = listdate;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * The row count comes from mlist_title alone. If a companion list is shorter, that row throws
     * IndexOutOfBoundsException when it is bound or when one of its listeners fires.
     */
    @Override
    public int getCount() {
        return mlist_title.size();
    }

    /**
     * No row object is exposed, so AdapterView.getItemAtPosition yields null for every row.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    int countrow = 4;
    /**
     * Taken from the AppController singleton when the adapter is constructed. getView fetches it
     * again if it is still null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * A fresh row is inflated on every call: convertView is replaced, every child view is looked
     * up into a new ViewHolder, one of the two layouts is shown, listeners are attached and the
     * holder is stored as the tag. Nothing carries over between positions, so each video row
     * builds and loads its own WebView from scratch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi = inflater.inflate(R.layout.row_home_adapter_new, null);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.webtitle = (TextView) vi.findViewById(R.id.webtitle);
        viewHolder.tvdate = (TextView) vi.findViewById(R.id.tvdate);
        viewHolder.tvdateweb = (TextView) vi.findViewById(R.id.tvdateweb);
        viewHolder.title = (TextView) vi
                .findViewById(R.id.tv_continental);
        viewHolder.coninv0 = (TextView) vi.findViewById(R.id.tvin0);

        viewHolder.sdsdrel = (RelativeLayout) vi.findViewById(R.id.sdsd);
        viewHolder.sdsd2 = (LinearLayout) vi.findViewById(R.id.sdsd2);
        viewHolder.readmorelink = (TextView) vi.findViewById(R.id.readmorelink);
        viewHolder.addimg = (WebView) vi.findViewById(R.id.addimg);
        viewHolder.shreimg = (ImageView) vi.findViewById(R.id.shreimg);
        viewHolder.shreimg2 = (ImageView) vi.findViewById(R.id.shreimg2);
        viewHolder.relativeLayout = (CardView) vi.findViewById(R.id.relativeLayout);
        viewHolder.My_btn = (RelativeLayout) vi.findViewById(R.id.My_btn);
        viewHolder.linerweb = (CardView) vi.findViewById(R.id.card_view);
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        NetworkImageView nvin0 = (NetworkImageView) vi.findViewById(R.id.nvin0);


        viewHolder.thumb_image = (ImageView) vi.findViewById(R.id.iv_rest_category);
        // Any marker that contains the substring "51" takes the video branch, for example "51" or
        // "151". Every other value, including an empty one, takes the article branch. A null entry
        // throws here.
        if (mlist_imagesmall.get(position).contains("51")) {
            viewHolder.linerweb.setVisibility(View.GONE);
            String setadd = mlist_content.get(position);
            // Stays empty when nothing matches, which leaves the embed src as embed/?fs=0.
            String result = "";
            // Extracts the YouTube video id from the link
            String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";
            Pattern compiledPattern = Pattern.compile(pattern);
            Matcher matcher = compiledPattern.matcher(setadd);
            if (matcher.find()) {
                result = setadd.substring(matcher.start(0), matcher.end(0));

            }


            // Uri.encode escapes any reserved character left in the id before it is placed in the
            // src attribute.
            String frameVideo = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 200; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" src=\"https://www.youtube.com/embed/"
                    + Uri.encode(result) + "?fs=0\" frameborder=\"0\">\n" + "</iframe>";
            viewHolder.addimg.setVerticalScrollBarEnabled(false);
            viewHolder.webtitle.setText(mlist_title.get(position));
            viewHolder.relativeLayout.setVisibility(View.VISIBLE);

            // Lets the embedded player run script and start media without a user gesture. Plugin
            // state is set below.
            viewHolder.addimg.getSettings().setMediaPlaybackRequiresUserGesture(false);
            viewHolder.addimg.getSettings().setJavaScriptEnabled(true);

            viewHolder.tvdateweb.setText(mlist_listdate.get(position));
            viewHolder.addimg.getSettings().setPluginState(WebSettings.PluginState.ON);
            // When offline, loadData is skipped and the WebView stays blank, while the title and
            // date set above still show.
            if (isOnline()) {
                viewHolder.addimg.loadData(frameVideo, "text/html; charset=UTF-8", null);
            }
        } else {
            viewHolder.linerweb.setVisibility(View.VISIBLE);
            // Captured at bind time for the thumbnail listener, whereas the title, date and link
            // are read from the lists when it is tapped.
            final String image_url = mlist_cImgUrl.get(position);
            final String image_content = mlist_content.get(position);
            viewHolder.sdsd2.setVisibility(View.VISIBLE);
            viewHolder.title.setText(mlist_title.get(position));
            viewHolder.sdsdrel.setVisibility(View.GONE);
            viewHolder.tvdate.setText(mlist_listdate.get(position));

            // Picasso decodes the image at exactly 350 x 200 pixels, stretching it if the source
            // has another aspect ratio.
            int thumb_image_width = 350;
            int thumb_image_height = 200;
            Picasso
                    .with(context)
                    .load(image_url)
                    .resize(thumb_image_width, thumb_image_height)
                    .into(viewHolder.thumb_image);
            // The listener captures position and image_url from this bind. It opens the detail
            // screen with the title, date, image, content and the link taken from
            // mlist_link.
            viewHolder.thumb_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String linkorg = mlist_link.get(position);
                    String LINK = mlist_title.get(position);
                    String txtdate = mlist_listdate.get(position);

                    Intent intent = new Intent(context, ParallaxImageToolbarActivity.class)
                            .putExtra("txtdate", txtdate)
                            .putExtra("LINK", LINK)
                            .putExtra("image_url", image_url)
                            .putExtra("image_content", image_content)
                            .putExtra("linkorg", linkorg);
                    context.startActivity(intent);


                }
            });
            // Hiding the video card here keeps an article row from showing the WebView container.
            viewHolder.relativeLayout.setVisibility(View.GONE);
        }
        // Both share icons send the same chooser. The title goes in as the subject and the link
        // from mlist_link as the text.
        viewHolder.shreimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkorg = mlist_link.get(position);
                String LINK = mlist_title.get(position);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Marks the chooser's activity to be cleared from the task when that task is
                // reset.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, LINK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, linkorg);

                context.startActivity(Intent.createChooser(sendIntent, "Share link!"));
            }
        });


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

        // Sends the whole content string as videourl, not the id extracted above, and is attached
        // on both kinds of row.
        viewHolder.My_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String setadd = mlist_content.get(position);

                Intent intent = new Intent(context, VideoPlayWeb.class)
                        .putExtra("videourl", setadd);
                context.startActivity(intent);


            }
        });

        // The holder is stored for code that reads the tag; this method never reads the tag of
        // convertView.
        vi.setTag(viewHolder);


        return vi;
    }

    /**
     * Returns the display width in pixels by dividing by 100 and multiplying back. For example,
     * 1080 becomes 10.8 and then 1080.0, and intValue truncates any fraction. Display.getWidth is
     * the older width API.
     */
    private int getScale() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        Double val = new Double(width) / new Double(100);
        val = val * 100d;
        return val.intValue();
    }

    /**
     * True only when an active network exists and is connected or connecting. When there is no
     * active network, getActiveNetworkInfo gives null and the result is false.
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
     * Holds the looked-up child views of one inflated row. getView creates a new one on every
     * call, so it is never shared between rows.
     */
    class ViewHolder {
        CheckBox check_Box;

        TextView title, webtitle, readmorelink, tvdate, tvdateweb;
        TextView coninv0;
        ImageView thumb_image;
        RelativeLayout sdsdrel;
        CardView relativeLayout;
        WebView addimg;
        LinearLayout sdsd2;
        ImageView shreimg, shreimg2;
        RelativeLayout My_btn;
        CardView linerweb;
    }


}
