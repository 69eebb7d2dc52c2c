/*
 * Shows a grid of file categories and fills in each category's file count by starting one
 * EssMimeTypeCollection load per type when the view is created. Every nonempty load result is
 * added to mAllList, which is also published in the static Constants.mAllScanFileList. Tapping a
 * category or the search bar opens FileCategoryListActivity for a result. The chosen paths are
 * then returned to the host activity, which is finished. The single or multiple choice mode comes
 * from the ParamEntity argument and is passed to each list screen.
 */
package com.zalmevel.teams.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.filechoose.loader.EssMimeTypeCollection;
import com.filechoose.model.ParamEntity;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.FileCategoryListActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.FileCategory;
import com.zalmevel.teams.model.ScanFileVo;

import java.util.ArrayList;
import java.util.List;

public class FileSelectCategoryFragment extends Fragment
{
	
	/**
	 * Inflated once and reused, so a recreated view keeps the same layout object.
	 */
	View mView;
	private GridView mGridView;
	private RelativeLayout mSearchView;
	private ArrayList<FileCategory> mList;
	private CategoryAdapter mAdapter;
	private boolean isSingle;
	private ParamEntity mParamEntity;
	private String mStringFieldId;
	/**
	 * Shared by the search and category launches; onActivityResult treats results from both the
	 * same way.
	 */
	public final int REQUEST_CODE = 100;

	private EssMimeTypeCollection mVedioCollection = new EssMimeTypeCollection();
	private EssMimeTypeCollection mDocCollection = new EssMimeTypeCollection();
	private EssMimeTypeCollection mImageCollection = new EssMimeTypeCollection();
	private EssMimeTypeCollection mMusicCollection = new EssMimeTypeCollection();
	private EssMimeTypeCollection mApkCollection = new EssMimeTypeCollection();
	private EssMimeTypeCollection mZipCollection = new EssMimeTypeCollection();
	/**
	 * Each collection loads under its own id, from 3 to 8, so the six loads stay apart.
	 */
	private int mVedioLoadId = 3;
	private int mDocLoadId = 4;
	private int mImageLoadId = 5;
	private int mMusicLoadId = 6;
	private int mApkLoadId = 7;
	private int mZipLoadId = 8;
	/**
	 * Counts load callbacks across all six collections together. It is reset when the view is
	 * created again.
	 */
	private int mLoadCount = 0;
	
	/**
	 * Holds the files of every category in arrival order; cleared with mLoadCount when the view is
	 * created again.
	 */
	private ArrayList<ScanFileVo> mAllList = new ArrayList<ScanFileVo>();

	public static FileSelectCategoryFragment newInstance(ParamEntity entity)
	{
		FileSelectCategoryFragment fragment = new FileSelectCategoryFragment();
		Bundle args = new Bundle();
		args.putSerializable("param", entity);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Relies on getArguments being non-null, which newInstance ensures.
		if (getArguments().getSerializable("param") != null)
		{
			mParamEntity = (ParamEntity) getArguments().getSerializable("param");
		}
		if (mParamEntity != null)
		{
			if (!TextUtils.isEmpty(mParamEntity.getField()))
			{
				mStringFieldId = mParamEntity.getField();
			}
			// Without a ParamEntity, isSingle stays false.
			isSingle = !mParamEntity.isMutilyMode();
		}
	}
	
