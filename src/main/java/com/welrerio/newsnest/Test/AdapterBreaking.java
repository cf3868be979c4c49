/*
 * Feeds a list view with news rows built from parallel string lists of titles, image URLs,
 * contents and links, all indexed by row position. The constructor stores the lists and an
 * inflater, and getView then inflates one row per position and switches between two sections of
 * the same layout. Position 0 shows a large headline with its image, while every later position
 * shows a compact row with bullet text, title and thumbnail. Images are fetched through the shared
 * Volley image loader from AppController.
 */
package com.welrerio.newsnest.Test;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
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

public class AdapterBreaking extends BaseAdapter {

    public ArrayList<String> mlist_restId;
    public ArrayList<String> mlist_rTime;
    String pID;
    private Context contexts;
    Animation animation = null;

    /**
     * Taken from the AppController singleton when the adapter is built; getView fetches it again
     * if it is still null.
     */
    com.android.volley.toolbox.ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    public LayoutInflater inflater;
    Context context;
    public ArrayList<String> mlist_cImgUrl, mlist_title,mlist_content, mlist_link;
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
     * The caller's lists are kept by reference, not copied, and the title list is raw-typed, so
     * its elements are only checked as strings when a row reads them.
     */
    public AdapterBreaking(Context applicationContext,
                                      ArrayList name,
                                      ArrayList<String> al_cImgUrl,
                           ArrayList<String> al_link,
                           ArrayList<String> al_contentname) {


        this.context = applicationContext;
        this.mlist_cImgUrl = al_cImgUrl;
        this. mlist_content = al_contentname;
        this.mlist_link = al_link;
        this.mlist_title = name;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The row count follows the title list alone, so the image and content lists must be at
        // least as long; with three titles, positions 0 to 2 index every list.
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
        ImageView thumb_image;
        RelativeLayout sdsdrel;
        LinearLayout sdsd2;
        TextView textview12,title,coninv0,readmorelink;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on each call and the recycled view argument is ignored, so every
        // row starts from the layout's default visibilities.
        final View vi = inflater.inflate(R.layout.row_breaking, null);

        final ViewHolder holder = new ViewHolder();


        holder.title = (TextView) vi.findViewById(R.id.tv_continental);

        holder.coninv0 = (TextView) vi.findViewById(R.id.tvin0);
        holder.sdsdrel = (RelativeLayout) vi.findViewById(R.id.sdsd);

        holder.sdsd2 = (LinearLayout) vi.findViewById(R.id.sdsd2);

        holder.readmorelink = (TextView) vi.findViewById(R.id.readmorelink);


        holder.textview12 = (TextView) vi.findViewById(R.id.iv_rest_text);



            if (imageLoader == null)
                imageLoader = AppController.getInstance().getImageLoader();

            NetworkImageView inav2 = (NetworkImageView) vi
                    .findViewById(R.id.nvin0);

        NetworkImageView thumb_image = (NetworkImageView) vi.findViewById(R.id.iv_rest_category);


        // The first row uses the large headline layout, the others the list layout
        if (position == 0)
            {

                holder.coninv0.setText(mlist_title.get(position));

                inav2.setImageUrl(mlist_cImgUrl.get(position),imageLoader);
                // Shows the headline section and hides the compact one, since both live in the
                // same row layout.
                holder.sdsdrel.setVisibility(View.VISIBLE);
                holder.sdsd2.setVisibility(View.GONE);

        }
        else
        {

            String image_url = mlist_cImgUrl.get(position);
            String image_content = mlist_content.get(position);


            holder.sdsd2.setVisibility(View.VISIBLE);

            // The bullet text comes from a string resource, not from the item's data.
            String yourString = context.getString(R.string.text_with_bullet);
            holder.textview12.setText(yourString);

            holder.title.setText(mlist_title.get(position));


            holder.sdsdrel.setVisibility(View.GONE);

            thumb_image.setImageUrl(mlist_cImgUrl.get(position), imageLoader);

        }


        // The holder is stored as the tag, but getView itself never reads it back because each
        // call builds a new one.
        vi.setTag(holder);

        return vi;
    }

}
