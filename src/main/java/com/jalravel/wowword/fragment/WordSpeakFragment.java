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
 * Word Speak Fragment shows the speak text of the current term.
 * class fields mTextViewWordSpik is used for speak text view.
 * class fields mImageViewButtonRefresh is used for refresh button.
 * class variable mWowWordActionSounds is used for actions sounds.
 *===========================================================================*/

public class WordSpeakFragment extends Fragment implements View.OnClickListener {

    // TextView for showing Word speak.
    private TextView mTextViewWordSpik;

    // ImageView for refresh Audio speak and again Audio speak from server.
    private ImageView mImageViewButtonRefresh;

    // This class manage action sounds.
    private WowWordActionSounds mWowWordActionSounds;

    /**
     * @Override
     * @Desc: onCreateView is first view lifecycle method and it create view and set all listeners.
     * @params inflater           : LayoutInflater instance for inflate xml layout.
     * @params container          : ViewGroup instance
     * @params savedInstanceState : Bundle instance
     * @return : View
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate WordSpeakFragment layout.
        View view = inflater.inflate(R.layout.fragment_speak, container, false);

        // Find TextView for showing Word speak using it's id.
        mTextViewWordSpik = view.findViewById(R.id.text_view_word_speak);

        // Initialize WowWordActionSounds instance.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());

        // set speak Text.
        setText();

        // Find ImageView for refresh Audio speak and again Audio speak from server using it's id.
        mImageViewButtonRefresh = view.findViewById(R.id.refresh_button);

        // Initialize Listeners.
        mImageViewButtonRefresh.setOnClickListener(this);

        // Return view
        return view;
    }

    /**
     * @Desc: set speak text.
     */
    private void setText() {

        /*
         * This line get speak value from Model Term class using Model Cache class.
         * If speak value is not null then speak text will set otherwise blank string will set.
         */
        if (TemporaryModelCache.getInstance().getTerm().getmTermSpik() != null) {

            /*
             * Check if Build Version is API 24 or above
             * Then Convert string in html format.
             */

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The speak text is read only when the view is created; a later change of the
                // cached term shows only after the view is recreated. The compact flag needs API
                // 24 and uses single line breaks between blocks.
                mTextViewWordSpik.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermSpik(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                // If Build Version less then API 24 then use the old html conversion.
                mTextViewWordSpik.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermSpik()));
            }


        } else {

            // Set blank string if model speak value is null.
            mTextViewWordSpik.setText("");
        }
    }

    /**
     * @param v : The view that was clicked
     * @Desc: This onClick sends link and download Audio.
     */

    @Override
    public void onClick(View v) {
        // Only the refresh button is handled; other views skip the switch. The shared task is
        // cleared between cancel and execute because an AsyncTask instance can be executed only
        // once, and executing a cancelled one throws IllegalStateException.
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

                // This line Re-execute current Audio Speak.
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermSpikAudio());

                // Refresh plays only the speak audio of the term cached at click time; the speak
                // text is not reloaded.
                break;
        }
    }

    /**
     * @Override
     * @Desc: When Activity resume this reinitialize the sounds instance.
     */

    @Override
    public void onResume() {
        // A fresh instance is needed after each pause, because onPause calls killContext on the
        // current one and the refresh click plays through it.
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
        // Pairs with onResume: each resume makes a sounds instance and each pause kills it.
        mWowWordActionSounds.killContext();
    }

    /**
     * @Override
     * @Desc: When Activity Destroyed this kills current WowWordActionSounds instance.
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Follows onPause, so unless a resume came in between this kills the same instance again.
        mWowWordActionSounds.killContext();
    }
}
