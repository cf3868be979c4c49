/*
 * Backs a ListView of news posts from parallel lists of titles, image URLs, links and content
 * strings that are indexed by position. getView builds each row from the same layout. Row 0
 * becomes a headline block with a large image and underlined title, and every other row becomes a
 * compact row with a thumbnail and an underlined read-more label. Tapping a row opens
 * ParallaxImageToolbarActivity with the link, image URL and content as extras. Images load through
 * Volley NetworkImageViews using the ImageLoader shared by AppController.
 */
package com.welrerio.newsnest.Test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrerio.newsnest.R;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONArray;

public class BreakingAdapter extends BaseAdapter {
    Context context;

    private ArrayList<String> strings;
    Typeface tf;
    private ProgressDialog progressDialog;
    private Bitmap bmp;
    public ArrayList<String> mlist_restId;
    Animation animation = null;
    private DisplayMetrics metrics_;

    private Context contexts;
    String seller_EID;
    TextView tv_nameS, tv_mobS, tv_emailS;

    EditText et_nameSCD, et_mobSCD, et_emailSCD;
    String s_name, s_mob, s_email;
    JSONArray jsonMainNodeSD, jsonMainNodeT;
    private String jsonResultSD;
    private String jsonResultStore;
    private LayoutInflater mInflater;
    String[] seller_D;
    /**
     * Taken from the AppController singleton when the adapter is built. getView fetches it again
     * if it is null, and both NetworkImageViews in a row load through it.
     */
    com.android.volley.toolbox.ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ArrayList<Bitmap> mlist_imageB;

    ArrayList al_make = new ArrayList();

    /**
     * The lists are parallel and indexed by position, so they must all be at least as long as
     * titles. getCount uses only that list, and a shorter list throws
     * IndexOutOfBoundsException in getView.
     */
    public BreakingAdapter(Context applicationContext, ArrayList titles, ArrayList<String> al_cImgUrl, ArrayList<String> al_link, ArrayList<String> al_contentname, ArrayList<String> al_imagesmall) {
        context = applicationContext;
        mlist_cImgUrl = al_cImgUrl;
        mlist_content = al_contentname;
        mlist_link = al_link;
        mlist_title = titles;
        mlist_imagesmall = al_imagesmall;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public ArrayList<String> mlist_cImgUrl;

    public ArrayList<String> mlist_content;
    public ArrayList<String> mlist_title;
    public LayoutInflater inflater;
    public ArrayList<String> mlist_imagesmall;
    public ArrayList<String> mlist_link;
    String current_date,pID,sellerCar_price,sellerCar_ml,sellerCar_mk,bMobNo,bName,bEid,eMesage,eSubject;
    CheckBox cb;
    CircularNetworkImageView cn;
    ArrayList<String> mlist_update, mlist_post_id, mlist_onOfOwner, mlist_price, mlist_seller_email, mlist_rUserId, mlist_location;
    public ArrayList<String> mlist_rTime;

    /**
     * Holds the views found in one inflated row. getView stores it as the row's tag, but each call
     * fills a new one rather than reading a tag back.
     */
    class ViewHolder {
        ImageView thumb_image;
        LinearLayout sdsd2;
        RelativeLayout sdsdrel;
        TextView textview12, title, readmorelink, coninv0;
        CheckBox check_Box;
    }

    @Override
    public int getCount() {
        // The row count comes from the title list alone, so an empty title list shows no rows and
        // getView is never called.
        return mlist_title.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are built straight from the public lists by position, so getItem and getItemId
        // return null and 0 for every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a fresh row_new_layout with no parent, so the convertView argument
        // is replaced and a new holder is filled each time.
        convertView = inflater.inflate(R.layout.row_new_layout, null);
        ViewHolder holder = new ViewHolder();
        holder.title = (TextView) convertView.findViewById(R.id.tv_continental);
        holder.coninv0 = (TextView) convertView.findViewById(R.id.tvin0);
        holder.sdsdrel = (RelativeLayout) convertView.findViewById(R.id.sdsd);
        holder.sdsd2 = (LinearLayout) convertView.findViewById(R.id.sdsd2);
        holder.readmorelink=(TextView)convertView.findViewById(R.id.readmorelink);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // Both image views live in the same row layout: nvin0 belongs to the headline block and
        // iv_rest_category to the thumbnail of an ordinary row. Only one of them gets a URL for a
        // given row.
        final NetworkImageView ni = (NetworkImageView) convertView
                .findViewById(R.id.nvin0);

        final NetworkImageView thumb_image = (NetworkImageView) convertView
                .findViewById(R.id.iv_rest_category);

            // The first row is shown as the headline block, the others as list rows
            if (position == 0) {
                String img = null;
                String con = mlist_title.get(position);
                holder.coninv0.setText(con);

                img = mlist_cImgUrl.get(position);
                ni.setImageUrl(img, imageLoader);
                holder.sdsdrel.setVisibility(View.VISIBLE);

                holder.sdsd2.setVisibility(View.GONE);
                // The underline flag is OR-ed into the existing paint flags, so any other flags on
                // the headline text stay set.
                holder.coninv0.setPaintFlags(holder.coninv0.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);


                holder.sdsdrel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The headline sends its link under both LINK and linkorg. Ordinary rows
                        // send the title under LINK instead.
                        String name = mlist_link.get(position);
                        String image_url = mlist_cImgUrl.get(position);

                       String image_content = mlist_content.get(position);
                        Intent i = new Intent(context, ParallaxImageToolbarActivity.class).putExtra("LINK", name)
                                .putExtra("image_url", image_url)
                                .putExtra("image_content", image_content).putExtra("linkorg", name);
                        context.startActivity(i);
                    }
                });

            } else {
                // These two values are read once here and captured by the listener, so a click
                // sends the image URL and content from when the row was built. The link and title
                // are read from the lists at click time.
                final String image_url = mlist_cImgUrl.get(position);
                final String image_content = mlist_content.get(position);

               holder.sdsd2.setVisibility(View.VISIBLE);
                holder.title.setText(mlist_title.get(position));

                // Hiding the headline block leaves only the compact row visible. Row 0 does the
                // opposite, since both blocks live in every inflated row.
                holder.sdsdrel.setVisibility(View.GONE);
                thumb_image
                        .setImageUrl(mlist_cImgUrl.get(position), imageLoader);

                        holder.readmorelink.setPaintFlags(holder.readmorelink.getPaintFlags()
                        | Paint.UNDERLINE_TEXT_FLAG);

                holder.sdsd2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String name = mlist_link.get(position);
                        String newstitle = mlist_title.get(position);
                        Intent i = new Intent(context, ParallaxImageToolbarActivity.class).putExtra("LINK", newstitle)
                                .putExtra("image_url", image_url)
                                .putExtra("image_content", image_content).putExtra("linkorg", name);
                        context.startActivity(i);
                    }
                });

            }

        convertView.setTag(holder);
        return convertView;
    }
}
