/*
 * Shows a house's pictures in a swipeable pager and lets the user save the picture on screen to
 * the device gallery; for a house of the private type it also lets them delete that picture or add
 * a new one. onCreate builds the views, reads either a picture list or a bare house id and type
 * from the launching Intent, then builds the action bar and shows the delete button, and those
 * last two steps depend on the houseType that initData sets. The page listener keeps viewPostion
 * on the shown page, and both download and delete use it as the index into listShowing. Adding
 * picks one image, scales and saves it on a worker thread, posts it with KJHttp, and puts the
 * returned pictures at the head of the list. A successful add or delete sets isEdit, and onDestroy
 * then sends ACTION_EDIT_PIC as a local broadcast.
 */
package net.welterex.app.extranet.cmls.ui.activity.house;

import net.welterex.app.extranet.cmls.manager.config.UrlConfig;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talretia.lib.app.WiseActivity;
import cn.talretia.lib.debug.SimpleLogger;
import cn.talretia.lib.module.net.volley.RequestManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.fentero.imageselector.MultiImageSelectorActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welterex.app.extranet.cmls.AppContext;
import net.welterex.app.extranet.cmls.R;
import net.welterex.app.extranet.cmls.manager.account.AccountPreferences;
import net.welterex.app.extranet.cmls.model.house.FileBean;
import net.welterex.app.extranet.cmls.model.house.HouseImageShowModel;
import net.welterex.app.extranet.cmls.model.house.HousePicUpModel;
import net.welterex.app.extranet.cmls.model.house.ImageEntity;
import net.welterex.app.extranet.cmls.request.BaseStringRequest;
import net.welterex.app.extranet.cmls.ui.widget.HackyViewPager;
import net.welterex.app.extranet.cmls.ui.widget.dialog.DialogFragment;
import net.welterex.app.extranet.cmls.ui.widget.dialog.ProgressDialogFragment;
import net.welterex.app.extranet.cmls.ui.fragment.house.HouseSwitchFragment;
import net.welterex.app.extranet.cmls.utils.PhotoUtil;
import net.welterex.app.extranet.cmls.utils.SerializableMap;
import net.welterex.app.extranet.cmls.utils.SingleMediaScanner;
import net.welterex.app.extranet.cmls.utils.StringUtils;
import net.welterex.app.extranet.cmls.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片展示
 */
public class HouseImageShowActivity extends WiseActivity {

    /**
     * Intent extra key read by initData; its value is 1-based, so 3 opens pager index 2.
     */
    public static final String BUNDLE_KEY_HOUSE_POSITION = "position";
    /**
     * Static, so it is shared by every instance of this activity; only initData writes it.
     */
    private static int position;//要显示的图片序号（从1开始）
    private Button downloadBtn;//下载
    private Button deleteBtn;//删除
    /**
     * Zero-based pager index of the picture on screen: reset in onCreate, updated by
     * onPageSelected, read by downImage and deleteImage. Being static, it is shared across
     * instances.
     */
    private static int viewPostion;//记录当前显示到第几张图片
    private ImagePagerAdapter adapter;
    /**
     * The same list object is handed to the adapter; deleteImage removes from it and postToServer
     * inserts at index 0, each followed by changeData and notifyDataSetChanged.
     */
    private List<HouseImageShowModel> listShowing;//存放待显示的图片的地址
    private String houseId;//房源id
    private int houseType;//房源类型
    public String methodName = "GetHousePic";
    public String methodNameDelImage = "DelHousePic";

    /**
     * Volley queue created in initViews and used only by downImage; deleteImage goes through
     * RequestManager instead.
     */
    private RequestQueue mQueue;
    /**
     * Assigned inside zoomImage's worker loop, and only when an image had to be scaled down.
     */
    private Bitmap saveBitmap;//存放上传的图片(剪裁后)

