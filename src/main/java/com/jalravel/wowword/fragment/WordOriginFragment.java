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
 * Word Origin Fragment shows the origin of the current term.
 * class fields mTextViewWordOrigin is used for origin text view.
 * class fields mImageViewButtonRefresh is used for refresh button.
 * class variable mWowWordActionSounds is used for actions sounds.
 *===========================================================================*/

public class WordOriginFragment extends Fragment implements View.OnClickListener {

    // TextView for showing Word origin.
    private TextView mTextViewWordOrigin;

    // ImageView for refresh Audio origin and again Audio origin from server.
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

        // Inflate WordOriginFragment layout.
        View view = inflater.inflate(R.layout.fragment_word_origin, container, false);

        // Find TextView for showing Word origin using it's id.
        mTextViewWordOrigin = view.findViewById(R.id.text_view_word_origin);

        // Find ImageView for refresh Audio origin and again Audio origin fetch from server using it's id.
        mImageViewButtonRefresh = view.findViewById(R.id.refresh_button);

        // Initialize WowWordActionSounds instance.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());

        // set Origin Text.
        mSetText();

        // Initialize Listeners.
        mImageViewButtonRefresh.setOnClickListener(this);

        // Return view
        return view;
    }

    /**
     * @Desc: set origin text.
     */
    private void mSetText() {

        /*
         * This line get origin value from Model Term class using Model Cache class.
         * If origin value is not null then origin text will set otherwise blank string will set.
         */
        if (TemporaryModelCache.getInstance().getTerm().getmTermOrigin() != null) {


            /*
             * Check if Build Version is API 24 or above
             * Then Convert string in html format.
             */

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The origin is read only at view creation; a change of the cached term later is
                // not shown until the view is recreated. FROM_HTML_MODE_COMPACT exists from API 24
                // and gives single line breaks between blocks.
                mTextViewWordOrigin.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermOrigin(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                // If Build Version less then API 24 then use the old html conversion.
                mTextViewWordOrigin.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermOrigin()));
            }


        } else {

            // Set blank string if model origin value is null.
            mTextViewWordOrigin.setText("");
        }

    }

    /**
     * @Override
     * @Desc: This onClick sends link and download Audio.
     * @see android.view.View.OnClickListener
     * @params v : The view that was clicked
     */
    @Override
    public void onClick(View v) {

        // Only the refresh button is handled here. The shared task is cleared between cancel and
        // execute because an AsyncTask instance can run only once, and re-executing the cancelled
        // one throws IllegalStateException.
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

                // This line Re-execute current Audio Origin.
                TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermOriginAudio());

                // Refresh re-fetches only the origin audio of the term cached at click time; the
                // origin text on screen stays as it is.
                break;

        }

    }

    /**
     * @Override
     * @Desc: When Activity resume this reinitialize the sounds instance.
     */

    @Override
    public void onResume() {
        // Recreated on every resume, since onPause calls killContext on the current instance and
        // onClick needs one that is live.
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
        // Each pause kills the instance created by the last onCreateView or onResume.
        mWowWordActionSounds.killContext();
    }

    /**
     * @Override
     * @Desc: When Activity Destroyed this kills current WowWordActionSounds instance.
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs after onPause, so without a resume in between this reaches an already
        // killed instance.
        mWowWordActionSounds.killContext();
    }



}
