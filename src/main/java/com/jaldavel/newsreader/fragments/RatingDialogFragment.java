/*
 * Shows a title-less dialog with a rating bar and passes star ratings picked by the user to a
 * listener the caller registers. When its view is destroyed, it records in shared preferences that
 * the popup was displayed.
 */
package com.jaldavel.newsreader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.jaldavel.newsreader.R;
import com.jaldavel.newsreader.data.sharedpref.NGRSharedPreference;

public class RatingDialogFragment extends DialogFragment {

    public interface RatingBarInterface {
        void onVote(final float vote);
    }

    RatingBar mRatingBar;
    RatingBarInterface mInterface;

    public RatingBarInterface getInterface() {
        return mInterface;
    }

    public void setInterface(RatingBarInterface listener) {
        this.mInterface = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rating_dialog_layout, container);
        // Requesting no title only works before the dialog's window content is set, which is why
        // it is done while the view is being created.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mRatingBar = view.findViewById(R.id.ratingbar);
        mRatingBar
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                                                float rating, boolean fromUser) {
                        // fromUser skips programmatic rating changes, and a missing listener drops
                        // the vote.
                        if (mInterface != null && fromUser) {
                            mInterface.onVote(rating);
                        }
                    }
                });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Runs on every view teardown, so the popup counts as displayed whether the user voted or
        // not.
        NGRSharedPreference.sharedInstance().setPopupDisplayed(getActivity());
        // For a retained fragment, clearing the dismiss message stops the view teardown from
        // sending a dismiss that would close the dialog.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }
}
