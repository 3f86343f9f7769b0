/*
 * Supplies a book id and a view to a popup that needs them.
 */
package cn.velvinor.ui;

import android.view.View;

public interface ViewProvider {
    String getBookId();

    View getView();
}
