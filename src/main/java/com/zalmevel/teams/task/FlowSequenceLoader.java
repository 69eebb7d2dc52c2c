/*
 * Loads a form's flow sequence in the background and reorders its steps into the chain that begins
 * at the start step. The last result is kept in mData, which is delivered while the loader is
 * started and released on reset.
 */
package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowStatus;
import com.zalmevel.teams.model.FlowStep;

import java.util.ArrayList;

public class FlowSequenceLoader extends AsyncTaskLoader<FlowSequence> {

	private FlowSequence mData;
	private Context mContext;
	private String mFormId;
	private WorkflowManage mWorkflowManage;

	public FlowSequenceLoader(Context context,String formid) {
		super(context);
		mContext = context;
		mFormId = formid;
		mWorkflowManage = WorkflowManage.getInstance(context);
	}

	@Override
	public FlowSequence loadInBackground() {
		FlowSequence mSequence = mWorkflowManage.loadFlowSequenceByFormId(mFormId);
		if (mSequence != null) {
			ArrayList<FlowStep> mSteps = mSequence.getFlowSteps();
			ArrayList<FlowStep> mChangeSteps = new ArrayList<FlowStep>();
			if (mSteps != null) {
				// Picks the first step of type start; when there is none, the sequence ends up
				// with an empty step list.
				for (FlowStep step : mSteps) {
					if (step.getType() == FlowStatus.start) {
						mChangeSteps.add(step);
						break;
					}
				}
				try {
					if (mChangeSteps.size() > 0) {
						FlowStep lastStep = mChangeSteps.get(0);
						// Each pass finds the step whose id equals lastStep's next step id and
						// appends it, and the outer loop allows at most mSteps.size() links. Steps
						// B pointing to C, start A pointing to B, and C with no next step give A,
						// B, C; steps that cannot be reached from the start are dropped.
						for (int i = 0; i < mSteps.size(); i++) {
							for (FlowStep step : mSteps) {
								if (lastStep.getNextStep() != null && lastStep.getNextStep().getId().equals(step.getId())) {
									mChangeSteps.add(step);
									lastStep = step;
									break;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mSequence.setFlowSteps(mChangeSteps);
				return mSequence;
			}
		}

		return mSequence;
	}

	@Override
	public void deliverResult(FlowSequence data) {
		if (isReset()) {
			// An async query came in while the loader is reset
			onReleaseResources(data);
			return;
		}
		FlowSequence oldData = mData;
		mData = data;

		if (isStarted()) {
			super.deliverResult(data);
		}

		if (oldData != null && oldData != data) {
			onReleaseResources(oldData);
		}

	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}

		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();

	}

	@Override
	protected void onReset() {
		onStopLoading();

		if (mData != null) {
			onReleaseResources(mData);
			mData = null;
		}
	}

	@Override
	public void onCanceled(FlowSequence data) {
		super.onCanceled(data);
		onReleaseResources(data);
	}

	protected void onReleaseResources(FlowSequence data) {

	}

}
