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
 * Word meaning Fragment shows the meaning of the current term.
 * class fields mTextWordMeaning is used for TextView for showing Word meaning.
 * class fields mImageViewButtonRefresh is used for refresh button.
 * class variable mWowWordActionSounds is used for actions sounds.
 *===========================================================================*/
public class WordMeaningFragment extends Fragment implements View.OnClickListener {

    // TextView for showing Word meaning.
    private TextView mTextWordMeaning;

    // ImageView for refresh Audio Meaning and again Audio Meaning from server.
    private ImageView mImageViewButtonRefresh;

    // This class manage action sounds.
    private WowWordActionSounds mWowWordActionSounds;

    /**
     * @Override
     * @Desc : onCreateView is first view lifecycle method and it create view and set all listeners.
     * @params inflater           : LayoutInflater instance for inflate xml layout.
     * @params container          : ViewGroup instance
     * @params savedInstanceState : Bundle instance
     * @return : View
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate WordMeaningFragment layout.
        View view = inflater.inflate(R.layout.fragment_meaning, container, false);

        // Find TextView for showing Word meaning using it's id.
        mTextWordMeaning = view.findViewById(R.id.text_view_word_meaning);

        // Find ImageView for refresh Audio Meaning and again fetch Audio from server using it's id.
        mImageViewButtonRefresh = view.findViewById(R.id.refresh_button);

        // Initialize WowWordActionSounds instance.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());

        // This Method set Word meaning.
        mSetText();

        // Initialize Listeners.
        mImageViewButtonRefresh.setOnClickListener(this);

        // Return view
        return view;
    }

    /**
     * @param v : The view that was clicked
     * @Desc: This onClick sends link and download Audio.
     */

    @Override
    public void onClick(View v) {

        // Only the refresh button is handled; other views fall through. The shared task is cleared
        // between cancel and execute because an AsyncTask instance can be executed only once, and
        // executing a cancelled one throws IllegalStateException.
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

                // This line Re-execute current Audio Meaning.
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermMeaningAudio());

                // Refresh fetches only the meaning audio of the term cached when clicked; the
                // meaning text shown is not reloaded.
                break;

        }

    }

    /**
     * @Override
     * @Desc: When Activity resume this reinitialize the sounds instance.
     */

    @Override
    public void onResume() {
        // A new sounds instance is built on every resume because onPause calls killContext on the
        // previous one, and the refresh click plays through it.
        super.onResume();

        // Initialize WowWordActionSounds instance.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());
    }

    /**
     * @Override
     * @Desc: On Pause kills current WowWordActionSounds instance.
     */

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: every resume creates a sounds instance and every pause kills it.
        mWowWordActionSounds.killContext();
    }

    /**
     * @Override
     * @Desc: When Activity Destroyed this kills current WowWordActionSounds instance.
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Follows onPause, so unless a resume came between them this kills the same instance a
        // second time.
        mWowWordActionSounds.killContext();
    }

    /**
     * @Desc: set Meaning text.
     */
    private void mSetText() {

        /*
         * This line get meaning value from Model Term class using Model Cache class.
         * If meaning value is not null then meaning text will set otherwise blank string will set.
         */
        if (TemporaryModelCache.getInstance().getTerm().getmTermMeaning() != null) {

            /*
             * Check if Build Version is API 24 or above
             * Then Convert string in html format.
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The meaning is read only when the view is created, so a later change of the
                // cached term appears only after recreation. The compact flag needs API 24 and
                // puts single line breaks between block elements.
                mTextWordMeaning.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermMeaning(), Html.FROM_HTML_MODE_COMPACT));
            } else {

                // If Build Version less then API 24 then use the old html conversion.
                mTextWordMeaning.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermMeaning()));

            }

        } else {

            // Set blank string if model meaning value is null.
            mTextWordMeaning.setText("");
        }
    }
}
