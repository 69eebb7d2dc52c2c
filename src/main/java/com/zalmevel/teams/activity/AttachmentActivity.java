package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * The attachments of an item ("EXTRA_TASK_ATTACHMENT"): a tap opens the file
 * (FileViewerActivity); when editable ("EXTRA_TASK_CAN_EDIT") a long press removes one, and the
 * remaining list comes back as "EXTRA_ATTACHMENT_VIEW_LIST".
 */
public class AttachmentActivity extends SwipeBaseActivity {

	private final ArrayList<Attachment> mAttachments = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.attachments);
		ArrayList<Attachment> attachments = (ArrayList<Attachment>) getIntent()
				.getSerializableExtra("EXTRA_TASK_ATTACHMENT");
		if (attachments != null) {
			mAttachments.addAll(attachments);
		}
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Attachment attachment = mAttachments.get(position);
				Intent intent = new Intent(mContext, FileViewerActivity.class);
				intent.putExtra("FILE_INFO", attachment);
				intent.putExtra("FILE_TYPE", attachment.getType());
				startActivity(intent);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
		if (getIntent().getBooleanExtra("EXTRA_TASK_CAN_EDIT", false)) {
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					new AlertDialog.Builder(mContext)
							.setMessage(R.string.delete)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									mAttachments.remove(position);
									mAdapter.clear();
									mAdapter.addAll(names());
									setResultList();
								}
							})
							.setNegativeButton(R.string.cancel, null)
							.show();
					return true;
				}
			});
		}
		setResultList();
	}

	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (Attachment attachment : mAttachments) {
			names.add(attachment.getName());
		}
		return names;
	}

	private void setResultList() {
		Intent data = new Intent();
		data.putExtra("EXTRA_ATTACHMENT_VIEW_LIST", new ArrayList<>(mAttachments));
		setResult(RESULT_OK, data);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
