/*
 * Builds a bottom-anchored popup with a text field and a send button that posts a comment to a URL
 * the subclass supplies. The constructor wires everything in initViews, and the helper listener
 * classes reach back into the package-private fields. A send click builds the URL from getBaseUrl,
 * the shared query parameters and the encoded text. UserRequest reports back through
 * resultHandler, which shows the reply, asks the subclass to reload its list through loadUrl and
 * closes the popup. The keyboard is shown and hidden only through toggleSoftInput.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.velvinor.service.net.UserRequest;
import cn.velvinor.service.themecolor.ColorStateLists;
import cn.velvinor.service.thememgr.ThemeManager;
import com.miverel.sunshinereader.logo.BookApiParams;

public abstract class CommentInputPopup {

    PopupWindow popupWindow;
    Context context;
    EditText inputText;
    private Button sendBtn;
    UserRequest commentService;
    private final int RESULT_SEND_COMMENT = 0;
    /**
     * Initialized before the constructor body runs, so it exists when initViews passes it to
     * UserRequest; a Handler built this way is bound to the Looper of the thread that creates the
     * popup.
     */
    private Handler resultHandler = new CommentResultHandler(this);
    LoadingDialog loadingDialog;
    String commentType;

    public CommentInputPopup(Context context, String commentType) {
        this.context = context;
        this.commentType = commentType;
        initViews();
    }

    public void showAtOffset(int offset) {
        popupWindow.showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, offset);
    }

    public abstract String getBaseUrl();


    public abstract View getAnchorView();

    public abstract void loadUrl(String url);

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.knowledge_dialog_input, null);
        inputText = (EditText)contentView.findViewById(R.id.reply_input_text);
        
        sendBtn = (Button)contentView.findViewById(R.id.reply_send_btn);
        sendBtn.setTextColor(ColorStateLists.pressedStateColors(context.getResources().getColor(R.color.common_text_color), ThemeManager.readThemeValue("theme_text_common_up")));
        inputText.setFocusable(true);
        inputText.requestFocus();
        loadingDialog = LoadingDialog.createDialogWithListener(this.context, this.context.getResources().getString(R.string.loaddata), new CommentPopupDismissListener(this));
        
        sendBtn.setOnClickListener(new CommentSubmitListener(this));
        inputText.setOnTouchListener(new InputTouchListener(this));
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popup_caption_style);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new PaintDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupDismissListener(this));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        inputText.setFocusable(true);  
        inputText.setFocusableInTouchMode(true);
        // The field was made focusable just above, so this always schedules the keyboard to show.
        toggleSoftInput(inputText.isFocusable());
        commentService = new UserRequest(context, resultHandler);
    }

    final void toggleSoftInput(boolean show){
        Handler handler = new Handler();
        // Each call makes a new Handler on the calling thread's Looper and runs SoftInputToggler
        // after 100 ms.
        handler.postDelayed(new SoftInputToggler(this, show), 100);
    }

    final String buildUrlWithParams() {
        String baseUrl = getBaseUrl();
        String extraParams = BookApiParams.buildQueryString(context, null);
        if(baseUrl.contains("?")){
            baseUrl += "&" + extraParams;
        }
        else{
            baseUrl += "?" + extraParams;
        }
        return baseUrl;
    }
}
