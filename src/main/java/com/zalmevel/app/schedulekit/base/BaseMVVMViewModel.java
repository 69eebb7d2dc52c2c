/*
 * Base AndroidViewModel that fetches the schedule, note and attachment repositories from the
 * application and then runs two empty LiveData hooks for subclasses to fill.
 */
package com.zalmevel.app.schedulekit.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.zalmevel.app.schedulelib.repository.AttachmentRepository;
import com.zalmevel.app.schedulelib.repository.NoteRepository;
import com.zalmevel.app.schedulelib.repository.ScheduleRepository;

public class BaseMVVMViewModel extends AndroidViewModel {

    protected ScheduleRepository scheduleRepository;
    protected NoteRepository noteRepository;
    protected AttachmentRepository attachmentRepository;

    public BaseMVVMViewModel(@NonNull Application application) {
        super(application);
        // These overridable calls run from the constructor, before subclass field initializers, so
        // a subclass field with an initializer will overwrite whatever an override stored in it;
        // repositories are set before the LiveData hooks run.
        initRepository();
        initLiveData();
        initLiveDataMap();
    }

    /**
     * 初始化Repository
     */
    protected void initRepository() {
        scheduleRepository = ScheduleRepository.getInstance(getApplication());
        noteRepository = NoteRepository.getInstance(getApplication());
        attachmentRepository = AttachmentRepository.getInstance(getApplication());
    }

    /**
     * 初始化livedata
     */
    protected void initLiveData() {

    }

    /**
     * 初始化livedata map
     */
    protected void initLiveDataMap() {

    }

}
