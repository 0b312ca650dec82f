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
 * Word Example Fragment shows the example text of the current term.
 * class fields mTextViewWordExample is used for example text view.
 * class fields mImageViewButtonRefresh is used for refresh button.
 * class variable mWowWordActionSounds is used for actions sounds.
 *===========================================================================*/

public class WordExampleFragment extends Fragment implements View.OnClickListener {

    // TextView for showing Word example.
    private TextView mTextViewWordExample;

    // ImageView for refresh Audio Example and again Audio Example from server.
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

        // Inflate WordExampleFragment layout.
        View view = inflater.inflate(R.layout.fragment_example, container, false);

        // Find TextView for showing Word example using it's id.
        mTextViewWordExample = view.findViewById(R.id.text_view_word_example);

        // Find ImageView for refresh Audio Example and again Audio Example from server using it's id.
        mImageViewButtonRefresh = view.findViewById(R.id.refresh_button);

        // Initialize WowWordActionSounds instance.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());

        // set Example Text.
        mSetText();

        // Initialize Listeners.
        mImageViewButtonRefresh.setOnClickListener(this);

        // Return created view.
        return view;
    }


    /**
     * This onClick sends link and download Audio.
     *
     * @param v : The view that was clicked
     */

    @Override
    public void onClick(View v) {
        // Only the refresh button is handled; other views skip the switch. The shared task is
        // cleared before execute because an AsyncTask instance can run only once, and executing a
        // cancelled instance throws IllegalStateException.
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

                // This line Re-execute current Audio Example.
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermExampleAudio());

                // Refresh re-fetches only the example audio of the term cached at click time; the
                // example text on screen is not reloaded.
                break;
        }
    }

    /**
     * When Activity resume this reinitialize the sounds instance.
     */

    @Override
    public void onResume() {
        // Recreated on each resume because onPause calls killContext on the previous instance, and
        // the refresh click needs a live one.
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
        // Pairs with onResume: every resume creates a sounds instance and every pause kills it.
        mWowWordActionSounds.killContext();
    }


    /**
     * When Activity Destroyed this kills current WowWordActionSounds instance.
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy follows onPause, so unless a resume came in between this kills the same
        // instance a second time.
        mWowWordActionSounds.killContext();
    }

    /**
     * @Desc: set Example text
     */
    private void mSetText() {

        /*
         * This line get Example value from Model Term class using Model Cache class.
         * If Example value is not null then Example text will set otherwise blank string will set.
         */
        if (TemporaryModelCache.getInstance().getTerm().getmTermExample() != null) {

            /*
             * Check if Build Version is API 24 or above
             * Then Convert string in html format.
             */

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The example is read only here, when the view is created; a later change of the
                // cached term appears only after the view is recreated. The compact flag needs API
                // 24 and puts single line breaks between block elements.
                mTextViewWordExample.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermExample(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                // If Build Version less then API 24 then use the old html conversion.
                mTextViewWordExample.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermExample()));
            }


        } else {
            // Set blank string if model Example value is null.
            mTextViewWordExample.setText("");

        }
    }
}
