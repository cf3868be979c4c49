/*
 * Binds news items from parallel string lists to rows that are either an embedded video or an
 * image card, chosen per position by the small-image list. For video items the YouTube id is
 * pulled out of the content text with a regex and loaded into a WebView iframe, but only when a
 * network is available. For other items Picasso loads the thumbnail, and tapping it opens
 * ParallaxImageToolbarActivity with the item's date, title, image, content and link. Both share
 * icons send the title and link through a chooser, and the play button passes the raw content to
 * VideoPlayWeb.
 */
package com.welrerio.newsnest.Test;

import android.annotation.SuppressLint;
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
import com.android.volley.toolbox.NetworkImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class AdapterEventCategory extends BaseAdapter {

    public ArrayList<String> mlist_restId;
    public ArrayList<String> mlist_rTime;
    String pID;
    private Context contexts;
    Animation animation = null;

    com.android.volley.toolbox.ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    public LayoutInflater inflater;
    Context context;
    public ArrayList<String> mlist_cImgUrl, mlist_title,mlist_content, mlist_link,mlist_imagesmall,mlist_aldate;
    String current_date;
    CircularNetworkImageView cn;

    EditText et_mobSCD,et_emailSCD,et_nameSCD;
    TextView tv_nameS,tv_mobS,tv_emailS;

    ArrayList<String> mlist_price,mlist_rUserId, mlist_location, mlist_seller_email, mlist_update, mlist_post_id,mlist_onOfOwner;
    ArrayList<Bitmap> mlist_imageB;
    String sellerCar_mk,sellerCar_ml,sellerCar_price,seller_EID,s_name,s_email,s_mob,eMesage,eSubject;
    String[] seller_D;
    private ArrayList<String> strings;
    String bName,bEid,bMobNo;
    CheckBox cb;

    ArrayList al_make = new ArrayList<String>();
    Typeface tf;
    private LayoutInflater mInflater;
    private Bitmap bmp;
    private DisplayMetrics metrics_;
    private ProgressDialog progressDialog;


    private String jsonResultStore;
    private String jsonResultSD;
    JSONArray jsonMainNodeSD,jsonMainNodeT;
    /**
     * The six caller lists are kept by reference; title, image URL, link, content, small-image
     * marker and date must line up index by index.
     */
    public AdapterEventCategory(Context applicationContext,
                                      ArrayList name,
                                      ArrayList<String> al_cImgUrl,
                           ArrayList<String> al_link,
                           ArrayList<String> al_contentname,
                                ArrayList<String> al_imagesmall,ArrayList<String> al_date) {


        this.context = applicationContext;
        this.mlist_cImgUrl = al_cImgUrl;
        this. mlist_content = al_contentname;
        this.mlist_link = al_link;
        this.mlist_title = name;
        this.mlist_imagesmall = al_imagesmall;
        this.mlist_aldate = al_date;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the title list only, and the other lists are read at the same
        // index, so a shorter one throws IndexOutOfBoundsException once that row is bound.
        return mlist_title.size();
    }

    @Override
    public Object getItem(int i) {
        // No item objects back the rows: every position gives null here and id 0 below.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ViewHolder {
        CheckBox check_Box;
        ImageView thumb_image,shreimg,shreimg2;
        RelativeLayout sdsdrel,My_btn;
        LinearLayout sdsd2;
        CardView relativeLayout,card_view;
        WebView addimg;

        TextView title,coninv0,readmorelink,webtitle,tvdate,tvdateweb;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call and the recycled view is ignored, so each bind
        // sets visibilities, WebView settings and listeners from scratch.
        final View vi = inflater.inflate(R.layout.row_new_layout_new, null);

        final ViewHolder holder = new ViewHolder();


        holder.webtitle = (TextView) vi.findViewById(R.id.webtitle);

        holder.tvdate = (TextView) vi.findViewById(R.id.tvdate);

        holder.tvdateweb = (TextView) vi.findViewById(R.id.tvdateweb);

        holder.title = (TextView) vi.findViewById(R.id.tv_continental);

        holder.coninv0 = (TextView) vi.findViewById(R.id.tvin0);
        holder.sdsdrel = (RelativeLayout) vi.findViewById(R.id.sdsd);
        holder.card_view = (CardView) vi.findViewById(R.id.card_view);

        holder.sdsd2 = (LinearLayout) vi.findViewById(R.id.sdsd2);

        holder.readmorelink = (TextView) vi.findViewById(R.id.readmorelink);


        holder.addimg = (WebView) vi.findViewById(R.id.addimg);

        holder.shreimg = (ImageView)vi.findViewById(R.id.shreimg);

        holder.shreimg2 = (ImageView)vi.findViewById(R.id.shreimg2);

        holder.relativeLayout = (CardView) vi.findViewById(R.id.relativeLayout);

        holder.My_btn = (RelativeLayout) vi.findViewById(R.id.My_btn);

            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();

            NetworkImageView inav2 = (NetworkImageView) vi
                    .findViewById(R.id.nvin0);

        holder.thumb_image = (ImageView) vi.findViewById(R.id.iv_rest_category);


        // Items marked "51" are videos shown in an embedded player
        if(mlist_imagesmall.get(position).contains("51"))
        {
            // Video rows hide the image card and show the video card, and the else branch does the
            // reverse. The test is a substring match, so a marker such as "510" also takes this
            // branch.
            holder.card_view.setVisibility(View.GONE);

            holder.webtitle.setText(mlist_title.get(position));

            holder.relativeLayout.setVisibility(View.VISIBLE);

            // The video link is read from the content list, not from the link list.
            String setadd = mlist_content.get(position);

            // Extract the YouTube video id from the link
            String c = "";
            final String pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*";

            final Pattern compiledPattern = Pattern.compile(pattern);
            final Matcher matcher = compiledPattern.matcher(setadd);

            // With no match c stays empty, and the iframe points at the bare embed path.
            if (matcher.find()) {
                c = setadd.substring(matcher.start(0), matcher.end(0));
            }


            // The id is percent-encoded with Uri.encode before it is appended to the embed URL, so
            // a space in it becomes %20.
            String wtml = "<iframe class=\"youtube-player\" style=\"border: 0; width: 100%; height: 200; padding:0px; margin:0px\" id=\"ytplayer\" type=\"text/html\" " +
                    "src=https://www.youtube.com/embed/"+Uri.encode(c)+"?fs=0" +"\" " +
                    "frameborder=\"0\">\n" +
                    "</iframe>";

            holder.addimg.setVerticalScrollBarEnabled(false);
            holder.tvdateweb.setText(mlist_aldate.get(position));
            // Playback may start without a tap, and JavaScript is turned on for the embedded
            // player.
            holder.addimg.getSettings().setMediaPlaybackRequiresUserGesture(false);
            holder.addimg.getSettings().setJavaScriptEnabled(true);
            holder.addimg.getSettings().setPluginState(WebSettings.PluginState.ON);
            // When offline nothing is loaded, and the freshly inflated WebView stays blank for
            // this bind.
            if(isOnline()) {
                holder.addimg.loadData(wtml, "text/html; charset=UTF-8", null);
            }
        } else
        {

            // These are final so the click listener below can capture them.
            final String image_url = mlist_cImgUrl.get(position);
            final String image_content = mlist_content.get(position);


            holder.sdsd2.setVisibility(View.VISIBLE);
            holder.card_view.setVisibility(View.VISIBLE);

            holder.tvdate.setText(mlist_aldate.get(position));

            holder.title.setText(mlist_title.get(position));


            holder.sdsdrel.setVisibility(View.GONE);


            // Picasso loads the thumbnail into the row's image view without blocking this bind.
            Picasso.with(context).load(image_url).into(holder.thumb_image);



            holder.thumb_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lists are read at click time through the captured position, so they must
                    // still hold that index when the user taps.
                    String name = mlist_link.get(position);
                    String newstitle = mlist_title.get(position);
                    String txtdate = mlist_aldate.get(position);

                    // The title travels under the key "LINK" and the link under
                    // "linkorg".
                    Intent intent = new Intent(context, ParallaxImageToolbarActivity.class).putExtra("txtdate",txtdate).putExtra("LINK",newstitle).putExtra("image_url",image_url).putExtra("image_content",image_content).putExtra("linkorg",name);
                    context.startActivity(intent);


                }
            });



            holder.relativeLayout.setVisibility(View.GONE);
        }


        // Share listeners are attached on every row, whichever branch ran, so both cards can
        // share.
        holder.shreimg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mlist_link.get(position);
                String newstitle = mlist_title.get(position);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,newstitle);
                // The shared text is the link, not the content.
                shareIntent.putExtra(Intent.EXTRA_TEXT,name);
                // createChooser makes the system show the app picker on each share instead of
                // using a default app.
                context.startActivity(Intent.createChooser(shareIntent, "Share link!"));

            }
        });


        // Same action as the handler above, attached to the second share icon.
        holder.shreimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mlist_link.get(position);
                String newstitle = mlist_title.get(position);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,newstitle);
                shareIntent.putExtra(Intent.EXTRA_TEXT,name);
                context.startActivity(Intent.createChooser(shareIntent, "Share link!"));

            }
        });


        holder.My_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               String setadd = mlist_content.get(position);


                // The raw content text is passed under "videourl", not the id extracted above.
                Intent intent = new Intent(context, VideoPlayWeb.class).putExtra("videourl",setadd);
                context.startActivity(intent);


            }
        });


        vi.setTag(holder);

        return vi;
    }


    /**
     * Returns true when an active network exists and is connected or still connecting; with no
     * active network, getActiveNetworkInfo yields null and the result is false.
     */
    @SuppressLint("NewApi")
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


}
