/*
 * Builds and shows a layout-based dialog through chained setters. Each setter stores text or a
 * listener and raises a matching flag. create() then inflates R.layout.custom_dialog, shows it at
 * once and fills in or reveals only the views whose flag is set. Setters therefore have to be
 * called before create(); later calls are not applied to the shown dialog. Exceptions thrown while
 * building are logged through Common.error and swallowed, so create() still returns this, even if
 * the dialog is only partly set up.
 */
package com.sybevo.dev.gongsapd.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybevo.dev.gongsapd.R;
import com.sybevo.dev.gongsapd.tools.Common;

public class CustomDialog{

    private Context context;

    /**
     * Stays null until create() runs; dismissListener closes whatever dialog this field holds at
     * click time.
     */
    public Dialog dialog;

    RelativeLayout rlRegisteredReason;
    LinearLayout llDialogMainRoot;

    String title;
    String messge;

    TextView tvTitle;
    TextView tvMessage;
    TextView tvPositive;
    TextView tvNegative;
    TextView tvOne;

    LinearLayout llMarketingGuide;

    private final String TAG = "custom_dial";

    boolean isRegisteredReason;

    /**
     * Every flag starts false and is raised only by its setter, so create() leaves the matching
     * views as the layout defines them unless the setter was called.
     */
    boolean titleExists = false;
    boolean msgExists = false;
    boolean posBtnExists = false;
    boolean negBtnExists = false;
    boolean oneBtnExists = false;
    boolean isCanceledOnTouchOutside = false;
    boolean isMarketingGuideExists = false;

    String positiveBtn;
    String negativeBtn;
    String oneBtn;

    View.OnClickListener positiveListener;
    View.OnClickListener negativeListener;
    View.OnClickListener oneListener;
    DialogInterface.OnCancelListener cancelListener;


    /**
     * Zero means "keep the layout's background"; create() checks oneButtonTextRid against zero the
     * same way, and that field also starts at zero.
     */
    int oneButtonBackgroundRid = 0;
    int oneButtonTextRid;

    public CustomDialog(Context context) {
        this.context = context;
    }

    public CustomDialog setRegisteredReason(){
        isRegisteredReason = true;
        return this;
    }

    public CustomDialog setPositiveButton(String str, View.OnClickListener onClickListener){
        this.positiveBtn = str;
        this.positiveListener = onClickListener;
        posBtnExists = true;

        return this;
    }

    public CustomDialog setNegativeButton(String str, View.OnClickListener onClickListener){
        this.negativeBtn = str;
        this.negativeListener = onClickListener;
        negBtnExists = true;

        return this;
    }

