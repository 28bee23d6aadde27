/*
 * Pages through images in a ViewPager, one page per list entry. Each page is inflated when it is
 * needed, gets its image from Glide and is added to the container. The page view itself is
 * returned as the page's key object, and destroyItem takes it out again.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    // List of images
    List<MediaModel> images;
    // Layout Inflater
    LayoutInflater inflater;
    // Context
    Context context;

    public ImagePagerAdapter(Context ctx,List<MediaModel> items) {
        this.context = ctx;
        this.images = items;


        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The page count follows the list, which is kept by reference from the constructor.
        return images.size();

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated root view itself, so identity is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflate the pager_item.xml
        View itemView = inflater.inflate(R.layout.pager_item, container, false);



        // Get the position image
        final MediaModel image = images.get(position);



        final ImageView imageView = itemView.findViewById(R.id.imageView);


        // The placeholder shows until Glide loads the file at the media path.
        Glide.with(context)
                .load(image.getMedia_path())
                .placeholder(R.drawable.ic_image_placeholder)
                .into(imageView);

        // Add pager_item.xml to ViewPager
        container.addView(itemView);

        // The view is the key that isViewFromObject and destroyItem receive later.
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the root of pager_item to be a LinearLayout, or it throws
        // ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
