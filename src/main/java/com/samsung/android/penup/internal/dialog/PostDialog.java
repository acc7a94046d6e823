/*
 * Shows a dialog for posting one image file as an artwork. launchPostDialog shows a progress
 * indicator and pages through the user's collections; only after the last page does it clear the
 * text fields, load a downscaled preview and open the dialog with a collection spinner. The
 * spinner's adapter and the Post button both read mCollectionList by position, so the list must
 * keep the adapter's order. Slot 0 of that list is an "Add Collection" placeholder that opens
 * CollectionDialog. Post sends the title, description, image URI and selected collection id
 * through ArtworkApi.postArtwork. The post result, cancels and failed collection requests all go
 * to the one mResourceCallback stored at launch, and one instance is cached per context, so each
 * launch resets the list and the fields.
 */
package com.samsung.android.penup.internal.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.samsung.android.penup.ArtworkApi;
import com.samsung.android.penup.CollectionApi;
import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.R;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.internal.request.RequestThread;
import com.samsung.android.penup.internal.response.ResponseType;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its whole view tree in code once, in the constructor; later launches only refill the text
 * fields, the preview and the spinner.
 */
public class PostDialog extends BaseDialog {
    private LinearLayout mRootLinearLayout;
    private ScrollView mScrollView;
    private LinearLayout mMainLinearLayout;
    private ImageView mArtworkImageView;
    private LinearLayout mArtworkTitleDescLinearLayout;
    private EditText mArtworkTitleEditText;
    private EditText mArtworkDescriptionEditText;
    private LinearLayout mCollectionLinearLayout;
    private Spinner mCollectionSpinner;
    private LinearLayout mBottomLinearLayout;
    private LinearLayout mButtonLinearLayout;
    private Button mCancelButton;
    private Button mPostButton;

    /**
     * File URI of the artwork. Its path is decoded for the preview, and the URI itself is handed
     * to postArtwork.
     */
    private Uri mImageUri;
    /**
     * Set on each launch. It receives the post result, a canceled result, or a failed collection
     * request with a null resource.
     */
    private ResourceCallback<ArtworkResource> mResourceCallback;
    /**
     * Slot 0 is the placeholder added by initCollectionList, fetched collections follow in server
     * order, and a newly created collection is inserted at index 1. The Post button indexes this
     * list with the spinner position, so it must hold the same items in the same order as the
     * adapter.
     */
    private ArrayList<CollectionResource> mCollectionList;
    /**
     * Set to 1, the first fetched collection, on every show, or to 0 for a user with no
     * collections. Otherwise it is only ever set to positions above 0, so it points at the "Add
     * Collection" placeholder only when there is no collection to point at.
     */
    private int mCurrentSpinnerPos = 1;
    /**
     * Rebuilt on every show, and refilled from mCollectionList after a collection is added.
     */
    private CollectionListAdapter mCollectionListAdapter;

    private final ResourceListCallback<CollectionResource> mCollectionResourceListCallback = new ResourceListCallback<CollectionResource>() {
        @Override
        public void onCompleted(ResponseResult result, List<CollectionResource> resourceList, String nextPageToken) {
            // Each page is appended after the placeholder. While the server returns a next-page
            // token, the same callback requests the following page, and the dialog opens only
            // after the last page. For example, 230 collections returned as pages of 100, 100 and
            // 30 leave a list of 231 entries, counting the placeholder.
            if (result.isSuccess()) {
                for (CollectionResource resource : resourceList) {
                    mCollectionList.add(resource);
                }
                if (nextPageToken != null) {
                    CollectionApi.getMyCollections(mPenupClient, MAX_COLLECTION_LIST, nextPageToken,
                            mCollectionResourceListCallback);
                } else {
                    mProgressDialogHelper.dismissProgressDialog();
                    showPostDialog();
                }
            } else {
                // On a failed page the dialog never opens, and the caller gets the failure with a
                // null resource. Pages already appended stay until the next launch clears the
                // list.
                mProgressDialogHelper.dismissProgressDialog();
                mResourceCallback.onCompleted(result, null);
            }
        }
    };

