package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmevel.teams.common.ContactsRetrieve;
import com.zalmevel.teams.common.ContactsRetrieve.ContactEntity;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SystemConatacstLoader extends AsyncTaskLoader<ArrayList<ContactEntity>>{

	private ArrayList<ContactEntity> mData;
	private Context mContext;

	public SystemConatacstLoader(Context context) {
		super(context);
		mContext = context;
	}

	@Override
    public ArrayList<ContactEntity> loadInBackground() {
        // This method is called on a background thread and should generate a
        // new set of data to be delivered back to the client.

		List<ContactEntity> contractsList = ContactsRetrieve.getAllSystemContacts(mContext,false);


		ArrayList<ContactEntity> list = new ArrayList<ContactEntity>();
        if(contractsList != null){
            int index = 0;

            for (ContactEntity temContactEntity : contractsList) {
                if (!TextUtils.isEmpty(temContactEntity.getUserName())) {
                    // 汉字转换成拼音

                    String pinyin = PinyinUtils.getPingYin(temContactEntity.getUserName());

                    String sortString = pinyin.substring(0, 1).toUpperCase();
                    // 正则表达式判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]"))
                        temContactEntity.setSortLetters(sortString);
                    else
                        temContactEntity.setSortLetters("#");

                    list.add(temContactEntity);
                    index ++;
                }
            }
        }

		sort(list);

        return  list;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override public void deliverResult(ArrayList<ContactEntity> data) {
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
            onReleaseResources(mData);
        } else {
            ArrayList<ContactEntity> oldApps = mData;
            mData = data;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(data);
            }

            // At this point we can release the resources associated with
            // 'oldApps' if needed; now that the new result is delivered we
            // know that it is no longer in use.
            if (oldApps != null && oldApps != data) {
                onReleaseResources(oldApps);
            }
        }
    }

    @Override
    protected void onReset() {
        // Ensure the loader is stopped
        onStopLoading();

        // At this point we can release the resources associated with 'mData'
        // if needed.
        if (mData != null) {
            onReleaseResources(mData);
            mData = null;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        if (mData != null) {
            // If we currently have a result available, deliver it
            // immediately.
            deliverResult(mData);
        }

        if (takeContentChanged() || mData == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    @Override protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override public void onCanceled(ArrayList<ContactEntity> data) {
        super.onCanceled(data);

        // At this point we can release the resources associated with 'mData'
        // if needed.
        onReleaseResources(mData);
    }

    protected void onReleaseResources(ArrayList<ContactEntity> data) {

    }

	private void sort(List<ContactEntity> arraylist){
		Collections.sort(arraylist, new Comparator<ContactEntity>() {
			@Override
			public int compare(ContactEntity o1, ContactEntity o2) {

				if (o1.getSortLetters().equals(o2.getSortLetters())) {
					return 0;
				} else if (o1.getSortLetters().equals("@")
						|| o2.getSortLetters().equals("#")) {
					return -1;
				} else if (o1.getSortLetters().equals("#")
						|| o2.getSortLetters().equals("@")) {
					return 1;
				} else {

					return o1.getSortLetters().compareTo(o2.getSortLetters());
				}
			}
		});
	}


}
