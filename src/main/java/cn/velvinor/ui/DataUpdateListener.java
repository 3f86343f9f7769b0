/*
 * Callback interface with a single onUpdate notification that takes no arguments.
 */
package cn.velvinor.ui;

public interface DataUpdateListener {
    
    void onUpdate();

}
