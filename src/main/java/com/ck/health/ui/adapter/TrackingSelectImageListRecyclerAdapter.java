/*
 * Shows a workout's photos and an add button in a RecyclerView and forwards taps to an
 * ActionListener. Items are ImageModels kept in mItems. An item whose url is ADD binds as the add
 * button, and any other item loads its url with Glide and shows a delete button. One single-click
 * listener per row checks which view was clicked to decide between reporting a delete and a plain
 * click.
 */
package com.ck.health.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ck.health.base.OnSingleClickListener;
import com.ck.health.databinding.ListItemTrackingImgeBinding;
import com.ck.health.network.api.model.image.ImageModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The workout's photos. An item whose url is "ADD" is the add button (TrackingActivity puts it
 * first); the others show the photo with a delete button.
 */
public class TrackingSelectImageListRecyclerAdapter extends RecyclerView.Adapter<TrackingSelectImageListRecyclerAdapter.ViewHolder> {

    public interface ActionListener {
        void onClickItem(ImageModel model);

        void onClickDelItem(ImageModel model);
    }

    private final Context mContext;
    private final List<ImageModel> mItems = new ArrayList<>();
    private ActionListener mListener;

    public TrackingSelectImageListRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setListener(ActionListener listener) {
        mListener = listener;
    }

    /**
     * Appends and notifies only the new last position; for example, adding a third item notifies
     * position 2.
     */
    public void add(ImageModel model) {
        mItems.add(model);
        notifyItemInserted(mItems.size() - 1);
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    public void remove(ImageModel model) {
        // ImageModel does not override equals, so the lookup matches by reference; a model that is
        // not in the list changes nothing.
        int position = mItems.indexOf(model);
        if (position >= 0) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ListItemTrackingImgeBinding.inflate(LayoutInflater.from(mContext), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageModel model = mItems.get(position);
        // "ADD".equals is null-safe, so a null url counts as a photo.
        boolean isAdd = "ADD".equals(model.url);
        holder.binding.selectImageBtn.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        holder.binding.selectImage.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        holder.binding.delImageBtn.setVisibility(isAdd ? View.GONE : View.VISIBLE);
        if (!isAdd) {
            Glide.with(mContext).load(model.url).into(holder.binding.selectImage);
        }
        holder.binding.setOnSingleClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // With no listener set, taps are ignored.
                if (mListener == null) {
                    return;
                }
                // Only the delete button reports a delete; a tap on the add button or the photo
                // reports onClickItem with the same model.
                if (v == holder.binding.delImageBtn) {
                    mListener.onClickDelItem(model);
                } else {
                    mListener.onClickItem(model);
                }
            }
        });
        // Binds the new listener immediately, so a recycled row does not answer with the previous
        // model.
        holder.binding.executePendingBindings();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ListItemTrackingImgeBinding binding;

        ViewHolder(ListItemTrackingImgeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
