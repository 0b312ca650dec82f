package com.jalravel.wowword.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.utilities.TemporaryModelCache;
import com.jalravel.wowword.utilities.WowWordActionSounds;

/*==========================================================================
 * Word Closure Fragment shows the closure text of the current term.
 * class fields mTextViewWordClosure is used for closure text view.
 * class fields mImageViewButtonRefresh is used for refresh button.
 * class variable mWowWordActionSounds is used for actions sounds.
 *===========================================================================*/
public class WordClosureFragment extends Fragment implements View.OnClickListener {

    // TextView for showing Word closure.
    private TextView mTextViewWordClosure;

    // ImageView for refresh Audio Closure and again Audio Closure from server.
    private ImageView mImageViewButtonRefresh;

    // This class manage action sounds.
    private WowWordActionSounds mWowWordActionSounds;


    /**
     * onCreateView is first view lifecycle method and it create view and set all listeners.
     *
     * @param inflater           : LayoutInflater instance for inflate xml layout.
     * @param container          : ViewGroup instance
     * @param savedInstanceState : Bundle instance
     * @return : View
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate WordClosureFragment layout.
        View view = inflater.inflate(R.layout.fragment_word_closure, container, false);

        // Find TextView for showing Word closure using it's id.
        mTextViewWordClosure = view.findViewById(R.id.text_view_word_closure);

        // Find ImageView for refresh Audio Closure and again Audio Closure from server using it's id.
        mImageViewButtonRefresh = view.findViewById(R.id.refresh_button);

        // Initialize WowWordActionSounds instance.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());

        // set Closure Text.
        mSetText();

        // Initialize Listeners.
        mImageViewButtonRefresh.setOnClickListener(this);

        // Return view
        return view;
    }

    /**
     * This onClick sends link and download Audio.
     *
     * @param v : The view that was clicked
     */

    @Override
    public void onClick(View v) {
        // Only the refresh button is handled; clicks from any other view skip the switch. The
        // shared task is cleared between cancel and execute because an AsyncTask instance can be
        // executed only once, and executing a cancelled one throws IllegalStateException.
        switch (v.getId()) {

            // Refresh Button
            case R.id.refresh_button:

                // Play refresh button click sound.
                mWowWordActionSounds.mPlayAudioButtonClick();

                // This line calls method from model cache.
                TemporaryModelCache.stopMediaPlayer();

                // This line cancel AsyncTask if in press.
                TemporaryModelCache.getAsyncInstance().cancel(true);

                // This line clear AsyncTask which is canceled.
                TemporaryModelCache.clearAsyncInstance();

                // This line Re-execute current Audio Closure.
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermClosureAudio());

                // Refresh only fetches the closure audio again, read from the cached term at click
                // time; the closure text shown is left as it is.
                break;
        }
    }

    /**
     * When Activity resume this reinitialize the sounds instance.
     */

    @Override
    public void onResume() {
        // A new sounds instance is created on every resume because onPause calls killContext on
        // the old one, and onClick needs a live instance.
        super.onResume();

        // Initialize WowWordActionSounds instance.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());
    }

    /**
     * On Pause kills current WowWordActionSounds instance.
     */

    @Override
    public void onPause() {
        super.onPause();
        // Each pause kills the instance that the last onCreateView or onResume created.
        mWowWordActionSounds.killContext();
    }


    /**
     * When Activity Destroyed this kills current WowWordActionSounds instance.
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs after onPause, so killContext reaches the instance already killed there
        // unless a resume came in between.
        mWowWordActionSounds.killContext();
    }

    /**
     * @Desc: set closure text.
     */
    private void mSetText() {

        /*
         * This line get closure value from Model Term class using Model Cache class.
         * If closure value is not null then closure text will set otherwise blank string will set.
         */
        if (TemporaryModelCache.getInstance().getTerm().getmTermClosure() != null) {

            /*
             * Check if Build Version is API 24 or above
             * Then Convert string in html format.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The closure is read only when the view is created, so a later change of the
                // cached term is not shown until the view is created again. FROM_HTML_MODE_COMPACT
                // exists only from API 24 and separates block elements with single line breaks.
                mTextViewWordClosure.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermClosure(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                // If Build Version less then API 24 then use the old html conversion.
                mTextViewWordClosure.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermClosure()));
            }

        } else {

            // Set blank string if model closure value is null.
            mTextViewWordClosure.setText("");
        }
    }

}
