/*
 * Holds the create screen's entry parameter and its create type in LiveData, and sends new items
 * to a repository. The two LiveData fields are created in initLiveData, so setEnterParam and the
 * getters only work once it has run. setEnterParam fills both values from one parameter. create
 * maps a CreateParam through the mapper singleton and hands it to the schedule or the note
 * repository as a completable stream.
 */
package com.zalmevel.app.schedulekit.module.create.viewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.zalmevel.app.schedulekit.base.BaseMVVMViewModel;
import com.zalmevel.app.schedulelib.mapper.ParamDomainMapper;
import com.zalmevel.app.schedulelib.param.businessParam.CreateParam;
import com.zalmevel.app.schedulelib.param.interfaceParam.EnterCreateParam;
import com.zalmevel.app.util.rx.RxThreadUtils;

public class CreateViewModel extends BaseMVVMViewModel {

    /**
     * Last non-null entry parameter passed to setEnterParam; it stays empty until one arrives.
     */
    public MutableLiveData<EnterCreateParam> enterCreateParamLiveData;

    /**
     * Create type taken from the same entry parameter, set right after it.
     */
    public MutableLiveData<Integer> createTypeLiveData;

    public CreateViewModel(Application application) {
        super(application);
    }

    @Override protected void initLiveData() {
        super.initLiveData();

        enterCreateParamLiveData = new MutableLiveData<>();
        createTypeLiveData=new MutableLiveData<>();
    }

    public void setEnterParam(EnterCreateParam param){
        // A null parameter leaves both LiveData values untouched, so the previous entry stays in
        // effect.
        if (param == null){
            return;
        }
        enterCreateParamLiveData.setValue(param);

        createTypeLiveData.setValue(param.getCreateType());
    }

    /**
     * Calendar params become a schedule and all others become a note. The stream is subscribed
     * without a completion observer, and errors are only logged here.
     */
    public void create(CreateParam createParam){
        // Null input reaches neither repository.
        if (createParam==null){
            return;
        }
        if (createParam.isCalendar()){
            // The parameter is turned into a schedule object by the shared mapper before the
            // repository call.
            scheduleRepository.combineCreateSchedule(3L, ParamDomainMapper.getInstance().transformCreateParam2Schedule(createParam))
                    .compose(RxThreadUtils.completableToMain())
                    .subscribe(() -> { }, throwable -> Log.e("CreateViewModel", "create schedule failed", throwable));
        }else {
            noteRepository.combineCreateNote(3L, ParamDomainMapper.getInstance().transformCreateParam2Note(createParam))
                    .compose(RxThreadUtils.completableToMain())
                    .subscribe(() -> { }, throwable -> Log.e("CreateViewModel", "create note failed", throwable));
        }
    }


    public EnterCreateParam getEnterCreateParam(){
        return enterCreateParamLiveData.getValue();
    }

    public int getCreateType(){
        // Falls back to 0 when no entry parameter has been set, for example before setEnterParam
        // runs or when only null was passed.
        return createTypeLiveData.getValue()!=null?createTypeLiveData.getValue():0;
    }


}
