/*
 * Builds a bottom dialog's content from an inflated layout. Callers first store the title,
 * message, icon, buttons, custom views and cancel settings through the setters. setup then fills
 * the layout in this order: message, buttons, title, custom panel, divider and themed background.
 * Every button click goes through the shared DialogButtonListener, which sends that button's
 * stored message to the handler. The title, message and icon setters also update their views once
 * setup has found them; before that they only store the value.
 */
package cn.velvinor.ui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.velvinor.service.drawable.DrawableStates;
import cn.velvinor.service.thememgr.ThemeManager;

public class DialogController {
	
	private boolean cancelable;

	private CharSequence title;
	private CharSequence message;
	private boolean viewSpacingSpecified = false;
	private View customView;
	private int customPaddingLeft, customPaddingTop, customPaddingRight,
	customPaddingBottom;

	private CharSequence positiveText;
	private CharSequence negativeText;
	private CharSequence neutralText;
	/**
	 * -1 means no icon was chosen and leaves the layout's icon as it is; 0 hides the icon; a
	 * positive value is a drawable resource id.
	 */
	private int iconId = -1;


	/**
	 * Receives button messages; the constructor creates it as a ButtonHandler tied to the dialog.
	 */
	Handler handler;

	private Drawable icon;

	private TextView titleView;

	private View customTitleView;

	private TextView messageView;

	private LinearLayout layout;

	private ScrollView scrollView;

	private ImageView iconView;

	Button positiveButton;

	Button negativeButton;

	Button neutralButton;

	/**
	 * Per-button message templates; null means a click on that button sends nothing of its own.
	 */
	Message positiveMessage;
	
	View.OnClickListener buttonClickListener = new DialogButtonListener(this);

	Message negativeMessage;

	Message neutralMessage;

	final DialogInterface dialog;
	
	private DialogInterface.OnCancelListener cancelListener;

	public DialogController(DialogInterface dialog, LinearLayout layout) {
		this.layout = layout;
		this.dialog = dialog;
		handler = new ButtonHandler(dialog);
	}