    public CustomDialog setOneButton(String str, View.OnClickListener onClickListener){
        this.oneBtn = str;
        this.oneListener = onClickListener;
        oneBtnExists = true;

        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a call chain.
     */
    public void setMarketingGuide(){
        isMarketingGuideExists = true;
    }

    public CustomDialog setOneButtonColor(int button, int text){
        this.oneButtonBackgroundRid = button;
        this.oneButtonTextRid = text;

        return this;
    }

    public CustomDialog setTitle(String str){
        this.title = str;
        titleExists = true;

        return this;
    }

    public CustomDialog setMessage(String str){
        this.messge = str;
        msgExists = true;

        return this;
    }

    /**
     * Resolves the resource to a string right away through the context, so the stored message is
     * plain text.
     */
    public CustomDialog setMessage(int rid){
        this.messge = context.getString(rid);
        msgExists = true;

        return this;
    }

    /**
     * The Boolean argument is unboxed on assignment, so passing null throws NullPointerException
     * here.
     */
    public CustomDialog setCanceledOnTouchOutside(Boolean bool){
        isCanceledOnTouchOutside = bool;

        return this;
    }

    public CustomDialog setCancelListener(DialogInterface.OnCancelListener listener){
        this.cancelListener = listener;

        return this;
    }

    public CustomDialog create(){
        try {
            dialog = new Dialog(context);
            // Android requires window features to be requested before setContentView, which is why
            // this call comes first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            dialog.setContentView(R.layout.custom_dialog);
            WindowManager.LayoutParams params= dialog.getWindow().getAttributes();
            // Dims the content behind the dialog to 30 percent darkness.
            params.dimAmount=0.3f;
            dialog.getWindow().setAttributes(params);
            // The dialog is shown before the optional views are looked up. If a lookup below
            // fails, the dialog is therefore already visible.
            dialog.show();
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

            // Switches to a separate panel: it shows rl_registered_reason and hides the main root.
            // Later flagged views are still filled in, but inside the hidden root.
            if(isRegisteredReason){
                rlRegisteredReason = (RelativeLayout)dialog.findViewById(R.id.rl_registered_reason);
                llDialogMainRoot = (LinearLayout)dialog.findViewById(R.id.ll_dialog_main_root);
                ImageView imageView = (ImageView)dialog.findViewById(R.id.iv_registered_cancel);

                imageView.setOnClickListener(dismissListener);

                rlRegisteredReason.setVisibility(View.VISIBLE);
                llDialogMainRoot.setVisibility(View.GONE);
            }

            if(titleExists){
                tvTitle = (TextView)dialog.findViewById(R.id.tv_title);
                tvTitle.setText(title);
                tvTitle.setVisibility(View.VISIBLE);
            }

            if(msgExists){
                tvMessage = (TextView)dialog.findViewById(R.id.tv_message);
                tvMessage.setText(messge);
                tvMessage.setVisibility(View.VISIBLE);
            }

            if(posBtnExists){
                tvPositive = (TextView)dialog.findViewById(R.id.tv_positive);
                tvPositive.setText(positiveBtn);
                tvPositive.setVisibility(View.VISIBLE);

                // A button given a null listener still appears and simply dismisses the dialog;
                // the negative and one-button branches use the same fallback.
                if(positiveListener == null)
                    tvPositive.setOnClickListener(dismissListener);
                else
                    tvPositive.setOnClickListener(positiveListener);
            }

            if(negBtnExists){
                tvNegative = (TextView)dialog.findViewById(R.id.tv_negative);
                tvNegative.setText(negativeBtn);
                tvNegative.setVisibility(View.VISIBLE);

                if(negativeListener == null)
                    tvNegative.setOnClickListener(dismissListener);
                else
                    tvNegative.setOnClickListener(negativeListener);
            }

            if(oneBtnExists){
                tvOne = (TextView)dialog.findViewById(R.id.tv_one);
                tvOne.setText(oneBtn);
                tvOne.setVisibility(View.VISIBLE);

                if(oneListener == null)
                    tvOne.setOnClickListener(dismissListener);
                else
                    tvOne.setOnClickListener(oneListener);

                // With setOneButtonColor(R.drawable.x, 0), the background changes but the text
                // colour stays as in the layout, because zero is skipped below.
                if(oneButtonBackgroundRid != 0){
                    tvOne.setBackgroundResource(oneButtonBackgroundRid);
                }

                if(oneButtonTextRid != 0){
                    // The value is treated as a colour resource id and resolved to a colour
                    // through the context's resources.
                    tvOne.setTextColor(context.getResources().getColor(oneButtonTextRid));
                }
            }

            if(isMarketingGuideExists){
                llMarketingGuide = (LinearLayout)dialog.findViewById(R.id.ll_marketing_guide);
                llMarketingGuide.setVisibility(View.VISIBLE);
            }

            // Applied after the content is filled in; the cancel listener is attached only when
            // one was set.
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            if(cancelListener !=null)
                dialog.setOnCancelListener(cancelListener);

            dialog.create();

        }catch (NullPointerException e){
            e.printStackTrace();
            Common.error(TAG, "customDialog에서 에러 : " + e.getMessage());
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
            Common.error(TAG, "customDialog에서 에러 : " + e.getMessage());
        }catch (Exception e){
            e.printStackTrace();
            Common.error(TAG, "customDialog에서 에러 : " + e.getMessage());
        }

        return this;
    }

    // The dialog is already shown by create().
    public CustomDialog show(){
        return this;
    }

    /**
     * Built as a field initializer but reads dialog only when clicked, by which time create() has
     * assigned it.
     */
    View.OnClickListener dismissListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();
        }
    };

}
