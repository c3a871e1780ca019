/*
 * The base ExpandableRecyclerAdapter handles the groups and their open and closed rows. This
 * subclass gives it the two row layouts, binds a group row to its name and a child row to the
 * particle's icon and name, and passes the particle picked by the user to the listener.
 */
package com.prirara.video.music.beat.adapter;

import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.bean.Particle;
import com.prirara.video.music.beat.bean.ParticleGroup;
import com.prirara.video.music.beat.rhythm.view.CircleImageView;
import com.prirara.video.music.beat.rhythm.view.expandable.ExpandableRecyclerAdapter;
import com.prirara.video.music.beat.rhythm.view.expandable.ExpandableRecyclerView;
import com.prirara.video.music.beat.view.LinearGradientTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The beat panel's list: one row per particle group, and the particles of the open group after
 * it. A picked particle goes to the OnParticleSelectedListener.
 */
public class ParticleAdapter extends ExpandableRecyclerAdapter<Particle> {
    private OnParticleSelectedListener particleListener;

    public ParticleAdapter(List<List<Particle>> groups, ArrayList<ParticleGroup> particleGroups, ExpandableRecyclerView recyclerView) {
        // Only the particle lists and the recycler view go to the base class.
        super(groups, recyclerView);
    }

    public void setParticleListener(OnParticleSelectedListener particleListener) {
        this.particleListener = particleListener;
    }

    @Override
    protected int getGroupLayoutId() {
        return R.layout.rhythm_particle_group;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.rhythm_rhythm_particke_vv;
    }

    @Override
    protected void onBindGroup(GroupViewHolder holder, int position, String groupName) {
        TextView name = holder.findView(R.id.item_text);
        name.setText(groupName);
    }

    @Override
    protected void onBindChild(ChildViewHolder holder, int groupIndexOfChild, Particle particle) {
        // A null particle leaves the row as it was inflated or last bound.
        if (particle == null) {
            return;
        }
        CircleImageView image = holder.findView(R.id.rhythm_vv_img);
        // Icons are asset paths, as the effect panel's are.
        Glide.with(holder.itemView.getContext()).load("file:///android_asset/" + particle.getIcon()).into(image);
        LinearGradientTextView name = holder.findView(R.id.vv_name);
        name.setText(particle.getName());
        // Called after setText, so the gradient is worked out for the new name.
        name.refreshGradient();
    }

    @Override
    protected void onChildSelected(int groupPosition, int groupIndexOfChild, Particle particle) {
        // With no listener set, a picked particle is dropped.
        if (particleListener != null) {
            particleListener.onParticleSelected(particle);
        }
    }
}