    /**
     * Bounds for the image prepared for upload; zoomImage passes them in swapped order for a
     * landscape bitmap.
     */
    private static final int IMAGE_MAX_WIDTH = 600;//上传图片最大宽度
    private static final int IMAGE_MAX_HEIGHT = 800;//上传图片最大高度
    /**
     * Matched in onActivityResult to pick up the image selector's result.
     */
    private static final int REQUEST_IMAGE = 2;//选择图片请求码
    /**
     * Set only by a successful delete or upload and never cleared, so a single edit is enough to
     * trigger the broadcast in onDestroy.
     */
    private boolean isEdit; // 是否有图片编辑，有则回调刷新列表。如果没有就不用刷新了

    private HackyViewPager viewPager;

    private ToastUtils toastUtils;
    public static final String ACTION_EDIT_PIC = "action_edit_pic";
    /**
     * Both lists are cleared and refilled by setImages on each new selection.
     */
    private List<String> imageSelectPath;//选择照片路径列表
    private ArrayList<ImageEntity> entities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entities = new ArrayList<>();
        imageSelectPath = new ArrayList<>();
        // Reset here because the static field keeps the value left by an earlier instance.
        viewPostion = 0;
        toastUtils = new ToastUtils(this);
        setContentView(R.layout.activity_house_image_show);
        // initViews must run before initData, which attaches the adapter to viewPager;
        // setActionBar and initBusiness run after because they branch on houseType.
        initViews();
        initData();
        setActionBar();
        initBusiness();
    }

    /**
     * 初始化界面控件
     */
    @Override
    public void initViews() {
        super.initViews();
        mQueue = Volley.newRequestQueue(this);
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        // Keeps viewPostion in step with swiping, so delete and download act on the visible
        // picture.
        viewPager.setOnPageChangeListener(new onPageChanged());

        deleteBtn = (Button) findViewById(R.id.btnDelete);
        downloadBtn = (Button) findViewById(R.id.btnDownload);
        // One listener class serves both buttons and tells them apart by view id; initBusiness is
        // the only shown code that makes deleteBtn visible.
        deleteBtn.setOnClickListener(new onClick());
        downloadBtn.setOnClickListener(new onClick());
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Two launch modes: a SerializableMap carrying the list under this same key, or a bare
            // house id and type, which starts with an empty list that only uploads fill.
            if (bundle.containsKey("slidepagefragment.picurl.array")) {
                SerializableMap serializableMap = (SerializableMap) bundle.getSerializable("slidepagefragment.picurl.array");
                listShowing = (List<HouseImageShowModel>) serializableMap.getMap().get("slidepagefragment.picurl.array");
                adapter = new ImagePagerAdapter(listShowing);
                viewPager.setAdapter(adapter);
                // A missing key yields 0, so setCurrentItem gets -1, which ViewPager clamps to the
                // first page.
                position = bundle.getInt(BUNDLE_KEY_HOUSE_POSITION);
                viewPager.setCurrentItem(position - 1); // 当前选择图片显示
                // House id and type come from the first picture; an empty list leaves houseId null
                // and houseType 0.
                if (listShowing.size() > 0) {
                    houseId = listShowing.get(0).getImageHouseId();
                    houseType = listShowing.get(0).getIsPrvOrPub();
                }
            } else if (bundle.containsKey("house_id") && bundle.containsKey("bundle_house_type")) {
                houseId = bundle.getString("house_id");
                houseType = bundle.getInt("bundle_house_type");
                listShowing = new ArrayList<>();
                adapter = new ImagePagerAdapter(listShowing);
                viewPager.setAdapter(adapter);
            } else {
                // With neither key present, listShowing and adapter stay null, and the guard in
                // onClick then ignores taps on both buttons.
                ToastUtils.showToast("未包含该键");
            }
        } else {
            ToastUtils.showToast("没有传入值");
        }
    }

    private void initBusiness() {
        // Only the private type gets the delete button; setActionBar applies the same test to the
        // add button.
        if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) {
            deleteBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 下载图片至本地相册
     */
    private void downImage() {
        // onClick's guard ensures the list is non-empty here; every "%mh%" in the stored URL is
        // replaced with ":" before the request, the same way instantiateItem does.
        final String imageUrl = listShowing.get(viewPostion).getImageUrl().replaceAll("%mh%", ":");
        final String imageId = listShowing.get(viewPostion).getImageId();
        ProgressDialogFragment.showProgressDialogFragment("正在保存中..", getSupportFragmentManager());

        // Max width and height of 0 make ImageRequest decode at full size, in RGB_565; on failure
        // errorListener dismisses the progress dialog and shows a toast.
        ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());

                // insertImage adds the bitmap to the gallery with imageId as title and the URL as
                // description, and returns the new entry's content URI string or null; that string
                // is passed to the scanner and shown in the toast.
                String str = MediaStore.Images.Media.insertImage(getContentResolver(), response, imageId, imageUrl);
                //扫描保存的文件，使其出现在图库中
                SingleMediaScanner singleMediaScanner = new SingleMediaScanner(HouseImageShowActivity.this, str);
                ToastUtils.showToast("图片已保存至" + str);
            }
        }, 0, 0, Bitmap.Config.RGB_565, errorListener);

        mQueue.add(imageRequest);
    }

    /**
     * 删除相应图片
     */
    private void deleteImage() {
        // Captured before the request is sent, so the id sent is that of the picture shown when
        // the user confirmed.
        final String imageId = listShowing.get(viewPostion).getImageId();
        ProgressDialogFragment.showProgressDialogFragment("正在删除中..", getSupportFragmentManager());
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success needs both ret equal to "0" and data.flag true; either check failing
                    // gives the failure toast, while a missing key throws JSONException and gives
                    // the parse toast.
                    if (jsonObject.getString("ret").equals("0")) {
                        if (jsonObject.getJSONObject("data").getBoolean("flag")) {
                            isEdit = true;
                            toastUtils.show("删除成功");
                            // Removes at the current index; because getItemPosition returns
                            // POSITION_NONE, notifyDataSetChanged makes the pager rebuild its
                            // pages with the shortened list.
                            listShowing.remove(viewPostion);//删除当前显示的图片
                            // changeData receives the same list object the adapter already holds,
                            // so the notify call is what makes the pager redraw.
                            adapter.changeData(listShowing);
                            adapter.notifyDataSetChanged();
                        } else {
                            toastUtils.show("删除失败");
                        }
                    } else {
                        toastUtils.show("删除失败");
                    }
                } catch (JSONException e) {
                    toastUtils.show("json解析出错");
                }
            }
        };
        // Form POST to PIC_DEL; Volley calls getParams when it builds the request body, so the
        // keys and id are read at send time.
        BaseStringRequest request = new BaseStringRequest(Request.Method.POST, UrlConfig.PIC_DEL, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                String apiKey = AccountPreferences.getApiKey(AppContext.getContext());
                String secretKey = AccountPreferences.getSecretKey(AppContext.getContext());
                map.put("apiKey", apiKey);
                map.put("secretKey", secretKey);
                map.put("id", imageId);
                return map;
            }
        };
        // The request's URL doubles as its tag in RequestManager.
        SimpleLogger.Log_e(request.getDebugUrl());
        RequestManager.addRequest(request, request.getUrl());
    }

    /**
     * 自定义actionbar
     */
    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_backgroud_black));
        // A custom header replaces the default title; its back image simply finishes the activity.
        View header = LayoutInflater.from(this).inflate(R.layout.actionbar_house_image_show, null);
        ImageView imgBack = (ImageView) header.findViewById(R.id.img_house_img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (houseType == HouseSwitchFragment.BUNDLE_HOUSE_TYPE_PRV) {//自己
            TextView txtAdd = (TextView) header.findViewById(R.id.btn_house_image_add);
            txtAdd.setVisibility(View.VISIBLE);
            txtAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the selector in single mode with the camera option; the chosen path
                    // comes back to onActivityResult under REQUEST_IMAGE.
                    int maxNum = 9;
                    boolean showCamera = true;
                    int selectedMode = MultiImageSelectorActivity.MODE_SINGLE;
                    Intent intent = new Intent(HouseImageShowActivity.this, MultiImageSelectorActivity.class);
                    // 是否显示拍摄图片
                    intent.putExtra("show_camera", showCamera);
                    // 最大可选择图片数量
                    intent.putExtra("max_select_count", maxNum);
                    // 选择模式
                    intent.putExtra("select_count_mode", selectedMode);
                    startActivityForResult(intent, REQUEST_IMAGE);
                }
            });
        }
        TextView title = (TextView) header.findViewById(R.id.txt_house_search_title);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(header);

        // Centres the title on screen: measure(0, 0) gives its natural width, and the left margin
        // is half of getWidth() minus half that width, floored at 0. For example, 1080 and a
        // 200-pixel title give 540 - 100 = 440.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();
        if (params != null) {
            title.measure(0, 0);
            int leftMargin = getWidth() / 2 - title.getMeasuredWidth() / 2;
            if (leftMargin <= 0) {
                leftMargin = 0;
            }
            params.leftMargin = leftMargin;
        }
    }

    /**
     * 显示的图片适配器
     */
    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Holds the list reference passed in; changeData only swaps that reference and does not
         * copy the list.
         */
        private List<HouseImageShowModel> houseImages;
        private LayoutInflater inflater;

        ImagePagerAdapter(List<HouseImageShowModel> houseImages) {
            this.houseImages = houseImages;
            inflater = getLayoutInflater();
        }

        public void changeData(List<HouseImageShowModel> houseImages) {
            this.houseImages = houseImages;
        }

        /**
         * Removes the page view, which instantiateItem also returned as the page's key object.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return houseImages != null ? houseImages.size() : 0;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged recreate all pages, so a
            // removal or an insertion at index 0 shows the right picture on each page.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates its own item_pager_image layout; PhotoView adds pinch zoom to the
            // image.
            View imageLayout = inflater.inflate(R.layout.item_pager_image, null);
            PhotoView photoView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // A model with a bitmap set is shown directly; the models built in postToServer set
            // only a URL and an id, so they load through ImageLoader.
            Bitmap bitmap = houseImages.get(position).getBitmap();
            if (bitmap != null) { // 有保存的Bitmap（刚上传的图片）时直接显示
                photoView.setImageBitmap(bitmap);
            } else {
                String path = houseImages.get(position).getImageUrl();
                // A null URL leaves the page without an image and skips the loading listener.
                if (path != null) {
                    path = path.replaceAll("%mh%", ":");
                    // displayImage needs an initialised ImageLoader, so the global instance is set
                    // up here with a default configuration if nothing has done it yet.
                    if(!ImageLoader.getInstance().isInited()){
                        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
                        ImageLoader.getInstance().init(config);
                    }
                    // The spinner shows while loading and hides on failure or completion; options
                    // substitute a default drawable for an empty URI or a failed load.
                    ImageLoader.getInstance().displayImage(path, photoView, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }
            }
            container.addView(imageLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page's root view is its own key, matching what instantiateItem returned.
            return view.equals(object);
        }
    }

    /**
     * 上传图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the selector is handled; a cancel leaves the list
        // untouched.
        if (resultCode == RESULT_OK && requestCode == REQUEST_IMAGE) {
            ArrayList<String> list = data.getStringArrayListExtra("select_result");
            setImages(list);
            String imgPath = "";
            SimpleLogger.Log_e("imagePath:" + imgPath);

        }
    }

    /**
     * 设置图片数据
     *
     * @param list 已选中图片列表
     */
    private void setImages(ArrayList<String> list) {
        // Clearing both lists first means only the latest selection gets processed and uploaded.
        imageSelectPath.clear();
        entities.clear();
        imageSelectPath.addAll(list);
        // Each entity is tagged "is_community"; postToServer puts every file under its own field
        // name, whatever the tag.
        setImageEntities(imageSelectPath, "is_community");
        zoomImage(entities);//压缩图片
    }

    /**
     * 设置图片实体数据
     *
     * @param list      待发布图片列表
     * @param imageType 图片类型（房源：is_house或小区：is_community）
     */
    private void setImageEntities(List<String> list, String imageType) {
        for (String path : list) {
            ImageEntity imageEntity = new ImageEntity();
            imageEntity.setImagePath(path);
            imageEntity.setImageType(imageType);
            entities.add(imageEntity);
        }
    }

    /**
     * 压缩图片
     */
    private void zoomImage(final ArrayList<ImageEntity> list) {
        // The progress dialog opens on the UI thread, decoding and saving run on a worker thread,
        // and the upload starts back on the UI thread; postToServer's callbacks are what dismiss
        // the dialog.
        new AsyncTask<String, Integer, ArrayList<FileBean>>() {

            private Bitmap mBitmap;
            private Bitmap smallBitmap = null;

            @Override
            protected void onPreExecute() {
                ProgressDialogFragment.showProgressDialogFragment("正在提交...", getSupportFragmentManager());
            }

            @Override
            protected ArrayList<FileBean> doInBackground(String... params) {
                ArrayList<FileBean> fileBeans = new ArrayList<>();
                for (ImageEntity imageEntity : list) {
                    FileBean bean = new FileBean();
                    bean.setType(imageEntity.getImageType());
                    //compress image
                    String path = imageEntity.getImagePath();
                    // A URL path is swapped for the file ImageLoader's disk cache holds for it
                    // before decoding.
                    if (StringUtils.isURL(path)) {// 从图片Cache取图片
                        path = ImageLoader.getInstance().getDiskCache().get(path).getAbsolutePath();
                    }
                    try {
                        // Decodes the file with the 600 and 800 bounds passed to PhotoUtil.
                        mBitmap = PhotoUtil.createBitmap(path, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT);
                        // A bitmap within 600x800 is saved as is at quality 90. Otherwise it is
                        // scaled, and a landscape bitmap gets the bounds in the order 800, 600, so
                        // a 1200x900 image is handed 800 first and a 900x1200 one 600 first.
                        if (mBitmap.getWidth() <= IMAGE_MAX_WIDTH && mBitmap.getHeight() <= IMAGE_MAX_HEIGHT) {
                            String newFilePath = PhotoUtil.saveToLocal(mBitmap, 90);
                            bean.setFile(new File(newFilePath));
                        } else {
                            if (mBitmap.getWidth() > mBitmap.getHeight()) {
                                smallBitmap = PhotoUtil.zoomImage(mBitmap, IMAGE_MAX_HEIGHT, IMAGE_MAX_WIDTH);
                            } else {
                                smallBitmap = PhotoUtil.zoomImage(mBitmap, IMAGE_MAX_WIDTH, IMAGE_MAX_HEIGHT);
                            }
                            String newFilePath = PhotoUtil.saveToLocal(smallBitmap, 90);
                            bean.setFile(new File(newFilePath));
                            saveBitmap = smallBitmap; // 保存上传的图片
                        }
                        // A bean is added only when decoding and saving succeed; an exception
                        // skips that image, so the returned list can be empty and postToServer
                        // still runs.
                        fileBeans.add(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Recycles the decoded bitmap on both the success and the failure path;
                        // the scaled copy is not recycled here.
                        if (mBitmap != null) {
                            mBitmap.recycle();
                            mBitmap = null;
                        }
                    }
                }
                return fileBeans;
            }

            @Override
            protected void onPostExecute(ArrayList<FileBean> result) {
                // Runs on the UI thread with whatever beans survived the loop.
                postToServer(result);
            }
        }.execute();
    }

    /**
     * 批量上传图片
     * @param fileBeans
     */
    private void postToServer(ArrayList<FileBean> fileBeans) {
        HttpParams params = new HttpParams();

        String apiKey = AccountPreferences.getApiKey(AppContext.getContext());
        String secretKey = AccountPreferences.getSecretKey(AppContext.getContext());
        params.put("apiKey", apiKey);
        params.put("secretKey", secretKey);
        // Credentials and member id come from stored account preferences and go as plain form
        // fields along with houseId.
        params.put("memberId", AccountPreferences.getCustomerId(AppContext.getContext()));
        params.put("houseId", houseId);

        for (FileBean bean : fileBeans) {
            // Each file goes under the same "is_house" key.
            params.put("is_house", bean.getFile());
        }

        KJHttp kjh = new KJHttp();
        // Clears KJHttp's cache before posting.
        kjh.cleanCache();

        kjh.post(UrlConfig.PIC_ADD, params, new HttpCallBack() {
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
                try {
                    Gson gson = new Gson();
                    HousePicUpModel entity = gson.fromJson(t, HousePicUpModel.class);
                    // When isDone is true, each returned entry becomes a model holding only URL
                    // and id and is inserted at index 0. For example, [x, y] plus returned [a, b]
                    // becomes [b, a, x, y].
                    if (entity.isDone()) {
                        toastUtils.show("上传图片成功");
                        List<HousePicUpModel.PicUpModel> list = entity.getData();
                        if (list != null) {
                            int len = list.size();
                            if(len > 0){
                                for (HousePicUpModel.PicUpModel picModel : list) {

                                HouseImageShowModel model = new HouseImageShowModel();
                                model.setImageUrl(picModel.getPicPath());
                                model.setImageId(picModel.getId());

                                listShowing.add(0, model);
                                }
                                // The pager is refreshed and isEdit set only when at least one
                                // picture came back.
                                adapter.changeData(listShowing);
                                adapter.notifyDataSetChanged();
                                isEdit = true;
                            }else {
                                toastUtils.show("上传图片没有返回数据为空");
                            }
                        }else {
                            toastUtils.show("上传图片没有返回数据");
                        }
                    } else {
                        toastUtils.show("上传图片失败");
                    }
                } catch (Exception e) {
                    // Any exception while parsing or updating ends in the server-error toast; the
                    // dialog was already dismissed at the top.
                    e.printStackTrace();
                    toastUtils.show("上传图片服务器发生错误");
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                // Dismisses the dialog opened in zoomImage and shows the error number and message.
                ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
                toastUtils.show(errorNo + "：" + strMsg);
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * 回调方法，通知列表，更新保存的数据
     */
    @Override
    protected void onDestroy() {
        // The broadcast carries no extras; it only tells receivers of ACTION_EDIT_PIC that the
        // pictures changed.
        if (this.isEdit) {
            Intent intent = new Intent();
            intent.setAction(ACTION_EDIT_PIC);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        super.onDestroy();
    }

    /**
     * 显示图片viewPager滑动监听事件
     */
    private class onPageChanged implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Zero-based index of the newly selected page.
            viewPostion = position;
        }
    }

    /**
     * 单击事件
     */
    private class onClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // No picture shown (none yet, or the last one deleted): nothing to delete or save.
            if (listShowing == null || listShowing.isEmpty()) return;
            // Delete asks for confirmation first, while download starts right away.
            switch (v.getId()) {
                case R.id.btnDelete://删除
                    new DialogFragment.Builder(getSupportFragmentManager())
                            .setTitle("")
                            .setMessage("确定删除该图片吗?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Deletion runs only on the positive button; the negative
                                    // button has no listener and just closes the dialog.
                                    deleteImage();
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    break;
                case R.id.btnDownload://下载
                    downImage();
                    break;
            }
        }
    }

    /**
     * 错误监听器
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Shared by downImage and deleteImage: the dialog is dismissed first, then the Volley
            // error subclass picks the toast, and any type not listed falls to the generic
            // message.
            ProgressDialogFragment.dismissProgressDialogFragment(getSupportFragmentManager());
            if (error instanceof NoConnectionError) {
                ToastUtils.showToast("网络已断开 ,请检查网络");
            } else if (error instanceof TimeoutError) {
                ToastUtils.showToast("网络超时");
            } else if (error instanceof ParseError) {
                ToastUtils.showToast("解析异常");
            } else if (error instanceof ServerError) {
                ToastUtils.showToast("服务器异常");
            } else {
                ToastUtils.showToast("未知错误");
            }
        }
    };



    /**
     * 用到了ImageLoader缓存图片，直接使用
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_image_default)
            .showImageOnFail(R.drawable.icon_image_default)
            .displayer(new SimpleBitmapDisplayer())
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .build();
}
