/*
 * Holds the LiveData streams for a photo-picking screen and keeps a count of how many times each
 * photo path is picked. selectBean and notifyUnselected each post a SelectionEvent. The event's
 * constructor updates the shared usageCounts map and writes the new count into the bean's
 * selectedNumber before observers receive it. Rhythm data, grouped photos and the current
 * selection are exposed as LiveData. LiveData.setValue must run on the main thread, so every
 * setter here must be called from it.
 */
package com.prirara.video.music.beat.slidephoto;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.prirara.video.music.beat.bean.RhythmBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SlidePhotoViewModel extends ViewModel {

    /**
     * Each event is set only after its constructor has updated the counts, so observers already
     * see the bean's new selectedNumber.
     */
    private MutableLiveData<SelectionEvent> events = new MutableLiveData<>();

    private MutableLiveData<Map<String, List<SlidePhotoActivity.PhotoItem>>> groupedBeans = new MutableLiveData<>();

    private MutableLiveData<SlidePhotoActivity.PhotoItem> selectedBean = new MutableLiveData<>();

    private MutableLiveData<ArrayList<RhythmBean>> rhythmList = new MutableLiveData<>();

    /**
     * Keyed by PhotoItem.path and shared by every SelectionEvent, because that is a non-static
     * inner class. A count never drops below 0. An entry stays in the map, even at 0, until an
     * event of any other type clears the whole map.
     */
    private Map<String, Integer> usageCounts = new HashMap<String, Integer>();

    /**
     * A null bean is ignored, so no count is decremented.
     */
    public void notifyUnselected(SlidePhotoActivity.PhotoItem bean) {
        if (bean != null) {
            events.setValue(new SelectionEvent(18, bean));
        }
    }

    public MutableLiveData<ArrayList<RhythmBean>> getRhythmList() {
        return rhythmList;
    }

    public MutableLiveData<SelectionEvent> getEvents() {
        return events;
    }

    public MutableLiveData<Map<String, List<SlidePhotoActivity.PhotoItem>>> getGroupedBeans() {
        return groupedBeans;
    }

    public MutableLiveData<SlidePhotoActivity.PhotoItem> getSelectedBean() {
        return selectedBean;
    }

    public void selectBean(SlidePhotoActivity.PhotoItem bean) {
        // The counting event goes first, so that a pick the selected list refuses is counted
        // back down by its notifyUnselected.
        if (events != null && bean != null) {
            events.setValue(new SelectionEvent(17, bean));
        }
        if (selectedBean != null) {
            // The selected bean is posted even when null, but the counting event above needs a
            // non-null bean.
            selectedBean.setValue(bean);
        }
    }

    /**
     * A null or empty list is ignored, so observers keep the list posted before.
     */
    public void updateRhythmList(ArrayList<RhythmBean> data) {
        if (data != null && data.size() > 0 && rhythmList != null) {
            getRhythmList().setValue(data);
        }
    }

    /**
     * The constructor changes the outer view model's map, so creating an event has a side effect
     * even if nothing observes it.
     */
    public class SelectionEvent {
        int type = -1;
        SlidePhotoActivity.PhotoItem bean;
        private Integer count = 0;

        // Type 17 increments the per-path count, 18 decrements it, any other type resets all counts.
        public SelectionEvent(int type, SlidePhotoActivity.PhotoItem bean) {
            this.type = type;
            this.bean = bean;

            if (type == 17) {
                if (usageCounts == null || bean == null || TextUtils.isEmpty(bean.path)) {
                    return;
                }

                // For example, a path picked twice has 2 stored, so a third pick stores and shows
                // 3; a later unselect brings it back to 2.
                Integer stored = usageCounts.get(bean.path);
                if (stored == null) {
                    count = 1;
                } else {
                    count = stored + 1;
                }
            } else if (type == 18) {
                if (usageCounts == null || bean == null || TextUtils.isEmpty(bean.path)) {
                    return;
                }

                Integer stored = usageCounts.get(bean.path);
                if (stored == null) {
                    // Unselecting a path that was never counted leaves the map and the bean's
                    // selectedNumber unchanged.
                    return;
                }
                count = stored - 1;
                if (count < 0) {
                    count = 0;
                }
            } else {
                // A reset returns before the put below, so the bean's selectedNumber keeps its old
                // value.
                usageCounts.clear();
                return;
            }
            usageCounts.put(bean.path, count);

            // The count is copied into the bean so that views bound to it can show its pick
            // number.
            bean.selectedNumber = count;
        }
    }
}
