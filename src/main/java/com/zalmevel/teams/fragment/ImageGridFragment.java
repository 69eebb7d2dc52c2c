/*
 * Shows the images of one album bucket in a grid and lets the user pick or unpick them. Each pick
 * or unpick updates the shared static list Bimp.drr and broadcasts the change with an UPDATEIMAGE
 * intent. Tapping a cell copies the list into Constants.mTempImageItemArrayList and opens
 * MultiplelocalPicActivity at that image. The first resume keeps the list passed in the arguments.
 * Every later resume reloads the bucket from AlbumHelper and rebuilds the grid.
 */
package com.zalmevel.teams.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MultiplelocalPicActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.multipimage.AlbumHelper;
import com.zalmevel.teams.multipimage.Bimp;
import com.zalmevel.teams.multipimage.ImageGridAdapter;
import com.zalmevel.teams.multipimage.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageGridFragment extends BaseFragment {

    public static final String EXTRA_IMAGE_LIST = "imagelist";
    public static final String EXTRA_ID = "id";
    private String bucketId;
    GridView gridView;
    ImageGridAdapter adapter;// 自定义的适配器
    AlbumHelper helper;
    List<ImageItem> dataList;
    /**
     * The handler is given to the adapter, and a message with what equal to 0 shows the
     * R.string.most_select_9_image toast; other message codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Toast.makeText(mContext, R.string.most_select_9_image, Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Lets onResume skip the reload on the first resume, because onCreate has just read the list
     * from the arguments.
     */
    private boolean isFirst = true;

    public ImageGridFragment() {
    }

    /**
     * A null list or id is left out of the bundle, so onCreate reads null for it.
     */
    public static ImageGridFragment newInstance(Serializable imagelist, String id) {
        ImageGridFragment fragment = new ImageGridFragment();
        Bundle bundle = new Bundle();
        if (imagelist != null) {
            bundle.putSerializable(EXTRA_IMAGE_LIST, imagelist);
        }
        if (id != null) {
            bundle.putString(EXTRA_ID, id);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            bucketId = getArguments().getString(EXTRA_ID);
            // This cast is unchecked, and dataList stays null when no list was passed, so the
            // adapter is built with null.
            dataList = (List<ImageItem>) getArguments().getSerializable(EXTRA_IMAGE_LIST);
        }
    }

    @Override
    public void onViewCreated(View contentView, Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        helper = AlbumHelper.getHelper();
        helper.init(mContext.getApplicationContext());
        initView();
    }

    private void initView() {
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.album));
        // contentView is the view kept by onCreateView. This method runs again from onResume, so
        // each call makes a new adapter and registers new listeners.
        gridView = (GridView) contentView.findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new ImageGridAdapter(getActivity(), dataList, mHandler);
        gridView.setAdapter(adapter);
        if (dataList != null && dataList.size() > 0) {
            // Scrolls to the last image; with 12 items the selection is index 11.
            gridView.setSelection(dataList.size() - 1);
        }
        adapter.setselectImgCallback(new ImageGridAdapter.selectImgCallback() {
            @Override
            public void onremoveListen(ImageItem item) {
                Bimp.drr.remove(item);
                sendBrodcast(false, item);
            }

            @Override
            public void onAddListen(ImageItem item) {
                Bimp.drr.add(item);
                sendBrodcast(true, item);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent(mContext, MultiplelocalPicActivity.class);
                    ArrayList<ImageItem> imageItems = new ArrayList<>();
                    // The copy is taken so the activity gets an ArrayList. indexOf returns -1 if
                    // the tapped item is not in the copy.
                    for (ImageItem item:dataList) {
                        imageItems.add(item);
                    }
                    Constants.mTempImageItemArrayList = imageItems;
                    intent.putExtra("is_from_image_grid_fragment",true);
                    intent.putExtra("EXTRA_ATTACHMENT_INDEX",imageItems.indexOf((ImageItem) parent.getItemAtPosition(position)));
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void sendBrodcast(boolean isadd, ImageItem item) {
        Intent intent = new Intent("com.zalmevel.teams.action.UPDATEIMAGE");
        // The extra BOOLEAN is true for an add and false for a remove, and PATH holds the
        // ImageItem itself.
        intent.putExtra("BOOLEAN", isadd);
        intent.putExtra("PATH", item);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst) {
            // The reload happens only when the bucket id was given and the helper returns a bucket
            // with a non-null list; otherwise the old list stays.
            if (bucketId != null && helper.getBucketImgList(bucketId) != null && helper.getBucketImgList(bucketId).imageList != null) {
                dataList = helper.getBucketImgList(bucketId).imageList;
                initView();
            }
        }
        isFirst = false;
        // adapter is not null here, because onViewCreated has already run initView.
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view inflated earlier after detaching it from its old parent, since a view
        // that still has a parent cannot be added again.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.activity_image_grid, null);
        return contentView;
    }

    /**
     * The view must have been created first, because adapter is only set in initView.
     */
    public void removeselect(ImageItem item) {
        adapter.removeSelect(item);
    }

}
