/*
 * Hosts a full-screen search over a snapshot of the calling screen. launchSearchEmployee saves
 * that snapshot and starts the activity, and onCreate picks a presenter from the search type and
 * paints the snapshot as the background. Typed text goes through onTextChanged to the presenter,
 * which calls back through the MaterialSearchView methods to toggle the progress bar and fill the
 * list; item taps go to the presenter too. Leaving while the keyboard is open takes two steps: the
 * click hides the keyboard, then the keyboard listener finishes. onDestroy hands teardown to the
 * presenter so its pending loads stop.
 */
package com.zalmevel.teams.search;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.KeyboardChangeListener;
import com.zalmevel.teams.custom.swiperefresh.SwipeProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MaterialSearchActivity extends AppCompatActivity implements MaterialSearchView {

	private static final String EXTRA_BLUR_BITMAP = "EXTRA_BLUR_BITMAP";
	private static final String EXTRA_INCLUDE_RESIGN = "EXTRA_INCLUDE_RESIGN";
	private static final String EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE";
	/**
	 * The only search type onCreate accepts; any other value in EXTRA_SEARCH_TYPE closes the
	 * screen.
	 */
	private static final int TYPE_SEARCH_EMPLOYEE = 1;

	private SwipeProgressBar mProgressBar;
	private ImageView mEmptyBtn;
	private ImageView mVoiceBtn;
	private RecyclerView mRecyclerView;

	private EditText mSearchSrcTextView;

	/**
	 * Last text sent to the presenter; onTextChanged compares against it so an unchanged query is
	 * not sent twice.
	 */
	private CharSequence mOldQueryText;
	private boolean allowVoiceSearch;
	/**
	 * The click listener reads both flags, and the keyboard listener set up in initiateView writes
	 * isKeyboardShown and acts on hideToFinish.
	 */
	private boolean isKeyboardShown = false;
	private boolean hideToFinish = false;

	/**
	 * Nothing in this class changes it from 1, so renderSearchResult always replaces the list
	 * instead of appending to it.
	 */
	private int pageNo = 1;

	private MaterialSearchAdapter mAdapter;
	private MaterialSearchPresenter mSearchPresenter;

	/**
	 * One listener is shared by the back, clear, voice and transparent views and dispatches on
	 * view id.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.action_empty_btn:
					mSearchSrcTextView.setText(null);
					break;
				case R.id.action_up_btn:
				case R.id.transparent_view:
                    // With the keyboard open, finishing waits until the keyboard listener reports
                    // it closed; otherwise the screen closes at once.
                    if (isKeyboardShown) {
                        hideToFinish = true;
                        hideKeyboard(mSearchSrcTextView);
                    } else {
                        finish();
                    }
					break;
				case R.id.action_voice_btn:
					onVoiceClicked();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Captures the caller's whole window as a PNG file in the cache folder and passes its path as
	 * an extra for the search screen's background: as bytes, a large window's PNG would exceed the
	 * binder's transaction limit. PNG is lossless, so the quality value 36 has no effect.
	 */
	public static void launchSearchEmployee(Activity activity, boolean includeResign) {
		final View rootView = activity.getWindow().getDecorView();
		// The decor view's drawing cache holds the on-screen pixels; it is built just long enough
		// to write the PNG and then released.
		rootView.setDrawingCacheEnabled(true);
		rootView.buildDrawingCache(true);
		Bitmap blurBitmap = rootView.getDrawingCache();
		// The file name is the same on every launch, so each capture overwrites the previous one.
		File blurFile = new File(activity.getCacheDir(), "search_blur.png");
		try (FileOutputStream out = new FileOutputStream(blurFile)) {
			blurBitmap.compress(Bitmap.CompressFormat.PNG, 36, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		rootView.destroyDrawingCache();
		rootView.setDrawingCacheEnabled(false);

		Intent intent = new Intent(activity, MaterialSearchActivity.class);
		intent.putExtra(EXTRA_BLUR_BITMAP, blurFile.getPath());
		intent.putExtra(EXTRA_INCLUDE_RESIGN, includeResign);
		intent.putExtra(EXTRA_SEARCH_TYPE, TYPE_SEARCH_EMPLOYEE);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_alpha_in, R.anim.animation_alpha_out);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initiateView();

		// The default of -1 when the extra is absent falls into the default branch.
		int type = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, -1);
		switch (type) {
			case TYPE_SEARCH_EMPLOYEE:
				mSearchPresenter = new SearchEmployeePresenter(this, this,
					getIntent().getBooleanExtra(EXTRA_INCLUDE_RESIGN, false));
				break;
			default:
				// Any other type ends the activity and throws, so code after this switch can rely
				// on mSearchPresenter being set.
				finish();
				throw new UnsupportedOperationException("");
		}

		// Without the path extra the window keeps its layout background.
		String blurPath = getIntent().getStringExtra(EXTRA_BLUR_BITMAP);
		if (blurPath != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(blurPath);
			setBlurBackground(bitmap);
		}
	}

	private void initiateView() {
		mProgressBar = (SwipeProgressBar) findViewById(R.id.activity_bar);
		mRecyclerView = ((RecyclerView) findViewById(R.id.result_list));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MaterialSearchAdapter();
        mRecyclerView.setAdapter(mAdapter);
		// mSearchPresenter is read when a row is tapped, after onCreate has assigned it, not when
		// the listener is created.
		mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mSearchPresenter.onItemClick(mAdapter.getItem(position));
            }
        });

		mSearchSrcTextView = ((EditText) findViewById(R.id.search_view));
		ImageView mBackBtn = ((ImageView) findViewById(R.id.action_up_btn));
		mVoiceBtn = ((ImageView) findViewById(R.id.action_voice_btn));
		mEmptyBtn = ((ImageView) findViewById(R.id.action_empty_btn));
		View mTransparentView = findViewById(R.id.transparent_view);

		mBackBtn.setOnClickListener(mOnClickListener);
		mVoiceBtn.setOnClickListener(mOnClickListener);
		mEmptyBtn.setOnClickListener(mOnClickListener);
		mTransparentView.setOnClickListener(mOnClickListener);

		// 语音搜索
		allowVoiceSearch = false;
		// With allowVoiceSearch false, showVoice hides the voice button whatever its argument.
		showVoice(true);

		initSearchView();
        // The keyboard listener keeps isKeyboardShown current, refocuses the field when the
        // keyboard opens, and completes a deferred close when it hides.
        KeyboardChangeListener keyboardChangeListener = new KeyboardChangeListener(this);
        keyboardChangeListener.addKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShown, int keyboardHeight) {
                isKeyboardShown = isShown;
                if (isShown) {
                    mSearchSrcTextView.requestFocus();
                } else {
                    if (hideToFinish) {
                        finish();
                    }
                }
            }
        });

		// Shows the keyboard 200 ms later by posting to the text field, not during onCreate
		// itself.
		mSearchSrcTextView.postDelayed(new Runnable() {
			@Override
			public void run() {
				showKeyboard(mSearchSrcTextView);
			}
		}, 200);
	}

	// 添加EditText的事件监听
	private void initSearchView() {
		// Any editor action, such as the keyboard's search or enter key, submits the query;
		// returning true consumes it.
		mSearchSrcTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				onSubmitQuery();
				// 返回true时,表示没有其他事件
				return true;
			}
		});

		// 输入框监听器
		mSearchSrcTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int count, int count2) {
				// Routes every change to the activity's own onTextChanged, which drives the
				// buttons and the live search.
				MaterialSearchActivity.this.onTextChanged(charSequence);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int count1) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}


	/**
	 * Replaces the decor view's background with the decoded snapshot, after dropping its drawing
	 * cache.
	 */
	private void setBlurBackground(Bitmap blurBitmap) {
		View rootView = getWindow().getDecorView();
		rootView.destroyDrawingCache();
		@SuppressWarnings("deprecation")
		BitmapDrawable ob = new BitmapDrawable(getResources(), blurBitmap);
		rootView.setBackgroundDrawable(ob);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void renderSearchResult(List<SearchResultItem> searchResultItems) {
		// The list becomes visible when the first result arrives.
		if (mRecyclerView.getVisibility() != View.VISIBLE) {
			mRecyclerView.setVisibility(View.VISIBLE);
		}

		if (pageNo == 1) {
            mAdapter.setNewData(searchResultItems);
        } else {
            mAdapter.addData(searchResultItems);
        }

    }

	@Override
	public void showProgressBar() {
		mProgressBar.start();
	}

	@Override
	public void hideProgressBar() {
		mProgressBar.stop();
	}

	/**
	 * Runs on every edit. The clear and voice buttons switch on whether the field is empty, and
	 * the presenter is called only for non-empty text that differs from the last query. Example:
	 * deleting the only character of 'a' sends nothing and keeps the 'a' results shown; typing 'a'
	 * again is skipped too, since it equals mOldQueryText.
	 */
	private void onTextChanged(CharSequence newChar) {
		if (!TextUtils.isEmpty(mSearchSrcTextView.getText())) {
			mEmptyBtn.setVisibility(View.VISIBLE);
			showVoice(false);
		} else {
			mEmptyBtn.setVisibility(View.GONE);
			showVoice(true);
		}
		if (TextUtils.equals(newChar, mOldQueryText) || TextUtils.isEmpty(newChar)) {
		} else {
			mOldQueryText = newChar.toString();

			// The keyword is set before the query starts, so rows rendered from its results
			// highlight that same text.
			mAdapter.setHighlightKeyword(mOldQueryText);
			mSearchPresenter.onQueryTextChange(newChar);
		}
	}

	private void onSubmitQuery() {
		Editable text = mSearchSrcTextView.getText();
		// Submits only if the text has a non-whitespace character, so '   ' is ignored; the
		// untrimmed text is passed on and the keyboard is then hidden.
		if (text != null && TextUtils.getTrimmedLength(text) > 0) {
			mSearchPresenter.onQueryTextSubmit(text);
			hideKeyboard(mSearchSrcTextView);
		}
	}

	private boolean isVoiceAvailable() {
		PackageManager pm = getPackageManager();
		// True when at least one installed activity resolves the speech-recognition intent.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		return activities.size() != 0;
	}

	private void onVoiceClicked() {
	}

	public void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		// Both keyboard helpers do nothing if the input method service is unavailable.
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, 0);
		}
	}

	/**
	 * Shows the voice button only if requested, voice search is allowed and
	 * some app can handle {@link RecognizerIntent#ACTION_RECOGNIZE_SPEECH}.
	 */
	public void showVoice(boolean show) {
		if (show && isVoiceAvailable() && allowVoiceSearch) {
			mVoiceBtn.setVisibility(View.VISIBLE);
		} else {
			mVoiceBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void finish() {
		super.finish();
        // Every close, including the one triggered from the keyboard listener, uses the same fade
        // animation as the launch.
        overridePendingTransition(R.anim.animation_alpha_in, R.anim.animation_alpha_out);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the presenter unsubscribe its outstanding loads so their callbacks no longer reach
		// this view.
		mSearchPresenter.onDestroy();
    }
}