	/**
	 * Centers a lone visible button by giving it weight 0.5 and horizontal centering, and shows
	 * the two divider spacers where the layout has them.
	 */
	private void configureButton(Button button) {
		LinearLayout.LayoutParams leftParams = (LinearLayout.LayoutParams) button.getLayoutParams();
		leftParams.gravity = Gravity.CENTER_HORIZONTAL;
		leftParams.weight = 0.5f;
		button.setLayoutParams(leftParams);

		View leftSpacer = layout.findViewById(R.id.btn_divider1);
		if (leftSpacer != null) {
			leftSpacer.setVisibility(View.VISIBLE);
		}
		View rightSpacer = layout.findViewById(R.id.btn_divider2);
		if (rightSpacer != null) {
			rightSpacer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns whether a title area is shown. A custom title view takes precedence over text and
	 * replaces the template. With text, a positive iconId wins, then a non-null drawable. iconId 0
	 * copies the icon's padding onto the title and hides the icon. The default -1 with no drawable
	 * leaves the layout's icon untouched. With neither a custom view nor text, the whole top panel
	 * is hidden and false is returned.
	 */
	private boolean setupTitle(LinearLayout topPanel) {
		boolean hasTitle = true;

		if (customTitleView != null) {
			// Add the custom title view directly to the topPanel layout
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			topPanel.addView(customTitleView, 0, lp);

			// Hide the title template
			View titleTemplate = layout.findViewById(R.id.title_template);
			titleTemplate.setVisibility(View.GONE);
		} else {

			// TextUtils.isEmpty treats null and an empty title alike, so either one hides the
			// title area.
			final boolean hasTextTitle = !TextUtils.isEmpty(title);

			iconView = (ImageView) layout.findViewById(R.id.icon);
			if (hasTextTitle) {
				// Display the title if a title is supplied, else hide it
				titleView = (TextView) layout.findViewById(R.id.alertTitle);
				titleView.setTextColor(ThemeManager.readThemeValue("theme_text_pop"));
				titleView.setText(title);
				// Do this last so that if the user has supplied any icons we
				// use them instead of the default ones. If the user has
				// specified 0 then make it disappear.
				if (iconId > 0) {
					iconView.setImageResource(iconId);
				} else if (icon != null) {
					iconView.setImageDrawable(icon);
				} else if (iconId == 0) {
					// Apply the padding from the icon to ensure the title is
					// aligned correctly.
					titleView.setPadding(iconView.getPaddingLeft(),
							iconView.getPaddingTop(),
							iconView.getPaddingRight(),
							iconView.getPaddingBottom());
					iconView.setVisibility(View.GONE);
				}
			} else {
				// Hide the title template
				View titleTemplate = layout.findViewById(R.id.title_template);
				titleTemplate.setVisibility(View.GONE);
				iconView.setVisibility(View.GONE);
				topPanel.setVisibility(View.GONE);
				hasTitle = false;
			}
		}
		return hasTitle;
	}

	/**
	 * A null message hides the text view, removes it from the scroll view and hides the whole
	 * content panel. An empty but non-null message keeps the panel shown.
	 */
	private void setupMessage(LinearLayout contentPanel) {
		scrollView = (ScrollView) layout
				.findViewById(R.id.scrollview);
		scrollView.setFocusable(false);
		messageView = (TextView) layout
				.findViewById(R.id.message);


		if (messageView != null) {
			if (message != null) {
				messageView.setText(message);
				messageView.setTextColor(ThemeManager
						.readThemeValue("theme_text_pop"));
			} else {
				messageView.setVisibility(View.GONE);
				scrollView.removeView(messageView);
				// Don't show the content panel
				contentPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Always true, so a single visible button is always centered.
	 */
	private static boolean shouldUseWeight() {
		return true;
	}

	/**
	 * setupButtons and setupTitle each report whether anything was shown. Those results decide
	 * whether the button panel is hidden and whether the title divider appears. A custom view
	 * fills the custom panel; the stored padding is applied only if the five-argument setView was
	 * used.
	 */
	private void setupContent() {

		// Handle the message
		LinearLayout contentPanel = (LinearLayout) layout
				.findViewById(R.id.contentPanel);


		setupMessage(contentPanel);

		boolean hasButtons = setupButtons();

		boolean hasTitle = setupTitle((LinearLayout) layout
				.findViewById(R.id.topPanel));

		View button = layout.findViewById(R.id.buttonPanel);
		if (!hasButtons) {
			button.setVisibility(View.GONE);
		}

		// Handle the middle content giving it the remaining space
		FrameLayout customPanel = (FrameLayout) layout
				.findViewById(R.id.customPanel);

		if (customView != null) {
			customPanel.addView(customView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			if (viewSpacingSpecified) {
				customPanel.setPadding(customPaddingLeft, customPaddingTop,
						customPaddingRight, customPaddingBottom);
			}
		} else {
			customPanel.setVisibility(View.GONE);
		}

		if (hasTitle) {
			View divider  = layout.findViewById(R.id.titleDividerTop);
			if (divider != null) {
				divider.setVisibility(View.VISIBLE);
				divider.setBackgroundColor(ThemeManager.readThemeValue("theme_bg_pop_division_line"));
			}
		} 

		setBackground();
	}

	/**
	 * The button texts decide which buttons show, and each shown button sets its bit in
	 * whichButtons. Example: only a negative text gives 2, which matches a case and centers that
	 * button. Positive plus negative gives 1|2 = 3, which matches none, so both keep their layout
	 * weights. Returns true when at least one button shows.
	 */
	private boolean setupButtons() {
		int BIT_BUTTON_POSITIVE = 1;
		int BIT_BUTTON_NEGATIVE = 2;
		int BIT_BUTTON_NEUTRAL = 4;
		int whichButtons = 0;
		positiveButton = (Button) layout.findViewById(R.id.button1);
		positiveButton.setOnClickListener(buttonClickListener);

		positiveButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"), ThemeManager.loadDrawable("button_up.9.png")));

		if (TextUtils.isEmpty(positiveText)) {
			positiveButton.setVisibility(View.GONE);
		} else {
			// Set the button text
			positiveButton.setText(positiveText);
			positiveButton.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
		}

		negativeButton = (Button) layout.findViewById(R.id.button2);
		negativeButton.setOnClickListener(buttonClickListener);
		// Negative uses the reverse image order of the positive and neutral buttons.
		negativeButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_up.9.png"), ThemeManager.loadDrawable("button_down.9.png")));
		if (TextUtils.isEmpty(negativeText)) {
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setText(negativeText);
			negativeButton.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
		}

		neutralButton = (Button) layout.findViewById(R.id.button3);
		neutralButton.setOnClickListener(buttonClickListener);
		neutralButton.setBackgroundDrawable(DrawableStates.createStateList(ThemeManager.loadDrawable("button_down.9.png"), ThemeManager.loadDrawable("button_up.9.png")));
		if (TextUtils.isEmpty(neutralText)) {
			neutralButton.setVisibility(View.GONE);
		} else {
			neutralButton.setText(neutralText);
			neutralButton.setVisibility(View.VISIBLE);

			whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
		}

		if (shouldUseWeight()) {
			// a single visible button is centered
			if (whichButtons == BIT_BUTTON_POSITIVE) {
				configureButton(positiveButton);
			} else if (whichButtons == BIT_BUTTON_NEGATIVE) {
				configureButton(negativeButton);
			} else if (whichButtons == BIT_BUTTON_NEUTRAL) {
				configureButton(neutralButton);
			}
		}
		return whichButtons != 0;
	}

	private void setBackground() {

		layout.setBackgroundColor(ThemeManager
				.readThemeValue("theme_bg_pop"));
	}

	/**
	 * Call this after all setters. Values set later reach the views only for the title, message
	 * and icon.
	 */
	public void setup() {
		setupContent();
	}

	public void setIcon(int resId) {
		iconId = resId;
		if (iconView != null) {
			if (resId > 0) {
				iconView.setImageResource(iconId);
			} else if (resId == 0) {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With a listener but no explicit message, a message is built with the button constant as what
	 * and the listener as obj. whichButton must be BUTTON_POSITIVE, BUTTON_NEGATIVE or
	 * BUTTON_NEUTRAL; anything else throws IllegalArgumentException. The button shows only if its
	 * text is non-empty.
	 */
	public void setButton(int whichButton, CharSequence text,
			DialogInterface.OnClickListener listener, Message msg) {

		if (msg == null && listener != null) {
			msg = handler.obtainMessage(whichButton, listener);
		}

		switch (whichButton) {

		case DialogInterface.BUTTON_POSITIVE:
			positiveText = text;
			positiveMessage = msg;
			break;

		case DialogInterface.BUTTON_NEGATIVE:
			negativeText = text;
			negativeMessage = msg;
			break;

		case DialogInterface.BUTTON_NEUTRAL:
			neutralText = text;
			neutralMessage = msg;
			break;

		default:
			throw new IllegalArgumentException("Button does not exist");
		}
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		this.cancelListener = onCancelListener;
	}

	/**
	 * A null drawable is stored, but the view keeps its current image.
	 */
	public void setIcon(Drawable icon) {
		this.icon = icon;
		if ((iconView != null) && (this.icon != null)) {
			iconView.setImageDrawable(icon);
		}
	}

	public void setCustomTitle(View customTitleView) {
		this.customTitleView = customTitleView;
	}

	/**
	 * Stores padding for the custom panel. The one-argument setView clears the flag, so in that
	 * case no padding is applied.
	 */
	public void setView(View view, int viewSpacingLeft, int viewSpacingTop,
			int viewSpacingRight, int viewSpacingBottom) {
		customView = view;
		viewSpacingSpecified = true;
		customPaddingLeft = viewSpacingLeft;
		customPaddingTop = viewSpacingTop;
		customPaddingRight = viewSpacingRight;
		customPaddingBottom = viewSpacingBottom;
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public void setView(View view) {
		customView = view;
		viewSpacingSpecified = false;
	}
    
    public void setMessage(CharSequence msg){
        this.message = msg;
        if (messageView != null) {
			messageView.setText(msg);
		}
    }
    
    /**
     * Read by IydDialog when it creates the platform dialog.
     */
    public boolean isCancelable(){
        return cancelable;
    }
    
    public DialogInterface.OnCancelListener getOnCancelListener(){
        return cancelListener;
    }
}
