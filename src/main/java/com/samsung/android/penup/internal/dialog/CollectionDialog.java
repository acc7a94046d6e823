/*
 * Builds, entirely in code, a small dialog that asks for a collection name and reports the result
 * through CollectionDialogCallback. One instance is kept at a time: getInstance reuses it for the
 * same context and swaps in the caller's callback. showDialog clears the field, shows the window
 * and raises the keyboard, and a TextWatcher enables Submit only while the text has a
 * non-whitespace character. Cancel and Submit hide the keyboard and act 100 ms later, and Back
 * reports after the same delay. In each case onCanceled or onSubmitted is called on whichever
 * callback is current when the delayed code runs.
 */
package com.samsung.android.penup.internal.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.R;

public class CollectionDialog extends BaseDialog {
    private static final String COLOR_BACKGROUND = "#ececec";
    private static final String COLOR_TITLE_TEXT_VIEW = "#85c8da";
    private static final String COLOR_COLLECTION_EDIT_TEXT_HINT = "#6a6a6a";
    private static final String COLOR_BUTTON_TEXT_ENABLED = "#3a3a3a";
    private static final String COLOR_BUTTON_TEXT_DISABLED = "#aaaaaa";
    private static final String COLOR_BUTTON_PRESSED = "#000000";

    private static final int DP_TITLE_TEXT_VIEW_HEIGHT = 50;
    private static final int DP_TITLE_TEXT_VIEW_TEXT_SIZE = 20;

    private static final int DP_COLLECTION_EDIT_TEXT_HORIZONTAL_MARGIN = 10;
    private static final int DP_COLLECTION_EDIT_TEXT_VERTICAL_MARGIN = 20;

    private static final int DP_BUTTON_TEXT_SIZE = 18;

    /**
     * Enforced by a LengthFilter on the field, so typed or pasted text beyond 25 characters is cut
     * off.
     */
    private static final int MAX_COLLECTION_LENGTH = 25;

    private LinearLayout mRootLinearLayout;

    private LinearLayout mBottomLinearLayout;
    private LinearLayout mButtonLinearLayout;

    EditText mCollectionEditText;

    private Button mCancelButton;
    private Button mSubmitButton;

    private CollectionDialogCallback mCallback;

    /**
     * Single cached dialog, replaced whenever getInstance is called with a different context.
     */
    private static volatile CollectionDialog sCollectionDialog;

    public static synchronized CollectionDialog getInstance(PenupClient penupClient, CollectionDialogCallback callback) {
        // A new dialog is built when none exists or the client's context is not equal to the
        // cached one; otherwise the existing views and listeners are reused.
        if (sCollectionDialog == null || !sCollectionDialog.mContext.equals(penupClient.getContext())) {
            sCollectionDialog = new CollectionDialog(penupClient, callback);
        }
        // Runs on every call, so results go only to the latest caller's callback, even for a
        // dialog shown earlier.
        sCollectionDialog.mCallback = callback;

        return sCollectionDialog;
    }

