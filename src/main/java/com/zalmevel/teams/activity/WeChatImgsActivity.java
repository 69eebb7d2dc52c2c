/*
 * Shows the stored images of one chat in a grid with sticky per-day headers, and opens a zoomed
 * photo popup when an image is tapped. onCreate reads the chat id and shows a progress dialog.
 * Through RxAsyncUtil it then loads the images from ChatDao, groups them by calendar day, sorts
 * them, drops entries without a URL and builds a matching attachment list. The result callback
 * closes the dialog and binds the list to the grid. A tap uses its grid position as an index into
 * the attachment list, so both lists must keep the same entries in the same order.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;

import com.lordedor.view.stickygridheaders.StickyGridHeadersGridView;
import com.lordedor.view.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.StickyGridAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.YMDComparator;
import com.zalmevel.teams.db.ChatDao;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.ChatImage;
import com.zalmevel.teams.popwindow.PhotoviewPopupWindow;
import com.zalmevel.teams.util.RxAsyncUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func0;

public class WeChatImgsActivity extends SwipeBaseActivity {

    @BindView(R.id.asset_grid)
    StickyGridHeadersGridView assetGrid;
    @BindView(R.id.root_layout)
    LinearLayout rootLayout;
    
    /**
     * Images as loaded from the database. generateHeaderId returns its argument, so after loading
     * this and hasHeaderIdList are one list object, sorted and filtered in place.
     */
    ArrayList<ChatImage> chatArrayList = new ArrayList<ChatImage>();
    /**
     * The list the grid shows; grid positions index both into it and into attachments.
     */
    ArrayList<ChatImage> hasHeaderIdList = new ArrayList<ChatImage>();
    StickyGridHeadersSimpleAdapter adapter;
    /**
     * Id of the chat whose images are loaded, from the CHAT_ID intent extra; null if the extra is
     * absent.
     */
    String chatId = null;
    /**
     * One attachment per non-null grid entry, in grid order, handed to the photo popup on each
     * tap.
     */
    ArrayList<Attachment> attachments=new ArrayList<Attachment>();
    /**
     * The popup from the latest tap; each tap replaces it with a new one.
     */
    PhotoviewPopupWindow pw;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechatimgs);
        ButterKnife.bind(this);
        setHomeAsBackImage();
        setCustomTitle(getString(R.string.history_pics));
        chatId = getIntent().getStringExtra("CHAT_ID");
        // The dialog stays up until the result callback below dismisses it.
        Utility.showProgressDialog(this,getString(R.string.alertTitle), getString(R.string.loading));
        RxAsyncUtil.run(new Func0<ArrayList<ChatImage>>() {
            @Override
            public ArrayList<ChatImage> call() {
                chatArrayList = new ArrayList<ChatImage>();
                // The images of the chat's stored messages, copied into the grid's image type.
                for (Chat.ChatImage image : ChatDao.getInstance(WeChatImgsActivity.this).loadAllChatImage(chatId)) {
                    ChatImage chatImage = new ChatImage();
                    chatImage.setId(image.getId());
                    chatImage.setName(image.getName());
                    chatImage.setSize(image.getSize());
                    chatImage.setImageUrl(image.getImageUrl());
                    chatImage.setBigUrl(image.getBigUrl());
                    chatImage.setSmallUrl(image.getSmallUrl());
                    chatArrayList.add(chatImage);
                }
                attachments = new ArrayList<Attachment>();
                // Header ids are assigned before sorting, so they follow the load order of the
                // days, not the sorted order.
                hasHeaderIdList = generateHeaderId(chatArrayList);
                Collections.sort(hasHeaderIdList, new YMDComparator());
                // Attachments are built in the sorted order of hasHeaderIdList, because the grid
                // click position indexes into this list. Images with a null URL are removed from
                // the grid and get no attachment.
                ListIterator<ChatImage> shown = hasHeaderIdList.listIterator();
                while (shown.hasNext()) {
                    ChatImage ci = shown.next();
                    if (ci != null && ci.getImageUrl() == null) {
                        shown.remove();
                    }
                }
                if (hasHeaderIdList != null && hasHeaderIdList.size() > 0) {
                    for (ChatImage image:hasHeaderIdList) {
                        if (image != null) {
                            if (image.getImageUrl() != null) {
                                Attachment attachment = new Attachment();
                                attachment.setBigUrl(image.getBigUrl());
                                attachment.setImageUrl(image.getImageUrl());
                                attachment.setSmallUrl(image.getSmallUrl());
                                // The image URL doubles as the attachment id.
                                attachment.setId(image.getImageUrl());
                                // A non-empty image name is copied; if the attachment's name is
                                // still empty afterwards, it falls back to the unknow_jpg string.
                                if (!TextUtils.isEmpty(image.getName())) {
                                    attachment.setName(image.getName());
                                }
                                if (TextUtils.isEmpty(attachment.getName())) {
                                    attachment.setName(getString(R.string.unknow_jpg));
                                }
                                attachments.add(attachment);
                            }
                        }
                    }
                }
                return hasHeaderIdList;
            }
        }, new Action1<ArrayList<ChatImage>>() {
            @Override
            public void call(ArrayList<ChatImage> images) {
                Utility.dismissDialog();
                // The adapter reads the field hasHeaderIdList, the same list object the loader
                // returned.
                adapter = new StickyGridAdapter(WeChatImgsActivity.this, hasHeaderIdList, assetGrid);
                assetGrid.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.menu_right);
        // The shared action bar menu's right item is hidden on this screen.
        menuItem.setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home behaves like back, and the item is still passed on to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

     @OnItemClick(R.id.asset_grid)
    void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // The position indexes attachments directly, which lines up with the grid only while both
         // lists hold the same entries in the same order.
         pw = new PhotoviewPopupWindow(this, null);
         pw.zoomImageFromThumb(rootLayout, assetGrid,view, position, attachments);
     }

    // Gives images taken on the same day the same header id.
    private ArrayList<ChatImage> generateHeaderId(ArrayList<ChatImage> list) {
         // Maps a day key to the header id it first received. Ids count up from 1 in order of
         // first appearance, so days A, B, A in the list get 1, 2, 1.
         Map<String,Integer> tmp=new HashMap<String, Integer>();
         int headerId = 1;
            ListIterator<ChatImage> it = list.listIterator();
                while(it.hasNext()) {
                    ChatImage ci = it.next();
                    Calendar c = Calendar.getInstance();
                        // Calendar.getInstance uses the default time zone, so day boundaries
                        // follow the device's zone.
                        c.setTimeInMillis(ci.getLocalTime());
                    // Calendar months are zero-based, hence the +1. Year Y, month index 2 and day
                    // 7 give Y*10000 + 300 + 7, a number unique to that day.
                    int ymd= (c.get(Calendar.YEAR) * 10000) + (((c.get(Calendar.MONTH) + 1)) * 100) + c.get(Calendar.DAY_OF_MONTH);
                    String hasymd= ""+ymd;
                    if(!tmp.containsKey(hasymd)){
                         ci.setHeaderId(headerId);
                         tmp.put(hasymd, headerId);
                         headerId++;
                    }else{
                         int existingHeaderId=tmp.get(hasymd);
                         ci.setHeaderId(existingHeaderId);
                    }
                }
                // Returns the list it was given, with header ids set on its items in place.
                return list;
    
    }


}
