/*
 * Builds and shows a themed confirmation dialog from values collected by the nested Builder.
 * Callers chain setters and finish with show(). show picks a window theme from the DialogStyle and
 * inflates fancyalertdialog. It fills in the title, message, button texts and icon, and wires each
 * button to run its listener and then dismiss. The FancyAlertDialog that show returns only holds a
 * copy of the builder's fields.
 */
package com.jaltenor.earnmoney.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltenor.earnmoney.R;

public class FancyAlertDialog {
    private String title;
    private String message;
	private String positiveText;
	private String negativeText;
    private Context context;
    private int iconRes;
    private DialogStyle style;
    private DialogClickListener positiveListener;
	private DialogClickListener negativeListener;
    private IconVisibility iconVisibility;
	private int positiveColor;
	private int negativeColor;
    private int backgroundColor;
    private boolean cancelable;

    /**
     * Private, so instances come only from Builder.show(), copying each builder field as it stood
     * when show ran.
     */
    private FancyAlertDialog(Builder builder) {
        this.title = builder.title;
        this.message = builder.message;
        this.context = builder.context;
        this.iconRes = builder.iconRes;
        this.style = builder.style;
        this.iconVisibility = builder.iconVisibility;
        this.positiveListener = builder.positiveListener;
		this.negativeListener = builder.negativeListener;
		this.positiveText = builder.positiveText;
		this.negativeText = builder.negativeText;
        this.positiveColor = builder.positiveColor;
		this.negativeColor = builder.negativeColor;
        this.backgroundColor = builder.backgroundColor;
        this.cancelable = builder.cancelable;
    }

    public static class Builder {
        private String title;
        private String message;
        private Context context;
        private int iconRes;
        private DialogStyle style;
        private IconVisibility iconVisibility;
		private String positiveText;
		private String negativeText;
        private DialogClickListener positiveListener;
		private DialogClickListener negativeListener;
        /**
         * Colors start at 0, which show() treats as keeping the layout's color.
         */
        private int positiveColor;
		private int negativeColor;
        private int backgroundColor;
        /**
         * Defaults to false, so unless setCancelable(true) is called, the back key and outside
         * touches do not close the dialog.
         */
        private boolean cancelable;

        /**
         * Only the context is required. Every other value keeps its Java default until a setter
         * runs, and each setter returns this for chaining.
         */
        public Builder(Context context) {
            this.context=context;
        }
        /**
         * In show(), any value other than Visible, including null, hides the icon with GONE.
         */
        public Builder setIcon(int iconRes, IconVisibility iconVisibility) {
            this.iconRes = iconRes;
            this.iconVisibility = iconVisibility;
            return this;
        }
        public Builder setStyle(DialogStyle style) {
            this.style = style;
            return this;
        }
        public Builder setPositiveListener(DialogClickListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }
        public FancyAlertDialog show() {
            final Dialog dialog;
            // POP, SIDE and SLIDE each map to their own window theme; a null style gets a plain
            // Dialog with the default theme.
            if (style == DialogStyle.POP) {
                dialog = new Dialog(context, R.style.PopTheme);
            } else if (style == DialogStyle.SIDE) {
                dialog = new Dialog(context, R.style.SideTheme);
            }
            else if (style == DialogStyle.SLIDE) {
                dialog = new Dialog(context, R.style.SlideTheme);
            } else {
                dialog = new Dialog(context);
            }
            // Must come before setContentView, since Android rejects window feature requests once
            // content is added. The transparent window lets the layout's own background show
            // instead of the default dialog frame.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.fancyalertdialog);
            // The layout must supply all six IDs; a missing one makes findViewById return null,
            // and the calls below would throw.
            View v = dialog.findViewById(R.id.background);
            TextView titleText = dialog.findViewById(R.id.title);
            TextView messageText = dialog.findViewById(R.id.message);
            ImageView iconImage = dialog.findViewById(R.id.icon);
            Button negative = dialog.findViewById(R.id.negativeBtn);
            Button positive = dialog.findViewById(R.id.positiveBtn);
            titleText.setText(title);
            messageText.setText(message);
            // A null text keeps the label defined in the layout.
            if (positiveText!=null)
                positive.setText(positiveText);
			if (positiveColor !=0) {
				// The cast needs the button background to be a GradientDrawable; any other
				// drawable throws ClassCastException. A color of 0 skips this.
				GradientDrawable bgShape = (GradientDrawable)positive.getBackground();
				bgShape.setColor(positiveColor);
			}
            if (negativeColor !=0) {
                GradientDrawable bgShape = (GradientDrawable)negative.getBackground();
                bgShape.setColor(negativeColor);
            }
			if (negativeText!=null)
				negative.setText(negativeText);
            // The image is set whether or not the icon ends up visible.
            iconImage.setImageResource(iconRes);
            if (iconVisibility==IconVisibility.Visible)
                iconImage.setVisibility(View.VISIBLE);
            else iconImage.setVisibility(View.GONE);
            if (backgroundColor!=0)
                v.setBackgroundColor(backgroundColor);
			final OnClickListener onclickpositive;
			// The positive button always dismisses. With a listener, onConfirm runs first while
			// the dialog is still showing; for example, HomeActivity's exit calls finishAffinity
			// before this dismiss.
			if (positiveListener!=null)
				 onclickpositive = new OnClickListener() {
					@Override
					public void onClick(View view) {
						positiveListener.onConfirm();
						dialog.dismiss();
					}
				};
			else onclickpositive = new OnClickListener() {
					@Override
					public void onClick(View view) {

						dialog.dismiss();
					}
				};
            positive.setOnClickListener(onclickpositive);
			// Without a negative listener, the button gets no click handler here and keeps the
			// visibility set in the layout.
			if (negativeListener!=null) {
                negative.setVisibility(View.VISIBLE);
				negative.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						negativeListener.onConfirm();
						dialog.dismiss();
					}
				});
			}
            dialog.show();
            // The returned object copies the builder's fields but holds no reference to the Dialog
            // shown above.
            return new FancyAlertDialog(this);
        }
		public Builder setNegativeListener(DialogClickListener negativeListener) {
			this.negativeListener = negativeListener;
			return this;
		}
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

		public Builder setPositiveText(String positiveText) {
			this.positiveText=positiveText;
			return this;
		}
		public Builder setNegativeText(String negativeText) {
			this.negativeText=negativeText;
			return this;
		}
    }
}
