/*
 * Feeds a ViewPager one page per drawable resource id in the given list. Each page inflates
 * slidingimages_layout and puts the id's image into its image view. The inflated view itself
 * serves as the page key, so isViewFromObject compares views and destroyItem removes that same
 * view. No page state is saved or restored.
 */
package com.ixrelor.mconnectnz.common;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixrelor.mconnectnz.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Held as passed by the constructor, not copied; getCount reads its current size and
     * instantiateItem indexes into it by page position.
     */
    private ArrayList<Integer> images;
    private LayoutInflater inflater;

    public ImagePagerAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the inflated layout itself as the key object.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing, and restoreState above ignores whatever it gets.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View myImageLayout = inflater.inflate(R.layout.slidingimages_layout, view, false);
        ImageView myImage = (ImageView) myImageLayout.findViewById(R.id.image);
        try {
            myImage.setImageResource(images.get(position));
            // The page goes in at index 0 of the container; if setting the image throws, the view
            // is never added but is still returned as the key.
            view.addView(myImageLayout, 0);
        } catch (Exception ex) {

        }
        return myImageLayout;
    }

}
