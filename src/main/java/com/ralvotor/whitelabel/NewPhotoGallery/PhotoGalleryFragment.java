/*
 * Shows one post as a vertical stack of photo rows. newInstance places the post in the fragment's
 * arguments, and onCreateView reads it back and inflates one row per gallery image into the
 * photosLL container. Each KeyValuePair holds an image URL as its key and a caption as its value.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.KeyValuePair;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * One gallery post: its photos one under the other, each with its caption. A post without gallery
 * photos shows its large image.
 */
public class PhotoGalleryFragment extends Fragment {

    /**
     * Use this to create the fragment, since onCreateView expects the "post" argument and fails
     * without it.
     */
    public static Fragment newInstance(NewsItem post) {
        PhotoGalleryFragment fragment = new PhotoGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable("post", post);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        LinearLayout photoList = rootView.findViewById(R.id.photosLL);
        // getArguments returns null unless the fragment was built by newInstance.
        NewsItem post = getArguments().getParcelable("post");
        List<KeyValuePair> photos = post.galleryImages;
        // A null or empty gallery is replaced by one pair made from the post's large image and
        // caption, so the screen always has at least one row.
        if (photos == null || photos.size() == 0) {
            photos = new ArrayList<>();
            photos.add(new KeyValuePair(post.imageLarge, post.caption));
        }
        for (KeyValuePair photo : photos) {
            // The row is inflated against photoList only for its layout params and is attached
            // explicitly by addView below.
            View item = inflater.inflate(R.layout.photo_gallery_item, photoList, false);
            // With no URL, Picasso is not called and the ImageView keeps whatever the layout gives
            // it, with no placeholder.
            if (Helper.isNonEmpty(photo.getKey())) {
                Picasso.with(getActivity()).load(photo.getKey()).placeholder(R.drawable.placeholder_default_image)
                        .into((ImageView) item.findViewById(R.id.photoIV));
            }
            TextView caption = item.findViewById(R.id.photoDescriptionTV);
            caption.setText(photo.getValue());
            // An empty caption is hidden with GONE so it takes no space under the photo.
            caption.setVisibility(Helper.isNonEmpty(photo.getValue()) ? View.VISIBLE : View.GONE);
            photoList.addView(item);
        }
        return rootView;
    }
}