	@Override
	public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		if(mView == null){
			mView = inflater.inflate(R.layout.file_select_category, null);	
		}
		mGridView = (GridView) mView.findViewById(R.id.id_category_grid_view);
		mSearchView = (RelativeLayout) mView.findViewById(R.id.search_layout);
		mSearchView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), FileCategoryListActivity.class);
				intent.putExtra("SINGLE_CHOICE",isSingle);
				intent.putExtra("EXTRA_FILE_SEARCH_FROM_ALL",true);
				startActivityForResult(intent,REQUEST_CODE);
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				FileCategory c = mList.get(position);
				Intent intent = new Intent(getActivity(), FileCategoryListActivity.class);
				intent.putExtra("SINGLE_CHOICE",isSingle);
				intent.putExtra("OBJECT",c);
				startActivityForResult(intent,REQUEST_CODE);
				
			}
		});
		return mView;
	}
	
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mList = Utility.getFileCategoryList(getActivity());
		mAdapter = new CategoryAdapter(mList);
		mGridView.setAdapter(mAdapter);
		// Cleared together with the counter before the six loads start, so a recreated view counts
		// from zero instead of adding to old results.
		mAllList.clear();
		mLoadCount = 0;
		loadData(mVedioCollection,"mp4",mVedioLoadId);
		loadData(mDocCollection,"doc",mDocLoadId);
		loadData(mImageCollection,"png",mImageLoadId);
		loadData(mMusicCollection,"mp3",mMusicLoadId);
		loadData(mApkCollection,"apk",mApkLoadId);
		loadData(mZipCollection,"zip",mZipLoadId);
		
	}
	
	private void loadData(EssMimeTypeCollection collection,final String type,int id){
		collection.onCreate(getActivity(), new EssMimeTypeCollection.EssMimeTypeCallbacks()
		{
			
			@Override
			public void onFileReset()
			{
				
			}
			
			@Override
			public void onFileLoad(List<ScanFileVo> list)
			{
					// Callbacks are counted, not collections, so the seventh and later callbacks
					// are ignored whichever collection sends them.
					mLoadCount++;
					// 只处理六个分类各自的首次加载结果
					if(mLoadCount > 6){
						return;
					}
					
					// A null or empty result adds nothing and leaves the category count at the
					// value from getFileCategoryList.
					if(list != null && list.size() > 0){
						mAllList.addAll(list);
						Constants.mAllScanFileList = mAllList;
						for(int i=0;i<mList.size();i++){
							FileCategory c = mList.get(i);
							// Only the first category whose type equals the load's type is
							// updated. For example, the mp3 load sets the mp3 category's count to
							// the number of files returned.
							if(c.getType().equals(type)){
								c.setCount(list.size());
								mAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
			}
		});
		collection.load(type,2,id);
	}
	
	private class CategoryAdapter extends BaseAdapter{

		private ArrayList<FileCategory> mList;
		public CategoryAdapter(ArrayList<FileCategory> mlist){
			mList = mlist;
		}
		@Override
		public int getCount()
		{
			return mList == null ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on each call; convertView is not reused.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.file_category_item, null);
			ImageView mImageView = (ImageView) v.findViewById(R.id.imageview);
			TextView mTextView = (TextView) v.findViewById(R.id.text);
			TextView mCountView = (TextView) v.findViewById(R.id.count);
			FileCategory c = mList.get(position);
			if(c != null){
				// The icon is chosen by type string; any other type leaves the icon as inflated.
				if(c.getType().equals("mp4")){
					mImageView.setImageResource(R.drawable.ic_file_category_video);
				}else if(c.getType().equals("doc")){
					mImageView.setImageResource(R.drawable.ic_file_category_document);
				}else if(c.getType().equals("png")){
					mImageView.setImageResource(R.drawable.ic_file_category_picture);
				}else if(c.getType().equals("mp3")){
					mImageView.setImageResource(R.drawable.ic_file_category_music);
				}else if(c.getType().equals("apk")){
					mImageView.setImageResource(R.drawable.ic_file_category_apk);
				}else if(c.getType().equals("zip")){
					mImageView.setImageResource(R.drawable.ic_file_category_zip);
				}
				mTextView.setText(c.getName());
				// The count is followed by the file_choose_litem text, e.g. 12 and then that text.
				mCountView.setText(c.getCount()+getResources().getString(R.string.file_choose_litem));
			}
			return v;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned intent with this request code is taken as a
		// selection.
		if(data != null && requestCode == REQUEST_CODE){
			ArrayList<String> paths = (ArrayList<String>)data.getSerializableExtra("OBJECT");
			Intent re = new Intent();
			// Paths are sent under two keys, EXTRA_SELECTED_PATH and paths. The form field id is
			// added only if one was given.
			re.putStringArrayListExtra("EXTRA_SELECTED_PATH", paths);
			if (!TextUtils.isEmpty(mStringFieldId))
			{
				re.putExtra("EXTRA_FORMFIELDID", mStringFieldId);
			}
			re.putStringArrayListExtra("paths", paths);
			getActivity().setResult(Activity.RESULT_OK, re);
			getActivity().finish();
		}
		
	}
	
	
}
