/*
 * Shows particle groups in a horizontal expandable list with 10 dp spacing and lets a caller
 * preselect one particle. The group list passed to the constructor feeds two things. The adapter
 * receives each group's component list alongside the groups, and setParticle searches those same
 * groups by name. Selection events go back through the listener handed to the adapter.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirara.video.music.beat.adapter.OnParticleSelectedListener;
import com.prirara.video.music.beat.adapter.ParticleAdapter;
import com.prirara.video.music.beat.ui.decoration.ItemSpacingDecoration;
import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.ParticleGroup;
import com.prirara.video.music.beat.rhythm.view.expandable.ExpandableRecyclerView;
import com.prirara.video.music.beat.view.NormalOpBar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.nordavia.lib.util.ScreenUtils;

public class RhythmBeatBar extends NormalOpBar {
    private ArrayList<ParticleGroup> particleGroups;
    private ParticleAdapter adapter;

    /**
     * The attribute constructors build no list and leave adapter null, so the listener and
     * particle setters then do nothing.
     */
    public RhythmBeatBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RhythmBeatBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RhythmBeatBar(Context context, ArrayList<ParticleGroup> particleGroups) {
        super(context);
        this.particleGroups = particleGroups;
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        ExpandableRecyclerView recyclerView = new ExpandableRecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        int spacing = ScreenUtils.dip2px(getContext(), 10.0F);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(spacing, spacing, spacing));
        // With null or empty groups, the list view is still added but gets no adapter. Then
        // setParticleListener and setParticle do nothing.
        if (particleGroups != null && particleGroups.size() > 0) {
            // There is one inner list per group, in group order, so index i here matches
            // particleGroups.get(i).
            List<List<Particle>> components = new ArrayList<>();
            for (ParticleGroup particleGroup : particleGroups) {
                components.add(particleGroup.getComponent());
            }
            recyclerView.setAdapter(adapter = new ParticleAdapter(components, particleGroups, recyclerView));
        }
        addContent(recyclerView);
    }

    @Override
    protected void onBack() {
        dismiss();
    }

    @Override
    protected void onConfirm() {
        dismiss();
    }

    @Override
    protected String getTitle() {
        return "Beat";
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
    }

    public void setParticleListener(OnParticleSelectedListener particleListener) {
        if (adapter != null) {
            adapter.setParticleListener(particleListener);
        }
    }

    /**
     * Finds the first particle whose group name and name both equal the argument's, searching
     * groups in order and each group's children in order, and stops after scheduling one
     * selection. The argument and its two names must be non-null; a candidate with a null name
     * just fails the match. For example, a match as the third child of the second group gives
     * groupPosition 1 and childPosition 2.
     */
    public void setParticle(Particle particle) {
        if (particleGroups != null && particleGroups.size() > 0) {
            for (ParticleGroup particleGroup : particleGroups) {
                for (Particle candidate : particleGroup.getComponent()) {
                    if (particle.getGroupName().equals(candidate.getGroupName()) && particle.getName().equals(candidate.getName())) {
                        final int groupPosition = particleGroups.indexOf(particleGroup);
                        final int childPosition = particleGroup.getComponent().indexOf(candidate);
                        // The adapter work runs 500 ms later on a Handler of the calling thread.
                        // It opens the matched group through the adapter's group-click path and
                        // then refreshes that child row.
                        new Handler().postDelayed(() -> {
                            if (adapter != null) {
                                adapter.onGroupClick(0, groupPosition);
                                adapter.notifyChildChanged(childPosition);
                            }
                        }, 500);
                        return;
                    }
                }
            }
        }
    }
}
