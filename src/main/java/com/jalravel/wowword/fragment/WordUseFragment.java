/*
 * Shows the usage text of the cached Term and, when the refresh button is tapped, plays a click
 * and streams that term's usage audio. The text is read from TemporaryModelCache, so a Term must
 * be stored there before this view is created. Term audio runs through the cache's static player
 * and its single AsyncTask. Click sounds go through a WowWordActionSounds helper that is rebuilt
 * on resume and loses its activity on pause and destroy.
 */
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

public class WordUseFragment extends Fragment implements View.OnClickListener {

    //Reference variable Instance
    private TextView mTextWordUse;
    private ImageView mImageViewButtonRefresh;
    private WowWordActionSounds mWowWordActionSounds;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Store the instance of created view
        View view = inflater.inflate(R.layout.fragment_word_use, container,false);

        //Initialize the UI components
        mTextWordUse =  view.findViewById(R.id.text_view_word_use);
        mImageViewButtonRefresh = view.findViewById(R.id.refresh_button);

        //Initialize the app music class
        mWowWordActionSounds = new WowWordActionSounds(getActivity());

        //Set The text To Show
        setText();


        //Listen For Click Events
        mImageViewButtonRefresh.setOnClickListener(this);

        //Return the created view
        return view;
    }

    /**
     * Renders mTermUse through Html.fromHtml so any HTML tags in it appear as styled text; a null
     * value clears the view instead.
     */
    private void setText() {
        if (TemporaryModelCache.getInstance().getTerm().getmTermUse() != null){
            // The flags overload of fromHtml exists only from API 24 (N), so older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mTextWordUse.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermUse(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                mTextWordUse.setText(Html.fromHtml(TemporaryModelCache.getInstance().getTerm().getmTermUse()));
            }
        }else {
            mTextWordUse.setText("");
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.refresh_button){

            mWowWordActionSounds.mPlayAudioButtonClick();
            //Stop Playing Any Playing Sound
            TemporaryModelCache.stopMediaPlayer();

            //Cancel the methods async inst if it is running
            TemporaryModelCache.getAsyncInstance().cancel(true);

            // An AsyncTask can be executed only once, so the old task is dropped and
            // getAsyncInstance builds a new one; without this a second tap would throw
            // IllegalStateException.
            TemporaryModelCache.clearAsyncInstance();

            TemporaryModelCache.getAsyncInstance().execute(TemporaryModelCache.getInstance().getTerm().getmTermUseAudio());

        }

    }


    //Started in RESUMED lifecycle.
    //Used on Resuming back to the activity.
    @Override
    public void onResume() {
        super.onResume();
        // onPause cleared the old helper's activity, so a new helper is built to give click sounds
        // a context again.
        mWowWordActionSounds = new WowWordActionSounds(getActivity());
    }

    //Started in PAUSED lifecycle
    @Override
    public void onPause() {
        super.onPause();
        mWowWordActionSounds.killContext();
    }


    //Started in DESTROYED lifecycle
    @Override
    public void onDestroy() {
        super.onDestroy();
        //Drop the reference to the activity
        mWowWordActionSounds.killContext();
    }
}
