/*
 * Shows one image in the slider_image_row layout. The URL comes from the "imageURL" argument set
 * by newInstance, and Glide loads the image with every disk cache strategy enabled.
 */
package quarirex.dotapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import quarirex.dotapp.R;

public class SlideImagesFragment extends Fragment {

    public static SlideImagesFragment newInstance(String text) {

        SlideImagesFragment f = new SlideImagesFragment();
        Bundle b = new Bundle();
        b.putString("imageURL", text);

        f.setArguments(b);

        return f;
    }

    View rootView;
    String imageURL="";
    ImageView img_slider;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.slider_image_row, container, false);

        img_slider = (ImageView) rootView.findViewById(R.id.img_slider);

        Bundle bundle = getArguments();

        // Without arguments, imageURL keeps its empty default; if the bundle lacks the key,
        // getString returns null and that is what Glide receives.
        if(bundle != null)
            imageURL = bundle.getString("imageURL");

        Glide.with(getActivity())
                .load(imageURL)
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(img_slider);

        return rootView;
    }
}
