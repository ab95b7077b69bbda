/*
 * Shows one house photo as a page of a ViewPager and opens the full-screen viewer when it is
 * tapped. newInstance stores the page's URL and the whole photo list in the arguments, and
 * onCreateView reads both back. The list is wrapped in a SerializableMap so it can travel as a
 * single Serializable extra to HouseImageShowActivity.
 */
package net.welterex.app.extranet.cmls.ui.fragment.house;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.model.house.HouseImageShowModel;
import net.welterex.app.extranet.cmls.ui.activity.house.HouseImageShowActivity;
import net.welterex.app.extranet.cmls.utils.SerializableMap;

/**
 * 图片滑动展示效果
 */
public class HousePicShowFragment extends Fragment {
	private static final String PIC_URL = "slidepagefragment.picurl";
	public static final String PIC_URL_ARRAY = "slidepagefragment.picurl.array";

	/**
	 * The list goes into a SerializableMap under PIC_URL_ARRAY, and that same key is used for the
	 * bundle entry and later the intent extra.
	 */
	public static HousePicShowFragment newInstance(String picUrl, List<HouseImageShowModel> listData) {
		Bundle arguments = new Bundle();
		arguments.putString(PIC_URL, picUrl);
		Map<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put(HousePicShowFragment.PIC_URL_ARRAY, listData);
		SerializableMap map = new SerializableMap();
		map.setMap(hashMap);
		arguments.putSerializable(HousePicShowFragment.PIC_URL_ARRAY, map);

		HousePicShowFragment fragment = new HousePicShowFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_house_pic_show, container, false);
		ImageView img = (ImageView) rootView.findViewById(R.id.housePic);
		final Bundle arguments = getArguments();
		if (arguments != null) {
			String url = arguments.getString(PIC_URL);
			// A null or empty URL shows the no_house_pic image. Images are cached in memory and on
			// disk, scaled exactly to the view, and decoded as RGB_565, which uses two bytes per
			// pixel.
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_house_pic)
					.displayer(new SimpleBitmapDisplayer()).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
			// ImageLoader is a shared singleton; init is called on each page creation before
			// displayImage uses it.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
			ImageLoader.getInstance().displayImage(url, img, displayImageOptions);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), HouseImageShowActivity.class);
					// The whole photo list is passed on unchanged, so the viewer can page through
					// every photo, not only this one.
					intent.putExtra(PIC_URL_ARRAY, arguments.getSerializable(PIC_URL_ARRAY));
					// The pager holding this page: its current item is the tapped photo (counted from 1).
					intent.putExtra(HouseImageShowActivity.BUNDLE_KEY_HOUSE_POSITION, ((ViewPager) container).getCurrentItem() + 1);
					startActivity(intent);
				}
			});
		}
		return rootView;
	}
}
