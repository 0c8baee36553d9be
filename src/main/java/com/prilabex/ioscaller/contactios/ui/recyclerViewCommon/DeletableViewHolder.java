/*
 * A row holder with a delete button and a confirm-delete button whose visibility and width follow
 * state held by a callback, such as DeletableItemsFragment. Taps on the buttons and on the row
 * report the adapter position to the callback. State changes return as payloads through update,
 * which animates the buttons, while a full bind sets them at once. In edit mode a row shows either
 * the delete button or, once that is tapped, the confirm button; outside edit mode it shows
 * neither.
 */
package com.prilabex.ioscaller.contactios.ui.recyclerViewCommon;

import android.animation.ValueAnimator;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.v4.util.ArraySet;
import android.view.View;

import com.prilabex.ioscaller.contactios.util.WidthValueAnimator;

import java.util.List;

/**
 * Base class for an item that can be deleted
 * (i.e. that has a delete button)
 */
public abstract class DeletableViewHolder<DATATYPE extends ContentItemBase>
        extends ContentViewHolder<DATATYPE, DeletableViewHolder.DeletableViewHolderCallback<DATATYPE>> {

    /**
     * Kept so that a new animation or unbind can cancel one still running on the same button.
     */
    private ValueAnimator mDeleteAnimator;
    private ValueAnimator mDeleteConfirmAnimator;

    /**
     * Set and cleared together with the base class's copy; the click listeners and toggles read
     * this one.
     */
    private DeletableViewHolderCallback<DATATYPE> callback;


    private View btnDelete;
    private View btnConfirmDelete;

    public DeletableViewHolder(View containerView) {
        super(containerView);
        // These abstract getters run from this constructor, before subclass fields are assigned,
        // so they must return constant ids.
        btnDelete = containerView.findViewById(getDeleteButtonId());
        btnConfirmDelete = containerView.findViewById(getConfirmDeleteButtonId());

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition may be NO_POSITION while the row is changing;
                // DeletableItemsFragment returns early on that value.
                callback.showConfirmDelete(getAdapterPosition());
            }
        });
        btnConfirmDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.confirmDelete(getAdapterPosition());
            }
        });
    }

    @IdRes
    protected abstract int getDeleteButtonId();

    @IdRes
    protected abstract int getConfirmDeleteButtonId();

    @Override
    protected void onItemViewClick() {
        // In edit mode a tap on the row hides its confirm button instead of acting on the item.
        if (callback.isEditModeOn()) {
            callback.hideConfirmDelete(getAdapterPosition());
        } else {
            onItemViewNonEditClick();
        }
    }

    protected abstract void onItemViewNonEditClick();

    @CallSuper
    @Override
    public void bind(DATATYPE item, DeletableViewHolderCallback<DATATYPE> callback) {
        super.bind(item, callback);
        this.callback = callback;
        // Sets both buttons to the current state without animation, so a recycled holder never
        // shows another item's buttons.
        toggleShowConfirmDeleteButton(item, false);
    }

    @CallSuper
    @Override
    public void unbind() {
        super.unbind();
        callback = null;

        // Stops an animation that would otherwise keep resizing a button while the holder shows
        // another item.
        if (mDeleteAnimator != null) {
            mDeleteAnimator.cancel();
            mDeleteAnimator = null;
        }
        if (mDeleteConfirmAnimator != null) {
            mDeleteConfirmAnimator.cancel();
            mDeleteConfirmAnimator = null;
        }
    }

    /**
     * Toggle the visibility of the delete button.
     */
    protected void toggleShowDeleteButton(boolean animate) {
        toggleShowDeleteButton(callback.isEditModeOn(), animate);
    }

    private void toggleShowDeleteButton(boolean show, boolean animate) {
        if (animate) {
            animateDeleteButton(show);
        } else {
            if (show) {
                btnDelete.setVisibility(View.VISIBLE);
                // Visibility and width are set together, so a hidden button takes no space and a
                // shown one has the callback's width.
                btnDelete.getLayoutParams().width = callback.getDeleteButtonWidth();
            } else {
                btnDelete.setVisibility(View.GONE);
                btnDelete.getLayoutParams().width = 0;
            }
        }
    }

    /**
     * Animate delete button for an item.
     */
    private void animateDeleteButton(boolean showDelete) {
        if (mDeleteAnimator != null && mDeleteAnimator.isRunning()) {
            // cancel the animation
            mDeleteAnimator.cancel();
        }
        int newWidth = showDelete ? callback.getDeleteButtonWidth() : 0;
        // Made visible before the animation starts, so a button that was gone is seen as it
        // widens.
        btnDelete.setVisibility(View.VISIBLE);

        mDeleteAnimator = WidthValueAnimator.createAndStart(btnDelete, newWidth);
    }

    /**
     * Toggle the visibility of the Confirm Delete button
     */
    protected void toggleShowConfirmDeleteButton(DATATYPE item, boolean animate) {
        if (callback.isEditModeOn()) {
            boolean unconfirmedDelete = callback.isUnconfirmedDelete(item);

            if (animate) {
                btnConfirmDelete.setVisibility(View.VISIBLE);
                animateConfirmDeleteButton(unconfirmedDelete);
            } else {
                if (unconfirmedDelete) {
                    btnConfirmDelete.setVisibility(View.VISIBLE);
                    btnConfirmDelete.getLayoutParams().width = callback.getConfirmDeleteButtonWidth();
                } else {
                    btnConfirmDelete.setVisibility(View.GONE);
                    btnConfirmDelete.getLayoutParams().width = 0;
                }
            }

            // The two buttons swap: a row with an unconfirmed delete shows only the confirm
            // button, and any other row shows only the delete button.
            toggleShowDeleteButton(!unconfirmedDelete, animate);
        } else {
            toggleShowDeleteButton(false, animate);
            // nothing else should be visible


            if (animate) {
                animateConfirmDeleteButton(false);
            } else {
                btnConfirmDelete.setVisibility(View.GONE);
                btnConfirmDelete.getLayoutParams().width = 0;
            }
        }
    }

    /**
     * Animate the Confirm Delete button for an item.
     */
    private void animateConfirmDeleteButton(boolean showConfirmDelete) {
        if (mDeleteConfirmAnimator != null && mDeleteConfirmAnimator.isRunning()) {
            // cancel the animation
            mDeleteConfirmAnimator.cancel();
        }
        // Visibility is not set here; when showing, the caller has already made the button
        // visible.
        int newWidth = showConfirmDelete ? callback.getConfirmDeleteButtonWidth() : 0;

        mDeleteConfirmAnimator = WidthValueAnimator.createAndStart(btnConfirmDelete, newWidth);
    }

    @CallSuper
    @Override
    protected ArraySet<Enum> update(DATATYPE item, List<Object> payloads) {
        ArraySet<Enum> updated = super.update(item, payloads);
        for (Object payloadObject : payloads) {
            if (payloadObject instanceof ContentItemBase.Payload) {
                ContentItemBase.Payload payload = (ContentItemBase.Payload) payloadObject;
                // add returns false for a payload already handled in this call, so repeats run
                // once: EditMode, EditMode, ConfirmDelete toggles the delete button once and the
                // confirm button once.
                if (updated.add(payload)) { // not there yet
                    switch (payload) {
                        case EditMode:
                            toggleShowDeleteButton(true);
                            break;
                        case ConfirmDelete:
                            toggleShowConfirmDeleteButton(item, true);
                    }
                }

            }
        }
        return updated;
    }

    /**
     * Implemented by the host that owns edit mode and confirmation state; the positions passed in
     * are adapter positions and can be NO_POSITION.
     */
    public interface DeletableViewHolderCallback<DATATYPE extends ContentItemBase> {

        void showConfirmDelete(int adapterPosition);

        void confirmDelete(int adapterPosition);

        int getDeleteButtonWidth();

        int getConfirmDeleteButtonWidth();

        void hideConfirmDelete(int adapterPosition);

        boolean isEditModeOn();

        boolean isUnconfirmedDelete(DATATYPE item);

    }
}
