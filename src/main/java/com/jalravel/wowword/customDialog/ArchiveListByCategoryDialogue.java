package com.jalravel.wowword.customDialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalravel.wowword.R;
import com.jalravel.wowword.activity.PlayScreenActivity;
import com.jalravel.wowword.adapters.ArchiveAdapter;
import com.jalravel.wowword.models.Archive;
import com.jalravel.wowword.network.WowWordApi;
import com.jalravel.wowword.utilities.WowWordActionSounds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Custom dialog class for load archive list passing string category
 */
public class ArchiveListByCategoryDialogue extends AppCompatDialog implements View.OnClickListener, Callback<List<Archive>>, AdapterView.OnItemClickListener {

    public Activity activity;

    private List<Archive> mArchiveList;
    private ArchiveAdapter mArchiveAdapter;
    private WowWordActionSounds mWowWordActionSounds;
    private CustomDialogForArchive mCustomDialogForArchive;


    private ProgressBar mProgressBar;
    private ListView mListView;
    private ImageView mImageWindowClose, mImageViewCategory;
    private TextView mTextViewArchiveCategory;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Also sent to the archive API. It must match the switch labels exactly, including case:
     * "business" and "power" are lowercase, while "Hot", "Street" and "Crude" are capitalised.
     */
    private final String mCategory;

    /**
     * Instantiates a new Archive list by category dialogue.
     *
     * @param context  activity context
     * @param category category to fetch archive terms
     */
    public ArchiveListByCategoryDialogue(@NonNull Activity context, String category) {
        super(context);
        activity = context;
        this.mCategory = category;

    }

    /**
     * {@inheritDoc}
     * initializing items in layout and performing operations on it
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_custom_dialog_archive_business);

        mArchiveList = new ArrayList<>();
        // Starts empty; rows are added only when the network response arrives.
        mArchiveAdapter = new ArchiveAdapter(activity, R.layout.layout_inner_view_archive_business);
        // The category menu is built here so the close button can return to it. Its onCreate only
        // looks views up, so its layout has to be set before it is first shown.
        mCustomDialogForArchive = new CustomDialogForArchive(activity);
        mCustomDialogForArchive.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCustomDialogForArchive.setContentView(R.layout.layout_custom_dialog_archive);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mWowWordActionSounds = new WowWordActionSounds(activity);


        mListView = findViewById(R.id.list_view);
        mImageViewCategory = findViewById(R.id.icon_category);
        mTextViewArchiveCategory = findViewById(R.id.text_archive_category);
        mImageWindowClose = findViewById(R.id.button_close);
        mProgressBar = findViewById(R.id.progress_bar);

        mProgressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        setCategoryImage(mCategory);
        mListView.setAdapter(mArchiveAdapter);
        mImageWindowClose.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        // Started last so the callbacks find the list, adapter and progress bar already set up.
        WowWordApi.getBaseClient().getArchiveListByCategory(mCategory).enqueue(this);

    }

    /**
     * Setting category image and logo
     *
     * @param mCategory category of  the word
     */

    private void setCategoryImage(String mCategory) {
        // A category with no matching label keeps the layout's default icon and title.
        switch (mCategory) {
            case "business":
                mImageViewCategory.setImageResource(R.drawable.ic_catbusinessicon);
                mTextViewArchiveCategory.setText("Business Archive");
                break;
            case "power":
                mImageViewCategory.setImageResource(R.drawable.ic_catpowericon);
                mTextViewArchiveCategory.setText("Power Archive");
                break;
            case "Hot":
                mImageViewCategory.setImageResource(R.drawable.ic_cathoticon);
                mTextViewArchiveCategory.setText("Hot Archive");
                break;

            case "Street":
                mImageViewCategory.setImageResource(R.drawable.ic_catstreeticon);
                mTextViewArchiveCategory.setText("Street Archive");
                break;

            case "Crude":
                mImageViewCategory.setImageResource(R.drawable.ic_catcrudeicon);
                mTextViewArchiveCategory.setText("Crude Archive");
                break;


        }

    }

    /**
     * {@inheritDoc}
     * <p>
     * Listeners for click event
     */

    @Override
    public void onClick(View view) {


        // performing click activity  according to the views

        switch (view.getId()) {

            // listener for close button

            case R.id.button_close:

                // Closing returns the user to the category menu rather than leaving no dialog
                // open.
                mWowWordActionSounds.mPlayAudioDialogClose();
                dismiss();
                mCustomDialogForArchive.show();
                mCustomDialogForArchive.setCanceledOnTouchOutside(false);
                mAddToFirebaseAnalytics("close button in archive dialog business clicked", "close archive dialog for business", "Close Button");
                break;

        }

    }

    @Override
    public void onResponse(Call<List<Archive>> call, Response<List<Archive>> response) {
        // Only the term id and term are copied into fresh Archive objects. An error status has no
        // list, and the progress bar stays.
        if (response.body() == null) {
            return;
        }
        for (int i = 0; i < response.body().size(); i++) {
            Archive item = new Archive();
            item.setTermId(response.body().get(i).getTermId());
            item.setTerm(response.body().get(i).getTerm());
            mArchiveList.add(item);
        }
        // The adapter and mArchiveList get the same items in the same order, so
        // onItemClick can index the list by row position.
        mArchiveAdapter.addAll(mArchiveList);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(Call<List<Archive>> call, Throwable t) {
        // Re-sends the same request on every failure, so the progress bar stays visible until some
        // response arrives.
        WowWordApi.getBaseClient().getArchiveListByCategory(mCategory).enqueue(this);

    }

    /**
     * Sending custom events to firebase
     *
     * @param name        - item name
     * @param category    - category Name
     * @param contentType - type of the content
     */
    private void mAddToFirebaseAnalytics(String name, String category, String contentType) {
        // The name goes in as ITEM_ID and the category as ITEM_NAME.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, name);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, category);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The term id is passed under the AlarmClock.EXTRA_MESSAGE key, so the receiver has to read
        // that key. IS_FROM_ARCHIVE marks the archive as the origin.
        dismiss();
        Intent intent= new Intent(getContext(), PlayScreenActivity.class);
        intent.putExtra(AlarmClock.EXTRA_MESSAGE,mArchiveList.get(i).getTermId());
        intent.putExtra("IS_FROM_ARCHIVE",true);
        getContext().startActivity(intent);

    }
}
