package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowToast;

/** What a test finds and reads on the screen, and the calls a page's script makes on its bridge. */
public final class Views {
    private Views() {
    }

    /** The view with that id name in the activity. */
    public static View view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    /** The view with that id name under root. */
    public static View view(View root, String id) {
        return root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()));
    }

    /** The visible texts under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** The visible text view under root that shows the text; null if none. */
    public static TextView withText(View root, String text) {
        for (TextView view : all(root, TextView.class)) {
            if (text.contentEquals(view.getText()) && view.getVisibility() == View.VISIBLE) {
                return view;
            }
        }
        return null;
    }

    /** The first view of that kind under view (itself included), depth first; null if none. */
    public static <T extends View> T first(View view, Class<T> type) {
        List<T> found = all(view, type);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views of that kind under view (itself included), depth first. */
    public static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }

    /** The text of the last toast the app showed (ToastHelper's toasts carry their own view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) view(toast.getView(), "toast_text")).getText().toString();
    }

    /** The page's script calls iydbridge.getjscall(json) in the web view. */
    public static void callBridge(WebView page, String json) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface("iydbridge");
        Method call = bridge.getClass().getMethod("getjscall", String.class);
        call.setAccessible(true);
        call.invoke(bridge, json);
    }
}