    private final CollectionDialog.CollectionDialogCallback mCollectionDialogCallback = new CollectionDialog.CollectionDialogCallback() {
        @Override
        public void onSubmitted(String collectionName) {
            // Switches back from the ADJUST_RESIZE mode set while CollectionDialog was open.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            mProgressDialogHelper.showProgressDialog(true);
            CollectionApi.addCollection(mPenupClient, collectionName, new ResourceCallback<CollectionResource>() {
                @Override
                public void onCompleted(ResponseResult result, CollectionResource resource) {
                    mProgressDialogHelper.dismissProgressDialog();

                    if (result.isSuccess()) {
                        // Index 1 puts the new collection first after the placeholder, which is
                        // the position selected below.
                        mCollectionList.add(1, resource);
                        // The adapter keeps its own item list, so it is cleared and refilled from
                        // mCollectionList to stay in step with the Post button's lookups.
                        mCollectionListAdapter.clear();
                        mCollectionListAdapter.addAll(mCollectionList);
                        mCollectionListAdapter.notifyDataSetChanged();
                        // Selecting position 1 moves the spinner off the placeholder, which is
                        // still selected from opening CollectionDialog. Through onItemSelected it
                        // also records 1 in mCurrentSpinnerPos. It is posted to run 100 ms later
                        // rather than set inline.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCollectionSpinner.setSelection(1);
                            }
                        }, 100);

                    } else {
                        // A failed create ends the whole flow: the caller gets the failure and the
                        // post dialog closes.
                        mResourceCallback.onCompleted(result, null);
                        dismiss();
                    }
                }
            });
        }

        // Returns the spinner from the placeholder to the last real collection picked. Without
        // this the spinner would stay on Add Collection, and choosing it again would fire no new
        // selection event, since the selection would not change.
        @Override
        public void onCanceled() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCollectionSpinner.setSelection(mCurrentSpinnerPos);
                }
            }, 100);
        }
    };

    /**
     * Gives both bottom buttons pressed feedback: a dark background at 30% opacity while held,
     * then the original colors and full opacity on release or cancel. Returning false leaves the
     * event unconsumed, so the buttons still receive their clicks.
     */
    private View.OnTouchListener btnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (view instanceof Button) {
                final Button button = (Button) view;
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    button.setBackgroundColor(Color.parseColor(COLOR_BUTTON_PRESSED));
                    button.setAlpha(0.3f);
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    button.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT));
                    button.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
                    button.setAlpha(1.0f);
                    break;
                }
                }
            }
            return false;
        }
    };

    /**
     * Character limits for the title and description fields, enforced through LengthFilter.
     */
    private static final int MAX_TITLE_LENGTH = 45;
    private static final int MAX_DESCRIPTION_LENGTH = 500;

    /**
     * Page size requested on each getMyCollections call.
     */
    private static final int MAX_COLLECTION_LIST = 100;

    private static final int DP_TITLE_TEXT_VIEW_HEIGHT = 50;
    private static final int DP_TITLE_TEXT_VIEW_TEXT_SIZE = 20;

    private static final int DP_ARTWORK_IMAGE_VIEW_VERTICAL_MARGIN = 18;
    private static final int DP_ARTWORK_IMAGE_VIEW_HORIZONTAL_MARGIN = 12;
    /**
     * Box, in dp, that resizeBitmap fits the preview into; the height also fixes the image view's
     * height.
     */
    private static final int DP_ARTWORK_IMAGE_VIEW_MAX_HEIGHT = 170;
    private static final int DP_ARTWORK_IMAGE_VIEW_MAX_WIDTH = 250;

    private static final int DP_ARTWORK_TITLE_DESC_LINEAR_LAYOUT_HORIZONTAL_MARGIN = 12;

    private static final int DP_ARTWORK_TITLE_EDIT_TEXT_TOP_MARGIN = 20;

    private static final int DP_ARTWORK_DESCRIPTION_EDIT_TEXT_TOP_MARGIN = 15;
    private static final int DP_ARTWORK_DESCRIPTION_EDIT_TEXT_RIGHT_MARGIN = 8;

    private static final int DP_TAG_DESCRIPTION_TEXT_VIEW_TOP_MARGIN = 12;
    private static final int DP_TAG_DESCRIPTION_TEXT_VIEW_LEFT_MARGIN = 6;

    private static final int DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_DRAWABLE_PADDING = 7;
    private static final int DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_TEXT_SIZE = 12;
    private static final int DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_TOP_MARGIN = 15;
    private static final int DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_BOTTOM_MARGIN = 8;

    private static final int DP_COLLECTION_ITEM_TEXT_SIZE = 14;
    private static final int DP_COLLECTION_LINEAR_LAYOUT_HORIZONTAL_MARGIN = 15;
    private static final int DP_COLLECTION_LINEAR_LAYOUT_BOTTOM_MARGIN = 5;
    private static final int DP_COLLECTION_LINEAR_LAYOUT_TOP_MARGIN = 10;
    private static final int DP_COLLECTION_TEXT_VIEW_TEXT_SIZE = 14;

    private static final int DP_ADD_COLLECTION_GAP = 5;

    private static final int DP_BUTTON_TEXT_SIZE = 18;

    private static final String COLOR_BACKGROUND = "#ececec";
    private static final String COLOR_TITLE_TEXT_VIEW = "#85c8da";
    private static final String COLOR_ARTWORK_TITLE_EDIT_TEXT_HINT = "#6a6a6a";
    private static final String COLOR_ARTWORK_DESCRIPTION_EDIT_TEXT_HINT = "#6a6a6a";
    private static final String COLOR_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW = "#6a6a6a";
    private static final String COLOR_COLLECTION_LIST_ITEM = "#3a3a3a";
    private static final String COLOR_COLLECTION_LIST_FIRST_ITEM = "#3fbfcc";
    private static final String COLOR_COLLECTION_LIST_SELECTED = "#3fbfcc";
    private static final String COLOR_BUTTON_TEXT = "#3a3a3a";
    private static final String COLOR_BUTTON_PRESSED = "#000000";

    /**
     * Inserted at the cursor by the tag button.
     */
    private static final String HASHTAG_PREFIX = "#";

    /**
     * Single cached dialog shared by all callers; getInstance replaces it when the client's
     * context changes.
     */
    private static volatile PostDialog sPostDialog;

    /**
     * Synchronized so two callers cannot both build a dialog at once, and the volatile field
     * publishes the new instance to every thread. A different context gets a fresh dialog, because
     * every view here is created with the dialog's mContext.
     */
    public static synchronized PostDialog getInstance(PenupClient penupClient) {
        if (sPostDialog == null || !sPostDialog.mContext.equals(penupClient.getContext())) {
            sPostDialog = new PostDialog(penupClient);
        }
        return sPostDialog;
    }

    private PostDialog(PenupClient penupClient) {
        super(penupClient);
        // Must run before setContentView below. The window's own title bar is dropped in favor of
        // the colored title view built in code.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Runs when the dialog is canceled, such as by the back key. It passes a canceled result
        // and the launch's callback to a started RequestThread. The Cancel button sends the same
        // result itself and then calls dismiss.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ResponseResult result = new ResponseResult(ResponseResult.CODE_POST_DIALOG_CANCELED,
                        ResponseResult.MESSAGE_POST_DIALOG_CANCELED);
                new RequestThread(mPenupClient.getContext(), result, ResponseType.ARTWORK, mResourceCallback).start();
            }
        });

        mCollectionList = new ArrayList<>();

        // Order matters: each step adds its view to a container built by an earlier step, and the
        // add order sets the on-screen order: title bar, scrolling content, then the button bar.
        setRootLinearLayout();
        setTitleTextView();
        setScrollView();
        setMainLinearLayout();
        setArtworkImageView();
        setHorizontalDividerImageView(mMainLinearLayout);
        setArtworkTitleDescLinearLayout();
        setCollectionLinearLayout();
        setBottomLinearLayout();

        setContentView(mRootLinearLayout);
    }

    /**
     * Starts the flow. Only the progress indicator shows until every collection page has loaded,
     * and the caller hears back only through resourceCallback. The null page token asks for the
     * first page.
     */
    public void launchPostDialog(Uri imageUri, ResourceCallback<ArtworkResource> resourceCallback) {
        mProgressDialogHelper.showProgressDialog(false);
        mImageUri = imageUri;
        mResourceCallback = resourceCallback;
        initCollectionList();
        CollectionApi.getMyCollections(mPenupClient, MAX_COLLECTION_LIST, null, mCollectionResourceListCallback);
    }

    /**
     * Resets the list to just the placeholder so collections from an earlier launch are not
     * repeated.
     */
    private void initCollectionList() {
        mCollectionList.clear();
        CollectionResource collectionResource = new CollectionResource();
        collectionResource.setName("Add Collection");
        mCollectionList.add(collectionResource);
    }

    /**
     * Called only after the last collection page arrives. The fields are cleared because the
     * cached instance still holds whatever the previous post typed.
     */
    private void showPostDialog() {
        mArtworkTitleEditText.setText("");
        mArtworkDescriptionEditText.setText("");
        setArtworkImage();
        setCollectionList();
        showDialog();
    }

    private void setRootLinearLayout() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mRootLinearLayout = new LinearLayout(mContext);
        mRootLinearLayout.setLayoutParams(lp);
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLinearLayout.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
    }

    private void setScrollView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the scroll view take the height the title and button bar leave, so the
        // buttons stay on screen while the content scrolls.
        lp.weight = 1;

        mScrollView = new ScrollView(mContext);
        mScrollView.setLayoutParams(lp);
        mScrollView.setVerticalScrollBarEnabled(false);
        // Stretches the content to the full height when it is shorter than the scroll view.
        mScrollView.setFillViewport(true);

        mRootLinearLayout.addView(mScrollView);
    }

    private void setMainLinearLayout() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mMainLinearLayout = new LinearLayout(mContext);
        mMainLinearLayout.setLayoutParams(lp);
        mMainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        // Lets the container itself take focus in touch mode, rather than only the edit texts
        // inside it.
        mMainLinearLayout.setFocusable(true);
        mMainLinearLayout.setFocusableInTouchMode(true);

        mScrollView.addView(mMainLinearLayout);
    }

    private void setTitleTextView() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, convertDpToPx(DP_TITLE_TEXT_VIEW_HEIGHT));

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setText(mContext.getString(R.string.post_dialog_main_title));
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.parseColor(COLOR_TITLE_TEXT_VIEW));
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Left padding is in raw pixels, not converted from dp.
        textView.setPadding(50, 0, 0, 0);
        // Size is given in pixels after dp conversion, so it scales with screen density but not
        // with the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_TITLE_TEXT_VIEW_TEXT_SIZE));

        mRootLinearLayout.addView(textView);
    }

    private void setArtworkImageView() {
        // Fixed height with wrapped width; resizeBitmap already scales the bitmap to fit this
        // height or the width limit.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                convertDpToPx(DP_ARTWORK_IMAGE_VIEW_MAX_HEIGHT));
        lp.topMargin = convertDpToPx(DP_ARTWORK_IMAGE_VIEW_VERTICAL_MARGIN);
        lp.bottomMargin = convertDpToPx(DP_ARTWORK_IMAGE_VIEW_VERTICAL_MARGIN);
        lp.leftMargin = convertDpToPx(DP_ARTWORK_IMAGE_VIEW_HORIZONTAL_MARGIN);
        lp.rightMargin = convertDpToPx(DP_ARTWORK_IMAGE_VIEW_HORIZONTAL_MARGIN);
        lp.gravity = Gravity.CENTER;

        mArtworkImageView = new ImageView(mContext);
        mArtworkImageView.setLayoutParams(lp);

        mMainLinearLayout.addView(mArtworkImageView);
    }

    /**
     * Two-pass decode: read only the dimensions, pick a sample size from them, then decode at that
     * size and scale to the preview box. The URI's path is read as a filesystem path.
     */
    private void setArtworkImage() {
        String path = mImageUri.getPath();
        File artworkFile = new File(path);
        BitmapFactory.Options options = getBitmapSize(artworkFile);
        int sampleSize = getSampleSize(options.outWidth, options.outHeight);
        Bitmap artworkBitmap = resizeBitmap(path, sampleSize, options.outWidth, options.outHeight);
        mArtworkImageView.setImageBitmap(artworkBitmap);
    }

    /**
     * With inJustDecodeBounds set, the decoder returns no bitmap and only fills outWidth and
     * outHeight, so the full image is never loaded here.
     */
    private BitmapFactory.Options getBitmapSize(File artworkFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(artworkFile.getAbsolutePath(), options);
        return options;
    }

    /**
     * Picks a power-of-two inSampleSize from the band of the larger side, and the decoder divides
     * each side by it. Above 8000 gives 16, above 4000 gives 8, above 2000 gives 4, above 1000
     * gives 2, and otherwise 1. For example, 3000 by 1500 falls in the band above 2000 and decodes
     * at 4, as 750 by 375; 800 by 600 stays at 1.
     */
    private int getSampleSize(int width, int height) {
        final int MAX_RESOLUTION = 8000;
        int sampleSize = 1;
        if (width <= MAX_RESOLUTION && height <= MAX_RESOLUTION) {
            if (width <= MAX_RESOLUTION / 2 && height <= MAX_RESOLUTION / 2) {
                if (width <= MAX_RESOLUTION / 4 && height <= MAX_RESOLUTION / 4) {
                    if (width > MAX_RESOLUTION / 8 || height > MAX_RESOLUTION / 8) {
                        sampleSize = 2;
                    }
                } else {
                    sampleSize = 4;
                }
            } else {
                sampleSize = 8;
            }
        } else {
            sampleSize = 16;
        }
        return sampleSize;
    }

    /**
     * Fits the image into the 250 by 170 dp box while keeping its aspect ratio. It uses the
     * original width and height, since sampling keeps the ratio. An image wider than 250/170,
     * about 1.47, fixes the width; any other fixes the height. For example, 2000 by 1000 has ratio
     * 2.0 and becomes 250 by 125 dp, while 1000 by 2000 has ratio 0.5 and becomes 85 by 170 dp.
     */
    private Bitmap resizeBitmap(String path, int sampleSize, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A file that is gone or can't be decoded by now leaves the dialog without a preview.
        if (bitmap == null) {
            return null;
        }

        int w;
        int h;
        final float MAX_LIMIT_RATIO = (float) DP_ARTWORK_IMAGE_VIEW_MAX_WIDTH / DP_ARTWORK_IMAGE_VIEW_MAX_HEIGHT;
        final float originalRatio = (float) width / height;
        if (originalRatio > MAX_LIMIT_RATIO) {
            w = DP_ARTWORK_IMAGE_VIEW_MAX_WIDTH;
            h = (int) (height * (((float) w) / width));
        } else {
            h = DP_ARTWORK_IMAGE_VIEW_MAX_HEIGHT;
            w = (int) (width * (((float) h) / height));
        }

        // The dp sizes become pixels only here, and filtering smooths the downscale.
        return Bitmap.createScaledBitmap(bitmap, convertDpToPx(w), convertDpToPx(h), true);
    }

    private void setArtworkTitleDescLinearLayout() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = convertDpToPx(DP_ARTWORK_TITLE_DESC_LINEAR_LAYOUT_HORIZONTAL_MARGIN);
        lp.rightMargin = convertDpToPx(DP_ARTWORK_TITLE_DESC_LINEAR_LAYOUT_HORIZONTAL_MARGIN);

        mArtworkTitleDescLinearLayout = new LinearLayout(mContext);
        mArtworkTitleDescLinearLayout.setLayoutParams(lp);
        mArtworkTitleDescLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // Children stack in call order: title, description row, tag hint, then wallpaper hint.
        setTitleEditText();
        setDescriptionLinearLayout();
        setTagDescriptionTextView();
        setWallpaperTagDescriptionTextView();

        mMainLinearLayout.addView(mArtworkTitleDescLinearLayout);
    }

    private void setTitleEditText() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = convertDpToPx(DP_ARTWORK_TITLE_EDIT_TEXT_TOP_MARGIN);

        mArtworkTitleEditText = new EditText(mContext);
        mArtworkTitleEditText.setLayoutParams(lp);
        mArtworkTitleEditText.setHint(Html.fromHtml("<i>" + mContext.getString(R.string.post_dilaog_title)
                + "</i>"));
        mArtworkTitleEditText.setHintTextColor(Color.parseColor(COLOR_ARTWORK_TITLE_EDIT_TEXT_HINT));
        mArtworkTitleEditText.setSingleLine(true);
        // Keeps the keyboard from replacing the dialog with a full-screen editor in landscape.
        mArtworkTitleEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mArtworkTitleEditText.setPrivateImeOptions("disableEmoticonInput=true");
        InputFilter[] filters = new InputFilter[1];
        // Input, pasted text included, is cut at 45 characters.
        filters[0] = new InputFilter.LengthFilter(MAX_TITLE_LENGTH);
        mArtworkTitleEditText.setFilters(filters);

        mArtworkTitleDescLinearLayout.addView(mArtworkTitleEditText);
    }

    private void setDescriptionLinearLayout() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = convertDpToPx(DP_ARTWORK_DESCRIPTION_EDIT_TEXT_TOP_MARGIN);

        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Bottom gravity keeps the tag icon level with the last line as the description grows.
        linearLayout.setGravity(Gravity.BOTTOM);

        setDescriptionEditText(linearLayout);
        setTagButtonImageView(linearLayout);

        mArtworkTitleDescLinearLayout.addView(linearLayout);
    }

    private void setDescriptionEditText(LinearLayout linearLayout) {
        // Zero width with weight 1 gives the description all the row width the tag icon leaves.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = convertDpToPx(DP_ARTWORK_DESCRIPTION_EDIT_TEXT_RIGHT_MARGIN);
        lp.weight = 1;

        mArtworkDescriptionEditText = new EditText(mContext);
        mArtworkDescriptionEditText.setLayoutParams(lp);
        mArtworkDescriptionEditText.setHint(Html.fromHtml("<i>"
                + mContext.getString(R.string.post_dialog_description) + "</i>"));
        mArtworkDescriptionEditText.setHintTextColor(Color.parseColor(COLOR_ARTWORK_DESCRIPTION_EDIT_TEXT_HINT));
        mArtworkDescriptionEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mArtworkDescriptionEditText.setPrivateImeOptions("disableEmoticonInput=true");
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(MAX_DESCRIPTION_LENGTH);
        mArtworkDescriptionEditText.setFilters(filters);

        linearLayout.addView(mArtworkDescriptionEditText);
    }

    private void setTagButtonImageView(LinearLayout linearLayout) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = 10;

        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.btn_tag_normal);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focuses the description, asks for the keyboard, then inserts the hash sign at
                // the cursor. The insert passes through the 500-character filter, so a description
                // already at the limit gets nothing added.
                mArtworkDescriptionEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mArtworkDescriptionEditText, 0);
                mArtworkDescriptionEditText.getText().insert(mArtworkDescriptionEditText.getSelectionStart(),
                        HASHTAG_PREFIX);
            }
        });

        linearLayout.addView(imageView);
    }

    private void setTagDescriptionTextView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = convertDpToPx(DP_TAG_DESCRIPTION_TEXT_VIEW_TOP_MARGIN);
        lp.leftMargin = convertDpToPx(DP_TAG_DESCRIPTION_TEXT_VIEW_LEFT_MARGIN);

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setText(Html.fromHtml("<i>" + mContext.getString(R.string.post_dialog_add_tags_in_your_description)
                + "</i>"));

        mArtworkTitleDescLinearLayout.addView(textView);
    }

    private void setWallpaperTagDescriptionTextView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = convertDpToPx(DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_TOP_MARGIN);
        lp.bottomMargin = convertDpToPx(DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_BOTTOM_MARGIN);

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setText(mContext.getString(R.string.post_dialog_wallpaper_tag_description));
        textView.setGravity(Gravity.LEFT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_TEXT_SIZE));
        textView.setTextColor(Color.parseColor(COLOR_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW));
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_post_wallpaper, 0, 0, 0);
        textView.setCompoundDrawablePadding(convertDpToPx(DP_WALLPAPER_TAG_DESCRIPTION_TEXT_VIEW_DRAWABLE_PADDING));

        mArtworkTitleDescLinearLayout.addView(textView);
    }

    private void setCollectionLinearLayout() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = convertDpToPx(DP_COLLECTION_LINEAR_LAYOUT_TOP_MARGIN);
        lp.bottomMargin = convertDpToPx(DP_COLLECTION_LINEAR_LAYOUT_BOTTOM_MARGIN);
        lp.leftMargin = convertDpToPx(DP_COLLECTION_LINEAR_LAYOUT_HORIZONTAL_MARGIN);
        lp.rightMargin = convertDpToPx(DP_COLLECTION_LINEAR_LAYOUT_HORIZONTAL_MARGIN);

        mCollectionLinearLayout = new LinearLayout(mContext);
        mCollectionLinearLayout.setLayoutParams(lp);
        mCollectionLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        setCollectionTextView();
        setCollectionSpinner();

        mMainLinearLayout.addView(mCollectionLinearLayout);
    }

    private void setCollectionTextView() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(lp);
        textView.setText(mContext.getString(R.string.post_dialog_collection) + " : ");
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_COLLECTION_TEXT_VIEW_TEXT_SIZE));

        mCollectionLinearLayout.addView(textView);
    }

    private void setCollectionSpinner() {
        // The spinner takes the row width left after the label.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;

        mCollectionSpinner = new Spinner(mContext);
        mCollectionSpinner.setLayoutParams(lp);

        mCollectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first item opens the dialog for creating a new collection
                if (position == 0) {
                    // Stays in ADJUST_RESIZE while CollectionDialog is open; both of its callbacks
                    // switch back to ADJUST_PAN.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    CollectionDialog collectionDialog = CollectionDialog.getInstance(mPenupClient,
                            mCollectionDialogCallback);
                    collectionDialog.showDialog();
                } else {
                    // Only real collections are recorded, so mCurrentSpinnerPos still names the
                    // last chosen collection while CollectionDialog is open.
                    mCurrentSpinnerPos = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mCollectionLinearLayout.addView(mCollectionSpinner);
    }

    /**
     * A fresh adapter is built on every show from the complete list. It then selects position 1,
     * the first fetched collection, instead of the placeholder, which only a user with no
     * collections is left on.
     */
    private void setCollectionList() {
        mCollectionListAdapter = new CollectionListAdapter(mContext);
        mCollectionListAdapter.addAll(mCollectionList);
        mCollectionSpinner.setAdapter(mCollectionListAdapter);
        // For example, two fetched collections make a list of 3 and select position 1, while none
        // leave a list of 1 and select 0.
        mCurrentSpinnerPos = Math.min(1, mCollectionList.size() - 1);
        mCollectionSpinner.setSelection(mCurrentSpinnerPos);
    }

    /**
     * Sits outside the scroll view, so the divider and buttons stay pinned below the scrolling
     * content.
     */
    private void setBottomLinearLayout() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mBottomLinearLayout = new LinearLayout(mContext);
        mBottomLinearLayout.setLayoutParams(lp);
        mBottomLinearLayout.setOrientation(LinearLayout.VERTICAL);

        setHorizontalDividerImageView(mBottomLinearLayout);
        setButtonLinearLayout();

        mRootLinearLayout.addView(mBottomLinearLayout);
    }

    private void setButtonLinearLayout() {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        mButtonLinearLayout = new LinearLayout(mContext);
        mButtonLinearLayout.setLayoutParams(lp);
        mButtonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        setCancelButton();
        // Cancel, divider and Post share the row, and each button's weight of 1 splits the width
        // equally.
        setVerticalDividerImageView(mButtonLinearLayout);
        setPostButton();

        mBottomLinearLayout.addView(mButtonLinearLayout);
    }

    private void setCancelButton() {
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        mCancelButton = new Button(mContext);
        mCancelButton.setLayoutParams(lp);
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setText(R.string.post_dialog_cancel);
        mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_BUTTON_TEXT_SIZE));
        mCancelButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT));
        mCancelButton.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
        mCancelButton.setEnabled(true);
        mCancelButton.setClickable(true);
        mCancelButton.setOnTouchListener(btnTouchListener);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss, unlike cancel, does not run the cancel listener, so the canceled result
                // is sent here before the dialog closes.
                ResponseResult result = new ResponseResult(ResponseResult.CODE_POST_DIALOG_CANCELED,
                        ResponseResult.MESSAGE_POST_DIALOG_CANCELED);
                new RequestThread(mPenupClient.getContext(), result, ResponseType.ARTWORK, mResourceCallback).start();
                PostDialog.this.dismiss();
            }
        });

        mButtonLinearLayout.addView(mCancelButton);
    }

    private void setPostButton() {
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        lp.weight = 1;

        mPostButton = new Button(mContext);
        mPostButton.setLayoutParams(lp);
        mPostButton.setGravity(Gravity.CENTER);
        mPostButton.setText(R.string.post_dialog_post);
        mPostButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_BUTTON_TEXT_SIZE));
        mPostButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT));
        mPostButton.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
        mPostButton.setEnabled(true);
        mPostButton.setClickable(true);
        mPostButton.setOnTouchListener(btnTouchListener);
        mPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Title and description are sent exactly as typed and may be empty.
                ArtworkResource artwork = new ArtworkResource();
                artwork.setTitle(mArtworkTitleEditText.getText().toString());
                artwork.setDescription(mArtworkDescriptionEditText.getText().toString());

                // The spinner position indexes mCollectionList directly, which is why the list and
                // the adapter must match. With no collections the position is 0, the placeholder.
                int selectedCollectionPosition = mCollectionSpinner.getSelectedItemPosition();
                String collectionId = mCollectionList.get(selectedCollectionPosition).getId();
                artwork.setCollectionId(collectionId);

                // Whether the post succeeds or fails, the result reaches the caller through a
                // Handler post, while the progress indicator and the dialog close right away.
                ArtworkApi.postArtwork(mPenupClient, artwork, mImageUri, new ResourceCallback<ArtworkResource>() {
                    @Override
                    public void onCompleted(final ResponseResult result, final ArtworkResource resource) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                mResourceCallback.onCompleted(result, resource);
                            }
                        });
                        mProgressDialogHelper.dismissProgressDialog();
                        PostDialog.this.dismiss();
                    }
                });
                // Shown once postArtwork has returned; the completion callback above dismisses it.
                mProgressDialogHelper.showProgressDialog(false);
            }
        });

        mButtonLinearLayout.addView(mPostButton);
    }

    /**
     * Keeps its own copy of the collections. Passing resource id 0 works because both view methods
     * build TextViews in code rather than inflating a layout.
     */
    private class CollectionListAdapter extends ArrayAdapter<CollectionResource> {

        private static final int DP_DROPDOWN_PADDING_LEFT = 12;
        private static final int DP_DROPDOWN_PADDING_RIGHT = 12;
        private static final int DP_DROPDOWN_PADDING_TOP = 15;
        private static final int DP_DROPDOWN_PADDING_BOTTOM = 15;

        private Context mContext;

        public CollectionListAdapter(Context context) {
            super(context, 0);
            mContext = context;
        }

        /**
         * The closed-spinner view shows up to two lines, ended with an ellipsis, in the selected
         * color. A recycled view keeps its styling and only gets new text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TextView textViewItem;

            if (view == null) {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                textViewItem = new TextView(mContext);
                textViewItem.setLayoutParams(lp);
                textViewItem.setEllipsize(TextUtils.TruncateAt.END);
                textViewItem.setMaxLines(2);
                textViewItem.setTextColor(Color.parseColor(COLOR_COLLECTION_LIST_SELECTED));
                view = textViewItem;
            }

            CollectionResource collection = getItem(position);
            ((TextView) view).setText(collection.getName());

            return view;
        }

        /**
         * Dropdown rows are recycled, so the add icon and color are set for position 0 and cleared
         * for every other position. Otherwise a row reused from the placeholder would keep its
         * icon.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            TextView textViewItem;

            if (view == null) {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                textViewItem = new TextView(mContext);
                textViewItem.setLayoutParams(lp);
                textViewItem.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                textViewItem.setSingleLine();
                textViewItem.setPadding(convertDpToPx(DP_DROPDOWN_PADDING_LEFT), convertDpToPx(DP_DROPDOWN_PADDING_TOP),
                        convertDpToPx(DP_DROPDOWN_PADDING_RIGHT), convertDpToPx(DP_DROPDOWN_PADDING_BOTTOM));
                view = textViewItem;
            } else {
                textViewItem = (TextView) view;
            }

            if (position == 0) {
                textViewItem
                        .setCompoundDrawablesWithIntrinsicBounds(R.drawable.dropdown_add_icon_nor, 0, 0, 0);
                textViewItem.setCompoundDrawablePadding(convertDpToPx(DP_ADD_COLLECTION_GAP));
                textViewItem.setTextColor(Color.parseColor(COLOR_COLLECTION_LIST_FIRST_ITEM));
            } else {
                textViewItem.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                textViewItem.setTextColor(Color.parseColor(COLOR_COLLECTION_LIST_ITEM));
            }

            CollectionResource collection = getItem(position);
            textViewItem.setText(collection.getName());
            textViewItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_COLLECTION_ITEM_TEXT_SIZE));

            return view;
        }
    }
}
