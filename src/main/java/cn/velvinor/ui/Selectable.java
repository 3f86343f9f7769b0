/*
 * Two yes-or-no queries an item answers: whether it can be edited and whether it is selected.
 */
package cn.velvinor.ui;

public interface Selectable {
    boolean isEditable();

    boolean isSelected();
}