    private CollectionDialog(PenupClient penupClient, CollectionDialogCallback callback) {
        super(penupClient);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Back cancels the dialog at once, and onCanceled is posted 100 ms later, reading
        // mCallback at that time; Cancel and Submit use dismiss(), which does not run this
        // listener, so each close reports once.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onCanceled();
                    }
                }, 100);
            }
        });

        mCallback = callback;

        // Order matters: each setter appends to mRootLinearLayout, so the views stack as title,
        // name field, then the divider and buttons.
        setRootLinearLayout();
        setTitleTextView();
        setCollectionEditText();
        setBottomLinearLayout();

        setContentView(mRootLinearLayout);
    }

    @Override
    void showDialog() {
        // Runs even when the dialog is already visible; setText(null) fires the TextWatcher with
        // empty text, so Submit is disabled again on every show.
        mCollectionEditText.setText(null);

        if (!isShowing()) {
            setDialogSize();
            lockOrientation();
            show();

            // Focus and the keyboard are requested 100 ms after show(); SHOW_IMPLICIT lets the
            // system decline to open the keyboard when the user did not ask for it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCollectionEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mCollectionEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        }
    }

    @Override
    void setDialogSize() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int currWidth = dm.widthPixels;
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DP_MAX_DIALOG_WIDTH, mContext.getResources().getDisplayMetrics());

        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (currWidth > maxWidth) {
            params.width = maxWidth;
        } else {
            params.width = currWidth - (int) (currWidth * 0.05);
        }

        getWindow().setAttributes(params);
    }

    private void setRootLinearLayout() {
        LinearLayout.LayoutParams rootLinearLayoutLp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mRootLinearLayout = new LinearLayout(mContext);
        mRootLinearLayout.setLayoutParams(rootLinearLayoutLp);
        mRootLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLinearLayout.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
    }

    private void setTitleTextView() {
        LinearLayout.LayoutParams titleTextViewLp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, convertDpToPx(DP_TITLE_TEXT_VIEW_HEIGHT));

        TextView titleTextView = new TextView(mContext);
        titleTextView.setLayoutParams(titleTextViewLp);
        titleTextView.setText(mContext.getString(R.string.collection_dialog_add_collection));
        titleTextView.setTextColor(Color.WHITE);
        titleTextView.setBackgroundColor(Color.parseColor(COLOR_TITLE_TEXT_VIEW));
        titleTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The 50 of left padding is in raw pixels, unlike the dp-based sizes around it.
        titleTextView.setPadding(50, 0, 0, 0);
        // The size is converted from dp and then set in pixels, so it scales with screen density
        // but not with the user's font-size setting.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_TITLE_TEXT_VIEW_TEXT_SIZE));
        mRootLinearLayout.addView(titleTextView);
    }

    private void setCollectionEditText() {
        LinearLayout.LayoutParams collectionEditTextLp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        collectionEditTextLp.leftMargin = convertDpToPx(DP_COLLECTION_EDIT_TEXT_HORIZONTAL_MARGIN);
        collectionEditTextLp.rightMargin = convertDpToPx(DP_COLLECTION_EDIT_TEXT_HORIZONTAL_MARGIN);
        collectionEditTextLp.topMargin = convertDpToPx(DP_COLLECTION_EDIT_TEXT_VERTICAL_MARGIN);
        collectionEditTextLp.bottomMargin = convertDpToPx(DP_COLLECTION_EDIT_TEXT_VERTICAL_MARGIN);

        mCollectionEditText = new EditText(mContext);
        mCollectionEditText.setLayoutParams(collectionEditTextLp);
        mCollectionEditText.setHint(Html.fromHtml("<i>" + mContext.getString(R.string.collection_dialog_collection_name) + "</i>"));
        mCollectionEditText.setHintTextColor(Color.parseColor(COLOR_COLLECTION_EDIT_TEXT_HINT));
        mCollectionEditText.setSingleLine(true);
        // Keeps the full-screen extract editor from covering the dialog when the keyboard opens in
        // landscape.
        mCollectionEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mCollectionEditText.setPrivateImeOptions("disableEmoticonInput=true");
        mCollectionEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COLLECTION_LENGTH)});
        mCollectionEditText.setFocusableInTouchMode(true);
        mCollectionEditText.addTextChangedListener(mTextWatcher);
        mRootLinearLayout.addView(mCollectionEditText);
    }

    private void setBottomLinearLayout() {
        LinearLayout.LayoutParams bottomLayoutLp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mBottomLinearLayout = new LinearLayout(mContext);
        mBottomLinearLayout.setLayoutParams(bottomLayoutLp);
        mBottomLinearLayout.setOrientation(LinearLayout.VERTICAL);

        // The divider rows go in first, so they sit above the button row.
        setHorizontalDividerImageView(mBottomLinearLayout);

        setButtonLinearLayout();

        mRootLinearLayout.addView(mBottomLinearLayout);
    }

    private void setButtonLinearLayout() {
        LinearLayout.LayoutParams buttonLinearLayoutLp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mButtonLinearLayout = new LinearLayout(mContext);
        mButtonLinearLayout.setLayoutParams(buttonLinearLayoutLp);
        mButtonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        setCancelButton();

        setVerticalDividerImageView(mButtonLinearLayout);

        setSubmitButton();

        mBottomLinearLayout.addView(mButtonLinearLayout);
    }

    private void setCancelButton() {
        // Zero width plus weight 1 on both buttons splits the row equally between Cancel and
        // Submit, with the 2 dp of vertical divider between them.
        LinearLayout.LayoutParams cancelButtonLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        cancelButtonLp.weight = 1;
        mCancelButton = new Button(mContext);
        mCancelButton.setLayoutParams(cancelButtonLp);
        mCancelButton.setGravity(Gravity.CENTER);
        mCancelButton.setText(R.string.collection_dialog_cancel);
        mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_BUTTON_TEXT_SIZE));
        mCancelButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_ENABLED));
        mCancelButton.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
        mCancelButton.setEnabled(true);
        mCancelButton.setClickable(true);
        mCancelButton.setOnTouchListener(mButtonTouchListener);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden at once, while the callback and dismiss wait 100 ms;
                // onCanceled is called before dismiss().
                hideSoftKeyboard();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A second tap, or Back, within the 100 ms has already ended the dialog.
                        if (!isShowing()) {
                            return;
                        }
                        mCallback.onCanceled();
                        dismiss();
                    }
                }, 100);
            }
        });
        mButtonLinearLayout.addView(mCancelButton);
    }

    private void setSubmitButton() {
        LinearLayout.LayoutParams submitButtonLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        submitButtonLp.weight = 1;
        mSubmitButton = new Button(mContext);
        mSubmitButton.setLayoutParams(submitButtonLp);
        mSubmitButton.setGravity(Gravity.CENTER);
        mSubmitButton.setText(R.string.collection_dialog_submit);
        mSubmitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, convertDpToPx(DP_BUTTON_TEXT_SIZE));
        mSubmitButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_DISABLED));
        mSubmitButton.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
        mSubmitButton.setClickable(true);
        // Starts disabled and gray; the TextWatcher enables it once the field holds a
        // non-whitespace character.
        mSubmitButton.setEnabled(false);
        mSubmitButton.setOnTouchListener(mButtonTouchListener);
        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same guard as Cancel, so a second tap or Back during the delay submits
                        // nothing more.
                        if (!isShowing()) {
                            return;
                        }
                        // The text is passed untrimmed, so leading or trailing spaces reach
                        // onSubmitted; Submit is enabled only while the trimmed text is non-empty.
                        String text = mCollectionEditText.getText().toString();
                        mCallback.onSubmitted(text);

                        dismiss();
                    }
                }, 100);
            }
        });
        mButtonLinearLayout.addView(mSubmitButton);
    }

    /**
     * Shared by both buttons: a pressed look on touch down, restored on up or cancel, where the
     * text is also set to the enabled color. Returning false lets each button's own click handling
     * still run.
     */
    private final View.OnTouchListener mButtonTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v instanceof Button) {
                Button button = (Button) v;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        button.setBackgroundColor(Color.parseColor(COLOR_BUTTON_PRESSED));
                        button.setAlpha(0.3f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        button.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_ENABLED));
                        button.setBackgroundColor(Color.parseColor(COLOR_BACKGROUND));
                        button.setAlpha(1f);
                        break;
                }
            }

            return false;
        }
    };

    /**
     * Hides the keyboard for the window holding the name field, so the field must already have
     * been created.
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCollectionEditText.getWindowToken(), 0);
    }

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the characters left after trimming leading and trailing whitespace: "   "
            // gives 0 and disables Submit, " a " gives 1 and enables it.
            int trimmedLength = TextUtils.getTrimmedLength(s);

            if (trimmedLength > 0) {
                mSubmitButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_ENABLED));
                mSubmitButton.setEnabled(true);
            } else {
                mSubmitButton.setTextColor(Color.parseColor(COLOR_BUTTON_TEXT_DISABLED));
                mSubmitButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Results of the dialog; the interface is package-private, so only callers in this package can
     * implement it.
     */
    interface CollectionDialogCallback {
        void onSubmitted(String text);
        void onCanceled();
    }
}
