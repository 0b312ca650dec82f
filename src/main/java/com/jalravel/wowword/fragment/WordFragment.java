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
 * Word Fragment shows the current term.
 *===========================================================================*/

public class WordFragment extends Fragment implements View.OnClickListener {

    // TextView for showing Word name.
    private TextView mTextViewWord;

    // ImageView for refresh Audio of Word and again Audio of Word from server.
    private ImageView mImageRefreshButton;

    // This class manage action sounds.
    private WowWordActionSounds mWowWordActionSounds;

    /**
     * @Override
     * @Desc: onCreateView is first view lifecycle method and it create view and set all listeners.
     * @params inflater           : LayoutInflater instance for inflate xml layout.
     * @params container          : ViewGroup instance.
     * @params savedInstanceState : Bundle instance.
     * @return : View.
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate WordFragment layout.
        View mView = inflater.inflate(R.layout.fragment_abc, container, false);

        // Find TextView for showing Word name using id.
        mTextViewWord = mView.findViewById(R.id.text_view_word);

        // Find ImageView for refresh Audio of Word and again Audio of Word from server using it's id.
        mImageRefreshButton = mView.findViewById(R.id.refresh_button);

        // Initialize WowWordActionSounds instance.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());

        // This line get Word value from Model Term class using Model Cache class.
        // If Word value is not null then Word text will set otherwise blank string will set.
        if (TemporaryModelCache.getInstance().getTerm().getmTerm() != null) {

            // Check if Build Version is API 24 or above then Convert string in html format.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The word is read once, at view creation; a later change of the cached term shows
                // only after the view is recreated. FROM_HTML_MODE_COMPACT needs API 24 and gives
                // single line breaks between blocks.
                mTextViewWord.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTerm(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                // set current Word to text view.
                mTextViewWord.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTerm()));
            }

        } else {

            // Set blank string if model term value is null.
            mTextViewWord.setText("");
        }

        // Initialize refresh button Listener.
        mImageRefreshButton.setOnClickListener(this);


        // Return view
        return mView;

    }

    /**
     * @param v : The view that was clicked
     * @Desc: This onClick sends link and download Audio.
     */
    @Override
    public void onClick(View v) {
        // Only the refresh button is handled here. The shared task is cleared between cancel and
        // execute because an AsyncTask instance can be executed only once; re-executing the
        // cancelled one throws IllegalStateException.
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

                // This get model Term class object and Re-execute current.
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermAudio());

                // Refresh plays the word audio of the term cached at click time; the word text
                // itself is not reloaded.
                break;
        }
    }

    /**
     * @Override
     * @Desc: When Activity resume this reinitialize the sounds instance.
     */

    @Override
    public void onResume() {
        // A fresh instance is needed after every pause, since onPause calls killContext on the
        // current one and onClick plays through it.
        super.onResume();

        // Initialize WowWordActionSounds instance.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());
    }

    /**
     * @Override
     * @Desc : On Pause kills current WowWordActionSounds instance.
     */

    @Override
    public void onPause() {
        // Each pause kills the instance made by the last onCreateView or onResume.
        super.onPause();

        // Kill WowWordActionSounds instance.
        mWowWordActionSounds.killContext();
    }

    /**
     * @Override
     * @Desc : When Activity Destroyed this kills current WowWordActionSounds instance.
     */

    @Override
    public void onDestroy() {
        // Runs after onPause, so without a resume in between this reaches an instance that is
        // already killed.
        super.onDestroy();

        // Kill WowWordActionSounds instance.
        mWowWordActionSounds.killContext();
    }

}
